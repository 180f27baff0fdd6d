package standin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.frogs.prismrelay.client.ui.RelayLeaderboardScreen;
import dev.frogs.prismrelay.network.LeaderboardPayload;
import dev.frogs.prismrelay.network.LeaderboardSummary;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameTest;

/**
 * C5: the Top 10 screen. Footer buttons (y 382-400): Back to relay at x 50, Refresh Top 10 at x 155, Close at x 678.
 */
class LeaderboardScreenTest extends GameTest {
    private static final String ACTION = "[payload from Steve] prism_relay:action";
    private static final String LEADERBOARD = "[payload to Steve] prism_relay:leaderboard";
    private static final String RELAY_SCREEN = "[screen] RelayScreen theme origami_odyssey";

    @BeforeAll
    static void joinWithOneSecondCooldown() throws IOException {
        Path config = gameDir.resolve("config/PrismRelay/config.yml");
        Files.writeString(config, Files.readString(config).replace("leaderboard-cooldown-seconds: 2", "leaderboard-cooldown-seconds: 1"));
        type("console relay reload", "join Steve op client");
    }

    @Test
    void refreshWaitsForTheCooldownThenBackAndClose() throws InterruptedException {
        List<String> opened = type("Steve /relay top");
        assertTrue(opened.contains(LEADERBOARD) && opened.contains("[screen] RelayLeaderboardScreen theme origami_odyssey"), opened::toString);
        Screen screen = Minecraft.getInstance().screen;
        assertEquals(List.of(), type("key R", "mouse 155 391"), "refresh is off during the cooldown");

        Thread.sleep(1100);
        assertEquals(List.of(ACTION, LEADERBOARD), type("key R"));
        assertSame(screen, Minecraft.getInstance().screen, "the payload updates the open screen");
        assertEquals(List.of(), type("mouse 155 391"), "the cooldown counts again from the refresh");
        Thread.sleep(1100);
        assertEquals(List.of(ACTION, LEADERBOARD), type("mouse 155 391"));

        Thread.sleep(200);
        List<String> back = type("mouse 50 391");
        assertTrue(back.contains(ACTION) && back.contains(RELAY_SCREEN), back::toString);
        Thread.sleep(1100);
        type("Steve /relay top");
        List<String> backspace = type("key BACKSPACE");
        assertTrue(backspace.contains(ACTION) && backspace.contains(RELAY_SCREEN), backspace::toString);
        Thread.sleep(1100);
        type("Steve /relay top");
        assertEquals(List.of("[screen] closed"), type("mouse 678 391"));
    }

    @Test
    void leaderboardPayloadArrivesFieldForField() {
        ServerPlayer steve = game.server().getPlayerList().getPlayerByName("Steve");
        LeaderboardPayload sent = new LeaderboardPayload(4, "wanted_poster", "Title", "Steve", 2, 800, 90000L, 3, 7, 9,
                List.of(new LeaderboardSummary(1, "Alex", 900, 5, 61000L), new LeaderboardSummary(2, "Steve", 800, 3, 90000L)));
        PacketDistributor.sendToPlayer(steve, sent);
        Screen screen = Minecraft.getInstance().screen;
        assertTrue(screen instanceof RelayLeaderboardScreen, String.valueOf(screen));
        assertEquals(sent.toString(), RelayScreenTest.field(screen, "payload").toString());
        type("key ESCAPE");
    }
}
