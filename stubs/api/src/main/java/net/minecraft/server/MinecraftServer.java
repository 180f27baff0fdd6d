// Stand-in for the Minecraft server: its players, its command runner and the console it writes to.
package net.minecraft.server;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands(this);
    private final Level overworld = new Level(false);
    private final Consumer<String> output;

    public MinecraftServer(Consumer<String> output) { this.output = output; }

    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public Level overworld() { return overworld; }
    /** The console's source: permission level 4, no entity. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4, "Server", false); }
    public void output(String line) { output.accept(line); }
}
