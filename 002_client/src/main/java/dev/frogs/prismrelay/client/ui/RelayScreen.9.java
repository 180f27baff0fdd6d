package dev.frogs.prismrelay.client.ui;

import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.network.LeaderboardSummary;
import dev.frogs.prismrelay.client.network.RelayLinkSummary;
import dev.frogs.prismrelay.client.network.RelayStatePayload;
import java.util.List;
import java.util.Locale;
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
    private OperaAct operaAct = OperaAct.STAGE;
    private long operaActChangedAt;
    private long operaHandoffAt;
    private long operaInspectAt;
    private String operaPreviousBaton = "";
    /**
     * A value of -1 means there is no source node. The handoff then starts from a fixed point.
     */
    private int operaHandoffFrom = -1;
    private int operaHandoffTo;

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

    private enum OperaAct {
        STAGE,
        BACKSTAGE,
        AWARDS
    }

    private record Point(int x, int y) {}

    private record Rect(int x, int y, int w, int h) {
        int right() {
            return this.x + this.w;
        }

        int bottom() {
            return this.y + this.h;
        }

        int centerX() {
            // Integer division rounds the centre down when the width is odd.
            return this.x + this.w / 2;
        }

        boolean contains(double px, double py) {
            // The rectangle is half-open: the right and bottom edges are excluded, so touching
            // rectangles never both contain a point.
            return px >= this.x && px < this.right() && py >= this.y && py < this.bottom();
        }
    }

    private void renderOperaHandoff(GuiGraphics g, List<Point> nodes) {
        float raw = operaAnim(this.operaHandoffAt, 1350L);
        // Returning once the animation has finished also keeps an empty node list from reaching
        // the clamp below, whose upper bound would otherwise be -1.
        if (raw >= 1F || nodes.isEmpty()) {
            return;
        }

        float progress = odysseyEase(raw);
        // A source index outside the node list, including the initial -1, starts the baton from a
        // fixed point instead of a node.
        Point from = this.operaHandoffFrom >= 0
                && this.operaHandoffFrom < nodes.size()
                ? nodes.get(this.operaHandoffFrom)
                : new Point(276, 314);
        // Once the link count reaches the target there is no next node, so the baton flies to a
        // fixed point. Otherwise the clamp keeps the target index within the list.
        Point to = this.payload.links().size()
                >= this.payload.targetLinks()
                ? new Point(627, 138)
                : nodes.get(
                        Mth.clamp(
                                this.operaHandoffTo,
                                0,
                                nodes.size() - 1));
        // The baton travels along a quadratic curve arcing above both endpoints.
        int controlX = (from.x + to.x) / 2;
        // The control point sits 58 px above the higher endpoint, since smaller y is higher on
        // screen. For (276,314) to (627,138) it is (451,80).
        int controlY = Math.min(from.y, to.y) - 58;
        float inv = 1F - progress;
        // This is the quadratic Bezier formula. Progress 0 lands exactly on from and progress 1
        // exactly on to.
        int x = Math.round(inv * inv * from.x
                + 2F * inv * progress * controlX + progress * progress * to.x);
        int y = Math.round(inv * inv * from.y
                + 2F * inv * progress * controlY + progress * progress * to.y);
        int color = RelayPainter.mix(
                typeColor(this.operaPreviousBaton),
                typeColor(this.payload.currentType()),
                progress);

        // The light beam hangs from y=82 down to just above the baton and is never shorter than 18
        // px.
        RelayPainter.triangle(g, x, 82, 32, Math.max(18, y - 81),
                RelayPainter.alpha(color, 27));
        // The rings have radii 19, 15, 11 and 7, with alpha 48, 76, 104 and 132, so the glow gets
        // denser toward the centre.
        for (int ring = 19; ring >= 7; ring -= 4) {
            RelayPainter.ring(g, x, y, ring, RelayPainter.alpha(color, 48 + (19 - ring) * 7));
        }
        RelayPainter.disc(g, x, y, 7, RelayPainter.alpha(color, 235));
        RelayPainter.disc(g, x - 2, y - 2, 2, RelayPainter.alpha(-1, 220));

        // Each echo samples the same curve 0.052 earlier. Clamping t at 0 keeps early echoes at
        // the start point rather than before it. The echo radius shrinks 4, 3, 2, 1 and the alpha
        // fades 108, 86, 64, 42.
        for (int echo = 1; echo <= 4; echo++) {
            float t = Math.max(0F, progress - echo * 0.052F);
            float back = 1F - t;
            int ex = Math.round(back * back * from.x
                    + 2F * back * t * controlX + t * t * to.x);
            int ey = Math.round(back * back * from.y
                    + 2F * back * t * controlY + t * t * to.y);
            RelayPainter.disc(g, ex, ey, Math.max(1, 5 - echo),
                    RelayPainter.alpha(color, 130 - echo * 22));
        }
    }

    private void renderOperaCueCard(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        // At rise 0 the card sits 54 px below its resting y of 294.
        float rise = odysseyBack(operaAnim(this.operaInspectAt, 390L));
        int y = 294 + Math.round((1F - rise) * 54F);
        Rect card = new Rect(75, y, 407, 39);
        g.fill(card.x + 4, card.y + 4, card.right() + 4, card.bottom() + 4, 0x50000000);
        g.fill(card.x, card.y, card.right(), card.bottom(), 0xFFFFF0D5);
        RelayPainter.border(g, card.x, card.y, card.w, card.h, p.secondary());
        g.fill(card.x, card.y, card.x + 7, card.bottom(), p.primary());
        selectedDetail(g, card.x + 15, card.y + 7, card.w - 28, 31, 0xFF2B1A1B, 0xFF7A6863);
    }

    private void operaBatonCrest(GuiGraphics g, int x, int y, int radius, String type) {
        int color = typeColor(type);
        for (int ray = 0; ray < 12; ray++) {
            // Twelve rays spaced PI/6 apart, 30 degrees each, rotate slowly with frameTime.
            double angle = ray * Math.PI / 6D + this.frameTime * 0.008D;
            int x1 = x + (int) Math.round(Math.cos(angle) * (radius + 4));
            int y1 = y + (int) Math.round(Math.sin(angle) * (radius + 4));
            int x2 = x + (int) Math.round(Math.cos(angle) * (radius + 10));
            int y2 = y + (int) Math.round(Math.sin(angle) * (radius + 10));
            RelayPainter.line(g, x1, y1, x2, y2,
                    RelayPainter.alpha(theme.palette().highlight(), 125));
        }
        RelayPainter.disc(g, x, y, radius, RelayPainter.alpha(color, 85));
        RelayPainter.ring(g, x, y, radius, theme.palette().secondary());
        RelayPainter.ring(g, x, y, Math.max(5, radius - 7),
                RelayPainter.alpha(theme.palette().highlight(), 190));
        // The floor of 5 keeps the inner disc visible when the radius is small.
        RelayPainter.disc(g, x, y, Math.max(5, radius - 11), RelayPainter.alpha(color, 225));
        centered(g, shortType(type), x, y - 4, radius * 2 - 10,
                theme.palette().text(), true);
    }

    private void renderOperaBackstage(GuiGraphics g, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        Rect room = new Rect(14, 65, 691, 296);
        g.fill(room.x + 6, room.y + 7, room.right() + 6, room.bottom() + 7, 0x62000000);
        g.fill(room.x, room.y, room.right(), room.bottom(), 0xFF171114);
        RelayPainter.border(g, room.x, room.y, room.w, room.h, p.secondary());
        for (int brickY = 76; brickY < 352; brickY += 16) {
            // Odd brick rows shift by 19 px, half the 38 px stride, to stagger the courses. Row 76
            // has 76/16 = 4 and no shift; row 92 has 5 and shifts.
            for (int brickX = 24 + ((brickY / 16) & 1) * 19; brickX < 695; brickX += 38) {
                RelayPainter.border(g, brickX, brickY, 36, 14,
                        RelayPainter.alpha(0xFFB08A70, 28));
            }
        }

        text(g, "ACT II // BACKSTAGE CAST & COSTUME", 29, 78, 330,
                p.highlight(), true);
        text(g, "ARROWS OR WHEEL CHANGE THE FEATURED PERFORMER", 378, 78, 301,
                p.muted(), false);

        Rect callSheet = new Rect(27, 99, 185, 247);
        g.fill(callSheet.x + 3, callSheet.y + 4, callSheet.right() + 3, callSheet.bottom() + 4, 0x42000000);
        g.fill(callSheet.x, callSheet.y, callSheet.right(), callSheet.bottom(), 0xFFE8D6B5);
        RelayPainter.border(g, callSheet.x, callSheet.y, callSheet.w, callSheet.h, 0xFF8A674C);
        text(g, "CAST CALL SHEET", 40, 111, 145, 0xFF4A2926, true);

        // The window shows at most 7 rows. A target of zero or fewer draws no rows at all.
        int visible = Math.min(7, this.payload.targetLinks());
        // The list window tries to keep the selection on the fourth row. It is clamped so it never
        // runs past targetLinks, and Math.max keeps the upper bound non-negative. For a target of
        // 10 and a selection of 8, start is clamp(5, 0, 3) = 3, which shows rows 3 to 9.
        int start = Mth.clamp(this.selectedLink - 3, 0,
                Math.max(0, this.payload.targetLinks() - visible));
        for (int row = 0; row < visible; row++) {
            int index = start + row;
            RelayLinkSummary link = link(index);
            Rect entry = new Rect(38, 133 + row * 28, 163, 24);
            boolean selected = index == this.selectedLink;
            g.fill(entry.x, entry.y, entry.right(), entry.bottom(),
                    selected ? 0xFFFFF3D8 : 0x33FFFFFF);
            g.fill(entry.x, entry.y, entry.x + 4, entry.bottom(),
                    selected ? p.primary() : link == null ? 0xFF9D8A76 : typeColor(link.toType()));
            text(g, String.format(Locale.ROOT, "%02d", index + 1), entry.x + 9, entry.y + 8, 20,
                    0xFF7A6863, true);
            // A null link is an empty slot. Only the slot directly after the last link is labelled
            // NEXT ROLE, and only while the run is active.
            text(g, link == null
                            ? index == this.payload.links().size() && active() ? "NEXT ROLE" : "UNCAST"
                            : link.species(),
                    entry.x + 35, entry.y + 5, 119,
                    link == null ? 0xFF8B7766 : 0xFF342224, true);
            text(g, link == null
                            ? "--"
                            : shortType(link.fromType()) + " > " + shortType(link.toType()),
                    entry.x + 35, entry.y + 15, 119,
                    link == null ? 0xFF9D8A76 : typeColor(link.toType()), false);
            if (interactive) {
                hit(entry, Action.SELECT, index);
            }
        }

        Rect vanity = new Rect(226, 99, 303, 247);
        g.fill(vanity.x + 4, vanity.y + 5, vanity.right() + 4, vanity.bottom() + 5, 0x50000000);
        g.fill(vanity.x, vanity.y, vanity.right(), vanity.bottom(), 0xFF4A252B);
        RelayPainter.border(g, vanity.x, vanity.y, vanity.w, vanity.h, p.secondary());
        Rect mirror = new Rect(246, 119, 263, 145);
        RelayPainter.gradient(g, mirror.x, mirror.y, mirror.w, mirror.h,
                0xFF273A43, 0xFF10191F);
        RelayPainter.border(g, mirror.x, mirror.y, mirror.w, mirror.h, 0xFFE8C76A);
        for (int bulb = 0; bulb < 12; bulb++) {
            int x = mirror.x + 11 + bulb * 22;
            // Glow oscillates between 80 and 220. The bottom row maps it to 255 minus max(0, 180 -
            // glow), giving a range of 155 to 255, so the bottom row never dims as far as the top.
            int glow = 150 + (int) Math.round(Math.sin(this.frameTime * 0.11D + bulb * 0.75D) * 70D);
            RelayPainter.disc(g, x, mirror.y - 5, 3, RelayPainter.alpha(p.highlight(), glow));
            RelayPainter.disc(g, x, mirror.bottom() + 5, 3,
                    RelayPainter.alpha(p.highlight(), 255 - Math.max(0, 180 - glow)));
        }
        for (int bulb = 0; bulb < 6; bulb++) {
            int y = mirror.y + 11 + bulb * 24;
            RelayPainter.disc(g, mirror.x - 5, y, 3, RelayPainter.alpha(p.highlight(), 190));
            RelayPainter.disc(g, mirror.right() + 5, y, 3, RelayPainter.alpha(p.highlight(), 190));
        }

        RelayLinkSummary featured = link(this.selectedLink);
        float reveal = odysseyEase(operaAnim(this.operaInspectAt, 520L));
        if (featured != null) {
            renderSprite(g, featured.dex(), 337, 139, 80);
        } else {
            operaBatonCrest(g, 377, 180, 35, this.payload.currentType());
        }
        centered(g, featured == null
                        ? "AWAITING THE NEXT STAR"
                        : featured.species().toUpperCase(Locale.ROOT),
                377, 229, 220, featured != null && featured.shiny()
                        ? p.highlight() : p.text(), true);

        // Each door is 132 px wide. Two of them cover the 263 px mirror completely when reveal is
        // 0, and they slide outward to nothing as reveal reaches 1.
        int door = Math.round((1F - reveal) * 132F);
        if (door > 0) {
            g.fill(mirror.x, mirror.y, mirror.x + door, mirror.bottom(), 0xFF6F0C29);
            g.fill(mirror.right() - door, mirror.y, mirror.right(), mirror.bottom(), 0xFF6F0C29);
            // This 3 px strip trims the inner edge of each door.
            g.fill(mirror.x + door - 3, mirror.y, mirror.x + door, mirror.bottom(), p.secondary());
            g.fill(mirror.right() - door, mirror.y, mirror.right() - door + 3, mirror.bottom(), p.secondary());
        }

        text(g, "FEATURED ROLE", 244, 282, 102, p.muted(), true);
        text(g, featured == null
                        ? displayType(this.payload.currentType())
                        : displayType(featured.fromType()) + " > " + displayType(featured.toType()),
                354, 282, 154,
                featured == null ? typeColor(this.payload.currentType()) : typeColor(featured.toType()),
                true);
        text(g, "PERFORMANCE", 244, 302, 102, p.muted(), true);
        text(g, featured == null ? this.payload.instruction()
                        : "+" + featured.points() + " POINTS  /  "
                        + clean(featured.source()).toUpperCase(Locale.ROOT),
                354, 302, 154, p.text(), false);
        text(g, "RARITY", 244, 322, 102, p.muted(), true);
        text(g, featured == null ? "NOT YET CAST"
                        : featured.shiny() ? "SHINY HEADLINER" : "ENSEMBLE STAR",
                354, 322, 154, featured != null && featured.shiny()
                        ? p.highlight() : p.success(), true);

        Rect wardrobe = new Rect(544, 99, 145, 247);
        g.fill(wardrobe.x, wardrobe.y, wardrobe.right(), wardrobe.bottom(), 0xFF291319);
        RelayPainter.border(g, wardrobe.x, wardrobe.y, wardrobe.w, wardrobe.h, p.secondary());
        text(g, "WARDROBE BOARD", 557, 112, 119, p.secondary(), true);
        operaBackstageDrawer(g, 557, 137, "SCORE",
                Integer.toString(this.payload.score()), p.highlight(), 0);
        operaBackstageDrawer(g, 557, 178, "GRACE",
                this.payload.graceStrikes() + "/" + this.payload.graceLimit(),
                p.primary(), 1);
        operaBackstageDrawer(g, 557, 219, "BEST",
                Integer.toString(this.payload.bestScore()), p.success(), 2);
        operaBackstageDrawer(g, 557, 260, "FINALES",
                Integer.toString(this.payload.completions()), p.text(), 3);
        operaActButton(g, new Rect(557, 313, 119, 20), "AWARDS BALCONY",
                OperaAct.AWARDS, interactive);
    }

    private void operaBackstageDrawer(GuiGraphics g, int x, int y, String label,
                                      String value, int color, int delay) {
        // Drawers slide in from 70 px to the right, starting 90 ms after the inspect time and a
        // further 75 ms for each delay step.
        float open = odysseyBack(operaAnim(this.operaInspectAt + 90L + delay * 75L, 390L));
        int offset = Math.round((1F - open) * 70F);
        g.fill(x + offset + 2, y + 3, x + 119 + offset + 2, y + 31, 0x3A000000);
        g.fill(x + offset, y, x + 119 + offset, y + 28, 0xFF3A2227);
        g.fill(x + offset, y, x + offset + 4, y + 28, color);
        text(g, label, x + offset + 10, y + 6, 55, theme.palette().muted(), true);
        text(g, value, x + offset + 67, y + 6, 44, color, true);
    }

    private void renderOperaAwards(GuiGraphics g, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        Rect hall = new Rect(14, 65, 691, 296);
        g.fill(hall.x + 6, hall.y + 7, hall.right() + 6, hall.bottom() + 7, 0x66000000);
        RelayPainter.gradient(g, hall.x, hall.y, hall.w, hall.h,
                0xFF2A0A16, 0xFF090407);
        RelayPainter.border(g, hall.x, hall.y, hall.w, hall.h, p.secondary());
        RelayPainter.border(g, hall.x + 5, hall.y + 5, hall.w - 10, hall.h - 10,
                RelayPainter.alpha(p.highlight(), 115));
        text(g, "ACT III // THE PRISM CURTAIN CALL", 30, 79, 330,
                p.highlight(), true);
        text(g, "THE HOUSE HONORS ITS HIGHEST-SCORING PERFORMERS", 377, 79, 303,
                p.muted(), false);

        for (int confetti = 0; confetti < 72; confetti++) {
            // Confetti x is a fixed scatter across 28 to 687. Y scrolls at one of four speeds
            // taken from confetti % 4 and wraps within a 134 px band. floorMod keeps both values
            // non-negative.
            int x = 28 + Math.floorMod(confetti * 89 + confetti * confetti * 7, 660);
            int y = 99 + Math.floorMod(confetti * 31
                            + (int) (this.frameTime * (confetti % 4 + 1) * 0.12F),
                    134);
            int color = confetti % 3 == 0 ? p.highlight()
                    : confetti % 3 == 1 ? p.primary() : p.success();
            g.fill(x, y, x + 2 + confetti % 2, y + 4,
                    RelayPainter.alpha(color, 70 + (confetti % 5) * 25));
        }

        // The local preference is checked before the leaderboard contents, so hidden ranks win
        // even when entries exist.
        if (!ClientPreferences.showLeaderboard()) {
            centered(g, "THE AWARD PLAQUES ARE HIDDEN LOCALLY", 360, 137, 520,
                    p.muted(), true);
            centered(g, "Toggle Ranks below to raise the winners.", 360, 157, 500,
                    p.text(), false);
        } else if (this.payload.leaderboard().isEmpty()) {
            centered(g, "THE FIRST CURTAIN CALL HAS NOT YET BEEN EARNED", 360, 137, 540,
                    p.secondary(), true);
            centered(g, "Complete a relay and take center stage.", 360, 157, 500,
                    p.text(), false);
        } else {
            // These are podium slots: rank 1 at top centre, ranks 2 and 3 flanking lower, ranks 4
            // and 5 outermost and lowest.
            int[] x = {286, 161, 411, 54, 536};
            int[] y = {113, 132, 132, 151, 151};
            // Capping at 5 keeps the index inside the position arrays.
            for (int index = 0;
                 index < Math.min(5, this.payload.leaderboard().size());
                 index++) {
                operaAwardPlaque(g, this.payload.leaderboard().get(index),
                        x[index], y[index], index);
            }
        }

        g.fill(35, 231, 683, 234, p.secondary());
        for (int lamp = 0; lamp < 18; lamp++) {
            RelayPainter.disc(g, 42 + lamp * 37, 232, 3,
                    RelayPainter.alpha(p.highlight(), 160 + (lamp % 3) * 35));
        }
        operaLegacyCard(g, new Rect(36, 251, 145, 85), "TONIGHT'S SCORE",
                Integer.toString(this.payload.score()), p.primary(), 0);
        operaLegacyCard(g, new Rect(191, 251, 145, 85), "PERSONAL RECORD",
                Integer.toString(this.payload.bestScore()), p.highlight(), 1);
        operaLegacyCard(g, new Rect(346, 251, 145, 85), "CURTAIN CALLS",
                Integer.toString(this.payload.completions()), p.success(), 2);
        operaLegacyCard(g, new Rect(501, 251, 181, 85), "CHAMPIONS' LEDGER",
                "OPEN TOP 10", p.secondary(), 3);
        if (interactive) {
            // The TOP hit area lies inside the ledger card. It does not follow the card's slide-in
            // offset.
            hit(new Rect(514, 299, 155, 24), Action.TOP, -1);
        }
    }

    private void operaAwardPlaque(GuiGraphics g, LeaderboardSummary entry,
                                  int x, int y, int index) {
        RelayTheme.Palette p = theme.palette();
        // Plaques rise from 105 px below their rest position, starting 150 ms after the act change
        // and another 90 ms later for each rank.
        float rise = odysseyBack(operaAnim(this.operaActChangedAt + 150L + index * 90L, 520L));
        int offset = Math.round((1F - rise) * 105F);
        int width = 112;
        // Only the first plaque is taller than 90 px, so only it gets the completions line further
        // down.
        int height = index == 0 ? 99 : 82;
        // Ranks 2 and 3 use fixed accent colours. Rank 4 and lower use the theme secondary.
        int accent = index == 0 ? p.highlight()
                : index == 1 ? 0xFFD5DDE2 : index == 2 ? 0xFFD69661 : p.secondary();
        int cardY = y + offset;

        // The spotlight runs from y=94 down to the plaque top, with a minimum height of 18 px.
        RelayPainter.triangle(g, x + width / 2, 94, 36, Math.max(18, cardY - 93),
                RelayPainter.alpha(accent, 24));
        g.fill(x + 4, cardY + 5, x + width + 4, cardY + height + 5, 0x5A000000);
        g.fill(x, cardY, x + width, cardY + height, 0xFF220D13);
        RelayPainter.border(g, x, cardY, width, height, accent);
        RelayPainter.disc(g, x + width / 2, cardY + 21, 14,
                RelayPainter.alpha(accent, 220));
        centered(g, "#" + entry.rank(), x + width / 2, cardY + 17, 34,
                0xFF241113, true);
        centered(g, entry.playerName(), x + width / 2, cardY + 43, width - 12,
                p.text(), true);
        centered(g, entry.score() + " PTS", x + width / 2, cardY + 59, width - 12,
                accent, true);
        if (height > 90) {
            centered(g, entry.completions() + " FINALES", x + width / 2, cardY + 76,
                    width - 12, p.muted(), false);
        }
    }

    private void operaLegacyCard(GuiGraphics g, Rect rect, String label, String value,
                                 int accent, int delay) {
        // Cards start 44 px below their rest position, 220 ms after the act change plus 75 ms for
        // each delay step.
        float rise = odysseyBack(operaAnim(this.operaActChangedAt + 220L + delay * 75L, 480L));
        int offset = Math.round((1F - rise) * 44F);
        g.fill(rect.x + 4, rect.y + offset + 5, rect.right() + 4,
                rect.bottom() + offset + 5, 0x56000000);
        g.fill(rect.x, rect.y + offset, rect.right(), rect.bottom() + offset, 0xFF1B0C11);
        RelayPainter.border(g, rect.x, rect.y + offset, rect.w, rect.h, accent);
        // Bulbs sit every 14 px, starting 8 px in and stopping before the last 5 px.
        for (int bulb = 8; bulb < rect.w - 5; bulb += 14) {
            RelayPainter.disc(g, rect.x + bulb, rect.y + offset + 4, 2,
                    RelayPainter.alpha(theme.palette().highlight(), 180));
        }
        centered(g, label, rect.centerX(), rect.y + offset + 21, rect.w - 16,
                theme.palette().muted(), true);
        centered(g, value, rect.centerX(), rect.y + offset + 49, rect.w - 18,
                accent, true);
    }

    private void operaTab(GuiGraphics g, int x, int y, int width, String label,
                          OperaAct act) {
        RelayTheme.Palette p = theme.palette();
        boolean activeAct = this.operaAct == act;
        // The 36 px hover and hit height includes the 3 px shadow under the 33 px tab face.
        boolean hovered = new Rect(x, y, width, 36)
                .contains(this.logicalMouseX, this.logicalMouseY);
        int accent = activeAct ? p.highlight() : hovered ? p.primary() : p.muted();
        g.fill(x + 2, y + 3, x + width + 2, y + 36, 0x55000000);
        g.fill(x, y, x + width, y + 33, activeAct ? 0xFF3A111B : 0xFF12090C);
        RelayPainter.border(g, x, y, width, 33,
                RelayPainter.alpha(accent, activeAct ? 190 : hovered ? 190 : 75));
        centered(g, label, x + width / 2, y + 11, width - 10,
                activeAct ? p.highlight() : p.text(), true);
        // The page index is the act's ordinal, so reordering OperaAct changes which tab maps to
        // which act.
        hit(new Rect(x, y, width, 36), Action.PAGE, act.ordinal());
    }

}
