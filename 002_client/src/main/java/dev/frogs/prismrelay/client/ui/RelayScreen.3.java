package dev.frogs.prismrelay.client.ui;
import dev.frogs.prismrelay.client.network.RelayLinkSummary;
import dev.frogs.prismrelay.client.network.RelayStatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Draws the relay screen in one of several layouts, all laid out on a fixed 720x405 canvas that
 * every layout's background gradient fills.
 */
public final class RelayScreen extends Screen {
    private RelayStatePayload payload;
    private RelayTheme theme;
    private int selectedLink;
    /**
     * Frame-based clock that drives the orbital rotation and the arcade blink, so it must keep
     * advancing between frames.
     */
    private float frameTime;

    private void renderAtlas(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        gr.fill(17, 18, 703, 360, -990011);
        RelayPainter.border(gr, 17, 18, 686, 342, -8689848);
        // contour rings scattered over the parchment
        for (int i = 0; i < 16; i++) {
            // floorMod keeps the scattered rings inside the parchment: centres fall in 45..534
            // across and 49..323 down, with radii 12, 22, 32, 42 and 52.
            int cx = 45 + Math.floorMod(i * 107, 490);
            int cy = 49 + Math.floorMod(i * 71, 275);
            for (int r = 12; r < 54; r += 10) {
                RelayPainter.ring(gr, cx, cy, r, RelayPainter.alpha(i % 3 == 0 ? p.primary() : -9402007, 28));
            }
        }
        text(gr, "PRISM RELAY EXPEDITION ATLAS", 35, 31, 450, p.text(), true);
        // Locale.ROOT keeps the upper-casing the same under every system locale.
        text(gr, "TYPE-BATON SURVEY // " + statusLabel().toUpperCase(Locale.ROOT), 35, 46, 450, p.primary(), false);
        timerChip(gr, 579, 27, 105, 27);

        Rect map = new Rect(33, 67, 500, 273);
        gr.fill(map.x(), map.y(), map.right(), map.bottom(), 868734896);
        for (int i = 0; i < 8; i++) {
            int y = map.y() + 25 + i * 31;
            // The end point shifts by (i % 3 - 1) * 19, so the lines tilt up 19, stay flat and
            // tilt down 19 in turn.
            RelayPainter.line(gr, map.x() + 8, y, map.x() + map.w() - 8, y + (i % 3 - 1) * 19, RelayPainter.alpha(p.primary(), 35));
        }
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // The scatter depends only on the index, so nodes stay put between frames; the 30 and
            // 28 px insets keep them inside the map. For example, i = 2 gives 182 + 52 = 234 mod
            // 440 across, so x = 297.
            int x = map.x() + 30 + Math.floorMod(i * 91 + i * i * 13, map.w() - 60);
            int y = map.y() + 28 + Math.floorMod(i * 57 + i * i * 7, map.h() - 56);
            points.add(new Point(x, y));
        }
        // Segment i joins nodes i-1 and i. It is lit while i <= links().size(), so three completed
        // links light segments 1 to 3. With fewer than two target links no segment is drawn.
        for (int i = 1; i < points.size(); i++) {
            RelayPainter.line(gr, points.get(i - 1).x(), points.get(i - 1).y(), points.get(i).x(), points.get(i).y(),
                    RelayPainter.alpha(i <= payload.links().size() ? -5214922 : p.muted(), i <= payload.links().size() ? 170 : 55));
        }
        // Nodes are drawn after the segments so they sit on top of the line ends.
        for (int i = 0; i < points.size(); i++) {
            routeNode(gr, points.get(i).x(), points.get(i).y(), i, 13, true);
        }

        int compassX = 486;
        int compassY = 102;
        RelayPainter.ring(gr, compassX, compassY, 22, -8689848);
        RelayPainter.line(gr, compassX, compassY - 18, compassX, compassY + 18, -8689848);
        RelayPainter.line(gr, compassX - 18, compassY, compassX + 18, compassY, -8689848);
        centered(gr, "N", compassX, compassY - 34, 20, p.danger(), true);

        Rect legend = new Rect(548, 67, 139, 273);
        gr.fill(legend.x(), legend.y(), legend.right(), legend.bottom(), -574630730);
        RelayPainter.border(gr, legend.x(), legend.y(), legend.w(), legend.h(), -10127781);
        text(gr, "EXPEDITION", 560, 79, 115, p.text(), true);
        text(gr, "LEGEND", 560, 92, 115, p.primary(), true);
        centered(gr, displayType(payload.currentType()), 617, 119, 115, typeColor(payload.currentType()), true);
        progressCustom(gr, 560, 138, 115, 6, -2173514, p.primary());
        metric(gr, "SCORE", Integer.toString(payload.score()), 560, 157, 50, p.secondary());
        metric(gr, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 621, 157, 52, p.primary());
        selectedDetail(gr, 560, 202, 115, 56, p.text(), p.muted());
        leaderMini(gr, 560, 272, 115, 2);
    }

    /**
     * Tags passed to hit() together with an index so that a click can be routed.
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

    /**
     * Node looks passed to specialNode.
     */
    private enum NodeStyle {
        GEAR,
        PIXEL,
        LAMP,
        CLOUD,
        CRYSTAL,
        SONAR,
        RIVET,
        CREST,
        STAMP,
        REEL,
        PIN,
        DREAM,
        CHIP,
        CLOCK,
        LANTERN,
        COMPASS,
        TILE,
        QUANTUM
    }

    private record Point(int x, int y) {
    }

    /**
     * right() and bottom() are exclusive ends, the form gr.fill takes as its second corner.
     */
    private record Rect(int x, int y, int w, int h) {
        int right() {
            return x + w;
        }

        int bottom() {
            return y + h;
        }

        int centerX() {
            // Integer division rounds down, so w = 139 gives a centre 69 px in.
            return x + w / 2;
        }

        boolean contains(double px, double py) {
            // Half-open bounds: a point on the right or bottom edge belongs to the neighbouring
            // rectangle, so touching rectangles never both claim it.
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    private void renderOrbital(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        // faint starfield
        for (int i = 0; i < 120; i++) {
            int x = Math.floorMod(i * 109 + i * i * 3, 720);
            int y = Math.floorMod(i * 53, 370);
            gr.fill(x, y, x + 1, y + 1, RelayPainter.alpha(i % 4 == 0 ? p.secondary() : p.primary(), 30 + (i % 5) * 12));
        }
        text(gr, payload.title() + " // ORBITAL OBSERVATORY", 19, 14, 470, p.text(), true);
        text(gr, payload.subtitle(), 19, 29, 470, p.muted(), false);
        timerChip(gr, 591, 12, 111, 27);

        int cx = 376;
        int cy = 201;
        // Rings fall at 62, 93 and 124; 155 exceeds the limit. The r % 62 test gives 62 and 124
        // the secondary colour.
        for (int r = 62; r <= 154; r += 31) {
            RelayPainter.ring(gr, cx, cy, r, RelayPainter.alpha(r % 62 == 0 ? p.secondary() : p.primary(), 40));
        }
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Nodes are spaced evenly around the circle and the whole set turns by 0.009 rad per
            // frame-time unit. Math.max keeps the divisor at least 1.
            double angle = frameTime * 0.009 + (Math.PI * 2 * i / Math.max(1, payload.targetLinks()));
            // The radius cycles through 78, 112 and 146 with i % 3.
            int radius = 78 + (i % 3) * 34;
            int px = cx + (int) (Math.cos(angle) * radius);
            // Scaling y by 0.55 flattens each orbit into an ellipse.
            int py = cy + (int) (Math.sin(angle) * radius * 0.55);
            RelayPainter.line(gr, cx, cy, px, py, RelayPainter.alpha(typeColor(typeAfter(i)), i == selectedLink ? 85 : 24));
            routeNode(gr, px, py, i, 12, true);
        }
        // The core disc is drawn after the spokes so it covers their shared origin at the centre.
        RelayPainter.disc(gr, cx, cy, 57, RelayPainter.alpha(p.panelAlt(), 220));
        RelayPainter.ring(gr, cx, cy, 58, RelayPainter.alpha(typeColor(payload.currentType()), 170));
        RelayPainter.ring(gr, cx, cy, 49, RelayPainter.alpha(p.secondary(), 65));
        RelayPainter.disc(gr, cx, cy, 32, RelayPainter.alpha(typeColor(payload.currentType()), 150));
        centered(gr, displayType(payload.currentType()), cx, cy - 7, 98, p.text(), true);
        centered(gr, "BATON CORE", cx, cy + 9, 90, p.muted(), false);

        Rect left = new Rect(17, 55, 165, 283);
        gr.fill(left.x(), left.y(), left.right(), left.bottom(), RelayPainter.alpha(p.panel(), 220));
        RelayPainter.bracket(gr, left.x(), left.y(), left.w(), left.h(), 11, RelayPainter.alpha(p.primary(), 130));

        text(gr, "RELAY VECTOR", 31, 68, 137, p.primary(), true);
        metric(gr, "SCORE", Integer.toString(payload.score()), 31, 91, 60, p.secondary());
        metric(gr, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 101, 91, 60, p.primary());
        progress(gr, 31, 131, 137, 6);
        selectedDetail(gr, 31, 151, 137, 76, p.text(), p.muted());
        leaderMini(gr, 31, 249, 137, 3);

        Rect right = new Rect(570, 55, 132, 283);
        gr.fill(right.x(), right.y(), right.right(), right.bottom(), RelayPainter.alpha(p.panel(), 220));
        RelayPainter.bracket(gr, right.x(), right.y(), right.w(), right.h(), 11, RelayPainter.alpha(p.secondary(), 130));
        text(gr, "CHAIN", 585, 68, 104, p.secondary(), true);
        // At most 8 rows fit at 25 px spacing, the last starting at y = 264, above the BEST and
        // RUNS lines.
        for (int i = 0; i < Math.min(8, payload.targetLinks()); i++) {
            RelayLinkSummary link = link(i);
            int y = 89 + i * 25;
            RelayPainter.disc(gr, 587, y + 6, 3, link == null ? p.muted() : typeColor(link.toType()));
            text(gr, String.format(Locale.ROOT, "%02d", i + 1), 596, y + 2, 18, p.muted(), true);
            // An empty slot reads NEXT only at index links().size(), the first slot after the
            // completed links. Later empty slots read DORMANT.
            text(gr, link == null ? i == payload.links().size() ? "NEXT" : "DORMANT" : shortType(link.toType()), 618, y + 2, 65, link == null ? p.muted() : typeColor(link.toType()), false);
            hit(new Rect(582, y, 108, 18), Action.SELECT, i);
        }
        text(gr, "BEST", 585, 301, 45, p.muted(), true);
        text(gr, Integer.toString(payload.bestScore()), 632, 301, 55, p.success(), true);
        text(gr, "RUNS", 585, 318, 45, p.muted(), true);
        text(gr, Integer.toString(payload.completions()), 632, 318, 55, p.text(), true);
    }

    private void renderBento(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        text(gr, payload.title(), 18, 15, 320, p.text(), true);
        text(gr, "RELAY OPERATIONS / " + theme.tagline(), 18, 31, 420, p.muted(), false);
        timerChip(gr, 598, 13, 104, 28);

        Rect nav = new Rect(18, 56, 139, 300);
        RelayPainter.rounded(gr, nav.x(), nav.y(), nav.w(), nav.h(), 12, p.panel());
        text(gr, "CHAIN", 34, 73, 105, p.text(), true);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Row i starts at 96 + 17 * i, so the fifth row, i = 4, starts at 164.
            int y = 96 + i * 17;
            boolean selected = i == selectedLink;
            RelayPainter.rounded(gr, 30, y, 115, 14, 4, selected ? RelayPainter.alpha(p.primary(), 45) : p.panelAlt());
            RelayPainter.disc(gr, 39, y + 7, 3, link(i) != null ? typeColor(typeAfter(i)) : i == payload.links().size() ? p.highlight() : p.muted());
            text(gr, String.format(Locale.ROOT, "%02d", i + 1), 48, y + 3, 19, p.muted(), true);
            text(gr, link(i) == null ? i == payload.links().size() ? "Next" : "Pending" : trim(link(i).species(), 62), 70, y + 3, 67, link(i) == null ? p.muted() : p.text(), false);
            hit(new Rect(30, y, 115, 14), Action.SELECT, i);
        }

        Rect hero = new Rect(174, 56, 330, 171);
        RelayPainter.rounded(gr, hero.x(), hero.y(), hero.w(), hero.h(), 13, p.panel());
        RelayPainter.disc(gr, 235, 126, 39, RelayPainter.alpha(typeColor(payload.currentType()), 145));
        centered(gr, shortType(payload.currentType()), 235, 123, 70, p.text(), true);
        text(gr, "CURRENT BATON", 300, 77, 182, p.muted(), true);
        text(gr, displayType(payload.currentType()), 300, 97, 182, typeColor(payload.currentType()), true);
        wrapped(gr, payload.instruction(), 300, 119, 182, 4, p.text());
        // While a run is active the row shows the countdown; otherwise it shows the run status.
        text(gr, active() ? "Time remaining" : "Run status", 194, 187, 95, p.muted(), true);
        text(gr, active() ? formatTime(currentRemaining()) : statusLabel(), 300, 187, 180, active() ? p.success() : p.secondary(), true);
        progress(gr, 194, 209, 290, 7);

        Rect activeCard = new Rect(520, 56, 182, 79);
        Rect completeCard = new Rect(520, 148, 182, 79);
        RelayPainter.rounded(gr, activeCard.x(), activeCard.y(), activeCard.w(), activeCard.h(), 11, p.panel());
        RelayPainter.rounded(gr, completeCard.x(), completeCard.y(), completeCard.w(), completeCard.h(), 11, p.panel());
        text(gr, "SCORE", 537, 72, 145, p.muted(), true);
        text(gr, Integer.toString(payload.score()), 537, 94, 145, p.primary(), true);
        text(gr, "best " + payload.bestScore(), 537, 114, 145, p.muted(), false);
        text(gr, "GRACE", 537, 164, 145, p.muted(), true);
        text(gr, payload.graceStrikes() + " / " + payload.graceLimit(), 537, 186, 145, p.secondary(), true);
        text(gr, payload.completions() + " completed runs", 537, 206, 145, p.muted(), false);

        Rect detail = new Rect(174, 243, 330, 113);
        Rect rank = new Rect(520, 243, 182, 113);
        RelayPainter.rounded(gr, detail.x(), detail.y(), detail.w(), detail.h(), 11, p.panel());
        RelayPainter.rounded(gr, rank.x(), rank.y(), rank.w(), rank.h(), 11, p.panel());
        text(gr, "Selected relay link", 192, 260, 292, p.text(), true);
        selectedDetail(gr, 192, 281, 292, 57, p.text(), p.muted());
        text(gr, "Leaderboard", 537, 260, 145, p.text(), true);
        leaderMini(gr, 537, 280, 145, 3);
    }

    private void renderClockwork(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int i = 0; i < 16; i++) {
            int x = 32 + Math.floorMod(i * 97, 655);
            int y = 45 + Math.floorMod(i * 61, 300);
            int r = 9 + (i % 4) * 5;
            RelayPainter.gear(gr, x, y, r, 8 + (i % 3) * 2, RelayPainter.alpha(i % 2 == 0 ? p.primary() : p.secondary(), 24));
        }

        // The near-opaque panel is drawn over the background gears so they show only faintly
        // around its edges.
        gr.fill(12, 10, 708, 364, RelayPainter.alpha(p.panel(), 238));
        RelayPainter.border(gr, 12, 10, 696, 354, RelayPainter.alpha(p.primary(), 170));
        text(gr, "PRISM ESCAPEMENT WORKS", 29, 24, 310, p.primary(), true);
        text(gr, "TYPE-BATON GEAR TRAIN // " + statusLabel().toUpperCase(Locale.ROOT), 29, 39, 360, p.muted(), false);
        timerChip(gr, 585, 20, 105, 27);

        int engineX = 144;
        int engineY = 190;
        RelayPainter.gear(gr, engineX, engineY, 66, 14, RelayPainter.alpha(p.primary(), 160));
        RelayPainter.gear(gr, engineX, engineY, 47, 12, RelayPainter.alpha(p.secondary(), 105));
        RelayPainter.disc(gr, engineX, engineY, 31, RelayPainter.alpha(typeColor(payload.currentType()), 190));
        centered(gr, shortType(payload.currentType()), engineX, engineY - 5, 54, p.text(), true);
        centered(gr, "BATON ENGINE", engineX, engineY + 13, 104, p.muted(), false);

        Rect train = new Rect(238, 67, 447, 171);
        gr.fill(train.x(), train.y(), train.right(), train.bottom(), RelayPainter.alpha(p.panelAlt(), 185));
        RelayPainter.bracket(gr, train.x(), train.y(), train.w(), train.h(), 12, RelayPainter.alpha(p.secondary(), 130));
        text(gr, "ESCAPEMENT TRAIN", 253, 80, 180, p.secondary(), true);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Seven nodes per row, 61 px apart, with rows 76 px apart. For example, i = 8 is row
            // 1, column 1, at (332, 197).
            int row = i / 7;
            int col = i % 7;
            int x = 271 + col * 61;
            int y = 121 + row * 76;
            // This also joins the last node of a row to the first node of the next, giving a
            // diagonal line. The line into node i is lit when link i-1 exists.
            if (i > 0) {
                int prevRow = (i - 1) / 7;
                int prevCol = (i - 1) % 7;
                int px = 271 + prevCol * 61;
                int py = 121 + prevRow * 76;
                RelayPainter.line(gr, px, py, x, y, RelayPainter.alpha(link(i - 1) != null ? p.primary() : p.muted(), link(i - 1) != null ? 125 : 38));
            }
            specialNode(gr, x, y, i, NodeStyle.GEAR);
        }

        gr.fill(238, 251, 685, 345, RelayPainter.alpha(p.panelAlt(), 170));
        text(gr, "CALIBRATION RECORD", 253, 264, 175, p.primary(), true);
        selectedDetail(gr, 253, 284, 255, 52, p.text(), p.muted());
        metric(gr, "SCORE", Integer.toString(payload.score()), 526, 270, 64, p.secondary());
        metric(gr, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 602, 270, 64, p.primary());
        progress(gr, 526, 318, 140, 7);
    }

    private void renderArcade(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, 720, 405, -16252402, p.backgroundBottom());
        RelayPainter.checker(gr, 0, 344, 720, 32, 8, -15726568, -14413767);
        RelayPainter.rounded(gr, 24, 13, 672, 351, 15, -13495733);
        RelayPainter.rounded(gr, 35, 24, 650, 318, 8, -16186353);
        // scanline overlay
        for (int y = 31; y < 336; y += 4) gr.fill(41, y, 679, y + 1, 0x16000000);

        centered(gr, "PRISM RELAY // HIGH SCORE RUN", 360, 35, 410, p.highlight(), true);
        text(gr, "1UP  " + payload.score(), 52, 52, 150, p.primary(), true);
        centered(gr, active() ? formatTime(currentRemaining()) : statusLabel().toUpperCase(Locale.ROOT), 360, 52, 160, p.secondary(), true);
        text(gr, "BEST  " + payload.bestScore(), 525, 52, 140, p.success(), true);

        Rect playfield = new Rect(54, 77, 474, 238);
        gr.fill(playfield.x(), playfield.y(), playfield.right(), playfield.bottom(), -16251372);
        RelayPainter.grid(gr, playfield.x(), playfield.y(), playfield.w(), playfield.h(), 24, RelayPainter.alpha(p.primary(), 14));
        for (int i = 0; i < payload.targetLinks(); i++) {
            int row = i / 7;
            int col = i % 7;
            // Same seven-per-row grid, but 67 px apart with rows 112 px apart; i = 7 wraps to (87,
            // 238).
            int x = 87 + col * 67;
            int y = 126 + row * 112;
            if (i > 0) {
                int px = 87 + ((i - 1) % 7) * 67;
                int py = 126 + ((i - 1) / 7) * 112;
                RelayPainter.dashedLine(gr, px, py, x, y, 4, RelayPainter.alpha(link(i - 1) != null ? p.primary() : p.muted(), 120));
            }
            specialNode(gr, x, y, i, NodeStyle.PIXEL);
        }

        gr.fill(544, 77, 668, 315, -15267548);
        RelayPainter.border(gr, 544, 77, 124, 238, p.primary());
        centered(gr, "BATON POWER", 606, 91, 110, p.secondary(), true);
        RelayPainter.checker(gr, 564, 111, 84, 12, 6, typeColor(payload.currentType()), RelayPainter.alpha(typeColor(payload.currentType()), 55));
        centered(gr, displayType(payload.currentType()), 606, 136, 110, typeColor(payload.currentType()), true);
        text(gr, "CHAIN", 559, 166, 92, p.muted(), true);
        text(gr, payload.links().size() + " / " + payload.targetLinks(), 559, 181, 92, p.text(), true);
        text(gr, "GRACE", 559, 205, 92, p.muted(), true);
        text(gr, payload.graceStrikes() + "/" + payload.graceLimit() + " GRACE", 559, 220, 92, p.highlight(), true);

        leaderMini(gr, 559, 249, 94, 3);
        // The final flag is on for 12 of every 18 frame-time units, so the prompt blinks.
        centered(gr, "INSERT CAPTURE TO CONTINUE", 360, 323, 520, p.primary(), Math.floorMod((int) frameTime, 18) < 12);
    }
}
