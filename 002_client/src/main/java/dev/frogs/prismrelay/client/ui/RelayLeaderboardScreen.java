/*
 * Draws a relay leaderboard on a fixed 720x405 logical canvas that is scaled and centered in the
 * window. Each render recomputes the scale, offset, logical mouse position and animation time, and
 * clears the click targets. It then draws either a protocol-mismatch panel or the leaderboard:
 * podium ranks 1-3, the viewer's record, ranks 4-10 and a footer. Buttons drawn during render
 * register hit rectangles that mouseClicked tests in logical coordinates, and the R and Backspace
 * keys reach the same actions. Actions send a RelayActionPayload to the server, and refresh is
 * gated by a cooldown counted from the last update or refresh.
 */
package dev.frogs.prismrelay.client.ui;

import dev.frogs.prismrelay.client.PrismRelayClient;
import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.network.LeaderboardPayload;
import dev.frogs.prismrelay.client.network.LeaderboardSummary;
import dev.frogs.prismrelay.client.network.RelayActionPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class RelayLeaderboardScreen extends Screen {
    /**
     * Size of the logical canvas. Every layout coordinate below is in this space, and render maps
     * it onto the real window through uiScale, uiX and uiY.
     */
    private static final int LOGICAL_W = 720;
    private static final int LOGICAL_H = 405;

    /**
     * Payload and theme are always replaced together by update. openedAt is the start of the
     * refresh cooldown window.
     */
    private LeaderboardPayload payload;
    private RelayTheme theme;
    private long openedAt;
    /**
     * Scale and offset are written on each render and read again by mouseClicked. Before the first
     * frame they stay at scale 1 and offset 0.
     */
    private float uiScale = 1.0F;
    private float uiX;
    private float uiY;
    private double logicalMouseX;
    private double logicalMouseY;
    /**
     * Measured in 50 ms ticks plus the partial tick. It is held at 0 under reduced motion, which
     * freezes the drifting dots.
     */
    private float frameTime;
    /**
     * Click targets registered by enabled buttons during the most recent frame only.
     */
    private final List<Hit> hits = new ArrayList<>();

    public RelayLeaderboardScreen(LeaderboardPayload payload) {
        super(Component.literal("Prism Relay Top 10"));
        update(payload);
    }

    /**
     * Swaps the data on an open screen and also restarts the refresh cooldown clock.
     */
    public void update(LeaderboardPayload next) {
        this.payload = next;
        this.theme = RelayTheme.from(next.theme());
        this.openedAt = Util.getMillis();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The canvas fits the smaller axis ratio, clamped to the range 0.35-1.65. Example: a
        // 1440x810 window gives min(2.0, 2.0) = 2.0, which clamps to 1.65. Then uiX = (1440 -
        // 1188) / 2 = 126 and uiY = (810 - 668.25) / 2 = 70.875.
        uiScale = Math.max(0.35F, Math.min(1.65F, Math.min(width / (float) LOGICAL_W, height / (float) LOGICAL_H)));
        uiX = (width - LOGICAL_W * uiScale) * 0.5F;
        uiY = (height - LOGICAL_H * uiScale) * 0.5F;
        logicalMouseX = (mouseX - uiX) / uiScale;
        logicalMouseY = (mouseY - uiY) / uiScale;
        frameTime = ClientPreferences.reducedMotion() ? 0F : Util.getMillis() / 50F + partialTick;
        // Cleared before drawing so a button that is now disabled or not drawn cannot still be
        // clicked.
        hits.clear();
        // Opaque full-window backdrop, needed because renderBackground draws nothing.
        g.fill(0, 0, width, height, 0xFF010207);
        g.pose().pushPose();
        g.pose().translate(uiX, uiY, 0F);
        g.pose().scale(uiScale, uiScale, 1F);
        // Any difference in protocol number, higher or lower, shows only the mismatch panel with
        // its close button.
        if (payload.protocol() != PrismRelayClient.PROTOCOL) renderMismatch(g);
        else renderLeaderboard(g);
        g.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The screen draws its own backdrop.
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Non-left clicks are consumed with no action. This method returns true in every case, so
        // clicks never fall through to the base screen.
        if (button != 0) return true;
        // Uses the same mapping as render, so the result lines up with the hit rectangles recorded
        // in logical space.
        double x = (mouseX - uiX) / uiScale;
        double y = (mouseY - uiY) / uiScale;
        // Walks backwards so the button drawn last, which sits on top, wins when rectangles
        // overlap.
        for (int index = hits.size() - 1; index >= 0; index--) {
            Hit hit = hits.get(index);
            if (hit.rect().contains(x, y)) {
                run(hit.action());
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // R triggers a refresh only after the cooldown ends. During the cooldown the key falls
        // through to the default Screen handling.
        if (keyCode == GLFW.GLFW_KEY_R && refreshRemaining() <= 0) {
            run(Action.REFRESH);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            run(Action.BACK);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void renderLeaderboard(GuiGraphics g) {
        var p = theme.palette();
        RelayPainter.gradient(g, 0, 0, LOGICAL_W, LOGICAL_H, p.backgroundTop(), p.backgroundBottom());
        // Draws 145 pseudo-random dots from fixed quadratic formulas. They drift left as frameTime
        // grows, and y is kept above the footer band (405 - 29 = 376). Example: index 3 gives x =
        // (291 + 63 - drift) mod 720 and y = (159 + 27) mod 376 = 186. Indices 0, 43, 86 and 129
        // are 2x2, and alpha runs from 24 to 96 by index mod 5.
        for (int index = 0; index < 145; index++) {
            int x = Math.floorMod((index * 97) + (index * index * 7) - (int) (frameTime * 0.08F), LOGICAL_W);
            int y = Math.floorMod((index * 53) + (index * index * 3), LOGICAL_H - 29);
            int color = index % 5 == 0 ? p.highlight() : index % 2 == 0 ? p.primary() : p.secondary();
            g.fill(x, y, x + (index % 43 == 0 ? 2 : 1), y + (index % 43 == 0 ? 2 : 1), RelayPainter.alpha(color, 24 + index % 5 * 18));
        }

        RelayPainter.panel(g, theme, 12, 10, 696, 354, true);
        RelayPainter.bracket(g, 12, 10, 696, 354, 16, RelayPainter.alpha(p.primary(), 150));

        gradientTitle(g, clean(payload.title()) + " // HALL OF SIGNALS", 28, 23, 430, p.primary(), p.highlight());
        text(g, "AUTHORITATIVE TOP 10  /  " + payload.totalRankedPlayers() + " RANKED OPERATORS", 28, 40, 450, p.muted(), false);
        text(g, theme.label().toUpperCase(Locale.ROOT), 516, 24, 170, p.secondary(), true);
        text(g, "SCORE > FASTEST TIME", 516, 40, 170, p.muted(), false);
        g.fill(27, 55, 693, 57, RelayPainter.alpha(p.primary(), 100));

        // Fixed layout rectangles in logical pixels: podium left, viewer record right, ranks 4-10
        // below, footer last.
        renderPodium(g, new Rect(27, 67, 435, 139));
        renderViewer(g, new Rect(476, 67, 217, 139));
        renderRemaining(g, new Rect(27, 219, 666, 130));
        renderFooter(g);
    }

    private void renderPodium(GuiGraphics g, Rect rect) {
        var p = theme.palette();
        g.fill(rect.x(), rect.y(), rect.right(), rect.bottom(), RelayPainter.alpha(p.panel(), 220));
        RelayPainter.bracket(g, rect.x(), rect.y(), rect.w(), rect.h(), 11, RelayPainter.alpha(p.secondary(), 100));
        // With no entries at all the podium shows a placeholder message instead of three OPEN
        // cards.
        if (payload.entries().isEmpty()) {
            centered(g, "NO COMPLETED RELAYS YET", rect.centerX(), rect.y() + 49, rect.w() - 30, p.muted(), true);
            centered(g, "The first successful route will claim the crown.", rect.centerX(), rect.y() + 68, rect.w() - 30, p.text(), false);
            return;
        }

        // The rank-1 card is taller (113), so it passes the height >= 108 check in podiumCard and
        // shows completions. Ranks 2 and 3 (height 92) omit that line.
        podiumCard(g, entry(1), new Rect(rect.x() + 151, rect.y() + 13, 133, 113), 1);
        podiumCard(g, entry(2), new Rect(rect.x() + 12, rect.y() + 34, 128, 92), 2);
        podiumCard(g, entry(3), new Rect(rect.x() + 295, rect.y() + 34, 128, 92), 3);
    }

    private void podiumCard(GuiGraphics g, LeaderboardSummary entry, Rect rect, int rank) {
        var p = theme.palette();
        // Per-rank accent colors, with any rank other than 1 or 2 taking the third color.
        int accent = rank == 1 ? 0xFFFFD84D : rank == 2 ? 0xFFC9D4E0 : 0xFFD88A4A;
        g.fill(rect.x(), rect.y(), rect.right(), rect.bottom(), RelayPainter.alpha(p.panelAlt(), 238));
        RelayPainter.bracket(g, rect.x(), rect.y(), rect.w(), rect.h(), 9, RelayPainter.alpha(accent, 200));
        RelayPainter.diamond(g, rect.centerX(), rect.y() + 19, rank == 1 ? 13 : 10, RelayPainter.alpha(accent, 190));
        centered(g, "#" + rank, rect.centerX(), rect.y() + 15, 34, p.backgroundTop(), true);

        // A missing rank is shown as an open slot rather than hidden.
        if (entry == null) {
            centered(g, "OPEN", rect.centerX(), rect.y() + 42, rect.w() - 12, p.muted(), true);
            return;
        }
        centered(g, entry.playerName(), rect.centerX(), rect.y() + 42, rect.w() - 12, p.text(), true);
        centered(g, entry.score() + " PTS", rect.centerX(), rect.y() + 59, rect.w() - 12, accent, true);
        centered(g, duration(entry.bestDurationMillis()), rect.centerX(), rect.y() + 74, rect.w() - 12, p.muted(), false);
        if (rect.h() >= 108) {
            centered(g, entry.completions() + " COMPLETIONS", rect.centerX(), rect.y() + 91, rect.w() - 12, p.success(), false);
        }
    }

    private void renderViewer(GuiGraphics g, Rect rect) {
        var p = theme.palette();
        g.fill(rect.x(), rect.y(), rect.right(), rect.bottom(), RelayPainter.alpha(p.panelAlt(), 225));
        RelayPainter.bracket(g, rect.x(), rect.y(), rect.w(), rect.h(), 11, RelayPainter.alpha(p.highlight(), 125));
        text(g, "YOUR RELAY RECORD", rect.x() + 14, rect.y() + 13, rect.w() - 28, p.highlight(), true);

        // Zero or negative viewerRank is treated as unranked.
        String rank = payload.viewerRank() <= 0 ? "UNRANKED" : "RANK #" + payload.viewerRank();
        text(g, rank, rect.x() + 14, rect.y() + 35, rect.w() - 28, payload.viewerRank() > 0 ? p.secondary() : p.muted(), true);
        text(g, payload.viewerName(), rect.x() + 14, rect.y() + 51, rect.w() - 28, p.text(), true);
        metric(g, "PERSONAL BEST", Integer.toString(payload.viewerBestScore()), rect.x() + 14, rect.y() + 73, 83, p.primary());
        metric(g, "COMPLETIONS", Integer.toString(payload.viewerCompletions()), rect.x() + 112, rect.y() + 73, 88, p.success());
        text(g, "BEST TIME  " + duration(payload.viewerBestDurationMillis()), rect.x() + 14, rect.bottom() - 19, rect.w() - 28, p.muted(), false);
    }

    private void renderRemaining(GuiGraphics g, Rect rect) {
        var p = theme.palette();
        g.fill(rect.x(), rect.y(), rect.right(), rect.bottom(), RelayPainter.alpha(p.panel(), 220));
        text(g, "RELAY RANKINGS 04-10", rect.x() + 12, rect.y() + 10, rect.w() - 24, p.primary(), true);
        // Ranks 4-10 fill two columns of four rows, column first. Example: rank 9 has offset 5, so
        // column 1 and row 1, placing it at x + 12 + 326 and y + 29 + 23. The right column holds
        // only three rows.
        for (int rank = 4; rank <= 10; rank++) {
            int offset = rank - 4;
            int column = offset / 4;
            int row = offset % 4;
            int x = rect.x() + 12 + column * 326;
            int y = rect.y() + 29 + row * 23;
            rankingRow(g, entry(rank), new Rect(x, y, 314, 19), rank);
        }
    }

    private void rankingRow(GuiGraphics g, LeaderboardSummary entry, Rect rect, int rank) {
        var p = theme.palette();
        g.fill(rect.x(), rect.y(), rect.right(), rect.bottom(), RelayPainter.alpha(p.panelAlt(), 190));
        g.fill(rect.x(), rect.y(), rect.x() + 2, rect.bottom(), RelayPainter.alpha(rank % 2 == 0 ? p.primary() : p.secondary(), 160));
        text(g, String.format(Locale.ROOT, "#%02d", rank), rect.x() + 8, rect.y() + 6, 28, p.muted(), true);
        if (entry == null) {
            text(g, "OPEN RANK", rect.x() + 43, rect.y() + 6, 120, p.muted(), false);
            return;
        }
        text(g, entry.playerName(), rect.x() + 43, rect.y() + 6, 122, p.text(), true);
        text(g, entry.score() + " PTS", rect.x() + 172, rect.y() + 6, 67, p.secondary(), true);
        text(g, duration(entry.bestDurationMillis()), rect.x() + 244, rect.y() + 6, 62, p.muted(), false);
    }

    private void renderFooter(GuiGraphics g) {
        var p = theme.palette();
        // Footer band across the bottom 29 logical pixels, matching the limit used for the dots.
        g.fill(0, LOGICAL_H - 29, LOGICAL_W, LOGICAL_H, RelayPainter.alpha(p.backgroundBottom(), 245));
        g.fill(0, LOGICAL_H - 29, LOGICAL_W, LOGICAL_H - 27, RelayPainter.alpha(p.primary(), 115));
        button(g, new Rect(12, LOGICAL_H - 23, 86, 18), "BACK TO RELAY", Action.BACK, true);
        int wait = refreshRemaining();
        // During the cooldown the button shows the seconds left and is disabled, so it registers
        // no hit target.
        button(g, new Rect(104, LOGICAL_H - 23, 103, 18), wait > 0 ? "REFRESH " + wait + "S" : "REFRESH TOP 10", Action.REFRESH, wait <= 0);
        text(g, "R TO REFRESH  /  BACKSPACE TO RETURN", 222, LOGICAL_H - 18, 330, p.muted(), false);
        button(g, new Rect(LOGICAL_W - 71, LOGICAL_H - 23, 59, 18), "CLOSE", Action.CLOSE, true);
    }

    private void renderMismatch(GuiGraphics g) {
        RelayPainter.gradient(g, 0, 0, LOGICAL_W, LOGICAL_H, 0xFF20070A, 0xFF030303);
        Rect box = new Rect(170, 126, 380, 145);
        g.fill(box.x(), box.y(), box.right(), box.bottom(), 0xEE200A10);
        RelayPainter.bracket(g, box.x(), box.y(), box.w(), box.h(), 15, 0xFFFF5C6D);
        centered(g, "CLIENT PROTOCOL MISMATCH", 360, 156, 340, 0xFFFF6E7E, true);
        centered(g, "SERVER " + payload.protocol() + " / CLIENT " + PrismRelayClient.PROTOCOL, 360, 184, 340, 0xFFFFFFFF, false);
        button(g, new Rect(326, 226, 68, 20), "CLOSE", Action.CLOSE, true);
    }

    private void button(GuiGraphics g, Rect rect, String label, Action action, boolean enabled) {
        var p = theme.palette();
        // Hover uses the logical mouse position computed earlier in the same render call, and
        // disabled buttons never show hover.
        boolean hovered = enabled && rect.contains(logicalMouseX, logicalMouseY);
        int accent = action == Action.CLOSE ? p.danger() : action == Action.BACK ? p.secondary() : p.primary();
        RelayPainter.rounded(g, rect.x(), rect.y(), rect.w(), rect.h(), 4, RelayPainter.alpha(p.panelAlt(), enabled ? (hovered ? 255 : 225) : 100));
        RelayPainter.border(g, rect.x(), rect.y(), rect.w(), rect.h(), RelayPainter.alpha(enabled ? accent : p.muted(), enabled ? (hovered ? 215 : 105) : 40));
        centered(g, label, rect.centerX(), rect.y() + 5, rect.w() - 6, enabled ? p.text() : p.muted(), false);
        // Only enabled buttons become clickable.
        if (enabled) hits.add(new Hit(rect, action));
    }

    private void metric(GuiGraphics g, String label, String value, int x, int y, int width, int color) {
        text(g, label, x, y, width, theme.palette().muted(), true);
        text(g, value, x, y + 14, width, color, true);
    }

    private void run(Action action) {
        switch (action) {
            // BACK sends the action string "refresh" and leaves this screen open.
            case BACK -> send("refresh");
            case REFRESH -> {
                // Rechecks the cooldown because run is reached from both click and key paths.
                // Resetting openedAt before sending starts a new cooldown right away.
                if (refreshRemaining() <= 0) {
                    openedAt = Util.getMillis();
                    send("top");
                }
            }
            case CLOSE -> onClose();
        }
    }

    private void send(String action) {
        PacketDistributor.sendToServer(new RelayActionPayload(action));
        // The click sound plays only when the local-sounds preference is on and a sound manager
        // exists. The packet is sent either way.
        if (ClientPreferences.localSounds() && Minecraft.getInstance().getSoundManager() != null) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1F));
        }
    }

    private int refreshRemaining() {
        // Counts whole elapsed seconds, floored and clamped at 0 if the clock reads earlier than
        // openedAt. Example: a 10 s cooldown after 3500 ms gives 10 - 3 = 7.
        long elapsed = Math.max(0L, (Util.getMillis() - openedAt) / 1000L);
        return Math.max(0, payload.cooldownSeconds() - (int) elapsed);
    }

    private LeaderboardSummary entry(int rank) {
        // Matches on the entry's own rank field, not list position, and takes the first match if
        // ranks repeat. It returns null when absent, which callers draw as OPEN.
        return payload.entries().stream().filter(s -> s.rank() == rank).findFirst().orElse(null);
    }

    private void gradientTitle(GuiGraphics g, String value, int x, int y, int maxWidth, int start, int end) {
        String line = trim(value, maxWidth);
        int cursor = x;
        for (int index = 0; index < line.length(); index++) {
            // Spreads the color across the trimmed line. Example: five characters get ratios 0,
            // 0.25, 0.5, 0.75 and 1, and a single character uses the start color.
            float ratio = line.length() <= 1 ? 0F : (float) index / (line.length() - 1);
            String character = String.valueOf(line.charAt(index));
            g.drawString(font, character, cursor, y, RelayPainter.mix(start, end, ratio), true);
            // Characters are drawn one at a time, so the cursor advances by each character's own
            // font width.
            cursor += font.width(character);
        }
    }

    private void text(GuiGraphics g, String value, int x, int y, int width, int color, boolean shadow) {
        g.drawString(font, trim(clean(value), width), x, y, color, shadow);
    }

    private void centered(GuiGraphics g, String value, int centerX, int y, int width, int color, boolean shadow) {
        String line = trim(clean(value), width);
        g.drawString(font, line, centerX - font.width(line) / 2, y, color, shadow);
    }

    private String trim(String value, int width) {
        // Null text or a non-positive width yields an empty string.
        if (value == null || width <= 0) return "";
        if (font.width(value) <= width) return value;
        String out = value;
        while (out.length() > 1 && font.width(out + "...") > width) out = out.substring(0, out.length() - 1);
        return out + "...";
    }

    private static String clean(String value) {
        // Line breaks become spaces and the result is trimmed, so text stays on one drawn line.
        // Null becomes empty.
        return value == null ? "" : value.replace('\n', ' ').replace('\r', ' ').trim();
    }

    private static String duration(long millis) {
        // Zero or negative times show a placeholder. Otherwise the value is floored to seconds:
        // 125400 ms gives 125 s, shown as "02:05". Minutes are not capped, so 100 or more minutes
        // print three digits.
        if (millis <= 0L) return "--:--";
        long seconds = millis / 1000L;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60L, seconds % 60L);
    }

    private enum Action {BACK, REFRESH, CLOSE}
    private record Hit(Rect rect, Action action) {}

    private record Rect(int x, int y, int w, int h) {
        int right() {return x + w;}
        int bottom() {return y + h;}
        int centerX() {return x + w / 2;}
        /**
         * Half-open bounds: a point on the right or bottom edge is outside, so adjacent rectangles
         * never both match.
         */
        boolean contains(double px, double py) {return px >= x && px < right() && py >= y && py < bottom();}
    }
}
