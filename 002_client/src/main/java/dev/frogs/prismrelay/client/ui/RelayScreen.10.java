package dev.frogs.prismrelay.client.ui;

import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.network.LeaderboardSummary;
import dev.frogs.prismrelay.client.network.RelayLinkSummary;
import dev.frogs.prismrelay.client.network.RelayStatePayload;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;

/**
 * Relay screen drawn on a fixed 720x405 logical canvas. Buttons and nodes register Hit areas while
 * drawing, so only what was drawn can be clicked.
 */
public final class RelayScreen extends Screen {
    private RelayStatePayload payload;
    private RelayTheme theme;
    private int selectedLink;
    private boolean actionPending;
    private double logicalMouseX;
    private double logicalMouseY;
    private float frameTime;

    private enum Action {
        SELECT, PAGE, START, ABANDON, REFRESH, TOP, MOTION, SOUND, LEADERBOARD, CLOSE
    }

    private enum OperaAct {
        STAGE, BACKSTAGE, AWARDS
    }

    private enum NodeStyle {
        GEAR, PIXEL, LAMP, CLOUD, CRYSTAL, SONAR, RIVET, CREST, STAMP, REEL, PIN, DREAM,
        CHIP, CLOCK, LANTERN, COMPASS, TILE, QUANTUM
    }

    /**
     * Index is the link slot for SELECT, the OperaAct ordinal for PAGE, and -1 for the plain
     * control buttons.
     */
    private record Hit(Rect rect, Action action, int index) {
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
         * The rectangle is half-open: the right and bottom edges are outside, so touching
         * rectangles never both match one point.
         */
        boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    /**
     * The page index comes from act.ordinal(), so reordering OperaAct changes which page each
     * button opens.
     */
    private void operaActButton(GuiGraphics g, Rect rect, String label, OperaAct act, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        boolean hovered = interactive && rect.contains(logicalMouseX, logicalMouseY);
        // A drop shadow offset by 2 and 3 pixels, drawn before the face so the face covers it.
        g.fill(rect.x + 2, rect.y + 3, rect.right() + 2, rect.bottom() + 3, 0x45000000);
        g.fill(rect.x, rect.y, rect.right(), rect.bottom(), hovered ? 0xFF5B1628 : 0xFF2A1118);
        RelayPainter.border(g, rect.x, rect.y, rect.w, rect.h, hovered ? p.highlight() : p.secondary());
        centered(g, label, rect.centerX(), rect.y + 6, rect.w - 8, hovered ? p.highlight() : p.text(), true);
        if (interactive) hit(rect, Action.PAGE, act.ordinal());
    }

    /**
     * Gives animation progress from 0 to 1. It jumps straight to 1 when the server disables
     * animations or the player chose reduced motion. Example: 250 ms after start with a 1000 ms
     * duration gives 0.25. The max(1, duration) guard keeps a zero duration from dividing by zero.
     */
    private float operaAnim(long startedAt, long duration) {
        if (!payload.animations() || ClientPreferences.reducedMotion()) return 1F;
        return Mth.clamp((float) (Util.getMillis() - startedAt) / Math.max(1L, duration), 0F, 1F);
    }

    private void renderControls(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        int y = 378;
        g.fill(0, 376, 720, 405, theme == RelayTheme.MINIMAL_BENTO ? 0xFFFDFEFF : RelayPainter.alpha(p.backgroundBottom(), 242));
        // Only the close button is offered when the server speaks another protocol version
        if (payload.protocol() != 4) {
            button(g, new Rect(649, y, 59, 19), "Close", Action.CLOSE, -1);
            return;
        }
        // Buttons run left to right, each advancing x by its width plus a 5 pixel gap. The widest
        // row is 12+91+63+53+71+73+66, which ends at 429, well clear of the fixed Close button at
        // 649.
        int x = 12;
        // Start relay is wider than Abandon, so every later button shifts when the relay state
        // changes.
        if (active()) {
            button(g, new Rect(x, y, 74, 19), "Abandon", Action.ABANDON, -1);
            x += 79;
        } else {
            button(g, new Rect(x, y, 86, 19), "Start relay", Action.START, -1);
            x += 91;
        }
        button(g, new Rect(x, y, 58, 19), "Refresh", Action.REFRESH, -1);
        x += 63;
        button(g, new Rect(x, y, 48, 19), "Top 10", Action.TOP, -1);
        x += 53;
        button(g, new Rect(x, y, 66, 19), ClientPreferences.showLeaderboard() ? "Ranks on" : "Ranks off", Action.LEADERBOARD, -1);
        x += 71;
        if (payload.animations()) {
            button(g, new Rect(x, y, 68, 19), ClientPreferences.reducedMotion() ? "Motion off" : "Motion on", Action.MOTION, -1);
            x += 73;
        }
        if (payload.sounds()) {
            // Sound is the last flexible button, so x is not advanced after it.
            button(g, new Rect(x, y, 66, 19), ClientPreferences.localSounds() ? "Sound on" : "Sound off", Action.SOUND, -1);
        }
        button(g, new Rect(649, y, 59, 19), "Close", Action.CLOSE, -1);
    }

    private void renderMismatch(GuiGraphics g) {
        RelayPainter.gradient(g, 0, 0, 720, 405, 0xFF13060A, 0xFF030304);
        Rect box = new Rect(170, 121, 380, 146);
        g.fill(box.x, box.y, box.right(), box.bottom(), 0xEE200A10);
        RelayPainter.bracket(g, box.x, box.y, box.w, box.h, 15, 0xFFFF5C6D);
        centered(g, "CLIENT PROTOCOL MISMATCH", 360, 151, 340, 0xFFFF6E7E, true);
        // The client side of this message is fixed at 4, the same value renderControls checks.
        centered(g, "Server " + payload.protocol() + " / Client 4", 360, 179, 340, 0xFFFFFFFF, false);
        centered(g, "Update both Prism Relay jars to matching versions.", 360, 202, 340, 0xFFAFA4A8, false);
    }

    private void timerChip(GuiGraphics g, int x, int y, int w, int h) {
        RelayTheme.Palette p = theme.palette();
        // The colour turns to danger once the remaining value is 60 or less. While inactive the
        // chip shows the status label in place of a countdown.
        int c = active() ? (currentRemaining() <= 60 ? p.danger() : p.success()) : p.secondary();
        g.fill(x, y, x + w, y + h, RelayPainter.alpha(p.panelAlt(), 225));
        RelayPainter.bracket(g, x, y, w, h, 7, RelayPainter.alpha(c, 165));
        centered(g, active() ? "T-" + formatTime(currentRemaining()) : statusLabel().toUpperCase(Locale.ROOT), x + w / 2, y + 9, w - 8, c, true);
    }

    private void metric(GuiGraphics g, String label, String value, int x, int y, int w, int color) {
        RelayTheme.Palette p = theme.palette();
        text(g, label, x, y, w, p.muted(), true);
        text(g, value, x, y + 14, w, color, true);
    }

    private void progress(GuiGraphics g, int x, int y, int w, int h) {
        progressCustom(g, x, y, w, h, RelayPainter.alpha(theme.palette().muted(), 38), typeColor(payload.currentType()));
    }

    private void progressCustom(GuiGraphics g, int x, int y, int w, int h, int bg, int fill) {
        // The fill ratio is links over target, with the target floored at 1 to avoid dividing by
        // zero. Example: 3 links of 8 gives 0.375.
        RelayPainter.progress(g, x, y, w, h, (double) payload.links().size() / Math.max(1, payload.targetLinks()), bg, fill);
    }

    /**
     * selectedLink is zero-based and shown one-based with two digits, so index 0 prints "01". The
     * slot at index links().size() is the next link to capture.
     */
    private void selectedDetail(GuiGraphics g, int x, int y, int w, int h, int color, int muted) {
        RelayLinkSummary link = link(selectedLink);
        if (link != null) {
            text(g, "LINK " + String.format(Locale.ROOT, "%02d", selectedLink + 1) + " // " + link.species(), x, y, w, link.shiny() ? theme.palette().highlight() : color, true);
            text(g, displayType(link.fromType()) + " > " + displayType(link.toType()), x, y + 15, w, typeColor(link.toType()), false);
            text(g, "+" + link.points() + " points // " + clean(link.source()).toUpperCase(Locale.ROOT), x, y + 30, w, muted, false);
            if (h >= 56) text(g, "Dex #" + link.dex() + (link.shiny() ? " // SHINY" : ""), x, y + 45, w, muted, false);
        } else {
            // The "NEXT LINK" title needs an active relay. The colour and instruction text only
            // need the index to equal the link count.
            String title = selectedLink == payload.links().size() && active() ? "NEXT LINK // " + displayType(payload.currentType()) : "DORMANT LINK " + String.format(Locale.ROOT, "%02d", selectedLink + 1);
            text(g, title, x, y, w, selectedLink == payload.links().size() ? typeColor(payload.currentType()) : muted, true);
            // Lines of wrapped text fit the height left below the title at 11 pixels each, with at
            // least one. Example: h = 56 gives (56-17)/11 = 3 lines.
            wrapped(g, selectedLink == payload.links().size() ? payload.instruction() : "Awaiting upstream relay synchronization.", x, y + 17, w, Math.max(1, (h - 17) / 11), color);
        }
    }

    private void leaderMini(GuiGraphics g, int x, int y, int w, int count) {
        RelayTheme.Palette p = theme.palette();
        if (!ClientPreferences.showLeaderboard()) {
            text(g, "Rankings hidden locally", x, y, w, p.muted(), false);
            return;
        }
        text(g, "TOP RELAY OPERATORS", x, y, w, p.muted(), true);
        if (payload.leaderboard().isEmpty()) {
            text(g, "No completed signals", x, y + 14, w, p.muted(), false);
            return;
        }
        // Shows at most count rows and never more than the list holds. Rows are 13 pixels apart.
        for (int i = 0; i < Math.min(count, payload.leaderboard().size()); i++) {
            LeaderboardSummary e = payload.leaderboard().get(i);
            // The name column leaves 55 pixels for the score but keeps at least 30 pixels on very
            // narrow panels.
            text(g, "#" + e.rank() + " " + e.playerName(), x, y + 14 + i * 13, Math.max(30, w - 55), e.rank() == 1 ? p.highlight() : p.text(), false);
            text(g, Integer.toString(e.score()), x + w - 49, y + 14 + i * 13, 49, p.secondary(), true);
        }
    }

    private void routeNode(GuiGraphics g, int x, int y, int index, int radius, boolean clickable) {
        RelayTheme.Palette p = theme.palette();
        RelayLinkSummary link = link(index);
        boolean next = index == payload.links().size() && active();
        boolean selected = index == selectedLink;
        int color = link != null ? typeColor(link.toType()) : next ? typeColor(payload.currentType()) : p.muted();
        // The selection ring pulses by about 2 pixels around radius+7, following frameTime.
        if (selected) RelayPainter.ring(g, x, y, radius + 7 + (int) (Math.sin(frameTime * 0.13) * 2), RelayPainter.alpha(p.highlight(), 145));
        RelayPainter.ring(g, x, y, radius + 2, RelayPainter.alpha(color, link == null && !next ? 45 : 150));
        RelayPainter.disc(g, x, y, radius, RelayPainter.alpha(link != null ? p.panelAlt() : p.backgroundTop(), 220));
        // The sprite is at least 14 pixels even for small radii.
        if (link != null) renderSprite(g, link.dex(), x - radius + 2, y - radius + 1, Math.max(14, radius * 2 - 3));
        else if (next) RelayPainter.disc(g, x, y, Math.max(3, radius / 3), RelayPainter.alpha(color, 220));
        else RelayPainter.disc(g, x, y, 2, RelayPainter.alpha(color, 120));
        centered(g, Integer.toString(index + 1), x, y + radius + 5, 24, color, true);
        // The click area pads the node by 7 pixels on every side so small nodes are easy to hit.
        if (clickable) hit(new Rect(x - radius - 7, y - radius - 7, radius * 2 + 14, radius * 2 + 14), Action.SELECT, index);
    }

    private void specialNode(GuiGraphics g, int x, int y, int index, NodeStyle style) {
        RelayTheme.Palette p = theme.palette();
        RelayLinkSummary captured = link(index);
        boolean next = index == payload.links().size() && active();
        boolean selected = index == selectedLink;
        int color = captured != null ? typeColor(captured.toType()) : next ? typeColor(payload.currentType()) : p.muted();
        // Selected nodes pulse between 1 and 5. Unselected nodes get 0, which leaves the SONAR and
        // QUANTUM rings at their base radius.
        int pulse = selected ? 3 + (int) Math.round(Math.sin(frameTime * 0.13) * 2.0) : 0;
        if (selected) {
            RelayPainter.ring(g, x, y, 23 + pulse, RelayPainter.alpha(p.highlight(), 130));
        }
        switch (style) {
            case GEAR -> {
                RelayPainter.gear(g, x, y, 15, 10, RelayPainter.alpha(color, captured == null && !next ? 75 : 190));
                RelayPainter.disc(g, x, y, 10, RelayPainter.alpha(p.panel(), 240));
            }
            case PIXEL -> {
                // Styles fade their main shape when the slot is neither captured nor next.
                g.fill(x - 16, y - 16, x + 17, y + 17, RelayPainter.alpha(color, captured == null && !next ? 45 : 125));
                RelayPainter.border(g, x - 16, y - 16, 33, 33, color);
                g.fill(x - 12, y - 12, x + 13, y - 9, RelayPainter.alpha(p.text(), 65));
            }
            case LAMP -> {
                g.fill(x - 12, y - 19, x + 13, y + 18, 0xFF202829);
                RelayPainter.border(g, x - 12, y - 19, 25, 37, RelayPainter.alpha(p.muted(), 130));
                RelayPainter.disc(g, x, y - 5, 8, RelayPainter.alpha(color, captured == null && !next ? 55 : 230));
                g.fill(x - 5, y + 8, x + 6, y + 12, p.secondary());
            }
            case CLOUD -> {
                RelayPainter.disc(g, x - 8, y + 2, 9, RelayPainter.alpha(0xFFFFFFFF, 225));
                RelayPainter.disc(g, x + 2, y - 4, 12, RelayPainter.alpha(0xFFFFFFFF, 235));
                RelayPainter.disc(g, x + 12, y + 3, 8, RelayPainter.alpha(0xFFFFFFFF, 225));
                g.fill(x - 16, y + 3, x + 19, y + 12, 0xFFEAF5F8);
                RelayPainter.border(g, x - 16, y - 13, 35, 25, RelayPainter.alpha(color, 105));
            }
            case CRYSTAL -> {
                RelayPainter.diamond(g, x, y, 19, RelayPainter.alpha(color, captured == null && !next ? 50 : 150));
                RelayPainter.diamond(g, x, y, 12, RelayPainter.alpha(p.panelAlt(), 225));
                RelayPainter.line(g, x, y - 17, x, y + 17, RelayPainter.alpha(p.text(), 70));
            }
            case SONAR -> {
                RelayPainter.ring(g, x, y, 12 + pulse, RelayPainter.alpha(color, captured == null && !next ? 55 : 185));
                RelayPainter.disc(g, x, y, captured == null && !next ? 2 : 5, RelayPainter.alpha(color, 220));
                RelayPainter.line(g, x - 16, y, x + 16, y, RelayPainter.alpha(color, 65));
                RelayPainter.line(g, x, y - 16, x, y + 16, RelayPainter.alpha(color, 65));
            }
            case RIVET -> {
                RelayPainter.gear(g, x, y, 13, 8, RelayPainter.alpha(color, captured == null && !next ? 65 : 180));
                RelayPainter.disc(g, x, y, 9, 0xFF2C2927);
                RelayPainter.disc(g, x, y, 4, RelayPainter.alpha(color, 210));
            }
            case CREST -> {
                RelayPainter.triangle(g, x, y - 17, 16, 29, RelayPainter.alpha(color, captured == null && !next ? 65 : 170));
                RelayPainter.triangle(g, x, y - 11, 10, 18, RelayPainter.alpha(p.panelAlt(), 225));
                g.fill(x - 16, y - 17, x + 17, y - 14, p.secondary());
            }
            case STAMP -> {
                RelayPainter.checker(g, x - 17, y - 17, 34, 34, 4, color, p.panelAlt());
                g.fill(x - 13, y - 13, x + 13, y + 13, 0xFFF1E2C1);
                RelayPainter.border(g, x - 13, y - 13, 26, 26, RelayPainter.alpha(color, 180));
            }
            case REEL -> {
                RelayPainter.disc(g, x, y, 15, 0xFFE4E0D7);
                RelayPainter.ring(g, x, y, 10, color);
                // Four spokes rotating slowly with the frame time
                for (int arm = 0; arm < 4; arm++) {
                    double angle = arm * Math.PI / 2.0 + frameTime * 0.016;
                    RelayPainter.line(g, x, y, x + (int) (Math.cos(angle) * 8), y + (int) (Math.sin(angle) * 8), color);
                }
                RelayPainter.disc(g, x, y, 3, p.secondary());
            }
            case PIN -> {
                RelayPainter.disc(g, x, y, 5 + (selected ? 1 : 0), 0xFF8C1515);
                RelayPainter.disc(g, x - 1, y - 1, 2, 0xFFFF9B8B);
                g.fill(x - 1, y + 4, x + 1, y + 12, 0xFF4C4238);
            }
            case DREAM -> {
                RelayPainter.disc(g, x - 5, y + 2, 15, RelayPainter.alpha(0xFFFFFFFF, 205));
                RelayPainter.disc(g, x + 9, y, 11, RelayPainter.alpha(p.secondary(), 100));
                RelayPainter.ring(g, x, y, 17, RelayPainter.alpha(color, 110));
            }
            case CHIP -> {
                g.fill(x - 20, y - 14, x + 21, y + 15, RelayPainter.alpha(p.panelAlt(), 245));
                RelayPainter.border(g, x - 20, y - 14, 41, 29, RelayPainter.alpha(color, 195));
                // Pin offsets -14, -7, 0, 7 and 14 give five legs on the top and five on the
                // bottom.
                for (int pin = -14; pin <= 14; pin += 7) {
                    g.fill(x + pin, y - 19, x + pin + 3, y - 14, p.secondary());
                    g.fill(x + pin, y + 15, x + pin + 3, y + 20, p.secondary());
                }
            }
            case CLOCK -> {
                RelayPainter.disc(g, x, y, 17, RelayPainter.alpha(p.panelAlt(), 230));
                RelayPainter.ring(g, x, y, 18, RelayPainter.alpha(color, captured == null && !next ? 60 : 190));
                RelayPainter.line(g, x, y, x, y - 11, color);
                RelayPainter.line(g, x, y, x + 8, y + 5, p.secondary());
                RelayPainter.disc(g, x, y, 2, color);
            }
            case LANTERN -> {
                RelayPainter.line(g, x, y - 29, x, y - 18, RelayPainter.alpha(p.secondary(), 160));
                RelayPainter.rounded(g, x - 13, y - 18, 26, 34, 5, RelayPainter.alpha(color, captured == null && !next ? 78 : 205));
                g.fill(x - 13, y - 8, x + 13, y - 5, RelayPainter.alpha(p.highlight(), 150));
                RelayPainter.line(g, x, y + 16, x, y + 24, p.secondary());
            }
            case COMPASS -> {
                RelayPainter.ring(g, x, y, 17, RelayPainter.alpha(color, captured == null && !next ? 60 : 180));
                RelayPainter.diamond(g, x, y, 10, RelayPainter.alpha(p.panelAlt(), 220));
                RelayPainter.triangle(g, x, y - 11, 4, 12, color);
                RelayPainter.triangle(g, x, y, 4, 11, p.secondary());
            }
            case TILE -> {
                RelayPainter.diamond(g, x, y, 18, RelayPainter.alpha(p.secondary(), 180));
                RelayPainter.diamond(g, x, y, 14, RelayPainter.alpha(color, captured == null && !next ? 70 : 175));
                RelayPainter.diamond(g, x, y, 7, RelayPainter.alpha(p.panelAlt(), 225));
            }
            case QUANTUM -> {
                RelayPainter.disc(g, x - 5, y, 10, RelayPainter.alpha(p.primary(), captured == null && !next ? 48 : 150));
                RelayPainter.disc(g, x + 5, y, 10, RelayPainter.alpha(p.secondary(), captured == null && !next ? 48 : 150));
                RelayPainter.ring(g, x, y, 16 + pulse, RelayPainter.alpha(color, 110));
                RelayPainter.diamond(g, x, y, 4, RelayPainter.alpha(p.highlight(), 220));
            }
        }
        // PIN draws no sprite or next-marker. PIXEL and CHIP have larger bodies and take a 22
        // pixel sprite, the rest 18.
        if (captured != null && style != NodeStyle.PIN) {
            int spriteSize = style == NodeStyle.PIXEL || style == NodeStyle.CHIP ? 22 : 18;
            renderSprite(g, captured.dex(), x - spriteSize / 2, y - spriteSize / 2 - 1, spriteSize);
        } else if (next && style != NodeStyle.PIN) {
            RelayPainter.disc(g, x, y, 3, RelayPainter.alpha(color, 235));
        }
        // PIN and LANTERN skip the number label, which would collide with their stem or leg below
        // the node.
        if (style != NodeStyle.PIN && style != NodeStyle.LANTERN) {
            centered(g, String.format(Locale.ROOT, "%02d", index + 1), x, y + 20, 28, color, true);
        }
        // Special nodes are always clickable. The 48x51 area covers the tallest styles and the
        // label.
        hit(new Rect(x - 24, y - 25, 48, 51), Action.SELECT, index);
    }

    private void button(GuiGraphics g, Rect rect, String label, Action action, int index) {
        RelayTheme.Palette p = theme.palette();
        boolean z;
        // Server-bound actions stay disabled while a request is still pending
        if (serverAllows(action)) {
            switch (action) {
                case START, ABANDON, REFRESH -> z = !actionPending;
                default -> z = true;
            }
        } else z = false;
        boolean enabled = z;
        boolean hover = enabled && rect.contains(logicalMouseX, logicalMouseY);
        // MINIMAL_BENTO uses a fixed light face, while other themes derive it from the palette.
        int base = theme == RelayTheme.MINIMAL_BENTO ? 0xFFE9EDF4 : RelayPainter.alpha(p.panelAlt(), 235);
        if (hover) base = RelayPainter.mix(base, p.primary(), 0.24F);
        if (!enabled) base = RelayPainter.alpha(base, 90);
        RelayPainter.rounded(g, rect.x, rect.y, rect.w, rect.h, 4, base);
        RelayPainter.border(g, rect.x, rect.y, rect.w, rect.h, RelayPainter.alpha(action == Action.ABANDON ? p.danger() : p.primary(), enabled ? (hover ? 185 : 75) : 35));
        centered(g, label, rect.centerX(), rect.y + 6, rect.w - 6, enabled ? p.text() : p.muted(), false);
        // Disabled buttons register no Hit, so clicks on them do nothing. Hover is also only shown
        // when enabled.
        if (enabled) hit(rect, action, index);
    }

    private void run(Hit hit) {
        switch (hit.action) {
            case SELECT -> select(hit.index);
            case PAGE -> switchThemedPage(hit.index);
            // The flag passed to send is true for exactly the three actions that button() disables
            // while actionPending is set.
            case START -> send("start", true);
            case ABANDON -> send("abandon", true);
            case REFRESH -> send("refresh", true);
            case TOP -> send("top", false);
            case MOTION -> toggleMotion();
            case SOUND -> toggleSound();
            case LEADERBOARD -> toggleLeaderboard();
            case CLOSE -> onClose();
        }
    }
}
