// Stand-in for Pixelmon's sprite items: a photo item named after the species.
package com.pixelmonmod.pixelmon.api.util.helpers;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SpriteItemHelper {
    public static final Item PHOTO = new Item("pixelmon_sprite");

    private SpriteItemHelper() { }

    public static ItemStack getPhoto(Pokemon pokemon) {
        ItemStack stack = new ItemStack(PHOTO);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(pokemon.getSpecies().getName()));
        return stack;
    }
}
