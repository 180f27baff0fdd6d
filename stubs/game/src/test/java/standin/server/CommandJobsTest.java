package standin.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.neoforged.neoforge.server.permission.PermissionAPI;

import org.junit.jupiter.api.Test;

/** S3 to S15: the /relay commands as players and the console type them. */
class CommandJobsTest extends ServerGame {
    private static final String PREFIX = "Prism Relay » ";

    @Test
    void s3PlayerNodesForAllAdminNodesNeedTheConfiguredLevel() {
        assertEquals(Stream.of("play", "open", "help", "start", "status", "abandon", "top", "chest", "client", "reload", "reset",
                "forcecomplete", "settype").map(node -> "prism_relay.prismrelay." + node).collect(Collectors.toSet()), PermissionAPI.getRegisteredNodes());
        List<String> out = type("join P3", "join Op3 op", "P3 /relay status", "P3 /relay reload", "Op3 /relay reload");
        assertLine(out, "[P3] Ready");
        assertLine(out, "[P3] Unknown or incomplete command");
        assertLine(out, "[Op3] " + PREFIX + "Prism Relay configuration and messages reloaded.");
        config("admin-permission: 2", "admin-permission: 0");
        try {
            assertLine(type("P3 /relay reload"), "[P3] " + PREFIX + "Prism Relay configuration and messages reloaded.");
        } finally {
            config("admin-permission: 0", "admin-permission: 2");
        }
    }

    @Test
    void s4RelayOpensClientScreenElseChestElseClientRequired() {
        type("join C4 client");
        List<String> out = type("join N4", "C4 /relay", "N4 /prismrelay");
        assertLine(out, "[C4] " + PREFIX + "Opening your relay console...");
        assertLine(out, "[payload to C4] prism_relay:state");
        assertLine(out, "[screen] RelayScreen theme origami_odyssey");
        assertLine(out, "[N4 menu] Prism Relay • Server Console");
        assertNoLine(out, "[C4 menu]");
        config("require-client: false", "require-client: true");
        config("prefer-client: true", "prefer-client: false");
        try {
            out = type("N4 /pr", "C4 /pr");
            assertLine(out, "[N4] " + PREFIX + "The optional Prism Relay client is required for that interface.");
            assertNoLine(out, "Server Console");
            // with no chest to fall back on, the client screen opens though it is not preferred
            assertLine(out, "[payload to C4] prism_relay:state");
        } finally {
            config("require-client: true", "require-client: false");
            config("prefer-client: false", "prefer-client: true");
        }
    }

    @Test
    void disabledRelayRefusesOpenStartAndTop() {
        config("enabled: true", "enabled: false");
        try {
            List<String> out = type("join D1", "D1 /relay", "D1 /relay start", "D1 /relay top");
            assertEquals(3, out.stream().filter(line -> line.equals("[D1] " + PREFIX + "Prism Relay is currently disabled.")).count(), String.join("\n", out));
            assertNoLine(out, "[D1 menu]");
        } finally {
            config("enabled: false", "enabled: true");
        }
    }

    @Test
    void s5Help() {
        List<String> out = type("join H5", "H5 /relay help");
        assertLine(out, "[H5] Prism Relay builds a path through Pokemon types.");
        assertLine(out, "[H5] /relay start - Begin a new timed run");
    }

    @Test
    void s6StartGivesARandomTypeThenAlreadyActiveThenCooldown() {
        Pattern started = Pattern.compile("\\[S6\\] Prism Relay » Relay started! Your first baton is (\\w+)\\. Complete 8 links in 30:00\\.");
        List<String> out = type("join S6", "S6 /relay start", "S6 /relay start");
        assertTrue(started.matcher(out.get(0)).matches(), out.get(0));
        assertTrue(out.get(1).startsWith("[S6] " + PREFIX + "You already have an active relay. Your baton is "), out.get(1));
        out = type("S6 /relay abandon", "S6 /relay start");
        assertTrue(out.get(1).matches("\\[S6\\] Prism Relay » Wait 00:[23]\\d before starting another relay\\."), out.get(1));

        config("restart-cooldown-seconds: 30", "restart-cooldown-seconds: 0");
        try {
            Set<String> batons = new HashSet<>();
            for (int run = 0; run < 12; run++) {
                Matcher matcher = started.matcher(type("S6 /relay start", "S6 /relay abandon").get(0));
                assertTrue(matcher.matches());
                batons.add(matcher.group(1));
            }
            assertTrue(batons.size() > 1, "always " + batons);
        } finally {
            config("restart-cooldown-seconds: 0", "restart-cooldown-seconds: 30");
        }
    }

    @Test
    void s7Status() {
        List<String> out = type("join T7 op", "T7 /relay start", "T7 /relay settype T7 ice", "T7 /relay status");
        assertLine(out, "[T7] Active • Baton: Ice • Time: ");
        assertLine(out, "[T7] Links: 0/8 • Score: 0 • Grace: 0/2 strikes");
        assertLine(out, "[T7] Best: 0 • Completions: 0");
    }

    @Test
    void s8AbandonAndNoActiveRelay() {
        List<String> out = type("join A8", "A8 /relay abandon", "A8 /relay start", "A8 /relay abandon", "A8 /relay status");
        assertEquals("[A8] " + PREFIX + "You do not have an active relay.", out.get(0));
        assertEquals("[A8] " + PREFIX + "Your active relay was abandoned.", out.get(2));
        assertLine(out, "[A8] Abandoned • Baton: ");
    }

    @Test
    void s9TopOpensChestOrClientScreenWithCooldown() {
        List<String> out = type("join N9", "N9 /relay top");
        assertLine(out, "[N9 menu] Prism Relay Top 10");
        assertLine(out, "slot 47: N9 - Unranked");
        out = type("N9 /relay top");
        assertEquals(List.of("[N9] " + PREFIX + "Wait 00:02 before refreshing the Top 10."), out);
        type("join C9 client");
        out = type("C9 /relay top");
        assertLine(out, "[payload to C9] prism_relay:leaderboard");
        assertLine(out, "[screen] RelayLeaderboardScreen theme origami_odyssey");
    }

    @Test
    void s10ChestEvenWithTheClient() {
        type("join C10 client");
        List<String> out = type("C10 /relay chest");
        assertLine(out, "[C10] " + PREFIX + "Opening your relay console...");
        assertLine(out, "[C10 menu] Prism Relay • Server Console");
        assertLine(out, "slot 38: Start New Relay");
        assertNoLine(out, "[payload to C10] prism_relay:state");
    }

    @Test
    void s11ClientScreenOrClientRequired() {
        List<String> out = type("join N11", "N11 /relay client");
        assertLine(out, "[N11] " + PREFIX + "The optional Prism Relay client is required for that interface.");
        type("join C11 client");
        out = type("C11 /relay client");
        assertLine(out, "[payload to C11] prism_relay:state");
        assertLine(out, "[screen] RelayScreen theme");
    }

    @Test
    void s12ReloadByOpAndConsoleAppliesEdits() {
        replace(relayDir().resolve("config.yml"), "target-links: 8", "target-links: 4");
        try {
            List<String> out = type("join R12 op", "R12 /relay reload", "R12 /relay status");
            assertLine(out, "[R12] " + PREFIX + "Prism Relay configuration and messages reloaded.");
            assertLine(out, "[R12] Links: 0/4");
        } finally {
            assertEquals(List.of("[Server] " + PREFIX + "Prism Relay configuration and messages reloaded."), config("target-links: 4", "target-links: 8"));
        }
    }

    @Test
    void s13ResetClearsTheRunAndItsFile() {
        type("join Z13", "Z13 /relay start");
        assertTrue(Files.exists(playerFile("Z13")));
        List<String> out = type("console relay reset Z13", "Z13 /relay status");
        assertEquals("[Server] " + PREFIX + "Reset Prism Relay data for Z13.", out.get(0));
        assertLine(out, "[Z13] Ready • Baton: None");
        assertFalse(Files.exists(playerFile("Z13")));
    }

    @Test
    void s14ForceCompleteRewardsAndBroadcastsOnlyAnActiveRun() {
        List<String> out = type("join F14", "join W14", "F14 /relay start", "console relay forcecomplete F14");
        assertLine(out, "[Server] " + PREFIX + "Force-completed the relay for F14.");
        assertLine(out, "[command] experience add F14 100 points");
        assertLine(out, "[command] give F14 minecraft:diamond 3");
        assertLine(out, "[command] give F14 minecraft:iron_ingot 8");
        assertLine(out, "[W14] " + PREFIX + "F14 completed a Prism Relay with 0 points!");
        assertNoLine(out, "Relay complete!");
        out = type("console relay forcecomplete F14", "F14 /relay status");
        assertEquals("[Server] " + PREFIX + "You do not have an active relay.", out.get(0));
        assertLine(out, "[F14] Completed • ");
        assertLine(out, "Completions: 1");
    }

    @Test
    void s15SetTypeWithSuggestionsAndUnknownTypeRefused() {
        List<String> out = type("join Op15 op", "join T15", "T15 /relay start", "Op15 /relay settype T15 water");
        assertLine(out, "[Op15] " + PREFIX + "Set the active baton for T15 to Water.");
        assertEquals(List.of("[suggestions] water"), type("suggest Op15 /relay settype T15 wa"));
        assertEquals(List.of("[suggestions] fire, fighting"), type("suggest Op15 /relay settype T15 fi"));
        out = type("Op15 /relay settype T15 shadow", "T15 /relay status");
        assertNoLine(out, "Set the active baton");
        assertLine(out, "[T15] Active • Baton: Water");
    }

    @Test
    void adminCommandsHiddenBelowAdminLevelAndConsoleNeedsAPlayer() {
        List<String> out = type("join L15", "suggest L15 /relay ", "L15 /relay reset L15", "L15 /relay settype L15 fire");
        assertEquals("[suggestions] help, start, status, abandon, top, chest, client", out.get(0));
        assertEquals(2, out.stream().filter(line -> line.startsWith("[L15] Unknown or incomplete command")).count(), String.join("\n", out));
        out = type("console relay start", "console relay");
        assertEquals(List.of("[Server] " + PREFIX + "Only a player can use this command.", "[Server] " + PREFIX + "Only a player can use this command."), out);
    }
}
