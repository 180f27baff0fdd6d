package dev.frogs.prismrelay.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Shape helpers for the relay screens. Every shape is built from GuiGraphics.fill rectangles that
 * never overlap, so translucent colours blend evenly, and all drawing follows the current pose.
 * Colours are packed ARGB ints; sizes are in GUI pixels.
 */
public final class RelayPainter {
    private RelayPainter() {
    }

    /**
     * The colour with its alpha byte replaced by alpha, clamped to 0..255.
     */
    public static int alpha(int color, int alpha) {
        return Math.max(0, Math.min(255, alpha)) << 24 | color & 0xFFFFFF;
    }

    /**
     * Blends each ARGB channel from a (t = 0) to b (t = 1); t is clamped to 0..1.
     */
    public static int mix(int a, int b, float t) {
        float f = Math.max(0F, Math.min(1F, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = a >>> shift & 0xFF, to = b >>> shift & 0xFF;
            out |= Math.round(from + (to - from) * f) << shift;
        }
        return out;
    }

    /**
     * Fills the rectangle with a vertical gradient from top to bottom, one row at a time.
     */
    public static void gradient(GuiGraphics g, int x, int y, int w, int h, int top, int bottom) {
        for (int row = 0; row < h; row++) g.fill(x, y + row, x + w, y + row + 1, mix(top, bottom, h <= 1 ? 0F : row / (float) (h - 1)));
    }

    /**
     * One-pixel grid lines every step pixels inside the rectangle (its edges are left to borders).
     */
    public static void grid(GuiGraphics g, int x, int y, int w, int h, int step, int color) {
        if (step <= 0) return;
        for (int dx = step; dx < w; dx += step) g.fill(x + dx, y, x + dx + 1, y + h, color);
        // Horizontal lines skip the pixels the vertical lines already cover, so crossings are not
        // darker.
        for (int dy = step; dy < h; dy += step) {
            int from = x;
            for (int dx = step; dx < w; dx += step) {
                g.fill(from, y + dy, x + dx, y + dy + 1, color);
                from = x + dx + 1;
            }
            g.fill(from, y + dy, x + w, y + dy + 1, color);
        }
    }

    /**
     * Two-pixel L-shaped corner marks, arms len long, at the four corners of the rectangle.
     */
    public static void bracket(GuiGraphics g, int x, int y, int w, int h, int len, int color) {
        int arm = Math.min(len, Math.min(w, h) / 2), r = x + w, b = y + h;
        g.fill(x, y, x + arm, y + 2, color); g.fill(x, y + 2, x + 2, y + arm, color);
        g.fill(r - arm, y, r, y + 2, color); g.fill(r - 2, y + 2, r, y + arm, color);
        g.fill(x, b - 2, x + arm, b, color); g.fill(x, b - arm, x + 2, b - 2, color);
        g.fill(r - arm, b - 2, r, b, color); g.fill(r - 2, b - arm, r, b - 2, color);
    }

    /**
     * A one-pixel outline just inside the rectangle.
     */
    public static void border(GuiGraphics g, int x, int y, int w, int h, int color) {
        if (w <= 0 || h <= 0) return;
        g.fill(x, y, x + w, y + 1, color);
        if (h > 1) g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        if (w > 1) g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * A one-pixel straight line from (x1, y1) to (x2, y2), both ends included.
     */
    public static void line(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        stroke(g, x1, y1, x2, y2, 0, color);
    }

    /**
     * A one-pixel line drawn as dashes of dash pixels separated by gaps of the same length.
     */
    public static void dashedLine(GuiGraphics g, int x1, int y1, int x2, int y2, int dash, int color) {
        stroke(g, x1, y1, x2, y2, Math.max(1, dash), color);
    }

    /**
     * A one-pixel circle outline of radius r around (cx, cy).
     */
    public static void ring(GuiGraphics g, int cx, int cy, int r, int color) {
        if (r <= 0) { g.fill(cx, cy, cx + 1, cy + 1, color); return; }
        for (int dy = -r; dy <= r; dy++) {
            int outer = span(r + 0.5, dy), inner = (r - 0.5) * (r - 0.5) >= dy * dy ? span(r - 0.5, dy) : -1;
            if (inner < 0) { g.fill(cx - outer, cy + dy, cx + outer + 1, cy + dy + 1, color); continue; }
            g.fill(cx - outer, cy + dy, cx - inner, cy + dy + 1, color);
            g.fill(cx + inner + 1, cy + dy, cx + outer + 1, cy + dy + 1, color);
        }
    }

    /**
     * A filled circle of radius r around (cx, cy).
     */
    public static void disc(GuiGraphics g, int cx, int cy, int r, int color) {
        if (r < 0) return;
        for (int dy = -r; dy <= r; dy++) {
            int half = span(r + 0.5, dy);
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /**
     * A filled square standing on its point, centred on (cx, cy), r pixels from centre to each
     * point.
     */
    public static void diamond(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            int half = r - Math.abs(dy);
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /**
     * A filled triangle pointing up: apex at (cx, top), base width pixels wide on row top + height
     * - 1.
     */
    public static void triangle(GuiGraphics g, int cx, int top, int width, int height, int color) {
        for (int row = 0; row < height; row++) {
            float half = width * (row + 1) / (2F * height);
            int left = Math.round(cx - half), right = Math.max(left + 1, Math.round(cx + half));
            g.fill(left, top + row, right, top + row + 1, color);
        }
    }

    /**
     * A filled rectangle whose corners are rounded with radius r.
     */
    public static void rounded(GuiGraphics g, int x, int y, int w, int h, int r, int color) {
        int radius = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        for (int row = 0; row < radius; row++) {
            double d = radius - row - 0.5;
            int inset = radius - (int) Math.round(Math.sqrt(radius * radius - d * d));
            g.fill(x + inset, y + row, x + w - inset, y + row + 1, color);
            g.fill(x + inset, y + h - row - 1, x + w - inset, y + h - row, color);
        }
        g.fill(x, y + radius, x + w, y + h - radius, color);
    }

    /**
     * A theme panel: the palette's panel colour (alternate panel when accent) with a primary
     * outline; accent adds a highlight strip on top.
     */
    public static void panel(GuiGraphics g, RelayTheme theme, int x, int y, int w, int h, boolean accent) {
        RelayTheme.Palette p = theme.palette();
        g.fill(x, y, x + w, y + h, accent ? p.panelAlt() : p.panel());
        border(g, x, y, w, h, alpha(p.primary(), accent ? 150 : 85));
        if (accent) g.fill(x + 1, y + 1, x + w - 1, y + 3, alpha(p.highlight(), 190));
    }

    /**
     * A horizontal bar: background bg, filled from the left by ratio (clamped to 0..1) in fill.
     */
    public static void progress(GuiGraphics g, int x, int y, int w, int h, double ratio, int bg, int fill) {
        int filled = (int) Math.round(w * Math.max(0D, Math.min(1D, ratio)));
        g.fill(x + filled, y, x + w, y + h, bg);
        g.fill(x, y, x + filled, y + h, fill);
    }

    /**
     * A checkerboard of cell-sized squares clipped to the rectangle, colour a in the top-left cell.
     */
    public static void checker(GuiGraphics g, int x, int y, int w, int h, int cell, int a, int b) {
        if (cell <= 0) return;
        for (int row = 0; row * cell < h; row++) {
            for (int col = 0; col * cell < w; col++) {
                g.fill(x + col * cell, y + row * cell, x + Math.min(w, (col + 1) * cell), y + Math.min(h, (row + 1) * cell), (row + col) % 2 == 0 ? a : b);
            }
        }
    }

    /**
     * A cog of outer radius r around (cx, cy): a body at 78% of r with teeth square teeth and a hub
     * hole.
     */
    public static void gear(GuiGraphics g, int cx, int cy, int r, int teeth, int color) {
        double body = r * 0.78, hole = r >= 8 ? r * 0.25 : 0;
        for (int dy = -r; dy <= r; dy++) {
            int runStart = Integer.MIN_VALUE;
            for (int dx = -r; dx <= r + 1; dx++) {
                double dist = Math.sqrt(dx * dx + dy * dy);
                double turn = (Math.atan2(dy, dx) / (2 * Math.PI) + 1) * Math.max(1, teeth) % 1.0;
                boolean in = dx <= r && dist > hole && (dist <= body || dist <= r + 0.5 && turn < 0.5);
                if (in && runStart == Integer.MIN_VALUE) runStart = dx;
                if (!in && runStart != Integer.MIN_VALUE) { g.fill(cx + runStart, cy + dy, cx + dx, cy + dy + 1, color); runStart = Integer.MIN_VALUE; }
            }
        }
    }

    // Half-width, rounded down, of a circle of radius r on the row dy from its centre.
    private static int span(double r, int dy) {
        return (int) Math.floor(Math.sqrt(Math.max(0, r * r - dy * dy)));
    }

    // Steps one pixel at a time along the longer axis and fills each run of pixels that share a
    // row (or column) with one rectangle. A dash of 0 draws a solid line.
    private static void stroke(GuiGraphics g, int x1, int y1, int x2, int y2, int dash, int color) {
        int dx = x2 - x1, dy = y2 - y1, steps = Math.max(Math.abs(dx), Math.abs(dy));
        boolean wide = Math.abs(dx) >= Math.abs(dy);
        int runX = 0, runY = 0, runLen = 0;
        for (int i = 0; i <= steps; i++) {
            int px = steps == 0 ? x1 : x1 + Math.round(dx * (float) i / steps), py = steps == 0 ? y1 : y1 + Math.round(dy * (float) i / steps);
            boolean on = dash == 0 || (i / dash) % 2 == 0;
            boolean continues = runLen > 0 && on && (wide ? py == runY && px == runX + Integer.signum(dx) * runLen : px == runX && py == runY + Integer.signum(dy) * runLen);
            if (continues) { runLen++; continue; }
            if (runLen > 0) run(g, runX, runY, runLen, wide, dx, dy, color);
            runLen = on ? 1 : 0; runX = px; runY = py;
        }
        if (runLen > 0) run(g, runX, runY, runLen, wide, dx, dy, color);
    }

    private static void run(GuiGraphics g, int x, int y, int len, boolean wide, int dx, int dy, int color) {
        if (wide) { int end = x + Integer.signum(dx) * (len - 1); g.fill(Math.min(x, end), y, Math.max(x, end) + 1, y + 1, color); }
        else { int end = y + Integer.signum(dy) * (len - 1); g.fill(x, Math.min(y, end), x + 1, Math.max(y, end) + 1, color); }
    }
}
