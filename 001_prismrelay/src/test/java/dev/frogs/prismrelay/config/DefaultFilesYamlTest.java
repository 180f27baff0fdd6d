package dev.frogs.prismrelay.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.frogs.prismrelay.model.RelayType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultFilesYamlTest {
    private static final String MISSING = "\u0000missing";
    private static final List<String> FALLBACK = List.of(MISSING);

    @TempDir
    Path dir;

    private SimpleYaml write(String name, String content) throws IOException {
        Path file = dir.resolve(name);
        Files.writeString(file, content, StandardCharsets.UTF_8);
        return SimpleYaml.read(file);
    }

    private SimpleYaml defaultMessages() throws Exception {
        Field field = RelayConfigManager.class.getDeclaredField("DEFAULT_MESSAGES");
        field.setAccessible(true);
        return write("messages.yml", (String) field.get(null));
    }

    @Test
    void everyConfigKeyIsReadFromTheDefaultFile() throws IOException {
        SimpleYaml yaml = write("config.yml", RelayConfigManager.DEFAULT_CONFIG);
        // Each fallback differs from the file's value, so a fallback means the key was not found.
        assertEquals(true, yaml.bool("enabled", false));
        Map<String, Integer> integers = Map.ofEntries(
                Map.entry("game.target-links", 8), Map.entry("game.duration-seconds", 1800),
                Map.entry("game.restart-cooldown-seconds", 30), Map.entry("game.monotype-grace-strikes", 2),
                Map.entry("scoring.link", 100), Map.entry("scoring.new-type", 40), Map.entry("scoring.shiny", 500),
                Map.entry("scoring.legendary", 150), Map.entry("scoring.raid", 50),
                Map.entry("scoring.time-scaling.minimum-percent", 100), Map.entry("scoring.time-scaling.maximum-percent", 200),
                Map.entry("ui.leaderboard-cooldown-seconds", 2), Map.entry("commands.admin-permission", 2));
        integers.forEach((key, value) -> assertEquals(value, yaml.integer(key, -1), key));
        Map<String, Boolean> booleans = Map.ofEntries(
                Map.entry("game.require-unique-species", true), Map.entry("game.notify-invalid-captures", false),
                Map.entry("game.capture-sources.wild", true), Map.entry("game.capture-sources.raid", true),
                Map.entry("game.capture-sources.hatch", false), Map.entry("rewards.broadcast-completion", true),
                Map.entry("ui.prefer-client", true), Map.entry("ui.allow-chest-fallback", true),
                Map.entry("ui.require-client", false), Map.entry("ui.sounds", true), Map.entry("ui.animations", true));
        booleans.forEach((key, value) -> assertEquals(value, yaml.bool(key, !value), key));
        assertEquals("origami_odyssey", yaml.string("ui.theme", MISSING));
        assertEquals("PRISM RELAY", yaml.string("ui.title", MISSING));
        assertEquals("Carry the type baton through a chain of unique Pokemon", yaml.string("ui.subtitle", MISSING));
        // The flow list holds every standard type, in order.
        assertEquals(RelayType.STANDARD.stream().map(RelayType::id).toList(), yaml.list("game.starting-types", FALLBACK));
        // The legacy key is not in the file.
        assertEquals(-1, yaml.integer("game.max-flux", -1));
    }

    @Test
    void defaultConfigLoadsTheRewardListsAndScoreRanges() throws IOException {
        SimpleYaml yaml = write("config.yml", RelayConfigManager.DEFAULT_CONFIG);
        assertEquals(List.of("experience add %player% 2 points", "give %player% minecraft:amethyst_shard 1"),
                yaml.list("rewards.link-commands", FALLBACK));
        Map<String, List<String>> ranges = yaml.listsUnder("rewards.score-ranges");
        assertEquals(List.of("0-999", "1000-1499", "1500-1999", "2000+"), List.copyOf(ranges.keySet()));
        assertEquals(List.of("give %player% minecraft:netherite_ingot 1"), ranges.get("2000+"));

        RelayConfig config = RelayConfig.load(yaml);
        assertEquals(List.of("experience add %player% 100 points", "give %player% minecraft:diamond 3"),
                config.completionRewardCommands);
        assertEquals(List.of("0-999", "1000-1499", "1500-1999", "2000+"),
                config.scoreRewardTiers.stream().map(ScoreRewardTier::id).toList());
        assertEquals(List.of("give %player% minecraft:gold_ingot 8"),
                config.scoreReward(1200).orElseThrow().commands());
    }

    @Test
    void everyMessageKeyIsReadFromTheDefaultFile() throws Exception {
        SimpleYaml yaml = defaultMessages();
        for (String key : List.of("prefix", "disabled", "opening", "client-required", "not-player", "no-permission",
                "already-active", "started", "start-cooldown", "link-completed", "monotype-warning", "monotype-failed",
                "duplicate-species", "wrong-type", "completed", "broadcast-completed", "expired", "abandoned",
                "no-active-run", "reloaded", "reset", "forced-complete", "type-set", "leaderboard.header",
                "leaderboard.entry", "leaderboard.empty", "leaderboard.cooldown")) {
            assertNotEquals(MISSING, yaml.string(key, MISSING), key);
        }
        List<String> status = yaml.list("status", FALLBACK);
        assertEquals(5, status.size());
        assertEquals("&8&m----------------------------------------", status.get(0));
        List<String> help = yaml.list("help", FALLBACK);
        assertEquals(7, help.size());
        assertEquals("&f/relay start &8- &7Begin a new timed run", help.get(3));
        RelayMessages messages = RelayMessages.load(yaml);
        // The file's text wins over the built-in text (type-set differs); quoting keeps "&r" and the UTF-8 separators.
        assertEquals("<gradient:#8B5CF6:#22D3EE>Prism Relay</gradient> &8\u00bb &r", messages.prefix);
        assertEquals("&aSet the active baton for &f%player%&a to %current_type_colored%&a.", messages.typeSet);
        assertEquals(help, messages.help);
    }

    @Test
    void missingKeysAndKeysOfAnotherKindFallBack() throws Exception {
        SimpleYaml yaml = write("config.yml", RelayConfigManager.DEFAULT_CONFIG);
        assertEquals("fb", yaml.string("game.target-links", "fb"));
        assertEquals(7, yaml.integer("ui.title", 7));
        assertEquals(false, yaml.bool("scoring.link", false));
        assertSame(FALLBACK, yaml.list("ui.title", FALLBACK));
        assertSame(FALLBACK, yaml.list("rewards.score-ranges", FALLBACK));
        assertEquals(Map.of(), yaml.listsUnder("ui.title"));
        assertEquals(7, yaml.integer("game", 7));
        assertEquals(7, yaml.integer("ui.title.length", 7));
        assertEquals(7, yaml.integer("nothing.here", 7));
        // status is a list at the top level of messages.yml, not a map.
        assertEquals(Map.of(), defaultMessages().listsUnder("status"));
    }

    @Test
    void scalarsCommentsAndOddEntriesInWrittenYaml() throws IOException {
        SimpleYaml yaml = write("odd.yml", """
                # leading comment
                count: 5 # trailing comment
                quoted: '5'
                escaped: 'it''s # not a comment'
                mixed: [a, 2, true, null, {k: v}, [x]]
                ranges:
                  2100: [say exact]
                  0-999:
                    - say low
                  note: not a list
                """);
        assertEquals(5, yaml.integer("count", -1));
        assertEquals("5", yaml.string("quoted", MISSING));
        assertEquals(-1, yaml.integer("quoted", -1));
        assertEquals("it's # not a comment", yaml.string("escaped", MISSING));
        // Scalars become text; nulls, maps and lists inside the list are skipped.
        assertEquals(List.of("a", "2", "true"), yaml.list("mixed", FALLBACK));
        Map<String, List<String>> ranges = yaml.listsUnder("ranges");
        assertEquals(List.of("2100", "0-999"), List.copyOf(ranges.keySet()));
        assertEquals(List.of("say exact"), ranges.get("2100"));
    }

    @Test
    void missingBrokenOrNonMapFilesReadAsEmpty() throws IOException {
        SimpleYaml missing = SimpleYaml.read(dir.resolve("absent.yml"));
        assertEquals(7, missing.integer("game.target-links", 7));
        SimpleYaml broken = write("broken.yml", "game:\n  target-links: [8\n  duration: 5\n");
        assertEquals(7, broken.integer("game.target-links", 7));
        assertEquals(Map.of(), broken.listsUnder("game"));
        SimpleYaml list = write("list.yml", "- a\n- b\n");
        assertEquals("fb", list.string("a", "fb"));
    }
}
