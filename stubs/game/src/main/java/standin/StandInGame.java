// The stand-in game: it does the game's part for the two mods and no more. It boots both mods as the
// loader would, posts the lifecycle events, reads typed lines and prints what players receive.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.events.CaptureEvent;
import com.pixelmonmod.pixelmon.api.events.EggHatchEvent;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;

import dev.frogs.prismrelay.PrismRelay;
import dev.frogs.prismrelay.client.PrismRelayClient;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.permission.PermissionAPI;

import org.lwjgl.glfw.GLFW;

public final class StandInGame {
    private final Consumer<String> out;
    private final MinecraftServer server;
    private final Minecraft client = Minecraft.getInstance();
    private double mouseX;
    private double mouseY;
    private boolean stopped;

    public StandInGame(Consumer<String> out) {
        this.out = out;
        this.server = new MinecraftServer(out);
        IEventBus serverModBus = BusBuilder.builder().build();
        IEventBus clientModBus = BusBuilder.builder().build();
        new PrismRelay(serverModBus);
        new PrismRelayClient(clientModBus);
        // Only classes nested in the two mod classes are scanned, and their Dist list is not
        // checked, whereas the loader finds annotated classes anywhere in a mod and skips those
        // not meant for the running side.
        for (Class<?> mod : List.of(PrismRelay.class, PrismRelayClient.class)) {
            Arrays.stream(mod.getDeclaredClasses()).filter(type -> type.isAnnotationPresent(EventBusSubscriber.class)).forEach(NeoForge.EVENT_BUS::register);
        }
        PacketDistributor.server = new PayloadRegistrar();
        PacketDistributor.client = new PayloadRegistrar();
        PacketDistributor.localPlayer = null;
        PacketDistributor.log = out;
        serverModBus.post(new RegisterPayloadHandlersEvent(PacketDistributor.server));
        clientModBus.post(new RegisterPayloadHandlersEvent(PacketDistributor.client));
        client.screenListener = this::screenChanged;
        PermissionAPI.initializePermissionAPI();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static void main(String[] args) throws IOException {
        StandInGame game = new StandInGame(System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !game.stopped && (line = input.readLine()) != null; ) game.line(line);
        game.stop();
    }

    public MinecraftServer server() { return server; }

    /** Carries out one typed line; any error it causes is printed, not thrown. */
    public void line(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].isEmpty() || stopped) return;
        try {
            switch (words[0]) {
                case "join" -> join(words[1], List.of(words).contains("op"), List.of(words).contains("client"));
                case "leave" -> leave(player(words[1]));
                case "console" -> command(server.createCommandSourceStack(), line.trim().substring("console".length()).trim());
                case "suggest" -> out.accept("[suggestions] " + String.join(", ", server.getCommands().getDispatcher().suggest(commandText(line, 2), player(words[1]).createCommandSourceStack())));
                case "catch" -> capture(words);
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                case "tick" -> { for (int count = words.length > 1 ? Integer.parseInt(words[1]) : 1; count > 0; count--) tick(); }
                case "mouse" -> { frame(Double.parseDouble(words[1]), Double.parseDouble(words[2])); if (client.screen != null) client.screen.mouseClicked(mouseX, mouseY, 0); }
                case "scroll" -> { frame(mouseX, mouseY); if (client.screen != null) client.screen.mouseScrolled(mouseX, mouseY, 0, words[1].equalsIgnoreCase("up") ? 1 : -1); }
                // Scan code and modifiers are always 0, so Shift or Control combinations cannot be
                // sent, unlike the game, which passes GLFW's real values.
                case "key" -> { frame(mouseX, mouseY); if (client.screen != null) client.screen.keyPressed(key(words[1]), 0, 0); }
                case "screen" -> writeScreen(words[1]);
                case "stop" -> stop();
                default -> command(player(words[0]).createCommandSourceStack(), commandText(line, 1));
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
            out.accept("[game] incomplete or malformed line: " + line.trim());
        } catch (IllegalArgumentException | IllegalStateException | CommandSyntaxException | IOException exception) {
            out.accept("[game] " + exception.getMessage());
        }
    }

    /** Posts ServerStoppingEvent once. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        // No ServerStoppedEvent follows and players still online get no logout event, whereas a
        // stopping server disconnects each player and then posts ServerStoppedEvent.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    private void join(String name, boolean op, boolean withClient) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalStateException(name + " is already online");
        ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name), op ? 4 : 0);
        server.getPlayerList().getPlayers().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        if (withClient) {
            // The local client now plays as NAME: whatever it showed for another player closes.
            if (client.screen != null) client.setScreen(null);
            PacketDistributor.localPlayer = player;
            client.level = new ClientLevel();
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(new LocalPlayer()));
        }
    }

    private void leave(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().getPlayers().remove(player);
        if (PacketDistributor.localPlayer == player) {
            PacketDistributor.localPlayer = null;
            if (client.screen != null) client.setScreen(null);
            client.level = null;
        }
    }

    /** One server tick; the local client's world clock moves with it. */
    private void tick() {
        // Only the Post phase is posted; NeoForge also posts ServerTickEvent.Pre before each tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        if (client.level != null) client.level.gameTime++;
    }

    /** catch NAME SPECIES DEX TYPE[,TYPE] [shiny] [legendary] [mythical] [raid|hatch] */
    private void capture(String[] words) {
        ServerPlayer player = player(words[1]);
        List<String> flags = List.of(words).subList(5, words.length);
        Species species = new Species(Integer.parseInt(words[3]), words[2], List.of(words[4].toLowerCase(Locale.ROOT).split(",")), flags.contains("legendary"), flags.contains("mythical"));
        PixelmonSpecies.register(species);
        Pokemon pokemon = new Pokemon(species, flags.contains("shiny"));
        Event event = flags.contains("raid") ? new CaptureEvent.SuccessfulRaidCapture(player, pokemon)
                : flags.contains("hatch") ? new EggHatchEvent.Post(player, pokemon) : new CaptureEvent.SuccessfulCapture(player, pokemon);
        Pixelmon.EVENT_BUS.post(event);
    }

    private void click(ServerPlayer player, int slot) {
        if (player.containerMenu == null) throw new IllegalStateException(player.name() + " has no menu open");
        player.containerMenu.clicked(slot, 0, ClickType.PICKUP, player);
    }

    private void command(CommandSourceStack source, String input) {
        try {
            server.getCommands().getDispatcher().execute(input, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        }
    }

    /** The command after the first skip words, its leading slash dropped; a trailing space is kept for suggestions. */
    private static String commandText(String line, int skip) {
        String rest = line.stripLeading();
        for (int index = 0; index < skip; index++) rest = rest.substring(rest.indexOf(' ') + 1).stripLeading();
        return rest.startsWith("/") ? rest.substring(1) : rest;
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** GLFW's key code for a key name: letters and digits are their ASCII codes. */
    private static int key(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        if (key.length() == 1 && Character.isLetterOrDigit(key.charAt(0))) return key.charAt(0);
        return switch (key) {
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE; case "ENTER" -> GLFW.GLFW_KEY_ENTER; case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE; case "SPACE" -> GLFW.GLFW_KEY_SPACE; case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT; case "UP" -> GLFW.GLFW_KEY_UP; case "DOWN" -> GLFW.GLFW_KEY_DOWN;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    /** Draws the open screen as the game does every frame, so its click areas match the mouse. */
    private BufferedImage frame(double x, double y) {
        mouseX = x;
        mouseY = y;
        BufferedImage image = new BufferedImage(client.width, client.height, BufferedImage.TYPE_INT_ARGB);
        // The partial tick is fixed at 0, and a frame is drawn only before a mouse, scroll or key
        // line or a screenshot, not continuously as in the game.
        if (client.screen != null) client.screen.render(new GuiGraphics(image), (int) x, (int) y, 0F);
        return image;
    }

    private void writeScreen(String file) throws IOException {
        if (client.screen == null) throw new IllegalStateException("no screen is open");
        ImageIO.write(frame(mouseX, mouseY), "png", new File(file));
        out.accept("[screen] wrote " + file);
    }

    private void screenChanged(Screen screen) {
        out.accept(screen == null ? "[screen] closed" : "[screen] " + screen.getClass().getSimpleName() + " theme " + theme(screen));
    }

    private static String theme(Screen screen) {
        try {
            Field field = screen.getClass().getDeclaredField("theme");
            field.setAccessible(true);
            return String.valueOf(field.get(screen)).toLowerCase(Locale.ROOT);
        } catch (ReflectiveOperationException exception) {
            return "none";
        }
    }
}
