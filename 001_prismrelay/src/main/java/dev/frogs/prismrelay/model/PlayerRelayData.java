/*
 * Holds one player's relay progress: the current RelayRun plus lifetime best, completion and
 * attempt counters. The constructor clamps loaded values, so negatives become zero, a blank name
 * becomes Unknown and attempts never falls below completions. start swaps in a new run and counts
 * an attempt. recordCompletion only does anything once the run's status is COMPLETED. reset
 * returns to an idle run without touching the stats.
 */
package dev.frogs.prismrelay.model;

import java.util.UUID;

public final class PlayerRelayData {
    private final UUID playerId;
    private String playerName;
    private RelayRun run;
    private int bestScore;
    private long bestDurationMillis;
    private int completions;
    private int attempts;
    private long lastStartedAt;

    public PlayerRelayData(
            UUID playerId,
            String playerName,
            RelayRun run,
            int bestScore,
            long bestDurationMillis,
            int completions,
            int attempts,
            long lastStartedAt
    ) {
        this.playerId = playerId;
        this.playerName = playerName == null || playerName.isBlank() ? "Unknown" : playerName;
        this.run = run == null ? RelayRun.idle() : run;
        this.bestScore = Math.max(0, bestScore);
        this.bestDurationMillis = Math.max(0L, bestDurationMillis);
        this.completions = Math.max(0, completions);
        // Keeps attempts at least equal to completions; e.g. completions 5 with attempts 3 loads
        // as attempts 5.
        this.attempts = Math.max(this.completions, attempts);
        this.lastStartedAt = Math.max(0L, lastStartedAt);
    }

    public static PlayerRelayData fresh(UUID playerId, String playerName) {
        return new PlayerRelayData(playerId, playerName, RelayRun.idle(), 0, 0L, 0, 0, 0L);
    }

    public UUID playerId() {
        return playerId;
    }

    public String playerName() {
        return playerName;
    }

    public RelayRun run() {
        return run;
    }

    public int bestScore() {
        return bestScore;
    }

    public long bestDurationMillis() {
        return bestDurationMillis;
    }

    public int completions() {
        return completions;
    }

    public int attempts() {
        return attempts;
    }

    public long lastStartedAt() {
        return lastStartedAt;
    }

    /**
     * Ignores null or blank names, so the stored name is never emptied.
     */
    public void playerName(String value) {
        if (value != null && !value.isBlank()) {
            this.playerName = value;
        }
    }

    public void start(RelayRun value) {
        this.run = value;
        this.attempts++;
        // Taken from the run rather than a clock, so it matches the run's own start time.
        this.lastStartedAt = value.startedAt();
    }

    public void reset() {
        this.run = RelayRun.idle();
    }

    public void recordCompletion(long now) {
        if (run.status() != RunStatus.COMPLETED) {
            return;
        }

        completions++;
        long duration = Math.max(0L, now - run.startedAt());
        // A higher score always wins. An equal score wins only if it is faster, or if no duration
        // is stored yet (0). E.g. a best of 40 in 90s is replaced by a run of 40 in 75s.
        if (run.score() > bestScore || (run.score() == bestScore && (bestDurationMillis == 0L || duration < bestDurationMillis))) {
            bestScore = run.score();
            bestDurationMillis = duration;
        }
    }
}
