// Stand-in for Minecraft's item type, known by its id.
package net.minecraft.world.item;

public class Item {
    private final String id;

    public Item(String id) { this.id = id; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    @Override public String toString() { return id; }
}
