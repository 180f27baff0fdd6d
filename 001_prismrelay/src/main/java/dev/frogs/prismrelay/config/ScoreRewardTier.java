/*
 * Turns a map of tier keys to command lists into sorted, immutable reward tiers, and tests scores
 * against each tier's inclusive bounds. The public parse hands each key to the package-level
 * parse, which tries the bounded, open-ended and exact patterns in that order. Keys that match no
 * pattern are dropped.
 */
package dev.frogs.prismrelay.config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command tiers awarded when a relay reaches a configured scoring
 * bracket. A tier may be an exact score, a closed range, or an open ceiling.
 *
 * <p>Commands are stored as a list of strings per tier. Supported
 * formats include {@code 2100}, {@code 2000-2999}, {@code 2000.. 2999},
 * {@code 5000+}, and {@code 2100_to_2999}.</p>
 */
public record ScoreRewardTier(String id, int minimum, int maximum, List<String> commands) {
    private static final Pattern BOUNDED = Pattern.compile("^(\\d+)[\\s_]*(?:-|\\.\\.|_to_|to)[\\s_]*(\\d+)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern OPEN_ENDED = Pattern.compile("^(\\d+)[\\s_]*\\+$");
    private static final Pattern EXACT = Pattern.compile("^\\d+$");

    /**
     * A negative minimum becomes 0, and a maximum below the minimum is raised to it. Null or blank
     * commands are dropped and the rest trimmed; the id keeps the raw key's case.
     */
    public ScoreRewardTier {
        id = id == null ? "" : id.trim();
        minimum = Math.max(0, minimum);
        maximum = Math.max(minimum, maximum);
        commands = commands == null ? List.of() : commands.stream()
                .filter(command -> command != null && !command.isBlank())
                .map(String::trim)
                .toList();
    }

    public boolean matches(int score) {
        return score >= minimum && score <= maximum;
    }

    public String maximumText() {
        return maximum == Integer.MAX_VALUE ? "unlimited" : Integer.toString(maximum);
    }

    public static List<ScoreRewardTier> parse(Map<String, List<String>> definitions) {
        List<ScoreRewardTier> tiers = new ArrayList<>();
        if (definitions == null) return List.of();
        for (Map.Entry<String, List<String>> entry : definitions.entrySet()) {
            parse(entry.getKey(), entry.getValue()).ifPresent(tiers::add);
        }
        // Ordered by minimum, then maximum, so 1000-1999 comes before 2000+. Overlapping tiers are
        // all kept, so more than one may match a score.
        tiers.sort(Comparator.comparingInt(ScoreRewardTier::minimum).thenComparingInt(ScoreRewardTier::maximum));
        return List.copyOf(tiers);
    }

    static Optional<ScoreRewardTier> parse(String rawId, List<String> commands) {
        // For example, "2100 TO 2999" becomes "2100_to_2999" before matching.
        String id = rawId == null ? "" : rawId.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        Matcher bounded = BOUNDED.matcher(id);
        if (bounded.matches()) {
            int minimum = number(bounded.group(1));
            int maximum = number(bounded.group(2));
            // A reversed range such as 3000-2000 is rejected, not swapped.
            if (maximum < minimum) return Optional.empty();
            return Optional.of(new ScoreRewardTier(rawId, minimum, maximum, commands));
        }
        Matcher open = OPEN_ENDED.matcher(id);
        if (open.matches()) return Optional.of(new ScoreRewardTier(rawId, number(open.group(1)), Integer.MAX_VALUE, commands));
        if (EXACT.matcher(id).matches()) {
            int score = number(id);
            return Optional.of(new ScoreRewardTier(rawId, score, score, commands));
        }
        return Optional.empty();
    }

    /**
     * Values above Integer.MAX_VALUE are clamped to it; digit strings too long for a long make
     * parseLong throw, and the result is 0.
     */
    private static int number(String raw) {
        try {
            long parsed = Long.parseLong(raw);
            return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, parsed));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }
}
