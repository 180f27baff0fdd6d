// Stand-in for Minecraft's text renderer: one java.awt font about Minecraft's size (9 px lines), measured exactly as GuiGraphics draws it.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class Font {
    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    /** Distance from the y given to drawString down to the text baseline. */
    static final int BASELINE = 7;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final FontMetrics metrics;

    public Font() {
        Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        hints(scratch);
        metrics = scratch.getFontMetrics(awt);
        scratch.dispose();
    }

    /** Width in GUI pixels of the text drawn in one line. */
    public int width(String text) {
        return text == null ? 0 : metrics.stringWidth(text);
    }

    /** Integer advances and smoothed glyphs; used both for measuring and for drawing. */
    static void hints(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
}
