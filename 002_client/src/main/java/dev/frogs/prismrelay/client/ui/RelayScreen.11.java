package dev.frogs.prismrelay.client.ui;
import com.pixelmonmod.pixelmon.api.pokemon.PokemonFactory;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.api.util.helpers.SpriteItemHelper;

import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.network.RelayActionPayload;
import dev.frogs.prismrelay.client.network.RelayLinkSummary;
import dev.frogs.prismrelay.client.network.RelayStatePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public final class RelayScreen extends Screen {
    /**
     * Single-bit flags tested through payload.allows, so each permission is independent.
     */
    private static final int PERM_START = 1;
    private static final int PERM_ABANDON = 2;
    private static final int PERM_TOP = 4;
    private static final int PERM_REFRESH = 8;

    private final List<Hit> hits = new ArrayList<>();
    private final Map<Integer, ItemStack> sprites = new HashMap<>();

    private RelayStatePayload payload;
    private RelayTheme theme;
    private long receivedAt;
    private int selectedLink;
    private boolean actionPending;
    private long actionSentAt;
    private OdysseyPage odysseyPage = OdysseyPage.TRAIL;
    private OdysseyPage odysseyPreviousPage = OdysseyPage.TRAIL;
    private long odysseyPageChangedAt;
    private long odysseyInspectAt;
    private OperaAct operaAct = OperaAct.STAGE;
    private OperaAct operaPreviousAct = OperaAct.STAGE;
    private long operaActChangedAt;
    private long operaInspectAt;

    private void select(int index) {
        // floorMod wraps negative and overflowing indices, so -1 with 5 links selects 4.
        // Math.max(1, ...) keeps a zero link count from dividing by zero, which pins the selection
        // at 0.
        selectedLink = Math.floorMod(index, Math.max(1, payload.targetLinks()));
        if (theme == RelayTheme.ORIGAMI_ODYSSEY) {
            odysseyInspectAt = Util.getMillis();
        }
        if (theme == RelayTheme.GRAND_PRISM_OPERA) {
            operaInspectAt = Util.getMillis();
        }
        playClick();
    }

    /**
     * Every theme except the opera theme is routed to the odyssey pages.
     */
    private void switchThemedPage(int index) {
        if (theme == RelayTheme.GRAND_PRISM_OPERA) {
            switchOperaAct(index);
        } else {
            switchOdysseyPage(index);
        }
    }

    private void switchOdysseyPage(int index) {
        // The index wraps over the pages. Reselecting the current page returns early, so no sound
        // plays and no timers reset.
        OdysseyPage next = OdysseyPage.values()[Math.floorMod(index, OdysseyPage.values().length)];
        if (next == odysseyPage) {
            return;
        }
        odysseyPreviousPage = odysseyPage;
        odysseyPage = next;
        odysseyPageChangedAt = Util.getMillis();
        odysseyInspectAt = odysseyPageChangedAt;
        if (payload.sounds() && ClientPreferences.localSounds() && Minecraft.getInstance().getSoundManager() != null) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
        }
    }

    private void switchOperaAct(int index) {
        // The index wraps over the acts. Reselecting the current act returns early, with no sound
        // and no timer reset.
        OperaAct next = OperaAct.values()[Math.floorMod(index, OperaAct.values().length)];
        if (next == operaAct) {
            return;
        }
        operaPreviousAct = operaAct;
        operaAct = next;
        operaActChangedAt = Util.getMillis();
        operaInspectAt = operaActChangedAt;
        if (payload.sounds() && ClientPreferences.localSounds() && Minecraft.getInstance().getSoundManager() != null) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 0.82F));
        }
    }

    private void toggleMotion() {
        ClientPreferences.reducedMotion(!ClientPreferences.reducedMotion());
        playClick();
    }

    private void toggleSound() {
        ClientPreferences.localSounds(!ClientPreferences.localSounds());
        playClick();
    }

    private void toggleLeaderboard() {
        ClientPreferences.showLeaderboard(!ClientPreferences.showLeaderboard());
        playClick();
    }

    private void send(String action, boolean pending) {
        // Only pending sends are dropped while one is outstanding. A non-pending send always goes
        // out and resets actionPending to false.
        if (pending && actionPending) {
            return;
        }
        actionPending = pending;
        actionSentAt = Util.getMillis();
        PacketDistributor.sendToServer(new RelayActionPayload(action));
        playClick();
    }

    private void playClick() {
        if (payload.sounds() && ClientPreferences.localSounds() && Minecraft.getInstance().getSoundManager() != null) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    /**
     * Buttons for actions the server's permission bits forbid never get a hit area, so they cannot
     * be clicked.
     */
    private void hit(Rect rect, Action action, int index) {
        if (serverAllows(action)) {
            hits.add(new Hit(rect, action, index));
        }
    }

    private boolean serverAllows(Action action) {
        return switch (action) {
            case START -> payload.allows(PERM_START);
            case ABANDON -> payload.allows(PERM_ABANDON);
            case REFRESH -> payload.allows(PERM_REFRESH);
            case TOP -> payload.allows(PERM_TOP);
            default -> true;
        };
    }

    private RelayLinkSummary link(int index) {
        // Out-of-range indices give null rather than throwing.
        return index >= 0 && index < payload.links().size() ? payload.links().get(index) : null;
    }

    private String typeAfter(int index) {
        RelayLinkSummary link = link(index);
        // An index one past the last link yields the current type. Any other missing link yields
        // an empty string.
        return link == null ? index == payload.links().size() ? payload.currentType() : "" : link.toType();
    }

    private boolean active() {
        return payload.status().equalsIgnoreCase("active") && currentRemaining() > 0;
    }

    /**
     * Only an active relay counts down locally. The server value is reduced by whole seconds since
     * receivedAt, so 90 seconds received 2500 ms ago shows 88.
     */
    private int currentRemaining() {
        if (!payload.status().equalsIgnoreCase("active")) {
            return Math.max(0, payload.remainingSeconds());
        }
        long elapsed = Math.max(0L, (Util.getMillis() - receivedAt) / 1000L);
        return (int) Math.max(0L, payload.remainingSeconds() - elapsed);
    }

    private String statusLabel() {
        String value = clean(payload.status()).replace('_', ' ');
        // Underscores become spaces and only the first letter stays upper case, so "in_progress"
        // shows as "In progress". Blank shows as "Ready".
        return value.isBlank() ? "Ready" : Character.toUpperCase(value.charAt(0)) + value.substring(1).toLowerCase(Locale.ROOT);
    }

    private void renderSprite(GuiGraphics g, int dex, int x, int y, int size) {
        // One stack is cached per dex number. The paper fallback is cached as well, so a failed
        // lookup is not retried while this screen lives.
        ItemStack stack = sprites.computeIfAbsent(dex, this::sprite);
        // Item icons render at 16 px, so a size of 32 scales by 2.0. The z offset of 80 lifts the
        // icon above panels drawn earlier.
        float scale = size / 16.0F;
        g.pose().pushPose();
        g.pose().translate(x, y, 80.0F);
        g.pose().scale(scale, scale, 1.0F);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    /**
     * Unknown dex numbers and any exception from sprite creation fall back to plain paper.
     */
    private ItemStack sprite(int dex) {
        try {
            Species species = PixelmonSpecies.fromDex(dex).orElse(null);
            if (species != null) {
                return SpriteItemHelper.getPhoto(PokemonFactory.create(species));
            }
        } catch (Exception ignored) {
        }
        return Items.PAPER.getDefaultInstance();
    }

    private void wrapped(GuiGraphics g, String value, int x, int y, int w, int maxLines, int color) {
        List<String> lines = wrap(value, w);
        for (int i = 0; i < Math.min(maxLines, lines.size()); i++) {
            text(g, lines.get(i), x, y + i * 11, w, color, false);
        }
    }

    private List<String> wrap(String value, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (value == null) {
            return lines;
        }
        // The -1 limit keeps trailing empty paragraphs, so a final newline still produces a blank
        // line.
        for (String paragraph : value.split("\\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split("\\s+")) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                // A word wider than maxWidth is never split. It goes on a line of its own, and
                // text later truncates it.
                if (font.width(candidate) > maxWidth && !line.isEmpty()) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private void text(GuiGraphics g, String value, int x, int y, int maxWidth, int color, boolean shadow) {
        g.drawString(font, trim(clean(value), maxWidth), x, y, color, shadow);
    }

    private void centered(GuiGraphics g, String value, int cx, int y, int maxWidth, int color, boolean shadow) {
        String line = trim(clean(value), maxWidth);
        g.drawString(font, line, cx - font.width(line) / 2, y, color, shadow);
    }

    private String trim(String value, int maxWidth) {
        // Null or non-positive widths draw nothing.
        if (value == null || maxWidth <= 0) {
            return "";
        }
        if (font.width(value) <= maxWidth) {
            return value;
        }
        String out = value;
        // At least one character is kept, so a very narrow width can still return something wider
        // than maxWidth.
        while (out.length() > 1 && font.width(out + "...") > maxWidth) {
            out = out.substring(0, out.length() - 1);
        }
        return out + "...";
    }

    private static String clean(String value) {
        return value == null ? "" : value.replace('\n', ' ').replace('\r', ' ').trim();
    }

    private static String displayType(String raw) {
        String value = clean(raw).replace('_', ' ');
        return value.isBlank() ? "No Type" : Character.toUpperCase(value.charAt(0)) + value.substring(1).toLowerCase(Locale.ROOT);
    }

    private static String shortType(String raw) {
        String value = displayType(raw).toUpperCase(Locale.ROOT);
        // Labels are cut to four upper-case letters, so "electric" becomes "ELEC" and blank
        // becomes "NO T".
        return value.length() <= 4 ? value : value.substring(0, 4);
    }

    private static String formatTime(int seconds) {
        int safe = Math.max(0, seconds);
        int h = safe / 3600;
        int m = (safe % 3600) / 60;
        int s = safe % 60;
        // Hours appear only when non-zero: 3725 gives "1:02:05" and 125 gives "02:05". Negative
        // input shows as zero.
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    private static int typeColor(String raw) {
        // Forces full alpha on the RGB value. Unrecognised or blank type names get the default
        // colour.
        return 0xff000000 | switch (clean(raw).toLowerCase(Locale.ROOT)) {
            case "normal" -> 0xa8a878;
            case "fire" -> 0xf08030;
            case "water" -> 0x6890f0;
            case "electric" -> 0xf8d030;
            case "grass" -> 0x78c850;
            case "ice" -> 0x98d8d8;
            case "fighting" -> 0xc03028;
            case "poison" -> 0xa040a0;
            case "ground" -> 0xe0c068;
            case "flying" -> 0xa890f0;
            case "psychic" -> 0xf85888;
            case "bug" -> 0xa8b820;
            case "rock" -> 0xb8a038;
            case "ghost" -> 0x705898;
            case "dragon" -> 0x7038f8;
            case "dark" -> 0x705848;
            case "steel" -> 0xb8b8d0;
            case "fairy" -> 0xee99ac;
            default -> 0x9b6cff;
        };
    }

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

    private enum OdysseyPage {
        TRAIL,
        SPECIMEN,
        LEGACY
    }

    private enum OperaAct {
        STAGE,
        BACKSTAGE,
        AWARDS
    }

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

        boolean contains(double px, double py) {
            // The range is half-open, so a point on the right or bottom edge belongs to the
            // neighbouring rect.
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    private record Point(int x, int y) {
    }
}
