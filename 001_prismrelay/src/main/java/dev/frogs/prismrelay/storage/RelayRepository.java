/*
 * Stores each player's relay data as a Java properties file named after the player's UUID, all
 * inside one directory. save encodes the record and replaces the file through a temporary sibling.
 * load parses the file back, using a default for every missing or malformed value, and delete
 * removes both files. leaderboard runs load on every stored file, keeps players with at least one
 * completion and ranks them. A run's links are packed into one property by encodeLinks and
 * unpacked by decodeLinks.
 */
package dev.frogs.prismrelay.storage;

import dev.frogs.prismrelay.PrismRelay;
import dev.frogs.prismrelay.model.CaptureSource;
import dev.frogs.prismrelay.model.LeaderboardEntry;
import dev.frogs.prismrelay.model.PlayerRelayData;
import dev.frogs.prismrelay.model.RelayLink;
import dev.frogs.prismrelay.model.RelayRun;
import dev.frogs.prismrelay.model.RunStatus;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

public final class RelayRepository {
    /**
     * This value is written into every saved file under the version key.
     */
    private static final int DATA_VERSION = 2;
    private final Path directory;

    public RelayRepository(Path directory) {
        this.directory = directory;
    }

    /**
     * A missing file and any read or decode failure both yield empty. Failures are only logged, so
     * callers see a corrupt file as a player with no data.
     */
    public Optional<PlayerRelayData> load(UUID playerId) {
        Path path = path(playerId);
        if (Files.notExists(path)) {
            return Optional.empty();
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            properties.load(reader);
            return Optional.of(decode(playerId, properties));
        } catch (Exception exception) {
            PrismRelay.LOGGER.error("Unable to load Prism Relay data for {}", playerId, exception);
            return Optional.empty();
        }
    }

    public void save(PlayerRelayData data) {
        try {
            // The directory is created on the first save, so the repository works before any data
            // exists.
            Files.createDirectories(directory);
            Properties properties = encode(data);
            Path destination = path(data.playerId());
            // The temporary file sits in the same directory as the target, which keeps the
            // following move on one file system.
            Path temporary = directory.resolve(data.playerId() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                properties.store(writer, "Prism Relay player data");
            }
            try {
                // The atomic replace means load never sees a half-written file. Where the file
                // system cannot move atomically, a plain replacing move is used instead.
                Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception exception) {
            // Errors are logged and swallowed, so a failed save leaves any earlier file untouched
            // and the caller is not told.
            PrismRelay.LOGGER.error("Unable to save Prism Relay data for {}", data.playerId(), exception);
        }
    }

    public void delete(UUID playerId) {
        try {
            Files.deleteIfExists(path(playerId));
            // This also removes a temporary file left behind by an interrupted save.
            Files.deleteIfExists(directory.resolve(playerId + ".tmp"));
        } catch (Exception exception) {
            PrismRelay.LOGGER.error("Unable to delete Prism Relay data for {}", playerId, exception);
        }
    }

    public List<LeaderboardEntry> leaderboard(int limit) {
        // If the directory does not exist yet, no players are saved and the board is empty.
        if (Files.notExists(directory)) {
            return List.of();
        }
        List<LeaderboardEntry> entries = new ArrayList<>();
        try (Stream<Path> paths = Files.list(directory)) {
            // Only .properties files are read, which leaves out leftover .tmp files.
            paths.filter(path -> path.getFileName().toString().endsWith(".properties"))
                    .forEach(path -> {
                        String name = path.getFileName().toString().replace(".properties", "");
                        try {
                            // A file stem that is not a UUID throws IllegalArgumentException, and
                            // that file is skipped.
                            UUID id = UUID.fromString(name);
                            // Each file is fully parsed through load, and players with zero
                            // completions never rank.
                            load(id).filter(data -> data.completions() > 0)
                                    .ifPresent(data -> entries.add(new LeaderboardEntry(
                                            data.playerId(),
                                            data.playerName(),
                                            data.bestScore(),
                                            data.bestDurationMillis(),
                                            data.completions())));
                        } catch (IllegalArgumentException ignored) {
                        }
                    });
        } catch (Exception exception) {
            // A failure while listing stops the scan, but the entries gathered so far are still
            // sorted and returned.
            PrismRelay.LOGGER.error("Unable to read the Prism Relay leaderboard", exception);
        }
        // Entries rank by highest bestScore first, then by shortest bestDurationMillis, then by
        // player name ignoring case. A duration of 0 or less counts as slowest, so of two players
        // on 50 points with durations 0 and 90000, the 90000 one ranks first.
        entries.sort(Comparator
                .comparingInt(LeaderboardEntry::bestScore)
                .reversed()
                .thenComparingLong(entry -> entry.bestDurationMillis() <= 0 ? Long.MAX_VALUE : entry.bestDurationMillis())
                .thenComparing(LeaderboardEntry::playerName, String.CASE_INSENSITIVE_ORDER));
        // limit is clamped to 0..size: a limit of -3 yields an empty list, and a limit of 10 with
        // 4 entries yields all 4. The result is an unmodifiable copy, not a view.
        return List.copyOf(entries.subList(0, Math.min(Math.max(0, limit), entries.size())));
    }

    private Path path(UUID playerId) {
        return directory.resolve(playerId + ".properties");
    }

    /**
     * Every value is stored as text. Player-level fields use plain keys and run fields use a run.
     * prefix, with the links and visitedTypes each packed into a single string.
     */
    private static Properties encode(PlayerRelayData data) {
        Properties out = new Properties();
        RelayRun run = data.run();
        out.setProperty("version", Integer.toString(DATA_VERSION));
        out.setProperty("playerName", data.playerName());
        out.setProperty("bestScore", Integer.toString(data.bestScore()));
        out.setProperty("bestDurationMillis", Long.toString(data.bestDurationMillis()));
        out.setProperty("completions", Integer.toString(data.completions()));
        out.setProperty("attempts", Integer.toString(data.attempts()));
        out.setProperty("lastStartedAt", Long.toString(data.lastStartedAt()));
        out.setProperty("run.status", run.status().name());
        out.setProperty("run.startingType", run.startingType());
        out.setProperty("run.currentType", run.currentType());
        out.setProperty("run.startedAt", Long.toString(run.startedAt()));
        out.setProperty("run.endsAt", Long.toString(run.endsAt()));
        out.setProperty("run.targetLinks", Integer.toString(run.targetLinks()));
        out.setProperty("run.score", Integer.toString(run.score()));
        out.setProperty("run.graceStrikes", Integer.toString(run.graceStrikes()));
        out.setProperty("run.links", encodeLinks(run.links()));
        out.setProperty("run.visitedTypes", String.join(",", run.visitedTypes()));
        return out;
    }

    private static PlayerRelayData decode(UUID playerId, Properties in) {
        // Every key falls back to a default when it is absent or unparsable, so a partial file
        // still loads; targetLinks defaults to 8. run.graceStrikes falls back to the run.flux
        // value, and then to 0.
        RelayRun run = new RelayRun(
                RunStatus.parse(in.getProperty("run.status")),
                in.getProperty("run.startingType", ""),
                in.getProperty("run.currentType", ""),
                longs(in, "run.startedAt", 0L),
                longs(in, "run.endsAt", 0L),
                integer(in, "run.targetLinks", 8),
                integer(in, "run.score", 0),
                integer(in, "run.graceStrikes", integer(in, "run.flux", 0)),
                decodeLinks(in.getProperty("run.links", "")),
                strings(in.getProperty("run.visitedTypes", "")));
        return new PlayerRelayData(
                playerId,
                in.getProperty("playerName", "Unknown"),
                run,
                integer(in, "bestScore", 0),
                longs(in, "bestDurationMillis", 0L),
                integer(in, "completions", 0),
                integer(in, "attempts", 0),
                longs(in, "lastStartedAt", 0L));
    }

    /**
     * Each link becomes ten |-separated fields, and links are joined with ;. Only species is
     * Base64url-encoded without padding, so it can hold any text without colliding with the
     * separators. For example, a link at index 0 with dex 4, 3 points and caughtAt 5000 begins
     * 0|4| and ends |3|5000| followed by the source name.
     */
    private static String encodeLinks(List<RelayLink> links) {
        List<String> encoded = new ArrayList<>();
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        for (RelayLink link : links) {
            String species = base64.encodeToString(link.species().getBytes(StandardCharsets.UTF_8));
            encoded.add(link.index() + "|" + link.dex() + "|" + species + "|" + link.fromType() + "|"
                    + link.toType() + "|" + link.shiny() + "|" + link.legendary() + "|" + link.points() + "|"
                    + link.caughtAt() + "|" + link.source().name());
        }
        return String.join(";", encoded);
    }

    /**
     * Reads back what encodeLinks wrote, stopping after 64 links.
     */
    private static List<RelayLink> decodeLinks(String raw) {
        List<RelayLink> links = new ArrayList<>();
        if (raw == null || raw.isBlank()) {
            return links;
        }
        Base64.Decoder base64 = Base64.getUrlDecoder();
        for (String entry : raw.split(";")) {
            if (links.size() >= 64) {
                break;
            }
            try {
                // The -1 limit keeps trailing empty fields, so an entry whose last field is empty
                // still splits into ten parts. An entry with fewer than ten parts is skipped.
                String[] parts = entry.split("\\|", -1);
                if (parts.length < 10) {
                    continue;
                }
                // A bad Base64 species or any other exception drops only that entry, and decoding
                // continues with the next one.
                String species = new String(base64.decode(parts[2]), StandardCharsets.UTF_8);
                // A bad index falls back to the link's position in the list and a bad dex falls
                // back to 1. parseBoolean reads anything other than true (ignoring case) as false.
                links.add(new RelayLink(
                        parseInt(parts[0], links.size()),
                        parseInt(parts[1], 1),
                        species,
                        parts[3],
                        parts[4],
                        Boolean.parseBoolean(parts[5]),
                        Boolean.parseBoolean(parts[6]),
                        parseInt(parts[7], 0),
                        parseLong(parts[8], 0L),
                        CaptureSource.parse(parts[9])));
            } catch (Exception ignored) {
            }
        }
        return links;
    }

    /**
     * Splits on commas, trims each part, drops blanks, and keeps first-seen order without
     * duplicates: "fire, water,,fire" gives [fire, water].
     */
    private static Set<String> strings(String raw) {
        Set<String> out = new LinkedHashSet<>();
        for (String part : raw.split(",")) {
            if (!part.isBlank()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static int integer(Properties properties, String key, int fallback) {
        return parseInt(properties.getProperty(key), fallback);
    }

    private static long longs(Properties properties, String key, long fallback) {
        return parseLong(properties.getProperty(key), fallback);
    }

    /**
     * A null value is parsed as an empty string, which throws and returns the fallback. Whitespace
     * is trimmed first, and a number outside int range also gives the fallback.
     */
    private static int parseInt(String raw, int fallback) {
        try {
            return Integer.parseInt(raw == null ? "" : raw.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * The same rules as parseInt apply, for long values.
     */
    private static long parseLong(String raw, long fallback) {
        try {
            return Long.parseLong(raw == null ? "" : raw.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
