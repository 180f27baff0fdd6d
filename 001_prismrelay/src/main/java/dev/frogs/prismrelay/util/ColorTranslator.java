/*
 * Turns a formatted string into a chat `Component` made of styled literal pieces. `translate` cuts
 * out `<gradient:#a:#b>…</gradient>` spans. Each span's body is coloured one character at a time
 * by interpolating between its two colours. Text outside the spans goes to `appendLegacy`, which
 * applies `<#rrggbb>` tags and `&` codes; each of these segments starts from an empty style, so
 * colours never carry across a gradient. Tags or codes inside a gradient body are printed
 * literally.
 */
package dev.frogs.prismrelay.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public final class ColorTranslator {
    /**
     * The lazy `(.*?)` makes two gradients on one line match separately. Without DOTALL, a body
     * containing a line break does not match and stays as plain text.
     */
    private static final Pattern GRADIENT = Pattern.compile("<gradient:(#[0-9a-fA-F]{6}):(#[0-9a-fA-F]{6})>(.*?)</gradient>");
    private static final Pattern HEX = Pattern.compile("<(#[0-9a-fA-F]{6})>");

    private ColorTranslator() { }

    public static MutableComponent translate(String input) {
        MutableComponent out = Component.empty();
        if (input == null || input.isEmpty()) return out;

        Matcher gradient = GRADIENT.matcher(input);
        int cursor = 0;
        while (gradient.find()) {
            appendLegacy(out, input.substring(cursor, gradient.start()), Style.EMPTY);
            appendGradient(out, gradient.group(3), parseHex(gradient.group(1)), parseHex(gradient.group(2)));
            cursor = gradient.end();
        }
        appendLegacy(out, input.substring(cursor), Style.EMPTY);
        return out;
    }

    private static void appendGradient(MutableComponent out, String text, int start, int end) {
        // The divisor makes the first character t=0 and the last t=1, e.g. "abc" gives 0, 0.5, 1;
        // a single character gets t=0 instead of dividing by zero.
        int length = Math.max(1, text.length() - 1);
        for (int i = 0; i < text.length(); i++) {
            float t = (float) i / (float) length;
            int color = lerp(start, end, t);
            out.append(Component.literal(String.valueOf(text.charAt(i))).withStyle(Style.EMPTY.withColor(TextColor.fromRgb(color))));
        }
    }

    // Applies <#rrggbb> hex tags and &-prefixed legacy codes to the following text.
    private static void appendLegacy(MutableComponent out, String text, Style base) {
        Style style = base;
        String remaining = text;
        while (!remaining.isEmpty()) {
            Matcher hex = HEX.matcher(remaining);
            int nextHex = hex.find() ? hex.start() : -1;
            int nextLegacy = remaining.indexOf('&');
            // Takes whichever marker comes first, ignoring a missing (-1) one.
            int next = nextHex < 0 ? nextLegacy : (nextLegacy < 0 ? nextHex : Math.min(nextHex, nextLegacy));
            if (next < 0) {
                out.append(Component.literal(remaining).withStyle(style));
                return;
            }
            if (next > 0) {
                out.append(Component.literal(remaining.substring(0, next)).withStyle(style));
                remaining = remaining.substring(next);
                continue;
            }
            // When the hex matcher found a tag at 0, this always holds: "<#" plus six digits puts
            // '>' at index 8, and `substring(1, 8)` is "#rrggbb".
            if (remaining.startsWith("<#") && remaining.length() >= 9 && remaining.charAt(8) == '>') {
                style = style.withColor(TextColor.fromRgb(parseHex(remaining.substring(1, 8))));
                remaining = remaining.substring(9);
                continue;
            }
            if (remaining.startsWith("&") && remaining.length() >= 2) {
                // Lowercasing lets "&A" act like "&a". RESET drops back to an empty style rather
                // than `base`.
                ChatFormatting formatting = ChatFormatting.getByCode(remaining.toLowerCase(Locale.ROOT).charAt(1));
                if (formatting != null) {
                    style = formatting == ChatFormatting.RESET ? Style.EMPTY : style.applyFormat(formatting);
                    remaining = remaining.substring(2);
                    continue;
                }
            }
            // An unknown code or a trailing lone '&' is emitted as a literal character; consuming
            // one character keeps the loop advancing.
            out.append(Component.literal(remaining.substring(0, 1)).withStyle(style));
            remaining = remaining.substring(1);
        }
    }

    private static int parseHex(String raw) {
        // The regexes guarantee exactly six hex digits, so this parse cannot fail.
        return Integer.parseInt(raw.replace("#", ""), 16);
    }

    /**
     * Each channel is interpolated and rounded separately. For example, 0xFF0000 to 0x0000FF at
     * t=0.5 gives red round(127.5)=128 and blue 128, which is 0x800080.
     */
    private static int lerp(int start, int end, float t) {
        int r = Math.round(((start >> 16) & 0xFF) + (((end >> 16) & 0xFF) - ((start >> 16) & 0xFF)) * t);
        int g = Math.round(((start >> 8) & 0xFF) + (((end >> 8) & 0xFF) - ((start >> 8) & 0xFF)) * t);
        int b = Math.round((start & 0xFF) + ((end & 0xFF) - (start & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }
}
