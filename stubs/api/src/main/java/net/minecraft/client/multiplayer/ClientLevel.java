// Stand-in for Minecraft's client-side world: only the game clock the screens animate with.
package net.minecraft.client.multiplayer;

public class ClientLevel {
    /** Game ticks since the world was created; advanced by whoever drives the stand-in. */
    public long gameTime;

    public long getGameTime() {
        return gameTime;
    }
}
