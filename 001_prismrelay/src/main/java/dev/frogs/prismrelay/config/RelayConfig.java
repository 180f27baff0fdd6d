/*
 * Holds the relay game's settings as public mutable fields whose initializers are the defaults,
 * and builds a populated instance through load from a SimpleYaml reader. Each key is read with the
 * current default as its fallback, then clamped to a range, floored at zero or normalized, so a
 * bad value is corrected rather than rejected. Callers then query the loaded object through
 * scoreReward for a score's reward tier and accepts for whether a capture source counts.
 */
package dev.frogs.prismrelay.config;

import dev.frogs.prismrelay.model.CaptureSource;
import dev.frogs.prismrelay.model.RelayType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class RelayConfig {
    public boolean enabled = true;

    public int targetLinks = 8;
    public int durationSeconds = 1800;
    public int restartCooldownSeconds = 30;
    public int monotypeGraceStrikes = 2;
    public boolean requireUniqueSpecies = true;
    public boolean acceptWildCaptures = true;
    public boolean acceptRaidCaptures = true;
    public boolean acceptHatches = false;
    public boolean notifyInvalidCaptures = false;
    /**
     * The default is the ids of RelayType.STANDARD, and the LinkedHashSet keeps them in that
     * stream's order.
     */
    public Set<String> startingTypes = RelayType.STANDARD.stream()
            .map(RelayType::id)
            .collect(Collectors.toCollection(LinkedHashSet::new));

    public int linkPoints = 100;
    public int newTypeBonus = 40;
    public int shinyBonus = 500;
    public int legendaryBonus = 150;
    public int raidBonus = 50;
    public int timeScaleMinimumPercent = 100;
    public int timeScaleMaximumPercent = 200;
    public boolean broadcastCompletion = true;
    public List<String> linkRewardCommands = List.of();
    public List<String> completionRewardCommands = List.of();
    public List<ScoreRewardTier> scoreRewardTiers = List.of();

    public boolean preferClientUi = true;
    public boolean allowChestFallback = true;
    public boolean requireClientUi = false;
    public String clientTheme = "origami_odyssey";
    public String clientTitle = "PRISM RELAY";
    public String clientSubtitle = "Carry the type baton through a chain of unique Pokemon";
    public boolean clientSounds = true;
    public boolean clientAnimations = true;
    public int leaderboardCooldownSeconds = 2;
    public int adminPermission = 2;

    /**
     * Starting from a fresh instance lets every field initializer serve as the fallback when a key
     * is absent. Out-of-range numbers are pulled to the nearest bound, so target-links 20 becomes
     * 14 and 1 becomes 3.
     */
    public static RelayConfig load(SimpleYaml yaml) {
        RelayConfig config = new RelayConfig();
        config.enabled = yaml.bool("enabled", config.enabled);

        config.targetLinks = clamp(yaml.integer("game.target-links", config.targetLinks), 3, 14);
        config.durationSeconds = clamp(yaml.integer("game.duration-seconds", config.durationSeconds), 60, 604800);
        config.restartCooldownSeconds = clamp(yaml.integer("game.restart-cooldown-seconds", config.restartCooldownSeconds), 0, 86400);
        // The older "game.max-flux" key serves as the fallback for the grace strike count.
        int legacyGrace = yaml.integer("game.max-flux", config.monotypeGraceStrikes);
        // When both keys are present, the new key wins. A value taken from the legacy key is still
        // clamped to 0 through 10.
        config.monotypeGraceStrikes = clamp(yaml.integer("game.monotype-grace-strikes", legacyGrace), 0, 10);
        config.requireUniqueSpecies = yaml.bool("game.require-unique-species", config.requireUniqueSpecies);
        config.acceptWildCaptures = yaml.bool("game.capture-sources.wild", config.acceptWildCaptures);
        config.acceptRaidCaptures = yaml.bool("game.capture-sources.raid", config.acceptRaidCaptures);
        config.acceptHatches = yaml.bool("game.capture-sources.hatch", config.acceptHatches);
        config.notifyInvalidCaptures = yaml.bool("game.notify-invalid-captures", config.notifyInvalidCaptures);
        // Entries that RelayType.parse cannot read are skipped without notice, and duplicates
        // collapse in the set. If no entry parses, the defaults stay in place instead of leaving
        // an empty set.
        Set<String> types = new LinkedHashSet<>();
        for (String raw : yaml.list("game.starting-types", List.copyOf(config.startingTypes))) {
            RelayType.parse(raw).map(RelayType::id).ifPresent(types::add);
        }
        if (!types.isEmpty()) config.startingTypes = types;

        config.linkPoints = nonNegative(yaml.integer("scoring.link", config.linkPoints));
        config.newTypeBonus = nonNegative(yaml.integer("scoring.new-type", config.newTypeBonus));
        config.shinyBonus = nonNegative(yaml.integer("scoring.shiny", config.shinyBonus));
        config.legendaryBonus = nonNegative(yaml.integer("scoring.legendary", config.legendaryBonus));
        config.raidBonus = nonNegative(yaml.integer("scoring.raid", config.raidBonus));
        config.timeScaleMinimumPercent = clamp(yaml.integer("scoring.time-scaling.minimum-percent", config.timeScaleMinimumPercent), 1, 1000);
        // The lower bound is the minimum clamped just above, so the maximum is never below the
        // minimum; for example, minimum 150 with maximum 120 gives a maximum of 150. This line
        // therefore has to run after the minimum is set.
        config.timeScaleMaximumPercent = clamp(yaml.integer("scoring.time-scaling.maximum-percent", config.timeScaleMaximumPercent), config.timeScaleMinimumPercent, 1000);

        config.broadcastCompletion = yaml.bool("rewards.broadcast-completion", config.broadcastCompletion);
        config.linkRewardCommands = yaml.list("rewards.link-commands", config.linkRewardCommands);
        config.completionRewardCommands = yaml.list("rewards.completion-commands", config.completionRewardCommands);
        // Unlike the other keys, no default is passed here, so the tiers are whatever
        // ScoreRewardTier.parse builds from the section.
        config.scoreRewardTiers = ScoreRewardTier.parse(yaml.listsUnder("rewards.score-ranges"));

        config.preferClientUi = yaml.bool("ui.prefer-client", config.preferClientUi);
        config.allowChestFallback = yaml.bool("ui.allow-chest-fallback", config.allowChestFallback);
        config.requireClientUi = yaml.bool("ui.require-client", config.requireClientUi);
        config.clientTheme = normalizeTheme(yaml.string("ui.theme", config.clientTheme));
        config.clientTitle = yaml.string("ui.title", config.clientTitle);
        config.clientSubtitle = yaml.string("ui.subtitle", config.clientSubtitle);
        config.clientSounds = yaml.bool("ui.sounds", config.clientSounds);
        config.clientAnimations = yaml.bool("ui.animations", config.clientAnimations);
        config.leaderboardCooldownSeconds = clamp(yaml.integer("ui.leaderboard-cooldown-seconds", config.leaderboardCooldownSeconds), 0, 60);
        config.adminPermission = clamp(yaml.integer("commands.admin-permission", config.adminPermission), 0, 4);
        return config;
    }

    /**
     * Tiers are tested in list order and the first match wins, so overlapping ranges resolve to
     * the earlier tier. Negative scores are tested as 0, so a score of -5 gets the tier that
     * matches 0.
     */
    public Optional<ScoreRewardTier> scoreReward(int score) {
        return scoreRewardTiers.stream().filter(tier -> tier.matches(Math.max(0, score))).findFirst();
    }

    /**
     * The switch has no default branch, so it covers exactly these three sources, and a null
     * source throws NullPointerException.
     */
    public boolean accepts(CaptureSource source) {
        return switch (source) {
            case WILD -> acceptWildCaptures;
            case RAID -> acceptRaidCaptures;
            case HATCH -> acceptHatches;
        };
    }

    /**
     * Because the minimum is applied last, a minimum above the maximum returns the minimum.
     */
    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    private static int nonNegative(int value) {
        return Math.max(0, value);
    }

    /**
     * These are the only theme ids that normalizeTheme ever returns.
     */
    public static final Set<String> THEMES = Set.of(
            "constellation", "field_journal", "wanted_poster", "radar_sweep",
            "dna_lab", "pokedex_handheld", "guild_board", "orbital_holo",
            "biome_atlas", "minimal_bento", "clockwork_relay", "arcade_cabinet",
            "train_signal", "weather_station", "crystal_cavern", "deep_sea_sonar",
            "volcanic_forge", "royal_tapestry", "postal_route", "cassette_mixer",
            "noir_casefile", "dream_cloud", "circuit_board", "temporal_archive",
            "festival_lanterns", "skyship_navigation", "mosaic_temple",
            "quantum_terminal", "origami_odyssey", "grand_prism_opera"
    );

    private static String normalizeTheme(String raw) {
        // A null value becomes empty, and the rest is trimmed, lowercased with the root locale,
        // and has hyphens and spaces turned into underscores, so " Field-Journal" becomes
        // "field_journal".
        String value = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        // Alias names map onto a listed theme, so "Star Map" normalizes to "star_map" and then
        // becomes "constellation".
        value = switch (value) {
            case "prism_navigator", "prism_circuit", "star_map", "navigator" -> "constellation";
            case "aurora" -> "orbital_holo";
            case "midnight" -> "radar_sweep";
            case "pokedex" -> "pokedex_handheld";
            default -> value;
        };
        // Any name that is not listed, including an empty one, falls back to "constellation"
        // rather than to the field's "origami_odyssey" default.
        return THEMES.contains(value) ? value : "constellation";
    }
}
