/*
 * Fixed set of creature types with display names and colors. parse maps loose text onto one of
 * them, and display turns any text into a readable label.
 */
package dev.frogs.prismrelay.model;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public enum RelayType {
    NORMAL("Normal", 0xA8A878),
    FIRE("Fire", 0xF08030),
    WATER("Water", 0x6890F0),
    ELECTRIC("Electric", 0xF8D030),
    GRASS("Grass", 0x78C850),
    ICE("Ice", 0x98D8D8),
    FIGHTING("Fighting", 0xC03028),
    POISON("Poison", 0xA040A0),
    GROUND("Ground", 0xE0C068),
    FLYING("Flying", 0xA890F0),
    PSYCHIC("Psychic", 0xF85888),
    BUG("Bug", 0xA8B820),
    ROCK("Rock", 0xB8A038),
    GHOST("Ghost", 0x705898),
    DRAGON("Dragon", 0x7038F8),
    DARK("Dark", 0x705848),
    STEEL("Steel", 0xB8B8D0),
    FAIRY("Fairy", 0xEE99AC);

    /**
     * Immutable list of every constant in declaration order, used for parsing lookups.
     */
    public static final List<RelayType> STANDARD = List.copyOf(Arrays.asList(values()));

    private final String displayName;
    private final int color;

    RelayType(String displayName, int color) {
        this.displayName = displayName;
        this.color = color;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String displayName() {
        return displayName;
    }

    public int color() {
        return color;
    }

    public static Optional<RelayType> parse(String raw) {
        if (raw == null) {
            return Optional.empty();
        }
        // Normalizes input to id form: trims and lowercases it, drops the namespace prefix shown,
        // and turns hyphens and spaces into underscores, so " Fire " becomes fire and matches
        // FIRE.
        String normalized = raw
                .trim()
                .toLowerCase(Locale.ROOT)
                .replace("pixelmon:", "")
                .replace('-', '_')
                .replace(' ', '_');
        // Returns an empty Optional when nothing matches; blank input normalizes to an empty id
        // and matches nothing.
        return STANDARD.stream().filter(type -> type.id().equals(normalized)).findFirst();
    }

    public static String display(String raw) {
        return parse(raw)
                .map(RelayType::displayName)
                .orElseGet(() -> {
                    // Unknown text is still shown: underscores become spaces and only the first
                    // letter stays capital, e.g. "SHADOW_BEAST" gives "Shadow beast". Null or
                    // blank input gives None.
                    if (raw == null || raw.isBlank()) {
                        return "None";
                    }
                    String value = raw.replace('_', ' ').trim();
                    return Character.toUpperCase(value.charAt(0)) + value.substring(1).toLowerCase(Locale.ROOT);
                });
    }
}
