// Stand-in for Minecraft's server-side menu: its slots, the carried stack and change syncing.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> lastSent = new ArrayList<>();
    /** Called by broadcastChanges when a slot differs from what was last sent; the opening player sets it. */
    public Consumer<AbstractContainerMenu> synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { }

    protected Slot addSlot(Slot slot) { slots.add(slot); return slot; }
    /** The stand-in's players never pick items up, so there is no carried stack to replace. */
    public void setCarried(ItemStack stack) { }
    public void clicked(int slotId, int button, ClickType clickType, Player player) { }
    public abstract ItemStack quickMoveStack(Player player, int slot);
    public abstract boolean stillValid(Player player);
    public boolean canDragTo(Slot slot) { return true; }
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) { return false; }

    /** Sends the slots when any of them changed since the last send. */
    public void broadcastChanges() {
        List<ItemStack> now = slots.stream().map(slot -> slot.getItem().copy()).toList();
        if (now.equals(lastSent)) return;
        lastSent.clear();
        lastSent.addAll(now);
        if (synchronizer != null) synchronizer.accept(this);
    }
}
