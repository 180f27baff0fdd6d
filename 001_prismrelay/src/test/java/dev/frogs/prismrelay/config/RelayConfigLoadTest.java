/*
 * Checks how RelayConfig.load turns a parsed YAML file into bounded settings. Numeric keys are
 * forced into fixed ranges. The legacy max-flux key feeds the grace-strike count only when the
 * newer key is absent. Theme names are normalised to a known id, and starting types are parsed and
 * deduplicated. Each test writes its YAML text to a file and reads it back through
 * SimpleYaml.read, so the real reader's parsing rules apply in every case.
 */
package dev.frogs.prismrelay.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.frogs.prismrelay.model.RelayType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RelayConfigLoadTest {
    /**
     * JUnit gives each test its own empty directory and removes it afterwards, so files from one
     * test never reach another.
     */
    @TempDir
    Path dir;

    private RelayConfig load(String yaml) throws IOException {
        // Each call gets a unique file name, so one test can load several configs in turn.
        Path file = Files.createTempFile(dir, "config", ".yml");
        Files.writeString(file, yaml, StandardCharsets.UTF_8);
        return RelayConfig.load(SimpleYaml.read(file));
    }

    @Test
    void valuesBelowTheirRangeAreRaisedToTheFloor() throws IOException {
        // Every listed value sits below its floor; keys that are not listed keep their defaults,
        // which this test does not check.
        RelayConfig config = load("""
                game:
                  target-links: 1
                  duration-seconds: 5
                  restart-cooldown-seconds: -4
                  monotype-grace-strikes: -1
                scoring:
                  link: -10
                  new-type: -1
                  shiny: -1
                  legendary: -1
                  raid: -1
                  time-scaling:
                    minimum-percent: 0
                    maximum-percent: -5
                ui:
                  leaderboard-cooldown-seconds: -1
                commands:
                  admin-permission: -2
                """);
        // The floors are 3 links, 60 seconds of duration, 0 for the cooldowns, strikes, point
        // awards and permission level, and 1 percent for both time-scale bounds.
        assertEquals(3, config.targetLinks);
        assertEquals(60, config.durationSeconds);
        assertEquals(0, config.restartCooldownSeconds);
        assertEquals(0, config.monotypeGraceStrikes);
        assertEquals(List.of(0, 0, 0, 0, 0), List.of(config.linkPoints, config.newTypeBonus, config.shinyBonus,
                config.legendaryBonus, config.raidBonus));
        // The percent bounds floor at 1 rather than 0, and a maximum of -5 ends at 1, no lower
        // than the clamped minimum.
        assertEquals(1, config.timeScaleMinimumPercent);
        assertEquals(1, config.timeScaleMaximumPercent);
        assertEquals(0, config.leaderboardCooldownSeconds);
        assertEquals(0, config.adminPermission);
    }

    @Test
    void valuesAboveTheirRangeAreLoweredToTheCeiling() throws IOException {
        // Values one past a ceiling, or further past it, must come back to that ceiling exactly.
        RelayConfig config = load("""
                game:
                  target-links: 15
                  duration-seconds: 604801
                  restart-cooldown-seconds: 86401
                  monotype-grace-strikes: 11
                scoring:
                  time-scaling:
                    minimum-percent: 1001
                    maximum-percent: 5000
                ui:
                  leaderboard-cooldown-seconds: 61
                commands:
                  admin-permission: 5
                """);
        // The ceilings are 14 links, 604800 seconds (seven days) of duration, 86400 seconds (one
        // day) of restart cooldown, 10 strikes, 1000 percent, 60 seconds of leaderboard cooldown
        // and permission level 4.
        assertEquals(14, config.targetLinks);
        assertEquals(604800, config.durationSeconds);
        assertEquals(86400, config.restartCooldownSeconds);
        assertEquals(10, config.monotypeGraceStrikes);
        assertEquals(1000, config.timeScaleMinimumPercent);
        // A maximum of 5000 is cut to 1000, which still equals the clamped minimum of 1000.
        assertEquals(1000, config.timeScaleMaximumPercent);
        assertEquals(60, config.leaderboardCooldownSeconds);
        assertEquals(4, config.adminPermission);
    }

    @Test
    void maximumPercentIsNeverBelowTheClampedMinimum() throws IOException {
        // The worked example: minimum 150 and maximum 120 give a maximum of 150.
        RelayConfig config = load("scoring: {time-scaling: {minimum-percent: 150, maximum-percent: 120}}");
        // The minimum of 150 is in range and kept, and the maximum of 120 is lifted to match it,
        // so the time scale is flat.
        assertEquals(150, config.timeScaleMinimumPercent);
        assertEquals(150, config.timeScaleMaximumPercent);
    }

    @Test
    void legacyMaxFluxFeedsGraceStrikesUnlessTheNewKeyIsSet() throws IOException {
        // With only max-flux set to 5, the run allows five strikes.
        assertEquals(5, load("game:\n  max-flux: 5\n").monotypeGraceStrikes);
        // When monotype-grace-strikes is present it wins, even at 0, so the choice depends on
        // whether the key is present, not on its value being non-zero.
        assertEquals(1, load("game:\n  max-flux: 5\n  monotype-grace-strikes: 1\n").monotypeGraceStrikes);
        assertEquals(0, load("game:\n  max-flux: 5\n  monotype-grace-strikes: 0\n").monotypeGraceStrikes);
        // The legacy value is clamped like the new key: 50 becomes the ceiling of 10.
        assertEquals(10, load("game:\n  max-flux: 50\n").monotypeGraceStrikes);
        // With neither key present, the default of 2 applies.
        assertEquals(2, load("game:\n  target-links: 8\n").monotypeGraceStrikes);
    }

    /**
     * Single quotes make YAML read the value as text, even for the empty string or for words that
     * would otherwise parse as a number or a boolean.
     */
    private String theme(String value) throws IOException {
        return load("ui:\n  theme: '" + value + "'\n").clientTheme;
    }

    @Test
    void themesAreNormalisedAndAliased() throws IOException {
        // Case, surrounding spaces, and spaces or hyphens between words are folded into lower-case
        // words joined by underscores, so "Field Journal" and " field-journal " both give
        // field_journal.
        assertEquals("field_journal", theme("Field Journal"));
        assertEquals("field_journal", theme(" field-journal "));
        assertEquals("grand_prism_opera", theme("GRAND_PRISM_OPERA"));
        // Four alias spellings map to constellation, and aurora, Midnight and pokedex map to other
        // themes.
        assertEquals("constellation", theme("prism_navigator"));
        assertEquals("constellation", theme("Prism-Circuit"));
        assertEquals("constellation", theme("star map"));
        assertEquals("constellation", theme("Navigator"));
        assertEquals("orbital_holo", theme("aurora"));
        assertEquals("radar_sweep", theme("Midnight"));
        assertEquals("pokedex_handheld", theme("pokedex"));
    }

    @Test
    void unknownThemesFallBackToConstellationButAMissingOneKeepsTheDefault() throws IOException {
        // An unrecognised name and the empty string both become constellation.
        assertEquals("constellation", theme("rainbow_road"));
        assertEquals("constellation", theme(""));
        // No theme, or one that is not text, keeps the field default.
        assertEquals("origami_odyssey", load("ui:\n  title: X\n").clientTheme);
        // The unquoted 5 parses as an Integer, which the string getter refuses, so the theme field
        // never changes.
        assertEquals("origami_odyssey", load("ui:\n  theme: 5\n").clientTheme);
    }

    @Test
    void startingTypesAreParsedDeduplicatedAndFallBackWhenNoneParse() throws IOException {
        // Entries are trimmed, lower-cased and stripped of a namespace prefix. The second fire is
        // dropped and shadow, which is not a standard type, is skipped, leaving fire then water in
        // the order first seen.
        RelayConfig config = load("game:\n  starting-types: [' FIRE ', 'pixelmon:water', fire, shadow]\n");
        assertEquals(List.of("fire", "water"), List.copyOf(config.startingTypes));
        List<String> standard = RelayType.STANDARD.stream().map(RelayType::id).toList();
        // When no entry survives parsing, whether the entries are unknown or blank or the list is
        // empty, the result falls back to every standard type in declared order.
        assertEquals(standard, List.copyOf(load("game:\n  starting-types: [shadow, '']\n").startingTypes));
        assertEquals(standard, List.copyOf(load("game:\n  starting-types: []\n").startingTypes));
    }
}
