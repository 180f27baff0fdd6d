/*
 * Connects the mod to the NeoForge and Pixelmon event buses and forwards what it receives to
 * RelayService. The constructor registers payload setup on the mod bus, the static Events
 * listeners on the NeoForge bus, and the static PixelmonEvents listeners on Pixelmon's bus. Server
 * start, stop, tick, login and logout events pass straight to RelayService static methods. Capture
 * and hatch events are first turned into a RelayPokemon by PixelmonBridge.inspect and tagged with
 * a CaptureSource, then sent to RelayService.handleCapture.
 */
package dev.frogs.prismrelay;

import com.mojang.logging.LogUtils;
import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.events.CaptureEvent;
import com.pixelmonmod.pixelmon.api.events.EggHatchEvent;

import dev.frogs.prismrelay.command.RelayCommands;
import dev.frogs.prismrelay.config.RelayConfigManager;
import dev.frogs.prismrelay.integration.PixelmonBridge;
import dev.frogs.prismrelay.model.CaptureSource;
import dev.frogs.prismrelay.network.RelayNetwork;
import dev.frogs.prismrelay.permission.RelayPermissions;
import dev.frogs.prismrelay.service.RelayService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;

import org.slf4j.Logger;

@Mod(PrismRelay.MODID)
public final class PrismRelay {
    public static final String MODID = "prism_relay";
    public static final String NAME = "Prism Relay";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PrismRelay(IEventBus modEventBus) {
        modEventBus.addListener(RelayNetwork::registerPayloads);
        // Passing a Class rather than an instance registers its static @SubscribeEvent methods,
        // which is why every listener in Events is static.
        NeoForge.EVENT_BUS.register(Events.class);
        Pixelmon.EVENT_BUS.register(PixelmonEvents.class);
        LOGGER.info("{} bootstrapped", NAME);
    }

    public static final class Events {
        private Events() {
        }

        @SubscribeEvent
        public static void registerCommands(RegisterCommandsEvent event) {
            RelayCommands.register(event.getDispatcher());
        }

        @SubscribeEvent
        public static void registerPermissions(PermissionGatherEvent.Nodes event) {
            event.addNodes(RelayPermissions.nodes());
        }

        @SubscribeEvent
        public static void serverStarted(ServerStartedEvent event) {
            // Defaults are ensured first, so this setup is done before RelayService.start receives
            // the server.
            RelayConfigManager.ensureDefaults();
            RelayService.start(event.getServer());
        }

        @SubscribeEvent
        public static void serverStopping(ServerStoppingEvent event) {
            RelayService.stop();
        }

        @SubscribeEvent
        public static void serverTick(ServerTickEvent.Post event) {
            RelayService.tick();
        }

        @SubscribeEvent
        public static void loggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            // Only ServerPlayer instances are forwarded; any other Player subtype is ignored, so
            // the service is only ever handed server-side players.
            if (event.getEntity() instanceof ServerPlayer player) {
                RelayService.playerLoggedIn(player);
            }
        }

        @SubscribeEvent
        public static void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                RelayService.playerLoggedOut(player);
            }
        }
    }

    public static final class PixelmonEvents {
        private PixelmonEvents() {
        }

        @SubscribeEvent
        public static void caught(CaptureEvent.SuccessfulCapture event) {
            // Raid captures are handled by raidCaught
            if (event instanceof CaptureEvent.SuccessfulRaidCapture) {
                return;
            }
            handle(event.getPlayer(), PixelmonBridge.inspect(event.getPokemon()), CaptureSource.WILD);
        }

        @SubscribeEvent
        public static void raidCaught(CaptureEvent.SuccessfulRaidCapture event) {
            handle(event.getPlayer(), PixelmonBridge.inspect(event.getRaidPokemon()), CaptureSource.RAID);
        }

        @SubscribeEvent
        public static void hatched(EggHatchEvent.Post event) {
            handle(event.getPlayer(), PixelmonBridge.inspect(event.getPokemon()), CaptureSource.HATCH);
        }

        /**
         * Shared by all three capture listeners; if either the player or the inspected Pokémon is
         * null, the event is dropped silently and the service is not called.
         */
        private static void handle(ServerPlayer player, PixelmonBridge.RelayPokemon pokemon, CaptureSource source) {
            if (player == null || pokemon == null) {
                return;
            }
            RelayService.handleCapture(player, pokemon, source);
        }
    }
}
