/*
 * Client-only mod entry that loads saved preferences, hooks payload registration onto the mod bus,
 * and on each server login sends a hello carrying the protocol number when the server offers that
 * channel.
 */
package dev.frogs.prismrelay.client;

import dev.frogs.prismrelay.client.config.ClientPreferences;
import dev.frogs.prismrelay.client.network.ClientHelloPayload;
import dev.frogs.prismrelay.client.network.ClientNetwork;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod(value = PrismRelayClient.MODID, dist = Dist.CLIENT)
public final class PrismRelayClient {
    public static final String MODID = "prism_relay_client";
    public static final String SERVER_MODID = "prism_relay";
    /**
     * ClientNetwork also uses this as the payload channel version string, so changing it moves
     * both the hello value and the registered version together.
     */
    public static final int PROTOCOL = 4;

    public PrismRelayClient(IEventBus modEventBus) {
        // This runs before payload handlers are registered, so preferences are read from disk
        // before any packet can arrive.
        ClientPreferences.load();
        modEventBus.addListener(ClientNetwork::registerPayloads);
    }

    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static final class Events {
        private Events() {
        }

        @SubscribeEvent
        public static void loggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
            // Sent on every login to a server that opened the optional channel, carrying PROTOCOL as
            // a single varint. A server without the server mod never opens it.
            if (event.getPlayer().connection.hasChannel(ClientHelloPayload.TYPE)) {
                PacketDistributor.sendToServer(new ClientHelloPayload(PROTOCOL));
            }
        }
    }
}
