/*
 * Tests ColorTranslator.translate, which turns text carrying &-codes, <#RRGGBB> tags and
 * <gradient:#from:#to> spans into a component whose siblings are the styled pieces of text. The
 * helpers read each sibling's text and colour, giving null for an uncoloured piece. Each test then
 * checks how the input is split and how styles carry from piece to piece.
 */
package dev.frogs.prismrelay.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.junit.jupiter.api.Test;

class ColorTranslatorTest {
    /**
     * GREEN is the colour &a gives and GRAY the colour &7 gives, as the tests below assert.
     */
    private static final int GREEN = 0x55FF55;
    private static final int GRAY = 0xAAAAAA;

    private static List<String> texts(MutableComponent component) {
        return component.getSiblings().stream().map(Component::getContents).toList();
    }

    private static Integer color(Component component) {
        TextColor color = component.getStyle().getColor();
        return color == null ? null : color.getValue();
    }

    private static List<Integer> colors(MutableComponent component) {
        return component.getSiblings().stream().map(ColorTranslatorTest::color).toList();
    }

    @Test
    void legacyCodesStyleTheTextThatFollowsAndResetClearsEverything() {
        MutableComponent out = ColorTranslator.translate("&aHi &lthere&r!");
        // Each code starts a new piece: &l adds bold on top of the green, and &r drops both.
        assertEquals(List.of("Hi ", "there", "!"), texts(out));
        List<Component> parts = out.getSiblings();
        assertEquals(GREEN, color(parts.get(0)));
        assertEquals(GREEN, color(parts.get(1)));
        assertTrue(parts.get(1).getStyle().bold());
        assertEquals(Style.EMPTY, parts.get(2).getStyle());
        // Codes are read in either case.
        assertEquals(GREEN, color(ColorTranslator.translate("&AX").getSiblings().get(0)));
    }

    @Test
    void hexTagsSetAColourThatLaterFormatCodesKeep() {
        MutableComponent out = ColorTranslator.translate("<#3399FF>Blue &lbold");
        assertEquals(List.of("Blue ", "bold"), texts(out));
        // The hex colour stays on the piece after &l, which only adds bold.
        assertEquals(List.of(0x3399FF, 0x3399FF), colors(out));
        assertTrue(out.getSiblings().get(1).getStyle().bold());
        // A tag that is not six hex digits stays as text.
        assertEquals("<#12345G>x", ColorTranslator.translate("<#12345G>x").getString());
    }

    @Test
    void unknownOrTrailingAmpersandsArePrintedAsWritten() {
        // A space, the unknown z and the end of the text are not codes after '&', so every '&'
        // here is kept.
        assertEquals("5 & 6 &z&", ColorTranslator.translate("5 & 6 &z&").getString());
        // With "&&a" the first '&' shows and &a colours what follows.
        MutableComponent out = ColorTranslator.translate("&&7x");
        // The text reads &x because the second '&' and the 7 form the code, and the last piece is
        // gray.
        assertEquals("&x", out.getString());
        assertEquals(GRAY, color(out.getSiblings().get(out.getSiblings().size() - 1)));
    }

    @Test
    void gradientRunsFromTheFirstToTheLastColourOneCharacterAtATime() {
        // The worked example: "abc" from #000000 to #ff0000 has red 0, 128 and 255.
        MutableComponent out = ColorTranslator.translate("<gradient:#000000:#ff0000>abc</gradient>");
        assertEquals(List.of("a", "b", "c"), texts(out));
        // For b, t is 1/2 across the three characters, and 255 × 0.5 = 127.5 rounds to 128, which
        // is 0x80; with two characters t is 0 and 1, so they take exactly the end colours.
        assertEquals(List.of(0x000000, 0x800000, 0xFF0000), colors(out));
        // Each channel is blended on its own.
        assertEquals(List.of(0x8B5CF6, 0x22D3EE),
                colors(ColorTranslator.translate("<gradient:#8B5CF6:#22D3EE>ab</gradient>")));
        // A single character takes the first colour.
        assertEquals(List.of(0x112233), colors(ColorTranslator.translate("<gradient:#112233:#445566>x</gradient>")));
    }

    @Test
    void gradientTextIsNotScannedAndCodesDoNotCarryPastIt() {
        MutableComponent out = ColorTranslator.translate("&aA<gradient:#000000:#0000ff>&l</gradient>B");
        // Inside the gradient &l is printed as two characters, '&' at the start colour and 'l' at
        // the end colour; B after the span has the empty style, so &a stops at the span.
        assertEquals(List.of("A", "&", "l", "B"), texts(out));
        assertEquals(GREEN, color(out.getSiblings().get(0)));
        assertEquals(0x000000, color(out.getSiblings().get(1)));
        assertEquals(0x0000FF, color(out.getSiblings().get(2)));
        assertEquals(Style.EMPTY, out.getSiblings().get(3).getStyle());
        // The default prefix: gradient name, then a dark gray separator.
        MutableComponent prefix = ColorTranslator.translate("<gradient:#8B5CF6:#22D3EE>Prism Relay</gradient> &8\u00bb &r");
        assertEquals("Prism Relay \u00bb ", prefix.getString());
        assertEquals(0x8B5CF6, color(prefix.getSiblings().get(0)));
        // Prism Relay has 11 characters, so sibling 10 is its last y and carries the end colour.
        assertEquals(0x22D3EE, color(prefix.getSiblings().get(10)));
    }

    @Test
    void nullOrEmptyInputGivesAnEmptyComponent() {
        // Null input gives an empty string, and empty input gives no siblings.
        assertEquals("", ColorTranslator.translate(null).getString());
        assertEquals(List.of(), ColorTranslator.translate("").getSiblings());
    }
}
