// Stand-in for Pixelmon's species: dex number, name, element types and whether it is legendary or mythical.
package com.pixelmonmod.pixelmon.api.pokemon.species;

import java.util.List;

public record Species(int dex, String name, List<String> types, boolean legendary, boolean mythical) {
    public int getDex() { return dex; }
    public String getName() { return name; }
    public String getLocalizedName() { return name; }
}
