/*
 * Keeps the relay's loaded configuration and message set in two static fields and rebuilds them
 * from YAML files in a PrismRelay folder under the NeoForge config directory. reload() first seeds
 * any missing file from one of the embedded default text blocks. It then parses each file through
 * SimpleYaml, hands the result to RelayConfig.load or RelayMessages.load, and logs two of the
 * loaded config values. Callers read the current objects through config() and messages(); before
 * the first reload() they get freshly constructed instances rather than null.
 */
package dev.frogs.prismrelay.config;

import dev.frogs.prismrelay.PrismRelay;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class RelayConfigManager {
    /**
     * Starts as a default-constructed RelayConfig so config() has an object to return before any
     * file is read. reload() replaces the reference as a whole rather than changing it, so code
     * that kept an earlier returned object still sees the old values.
     */
    private static RelayConfig config = new RelayConfig();
    /**
     * Follows the same rule as config: it is a default instance until the first reload() and is
     * then swapped by reference, never edited in place.
     */
    private static RelayMessages messages = new RelayMessages();

    /**
     * The only constructor is private, so the class cannot be instantiated and all access goes
     * through the static methods.
     */
    private RelayConfigManager() {}

    /**
     * Computed again from FMLPaths.CONFIGDIR on every call, so the defaults, the reads and any
     * other caller all resolve against one folder, e.g. <configdir>/PrismRelay/config.yml.
     */
    public static Path root() { return FMLPaths.CONFIGDIR.get().resolve("PrismRelay"); }

    public static RelayConfig config() { return config; }

    public static RelayMessages messages() { return messages; }

    /**
     * Only fills gaps. A file that already exists is left untouched, even if an admin has edited
     * or emptied it. A failed write is logged inside writeIfMissing and not passed up, so a caller
     * such as reload() goes on to the next step.
     */
    public static void ensureDefaults() {
        writeIfMissing(root().resolve("config.yml"), DEFAULT_CONFIG);
        writeIfMissing(root().resolve("messages.yml"), DEFAULT_MESSAGES);
    }

    /**
     * Order matters. Defaults are written first so that on a first launch both reads find a file.
     * config is assigned before messages.yml is read, so if anything after that assignment throws,
     * the new config stays in place beside the previous messages object.
     */
    public static void reload() {
        ensureDefaults();
        config = RelayConfig.load(SimpleYaml.read(root().resolve("config.yml")));
        messages = RelayMessages.load(SimpleYaml.read(root().resolve("messages.yml")));
        // Reads the counts from the config object assigned just above, so the log reflects the
        // file as it was loaded and not the previous values.
        PrismRelay.LOGGER.info("Loaded Prism Relay configuration ({} links, {} seconds)", config.targetLinks, config.durationSeconds);
    }

    /**
     * Writes content to path only when nothing exists there, creating the parent folders on the
     * way. The content is written as UTF-8, which keeps characters such as » and • intact.
     */
    private static void writeIfMissing(Path path, String content) {
        // Checks only that the file exists, never what it contains. A file written from an older
        // default text is therefore never upgraded; deleting it makes the next ensureDefaults()
        // write the current default.
        if (Files.exists(path)) return;
        try {
            // Creates the PrismRelay folder on the first run and returns quietly when it already
            // exists, so repeated calls behave the same way.
            Files.createDirectories(path.getParent());
            Files.writeString(path, content, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            PrismRelay.LOGGER.error("Unable to create default configuration {}", path, exception);
        }
    }

    /**
     * Package-private, unlike DEFAULT_MESSAGES, so other classes in this package can reach the
     * default text. The closing delimiter sits at column 0, so the text block strips no
     * indentation and the nested YAML keys keep the leading spaces shown. Placeholders such as
     * %player% and the # comment lines are written out exactly as literal text.
     */
    static final String DEFAULT_CONFIG = """
# Prism Relay - server configuration
enabled: true

game:
  # A run can contain 3-14 links. Existing runs keep their original target.
  target-links: 8
  duration-seconds: 1800
  # Delay after starting a run before that player may start another one.
  restart-cooldown-seconds: 30
  # Matching monotypes consume grace. With 2 strikes allowed, the third ends the run.
  # Set to 0 to make the first matching monotype fatal.
  monotype-grace-strikes: 2
  require-unique-species: true
  notify-invalid-captures: false
  capture-sources:
    wild: true
    raid: true
    hatch: false
  starting-types: [normal, fire, water, electric, grass, ice, fighting, poison, ground, flying, psychic, bug, rock, ghost, dragon, dark, steel, fairy]

scoring:
  link: 100
  new-type: 40
  shiny: 500
  legendary: 150
  raid: 50
  # Faster catches earn more. The multiplier eases linearly from maximum at
  # run start to minimum at the deadline and applies to the link plus bonuses.
  time-scaling:
    minimum-percent: 100
    maximum-percent: 200

rewards:
  broadcast-completion: true
  # REWARD TYPE 1: runs after every valid dual-type relay link.
  # These examples award XP and a small physical token for every successful link.
  link-commands:
    - "experience add %player% 2 points"
    - "give %player% minecraft:amethyst_shard 1"
  # REWARD TYPE 2: runs once whenever the relay is completed.
  # Completion rewards stack with the one matching score range below.
  completion-commands:
    - "experience add %player% 100 points"
    - "give %player% minecraft:diamond 3"
  # REWARD TYPE 3: runs once on completion according to the final score.
  # Inclusive, non-overlapping final-score bands. Only the first matching band runs.
  # Supported keys: min-max, min..max, min_to_max, an exact score, or min+.
  score-ranges:
    0-999:
      - "give %player% minecraft:iron_ingot 8"
    1000-1499:
      - "give %player% minecraft:gold_ingot 8"
    1500-1999:
      - "give %player% minecraft:diamond 5"
    2000+:
      - "give %player% minecraft:netherite_ingot 1"
  # Commands run from the server console. They may call vanilla, economy,
  # permission, crate, Pixelmon, or other installed command systems.
  #
  # PLACEHOLDERS AVAILABLE TO LINK, COMPLETION, AND SCORE-RANGE COMMANDS:
  # Player: %player%, %uuid%
  # Run: %state%, %state_colored%, %links%, %target%, %score%, %points%, %raw_points%
  # Grace: %grace_strikes%, %grace_limit%, %grace_remaining%, %monotypes_until_failure%
  # Time: %remaining%, %duration%, %time_bonus%, %time_multiplier%,
  #       %time_multiplier_percent%, %speed_percent%
  # Lifetime record: %best_score%, %best_duration%, %completions%, %attempts%
  # Starting type: %starting_type%, %starting_type_id%, %starting_type_colored%
  # Current type: %current_type%, %current_type_id%, %current_type_colored%
  # Link origin: %from_type%, %from_type_id%, %from_type_colored%
  # Link destination: %to_type%, %to_type_id%, %to_type_colored%
  # Captured Pokemon: %pokemon%, %dex%, %shiny%, %legendary%, %source%
  # SCORE-RANGE COMMANDS ALSO RECEIVE:
  # %reward_range%, %reward_min%, %reward_max%

ui:
  prefer-client: true
  allow-chest-fallback: true
  require-client: false
  # CLIENT UI THEMES - use the ID before the colon:
  # constellation: celestial chain navigator and telemetry dossier
  # field_journal: two-page naturalist logbook and field notes
  # wanted_poster: frontier bounty wall and central baton poster
  # radar_sweep: tactical acquisition scope and live contact feed
  # dna_lab: dual-type genome workstation and helix route
  # pokedex_handheld: physical dual-screen Pokedex relay device
  # guild_board: cork-and-string contract wall with pinned assignments
  # orbital_holo: volumetric observatory with moving Pokemon orbits
  # biome_atlas: parchment topographic survey and expedition waypoints
  # minimal_bento: quiet modular operations dashboard
  # clockwork_relay: brass escapement engine and gear-train route
  # arcade_cabinet: CRT score cabinet, scanlines, and high-score rail
  # train_signal: railway departure board and dispatch manifest
  # weather_station: meteorological workstation and moving type front
  # crystal_cavern: geode chamber and faceted signal crystals
  # deep_sea_sonar: abyssal sonar sweep and depth contact log
  # volcanic_forge: brick foundry, molten baton furnace, and conveyor
  # royal_tapestry: heraldic succession court and royal baton crest
  # postal_route: registered parcel map, routing, and stamps
  # cassette_mixer: physical tape deck, reels, meters, and waveform
  # noir_casefile: detective evidence board, red string, and case notes
  # dream_cloud: pastel dream sky, clouds, and floating route bubbles
  # circuit_board: PCB routing mainboard, chips, buses, and registers
  # temporal_archive: clock-face chronology and timeline archive
  # festival_lanterns: night-market procession and hanging lanterns
  # skyship_navigation: aerial chart table, compass, and flight path
  # mosaic_temple: tiled pilgrimage chamber and prism altar
  # quantum_terminal: entangled particle processor and telemetry
  # origami_odyssey: animated papercraft shadowbox, folding pages, and baton flight
  # Origami Odyssey: press 1/2/3 or Tab to change pages; arrows or the wheel inspect folds.
  # Its reveal, page, drawer, gallery, and handoff animations honor reduced-motion settings.
  # grand_prism_opera: cinematic velvet opera house with three acts and moving spotlights
  # Grand Prism Opera: press 1/2/3 or Tab to change acts; arrows or the wheel inspect cast.
  # Curtains, scenery, trapdoors, vanity lights, awards, and baton cues honor reduced motion.
  theme: origami_odyssey
  title: PRISM RELAY
  subtitle: Carry the type baton through a chain of unique Pokemon
  sounds: true
  animations: true
  # Per-player delay between opening or refreshing the Top 10 menu.
  leaderboard-cooldown-seconds: 2

commands:
  # Default operator level for admin permission nodes when no provider overrides them.
  admin-permission: 2
""";

    private static final String DEFAULT_MESSAGES = """
# Prism Relay messages. Legacy & colors, <#RRGGBB>, and two-color gradients are supported.
prefix: '<gradient:#8B5CF6:#22D3EE>Prism Relay</gradient> &8\u00bb &r'
disabled: '&cPrism Relay is currently disabled.'
opening: '&7Opening your relay console...'
client-required: '&cThe optional Prism Relay client is required for that interface.'
not-player: '&cOnly a player can use this command.'
no-permission: '&cYou do not have permission to use that Prism Relay action.'
already-active: '&eYou already have an active relay. Your baton is &f%current_type%&e.'
started: '&aRelay started! &7Your first baton is %current_type_colored%&7. Complete &f%target% &7links in &f%remaining%&7.'
start-cooldown: '&eWait &f%cooldown% &ebefore starting another relay.'
link-completed: '&aLink %links%/%target% &8\u2022 &f%pokemon% &7carried %from_type_colored% &7to %to_type_colored% &8(+%points%, %time_multiplier%x speed)'
monotype-warning: '&eMonotype warning! &f%pokemon% &7matched only the baton type. &e%grace_strikes%/%grace_limit% grace strikes used&7; this run ends after &c%monotypes_until_failure% more matching monotype catch(es)&7.'
monotype-failed: '&cRelay failed! &f%pokemon% &7was another matching monotype and exceeded your grace period at &f%links%/%target% &7links.'
duplicate-species: '&e%pokemon% has already been used in this relay.'
wrong-type: '&7That catch does not contain your active %current_type_colored% &7baton.'
completed: '<gradient:#FDE047:#22D3EE>Relay complete!</gradient> &f%links% links &8\u2022 &e%score% points &8\u2022 &7%duration%'
broadcast-completed: '%player% &7completed a Prism Relay with &e%score% points&7!'
expired: '&cYour Prism Relay expired at &f%links%/%target% &clinks.'
abandoned: '&7Your active relay was abandoned.'
no-active-run: '&eYou do not have an active relay.'
reloaded: '&aPrism Relay configuration and messages reloaded.'
reset: '&aReset Prism Relay data for &f%player%&a.'
forced-complete: '&aForce-completed the relay for &f%player%&a.'
type-set: "&aSet the active baton for &f%player%&a to %current_type_colored%&a."

leaderboard:
  header: '<gradient:#8B5CF6:#22D3EE>Prism Relay Leaderboard</gradient>'
  entry: '&8#%rank% &f%player% &8\u2014 &e%best_score% pts &7(%completions% wins, %best_duration%)'
  empty: '&7No completed relays have been recorded yet.'
  cooldown: '&eWait &f%cooldown% &ebefore refreshing the Top 10.'

status:
  - '&8&m----------------------------------------'
  - '%state_colored% &8\u2022 &7Baton: %current_type_colored% &8\u2022 &7Time: &f%remaining%'
  - '&7Links: &f%links%/%target% &8\u2022 &7Score: &e%score% &8\u2022 &7Grace: &6%grace_strikes%/%grace_limit% strikes'
  - '&7Best: &e%best_score% &8\u2022 &7Completions: &f%completions%'
  - '&8&m----------------------------------------'

help:
  - '&8&m----------------------------------------'
  - '<gradient:#8B5CF6:#22D3EE>Prism Relay</gradient> &7builds a path through Pokemon types.'
  - '&f/relay &8- &7Open the relay interface'
  - '&f/relay start &8- &7Begin a new timed run'
  - '&f/relay status &8- &7Show current progress'
  - '&f/relay top &8- &7View the leaderboard'
  - '&8&m----------------------------------------'
""";
}
