// Stand-in for Pixelmon's egg hatch events.
package com.pixelmonmod.pixelmon.api.events;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public abstract class EggHatchEvent extends Event {
    private final ServerPlayer player;
    private final Pokemon pokemon;

    protected EggHatchEvent(ServerPlayer player, Pokemon pokemon) { this.player = player; this.pokemon = pokemon; }

    public ServerPlayer getPlayer() { return player; }
    public Pokemon getPokemon() { return pokemon; }

    public static class Post extends EggHatchEvent {
        public Post(ServerPlayer player, Pokemon pokemon) { super(player, pokemon); }
    }
}
