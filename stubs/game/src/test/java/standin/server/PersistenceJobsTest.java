package standin.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** S2, S17, S18 and S22: the config files, run expiry and the player files. The stop test runs last. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PersistenceJobsTest extends ServerGame {
    private static final String PREFIX = "Prism Relay » ";

    @Test
    @Order(1)
    void s2ConfigFilesWrittenAtStartThenEditsTakeEffect() throws IOException {
        Path config = relayDir().resolve("config.yml");
        Path messages = relayDir().resolve("messages.yml");
        assertTrue(Files.readString(config).contains("  target-links: 8\n  duration-seconds: 1800\n"));
        assertTrue(Files.readString(messages).contains("started: '&aRelay started!"));

        replace(config, "target-links: 8", "target-links: 5");
        replace(messages, "started: '&aRelay started!", "started: '&aGo, %current_type%!");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            type("console relay reload");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Loaded Prism Relay configuration (5 links, 1800 seconds)"), log.toString(StandardCharsets.UTF_8));
        assertTrue(type("join Y2", "Y2 /relay start").get(0).matches("\\[Y2\\] Prism Relay » Go, \\w+! Your first baton is \\w+\\. Complete 5 links in 30:00\\."));

        // a missing file is written again with its defaults
        Files.delete(messages);
        config("target-links: 5", "target-links: 8");
        assertTrue(Files.readString(messages).contains("started: '&aRelay started!"));
    }

    @Test
    @Order(2)
    void s17ExpiryAtLogin() {
        type("join E1", "E1 /relay start", "leave E1");
        editPlayer("E1", "run.endsAt", Long.toString(System.currentTimeMillis() - 1000));
        assertEquals(List.of("[E1] " + PREFIX + "Your Prism Relay expired at 0/8 links."), type("join E1"));
        assertEquals("EXPIRED", player("E1").getProperty("run.status"));
    }

    @Test
    @Order(3)
    void s17ExpiryOnTheTwentiethTick() throws InterruptedException {
        type("join E2", "E2 /relay start", "leave E2");
        editPlayer("E2", "run.endsAt", Long.toString(System.currentTimeMillis() + 300));
        assertEquals(List.of(), type("join E2"));
        Thread.sleep(400);
        assertEquals(List.of(), type("tick 19"));
        assertEquals(List.of("[E2] " + PREFIX + "Your Prism Relay expired at 0/8 links."), type("tick"));
    }

    @Test
    @Order(4)
    void s18SavedOnChangeAndLogoutReadBackAtLogin() throws IOException {
        type("join P1 op", "P1 /relay start", "P1 /relay settype P1 fire");
        assertEquals("fire", player("P1").getProperty("run.currentType"));
        type("catch P1 Charizard 6 fire,flying raid");
        Files.delete(playerFile("P1"));
        type("leave P1");
        assertEquals("flying", player("P1").getProperty("run.currentType"));
        List<String> out = type("join P1", "P1 /relay chest");
        assertLine(out, "slot 4: Flying Baton | ACTIVE | Links: 1/8");
        assertLine(out, "slot 10: Charizard | Link 1 | Fire → Flying | Points: +");
        assertLine(out, "| Source: Raid");
    }

    @Test
    @Order(5)
    void s18LeaderboardBuiltFromThePlayerFiles() {
        editPlayer("Ghosty", "playerName", "Ghosty", "completions", "2", "bestScore", "4321", "bestDurationMillis", "65000");
        List<String> out = type("join Q1", "Q1 /relay top");
        assertLine(out, "slot 4: Hall of Relay Champions | Ranked players: 1");
        assertLine(out, "slot 13: #1 Ghosty | Best score: 4321 points | Best time: 01:05 | Completions: 2");
    }

    @Test
    @Order(99)
    void s22StopSavesEveryCachedPlayer() throws IOException {
        type("join X1", "join X2", "X1 /relay start", "X2 /relay start");
        Files.delete(playerFile("X1"));
        Files.delete(playerFile("X2"));
        type("stop");
        assertEquals("ACTIVE", player("X1").getProperty("run.status"));
        assertEquals("ACTIVE", player("X2").getProperty("run.status"));
    }
}
