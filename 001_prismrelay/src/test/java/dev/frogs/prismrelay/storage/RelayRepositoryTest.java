/*
 * Exercises RelayRepository, which keeps one .properties file per player UUID in the directory it
 * is given. The tests cover a full save and load round trip, the cap on stored links, files that
 * cannot be read, per-field fallbacks for bad values, and the leaderboard built from the saved
 * files. Each test gets its own temporary directory, so no file carries over between tests.
 */
package dev.frogs.prismrelay.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.frogs.prismrelay.model.CaptureSource;
import dev.frogs.prismrelay.model.LeaderboardEntry;
import dev.frogs.prismrelay.model.PlayerRelayData;
import dev.frogs.prismrelay.model.RelayLink;
import dev.frogs.prismrelay.model.RelayRun;
import dev.frogs.prismrelay.model.RunStatus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RelayRepositoryTest {
    @TempDir
    Path dir;

    /**
     * The data/players folders do not exist yet; the first test shows that save creates them.
     */
    private RelayRepository repository() {
        return new RelayRepository(dir.resolve("data").resolve("players"));
    }

    @Test
    void savedDataLoadsBackUnchanged() {
        RelayRepository repository = repository();
        UUID id = UUID.randomUUID();
        // Species text with the '|' and ';' separators and non-ASCII text survives.
        List<RelayLink> links = List.of(
                new RelayLink(0, 122, "Mr. Mime|;\u00e9", "fire", "water", true, false, 280, 12_345L, CaptureSource.RAID),
                new RelayLink(1, 132, "Ditto", "water", "grass", false, true, 140, 23_456L, CaptureSource.HATCH));
        RelayRun run = new RelayRun(RunStatus.ACTIVE, "fire", "grass", 10_000L, 1_810_000L, 9, 420, 1,
                links, List.of("water", "grass"));
        repository.save(new PlayerRelayData(id, "Ash", run, 1_500, 90_000L, 3, 7, 10_000L));

        // Each player is stored as its UUID followed by .properties.
        Path file = dir.resolve("data/players/" + id + ".properties");
        assertTrue(Files.exists(file));
        // No .tmp file with the player's id is left beside the saved file.
        assertFalse(Files.exists(dir.resolve("data/players/" + id + ".tmp")));

        PlayerRelayData loaded = repository.load(id).orElseThrow();
        assertEquals(id, loaded.playerId());
        assertEquals("Ash", loaded.playerName());
        // Attempts of 7 come back as written, since they are not below the 3 completions.
        assertEquals(List.of(1_500, 3, 7), List.of(loaded.bestScore(), loaded.completions(), loaded.attempts()));
        assertEquals(List.of(90_000L, 10_000L), List.of(loaded.bestDurationMillis(), loaded.lastStartedAt()));
        RelayRun back = loaded.run();
        assertEquals(RunStatus.ACTIVE, back.status());
        assertEquals("fire", back.startingType());
        assertEquals("grass", back.currentType());
        assertEquals(List.of(10_000L, 1_810_000L), List.of(back.startedAt(), back.endsAt()));
        assertEquals(List.of(9, 420, 1), List.of(back.targetLinks(), back.score(), back.graceStrikes()));
        assertEquals(links, back.links());
        // The loaded set holds fire, the starting type, though only water and grass were passed
        // in.
        assertEquals(Set.of("fire", "water", "grass"), back.visitedTypes());

        repository.delete(id);
        // After delete the file is gone and load gives an empty Optional.
        assertEquals(Optional.empty(), repository.load(id));
    }

    @Test
    void storedLinksAreCappedAtSixtyFour() {
        RelayRepository repository = repository();
        UUID id = UUID.randomUUID();
        List<RelayLink> links = new ArrayList<>();
        // Seventy links are saved; only the first 64, in their original order, load back.
        for (int i = 0; i < 70; i++) {
            links.add(new RelayLink(i, i + 1, "P" + i, "fire", "water", false, false, 1, 1L, CaptureSource.WILD));
        }
        RelayRun run = new RelayRun(RunStatus.ACTIVE, "fire", "water", 1L, 2L, 8, 0, 0, links, null);
        repository.save(new PlayerRelayData(id, "Ash", run, 0, 0L, 0, 0, 0L));
        assertEquals(links.subList(0, 64), repository.load(id).orElseThrow().run().links());
    }

    @Test
    void unreadableFileLoadsAsEmpty() throws IOException {
        RelayRepository repository = repository();
        UUID id = UUID.randomUUID();
        Files.createDirectories(dir.resolve("data/players"));
        // A malformed \\u escape makes Properties.load throw.
        Files.writeString(dir.resolve("data/players/" + id + ".properties"), "playerName=\\u12zz\n", StandardCharsets.UTF_8);
        // Both the unparseable file and a UUID with no file give an empty Optional.
        assertEquals(Optional.empty(), repository.load(id));
        assertEquals(Optional.empty(), repository.load(UUID.randomUUID()));
    }

    @Test
    void garbledValuesFallBackFieldByField() throws IOException {
        RelayRepository repository = repository();
        UUID id = UUID.randomUUID();
        Files.createDirectories(dir.resolve("data/players"));
        // "UGlrYWNodQ" is "Pikachu" in unpadded base64url; "!!!" is not base64.
        Files.writeString(dir.resolve("data/players/" + id + ".properties"), """
                playerName=
                bestScore=abc
                bestDurationMillis=-5
                completions= 3\s
                attempts=1
                run.status=EXPLODED
                run.startingType=shadow
                run.currentType=pixelmon\\:Fire
                run.targetLinks=x
                run.flux=2
                run.links=garbage;0|25|UGlrYWNodQ|fire|water|false|false|3|1000|raid;1|2|!!!|fire|water|false|false|3|1000|WILD
                run.visitedTypes= water ,,fire,water
                """, StandardCharsets.UTF_8);
        PlayerRelayData data = repository.load(id).orElseThrow();
        // A blank name loads as Unknown; the non-numeric score and the negative duration both load
        // as 0.
        assertEquals("Unknown", data.playerName());
        assertEquals(0, data.bestScore());
        assertEquals(0L, data.bestDurationMillis());
        // The trailing space that \s keeps in the text is ignored, so completions load as 3.
        assertEquals(3, data.completions());
        // Attempts are raised to the completion count.
        assertEquals(3, data.attempts());
        RelayRun run = data.run();
        // An unknown status becomes IDLE, shadow loads as an empty starting type, and
        // pixelmon:Fire loads as fire, without the part before the colon and without the capital.
        assertEquals(RunStatus.IDLE, run.status());
        assertEquals("", run.startingType());
        assertEquals("fire", run.currentType());
        // A non-numeric target falls back to 8.
        assertEquals(8, run.targetLinks());
        // The legacy "run.flux" key feeds the grace strikes.
        assertEquals(2, run.graceStrikes());
        // Of the three entries in run.links, only the one with the readable name survives, and its
        // lowercase raid still maps to RAID; garbage and the !!! entry are dropped.
        assertEquals(List.of(new RelayLink(0, 25, "Pikachu", "fire", "water", false, false, 3, 1_000L, CaptureSource.RAID)),
                run.links());
        // Visited types are trimmed, blanks are dropped and the duplicate water is merged.
        assertEquals(Set.of("water", "fire"), run.visitedTypes());
    }

    /**
     * Saves a player with no run and attempts equal to completions, and returns the generated id.
     */
    private static UUID player(RelayRepository repository, String name, int best, long duration, int completions) {
        UUID id = UUID.randomUUID();
        repository.save(new PlayerRelayData(id, name, null, best, duration, completions, completions, 0L));
        return id;
    }

    @Test
    void leaderboardOrdersByScoreThenTimeThenName() throws IOException {
        RelayRepository repository = repository();
        // With no files at all, not even the players folder, the board is empty.
        assertEquals(List.of(), repository.leaderboard(10));
        player(repository, "Slow", 500, 90_000L, 1);
        UUID fast = player(repository, "Fast", 500, 60_000L, 2);
        player(repository, "NoTime", 500, 0L, 1);
        UUID top = player(repository, "Top", 900, 500_000L, 1);
        player(repository, "Bob", 300, 1_000L, 1);
        player(repository, "alice", 300, 1_000L, 1);
        // A best score with zero completions keeps this player off the board.
        player(repository, "NeverFinished", 5_000, 1_000L, 0);
        Path players = dir.resolve("data/players");
        // A file whose name is not a UUID and an unreadable file sit in the folder; neither
        // appears on the board.
        Files.writeString(players.resolve("notes.properties"), "bestScore=9999\ncompletions=5\n");
        Files.writeString(players.resolve(UUID.randomUUID() + ".properties"), "playerName=\\u12zz\n");

        // Trace: Top leads on score 900. The three at 500 go Fast (60000), then Slow (90000), then
        // NoTime, whose 0 duration ranks after both recorded times. alice and Bob tie on 300 and
        // 1000, and alice is listed first, which plain case-sensitive ascending order would
        // reverse.
        assertEquals(List.of("Top", "Fast", "Slow", "NoTime", "alice", "Bob"),
                repository.leaderboard(100).stream().map(LeaderboardEntry::playerName).toList());
        // A limit of 2 keeps the first two entries, with their ids, scores, durations and
        // completions.
        assertEquals(List.of(new LeaderboardEntry(top, "Top", 900, 500_000L, 1), new LeaderboardEntry(fast, "Fast", 500, 60_000L, 2)),
                repository.leaderboard(2));
        // A negative limit gives an empty list.
        assertEquals(List.of(), repository.leaderboard(-1));
    }
}
