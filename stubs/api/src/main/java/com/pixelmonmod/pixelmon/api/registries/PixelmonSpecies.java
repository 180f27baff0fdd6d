// Stand-in for Pixelmon's species registry; the stand-in game registers each species it is told about.
package com.pixelmonmod.pixelmon.api.registries;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class PixelmonSpecies {
    private static final Map<Integer, Species> BY_DEX = new ConcurrentHashMap<>();

    private PixelmonSpecies() { }

    public static void register(Species species) { BY_DEX.put(species.getDex(), species); }
    public static Optional<Species> fromDex(int dex) { return Optional.ofNullable(BY_DEX.get(dex)); }
}
