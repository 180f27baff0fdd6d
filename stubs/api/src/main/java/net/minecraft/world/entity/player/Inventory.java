// Stand-in for Minecraft's player inventory: its owner and its 36 slots, the hotbar (0 to 8) first.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) { super(36); this.player = player; }
}
