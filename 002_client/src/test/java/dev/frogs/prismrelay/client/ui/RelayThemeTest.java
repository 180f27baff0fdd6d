/*
 * Checks that RelayTheme.from finds a theme despite case, outer spaces, and hyphens or spaces in
 * place of underscores, maps several aliases, and falls back to CONSTELLATION for unknown, blank
 * or null names.
 */
package dev.frogs.prismrelay.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RelayThemeTest {
    @Test
    void spellingVariantsAndAliasesFindTheirTheme() {
        assertEquals(RelayTheme.FIELD_JOURNAL, RelayTheme.from(" Field-Journal "));
        assertEquals(RelayTheme.GRAND_PRISM_OPERA, RelayTheme.from("GRAND PRISM OPERA"));
        assertEquals(RelayTheme.POKEDEX_HANDHELD, RelayTheme.from("Pokedex"));
        assertEquals(RelayTheme.ORBITAL_HOLO, RelayTheme.from("aurora"));
        assertEquals(RelayTheme.RADAR_SWEEP, RelayTheme.from("midnight"));
        for (String alias : new String[] {"prism_circuit", "star_map", "navigator", "Prism-Navigator"}) {
            // The alias is the failure message, naming the entry that failed.
            assertEquals(RelayTheme.CONSTELLATION, RelayTheme.from(alias), alias);
        }
    }

    @Test
    void unknownBlankOrMissingNamesFallBackToConstellation() {
        for (String name : new String[] {"neon_noir", "", "   ", null}) {
            // String.valueOf turns the null entry into text for that message.
            assertEquals(RelayTheme.CONSTELLATION, RelayTheme.from(name), String.valueOf(name));
        }
    }
}
