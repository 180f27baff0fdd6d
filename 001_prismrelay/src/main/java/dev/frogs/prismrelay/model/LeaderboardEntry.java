/*
 * Immutable leaderboard row holding a player's best score, that run's duration and their
 * completion count.
 */
package dev.frogs.prismrelay.model;

import java.util.UUID;

public record LeaderboardEntry(UUID playerId, String playerName, int bestScore, long bestDurationMillis, int completions) {
}
