/*
 * Turns a Pixelmon Pokemon into a RelayPokemon snapshot holding its dex number, a cleaned species
 * name, relay type ids and flags. inspect returns null instead of throwing when the species is
 * missing, when no type maps to a RelayType, or when a runtime error occurs, which it logs.
 */
package dev.frogs.prismrelay.integration;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import dev.frogs.prismrelay.PrismRelay;
import dev.frogs.prismrelay.model.RelayType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public final class PixelmonBridge {
    private PixelmonBridge() {
    }

    public static RelayPokemon inspect(Pokemon pokemon) {
        if (pokemon == null || pokemon.getSpecies() == null) return null;
        try {
            LinkedHashSet<String> types = new LinkedHashSet<>();
            pokemon.getTypes().forEach(holder -> {
                // Prefers each type's registry key path and falls back to its display name. Names
                // that RelayType.parse rejects are skipped, and the LinkedHashSet keeps first-seen
                // order without repeats.
                String key = holder.unwrapKey()
                        .map(value -> value.location().getPath())
                        .orElse("");
                if (key.isBlank()) {
                    key = holder.value().name().getString();
                }
                RelayType.parse(key).map(RelayType::id).ifPresent(types::add);
            });
            if (types.isEmpty()) return null;
            String species;
            try {
                species = pokemon.getSpecies().getLocalizedName();
            } catch (Exception ignored) {
                species = pokemon.getSpecies().getName();
            }
            // Mythical Pokemon are also flagged as legendary.
            return new RelayPokemon(pokemon.getSpecies().getDex(), clean(species), List.copyOf(types), pokemon.isShiny(), pokemon.isLegendary() || pokemon.isMythical());
        } catch (RuntimeException exception) {
            PrismRelay.LOGGER.warn("Unable to inspect a captured Pokemon for Prism Relay", exception);
            return null;
        }
    }

    private static String clean(String value) {
        if (value == null || value.isBlank()) return "Unknown";
        String clean = value.replace('\n', ' ').replace('\r', ' ').trim();
        // Line breaks become spaces, and names longer than 64 characters are cut to 64.
        return clean.length() <= 64 ? clean : clean.substring(0, 64);
    }

    public record RelayPokemon(int dex, String species, List<String> types, boolean shiny, boolean legendary) {
        public RelayPokemon {
            dex = Math.max(1, dex);
            species = species == null ? "Unknown" : species;
            // Dex numbers below 1 become 1, and types are lower-cased with duplicates removed.
            types = types == null ? List.of() : List.copyOf(types.stream().map(value -> value.toLowerCase(Locale.ROOT)).distinct().toList());
        }
    }
}
