/*
 * Exercises the run state in RelayRun, the lifetime records in PlayerRelayData, and the parse and
 * display helpers of RelayType. Runs come from RelayRun.start, from the full constructor used for
 * restored data, or from idle(). The tests then drive monotype strikes, links and completion, and
 * check that nothing changes once a run is no longer active. PlayerRelayData.recordCompletion
 * reads the current run each time it is called, so its best score and best duration follow that
 * run's status, score and start time.
 */
package dev.frogs.prismrelay.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RelayRunTest {
    /**
     * Builds a fire link to the given type for the given dex number; only the dex number, the
     * target type and the points vary between calls.
     */
    private static RelayLink link(int dex, String to, int points) {
        return new RelayLink(0, dex, "Species" + dex, "fire", to, false, false, points, 1_000L, CaptureSource.WILD);
    }

    @Test
    void graceStrikesRunOutThenTheRunFails() {
        // A limit of 2 allows two monotypes and the third fails the run.
        RelayRun run = RelayRun.start("fire", 0L, 60_000L, 8);
        // recordMonotype returns true while the run survives a strike and false when a strike ends
        // it. The strike that fails the run is not counted, so the tally stays at the limit.
        assertTrue(run.recordMonotype(2));
        assertTrue(run.recordMonotype(2));
        assertEquals(2, run.graceStrikes());
        assertEquals(RunStatus.ACTIVE, run.status());
        assertFalse(run.recordMonotype(2));
        assertEquals(RunStatus.FAILED, run.status());
        assertEquals(2, run.graceStrikes());
        // A failed run is no longer active, so further calls change nothing.
        assertFalse(run.recordMonotype(2));
        assertEquals(RunStatus.FAILED, run.status());
        assertEquals(2, run.graceStrikes());
    }

    @Test
    void zeroOrNegativeGraceMakesTheFirstMonotypeFatal() {
        RelayRun zero = RelayRun.start("fire", 0L, 60_000L, 8);
        // With a limit of 0 the very first monotype fails the run. A negative limit behaves the
        // same way and counts no strike.
        assertFalse(zero.recordMonotype(0));
        assertEquals(RunStatus.FAILED, zero.status());
        RelayRun negative = RelayRun.start("fire", 0L, 60_000L, 8);
        assertFalse(negative.recordMonotype(-3));
        assertEquals(RunStatus.FAILED, negative.status());
        assertEquals(0, negative.graceStrikes());
    }

    @Test
    void monotypeOnARunThatIsNotActiveIsIgnored() {
        // An idle run ignores the call entirely: the result is false, the status stays idle and no
        // strike is counted.
        RelayRun idle = RelayRun.idle();
        assertFalse(idle.recordMonotype(2));
        assertEquals(RunStatus.IDLE, idle.status());
        assertEquals(0, idle.graceStrikes());
    }

    @Test
    void usedSpeciesSeesEveryLinkedDexOnly() {
        RelayRun run = RelayRun.start("fire", 0L, 60_000L, 8);
        run.addLink(link(25, "water", 100));
        assertTrue(run.usedSpecies(25));
        assertFalse(run.usedSpecies(26));
        // Links restored from storage count as well.
        RelayRun restored = new RelayRun(RunStatus.ACTIVE, "fire", "water", 0L, 60_000L, 8, 0, 0,
                List.of(link(7, "water", 10)), null);
        assertTrue(restored.usedSpecies(7));
        // A link offered to a run that is no longer active is dropped, so its species stays free.
        run.complete();
        // After complete(), the one link worth 100 points stays the whole record, so the link
        // count is 1 and the score is 100.
        run.addLink(link(30, "grass", 100));
        assertFalse(run.usedSpecies(30));
        assertEquals(1, run.links().size());
        assertEquals(100, run.score());
    }

    /**
     * Puts a completed run with the given score and start time into the player's slot and records
     * it at now, so the candidate duration is now minus startedAt.
     */
    private static void finish(PlayerRelayData data, int score, long startedAt, long now) {
        data.start(new RelayRun(RunStatus.COMPLETED, "fire", "water", startedAt, startedAt + 1_000_000L, 8, score, 0, null, null));
        data.recordCompletion(now);
    }

    @Test
    void onlyACompletedRunCountsAndEachCallAddsACompletion() {
        PlayerRelayData data = PlayerRelayData.fresh(UUID.randomUUID(), "Ash");
        // This run is still active, so the completion recorded at 50000 ms counts nothing.
        data.start(RelayRun.start("fire", 1_000L, 600_000L, 8));
        data.run().addLink(link(25, "water", 40));
        data.recordCompletion(50_000L);
        assertEquals(0, data.completions());
        assertEquals(0, data.bestScore());

        data.run().complete();
        // Once the run is completed, 91000 ms minus its 1000 ms start gives a best duration of
        // 90000 ms, and its 40 points become the best score.
        data.recordCompletion(91_000L);
        assertEquals(1, data.completions());
        assertEquals(40, data.bestScore());
        assertEquals(90_000L, data.bestDurationMillis());
        // The run is not reset, so a second call counts again (and a slower tie keeps the best).
        data.recordCompletion(95_000L);
        assertEquals(2, data.completions());
        assertEquals(90_000L, data.bestDurationMillis());
    }

    @Test
    void higherScoreWinsAndTiesGoToTheFasterRun() {
        // The worked example: score 40 in 90000 ms replaces score 40 with no recorded duration.
        PlayerRelayData data = new PlayerRelayData(UUID.randomUUID(), "Ash", null, 40, 0L, 1, 1, 0L);
        finish(data, 40, 10_000L, 100_000L);
        assertEquals(40, data.bestScore());
        assertEquals(90_000L, data.bestDurationMillis());

        // An equal score at 60000 ms beats 90000 ms, but the later 70000 ms does not replace it.
        finish(data, 40, 0L, 60_000L);
        assertEquals(60_000L, data.bestDurationMillis());
        finish(data, 40, 0L, 70_000L);
        assertEquals(60_000L, data.bestDurationMillis());
        // A lower score never wins, however fast.
        finish(data, 30, 0L, 1_000L);
        assertEquals(40, data.bestScore());
        assertEquals(60_000L, data.bestDurationMillis());
        // A higher score always wins, however slow, and brings its own duration.
        finish(data, 50, 0L, 500_000L);
        assertEquals(50, data.bestScore());
        assertEquals(500_000L, data.bestDurationMillis());
        // Five finish calls plus the completion the record started with make six.
        assertEquals(6, data.completions());
    }

    @Test
    void relayTypeParseAcceptsNamespacedAndPaddedForms() {
        // Parsing trims, ignores case and drops a namespace prefix before matching; null, blank
        // and unknown names give an empty result.
        assertEquals(Optional.of(RelayType.FIRE), RelayType.parse("pixelmon:Fire"));
        assertEquals(Optional.of(RelayType.FIRE), RelayType.parse(" FIRE "));
        assertEquals(Optional.of(RelayType.FAIRY), RelayType.parse("fairy"));
        assertEquals(Optional.empty(), RelayType.parse(null));
        assertEquals(Optional.empty(), RelayType.parse("shadow"));
        assertEquals(Optional.empty(), RelayType.parse(""));
    }

    @Test
    void relayTypeDisplayTitleCasesUnknownNames() {
        // For unknown names, display title-cases the text: underscores become spaces and only the
        // first letter stays upper-case. Null or blank text shows None.
        assertEquals("Water", RelayType.display("pixelmon:WATER"));
        assertEquals("Shadow type", RelayType.display("shadow_type"));
        assertEquals("Shadow", RelayType.display("SHADOW"));
        assertEquals("None", RelayType.display(null));
        assertEquals("None", RelayType.display("   "));
    }
}
