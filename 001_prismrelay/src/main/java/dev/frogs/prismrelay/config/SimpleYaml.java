package dev.frogs.prismrelay.config;

import dev.frogs.prismrelay.PrismRelay;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Read-only view of one YAML file, looked up by dotted keys such as "game.target-links". Every
 * getter falls back to the given default when the key is absent or holds a value of another kind,
 * and a file that is missing or cannot be parsed reads as empty.
 */
public final class SimpleYaml {
    private final Map<?, ?> root;

    private SimpleYaml(Map<?, ?> root) {
        this.root = root;
    }

    public static SimpleYaml read(Path path) {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new SimpleYaml(new Yaml().load(reader) instanceof Map<?, ?> map ? map : Map.of());
        } catch (Exception exception) {
            PrismRelay.LOGGER.error("Unable to read {}; defaults are used", path, exception);
            return new SimpleYaml(Map.of());
        }
    }

    public String string(String key, String fallback) {
        return get(key) instanceof String value ? value : fallback;
    }

    public boolean bool(String key, boolean fallback) {
        return get(key) instanceof Boolean value ? value : fallback;
    }

    public int integer(String key, int fallback) {
        return get(key) instanceof Integer value ? value : fallback;
    }

    /**
     * Scalar entries are kept as text; a nested map or list inside the list is skipped.
     */
    public List<String> list(String key, List<String> fallback) {
        return get(key) instanceof List<?> values ? strings(values) : fallback;
    }

    /**
     * Each key of the map under the given key with its list of commands, in file order; keys such
     * as 0-999 and 2000+ are kept as written. An entry that is not a list is skipped.
     */
    public Map<String, List<String>> listsUnder(String key) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (get(key) instanceof Map<?, ?> map) {
            map.forEach((name, value) -> {
                if (value instanceof List<?> values) result.put(String.valueOf(name), strings(values));
            });
        }
        return result;
    }

    private Object get(String key) {
        Object node = root;
        for (String part : key.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(part);
        }
        return node;
    }

    private static List<String> strings(List<?> values) {
        List<String> result = new ArrayList<>();
        for (Object value : values) {
            if (value != null && !(value instanceof Map<?, ?>) && !(value instanceof List<?>)) result.add(String.valueOf(value));
        }
        return result;
    }
}
