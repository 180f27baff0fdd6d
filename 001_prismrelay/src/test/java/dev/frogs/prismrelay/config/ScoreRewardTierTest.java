/*
 * Covers how ScoreRewardTier.parse turns the keys of a reward map into score ranges, and how
 * RelayConfig.scoreReward picks one of them. The accepted key forms are a single number, a number
 * with a trailing plus, and two numbers joined by a hyphen, dots, an underscore or the word "to".
 * Tiers are sorted by minimum, then by maximum, and each keeps its raw key as its id. The keys
 * helper gives each key a one-command list that names the key, so a tier's commands show which key
 * they came from.
 */
package dev.frogs.prismrelay.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class ScoreRewardTierTest {
    private static Map<String, List<String>> keys(String... ids) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (String id : ids) map.put(id, List.of("say " + id));
        return map;
    }

    /**
     * Renders a tier as id=min..max so that a whole parsed list can be compared as one list of
     * strings.
     */
    private static String describe(ScoreRewardTier tier) {
        return tier.id() + "=" + tier.minimum() + ".." + tier.maximum();
    }

    @Test
    void everyKeyFormatParsesAndTiersAreSortedByMinimumThenMaximum() {
        // The input order is scrambled and the result order comes from the bounds alone. "2000+"
        // and "2000 to 2999" share a minimum, so the lower maximum, 2999, sorts first.
        List<ScoreRewardTier> tiers = ScoreRewardTier.parse(keys(
                "2000+", "2100", "1500_to_1999", "2000 to 2999", "1000..1499", "0-999", "100TO200"));
        // The raw key stays the id; only the matched form is normalised.
        assertEquals(List.of(
                "0-999=0..999",
                "100TO200=100..200",
                "1000..1499=1000..1499",
                "1500_to_1999=1500..1999",
                "2000 to 2999=2000..2999",
                "2000+=2000.." + Integer.MAX_VALUE,
                "2100=2100..2100"), tiers.stream().map(ScoreRewardTierTest::describe).toList());
        // An open top is stored as Integer.MAX_VALUE and shown as "unlimited", while a closed top
        // shows its number.
        assertEquals("unlimited", tiers.get(5).maximumText());
        assertEquals("2999", tiers.get(4).maximumText());
        assertEquals(List.of("say 2000+"), tiers.get(5).commands());
    }

    @Test
    void spacedDotRangeFromTheClassDocParses() {
        // The class doc lists "2000.. 2999" as a supported key.
        List<ScoreRewardTier> tiers = ScoreRewardTier.parse(keys("2000.. 2999"));
        assertEquals(List.of("2000.. 2999=2000..2999"), tiers.stream().map(ScoreRewardTierTest::describe).toList());
    }

    @Test
    void keysThatFitNoFormatOrAreReversedAreSkipped() {
        // Each rejected key fits no form: letters, a reversed pair, empty text, a lone minus or
        // plus, a missing upper bound and three numbers. Only the plain 5 survives.
        assertEquals(List.of("5=5..5"), ScoreRewardTier.parse(keys(
                "abc", "999-0", "", "-5", "1000-", "+", "10-20-30", "5")).stream().map(ScoreRewardTierTest::describe).toList());
        // A null map yields an empty list rather than an exception.
        assertEquals(List.of(), ScoreRewardTier.parse(null));
    }

    @Test
    void numbersClampToTheIntRange() {
        // The expected list pins how both oversized keys parse and the order they take after
        // sorting by minimum.
        List<ScoreRewardTier> tiers = ScoreRewardTier.parse(keys("99999999999", "99999999999999999999+"));
        assertEquals(List.of("99999999999999999999+=0.." + Integer.MAX_VALUE, "99999999999=2147483647..2147483647"),
                tiers.stream().map(ScoreRewardTierTest::describe).toList());
    }

    @Test
    void boundsAreInclusiveAndEveryTierIsNormalised() {
        // Both ends of a range are inclusive: 0 and 999 match, while 1000 and -1 do not.
        ScoreRewardTier tier = ScoreRewardTier.parse(keys("0-999")).get(0);
        assertTrue(tier.matches(0));
        assertTrue(tier.matches(999));
        assertFalse(tier.matches(1000));
        assertFalse(tier.matches(-1));

        // The constructor normalises as well: the id and commands are trimmed, null and blank
        // commands are dropped, and both negative bounds end at 0.
        ScoreRewardTier handBuilt = new ScoreRewardTier(" odd ", -5, -10, Arrays.asList(" give a ", "", null, "  ", "say b"));
        assertEquals("odd", handBuilt.id());
        assertEquals(0, handBuilt.minimum());
        assertEquals(0, handBuilt.maximum());
        assertEquals(List.of("give a", "say b"), handBuilt.commands());
    }

    @Test
    void scoreRewardPicksTheFirstMatchingTier() {
        RelayConfig config = new RelayConfig();
        config.scoreRewardTiers = ScoreRewardTier.parse(keys("2000+", "0-999", "1500-1999", "1000-1499"));
        // A score of -5 still picks 0-999 even though matches(-1) is false for that tier, so
        // scoreReward does not pass a negative score straight to matches.
        assertEquals(Optional.of("0-999"), config.scoreReward(-5).map(ScoreRewardTier::id));
        assertEquals(Optional.of("0-999"), config.scoreReward(999).map(ScoreRewardTier::id));
        assertEquals(Optional.of("1000-1499"), config.scoreReward(1000).map(ScoreRewardTier::id));
        assertEquals(Optional.of("1500-1999"), config.scoreReward(1999).map(ScoreRewardTier::id));
        // Integer.MAX_VALUE falls in the open 2000+ tier because the tier's stored maximum is that
        // same value.
        assertEquals(Optional.of("2000+"), config.scoreReward(Integer.MAX_VALUE).map(ScoreRewardTier::id));

        // Overlaps resolve by list position (after parse, the lower maximum first); gaps match nothing.
        config.scoreRewardTiers = ScoreRewardTier.parse(keys("0-999", "0-500", "2000+"));
        // 0-500 sorts before 0-999, so 300 takes it. 501 passes it by, and 1500 lies in the gap
        // between 999 and 2000.
        assertEquals(Optional.of("0-500"), config.scoreReward(300).map(ScoreRewardTier::id));
        assertEquals(Optional.of("0-999"), config.scoreReward(501).map(ScoreRewardTier::id));
        assertEquals(Optional.empty(), config.scoreReward(1500));
        // A config with no tiers returns an empty result rather than failing.
        assertEquals(Optional.empty(), new RelayConfig().scoreReward(100));
    }
}
