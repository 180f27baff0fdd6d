/*
 * Renders a player's current relay run as a read-only 9x6 chest console and turns clicks on bound
 * slots into RelayService calls. The constructor binds 54 display slots to a private container
 * plus the viewer's 36 inventory slots, then calls rebuild. rebuild reads the viewer's
 * PlayerRelayData and the relay config and draws the baton header, link path, grace counter,
 * scoring info and buttons. It records each clickable slot in the actions map, with permission
 * checks deciding which buttons get bound. clicked runs the bound Action, redraws if this menu is
 * still open, and always clears the cursor and resyncs the client.
 */
package dev.frogs.prismrelay.ui;

import com.pixelmonmod.pixelmon.api.pokemon.PokemonFactory;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.api.util.helpers.SpriteItemHelper;

import dev.frogs.prismrelay.config.RelayConfigManager;
import dev.frogs.prismrelay.model.PlayerRelayData;
import dev.frogs.prismrelay.model.RelayLink;
import dev.frogs.prismrelay.model.RelayRun;
import dev.frogs.prismrelay.model.RelayType;
import dev.frogs.prismrelay.model.RunStatus;
import dev.frogs.prismrelay.permission.RelayPermissions;
import dev.frogs.prismrelay.service.RelayService;
import dev.frogs.prismrelay.util.ColorTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

public final class FallbackRelayMenu extends AbstractContainerMenu {
    private static final int SIZE = 54;
    /**
     * Link slots in drawing order: row 1 runs from column 1 to 7 left to right, then row 2 returns
     * from column 7 to column 1, so the path snakes. At most 14 links show.
     */
    private static final int[] PATH = {10, 11, 12, 13, 14, 15, 16, 25, 24, 23, 22, 21, 20, 19};

    /**
     * Cast from the inventory's owner, so the menu can only be constructed on the server.
     * Permissions, run data and the resync packet all use it.
     */
    private final ServerPlayer viewer;
    private final SimpleContainer container = new SimpleContainer(SIZE);
    /**
     * Maps a slot index to its button. It is cleared at the start of each rebuild, so a binding
     * lasts only while the current draw grants it.
     */
    private final Map<Integer, Action> actions = new HashMap<>();

    public FallbackRelayMenu(int containerId, Inventory inventory) {
        super(MenuType.GENERIC_9x6, containerId);
        viewer = (ServerPlayer) inventory.player;
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 9; column++) {
                int index = row * 9 + column;
                // Positions use 18-pixel cells: slot 25 (row 2, column 7) sits at x 8 + 7*18 =
                // 134, y 18 + 2*18 = 54.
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

    public static Component title() { return ColorTranslator.translate("<gradient:#8B5CF6:#22D3EE>Prism Relay</gradient> &8• &7Server Console"); }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only the server acts on clicks; the client side returns before the resync block.
        if (player.level().isClientSide()) return;
        try {
            // super.clicked is never called, so no click moves an item. Only a left/right click or
            // a shift-click on a bound slot runs an Action; other click types just resync.
            if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE)
                    && actions.containsKey(slotId) && player instanceof ServerPlayer serverPlayer) {
                run(actions.get(slotId), serverPlayer);
                // START or ABANDON leave this menu open and are redrawn here, so the new run state
                // shows at once. If the Action closed or replaced the menu, the redraw is skipped.
                if (serverPlayer.containerMenu == this) rebuild();
            }
        } finally {
            // Keep the menu passive: clear the carried stack here and on the client.
            setCarried(ItemStack.EMPTY);
            viewer.connection.send(new ClientboundContainerSetSlotPacket(-1, 1, 0, ItemStack.EMPTY));
            // Sends back any slot the click may have changed on the client. The finally block runs
            // even when the Action throws.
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
        // Dropping old bindings matters here: after a Start, slot 38 must rebind from START to
        // ABANDON.
        container.clearContent();
        ItemStack background = item(Items.BLACK_STAINED_GLASS_PANE, "&0", List.of(), false);
        // Each slot gets its own copy of the background pane, so later overwrites never share a
        // stack.
        for (int slot = 0; slot < SIZE; slot++) container.setItem(slot, background.copy());

        PlayerRelayData data = RelayService.data(viewer);
        RelayRun run = data.run();
        // The switch expression has no default, so every new RunStatus constant needs a colour
        // here. FAILED and EXPIRED share one colour.
        String statusColor = switch (run.status()) { case ACTIVE -> "&a"; case COMPLETED -> "&b"; case FAILED, EXPIRED -> "&c"; case ABANDONED -> "&7"; case IDLE -> "&e"; };
        set(4, item(typeItem(run.currentType()), typeName(run.currentType()) + " &fBaton",
                List.of(statusColor + run.status().name(),
                        "&7Links: &f" + run.links().size() + "/" + RelayService.displayTarget(run),
                        "&7Score: &e" + run.score(),
                        "&7Time: &f" + remaining(run),
                        "",
                        run.status() == RunStatus.ACTIVE
                                ? "&7Catch a unique dual-type Pokemon containing this type."
                                : "&7Start a run to receive a type baton."), run.status() == RunStatus.ACTIVE), null);

        List<RelayLink> links = run.links();
        // Draws min(target, 14) slots. With a target of 5 and 2 links in an active run, slots 10
        // and 11 hold sprites, 12 holds the glowing next baton, and 13 and 14 hold waiting panes.
        for (int index = 0; index < Math.min(RelayService.displayTarget(run), PATH.length); index++) {
            // An inactive run gets no next slot, only waiting panes after its links.
            if (index < links.size()) {
                RelayLink link = links.get(index);
                set(PATH[index], linkItem(link), null);
            } else if (index == links.size() && run.status() == RunStatus.ACTIVE) {
                set(PATH[index], item(typeItem(run.currentType()), "&fNext: " + typeName(run.currentType()),
                        List.of("&7Find a dual-type Pokemon containing " + typeName(run.currentType()) + "&7.",
                                "&7Its other type will become the new baton."), true), null);
            } else set(PATH[index], item(Items.GRAY_STAINED_GLASS_PANE, "&8Link " + (index + 1), List.of("&7Waiting for the relay..."), false), null);
        }

        int graceLimit = RelayConfigManager.config().monotypeGraceStrikes;
        // Clamped at zero when strikes pass the limit. With a limit of 2 and 1 strike, remaining
        // is 1 and the lore warns that 2 more matching catches end the run. The totem glows while
        // any grace remains.
        int graceRemaining = Math.max(0, graceLimit - run.graceStrikes());
        set(31, item(Items.TOTEM_OF_UNDYING, "&6Monotype Grace &f" + run.graceStrikes() + "/" + graceLimit,
                List.of("&7Matching monotypes use one grace strike.",
                        "&7Grace remaining: &f" + graceRemaining,
                        "&c" + (graceRemaining + 1) + " more matching monotype catch(es) will end the run."),
                graceRemaining > 0), null);

        boolean canPlay = RelayPermissions.has(viewer, RelayPermissions.PLAY);
        // Start and Abandon each need PLAY plus their own permission.
        boolean canStart = canPlay && RelayPermissions.has(viewer, RelayPermissions.START);
        boolean canAbandon = canPlay && RelayPermissions.has(viewer, RelayPermissions.ABANDON);
        // Slot 38 serves both buttons: Abandon while ACTIVE, Start otherwise. Without the matching
        // permission it shows gray dye, a refusal line and no binding. Abandon never glows, while
        // an allowed Start does.
        boolean activeActionAllowed = run.status() == RunStatus.ACTIVE ? canAbandon : canStart;
        set(38, run.status() == RunStatus.ACTIVE
                        ? item(activeActionAllowed ? Items.BARRIER : Items.GRAY_DYE, "&cAbandon Relay",
                        List.of("&7End this run without a completion.", activeActionAllowed ? "&eClick to abandon." : "&cYou lack permission."), false)
                        : item(activeActionAllowed ? Items.EMERALD : Items.GRAY_DYE, "&aStart New Relay",
                        List.of("&7Receive a random starting type and begin.", activeActionAllowed ? "&eClick to start." : "&cYou lack permission."), activeActionAllowed),
                activeActionAllowed ? (run.status() == RunStatus.ACTIVE ? Action.ABANDON : Action.START) : null);
        set(40, item(Items.CLOCK, "&eSpeed Scoring",
                List.of("&7Valid link points scale with the run timer.",
                        "&aEarly: &f" + formatMultiplier(RelayConfigManager.config().timeScaleMaximumPercent),
                        "&eDeadline: &f" + formatMultiplier(RelayConfigManager.config().timeScaleMinimumPercent),
                        "&7Catch faster to earn more points."), true), null);

        // Client Interface is bound only when a companion is registered for this UUID and the
        // viewer has CLIENT, though the item is always drawn with the reason in its lore. How to
        // Play (HELP) and Leaderboard (TOP) follow the same pattern: always shown, bound only with
        // the permission.
        boolean client = RelayService.clients().hasClient(viewer.getUUID());
        boolean clientAllowed = RelayPermissions.has(viewer, RelayPermissions.CLIENT);
        set(42, item(client && clientAllowed ? Items.NETHER_STAR : Items.REDSTONE, "&dClient Interface",
                        List.of(!clientAllowed ? "&cYou lack permission." : client ? "&aCompanion detected. Click to open." : "&cCompanion not detected.",
                                "&7The server console remains fully playable."), client && clientAllowed),
                client && clientAllowed ? Action.CLIENT : null);
        set(45, item(Items.KNOWLEDGE_BOOK, "&eHow to Play",
                List.of("&7Catch a dual-type Pokemon containing the baton type.",
                        "&7The other type becomes the next baton.",
                        "&7Species cannot repeat in a run.",
                        "&7Matching monotypes consume grace; exceeding it fails the run.",
                        "&7Earlier valid links award more points."), false),
                RelayPermissions.has(viewer, RelayPermissions.HELP) ? Action.HELP : null);
        set(49, leaderboardItem(data), RelayPermissions.has(viewer, RelayPermissions.TOP) ? Action.TOP : null);
        set(53, item(Items.BARRIER, "&cClose", List.of(), false), Action.CLOSE);
        // Pushes the redrawn container to the viewer's client.
        broadcastChanges();
    }

    /**
     * Each Action hands off to RelayService or closes the container; this menu holds no run state
     * of its own.
     */
    private void run(Action action, ServerPlayer player) {
        switch (action) {
            case START -> RelayService.startRun(player, true);
            case ABANDON -> RelayService.abandon(player, true);
            case CLIENT -> RelayService.opener().openClient(player, false);
            case TOP -> RelayService.openLeaderboard(player, true);
            case HELP -> RelayService.sendHelp(player);
            case CLOSE -> player.closeContainer();
        }
    }

    private ItemStack leaderboardItem(PlayerRelayData data) {
        // Built from the viewer's own stored totals, not from the ranking payload.
        List<String> lore = new ArrayList<>();
        lore.add("&7Your best: &e" + data.bestScore());
        lore.add("&7Completions: &f" + data.completions());
        lore.add("");
        lore.add("&eClick to open the Top 10 rankings.");
        return item(Items.WRITABLE_BOOK, "<gradient:#FDE047:#22D3EE>Leaderboard</gradient>", lore, false);
    }

    private ItemStack linkItem(RelayLink link) {
        // The link's stored index counts from 0, so the lore adds 1. A shiny link gets a star
        // prefix and glint.
        ItemStack stack = sprite(link.dex());
        decorate(stack, (link.shiny() ? "&e✦ " : "&f") + link.species(),
                List.of("&7Link " + (link.index() + 1),
                        typeName(link.fromType()) + " &8→ " + typeName(link.toType()),
                        "&7Points: &e+" + link.points(),
                        "&7Source: &f" + capitalize(link.source().id())), link.shiny());
        return stack;
    }

    private static ItemStack sprite(int dex) {
        try {
            // An unknown dex number gives an empty Optional and falls through to paper, the same
            // result as a failed photo.
            Species species = PixelmonSpecies.fromDex(dex).orElse(null);
            if (species != null) return SpriteItemHelper.getPhoto(PokemonFactory.create(species));
        } catch (Exception ignored) {
            // Fall back to plain paper if the sprite cannot be built.
        }
        return Items.PAPER.getDefaultInstance();
    }

    /**
     * A null action leaves the slot unbound.
     */
    private void set(int slot, ItemStack stack, Action action) { container.setItem(slot, stack); if (action != null) actions.put(slot, action); }

    private static ItemStack item(Item material, String name, List<String> lore, boolean glow) {
        // Starts from the item's default stack, then applies the same name, lore and glint as
        // sprite stacks get.
        ItemStack stack = material.getDefaultInstance();
        decorate(stack, name, lore, glow);
        return stack;
    }

    private static void decorate(ItemStack stack, String name, List<String> lore, boolean glow) {
        // Empty lore is left unset, and glint is only ever switched on, never off.
        stack.set(DataComponents.CUSTOM_NAME, ColorTranslator.translate(name));
        if (!lore.isEmpty()) stack.set(DataComponents.LORE, new ItemLore(lore.stream().<Component>map(ColorTranslator::translate).toList()));
        if (glow) stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

    private static Item typeItem(String raw) {
        // Text that does not parse gives prismarine crystals. Some types share a block (ICE and
        // FLYING, GRASS and BUG, POISON and GHOST, PSYCHIC and FAIRY), so the name, not the item,
        // tells them apart. With no default, each new RelayType constant needs a case here.
        return RelayType.parse(raw).map(type -> switch (type) {
            case NORMAL -> Items.WHITE_CONCRETE;
            case FIRE -> Items.ORANGE_CONCRETE;
            case WATER -> Items.BLUE_CONCRETE;
            case ELECTRIC -> Items.YELLOW_CONCRETE;
            case GRASS -> Items.LIME_CONCRETE;
            case ICE -> Items.LIGHT_BLUE_CONCRETE;
            case FIGHTING -> Items.RED_CONCRETE;
            case POISON -> Items.PURPLE_CONCRETE;
            case GROUND -> Items.BROWN_CONCRETE;
            case FLYING -> Items.LIGHT_BLUE_CONCRETE;
            case PSYCHIC -> Items.PINK_CONCRETE;
            case BUG -> Items.LIME_CONCRETE;
            case ROCK -> Items.GRAY_CONCRETE;
            case GHOST -> Items.PURPLE_CONCRETE;
            case DRAGON -> Items.BLUE_TERRACOTTA;
            case DARK -> Items.BLACK_CONCRETE;
            case STEEL -> Items.LIGHT_GRAY_CONCRETE;
            case FAIRY -> Items.PINK_CONCRETE;
        }).orElse(Items.PRISMARINE_CRYSTALS);
    }

    private static String typeName(String raw) {
        RelayType type = RelayType.parse(raw).orElse(null);
        // %06X pads the colour to six hex digits, so 0x00FF00 gives <#00FF00> before the display
        // name. Text that does not parse shows No Type.
        return type == null ? "&7No Type" : String.format("<#%06X>%s", type.color(), type.displayName());
    }
    /**
     * Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, 1 ms gives 1, and a
     * passed deadline clamps to 0. A run that is not active shows --:--.
     */
    private static String remaining(RelayRun run) { return run.status() == RunStatus.ACTIVE ? RelayService.formatSeconds((int) Math.max(0, (run.endsAt() - System.currentTimeMillis() + 999) / 1000)) : "--:--"; }
    /**
     * Converts a percent to a multiplier with a dot decimal under Locale.ROOT: 150 gives 1.50x,
     * and negatives clamp to 0.00x.
     */
    private static String formatMultiplier(int percent) { return String.format(Locale.ROOT, "%.2fx", Math.max(0, percent) / 100.0); }
    /**
     * Only the first character is upper-cased, so wild becomes Wild. Null or blank gives Unknown.
     */
    private static String capitalize(String value) { return value == null || value.isBlank() ? "Unknown" : Character.toUpperCase(value.charAt(0)) + value.substring(1); }

    private enum Action { START, ABANDON, CLIENT, TOP, HELP, CLOSE }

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
