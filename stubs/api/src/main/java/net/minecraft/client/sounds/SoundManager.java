// Stand-in for Minecraft's sound engine front: plays nothing, but counts the sounds it was asked to play.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public int played;

    public void play(SimpleSoundInstance sound) {
        played++;
    }
}
