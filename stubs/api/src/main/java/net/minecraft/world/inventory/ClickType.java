// Stand-in for Minecraft's kinds of inventory click.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
