// Stand-in for Minecraft's server-side menu: its slots, the carried stack and change syncing.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSent = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** Called by broadcastChanges when a slot differs from what was last sent; the opening player sets it. */
    public Consumer<AbstractContainerMenu> synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }
    public Slot getSlot(int index) { return slots.get(index); }
    public MenuType<?> getType() { return menuType; }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }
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
