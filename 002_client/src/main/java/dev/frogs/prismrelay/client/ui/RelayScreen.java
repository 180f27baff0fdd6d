package dev.frogs.prismrelay.client.ui;

import com.mojang.math.Axis;

import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.network.RelayLinkSummary;
import dev.frogs.prismrelay.client.network.RelayStatePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/**
 * Everything is laid out on a fixed 720x405 logical canvas that render scales and centres in the
 * window. Hit rects are stored in those logical units.
 */
public final class RelayScreen extends Screen {
    private enum Action { SELECT, PAGE, START, ABANDON, REFRESH, TOP, MOTION, SOUND, LEADERBOARD, CLOSE }
    private enum OdysseyPage { TRAIL, SPECIMEN, LEGACY }
    private enum OperaAct { STAGE, BACKSTAGE, AWARDS }
    private record Hit(Rect rect, Action action, int index) {}
    private record Point(int x, int y) {}
    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        int centerX() { return x + w / 2; }
        /**
         * The right and bottom edges are exclusive, so adjacent rects never both claim a point.
         */
        boolean contains(double px, double py) { return px >= x && px < right() && py >= y && py < bottom(); }
    }
    private static final int LOGICAL_W = 720, LOGICAL_H = 405;
    private RelayStatePayload payload;
    private RelayTheme theme; private long receivedAt; private int selectedLink; private boolean actionPending; private long actionSentAt;
    private float uiScale = 1.0F, uiX, uiY; private double logicalMouseX, logicalMouseY; private float frameTime;
    private final List<Hit> hits = new ArrayList<>(); private final Map<Integer, ItemStack> sprites = new HashMap<>();
    private OdysseyPage odysseyPage = OdysseyPage.TRAIL; private OdysseyPage odysseyPreviousPage = OdysseyPage.TRAIL;
    /**
     * Handoff state for the odyssey theme. From is the last recorded link index, or -1 when there
     * is none, and To is the target slot.
     */
    private long odysseyOpenedAt, odysseyPageChangedAt, odysseyHandoffAt, odysseyInspectAt; private String odysseyPreviousBaton = ""; private int odysseyHandoffFrom = -1, odysseyHandoffTo;
    private OperaAct operaAct = OperaAct.STAGE; private OperaAct operaPreviousAct = OperaAct.STAGE; private long operaOpenedAt, operaActChangedAt, operaHandoffAt, operaInspectAt; private String operaPreviousBaton = ""; private int operaHandoffFrom = -1, operaHandoffTo;

    public RelayScreen(RelayStatePayload payload) {
        // Starts on the next unrecorded link, capped at the last target slot. For 3 recorded links
        // and 10 targets this is 3. A targetLinks of 0 gives min(size, -1), which the outer max
        // lifts to 0.
        super(Component.literal("Prism Relay")); long now = Util.getMillis(); this.payload = payload; this.theme = RelayTheme.from(payload.theme()); this.receivedAt = now; this.selectedLink = Math.max(0, Math.min(payload.links().size(), payload.targetLinks() - 1));
        // handoffFrom is -1 when no link exists yet. The previous baton falls back to startingType
        // for an empty chain.
        this.odysseyOpenedAt = now; this.odysseyPageChangedAt = now; this.odysseyHandoffAt = now; this.odysseyInspectAt = now; this.odysseyHandoffFrom = Math.max(-1, payload.links().size() - 1); this.odysseyPreviousBaton = payload.links().isEmpty() ? payload.startingType() : payload.links().getLast().fromType(); this.odysseyHandoffTo = Math.min(payload.links().size(), Math.max(0, payload.targetLinks() - 1));
        this.operaOpenedAt = now; this.operaActChangedAt = now; this.operaHandoffAt = now; this.operaInspectAt = now; this.operaHandoffFrom = Math.max(-1, payload.links().size() - 1); this.operaPreviousBaton = payload.links().isEmpty() ? payload.startingType() : payload.links().getLast().fromType(); this.operaHandoffTo = Math.min(payload.links().size(), Math.max(0, payload.targetLinks() - 1));
    }

    public void update(RelayStatePayload next) {
        long now = Util.getMillis(); RelayTheme nextTheme = RelayTheme.from(next.theme());
        boolean enteringOdyssey = nextTheme == RelayTheme.ORIGAMI_ODYSSEY && theme != RelayTheme.ORIGAMI_ODYSSEY;
        boolean enteringOpera = nextTheme == RelayTheme.GRAND_PRISM_OPERA && theme != RelayTheme.GRAND_PRISM_OPERA;
        boolean linkAdvanced = next.links().size() > payload.links().size();
        // Type names are compared case-insensitively after clean(), so a change in case alone does
        // not count as a new baton.
        boolean batonChanged = !clean(next.currentType()).equalsIgnoreCase(clean(payload.currentType()));
        if (enteringOdyssey) { this.odysseyPage = OdysseyPage.TRAIL; this.odysseyPreviousPage = OdysseyPage.TRAIL; this.odysseyOpenedAt = now; this.odysseyPageChangedAt = now; this.odysseyHandoffFrom = Math.max(-1, next.links().size() - 1); this.odysseyHandoffTo = Math.min(next.links().size(), Math.max(0, next.targetLinks() - 1)); this.odysseyPreviousBaton = next.links().isEmpty() ? next.startingType() : next.links().getLast().fromType(); this.odysseyHandoffAt = now; }
        // payload still holds the previous state here, so the old baton is captured. This must run
        // before payload is replaced below.
        if (nextTheme == RelayTheme.ORIGAMI_ODYSSEY && (linkAdvanced || batonChanged)) { this.odysseyPreviousBaton = payload.currentType(); this.odysseyHandoffFrom = Math.max(-1, next.links().size() - 1); this.odysseyHandoffTo = Math.min(next.links().size(), Math.max(0, next.targetLinks() - 1)); this.odysseyHandoffAt = now; this.odysseyInspectAt = now; }
        if (enteringOpera) { this.operaAct = OperaAct.STAGE; this.operaPreviousAct = OperaAct.STAGE; this.operaOpenedAt = now; this.operaActChangedAt = now; this.operaHandoffFrom = Math.max(-1, next.links().size() - 1); this.operaHandoffTo = Math.min(next.links().size(), Math.max(0, next.targetLinks() - 1)); this.operaPreviousBaton = next.links().isEmpty() ? next.startingType() : next.links().getLast().fromType(); this.operaHandoffAt = now; }
        if (nextTheme == RelayTheme.GRAND_PRISM_OPERA && (linkAdvanced || batonChanged)) { this.operaPreviousBaton = payload.currentType(); this.operaHandoffFrom = Math.max(-1, next.links().size() - 1); this.operaHandoffTo = Math.min(next.links().size(), Math.max(0, next.targetLinks() - 1)); this.operaHandoffAt = now; this.operaInspectAt = now; }
        this.payload = next; this.theme = nextTheme; this.receivedAt = now; this.selectedLink = Mth.clamp(selectedLink, 0, Math.max(0, next.targetLinks() - 1));
        // theme already equals nextTheme here. In these two themes a new link moves the selection
        // to the newest recorded link, overriding the clamp above.
        if ((theme == RelayTheme.ORIGAMI_ODYSSEY || theme == RelayTheme.GRAND_PRISM_OPERA) && linkAdvanced) this.selectedLink = Math.max(0, next.links().size() - 1);
        // Any update from the server ends the pending action, whether or not it answers that
        // action.
        this.actionPending = false;
    }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // If no update arrives within 8 seconds, the pending flag is dropped so controls work
        // again.
        if (actionPending && Util.getMillis() - actionSentAt > 8000L) actionPending = false;
        // fit the fixed 720x405 logical canvas into the window, centred
        uiScale = Math.max(0.35F, Math.min(1.65F, Math.min(width / 720F, height / 405F))); uiX = (width - 720F * uiScale) * 0.5F; uiY = (height - 405F * uiScale) * 0.5F;
        // This is the inverse of the translate and scale below, so hover checks use the same
        // logical coordinates the renderers draw in.
        logicalMouseX = (mouseX - uiX) / uiScale; logicalMouseY = (mouseY - uiY) / uiScale;
        // With a level loaded, time is game ticks plus partialTick; otherwise millis / 50 gives
        // the same 20 units per second. A value of 0 freezes every animation driven by frameTime.
        boolean motion = payload.animations() && !ClientPreferences.reducedMotion(); frameTime = motion ? minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() + partialTick : Util.getMillis() / 50F : 0F;
        // Hit rects are rebuilt by every render, so a click only reaches what the last frame drew.
        hits.clear(); g.fill(0, 0, width, height, 0xFF020307);
        g.pose().pushPose(); g.pose().translate(uiX, uiY, 0.0F); g.pose().scale(uiScale, uiScale, 1.0F);
        // Only protocol 4 payloads are drawn by the themed renderers; any other value shows the
        // mismatch view.
        if (payload.protocol() != 4) renderMismatch(g); else switch (theme) {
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
            default -> { }
        }
        // Controls register their hits after the theme's. mouseClicked scans from the end, so
        // controls win where they overlap theme elements.
        renderControls(g); g.pose().popPose();
    }
    /**
     * Left empty because render already fills the whole window.
     */
    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    /**
     * The game keeps running while this screen is open, so level game time and the animations keep
     * advancing.
     */
    public boolean isPauseScreen() { return false; }
    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Non-left buttons are consumed without acting.
        if (button != 0) {
            return true;
        }
        double lx = (mouseX - uiX) / uiScale;
        double ly = (mouseY - uiY) / uiScale;
        // The newest hit is checked first, matching draw order, so the element drawn on top
        // receives the click.
        for (int i = hits.size() - 1; i >= 0; i--) {
            if (hits.get(i).rect.contains(lx, ly)) {
                run(hits.get(i));
                return true;
            }
        }
        // Clicks that miss every hit are still consumed.
        return true;
    }
    /**
     * Scrolling down (negative scrollY) moves to the next link.
     */
    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { select(selectedLink + (scrollY < 0 ? 1 : -1)); return true; }
    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Theme page keys are checked before the shared keys, so 1, 2, 3 and Tab never reach
        // select or super here. Tab wraps from the last page to the first.
        if (theme == RelayTheme.ORIGAMI_ODYSSEY) { if (keyCode == GLFW.GLFW_KEY_1) { switchOdysseyPage(0); return true; } if (keyCode == GLFW.GLFW_KEY_2) { switchOdysseyPage(1); return true; } if (keyCode == GLFW.GLFW_KEY_3) { switchOdysseyPage(2); return true; } if (keyCode == GLFW.GLFW_KEY_TAB) { switchOdysseyPage((odysseyPage.ordinal() + 1) % OdysseyPage.values().length); return true; } }
        if (theme == RelayTheme.GRAND_PRISM_OPERA) { if (keyCode == GLFW.GLFW_KEY_1) { switchOperaAct(0); return true; } if (keyCode == GLFW.GLFW_KEY_2) { switchOperaAct(1); return true; } if (keyCode == GLFW.GLFW_KEY_3) { switchOperaAct(2); return true; } if (keyCode == GLFW.GLFW_KEY_TAB) { switchOperaAct((operaAct.ordinal() + 1) % OperaAct.values().length); return true; } }
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_UP) { select(selectedLink - 1); return true; }
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_DOWN) { select(selectedLink + 1); return true; }
        // When the server disallows refresh, R falls through to super.
        if (keyCode == GLFW.GLFW_KEY_R && serverAllows(Action.REFRESH)) { send("refresh", true); return true; }
        if (keyCode == GLFW.GLFW_KEY_M && payload.animations()) { toggleMotion(); return true; }
        if (keyCode == GLFW.GLFW_KEY_S && payload.sounds()) { toggleSound(); return true; }
        if (keyCode == GLFW.GLFW_KEY_L) { toggleLeaderboard(); return true; }
        // Unhandled keys, including Escape, go to Screen's default handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void renderConstellation(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette(); RelayPainter.gradient(g, 0, 0, LOGICAL_W, LOGICAL_H, p.backgroundTop(), p.backgroundBottom());
        // The 210 stars drift left at 0.03 to 0.07 px per time unit and wrap at the canvas width.
        // y stays below 368. Every 53rd star is 2x2. Alpha is 35 to 107, plus or minus 14 twinkle.
        for (int i = 0; i < 210; i++) { int x = Math.floorMod(i * 97 + i * i * 13 - (int) (frameTime * (0.03F + (i % 3) * 0.02F)), LOGICAL_W), y = Math.floorMod(i * 47 + i * i * 5, 368); int a = 35 + (i % 5) * 18 + (int) (Math.sin(frameTime * 0.08 + i) * 14); g.fill(x, y, x + (i % 53 == 0 ? 2 : 1), y + (i % 53 == 0 ? 2 : 1), RelayPainter.alpha(i % 7 == 0 ? p.highlight() : i % 3 == 0 ? p.secondary() : p.primary(), a)); }
        text(g, payload.title() + " // CONSTELLATION RELAY", 18, 14, 470, p.text(), true); text(g, payload.subtitle(), 18, 30, 470, p.primary(), false); timerChip(g, 604, 15, 98, 26);
        Rect map = new Rect(18, 55, 478, 303); g.fill(map.x, map.y, map.right(), map.bottom(), RelayPainter.alpha(p.panel(), 215)); RelayPainter.grid(g, map.x, map.y, map.w, map.h, 30, RelayPainter.alpha(p.primary(), 13)); RelayPainter.bracket(g, map.x, map.y, map.w, map.h, 18, RelayPainter.alpha(p.primary(), 145));
        // Node positions are a fixed pseudo-scatter inset 38 px sideways and 40 px vertically
        // inside the map. max(1, ...) keeps the modulus positive on a small map. Nodes can land on
        // top of each other.
        List<Point> points = new ArrayList<>(); for (int i = 0; i < payload.targetLinks(); i++) { int x = map.x + 38 + Math.floorMod(i * 103 + i * i * 17, Math.max(1, map.w - 76)), y = map.y + 40 + Math.floorMod(i * 67 + i * i * 11, Math.max(1, map.h - 80)); points.add(new Point(x, y)); }
        // Segment i is drawn bright in the colour of typeAfter(i - 1) once link i is recorded.
        // Otherwise it is drawn faint in the muted colour.
        for (int i = 1; i < points.size(); i++) RelayPainter.line(g, points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, RelayPainter.alpha(i <= payload.links().size() ? typeColor(typeAfter(i - 1)) : p.muted(), i <= payload.links().size() ? 115 : 28));
        for (int i = 0; i < points.size(); i++) routeNode(g, points.get(i).x, points.get(i).y, i, 16, true);
        Rect dossier = new Rect(510, 55, 192, 303); g.fill(dossier.x, dossier.y, dossier.right(), dossier.bottom(), RelayPainter.alpha(p.panel(), 225)); RelayPainter.bracket(g, dossier.x, dossier.y, dossier.w, dossier.h, 14, RelayPainter.alpha(p.highlight(), 155));
        text(g, "ACTIVE BATON", 524, 70, 164, p.muted(), true); centered(g, displayType(payload.currentType()), 606, 91, 164, typeColor(payload.currentType()), true); RelayPainter.ring(g, 606, 126, 22, RelayPainter.alpha(typeColor(payload.currentType()), 140)); RelayPainter.disc(g, 606, 126, 14, RelayPainter.alpha(typeColor(payload.currentType()), 175)); centered(g, shortType(payload.currentType()), 606, 123, 44, p.text(), true); metric(g, "SCORE", Integer.toString(payload.score()), 524, 159, 77, p.secondary()); metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 609, 159, 77, p.primary());
        text(g, "CHAIN TELEMETRY", 524, 198, 164, p.muted(), true); progress(g, 524, 214, 164, 6); selectedDetail(g, 524, 230, 164, 72, p.text(), p.muted()); leaderMini(g, 524, 315, 164, 2);
    }

    private void renderFieldJournal(GuiGraphics g) {
        RelayTheme.Palette p = theme.palette(); RelayPainter.gradient(g, 0, 0, LOGICAL_W, LOGICAL_H, p.backgroundTop(), p.backgroundBottom()); for (int i = 0; i < 20; i++) RelayPainter.line(g, Math.floorMod(i * 103, LOGICAL_W), Math.floorMod(i * 61, 370), Math.floorMod(i * 103, LOGICAL_W) + 12, Math.floorMod(i * 61, 370) - 9, RelayPainter.alpha(0xFFBED49B, 30));
        g.fill(48, 24, 672, 359, 0xFFBFA97B); g.fill(54, 20, 666, 355, p.panel()); g.fill(358, 20, 362, 355, 0xFF8A754F); g.fill(360, 20, 361, 355, 0xFFF8ECCB);
        for (int y = 48; y < 348; y += 18) { g.fill(62, y, 350, y + 1, RelayPainter.alpha(0xFF765C3B, 20)); g.fill(370, y, 658, y + 1, RelayPainter.alpha(0xFF765C3B, 20)); }
        text(g, "PRISM RELAY", 71, 34, 230, p.primary(), true); text(g, "FIELD LOG // " + statusLabel().toUpperCase(Locale.ROOT), 71, 49, 250, p.secondary(), false); text(g, "CHAIN OBSERVATIONS", 71, 72, 250, p.muted(), true);
        // Seven rows per column, 139 px apart. For example, i = 9 gives column 1, row 2, at (211,
        // 159). The slot at links().size() is the next specimen and shows the danger colour while
        // active.
        for (int i = 0; i < payload.targetLinks(); i++) { int col = i / 7, row = i % 7, x = 72 + col * 139, y = 91 + row * 34; RelayLinkSummary link = link(i); boolean hover = selectedLink == i; g.fill(x, y, x + 128, y + 28, hover ? 0x44A06A3B : 0x18FFFFFF); RelayPainter.disc(g, x + 9, y + 13, 4, link != null ? typeColor(link.toType()) : i == payload.links().size() && active() ? p.danger() : p.muted()); text(g, String.format(Locale.ROOT, "%02d", i + 1), x + 18, y + 4, 20, p.muted(), true); text(g, link == null ? (i == payload.links().size() ? "Next specimen" : "Unrecorded") : link.species(), x + 40, y + 4, 82, link == null ? p.muted() : p.text(), false); text(g, link == null ? "--" : shortType(link.fromType()) + " > " + shortType(link.toType()), x + 40, y + 16, 82, link == null ? p.muted() : typeColor(link.toType()), false); hit(new Rect(x, y, 128, 28), Action.SELECT, i); }
        text(g, "BATON SPECIMEN", 385, 36, 250, p.muted(), true); centered(g, displayType(payload.currentType()), 515, 61, 250, typeColor(payload.currentType()), true); RelayPainter.disc(g, 515, 104, 29, RelayPainter.alpha(typeColor(payload.currentType()), 170)); centered(g, shortType(payload.currentType()), 515, 101, 55, p.text(), true); g.fill(385, 141, 641, 142, p.secondary()); text(g, "Field note", 385, 152, 250, p.secondary(), true); wrapped(g, payload.instruction(), 385, 168, 250, 4, p.text());
        // The stamp is rotated -8 degrees about (581, 318). The push and pop keep that rotation
        // off later drawing.
        text(g, "Progress", 385, 221, 80, p.muted(), true); text(g, payload.links().size() + " of " + payload.targetLinks() + " links", 520, 221, 120, p.text(), true); progress(g, 385, 238, 256, 6); metric(g, "SCORE", Integer.toString(payload.score()), 385, 258, 75, p.secondary()); metric(g, "GRACE", payload.graceStrikes() + "/" + payload.graceLimit(), 470, 258, 75, p.primary()); metric(g, "BEST", Integer.toString(payload.bestScore()), 555, 258, 75, p.success()); leaderMini(g, 385, 305, 256, 2); g.pose().pushPose(); g.pose().translate(581.0F, 318.0F, 0.0F); g.pose().mulPose(Axis.ZP.rotationDegrees(-8.0F)); RelayPainter.border(g, -48, -12, 96, 25, p.danger()); centered(g, active() ? "IN PROGRESS" : statusLabel().toUpperCase(Locale.ROOT), 0, -4, 90, p.danger(), true); g.pose().popPose();
    }

}
