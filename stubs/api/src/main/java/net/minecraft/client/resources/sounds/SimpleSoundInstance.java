// Stand-in for Minecraft's one-shot sound: here only a value to hand to the SoundManager, which plays nothing.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance {
    private SimpleSoundInstance() {
    }

    /** A non-positional interface sound such as a button click. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance();
    }
}
