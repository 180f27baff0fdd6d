package dev.frogs.prismrelay.client.ui;

import com.mojang.math.Axis;
import dev.frogs.prismrelay.client.network.RelayLinkSummary;
import dev.frogs.prismrelay.client.network.RelayStatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Each render method draws one themed layout of the same relay state on a fixed 720x405 canvas.
 * Every coordinate below is absolute in that space.
 */
public final class RelayScreen extends Screen {
    private RelayStatePayload payload;
    private RelayTheme theme;
    private float frameTime;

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

    private record Point(int x, int y) {}

    /**
     * Screen-space rectangle with integer corners. right() and bottom() are exclusive edges.
     */
    private record Rect(int x, int y, int w, int h) {
        int right() {
            return x + w;
        }

        int bottom() {
            return y + h;
        }

        /**
         * Integer division rounds toward the left for odd widths: a width of 5 at x=0 gives 2.
         */
        int centerX() {
            return x + w / 2;
        }

        /**
         * Half-open test, so a point on right() or bottom() counts as outside. Two touching rects
         * never both claim a point.
         */
        boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    private void renderPostalRoute(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        g.fill(20, 18, 700, 359, p.panel());
        RelayPainter.border(g, 20, 18, 680, 341, 0xFF826F55);
        // Stripes repeat every 12 px and are 7 px wide. The last one is clipped at 698 so it stays
        // inside the border. Color alternates on x/12 parity: x=22 is secondary, x=34 is primary.
        for (int x = 22; x < 698; x += 12) {
            int color = (x / 12 & 1) == 0 ? p.primary() : p.secondary();
            g.fill(x, 18, Math.min(698, x + 7), 21, color);
            g.fill(x, 356, Math.min(698, x + 7), 359, color);
        }
        text(g, "PRISM POST // TYPE-BATON SERVICE", 37, 34, 350, p.text(), true);
        text(g, "REGISTERED RELAY ROUTE", 37, 50, 260, p.primary(), false);
        timerChip(g, 574, 31, 106, 27);
        Rect map = new Rect(37, 75, 466, 260);
        g.fill(map.x, map.y, map.right(), map.bottom(), 0xFFF2E4C5);
        RelayPainter.grid(g, map.x, map.y, map.w, map.h, 26, 0x157A6B54);
        List<Point> route = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Deterministic scatter, so nodes stay put between frames. floorMod keeps x in 68..469
            // and y in 105..300, inside the map rect. For example, i=1 gives (176, 171).
            int x = 68 + Math.floorMod(i * 97 + i * i * 11, 402);
            int y = 105 + Math.floorMod(i * 59 + i * i * 7, 196);
            route.add(new Point(x, y));
            if (i > 0)
                RelayPainter.dashedLine(g, route.get(i - 1).x, route.get(i - 1).y, x, y, 5, link(i - 1) != null ? p.secondary() : p.muted());
            specialNode(g, x, y, i, NodeStyle.STAMP);
        }
        Rect parcel = new Rect(521, 75, 159, 260);
        g.fill(parcel.x, parcel.y, parcel.right(), parcel.bottom(), p.panelAlt());
        RelayPainter.border(g, parcel.x, parcel.y, parcel.w, parcel.h, p.primary());
        text(g, "PARCEL STUB", 535, 89, 131, p.primary(), true);
        text(g, "FROM", 535, 113, 45, p.muted(), true);
        text(g, displayType(payload.startingType()), 583, 113, 80, p.text(), true);
        text(g, "TO", 535, 130, 45, p.muted(), true);
        text(g, displayType(payload.currentType()), 583, 130, 80, typeColor(payload.currentType()), true);
        RelayPainter.dashedLine(g, 535, 153, 665, 153, 4, 0xFF806F59);
        RelayPainter.ring(g, 600, 186, 25, p.secondary());
        centered(g, payload.links().size() + "/" + payload.targetLinks(), 600, 181, 45, p.secondary(), true);
        centered(g, "STAMPED", 600, 195, 70, p.secondary(), false);
        metric(g, "POSTAGE", Integer.toString(payload.score()), 535, 225, 55, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 606, 225, 55, p.secondary());
        selectedDetail(g, 535, 270, 131, 52, p.text(), p.muted());
    }

    private void renderCassetteMixer(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        RelayPainter.rounded(g, 14, 13, 692, 348, 13, 0xFF34373D);
        RelayPainter.border(g, 14, 13, 692, 348, 0xFF08090A);
        for (int x = 30; x < 695; x += 13) g.fill(x, 25, x + 7, 28, 0xFF15171A);
        text(g, "PRISM RELAY MIXDECK", 32, 36, 280, p.text(), true);
        text(g, "DUAL-TYPE SIGNAL RECORDING", 32, 52, 290, p.muted(), false);
        timerChip(g, 578, 31, 110, 27);
        Rect tape = new Rect(191, 73, 338, 154);
        RelayPainter.rounded(g, tape.x, tape.y, tape.w, tape.h, 11, 0xFF16191E);
        RelayPainter.border(g, tape.x, tape.y, tape.w, tape.h, p.primary());
        g.fill(213, 91, 507, 119, 0xFFE6D8B8);
        centered(g, "TYPE BATON / " + displayType(payload.currentType()).toUpperCase(Locale.ROOT), 360, 101, 280, 0xFF282A2E, true);
        int leftReel = 278;
        int rightReel = 442;
        int reelY = 164;
        // Both reels share one drawing pass and differ only in center x.
        for (int[] reel : new int[][]{{leftReel, reelY}, {rightReel, reelY}}) {
            RelayPainter.disc(g, reel[0], reel[1], 34, 0xFFE7E1D4);
            RelayPainter.ring(g, reel[0], reel[1], 25, 0xFF30343A);
            for (int arm = 0; arm < 6; arm++) {
                // Six arms 60 degrees apart. The whole set turns 0.018 rad per unit of frameTime.
                double a = arm * Math.PI / 3 + frameTime * 0.018;
                RelayPainter.line(g, reel[0], reel[1], reel[0] + (int) (Math.cos(a) * 22), reel[1] + (int) (Math.sin(a) * 22), 0xFF30343A);
            }
            RelayPainter.disc(g, reel[0], reel[1], 7, p.secondary());
        }
        RelayPainter.line(g, leftReel, reelY + 34, rightReel, reelY + 34, p.highlight());
        Rect track = new Rect(29, 242, 662, 82);
        g.fill(track.x, track.y, track.right(), track.bottom(), 0xFF15171A);
        text(g, "BATON TRACK 01", 42, 252, 130, p.primary(), true);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Nodes spread over 605 px. Math.max keeps the divisor at least 1 when targetLinks is
            // 1, which leaves a single node at x=65. With 6 links the step is 121, so x runs 65,
            // 186, ... 670.
            int x = 65 + i * 605 / Math.max(1, payload.targetLinks() - 1);
            // Even nodes sit 6 px above the track line and odd nodes 6 px below, giving a zigzag.
            int y = 289 + ((i % 2 == 0) ? -6 : 6);
            // The previous point is recomputed with the same formulas. Any change to the x/y
            // expressions above must be mirrored here.
            if (i > 0) RelayPainter.line(g, 65 + (i - 1) * 605 / Math.max(1, payload.targetLinks() - 1), 289 + (((i - 1) % 2 == 0) ? -6 : 6), x, y, RelayPainter.alpha(link(i - 1) != null ? p.primary() : p.muted(), 115));
            specialNode(g, x, y, i, NodeStyle.REEL);
        }
        Rect channel = new Rect(29, 73, 143, 154);
        g.fill(channel.x, channel.y, channel.right(), channel.bottom(), 0xFF15171A);
        text(g, "INPUT", 42, 86, 55, p.muted(), true);
        centered(g, shortType(payload.startingType()), 101, 106, 110, typeColor(payload.startingType()), true);
        // Nine meter bars from y=132 to 196. The six below 174 use success, 180 and 188 use
        // secondary, and 196 uses danger.
        for (int y = 132; y < 202; y += 8) g.fill(47, y, 154, y + 2, y < 174 ? p.success() : y < 190 ? p.secondary() : p.danger());
        Rect output = new Rect(548, 73, 143, 154);
        g.fill(output.x, output.y, output.right(), output.bottom(), 0xFF15171A);
        text(g, "OUTPUT", 561, 86, 65, p.muted(), true);
        centered(g, shortType(payload.currentType()), 620, 106, 110, typeColor(payload.currentType()), true);
        metric(g, "SCORE", Integer.toString(payload.score()), 561, 137, 55, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 625, 137, 51, p.secondary());
        selectedDetail(g, 561, 180, 112, 39, p.text(), p.muted());
        progress(g, 42, 338, 636, 7);
    }

    private void renderNoirCasefile(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        g.fill(17, 16, 703, 360, 0xFF6E6553);
        g.fill(24, 23, 696, 353, 0xFF9C8E72);
        // Negative scores show as 0 and are padded to four digits: 42 becomes "CASE PR-0042". Five
        // or more digits are printed whole.
        text(g, "CASE PR-" + String.format(Locale.ROOT, "%04d", Math.max(0, payload.score())), 37, 34, 220, 0xFFF0E5C8, true);
        text(g, "THE TYPE-BATON CONNECTION", 37, 50, 300, 0xFFF0E5C8, false);
        timerChip(g, 574, 29, 106, 27);
        // Fourteen fixed card positions. This layout needs targetLinks of at most 14 to stay
        // within these arrays.
        int[] xs = {75, 188, 302, 421, 528, 628, 547, 431, 314, 194, 86, 164, 350, 580};
        int[] ys = {103, 83, 127, 86, 132, 94, 224, 189, 242, 199, 261, 309, 300, 301};
        // Starts at 1 because each pass draws the segment into node i. The second line, shifted 1
        // px, thickens the string with a darker edge.
        for (int i = 1; i < payload.targetLinks(); i++) {
            RelayPainter.line(g, xs[i - 1], ys[i - 1], xs[i], ys[i], RelayPainter.alpha(0xFF8C1515, link(i - 1) != null ? 225 : 85));
            RelayPainter.line(g, xs[i - 1] + 1, ys[i - 1], xs[i] + 1, ys[i], RelayPainter.alpha(0xFF5F0A0A, 95));
        }
        for (int i = 0; i < payload.targetLinks(); i++) {
            RelayLinkSummary evidence = link(i);
            int x = xs[i];
            int y = ys[i];
            // The card is drawn around the origin after translating, so its rotation pivots on the
            // card center. popPose must follow, or the transform leaks into later drawing.
            g.pose().pushPose();
            g.pose().translate(x, y, 0.0F);
            // Tilt cycles through -5, -2.5, 0, 2.5 and 5 degrees as i mod 5 goes from 0 to 4.
            g.pose().mulPose(Axis.ZP.rotationDegrees((i % 5 - 2) * 2.5F));
            g.fill(-28, -24, 29, 24, evidence != null ? 0xFFF0E5C8 : 0xFFC8BA99);
            g.fill(-23, -19, 24, 8, 0xFF383936);
            if (evidence != null) renderSprite(g, evidence.dex(), -12, -18, 24);
            // Empty slots show a 1-based "LEAD 01" label. Filled slots show the species trimmed to
            // the card width.
            centered(g, evidence == null ? String.format(Locale.ROOT, "LEAD %02d", i + 1) : trim(evidence.species(), 48), 0, 11, 50, 0xFF292721, true);
            g.pose().popPose();
            // Drawn after popPose, so the pin stays upright at the card's top edge regardless of
            // tilt.
            specialNode(g, x, y - 22, i, NodeStyle.PIN);
        }
        Rect notes = new Rect(482, 253, 192, 82);
        g.fill(notes.x, notes.y, notes.right(), notes.bottom(), 0xFFE8D8AC);
        text(g, "DETECTIVE'S NOTE", 494, 264, 166, 0xFF76201D, true);
        selectedDetail(g, 494, 283, 166, 44, 0xFF292721, 0xFF726A5C);
        g.fill(40, 278, 157, 334, 0xFFE8D8AC);
        metric(g, "EVIDENCE", payload.links().size() + "/" + payload.targetLinks(), 50, 288, 55, 0xFF76201D);
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 111, 288, 38, 0xFF3B536C);
    }

    private void renderDreamCloud(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int i = 0; i < 22; i++) {
            // Clouds wrap over 760 px and then shift by -20, so x ranges -20..739 and clouds slide
            // in and out past both edges. Odd-indexed clouds drift twice as fast.
            int x = Math.floorMod(i * 109 + (int) (frameTime * (i % 2 + 1) * 0.04F), 760) - 20;
            int y = 24 + Math.floorMod(i * 47, 330);
            // Radii cycle 8, 12, 16 and 20. The companion disc is 2 px smaller, so it is never
            // below 6.
            int radius = 8 + i % 4 * 4;
            RelayPainter.disc(g, x, y, radius, RelayPainter.alpha(i % 2 == 0 ? 0xFFFFFFFF : p.secondary(), 40));
            RelayPainter.disc(g, x + radius, y + 3, radius - 2, RelayPainter.alpha(0xFFFFFFFF, 36));
        }
        text(g, "PRISM DREAM RELAY", 22, 18, 260, p.text(), true);
        text(g, "ONEIRIC BATON DRIFT", 22, 34, 250, p.primary(), false);
        timerChip(g, 585, 14, 117, 28);
        Rect sky = new Rect(22, 58, 500, 286);
        RelayPainter.rounded(g, sky.x, sky.y, sky.w, sky.h, 22, RelayPainter.alpha(0xFFFFFFFF, 145));
        List<Point> dreams = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Same spacing rule as the mixer track, spread over 420 px. Math.max guards the
            // single-node case.
            int x = 62 + i * 420 / Math.max(1, payload.targetLinks() - 1);
            // Sine amplitude of 86 around 195 keeps nodes within y 109..281, inside the sky rect
            // (58..344).
            int y = 195 + (int) Math.round(Math.sin(i * 0.83 + frameTime * 0.008) * 86);
            dreams.add(new Point(x, y));
            if (i > 0) RelayPainter.dashedLine(g, dreams.get(i - 1).x, dreams.get(i - 1).y, x, y, 3, RelayPainter.alpha(link(i - 1) != null ? p.secondary() : p.primary(), 100));
            specialNode(g, x, y, i, NodeStyle.DREAM);
        }
        RelayPainter.disc(g, 271, 202, 39, RelayPainter.alpha(typeColor(payload.currentType()), 76));
        RelayPainter.ring(g, 271, 202, 41, RelayPainter.alpha(p.highlight(), 110));
        centered(g, displayType(payload.currentType()), 271, 197, 104, p.text(), true);
        Rect pillow = new Rect(538, 58, 164, 286);
        RelayPainter.rounded(g, pillow.x, pillow.y, pillow.w, pillow.h, 22, RelayPainter.alpha(0xFFFFFFFF, 215));
        text(g, "DREAM LOG", 556, 77, 128, p.primary(), true);
        metric(g, "LUCID SCORE", Integer.toString(payload.score()), 556, 105, 70, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 638, 105, 48, p.primary());
        progressCustom(g, 556, 148, 128, 8, 0xFFE3DCF2, p.secondary());
        selectedDetail(g, 556, 171, 128, 74, p.text(), p.muted());
        leaderMini(g, 556, 263, 128, 3);
    }

    private void renderCircuitBoard(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        RelayPainter.grid(g, 0, 0, 720, 376, 12, RelayPainter.alpha(p.primary(), 11));
        for (int i = 0; i < 26; i++) {
            int x = Math.floorMod(i * 83, 700);
            int y = 53 + Math.floorMod(i * 47, 290);
            RelayPainter.line(g, x, y, x + 24, y, RelayPainter.alpha(p.secondary(), 25));
            RelayPainter.line(g, x + 24, y, x + 24, y + 13, RelayPainter.alpha(p.secondary(), 25));
            RelayPainter.disc(g, x, y, 2, RelayPainter.alpha(p.primary(), 70));
        }
        g.fill(10, 9, 710, 365, RelayPainter.alpha(p.panel(), 205));
        RelayPainter.border(g, 10, 9, 700, 356, RelayPainter.alpha(p.primary(), 130));
        text(g, "PRISM RELAY MAINBOARD / REV 28", 24, 21, 350, p.primary(), true);
        text(g, "TYPE ROUTING PROCESSOR", 24, 37, 280, p.muted(), false);
        timerChip(g, 587, 17, 109, 27);
        Rect bus = new Rect(28, 63, 664, 166);
        g.fill(bus.x, bus.y, bus.right(), bus.bottom(), RelayPainter.alpha(p.panelAlt(), 200));
        for (int lane = 0; lane < 4; lane++) g.fill(42, 91 + lane * 32, 678, 93 + lane * 32, RelayPainter.alpha(lane % 2 == 0 ? p.primary() : p.secondary(), 80));
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Seven chips per row, 90 px apart, with rows 82 px apart. Only rows 0 and 1 (y 110
            // and 192) lie inside the bus rect, which ends at 229.
            int row = i / 7;
            int col = i % 7;
            int x = 75 + col * 90;
            int y = 110 + row * 82;
            specialNode(g, x, y, i, NodeStyle.CHIP);
        }
        Rect cpu = new Rect(28, 245, 258, 103);
        g.fill(cpu.x, cpu.y, cpu.right(), cpu.bottom(), 0xFF091A13);
        RelayPainter.border(g, cpu.x, cpu.y, cpu.w, cpu.h, p.primary());
        // Twelve pins 20 px apart. They overlap the top and bottom edges of the cpu rect so they
        // read as legs.
        for (int pin = 0; pin < 12; pin++) {
            int x = 39 + pin * 20;
            g.fill(x, 240, x + 4, 247, p.secondary());
            g.fill(x, 347, x + 4, 354, p.secondary());
        }
        text(g, "BATON CPU", 45, 260, 90, p.muted(), true);
        text(g, displayType(payload.currentType()), 45, 279, 190, typeColor(payload.currentType()), true);
        progress(g, 45, 307, 224, 8);
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 202, 260, 55, p.highlight());
        Rect registers = new Rect(302, 245, 390, 103);
        g.fill(registers.x, registers.y, registers.right(), registers.bottom(), RelayPainter.alpha(p.panelAlt(), 210));
        text(g, "LINK REGISTER", 318, 258, 125, p.secondary(), true);
        selectedDetail(g, 318, 278, 240, 60, p.text(), p.muted());
        metric(g, "SCORE", Integer.toString(payload.score()), 581, 263, 78, p.primary());
        leaderMini(g, 581, 302, 94, 2);
    }

    private void renderTemporalArchive(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int x = 23; x < 700; x += 27) g.fill(x, 0, x + 1, 376, RelayPainter.alpha(p.primary(), 10));
        text(g, "TEMPORAL PRISM ARCHIVE", 20, 16, 310, p.text(), true);
        text(g, "BATON TIMELINE // CHRONOLOGY LOCKED", 20, 32, 350, p.muted(), false);
        timerChip(g, 584, 13, 118, 27);
        int cx = 360;
        int cy = 193;
        RelayPainter.disc(g, cx, cy, 122, RelayPainter.alpha(p.panel(), 220));
        RelayPainter.ring(g, cx, cy, 123, RelayPainter.alpha(p.secondary(), 130));
        for (int tick = 0; tick < 60; tick++) {
            // Sixty ticks of 6 degrees each, starting from straight up. Every fifth tick is longer
            // (inner radius 108) and drawn more opaque.
            double a = tick * Math.PI / 30 - Math.PI / 2;
            int inner = tick % 5 == 0 ? 108 : 114;
            RelayPainter.line(g, cx + (int) (Math.cos(a) * inner), cy + (int) (Math.sin(a) * inner), cx + (int) (Math.cos(a) * 119), cy + (int) (Math.sin(a) * 119), RelayPainter.alpha(p.muted(), tick % 5 == 0 ? 150 : 55));
        }
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Nodes are evenly spaced starting at the top. Because screen y grows downward,
            // increasing angle runs clockwise.
            double a = i * Math.PI * 2 / Math.max(1, payload.targetLinks()) - Math.PI / 2;
            int x = cx + (int) (Math.cos(a) * 90);
            int y = cy + (int) (Math.sin(a) * 90);
            specialNode(g, x, y, i, NodeStyle.CLOCK);
        }
        // The main hand starts pointing up and turns 0.012 rad per unit of frameTime.
        double hand = frameTime * 0.012 - Math.PI / 2;
        RelayPainter.line(g, cx, cy, cx + (int) (Math.cos(hand) * 70), cy + (int) (Math.sin(hand) * 70), p.primary());
        // Multiplying the whole angle by 0.19 also scales the -pi/2 offset. At frameTime 0 this
        // hand therefore sits about 17 degrees above the right-hand axis rather than straight up.
        RelayPainter.line(g, cx, cy, cx + (int) (Math.cos(hand * 0.19) * 49), cy + (int) (Math.sin(hand * 0.19) * 49), p.secondary());
        RelayPainter.disc(g, cx, cy, 27, RelayPainter.alpha(typeColor(payload.currentType()), 185));
        centered(g, shortType(payload.currentType()), cx, cy - 4, 48, p.text(), true);
        Rect past = new Rect(17, 63, 188, 270);
        g.fill(past.x, past.y, past.right(), past.bottom(), RelayPainter.alpha(p.panel(), 215));
        RelayPainter.bracket(g, past.x, past.y, past.w, past.h, 12, RelayPainter.alpha(p.secondary(), 110));
        text(g, "ARCHIVED PAST", 31, 77, 160, p.secondary(), true);
        selectedDetail(g, 31, 103, 160, 72, p.text(), p.muted());
        metric(g, "SCORE", Integer.toString(payload.score()), 31, 194, 65, p.primary());
        metric(g, "BEST", Integer.toString(payload.bestScore()), 111, 194, 65, p.success());
        leaderMini(g, 31, 246, 160, 3);
        Rect future = new Rect(515, 63, 188, 270);
        g.fill(future.x, future.y, future.right(), future.bottom(), RelayPainter.alpha(p.panel(), 215));
        RelayPainter.bracket(g, future.x, future.y, future.w, future.h, 12, RelayPainter.alpha(p.primary(), 110));
        text(g, "PENDING FUTURE", 529, 77, 160, p.primary(), true);
        wrapped(g, payload.instruction(), 529, 103, 160, 5, p.text());
        text(g, "TIMELINE STABILITY", 529, 178, 160, p.muted(), true);
        progress(g, 529, 196, 160, 7);
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 529, 222, 62, p.secondary());
        metric(g, "RUNS", Integer.toString(payload.completions()), 608, 222, 62, p.success());
    }

}
