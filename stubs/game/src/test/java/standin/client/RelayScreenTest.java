package standin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.frogs.prismrelay.client.network.ClientHelloPayload;
import dev.frogs.prismrelay.config.RelayConfig;
import dev.frogs.prismrelay.network.LeaderboardSummary;
import dev.frogs.prismrelay.network.RelayLinkSummary;
import dev.frogs.prismrelay.network.RelayStatePayload;
import dev.frogs.prismrelay.service.RelayService;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameTest;

/** C1 start, C2 login hello, C3 the relay screen in every server theme and the protocol mismatch view. */
class RelayScreenTest extends GameTest {
    private static List<String> joined;

    @BeforeAll
    static void join() {
        joined = type("join Steve op client");
    }

    @Test
    void startWritesDefaultPreferences() throws IOException {
        String json = Files.readString(gameDir.resolve("config/prism_relay_client.json"));
        assertTrue(json.contains("\"localSounds\": true") && json.contains("\"reducedMotion\": false") && json.contains("\"showLeaderboard\": true"), json);
    }

    @Test
    void loginSendsHelloTheServerAccepts() {
        assertTrue(joined.contains("[payload from Steve] prism_relay:client_hello"), joined::toString);
        // the server remembers only a protocol 4 hello
        assertTrue(RelayService.clients().hasClient(steve().getUUID()));
        // a server without the server mod never opens the hello channel, so no hello is sent
        var hello = PacketDistributor.server.toServer.remove(ClientHelloPayload.TYPE.id());
        try {
            int from = OUTPUT.size();
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(new LocalPlayer()));
            assertEquals(List.of(), OUTPUT.subList(from, OUTPUT.size()));
        } finally {
            PacketDistributor.server.toServer.put(ClientHelloPayload.TYPE.id(), hello);
        }
    }

    @Test
    void everyServerThemeOpensAndDrawsTheRelayScreen() throws IOException {
        // an active run with a shiny and a raid link, so every layout draws links, the next slot and the timer
        type("Steve /relay start", "console relay settype Steve fire", "catch Steve Charizard 6 fire,flying shiny",
                "catch Steve Pidgeot 18 normal,flying raid");
        assertEquals(2, RelayService.payload(steve()).links().size());
        for (String theme : RelayConfig.THEMES.stream().sorted().toList()) {
            serverTheme(theme);
            if (Minecraft.getInstance().screen != null) type("key ESCAPE");
            Path png = gameDir.resolve(theme + ".png");
            List<String> lines = type("Steve /relay", "screen " + png);
            assertTrue(lines.contains("[payload to Steve] prism_relay:state"), lines::toString);
            assertTrue(lines.contains("[screen] RelayScreen theme " + theme), lines::toString);
            assertDrawn(ImageIO.read(png.toFile()), theme);
        }
        // a state payload to an open relay screen updates it in place
        Screen open = Minecraft.getInstance().screen;
        serverTheme("dna_lab");
        List<String> lines = type("Steve /relay");
        assertSame(open, Minecraft.getInstance().screen);
        assertTrue(lines.stream().noneMatch(line -> line.startsWith("[screen]")), lines::toString);
        assertEquals("DNA_LAB", String.valueOf(field(open, "theme")));
        // the screen animates on the world clock, which server ticks move
        type("screen " + gameDir.resolve("before.png"));
        float before = (float) field(open, "frameTime");
        type("tick 10", "screen " + gameDir.resolve("after.png"));
        assertEquals(before + 10, (float) field(open, "frameTime"));
    }

    @Test
    void otherProtocolArrivesFieldForFieldAndShowsOnlyTheMismatchView() throws IOException {
        if (Minecraft.getInstance().screen != null) type("key ESCAPE");
        // a newer server's state, every field distinct, through the server's encoder and the client's registered decoder and handler
        RelayStatePayload sent = new RelayStatePayload(5, "dna_lab", "Title", "Subtitle", "active", "fire", "water", "Catch one",
                11, 12, 13, 14, 15, 16, 17, 18, true, false, 6,
                List.of(new RelayLinkSummary(0, 25, "Pikachu", "fire", "electric", true, 120, "raid")),
                List.of(new LeaderboardSummary(1, "Alex", 900, 3, 61000L)));
        PacketDistributor.sendToPlayer(steve(), sent);
        assertEquals("[screen] RelayScreen theme dna_lab", OUTPUT.getLast());
        assertEquals(sent.toString(), field(Minecraft.getInstance().screen, "payload").toString());

        Path png = gameDir.resolve("mismatch.png");
        type("screen " + png);
        BufferedImage image = ImageIO.read(png.toFile());
        int red = 0;
        // the red "CLIENT PROTOCOL MISMATCH" heading across the middle
        for (int x = 250; x < 470; x++) for (int y = 150; y < 162; y++) {
            int rgb = image.getRGB(x, y);
            if ((rgb >> 16 & 0xFF) > 0xC0 && (rgb >> 8 & 0xFF) < 0x90) red++;
        }
        assertTrue(red > 40, "mismatch heading pixels: " + red);
        // no relay controls are offered (the mask allows Abandon), only Close
        assertEquals(List.of(), type("mouse 50 387"));
        assertEquals(List.of("[screen] closed"), type("mouse 678 387"));
        // more links and rows than decode keeps arrive as 64 and 20, with nothing misread or left over
        PacketDistributor.sendToPlayer(steve(), new RelayStatePayload(4, "dna_lab", "T", "S", "active", "fire", "water", "I", 1, 2, 3, 4, 5, 6, 7, 8,
                true, true, 15, Collections.nCopies(65, sent.links().getFirst()), Collections.nCopies(21, sent.leaderboard().getFirst())));
        var shown = (dev.frogs.prismrelay.client.network.RelayStatePayload) field(Minecraft.getInstance().screen, "payload");
        assertEquals(List.of(64, 20), List.of(shown.links().size(), shown.leaderboard().size()));
    }

    private static void assertDrawn(BufferedImage image, String theme) {
        Set<Integer> colours = new HashSet<>();
        int painted = 0;
        for (int y = 0; y < 376; y++) for (int x = 0; x < image.getWidth(); x++) {
            int rgb = image.getRGB(x, y);
            colours.add(rgb);
            if (rgb != 0xFF020307) painted++;
        }
        assertTrue(painted > 376 * image.getWidth() / 2 && colours.size() > 40, theme + ": " + painted + " painted pixels, " + colours.size() + " colours");
    }

    static void serverTheme(String theme) throws IOException {
        Path config = gameDir.resolve("config/PrismRelay/config.yml");
        Files.writeString(config, Files.readString(config).replaceFirst("(?m)^  theme: .*$", "  theme: " + theme));
        assertTrue(type("console relay reload").stream().anyMatch(line -> line.contains("reloaded")));
    }

    static ServerPlayer steve() {
        return game.server().getPlayerList().getPlayerByName("Steve");
    }

    static Object field(Object owner, String name) {
        try {
            var field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException exception) {
            throw new AssertionError(exception);
        }
    }
}
