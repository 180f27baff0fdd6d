/*
 * Holds every player-facing text template with a built-in default, lets a YAML source override
 * each one, and renders templates into chat components. Rendering always goes through apply, which
 * fills %name% tokens by plain text replacement, and then ColorTranslator.translate, which turns
 * the filled text into a component. The prefixed and plain methods differ only in whether the
 * prefix is joined on first, and whether one line or a list of lines is rendered. load builds a
 * fresh instance rather than changing an existing one.
 */
package dev.frogs.prismrelay.config;

import dev.frogs.prismrelay.util.ColorTranslator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.MutableComponent;

public final class RelayMessages {
    /**
     * Joined in front of the body before placeholders are filled, so any %...% token written
     * inside the prefix is filled as well.
     */
    public String prefix = "<gradient:#8B5CF6:#22D3EE>Prism Relay</gradient> &8» &r";
    public String disabled = "&cPrism Relay is currently disabled.";
    public String opening = "&7Opening your relay console...";
    public String clientRequired = "&cThe optional Prism Relay client is required for that interface.";
    public String notPlayer = "&cOnly a player can use this command.";
    public String noPermission = "&cYou do not have permission to use that Prism Relay action.";
    public String alreadyActive = "&eYou already have an active relay. Your baton is &f%current_type%&e.";
    public String started = "&aRelay started! &7Your first baton is %current_type_colored%&7. Complete &f%target% &7links in &f%remaining%&7.";
    public String startCooldown = "&eWait &f%cooldown% &ebefore starting another relay.";
    public String linkCompleted = "&aLink %links%/%target% &8• &f%pokemon% &7carried %from_type_colored% &7to %to_type_colored% &8(+%points%, %time_multiplier%x speed)";
    /**
     * Every token here must be put in the placeholder map by the caller; a token with no map entry
     * stays in the sent text exactly as written.
     */
    public String monotypeWarning = "&eMonotype warning! &f%pokemon% &7matched only the baton type. &e%grace_strikes%/%grace_limit% grace strikes used&7; this run ends after &c%monotypes_until_failure% more matching monotype catch(es)&7.";
    public String monotypeFailed = "&cRelay failed! &f%pokemon% &7was another matching monotype and exceeded your grace period at &f%links%/%target% &7links.";
    public String duplicateSpecies = "&e%pokemon% has already been used in this relay.";
    public String wrongType = "&7That catch does not contain your active %current_type_colored% &7baton.";
    public String completed = "<gradient:#FDE047:#22D3EE>Relay complete!</gradient> &f%links% links &8• &e%score% points &8• &7%duration%";
    public String broadcastCompleted = "%player% &7completed a Prism Relay with &e%score% points&7!";
    public String expired = "&cYour Prism Relay expired at &f%links%/%target% &clinks.";
    public String abandoned = "&7Your active relay was abandoned.";
    public String noActiveRun = "&eYou do not have an active relay.";
    public String reloaded = "&aPrism Relay configuration and messages reloaded.";
    public String reset = "&aReset Prism Relay data for &f%player%&a.";
    public String forcedComplete = "&aForce-completed the relay for &f%player%&a.";
    public String typeSet = "&aSet &f%player%&a's active baton to %current_type_colored%&a.";
    public String leaderboardHeader = "<gradient:#8B5CF6:#22D3EE>Prism Relay Leaderboard</gradient>";
    public String leaderboardEntry = "&8#%rank% &f%player% &8— &e%best_score% pts &7(%completions% wins, %best_duration%)";
    public String leaderboardEmpty = "&7No completed relays have been recorded yet.";
    public String leaderboardCooldown = "&eWait &f%cooldown% &ebefore refreshing the Top 10.";
    /**
     * Rendered one component per line through the list overload of plain; the defaults are
     * immutable List.of lists.
     */
    public List<String> status = List.of("&8&m----------------------------------------", "%state_colored% &8• &7Baton: %current_type_colored% &8• &7Time: &f%remaining%", "&7Links: &f%links%/%target% &8• &7Score: &e%score% &8• &7Grace: &6%grace_strikes%/%grace_limit% strikes", "&7Best: &e%best_score% &8• &7Completions: &f%completions%", "&8&m----------------------------------------");
    public List<String> help = List.of("&8&m----------------------------------------", "<gradient:#8B5CF6:#22D3EE>Prism Relay</gradient> &7builds a path through Pokemon types.", "&f/relay &8- &7Open the relay interface", "&f/relay start &8- &7Begin a new timed run", "&f/relay status &8- &7Show current progress", "&f/relay top &8- &7View the leaderboard", "&8&m----------------------------------------");

    /**
     * Each key falls back to the field's built-in default when the YAML lacks it, so a partial
     * messages file still yields a complete set. Top-level keys are hyphenated, and the four
     * leaderboard texts are read from dotted leaderboard.* paths.
     */
    public static RelayMessages load(SimpleYaml yaml) {
        RelayMessages messages = new RelayMessages();
        messages.prefix = yaml.string("prefix", messages.prefix);
        messages.disabled = yaml.string("disabled", messages.disabled);
        messages.opening = yaml.string("opening", messages.opening);
        messages.clientRequired = yaml.string("client-required", messages.clientRequired);
        messages.notPlayer = yaml.string("not-player", messages.notPlayer);
        messages.noPermission = yaml.string("no-permission", messages.noPermission);
        messages.alreadyActive = yaml.string("already-active", messages.alreadyActive);
        messages.started = yaml.string("started", messages.started);
        messages.startCooldown = yaml.string("start-cooldown", messages.startCooldown);
        messages.linkCompleted = yaml.string("link-completed", messages.linkCompleted);
        messages.monotypeWarning = yaml.string("monotype-warning", messages.monotypeWarning);
        messages.monotypeFailed = yaml.string("monotype-failed", messages.monotypeFailed);
        messages.duplicateSpecies = yaml.string("duplicate-species", messages.duplicateSpecies);
        messages.wrongType = yaml.string("wrong-type", messages.wrongType);
        messages.completed = yaml.string("completed", messages.completed);
        messages.broadcastCompleted = yaml.string("broadcast-completed", messages.broadcastCompleted);
        messages.expired = yaml.string("expired", messages.expired);
        messages.abandoned = yaml.string("abandoned", messages.abandoned);
        messages.noActiveRun = yaml.string("no-active-run", messages.noActiveRun);
        messages.reloaded = yaml.string("reloaded", messages.reloaded);
        messages.reset = yaml.string("reset", messages.reset);
        messages.forcedComplete = yaml.string("forced-complete", messages.forcedComplete);
        messages.typeSet = yaml.string("type-set", messages.typeSet);
        messages.leaderboardHeader = yaml.string("leaderboard.header", messages.leaderboardHeader);
        messages.leaderboardEntry = yaml.string("leaderboard.entry", messages.leaderboardEntry);
        messages.leaderboardEmpty = yaml.string("leaderboard.empty", messages.leaderboardEmpty);
        messages.leaderboardCooldown = yaml.string("leaderboard.cooldown", messages.leaderboardCooldown);
        // The default lists are passed as fallbacks in the same way as the single strings.
        messages.status = yaml.list("status", messages.status);
        messages.help = yaml.list("help", messages.help);
        return messages;
    }

    /**
     * Prefix and body are joined into one string and filled in a single pass, so together they
     * become one component rather than two.
     */
    public MutableComponent prefixed(String raw, Map<String, String> placeholders) {
        return ColorTranslator.translate(apply(prefix + raw, placeholders));
    }

    public MutableComponent plain(String raw, Map<String, String> placeholders) {
        return ColorTranslator.translate(apply(raw, placeholders));
    }

    /**
     * Each line is filled and translated on its own with the same placeholder map, giving one
     * component per line in the same order; an empty list gives an empty result.
     */
    public List<MutableComponent> plain(List<String> lines, Map<String, String> placeholders) {
        List<MutableComponent> result = new ArrayList<>();
        for (String line : lines) result.add(plain(line, placeholders));
        return result;
    }

    /**
     * Replaces each %key% with its value, one map entry at a time in the map's iteration order.
     * The placeholders map must not be null, but null raw text or null values become empty
     * strings. Example: "Link %links%/%target%" with links=3 and target=10 gives "Link 3/10".
     * Because the replacements run in sequence, a value that itself contains %other% text can be
     * replaced again by a later entry.
     */
    public static String apply(String raw, Map<String, String> placeholders) {
        String value = raw == null ? "" : raw;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            value = value.replace("%" + entry.getKey() + "%", entry.getValue() == null ? "" : entry.getValue());
        }
        return value;
    }
}
