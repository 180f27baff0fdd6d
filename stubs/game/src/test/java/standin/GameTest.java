package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots one stand-in game for the test class, as the start does, in a fresh game folder. Each test
 * class runs in its own JVM (the mods keep static state), so tests in one class share the game.
 */
public abstract class GameTest {
    @TempDir
    protected static Path gameDir;
    protected static StandInGame game;
    protected static final List<String> OUTPUT = new ArrayList<>();

    @BeforeAll
    static void boot() {
        System.setProperty("standin.gameDir", gameDir.toString());
        game = new StandInGame(OUTPUT::add);
    }

    /** Types the lines and returns what they printed. */
    protected static List<String> type(String... lines) {
        int from = OUTPUT.size();
        for (String line : lines) game.line(line);
        return List.copyOf(OUTPUT.subList(from, OUTPUT.size()));
    }
}
