package dev.frogs.prismrelay.client.ui;
import dev.frogs.prismrelay.client.network.RelayStatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Draws the relay state from payload in one of several themed layouts. Each layout uses a fixed
 * 720 by 405 coordinate space.
 */
public final class RelayScreen extends Screen {

    private enum Action { SELECT, PAGE, START, ABANDON, REFRESH, TOP, MOTION, SOUND, LEADERBOARD, CLOSE }
    /**
     * These are the per-layout looks passed to specialNode for each node.
     */
    private enum NodeStyle { GEAR, PIXEL, LAMP, CLOUD, CRYSTAL, SONAR, RIVET, CREST, STAMP, REEL, PIN, DREAM, CHIP, CLOCK, LANTERN, COMPASS, TILE, QUANTUM }

    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        /**
         * Integer halving rounds down. For example, w = 180 gives an offset of 90.
         */
        int centerX() { return x + w / 2; }
        /**
         * The right and bottom edges are exclusive, so two rects that touch never both contain the
         * same point.
         */
        boolean contains(double px, double py) { return px >= x && px < right() && py >= y && py < bottom(); }
    }
    private record Point(int x, int y) {}

    private RelayStatePayload payload;
    private RelayTheme theme;
    /**
     * frameTime drives the animated parts, such as the weather fronts and the sonar sweep.
     */
    private float frameTime;

    private void renderTrainSignal(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        g.fill(0, 0, 720, 53, p.panelAlt());
        g.fill(0, 52, 720, 54, p.primary());
        text(g, "TYPE LINE EXPRESS", 20, 14, 260, p.text(), true);
        text(g, "PRISM CENTRAL SIGNAL OFFICE", 20, 31, 290, p.muted(), false);
        timerChip(g, 586, 13, 116, 28);

        Rect board = new Rect(18, 68, 684, 198);
        // A negative literal has its top byte set, so this fill is fully opaque.
        g.fill(board.x, board.y, board.right(), board.bottom(), -0xefe8e8);
        RelayPainter.border(g, board.x, board.y, board.w, board.h, RelayPainter.alpha(p.secondary(), 100));
        text(g, "PLATFORM", board.x + 13, board.y + 12, 72, p.muted(), true);
        text(g, "TYPE-BATON SERVICE", board.x + 95, board.y + 12, 210, p.muted(), true);
        text(g, "SIGNAL", board.x + 576, board.y + 12, 80, p.muted(), true);
        g.fill(board.x + 10, board.y + 27, board.right() - 12, board.y + 29, p.secondary());
        int startX = board.x + 40;
        int endX = board.right() - 53;
        int railY = board.y + 86;
        g.fill(startX, railY - 6, endX, railY - 4, -0x766b69);
        g.fill(startX, railY + 6, endX, railY + 8, -0x766b69);
        for (int x = startX; x < endX; x += 15) g.fill(x, railY - 10, x + 3, railY + 12, -0xb3cadb);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Spreads the nodes evenly from startX to endX. The multiply happens before the
            // integer divide. With targetLinks 5, the span is 649 - 58 = 591 and the divisor is 4,
            // so i = 2 lands at 58 + 1182 / 4 = 353, and i = 4 lands exactly on endX. Math.max
            // keeps a single node from dividing by zero and pins it at startX.
            int x = startX + i * (endX - startX) / Math.max(1, payload.targetLinks() - 1);
            specialNode(g, x, railY, i, NodeStyle.LAMP);
        }
        // Locale.ROOT upper-casing avoids locale-specific letter mappings in the type name.
        text(g, "ORIGIN  " + displayType(payload.startingType()).toUpperCase(Locale.ROOT), board.x + 13, board.y + 154, 215, p.secondary(), true);
        text(g, "DESTINATION  LINK " + payload.targetLinks(), board.right() - 218, board.y + 154, 190, p.primary(), true);
        progressCustom(g, board.x + 13, board.y + 176, board.w - 41, 6, -0xd6cdca, p.success());

        Rect manifest = new Rect(18, 279, 442, 81);
        g.fill(manifest.x, manifest.y, manifest.right(), manifest.bottom(), p.panel());
        text(g, "CURRENT DEPARTURE", manifest.x + 13, manifest.y + 12, 165, p.primary(), true);
        selectedDetail(g, manifest.x + 13, manifest.y + 31, 410, 42, p.text(), p.muted());

        Rect dispatch = new Rect(473, 279, 229, 81);
        g.fill(dispatch.x, dispatch.y, dispatch.right(), dispatch.bottom(), p.panelAlt());
        text(g, "DISPATCH", dispatch.x + 13, dispatch.y + 12, 85, p.secondary(), true);
        metric(g, "SCORE", Integer.toString(payload.score()), dispatch.x + 13, dispatch.y + 33, 62, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), dispatch.x + 90, dispatch.y + 33, 55, p.secondary());
        metric(g, "RUNS", Integer.toString(payload.completions()), dispatch.x + 158, dispatch.y + 33, 55, p.success());
    }

    private void renderWeatherStation(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int i = 0; i < 18; i++) {
            // floorMod scatters the dashes in the same spots every frame without randomness. For
            // example, i = 7 gives 791 mod 720 = 71.
            int x = Math.floorMod(i * 113, 720);
            int y = 58 + Math.floorMod(i * 53, 280);
            RelayPainter.dashedLine(g, x, y, x + 64, y - 13, 5, RelayPainter.alpha(p.primary(), 28));
        }
        g.fill(14, 12, 706, 362, RelayPainter.alpha(p.panel(), 242));
        text(g, "PRISM ATMOSPHERIC RELAY STATION", 29, 27, 360, p.text(), true);
        text(g, "TYPE-FRONT TRACKING / LIVE CONDITIONS", 29, 43, 360, p.muted(), false);
        timerChip(g, 578, 23, 110, 27);

        Rect map = new Rect(28, 69, 464, 273);
        g.fill(map.x, map.y, map.right(), map.bottom(), -0x150a08);
        RelayPainter.grid(g, map.x, map.y, map.w, map.h, 31, RelayPainter.alpha(p.primary(), 22));
        // Draws rings at 28, 55, 82 and 109. The color flips with the parity of r, so 28 and 82
        // use primary and 55 and 109 use secondary.
        for (int r = 28; r <= 110; r += 27) RelayPainter.ring(g, map.x + 230, map.y + 132, r, RelayPainter.alpha(r % 2 == 0 ? p.primary() : p.secondary(), 36));
        List<Point> fronts = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Spreads the nodes evenly from map.x + 29 to map.right() - 33. The same one-node
            // guard as the train layout applies.
            int x = map.x + 29 + i * (map.w - 62) / Math.max(1, payload.targetLinks() - 1);
            // This is a sine wave 72 px tall around map.y + 136. It drifts as frameTime grows, so
            // the fronts move from frame to frame.
            int y = map.y + 136 + (int) Math.round(Math.sin(i * 0.92 + frameTime * 0.012) * 72.0);
            fronts.add(new Point(x, y));
            // The segment into node i is bright once link(i - 1) exists and faint before that. It
            // needs the previous point, so the point must be added to fronts before node i + 1 is
            // drawn.
            if (i > 0) RelayPainter.line(g, fronts.get(i - 1).x, fronts.get(i - 1).y, x, y, RelayPainter.alpha(link(i - 1) != null ? p.secondary() : p.primary(), link(i - 1) != null ? 150 : 55));
            specialNode(g, x, y, i, NodeStyle.CLOUD);
        }

        Rect station = new Rect(508, 69, 180, 273);
        g.fill(station.x, station.y, station.right(), station.bottom(), p.panelAlt());
        text(g, "CURRENT FRONT", station.x + 14, station.y + 14, 150, p.primary(), true);
        centered(g, displayType(payload.currentType()), station.centerX(), station.y + 36, station.w - 30, typeColor(payload.currentType()), true);
        RelayPainter.ring(g, station.centerX(), station.y + 82, 29, RelayPainter.alpha(p.primary(), 100));
        RelayPainter.line(g, station.centerX(), station.y + 82, station.centerX() + 21, station.y + 66, typeColor(payload.currentType()));
        RelayPainter.disc(g, station.centerX(), station.y + 82, 5, p.secondary());
        text(g, "ROUTE PRESSURE", station.x + 14, station.y + 123, 150, p.muted(), true);
        progressCustom(g, station.x + 14, station.y + 139, station.w - 30, 8, -0x36221c, p.primary());
        metric(g, "SCORE", Integer.toString(payload.score()), station.x + 14, station.y + 161, 62, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), station.x + 92, station.y + 161, 62, p.primary());
        selectedDetail(g, station.x + 14, station.y + 209, station.w - 30, 53, p.text(), p.muted());
    }

    private void renderCrystalCavern(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int i = 0; i < 28; i++) {
            int x = 16 + Math.floorMod(i * 83, 688);
            int base = 363;
            // Crystal heights range from 18 to 99. Widths step through 6, 10, 14 and 18, and alpha
            // rises from 32 to 68 with i % 5.
            int height = 18 + Math.floorMod(i * 29, 82);
            RelayPainter.triangle(g, x, base - height, 6 + (i % 4) * 4, height, RelayPainter.alpha(i % 3 == 0 ? p.primary() : p.secondary(), 32 + (i % 5) * 9));
        }
        text(g, "CRYSTAL RELAY CAVERN", 20, 16, 310, p.text(), true);
        text(g, "GEODE RESONANCE // " + theme.tagline(), 20, 32, 390, p.muted(), false);
        timerChip(g, 588, 13, 114, 27);

        Rect chamber = new Rect(20, 57, 516, 298);
        g.fill(chamber.x, chamber.y, chamber.right(), chamber.bottom(), RelayPainter.alpha(p.panel(), 216));
        RelayPainter.bracket(g, chamber.x, chamber.y, chamber.w, chamber.h, 17, RelayPainter.alpha(p.primary(), 130));
        int cx = chamber.x + 258, cy = chamber.y + 148;
        RelayPainter.diamond(g, cx, cy, 49, RelayPainter.alpha(typeColor(payload.currentType()), 85));
        RelayPainter.diamond(g, cx, cy, 28, RelayPainter.alpha(typeColor(payload.currentType()), 185));
        centered(g, shortType(payload.currentType()), cx, cy - 5, 50, p.text(), true);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // The circle divides by targetLinks, not targetLinks - 1, so the last node does not
            // land on the first one. Subtracting a quarter turn puts node 0 straight above the
            // centre.
            double a = Math.PI * 2.0 * i / Math.max(1, payload.targetLinks()) - Math.PI / 2.0;
            int radius = 105 + (i % 2) * 28;
            int x = cx + (int) Math.round(Math.cos(a) * radius);
            // The vertical offset is scaled by 0.73, so the nodes sit on an ellipse. The radius
            // alternates between 105 and 133 on even and odd nodes.
            int y = cy + (int) Math.round(Math.sin(a) * radius * 0.73);
            // An existing link colors its spoke by typeAfter(i). A missing link draws a faint
            // muted spoke.
            RelayPainter.line(g, cx, cy, x, y, RelayPainter.alpha(link(i) != null ? typeColor(typeAfter(i)) : p.muted(), link(i) != null ? 105 : 25));
            specialNode(g, x, y, i, NodeStyle.CRYSTAL);
        }

        Rect resonance = new Rect(550, 57, 152, 298);
        g.fill(resonance.x, resonance.y, resonance.right(), resonance.bottom(), RelayPainter.alpha(p.panelAlt(), 225));
        RelayPainter.bracket(g, resonance.x, resonance.y, resonance.w, resonance.h, 12, RelayPainter.alpha(p.highlight(), 140));
        text(g, "RESONANCE", resonance.x + 14, resonance.y + 15, 124, p.highlight(), true);
        metric(g, "CHAIN", payload.links().size() + "/" + payload.targetLinks(), resonance.x + 14, resonance.y + 42, 55, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), resonance.x + 77, resonance.y + 42, 55, p.secondary());
        progressCustom(g, resonance.x + 14, resonance.y + 82, 124, 7, RelayPainter.alpha(p.muted(), 30), p.highlight());
        selectedDetail(g, resonance.x + 14, resonance.y + 107, 124, 73, p.text(), p.muted());
        leaderMini(g, resonance.x + 14, resonance.y + 198, 124, 3);
    }

    private void renderDeepSeaSonar(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        for (int y = 20; y < 370; y += 22) g.fill(0, y, 720, y + 1, RelayPainter.alpha(p.primary(), 8));
        text(g, "ABYSSAL PRISM RELAY", 19, 15, 300, p.text(), true);
        text(g, "SONAR CONTACT CHAIN / DEPTH 8,240M", 19, 31, 350, p.muted(), false);
        timerChip(g, 588, 13, 114, 27);

        Rect scope = new Rect(192, 55, 336, 300);
        int cx = scope.x + 168, cy = scope.y + 150;
        g.fill(scope.x, scope.y, scope.right(), scope.bottom(), RelayPainter.alpha(p.panel(), 205));
        // Draws rings at radii 38, 70, 102 and 134.
        for (int r = 38; r <= 136; r += 32) RelayPainter.ring(g, cx, cy, r, RelayPainter.alpha(p.primary(), 60));
        // The sweep turns 0.025 radians per unit of frameTime. Its length of 137 runs just past
        // the outer ring at 134.
        RelayPainter.line(g, cx, cy, cx + (int) (Math.cos(frameTime * 0.025) * 137), cy + (int) (Math.sin(frameTime * 0.025) * 137), RelayPainter.alpha(p.success(), 120));
        for (int i = 0; i < payload.targetLinks(); i++) {
            double a = Math.PI * 2.0 * i / Math.max(1, payload.targetLinks()) + 0.35;
            // Contact radii cycle through 50, 88 and 126. This keeps every node inside the 134
            // ring.
            int r = 50 + (i % 3) * 38;
            int x = cx + (int) (Math.cos(a) * r);
            int y = cy + (int) (Math.sin(a) * r);
            specialNode(g, x, y, i, NodeStyle.SONAR);
        }
        RelayPainter.disc(g, cx, cy, 26, RelayPainter.alpha(typeColor(payload.currentType()), 155));
        centered(g, shortType(payload.currentType()), cx, cy - 4, 45, p.text(), true);

        Rect depth = new Rect(16, 55, 160, 300);
        g.fill(depth.x, depth.y, depth.right(), depth.bottom(), RelayPainter.alpha(p.panel(), 220));
        RelayPainter.bracket(g, depth.x, depth.y, depth.w, depth.h, 12, RelayPainter.alpha(p.primary(), 120));
        text(g, "DEPTH CHANNEL", depth.x + 14, depth.y + 15, 132, p.primary(), true);
        metric(g, "SCORE", Integer.toString(payload.score()), depth.x + 14, depth.y + 43, 58, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), depth.x + 83, depth.y + 43, 58, p.primary());
        text(g, "BATON PING", depth.x + 14, depth.y + 89, 132, p.muted(), true);
        centered(g, displayType(payload.currentType()), depth.centerX(), depth.y + 108, 126, typeColor(payload.currentType()), true);
        progress(g, depth.x + 14, depth.y + 133, 132, 6);
        selectedDetail(g, depth.x + 14, depth.y + 157, 132, 76, p.text(), p.muted());

        Rect contacts = new Rect(544, 55, 160, 300);
        g.fill(contacts.x, contacts.y, contacts.right(), contacts.bottom(), RelayPainter.alpha(p.panel(), 220));
        text(g, "CONTACT LOG", contacts.x + 14, contacts.y + 15, 132, p.secondary(), true);
        // The log shows at most 8 rows, 24 px apart. The last row starts 208 px below the panel
        // top, which leaves room for the mini leaderboard.
        for (int i = 0; i < Math.min(8, payload.targetLinks()); i++) {
            int y = contacts.y + 40 + i * 24;
            RelayPainter.disc(g, contacts.x + 17, y + 4, 2, link(i) != null ? typeColor(typeAfter(i)) : p.muted());
            // %02d zero-pads the row number, so row 1 reads "01". Locale.ROOT keeps the formatting
            // the same whatever the player's locale.
            text(g, String.format(Locale.ROOT, "%02d  %s", i + 1, link(i) == null ? "NO ECHO" : trim(link(i).species(), 72)), contacts.x + 26, y, 116, link(i) == null ? p.muted() : p.text(), false);
            // Each row goes to hit with Action.SELECT and its link index. The area is 3 px above
            // the text so it lines up with the drawn row.
            hit(new Rect(contacts.x + 11, y - 3, 137, 17), Action.SELECT, i);
        }
        leaderMini(g, contacts.x + 14, contacts.bottom() - 55, 132, 2);
    }

    private void renderVolcanicForge(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        // Builds a brick pattern. The divide binds tighter than the AND, so every other 20 px row
        // starts 18 px left of the screen. For example, y = 71 gives 3 & 1 = 1, so that row starts
        // at -18 and its first brick still covers the left edge.
        for (int y = 51; y < 369; y += 20) for (int x = (y / 20 & 1) * -18; x < 720; x += 44) RelayPainter.border(g, x, y, 42, 18, 0x222c120b);
        text(g, "PRISM BATON FOUNDRY", 21, 15, 290, p.text(), true);
        text(g, "TYPE-ALLOY HEAT // " + statusLabel().toUpperCase(Locale.ROOT), 21, 31, 330, p.secondary(), false);
        timerChip(g, 589, 13, 113, 27);

        Rect furnace = new Rect(22, 61, 178, 288);
        g.fill(furnace.x, furnace.y, furnace.right(), furnace.bottom(), RelayPainter.alpha(p.panel(), 240));
        RelayPainter.border(g, furnace.x, furnace.y, furnace.w, furnace.h, RelayPainter.alpha(p.primary(), 145));
        RelayPainter.rounded(g, furnace.x + 33, furnace.y + 39, 112, 112, 20, -0xebf8fb);
        RelayPainter.disc(g, furnace.x + 89, furnace.y + 95, 44, RelayPainter.alpha(p.primary(), 90));
        RelayPainter.disc(g, furnace.x + 89, furnace.y + 103, 30, RelayPainter.alpha(p.secondary(), 180));
        RelayPainter.triangle(g, furnace.x + 89, furnace.y + 57, 25, 68, RelayPainter.alpha(typeColor(payload.currentType()), 175));
        centered(g, shortType(payload.currentType()), furnace.centerX(), furnace.y + 90, 52, p.text(), true);
        metric(g, "HEAT SCORE", Integer.toString(payload.score()), furnace.x + 20, furnace.y + 174, 68, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), furnace.x + 97, furnace.y + 174, 55, p.primary());
        progressCustom(g, furnace.x + 20, furnace.y + 220, 132, 9, -0xe8f5fa, p.primary());
        text(g, "MOLTEN BATON", furnace.x + 20, furnace.y + 238, 132, p.muted(), true);
        centered(g, displayType(payload.currentType()), furnace.x + 86, furnace.y + 257, 132, typeColor(payload.currentType()), true);

        Rect line = new Rect(216, 61, 486, 180);
        g.fill(line.x, line.y, line.right(), line.bottom(), RelayPainter.alpha(p.panel(), 225));
        text(g, "ALLOY CONVEYOR", line.x + 14, line.y + 15, 180, p.primary(), true);
        int beltY = line.y + 93;
        g.fill(line.x + 21, beltY - 15, line.right() - 21, beltY + 18, -0xe6e6e6);
        for (int x = line.x + 25; x < line.right() - 21; x += 20) g.fill(x, beltY + 13, x + 12, beltY + 16, -0xa5bbc8);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Spaces the rivets evenly along the belt, 33 px in from each end.
            int x = line.x + 33 + i * (line.w - 66) / Math.max(1, payload.targetLinks() - 1);
            specialNode(g, x, beltY, i, NodeStyle.RIVET);
        }

        Rect ledger = new Rect(216, 255, 486, 94);
        g.fill(ledger.x, ledger.y, ledger.right(), ledger.bottom(), RelayPainter.alpha(p.panelAlt(), 215));
        text(g, "FORGE RECORD", ledger.x + 14, ledger.y + 13, 140, p.secondary(), true);
        selectedDetail(g, ledger.x + 14, ledger.y + 34, 295, 51, p.text(), p.muted());
        metric(g, "BEST", Integer.toString(payload.bestScore()), ledger.x + 333, ledger.y + 22, 62, p.success());
        metric(g, "RUNS", Integer.toString(payload.completions()), ledger.x + 406, ledger.y + 22, 62, p.text());
    }

    private void renderRoyalTapestry(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, 720, 405, p.backgroundTop(), p.backgroundBottom());
        g.fill(18, 9, 702, 361, p.panel());
        // The pennant color follows the parity of x / 22. For example, x = 20 gives 0 and uses
        // primary, and x = 42 gives 1 and uses secondary.
        for (int x = 20; x < 702; x += 22) RelayPainter.triangle(g, x + 10, 346, 10, 15, (x / 22 % 2 == 0) ? p.primary() : p.secondary());
        g.fill(31, 21, 689, 349, RelayPainter.alpha(p.panelAlt(), 210));
        RelayPainter.border(g, 31, 21, 658, 328, p.secondary());
        centered(g, "THE ROYAL PRISM RELAY", 360, 34, 420, p.highlight(), true);
        centered(g, "HERALDIC BATON SUCCESSION", 360, 50, 360, p.muted(), false);
        timerChip(g, 573, 66, 101, 27);

        // Puts the crest centre at (108, 169), left of the succession grid.
        int crestX = 54 + 54, crestY = 145 + 24;
        RelayPainter.triangle(g, crestX, crestY - 48, 48, 82, RelayPainter.alpha(p.primary(), 155));
        RelayPainter.triangle(g, crestX, crestY - 37, 37, 64, RelayPainter.alpha(typeColor(payload.currentType()), 180));
        centered(g, shortType(payload.currentType()), crestX, crestY - 10, 68, p.text(), true);
        centered(g, "ROYAL BATON", crestX, crestY + 41, 112, p.highlight(), true);
        List<Point> succession = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Seven crests per row and rows 103 px apart. The columns span x = 238 to 238 + 6 * 61
            // = 604.
            int row = i / 7, col = i % 7;
            int x = 238 + col * 61;
            int y = 126 + row * 103;
            succession.add(new Point(x, y));
            // When a row wraps, this draws a diagonal from the last crest of one row to the first
            // crest of the next.
            if (i > 0) RelayPainter.line(g, succession.get(i - 1).x, succession.get(i - 1).y, x, y, RelayPainter.alpha(link(i - 1) != null ? p.secondary() : p.muted(), 110));
            specialNode(g, x, y, i, NodeStyle.CREST);
        }

        g.fill(55, 275, 194, 333, RelayPainter.alpha(p.panel(), 190));
        metric(g, "COURT SCORE", Integer.toString(payload.score()), 69, 286, 63, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 139, 286, 44, p.highlight());
        Rect decree = new Rect(238, 271, 422, 62);
        g.fill(decree.x, decree.y, decree.right(), decree.bottom(), RelayPainter.alpha(-0xa1b47, 230));
        text(g, "ROYAL DECREE", decree.x + 13, decree.y + 11, 115, -0x94dbc6, true);
        selectedDetail(g, decree.x + 13, decree.y + 29, decree.w - 32, 29, -0xccdce2, -0x8694a7);
    }
}
