// Stand-in for Minecraft's client singleton: the open screen, the loaded level, the window size, the font and the sound manager.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    /** Null until a world is joined. */
    public ClientLevel level;
    /** GUI-scaled window size handed to screens in setScreen. */
    public int width = Integer.getInteger("standin.window.width", 720);
    public int height = Integer.getInteger("standin.window.height", 405);
    public final Font font = new Font();
    /** Told about every setScreen call with the new screen, or null when the screen closes. */
    public Consumer<Screen> screenListener;
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setScreen(Screen next) {
        screen = next;
        if (next != null) next.init(this, width, height);
        if (screenListener != null) screenListener.accept(next);
    }
}
