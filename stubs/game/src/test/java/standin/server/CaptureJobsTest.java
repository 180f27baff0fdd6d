package standin.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S16: captures, raid captures and hatches reported by Pixelmon; runs of 3 links start on Ghost, invalid catches are shown. */
class CaptureJobsTest extends ServerGame {
    private static final String PREFIX = "Prism Relay » ";

    @BeforeAll
    static void shortRunsAndVisibleInvalidCatches() {
        replace(relayDir().resolve("config.yml"), "target-links: 8", "target-links: 3");
        // every run starts on Ghost, which no catch below visits, so the new-type bonus is predictable
        replace(relayDir().resolve("config.yml"), "starting-types: [normal, fire, water, electric, grass, ice, fighting, poison, ground, "
                + "flying, psychic, bug, rock, ghost, dragon, dark, steel, fairy]", "starting-types: [ghost]");
        config("notify-invalid-captures: false", "notify-invalid-captures: true");
    }

    /** NAME joins as op and starts a run whose baton is TYPE. */
    private static void runWithBaton(String name, String type) {
        type("join " + name + " op", name + " /relay start", name + " /relay settype " + name + " " + type);
    }

    @Test
    void linkEarnsPointsAndBonusesAndRunsLinkRewards() {
        runWithBaton("K1", "fire");
        List<String> out = type("catch K1 Charizard 6 fire,flying");
        assertEquals(List.of("[K1] " + PREFIX + "Link 1/3 • Charizard carried Fire to Flying (+280, 2.00x speed)",
                "[command] experience add K1 2 points", "[command] give K1 minecraft:amethyst_shard 1"), out);
        // back to the visited Fire: no new-type bonus; shiny 500, legendary 150, raid 50, counted once
        out = type("catch K1 Moltres 146 fire,flying shiny legendary raid");
        assertEquals("[K1] " + PREFIX + "Link 2/3 • Moltres carried Flying to Fire (+1600, 2.00x speed)", out.get(0));
        assertEquals(3, out.size(), String.join("\n", out));
        // a mythical catch earns the legendary bonus: link 100, new type 40, legendary 150
        runWithBaton("Y1", "psychic");
        assertLine(type("catch Y1 Victini 494 psychic,fire mythical"), "Victini carried Psychic to Fire (+580, 2.00x speed)");
    }

    @Test
    void timeMultiplierFallsAsTheRunAges() {
        runWithBaton("M2", "fire");
        type("leave M2");
        long now = System.currentTimeMillis();
        editPlayer("M2", "run.startedAt", Long.toString(now - 900_000), "run.endsAt", Long.toString(now + 900_000));
        List<String> out = type("join M2", "catch M2 Charizard 6 fire,flying");
        assertLine(out, "[M2] " + PREFIX + "Link 1/3 • Charizard carried Fire to Flying (+210, 1.50x speed)");
    }

    @Test
    void wrongTypeAndDuplicateSpeciesAreRefused() {
        runWithBaton("V3", "water");
        List<String> out = type("catch V3 Charizard 6 fire,flying", "catch V3 Gyarados 130 water,flying", "catch V3 Gyarados 130 water,flying", "V3 /relay status");
        assertEquals("[V3 action bar] " + PREFIX + "That catch does not contain your active Water baton.", out.get(0));
        assertLine(out, "Link 1/3 • Gyarados carried Water to Flying");
        assertLine(out, "[V3 action bar] " + PREFIX + "Gyarados has already been used in this relay.");
        assertLine(out, "[V3] Links: 1/3");
    }

    @Test
    void monotypeUsesGraceThenFailsTheRun() {
        runWithBaton("G4", "fire");
        List<String> out = type("catch G4 Charmander 4 fire", "catch G4 Vulpix 37 fire", "catch G4 Growlithe 58 fire", "G4 /relay status");
        assertEquals("[G4] " + PREFIX + "Monotype warning! Charmander matched only the baton type. 1/2 grace strikes used; this run ends after 2 more matching monotype catch(es).", out.get(0));
        assertEquals("[G4] " + PREFIX + "Monotype warning! Vulpix matched only the baton type. 2/2 grace strikes used; this run ends after 1 more matching monotype catch(es).", out.get(1));
        assertEquals("[G4] " + PREFIX + "Relay failed! Growlithe was another matching monotype and exceeded your grace period at 0/3 links.", out.get(2));
        assertLine(out, "[G4] Failed • ");
    }

    @Test
    void completionMessageCommandsMatchingTierAndBroadcast() {
        runWithBaton("C5", "fire");
        List<String> out = type("join W5", "catch C5 Charizard 6 fire,flying shiny", "catch C5 Pidgeot 18 normal,flying", "catch C5 Girafarig 203 normal,psychic");
        // 1280 + 280 + 280 = 1840, in the 1500-1999 range only
        assertLine(out, "[C5] " + PREFIX + "Relay complete! 3 links • 1840 points • 00:0");
        assertLine(out, "[command] experience add C5 100 points");
        assertLine(out, "[command] give C5 minecraft:diamond 3");
        assertLine(out, "[command] give C5 minecraft:diamond 5");
        assertNoLine(out, "iron_ingot");
        assertNoLine(out, "gold_ingot");
        assertNoLine(out, "netherite_ingot");
        assertLine(out, "[W5] " + PREFIX + "C5 completed a Prism Relay with 1840 points!");
        assertLine(type("C5 /relay status"), "[C5] Best: 1840 • Completions: 1");
    }

    @Test
    void sourcesSwitchedOffAreIgnored() {
        runWithBaton("H6", "fire");
        assertEquals(List.of(), type("catch H6 Charizard 6 fire,flying hatch"));
        config("hatch: false", "hatch: true");
        config("wild: true", "wild: false");
        try {
            assertEquals(List.of(), type("catch H6 Charizard 6 fire,flying"));
            assertLine(type("catch H6 Charizard 6 fire,flying hatch"), "[H6] " + PREFIX + "Link 1/3 • Charizard carried Fire to Flying");
        } finally {
            config("hatch: true", "hatch: false");
            config("wild: false", "wild: true");
        }
    }
}
