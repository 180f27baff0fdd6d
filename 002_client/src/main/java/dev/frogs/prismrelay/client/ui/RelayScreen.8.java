package dev.frogs.prismrelay.client.ui;

import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.network.RelayLinkSummary;
import dev.frogs.prismrelay.client.network.RelayStatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;

public final class RelayScreen extends Screen {
    private RelayStatePayload payload;
    private RelayTheme theme;
    private int selectedLink;
    private double logicalMouseX;
    private double logicalMouseY;
    private float frameTime;

    private OdysseyPage odysseyPage = OdysseyPage.TRAIL;

    private long odysseyHandoffAt;

    private String odysseyPreviousBaton = "";

    private int odysseyHandoffFrom = -1;

    private int odysseyHandoffTo;

    private OperaAct operaAct = OperaAct.STAGE;

    private OperaAct operaPreviousAct = OperaAct.STAGE;

    private long operaOpenedAt;

    private long operaActChangedAt;

    private long operaHandoffAt;

    /**
     * Draws the baton flight between performer points for 1450 ms, then draws nothing. An empty
     * point list is skipped because points.get would otherwise fail.
     */
    private void renderOdysseyHandoff(GuiGraphics g, List<Point> points) {
        float raw = odysseyAnim(odysseyHandoffAt, 1450L);
        if (raw >= 1f || points.isEmpty()) {
            return;
        }
        float progress = odysseyEase(raw);
        // An odysseyHandoffFrom of -1, or any other out-of-range index, starts the flight from a
        // fixed point instead of a performer.
        Point from = odysseyHandoffFrom >= 0 && odysseyHandoffFrom < points.size()
                ? points.get(odysseyHandoffFrom)
                : new Point(259, 326);
        // Once every target link is filled, the flight goes to a fixed point. Otherwise the target
        // index is clamped into the list so a stale index cannot throw.
        Point to = payload.links().size() >= payload.targetLinks()
                ? new Point(609, 139)
                : points.get(Mth.clamp(odysseyHandoffTo, 0, points.size() - 1));
        // Quadratic Bezier arc whose control point sits above both endpoints
        int controlX = (from.x + to.x) / 2;
        int controlY = Math.min(from.y, to.y) - 72;
        Point previous = from;
        Point plane = from;
        // The arc is cut into 36 segments, and t is capped at progress, so after the loop plane
        // holds the crane's position. Only segments ending at or before progress are stroked. For
        // example, progress 0.5 strokes steps 1 to 18 and then stops, leaving plane at t = 0.5.
        for (int step = 1; step <= 36; step++) {
            float t = Math.min(progress, step / 36f);
            float inv = 1f - t;
            int x = Math.round(inv * inv * from.x + 2f * inv * t * controlX + t * t * to.x);
            int y = Math.round(inv * inv * from.y + 2f * inv * t * controlY + t * t * to.y);
            plane = new Point(x, y);
            if (step / 36f <= progress) {
                int previousColor = typeColor(odysseyPreviousBaton);
                int targetColor = typeColor(payload.currentType());
                RelayPainter.line(g, previous.x, previous.y, plane.x, plane.y,
                        RelayPainter.alpha(RelayPainter.mix(previousColor, targetColor, t), 150));
                previous = plane;
            }
            if (step / 36f >= progress) {
                break;
            }
        }
        // The colour blends from the previous baton's type to the current one as the flight
        // advances.
        int flightColor = RelayPainter.mix(typeColor(odysseyPreviousBaton), typeColor(payload.currentType()), progress);
        // sin(progress·π) is 0 at both ends and 1 at the midpoint, so the crane grows from 11 to
        // 15 and back.
        odysseyCrane(g, plane.x, plane.y, 11 + (int) Math.round(Math.sin(progress * Math.PI) * 4), flightColor);
        // Trailing motes a little behind the crane along the same arc
        for (int mote = 1; mote <= 4; mote++) {
            // Each mote trails the crane by 0.045 of progress. It is clamped at 0, so early in the
            // flight the motes pile up at the start point. Sizes run 3, 2, 1, 1 and alphas 125,
            // 100, 75, 50.
            float t = Math.max(0f, progress - mote * 0.045f);
            float inv = 1f - t;
            int x = Math.round(inv * inv * from.x + 2f * inv * t * controlX + t * t * to.x);
            int y = Math.round(inv * inv * from.y + 2f * inv * t * controlY + t * t * to.y);
            RelayPainter.diamond(g, x, y, Math.max(1, 4 - mote), RelayPainter.alpha(flightColor, 150 - mote * 25));
        }
    }

    private void odysseyBatonEmblem(GuiGraphics g, int x, int y, int radius, String type) {
        int color = typeColor(type);
        for (int petal = 0; petal < 8; petal++) {
            // Eight petals sit 45° apart and slowly rotate with frameTime, alternating between the
            // type colour and the secondary colour.
            double angle = petal * Math.PI / 4 + frameTime * 0.006;
            int px = x + (int) Math.round(Math.cos(angle) * radius * 0.55);
            int py = y + (int) Math.round(Math.sin(angle) * radius * 0.55);
            RelayPainter.diamond(g, px, py, radius / 3, RelayPainter.alpha(petal % 2 == 0 ? color : theme.palette().secondary(), 115));
        }
        RelayPainter.diamond(g, x, y, radius, RelayPainter.alpha(color, 72));
        RelayPainter.diamond(g, x, y, radius * 2 / 3, RelayPainter.alpha(theme.palette().panelAlt(), 225));
        RelayPainter.diamond(g, x, y, radius / 2, RelayPainter.alpha(color, 210));
        centered(g, shortType(type), x, y - 4, radius, theme.palette().text(), true);
    }

    private void odysseyCrane(GuiGraphics g, int x, int y, int size, int color) {
        // The size is floored at 4 so the halves and the centre diamond never collapse.
        int safe = Math.max(4, size);
        RelayPainter.triangle(g, x - safe / 2, y - safe / 2, safe, safe, RelayPainter.alpha(color, 220));
        RelayPainter.triangle(g, x + safe / 2, y - safe / 2, safe, safe, RelayPainter.alpha(theme.palette().panelAlt(), 225));
        RelayPainter.diamond(g, x, y, Math.max(2, safe / 3), RelayPainter.alpha(theme.palette().highlight(), 230));
        RelayPainter.line(g, x, y, x + safe, y - safe, RelayPainter.alpha(color, 190));
        RelayPainter.line(g, x, y + 1, x - safe, y - safe / 2, RelayPainter.alpha(color, 140));
    }

    private void odysseyTab(GuiGraphics g, int x, int y, int width, String label, OdysseyPage page) {
        RelayTheme.Palette p = theme.palette();
        boolean activePage = odysseyPage == page;
        // The hit area is 36 px tall, covering the drop shadow, while the face is 33 px.
        boolean hovered = new Rect(x, y, width, 36).contains(logicalMouseX, logicalMouseY);
        int top = activePage ? p.highlight() : hovered ? p.secondary() : p.muted();
        g.fill(x + 2, y + 3, x + width + 2, y + 36, 0x44000000);
        g.fill(x, y, x + width, y + 33, activePage ? p.panelAlt() : 0xFF173541);
        g.fill(x, y + 30, x + width, y + 33, top);
        centered(g, label, x + width / 2, y + 11, width - 10, activePage ? p.text() : 0xFFE7EFEF, true);
        hit(new Rect(x, y, width, 36), Action.PAGE, page.ordinal());
    }

    private void odysseyPageButton(GuiGraphics g, Rect rect, String label, OdysseyPage page, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        boolean hovered = interactive && rect.contains(logicalMouseX, logicalMouseY);
        g.fill(rect.x + 2, rect.y + 3, rect.right() + 2, rect.bottom() + 3, 0x28000000);
        g.fill(rect.x, rect.y, rect.right(), rect.bottom(), hovered
                ? RelayPainter.mix(p.panel(), p.highlight(), 0.35f) : p.panel());
        RelayPainter.border(g, rect.x, rect.y, rect.w, rect.h,
                hovered ? p.primary() : RelayPainter.alpha(p.primary(), 125));
        centered(g, label, rect.centerX(), rect.y + 6, rect.w - 8, p.text(), true);
        // Non-interactive buttons are still drawn but register no hit area.
        if (interactive) {
            hit(rect, Action.PAGE, page.ordinal());
        }
    }

    /**
     * Returns 1, meaning finished, when animations are off or reduced motion is set, so every
     * caller jumps straight to its end state. Math.max guards a zero duration. The clamp keeps a
     * start time in the future at 0.
     */
    private float odysseyAnim(long startedAt, long duration) {
        if (!payload.animations() || ClientPreferences.reducedMotion()) {
            return 1f;
        }
        return Mth.clamp((float) (Util.getMillis() - startedAt) / Math.max(1L, duration), 0f, 1f);
    }

    /**
     * Smoothstep: 0 and 1 map to themselves, and 0.25 maps to 0.15625.
     */
    private static float odysseyEase(float value) {
        float t = Mth.clamp(value, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * Back-out easing: it maps 0 to 0 and 1 to 1, but overshoots in between. For example, 0.8
     * gives about 1.047.
     */
    private static float odysseyBack(float value) {
        float t = Mth.clamp(value, 0f, 1f) - 1f;
        return 1f + 2.70158f * t * t * t + 1.70158f * t * t;
    }

    /**
     * Drawing order matters. The act draws first, the opening curtains go over it, and the valance
     * goes last so it covers the curtain tops.
     */
    private void renderGrandPrismOpera(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int stripe = 0; stripe < 24; stripe++) {
            int x = stripe * 31;
            g.fill(x, 58, x + 16, 376, RelayPainter.alpha(stripe % 2 == 0 ? 0xFF5C0C22 : 0xFF280710, 42));
        }
        for (int dust = 0; dust < 56; dust++) {
            // floorMod keeps x within 0 to 719 as frameTime grows. Dust with dust % 4 == 0 never
            // drifts.
            int x = Math.floorMod(dust * 97 + dust * dust * 5 + (int) (frameTime * (dust % 4) * 0.035f), 720);
            int y = 61 + Math.floorMod(dust * 47 + dust * dust * 3, 297);
            RelayPainter.disc(g, x, y, dust % 19 == 0 ? 2 : 1, RelayPainter.alpha(dust % 3 == 0 ? p.highlight() : p.primary(), 22 + dust % 5 * 11));
        }
        g.fill(0, 0, 720, 58, 0xFF090407);
        g.fill(0, 55, 720, 58, p.secondary());
        for (int bulb = 8; bulb < 712; bulb += 18) {
            int glow = 145 + (int) Math.round(Math.sin(frameTime * 0.08 + bulb * 0.11) * 50);
            RelayPainter.disc(g, bulb, 4, 2, RelayPainter.alpha(p.highlight(), glow));
            // The top bulbs pulse between alpha 95 and 195. The bottom row follows them but stays
            // brighter, from 160 up to 255.
            RelayPainter.disc(g, bulb, 54, 2, RelayPainter.alpha(p.highlight(), 255 - Math.max(0, 190 - glow)));
        }

        text(g, "GRAND PRISM OPERA", 18, 14, 225, p.highlight(), true);
        text(g, "A BATON PERFORMANCE IN THREE ACTS", 18, 31, 250, p.text(), false);
        operaTab(g, 274, 10, 101, "1  MAIN STAGE", OperaAct.STAGE);
        operaTab(g, 379, 10, 103, "2  BACKSTAGE", OperaAct.BACKSTAGE);
        operaTab(g, 486, 10, 96, "3  AWARDS", OperaAct.AWARDS);
        timerChip(g, 594, 11, 108, 29);

        renderOperaActTransition(g);
        // On opening, the curtains start fully closed and part over 1120 ms.
        float reveal = odysseyEase(operaAnim(operaOpenedAt, 1120L));
        if (reveal < 1f) {
            renderOperaCurtains(g, 1f - reveal);
        }
        renderOperaValance(g);
    }

    /**
     * Lasts 880 ms. In the first half the curtains close over the old act, and in the second half
     * they reopen on the new one, fully shut at raw 0.5. Both acts draw with interactive false
     * during the change, so no hit areas exist until it ends.
     */
    private void renderOperaActTransition(GuiGraphics g) {
        float raw = operaAnim(operaActChangedAt, 880L);
        if (raw >= 1f || operaAct == operaPreviousAct) {
            renderOperaAct(g, operaAct, true);
            return;
        }
        // Curtains close over the old act, then reopen on the new one
        boolean secondHalf = raw >= 0.5f;
        renderOperaAct(g, secondHalf ? operaAct : operaPreviousAct, false);
        float curtain = secondHalf ? 1f - odysseyEase((raw - 0.5f) * 2f) : odysseyEase(raw * 2f);
        renderOperaCurtains(g, curtain);
    }

    private void renderOperaAct(GuiGraphics g, OperaAct act, boolean interactive) {
        switch (act) {
            case STAGE -> renderOperaStage(g, interactive);
            case BACKSTAGE -> renderOperaBackstage(g, interactive);
            case AWARDS -> renderOperaAwards(g, interactive);
        }
    }

    /**
     * Each curtain reaches at most 354 px from its side, so a fully closed pair still leaves a 12
     * px gap at the centre of the 720 px width.
     */
    private void renderOperaCurtains(GuiGraphics g, float amount) {
        RelayTheme.Palette p = theme.palette();
        float closed = Mth.clamp(amount, 0f, 1f);
        int width = Math.round(354f * closed);
        if (width <= 0) {
            return;
        }
        g.fill(0, 58, width, 376, 0xFF740D2B);
        g.fill(720 - width, 58, 720, 376, 0xFF740D2B);
        for (int fold = 0; fold < 9; fold++) {
            int leftX = Math.round(fold * width / 9f);
            int rightX = 720 - Math.round((fold + 1) * width / 9f);
            int color = fold % 2 == 0 ? 0xFF9E153A : 0xFF51091E;
            g.fill(leftX, 58, Math.round((fold + 1) * width / 9f), 376, color);
            g.fill(rightX, 58, 720 - Math.round(fold * width / 9f), 376, color);
        }
        g.fill(Math.max(0, width - 5), 58, width, 376, p.secondary());
        g.fill(720 - width, 58, Math.min(720, 725 - width), 376, p.secondary());
        // The intermission text fades in only over the last 28% of closing. Alpha is 0 at 0.72,
        // 105 at 0.86 and 210 when fully closed.
        if (closed > 0.72f) {
            int alpha = Math.round((closed - 0.72f) / 0.28f * 210f);
            centered(g, "INTERMISSION", 360, 199, 250, RelayPainter.alpha(p.highlight(), alpha), true);
            centered(g, "PREPARING THE NEXT ACT", 360, 218, 300, RelayPainter.alpha(p.text(), alpha), false);
        }
    }

    private void renderOperaValance(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        for (int scallop = 0; scallop < 12; scallop++) {
            int x = scallop * 60 + 30;
            RelayPainter.disc(g, x, 66, 22, scallop % 2 == 0 ? 0xFF8D1234 : 0xFF6F0C29);
            RelayPainter.disc(g, x, 69, 15, 0xFF7A0E2D);
        }
        g.fill(0, 58, 720, 65, 0xFF8D1234);
        g.fill(0, 63, 720, 67, p.secondary());
        for (int tassel = 20; tassel < 720; tassel += 40) {
            RelayPainter.line(g, tassel, 66, tassel, 74, p.secondary());
            RelayPainter.disc(g, tassel, 75, 2, p.highlight());
        }
    }

    private void renderOperaStage(GuiGraphics g, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        Rect house = new Rect(14, 65, 525, 296);
        g.fill(house.x + 6, house.y + 7, house.right() + 6, house.bottom() + 7, 0x66000000);
        g.fill(house.x, house.y, house.right(), house.bottom(), 0xFF15070B);
        RelayPainter.border(g, house.x, house.y, house.w, house.h, p.secondary());
        RelayPainter.border(g, house.x + 5, house.y + 5, house.w - 10, house.h - 10, RelayPainter.alpha(p.highlight(), 150));

        Rect stage = new Rect(31, 84, 491, 259);
        RelayPainter.gradient(g, stage.x, stage.y, stage.w, stage.h, 0xFF17142A, 0xFF090408);
        for (int star = 0; star < 46; star++) {
            int x = 43 + Math.floorMod(star * 83 + star * star * 7, 466);
            int y = 95 + Math.floorMod(star * 41, 134);
            g.fill(x, y, x + 1, y + 1, RelayPainter.alpha(star % 3 == 0 ? p.highlight() : p.text(), 45 + star % 4 * 22));
        }
        RelayPainter.triangle(g, 137, 120, 108, 121, 0xFF23173C);
        RelayPainter.triangle(g, 279, 104, 133, 137, 0xFF35204B);
        RelayPainter.triangle(g, 435, 116, 105, 125, 0xFF191C3D);
        g.fill(stage.x, 239, stage.right(), stage.bottom(), 0xFF4A251F);
        for (int plank = stage.x; plank < stage.right(); plank += 23) {
            RelayPainter.line(g, 276, 239, plank, stage.bottom(), RelayPainter.alpha(p.secondary(), 34));
        }
        g.fill(stage.x, 239, stage.right(), 242, p.secondary());
        g.fill(stage.x, stage.y, stage.x + 24, stage.bottom(), 0xFF790E2D);
        g.fill(stage.right() - 24, stage.y, stage.right(), stage.bottom(), 0xFF790E2D);
        for (int fold = 0; fold < 4; fold++) {
            g.fill(stage.x + fold * 6, stage.y, stage.x + fold * 6 + 3, stage.bottom(), fold % 2 == 0 ? 0xFF9B173A : 0xFF57091F);
            g.fill(stage.right() - fold * 6 - 3, stage.y, stage.right() - fold * 6, stage.bottom(), fold % 2 == 0 ? 0xFF9B173A : 0xFF57091F);
        }
        text(g, "ACT I // THE RELAY PERFORMANCE", 46, 96, 280, p.highlight(), true);
        text(g, payload.links().size() + " PERFORMERS CALLED  /  " + payload.targetLinks() + " CUES", 334, 96, 168, p.muted(), false);

        List<Point> points = operaStagePoints();
        for (int index = 1; index < points.size(); index++) {
            Point from = points.get(index - 1);
            Point to = points.get(index);
            // A segment is lit while its end index does not exceed the number of links, so the
            // path up to the next open slot shows as called.
            boolean called = index <= payload.links().size();
            RelayPainter.dashedLine(g, from.x, from.y + 18, to.x, to.y + 18, 4,
                    RelayPainter.alpha(called ? p.highlight() : p.muted(), called ? 175 : 48));
        }
        for (int index = 0; index < points.size(); index++) {
            operaPerformer(g, points.get(index), index, interactive);
        }
        renderOperaHandoff(g, points);
        renderOperaCueCard(g);
        for (int lamp = 0; lamp < 15; lamp++) {
            int x = 42 + lamp * 33;
            int glow = 135 + (int) Math.round(Math.sin(frameTime * 0.09 + lamp * 0.7) * 70);
            RelayPainter.disc(g, x, 337, 3, RelayPainter.alpha(p.highlight(), glow));
        }

        Rect director = new Rect(550, 65, 155, 296);
        g.fill(director.x + 5, director.y + 6, director.right() + 5, director.bottom() + 6, 0x66000000);
        g.fill(director.x, director.y, director.right(), director.bottom(), 0xFF1C0B10);
        RelayPainter.border(g, director.x, director.y, director.w, director.h, p.secondary());
        text(g, "DIRECTOR'S BOX", 564, 80, 127, p.secondary(), true);
        centered(g, statusLabel().toUpperCase(Locale.ROOT), 627, 97, 122, p.muted(), false);
        // Over 1350 ms, bloom rises from 0 to 1 and back, swelling the crest by up to 6 px after a
        // handoff.
        float bloom = (float) Math.sin(operaAnim(operaHandoffAt, 1350L) * Math.PI);
        operaBatonCrest(g, 627, 138, 29 + Math.round(bloom * 6f), payload.currentType());
        centered(g, displayType(payload.currentType()), 627, 173, 126, typeColor(payload.currentType()), true);
        metric(g, "BOX SCORE", Integer.toString(payload.score()), 565, 196, 59, p.highlight());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 634, 196, 55, p.primary());
        progressCustom(g, 565, 237, 125, 7, 0xFF3C2227, p.secondary());
        wrapped(g, payload.instruction(), 565, 253, 125, 5, p.text());
        operaActButton(g, new Rect(565, 327, 125, 20), "GO BACKSTAGE", OperaAct.BACKSTAGE, interactive);
    }

    /**
     * Lays out one slot per target link, with at least one even when targetLinks is 0. The first
     * row takes the extra slot on odd counts and runs left to right, and the second row comes back
     * right to left. For example, 5 gives x 72, 277, 482 on top and 482, 72 below. A row with a
     * single slot sits at 72 or 482, which avoids dividing by zero.
     */
    private List<Point> operaStagePoints() {
        List<Point> points = new ArrayList<>();
        int count = Math.max(1, payload.targetLinks());
        int firstRow = (count + 1) / 2;
        int secondRow = count - firstRow;
        // First row runs left to right, second row returns right to left
        for (int index = 0; index < count; index++) {
            if (index < firstRow) {
                int x = 72 + index * 410 / Math.max(1, firstRow - 1);
                points.add(new Point(x, 166 + (index % 2) * 10));
            } else {
                int local = index - firstRow;
                int x = secondRow <= 1 ? 482 : 482 - local * 410 / (secondRow - 1);
                points.add(new Point(x, 254 + (local % 2) * 9));
            }
        }
        return points;
    }

    private void operaPerformer(GuiGraphics g, Point point, int index, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        RelayLinkSummary performer = link(index);
        // The next slot is the one just past the last link, and it is marked only while active()
        // holds.
        boolean next = index == payload.links().size() && active();
        boolean selected = index == selectedLink;
        int color = performer != null ? typeColor(performer.toType()) : next ? typeColor(payload.currentType()) : p.muted();
        if (selected || next) {
            // pulse swings between 1 and 5.
            int pulse = 3 + (int) Math.round(Math.sin(frameTime * 0.14) * 2);
            // The spotlight runs from y 113 down to the performer, at least 20 px tall.
            RelayPainter.triangle(g, point.x, 113, 26 + pulse, Math.max(20, point.y - 112),
                    RelayPainter.alpha(color, selected ? 34 : 22));
            RelayPainter.ring(g, point.x, point.y, 21 + pulse, RelayPainter.alpha(color, 130));
        }
        g.fill(point.x - 21, point.y + 13, point.x + 22, point.y + 18, 0xFF0B0608);
        g.fill(point.x - 17, point.y + 9, point.x + 18, point.y + 14,
                RelayPainter.alpha(p.secondary(), performer == null && !next ? 75 : 205));
        RelayPainter.disc(g, point.x, point.y - 3, 16, performer == null ? 0xFF24141A : RelayPainter.alpha(color, 105));
        if (performer != null) {
            renderSprite(g, performer.dex(), point.x - 14, point.y - 18, 29);
        } else if (next) {
            RelayPainter.disc(g, point.x, point.y - 3, 7, RelayPainter.alpha(color, 225));
            RelayPainter.ring(g, point.x, point.y - 3, 11, RelayPainter.alpha(p.highlight(), 170));
        } else {
            RelayPainter.disc(g, point.x, point.y - 3, 5, RelayPainter.alpha(p.muted(), 90));
        }
        // Slot numbers are 1-based and zero-padded, so they read 01, 02 and so on.
        centered(g, String.format(Locale.ROOT, "%02d", index + 1), point.x, point.y + 21, 25, color, true);
        if (interactive) {
            hit(new Rect(point.x - 23, point.y - 23, 46, 54), Action.SELECT, index);
        }
    }

    private enum Action { SELECT, PAGE, START, ABANDON, REFRESH, TOP, MOTION, SOUND, LEADERBOARD, CLOSE }

    private enum OdysseyPage { TRAIL, SPECIMEN, LEGACY }

    private enum OperaAct { STAGE, BACKSTAGE, AWARDS }

    private record Point(int x, int y) { }

    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        int centerX() { return x + w / 2; }
        /**
         * Half-open bounds: the right and bottom edges fall outside the rectangle.
         */
        boolean contains(double px, double py) { return px >= x && px < right() && py >= y && py < bottom(); }
    }
}
