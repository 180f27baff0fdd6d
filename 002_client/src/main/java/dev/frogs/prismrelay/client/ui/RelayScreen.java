/*
 * Draws a Prism Relay run from the server's RelayStatePayload in one of many themed layouts,
 * picked by the payload's theme. It sends start, abandon, refresh and top requests back as
 * RelayActionPayload packets. Each render fits a 720x405 logical canvas into the window, clears
 * the hit list, lets the chosen layout draw and register click rectangles, then draws the shared
 * footer. mouseClicked maps the pointer back to logical units and runs the last matching hit.
 * update swaps in newer states and keeps the selection, and the page, act and animation timers of
 * the two multi-page layouts, in step.
 */
package dev.frogs.prismrelay.client.ui;

import com.mojang.math.Axis;
import com.pixelmonmod.pixelmon.api.pokemon.PokemonFactory;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.api.util.helpers.SpriteItemHelper;

import dev.frogs.prismrelay.client.PrismRelayClient;
import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.network.LeaderboardSummary;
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
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Everything is laid out on a fixed 720x405 logical canvas that render scales and centres in the
 * window. Hit rects are stored in those logical units.
 *
 * One screen, several alternative layouts (poster, radar, lab, handheld, guild board), each
 * drawing the same RelayStatePayload and selected link in a fixed canvas space.
 *
 * Draws the relay screen in one of several layouts, all laid out on a fixed 720x405 canvas that
 * every layout's background gradient fills.
 *
 * Draws the relay state from payload in one of several themed layouts. Each layout uses a fixed
 * 720 by 405 coordinate space.
 *
 * Each render method draws one themed layout of the same relay state on a fixed 720x405 canvas.
 * Every coordinate below is absolute in that space.
 *
 * This screen draws the relay state on a fixed 720×405 canvas using several themed layouts.
 *
 * Screen for a relay run, with three paged views: trail, specimen and legacy. Click areas are
 * registered while drawing, and only when the view is enabled.
 *
 * Relay screen drawn on a fixed 720x405 logical canvas. Buttons and nodes register Hit areas while
 * drawing, so only what was drawn can be clicked.
 */
public final class RelayScreen extends Screen {
    /**
     * Actions a click target can carry. SELECT passes the slot index, while START, ABANDON and
     * REFRESH pass -1.
     * Tags passed to hit() together with an index so that a click can be routed.
     */
    private enum Action { SELECT, PAGE, START, ABANDON, REFRESH, TOP, MOTION, SOUND, LEADERBOARD, CLOSE }
    /**
     * Pages of the ORIGAMI_ODYSSEY layout. Their ordinals are the indexes carried by PAGE hits and
     * by keys 1 to 3. renderOdysseyPageTransition compares ordinals to pick the slide direction,
     * so reordering the constants changes both the key mapping and which way pages slide.
     */
    private enum OdysseyPage { TRAIL, SPECIMEN, LEGACY }
    /**
     * Acts of the GRAND_PRISM_OPERA layout, addressed by ordinal in PAGE hits and keys 1 to 3 just
     * like OdysseyPage. switchThemedPage decides from the current theme which of the two enums a
     * PAGE index belongs to.
     */
    private enum OperaAct { STAGE, BACKSTAGE, AWARDS }
    /**
     * Selects the drawing branch inside specialNode. PIN is the only style that draws no sprite or
     * next-slot dot, and PIN and LANTERN are the two styles that omit the numbered label.
     */
    private enum NodeStyle { GEAR, PIXEL, LAMP, CLOUD, CRYSTAL, SONAR, RIVET, CREST, STAMP, REEL, PIN, DREAM, CHIP, CLOCK, LANTERN, COMPASS, TILE, QUANTUM }
    /**
     * One clickable rectangle recorded during drawing, in logical canvas units. mouseClicked scans
     * the list from the end, so where rectangles overlap the one registered last wins.
     */
    private record Hit(Rect rect, Action action, int index) {}
    /**
     * Logical canvas position. Layouts keep node centres in these so they can draw lines between
     * consecutive slots.
     */
    private record Point(int x, int y) {}
    /**
     * Screen-space rectangle with integer corners. right() and bottom() are exclusive edges.
     * right() and bottom() are exclusive ends, the form gr.fill takes as its second corner.
     */
    private record Rect(int x, int y, int w, int h) {
        /**
         * Exclusive right edge. For Rect(10, 20, 30, 40) it is 40, so contains accepts x from 10
         * up to but not including 40.
         */
        int right() { return x + w; }
        int bottom() { return y + h; }
        /**
         * Integer centre, rounded down for odd widths: Rect(0, 0, 25, 5) gives 12.
         */
        int centerX() { return x + w / 2; }
        /**
         * Half-open test that matches right() and bottom(), so two rectangles sharing an edge
         * never both claim a point on it.
         */
        boolean contains(double px, double py) { return px >= x && px < right() && py >= y && py < bottom(); }
    }
    /**
     * Logical canvas size used by the first two layouts. The later ones use CANVAS_W and CANVAS_H,
     * which hold the same values.
     */
    private static final int LOGICAL_W = 720, LOGICAL_H = 405;
    /**
     * Last state received. update replaces it wholesale, and every draw and input path reads it.
     */
    private RelayStatePayload payload;
    /**
     * theme is rederived from payload.theme() whenever the payload changes. receivedAt anchors the
     * local countdown in currentRemaining. selectedLink indexes all target slots, not only
     * captured links. actionPending and actionSentAt gate the server-bound buttons until update
     * arrives or eight seconds pass.
     */
    private RelayTheme theme; private long receivedAt; private int selectedLink; private boolean actionPending; private long actionSentAt;
    /**
     * frameTime drives the animated parts, such as the weather fronts and the sonar sweep.
     * Frame-based clock that drives the orbital rotation and the arcade blink, so it must keep
     * advancing between frames.
     */
    private float uiScale = 1.0F, uiX, uiY; private double logicalMouseX, logicalMouseY; private float frameTime;
    /**
     * hits is cleared at the start of every render and refilled by the layout, so it always
     * matches what was last drawn. sprites keeps one ItemStack per dex number for the screen's
     * lifetime, including the paper fallback for unknown numbers.
     */
    private final List<Hit> hits = new ArrayList<>(); private final Map<Integer, ItemStack> sprites = new HashMap<>();
    /**
     * Current and previous Odyssey page. The previous page stays drawn during the 520 ms slide
     * after a switch.
     */
    private OdysseyPage odysseyPage = OdysseyPage.TRAIL; private OdysseyPage odysseyPreviousPage = OdysseyPage.TRAIL;
    /**
     * Millisecond timestamps that start the Odyssey animations: opening shutter, page slide, baton
     * handoff, and the ticket and drawer pop-in. odysseyPreviousBaton is the type the handoff
     * crane's colour starts from. odysseyHandoffFrom and odysseyHandoffTo are slot indexes into
     * the route points, with -1 meaning no captured link yet.
     */
    private long odysseyOpenedAt, odysseyPageChangedAt, odysseyHandoffAt, odysseyInspectAt; private String odysseyPreviousBaton = ""; private int odysseyHandoffFrom = -1, odysseyHandoffTo;
    /**
     * The same bookkeeping for the Opera layout: act, previous act, and curtain, act-change,
     * handoff and inspect timestamps, plus the starting baton type and the from and to slot
     * indexes of the handoff.
     */
    private OperaAct operaAct = OperaAct.STAGE; private OperaAct operaPreviousAct = OperaAct.STAGE; private long operaOpenedAt, operaActChangedAt, operaHandoffAt, operaInspectAt; private String operaPreviousBaton = ""; private int operaHandoffFrom = -1, operaHandoffTo;

    /**
     * Builds the screen from the first state. Every animation timestamp is set to the same
     * instant, so the opening shutter, curtains and handoff each play once on open when motion is
     * enabled.
     */
    public RelayScreen(RelayStatePayload payload) {
        // The initial selection is targetLinks - 1 clamped into 0..links().size(). For an
        // unfinished chain this lands on the next open slot: 3 links of 10 gives min(3, 9) = 3.
        // With no target it is 0.
        super(Component.literal("Prism Relay")); long now = Util.getMillis(); this.payload = payload; this.theme = RelayTheme.from(payload.theme()); this.receivedAt = now; this.selectedLink = Math.max(0, Math.min(payload.links().size(), payload.targetLinks() - 1));
        // The handoff runs from the last captured slot to the clamped next slot; -1 draws it from
        // a fixed spot. It starts from the type the last link was captured from, or from the
        // starting type on an empty chain.
        this.odysseyOpenedAt = now; this.odysseyPageChangedAt = now; this.odysseyHandoffAt = now; this.odysseyInspectAt = now; this.odysseyHandoffFrom = Math.max(-1, payload.links().size() - 1); this.odysseyPreviousBaton = payload.links().isEmpty() ? payload.startingType() : payload.links().getLast().fromType(); this.odysseyHandoffTo = Math.min(payload.links().size(), Math.max(0, payload.targetLinks() - 1));
        // Mirrors the Odyssey initialisation for the Opera fields, so both layouts are ready if
        // the server later switches theme.
        this.operaOpenedAt = now; this.operaActChangedAt = now; this.operaHandoffAt = now; this.operaInspectAt = now; this.operaHandoffFrom = Math.max(-1, payload.links().size() - 1); this.operaPreviousBaton = payload.links().isEmpty() ? payload.startingType() : payload.links().getLast().fromType(); this.operaHandoffTo = Math.min(payload.links().size(), Math.max(0, payload.targetLinks() - 1));
    }

    /**
     * Applies a newer state. The Odyssey and Opera transition flags are computed against the old
     * payload and old theme before either is overwritten, so the order of the statements below
     * matters.
     */
    public void update(RelayStatePayload next) {
        long now = Util.getMillis(); RelayTheme nextTheme = RelayTheme.from(next.theme());
        // True only on the update that switches into Odyssey from another theme.
        boolean enteringOdyssey = nextTheme == RelayTheme.ORIGAMI_ODYSSEY && theme != RelayTheme.ORIGAMI_ODYSSEY;
        boolean enteringOpera = nextTheme == RelayTheme.GRAND_PRISM_OPERA && theme != RelayTheme.GRAND_PRISM_OPERA;
        // A longer links list means at least one new capture since the previous state.
        boolean linkAdvanced = next.links().size() > payload.links().size();
        // Type names are compared after clean and without case, so whitespace or case differences
        // alone do not restart the handoff.
        boolean batonChanged = !clean(next.currentType()).equalsIgnoreCase(clean(payload.currentType()));
        // Entering Odyssey resets it to the trail page and replays the opening shutter and the
        // handoff from the new state's last link.
        if (enteringOdyssey) { this.odysseyPage = OdysseyPage.TRAIL; this.odysseyPreviousPage = OdysseyPage.TRAIL; this.odysseyOpenedAt = now; this.odysseyPageChangedAt = now; this.odysseyHandoffFrom = Math.max(-1, next.links().size() - 1); this.odysseyHandoffTo = Math.min(next.links().size(), Math.max(0, next.targetLinks() - 1)); this.odysseyPreviousBaton = next.links().isEmpty() ? next.startingType() : next.links().getLast().fromType(); this.odysseyHandoffAt = now; }
        // A new capture or baton while in Odyssey restarts the handoff from the old current type
        // and also restarts the inspect timer. When entering and advancing happen in the same
        // update, this runs second and its previous baton wins.
        if (nextTheme == RelayTheme.ORIGAMI_ODYSSEY && (linkAdvanced || batonChanged)) { this.odysseyPreviousBaton = payload.currentType(); this.odysseyHandoffFrom = Math.max(-1, next.links().size() - 1); this.odysseyHandoffTo = Math.min(next.links().size(), Math.max(0, next.targetLinks() - 1)); this.odysseyHandoffAt = now; this.odysseyInspectAt = now; }
        // Same reset as for Odyssey, applied on entering the Opera theme.
        if (enteringOpera) { this.operaAct = OperaAct.STAGE; this.operaPreviousAct = OperaAct.STAGE; this.operaOpenedAt = now; this.operaActChangedAt = now; this.operaHandoffFrom = Math.max(-1, next.links().size() - 1); this.operaHandoffTo = Math.min(next.links().size(), Math.max(0, next.targetLinks() - 1)); this.operaPreviousBaton = next.links().isEmpty() ? next.startingType() : next.links().getLast().fromType(); this.operaHandoffAt = now; }
        // Restarts the Opera baton handoff and the cue-card rise on a new capture or baton change.
        if (nextTheme == RelayTheme.GRAND_PRISM_OPERA && (linkAdvanced || batonChanged)) { this.operaPreviousBaton = payload.currentType(); this.operaHandoffFrom = Math.max(-1, next.links().size() - 1); this.operaHandoffTo = Math.min(next.links().size(), Math.max(0, next.targetLinks() - 1)); this.operaHandoffAt = now; this.operaInspectAt = now; }
        // The old selection is kept but clamped to 0..targetLinks - 1: with the target cut from 12
        // to 8, slot 10 becomes 7.
        this.payload = next; this.theme = nextTheme; this.receivedAt = now; this.selectedLink = Mth.clamp(selectedLink, 0, Math.max(0, next.targetLinks() - 1));
        // In the two multi-page layouts a new capture moves the selection to the newest captured
        // link, so the ticket and cue card show it.
        if ((theme == RelayTheme.ORIGAMI_ODYSSEY || theme == RelayTheme.GRAND_PRISM_OPERA) && linkAdvanced) this.selectedLink = Math.max(0, next.links().size() - 1);
        // Any state from the server counts as the answer to a pending start, abandon or refresh,
        // so the buttons are re-enabled.
        this.actionPending = false;
    }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Re-enables the server buttons if no state has arrived within eight seconds of the last
        // pending send.
        if (actionPending && Util.getMillis() - actionSentAt > 8000L) actionPending = false;
        // fit the fixed 720x405 logical canvas into the window, centred
        uiScale = Math.max(0.35F, Math.min(1.65F, Math.min(width / 720F, height / 405F))); uiX = (width - 720F * uiScale) * 0.5F; uiY = (height - 405F * uiScale) * 0.5F;
        // Pointer position in logical units, used by the hover checks in buttons and tabs.
        // mouseClicked recomputes the same mapping from its own arguments.
        logicalMouseX = (mouseX - uiX) / uiScale; logicalMouseY = (mouseY - uiY) / uiScale;
        // frameTime counts 20 per second: game ticks plus partialTick inside a level, otherwise
        // wall-clock milliseconds / 50. With animations off on the server or reduced motion on
        // locally it is 0, which freezes every sweep, drift and pulse at its base pose.
        boolean motion = payload.animations() && !ClientPreferences.reducedMotion(); frameTime = motion ? minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() + partialTick : Util.getMillis() / 50F : 0F;
        // Clearing hits before any drawing means a layout that draws nothing leaves nothing
        // clickable. The full-window fill covers the letterbox bars around the scaled canvas.
        hits.clear(); g.fill(0, 0, width, height, 0xFF020307);
        // Everything drawn before popPose is in logical units: translate to the canvas corner,
        // then scale by uiScale.
        g.pose().pushPose(); g.pose().translate(uiX, uiY, 0.0F); g.pose().scale(uiScale, uiScale, 1.0F);
        // A protocol mismatch replaces the whole layout with the mismatch box, and renderControls
        // then offers only Close.
        if (payload.protocol() != PrismRelayClient.PROTOCOL) renderMismatch(g); else switch (theme) {
            case CONSTELLATION -> renderConstellation(g); case FIELD_JOURNAL -> renderFieldJournal(g); case WANTED_POSTER -> renderWantedPoster(g);
            case RADAR_SWEEP -> renderRadar(g); case DNA_LAB -> renderDnaLab(g); case POKEDEX_HANDHELD -> renderPokedex(g); case GUILD_BOARD -> renderGuildBoard(g);
            case ORBITAL_HOLO -> renderOrbital(g); case BIOME_ATLAS -> renderAtlas(g); case MINIMAL_BENTO -> renderBento(g);
            case CLOCKWORK_RELAY -> renderClockwork(g); case ARCADE_CABINET -> renderArcade(g); case TRAIN_SIGNAL -> renderTrainSignal(g);
            case WEATHER_STATION -> renderWeatherStation(g); case CRYSTAL_CAVERN -> renderCrystalCavern(g); case DEEP_SEA_SONAR -> renderDeepSeaSonar(g);
            case VOLCANIC_FORGE -> renderVolcanicForge(g); case ROYAL_TAPESTRY -> renderRoyalTapestry(g); case POSTAL_ROUTE -> renderPostalRoute(g);
            case CASSETTE_MIXER -> renderCassetteMixer(g); case NOIR_CASEFILE -> renderNoirCasefile(g); case DREAM_CLOUD -> renderDreamCloud(g);
            case CIRCUIT_BOARD -> renderCircuitBoard(g); case TEMPORAL_ARCHIVE -> renderTemporalArchive(g); case FESTIVAL_LANTERNS -> renderFestivalLanterns(g);
            case SKYSHIP_NAVIGATION -> renderSkyshipNavigation(g); case MOSAIC_TEMPLE -> renderMosaicTemple(g); case QUANTUM_TERMINAL -> renderQuantumTerminal(g);
            case ORIGAMI_ODYSSEY -> renderOrigamiOdyssey(g);
            case GRAND_PRISM_OPERA -> renderGrandPrismOpera(g);
            // A theme without a layout draws only the black fill and the footer controls.
            default -> { }
        }
        // The footer is drawn and registered last, so its buttons win over any layout hit beneath
        // them.
        renderControls(g); g.pose().popPose();
    }
    /**
     * Left empty because render already fills the whole window.
     */
    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    /**
     * Returns false so the game keeps running, not paused, while the relay screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Non-left buttons are swallowed without acting.
        if (button != 0) {
            return true;
        }
        // The same inverse mapping render uses, so clicks line up with hit rectangles stored in
        // logical units.
        double lx = (mouseX - uiX) / uiScale;
        double ly = (mouseY - uiY) / uiScale;
        // Walks from the newest hit backwards so the last-drawn control on top wins. Only the
        // first match runs.
        for (int i = hits.size() - 1; i >= 0; i--) {
            if (hits.get(i).rect.contains(lx, ly)) {
                run(hits.get(i));
                return true;
            }
        }
        // Clicks that miss every hit are still reported as handled.
        return true;
    }
    /**
     * Wheel down moves to the next slot and wheel up to the previous one; select wraps at both
     * ends.
     */
    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { select(selectedLink + (scrollY < 0 ? 1 : -1)); return true; }
    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // In Odyssey, keys 1 to 3 jump to a page and Tab cycles: from LEGACY (ordinal 2) it goes
        // to (2 + 1) % 3 = 0, TRAIL. These keys are checked before the generic ones and return
        // early.
        if (theme == RelayTheme.ORIGAMI_ODYSSEY) { if (keyCode == GLFW.GLFW_KEY_1) { switchOdysseyPage(0); return true; } if (keyCode == GLFW.GLFW_KEY_2) { switchOdysseyPage(1); return true; } if (keyCode == GLFW.GLFW_KEY_3) { switchOdysseyPage(2); return true; } if (keyCode == GLFW.GLFW_KEY_TAB) { switchOdysseyPage((odysseyPage.ordinal() + 1) % OdysseyPage.values().length); return true; } }
        // The Opera layout handles the same keys for its three acts.
        if (theme == RelayTheme.GRAND_PRISM_OPERA) { if (keyCode == GLFW.GLFW_KEY_1) { switchOperaAct(0); return true; } if (keyCode == GLFW.GLFW_KEY_2) { switchOperaAct(1); return true; } if (keyCode == GLFW.GLFW_KEY_3) { switchOperaAct(2); return true; } if (keyCode == GLFW.GLFW_KEY_TAB) { switchOperaAct((operaAct.ordinal() + 1) % OperaAct.values().length); return true; } }
        // Arrow keys step the selection. Left and up go back, and select wraps around.
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_UP) { select(selectedLink - 1); return true; }
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_DOWN) { select(selectedLink + 1); return true; }
        // R sends refresh only when the server allows it. send itself drops the request while
        // another pending one is outstanding.
        if (keyCode == GLFW.GLFW_KEY_R && serverAllows(Action.REFRESH)) { send("refresh", true); return true; }
        // M and S act only when the server enables animations or sounds, matching the footer
        // buttons that appear only in those cases.
        if (keyCode == GLFW.GLFW_KEY_M && payload.animations()) { toggleMotion(); return true; }
        if (keyCode == GLFW.GLFW_KEY_S && payload.sounds()) { toggleSound(); return true; }
        // L toggles local leaderboard visibility with no server check.
        if (keyCode == GLFW.GLFW_KEY_L) { toggleLeaderboard(); return true; }
        // Unhandled keys fall back to Screen, which closes the screen on Escape.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Star-map layout: a drifting starfield, a pseudo-random constellation of slots on the left,
     * and a baton dossier on the right.
     */
    private void renderConstellation(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette(); RelayPainter.gradient(g, 0, 0, LOGICAL_W, LOGICAL_H, p.backgroundTop(), p.backgroundBottom());
        // 210 stars placed by the index. x drifts left at one of three speeds and wraps with
        // floorMod, while y stays in 0..367. Every 53rd star is 2 px, and alpha varies around its
        // base by up to 14 with a sine of frameTime.
        for (int i = 0; i < 210; i++) { int x = Math.floorMod(i * 97 + i * i * 13 - (int) (frameTime * (0.03F + (i % 3) * 0.02F)), LOGICAL_W), y = Math.floorMod(i * 47 + i * i * 5, 368); int a = 35 + (i % 5) * 18 + (int) (Math.sin(frameTime * 0.08 + i) * 14); g.fill(x, y, x + (i % 53 == 0 ? 2 : 1), y + (i % 53 == 0 ? 2 : 1), RelayPainter.alpha(i % 7 == 0 ? p.highlight() : i % 3 == 0 ? p.secondary() : p.primary(), a)); }
        text(g, payload.title() + " // CONSTELLATION RELAY", 18, 14, 470, p.text(), true); text(g, payload.subtitle(), 18, 30, 470, p.primary(), false); timerChip(g, 604, 15, 98, 26);
        // The map rectangle drives node placement below; its grid and brackets are decoration
        // only.
        Rect map = new Rect(18, 55, 478, 303); g.fill(map.x, map.y, map.right(), map.bottom(), RelayPainter.alpha(p.panel(), 215)); RelayPainter.grid(g, map.x, map.y, map.w, map.h, 30, RelayPainter.alpha(p.primary(), 13)); RelayPainter.bracket(g, map.x, map.y, map.w, map.h, 18, RelayPainter.alpha(p.primary(), 145));
        // One point per slot at a fixed pseudo-random spot from quadratic index formulas, kept 38
        // px from the sides and 40 px from top and bottom. Math.max(1, ...) keeps the modulus
        // valid for a tiny map. Slot 0 lands at (56, 95).
        List<Point> points = new ArrayList<>(); for (int i = 0; i < payload.targetLinks(); i++) { int x = map.x + 38 + Math.floorMod(i * 103 + i * i * 17, Math.max(1, map.w - 76)), y = map.y + 40 + Math.floorMod(i * 67 + i * i * 11, Math.max(1, map.h - 80)); points.add(new Point(x, y)); }
        // Segment i joins slots i - 1 and i. It counts as completed when i <= links().size() and
        // takes the colour of the type after link i - 1; later segments are muted and faint.
        for (int i = 1; i < points.size(); i++) RelayPainter.line(g, points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, RelayPainter.alpha(i <= payload.links().size() ? typeColor(typeAfter(i - 1)) : p.muted(), i <= payload.links().size() ? 115 : 28));
        // Nodes are drawn after the lines so they cover the segment ends. Each node registers a
        // SELECT hit.
        for (int i = 0; i < points.size(); i++) routeNode(g, points.get(i).x, points.get(i).y, i, 16, true);
        Rect dossier = new Rect(510, 55, 192, 303); g.fill(dossier.x, dossier.y, dossier.right(), dossier.bottom(), RelayPainter.alpha(p.panel(), 225)); RelayPainter.bracket(g, dossier.x, dossier.y, dossier.w, dossier.h, 14, RelayPainter.alpha(p.highlight(), 155));
        // Dossier: the current baton type with a ring and disc, then the score and grace strikes
        // out of the limit.
        text(g, "ACTIVE BATON", 524, 70, 164, p.muted(), true); centered(g, displayType(payload.currentType()), 606, 91, 164, typeColor(payload.currentType()), true); RelayPainter.ring(g, 606, 126, 22, RelayPainter.alpha(typeColor(payload.currentType()), 140)); RelayPainter.disc(g, 606, 126, 14, RelayPainter.alpha(typeColor(payload.currentType()), 175)); centered(g, shortType(payload.currentType()), 606, 123, 44, p.text(), true); metric(g, "SCORE", Integer.toString(payload.score()), 524, 159, 77, p.secondary()); metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 609, 159, 77, p.primary());
        // Telemetry block: chain progress bar, details of the selected slot, and the top two
        // leaderboard rows.
        text(g, "CHAIN TELEMETRY", 524, 198, 164, p.muted(), true); progress(g, 524, 214, 164, 6); selectedDetail(g, 524, 230, 164, 72, p.text(), p.muted()); leaderMini(g, 524, 315, 164, 2);
    }

    /**
     * Notebook layout: slot list on the left page, baton and statistics on the right page.
     */
    private void renderFieldJournal(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette(); RelayPainter.gradient(g, 0, 0, LOGICAL_W, LOGICAL_H, p.backgroundTop(), p.backgroundBottom()); for (int i = 0; i < 20; i++) RelayPainter.line(g, Math.floorMod(i * 103, LOGICAL_W), Math.floorMod(i * 61, 370), Math.floorMod(i * 103, LOGICAL_W) + 12, Math.floorMod(i * 61, 370) - 9, RelayPainter.alpha(0xFFBED49B, 30));
        // Two offset fills make the book cover and page. The darker and lighter strips form the
        // spine at x 358..362.
        g.fill(48, 24, 672, 359, 0xFFBFA97B); g.fill(54, 20, 666, 355, p.panel()); g.fill(358, 20, 362, 355, 0xFF8A754F); g.fill(360, 20, 361, 355, 0xFFF8ECCB);
        // Ruled lines every 18 px on both pages.
        for (int y = 48; y < 348; y += 18) { g.fill(62, y, 350, y + 1, RelayPainter.alpha(0xFF765C3B, 20)); g.fill(370, y, 658, y + 1, RelayPainter.alpha(0xFF765C3B, 20)); }
        text(g, "PRISM RELAY", 71, 34, 230, p.primary(), true); text(g, "FIELD LOG // " + statusLabel().toUpperCase(Locale.ROOT), 71, 49, 250, p.secondary(), false); text(g, "CHAIN OBSERVATIONS", 71, 72, 250, p.muted(), true);
        // Slots fill columns of seven rows: col = i / 7 and row = i % 7, so slot 9 is column 1,
        // row 2, at (211, 159). The disc shows the captured type, the danger colour for the next
        // slot of an active run, or muted. Every entry is clickable.
        for (int i = 0; i < payload.targetLinks(); i++) { int col = i / 7, row = i % 7, x = 72 + col * 139, y = 91 + row * 34; RelayLinkSummary link = link(i); boolean selected = selectedLink == i; g.fill(x, y, x + 128, y + 28, selected ? 0x44A06A3B : 0x18FFFFFF); RelayPainter.disc(g, x + 9, y + 13, 4, link != null ? typeColor(link.toType()) : i == payload.links().size() && active() ? p.danger() : p.muted()); text(g, String.format(Locale.ROOT, "%02d", i + 1), x + 18, y + 4, 20, p.muted(), true); text(g, link == null ? (i == payload.links().size() ? "Next specimen" : "Unrecorded") : link.species(), x + 40, y + 4, 82, link == null ? p.muted() : p.text(), false); text(g, link == null ? "--" : shortType(link.fromType()) + " > " + shortType(link.toType()), x + 40, y + 16, 82, link == null ? p.muted() : typeColor(link.toType()), false); hit(new Rect(x, y, 128, 28), Action.SELECT, i); }
        // Right page: the current baton, then up to four wrapped lines of the server instruction.
        text(g, "BATON SPECIMEN", 385, 36, 250, p.muted(), true); centered(g, displayType(payload.currentType()), 515, 61, 250, typeColor(payload.currentType()), true); RelayPainter.disc(g, 515, 104, 29, RelayPainter.alpha(typeColor(payload.currentType()), 170)); centered(g, shortType(payload.currentType()), 515, 101, 55, p.text(), true); g.fill(385, 141, 641, 142, p.secondary()); text(g, "Field note", 385, 152, 250, p.secondary(), true); wrapped(g, payload.instruction(), 385, 168, 250, 4, p.text());
        // Progress text and bar, three metrics and two leaderboard rows. Then comes a stamp
        // rotated -8 degrees about (581, 318) that reads IN PROGRESS while active and shows the
        // status otherwise.
        text(g, "Progress", 385, 221, 80, p.muted(), true); text(g, payload.links().size() + " of " + payload.targetLinks() + " links", 520, 221, 120, p.text(), true); progress(g, 385, 238, 256, 6); metric(g, "SCORE", Integer.toString(payload.score()), 385, 258, 75, p.secondary()); metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 470, 258, 75, p.primary()); metric(g, "BEST", Integer.toString(payload.bestScore()), 555, 258, 75, p.success()); leaderMini(g, 385, 305, 256, 2); g.pose().pushPose(); g.pose().translate(581.0F, 318.0F, 0.0F); g.pose().mulPose(Axis.ZP.rotationDegrees(-8.0F)); RelayPainter.border(g, -48, -12, 96, 25, p.danger()); centered(g, active() ? "IN PROGRESS" : statusLabel().toUpperCase(Locale.ROOT), 0, -4, 90, p.danger(), true); g.pose().popPose();
    }

    /**
     * Canvas size used from here on; identical to LOGICAL_W and LOGICAL_H.
     */
    private static final int CANVAS_W = 720;
    private static final int CANVAS_H = 405;
    /**
     * Height of the footer strip that renderControls fills from y 376 to 405. Backgrounds that end
     * at CANVAS_H - FOOTER_H stop where it begins.
     */
    private static final int FOOTER_H = 29;

    /**
     * Number of card columns on the wanted-poster notice board.
     */
    private static final int LINK_COLUMNS = 2;

    /**
     * Wanted-poster layout: baton poster on the left, grid of capture cards on the right.
     */
    private void renderWantedPoster(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Backdrop: vertical gradient with paired vertical stripes.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(),  p.backgroundBottom());
        // Paired stripes every 72 px, stopping above the footer.
        for (int x = 0; x < CANVAS_W; x += 72) {
            g.fill(x, 0, x + 2, CANVAS_H - FOOTER_H, 0x553A2114);
            g.fill(x + 5, 0, x + 6, CANVAS_H - FOOTER_H, 0x3326130B);
        }
        text(g, "FRONTIER TYPE RELAY // DISPATCH BOARD", 42, 15, 500, 0xFFD9B472, true);
        timerChip(g, 588, 10, 112, 27);

        // Poster: panel with a double border.
        Rect poster = new Rect(38, 47, 300, 304);

        // Drop shadow behind the poster.
        g.fill(43, 52, 343, 356, 0x55000000);
        // The poster fill goes on after the shadow, so only the shadow's offset edge shows.
        g.fill(poster.x, poster.y, poster.right(), poster.bottom(), p.panel());
        RelayPainter.border(g, poster.x, poster.y, poster.w, poster.h, p.primary());
        // Inner border inset by 6 px at reduced alpha, which gives the double frame.
        RelayPainter.border(g, poster.x + 6, poster.y + 6, poster.w - 12, poster.h - 12, RelayPainter.alpha(p.primary(), 140));

        centered(g, "WANTED", 188, 65, 260, p.primary(), true);
        centered(g, "A DUAL-TYPE COURIER", 188, 83, 260, p.muted(), false);
        // The current baton type, drawn large in the middle of the poster.
        int typeCol = typeColor(payload.currentType());
        RelayPainter.disc(g, 188, 137, 34, RelayPainter.alpha(typeCol, 175));
        centered(g, shortType(payload.currentType()), 188, 134, 62, p.text(), true);
        centered(g, displayType(payload.currentType()) + " BATON", 188, 182, 260, p.primary(), true);

        // Directive paragraph, wrapped to at most 3 lines.
        wrapped(g, payload.instruction(), 71, 203, 234, 3, p.text());

        g.fill(67, 249, 309, 250, p.secondary());
        // Three metrics share a row: score, grace strikes over limit, and captured over target
        // links.
        metric(g, "BOUNTY", payload.score() + " PTS", 70, 264, 72, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 155, 264, 65, p.highlight());
        metric(g, "CHAIN", payload.links().size() + "/" + payload.targetLinks(), 235, 264, 65, p.success());
        // Progress bar, then a single leaderboard row below it.
        progress(g, 70, 313, 230, 7);
        leaderMini(g, 70, 326, 230, 1);

        // Capture notice board: the collected links appear as stamped cards.
        Rect chain = new Rect(360, 47, 342, 304);
        g.fill(chain.x, chain.y, chain.right(), chain.bottom(), 0x99130805);
        RelayPainter.border(g, chain.x, chain.y, chain.w, chain.h, p.secondary());
        text(g, "CAPTURE NOTICES", 376, 60, 300, 0xFFD9B472, true);
        // Cards run two per row: col = i % 2 and row = i / 2, so slot 5 is column 1, row 2, at
        // (534, 154).
        for (int i = 0; i < payload.targetLinks(); i++) {
            int col = i % LINK_COLUMNS;
            int row = i / LINK_COLUMNS;
            int x = 376 + col * 158;
            int y = 82 + row * 36;
            Rect card = new Rect(x, y, 145, 30);
            RelayLinkSummary link = link(i);
            // Shadow offset 2 px right and 3 px down, painted first so the card covers most of it.
            g.fill(x + 2, y + 3, x + 147, y + 33, 0x33000000);
            g.fill(x, y, x + 145, y + 30, link == null ? 0xFF8B653A : 0xFFE0BD76);
            // Only the selected card gets the danger border.
            RelayPainter.border(g, x, y, 145, 30, i == selectedLink ? p.danger() : 0x88704A25);
            // The pin alternates between the danger and secondary colours by slot parity.
            RelayPainter.disc(g, x + 10, y + 8, 3, i % 2 == 0 ? p.danger() : p.secondary());
            // Card number, then species over its short type pair.
            text(g, String.format(Locale.ROOT, "#%02d", i + 1), x + 8, y + 13, 24, 0xFF4A2517, true);
            // Unfilled cards read OPEN BOUNTY for the next slot (i equal to the captured count)
            // and LOCKED after it.
            text(g, link == null ? (i == payload.links().size() ? "OPEN BOUNTY" : "LOCKED") : link.species(), x + 38, y + 5, 98, link == null ? 0xFF5D3A24 : p.text(), true);
            text(g, link == null ? "--" : shortType(link.fromType()) + " > " + shortType(link.toType()), x + 38, y + 17, 98, link == null ? 0xFF785532 : typeColor(link.toType()), false);
            // Each card is a SELECT target for its slot.
            hit(card, Action.SELECT, i);
        }

    }

    /**
     * Radar layout: a rotating scope with the slots as blips, plus a feed of the latest captures.
     */
    private void renderRadar(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Scope backdrop: grid, range rings, crosshair and the rotating sweep.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        RelayPainter.grid(g, 0, 0, CANVAS_W, CANVAS_H - FOOTER_H, 18, RelayPainter.alpha(p.primary(), 14));
        text(g, "PRISM RELAY // ACQUISITION RADAR", 17, 14, 470, p.primary(), true);
        text(g, payload.subtitle(), 17, 29, 470, p.muted(), false);
        timerChip(g, 593, 12, 109, 27);

        // Scope centre and outer radius. Rings, blips and the sweep are placed relative to these.
        int cx = 211, cy = 205, r = 140;
        RelayPainter.disc(g, cx, cy, r, 0xB5000D09);
        RelayPainter.ring(g, cx, cy, r, p.primary());
        // Inner range rings at radii 35, 70 and 105.
        for (int rr = 35; rr < r; rr += 35) RelayPainter.ring(g, cx, cy, rr, RelayPainter.alpha(p.primary(), 55));
        RelayPainter.line(g, cx - r, cy, cx + r, cy, RelayPainter.alpha(p.primary(), 70));
        RelayPainter.line(g, cx, cy - r, cx, cy + r, RelayPainter.alpha(p.primary(), 70));
        // Sweep angle in radians, growing by 0.055 per frameTime unit. With motion off it stays at
        // 0, pointing right.
        double sweep = frameTime * 0.055;
        // Eight trailing lines spaced 0.045 radians behind the sweep, with alpha 12 + i * 5: the
        // farthest (i = 8) is 52 and the nearest 17.
        for (int i = 8; i > 0; i--) {
            double a = sweep - i * 0.045;
            RelayPainter.line(g, cx, cy, cx + (int)(Math.cos(a) * r), cy + (int)(Math.sin(a) * r), RelayPainter.alpha(p.primary(), 12 + i * 5));
        }
        // The bright leading line is drawn last, over its trail.
        RelayPainter.line(g, cx, cy, cx + (int)(Math.cos(sweep) * r), cy + (int)(Math.sin(sweep) * r), RelayPainter.alpha(p.highlight(), 190));

        for (int i = 0; i < payload.targetLinks(); i++) {
            // Slots are spread evenly around the circle, starting 0.7 radians before the positive
            // x axis. The radius cycles 45, 79 and 113 px by i % 3.
            double a = i * Math.PI * 2.0 / Math.max(1, payload.targetLinks()) - 0.7;
            int rr = 45 + (i % 3) * 34;
            int x = cx + (int)(Math.cos(a) * rr), y = cy + (int)(Math.sin(a) * rr);
            routeNode(g, x, y, i, 11, true);
        }
        // Current baton type at the centre of the scope.
        centered(g, displayType(payload.currentType()), cx, cy - 5, 110, typeColor(payload.currentType()), true);
        centered(g, "BATON LOCK", cx, cy + 9, 100, p.muted(), false);

        Rect feed = new Rect(382, 53, 320, 305);
        g.fill(feed.x, feed.y, feed.right(), feed.bottom(), 0xD5000B08);

        RelayPainter.bracket(g, feed.x, feed.y, feed.w, feed.h, 12, RelayPainter.alpha(p.primary(), 150));
        text(g, "CONTACT FEED", 397, 65, 180, p.primary(), true);
        // Captured over target count, to the right of the feed title.
        text(g, payload.links().size() + "/" + payload.targetLinks() + " LOCKS", 585, 65, 100, p.muted(), true);
        g.fill(397, 80, 688, 81, RelayPainter.alpha(p.primary(), 100));
        int y = 91;
        // Only the last five captured links are listed: with eight links, indexes 3 to 7. Rows are
        // 34 px apart.
        for (int i = Math.max(0, payload.links().size() - 5); i < payload.links().size(); i++) {
            RelayLinkSummary link = payload.links().get(i);
            // Highlighted when this captured link is the selection.
            g.fill(397, y, 688, y + 31, i == selectedLink ? RelayPainter.alpha(p.primary(), 45) : 0x55000A07);
            renderSprite(g, link.dex(), 402, y + 3, 25);
            // Shiny captures get the highlight colour on their name line.
            text(g, String.format(Locale.ROOT, "%02d // ", i + 1) + link.species(), 435, y + 5, 150, link.shiny() ? p.highlight() : p.text(), true);
            text(g, shortType(link.fromType()) + " > " + shortType(link.toType()) + "  +" + link.points(), 435, y + 18, 150, typeColor(link.toType()), false);
            // Each feed row selects the link it shows by its absolute slot index.
            hit(new Rect(397, y, 291, 31), Action.SELECT, i);
            y += 34;
        }
        int detailY = 270;
        g.fill(397, detailY, 688, detailY + 1, RelayPainter.alpha(p.primary(), 80));
        // The selection detail shares the bottom area with score and grace. The bar below spans
        // the feed width.
        selectedDetail(g, 397, detailY + 11, 184, 56, p.text(), p.muted());
        metric(g, "SCORE", Integer.toString(payload.score()), 592, detailY + 10, 83, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 592, detailY + 39, 83, p.primary());
        progress(g, 397, 344, 291, 5);
    }

    /**
     * Lab layout: sample queue, an animated double helix carrying the slots, and an analysis
     * panel.
     */
    private void renderDnaLab(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Lab backdrop with a header bar.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        RelayPainter.grid(g, 0, 0, CANVAS_W, CANVAS_H - FOOTER_H, 24, RelayPainter.alpha(p.primary(), 12));
        g.fill(0, 0, CANVAS_W, 49, 0xE80A1522);
        g.fill(0, 48, CANVAS_W, 50, RelayPainter.alpha(p.secondary(), 130));
        text(g, payload.title() + " // TYPE SEQUENCE LAB", 18, 15, 470, p.text(), true);
        text(g, "DUAL-TYPE GENOME CHAIN", 18, 30, 470, p.primary(), false);
        timerChip(g, 593, 11, 109, 27);

        // Left: sample queue, one row per link slot (at most eight).
        Rect samples = new Rect(17, 64, 170, 294);
        RelayPainter.panel(g, theme, samples.x, samples.y, samples.w, samples.h, false);
        text(g, "SAMPLE QUEUE", 30, 77, 140, p.primary(), true);
        int sy = 98;
        // At most eight queue rows, 31 px apart, even when the target is longer.
        for (int i = 0; i < Math.min(8, payload.targetLinks()); i++) {
            RelayLinkSummary link = link(i);
            // The selected row is tinted. The next slot reads Awaiting sample and later ones Empty
            // vial.
            g.fill(28, sy, 176, sy + 27, i == selectedLink ? RelayPainter.alpha(p.primary(), 55) : RelayPainter.alpha(p.panelAlt(), 130));
            RelayPainter.disc(g, 39, sy + 13, 4, link == null ? p.muted() : typeColor(link.toType()));
            text(g, String.format(Locale.ROOT, "%02d", i + 1), 49, sy + 5, 20, p.muted(), true);
            // Two lines: species over its short type pair.
            text(g, link == null ? (i == payload.links().size() ? "Awaiting sample" : "Empty vial") : link.species(), 72, sy + 5, 94, link == null ? p.muted() : p.text(), false);
            text(g, link == null ? "--" : shortType(link.fromType()) + "/" + shortType(link.toType()), 72, sy + 16, 94, link == null ? p.muted() : typeColor(link.toType()), false);
            hit(new Rect(28, sy, 148, 27), Action.SELECT, i);
            sy += 31;
        }

        // Centre: animated double helix with the route nodes along it.
        Rect helix = new Rect(201, 64, 238, 294);
        RelayPainter.panel(g, theme, helix.x, helix.y, helix.w, helix.h, false);
        text(g, "RESOLVED SEQUENCE", 217, 77, 205, p.secondary(), true);
        // 26 rungs 9 px apart. Each rung's ends sit at 320 ± sin(a) * 68, so the two strands
        // mirror each other and cross where the sine is zero. a advances with frameTime, so the
        // helix turns.
        for (int i = 0; i < 26; i++) {
            int y = 96 + i * 9;
            double a = frameTime * 0.035 + i * 0.52;
            int xa = 320 + (int)(Math.sin(a) * 68), xb = 320 - (int)(Math.sin(a) * 68);
            RelayPainter.line(g, xa, y, xb, y, RelayPainter.alpha(i % 2 == 0 ? p.primary() : p.secondary(), 42));
            RelayPainter.disc(g, xa, y, 2, i % 2 == 0 ? p.primary() : p.secondary());
            RelayPainter.disc(g, xb, y, 2, i % 2 == 0 ? p.secondary() : p.primary());
        }
        // Slot nodes ride the helix downward from y 108, swinging sideways with a sine of twice
        // their angle.
        for (int i = 0; i < payload.targetLinks(); i++) {
            double a = i * Math.PI * 2.0 / Math.max(1, payload.targetLinks());
            int x = 320 + (int)(Math.sin(a * 2 + frameTime * 0.025) * 72);
            // The vertical step is 225 / (targetLinks - 1): with 10 slots, slot 9 is at 108 + 2025
            // / 9 = 333. A single slot divides by 1 and stays at 108.
            int y = 108 + i * 225 / Math.max(1, payload.targetLinks() - 1);
            routeNode(g, x, y, i, 9, true);
        }

        // Right: current baton type, stats and directive.
        Rect analysis = new Rect(453, 64, 249, 294);
        // This panel passes true to RelayPainter.panel, where the other two panels pass false.
        RelayPainter.panel(g, theme, analysis.x, analysis.y, analysis.w, analysis.h, true);
        text(g, "ACTIVE ANALYSIS", 469, 77, 215, p.highlight(), true);
        centered(g, displayType(payload.currentType()), 577, 102, 215, typeColor(payload.currentType()), true);
        centered(g, "BATON GENOME", 577, 118, 200, p.muted(), false);
        RelayPainter.ring(g, 577, 155, 25, RelayPainter.alpha(typeColor(payload.currentType()), 150));
        RelayPainter.disc(g, 577, 155, 15, RelayPainter.alpha(typeColor(payload.currentType()), 175));
        centered(g, shortType(payload.currentType()), 577, 152, 44, p.text(), true);
        metric(g, "SCORE", Integer.toString(payload.score()), 469, 190, 65, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 546, 190, 65, p.primary());
        metric(g, "BEST", Integer.toString(payload.bestScore()), 623, 190, 65, p.success());
        // Instruction wrapped into at most three lines below its caption.
        text(g, "SEQUENCE DIRECTIVE", 469, 237, 215, p.muted(), true);
        wrapped(g, payload.instruction(), 469, 253, 215, 3, p.text());
        progress(g, 469, 310, 215, 7);
        leaderMini(g, 469, 326, 215, 1);
    }

    /**
     * Handheld layout: two device screens with a route grid and baton data, plus in-device start
     * or abandon and refresh buttons.
     */
    private void renderPokedex(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Handheld device shell with a lens and indicator lights.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, 0xFF15171A, 0xFF050607);
        // Two stacked rounded rectangles form the outer rim and the body. The strips at x 352..365
        // are the hinge.
        RelayPainter.rounded(g, 50, 26, 620, 335, 23, 0xFF991F2A);
        RelayPainter.rounded(g, 57, 32, 606, 323, 19, 0xFFE43C46);
        g.fill(352, 35, 365, 350, 0xFF761821);
        g.fill(356, 39, 361, 347, 0xFFFF6670);
        // Three concentric discs make the lens; the three small discs after them are indicator
        // lights.
        RelayPainter.disc(g, 92, 62, 20, 0xFFEAF8FF);
        RelayPainter.disc(g, 92, 62, 14, 0xFF55D8FF);
        RelayPainter.disc(g, 92, 62, 7, 0xFFFFFFFF);
        RelayPainter.disc(g, 132, 50, 5, 0xFFFF5C68);
        RelayPainter.disc(g, 151, 50, 5, 0xFFFFD34E);
        RelayPainter.disc(g, 170, 50, 5, 0xFF65D68A);
        text(g, "PRISM RELAY", 199, 45, 145, 0xFFFFF6F7, true);

        // Left screen: route memory grid.
        Rect left = new Rect(77, 91, 246, 169);
        RelayPainter.rounded(g, left.x, left.y, left.w, left.h, 8, 0xFFDDE4E3);
        g.fill(88, 102, 312, 248, 0xFF172326);
        // Shows the selection as a 1-based position over the target.
        text(g, "ROUTE MEMORY // " + (selectedLink + 1) + "/" + payload.targetLinks(), 101, 112, 195, p.secondary(), true);
        // Five nodes per row, 43 px apart, rows 45 px apart: slot 7 is column 2, row 1, at (191,
        // 184).
        int cols = 5;
        for (int i = 0; i < payload.targetLinks(); i++) {
            int x = 105 + (i % cols) * 43;
            int y = 139 + (i / cols) * 45;
            routeNode(g, x, y, i, 10, true);
        }
        // Directional pad and A/B buttons.
        g.fill(109, 274, 143, 281, 0xFF182126);
        g.fill(123, 260, 130, 295, 0xFF182126);
        RelayPainter.disc(g, 126, 277, 8, 0xFF2A3439);
        // The pad and the A and B buttons are drawn only. Unlike the buttons further down they
        // register no hits.
        RelayPainter.disc(g, 263, 278, 12, 0xFF26434A);
        RelayPainter.disc(g, 296, 278, 12, 0xFF26434A);
        centered(g, "A", 263, 275, 20, 0xFFF7FAFC, true);
        centered(g, "B", 296, 275, 20, 0xFFF7FAFC, true);

        // Right screen: current baton, stats and directive.
        Rect right = new Rect(389, 77, 229, 216);
        RelayPainter.rounded(g, right.x, right.y, right.w, right.h, 7, 0xFF243238);
        g.fill(399, 87, 608, 283, 0xFFB9D8B6);
        text(g, "BATON DATABASE", 410, 98, 186, 0xFF294A3A, true);
        centered(g, displayType(payload.currentType()), 503, 120, 180, typeColor(payload.currentType()), true);
        RelayPainter.disc(g, 503, 158, 28, RelayPainter.alpha(typeColor(payload.currentType()), 155));
        centered(g, shortType(payload.currentType()), 503, 155, 54, 0xFFF5FFF3, true);
        // The time comes from the local countdown. When the run is not active it is the server's
        // remaining seconds clamped at 0.
        text(g, "TIME  " + formatTime(currentRemaining()), 414, 196, 180, 0xFF294A3A, true);
        text(g, "SCORE " + payload.score() + "   GRACE " + payload.graceStrikes() + "/" + payload.graceLimit(), 414, 212, 180, 0xFF294A3A, false);
        text(g, "CHAIN " + payload.links().size() + "/" + payload.targetLinks() + "   BEST " + payload.bestScore(), 414, 227, 180, 0xFF294A3A, false);
        wrapped(g, payload.instruction(), 414, 245, 180, 3, 0xFF294A3A);
        // Progress bar in device colours rather than the baton colour.
        progressCustom(g, 414, 272, 180, 5, 0xFF416756, 0xFF294A3A);

        // Action buttons: start/abandon and refresh.
        RelayPainter.rounded(g, 403, 309, 78, 24, 5, 0xFF1E272B);
        // Label and action both follow active(). Once the local countdown reaches zero this
        // becomes START, even before the server reports the run over.
        centered(g, active() ? "ABANDON" : "START", 442, 316, 68, 0xFFF7FAFC, true);
        // hit drops the rectangle if the server forbids the action. Unlike the footer buttons it
        // is not blocked while a request is pending; send ignores the repeat instead.
        hit(new Rect(403, 309, 78, 24), active() ? Action.ABANDON : Action.START, -1);
        RelayPainter.rounded(g, 496, 309, 108, 24, 5, 0xFF1E272B);
        centered(g, "REFRESH DATA", 550, 316, 98, 0xFFF7FAFC, true);
        // Refresh is registered only when the server allows it.
        hit(new Rect(496, 309, 108, 24), Action.REFRESH, -1);
    }

    /**
     * Guild-board layout: pinned contract cards joined by strings, and a status ribbon.
     */
    private void renderGuildBoard(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();

        // Board backdrop with scattered speckles.
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        g.fill(22, 22, 698, 359, 0xFF98643C);
        RelayPainter.border(g, 22, 22, 676, 337, 0xFF3F2516);
        // 80 speckles at fixed positions, with alpha cycling over four steps.
        for (int i = 0; i < 80; i++) {
            int x = 31 + Math.floorMod(i * 83, 654), y = 29 + Math.floorMod(i * 47, 323);
            g.fill(x, y, x + 2, y + 2, RelayPainter.alpha(0xFF6D4827, 35 + i % 4 * 10));
        }
        text(g, "PRISM RELAY GUILD // ACTIVE CONTRACTS", 39, 35, 475, 0xFFF4E4BD, true);
        timerChip(g, 572, 31, 109, 26);
        List<Point> pins = new ArrayList<>();
        // Cards five per row, 130 px apart, and 91 px down per row: slot 6 is column 1, row 1, at
        // (169, 161).
        for (int i = 0; i < payload.targetLinks(); i++) {
            int col = i % 5;
            int row = i / 5;
            int x = 39 + col * 130, y = 70 + row * 91;
            Rect card = new Rect(x, y, 118, 77);
            // The pin point on each card's top edge is kept for the strings drawn after the loop.
            pins.add(new Point(x + 59, y + 5));
            RelayLinkSummary link = link(i);
            g.fill(x + 3, y + 4, x + 121, y + 81, 0x44000000);
            g.fill(x, y, x + 118, y + 77, i == selectedLink ? 0xFFF3E1B7 : 0xFFE8D3A6);
            RelayPainter.border(g, x, y, 118, 77, i == selectedLink ? p.secondary() : 0x996B3826);
            RelayPainter.disc(g, x + 59, y + 5, 5, i % 2 == 0 ? p.danger() : p.secondary());
            // Captured slots show the sprite. Others show a disc in the baton colour for the next
            // slot, or muted otherwise.
            if (link != null) renderSprite(g, link.dex(), x + 8, y + 18, 35);
            else RelayPainter.disc(g, x + 25, y + 36, 13, RelayPainter.alpha(i == payload.links().size() ? typeColor(payload.currentType()) : p.muted(), 120));
            text(g, String.format(Locale.ROOT, "CONTRACT %02d", i + 1), x + 48, y + 18, 63, p.muted(), true);
            text(g, link == null ? (i == payload.links().size() ? "OPEN" : "SEALED") : link.species(), x + 48, y + 31, 63, p.text(), true);
            text(g, link == null ? "--" : shortType(link.fromType()) + ">" + shortType(link.toType()), x + 48, y + 44, 63, link == null ? p.muted() : typeColor(link.toType()), false);
            // The footer line shows the points earned, as renown, for captured links.
            text(g, link == null ? "Awaiting" : "+" + link.points() + " renown", x + 8, y + 61, 100, link == null ? p.muted() : p.success(), false);
            hit(card, Action.SELECT, i);
        }
        // Strings between consecutive pins are drawn after every card, so they lie over the cards.
        for (int i = 1; i < pins.size(); i++) {
            RelayPainter.line(g, pins.get(i - 1).x, pins.get(i - 1).y, pins.get(i).x, pins.get(i).y, RelayPainter.alpha(i % 2 == 0 ? 0xFF9E3B32 : 0xFF2B6672, 80));
        }
        Rect ribbon = new Rect(39, 342, 642, 17);
        g.fill(ribbon.x, ribbon.y, ribbon.right(), ribbon.bottom(), 0xDD3B2416);
        // A single summary line of baton type, chain count, score and grace, trimmed to 620 px.
        text(g, displayType(payload.currentType()) + " BATON  //  " + payload.links().size() + "/" + payload.targetLinks() + " LINKS  //  " + payload.score() + " RENOWN  //  " + payload.graceStrikes() + "/" + payload.graceLimit() + " GRACE", 51, 347, 620, 0xFFF4E4BD, true);
    }

    /**
     * Atlas layout: a parchment map with a pseudo-random route, a compass, and a legend panel.
     */
    private void renderAtlas(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        gr.fill(17, 18, 703, 360, 0xFFF0E4C5);
        RelayPainter.border(gr, 17, 18, 686, 342, 0xFF7B6748);
        // contour rings scattered over the parchment
        for (int i = 0; i < 16; i++) {
            int cx = 45 + Math.floorMod(i * 107, 490);
            int cy = 49 + Math.floorMod(i * 71, 275);
            // Each of the sixteen clusters has contour rings at radii 12 to 52 in steps of 10.
            for (int r = 12; r < 54; r += 10) {
                RelayPainter.ring(gr, cx, cy, r, RelayPainter.alpha(i % 3 == 0 ? p.primary() : 0xFF708969, 28));
            }
        }
        text(gr, "PRISM RELAY EXPEDITION ATLAS", 35, 31, 450, p.text(), true);
        text(gr, "TYPE-BATON SURVEY // " + statusLabel().toUpperCase(Locale.ROOT), 35, 46, 450, p.primary(), false);
        timerChip(gr, 579, 27, 105, 27);

        Rect map = new Rect(33, 67, 500, 273);
        gr.fill(map.x(), map.y(), map.right(), map.bottom(), 0x33C7D7B0);
        // Eight survey lines whose far end tilts by (i % 3 - 1) * 19, so they slope up, stay level
        // or slope down in turn.
        for (int i = 0; i < 8; i++) {
            int y = map.y() + 25 + i * 31;
            RelayPainter.line(gr, map.x() + 8, y, map.x() + map.w() - 8, y + (i % 3 - 1) * 19, RelayPainter.alpha(p.primary(), 35));
        }
        List<Point> points = new ArrayList<>();
        // Pseudo-random slot positions inside the map, 30 px from the sides and 28 px from top and
        // bottom. Slot 0 is at (63, 95).
        for (int i = 0; i < payload.targetLinks(); i++) {
            int x = map.x() + 30 + Math.floorMod(i * 91 + i * i * 13, map.w() - 60);
            int y = map.y() + 28 + Math.floorMod(i * 57 + i * i * 7, map.h() - 56);
            points.add(new Point(x, y));
        }
        // Segments up to the captured count are drawn in a fixed route colour at alpha 170; later
        // ones are muted at 55.
        for (int i = 1; i < points.size(); i++) {
            RelayPainter.line(gr, points.get(i - 1).x(), points.get(i - 1).y(), points.get(i).x(), points.get(i).y(),
                    RelayPainter.alpha(i <= payload.links().size() ? 0xFFB06D36 : p.muted(), i <= payload.links().size() ? 170 : 55));
        }
        for (int i = 0; i < points.size(); i++) {
            routeNode(gr, points.get(i).x(), points.get(i).y(), i, 13, true);
        }

        // Compass rose centred at (486, 102), with the N label 34 px above it.
        int compassX = 486;
        int compassY = 102;
        RelayPainter.ring(gr, compassX, compassY, 22, 0xFF7B6748);
        RelayPainter.line(gr, compassX, compassY - 18, compassX, compassY + 18, 0xFF7B6748);
        RelayPainter.line(gr, compassX - 18, compassY, compassX + 18, compassY, 0xFF7B6748);
        centered(gr, "N", compassX, compassY - 34, 20, p.danger(), true);

        Rect legend = new Rect(548, 67, 139, 273);
        gr.fill(legend.x(), legend.y(), legend.right(), legend.bottom(), 0xDDBFD4B6);
        RelayPainter.border(gr, legend.x(), legend.y(), legend.w(), legend.h(), 0xFF65765B);
        text(gr, "EXPEDITION", 560, 79, 115, p.text(), true);
        text(gr, "LEGEND", 560, 92, 115, p.primary(), true);
        centered(gr, displayType(payload.currentType()), 617, 119, 115, typeColor(payload.currentType()), true);
        // Legend progress bar on a fixed light track.
        progressCustom(gr, 560, 138, 115, 6, 0xFFDED5B6, p.primary());
        metric(gr, "SCORE", Integer.toString(payload.score()), 560, 157, 50, p.secondary());
        metric(gr, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 621, 157, 52, p.primary());
        // Selected slot details, then two leaderboard rows.
        selectedDetail(gr, 560, 202, 115, 56, p.text(), p.muted());
        leaderMini(gr, 560, 272, 115, 2);
    }

    /**
     * Orbital layout: slots orbit a central baton core, with side panels for stats and the chain
     * list.
     */
    private void renderOrbital(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // faint starfield
        for (int i = 0; i < 120; i++) {
            int x = Math.floorMod(i * 109 + i * i * 3, CANVAS_W);
            int y = Math.floorMod(i * 53, 370);
            // 120 fixed specks. Every fourth uses the secondary colour, and alpha cycles over five
            // steps.
            gr.fill(x, y, x + 1, y + 1, RelayPainter.alpha(i % 4 == 0 ? p.secondary() : p.primary(), 30 + (i % 5) * 12));
        }
        text(gr, payload.title() + " // ORBITAL OBSERVATORY", 19, 14, 470, p.text(), true);
        text(gr, payload.subtitle(), 19, 29, 470, p.muted(), false);
        timerChip(gr, 591, 12, 111, 27);

        int cx = 376;
        int cy = 201;
        // Rings at 62, 93 and 124 px. The two multiples of 62 use the secondary colour.
        for (int r = 62; r <= 154; r += 31) {
            RelayPainter.ring(gr, cx, cy, r, RelayPainter.alpha(r % 62 == 0 ? p.secondary() : p.primary(), 40));
        }
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Each slot's angle is its even share of a full turn plus frameTime * 0.009, so all
            // slots orbit together. With motion off they stay put.
            double angle = frameTime * 0.009 + (Math.PI * 2 * i / Math.max(1, payload.targetLinks()));
            // The orbit radius cycles 78, 112 and 146 by i % 3. y is scaled by 0.55, so the orbits
            // are flattened ellipses.
            int radius = 78 + (i % 3) * 34;
            int px = cx + (int) (Math.cos(angle) * radius);
            int py = cy + (int) (Math.sin(angle) * radius * 0.55);
            // Spoke from the core, coloured by the type after this slot and brighter for the
            // selected slot.
            RelayPainter.line(gr, cx, cy, px, py, RelayPainter.alpha(typeColor(typeAfter(i)), i == selectedLink ? 85 : 24));
            routeNode(gr, px, py, i, 12, true);
        }
        // The core is drawn after the spokes and nodes so it covers their inner ends.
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
        // Up to eight chain rows, 25 px apart, each a SELECT target.
        for (int i = 0; i < Math.min(8, payload.targetLinks()); i++) {
            RelayLinkSummary link = link(i);
            int y = 89 + i * 25;
            RelayPainter.disc(gr, 587, y + 6, 3, link == null ? p.muted() : typeColor(link.toType()));
            text(gr, String.format(Locale.ROOT, "%02d", i + 1), 596, y + 2, 18, p.muted(), true);
            // Unfilled rows read NEXT for the next slot and DORMANT after it.
            text(gr, link == null ? i == payload.links().size() ? "NEXT" : "DORMANT" : shortType(link.toType()), 618, y + 2, 65, link == null ? p.muted() : typeColor(link.toType()), false);
            hit(new Rect(582, y, 108, 18), Action.SELECT, i);
        }
        text(gr, "BEST", 585, 301, 45, p.muted(), true);
        // Best score and completed runs at the foot of the right panel.
        text(gr, Integer.toString(payload.bestScore()), 632, 301, 55, p.success(), true);
        text(gr, "RUNS", 585, 318, 45, p.muted(), true);
        text(gr, Integer.toString(payload.completions()), 632, 318, 55, p.text(), true);
    }

    /**
     * Bento layout: plain rounded cards for the chain list, current baton, score, grace, selected
     * detail and leaderboard.
     */
    private void renderBento(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        text(gr, payload.title(), 18, 15, 320, p.text(), true);
        // The tagline comes from the theme.
        text(gr, "RELAY OPERATIONS / " + theme.tagline(), 18, 31, 420, p.muted(), false);
        timerChip(gr, 598, 13, 104, 28);

        Rect nav = new Rect(18, 56, 139, 300);
        RelayPainter.rounded(gr, nav.x(), nav.y(), nav.w(), nav.h(), 12, p.panel());
        text(gr, "CHAIN", 34, 73, 105, p.text(), true);
        // One 14 px row per slot, 17 px apart from y 96, with no cap on the number of rows.
        for (int i = 0; i < payload.targetLinks(); i++) {
            int y = 96 + i * 17;
            boolean selected = i == selectedLink;
            RelayPainter.rounded(gr, 30, y, 115, 14, 4, selected ? RelayPainter.alpha(p.primary(), 45) : p.panelAlt());
            // Dot colour follows the type after the slot for captured links, the highlight for the
            // next slot, and muted otherwise.
            RelayPainter.disc(gr, 39, y + 7, 3, link(i) != null ? typeColor(typeAfter(i)) : i == payload.links().size() ? p.highlight() : p.muted());
            text(gr, String.format(Locale.ROOT, "%02d", i + 1), 48, y + 3, 19, p.muted(), true);
            // Species names are trimmed to 62 px before text trims them again to 67.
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
        // Active runs show the countdown in the success colour; otherwise the status label appears
        // in the secondary colour.
        text(gr, active() ? "Time remaining" : "Run status", 194, 187, 95, p.muted(), true);
        text(gr, active() ? formatTime(currentRemaining()) : statusLabel(), 300, 187, 180, active() ? p.success() : p.secondary(), true);
        progress(gr, 194, 209, 290, 7);

        // Two stat cards stacked at the top right: score with best, then grace with completed
        // runs.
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

        // Bottom row: the selected detail beside a three-row leaderboard.
        Rect detail = new Rect(174, 243, 330, 113);
        Rect rank = new Rect(520, 243, 182, 113);
        RelayPainter.rounded(gr, detail.x(), detail.y(), detail.w(), detail.h(), 11, p.panel());
        RelayPainter.rounded(gr, rank.x(), rank.y(), rank.w(), rank.h(), 11, p.panel());
        text(gr, "Selected relay link", 192, 260, 292, p.text(), true);
        selectedDetail(gr, 192, 281, 292, 57, p.text(), p.muted());
        text(gr, "Leaderboard", 537, 260, 145, p.text(), true);
        leaderMini(gr, 537, 280, 145, 3);
    }

    /**
     * Clockwork layout: faint background gears, a baton engine on the left, and a two-row gear
     * train of slots.
     */
    private void renderClockwork(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // Sixteen background gears. The radius cycles through 9, 14, 19 and 24, and the tooth
        // count through 8, 10 and 12.
        for (int i = 0; i < 16; i++) {
            int x = 32 + Math.floorMod(i * 97, 655);
            int y = 45 + Math.floorMod(i * 61, 300);
            int r = 9 + (i % 4) * 5;
            RelayPainter.gear(gr, x, y, r, 8 + (i % 3) * 2, RelayPainter.alpha(i % 2 == 0 ? p.primary() : p.secondary(), 24));
        }

        // A near-opaque panel over the whole frame mutes the background gears.
        gr.fill(12, 10, 708, 364, RelayPainter.alpha(p.panel(), 238));
        RelayPainter.border(gr, 12, 10, 696, 354, RelayPainter.alpha(p.primary(), 170));
        text(gr, "PRISM ESCAPEMENT WORKS", 29, 24, 310, p.primary(), true);
        text(gr, "TYPE-BATON GEAR TRAIN // " + statusLabel().toUpperCase(Locale.ROOT), 29, 39, 360, p.muted(), false);
        timerChip(gr, 585, 20, 105, 27);

        int engineX = 144;
        int engineY = 190;
        // Two concentric gears and a disc in the baton colour form the engine.
        RelayPainter.gear(gr, engineX, engineY, 66, 14, RelayPainter.alpha(p.primary(), 160));
        RelayPainter.gear(gr, engineX, engineY, 47, 12, RelayPainter.alpha(p.secondary(), 105));
        RelayPainter.disc(gr, engineX, engineY, 31, RelayPainter.alpha(typeColor(payload.currentType()), 190));
        centered(gr, shortType(payload.currentType()), engineX, engineY - 5, 54, p.text(), true);
        centered(gr, "BATON ENGINE", engineX, engineY + 13, 104, p.muted(), false);

        Rect train = new Rect(238, 67, 447, 171);
        gr.fill(train.x(), train.y(), train.right(), train.bottom(), RelayPainter.alpha(p.panelAlt(), 185));
        RelayPainter.bracket(gr, train.x(), train.y(), train.w(), train.h(), 12, RelayPainter.alpha(p.secondary(), 130));
        text(gr, "ESCAPEMENT TRAIN", 253, 80, 180, p.secondary(), true);
        // Seven gears per row, 61 px apart, rows 76 px apart. Each link line runs from the
        // previous slot, so slot 7 draws a line from slot 6 at (637, 121) back to (271, 197).
        for (int i = 0; i < payload.targetLinks(); i++) {
            int row = i / 7;
            int col = i % 7;
            int x = 271 + col * 61;
            int y = 121 + row * 76;
            if (i > 0) {
                int prevRow = (i - 1) / 7;
                int prevCol = (i - 1) % 7;
                int px = 271 + prevCol * 61;
                int py = 121 + prevRow * 76;
                // The link line is bright when the previous slot is captured and faint otherwise.
                RelayPainter.line(gr, px, py, x, y, RelayPainter.alpha(link(i - 1) != null ? p.primary() : p.muted(), link(i - 1) != null ? 125 : 38));
            }
            // Gear nodes register their own SELECT hits.
            specialNode(gr, x, y, i, NodeStyle.GEAR);
        }

        gr.fill(238, 251, 685, 345, RelayPainter.alpha(p.panelAlt(), 170));
        text(gr, "CALIBRATION RECORD", 253, 264, 175, p.primary(), true);
        // Calibration panel: selection detail, score and grace metrics, and a progress bar.
        selectedDetail(gr, 253, 284, 255, 52, p.text(), p.muted());
        metric(gr, "SCORE", Integer.toString(payload.score()), 526, 270, 64, p.secondary());
        metric(gr, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 602, 270, 64, p.primary());
        progress(gr, 526, 318, 140, 7);
    }

    /**
     * Arcade layout: a cabinet frame with scanlines, a playfield of pixel nodes, and a side panel.
     */
    private void renderArcade(GuiGraphics gr) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(gr, 0, 0, CANVAS_W, CANVAS_H, 0xFF08020E, p.backgroundBottom());
        // Checker strip along the bottom of the canvas, behind the footer.
        RelayPainter.checker(gr, 0, 344, CANVAS_W, 32, 8, 0xFF100818, 0xFF241039);
        RelayPainter.rounded(gr, 24, 13, 672, 351, 15, 0xFF32124B);
        RelayPainter.rounded(gr, 35, 24, 650, 318, 8, 0xFF09040F);
        // scanline overlay
        for (int y = 31; y < 336; y += 4) gr.fill(41, y, 679, y + 1, 0x16000000);

        centered(gr, "PRISM RELAY // HIGH SCORE RUN", 360, 35, 410, p.highlight(), true);
        text(gr, "1UP  " + payload.score(), 52, 52, 150, p.primary(), true);
        // Centre of the score bar: the countdown while active, the status otherwise.
        centered(gr, active() ? formatTime(currentRemaining()) : statusLabel().toUpperCase(Locale.ROOT), 360, 52, 160, p.secondary(), true);
        text(gr, "BEST  " + payload.bestScore(), 525, 52, 140, p.success(), true);

        Rect playfield = new Rect(54, 77, 474, 238);
        gr.fill(playfield.x(), playfield.y(), playfield.right(), playfield.bottom(), 0xFF080614);
        RelayPainter.grid(gr, playfield.x(), playfield.y(), playfield.w(), playfield.h(), 24, RelayPainter.alpha(p.primary(), 14));
        // Seven nodes per row, 67 px apart, rows 112 px apart. Slot 7 starts the second row at
        // (87, 238).
        for (int i = 0; i < payload.targetLinks(); i++) {
            int row = i / 7;
            int col = i % 7;
            int x = 87 + col * 67;
            int y = 126 + row * 112;
            if (i > 0) {
                int px = 87 + ((i - 1) % 7) * 67;
                int py = 126 + ((i - 1) / 7) * 112;
                // Dashed connector from the previous slot, muted while that slot is uncaptured.
                RelayPainter.dashedLine(gr, px, py, x, y, 4, RelayPainter.alpha(link(i - 1) != null ? p.primary() : p.muted(), 120));
            }
            specialNode(gr, x, y, i, NodeStyle.PIXEL);
        }

        gr.fill(544, 77, 668, 315, 0xFF170924);
        RelayPainter.border(gr, 544, 77, 124, 238, p.primary());
        centered(gr, "BATON POWER", 606, 91, 110, p.secondary(), true);
        // Checker bar in the baton colour and a faded version of it.
        RelayPainter.checker(gr, 564, 111, 84, 12, 6, typeColor(payload.currentType()), RelayPainter.alpha(typeColor(payload.currentType()), 55));
        centered(gr, displayType(payload.currentType()), 606, 136, 110, typeColor(payload.currentType()), true);
        text(gr, "CHAIN", 559, 166, 92, p.muted(), true);
        text(gr, payload.links().size() + " / " + payload.targetLinks(), 559, 181, 92, p.text(), true);
        text(gr, "GRACE", 559, 205, 92, p.muted(), true);
        text(gr, payload.graceStrikes() + "/" + payload.graceLimit() + " GRACE", 559, 220, 92, p.highlight(), true);

        leaderMini(gr, 559, 249, 94, 3);
        // The final argument is the shadow flag. The shadow is on while floorMod(frameTime, 18) is
        // below 12, a 12-on, 6-off flicker. With motion off frameTime is 0 and the shadow stays
        // on.
        centered(gr, "INSERT CAPTURE TO CONTINUE", 360, 323, 520, p.primary(), Math.floorMod((int) frameTime, 18) < 12);
    }

    /**
     * Train-signal layout: a departure board with a rail of signal lamps, a manifest of the
     * selected slot, and dispatch stats.
     */
    private void renderTrainSignal(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        g.fill(0, 0, CANVAS_W, 53, p.panelAlt());
        g.fill(0, 52, CANVAS_W, 54, p.primary());
        text(g, "TYPE LINE EXPRESS", 20, 14, 260, p.text(), true);
        text(g, "PRISM CENTRAL SIGNAL OFFICE", 20, 31, 290, p.muted(), false);
        timerChip(g, 586, 13, 116, 28);

        Rect board = new Rect(18, 68, 684, 198);
        // The top byte is FF, so this fill is fully opaque.
        g.fill(board.x, board.y, board.right(), board.bottom(), 0xFF101718);
        RelayPainter.border(g, board.x, board.y, board.w, board.h, RelayPainter.alpha(p.secondary(), 100));
        text(g, "PLATFORM", board.x + 13, board.y + 12, 72, p.muted(), true);
        text(g, "TYPE-BATON SERVICE", board.x + 95, board.y + 12, 210, p.muted(), true);
        text(g, "SIGNAL", board.x + 576, board.y + 12, 80, p.muted(), true);
        g.fill(board.x + 10, board.y + 27, board.right() - 12, board.y + 29, p.secondary());
        // The rail runs from x 58 to 649.
        int startX = board.x + 40;
        int endX = board.right() - 53;
        int railY = board.y + 86;
        g.fill(startX, railY - 6, endX, railY - 4, 0xFF899497);
        g.fill(startX, railY + 6, endX, railY + 8, 0xFF899497);
        // Sleepers every 15 px across the two rails.
        for (int x = startX; x < endX; x += 15) g.fill(x, railY - 10, x + 3, railY + 12, 0xFF4C3525);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Lamps spread evenly over the 591 px span: with 10 slots, slot 1 is at 58 + 591 / 9 =
            // 123 and slot 9 at 649. A single slot sits at the start.
            int x = startX + i * (endX - startX) / Math.max(1, payload.targetLinks() - 1);
            specialNode(g, x, railY, i, NodeStyle.LAMP);
        }
        // Origin shows the starting type; the destination text shows the target link count.
        text(g, "ORIGIN  " + displayType(payload.startingType()).toUpperCase(Locale.ROOT), board.x + 13, board.y + 154, 215, p.secondary(), true);
        text(g, "DESTINATION  LINK " + payload.targetLinks(), board.right() - 218, board.y + 154, 190, p.primary(), true);
        // Progress bar spanning the board width less 41 px.
        progressCustom(g, board.x + 13, board.y + 176, board.w - 41, 6, 0xFF293236, p.success());

        Rect manifest = new Rect(18, 279, 442, 81);
        g.fill(manifest.x, manifest.y, manifest.right(), manifest.bottom(), p.panel());
        text(g, "CURRENT DEPARTURE", manifest.x + 13, manifest.y + 12, 165, p.primary(), true);
        // Selection detail. At 42 px high it has no room for the dex line, which needs 56.
        selectedDetail(g, manifest.x + 13, manifest.y + 31, 410, 42, p.text(), p.muted());

        Rect dispatch = new Rect(473, 279, 229, 81);
        g.fill(dispatch.x, dispatch.y, dispatch.right(), dispatch.bottom(), p.panelAlt());
        text(g, "DISPATCH", dispatch.x + 13, dispatch.y + 12, 85, p.secondary(), true);
        metric(g, "SCORE", Integer.toString(payload.score()), dispatch.x + 13, dispatch.y + 33, 62, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), dispatch.x + 90, dispatch.y + 33, 55, p.secondary());
        // Dispatch metrics: score, grace and completed runs.
        metric(g, "RUNS", Integer.toString(payload.completions()), dispatch.x + 158, dispatch.y + 33, 55, p.success());
    }

    /**
     * Weather-station layout: a map of slots as drifting cloud fronts, plus a station panel.
     */
    private void renderWeatherStation(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // Eighteen dashed wind streaks at fixed spots.
        for (int i = 0; i < 18; i++) {
            int x = Math.floorMod(i * 113, CANVAS_W);
            int y = 58 + Math.floorMod(i * 53, 280);
            RelayPainter.dashedLine(g, x, y, x + 64, y - 13, 5, RelayPainter.alpha(p.primary(), 28));
        }
        g.fill(14, 12, 706, 362, RelayPainter.alpha(p.panel(), 242));
        text(g, "PRISM ATMOSPHERIC RELAY STATION", 29, 27, 360, p.text(), true);
        text(g, "TYPE-FRONT TRACKING / LIVE CONDITIONS", 29, 43, 360, p.muted(), false);
        timerChip(g, 578, 23, 110, 27);

        Rect map = new Rect(28, 69, 464, 273);
        g.fill(map.x, map.y, map.right(), map.bottom(), 0xFFEAF5F8);
        RelayPainter.grid(g, map.x, map.y, map.w, map.h, 31, RelayPainter.alpha(p.primary(), 22));
        // Pressure rings at radii 28, 55, 82 and 109 around (258, 201), alternating colours by
        // radius parity.
        for (int r = 28; r <= 110; r += 27) RelayPainter.ring(g, map.x + 230, map.y + 132, r, RelayPainter.alpha(r % 2 == 0 ? p.primary() : p.secondary(), 36));
        List<Point> fronts = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Fronts are spaced evenly over 402 px of the map width; a single slot sits at the
            // left.
            int x = map.x + 29 + i * (map.w - 62) / Math.max(1, payload.targetLinks() - 1);
            // The vertical offset follows a sine of the slot index, shifted slowly by frameTime,
            // swinging up to 72 px around y 205.
            int y = map.y + 136 + (int) Math.round(Math.sin(i * 0.92 + frameTime * 0.012) * 72.0);
            fronts.add(new Point(x, y));
            // The connector to the previous front is brighter once that slot is captured.
            if (i > 0) RelayPainter.line(g, fronts.get(i - 1).x, fronts.get(i - 1).y, x, y, RelayPainter.alpha(link(i - 1) != null ? p.secondary() : p.primary(), link(i - 1) != null ? 150 : 55));
            specialNode(g, x, y, i, NodeStyle.CLOUD);
        }

        Rect station = new Rect(508, 69, 180, 273);
        g.fill(station.x, station.y, station.right(), station.bottom(), p.panelAlt());
        text(g, "CURRENT FRONT", station.x + 14, station.y + 14, 150, p.primary(), true);
        // Centred inside the station panel on its centre x.
        centered(g, displayType(payload.currentType()), station.centerX(), station.y + 36, station.w - 30, typeColor(payload.currentType()), true);
        RelayPainter.ring(g, station.centerX(), station.y + 82, 29, RelayPainter.alpha(p.primary(), 100));
        // Decorative gauge needle in the baton colour.
        RelayPainter.line(g, station.centerX(), station.y + 82, station.centerX() + 21, station.y + 66, typeColor(payload.currentType()));
        RelayPainter.disc(g, station.centerX(), station.y + 82, 5, p.secondary());
        text(g, "ROUTE PRESSURE", station.x + 14, station.y + 123, 150, p.muted(), true);
        progressCustom(g, station.x + 14, station.y + 139, station.w - 30, 8, 0xFFC9DDE4, p.primary());
        metric(g, "SCORE", Integer.toString(payload.score()), station.x + 14, station.y + 161, 62, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), station.x + 92, station.y + 161, 62, p.primary());
        // Selection detail. At 53 px high it omits the dex line.
        selectedDetail(g, station.x + 14, station.y + 209, station.w - 30, 53, p.text(), p.muted());
    }

    /**
     * Crystal-cavern layout: crystals rising from the floor, slots around a central geode, and a
     * resonance panel.
     */
    private void renderCrystalCavern(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // 28 crystals along y 363, with heights from 18 to 99 and varying widths and alpha.
        for (int i = 0; i < 28; i++) {
            int x = 16 + Math.floorMod(i * 83, 688);
            int base = 363;
            int height = 18 + Math.floorMod(i * 29, 82);
            RelayPainter.triangle(g, x, base - height, 6 + (i % 4) * 4, height, RelayPainter.alpha(i % 3 == 0 ? p.primary() : p.secondary(), 32 + (i % 5) * 9));
        }
        text(g, "CRYSTAL RELAY CAVERN", 20, 16, 310, p.text(), true);
        text(g, "GEODE RESONANCE // " + theme.tagline(), 20, 32, 390, p.muted(), false);
        timerChip(g, 588, 13, 114, 27);

        Rect chamber = new Rect(20, 57, 516, 298);
        g.fill(chamber.x, chamber.y, chamber.right(), chamber.bottom(), RelayPainter.alpha(p.panel(), 216));
        RelayPainter.bracket(g, chamber.x, chamber.y, chamber.w, chamber.h, 17, RelayPainter.alpha(p.primary(), 130));
        // Geode centre at (278, 205).
        int cx = chamber.x + 258, cy = chamber.y + 148;
        // Two stacked diamonds in the baton colour, the larger one fainter.
        RelayPainter.diamond(g, cx, cy, 49, RelayPainter.alpha(typeColor(payload.currentType()), 85));
        RelayPainter.diamond(g, cx, cy, 28, RelayPainter.alpha(typeColor(payload.currentType()), 185));
        centered(g, shortType(payload.currentType()), cx, cy - 5, 50, p.text(), true);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Slots start at the top (-π/2) and go round in equal steps. The radius alternates 105
            // and 133, and y is squashed to 0.73.
            double a = Math.PI * 2.0 * i / Math.max(1, payload.targetLinks()) - Math.PI / 2.0;
            int radius = 105 + (i % 2) * 28;
            int x = cx + (int) Math.round(Math.cos(a) * radius);
            int y = cy + (int) Math.round(Math.sin(a) * radius * 0.73);
            // Spoke to each slot, bright in the type after it once captured.
            RelayPainter.line(g, cx, cy, x, y, RelayPainter.alpha(link(i) != null ? typeColor(typeAfter(i)) : p.muted(), link(i) != null ? 105 : 25));
            specialNode(g, x, y, i, NodeStyle.CRYSTAL);
        }

        Rect resonance = new Rect(550, 57, 152, 298);
        g.fill(resonance.x, resonance.y, resonance.right(), resonance.bottom(), RelayPainter.alpha(p.panelAlt(), 225));
        RelayPainter.bracket(g, resonance.x, resonance.y, resonance.w, resonance.h, 12, RelayPainter.alpha(p.highlight(), 140));
        text(g, "RESONANCE", resonance.x + 14, resonance.y + 15, 124, p.highlight(), true);
        // Chain and grace metrics side by side.
        metric(g, "CHAIN", payload.links().size() + "/" + payload.targetLinks(), resonance.x + 14, resonance.y + 42, 55, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), resonance.x + 77, resonance.y + 42, 55, p.secondary());
        progressCustom(g, resonance.x + 14, resonance.y + 82, 124, 7, RelayPainter.alpha(p.muted(), 30), p.highlight());
        selectedDetail(g, resonance.x + 14, resonance.y + 107, 124, 73, p.text(), p.muted());
        // Three leaderboard rows at the foot of the panel.
        leaderMini(g, resonance.x + 14, resonance.y + 198, 124, 3);
    }

    /**
     * Sonar layout: a circular scope of contacts, with depth and contact-log side panels.
     */
    private void renderDeepSeaSonar(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // Faint horizontal lines every 22 px.
        for (int y = 20; y < 370; y += 22) g.fill(0, y, CANVAS_W, y + 1, RelayPainter.alpha(p.primary(), 8));
        text(g, "ABYSSAL PRISM RELAY", 19, 15, 300, p.text(), true);
        text(g, "SONAR CONTACT CHAIN / DEPTH 8,240M", 19, 31, 350, p.muted(), false);
        timerChip(g, 588, 13, 114, 27);

        Rect scope = new Rect(192, 55, 336, 300);
        // Scope centre at (360, 205).
        int cx = scope.x + 168, cy = scope.y + 150;
        g.fill(scope.x, scope.y, scope.right(), scope.bottom(), RelayPainter.alpha(p.panel(), 205));
        // Range rings at 38, 70, 102 and 134 px.
        for (int r = 38; r <= 136; r += 32) RelayPainter.ring(g, cx, cy, r, RelayPainter.alpha(p.primary(), 60));
        RelayPainter.line(g, cx, cy, cx + (int) (Math.cos(frameTime * 0.025) * 137), cy + (int) (Math.sin(frameTime * 0.025) * 137), RelayPainter.alpha(p.success(), 120));
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Contacts go round the circle in equal steps from 0.35 radians, at radius 50, 88 or
            // 126 by i % 3.
            double a = Math.PI * 2.0 * i / Math.max(1, payload.targetLinks()) + 0.35;
            int r = 50 + (i % 3) * 38;
            int x = cx + (int) (Math.cos(a) * r);
            int y = cy + (int) (Math.sin(a) * r);
            specialNode(g, x, y, i, NodeStyle.SONAR);
        }
        // The baton disc goes on top of the contacts at the centre.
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
        // The contact log lists up to eight slots, 24 px apart.
        for (int i = 0; i < Math.min(8, payload.targetLinks()); i++) {
            int y = contacts.y + 40 + i * 24;
            RelayPainter.disc(g, contacts.x + 17, y + 4, 2, link(i) != null ? typeColor(typeAfter(i)) : p.muted());
            // The species is trimmed to 72 px before the whole line is trimmed to 116.
            text(g, String.format(Locale.ROOT, "%02d  %s", i + 1, link(i) == null ? "NO ECHO" : trim(link(i).species(), 72)), contacts.x + 26, y, 116, link(i) == null ? p.muted() : p.text(), false);
            // The hit rectangle starts 3 px above the text baseline so the whole row is clickable.
            hit(new Rect(contacts.x + 11, y - 3, 137, 17), Action.SELECT, i);
        }
        // Two leaderboard rows pinned 55 px above the panel bottom.
        leaderMini(g, contacts.x + 14, contacts.bottom() - 55, 132, 2);
    }

    /**
     * Forge layout: a brick wall, a furnace panel with the baton, a conveyor of rivet slots, and a
     * record ledger.
     */
    private void renderVolcanicForge(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // Brick outlines 44 px apart. Rows where y / 20 is odd start 18 px to the left, so the
        // joints alternate.
        for (int y = 51; y < 369; y += 20) for (int x = (y / 20 & 1) * -18; x < CANVAS_W; x += 44) RelayPainter.border(g, x, y, 42, 18, 0x222c120b);
        text(g, "PRISM BATON FOUNDRY", 21, 15, 290, p.text(), true);
        text(g, "TYPE-ALLOY HEAT // " + statusLabel().toUpperCase(Locale.ROOT), 21, 31, 330, p.secondary(), false);
        timerChip(g, 589, 13, 113, 27);

        Rect furnace = new Rect(22, 61, 178, 288);
        g.fill(furnace.x, furnace.y, furnace.right(), furnace.bottom(), RelayPainter.alpha(p.panel(), 240));
        RelayPainter.border(g, furnace.x, furnace.y, furnace.w, furnace.h, RelayPainter.alpha(p.primary(), 145));
        // Furnace mouth: a dark rounded square, two glow discs, and a flame triangle in the baton
        // colour.
        RelayPainter.rounded(g, furnace.x + 33, furnace.y + 39, 112, 112, 20, 0xFF140705);
        RelayPainter.disc(g, furnace.x + 89, furnace.y + 95, 44, RelayPainter.alpha(p.primary(), 90));
        RelayPainter.disc(g, furnace.x + 89, furnace.y + 103, 30, RelayPainter.alpha(p.secondary(), 180));
        RelayPainter.triangle(g, furnace.x + 89, furnace.y + 57, 25, 68, RelayPainter.alpha(typeColor(payload.currentType()), 175));
        centered(g, shortType(payload.currentType()), furnace.centerX(), furnace.y + 90, 52, p.text(), true);
        metric(g, "HEAT SCORE", Integer.toString(payload.score()), furnace.x + 20, furnace.y + 174, 68, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), furnace.x + 97, furnace.y + 174, 55, p.primary());
        // The heat bar is the chain progress on a dark track.
        progressCustom(g, furnace.x + 20, furnace.y + 220, 132, 9, 0xFF170A06, p.primary());
        text(g, "MOLTEN BATON", furnace.x + 20, furnace.y + 238, 132, p.muted(), true);
        centered(g, displayType(payload.currentType()), furnace.x + 86, furnace.y + 257, 132, typeColor(payload.currentType()), true);

        Rect line = new Rect(216, 61, 486, 180);
        g.fill(line.x, line.y, line.right(), line.bottom(), RelayPainter.alpha(p.panel(), 225));
        text(g, "ALLOY CONVEYOR", line.x + 14, line.y + 15, 180, p.primary(), true);
        // Conveyor centre line; the rivet nodes sit on it.
        int beltY = line.y + 93;
        g.fill(line.x + 21, beltY - 15, line.right() - 21, beltY + 18, 0xFF19191A);
        // Belt treads every 20 px.
        for (int x = line.x + 25; x < line.right() - 21; x += 20) g.fill(x, beltY + 13, x + 12, beltY + 16, 0xFF5A4438);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Slots spread evenly over 420 px of belt; a single slot sits at the left.
            int x = line.x + 33 + i * (line.w - 66) / Math.max(1, payload.targetLinks() - 1);
            specialNode(g, x, beltY, i, NodeStyle.RIVET);
        }

        Rect ledger = new Rect(216, 255, 486, 94);
        g.fill(ledger.x, ledger.y, ledger.right(), ledger.bottom(), RelayPainter.alpha(p.panelAlt(), 215));
        text(g, "FORGE RECORD", ledger.x + 14, ledger.y + 13, 140, p.secondary(), true);
        // Forge record: selection detail, best score and completed runs.
        selectedDetail(g, ledger.x + 14, ledger.y + 34, 295, 51, p.text(), p.muted());
        metric(g, "BEST", Integer.toString(payload.bestScore()), ledger.x + 333, ledger.y + 22, 62, p.success());
        metric(g, "RUNS", Integer.toString(payload.completions()), ledger.x + 406, ledger.y + 22, 62, p.text());
    }

    /**
     * Tapestry layout: a heraldic frame with bunting, a crest for the baton, and rows of crest
     * slots.
     */
    private void renderRoyalTapestry(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        g.fill(18, 9, 702, 361, p.panel());
        // Bunting pennants every 22 px, alternating primary and secondary by x / 22 parity.
        for (int x = 20; x < 702; x += 22) RelayPainter.triangle(g, x + 10, 346, 10, 15, (x / 22 % 2 == 0) ? p.primary() : p.secondary());
        g.fill(31, 21, 689, 349, RelayPainter.alpha(p.panelAlt(), 210));
        RelayPainter.border(g, 31, 21, 658, 328, p.secondary());
        centered(g, "THE ROYAL PRISM RELAY", 360, 34, 420, p.highlight(), true);
        centered(g, "HERALDIC BATON SUCCESSION", 360, 50, 360, p.muted(), false);
        timerChip(g, 573, 66, 101, 27);

        // Crest centred at (108, 169).
        int crestX = 54 + 54, crestY = 145 + 24;
        // Two stacked triangles, the inner one in the baton colour.
        RelayPainter.triangle(g, crestX, crestY - 48, 48, 82, RelayPainter.alpha(p.primary(), 155));
        RelayPainter.triangle(g, crestX, crestY - 37, 37, 64, RelayPainter.alpha(typeColor(payload.currentType()), 180));
        centered(g, shortType(payload.currentType()), crestX, crestY - 10, 68, p.text(), true);
        centered(g, "ROYAL BATON", crestX, crestY + 41, 112, p.highlight(), true);
        List<Point> succession = new ArrayList<>();
        // Seven crests per row, 61 px apart, rows 103 px apart. Each crest joins the previous slot
        // with a line.
        for (int i = 0; i < payload.targetLinks(); i++) {
            int row = i / 7, col = i % 7;
            int x = 238 + col * 61;
            int y = 126 + row * 103;
            succession.add(new Point(x, y));
            if (i > 0) RelayPainter.line(g, succession.get(i - 1).x, succession.get(i - 1).y, x, y, RelayPainter.alpha(link(i - 1) != null ? p.secondary() : p.muted(), 110));
            specialNode(g, x, y, i, NodeStyle.CREST);
        }

        // Small panel for court score and grace.
        g.fill(55, 275, 194, 333, RelayPainter.alpha(p.panel(), 190));
        metric(g, "COURT SCORE", Integer.toString(payload.score()), 69, 286, 63, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 139, 286, 44, p.highlight());
        Rect decree = new Rect(238, 271, 422, 62);
        g.fill(decree.x, decree.y, decree.right(), decree.bottom(), RelayPainter.alpha(0xFFF5E4B9, 230));
        text(g, "ROYAL DECREE", decree.x + 13, decree.y + 11, 115, 0xFF6B243A, true);
        // The decree shows the selection detail in fixed dark text colours. At 29 px high, the
        // text for an unfilled slot wraps to a single line.
        selectedDetail(g, decree.x + 13, decree.y + 29, decree.w - 32, 29, 0xFF33231E, 0xFF796B59);
    }

    /**
     * Postal layout: parchment with an airmail border, a stamped route, and a parcel stub panel.
     */
    private void renderPostalRoute(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        g.fill(20, 18, 700, 359, p.panel());
        RelayPainter.border(g, 20, 18, 680, 341, 0xFF826F55);
        // Border dashes every 12 px along top and bottom, alternating colours by x / 12 parity and
        // clipped at x 698.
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
            // Pseudo-random stamp positions inside the map; slot 0 is at (68, 105).
            int x = 68 + Math.floorMod(i * 97 + i * i * 11, 402);
            int y = 105 + Math.floorMod(i * 59 + i * i * 7, 196);
            route.add(new Point(x, y));
            // Dashed route segment from the previous stamp, drawn in the secondary colour once
            // that slot is captured.
            if (i > 0)
                RelayPainter.dashedLine(g, route.get(i - 1).x, route.get(i - 1).y, x, y, 5, link(i - 1) != null ? p.secondary() : p.muted());
            specialNode(g, x, y, i, NodeStyle.STAMP);
        }
        Rect parcel = new Rect(521, 75, 159, 260);
        g.fill(parcel.x, parcel.y, parcel.right(), parcel.bottom(), p.panelAlt());
        RelayPainter.border(g, parcel.x, parcel.y, parcel.w, parcel.h, p.primary());
        text(g, "PARCEL STUB", 535, 89, 131, p.primary(), true);
        text(g, "FROM", 535, 113, 45, p.muted(), true);
        // From shows the starting type and To shows the current baton.
        text(g, displayType(payload.startingType()), 583, 113, 80, p.text(), true);
        text(g, "TO", 535, 130, 45, p.muted(), true);
        text(g, displayType(payload.currentType()), 583, 130, 80, typeColor(payload.currentType()), true);
        RelayPainter.dashedLine(g, 535, 153, 665, 153, 4, 0xFF806F59);
        RelayPainter.ring(g, 600, 186, 25, p.secondary());
        // Captured over target inside the postmark ring.
        centered(g, payload.links().size() + "/" + payload.targetLinks(), 600, 181, 45, p.secondary(), true);
        centered(g, "STAMPED", 600, 195, 70, p.secondary(), false);
        metric(g, "POSTAGE", Integer.toString(payload.score()), 535, 225, 55, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 606, 225, 55, p.secondary());
        // Selection detail. At 52 px it omits the dex line.
        selectedDetail(g, 535, 270, 131, 52, p.text(), p.muted());
    }

    /**
     * Cassette-mixer layout: a tape deck with turning reels, a zigzag track of slots, and input
     * and output channels.
     */
    private void renderCassetteMixer(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        RelayPainter.rounded(g, 14, 13, 692, 348, 13, 0xFF34373D);
        RelayPainter.border(g, 14, 13, 692, 348, 0xFF08090A);
        // Grille slots every 13 px along the top.
        for (int x = 30; x < 695; x += 13) g.fill(x, 25, x + 7, 28, 0xFF15171A);
        text(g, "PRISM RELAY MIXDECK", 32, 36, 280, p.text(), true);
        text(g, "DUAL-TYPE SIGNAL RECORDING", 32, 52, 290, p.muted(), false);
        timerChip(g, 578, 31, 110, 27);
        Rect tape = new Rect(191, 73, 338, 154);
        RelayPainter.rounded(g, tape.x, tape.y, tape.w, tape.h, 11, 0xFF16191E);
        RelayPainter.border(g, tape.x, tape.y, tape.w, tape.h, p.primary());
        g.fill(213, 91, 507, 119, 0xFFE6D8B8);
        // Tape label with the current baton type.
        centered(g, "TYPE BATON / " + displayType(payload.currentType()).toUpperCase(Locale.ROOT), 360, 101, 280, 0xFF282A2E, true);
        int leftReel = 278;
        int rightReel = 442;
        int reelY = 164;
        // Both reels are drawn the same way from a small table of coordinates.
        for (int[] reel : new int[][]{{leftReel, reelY}, {rightReel, reelY}}) {
            RelayPainter.disc(g, reel[0], reel[1], 34, 0xFFE7E1D4);
            RelayPainter.ring(g, reel[0], reel[1], 25, 0xFF30343A);
            for (int arm = 0; arm < 6; arm++) {
                // Six spokes 60 degrees apart, turning with frameTime.
                double a = arm * Math.PI / 3 + frameTime * 0.018;
                RelayPainter.line(g, reel[0], reel[1], reel[0] + (int) (Math.cos(a) * 22), reel[1] + (int) (Math.sin(a) * 22), 0xFF30343A);
            }
            RelayPainter.disc(g, reel[0], reel[1], 7, p.secondary());
        }
        // Tape line between the reel bottoms.
        RelayPainter.line(g, leftReel, reelY + 34, rightReel, reelY + 34, p.highlight());
        Rect track = new Rect(29, 242, 662, 82);
        g.fill(track.x, track.y, track.right(), track.bottom(), 0xFF15171A);
        text(g, "BATON TRACK 01", 42, 252, 130, p.primary(), true);
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Slots spread across 605 px. Even slots sit 6 px above y 289 and odd slots 6 px
            // below, so the connectors zigzag.
            int x = 65 + i * 605 / Math.max(1, payload.targetLinks() - 1);
            int y = 289 + ((i % 2 == 0) ? -6 : 6);
            // Recomputes the previous slot's position with the same formulas instead of storing
            // it.
            if (i > 0) RelayPainter.line(g, 65 + (i - 1) * 605 / Math.max(1, payload.targetLinks() - 1), 289 + (((i - 1) % 2 == 0) ? -6 : 6), x, y, RelayPainter.alpha(link(i - 1) != null ? p.primary() : p.muted(), 115));
            specialNode(g, x, y, i, NodeStyle.REEL);
        }
        Rect channel = new Rect(29, 73, 143, 154);
        g.fill(channel.x, channel.y, channel.right(), channel.bottom(), 0xFF15171A);
        text(g, "INPUT", 42, 86, 55, p.muted(), true);
        // The input channel shows the starting type.
        centered(g, shortType(payload.startingType()), 101, 106, 110, typeColor(payload.startingType()), true);
        // Level meter bars every 8 px: rows above y 174 in success, up to 190 in secondary, the
        // rest in danger.
        for (int y = 132; y < 202; y += 8) g.fill(47, y, 154, y + 2, y < 174 ? p.success() : y < 190 ? p.secondary() : p.danger());
        Rect output = new Rect(548, 73, 143, 154);
        g.fill(output.x, output.y, output.right(), output.bottom(), 0xFF15171A);
        text(g, "OUTPUT", 561, 86, 65, p.muted(), true);
        centered(g, shortType(payload.currentType()), 620, 106, 110, typeColor(payload.currentType()), true);
        metric(g, "SCORE", Integer.toString(payload.score()), 561, 137, 55, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 625, 137, 51, p.secondary());
        // Selection detail squeezed into 39 px, which leaves one wrapped line for an unfilled
        // slot.
        selectedDetail(g, 561, 180, 112, 39, p.text(), p.muted());
        // Full-width progress bar at the foot of the deck.
        progress(g, 42, 338, 636, 7);
    }

    /**
     * Noir layout: a corkboard of evidence cards at fixed spots joined by red string, plus notes
     * and metrics.
     */
    private void renderNoirCasefile(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        g.fill(17, 16, 703, 360, 0xFF6E6553);
        g.fill(24, 23, 696, 353, 0xFF9C8E72);
        // The case number is the score padded to four digits, with negatives shown as 0000.
        text(g, "CASE PR-" + String.format(Locale.ROOT, "%04d", Math.max(0, payload.score())), 37, 34, 220, 0xFFF0E5C8, true);
        text(g, "THE TYPE-BATON CONNECTION", 37, 50, 300, 0xFFF0E5C8, false);
        timerChip(g, 574, 29, 106, 27);
        // Fixed card centres, one per slot index. targetLinks must not exceed the 14 entries in
        // each array.
        int[] xs = {75, 188, 302, 421, 528, 628, 547, 431, 314, 194, 86, 164, 350, 580};
        int[] ys = {103, 83, 127, 86, 132, 94, 224, 189, 242, 199, 261, 309, 300, 301};
        // Each string is drawn twice, the second one pixel to the right in a darker shade. Strings
        // to captured slots are more opaque.
        for (int i = 1; i < payload.targetLinks(); i++) {
            RelayPainter.line(g, xs[i - 1], ys[i - 1], xs[i], ys[i], RelayPainter.alpha(0xFF8C1515, link(i - 1) != null ? 225 : 85));
            RelayPainter.line(g, xs[i - 1] + 1, ys[i - 1], xs[i] + 1, ys[i], RelayPainter.alpha(0xFF5F0A0A, 95));
        }
        for (int i = 0; i < payload.targetLinks(); i++) {
            RelayLinkSummary evidence = link(i);
            int x = xs[i];
            int y = ys[i];
            // Each card is drawn in its own rotated pose: (i % 5 - 2) * 2.5 gives -5, -2.5, 0, 2.5
            // and 5 degrees in turn.
            g.pose().pushPose();
            g.pose().translate(x, y, 0.0F);
            g.pose().mulPose(Axis.ZP.rotationDegrees((i % 5 - 2) * 2.5F));
            // A lighter card for captured evidence, with a dark photo area behind the sprite.
            g.fill(-28, -24, 29, 24, evidence != null ? 0xFFF0E5C8 : 0xFFC8BA99);
            g.fill(-23, -19, 24, 8, 0xFF383936);
            if (evidence != null) renderSprite(g, evidence.dex(), -12, -18, 24);
            // Unfilled cards read LEAD with their number.
            centered(g, evidence == null ? String.format(Locale.ROOT, "LEAD %02d", i + 1) : trim(evidence.species(), 48), 0, 11, 50, 0xFF292721, true);
            g.pose().popPose();
            // The pin is drawn after popPose, unrotated, 22 px above the card centre. It still
            // registers the usual 48 by 51 hit.
            specialNode(g, x, y - 22, i, NodeStyle.PIN);
        }
        Rect notes = new Rect(482, 253, 192, 82);
        // Note panel with the selection detail in fixed ink colours.
        g.fill(notes.x, notes.y, notes.right(), notes.bottom(), 0xFFE8D8AC);
        text(g, "DETECTIVE'S NOTE", 494, 264, 166, 0xFF76201D, true);
        selectedDetail(g, 494, 283, 166, 44, 0xFF292721, 0xFF726A5C);
        g.fill(40, 278, 157, 334, 0xFFE8D8AC);
        metric(g, "EVIDENCE", payload.links().size() + "/" + payload.targetLinks(), 50, 288, 55, 0xFF76201D);
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 111, 288, 38, 0xFF3B536C);
    }

    /**
     * Dream layout: drifting clouds, a sine path of dream nodes, and a pillow panel for stats.
     */
    private void renderDreamCloud(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        for (int i = 0; i < 22; i++) {
            // Clouds drift right at one of two speeds and wrap over 760 px, shifted 20 px left so
            // they enter from off-canvas.
            int x = Math.floorMod(i * 109 + (int) (frameTime * (i % 2 + 1) * 0.04F), 760) - 20;
            int y = 24 + Math.floorMod(i * 47, 330);
            int radius = 8 + i % 4 * 4;
            // Each cloud is two overlapping discs.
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
            // Dream nodes spread across 420 px from x 62.
            int x = 62 + i * 420 / Math.max(1, payload.targetLinks() - 1);
            // The vertical position swings up to 86 px around y 195 and drifts with frameTime.
            int y = 195 + (int) Math.round(Math.sin(i * 0.83 + frameTime * 0.008) * 86);
            dreams.add(new Point(x, y));
            if (i > 0) RelayPainter.dashedLine(g, dreams.get(i - 1).x, dreams.get(i - 1).y, x, y, 3, RelayPainter.alpha(link(i - 1) != null ? p.secondary() : p.primary(), 100));
            specialNode(g, x, y, i, NodeStyle.DREAM);
        }
        // Baton disc and ring, drawn after the nodes at a fixed spot in the sky panel.
        RelayPainter.disc(g, 271, 202, 39, RelayPainter.alpha(typeColor(payload.currentType()), 76));
        RelayPainter.ring(g, 271, 202, 41, RelayPainter.alpha(p.highlight(), 110));
        centered(g, displayType(payload.currentType()), 271, 197, 104, p.text(), true);
        Rect pillow = new Rect(538, 58, 164, 286);
        RelayPainter.rounded(g, pillow.x, pillow.y, pillow.w, pillow.h, 22, RelayPainter.alpha(0xFFFFFFFF, 215));
        text(g, "DREAM LOG", 556, 77, 128, p.primary(), true);
        metric(g, "LUCID SCORE", Integer.toString(payload.score()), 556, 105, 70, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 638, 105, 48, p.primary());
        // Progress bar on a pale track.
        progressCustom(g, 556, 148, 128, 8, 0xFFE3DCF2, p.secondary());
        // Selection detail. 74 px leaves room for the dex line or for five wrapped lines.
        selectedDetail(g, 556, 171, 128, 74, p.text(), p.muted());
        leaderMini(g, 556, 263, 128, 3);
    }

    /**
     * Circuit-board layout: traces behind a mainboard panel, rows of chip slots on the bus, a
     * baton CPU, and a register panel.
     */
    private void renderCircuitBoard(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        RelayPainter.grid(g, 0, 0, CANVAS_W, CANVAS_H - FOOTER_H, 12, RelayPainter.alpha(p.primary(), 11));
        // 26 L-shaped traces, each with a pad at its start.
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
        // Four bus lanes 32 px apart.
        for (int lane = 0; lane < 4; lane++) g.fill(42, 91 + lane * 32, 678, 93 + lane * 32, RelayPainter.alpha(lane % 2 == 0 ? p.primary() : p.secondary(), 80));
        // Seven chips per row, 90 px apart, rows 82 px apart.
        for (int i = 0; i < payload.targetLinks(); i++) {
            int row = i / 7;
            int col = i % 7;
            int x = 75 + col * 90;
            int y = 110 + row * 82;
            specialNode(g, x, y, i, NodeStyle.CHIP);
        }
        Rect cpu = new Rect(28, 245, 258, 103);
        g.fill(cpu.x, cpu.y, cpu.right(), cpu.bottom(), 0xFF091A13);
        RelayPainter.border(g, cpu.x, cpu.y, cpu.w, cpu.h, p.primary());
        // Twelve pins along the top and bottom of the CPU block.
        for (int pin = 0; pin < 12; pin++) {
            int x = 39 + pin * 20;
            g.fill(x, 240, x + 4, 247, p.secondary());
            g.fill(x, 347, x + 4, 354, p.secondary());
        }
        text(g, "BATON CPU", 45, 260, 90, p.muted(), true);
        text(g, displayType(payload.currentType()), 45, 279, 190, typeColor(payload.currentType()), true);
        progress(g, 45, 307, 224, 8);
        // Grace metric inside the CPU block.
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 202, 260, 55, p.highlight());
        Rect registers = new Rect(302, 245, 390, 103);
        g.fill(registers.x, registers.y, registers.right(), registers.bottom(), RelayPainter.alpha(p.panelAlt(), 210));
        text(g, "LINK REGISTER", 318, 258, 125, p.secondary(), true);
        // Register panel: selection detail, score and two leaderboard rows.
        selectedDetail(g, 318, 278, 240, 60, p.text(), p.muted());
        metric(g, "SCORE", Integer.toString(payload.score()), 581, 263, 78, p.primary());
        leaderMini(g, 581, 302, 94, 2);
    }

    /**
     * Clock layout: slots around a clock face with turning hands, and past and future panels on
     * either side.
     */
    private void renderTemporalArchive(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // Faint vertical lines every 27 px.
        for (int x = 23; x < 700; x += 27) g.fill(x, 0, x + 1, CANVAS_H - FOOTER_H, RelayPainter.alpha(p.primary(), 10));
        text(g, "TEMPORAL PRISM ARCHIVE", 20, 16, 310, p.text(), true);
        text(g, "BATON TIMELINE // CHRONOLOGY LOCKED", 20, 32, 350, p.muted(), false);
        timerChip(g, 584, 13, 118, 27);
        int cx = 360;
        int cy = 193;
        RelayPainter.disc(g, cx, cy, 122, RelayPainter.alpha(p.panel(), 220));
        RelayPainter.ring(g, cx, cy, 123, RelayPainter.alpha(p.secondary(), 130));
        // Sixty ticks starting at 12 o'clock. Every fifth starts at radius 108 instead of 114 and
        // is brighter.
        for (int tick = 0; tick < 60; tick++) {
            double a = tick * Math.PI / 30 - Math.PI / 2;
            int inner = tick % 5 == 0 ? 108 : 114;
            RelayPainter.line(g, cx + (int) (Math.cos(a) * inner), cy + (int) (Math.sin(a) * inner), cx + (int) (Math.cos(a) * 119), cy + (int) (Math.sin(a) * 119), RelayPainter.alpha(p.muted(), tick % 5 == 0 ? 150 : 55));
        }
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Slots start at 12 o'clock on radius 90 and go clockwise, because screen y grows
            // downward.
            double a = i * Math.PI * 2 / Math.max(1, payload.targetLinks()) - Math.PI / 2;
            int x = cx + (int) (Math.cos(a) * 90);
            int y = cy + (int) (Math.sin(a) * 90);
            specialNode(g, x, y, i, NodeStyle.CLOCK);
        }
        // The long hand turns with frameTime from 12 o'clock. The short hand uses 0.19 of that
        // angle, so it turns more slowly.
        double hand = frameTime * 0.012 - Math.PI / 2;
        RelayPainter.line(g, cx, cy, cx + (int) (Math.cos(hand) * 70), cy + (int) (Math.sin(hand) * 70), p.primary());
        RelayPainter.line(g, cx, cy, cx + (int) (Math.cos(hand * 0.19) * 49), cy + (int) (Math.sin(hand * 0.19) * 49), p.secondary());
        RelayPainter.disc(g, cx, cy, 27, RelayPainter.alpha(typeColor(payload.currentType()), 185));
        centered(g, shortType(payload.currentType()), cx, cy - 4, 48, p.text(), true);
        Rect past = new Rect(17, 63, 188, 270);
        g.fill(past.x, past.y, past.right(), past.bottom(), RelayPainter.alpha(p.panel(), 215));
        RelayPainter.bracket(g, past.x, past.y, past.w, past.h, 12, RelayPainter.alpha(p.secondary(), 110));
        // Past panel: selection detail, score and best, and three leaderboard rows.
        text(g, "ARCHIVED PAST", 31, 77, 160, p.secondary(), true);
        selectedDetail(g, 31, 103, 160, 72, p.text(), p.muted());
        metric(g, "SCORE", Integer.toString(payload.score()), 31, 194, 65, p.primary());
        metric(g, "BEST", Integer.toString(payload.bestScore()), 111, 194, 65, p.success());
        leaderMini(g, 31, 246, 160, 3);
        Rect future = new Rect(515, 63, 188, 270);
        g.fill(future.x, future.y, future.right(), future.bottom(), RelayPainter.alpha(p.panel(), 215));
        RelayPainter.bracket(g, future.x, future.y, future.w, future.h, 12, RelayPainter.alpha(p.primary(), 110));
        text(g, "PENDING FUTURE", 529, 77, 160, p.primary(), true);
        // Future panel: up to five instruction lines, progress, grace and completed runs.
        wrapped(g, payload.instruction(), 529, 103, 160, 5, p.text());
        text(g, "TIMELINE STABILITY", 529, 178, 160, p.muted(), true);
        progress(g, 529, 196, 160, 7);
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 529, 222, 62, p.secondary());
        metric(g, "RUNS", Integer.toString(payload.completions()), 608, 222, 62, p.success());
    }

    /**
     * Festival layout: a line of lanterns for the slots, above a stall and a score booth.
     */
    private void renderFestivalLanterns(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // 45 fixed sparkles.
        for (int i = 0; i < 45; i++) {
            int x = Math.floorMod(i * 79, CANVAS_W);
            int y = 19 + Math.floorMod(i * 47, 335);
            g.fill(x, y, x + 1, y + 1, RelayPainter.alpha(i % 3 == 0 ? p.secondary() : p.highlight(), 45 + i % 4 * 18));
        }

        centered(g, "PRISM LANTERN RELAY", 360, 17, 360, p.text(), true);
        centered(g, "NIGHT-MARKET BATON PROCESSION", 360, 33, 350, p.secondary(), false);
        timerChip(g, 585, 48, 115, 27);

        List<Point> lanterns = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Lanterns spread across 626 px from x 47.
            int x = 47 + i * 626 / Math.max(1, payload.targetLinks() - 1);
            // Even slots hang at y 115 and odd ones at 163, each bobbing up to 4 px with
            // frameTime.
            int y = 105 + (i % 2 == 0 ? 10 : 58) + (int) (Math.sin(frameTime * 0.02 + i) * 4.0);
            lanterns.add(new Point(x, y));
            // The string runs between lantern tops, 18 px above each centre, which is where the
            // LANTERN body begins.
            if (i > 0) RelayPainter.line(g, lanterns.get(i - 1).x, lanterns.get(i - 1).y - 18, x, y - 18, RelayPainter.alpha(p.secondary(), 120));
            specialNode(g, x, y, i, NodeStyle.LANTERN);
        }

        Rect stall = new Rect(26, 207, 431, 139);
        RelayPainter.rounded(g, stall.x, stall.y, stall.w, stall.h, 6, RelayPainter.alpha(p.panel(), 225));
        // Awning stripes 12 px wide every 24 px, alternating colours.
        for (int x = stall.x; x < stall.right(); x += 24) {
            g.fill(x, stall.y, Math.min(stall.right(), x + 12), stall.y + 9, x / 24 % 2 == 0 ? p.primary() : p.secondary());
        }
        text(g, "BATON FESTIVAL STALL", 43, 230, 210, p.primary(), true);
        centered(g, displayType(payload.currentType()), 139, 258, 170, typeColor(payload.currentType()), true);
        RelayPainter.disc(g, 139, 298, 24, RelayPainter.alpha(typeColor(payload.currentType()), 160));
        centered(g, shortType(payload.currentType()), 139, 293, 44, p.text(), true);
        // Selection detail beside the baton.
        selectedDetail(g, 211, 258, 225, 72, p.text(), p.muted());

        Rect booth = new Rect(474, 207, 220, 139);
        RelayPainter.rounded(g, booth.x, booth.y, booth.w, booth.h, 6, RelayPainter.alpha(p.panel(), 225));
        text(g, "FESTIVAL SCORE", 491, 225, 170, p.secondary(), true);
        metric(g, "POINTS", Integer.toString(payload.score()), 491, 248, 66, p.primary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 570, 248, 64, p.secondary());
        progress(g, 491, 290, 184, 7);
        // Two leaderboard rows under the score booth's progress bar.
        leaderMini(g, 491, 310, 184, 2);
    }

    /**
     * Skyship layout: a chart with a fixed sine flight path of compass nodes, and an instrument
     * panel.
     */
    private void renderSkyshipNavigation(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // Fifteen dashed cloud streaks.
        for (int i = 0; i < 15; i++) {
            int x = Math.floorMod(i * 137, CANVAS_W);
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
        // Nine faint discs scattered over the chart.
        for (int i = 0; i < 9; i++) {
            int x = chart.x + Math.floorMod(i * 89, chart.w);
            int y = chart.y + Math.floorMod(i * 61, chart.h);
            RelayPainter.disc(g, x, y, 8 + i % 3 * 4, 0x337DAA8D);
        }
        List<Point> flight = new ArrayList<>();
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Flight waypoints spread across 420 px from x 62.
            int x = 62 + i * 420 / Math.max(1, payload.targetLinks() - 1);
            // A fixed sine of the index with no frameTime, so the path is static: slot 0 sits at
            // 203 + sin(0.4) * 89, which truncates to 237.
            int y = 203 + (int) (Math.sin(i * 0.74 + 0.4) * 89.0);
            flight.add(new Point(x, y));
            // Dashed leg from the previous waypoint, in the secondary colour once that slot is
            // captured.
            if (i > 0) RelayPainter.dashedLine(g, flight.get(i - 1).x, flight.get(i - 1).y, x, y, 5, link(i - 1) != null ? p.secondary() : p.muted());
            specialNode(g, x, y, i, NodeStyle.COMPASS);
        }
        int compassX = 465;
        int compassY = 110;
        RelayPainter.ring(g, compassX, compassY, 25, 0xFF554C3B);
        RelayPainter.line(g, compassX, compassY - 20, compassX, compassY + 20, 0xFF554C3B);
        RelayPainter.line(g, compassX - 20, compassY, compassX + 20, compassY, 0xFF554C3B);
        // North needle triangle over the compass cross.
        RelayPainter.triangle(g, compassX, compassY - 20, 4, 18, p.danger());
        centered(g, "N", compassX, compassY - 35, 20, p.danger(), true);

        Rect instruments = new Rect(530, 69, 156, 266);
        g.fill(instruments.x, instruments.y, instruments.right(), instruments.bottom(), p.panelAlt());
        text(g, "FLIGHT DECK", 544, 83, 128, p.primary(), true);
        RelayPainter.ring(g, 608, 135, 31, 0xFF65553C);
        // Decorative instrument needle.
        RelayPainter.line(g, 608, 135, 627, 119, p.secondary());
        centered(g, shortType(payload.currentType()), 608, 145, 55, p.text(), true);
        metric(g, "ALT SCORE", Integer.toString(payload.score()), 544, 183, 62, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 615, 183, 56, p.primary());
        progressCustom(g, 544, 225, 128, 7, 0xFFAA936D, p.primary());
        // Selection detail. 72 px leaves room for the dex line.
        selectedDetail(g, 544, 246, 128, 72, p.text(), p.muted());
    }

    /**
     * Temple layout: a checkered floor, an altar for the baton ringed by tile slots, and two stone
     * tablets.
     */
    private void renderMosaicTemple(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // Checker border under the temple panel.
        RelayPainter.checker(g, 13, 12, 694, 350, 14, RelayPainter.alpha(p.primary(), 55), RelayPainter.alpha(p.secondary(), 48));
        g.fill(27, 26, 693, 348, p.panel());
        RelayPainter.border(g, 27, 26, 666, 322, 0xFF6B5637);
        centered(g, "TEMPLE OF THE PRISM RELAY", 360, 39, 410, p.text(), true);
        centered(g, "SACRED TYPE-BATON PILGRIMAGE", 360, 55, 360, p.primary(), false);
        timerChip(g, 573, 72, 102, 27);

        int altarX = 360;
        int altarY = 213;
        // Concentric diamonds at 76, 63, 50, 37 and 24, drawn largest first, with colour
        // alternating by size parity.
        for (int r = 76; r >= 24; r -= 13) {
            RelayPainter.diamond(g, altarX, altarY, r, RelayPainter.alpha(r % 2 == 0 ? p.primary() : p.secondary(), 18));
        }
        // Solid baton diamond over the faint ones.
        RelayPainter.diamond(g, altarX, altarY, 37, RelayPainter.alpha(typeColor(payload.currentType()), 165));
        centered(g, displayType(payload.currentType()), altarX, altarY - 5, 108, p.text(), true);

        for (int i = 0; i < payload.targetLinks(); i++) {
            // Tiles start at the top and go round in equal steps. The radius alternates 135 and
            // 156, and y is squashed to 0.67.
            double a = i * Math.PI * 2.0 / Math.max(1, payload.targetLinks()) - Math.PI / 2.0;
            int radius = i % 2 == 0 ? 135 : 156;
            int x = altarX + (int) (Math.cos(a) * radius);
            int y = altarY + (int) (Math.sin(a) * radius * 0.67);
            // Spoke from the altar, brighter for captured slots.
            RelayPainter.line(g, altarX, altarY, x, y, RelayPainter.alpha(link(i) != null ? p.secondary() : p.muted(), link(i) != null ? 90 : 25));
            specialNode(g, x, y, i, NodeStyle.TILE);
        }

        Rect tablet = new Rect(45, 101, 151, 214);
        g.fill(tablet.x, tablet.y, tablet.right(), tablet.bottom(), 0xFFD7C28E);
        RelayPainter.border(g, tablet.x, tablet.y, tablet.w, tablet.h, 0xFF75603E);
        text(g, "PILGRIM RECORD", 59, 116, 123, p.primary(), true);
        metric(g, "OFFERING", Integer.toString(payload.score()), 59, 145, 60, p.secondary());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 126, 145, 50, p.primary());
        // Pilgrim record: score, grace, selection detail and progress.
        selectedDetail(g, 59, 192, 123, 73, p.text(), p.muted());
        progressCustom(g, 59, 286, 123, 7, 0xFFAA9567, p.primary());

        Rect oracle = new Rect(524, 101, 151, 214);
        g.fill(oracle.x, oracle.y, oracle.right(), oracle.bottom(), 0xFFD7C28E);
        RelayPainter.border(g, oracle.x, oracle.y, oracle.w, oracle.h, 0xFF75603E);
        text(g, "ORACLE TABLET", 538, 116, 123, p.secondary(), true);
        // The oracle tablet shows up to six instruction lines, then four leaderboard rows.
        wrapped(g, payload.instruction(), 538, 143, 123, 6, p.text());
        leaderMini(g, 538, 233, 123, 4);
    }

    /**
     * Quantum layout: a particle field, two branching rows of slots around an entangled core, and
     * state and observation panels.
     */
    private void renderQuantumTerminal(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // 150 particles. Those with i % 3 of 1 or 2 drift down with frameTime and wrap at 370; the
        // rest stay still.
        for (int i = 0; i < 150; i++) {
            int x = Math.floorMod(i * 101 + i * i * 7, CANVAS_W);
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
        // Rings at radii 119, 97, 75, 53 and 31 are drawn outermost first, in secondary and primary
        // by turns.
        for (int r = 119; r >= 31; r -= 22) {
            RelayPainter.ring(g, cx, cy, r, RelayPainter.alpha((r - 31) % 44 == 0 ? p.secondary() : p.primary(), 30));
        }
        for (int i = 0; i < payload.targetLinks(); i++) {
            // Even slots take the upper branch and odd slots the lower. step pairs them, so slots
            // 2k and 2k + 1 share an x.
            int branch = i & 1;
            int step = i / 2;
            // x spreads over 258 px in (targetLinks - 1) / 2 steps: with 10 slots the divisor is
            // 4, and slot 9 (step 4) lands at 229 + 258 = 487.
            int x = 229 + step * 258 / Math.max(1, (payload.targetLinks() - 1) / 2);
            // The upper branch waves around y 133 by a sine and the lower around 273 by a cosine,
            // both ±25 px and shifting with frameTime.
            int y = branch == 0 ? 133 + (int) (Math.sin(step * 0.8 + frameTime * 0.012) * 25.0) : 273 + (int) (Math.cos(step * 0.8 + frameTime * 0.012) * 25.0);
            // Link from the core, coloured by branch once captured.
            RelayPainter.line(g, cx, cy, x, y, RelayPainter.alpha(link(i) != null ? (branch == 0 ? p.primary() : p.secondary()) : p.muted(), link(i) != null ? 100 : 24));
            specialNode(g, x, y, i, NodeStyle.QUANTUM);
        }
        // Two overlapping discs and a diamond in the baton colour form the core.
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
        // State panel: score, grace, progress, selection detail and three leaderboard rows.
        selectedDetail(g, 29, 164, 129, 78, p.text(), p.muted());
        leaderMini(g, 29, 265, 129, 3);

        Rect observer = new Rect(548, 55, 157, 297);
        g.fill(observer.x, observer.y, observer.right(), observer.bottom(), RelayPainter.alpha(p.panel(), 220));
        RelayPainter.bracket(g, observer.x, observer.y, observer.w, observer.h, 11, RelayPainter.alpha(p.primary(), 120));
        text(g, "OBSERVATION", 562, 69, 129, p.primary(), true);
        // Observation panel: instruction, progress, best and completed runs.
        wrapped(g, payload.instruction(), 562, 96, 129, 6, p.text());
        text(g, "PROBABILITY", 562, 185, 129, p.muted(), true);
        progress(g, 562, 203, 129, 8);
        metric(g, "BEST", Integer.toString(payload.bestScore()), 562, 231, 55, p.success());
        metric(g, "RUNS", Integer.toString(payload.completions()), 629, 231, 55, p.text());
    }


    /**
     * Odyssey layout: a header with page tabs, the current page or a slide between pages, and a
     * shutter that opens after entry.
     */
    private void renderOrigamiOdyssey(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        for (int index = 0; index < 48; index++) {
            // 48 paper motes drift right at one of three speeds and wrap; y stays between 58 and
            // 363.
            int x = Math.floorMod(index * 79 + index * index * 11 + (int) (frameTime * (index % 3 + 1) * 0.05F), CANVAS_W);
            int y = 58 + Math.floorMod(index * 43 + index * index * 5, 306);
            int size = 1 + index % 3;
            RelayPainter.diamond(g, x, y, size, RelayPainter.alpha(index % 2 == 0 ? p.primary() : p.highlight(), 30 + index % 4 * 13));
        }

        // Header bar over the motes, with the highlight strip along its bottom.
        g.fill(0, 0, CANVAS_W, 57, 0xF20A202B);
        g.fill(0, 55, CANVAS_W, 58, RelayPainter.alpha(p.highlight(), 145));
        odysseyCrane(g, 27, 28, 16, p.highlight());
        text(g, "ORIGAMI ODYSSEY", 51, 13, 210, 0xFFFFF7E8, true);
        text(g, "THE LIVING BATON THEATRE", 51, 30, 220, RelayPainter.alpha(p.highlight(), 235), false);
        // The tabs sit in the header, outside the sliding page, and register their PAGE hits every
        // frame.
        odysseyTab(g, 282, 10, 95, "1  FOLDING TRAIL", OdysseyPage.TRAIL);
        odysseyTab(g, 381, 10, 99, "2  SPECIMEN", OdysseyPage.SPECIMEN);
        odysseyTab(g, 484, 10, 94, "3  LEGACY", OdysseyPage.LEGACY);
        timerChip(g, 592, 11, 110, 29);
        // The page is drawn before the shutter so the shutter covers it while opening.
        renderOdysseyPageTransition(g);

        // Opening shutter: two panels slide apart from the centre seam
        float reveal = odysseyEase(odysseyAnim(odysseyOpenedAt, 920L));
        // Each side of the shutter is 360 * (1 - reveal) wide: at reveal 0.5 each side covers 180
        // px. Once fully revealed nothing is drawn.
        if (reveal < 1.0F) {
            int shutter = Math.round(360.0F * (1.0F - reveal));
            g.fill(0, 58, shutter, CANVAS_H - FOOTER_H, p.panel());
            g.fill(CANVAS_W - shutter, 58, CANVAS_W, CANVAS_H - FOOTER_H, p.panel());
            // Six fold lines per side, 16 px apart, moving with the shutter edges and clamped to
            // the canvas.
            for (int fold = 0; fold < 6; fold++) {
                int shade = RelayPainter.alpha(fold % 2 == 0 ? p.primary() : p.secondary(), 38);
                int left = Math.max(0, shutter - fold * 16);
                int right = Math.min(CANVAS_W, CANVAS_W - shutter + fold * 16);
                g.fill(left, 58, left + 2, CANVAS_H - FOOTER_H, shade);
                g.fill(right - 2, 58, right, CANVAS_H - FOOTER_H, shade);
            }
            // The centre seam narrows from 18 px to at least 2 px on each side of x 360.
            int seam = Math.max(2, Math.round(18.0F * (1.0F - reveal)));
            g.fill(360 - seam, 58, 360 + seam, CANVAS_H - FOOTER_H, RelayPainter.alpha(p.highlight(), 115));
        }
    }

    /**
     * Slides the old and new Odyssey pages across each other for 520 ms after a page switch.
     */
    private void renderOdysseyPageTransition(GuiGraphics g) {
        float raw = odysseyAnim(odysseyPageChangedAt, 520L);
        // Outside a slide, the current page is the only one drawn and the only one whose controls
        // register hits.
        if (raw >= 1.0F || odysseyPage == odysseyPreviousPage) {
            renderOdysseyPage(g, odysseyPage, true);
            return;
        }

        float progress = odysseyEase(raw);
        // A higher ordinal slides content left (direction 1); a lower one slides it right.
        int direction = odysseyPage.ordinal() > odysseyPreviousPage.ordinal() ? 1 : -1;

        g.pose().pushPose();
        // The old page moves out: at progress 0.25 going forward it is shifted 180 px left.
        g.pose().translate(-direction * progress * CANVAS_W, 0.0F, 0.0F);
        renderOdysseyPage(g, odysseyPreviousPage, false);
        g.pose().popPose();

        g.pose().pushPose();
        // The new page moves in from the other side; at progress 0.25 going forward it sits 540 px
        // right. Neither page registers hits during the slide.
        g.pose().translate(direction * (1.0F - progress) * CANVAS_W, 0.0F, 0.0F);
        renderOdysseyPage(g, odysseyPage, false);
        g.pose().popPose();

        // foldX is the leading edge of the incoming page, where the fold shading goes.
        int foldX = direction > 0 ? Math.round((1.0F - progress) * CANVAS_W) : Math.round(progress * CANVAS_W);
        for (int strip = -10; strip <= 10; strip++) {
            // Fold shading fades over 10 px each side, from alpha 62 at the crease to 12 at the
            // ends, primary on the left and secondary on the right.
            int alpha = Math.max(0, 62 - Math.abs(strip) * 5);
            g.fill(foldX + strip, 62, foldX + strip + 1, 363, RelayPainter.alpha(strip < 0 ? theme.palette().primary() : theme.palette().secondary(), alpha));
        }
    }

    /**
     * Routes a page to its drawing method. interactive decides whether the page registers hits.
     */
    private void renderOdysseyPage(GuiGraphics g, OdysseyPage page, boolean interactive) {
        switch (page) {
            case TRAIL -> renderOdysseyTrail(g, interactive);
            case SPECIMEN -> renderOdysseySpecimen(g, interactive);
            case LEGACY -> renderOdysseyLegacy(g, interactive);
        }
    }

    /**
     * Trail page: scenery, a ribbon route of slots, the baton handoff crane, a ticket for the
     * selection, and the baton pavilion.
     */
    private void renderOdysseyTrail(GuiGraphics graphics, boolean enabled) {
        var palette = theme.palette();
        Rect trail = new Rect(16, 66, 486, 294);
        odysseyPaperPanel(graphics, trail, 0xFFFFF4DC, palette.secondary(), true);
        // Header strip behind the page title.
        graphics.fill(trail.x() + 8, trail.y() + 8, trail.right() - 8, trail.y() + 31, 0xFFE8D9BA);
        text(graphics, "FOLDING TRAIL // " + payload.links().size() + " OF " + payload.targetLinks(), 32, 79, 300, palette.text(), true);
        text(graphics, "CLICK A FOLD TO OPEN ITS RELAY TICKET", 279, 79, 202, palette.muted(), false);
        int horizon = 230;
        // Four fixed mountains behind the meadow.
        RelayPainter.triangle(graphics, 94, 117, 86, 135, 0xFFE8B995);
        RelayPainter.triangle(graphics, 198, 100, 112, 152, 0xFFDFAF9A);
        RelayPainter.triangle(graphics, 314, 124, 96, 128, 0xFF93C7B9);
        RelayPainter.triangle(graphics, 423, 96, 91, 156, 0xFF70AEAA);
        graphics.fill(24, horizon, 494, 352, 0xFFB9D2AA);
        // Eleven perspective lines from the horizon, converging on (259, 352).
        for (int fold = 0; fold < 11; fold++) {
            int x = 24 + fold * 47;
            RelayPainter.line(graphics, x, horizon, 259, 352, RelayPainter.alpha(fold % 2 == 0 ? palette.secondary() : palette.primary(), 24));
        }
        // The same point list drives the ribbons, nodes and handoff path, so they line up.
        List<Point> points = odysseyRoutePoints();
        for (int index = 1; index < points.size(); index++) {
            Point from = points.get(index - 1);
            Point to = points.get(index);
            // Ribbon index joins slots index - 1 and index. It is complete when index <= the
            // captured count, and is coloured by the type after the earlier slot.
            boolean complete = index <= payload.links().size();
            int color = complete ? typeColor(typeAfter(index - 1)) : palette.muted();
            odysseyRibbon(graphics, from, to, color, complete ? 175 : 45);
        }
        for (int index = 0; index < points.size(); index++) {
            // Nodes register SELECT hits only when the page is interactive.
            odysseyRouteNode(graphics, points.get(index), index, enabled);
        }
        // Drawn after the nodes so the crane flies over them, then the ticket goes on top.
        renderOdysseyHandoff(graphics, points);
        renderOdysseyTicket(graphics);
        Rect baton = new Rect(515, 66, 189, 294);
        odysseyPaperPanel(graphics, baton, palette.panelAlt(), palette.primary(), true);
        text(graphics, "BATON PAVILION", 531, 80, 157, palette.primary(), true);
        centered(graphics, statusLabel().toUpperCase(Locale.ROOT), 609, 97, 150, palette.muted(), false);
        // Sine of the handoff progress: 0 at the start, 1 halfway and 0 at the end, so the emblem
        // grows from radius 37 to 44 and back.
        float batonBloom = (float) Math.sin(odysseyAnim(odysseyHandoffAt, 1450) * Math.PI);
        odysseyBatonEmblem(graphics, 609, 139, 37 + Math.round(batonBloom * 7), payload.currentType());
        centered(graphics, displayType(payload.currentType()), 609, 184, 158, typeColor(payload.currentType()), true);
        metric(graphics, "SCORE", Integer.toString(payload.score()), 532, 207, 68, palette.primary());
        metric(graphics, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 615, 207, 64, palette.secondary());
        // Progress bar in the current baton colour.
        progressCustom(graphics, 532, 248, 155, 7, 0xFFD8C9AC, typeColor(payload.currentType()));
        wrapped(graphics, payload.instruction(), 532, 264, 155, 4, palette.text());
        // Button that moves to the specimen page; it registers only when the page is interactive.
        odysseyPageButton(graphics, new Rect(532, 326, 155, 20), "OPEN SPECIMEN STAGE", OdysseyPage.SPECIMEN, enabled);
    }

    /**
     * Ticket with the selected slot's details, which pops in after a selection change.
     */
    private void renderOdysseyTicket(GuiGraphics graphics) {
        var palette = theme.palette();
        // Back-eased inspect progress over 360 ms. It overshoots past 1 before settling, so the
        // ticket briefly grows beyond its normal size.
        float pop = odysseyBack(odysseyAnim(odysseyInspectAt, 360));
        Rect ticket = new Rect(46, 296, 426, 48);
        graphics.pose().pushPose();
        // Translate, scale and translate back scale the ticket about its own centre, from 0.76 up
        // to 1.
        graphics.pose().translate(ticket.centerX(), ticket.y() + ticket.h() / 2.0f, 0.0f);
        graphics.pose().scale(0.76f + 0.24f * pop, 0.76f + 0.24f * pop, 1.0f);
        graphics.pose().translate(-ticket.centerX(), -(ticket.y() + ticket.h() / 2.0f), 0.0f);
        graphics.fill(ticket.x() + 3, ticket.y() + 4, ticket.right() + 3, ticket.bottom() + 4, 0x33000000);
        graphics.fill(ticket.x(), ticket.y(), ticket.right(), ticket.bottom(), 0xFFFFFAEE);
        RelayPainter.border(graphics, ticket.x(), ticket.y(), ticket.w(), ticket.h(), RelayPainter.alpha(palette.primary(), 155));
        // Notches every 13 px along the top edge.
        for (int notch = ticket.x() + 8; notch < ticket.right(); notch += 13) {
            graphics.fill(notch, ticket.y(), notch + 5, ticket.y() + 2, palette.primary());
        }
        // Detail text inside the scaled ticket. 36 px leaves no room for the dex line.
        selectedDetail(graphics, ticket.x() + 12, ticket.y() + 9, ticket.w() - 24, 36, palette.text(), palette.muted());
        graphics.pose().popPose();
    }

    /**
     * Specimen page: a scrolling rail of slot cards on the left, and a pop-up display of the
     * selected slot on the right.
     */
    private void renderOdysseySpecimen(GuiGraphics graphics, boolean enabled) {
        var palette = theme.palette();
        Rect rail = new Rect(16, 66, 190, 294);
        Rect display = new Rect(219, 66, 485, 294);
        odysseyPaperPanel(graphics, rail, 0xFFE8D9BA, palette.secondary(), true);
        odysseyPaperPanel(graphics, display, 0xFFFFF7E8, palette.primary(), true);
        text(graphics, "SPECIMEN FOLDS", 31, 80, 155, palette.secondary(), true);
        // The rail shows up to seven slots.
        int visible = Math.min(7, payload.targetLinks());
        // The window keeps the selection near the fourth row: start = clamp(selected - 3, 0,
        // target - visible). With 12 slots and selection index 10, clamp(7, 0, 5) = 5, which shows
        // slots 6 to 12.
        int start = Mth.clamp(selectedLink - 3, 0, Math.max(0, payload.targetLinks() - visible));
        // Range label such as 06-12 / 12.
        text(graphics, String.format(Locale.ROOT, "%02d-%02d / %02d", start + 1, start + visible, payload.targetLinks()), 112, 80, 73, palette.muted(), false);
        for (int row = 0; row < visible; row++) {
            int index = start + row;
            RelayLinkSummary link = link(index);
            Rect card = new Rect(29, 100 + row * 34, 164, 29);
            boolean selected = index == selectedLink;
            graphics.fill(card.x() + 2, card.y() + 2, card.right() + 2, card.bottom() + 2, 0x22000000);
            graphics.fill(card.x(), card.y(), card.right(), card.bottom(), selected ? 0xFFFFF7E8 : 0xFFF1E5CF);
            // Left stripe: primary when selected, the captured type colour otherwise, muted for
            // empty slots.
            graphics.fill(card.x(), card.y(), card.x() + 4, card.bottom(), selected ? palette.primary() : link == null ? palette.muted() : typeColor(link.toType()));
            text(graphics, String.format(Locale.ROOT, "%02d", index + 1), card.x() + 10, card.y() + 10, 20, palette.muted(), true);
            // The next slot reads ACTIVE BATON during an active run; other empty slots read
            // UNFOLDED.
            text(graphics, link == null ? index == payload.links().size() && active() ? "ACTIVE BATON" : "UNFOLDED" : link.species(), card.x() + 37, card.y() + 6, 116, link == null ? palette.muted() : palette.text(), true);
            text(graphics, link == null ? "--" : shortType(link.fromType()) + " > " + shortType(link.toType()), card.x() + 37, card.y() + 17, 116, link == null ? palette.muted() : typeColor(link.toType()), false);
            // Rail cards are drawn before the pop-up's scale pose, so their hits match where they
            // appear.
            if (enabled) hit(card, Action.SELECT, index);
        }
        // The display pops in over 420 ms, scaling up from 0.72 about its centre with a back-eased
        // overshoot.
        float pop = odysseyBack(odysseyAnim(odysseyInspectAt, 420));
        graphics.pose().pushPose();
        int cardCx = display.centerX();
        int cardCy = display.y() + display.h() / 2;
        graphics.pose().translate(cardCx, cardCy, 0.0f);
        graphics.pose().scale(0.72f + 0.28f * pop, 0.72f + 0.28f * pop, 1.0f);
        graphics.pose().translate(-cardCx, -cardCy, 0.0f);
        RelayLinkSummary selected = link(selectedLink);
        // An empty selection shows the current baton; a captured one shows the type it turned
        // into.
        String specimenType = selected == null ? payload.currentType() : selected.toType();
        text(graphics, "POP-UP SPECIMEN // FOLD " + String.format(Locale.ROOT, "%02d", selectedLink + 1), 239, 80, 290, palette.primary(), true);
        text(graphics, selected == null ? "AWAITING A DUAL-TYPE COURIER" : selected.species().toUpperCase(Locale.ROOT), 239, 99, 325, selected != null && selected.shiny() ? palette.highlight() : palette.text(), true);
        graphics.fill(240, 120, 395, 231, 0xFFECD9B7);
        // The left fold shows the from type (or the current baton), the right fold the to type.
        RelayPainter.triangle(graphics, 278, 132, 52, 91, RelayPainter.alpha(typeColor(selected == null ? payload.currentType() : selected.fromType()), 185));
        RelayPainter.triangle(graphics, 357, 132, 52, 91, RelayPainter.alpha(typeColor(specimenType), 185));
        // Captured slots show a 76 px sprite; otherwise the baton emblem stands in.
        if (selected != null) renderSprite(graphics, selected.dex(), 276, 139, 76);
        else odysseyBatonEmblem(graphics, 317, 172, 35, payload.currentType());
        // Dex number for captured slots, baton name otherwise.
        centered(graphics, selected == null ? displayType(payload.currentType()) : "DEX #" + selected.dex(), 317, 214, 140, palette.text(), true);
        text(graphics, "TYPE TRANSFER", 420, 126, 250, palette.muted(), true);
        text(graphics, selected == null ? displayType(payload.currentType()) : displayType(selected.fromType()), 420, 147, 104, typeColor(selected == null ? payload.currentType() : selected.fromType()), true);
        odysseyCrane(graphics, 545, 153, 11, palette.highlight());
        // Destination type, or ? for an empty slot.
        text(graphics, selected == null ? "?" : displayType(selected.toType()), 570, 147, 103, selected == null ? palette.muted() : typeColor(selected.toType()), true);
        wrapped(graphics, selected == null ? payload.instruction() : "The captured courier unfolded the baton into its second type.", 420, 176, 250, 4, palette.text());
        // Three drawers slide in one after another, with their index setting the delay.
        renderOdysseyDrawer(graphics, 240, 248, 435, 25, 0, "POINT VALUE", selected == null ? "--" : "+" + selected.points(), palette.primary());
        renderOdysseyDrawer(graphics, 240, 279, 435, 25, 1, "CAPTURE SOURCE", selected == null ? "--" : clean(selected.source()).toUpperCase(Locale.ROOT), palette.secondary());
        renderOdysseyDrawer(graphics, 240, 310, 435, 25, 2, "RARITY MARK", selected == null ? "AWAITING" : selected.shiny() ? "SHINY SPECIMEN" : "STANDARD SPECIMEN", selected != null && selected.shiny() ? palette.highlight() : palette.success());
        graphics.pose().popPose();
    }

    /**
     * One info row that slides in from the right after the inspect timer restarts.
     */
    private void renderOdysseyDrawer(GuiGraphics graphics, int x, int y, int width, int height, int index, String label, String value, int accent) {
        // Drawer index n starts 90 + 85n ms after inspect and takes 360 ms: drawer 2 starts at 260
        // ms and lands at 620 ms.
        float progress = odysseyEase(odysseyAnim(odysseyInspectAt + 90 + index * 85, 360));
        // The offset goes from 170 px to 0 as the smoothstep progress reaches 1.
        int offset = Math.round((1.0f - progress) * 170);
        graphics.fill(x + offset + 3, y + 3, x + width + offset + 3, y + height + 3, 0x25000000);
        graphics.fill(x + offset, y, x + width + offset, y + height, 0xFFF2E5CE);
        graphics.fill(x + offset, y, x + offset + 5, y + height, accent);
        text(graphics, label, x + offset + 14, y + 8, 190, theme.palette().muted(), true);
        // The value column starts 225 px in, and its width is what remains minus 13 px.
        text(graphics, value, x + offset + 225, y + 8, width - 238, accent, true);
    }

    /**
     * Legacy page: a rope of champion banners from the leaderboard, and four metric cards, one of
     * which opens the top-ten view.
     */
    private void renderOdysseyLegacy(GuiGraphics graphics, boolean enabled) {
        var palette = theme.palette();
        Rect gallery = new Rect(16, 66, 688, 294);
        odysseyPaperPanel(graphics, gallery, 0xFFFFF4DC, palette.highlight(), true);
        text(graphics, "LEGACY GALLERY // RELAY CHAMPIONS", 32, 80, 330, palette.text(), true);
        text(graphics, "PAPER BANNERS RISE WITH EVERY COMPLETED ODYSSEY", 376, 80, 307, palette.muted(), false);
        graphics.fill(38, 106, 682, 109, 0xFF755A4A);
        // Knots every 20 px along the rope.
        for (int knot = 42; knot < 682; knot += 20) RelayPainter.disc(graphics, knot, 107, 2, palette.highlight());
        // The banners give way to a notice when the player hides the leaderboard locally, and to a
        // different notice when no entries exist.
        if (!ClientPreferences.showLeaderboard()) {
            odysseyPaperPanel(graphics, new Rect(62, 126, 592, 96), 0xFFE8D9BA, palette.muted(), false);
            centered(graphics, "THE CHAMPION BANNERS ARE FOLDED AWAY LOCALLY", 358, 157, 540, palette.muted(), true);
            centered(graphics, "Use Ranks off/on below to reveal them.", 358, 178, 520, palette.text(), false);
        } else if (payload.leaderboard().isEmpty()) {
            odysseyPaperPanel(graphics, new Rect(62, 126, 592, 96), 0xFFE8D9BA, palette.secondary(), false);
            centered(graphics, "AN EMPTY GALLERY AWAITS ITS FIRST MASTER", 358, 157, 540, palette.secondary(), true);
            centered(graphics, "Complete a relay to raise the first banner.", 358, 178, 520, palette.text(), false);
        } else {
            // At most five banners, 129 px apart.
            int count = Math.min(5, payload.leaderboard().size());
            for (int index = 0; index < count; index++) {
                LeaderboardSummary entry = payload.leaderboard().get(index);
                // Banner n starts rising 120 + 95n ms after the page opened and takes 520 ms.
                float rise = odysseyEase(odysseyAnim(odysseyPageChangedAt + 120 + index * 95, 520));
                int x = 38 + index * 129;
                // The first banner hangs higher (119 against 132) and taller (103 against 90).
                // Each banner starts 115 px above its target and drops into place.
                int targetY = index == 0 ? 119 : 132;
                int y = targetY - Math.round((1.0f - rise) * 115);
                int height = index == 0 ? 103 : 90;
                // Accent by position: the highlight for first, two fixed colours for second and
                // third, and secondary after that.
                int accent = index == 0 ? palette.highlight() : index == 1 ? 0xFFB5C7CF : index == 2 ? 0xFFD59462 : palette.secondary();
                // Cord from the rope to the banner's current top.
                RelayPainter.line(graphics, x + 57, 108, x + 57, y, 0xFF755A4A);
                graphics.fill(x + 3, y + 4, x + 118, y + height + 4, 0x28000000);
                graphics.fill(x, y, x + 115, y + height, index == 0 ? 0xFFFFF0C6 : 0xFFF2E5CE);
                RelayPainter.border(graphics, x, y, 115, height, accent);
                // Two triangles in the background colour cut the swallowtail notches into the
                // banner bottom.
                RelayPainter.triangle(graphics, x + 29, y + height - 18, 29, 18, palette.backgroundBottom());
                RelayPainter.triangle(graphics, x + 86, y + height - 18, 29, 18, palette.backgroundBottom());
                RelayPainter.disc(graphics, x + 57, y + 21, 14, RelayPainter.alpha(accent, 205));
                centered(graphics, "#" + entry.rank(), x + 57, y + 17, 35, palette.text(), true);
                centered(graphics, entry.playerName(), x + 57, y + 43, 101, palette.text(), true);
                centered(graphics, entry.score() + " PTS", x + 57, y + 59, 101, accent, true);
                centered(graphics, entry.completions() + " WINS", x + 57, y + 74, 101, palette.muted(), false);
            }
        }
        int cardY = 252;
        // Four metric cards, each index staggering its rise.
        odysseyMetricCard(graphics, new Rect(37, cardY, 143, 84), "CURRENT SCORE", Integer.toString(payload.score()), palette.primary(), 0);
        odysseyMetricCard(graphics, new Rect(190, cardY, 143, 84), "PERSONAL BEST", Integer.toString(payload.bestScore()), palette.secondary(), 1);
        odysseyMetricCard(graphics, new Rect(343, cardY, 143, 84), "COMPLETIONS", Integer.toString(payload.completions()), palette.success(), 2);
        odysseyMetricCard(graphics, new Rect(496, cardY, 187, 84), "FULL HALL OF SIGNALS", "OPEN TOP 10", palette.highlight(), 3);
        // The TOP hit is fixed at the card's final position, even while the card is still rising.
        if (enabled) hit(new Rect(509, cardY + 47, 161, 23), Action.TOP, -1);
    }

    /**
     * Metric card that rises 42 px into place with a back-eased overshoot. Card n starts 180 + 70n
     * ms after the page change and takes 480 ms.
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

    /**
     * Paper panel with an optional drop shadow, an accent border, a folded top-right corner and
     * faint fibres.
     */
    private void odysseyPaperPanel(GuiGraphics graphics, Rect rect, int fill, int accent, boolean raised) {
        if (raised) graphics.fill(rect.x() + 5, rect.y() + 6, rect.right() + 5, rect.bottom() + 6, 0x42000000);
        graphics.fill(rect.x(), rect.y(), rect.right(), rect.bottom(), fill);
        RelayPainter.border(graphics, rect.x(), rect.y(), rect.w(), rect.h(), RelayPainter.alpha(accent, 145));
        // The shaded square and the diagonal line form the folded corner, 17 px across.
        graphics.fill(rect.right() - 17, rect.y(), rect.right(), rect.y() + 17, RelayPainter.alpha(accent, 42));
        RelayPainter.line(graphics, rect.right() - 17, rect.y(), rect.right(), rect.y() + 17, RelayPainter.alpha(accent, 125));
        // Faint paper fibers at fixed pseudo-random positions
        for (int fiber = 0; fiber < 14; fiber++) {
            // Fourteen fibres at fixed offsets inside the panel. Math.max(1, ...) keeps the moduli
            // valid for tiny panels.
            int y = rect.y() + 8 + Math.floorMod(fiber * 37, Math.max(1, rect.h() - 16));
            int x = rect.x() + 7 + Math.floorMod(fiber * 71, Math.max(1, rect.w() - 45));
            // Fibre length cycles 18, 25, 32 and 39 px, clipped 4 px inside the right edge.
            graphics.fill(x, y, Math.min(rect.right() - 4, x + 18 + fiber % 4 * 7), y + 1, RelayPainter.alpha(accent, 12));
        }
    }

    /**
     * Returns one point per slot along a sine trail, and at least one point even when the target
     * is 0.
     */
    private List<Point> odysseyRoutePoints() {
        List<Point> points = new ArrayList<>();
        int count = Math.max(1, payload.targetLinks());
        // Spread the nodes evenly across the trail along a sine wave
        for (int index = 0; index < count; index++) {
            // x spreads over 420 px from 50, and y swings 61 px around 194. With 10 slots, slot 3
            // is at x 50 + 1260 / 9 = 190 and y 194 + round(sin(4.48) * 61) = 135.
            int x = 50 + index * 420 / Math.max(1, count - 1);
            int y = 194 + (int) Math.round(Math.sin(index * 1.31 + 0.55) * 61.0);
            points.add(new Point(x, y));
        }
        return points;
    }

    /**
     * Three parallel lines form the ribbon: a half-alpha line one pixel above, the full line, and
     * a highlight line at a third of the alpha one pixel below.
     */
    private void odysseyRibbon(GuiGraphics graphics, Point from, Point to, int color, int alpha) {
        RelayPainter.line(graphics, from.x(), from.y() - 1, to.x(), to.y() - 1, RelayPainter.alpha(color, alpha / 2));
        RelayPainter.line(graphics, from.x(), from.y(), to.x(), to.y(), RelayPainter.alpha(color, alpha));
        RelayPainter.line(graphics, from.x(), from.y() + 1, to.x(), to.y() + 1, RelayPainter.alpha(theme.palette().highlight(), alpha / 3));
    }

    /**
     * Trail node: a diamond, paper folds, a sprite, crane or dot, and its number.
     */
    private void odysseyRouteNode(GuiGraphics graphics, Point point, int index, boolean enabled) {
        var palette = theme.palette();
        RelayLinkSummary captured = link(index);
        // The next slot counts as next only while the run is active.
        boolean next = index == payload.links().size() && active();
        boolean selected = index == selectedLink;
        int color = captured != null ? typeColor(captured.toType()) : next ? typeColor(payload.currentType()) : palette.muted();
        // Selected nodes pulse between 1 and 5 px with frameTime; unselected nodes do not.
        int pulse = selected ? 3 + (int) Math.round(Math.sin(frameTime * 0.14) * 2.0) : 0;
        if (selected) RelayPainter.diamond(graphics, point.x(), point.y(), 22 + pulse, RelayPainter.alpha(palette.highlight(), 75));
        // Empty slots that are not next are drawn faint.
        RelayPainter.diamond(graphics, point.x(), point.y(), 17, RelayPainter.alpha(color, captured == null && !next ? 68 : 205));
        RelayPainter.triangle(graphics, point.x() - 7, point.y() - 12, 10, 21, RelayPainter.alpha(palette.panelAlt(), 205));
        RelayPainter.triangle(graphics, point.x() + 7, point.y() - 12, 10, 21, RelayPainter.alpha(palette.panel(), 205));
        if (captured != null) {
            // A captured slot shows its sprite, the next slot a crane, and later slots a small
            // dot.
            renderSprite(graphics, captured.dex(), point.x() - 11, point.y() - 12, 23);
        } else if (next) {
            odysseyCrane(graphics, point.x(), point.y(), 8, color);
        } else {
            RelayPainter.diamond(graphics, point.x(), point.y(), 3, RelayPainter.alpha(color, 140));
        }
        centered(graphics, String.format(Locale.ROOT, "%02d", index + 1), point.x(), point.y() + 21, 28, color, true);
        // The hit is 44 px wide and 49 px tall, so the number under the node is included.
        if (enabled) hit(new Rect(point.x() - 22, point.y() - 22, 44, 49), Action.SELECT, index);
    }

    /**
     * Animates a paper crane from the last captured slot to the next one along an arc, for 1450 ms
     * after a capture or baton change.
     */
    private void renderOdysseyHandoff(GuiGraphics g, List<Point> points) {
        float raw = odysseyAnim(odysseyHandoffAt, 1450L);
        // Nothing is drawn once the animation ends or when there are no points.
        if (raw >= 1f || points.isEmpty()) {
            return;
        }
        float progress = odysseyEase(raw);
        // With no captured link (handoffFrom -1), or an index past the points, the crane starts
        // from a fixed spot at the bottom of the trail.
        Point from = odysseyHandoffFrom >= 0 && odysseyHandoffFrom < points.size()
                ? points.get(odysseyHandoffFrom)
                : new Point(259, 326);
        // When the chain is complete the crane flies to the pavilion emblem; otherwise it flies to
        // the target slot, clamped into the point list.
        Point to = payload.links().size() >= payload.targetLinks()
                ? new Point(609, 139)
                : points.get(Mth.clamp(odysseyHandoffTo, 0, points.size() - 1));
        // Quadratic Bezier arc whose control point sits above both endpoints
        int controlX = (from.x + to.x) / 2;
        // The control point sits 72 px above the higher endpoint, so the arc always bows upward.
        int controlY = Math.min(from.y, to.y) - 72;
        Point previous = from;
        Point plane = from;
        // The path is traced in 36 segments and stops at the current progress: at progress 0.5,
        // steps 1 to 18 are drawn and the loop breaks at step 18.
        for (int step = 1; step <= 36; step++) {
            // Clamping t to progress makes the last computed point the crane's exact position,
            // even between steps.
            float t = Math.min(progress, step / 36f);
            float inv = 1f - t;
            // Quadratic Bézier: (1 - t)² from + 2(1 - t)t control + t² to.
            int x = Math.round(inv * inv * from.x + 2f * inv * t * controlX + t * t * to.x);
            int y = Math.round(inv * inv * from.y + 2f * inv * t * controlY + t * t * to.y);
            plane = new Point(x, y);
            if (step / 36f <= progress) {
                int previousColor = typeColor(odysseyPreviousBaton);
                int targetColor = typeColor(payload.currentType());
                // Each segment blends from the old baton colour to the new one by its own t.
                RelayPainter.line(g, previous.x, previous.y, plane.x, plane.y,
                        RelayPainter.alpha(RelayPainter.mix(previousColor, targetColor, t), 150));
                previous = plane;
            }
            if (step / 36f >= progress) {
                break;
            }
        }
        // The crane's colour uses the overall progress, and its size peaks at 15 halfway.
        int flightColor = RelayPainter.mix(typeColor(odysseyPreviousBaton), typeColor(payload.currentType()), progress);
        odysseyCrane(g, plane.x, plane.y, 11 + (int) Math.round(Math.sin(progress * Math.PI) * 4), flightColor);
        // Trailing motes a little behind the crane along the same arc
        for (int mote = 1; mote <= 4; mote++) {
            // Four motes trail 0.045 of progress apart, clamped at the start, shrinking from 3 to
            // 1 and fading.
            float t = Math.max(0f, progress - mote * 0.045f);
            float inv = 1f - t;
            int x = Math.round(inv * inv * from.x + 2f * inv * t * controlX + t * t * to.x);
            int y = Math.round(inv * inv * from.y + 2f * inv * t * controlY + t * t * to.y);
            RelayPainter.diamond(g, x, y, Math.max(1, 4 - mote), RelayPainter.alpha(flightColor, 150 - mote * 25));
        }
    }

    /**
     * Rosette of eight rotating petals around layered diamonds, with the short type name.
     */
    private void odysseyBatonEmblem(GuiGraphics g, int x, int y, int radius, String type) {
        int color = typeColor(type);
        for (int petal = 0; petal < 8; petal++) {
            // Petals 45 degrees apart, orbiting at 0.55 of the radius and turning slowly with
            // frameTime.
            double angle = petal * Math.PI / 4 + frameTime * 0.006;
            int px = x + (int) Math.round(Math.cos(angle) * radius * 0.55);
            int py = y + (int) Math.round(Math.sin(angle) * radius * 0.55);
            RelayPainter.diamond(g, px, py, radius / 3, RelayPainter.alpha(petal % 2 == 0 ? color : theme.palette().secondary(), 115));
        }
        RelayPainter.diamond(g, x, y, radius, RelayPainter.alpha(color, 72));
        // Layered diamonds at full, two-thirds and half radius.
        RelayPainter.diamond(g, x, y, radius * 2 / 3, RelayPainter.alpha(theme.palette().panelAlt(), 225));
        RelayPainter.diamond(g, x, y, radius / 2, RelayPainter.alpha(color, 210));
        centered(g, shortType(type), x, y - 4, radius, theme.palette().text(), true);
    }

    /**
     * Crane glyph of two triangles, a diamond body and two wing lines.
     */
    private void odysseyCrane(GuiGraphics g, int x, int y, int size, int color) {
        // Sizes below 4 are raised to 4 so the shape stays visible.
        int safe = Math.max(4, size);
        RelayPainter.triangle(g, x - safe / 2, y - safe / 2, safe, safe, RelayPainter.alpha(color, 220));
        RelayPainter.triangle(g, x + safe / 2, y - safe / 2, safe, safe, RelayPainter.alpha(theme.palette().panelAlt(), 225));
        RelayPainter.diamond(g, x, y, Math.max(2, safe / 3), RelayPainter.alpha(theme.palette().highlight(), 230));
        RelayPainter.line(g, x, y, x + safe, y - safe, RelayPainter.alpha(color, 190));
        RelayPainter.line(g, x, y + 1, x - safe, y - safe / 2, RelayPainter.alpha(color, 140));
    }

    /**
     * Header tab for an Odyssey page. Its hit is always registered, including during a page slide.
     */
    private void odysseyTab(GuiGraphics g, int x, int y, int width, String label, OdysseyPage page) {
        RelayTheme.Palette p = theme.palette();
        boolean activePage = odysseyPage == page;
        // The hover test uses the 36 px height, which includes the shadow.
        boolean hovered = new Rect(x, y, width, 36).contains(logicalMouseX, logicalMouseY);
        // Bottom bar: the highlight for the active page, secondary when hovered, muted otherwise.
        int top = activePage ? p.highlight() : hovered ? p.secondary() : p.muted();
        g.fill(x + 2, y + 3, x + width + 2, y + 36, 0x44000000);
        g.fill(x, y, x + width, y + 33, activePage ? p.panelAlt() : 0xFF173541);
        g.fill(x, y + 30, x + width, y + 33, top);
        centered(g, label, x + width / 2, y + 11, width - 10, activePage ? p.text() : 0xFFE7EFEF, true);
        hit(new Rect(x, y, width, 36), Action.PAGE, page.ordinal());
    }

    /**
     * In-page button that switches to the given page. Copies drawn during a slide show no hover
     * and take no clicks.
     */
    private void odysseyPageButton(GuiGraphics g, Rect rect, String label, OdysseyPage page, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        boolean hovered = interactive && rect.contains(logicalMouseX, logicalMouseY);
        g.fill(rect.x + 2, rect.y + 3, rect.right() + 2, rect.bottom() + 3, 0x28000000);
        g.fill(rect.x, rect.y, rect.right(), rect.bottom(), hovered
                ? RelayPainter.mix(p.panel(), p.highlight(), 0.35f) : p.panel());
        RelayPainter.border(g, rect.x, rect.y, rect.w, rect.h,
                hovered ? p.primary() : RelayPainter.alpha(p.primary(), 125));
        centered(g, label, rect.centerX(), rect.y + 6, rect.w - 8, p.text(), true);
        if (interactive) {
            hit(rect, Action.PAGE, page.ordinal());
        }
    }

    /**
     * Linear progress from 0 to 1 over duration ms since startedAt: started 260 ms ago with
     * duration 520, it gives 0.5. With animations off it returns 1, so every effect shows its end
     * state.
     */
    private float odysseyAnim(long startedAt, long duration) {
        if (!payload.animations() || ClientPreferences.reducedMotion()) {
            return 1f;
        }
        // Math.max(1, duration) avoids dividing by zero, and times before startedAt clamp to 0.
        return Mth.clamp((float) (Util.getMillis() - startedAt) / Math.max(1L, duration), 0f, 1f);
    }

    /**
     * Smoothstep, slow at both ends: 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static float odysseyEase(float value) {
        float t = Mth.clamp(value, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * Back ease-out: 0 maps to 0 and 1 to 1, but it overshoots in between. 0.7 gives about 1.08,
     * which makes pop-ins briefly exceed full size.
     */
    private static float odysseyBack(float value) {
        float t = Mth.clamp(value, 0f, 1f) - 1f;
        return 1f + 2.70158f * t * t * t + 1.70158f * t * t;
    }

    /**
     * Opera layout: a striped backdrop with dust, a marquee header with act tabs, the current act
     * or a curtain transition, opening curtains, and a valance on top.
     */
    private void renderGrandPrismOpera(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, p.backgroundTop(), p.backgroundBottom());
        // 24 curtain stripes, 16 px wide, every 31 px.
        for (int stripe = 0; stripe < 24; stripe++) {
            int x = stripe * 31;
            g.fill(x, 58, x + 16, CANVAS_H - FOOTER_H, RelayPainter.alpha(stripe % 2 == 0 ? 0xFF5C0C22 : 0xFF280710, 42));
        }
        for (int dust = 0; dust < 56; dust++) {
            // 56 dust motes drift right at rates set by dust % 4, one rate being still, and wrap.
            int x = Math.floorMod(dust * 97 + dust * dust * 5 + (int) (frameTime * (dust % 4) * 0.035f), CANVAS_W);
            int y = 61 + Math.floorMod(dust * 47 + dust * dust * 3, 297);
            RelayPainter.disc(g, x, y, dust % 19 == 0 ? 2 : 1, RelayPainter.alpha(dust % 3 == 0 ? p.highlight() : p.primary(), 22 + dust % 5 * 11));
        }
        g.fill(0, 0, CANVAS_W, 58, 0xFF090407);
        g.fill(0, 55, CANVAS_W, 58, p.secondary());
        // Marquee bulbs every 18 px along both edges of the header. The top row pulses with a sine
        // of frameTime; the bottom row's alpha is 255 - max(0, 190 - glow), so glow 145 gives 210.
        for (int bulb = 8; bulb < 712; bulb += 18) {
            int glow = 145 + (int) Math.round(Math.sin(frameTime * 0.08 + bulb * 0.11) * 50);
            RelayPainter.disc(g, bulb, 4, 2, RelayPainter.alpha(p.highlight(), glow));
            RelayPainter.disc(g, bulb, 54, 2, RelayPainter.alpha(p.highlight(), 255 - Math.max(0, 190 - glow)));
        }

        text(g, "GRAND PRISM OPERA", 18, 14, 225, p.highlight(), true);
        text(g, "A BATON PERFORMANCE IN THREE ACTS", 18, 31, 250, p.text(), false);
        operaTab(g, 274, 10, 101, "1  MAIN STAGE", OperaAct.STAGE);
        operaTab(g, 379, 10, 103, "2  BACKSTAGE", OperaAct.BACKSTAGE);
        operaTab(g, 486, 10, 96, "3  AWARDS", OperaAct.AWARDS);
        timerChip(g, 594, 11, 108, 29);

        // The act is drawn first, then the curtains, then the valance, so each covers the one
        // before.
        renderOperaActTransition(g);
        // The opening curtains part over 1120 ms after entering the theme.
        float reveal = odysseyEase(operaAnim(operaOpenedAt, 1120L));
        if (reveal < 1f) {
            renderOperaCurtains(g, 1f - reveal);
        }
        renderOperaValance(g);
    }

    /**
     * Changes act behind closing and reopening curtains, over 880 ms.
     */
    private void renderOperaActTransition(GuiGraphics g) {
        float raw = operaAnim(operaActChangedAt, 880L);
        // Outside a transition, only the current act is drawn, and it is interactive.
        if (raw >= 1f || operaAct == operaPreviousAct) {
            renderOperaAct(g, operaAct, true);
            return;
        }
        // Curtains close over the old act, then reopen on the new one
        boolean secondHalf = raw >= 0.5f;
        // The old act shows during the first half and the new act during the second; neither takes
        // clicks.
        renderOperaAct(g, secondHalf ? operaAct : operaPreviousAct, false);
        // Curtain closure rises to 1 at the midpoint and falls back: raw 0.25 and raw 0.75 both
        // give 0.5.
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
     * Draws both curtains closed by amount (0 open, 1 fully closed), each up to 354 px wide.
     */
    private void renderOperaCurtains(GuiGraphics g, float amount) {
        RelayTheme.Palette p = theme.palette();
        float closed = Mth.clamp(amount, 0f, 1f);
        int width = Math.round(354f * closed);
        // Nothing to draw at zero width.
        if (width <= 0) {
            return;
        }
        g.fill(0, 58, width, CANVAS_H - FOOTER_H, 0xFF740D2B);
        g.fill(CANVAS_W - width, 58, CANVAS_W, CANVAS_H - FOOTER_H, 0xFF740D2B);
        // Nine fold stripes per side, each width / 9 wide, alternating two fixed colours.
        for (int fold = 0; fold < 9; fold++) {
            int leftX = Math.round(fold * width / 9f);
            int rightX = CANVAS_W - Math.round((fold + 1) * width / 9f);
            int color = fold % 2 == 0 ? 0xFF9E153A : 0xFF51091E;
            g.fill(leftX, 58, Math.round((fold + 1) * width / 9f), CANVAS_H - FOOTER_H, color);
            g.fill(rightX, 58, CANVAS_W - Math.round(fold * width / 9f), CANVAS_H - FOOTER_H, color);
        }
        // 5 px trim along each curtain's inner edge.
        g.fill(Math.max(0, width - 5), 58, width, CANVAS_H - FOOTER_H, p.secondary());
        g.fill(CANVAS_W - width, 58, Math.min(CANVAS_W, 725 - width), CANVAS_H - FOOTER_H, p.secondary());
        // The intermission text fades in over the last 28% of closure: at 0.86 closed, alpha is
        // 105.
        if (closed > 0.72f) {
            int alpha = Math.round((closed - 0.72f) / 0.28f * 210f);
            centered(g, "INTERMISSION", 360, 199, 250, RelayPainter.alpha(p.highlight(), alpha), true);
            centered(g, "PREPARING THE NEXT ACT", 360, 218, 300, RelayPainter.alpha(p.text(), alpha), false);
        }
    }

    /**
     * Scalloped valance and tassels over the top of the stage area, drawn last each frame.
     */
    private void renderOperaValance(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        for (int scallop = 0; scallop < 12; scallop++) {
            // Twelve scallops 60 px apart.
            int x = scallop * 60 + 30;
            RelayPainter.disc(g, x, 66, 22, scallop % 2 == 0 ? 0xFF8D1234 : 0xFF6F0C29);
            RelayPainter.disc(g, x, 69, 15, 0xFF7A0E2D);
        }
        g.fill(0, 58, CANVAS_W, 65, 0xFF8D1234);
        g.fill(0, 63, CANVAS_W, 67, p.secondary());
        // Tassels every 40 px.
        for (int tassel = 20; tassel < CANVAS_W; tassel += 40) {
            RelayPainter.line(g, tassel, 66, tassel, 74, p.secondary());
            RelayPainter.disc(g, tassel, 75, 2, p.highlight());
        }
    }

    /**
     * Main stage act: a framed stage with scenery and curtains, a dashed route of performer slots,
     * the handoff baton, a cue card, footlights and the director's box.
     */
    private void renderOperaStage(GuiGraphics g, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        Rect house = new Rect(14, 65, 525, 296);
        g.fill(house.x + 6, house.y + 7, house.right() + 6, house.bottom() + 7, 0x66000000);
        g.fill(house.x, house.y, house.right(), house.bottom(), 0xFF15070B);
        RelayPainter.border(g, house.x, house.y, house.w, house.h, p.secondary());
        RelayPainter.border(g, house.x + 5, house.y + 5, house.w - 10, house.h - 10, RelayPainter.alpha(p.highlight(), 150));

        Rect stage = new Rect(31, 84, 491, 259);
        // Stage gradient; the scenery and floor are drawn over it.
        RelayPainter.gradient(g, stage.x, stage.y, stage.w, stage.h, 0xFF17142A, 0xFF090408);
        // 46 fixed stars in the upper part of the stage.
        for (int star = 0; star < 46; star++) {
            int x = 43 + Math.floorMod(star * 83 + star * star * 7, 466);
            int y = 95 + Math.floorMod(star * 41, 134);
            g.fill(x, y, x + 1, y + 1, RelayPainter.alpha(star % 3 == 0 ? p.highlight() : p.text(), 45 + star % 4 * 22));
        }
        RelayPainter.triangle(g, 137, 120, 108, 121, 0xFF23173C);
        RelayPainter.triangle(g, 279, 104, 133, 137, 0xFF35204B);
        RelayPainter.triangle(g, 435, 116, 105, 125, 0xFF191C3D);
        g.fill(stage.x, 239, stage.right(), stage.bottom(), 0xFF4A251F);
        // Floor planks every 23 px, converging on (276, 239).
        for (int plank = stage.x; plank < stage.right(); plank += 23) {
            RelayPainter.line(g, 276, 239, plank, stage.bottom(), RelayPainter.alpha(p.secondary(), 34));
        }
        g.fill(stage.x, 239, stage.right(), 242, p.secondary());
        // Side curtains 24 px wide, each with four fold stripes.
        g.fill(stage.x, stage.y, stage.x + 24, stage.bottom(), 0xFF790E2D);
        g.fill(stage.right() - 24, stage.y, stage.right(), stage.bottom(), 0xFF790E2D);
        for (int fold = 0; fold < 4; fold++) {
            g.fill(stage.x + fold * 6, stage.y, stage.x + fold * 6 + 3, stage.bottom(), fold % 2 == 0 ? 0xFF9B173A : 0xFF57091F);
            g.fill(stage.right() - fold * 6 - 3, stage.y, stage.right() - fold * 6, stage.bottom(), fold % 2 == 0 ? 0xFF9B173A : 0xFF57091F);
        }
        text(g, "ACT I // THE RELAY PERFORMANCE", 46, 96, 280, p.highlight(), true);
        text(g, payload.links().size() + " PERFORMERS CALLED  /  " + payload.targetLinks() + " CUES", 334, 96, 168, p.muted(), false);

        // Stage positions shared by the dashed route, the performers and the baton handoff.
        List<Point> points = operaStagePoints();
        for (int index = 1; index < points.size(); index++) {
            Point from = points.get(index - 1);
            Point to = points.get(index);
            boolean called = index <= payload.links().size();
            // Dashed path 18 px below the performers, bright up to the captured count.
            RelayPainter.dashedLine(g, from.x, from.y + 18, to.x, to.y + 18, 4,
                    RelayPainter.alpha(called ? p.highlight() : p.muted(), called ? 175 : 48));
        }
        for (int index = 0; index < points.size(); index++) {
            operaPerformer(g, points.get(index), index, interactive);
        }
        // The handoff and cue card are drawn after the performers so they sit on top.
        renderOperaHandoff(g, points);
        renderOperaCueCard(g);
        // Fifteen footlights, 33 px apart, each pulsing with its own phase.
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
        // A sine of the handoff progress grows the crest from radius 29 to 35 halfway, and back.
        float bloom = (float) Math.sin(operaAnim(operaHandoffAt, 1350L) * Math.PI);
        operaBatonCrest(g, 627, 138, 29 + Math.round(bloom * 6f), payload.currentType());
        centered(g, displayType(payload.currentType()), 627, 173, 126, typeColor(payload.currentType()), true);
        metric(g, "BOX SCORE", Integer.toString(payload.score()), 565, 196, 59, p.highlight());
        metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 634, 196, 55, p.primary());
        progressCustom(g, 565, 237, 125, 7, 0xFF3C2227, p.secondary());
        wrapped(g, payload.instruction(), 565, 253, 125, 5, p.text());
        // Button to the backstage act, registered only when interactive.
        operaActButton(g, new Rect(565, 327, 125, 20), "GO BACKSTAGE", OperaAct.BACKSTAGE, interactive);
    }

    /**
     * Lays the slots out in two rows: the first ceil(count / 2) run left to right, the rest return
     * right to left.
     */
    private List<Point> operaStagePoints() {
        List<Point> points = new ArrayList<>();
        // At least one slot even when the target is 0.
        int count = Math.max(1, payload.targetLinks());
        int firstRow = (count + 1) / 2;
        int secondRow = count - firstRow;
        // First row runs left to right, second row returns right to left
        for (int index = 0; index < count; index++) {
            if (index < firstRow) {
                // With 7 slots the first row holds 4, at x 72, 208, 345 and 482, alternating y 166
                // and 176.
                int x = 72 + index * 410 / Math.max(1, firstRow - 1);
                points.add(new Point(x, 166 + (index % 2) * 10));
            } else {
                int local = index - firstRow;
                // The second row returns from 482: with 3 slots they sit at 482, 277 and 72. A
                // single second-row slot sits at 482.
                int x = secondRow <= 1 ? 482 : 482 - local * 410 / (secondRow - 1);
                points.add(new Point(x, 254 + (local % 2) * 9));
            }
        }
        return points;
    }

    /**
     * Performer on a pedestal, with a spotlight and ring when selected or next.
     */
    private void operaPerformer(GuiGraphics g, Point point, int index, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        RelayLinkSummary performer = link(index);
        // Next only while the run is active.
        boolean next = index == payload.links().size() && active();
        boolean selected = index == selectedLink;
        int color = performer != null ? typeColor(performer.toType()) : next ? typeColor(payload.currentType()) : p.muted();
        if (selected || next) {
            // The pulse swings from 1 to 5 px with frameTime.
            int pulse = 3 + (int) Math.round(Math.sin(frameTime * 0.14) * 2);
            // Spotlight cone from y 113 down to the performer, at least 20 px tall. It is fainter
            // for the next slot than for the selection.
            RelayPainter.triangle(g, point.x, 113, 26 + pulse, Math.max(20, point.y - 112),
                    RelayPainter.alpha(color, selected ? 34 : 22));
            RelayPainter.ring(g, point.x, point.y, 21 + pulse, RelayPainter.alpha(color, 130));
        }
        g.fill(point.x - 21, point.y + 13, point.x + 22, point.y + 18, 0xFF0B0608);
        g.fill(point.x - 17, point.y + 9, point.x + 18, point.y + 14,
                RelayPainter.alpha(p.secondary(), performer == null && !next ? 75 : 205));
        // Head disc: dark for empty slots, translucent type colour for captured ones.
        RelayPainter.disc(g, point.x, point.y - 3, 16, performer == null ? 0xFF24141A : RelayPainter.alpha(color, 105));
        if (performer != null) {
            // Captured performers get a 29 px sprite, the next slot a glowing disc, and others a
            // dim dot.
            renderSprite(g, performer.dex(), point.x - 14, point.y - 18, 29);
        } else if (next) {
            RelayPainter.disc(g, point.x, point.y - 3, 7, RelayPainter.alpha(color, 225));
            RelayPainter.ring(g, point.x, point.y - 3, 11, RelayPainter.alpha(p.highlight(), 170));
        } else {
            RelayPainter.disc(g, point.x, point.y - 3, 5, RelayPainter.alpha(p.muted(), 90));
        }
        centered(g, String.format(Locale.ROOT, "%02d", index + 1), point.x, point.y + 21, 25, color, true);
        if (interactive) {
            // The hit is 46 by 54 so the number under the pedestal is clickable.
            hit(new Rect(point.x - 23, point.y - 23, 46, 54), Action.SELECT, index);
        }
    }

    /**
     * Moves a glowing baton from the last captured performer to the next one, for 1350 ms after a
     * capture or baton change.
     */
    private void renderOperaHandoff(GuiGraphics g, List<Point> nodes) {
        float raw = operaAnim(this.operaHandoffAt, 1350L);
        if (raw >= 1F || nodes.isEmpty()) {
            return;
        }

        float progress = odysseyEase(raw);
        // With no captured link, or an index outside the stage, the baton starts from the fixed
        // point (276, 314).
        Point from = this.operaHandoffFrom >= 0
                && this.operaHandoffFrom < nodes.size()
                ? nodes.get(this.operaHandoffFrom)
                : new Point(276, 314);
        // A complete chain sends the baton to the director's crest; otherwise it goes to the
        // target slot, clamped into range.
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
        // The control point sits 58 px above the higher endpoint.
        int controlY = Math.min(from.y, to.y) - 58;
        float inv = 1F - progress;
        // Exact quadratic Bézier position at progress, without the stepped trail the Odyssey
        // handoff uses.
        int x = Math.round(inv * inv * from.x
                + 2F * inv * progress * controlX + progress * progress * to.x);
        int y = Math.round(inv * inv * from.y
                + 2F * inv * progress * controlY + progress * progress * to.y);
        // The colour blends from the previous baton type to the current one by progress.
        int color = RelayPainter.mix(
                typeColor(this.operaPreviousBaton),
                typeColor(this.payload.currentType()),
                progress);

        // Spotlight following the baton from y 82, at least 18 px tall.
        RelayPainter.triangle(g, x, 82, 32, Math.max(18, y - 81),
                RelayPainter.alpha(color, 27));
        // Rings at 19, 15, 11 and 7 px, more opaque toward the centre: alpha 48, 76, 104 and 132.
        for (int ring = 19; ring >= 7; ring -= 4) {
            RelayPainter.ring(g, x, y, ring, RelayPainter.alpha(color, 48 + (19 - ring) * 7));
        }
        RelayPainter.disc(g, x, y, 7, RelayPainter.alpha(color, 235));
        // Small white glint up and to the left of the baton.
        RelayPainter.disc(g, x - 2, y - 2, 2, RelayPainter.alpha(0xFFFFFFFF, 220));

        for (int echo = 1; echo <= 4; echo++) {
            // Four echoes, each 0.052 of progress further back and clamped at the start, shrinking
            // and fading.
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

    /**
     * Cue card with the selection detail. It rises 54 px into place over 390 ms after inspect
     * restarts, with a back-eased overshoot.
     */
    private void renderOperaCueCard(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        float rise = odysseyBack(operaAnim(this.operaInspectAt, 390L));
        int y = 294 + Math.round((1F - rise) * 54F);
        Rect card = new Rect(75, y, 407, 39);
        g.fill(card.x + 4, card.y + 4, card.right() + 4, card.bottom() + 4, 0x50000000);
        g.fill(card.x, card.y, card.right(), card.bottom(), 0xFFFFF0D5);
        RelayPainter.border(g, card.x, card.y, card.w, card.h, p.secondary());
        g.fill(card.x, card.y, card.x + 7, card.bottom(), p.primary());
        // Detail in fixed dark ink. 31 px leaves one wrapped line for an unfilled slot.
        selectedDetail(g, card.x + 15, card.y + 7, card.w - 28, 31, 0xFF2B1A1B, 0xFF7A6863);
    }

    /**
     * Crest of twelve rotating rays around a disc and rings, with the short type name.
     */
    private void operaBatonCrest(GuiGraphics g, int x, int y, int radius, String type) {
        int color = typeColor(type);
        for (int ray = 0; ray < 12; ray++) {
            // Rays 30 degrees apart, from radius + 4 to radius + 10, turning slowly with
            // frameTime.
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
        // The inner ring and disc keep at least a 5 px radius for small crests.
        RelayPainter.ring(g, x, y, Math.max(5, radius - 7),
                RelayPainter.alpha(theme.palette().highlight(), 190));
        RelayPainter.disc(g, x, y, Math.max(5, radius - 11), RelayPainter.alpha(color, 225));
        centered(g, shortType(type), x, y - 4, radius * 2 - 10,
                theme.palette().text(), true);
    }

    /**
     * Backstage act: a brick room with a call sheet of slots, a dressing-mirror view of the
     * selection, and a wardrobe board of stats.
     */
    private void renderOperaBackstage(GuiGraphics g, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        Rect room = new Rect(14, 65, 691, 296);
        g.fill(room.x + 6, room.y + 7, room.right() + 6, room.bottom() + 7, 0x62000000);
        g.fill(room.x, room.y, room.right(), room.bottom(), 0xFF171114);
        RelayPainter.border(g, room.x, room.y, room.w, room.h, p.secondary());
        // Brick outlines 38 px apart in 16 px courses. Every other course shifts 19 px, so the
        // joints alternate.
        for (int brickY = 76; brickY < 352; brickY += 16) {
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

        // The call sheet shows up to seven rows around the selection, using the same window rule
        // as the Odyssey specimen rail.
        int visible = Math.min(7, this.payload.targetLinks());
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
            // Empty rows read NEXT ROLE for the next slot of an active run and UNCAST otherwise.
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
            // Rows take clicks only when the act is interactive.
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
        // Twelve bulbs above and below the mirror, 22 px apart. The bottom ones use the marquee's
        // alpha rule, but with 180.
        for (int bulb = 0; bulb < 12; bulb++) {
            int x = mirror.x + 11 + bulb * 22;
            int glow = 150 + (int) Math.round(Math.sin(this.frameTime * 0.11D + bulb * 0.75D) * 70D);
            RelayPainter.disc(g, x, mirror.y - 5, 3, RelayPainter.alpha(p.highlight(), glow));
            RelayPainter.disc(g, x, mirror.bottom() + 5, 3,
                    RelayPainter.alpha(p.highlight(), 255 - Math.max(0, 180 - glow)));
        }
        // Six steady bulbs down each side.
        for (int bulb = 0; bulb < 6; bulb++) {
            int y = mirror.y + 11 + bulb * 24;
            RelayPainter.disc(g, mirror.x - 5, y, 3, RelayPainter.alpha(p.highlight(), 190));
            RelayPainter.disc(g, mirror.right() + 5, y, 3, RelayPainter.alpha(p.highlight(), 190));
        }

        // The mirror shows the selected slot.
        RelayLinkSummary featured = link(this.selectedLink);
        // Reveal progress for the mirror doors, over 520 ms after inspect restarts.
        float reveal = odysseyEase(operaAnim(this.operaInspectAt, 520L));
        if (featured != null) {
            // A captured selection shows an 80 px sprite; otherwise the baton crest is shown.
            renderSprite(g, featured.dex(), 337, 139, 80);
        } else {
            operaBatonCrest(g, 377, 180, 35, this.payload.currentType());
        }
        centered(g, featured == null
                        ? "AWAITING THE NEXT STAR"
                        : featured.species().toUpperCase(Locale.ROOT),
                377, 229, 220, featured != null && featured.shiny()
                        ? p.highlight() : p.text(), true);

        // Each door starts 132 px wide, so together they cover the 263 px mirror. Both shrink to
        // nothing as reveal reaches 1.
        int door = Math.round((1F - reveal) * 132F);
        if (door > 0) {
            g.fill(mirror.x, mirror.y, mirror.x + door, mirror.bottom(), 0xFF6F0C29);
            g.fill(mirror.right() - door, mirror.y, mirror.right(), mirror.bottom(), 0xFF6F0C29);
            // 3 px trim on each door's inner edge.
            g.fill(mirror.x + door - 3, mirror.y, mirror.x + door, mirror.bottom(), p.secondary());
            g.fill(mirror.right() - door, mirror.y, mirror.right() - door + 3, mirror.bottom(), p.secondary());
        }

        text(g, "FEATURED ROLE", 244, 282, 102, p.muted(), true);
        // Role line: the from and to types for a captured slot, otherwise the current baton.
        text(g, featured == null
                        ? displayType(this.payload.currentType())
                        : displayType(featured.fromType()) + " > " + displayType(featured.toType()),
                354, 282, 154,
                featured == null ? typeColor(this.payload.currentType()) : typeColor(featured.toType()),
                true);
        text(g, "PERFORMANCE", 244, 302, 102, p.muted(), true);
        // Points and source for a captured slot, otherwise the instruction, trimmed to one line.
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
        // Four drawers with staggered slide-in delays.
        operaBackstageDrawer(g, 557, 137, "SCORE",
                Integer.toString(this.payload.score()), p.highlight(), 0);
        operaBackstageDrawer(g, 557, 178, "GRACE",
                this.payload.graceStrikes() + "/" + this.payload.graceLimit(),
                p.primary(), 1);
        operaBackstageDrawer(g, 557, 219, "BEST",
                Integer.toString(this.payload.bestScore()), p.success(), 2);
        operaBackstageDrawer(g, 557, 260, "FINALES",
                Integer.toString(this.payload.completions()), p.text(), 3);
        // Button to the awards act.
        operaActButton(g, new Rect(557, 313, 119, 20), "AWARDS BALCONY",
                OperaAct.AWARDS, interactive);
    }

    /**
     * Wardrobe row that slides in from 70 px to the right. Row n starts 90 + 75n ms after inspect
     * and takes 390 ms, with overshoot.
     */
    private void operaBackstageDrawer(GuiGraphics g, int x, int y, String label,
                                      String value, int color, int delay) {
        float open = odysseyBack(operaAnim(this.operaInspectAt + 90L + delay * 75L, 390L));
        int offset = Math.round((1F - open) * 70F);
        g.fill(x + offset + 2, y + 3, x + 119 + offset + 2, y + 31, 0x3A000000);
        g.fill(x + offset, y, x + 119 + offset, y + 28, 0xFF3A2227);
        g.fill(x + offset, y, x + offset + 4, y + 28, color);
        text(g, label, x + offset + 10, y + 6, 55, theme.palette().muted(), true);
        text(g, value, x + offset + 67, y + 6, 44, color, true);
    }

    /**
     * Awards act: confetti, leaderboard plaques at podium positions, and four cards, including one
     * that opens the top-ten view.
     */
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

        // 72 confetti bits fall within a 134 px band starting at y 99, at speeds set by confetti %
        // 4 + 1, and wrap at the bottom of the band.
        for (int confetti = 0; confetti < 72; confetti++) {
            int x = 28 + Math.floorMod(confetti * 89 + confetti * confetti * 7, 660);
            int y = 99 + Math.floorMod(confetti * 31
                            + (int) (this.frameTime * (confetti % 4 + 1) * 0.12F),
                    134);
            int color = confetti % 3 == 0 ? p.highlight()
                    : confetti % 3 == 1 ? p.primary() : p.success();
            g.fill(x, y, x + 2 + confetti % 2, y + 4,
                    RelayPainter.alpha(color, 70 + (confetti % 5) * 25));
        }

        // The plaques give way to a notice when the leaderboard is hidden locally or empty.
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
            // Podium layout for up to five plaques: first centred and highest, second and third
            // either side, fourth and fifth at the edges and lowest.
            int[] x = {286, 161, 411, 54, 536};
            int[] y = {113, 132, 132, 151, 151};
            for (int index = 0;
                 index < Math.min(5, this.payload.leaderboard().size());
                 index++) {
                operaAwardPlaque(g, this.payload.leaderboard().get(index),
                        x[index], y[index], index);
            }
        }

        // A rail with 18 lamps separates the plaques from the cards.
        g.fill(35, 231, 683, 234, p.secondary());
        for (int lamp = 0; lamp < 18; lamp++) {
            RelayPainter.disc(g, 42 + lamp * 37, 232, 3,
                    RelayPainter.alpha(p.highlight(), 160 + (lamp % 3) * 35));
        }
        // Four cards, each index staggering its rise.
        operaAwardCard(g, new Rect(36, 251, 145, 85), "TONIGHT'S SCORE",
                Integer.toString(this.payload.score()), p.primary(), 0);
        operaAwardCard(g, new Rect(191, 251, 145, 85), "PERSONAL RECORD",
                Integer.toString(this.payload.bestScore()), p.highlight(), 1);
        operaAwardCard(g, new Rect(346, 251, 145, 85), "CURTAIN CALLS",
                Integer.toString(this.payload.completions()), p.success(), 2);
        operaAwardCard(g, new Rect(501, 251, 181, 85), "CHAMPIONS' LEDGER",
                "OPEN TOP 10", p.secondary(), 3);
        if (interactive) {
            // TOP hit at the last card's final spot, regardless of its current rise.
            hit(new Rect(514, 299, 155, 24), Action.TOP, -1);
        }
    }

    /**
     * Leaderboard plaque that drops 105 px into place with overshoot. Plaque n starts 150 + 90n ms
     * after the act change.
     */
    private void operaAwardPlaque(GuiGraphics g, LeaderboardSummary entry,
                                  int x, int y, int index) {
        RelayTheme.Palette p = theme.palette();
        float rise = odysseyBack(operaAnim(this.operaActChangedAt + 150L + index * 90L, 520L));
        int offset = Math.round((1F - rise) * 105F);
        int width = 112;
        // The first plaque is 99 px tall and the rest 82. Only a plaque taller than 90, that is
        // the first, shows the completions line.
        int height = index == 0 ? 99 : 82;
        int accent = index == 0 ? p.highlight()
                : index == 1 ? 0xFFD5DDE2 : index == 2 ? 0xFFD69661 : p.secondary();
        int cardY = y + offset;

        // Spotlight from y 94 down to the plaque top, at least 18 px tall.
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

    /**
     * Stat card rising 44 px with overshoot. Card n starts 220 + 75n ms after the act change and
     * takes 480 ms.
     */
    private void operaAwardCard(GuiGraphics g, Rect rect, String label, String value,
                                int accent, int delay) {
        float rise = odysseyBack(operaAnim(this.operaActChangedAt + 220L + delay * 75L, 480L));
        int offset = Math.round((1F - rise) * 44F);
        g.fill(rect.x + 4, rect.y + offset + 5, rect.right() + 4,
                rect.bottom() + offset + 5, 0x56000000);
        g.fill(rect.x, rect.y + offset, rect.right(), rect.bottom() + offset, 0xFF1B0C11);
        RelayPainter.border(g, rect.x, rect.y + offset, rect.w, rect.h, accent);
        // Bulbs every 14 px along the card's top edge.
        for (int bulb = 8; bulb < rect.w - 5; bulb += 14) {
            RelayPainter.disc(g, rect.x + bulb, rect.y + offset + 4, 2,
                    RelayPainter.alpha(theme.palette().highlight(), 180));
        }
        centered(g, label, rect.centerX(), rect.y + offset + 21, rect.w - 16,
                theme.palette().muted(), true);
        centered(g, value, rect.centerX(), rect.y + offset + 49, rect.w - 18,
                accent, true);
    }

    /**
     * Header tab for an Opera act. It always registers its PAGE hit, including during transitions.
     */
    private void operaTab(GuiGraphics g, int x, int y, int width, String label,
                          OperaAct act) {
        RelayTheme.Palette p = theme.palette();
        boolean activeAct = this.operaAct == act;
        boolean hovered = new Rect(x, y, width, 36)
                .contains(this.logicalMouseX, this.logicalMouseY);
        int accent = activeAct ? p.highlight() : hovered ? p.primary() : p.muted();
        g.fill(x + 2, y + 3, x + width + 2, y + 36, 0x55000000);
        g.fill(x, y, x + width, y + 33, activeAct ? 0xFF3A111B : 0xFF12090C);
        // Border alpha is 190 when active or hovered and 75 otherwise.
        RelayPainter.border(g, x, y, width, 33,
                RelayPainter.alpha(accent, activeAct ? 190 : hovered ? 190 : 75));
        centered(g, label, x + width / 2, y + 11, width - 10,
                activeAct ? p.highlight() : p.text(), true);
        hit(new Rect(x, y, width, 36), Action.PAGE, act.ordinal());
    }

    /**
     * In-act button that switches to the given act. Copies drawn during a transition take no
     * clicks.
     */
    private void operaActButton(GuiGraphics g, Rect rect, String label, OperaAct act, boolean interactive) {
        RelayTheme.Palette p = theme.palette();
        boolean hovered = interactive && rect.contains(logicalMouseX, logicalMouseY);
        g.fill(rect.x + 2, rect.y + 3, rect.right() + 2, rect.bottom() + 3, 0x45000000);
        g.fill(rect.x, rect.y, rect.right(), rect.bottom(), hovered ? 0xFF5B1628 : 0xFF2A1118);
        RelayPainter.border(g, rect.x, rect.y, rect.w, rect.h, hovered ? p.highlight() : p.secondary());
        centered(g, label, rect.centerX(), rect.y + 6, rect.w - 8, hovered ? p.highlight() : p.text(), true);
        if (interactive) hit(rect, Action.PAGE, act.ordinal());
    }

    /**
     * The same clock as odysseyAnim: 0 to 1 over duration ms, or 1 with animations off.
     */
    private float operaAnim(long startedAt, long duration) {
        if (!payload.animations() || ClientPreferences.reducedMotion()) return 1F;
        return Mth.clamp((float) (Util.getMillis() - startedAt) / Math.max(1L, duration), 0F, 1F);
    }

    /**
     * Footer bar drawn over every layout: run, refresh, top-ten, rankings, motion and sound
     * buttons, and Close.
     */
    private void renderControls(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette();
        // Buttons sit in the 29 px footer at y 378.
        int y = 378;
        // The Bento theme gets a light opaque footer; the others get a near-opaque background
        // colour.
        g.fill(0, CANVAS_H - FOOTER_H, CANVAS_W, CANVAS_H, theme == RelayTheme.MINIMAL_BENTO ? 0xFFFDFEFF : RelayPainter.alpha(p.backgroundBottom(), 242));
        // Only the close button is offered when the server speaks another protocol version
        if (payload.protocol() != PrismRelayClient.PROTOCOL) {
            // On a protocol mismatch, Close is the only control.
            button(g, new Rect(649, y, 59, 19), "Close", Action.CLOSE, -1);
            return;
        }
        int x = 12;
        // Start and Abandon share the first spot. x advances by each button's width plus 5 px.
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
        // The rankings label reflects the local preference.
        button(g, new Rect(x, y, 66, 19), ClientPreferences.showLeaderboard() ? "Ranks on" : "Ranks off", Action.LEADERBOARD, -1);
        x += 71;
        // Motion appears only when the server enables animations and Sound only when it enables
        // sounds. A missing Motion button moves Sound left.
        if (payload.animations()) {
            button(g, new Rect(x, y, 68, 19), ClientPreferences.reducedMotion() ? "Motion off" : "Motion on", Action.MOTION, -1);
            x += 73;
        }
        if (payload.sounds()) {
            button(g, new Rect(x, y, 66, 19), ClientPreferences.localSounds() ? "Sound on" : "Sound off", Action.SOUND, -1);
        }
        // Close stays pinned at the right, however many buttons come before it.
        button(g, new Rect(649, y, 59, 19), "Close", Action.CLOSE, -1);
    }

    /**
     * Full-canvas notice showing both protocol numbers.
     */
    private void renderMismatch(GuiGraphics g) {
        RelayPainter.gradient(g, 0, 0, CANVAS_W, CANVAS_H, 0xFF13060A, 0xFF030304);
        Rect box = new Rect(170, 121, 380, 146);
        g.fill(box.x, box.y, box.right(), box.bottom(), 0xEE200A10);
        RelayPainter.bracket(g, box.x, box.y, box.w, box.h, 15, 0xFFFF5C6D);
        centered(g, "CLIENT PROTOCOL MISMATCH", 360, 151, 340, 0xFFFF6E7E, true);
        centered(g, "Server " + payload.protocol() + " / Client " + PrismRelayClient.PROTOCOL, 360, 179, 340, 0xFFFFFFFF, false);
        centered(g, "Update both Prism Relay jars to matching versions.", 360, 202, 340, 0xFFAFA4A8, false);
    }

    /**
     * Countdown chip: T-minus time while active, the status otherwise.
     */
    private void timerChip(GuiGraphics g, int x, int y, int w, int h) {
        RelayTheme.Palette p = theme.palette();
        // Danger colour at 60 s or less, so 61 s shows success and 60 s danger. Secondary when not
        // active.
        int c = active() ? (currentRemaining() <= 60 ? p.danger() : p.success()) : p.secondary();
        g.fill(x, y, x + w, y + h, RelayPainter.alpha(p.panelAlt(), 225));
        RelayPainter.bracket(g, x, y, w, h, 7, RelayPainter.alpha(c, 165));
        centered(g, active() ? "T-" + formatTime(currentRemaining()) : statusLabel().toUpperCase(Locale.ROOT), x + w / 2, y + 9, w - 8, c, true);
    }

    /**
     * Muted label, with the value 14 px below it in the given colour.
     */
    private void metric(GuiGraphics g, String label, String value, int x, int y, int w, int color) {
        RelayTheme.Palette p = theme.palette();
        text(g, label, x, y, w, p.muted(), true);
        text(g, value, x, y + 14, w, color, true);
    }

    /**
     * Progress bar on a faint track in the current baton colour.
     */
    private void progress(GuiGraphics g, int x, int y, int w, int h) {
        progressCustom(g, x, y, w, h, RelayPainter.alpha(theme.palette().muted(), 38), typeColor(payload.currentType()));
    }

    private void progressCustom(GuiGraphics g, int x, int y, int w, int h, int bg, int fill) {
        // The fraction is captured over target links; a target of 0 divides by 1 instead.
        RelayPainter.progress(g, x, y, w, h, (double) payload.links().size() / Math.max(1, payload.targetLinks()), bg, fill);
    }

    /**
     * Details of the selected slot within a box of height h, in the caller's colours.
     */
    private void selectedDetail(GuiGraphics g, int x, int y, int w, int h, int color, int muted) {
        RelayLinkSummary link = link(selectedLink);
        if (link != null) {
            // Captured link: a title with slot number and species, highlighted if shiny, then the
            // types, and the points with their source.
            text(g, "LINK " + String.format(Locale.ROOT, "%02d", selectedLink + 1) + " // " + link.species(), x, y, w, link.shiny() ? theme.palette().highlight() : color, true);
            text(g, displayType(link.fromType()) + " > " + displayType(link.toType()), x, y + 15, w, typeColor(link.toType()), false);
            text(g, "+" + link.points() + " points // " + clean(link.source()).toUpperCase(Locale.ROOT), x, y + 30, w, muted, false);
            // The dex line appears only when the box is at least 56 px tall.
            if (h >= 56) text(g, "Dex #" + link.dex() + (link.shiny() ? " // SHINY" : ""), x, y + 45, w, muted, false);
        } else {
            // Empty slot: NEXT LINK with the baton type when it is the next slot of an active run,
            // otherwise DORMANT LINK with its number.
            String title = selectedLink == payload.links().size() && active() ? "NEXT LINK // " + displayType(payload.currentType()) : "DORMANT LINK " + String.format(Locale.ROOT, "%02d", selectedLink + 1);
            // The title uses the baton colour for the next slot even when the run is not active.
            text(g, title, x, y, w, selectedLink == payload.links().size() ? typeColor(payload.currentType()) : muted, true);
            // The next slot shows the instruction and others a fixed message, wrapped into max(1,
            // (h - 17) / 11) lines: 72 px gives 5.
            wrapped(g, selectedLink == payload.links().size() ? payload.instruction() : "Awaiting upstream relay synchronization.", x, y + 17, w, Math.max(1, (h - 17) / 11), color);
        }
    }

    /**
     * Compact leaderboard with up to count rows, or a note when it is hidden locally or empty.
     */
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
        for (int i = 0; i < Math.min(count, payload.leaderboard().size()); i++) {
            LeaderboardSummary e = payload.leaderboard().get(i);
            // Rows 13 px apart. The name column is w - 55 wide, at least 30, and rank 1 is
            // highlighted.
            text(g, "#" + e.rank() + " " + e.playerName(), x, y + 14 + i * 13, Math.max(30, w - 55), e.rank() == 1 ? p.highlight() : p.text(), false);
            // Score in a 49 px column at the right edge.
            text(g, Integer.toString(e.score()), x + w - 49, y + 14 + i * 13, 49, p.secondary(), true);
        }
    }

    /**
     * Round node used by the earlier layouts: selection ring, status ring, body disc, sprite or
     * marker, and number.
     */
    private void routeNode(GuiGraphics g, int x, int y, int index, int radius, boolean clickable) {
        RelayTheme.Palette p = theme.palette();
        RelayLinkSummary link = link(index);
        // Next means the first unfilled slot of an active run.
        boolean next = index == payload.links().size() && active();
        boolean selected = index == selectedLink;
        int color = link != null ? typeColor(link.toType()) : next ? typeColor(payload.currentType()) : p.muted();
        // Selection ring 7 px outside the node, wobbling by up to 2 px with frameTime.
        if (selected) RelayPainter.ring(g, x, y, radius + 7 + (int) (Math.sin(frameTime * 0.13) * 2), RelayPainter.alpha(p.highlight(), 145));
        RelayPainter.ring(g, x, y, radius + 2, RelayPainter.alpha(color, link == null && !next ? 45 : 150));
        RelayPainter.disc(g, x, y, radius, RelayPainter.alpha(link != null ? p.panelAlt() : p.backgroundTop(), 220));
        // Sprite sized to the node, never smaller than 14 px.
        if (link != null) renderSprite(g, link.dex(), x - radius + 2, y - radius + 1, Math.max(14, radius * 2 - 3));
        else if (next) RelayPainter.disc(g, x, y, Math.max(3, radius / 3), RelayPainter.alpha(color, 220));
        else RelayPainter.disc(g, x, y, 2, RelayPainter.alpha(color, 120));
        // 1-based number under the node.
        centered(g, Integer.toString(index + 1), x, y + radius + 5, 24, color, true);
        // The hit box reaches 7 px past the radius: radius 16 gives a 46 px square.
        if (clickable) hit(new Rect(x - radius - 7, y - radius - 7, radius * 2 + 14, radius * 2 + 14), Action.SELECT, index);
    }

    /**
     * Themed node for the later layouts: a shared selection ring, a body per style, a sprite or
     * next marker, a number and a hit.
     */
    private void specialNode(GuiGraphics g, int x, int y, int index, NodeStyle style) {
        RelayTheme.Palette p = theme.palette();
        RelayLinkSummary captured = link(index);
        boolean next = index == payload.links().size() && active();
        boolean selected = index == selectedLink;
        int color = captured != null ? typeColor(captured.toType()) : next ? typeColor(payload.currentType()) : p.muted();
        // Pulse of 1 to 5 px for the selection and 0 otherwise. The SONAR and QUANTUM rings also
        // use it.
        int pulse = selected ? 3 + (int) Math.round(Math.sin(frameTime * 0.13) * 2.0) : 0;
        if (selected) {
            // Selection ring at 23 px plus the pulse, whatever the style.
            RelayPainter.ring(g, x, y, 23 + pulse, RelayPainter.alpha(p.highlight(), 130));
        }
        switch (style) {
            case GEAR -> {
                // Uncaptured, non-next slots are drawn fainter in most styles; the same alpha
                // choice repeats below.
                RelayPainter.gear(g, x, y, 15, 10, RelayPainter.alpha(color, captured == null && !next ? 75 : 190));
                RelayPainter.disc(g, x, y, 10, RelayPainter.alpha(p.panel(), 240));
            }
            case PIXEL -> {
                // A 33 px square with a light bar near its top.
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
                // A flat base joins the three puffs.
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
                // A checker edge and a paper centre form the stamp.
                RelayPainter.checker(g, x - 17, y - 17, 34, 34, 4, color, p.panelAlt());
                g.fill(x - 13, y - 13, x + 13, y + 13, 0xFFF1E2C1);
                RelayPainter.border(g, x - 13, y - 13, 26, 26, RelayPainter.alpha(color, 180));
            }
            case REEL -> {
                RelayPainter.disc(g, x, y, 15, 0xFFE4E0D7);
                RelayPainter.ring(g, x, y, 10, color);
                // Four spokes rotating slowly with the frame time
                for (int arm = 0; arm < 4; arm++) {
                    // The spokes turn with frameTime at 0.016 per unit.
                    double angle = arm * Math.PI / 2.0 + frameTime * 0.016;
                    RelayPainter.line(g, x, y, x + (int) (Math.cos(angle) * 8), y + (int) (Math.sin(angle) * 8), color);
                }
                RelayPainter.disc(g, x, y, 3, p.secondary());
            }
            case PIN -> {
                // The pin head grows by 1 px when selected, and the stem hangs below it.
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
                // Five pins top and bottom, 7 px apart.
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
                // Hanging cord from 29 px above the centre; the lantern body runs from 18 px above
                // to 16 px below.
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
        // Captured slots get a sprite, 22 px in PIXEL and CHIP nodes and 18 px otherwise. PIN
        // nodes show neither a sprite nor the next marker.
        if (captured != null && style != NodeStyle.PIN) {
            int spriteSize = style == NodeStyle.PIXEL || style == NodeStyle.CHIP ? 22 : 18;
            renderSprite(g, captured.dex(), x - spriteSize / 2, y - spriteSize / 2 - 1, spriteSize);
        } else if (next && style != NodeStyle.PIN) {
            RelayPainter.disc(g, x, y, 3, RelayPainter.alpha(color, 235));
        }
        // Number 20 px below, omitted for PIN and LANTERN.
        if (style != NodeStyle.PIN && style != NodeStyle.LANTERN) {
            centered(g, String.format(Locale.ROOT, "%02d", index + 1), x, y + 20, 28, color, true);
        }
        // specialNode has no clickable switch, unlike routeNode, so every special node registers a
        // 48 by 51 SELECT hit.
        hit(new Rect(x - 24, y - 25, 48, 51), Action.SELECT, index);
    }

    /**
     * Footer button: checks permission and pending state, draws the hover and disabled looks, and
     * registers a hit only when enabled.
     */
    private void button(GuiGraphics g, Rect rect, String label, Action action, int index) {
        RelayTheme.Palette p = theme.palette();
        // Actions the server forbids are disabled whatever the pending state.
        boolean enabled;
        // Server-bound actions stay disabled while a request is still pending
        if (serverAllows(action)) {
            switch (action) {
                case START, ABANDON, REFRESH -> enabled = !actionPending;
                default -> enabled = true;
            }
        } else enabled = false;
        // Hover is ignored on disabled buttons.
        boolean hover = enabled && rect.contains(logicalMouseX, logicalMouseY);
        int base = theme == RelayTheme.MINIMAL_BENTO ? 0xFFE9EDF4 : RelayPainter.alpha(p.panelAlt(), 235);
        if (hover) base = RelayPainter.mix(base, p.primary(), 0.24F);
        if (!enabled) base = RelayPainter.alpha(base, 90);
        RelayPainter.rounded(g, rect.x, rect.y, rect.w, rect.h, 4, base);
        // Abandon uses the danger colour for its border. Border alpha is 185 hovered, 75 idle and
        // 35 disabled.
        RelayPainter.border(g, rect.x, rect.y, rect.w, rect.h, RelayPainter.alpha(action == Action.ABANDON ? p.danger() : p.primary(), enabled ? (hover ? 185 : 75) : 35));
        centered(g, label, rect.centerX(), rect.y + 6, rect.w - 6, enabled ? p.text() : p.muted(), false);
        // Disabled buttons are drawn but take no clicks.
        if (enabled) hit(rect, action, index);
    }

    /**
     * Dispatches a clicked hit. Local actions run at once; server actions go through send.
     */
    private void run(Hit hit) {
        switch (hit.action) {
            case SELECT -> select(hit.index);
            case PAGE -> switchThemedPage(hit.index);
            case START -> send("start", true);
            case ABANDON -> send("abandon", true);
            case REFRESH -> send("refresh", true);
            // Top ten is sent without marking a request pending, so it never blocks the other
            // buttons.
            case TOP -> send("top", false);
            case MOTION -> toggleMotion();
            case SOUND -> toggleSound();
            case LEADERBOARD -> toggleLeaderboard();
            case CLOSE -> onClose();
        }
    }

    /**
     * Permission constants from RelayStatePayload, passed to payload.allows for the four
     * server-bound actions.
     */
    private static final int PERM_START = RelayStatePayload.ACTION_START;
    private static final int PERM_ABANDON = RelayStatePayload.ACTION_ABANDON;
    private static final int PERM_TOP = RelayStatePayload.ACTION_TOP;
    private static final int PERM_REFRESH = RelayStatePayload.ACTION_REFRESH;

    /**
     * Selects a slot, wrapping around the target, restarts the inspect animations of the two
     * multi-page layouts, and clicks.
     */
    private void select(int index) {
        // floorMod wraps both ways: with 10 slots, -1 becomes 9 and 10 becomes 0. A target of 0
        // keeps the selection at 0.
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
     * PAGE indexes go to the Opera acts in that theme and to the Odyssey pages in any other theme.
     */
    private void switchThemedPage(int index) {
        if (theme == RelayTheme.GRAND_PRISM_OPERA) {
            switchOperaAct(index);
        } else {
            switchOdysseyPage(index);
        }
    }

    /**
     * Switches the Odyssey page by index modulo three. Choosing the current page does nothing: no
     * timer reset and no sound.
     */
    private void switchOdysseyPage(int index) {
        OdysseyPage next = OdysseyPage.values()[Math.floorMod(index, OdysseyPage.values().length)];
        if (next == odysseyPage) {
            return;
        }
        // The previous page is kept for the slide, and the inspect timer restarts with the page so
        // its pop-ins replay.
        odysseyPreviousPage = odysseyPage;
        odysseyPage = next;
        odysseyPageChangedAt = Util.getMillis();
        odysseyInspectAt = odysseyPageChangedAt;
        // The page-turn sound plays only with server sounds on, local sounds on and a sound
        // manager present.
        if (payload.sounds() && ClientPreferences.localSounds() && Minecraft.getInstance().getSoundManager() != null) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
        }
    }

    /**
     * Opera counterpart of switchOdysseyPage, with a lower-pitched click instead of a page turn.
     */
    private void switchOperaAct(int index) {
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

    /**
     * Flips reduced motion in ClientPreferences. render reads it every frame, so frameTime and the
     * animation clocks freeze at once.
     */
    private void toggleMotion() {
        ClientPreferences.reducedMotion(!ClientPreferences.reducedMotion());
        playClick();
    }

    /**
     * Flips local sound. playClick reads the new value, so turning sound on clicks and turning it
     * off stays silent.
     */
    private void toggleSound() {
        ClientPreferences.localSounds(!ClientPreferences.localSounds());
        playClick();
    }

    /**
     * Flips local leaderboard visibility, which leaderMini, the legacy page and the awards act
     * read.
     */
    private void toggleLeaderboard() {
        ClientPreferences.showLeaderboard(!ClientPreferences.showLeaderboard());
        playClick();
    }

    /**
     * Sends an action to the server. A pending action is dropped while another is outstanding;
     * update or the eight-second timeout in render clears the flag.
     */
    private void send(String action, boolean pending) {
        if (pending && actionPending) {
            return;
        }
        // actionPending is set to the argument, so a non-pending send such as top also clears a
        // pending flag.
        actionPending = pending;
        actionSentAt = Util.getMillis();
        PacketDistributor.sendToServer(new RelayActionPayload(action));
        playClick();
    }

    /**
     * Plays the UI click only when the server enables sounds and the player has local sounds on.
     */
    private void playClick() {
        if (payload.sounds() && ClientPreferences.localSounds() && Minecraft.getInstance().getSoundManager() != null) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    /**
     * Records a click target. Actions the server forbids are skipped, so they can never be clicked
     * even when drawn.
     */
    private void hit(Rect rect, Action action, int index) {
        if (serverAllows(action)) {
            hits.add(new Hit(rect, action, index));
        }
    }

    /**
     * Only start, abandon, refresh and top are gated by server permission; every other action is
     * always allowed.
     */
    private boolean serverAllows(Action action) {
        return switch (action) {
            case START -> payload.allows(PERM_START);
            case ABANDON -> payload.allows(PERM_ABANDON);
            case REFRESH -> payload.allows(PERM_REFRESH);
            case TOP -> payload.allows(PERM_TOP);
            default -> true;
        };
    }

    /**
     * The captured link at index, or null for any index outside the captured list, including
     * negative indexes and slots not yet filled.
     */
    private RelayLinkSummary link(int index) {
        return index >= 0 && index < payload.links().size() ? payload.links().get(index) : null;
    }

    /**
     * The type a slot passes on: its captured to type, the current baton for the next slot, or an
     * empty string after that, which typeColor maps to its default colour.
     */
    private String typeAfter(int index) {
        RelayLinkSummary link = link(index);
        return link == null ? index == payload.links().size() ? payload.currentType() : "" : link.toType();
    }

    /**
     * Active only when the status is active in any case and the local countdown has time left. A
     * run whose countdown reached zero reads as inactive before the server says so.
     */
    private boolean active() {
        return payload.status().equalsIgnoreCase("active") && currentRemaining() > 0;
    }

    /**
     * Remaining seconds. Inactive runs report the server value clamped at 0. Active runs subtract
     * whole seconds since receipt: 90 s received 35.8 s ago gives 55.
     */
    private int currentRemaining() {
        if (!payload.status().equalsIgnoreCase("active")) {
            return Math.max(0, payload.remainingSeconds());
        }
        long elapsed = Math.max(0L, (Util.getMillis() - receivedAt) / 1000L);
        return (int) Math.max(0L, payload.remainingSeconds() - elapsed);
    }

    /**
     * Status with underscores as spaces, the first letter upper case and the rest lower: active
     * becomes Active, and a blank status reads Ready.
     */
    private String statusLabel() {
        String value = clean(payload.status()).replace('_', ' ');
        return value.isBlank() ? "Ready" : Character.toUpperCase(value.charAt(0)) + value.substring(1).toLowerCase(Locale.ROOT);
    }

    /**
     * Draws a dex number's item sprite, scaled from 16 px to size: size 24 means scale 1.5. The
     * item is drawn at depth 80, in front of fills at depth 0.
     */
    private void renderSprite(GuiGraphics g, int dex, int x, int y, int size) {
        // The sprite is built once per dex number and reused.
        ItemStack stack = sprites.computeIfAbsent(dex, this::sprite);
        float scale = size / 16.0F;
        g.pose().pushPose();
        g.pose().translate(x, y, 80.0F);
        g.pose().scale(scale, scale, 1.0F);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    /**
     * Builds the photo item for a dex number. An unknown number or any exception gives a paper
     * item, which is then cached like any other.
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

    /**
     * Greedy word wrap by font width. Newlines start new lines, and the -1 limit keeps empty
     * paragraphs as blank lines. A word wider than maxWidth keeps a line of its own.
     */
    private List<String> wrap(String value, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (value == null) {
            return lines;
        }
        for (String paragraph : value.split("\\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split("\\s+")) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                // A word that overflows moves to a new line, unless the current line is still
                // empty.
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

    /**
     * Cleans the text, then trims it to maxWidth before drawing, so every caller gets single-line
     * text ending in ... when it is too long.
     */
    private void text(GuiGraphics g, String value, int x, int y, int maxWidth, int color, boolean shadow) {
        g.drawString(font, trim(clean(value), maxWidth), x, y, color, shadow);
    }

    /**
     * Centres the trimmed text on cx using its measured width.
     */
    private void centered(GuiGraphics g, String value, int cx, int y, int maxWidth, int color, boolean shadow) {
        String line = trim(clean(value), maxWidth);
        g.drawString(font, line, cx - font.width(line) / 2, y, color, shadow);
    }

    /**
     * Shortens text to fit maxWidth with a trailing ..., dropping one character at a time. At
     * least one character is kept even if the result still overflows. Null or a non-positive width
     * gives an empty string.
     */
    private String trim(String value, int maxWidth) {
        if (value == null || maxWidth <= 0) {
            return "";
        }
        if (font.width(value) <= maxWidth) {
            return value;
        }
        String out = value;
        while (out.length() > 1 && font.width(out + "...") > maxWidth) {
            out = out.substring(0, out.length() - 1);
        }
        return out + "...";
    }

    /**
     * Turns line breaks into spaces and trims; null becomes empty.
     */
    private static String clean(String value) {
        return value == null ? "" : value.replace('\n', ' ').replace('\r', ' ').trim();
    }

    /**
     * Readable type name: FIRE becomes Fire, underscores become spaces, and blank becomes No Type.
     */
    private static String displayType(String raw) {
        String value = clean(raw).replace('_', ' ');
        return value.isBlank() ? "No Type" : Character.toUpperCase(value.charAt(0)) + value.substring(1).toLowerCase(Locale.ROOT);
    }

    /**
     * First four letters in upper case: Electric gives ELEC, Ice stays ICE, and a blank type gives
     * NO T from No Type.
     */
    private static String shortType(String raw) {
        String value = displayType(raw).toUpperCase(Locale.ROOT);
        return value.length() <= 4 ? value : value.substring(0, 4);
    }

    /**
     * h:mm:ss at an hour or more, mm:ss below that: 3725 gives 1:02:05, 125 gives 02:05, and
     * negatives give 00:00.
     */
    private static String formatTime(int seconds) {
        int safe = Math.max(0, seconds);
        int h = safe / 3600;
        int m = (safe % 3600) / 60;
        int s = safe % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    /**
     * Case-insensitive colour for a type name, made opaque by OR-ing in the alpha byte. Unknown or
     * blank names share the default colour.
     */
    private static int typeColor(String raw) {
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

}
