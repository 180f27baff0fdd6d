/*
 * Defines a fixed set of visual themes, each pairing a lookup id, display label, tagline and an
 * eleven-colour palette. The static from method turns free-form text into a theme: it normalizes
 * case and separators, maps a few alias names onto real ids, then scans the constants for a
 * matching id. Input that matches nothing, including null, resolves to CONSTELLATION, so callers
 * always get a non-null theme. Colours are exposed through the immutable Palette record returned
 * by palette().
 */
package dev.frogs.prismrelay.client.ui;

import java.util.Locale;

/**
 * Constant order matters only to values(), which from() scans first to last; selection itself
 * depends on the id string alone.
 */
public enum RelayTheme {
    /**
     * Each Palette argument list follows the record's component order, from backgroundTop through
     * danger. A new constant's id must be lowercase with underscores and no hyphens or spaces,
     * because from() normalizes input to that form before comparing and could never match anything
     * else. This constant is also the fallback for unrecognized input.
     */
    CONSTELLATION("constellation", "Constellation Relay", "Celestial type-baton navigator", new Palette(0xFF030817, 0xFF10102B, 0xDD09152C, 0xE0132140, 0xFF66E5FF, 0xFFB685FF, 0xFFFFD67A, 0xFFF1F7FF, 0xFF8DA6C9, 0xFF6DFFCC, 0xFFFF617D)),
    FIELD_JOURNAL("field_journal", "Relay Field Journal", "Naturalist's chain logbook", new Palette(0xFF6E8061, 0xFF283A2C, 0xFFF1E2B9, 0xFFE4CF9F, 0xFF49653D, 0xFF8A5A36, 0xFFC34431, 0xFF2D291F, 0xFF71684F, 0xFF3B7D4C, 0xFFB63E32)),
    WANTED_POSTER("wanted_poster", "Baton Bounty", "Frontier relay dispatch wall", new Palette(0xFF24140D, 0xFF080504, 0xFFF0D08A, 0xFFD8AC62, 0xFF6D2D20, 0xFFB2782D, 0xFF2F1711, 0xFF2A160E, 0xFF785532, 0xFF34643A, 0xFF9E2B22)),
    RADAR_SWEEP("radar_sweep", "Relay Radar", "Tactical chain acquisition scope", new Palette(0xFF00100D, 0xFF000403, 0xDE041A14, 0xEE082B21, 0xFF33FF99, 0xFF0BAA75, 0xFFA6FFCE, 0xFFD9FFF0, 0xFF58A882, 0xFF69FFBF, 0xFFFF5A70)),
    DNA_LAB("dna_lab", "Type Sequence Lab", "Dual-type genome workstation", new Palette(0xFF07101A, 0xFF121C2B, 0xE6122234, 0xEE18314A, 0xFF5AE4FF, 0xFFFF5FCB, 0xFFB9FF67, 0xFFF3FBFF, 0xFF91A6B8, 0xFF72FFB2, 0xFFFF617A)),
    POKEDEX_HANDHELD("pokedex_handheld", "Relay Pokédex", "Dual-screen baton field device", new Palette(0xFF2B080B, 0xFF09090B, 0xFFF7F1E5, 0xFF1E272B, 0xFFE43C46, 0xFF55D8FF, 0xFFFFD34E, 0xFFF7FAFC, 0xFFA7B7BD, 0xFF65D68A, 0xFFFF5C68)),
    GUILD_BOARD("guild_board", "Relay Guild Board", "Pinned chain contracts", new Palette(0xFF543A24, 0xFF1D120B, 0xFFB98450, 0xFFE8D3A6, 0xFF6B3826, 0xFF2B6672, 0xFFD6A94D, 0xFF2D2117, 0xFF756247, 0xFF47784C, 0xFF9E3B32)),
    ORBITAL_HOLO("orbital_holo", "Orbital Relay", "Volumetric baton observatory", new Palette(0xFF07051A, 0xFF02020A, 0xD90D0B2D, 0xE9191550, 0xFF8A72FF, 0xFF35E5FF, 0xFFFF75D8, 0xFFF4F0FF, 0xFF9C91C4, 0xFF64FFDA, 0xFFFF5976)),
    BIOME_ATLAS("biome_atlas", "Relay Expedition Atlas", "Topographic chain survey", new Palette(0xFF243E42, 0xFF102426, 0xFFF0E4C5, 0xFFBFD4B6, 0xFF2D6D67, 0xFFB06D36, 0xFFD3A948, 0xFF24322B, 0xFF67786D, 0xFF42845F, 0xFFB7473B)),
    MINIMAL_BENTO("minimal_bento", "Relay Operations", "Quiet modular run dashboard", new Palette(0xFFF1F3F7, 0xFFDDE2EA, 0xFFFDFEFF, 0xFFE9EDF4, 0xFF4B6FFF, 0xFFB454F5, 0xFFFFB545, 0xFF202530, 0xFF737C8D, 0xFF23A979, 0xFFE44761)),
    CLOCKWORK_RELAY("clockwork_relay", "Clockwork Relay", "Brass escapement baton engine", new Palette(0xFF24170D, 0xFF070504, 0xEE2D2115, 0xFF49331D, 0xFFD39A48, 0xFF7AC7B7, 0xFFFFD978, 0xFFFFE7B7, 0xFF9E8968, 0xFF70D49B, 0xFFE85B45)),
    ARCADE_CABINET("arcade_cabinet", "Relay Arcade", "Neon chain-run score cabinet", new Palette(0xFF150522, 0xFF020104, 0xF0190A2A, 0xFF291043, 0xFFFF42CF, 0xFF29E8FF, 0xFFFFE35B, 0xFFFFFFFF, 0xFF9C83B2, 0xFF48FF83, 0xFFFF4969)),
    TRAIN_SIGNAL("train_signal", "Type Line Express", "Railway baton switching manifest", new Palette(0xFF18242B, 0xFF05080A, 0xF0213036, 0xFF303F43, 0xFFDB4450, 0xFF64C6A7, 0xFFE3B64B, 0xFFF2EBD9, 0xFF9BA7A6, 0xFF61D697, 0xFFFF5A59)),
    WEATHER_STATION("weather_station", "Relay Weather Station", "Atmospheric type-front telemetry", new Palette(0xFFD6EAF2, 0xFF7899AA, 0xF5F3FAFC, 0xFFE1EEF3, 0xFF287CA3, 0xFFFF9A47, 0xFF6C55C6, 0xFF20343D, 0xFF6B7F88, 0xFF2B9672, 0xFFD8464F)),
    CRYSTAL_CAVERN("crystal_cavern", "Crystal Relay Cavern", "Prismatic geode resonance chain", new Palette(0xFF160B2C, 0xFF030207, 0xE922103E, 0xF0381C5C, 0xFFB56CFF, 0xFF57E4E8, 0xFFFF8FD8, 0xFFFFF3FF, 0xFFA895BD, 0xFF72FFD2, 0xFFFF5B85)),
    DEEP_SEA_SONAR("deep_sea_sonar", "Abyssal Relay", "Deep-sea baton sonar console", new Palette(0xFF021D2B, 0xFF000408, 0xE9052938, 0xF00B3B4B, 0xFF43DFF2, 0xFF6CFFB6, 0xFFFFC95E, 0xFFE8FDFF, 0xFF7AA9B5, 0xFF6EFFCF, 0xFFFF6079)),
    VOLCANIC_FORGE("volcanic_forge", "Baton Forge", "Molten type-alloy foundry", new Palette(0xFF351006, 0xFF050202, 0xF02B1711, 0xFF4A2517, 0xFFFF6B2C, 0xFFFFB33E, 0xFFFFE06B, 0xFFFFE8D0, 0xFFB68C75, 0xFF7CE09A, 0xFFFF433D)),
    ROYAL_TAPESTRY("royal_tapestry", "Royal Relay Court", "Heraldic baton succession", new Palette(0xFF3B1024, 0xFF0D0308, 0xF04E1732, 0xFF6A2441, 0xFFD6AD4B, 0xFF7A9FE8, 0xFFFFE29A, 0xFFFFF0D1, 0xFFB99B90, 0xFF6FD09D, 0xFFE64F68)),
    POSTAL_ROUTE("postal_route", "Prism Post", "Stamped type-baton parcel route", new Palette(0xFFBFD6D1, 0xFF627A75, 0xFFF6E8C8, 0xFFE7D2A9, 0xFF2B6D72, 0xFFC14D49, 0xFFE2A33A, 0xFF302B25, 0xFF776E61, 0xFF3A8A5C, 0xFFBD3E3E)),
    CASSETTE_MIXER("cassette_mixer", "Relay Mixdeck", "Dual-type signal tape studio", new Palette(0xFF25272C, 0xFF060708, 0xF02D3036, 0xFF16181C, 0xFF69E0FF, 0xFFFF6FAF, 0xFFFFC95A, 0xFFF4F6F8, 0xFF929AA5, 0xFF6DFFA9, 0xFFFF566C)),
    NOIR_CASEFILE("noir_casefile", "Relay Casefile", "Detective evidence chain board", new Palette(0xFF1B1B19, 0xFF030303, 0xFFF0E5C8, 0xFFD6C7A7, 0xFF7A1717, 0xFF3B536C, 0xFFC89B42, 0xFF282620, 0xFF746E62, 0xFF3D7A50, 0xFFAA2F2F)),
    DREAM_CLOUD("dream_cloud", "Dream Relay", "Soft oneiric type-baton drift", new Palette(0xFFE7DFFF, 0xFF9FBDE9, 0xEFFFFFFF, 0xFFF3ECFF, 0xFF7B67D9, 0xFFFF8BBB, 0xFFFFD66F, 0xFF30304A, 0xFF777791, 0xFF35A985, 0xFFD94F72)),
    CIRCUIT_BOARD("circuit_board", "Relay Mainboard", "Printed type-routing circuitry", new Palette(0xFF073623, 0xFF020A06, 0xEE0B2A1D, 0xFF12432E, 0xFF4CFF9A, 0xFFFFCA55, 0xFF5BCBFF, 0xFFE9FFF2, 0xFF7BB394, 0xFF71F5B0, 0xFFFF5D68)),
    TEMPORAL_ARCHIVE("temporal_archive", "Chrono Relay", "Clockwork timeline archive", new Palette(0xFF182033, 0xFF04060A, 0xEF202A3D, 0xFF313A4C, 0xFF78B9FF, 0xFFD9A85D, 0xFFFFE49A, 0xFFF4F0E6, 0xFF9A9EAA, 0xFF65DBAD, 0xFFFF5C70)),
    FESTIVAL_LANTERNS("festival_lanterns", "Lantern Relay", "Night-market baton procession", new Palette(0xFF15204A, 0xFF03040B, 0xEB1B2850, 0xFF2A3764, 0xFFFF6C74, 0xFFFFC95C, 0xFF63D9D0, 0xFFFFF1D5, 0xFF9E9CB1, 0xFF67D99C, 0xFFFF4C5F)),
    SKYSHIP_NAVIGATION("skyship_navigation", "Skyship Relay", "Aerial baton navigation deck", new Palette(0xFF6DA4C4, 0xFF1D4057, 0xF0E7D8B7, 0xFFB99768, 0xFF2F637B, 0xFFC27A35, 0xFFE7B84E, 0xFF2D2A24, 0xFF756D61, 0xFF3D845F, 0xFFB43E39)),
    MOSAIC_TEMPLE("mosaic_temple", "Prism Temple", "Sacred tiled type pilgrimage", new Palette(0xFF174B50, 0xFF041313, 0xF0E6D3A1, 0xFFB99A65, 0xFF14777A, 0xFFC8872F, 0xFF8B3D6D, 0xFF272B26, 0xFF756E5F, 0xFF39845D, 0xFFB6423E)),
    QUANTUM_TERMINAL("quantum_terminal", "Quantum Relay", "Entangled baton-state processor", new Palette(0xFF08051A, 0xFF010104, 0xE90E0A2A, 0xF01C1646, 0xFF5CE7FF, 0xFFFF5DE1, 0xFFB7FF5F, 0xFFF8F5FF, 0xFF958DB6, 0xFF68FFD1, 0xFFFF5775)),
    ORIGAMI_ODYSSEY("origami_odyssey", "Origami Odyssey", "Animated paper-fold baton theatre", new Palette(0xFF102D3A, 0xFF07161D, 0xFFF5E4C7, 0xFFFFF7E8, 0xFFE85D75, 0xFF20A6A6, 0xFFFFC857, 0xFF26323A, 0xFF7D7065, 0xFF3E9B6D, 0xFFD9435C)),
    GRAND_PRISM_OPERA("grand_prism_opera", "Grand Prism Opera", "Cinematic baton performance in three acts", new Palette(0xFF21050D, 0xFF050204, 0xF0320A16, 0xFF16080D, 0xFFB91438, 0xFFD5A83E, 0xFFFFE19A, 0xFFFFF4DE, 0xFFB89B92, 0xFF65C88A, 0xFFFF4F62));

    /**
     * The id is the only field from() compares against; label and tagline are display text and
     * play no part in lookup.
     */
    private final String id;
    private final String label;
    private final String tagline;
    private final Palette palette;
    RelayTheme(String id, String label, String tagline, Palette palette) { this.id = id; this.label = label; this.tagline = tagline; this.palette = palette; }
    public String id() { return id; }
    public String label() { return label; }
    public String tagline() { return tagline; }
    public Palette palette() { return palette; }

    /**
     * Resolves a stored or typed theme name, tolerating case, padding and separator differences,
     * and never returns null.
     */
    public static RelayTheme from(String raw) {
        // Null becomes an empty string, which no constant's id equals, so it falls through to the
        // default. Otherwise the text is trimmed, lowercased with Locale.ROOT so the result does
        // not depend on the JVM's default locale, and hyphens and spaces become underscores.
        // Example: " Field-Journal " becomes "field_journal", which selects FIELD_JOURNAL, and
        // "RADAR_SWEEP" becomes "radar_sweep".
        String value = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        // Aliases are checked after normalization, so each case label must already be in
        // normalized form; a label containing a capital letter or a hyphen could never match.
        // Example: "Prism Navigator" normalizes to "prism_navigator", which maps to
        // "constellation". Values with no alias pass through unchanged.
        value = switch (value) {
            case "pokedex" -> "pokedex_handheld";
            case "aurora" -> "orbital_holo";
            case "midnight" -> "radar_sweep";
            case "prism_circuit", "star_map", "navigator", "prism_navigator" -> "constellation";
            default -> value;
        };
        // Linear scan with exact string equality; all ids shown are distinct, so at most one
        // constant can match. values() returns a fresh array copy on every call, which is cheap at
        // this size.
        for (RelayTheme theme : values()) if (theme.id.equals(value)) return theme;
        // Unknown names such as "sunset" land here silently rather than throwing, so a typo in a
        // setting falls back to the default theme instead of failing.
        return CONSTELLATION;
    }

    /**
     * Each component is a packed 0xAARRGGBB colour with alpha in the high byte: 0xFF is fully
     * opaque, while panel values such as 0xDD09152C are partly transparent. Hex literals above
     * 0x7FFFFFFF are negative ints in Java but keep the same bit pattern, so the values can be
     * handed directly to code that takes packed colours.
     */
    public record Palette(int backgroundTop, int backgroundBottom, int panel, int panelAlt, int primary, int secondary, int highlight, int text, int muted, int success, int danger) {}
}
