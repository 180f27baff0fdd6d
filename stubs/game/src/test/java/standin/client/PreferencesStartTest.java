package standin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/**
 * C6 (and C1's read): the game starts on a preferences file an earlier session's toggles left behind. It boots
 * itself, as GameTest does, because the file must be in place before the start.
 */
class PreferencesStartTest {
    @TempDir
    static Path gameDir;
    private static Path preferences;
    private static StandInGame game;
    private static final List<String> OUTPUT = new ArrayList<>();

    @BeforeAll
    static void startOnSavedPreferences() throws IOException {
        preferences = gameDir.resolve("config/prism_relay_client.json");
        Files.createDirectories(preferences.getParent());
        Files.writeString(preferences, "{\n  \"localSounds\": false,\n  \"reducedMotion\": true,\n  \"showLeaderboard\": false\n}\n");
        System.setProperty("standin.gameDir", gameDir.toString());
        game = new StandInGame(OUTPUT::add);
        for (String line : List.of("join Steve op client", "Steve /relay")) game.line(line);
    }

    @Test
    void togglesAreReadAtStartAndWrittenBack() throws IOException {
        int played = Minecraft.getInstance().getSoundManager().played;
        game.line("key L");
        assertEquals(played, Minecraft.getInstance().getSoundManager().played, "sound was saved as off");
        assertPreferences(false, true, true);
        game.line("mouse 390 387"); // Sound off -> on
        assertPreferences(true, true, true);
        game.line("mouse 320 387"); // Motion off -> on
        assertPreferences(true, false, true);
    }

    private static void assertPreferences(boolean sounds, boolean reducedMotion, boolean ranks) throws IOException {
        String json = Files.readString(preferences);
        assertTrue(json.contains("\"localSounds\": " + sounds) && json.contains("\"reducedMotion\": " + reducedMotion)
                && json.contains("\"showLeaderboard\": " + ranks), json);
    }
}
