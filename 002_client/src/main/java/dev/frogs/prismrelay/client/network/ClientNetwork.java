/*
 * Registers every payload of the relay channel under version PROTOCOL and marks the set optional,
 * so connections to servers that lack the channel still proceed. Incoming state and leaderboard
 * payloads either refresh the matching open screen in place or replace whatever is showing with a
 * new one. The two outgoing payloads get empty handlers because this side only sends them.
 */
package dev.frogs.prismrelay.client.network;

import dev.frogs.prismrelay.client.PrismRelayClient;
import dev.frogs.prismrelay.client.ui.RelayLeaderboardScreen;
import dev.frogs.prismrelay.client.ui.RelayScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientNetwork {
    private ClientNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(Integer.toString(PrismRelayClient.PROTOCOL)).optional();
        registrar.playToClient(RelayStatePayload.TYPE, RelayStatePayload.STREAM_CODEC, (payload, context) -> {
            Minecraft minecraft = Minecraft.getInstance();
            Screen current = minecraft.screen;
            // Reusing an open RelayScreen keeps it in place across repeated updates instead of
            // rebuilding it each time; any other screen, including a RelayLeaderboardScreen, is
            // replaced.
            if (current instanceof RelayScreen screen) {
                screen.update(payload);
            } else {
                minecraft.setScreen(new RelayScreen(payload));
            }
        });
        registrar.playToClient(LeaderboardPayload.TYPE, LeaderboardPayload.STREAM_CODEC, (payload, context) -> {
            Minecraft minecraft = Minecraft.getInstance();
            Screen current = minecraft.screen;
            if (current instanceof RelayLeaderboardScreen screen) {
                screen.update(payload);
            } else {
                minecraft.setScreen(new RelayLeaderboardScreen(payload));
            }
        });
        registrar.playToServer(ClientHelloPayload.TYPE, ClientHelloPayload.STREAM_CODEC, (payload, context) -> {});
        registrar.playToServer(RelayActionPayload.TYPE, RelayActionPayload.STREAM_CODEC, (payload, context) -> {});
    }
}
