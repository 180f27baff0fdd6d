/*
 * Shows the relay Top 10 as a read-only 9x6 chest screen for one server-side viewer. The
 * constructor binds 54 display slots to a private container and the viewer's 36 inventory slots,
 * all of which refuse placement and pickup, then calls rebuild. rebuild redraws every slot from
 * RelayService.leaderboardPayload and records in the actions map which slots carry an Action.
 * clicked looks up that map and runs the bound Action. It redraws if this menu is still the one
 * open, and it always clears the cursor and resyncs the client.
 */
package dev.frogs.prismrelay.ui;

import dev.frogs.prismrelay.network.LeaderboardPayload;
import dev.frogs.prismrelay.network.LeaderboardSummary;
import dev.frogs.prismrelay.permission.RelayPermissions;
import dev.frogs.prismrelay.service.RelayService;
import dev.frogs.prismrelay.util.ColorTranslator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public final class FallbackLeaderboardMenu extends AbstractContainerMenu {
    private static final int SIZE = 54;
    /**
     * Ranks 1 to 3 form a podium in row 1: slot 13 is column 4, with 12 and 14 beside it. Ranks 4
     * to 10 fill row 2, columns 1 to 7, and entries past the tenth are not drawn.
     */
    private static final int[] RANK_SLOTS = {13, 12, 14, 19, 20, 21, 22, 23, 24, 25};

    /**
     * Cast from the inventory's owner, so the menu can only be constructed on the server. rebuild
     * reads it for the payload and permissions, and clicked uses it to send the resync packet.
     */
    private final ServerPlayer viewer;
    private final SimpleContainer container = new SimpleContainer(SIZE);
    /**
     * Maps a slot index to the button bound there. Each rebuild clears and refills it, so a slot
     * with no entry ignores clicks.
     */
    private final Map<Integer, Action> actions = new HashMap<>();

    public FallbackLeaderboardMenu(int containerId, Inventory inventory) {
        super(MenuType.GENERIC_9x6, containerId);
        viewer = (ServerPlayer) inventory.player;
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 9; column++) {
                int index = row * 9 + column;
                // Positions follow the chest screen grid of 18 pixels per cell, so slot 13 (row 1,
                // column 4) sits at x 8 + 4*18 = 80, y 18 + 18 = 36.
                addSlot(new DisplaySlot(container, index, 8 + column * 18, 18 + row * 18));
            }
        }
        // The viewer's inventory follows as slots 54 to 89, as the client's 9x6 chest screen lays it
        // out, so a click there is answered and resynced by this menu.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) addSlot(new DisplaySlot(inventory, 9 + row * 9 + column, 8 + column * 18, 140 + row * 18));
        }
        // Hotbar entries 0 to 8 come last, as menu slots 81 to 89.
        for (int column = 0; column < 9; column++) addSlot(new DisplaySlot(inventory, column, 8 + column * 18, 198));
        rebuild();
    }

    public static Component title() { return ColorTranslator.translate("<gradient:#FDE047:#22D3EE>Prism Relay Top 10</gradient>"); }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only the server acts on clicks; the client side returns before the resync block.
        if (player.level().isClientSide()) return;
        try {
            // super.clicked is never called, so no click moves an item. Only a left/right click or
            // a shift-click on a bound slot runs an Action; drag, swap, throw and double-click do
            // nothing beyond the resync.
            if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE)
                    && actions.containsKey(slotId) && player instanceof ServerPlayer serverPlayer) {
                run(actions.get(slotId), serverPlayer);
                // The Action may have closed this menu or opened another one, and redrawing would
                // then only touch a menu the player no longer sees.
                if (serverPlayer.containerMenu == this) rebuild();
            }
        } finally {
            // Runs for every server-side click, even when the Action throws. The cursor is
            // emptied, packet container id -1 clears the client's carried stack, and
            // broadcastChanges sends back any slot the client may have changed.
            setCarried(ItemStack.EMPTY);
            viewer.connection.send(new ClientboundContainerSetSlotPacket(-1, 1, 0, ItemStack.EMPTY));
            broadcastChanges();
        }
    }

    /**
     * Shift-click transfer, pick-all, dragging and item moves are all turned off, and stillValid
     * keeps the menu open wherever the player stands.
     */
    @Override public ItemStack quickMoveStack(Player player, int slot) { return ItemStack.EMPTY; }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public boolean canDragTo(Slot slot) { return false; }
    @Override public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return false; }
    @Override protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) { return false; }

    private void rebuild() {
        actions.clear();
        container.clearContent();
        // Each slot below gets its own copy of one of these two stacks.
        ItemStack border = item(Items.BLACK_STAINED_GLASS_PANE, "&0", List.of(), false);
        ItemStack interior = item(Items.GRAY_STAINED_GLASS_PANE, "&0", List.of(), false);
        for (int slot = 0; slot < SIZE; slot++) {
            // A slot in row 0 or 5, or in column 0 or 8, is border: slot 9 (row 1, column 0) is
            // black and slot 10 is gray.
            container.setItem(slot, ((slot / 9 == 0 || slot / 9 == 5 || slot % 9 == 0 || slot % 9 == 8) ? border : interior).copy());
        }

        // Fetched once per rebuild; every slot drawn below reads this payload.
        LeaderboardPayload payload = RelayService.leaderboardPayload(viewer);
        set(4, item(Items.BEACON, "<gradient:#FDE047:#22D3EE>Hall of Relay Champions</gradient>",
                List.of("&7Ranked players: &f" + payload.totalRankedPlayers(),
                        "&7Ordered by best score, then fastest completion."), true), null);

        // An empty list shows one placeholder in the centre slot 22 instead of ranks.
        if (payload.entries().isEmpty()) {
            set(22, item(Items.COBWEB, "&7No Completed Relays", List.of("&7The first successful runner will claim rank #1."), false), null);
        } else {
            // Bounded by both lists, so fewer than ten entries leave interior panes in the unused
            // rank slots.
            for (int index = 0; index < payload.entries().size() && index < RANK_SLOTS.length; index++) {
                LeaderboardSummary entry = payload.entries().get(index);
                set(RANK_SLOTS[index], ranking(entry), null);
            }
        }

        // A rank of zero or less means the viewer has no rank: 0 shows Unranked, while 7 shows #7.
        String rank = payload.viewerRank() <= 0 ? "Unranked" : "#" + payload.viewerRank();
        set(47, item(Items.NAME_TAG, "&b" + payload.viewerName() + " &8- &f" + rank,
                List.of("&7Personal best: &e" + payload.viewerBestScore() + " points",
                        "&7Best time: &f" + duration(payload.viewerBestDurationMillis()),
                        "&7Completions: &f" + payload.viewerCompletions()), false), null);
        set(49, item(Items.CLOCK, "&aRefresh Rankings",
                List.of("&7Reload the authoritative Top 10.",
                        "&7Cooldown: &f" + payload.cooldownSeconds() + " seconds"), false), Action.REFRESH);
        set(51, item(Items.BOOK, "&eRanking Rules",
                List.of("&7Highest personal best score ranks first.",
                        "&7Ties use the fastest completion time.",
                        "&7Each player appears once."), false), null);
        // Back is drawn and bound only with the OPEN permission; without it, slot 45 stays a
        // border pane.
        if (RelayPermissions.has(viewer, RelayPermissions.OPEN)) {
            set(45, item(Items.ARROW, "&dBack to Relay", List.of("&7Return to the relay console."), false), Action.BACK);
        }
        set(53, item(Items.BARRIER, "&cClose", List.of(), false), Action.CLOSE);
        // Pushes the redrawn container to the viewer's client.
        broadcastChanges();
    }

    private ItemStack ranking(LeaderboardSummary entry) {
        // Ranks 1 to 3 get their own item and colour and glow (rank <= 3). Rank 4 onward shares a
        // player head and one colour.
        Item item = switch (entry.rank()) { case 1 -> Items.NETHER_STAR; case 2 -> Items.IRON_BLOCK; case 3 -> Items.COPPER_BLOCK; default -> Items.PLAYER_HEAD; };
        String color = switch (entry.rank()) { case 1 -> "&e"; case 2 -> "&f"; case 3 -> "&6"; default -> "&b"; };
        return item(item, color + "#" + entry.rank() + " &f" + entry.playerName(),
                List.of("&7Best score: &e" + entry.score() + " points",
                        "&7Best time: &f" + duration(entry.bestDurationMillis()),
                        "&7Completions: &f" + entry.completions()), entry.rank() <= 3);
    }

    /**
     * REFRESH and BACK open another screen through RelayService, and CLOSE closes the container.
     * clicked redraws afterwards only if this menu is still open.
     */
    private void run(Action action, ServerPlayer player) {
        switch (action) {
            case REFRESH -> RelayService.openLeaderboard(player, true);
            case BACK -> RelayService.opener().open(player, false);
            case CLOSE -> player.closeContainer();
        }
    }

    /**
     * A null action leaves the slot unbound.
     */
    private void set(int slot, ItemStack stack, Action action) { container.setItem(slot, stack); if (action != null) actions.put(slot, action); }
    /**
     * Name and lore go through ColorTranslator. Empty lore is left unset, and glint is only ever
     * switched on, never off.
     */
    private static ItemStack item(Item material, String name, List<String> lore, boolean glow) {
        ItemStack stack = material.getDefaultInstance();
        stack.set(DataComponents.CUSTOM_NAME, ColorTranslator.translate(name));
        if (!lore.isEmpty()) stack.set(DataComponents.LORE, new ItemLore(lore.stream().<Component>map(ColorTranslator::translate).toList()));
        if (glow) stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        return stack;
    }
    /**
     * Zero or negative times print --:-- rather than a formatted duration.
     */
    private static String duration(long millis) { return millis <= 0 ? "--:--" : RelayService.formatMillis(millis); }

    private enum Action { REFRESH, BACK, CLOSE }

    /**
     * Blocks putting items into or taking them out of every slot, the viewer's own inventory
     * included.
     */
    private static final class DisplaySlot extends Slot {
        private DisplaySlot(Container container, int index, int x, int y) { super(container, index, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return false; }
        @Override public boolean mayPickup(Player player) { return false; }
    }
}
