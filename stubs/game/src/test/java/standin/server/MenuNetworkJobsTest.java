package standin.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.frogs.prismrelay.network.ClientHelloPayload;
import dev.frogs.prismrelay.network.LeaderboardPayload;
import dev.frogs.prismrelay.network.RelayActionPayload;
import dev.frogs.prismrelay.network.RelayStatePayload;

import java.util.List;
import java.util.Set;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S1, S19, S20 and S21: the bootstrap, the chest menus' clicks and the client's payloads. The Top 10 has no cooldown here. */
class MenuNetworkJobsTest extends ServerGame {
    private static final String PREFIX = "Prism Relay » ";

    @BeforeAll
    static void noTopCooldown() {
        config("leaderboard-cooldown-seconds: 2", "leaderboard-cooldown-seconds: 0");
    }

    /** The local client sends an action payload, after the server's 150 ms action spacing. */
    private static List<String> action(String action) throws InterruptedException {
        Thread.sleep(160);
        int from = OUTPUT.size();
        PacketDistributor.sendToServer(new dev.frogs.prismrelay.client.network.RelayActionPayload(action));
        return List.copyOf(OUTPUT.subList(from, OUTPUT.size()));
    }

    @Test
    void s1BootstrapRegistersPayloadsCommandsAndListeners() {
        // PacketDistributor.server, with the negotiated version and the payload ids for each
        // direction, exists only in this stub. NeoForge's PacketDistributor exposes no such
        // registry, and payloads are registered there through its payload registrar.
        assertEquals("4", PacketDistributor.server.version);
        assertEquals(Set.of(RelayStatePayload.TYPE.id(), LeaderboardPayload.TYPE.id()), PacketDistributor.server.toClient.keySet());
        assertEquals(Set.of(ClientHelloPayload.TYPE.id(), RelayActionPayload.TYPE.id()), PacketDistributor.server.toServer.keySet());
        for (String root : List.of("relay", "prismrelay", "pr")) assertTrue(game.server().getCommands().getDispatcher().hasRoot(root), root);
        // the capture reaches the mod through Pixelmon's bus
        List<String> out = type("join B1 op", "B1 /relay start", "B1 /relay settype B1 fire", "catch B1 Charizard 6 fire,flying");
        assertLine(out, "[B1] " + PREFIX + "Link 1/8 • Charizard carried Fire to Flying");
    }

    @Test
    void s19ChestConsoleClicks() {
        type("join M19 client");
        List<String> out = type("M19 /relay chest", "click M19 38");
        assertLine(out, "[M19] " + PREFIX + "Relay started!");
        assertLine(out, "slot 38: Abandon Relay");
        // the viewer's inventory follows the 54 chest slots, as the client's chest screen holds it
        assertEquals(90, game.server().getPlayerList().getPlayerByName("M19").containerMenu.slots.size());
        out = type("click M19 38");
        assertEquals("[M19] " + PREFIX + "Your active relay was abandoned.", out.get(0));
        assertLine(out, "slot 38: Start New Relay");
        assertLine(type("click M19 45"), "[M19] /relay start - Begin a new timed run");
        // with the client, the leaderboard button opens the client's Top 10
        assertEquals(List.of("[M19 menu] closed", "[payload to M19] prism_relay:leaderboard"), type("click M19 49").subList(0, 2));
        out = type("M19 /relay chest", "click M19 42");
        assertLine(out, "[payload to M19] prism_relay:state");
        assertLine(out, "[screen] RelayScreen");
        assertEquals("[M19 menu] closed", type("M19 /relay chest", "click M19 53").getLast());
    }

    @Test
    void s20TopTenClicks() {
        List<String> out = type("join T20", "T20 /relay top", "click T20 49");
        assertEquals(2, out.stream().filter(line -> line.equals("[T20 menu] Prism Relay Top 10")).count(), String.join("\n", out));
        assertEquals(90, game.server().getPlayerList().getPlayerByName("T20").containerMenu.slots.size());
        assertLine(type("click T20 45"), "[T20 menu] Prism Relay • Server Console");
        assertEquals("[T20 menu] closed", type("click T20 49", "click T20 53").getLast());
    }

    @Test
    void s21ClientHelloRememberedAndActionsCarriedOut() throws InterruptedException {
        assertEquals("[payload from N21] prism_relay:client_hello", type("join N21 op client").getLast());
        List<String> out = action("start");
        assertTrue(out.get(1).startsWith("[N21] " + PREFIX + "Relay started!"), String.join("\n", out));
        assertLine(out, "[payload to N21] prism_relay:state");
        // from here the payloads carry a link and a ranked player through both sides' codecs
        type("N21 /relay settype N21 fire", "catch N21 Charizard 6 fire,flying");
        editPlayer("Ranked21", "playerName", "Ranked21", "completions", "1", "bestScore", "900", "bestDurationMillis", "60000");
        out = action("abandon");
        assertLine(out, "[N21] " + PREFIX + "Your active relay was abandoned.");
        assertLine(out, "[payload to N21] prism_relay:state");
        out = action("help");
        assertLine(out, "[N21] /relay status - Show current progress");
        assertNoLine(out, "[payload to");
        out = action("top");
        assertLine(out, "[payload to N21] prism_relay:leaderboard");
        assertLine(out, "[screen] RelayLeaderboardScreen");
        assertEquals(List.of("[payload from N21] prism_relay:action", "[payload to N21] prism_relay:state"), action("refresh").subList(0, 2));
    }

    @Test
    void helloOfAnotherProtocolIsNotRemembered() {
        type("key ESCAPE", "join O21");
        // O21 plays on an older client: the local client is connected as O21 and announces protocol 3
        PacketDistributor.localPlayer = game.server().getPlayerList().getPlayerByName("O21");
        PacketDistributor.sendToServer(new dev.frogs.prismrelay.client.network.ClientHelloPayload(3));
        List<String> out = type("O21 /relay");
        assertLine(out, "[O21 menu] Prism Relay • Server Console");
        assertNoLine(out, "[payload to O21]");
    }
}
