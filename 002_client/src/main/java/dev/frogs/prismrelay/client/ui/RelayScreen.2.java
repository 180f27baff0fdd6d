package dev.frogs.prismrelay.client.ui;

import dev.frogs.prismrelay.client.network.RelayLinkSummary;
import dev.frogs.prismrelay.client.network.RelayStatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * One screen, several alternative layouts (poster, radar, lab, handheld, guild board), each
 * drawing the same RelayStatePayload and selected link in a fixed canvas space.
 */
public final class RelayScreen extends Screen {
    /**
     * Every layout draws in this fixed 720 x 405 coordinate space.
     */
    private static final int CANVAS_W = 720;
    private static final int CANVAS_H = 405;
    /**
     * Bottom strip left free by the backdrop stripes and grids, which stop at y 376.
     */
    private static final int FOOTER_H = 29;

    private static final int LINK_COLUMNS = 2;

    private RelayStatePayload payload;
    private RelayTheme theme;
    private int selectedLink;
    private float frameTime;

    /**
     * Actions a click target can carry. SELECT passes the slot index, while START, ABANDON and
     * REFRESH pass -1.
     */
    private enum Action {
        SELECT,
        PAGE,
        START,
        ABANDON,
        REFRESH,
        TOP,
        MOTION,
        SOUND,
        LEADERBOARD,
        CLOSE
    }

    private record Point(int x, int y) {
    }

    private record Rect(int x, int y, int w, int h) {
        int right() {
            return x + w;
        }

        int bottom() {
            return y + h;
        }

        int centerX() {
            return x + w / 2;
        }

        /**
         * Half-open: the right and bottom edges are excluded, so two rects sharing an edge never
         * both contain the same point.
         */
        boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    private void renderWantedPoster(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Backdrop: vertical gradient with paired vertical stripes.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(),  p.backgroundBottom());
        // Stripe pairs every 72 px (ten across the canvas) stop at CANVAS_H - FOOTER_H, y 376, so
        // the footer strip stays clear.
        for (int x = 0; x < CANVAS_W; x += 72) {
            g.fill(x, 0, x + 2, CANVAS_H - FOOTER_H, 0x553A2114);
            g.fill(x + 5, 0, x + 6, CANVAS_H - FOOTER_H, 0x3326130B);
        }
        text(g, "FRONTIER TYPE RELAY // DISPATCH BOARD", 42, 15, 500, 0xFFD9B472, true);
        timerChip(g, 588, 10, 112, 27);

        // Poster: panel with a double border.
        Rect poster = new Rect(38, 47, 300, 304);

        // Drop shadow behind the poster.
        g.fill(43, 52, 343, 356, 0x55000000);
        // The shadow drawn just before is the same size, offset 5 px right and down, so only its
        // edge shows past the panel.
        g.fill(poster.x, poster.y, poster.right(), poster.bottom(), p.panel());
        RelayPainter.border(g, poster.x, poster.y, poster.w, poster.h, p.primary());
        // Inner border is inset 6 px on every side, hence 12 off width and height.
        RelayPainter.border(g, poster.x + 6, poster.y + 6, poster.w - 12, poster.h - 12, RelayPainter.alpha(p.primary(), 140));

        centered(g, "WANTED", 188, 65, 260, p.primary(), true);
        centered(g, "A DUAL-TYPE COURIER", 188, 83, 260, p.muted(), false);
        // The current baton type, drawn large in the middle of the poster.
        int typeCol = typeColor(payload.currentType());
        RelayPainter.disc(g, 188, 137, 34, RelayPainter.alpha(typeCol, 175));
        centered(g, shortType(payload.currentType()), 188, 134, 62, p.text(), true);
        centered(g, displayType(payload.currentType()) + " BATON", 188, 182, 260, p.primary(), true);

        // Directive paragraph, wrapped to at most 3 lines.
        wrapped(g, payload.instruction(), 71, 203, 234, 3, p.text());

        g.fill(67, 249, 309, 250, p.secondary());
        metric(g, "BOUNTY", payload.score() + " PTS", 70, 264, 72, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 155, 264, 65, p.highlight());
        metric(g, "CHAIN", payload.links().size() + "/" + payload.targetLinks(), 235, 264, 65, p.success());
        progress(g, 70, 313, 230, 7);
        leaderMini(g, 70, 326, 230, 1);

        // Capture notice board: the collected links appear as stamped cards.
        Rect chain = new Rect(360, 47, 342, 304);
        g.fill(chain.x, chain.y, chain.right(), chain.bottom(), 0x99130805);
        RelayPainter.border(g, chain.x, chain.y, chain.w, chain.h, p.secondary());
        text(g, "CAPTURE NOTICES", 376, 60, 300, 0xFFD9B472, true);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Slot 5, for example, lands in column 1, row 2, at x 534, y 154.
            int col = i % LINK_COLUMNS;
            int row = i / LINK_COLUMNS;
            int x = 376 + col * 158;
            int y = 82 + row * 36;
            Rect card = new Rect(x, y, 145, 30);
            RelayLinkSummary link = link(i);
            // Card shadow sits 2 px right and 3 px down. It is drawn first so the card covers most
            // of it.
            g.fill(x + 2, y + 3, x + 147, y + 33, 0x33000000);
            g.fill(x, y, x + 145, y + 30, link == null ? 0xFF8B653A : 0xFFE0BD76);
            RelayPainter.border(g, x, y, 145, 30, i == selectedLink ? p.danger() : 0x88704A25);
            RelayPainter.disc(g, x + 10, y + 8, 3, i % 2 == 0 ? p.danger() : p.secondary());
            // Card number, then species over its short type pair.
            text(g, String.format(Locale.ROOT, "#%02d", i + 1), x + 8, y + 13, 24, 0xFF4A2517, true);
            // Of the empty slots, only the one at index links().size() is the next to fill. Later
            // ones read as locked.
            text(g, link == null ? (i == payload.links().size() ? "OPEN BOUNTY" : "LOCKED") : link.species(), x + 38, y + 5, 98, link == null ? 0xFF5D3A24 : p.text(), true);
            text(g, link == null ? "--" : shortType(link.fromType()) + " > " + shortType(link.toType()), x + 38, y + 17, 98, link == null ? 0xFF785532 : typeColor(link.toType()), false);
            hit(card, Action.SELECT, i);
        }

    }

    private void renderRadar(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Scope backdrop: grid, range rings, crosshair and the rotating sweep.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        RelayPainter.grid(g, 0, 0, CANVAS_W, CANVAS_H - FOOTER_H, 18, RelayPainter.alpha(p.primary(), 14));
        text(g, "PRISM RELAY // ACQUISITION RADAR", 17, 14, 470, p.primary(), true);
        text(g, payload.subtitle(), 17, 29, 470, p.muted(), false);
        timerChip(g, 593, 12, 109, 27);

        int cx = 211, cy = 205, r = 140;
        RelayPainter.disc(g, cx, cy, r, 0xB5000D09);
        RelayPainter.ring(g, cx, cy, r, p.primary());
        // Inner rings sit at 35, 70 and 105. The loop stops short of r because the outer ring is
        // already drawn in full colour.
        for (int rr = 35; rr < r; rr += 35) RelayPainter.ring(g, cx, cy, rr, RelayPainter.alpha(p.primary(), 55));
        RelayPainter.line(g, cx - r, cy, cx + r, cy, RelayPainter.alpha(p.primary(), 70));
        RelayPainter.line(g, cx, cy - r, cx, cy + r, RelayPainter.alpha(p.primary(), 70));
        // frameTime grows without limit. The angle needs no wrapping because cos and sin are
        // periodic.
        double sweep = frameTime * 0.055;
        // Trail of eight lines, each 0.045 rad further behind, spanning 0.36 rad behind the beam.
        // Alpha runs from 52 for the farthest down to 17 for the nearest. It is drawn before the
        // bright beam so the beam lies on top.
        for (int i = 8; i > 0; i--) {
            double a = sweep - i * 0.045;
            RelayPainter.line(g, cx, cy, cx + (int)(Math.cos(a) * r), cy + (int)(Math.sin(a) * r), RelayPainter.alpha(p.primary(), 12 + i * 5));
        }
        RelayPainter.line(g, cx, cy, cx + (int)(Math.cos(sweep) * r), cy + (int)(Math.sin(sweep) * r), RelayPainter.alpha(p.highlight(), 190));

        for (int i = 0; i < payload.targetLinks(); i++) {
            // Nodes share the circle evenly, starting 0.7 rad before the positive x axis. With 6
            // targets they are about 1.05 rad apart. Math.max only guards the divide, since the
            // loop body never runs at zero targets.
            double a = i * Math.PI * 2.0 / Math.max(1, payload.targetLinks()) - 0.7;
            // Radius cycles 45, 79, 113 by slot, so neighbouring nodes land on different rings and
            // all stay inside the 140 px scope.
            int rr = 45 + (i % 3) * 34;
            int x = cx + (int)(Math.cos(a) * rr), y = cy + (int)(Math.sin(a) * rr);
            routeNode(g, x, y, i, 11, true);
        }
        // Current baton type at the centre of the scope.
        centered(g, displayType(payload.currentType()), cx, cy - 5, 110, typeColor(payload.currentType()), true);
        centered(g, "BATON LOCK", cx, cy + 9, 100, p.muted(), false);

        Rect feed = new Rect(382, 53, 320, 305);
        g.fill(feed.x, feed.y, feed.right(), feed.bottom(), 0xD5000B08);

        RelayPainter.bracket(g, feed.x, feed.y, feed.w, feed.h, 12, RelayPainter.alpha(p.primary(), 150));
        text(g, "CONTACT FEED", 397, 65, 180, p.primary(), true);
        text(g, payload.links().size() + "/" + payload.targetLinks() + " LOCKS", 585, 65, 100, p.muted(), true);
        g.fill(397, 80, 688, 81, RelayPainter.alpha(p.primary(), 100));
        int y = 91;
        // Only the latest five links are listed. With 12 links the feed shows slots 8 to 12. Five
        // rows at a 34 px pitch end at y 258, above the divider at 270.
        for (int i = Math.max(0, payload.links().size() - 5); i < payload.links().size(); i++) {
            RelayLinkSummary link = payload.links().get(i);
            g.fill(397, y, 688, y + 31, i == selectedLink ? RelayPainter.alpha(p.primary(), 45) : 0x55000A07);
            renderSprite(g, link.dex(), 402, y + 3, 25);
            // Numbering uses i + 1, so a feed row carries the same slot number as the other
            // layouts.
            text(g, String.format(Locale.ROOT, "%02d // ", i + 1) + link.species(), 435, y + 5, 150, link.shiny() ? p.highlight() : p.text(), true);
            text(g, shortType(link.fromType()) + " > " + shortType(link.toType()) + "  +" + link.points(), 435, y + 18, 150, typeColor(link.toType()), false);
            hit(new Rect(397, y, 291, 31), Action.SELECT, i);
            y += 34;
        }
        int detailY = 270;
        g.fill(397, detailY, 688, detailY + 1, RelayPainter.alpha(p.primary(), 80));
        selectedDetail(g, 397, detailY + 11, 184, 56, p.text(), p.muted());
        metric(g, "SCORE", Integer.toString(payload.score()), 592, detailY + 10, 83, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 592, detailY + 39, 83, p.primary());
        progress(g, 397, 344, 291, 5);
    }

    private void renderDnaLab(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Lab backdrop with a header bar.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        RelayPainter.grid(g, 0, 0, CANVAS_W, CANVAS_H - FOOTER_H, 24, RelayPainter.alpha(p.primary(), 12));
        g.fill(0, 0, CANVAS_W, 49, 0xE80A1522);
        g.fill(0, 48, CANVAS_W, 50, RelayPainter.alpha(p.secondary(), 130));
        text(g, payload.title() + " // TYPE SEQUENCE LAB", 18, 15, 470, p.text(), true);
        text(g, "DUAL-TYPE GENOME CHAIN", 18, 30, 470, p.primary(), false);
        timerChip(g, 593, 11, 109, 27);

        // Left: sample queue, one row per link slot (at most eight).
        Rect samples = new Rect(17, 64, 170, 294);
        RelayPainter.panel(g, theme, samples.x, samples.y, samples.w, samples.h, false);
        text(g, "SAMPLE QUEUE", 30, 77, 140, p.primary(), true);
        int sy = 98;
        // Capped at eight rows: 98 + 7 * 31 + 27 = 342, inside the panel bottom at 358.
        for (int i = 0; i < Math.min(8, payload.targetLinks()); i++) {
            RelayLinkSummary link = link(i);
            g.fill(28, sy, 176, sy + 27, i == selectedLink ? RelayPainter.alpha(p.primary(), 55) : RelayPainter.alpha(p.panelAlt(), 130));
            RelayPainter.disc(g, 39, sy + 13, 4, link == null ? p.muted() : typeColor(link.toType()));
            text(g, String.format(Locale.ROOT, "%02d", i + 1), 49, sy + 5, 20, p.muted(), true);
            // Two lines: species over its short type pair.
            text(g, link == null ? (i == payload.links().size() ? "Awaiting sample" : "Empty vial") : link.species(), 72, sy + 5, 94, link == null ? p.muted() : p.text(), false);
            text(g, link == null ? "--" : shortType(link.fromType()) + "/" + shortType(link.toType()), 72, sy + 16, 94, link == null ? p.muted() : typeColor(link.toType()), false);
            hit(new Rect(28, sy, 148, 27), Action.SELECT, i);
            sy += 31;
        }

        // Centre: animated double helix with the route nodes along it.
        Rect helix = new Rect(201, 64, 238, 294);
        RelayPainter.panel(g, theme, helix.x, helix.y, helix.w, helix.h, false);
        text(g, "RESOLVED SEQUENCE", 217, 77, 205, p.secondary(), true);
        for (int i = 0; i < 26; i++) {
            int y = 96 + i * 9;
            double a = frameTime * 0.035 + i * 0.52;
            // xa and xb mirror each other around x 320, the centre of the helix panel, and cross
            // where sin(a) is zero. Each rung advances the phase 0.52 rad.
            int xa = 320 + (int)(Math.sin(a) * 68), xb = 320 - (int)(Math.sin(a) * 68);
            RelayPainter.line(g, xa, y, xb, y, RelayPainter.alpha(i % 2 == 0 ? p.primary() : p.secondary(), 42));
            RelayPainter.disc(g, xa, y, 2, i % 2 == 0 ? p.primary() : p.secondary());
            RelayPainter.disc(g, xb, y, 2, i % 2 == 0 ? p.secondary() : p.primary());
        }
        for (int i = 0; i < payload.targetLinks(); i++) {
            double a = i * Math.PI * 2.0 / Math.max(1, payload.targetLinks());
            // The 72 px swing is slightly wider than the 68 px helix, so nodes pass just outside
            // the strands.
            int x = 320 + (int)(Math.sin(a * 2 + frameTime * 0.025) * 72);
            // Nodes spread evenly from y 108 to 333. Dividing by targetLinks - 1 puts the last
            // node at the bottom, and Math.max keeps a single target at 108 instead of dividing by
            // zero. With 8 targets, node 1 sits at 108 + 225 / 7 = 140 after integer division.
            int y = 108 + i * 225 / Math.max(1, payload.targetLinks() - 1);
            routeNode(g, x, y, i, 9, true);
        }

        // Right: current baton type, stats and directive.
        Rect analysis = new Rect(453, 64, 249, 294);
        RelayPainter.panel(g, theme, analysis.x, analysis.y, analysis.w, analysis.h, true);
        text(g, "ACTIVE ANALYSIS", 469, 77, 215, p.highlight(), true);
        centered(g, displayType(payload.currentType()), 577, 102, 215, typeColor(payload.currentType()), true);
        centered(g, "BATON GENOME", 577, 118, 200, p.muted(), false);
        RelayPainter.ring(g, 577, 155, 25, RelayPainter.alpha(typeColor(payload.currentType()), 150));
        RelayPainter.disc(g, 577, 155, 15, RelayPainter.alpha(typeColor(payload.currentType()), 175));
        centered(g, shortType(payload.currentType()), 577, 152, 44, p.text(), true);
        metric(g, "SCORE", Integer.toString(payload.score()), 469, 190, 65, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 546, 190, 65, p.primary());
        metric(g, "BEST", Integer.toString(payload.bestScore()), 623, 190, 65, p.success());
        text(g, "SEQUENCE DIRECTIVE", 469, 237, 215, p.muted(), true);
        wrapped(g, payload.instruction(), 469, 253, 215, 3, p.text());
        progress(g, 469, 310, 215, 7);
        leaderMini(g, 469, 326, 215, 1);
    }

    private void renderPokedex(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Handheld device shell with a lens and indicator lights.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, 0xFF15171A, 0xFF050607);
        RelayPainter.rounded(g, 50, 26, 620, 335, 23, 0xFF991F2A);
        RelayPainter.rounded(g, 57, 32, 606, 323, 19, 0xFFE43C46);
        g.fill(352, 35, 365, 350, 0xFF761821);
        g.fill(356, 39, 361, 347, 0xFFFF6670);
        RelayPainter.disc(g, 92, 62, 20, 0xFFEAF8FF);
        RelayPainter.disc(g, 92, 62, 14, 0xFF55D8FF);
        RelayPainter.disc(g, 92, 62, 7, 0xFFFFFFFF);
        RelayPainter.disc(g, 132, 50, 5, 0xFFFF5C68);
        RelayPainter.disc(g, 151, 50, 5, 0xFFFFD34E);
        RelayPainter.disc(g, 170, 50, 5, 0xFF65D68A);
        text(g, "PRISM RELAY", 199, 45, 145, 0xFFFFF6F7, true);

        // Left screen: route memory grid.
        Rect left = new Rect(77, 91, 246, 169);
        RelayPainter.rounded(g, left.x, left.y, left.w, left.h, 8, 0xFFDDE4E3);
        g.fill(88, 102, 312, 248, 0xFF172326);
        // selectedLink is zero-based and shown one-based.
        text(g, "ROUTE MEMORY // " + (selectedLink + 1) + "/" + payload.targetLinks(), 101, 112, 195, p.secondary(), true);
        int cols = 5;
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Five columns at a 43 px pitch and 45 px rows. Slot 7 sits at x 191, y 184.
            int x = 105 + (i % cols) * 43;
            int y = 139 + (i / cols) * 45;
            routeNode(g, x, y, i, 10, true);
        }
        // Directional pad and A/B buttons.
        g.fill(109, 274, 143, 281, 0xFF182126);
        g.fill(123, 260, 130, 295, 0xFF182126);
        RelayPainter.disc(g, 126, 277, 8, 0xFF2A3439);
        RelayPainter.disc(g, 263, 278, 12, 0xFF26434A);
        RelayPainter.disc(g, 296, 278, 12, 0xFF26434A);
        centered(g, "A", 263, 275, 20, 0xFFF7FAFC, true);
        centered(g, "B", 296, 275, 20, 0xFFF7FAFC, true);

        // Right screen: current baton, stats and directive.
        Rect right = new Rect(389, 77, 229, 216);
        RelayPainter.rounded(g, right.x, right.y, right.w, right.h, 7, 0xFF243238);
        g.fill(399, 87, 608, 283, 0xFFB9D8B6);
        text(g, "BATON DATABASE", 410, 98, 186, 0xFF294A3A, true);
        centered(g, displayType(payload.currentType()), 503, 120, 180, typeColor(payload.currentType()), true);
        RelayPainter.disc(g, 503, 158, 28, RelayPainter.alpha(typeColor(payload.currentType()), 155));
        centered(g, shortType(payload.currentType()), 503, 155, 54, 0xFFF5FFF3, true);
        text(g, "TIME  " + formatTime(currentRemaining()), 414, 196, 180, 0xFF294A3A, true);
        text(g, "SCORE " + payload.score() + "   GRACE " + payload.graceStrikes() + "/" + payload.graceLimit(), 414, 212, 180, 0xFF294A3A, false);
        text(g, "CHAIN " + payload.links().size() + "/" + payload.targetLinks() + "   BEST " + payload.bestScore(), 414, 227, 180, 0xFF294A3A, false);
        wrapped(g, payload.instruction(), 414, 245, 180, 3, 0xFF294A3A);
        progressCustom(g, 414, 272, 180, 5, 0xFF416756, 0xFF294A3A);

        // Action buttons: start/abandon and refresh.
        RelayPainter.rounded(g, 403, 309, 78, 24, 5, 0xFF1E272B);
        // Label and click target both read active(), so the button fires the action it shows.
        centered(g, active() ? "ABANDON" : "START", 442, 316, 68, 0xFFF7FAFC, true);
        // -1 stands in for a slot index on actions not tied to a link.
        hit(new Rect(403, 309, 78, 24), active() ? Action.ABANDON : Action.START, -1);
        RelayPainter.rounded(g, 496, 309, 108, 24, 5, 0xFF1E272B);
        centered(g, "REFRESH DATA", 550, 316, 98, 0xFFF7FAFC, true);
        hit(new Rect(496, 309, 108, 24), Action.REFRESH, -1);
    }

    private void renderGuildBoard(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Board backdrop with scattered speckles.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        g.fill(22, 22, 698, 359, 0xFF98643C);
        RelayPainter.border(g, 22, 22, 676, 337, 0xFF3F2516);
        for (int i = 0; i < 80; i++) {
            // Spots come from fixed multiples, not a random source, so they stay put from frame to
            // frame. x stays within 31..684 and y within 29..351, inside the board fill.
            int x = 31 + Math.floorMod(i * 83, 654), y = 29 + Math.floorMod(i * 47, 323);
            g.fill(x, y, x + 2, y + 2, RelayPainter.alpha(0xFF6D4827, 35 + i % 4 * 10));
        }
        text(g, "PRISM RELAY GUILD // ACTIVE CONTRACTS", 39, 35, 475, 0xFFF4E4BD, true);
        timerChip(g, 572, 31, 109, 26);
        List<Point> pins = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            int col = i % 5;
            int row = i / 5;
            int x = 39 + col * 130, y = 70 + row * 91;
            Rect card = new Rect(x, y, 118, 77);
            // The pin point matches the pin disc at the card's top centre, so the string runs from
            // pin to pin.
            pins.add(new Point(x + 59, y + 5));
            RelayLinkSummary link = link(i);
            g.fill(x + 3, y + 4, x + 121, y + 81, 0x44000000);
            g.fill(x, y, x + 118, y + 77, i == selectedLink ? 0xFFF3E1B7 : 0xFFE8D3A6);
            RelayPainter.border(g, x, y, 118, 77, i == selectedLink ? p.secondary() : 0x996B3826);
            RelayPainter.disc(g, x + 59, y + 5, 5, i % 2 == 0 ? p.danger() : p.secondary());
            if (link != null) renderSprite(g, link.dex(), x + 8, y + 18, 35);
            else RelayPainter.disc(g, x + 25, y + 36, 13, RelayPainter.alpha(i == payload.links().size() ? typeColor(payload.currentType()) : p.muted(), 120));
            text(g, String.format(Locale.ROOT, "CONTRACT %02d", i + 1), x + 48, y + 18, 63, p.muted(), true);
            text(g, link == null ? (i == payload.links().size() ? "OPEN" : "SEALED") : link.species(), x + 48, y + 31, 63, p.text(), true);
            text(g, link == null ? "--" : shortType(link.fromType()) + ">" + shortType(link.toType()), x + 48, y + 44, 63, link == null ? p.muted() : typeColor(link.toType()), false);
            text(g, link == null ? "Awaiting" : "+" + link.points() + " renown", x + 8, y + 61, 100, link == null ? p.muted() : p.success(), false);
            hit(card, Action.SELECT, i);
        }
        // Joined after every card is drawn so the string lies over the cards. It links slots in
        // order, so the last card of a row connects to the first card of the next row.
        for (int i = 1; i < pins.size(); i++) {
            RelayPainter.line(g, pins.get(i - 1).x, pins.get(i - 1).y, pins.get(i).x, pins.get(i).y, RelayPainter.alpha(i % 2 == 0 ? 0xFF9E3B32 : 0xFF2B6672, 80));
        }
        Rect ribbon = new Rect(39, 342, 642, 17);
        g.fill(ribbon.x, ribbon.y, ribbon.right(), ribbon.bottom(), 0xDD3B2416);
        text(g, displayType(payload.currentType()) + " BATON  //  " + payload.links().size() + "/" + payload.targetLinks() + " LINKS  //  " + payload.score() + " RENOWN  //  " + payload.graceStrikes() + "/" + payload.graceLimit() + " GRACE", 51, 347, 620, 0xFFF4E4BD, true);
    }

}
