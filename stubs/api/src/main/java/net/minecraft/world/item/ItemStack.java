// Stand-in for Minecraft's item stack: an item, a count and its data components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item getItem() { return item; }
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) throw new UnsupportedOperationException("EMPTY is immutable");
        @SuppressWarnings("unchecked") T previous = (T) components.put(type, value);
        return previous;
    }
    @SuppressWarnings("unchecked") public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }
    /** The custom name when one is set, else the item's id. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        // With no custom name this gives the item's bare id as literal text, where Minecraft gives
        // the item's translated name.
        return name != null ? name : Component.literal(item.toString());
    }
    public static boolean matches(ItemStack first, ItemStack second) {
        return first.item == second.item && first.count == second.count && first.components.equals(second.components);
    }
    /**
     * Two stacks here are equal when item, count and components match, and hashCode follows the
     * same fields, unlike Minecraft's ItemStack, which keeps Object's identity equality and leaves
     * content comparison to matches.
     */
    @Override public boolean equals(Object other) { return other instanceof ItemStack that && matches(this, that); }
    @Override public int hashCode() { return Objects.hash(item, count, components); }
    @Override public String toString() { return count + " " + item; }
}
