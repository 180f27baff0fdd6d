package standin.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import standin.GameTest;

/** The server tests' game: GameTest plus the config folder, player files and line checks. */
abstract class ServerGame extends GameTest {
    static Path relayDir() { return gameDir.resolve("config/PrismRelay"); }

    /** Replaces text in config.yml, which must hold it, then types `console relay reload`. */
    static List<String> config(String from, String to) {
        replace(relayDir().resolve("config.yml"), from, to);
        return type("console relay reload");
    }

    static void replace(Path file, String from, String to) {
        try {
            String text = Files.readString(file);
            assertTrue(text.contains(from), file + " lacks " + from);
            Files.writeString(file, text.replace(from, to));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The file NAME's relay data is saved in. */
    static Path playerFile(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return relayDir().resolve("data/players/" + id + ".properties");
    }

    static Properties player(String name) {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(playerFile(name))) {
            properties.load(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return properties;
    }

    /** Sets key/value pairs in a player's saved file, creating it when missing. */
    static void editPlayer(String name, String... keysAndValues) {
        Properties properties = Files.exists(playerFile(name)) ? player(name) : new Properties();
        for (int index = 0; index < keysAndValues.length; index += 2) properties.setProperty(keysAndValues[index], keysAndValues[index + 1]);
        try {
            Files.createDirectories(playerFile(name).getParent());
            try (Writer writer = Files.newBufferedWriter(playerFile(name))) {
                properties.store(writer, null);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static void assertLine(List<String> out, String text) {
        assertTrue(out.stream().anyMatch(line -> line.contains(text)), () -> "no line with \"" + text + "\" in:\n" + String.join("\n", out));
    }

    static void assertNoLine(List<String> out, String text) {
        assertTrue(out.stream().noneMatch(line -> line.contains(text)), () -> "unexpected \"" + text + "\" in:\n" + String.join("\n", out));
    }
}
