/*
 * Keeps three client display toggles in static fields and mirrors them to a small JSON file in the
 * loader's config directory. load() reads the file once and creates it with defaults when it is
 * absent; each setter updates its field and then rewrites the whole file. Reading uses a plain
 * substring search rather than a JSON parser, so it relies on the flat layout that save() writes.
 */
package dev.frogs.prismrelay.client.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class ClientPreferences {
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("prism_relay_client.json");
    private static boolean localSounds = true;
    private static boolean reducedMotion;
    private static boolean showLeaderboard = true;

    private ClientPreferences() {
    }

    public static void load() {
        // A missing file is written with the current field values, which at this point are still
        // the initializer defaults.
        if (Files.notExists(PATH)) {
            save();
            return;
        }
        try {
            String json = Files.readString(PATH, StandardCharsets.UTF_8);
            localSounds = bool(json, "localSounds", true);
            reducedMotion = bool(json, "reducedMotion", false);
            showLeaderboard = bool(json, "showLeaderboard", true);
        } catch (Exception ignored) {
            localSounds = true;
            reducedMotion = false;
            showLeaderboard = true;
        }
    }

    public static boolean localSounds() {
        return localSounds;
    }

    public static boolean reducedMotion() {
        return reducedMotion;
    }

    public static boolean showLeaderboard() {
        return showLeaderboard;
    }

    public static void localSounds(boolean value) {
        localSounds = value;
        save();
    }

    public static void reducedMotion(boolean value) {
        reducedMotion = value;
        save();
    }

    public static void showLeaderboard(boolean value) {
        showLeaderboard = value;
        save();
    }

    private static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            // Write failures are swallowed, so the in-memory values stay in effect even when the
            // file cannot be saved.
            Files.writeString(PATH, """
                    {
                      "localSounds": %s,
                      "reducedMotion": %s,
                      "showLeaderboard": %s
                    }
                    """.formatted(localSounds, reducedMotion, showLeaderboard), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }

    // Minimal lookup of a boolean value by key in the flat JSON written by save()
    private static boolean bool(String json, String key, boolean fallback) {
        int keyAt = json.indexOf("\"" + key + "\"");
        if (keyAt < 0) {
            return fallback;
        }
        int colon = json.indexOf(':', keyAt);
        if (colon < 0) {
            return fallback;
        }
        // Takes the text after the first colon that follows the key. For "reducedMotion": TRUE,
        // the tail starts with true after lowercasing, so the method returns true; any other value
        // falls back.
        String tail = json.substring(colon + 1).trim().toLowerCase();
        if (tail.startsWith("true")) {
            return true;
        }
        if (tail.startsWith("false")) {
            return false;
        }
        return fallback;
    }
}
