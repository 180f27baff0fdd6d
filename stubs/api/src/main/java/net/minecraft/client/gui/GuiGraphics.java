// Stand-in for Minecraft's GUI draw context: paints for real onto a java.awt BufferedImage, through the pose's 2D transform.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();

    /** Draws onto the caller's image; its pixels are GUI pixels. */
    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        Font.hints(g);
    }

    public PoseStack pose() {
        return pose;
    }

    /** Fills the rectangle between the two corners (either order) with an ARGB colour; alpha 0 draws nothing. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) return;
        g.setTransform(pose.current());
        g.setColor(new Color(color, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /**
     * Draws one line with its top at y; a colour with alpha 0 counts as opaque. The shadow is the
     * colour at a quarter brightness, one pixel down and right. Returns the x after the text.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null || text.isEmpty()) return x;
        if ((color >>> 24) == 0) color |= 0xFF000000;
        g.setTransform(pose.current());
        g.setFont(font.awt);
        if (shadow) {
            g.setColor(new Color((color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true));
            g.drawString(text, x + 1, y + 1 + Font.BASELINE);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + Font.BASELINE);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    /** Draws the item as a framed 16x16 square coloured from the item's name; an empty stack draws nothing. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        int tint = stack.getItem().toString().hashCode() | 0xFF000000;
        fill(x, y, x + 16, y + 16, 0xFF1A1A1A);
        fill(x + 1, y + 1, x + 15, y + 15, tint);
        fill(x + 3, y + 3, x + 13, y + 13, (tint & 0xFEFEFE) >> 1 | 0xFF000000);
    }
}
