// Stand-in for Minecraft's table of built-in sounds: the ones the client screens play.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent("minecraft:ui.button.click");
    public static final SoundEvent BOOK_PAGE_TURN = new SoundEvent("minecraft:item.book.page_turn");

    private SoundEvents() {
    }
}
