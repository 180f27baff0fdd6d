// Stand-in for Minecraft's command source: who runs a command, at which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final String name;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, String name, boolean silent) {
        this.server = server; this.entity = entity; this.permissionLevel = permissionLevel; this.name = name; this.silent = silent;
    }

    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(server, entity, permissionLevel, name, true); }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    /**
     * allowLogging is ignored; Minecraft's version also relays the message to operators when it is
     * true.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { if (!silent) send(message.get()); }
    public void sendFailure(Component message) { if (!silent) send(message); }

    private void send(Component message) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
        else server.output("[" + name + "] " + message.getString());
    }
}
