package standin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.ui.RelayScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GameTest;

/**
 * C4: the relay screen's controls. Footer buttons (y 378-396) sit at x 50 Start/Abandon, 120 Refresh, 180 Top 10,
 * 250 Ranks, 320 Motion, 390 Sound, 678 Close, inside each button whether or not a relay is active.
 */
class RelayControlsTest extends GameTest {
    private static final String ACTION = "[payload from Steve] prism_relay:action";
    private static final String STATE = "[payload to Steve] prism_relay:state";
    private static final SoundManager SOUND = Minecraft.getInstance().getSoundManager();

    @BeforeAll
    static void join() {
        type("join Steve op client");
    }

    @BeforeEach
    void openRelayScreen() {
        if (!(Minecraft.getInstance().screen instanceof RelayScreen)) type("Steve /relay");
    }

    @Test
    void serverActionButtonsAndRefreshKey() {
        List<String> started = act("mouse 50 387");
        assertTrue(started.contains(ACTION) && started.contains(STATE), started::toString);
        assertTrue(started.stream().anyMatch(line -> line.startsWith("[Steve]") && line.contains("Relay started!")), started::toString);
        assertEquals(List.of(ACTION, STATE), act("mouse 120 387"));
        assertEquals(List.of(ACTION, STATE), act("key R"));
        List<String> top = act("mouse 180 387");
        assertTrue(top.contains(ACTION) && top.contains("[screen] RelayLeaderboardScreen theme origami_odyssey"), top::toString);
        type("Steve /relay");
        List<String> abandoned = act("mouse 50 387");
        assertTrue(abandoned.contains(ACTION) && abandoned.stream().anyMatch(line -> line.contains("abandoned")), abandoned::toString);
        assertEquals(List.of("[screen] closed"), type("mouse 678 387"));
    }

    @Test
    void rankMotionAndSoundTogglesByButtonAndKey() {
        assertEquals(List.of(), type("mouse 250 387"));
        assertFalse(ClientPreferences.showLeaderboard());
        type("key L");
        assertTrue(ClientPreferences.showLeaderboard());
        type("mouse 320 387");
        assertTrue(ClientPreferences.reducedMotion());
        type("key M");
        assertFalse(ClientPreferences.reducedMotion());
        int played = SOUND.played;
        type("mouse 390 387");
        assertFalse(ClientPreferences.localSounds());
        assertEquals(played, SOUND.played, "a click with sound off stays silent");
        type("key S");
        assertTrue(ClientPreferences.localSounds());
        assertEquals(played + 1, SOUND.played);
    }

    @Test
    void linkSelectionByClickWheelAndArrowsWrapsAround() {
        // origami_odyssey's folding trail: 8 nodes, node 0 at (50, 226), node 3 at (230, 135)
        type("key 1");
        type("mouse 230 140");
        assertEquals(3, selected());
        type("scroll DOWN");
        assertEquals(4, selected());
        type("key UP", "key LEFT");
        assertEquals(2, selected());
        type("key RIGHT", "key DOWN", "scroll UP");
        assertEquals(3, selected());
        type("mouse 50 230", "key LEFT");
        assertEquals(7, selected());
        type("scroll DOWN");
        assertEquals(0, selected());
    }

    @Test
    void pagesAndActsByNumberTabAndTheirButtons() throws IOException {
        type("key 2");
        assertEquals("SPECIMEN", page("odysseyPage"));
        type("key 3");
        assertEquals("LEGACY", page("odysseyPage"));
        type("key TAB");
        assertEquals("TRAIL", page("odysseyPage"));
        type("mouse 430 25");
        assertEquals("SPECIMEN", page("odysseyPage"));
        type("key 1");
        assertEquals("TRAIL", page("odysseyPage"));

        RelayScreenTest.serverTheme("grand_prism_opera");
        type("Steve /relay", "key 2");
        assertEquals("BACKSTAGE", page("operaAct"));
        type("key 3");
        assertEquals("AWARDS", page("operaAct"));
        type("key TAB");
        assertEquals("STAGE", page("operaAct"));
        type("mouse 534 25");
        assertEquals("AWARDS", page("operaAct"));
        type("key 1");
        assertEquals("STAGE", page("operaAct"));
        RelayScreenTest.serverTheme("origami_odyssey");
        type("Steve /relay");
    }

    @Test
    void serverWithoutSoundsOrAnimationsHidesThoseControls() throws IOException {
        Path config = gameDir.resolve("config/PrismRelay/config.yml");
        String original = Files.readString(config);
        Files.writeString(config, original.replace("  sounds: true", "  sounds: false").replace("  animations: true", "  animations: false"));
        type("console relay reload", "Steve /relay");
        int played = SOUND.played;
        type("key S", "key M", "mouse 320 387", "mouse 390 387");
        assertTrue(ClientPreferences.localSounds() && !ClientPreferences.reducedMotion());
        type("key L", "key L");
        assertEquals(played, SOUND.played, "the server turned the screen's sounds off");
        Files.writeString(config, original);
        type("console relay reload", "Steve /relay");
    }

    /** A server-bound action, past the server's 150 ms action throttle. */
    private static List<String> act(String line) {
        try {
            Thread.sleep(200);
        } catch (InterruptedException exception) {
            throw new AssertionError(exception);
        }
        return type(line);
    }

    private static int selected() {
        return (int) RelayScreenTest.field(Minecraft.getInstance().screen, "selectedLink");
    }

    private static String page(String field) {
        return String.valueOf(RelayScreenTest.field(Minecraft.getInstance().screen, field));
    }
}
