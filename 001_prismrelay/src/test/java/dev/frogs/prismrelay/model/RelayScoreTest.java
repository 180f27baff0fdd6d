package dev.frogs.prismrelay.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RelayScoreTest {
    private static void assertScore(RelayScore score, int raw, int multiplier, int bonus, int total) {
        assertEquals(new RelayScore(raw, multiplier, bonus, total), score);
    }

    @Test
    void halfTheTimeLeftGivesTheMidpointMultiplier() {
        // The worked example: raw 50, 100..200 percent, half the time left.
        assertScore(RelayScore.calculate(0L, 1_000L, 500L, 100, 200, 50), 50, 150, 25, 75);
    }

    @Test
    void multiplierEasesFromMaximumAtStartToMinimumAtDeadline() {
        long start = 10_000L;
        long end = 20_000L;
        assertScore(RelayScore.calculate(start, end, start, 100, 200, 100), 100, 200, 100, 200);
        assertScore(RelayScore.calculate(start, end, 12_500L, 100, 200, 100), 100, 175, 75, 175);
        assertScore(RelayScore.calculate(start, end, end, 100, 200, 100), 100, 100, 0, 100);
        // Before the start counts as the whole run left, after the deadline as nothing left.
        assertScore(RelayScore.calculate(start, end, 5_000L, 100, 200, 100), 100, 200, 100, 200);
        assertScore(RelayScore.calculate(start, end, 30_000L, 100, 200, 100), 100, 100, 0, 100);
        // The multiplier is rounded to a whole percent: a third left of 100..200 is 133.
        assertScore(RelayScore.calculate(0L, 3L, 2L, 100, 200, 100), 100, 133, 33, 133);
    }

    @Test
    void allAwardsAreScaledTogetherAndNegativeAwardsCountAsZero() {
        // Link 100 + new type 40 + shiny 500 + legendary 150 + raid 50 = 840 raw points.
        assertScore(RelayScore.calculate(0L, 1_000L, 0L, 100, 200, 100, 40, 500, 150, 50), 840, 200, 840, 1_680);
        assertScore(RelayScore.calculate(0L, 1_000L, 1_000L, 100, 200, 100, 40, 500, 150, 50), 840, 100, 0, 840);
        assertScore(RelayScore.calculate(0L, 1_000L, 1_000L, 100, 200, 100, -40, 0), 100, 100, 0, 100);
    }

    @Test
    void rawAndTotalSaturateAtIntegerMax() {
        assertScore(RelayScore.calculate(0L, 1_000L, 0L, 100, 200, Integer.MAX_VALUE, 10),
                Integer.MAX_VALUE, 200, 0, Integer.MAX_VALUE);
    }

    @Test
    void percentBoundsAreNormalised() {
        // Minimum floors at 1 percent; the bonus never goes negative when the total shrinks.
        assertScore(RelayScore.calculate(0L, 1_000L, 0L, 0, -5, 100), 100, 1, 0, 1);
        // A maximum below the minimum is raised to it, so the multiplier is flat.
        assertScore(RelayScore.calculate(0L, 1_000L, 0L, 150, 120, 100), 100, 150, 50, 150);
        assertScore(RelayScore.calculate(0L, 1_000L, 1_000L, 150, 120, 100), 100, 150, 50, 150);
    }

    @Test
    void zeroLengthRunCountsAsOneMillisecond() {
        // A catch before the start of a 0 ms run still has the whole (1 ms) run left.
        assertScore(RelayScore.calculate(1_000L, 1_000L, 0L, 100, 200, 10), 10, 200, 10, 20);
        assertScore(RelayScore.calculate(1_000L, 1_000L, 1_000L, 100, 200, 10), 10, 100, 0, 10);
    }
}
