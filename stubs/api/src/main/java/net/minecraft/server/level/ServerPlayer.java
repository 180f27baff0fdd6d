// Stand-in for Minecraft's server-side player. Chat, action-bar text and chest menus have no client
// here, so they are written to the server's output, one line each.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final int permissionLevel;
    private Component menuTitle = Component.empty();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override public Level level() { return server.overworld(); }
    public String name() { return getGameProfile().getName(); }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, permissionLevel, name(), false); }
    public void sendSystemMessage(Component message) { server.output("[" + name() + "] " + message.getString()); }
    public void displayClientMessage(Component message, boolean actionBar) {
        server.output("[" + name() + (actionBar ? " action bar] " : "] ") + message.getString());
    }

    /** Closes any open menu, then opens and shows the provider's menu. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        // A null menu is not handled here; Minecraft returns OptionalInt.empty() for it.
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        menuTitle = provider.getDisplayName();
        containerMenu = menu;
        menu.synchronizer = this::showMenu;
        showMenu(menu);
        return OptionalInt.of(containerCounter);
    }

    @Override public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.synchronizer = null;
        containerMenu = null;
        server.output("[" + name() + " menu] closed");
    }

    /** The title, then each slot that is not a plain unnamed pane: number, name and lore. */
    private void showMenu(AbstractContainerMenu menu) {
        server.output("[" + name() + " menu] " + menuTitle.getString());
        for (int index = 0; index < menu.slots.size(); index++) {
            ItemStack stack = menu.slots.get(index).getItem();
            String name = stack.getHoverName().getString();
            if (stack.isEmpty() || stack.getItem().toString().endsWith("_pane") && name.isBlank()) continue;
            StringBuilder line = new StringBuilder("  slot " + index + ": " + name);
            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore != null) lore.lines().forEach(text -> line.append(" | ").append(text.getString()));
            server.output(line.toString());
        }
    }
}
