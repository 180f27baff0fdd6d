/*
 * Scores a catch by summing its awards and scaling the sum by a time multiplier between
 * minimumPercent and maximumPercent.
 */
package dev.frogs.prismrelay.model;

public record RelayScore(int rawPoints, int multiplierPercent, int timeBonus, int totalPoints) {
    public static RelayScore calculate(
            long startedAt,
            long endsAt,
            long caughtAt,
            int minimumPercent,
            int maximumPercent,
            int... awards
    ) {
        long raw = 0;
        for (int award : awards) {
            // Negative awards count as zero, and the sum caps at Integer.MAX_VALUE.
            raw = Math.min(Integer.MAX_VALUE, raw + Math.max(0, award));
        }

        int minimum = Math.max(1, minimumPercent);
        int maximum = Math.max(minimum, maximumPercent);
        long duration = Math.max(1L, endsAt - startedAt);
        // remaining is clamped to the range 0 to duration; e.g. a 60s run caught 45s in has 15s
        // left.
        long remaining = Math.max(0L, Math.min(duration, endsAt - caughtAt));
        // Multiplier grows linearly from minimum to maximum with the share of time left in the run.
        int multiplier = minimum + (int)Math.round((maximum - minimum) * ((double)remaining / duration));
        // E.g. minimum 100, maximum 200 and a quarter of the time left give multiplier 125, so raw
        // 40 scales to 50 with timeBonus 10.
        long scaled = Math.round(raw * (multiplier / 100.0D));
        int total = (int)Math.min(Integer.MAX_VALUE, Math.max(0L, scaled));
        int base = (int)raw;

        return new RelayScore(base, multiplier, Math.max(0, total - base), total);
    }
}
