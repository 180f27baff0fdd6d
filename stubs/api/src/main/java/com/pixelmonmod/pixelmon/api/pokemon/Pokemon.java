// Stand-in for Pixelmon's Pokemon: a species, shiny or not; its types are registry holders.
package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Pokemon {
    private static final ResourceLocation ELEMENTS = ResourceLocation.fromNamespaceAndPath("pixelmon", "element");
    private final Species species;
    private final boolean shiny;

    public Pokemon(Species species, boolean shiny) { this.species = species; this.shiny = shiny; }

    public Species getSpecies() { return species; }
    public boolean isShiny() { return shiny; }
    public boolean isLegendary() { return species.legendary(); }
    public boolean isMythical() { return species.mythical(); }
    public List<Holder<Element>> getTypes() {
        return species.types().stream().map(type -> Holder.reference(ResourceKey.<Element>create(ELEMENTS, ResourceLocation.fromNamespaceAndPath("pixelmon", type)),
                new Element(Component.literal(type)))).toList();
    }
}
