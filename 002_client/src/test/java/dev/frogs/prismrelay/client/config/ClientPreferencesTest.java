/*
 * Writes JSON into the temp game folder's config file, reloads ClientPreferences and reads its
 * three toggles back, covering per-key defaults and a file that cannot be read or written. Both
 * tests share one static folder and file, whatever order they run in.
 */
package dev.frogs.prismrelay.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preferences file as a player may hand-edit or break it. This JVM's ClientPreferences reads the temp game folder. */
class ClientPreferencesTest {
    @TempDir
    static Path gameDir;
    private static Path file;

    @BeforeAll
    static void gameFolder() {
        // before ClientPreferences loads: its path is fixed when the class initialises
        System.setProperty("standin.gameDir", gameDir.toString());
        file = gameDir.resolve("config/prism_relay_client.json");
    }

    @Test
    void handEditedValuesOrTheDefaultPerKey() throws IOException {
        load("{\"localSounds\": false, \"reducedMotion\": true, \"showLeaderboard\": false}");
        assertEquals(List.of(false, true, false), values());
        // quoted value -> default, capitals count, a missing key -> default
        load("{\"localSounds\":\"false\",\"reducedMotion\":TRUE}");
        // Gives (true, true, true): localSounds returns to its default rather than to the false
        // loaded just before, so a reload does not keep earlier values.
        assertEquals(List.of(true, true, true), values());
    }

    @Test
    void unreadableFileGivesDefaultsAndAFailedWriteKeepsTheToggle() throws IOException {
        load("{\"localSounds\": false, \"reducedMotion\": true, \"showLeaderboard\": false}");
        Files.delete(file);
        // A directory at the file's path makes reading fail, so load gives the defaults (true,
        // false, true).
        Files.createDirectory(file);
        ClientPreferences.load();
        assertEquals(List.of(true, false, true), values());
        // Writing onto the directory fails, yet the getter keeps the new value.
        ClientPreferences.localSounds(false);
        assertFalse(ClientPreferences.localSounds());
        assertTrue(Files.isDirectory(file));
        // Removed so the other test can still write the file.
        Files.delete(file);
    }

    private static void load(String json) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        ClientPreferences.load();
    }

    private static List<Boolean> values() {
        return List.of(ClientPreferences.localSounds(), ClientPreferences.reducedMotion(), ClientPreferences.showLeaderboard());
    }
}
