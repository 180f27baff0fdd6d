// Stand-in for Minecraft's text style: a colour and the format flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    public TextColor getColor() { return color; }
    public Style withColor(TextColor color) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated); }
    /** A colour code sets the colour and clears the format flags; a format code sets its flag; reset gives EMPTY. */
    public Style applyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) return EMPTY;
        if (formatting.isColor()) return new Style(TextColor.fromRgb(formatting.getColor()), false, false, false, false, false);
        return new Style(color, bold || formatting == ChatFormatting.BOLD, italic || formatting == ChatFormatting.ITALIC,
                underlined || formatting == ChatFormatting.UNDERLINE, strikethrough || formatting == ChatFormatting.STRIKETHROUGH,
                obfuscated || formatting == ChatFormatting.OBFUSCATED);
    }
}
