package dev.frogs.prismrelay.client.ui;

import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.network.LeaderboardSummary;
import dev.frogs.prismrelay.client.network.RelayLinkSummary;
import dev.frogs.prismrelay.client.network.RelayStatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;

/**
 * Screen for a relay run, with three paged views: trail, specimen and legacy. Click areas are
 * registered while drawing, and only when the view is enabled.
 */
public final class RelayScreen extends Screen {
    private enum Action {
        SELECT, PAGE, START, ABANDON, REFRESH, TOP, MOTION, SOUND, LEADERBOARD, CLOSE
    }

    private enum OdysseyPage { TRAIL, SPECIMEN, LEGACY }

    private record Point(int x, int y) {}

    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        int centerX() { return x + w / 2; }
        /**
         * Half-open test: the right and bottom edges fall outside, so two rects that share an edge
         * never both claim a point.
         */
        boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    private RelayStatePayload payload;
    private int selectedLink;
    private RelayTheme theme;
    private float frameTime;
    private long odysseyPageChangedAt;
    private long odysseyHandoffAt;
    private long odysseyInspectAt;

    /**
     * Later draws sit on top of earlier ones, so the ticket covers the lower part of the trail and
     * the nodes cover the ribbon ends.
     */
    private void renderOdysseyTrail(GuiGraphics graphics, boolean enabled) {
        var palette = theme.palette();
        Rect misty = new Rect(16, 66, 486, 294);
        odysseyPaperPanel(graphics, misty, 0xFFFFF4DC, palette.secondary(), true);
        graphics.fill(misty.x() + 8, misty.y() + 8, misty.right() - 8, misty.y() + 31, 0xFFE8D9BA);
        text(graphics, "FOLDING TRAIL // " + payload.links().size() + " OF " + payload.targetLinks(), 32, 79, 300, palette.text(), true);
        text(graphics, "CLICK A FOLD TO OPEN ITS RELAY TICKET", 279, 79, 202, palette.muted(), false);
        int horizon = 230;
        RelayPainter.triangle(graphics, 94, 117, 86, 135, 0xFFE8B995);
        RelayPainter.triangle(graphics, 198, 100, 112, 152, 0xFFDFAF9A);
        RelayPainter.triangle(graphics, 314, 124, 96, 128, 0xFF93C7B9);
        RelayPainter.triangle(graphics, 423, 96, 91, 156, 0xFF70AEAA);
        graphics.fill(24, horizon, 494, 352, 0xFFB9D2AA);
        // Eleven fold lines, 47 px apart, run from x 24 to 494 (24 + 10 * 47). They meet at x 259
        // on the bottom edge, which is the midpoint of that span.
        for (int fold = 0; fold < 11; fold++) {
            int x = 24 + fold * 47;
            RelayPainter.line(graphics, x, horizon, 259, 352, RelayPainter.alpha(fold % 2 == 0 ? palette.secondary() : palette.primary(), 24));
        }
        List<Point> points = odysseyRoutePoints();
        // Segment index ends at node index, so it counts as complete once that many links exist.
        // With 3 links, segments 1 to 3 take type colors and the rest stay muted.
        for (int index = 1; index < points.size(); index++) {
            Point from = points.get(index - 1);
            Point to = points.get(index);
            boolean complete = index <= payload.links().size();
            int color = complete ? typeColor(typeAfter(index - 1)) : palette.muted();
            odysseyRibbon(graphics, from, to, color, complete ? 175 : 45);
        }
        for (int index = 0; index < points.size(); index++) {
            odysseyRouteNode(graphics, points.get(index), index, enabled);
        }
        renderOdysseyHandoff(graphics, points);
        renderOdysseyTicket(graphics);
        Rect baton = new Rect(515, 66, 189, 294);
        odysseyPaperPanel(graphics, baton, palette.panelAlt(), palette.primary(), true);
        text(graphics, "BATON PAVILION", 531, 80, 157, palette.primary(), true);
        centered(graphics, statusLabel().toUpperCase(java.util.Locale.ROOT), 609, 97, 150, palette.muted(), false);
        // sin(t * PI) is 0 at both ends and 1 at t = 0.5, so the emblem grows from 37 px to at
        // most 44 px and shrinks back.
        float batonBloom = (float) Math.sin(odysseyAnim(odysseyHandoffAt, 1450) * Math.PI);
        odysseyBatonEmblem(graphics, 609, 139, 37 + Math.round(batonBloom * 7), payload.currentType());
        centered(graphics, displayType(payload.currentType()), 609, 184, 158, typeColor(payload.currentType()), true);
        metric(graphics, "SCORE", Integer.toString(payload.score()), 532, 207, 68, palette.primary());
        metric(graphics, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 615, 207, 64, palette.secondary());
        progressCustom(graphics, 532, 248, 155, 7, 0xFFD8C9AC, typeColor(payload.currentType()));
        wrapped(graphics, payload.instruction(), 532, 264, 155, 4, palette.text());
        odysseyPageButton(graphics, new Rect(532, 326, 155, 20), "OPEN SPECIMEN STAGE", OdysseyPage.SPECIMEN, enabled);
    }

    private void renderOdysseyTicket(GuiGraphics graphics) {
        var palette = theme.palette();
        float pop = odysseyBack(odysseyAnim(odysseyInspectAt, 360));
        Rect ticket = new Rect(46, 296, 426, 48);
        graphics.pose().pushPose();
        // Translate to the center, scale, then translate back. This pivots the scale on the ticket
        // center instead of the screen origin. At pop 0 the ticket is drawn at 76% size, and at
        // pop 1 at full size.
        graphics.pose().translate(ticket.centerX(), ticket.y() + ticket.h() / 2.0f, 0.0f);
        graphics.pose().scale(0.76f + 0.24f * pop, 0.76f + 0.24f * pop, 1.0f);
        graphics.pose().translate(-ticket.centerX(), -(ticket.y() + ticket.h() / 2.0f), 0.0f);
        graphics.fill(ticket.x() + 3, ticket.y() + 4, ticket.right() + 3, ticket.bottom() + 4, 0x33000000);
        graphics.fill(ticket.x(), ticket.y(), ticket.right(), ticket.bottom(), 0xFFFFFAEE);
        RelayPainter.border(graphics, ticket.x(), ticket.y(), ticket.w(), ticket.h(), RelayPainter.alpha(palette.primary(), 155));
        for (int notch = ticket.x() + 8; notch < ticket.right(); notch += 13) {
            graphics.fill(notch, ticket.y(), notch + 5, ticket.y() + 2, palette.primary());
        }
        selectedDetail(graphics, ticket.x() + 12, ticket.y() + 9, ticket.w() - 24, 36, palette.text(), palette.muted());
        // Must pair with the pushPose above, or the scale carries into everything drawn after.
        graphics.pose().popPose();
    }

    private void renderOdysseySpecimen(GuiGraphics graphics, boolean enabled) {
        var palette = theme.palette();
        Rect rail = new Rect(16, 66, 190, 294);
        Rect display = new Rect(219, 66, 485, 294);
        odysseyPaperPanel(graphics, rail, 0xFFE8D9BA, palette.secondary(), true);
        odysseyPaperPanel(graphics, display, 0xFFFFF7E8, palette.primary(), true);
        text(graphics, "SPECIMEN FOLDS", 31, 80, 155, palette.secondary(), true);
        // At most seven cards are shown. The window start aims to put the selected fold on the
        // fourth row, clamped so the window never runs past the last fold. With 12 folds and index
        // 10 selected, start is clamp(7, 0, 5) = 5, which shows 06-12. With no target links the
        // loop draws nothing.
        int visible = Math.min(7, payload.targetLinks());
        int start = Mth.clamp(selectedLink - 3, 0, Math.max(0, payload.targetLinks() - visible));
        text(graphics, String.format(java.util.Locale.ROOT, "%02d-%02d / %02d", start + 1, start + visible, payload.targetLinks()), 112, 80, 73, palette.muted(), false);
        for (int row = 0; row < visible; row++) {
            int index = start + row;
            RelayLinkSummary link = link(index);
            Rect card = new Rect(29, 100 + row * 34, 164, 29);
            boolean selected = index == selectedLink;
            graphics.fill(card.x() + 2, card.y() + 2, card.right() + 2, card.bottom() + 2, 0x22000000);
            graphics.fill(card.x(), card.y(), card.right(), card.bottom(), selected ? 0xFFFFF7E8 : 0xFFF1E5CF);
            graphics.fill(card.x(), card.y(), card.x() + 4, card.bottom(), selected ? palette.primary() : link == null ? palette.muted() : typeColor(link.toType()));
            text(graphics, String.format(java.util.Locale.ROOT, "%02d", index + 1), card.x() + 10, card.y() + 10, 20, palette.muted(), true);
            // An empty slot reads ACTIVE BATON only when it is the next slot to fill and a run is
            // active.
            text(graphics, link == null ? index == payload.links().size() && active() ? "ACTIVE BATON" : "UNFOLDED" : link.species(), card.x() + 37, card.y() + 6, 116, link == null ? palette.muted() : palette.text(), true);
            text(graphics, link == null ? "--" : shortType(link.fromType()) + " > " + shortType(link.toType()), card.x() + 37, card.y() + 17, 116, link == null ? palette.muted() : typeColor(link.toType()), false);
            // Card click areas are registered before the scaled pose below, so they match the
            // unscaled card positions.
            if (enabled) hit(card, Action.SELECT, index);
        }
        // This uses the same center-pivot pop as the ticket, from 72% to full size. Everything
        // drawn up to popPose is scaled, the drawers included.
        float pop = odysseyBack(odysseyAnim(odysseyInspectAt, 420));
        graphics.pose().pushPose();
        int cardCx = display.centerX();
        int cardCy = display.y() + display.h() / 2;
        graphics.pose().translate(cardCx, cardCy, 0.0f);
        graphics.pose().scale(0.72f + 0.28f * pop, 0.72f + 0.28f * pop, 1.0f);
        graphics.pose().translate(-cardCx, -cardCy, 0.0f);
        RelayLinkSummary selected = link(selectedLink);
        // When the selected slot holds no capture, the current baton type is used as the target
        // type.
        String specimenType = selected == null ? payload.currentType() : selected.toType();
        text(graphics, "POP-UP SPECIMEN // FOLD " + String.format(java.util.Locale.ROOT, "%02d", selectedLink + 1), 239, 80, 290, palette.primary(), true);
        text(graphics, selected == null ? "AWAITING A DUAL-TYPE COURIER" : selected.species().toUpperCase(java.util.Locale.ROOT), 239, 99, 325, selected != null && selected.shiny() ? palette.highlight() : palette.text(), true);
        graphics.fill(240, 120, 395, 231, 0xFFECD9B7);
        RelayPainter.triangle(graphics, 278, 132, 52, 91, RelayPainter.alpha(typeColor(selected == null ? payload.currentType() : selected.fromType()), 185));
        RelayPainter.triangle(graphics, 357, 132, 52, 91, RelayPainter.alpha(typeColor(specimenType), 185));
        if (selected != null) renderSprite(graphics, selected.dex(), 276, 139, 76);
        else odysseyBatonEmblem(graphics, 317, 172, 35, payload.currentType());
        centered(graphics, selected == null ? displayType(payload.currentType()) : "DEX #" + selected.dex(), 317, 214, 140, palette.text(), true);
        text(graphics, "TYPE TRANSFER", 420, 126, 250, palette.muted(), true);
        text(graphics, selected == null ? displayType(payload.currentType()) : displayType(selected.fromType()), 420, 147, 104, typeColor(selected == null ? payload.currentType() : selected.fromType()), true);
        odysseyCrane(graphics, 545, 153, 11, palette.highlight());
        text(graphics, selected == null ? "?" : displayType(selected.toType()), 570, 147, 103, selected == null ? palette.muted() : typeColor(selected.toType()), true);
        wrapped(graphics, selected == null ? payload.instruction() : "The captured courier unfolded the baton into its second type.", 420, 176, 250, 4, palette.text());
        renderOdysseyDrawer(graphics, 240, 248, 435, 25, 0, "POINT VALUE", selected == null ? "--" : "+" + selected.points(), palette.primary());
        renderOdysseyDrawer(graphics, 240, 279, 435, 25, 1, "CAPTURE SOURCE", selected == null ? "--" : clean(selected.source()).toUpperCase(java.util.Locale.ROOT), palette.secondary());
        renderOdysseyDrawer(graphics, 240, 310, 435, 25, 2, "RARITY MARK", selected == null ? "AWAITING" : selected.shiny() ? "SHINY SPECIMEN" : "STANDARD SPECIMEN", selected != null && selected.shiny() ? palette.highlight() : palette.success());
        graphics.pose().popPose();
    }

    /**
     * Each strip slides in from 170 px to the right. Each index starts 85 later than the one
     * before, on the odysseyInspectAt clock, after a 90 lead, so the strips arrive one after
     * another. At progress 0.5 the offset is 85 px.
     */
    private void renderOdysseyDrawer(GuiGraphics graphics, int x, int y, int width, int height, int index, String label, String value, int accent) {
        float progress = odysseyEase(odysseyAnim(odysseyInspectAt + 90 + index * 85, 360));
        int offset = Math.round((1.0f - progress) * 170);
        graphics.fill(x + offset + 3, y + 3, x + width + offset + 3, y + height + 3, 0x25000000);
        graphics.fill(x + offset, y, x + width + offset, y + height, 0xFFF2E5CE);
        graphics.fill(x + offset, y, x + offset + 5, y + height, accent);
        text(graphics, label, x + offset + 14, y + 8, 190, theme.palette().muted(), true);
        text(graphics, value, x + offset + 225, y + 8, width - 238, accent, true);
    }

    private void renderOdysseyLegacy(GuiGraphics graphics, boolean enabled) {
        var palette = theme.palette();
        Rect gallery = new Rect(16, 66, 688, 294);
        odysseyPaperPanel(graphics, gallery, 0xFFFFF4DC, palette.highlight(), true);
        text(graphics, "LEGACY GALLERY // RELAY CHAMPIONS", 32, 80, 330, palette.text(), true);
        text(graphics, "PAPER BANNERS RISE WITH EVERY COMPLETED ODYSSEY", 376, 80, 307, palette.muted(), false);
        graphics.fill(38, 106, 682, 109, 0xFF755A4A);
        for (int knot = 42; knot < 682; knot += 20) RelayPainter.disc(graphics, knot, 107, 2, palette.highlight());
        // The local preference is checked before emptiness, so a hidden board never shows the
        // empty-gallery message.
        if (!ClientPreferences.showLeaderboard()) {
            odysseyPaperPanel(graphics, new Rect(62, 126, 592, 96), 0xFFE8D9BA, palette.muted(), false);
            centered(graphics, "THE CHAMPION BANNERS ARE FOLDED AWAY LOCALLY", 358, 157, 540, palette.muted(), true);
            centered(graphics, "Use Ranks off/on below to reveal them.", 358, 178, 520, palette.text(), false);
        } else if (payload.leaderboard().isEmpty()) {
            odysseyPaperPanel(graphics, new Rect(62, 126, 592, 96), 0xFFE8D9BA, palette.secondary(), false);
            centered(graphics, "AN EMPTY GALLERY AWAITS ITS FIRST MASTER", 358, 157, 540, palette.secondary(), true);
            centered(graphics, "Complete a relay to raise the first banner.", 358, 178, 520, palette.text(), false);
        } else {
            // At most five banners are drawn, 129 px apart. The first hangs 13 px higher and is 13
            // px taller, so all banner bottoms line up at y 222.
            int count = Math.min(5, payload.leaderboard().size());
            for (int index = 0; index < count; index++) {
                LeaderboardSummary entry = payload.leaderboard().get(index);
                // Each banner starts 95 after the one before and drops from 115 px above its
                // resting place.
                float rise = odysseyEase(odysseyAnim(odysseyPageChangedAt + 120 + index * 95, 520));
                int x = 38 + index * 129;
                int targetY = index == 0 ? 119 : 132;
                int y = targetY - Math.round((1.0f - rise) * 115);
                int height = index == 0 ? 103 : 90;
                int accent = index == 0 ? palette.highlight() : index == 1 ? 0xFFB5C7CF : index == 2 ? 0xFFD59462 : palette.secondary();
                // The string runs from the rope to the banner's current top, so it follows the
                // banner while it drops.
                RelayPainter.line(graphics, x + 57, 108, x + 57, y, 0xFF755A4A);
                graphics.fill(x + 3, y + 4, x + 118, y + height + 4, 0x28000000);
                graphics.fill(x, y, x + 115, y + height, index == 0 ? 0xFFFFF0C6 : 0xFFF2E5CE);
                RelayPainter.border(graphics, x, y, 115, height, accent);
                // Triangles in the background color cut notches into the bottom edge of the
                // banner.
                RelayPainter.triangle(graphics, x + 29, y + height - 1, 29, 18, palette.backgroundBottom());
                RelayPainter.triangle(graphics, x + 86, y + height - 1, 29, 18, palette.backgroundBottom());
                RelayPainter.disc(graphics, x + 57, y + 21, 14, RelayPainter.alpha(accent, 205));
                centered(graphics, "#" + entry.rank(), x + 57, y + 17, 35, palette.text(), true);
                centered(graphics, entry.playerName(), x + 57, y + 43, 101, palette.text(), true);
                centered(graphics, entry.score() + " PTS", x + 57, y + 59, 101, accent, true);
                centered(graphics, entry.completions() + " WINS", x + 57, y + 74, 101, palette.muted(), false);
            }
        }
        int cardY = 252;
        odysseyMetricCard(graphics, new Rect(37, cardY, 143, 84), "CURRENT SCORE", Integer.toString(payload.score()), palette.primary(), 0);
        odysseyMetricCard(graphics, new Rect(190, cardY, 143, 84), "PERSONAL BEST", Integer.toString(payload.bestScore()), palette.secondary(), 1);
        odysseyMetricCard(graphics, new Rect(343, cardY, 143, 84), "COMPLETIONS", Integer.toString(payload.completions()), palette.success(), 2);
        odysseyMetricCard(graphics, new Rect(496, cardY, 187, 84), "FULL HALL OF SIGNALS", "OPEN TOP 10", palette.highlight(), 3);
        // The click area sits at the card's resting position rather than its animated offset, so
        // the card can be clicked while it is still rising.
        if (enabled) hit(new Rect(509, cardY + 47, 161, 23), Action.TOP, -1);
    }

    /**
     * delay staggers the cards by 70 each. A card starts 42 px below its place and rises into it.
     */
    private void odysseyMetricCard(GuiGraphics graphics, Rect rect, String label, String value, int accent, int delay) {
        float rise = odysseyBack(odysseyAnim(odysseyPageChangedAt + 180 + delay * 70, 480));
        int offset = Math.round((1.0f - rise) * 42);
        graphics.fill(rect.x() + 3, rect.y() + offset + 4, rect.right() + 3, rect.bottom() + offset + 4, 0x25000000);
        graphics.fill(rect.x(), rect.y() + offset, rect.right(), rect.bottom() + offset, 0xFFFFFAEE);
        graphics.fill(rect.x(), rect.y() + offset, rect.right(), rect.y() + offset + 4, accent);
        text(graphics, label, rect.x() + 12, rect.y() + offset + 15, rect.w() - 24, theme.palette().muted(), true);
        centered(graphics, value, rect.centerX(), rect.y() + offset + 45, rect.w() - 20, accent, true);
    }

    private void odysseyPaperPanel(GuiGraphics graphics, Rect rect, int fill, int accent, boolean raised) {
        if (raised) graphics.fill(rect.x() + 5, rect.y() + 6, rect.right() + 5, rect.bottom() + 6, 0x42000000);
        graphics.fill(rect.x(), rect.y(), rect.right(), rect.bottom(), fill);
        RelayPainter.border(graphics, rect.x(), rect.y(), rect.w(), rect.h(), RelayPainter.alpha(accent, 145));
        graphics.fill(rect.right() - 17, rect.y(), rect.right(), rect.y() + 17, RelayPainter.alpha(accent, 42));
        RelayPainter.line(graphics, rect.right() - 17, rect.y(), rect.right(), rect.y() + 17, RelayPainter.alpha(accent, 125));
        // Faint paper fibers at fixed pseudo-random positions
        for (int fiber = 0; fiber < 14; fiber++) {
            // Fiber positions depend only on the fiber index, so they stay still from frame to
            // frame. Math.max(1, ...) keeps the modulus positive for panels smaller than the
            // margins.
            int y = rect.y() + 8 + Math.floorMod(fiber * 37, Math.max(1, rect.h() - 16));
            int x = rect.x() + 7 + Math.floorMod(fiber * 71, Math.max(1, rect.w() - 45));
            // fiber % 4 * 7 groups as (fiber % 4) * 7, which gives lengths of 18, 25, 32 and 39
            // px. Each fiber is cut off 4 px short of the right edge.
            graphics.fill(x, y, Math.min(rect.right() - 4, x + 18 + fiber % 4 * 7), y + 1, RelayPainter.alpha(accent, 12));
        }
    }

    /**
     * One point per target link, with at least one point. x spans 50 to 470, and the multiply runs
     * before the integer divide: with 8 links, index 3 lands at 50 + 1260 / 7 = 230. A single link
     * sits at x 50, where max(1, ...) avoids a zero divisor. y swings up to 61 px either side of
     * 194.
     */
    private List<Point> odysseyRoutePoints() {
        List<Point> points = new ArrayList<>();
        int count = Math.max(1, payload.targetLinks());
        // Spread the nodes evenly across the trail along a sine wave
        for (int index = 0; index < count; index++) {
            int x = 50 + index * 420 / Math.max(1, count - 1);
            int y = 194 + (int) Math.round(Math.sin(index * 1.31 + 0.55) * 61.0);
            points.add(new Point(x, y));
        }
        return points;
    }

    /**
     * Three stacked one-pixel lines: a half-alpha edge above, the main stroke, and a highlight at
     * one third alpha below.
     */
    private void odysseyRibbon(GuiGraphics graphics, Point from, Point to, int color, int alpha) {
        RelayPainter.line(graphics, from.x(), from.y() - 1, to.x(), to.y() - 1, RelayPainter.alpha(color, alpha / 2));
        RelayPainter.line(graphics, from.x(), from.y(), to.x(), to.y(), RelayPainter.alpha(color, alpha));
        RelayPainter.line(graphics, from.x(), from.y() + 1, to.x(), to.y() + 1, RelayPainter.alpha(theme.palette().highlight(), alpha / 3));
    }

    private void odysseyRouteNode(GuiGraphics graphics, Point point, int index, boolean enabled) {
        var palette = theme.palette();
        RelayLinkSummary captured = link(index);
        // While a run is active, the node just past the last captured link is the next target.
        boolean next = index == payload.links().size() && active();
        boolean selected = index == selectedLink;
        int color = captured != null ? typeColor(captured.toType()) : next ? typeColor(payload.currentType()) : palette.muted();
        // pulse ranges from 1 to 5, so the selection diamond breathes between 23 and 27 px.
        int pulse = selected ? 3 + (int) Math.round(Math.sin(frameTime * 0.14) * 2.0) : 0;
        if (selected) RelayPainter.diamond(graphics, point.x(), point.y(), 22 + pulse, RelayPainter.alpha(palette.highlight(), 75));
        RelayPainter.diamond(graphics, point.x(), point.y(), 17, RelayPainter.alpha(color, captured == null && !next ? 68 : 205));
        RelayPainter.triangle(graphics, point.x() - 7, point.y() - 12, 10, 21, RelayPainter.alpha(palette.panelAlt(), 205));
        RelayPainter.triangle(graphics, point.x() + 7, point.y() - 12, 10, 21, RelayPainter.alpha(palette.panel(), 205));
        if (captured != null) {
            renderSprite(graphics, captured.dex(), point.x() - 11, point.y() - 12, 23);
        } else if (next) {
            odysseyCrane(graphics, point.x(), point.y(), 8, color);
        } else {
            RelayPainter.diamond(graphics, point.x(), point.y(), 3, RelayPainter.alpha(color, 140));
        }
        centered(graphics, String.format(java.util.Locale.ROOT, "%02d", index + 1), point.x(), point.y() + 21, 28, color, true);
        // The 44 by 49 box reaches below the node so that the number label at y + 21 can also be
        // clicked.
        if (enabled) hit(new Rect(point.x() - 22, point.y() - 22, 44, 49), Action.SELECT, index);
    }

}
