package dev.frogs.prismrelay.client.ui;
import dev.frogs.prismrelay.client.network.RelayStatePayload;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * This screen draws the relay state on a fixed 720×405 canvas using several themed layouts.
 */
public final class RelayScreen extends Screen {
    private RelayStatePayload payload;
    private RelayTheme theme;
    private float frameTime;
    /**
     * Current and previous page start equal, so no slide plays before the first page change.
     */
    private OdysseyPage odysseyPage = OdysseyPage.TRAIL;
    private OdysseyPage odysseyPreviousPage = OdysseyPage.TRAIL;
    private long odysseyOpenedAt;
    private long odysseyPageChangedAt;

    private enum OdysseyPage { TRAIL, SPECIMEN, LEGACY }

    private enum NodeStyle { GEAR, PIXEL, LAMP, CLOUD, CRYSTAL, SONAR, RIVET, CREST, STAMP, REEL, PIN, DREAM, CHIP, CLOCK, LANTERN, COMPASS, TILE, QUANTUM }
    private record Point(int x, int y) {}
    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        int centerX() { return x + w / 2; }
        /**
         * The range is half-open: the right and bottom edges are outside.
         */
        boolean contains(double px, double py) { return px >= x && px < x + w && py >= y && py < y + h; }
    }

    private void renderFestivalLanterns(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int i = 0; i < 45; i++) {
            // Positions depend only on the index, so the speckles stay fixed from frame to frame.
            int x = Math.floorMod(i * 79, 720);
            int y = 19 + Math.floorMod(i * 47, 335);
            g.fill(x, y, x + 1, y + 1, RelayPainter.alpha(i % 3 == 0 ? p.secondary() : p.highlight(), 45 + i % 4 * 18));
        }

        centered(g, "PRISM LANTERN RELAY", 360, 17, 360, p.text(), true);
        centered(g, "NIGHT-MARKET BATON PROCESSION", 360, 33, 350, p.secondary(), false);
        timerChip(g, 585, 48, 115, 27);

        List<Point> lanterns = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // This spreads nodes evenly from x=47 to x=673. For example, with 5 links node 4 lands
            // at 47 + 626 = 673. Math.max avoids division by zero when there is exactly one link,
            // which places it at 47.
            int x = 47 + i * 626 / Math.max(1, payload.targetLinks() - 1);
            // Nodes alternate between two rows 48 px apart and bob up to ±4 px over time.
            int y = 105 + (i % 2 == 0 ? 10 : 58) + (int) (Math.sin(frameTime * 0.02 + i) * 4.0);
            lanterns.add(new Point(x, y));
            // Connectors run 18 px above the node centres, from the previous lantern to this one.
            if (i > 0) RelayPainter.line(g, lanterns.get(i - 1).x, lanterns.get(i - 1).y - 18, x, y - 18, RelayPainter.alpha(p.secondary(), 120));
            specialNode(g, x, y, i, NodeStyle.LANTERN);
        }

        Rect stall = new Rect(26, 207, 431, 139);
        RelayPainter.rounded(g, stall.x, stall.y, stall.w, stall.h, 6, RelayPainter.alpha(p.panel(), 225));
        for (int x = stall.x; x < stall.right(); x += 24) {
            // Stripes are 12 px wide every 24 px. Math.min clips the last stripe to the stall's
            // right edge.
            g.fill(x, stall.y, Math.min(stall.right(), x + 12), stall.y + 9, x / 24 % 2 == 0 ? p.primary() : p.secondary());
        }
        text(g, "BATON FESTIVAL STALL", 43, 230, 210, p.primary(), true);
        centered(g, displayType(payload.currentType()), 139, 258, 170, typeColor(payload.currentType()), true);
        RelayPainter.disc(g, 139, 298, 24, RelayPainter.alpha(typeColor(payload.currentType()), 160));
        centered(g, shortType(payload.currentType()), 139, 293, 44, p.text(), true);
        selectedDetail(g, 211, 258, 225, 72, p.text(), p.muted());

        Rect booth = new Rect(474, 207, 220, 139);
        RelayPainter.rounded(g, booth.x, booth.y, booth.w, booth.h, 6, RelayPainter.alpha(p.panel(), 225));
        text(g, "FESTIVAL SCORE", 491, 225, 170, p.secondary(), true);
        metric(g, "POINTS", Integer.toString(payload.score()), 491, 248, 66, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 570, 248, 64, p.secondary());
        progress(g, 491, 290, 184, 7);
        leaderMini(g, 491, 310, 184, 2);
    }

    private void renderSkyshipNavigation(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int i = 0; i < 15; i++) {
            int x = Math.floorMod(i * 137, 720);
            int y = 52 + Math.floorMod(i * 67, 285);
            RelayPainter.dashedLine(g, x, y, x + 78, y + 9, 7, RelayPainter.alpha(0xFFFFFFFF, 35));
        }

        g.fill(14, 13, 706, 359, RelayPainter.alpha(p.panel(), 238));
        RelayPainter.border(g, 14, 13, 692, 346, 0xFF5D482F);
        text(g, "SKYSHIP PRISM NAVIGATION DECK", 31, 28, 370, p.text(), true);
        text(g, "TYPE-BATON FLIGHT PLAN", 31, 44, 280, p.primary(), false);
        timerChip(g, 575, 25, 111, 27);

        Rect chart = new Rect(31, 69, 482, 266);
        g.fill(chart.x, chart.y, chart.right(), chart.bottom(), 0xFFEADBB8);
        RelayPainter.grid(g, chart.x, chart.y, chart.w, chart.h, 32, 0x155A665D);
        for (int i = 0; i < 9; i++) {
            int x = chart.x + Math.floorMod(i * 89, chart.w);
            int y = chart.y + Math.floorMod(i * 61, chart.h);
            RelayPainter.disc(g, x, y, 8 + i % 3 * 4, 0x337DAA8D);
        }
        List<Point> flight = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Nodes run from x=62 to x=482. Multiplying before dividing keeps integer spacing
            // even, and Math.max guards the single-link case.
            int x = 62 + i * 420 / Math.max(1, payload.targetLinks() - 1);
            int y = 203 + (int) (Math.sin(i * 0.74 + 0.4) * 89.0);
            flight.add(new Point(x, y));
            // A segment is highlighted when the link from the previous node exists.
            if (i > 0) RelayPainter.dashedLine(g, flight.get(i - 1).x, flight.get(i - 1).y, x, y, 5, link(i - 1) != null ? p.secondary() : p.muted());
            specialNode(g, x, y, i, NodeStyle.COMPASS);
        }
        int compassX = 465;
        int compassY = 110;
        RelayPainter.ring(g, compassX, compassY, 25, 0xFF554C3B);
        RelayPainter.line(g, compassX, compassY - 20, compassX, compassY + 20, 0xFF554C3B);
        RelayPainter.line(g, compassX - 20, compassY, compassX + 20, compassY, 0xFF554C3B);
        RelayPainter.triangle(g, compassX, compassY - 20, 4, 18, p.danger());
        centered(g, "N", compassX, compassY - 35, 20, p.danger(), true);

        Rect instruments = new Rect(530, 69, 156, 266);
        g.fill(instruments.x, instruments.y, instruments.right(), instruments.bottom(), p.panelAlt());
        text(g, "FLIGHT DECK", 544, 83, 128, p.primary(), true);
        RelayPainter.ring(g, 608, 135, 31, 0xFF65553C);
        RelayPainter.line(g, 608, 135, 627, 119, p.secondary());
        centered(g, shortType(payload.currentType()), 608, 145, 55, p.text(), true);
        metric(g, "ALT SCORE", Integer.toString(payload.score()), 544, 183, 62, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 615, 183, 56, p.primary());
        progressCustom(g, 544, 225, 128, 7, 0xFFAA936D, p.primary());
        selectedDetail(g, 544, 246, 128, 72, p.text(), p.muted());
    }

    private void renderMosaicTemple(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        RelayPainter.checker(g, 13, 12, 694, 350, 14, RelayPainter.alpha(p.primary(), 55), RelayPainter.alpha(p.secondary(), 48));
        g.fill(27, 26, 693, 348, p.panel());
        RelayPainter.border(g, 27, 26, 666, 322, 0xFF6B5637);
        centered(g, "TEMPLE OF THE PRISM RELAY", 360, 39, 410, p.text(), true);
        centered(g, "SACRED TYPE-BATON PILGRIMAGE", 360, 55, 360, p.primary(), false);
        timerChip(g, 573, 72, 102, 27);

        int altarX = 360;
        int altarY = 213;
        // Radii 76, 63, 50, 37, 24 are drawn largest first so smaller diamonds stay on top. Parity
        // alternates the colour.
        for (int r = 76; r >= 24; r -= 13) {
            RelayPainter.diamond(g, altarX, altarY, r, RelayPainter.alpha(r % 2 == 0 ? p.primary() : p.secondary(), 18));
        }
        RelayPainter.diamond(g, altarX, altarY, 37, RelayPainter.alpha(typeColor(payload.currentType()), 165));
        centered(g, displayType(payload.currentType()), altarX, altarY - 5, 108, p.text(), true);

        for (int i = 0; i < payload.targetLinks(); i++) {
            // The angle starts at -π/2 so node 0 sits directly above the altar. Radii alternate
            // between 135 and 156, and y is scaled by 0.67 to flatten the circle into an ellipse.
            double a = i * Math.PI * 2.0 / Math.max(1, payload.targetLinks()) - Math.PI / 2.0;
            int radius = i % 2 == 0 ? 135 : 156;
            int x = altarX + (int) (Math.cos(a) * radius);
            int y = altarY + (int) (Math.sin(a) * radius * 0.67);
            RelayPainter.line(g, altarX, altarY, x, y, RelayPainter.alpha(link(i) != null ? p.secondary() : p.muted(), link(i) != null ? 90 : 25));
            specialNode(g, x, y, i, NodeStyle.TILE);
        }

        Rect tablet = new Rect(45, 101, 151, 214);
        g.fill(tablet.x, tablet.y, tablet.right(), tablet.bottom(), 0xFFD7C28E);
        RelayPainter.border(g, tablet.x, tablet.y, tablet.w, tablet.h, 0xFF75603E);
        text(g, "PILGRIM RECORD", 59, 116, 123, p.primary(), true);
        metric(g, "OFFERING", Integer.toString(payload.score()), 59, 145, 60, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 126, 145, 50, p.primary());
        selectedDetail(g, 59, 192, 123, 73, p.text(), p.muted());
        progressCustom(g, 59, 286, 123, 7, 0xFFAA9567, p.primary());

        Rect oracle = new Rect(524, 101, 151, 214);
        g.fill(oracle.x, oracle.y, oracle.right(), oracle.bottom(), 0xFFD7C28E);
        RelayPainter.border(g, oracle.x, oracle.y, oracle.w, oracle.h, 0xFF75603E);
        text(g, "ORACLE TABLET", 538, 116, 123, p.secondary(), true);
        wrapped(g, payload.instruction(), 538, 143, 123, 6, p.text());
        leaderMini(g, 538, 233, 123, 4);
    }

    private void renderQuantumTerminal(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int i = 0; i < 150; i++) {
            int x = Math.floorMod(i * 101 + i * i * 7, 720);
            // Drift speed scales with i % 3, so every third point stays still.
            int y = Math.floorMod(i * 53 + (int) (frameTime * (i % 3) * 0.03f), 370);
            int color = i % 3 == 0 ? p.primary() : i % 3 == 1 ? p.secondary() : p.highlight();
            g.fill(x, y, x + 1, y + 1, RelayPainter.alpha(color, 25 + i % 5 * 16));
        }

        text(g, "QUANTUM PRISM TERMINAL", 18, 14, 320, p.text(), true);
        text(g, "ENTANGLED BATON-STATE PROCESSOR", 18, 30, 350, p.muted(), false);
        timerChip(g, 585, 12, 117, 27);

        Rect chamber = new Rect(187, 55, 346, 297);
        g.fill(chamber.x, chamber.y, chamber.right(), chamber.bottom(), RelayPainter.alpha(p.panel(), 215));
        RelayPainter.bracket(g, chamber.x, chamber.y, chamber.w, chamber.h, 16, RelayPainter.alpha(p.primary(), 135));
        int cx = 360;
        int cy = 203;
        // Rings at radii 119, 97, 75, 53 and 31 are drawn outermost first.
        for (int r = 119; r >= 31; r -= 22) {
            RelayPainter.ring(g, cx, cy, r, RelayPainter.alpha(r % 44 == 0 ? p.secondary() : p.primary(), 30));
        }
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Even indices go on the upper branch and odd indices on the lower one.
            int branch = i & 1;
            int step = i / 2;
            // Two nodes share each step. The divisor (n - 1) / 2 is the last step index, so the
            // final step reaches x=487. With n=2 it would be 0, so Math.max keeps it at 1.
            int x = 229 + step * 258 / Math.max(1, (payload.targetLinks() - 1) / 2);
            int y = branch == 0 ? 133 + (int) (Math.sin(step * 0.8 + frameTime * 0.012) * 25.0) : 273 + (int) (Math.cos(step * 0.8 + frameTime * 0.012) * 25.0);
            // Existing links are drawn at alpha 100 in their branch colour. Missing links fade to
            // muted at alpha 24.
            RelayPainter.line(g, cx, cy, x, y, RelayPainter.alpha(link(i) != null ? (branch == 0 ? p.primary() : p.secondary()) : p.muted(), link(i) != null ? 100 : 24));
            specialNode(g, x, y, i, NodeStyle.QUANTUM);
        }
        RelayPainter.disc(g, cx - 12, cy, 23, RelayPainter.alpha(p.primary(), 135));
        RelayPainter.disc(g, cx + 12, cy, 23, RelayPainter.alpha(p.secondary(), 135));
        RelayPainter.diamond(g, cx, cy, 12, RelayPainter.alpha(typeColor(payload.currentType()), 220));
        centered(g, shortType(payload.currentType()), cx, cy - 4, 46, p.text(), true);

        Rect vector = new Rect(15, 55, 157, 297);
        g.fill(vector.x, vector.y, vector.right(), vector.bottom(), RelayPainter.alpha(p.panel(), 220));
        RelayPainter.bracket(g, vector.x, vector.y, vector.w, vector.h, 11, RelayPainter.alpha(p.secondary(), 120));
        text(g, "STATE VECTOR", 29, 69, 129, p.secondary(), true);
        metric(g, "AMPLITUDE", Integer.toString(payload.score()), 29, 96, 72, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 108, 96, 50, p.secondary());
        progressCustom(g, 29, 139, 129, 7, RelayPainter.alpha(p.muted(), 25), p.highlight());
        selectedDetail(g, 29, 164, 129, 78, p.text(), p.muted());
        leaderMini(g, 29, 265, 129, 3);

        Rect observer = new Rect(548, 55, 157, 297);
        g.fill(observer.x, observer.y, observer.right(), observer.bottom(), RelayPainter.alpha(p.panel(), 220));
        RelayPainter.bracket(g, observer.x, observer.y, observer.w, observer.h, 11, RelayPainter.alpha(p.primary(), 120));
        text(g, "OBSERVATION", 562, 69, 129, p.primary(), true);
        wrapped(g, payload.instruction(), 562, 96, 129, 6, p.text());
        text(g, "PROBABILITY", 562, 185, 129, p.muted(), true);
        progress(g, 562, 203, 129, 8);
        metric(g, "BEST", Integer.toString(payload.bestScore()), 562, 231, 55, p.success());
        metric(g, "RUNS", Integer.toString(payload.completions()), 629, 231, 55, p.text());
    }


    private void renderOrigamiOdyssey(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int index = 0; index < 48; index++) {
            // Horizontal drift speed cycles through 1, 2 and 3 times the base rate by index.
            int x = Math.floorMod(index * 79 + index * index * 11 + (int) (frameTime * (index % 3 + 1) * 0.05F), 720);
            int y = 58 + Math.floorMod(index * 43 + index * index * 5, 306);
            int size = 1 + index % 3;
            RelayPainter.diamond(g, x, y, size, RelayPainter.alpha(index % 2 == 0 ? p.primary() : p.highlight(), 30 + index % 4 * 13));
        }

        g.fill(0, 0, 720, 57, 0xF20A202B);
        g.fill(0, 55, 720, 58, RelayPainter.alpha(p.highlight(), 145));
        odysseyCrane(g, 27, 28, 16, p.highlight());
        text(g, "ORIGAMI ODYSSEY", 51, 13, 210, 0xFFFFF7E8, true);
        text(g, "THE LIVING BATON THEATRE", 51, 30, 220, RelayPainter.alpha(p.highlight(), 235), false);
        odysseyTab(g, 282, 10, 95, "1  FOLDING TRAIL", OdysseyPage.TRAIL);
        odysseyTab(g, 381, 10, 99, "2  SPECIMEN", OdysseyPage.SPECIMEN);
        odysseyTab(g, 484, 10, 94, "3  LEGACY", OdysseyPage.LEGACY);
        timerChip(g, 592, 11, 110, 29);
        // The page is drawn before the shutter so the opening panels cover it until revealed.
        renderOdysseyPageTransition(g);

        // Opening shutter: two panels slide apart from the centre seam
        float reveal = odysseyEase(odysseyAnim(odysseyOpenedAt, 920L));
        if (reveal < 1.0F) {
            // Each panel covers 360 * (1 - reveal) px from its side. At reveal 0 the panels meet
            // at the centre, and at 0.5 each is 180 px wide.
            int shutter = Math.round(360.0F * (1.0F - reveal));
            g.fill(0, 58, shutter, 376, p.panel());
            g.fill(720 - shutter, 58, 720, 376, p.panel());
            for (int fold = 0; fold < 6; fold++) {
                int shade = RelayPainter.alpha(fold % 2 == 0 ? p.primary() : p.secondary(), 38);
                // Fold lines are offset 16 px apart behind each panel edge and clamped to the
                // 0..720 screen range.
                int left = Math.max(0, shutter - fold * 16);
                int right = Math.min(720, 720 - shutter + fold * 16);
                g.fill(left, 58, left + 2, 376, shade);
                g.fill(right - 2, 58, right, 376, shade);
            }
            // The centre seam keeps a half-width of at least 2 px until the shutter is fully open.
            int seam = Math.max(2, Math.round(18.0F * (1.0F - reveal)));
            g.fill(360 - seam, 58, 360 + seam, 376, RelayPainter.alpha(p.highlight(), 115));
        }
    }

    private void renderOdysseyPageTransition(GuiGraphics g) {
        float raw = odysseyAnim(odysseyPageChangedAt, 520L);
        // A settled page, or a change to the same page, is drawn once with interactive=true. While
        // sliding, both pages are drawn with interactive=false.
        if (raw >= 1.0F || odysseyPage == odysseyPreviousPage) {
            renderOdysseyPage(g, odysseyPage, true);
            return;
        }

        float progress = odysseyEase(raw);
        // Slide direction depends on the declaration order of OdysseyPage, so reordering the enum
        // reverses the animation between pages.
        int direction = odysseyPage.ordinal() > odysseyPreviousPage.ordinal() ? 1 : -1;

        // Each translation is scoped with push/pop so later drawing, such as the opening shutter,
        // is not shifted.
        g.pose().pushPose();
        // Pages slide by a full 720 px screen width. The old page leaves against the direction and
        // the new one arrives from the other side. For example, at progress 0.25 with direction 1,
        // the old page sits at -180 and the new page at +540.
        g.pose().translate(-direction * progress * 720.0F, 0.0F, 0.0F);
        renderOdysseyPage(g, odysseyPreviousPage, false);
        g.pose().popPose();

        g.pose().pushPose();
        g.pose().translate(direction * (1.0F - progress) * 720.0F, 0.0F, 0.0F);
        renderOdysseyPage(g, odysseyPage, false);
        g.pose().popPose();

        // The fold follows the leading edge of the incoming page. Going forward, its left edge is
        // at (1 - progress) * 720. Going back, its right edge is at progress * 720.
        int foldX = direction > 0 ? Math.round((1.0F - progress) * 720.0F) : Math.round(progress * 720.0F);
        for (int strip = -10; strip <= 10; strip++) {
            // This draws 21 one-pixel strips centred on the fold. Alpha is 62 at the seam and
            // drops by 5 per pixel to 12 at ±10. The primary colour is used left of the seam and
            // the secondary colour right of it.
            int alpha = Math.max(0, 62 - Math.abs(strip) * 5);
            g.fill(foldX + strip, 62, foldX + strip + 1, 363, RelayPainter.alpha(strip < 0 ? theme.palette().primary() : theme.palette().secondary(), alpha));
        }
    }

    private void renderOdysseyPage(GuiGraphics g, OdysseyPage page, boolean interactive) {
        switch (page) {
            case TRAIL -> renderOdysseyTrail(g, interactive);
            case SPECIMEN -> renderOdysseySpecimen(g, interactive);
            case LEGACY -> renderOdysseyLegacy(g, interactive);
        }
    }

}
