// Stand-in for Minecraft's fixed-size container.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) { items = new ItemStack[size]; clearContent(); }

    @Override public ItemStack getItem(int slot) { return items[slot]; }
    /**
     * No stack-size limit or setChanged call, unlike Minecraft.
     */
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    @Override public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }
}
