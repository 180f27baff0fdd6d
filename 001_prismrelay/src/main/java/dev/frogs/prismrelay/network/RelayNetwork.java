/*
 * Registers the relay's four custom payloads on a registrar versioned by RelayService.PROTOCOL:
 * two sent to clients and two received by the server.
 */
package dev.frogs.prismrelay.network;

import dev.frogs.prismrelay.service.RelayService;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class RelayNetwork {
    private RelayNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The version string is the protocol number, and optional() lets a connection proceed when
        // the other side has not registered this channel.
        PayloadRegistrar registrar = event.registrar(Integer.toString(RelayService.PROTOCOL)).optional();

        // Client-bound types need their codec registered here so the server can send them; the
        // handler passed does nothing.
        registrar.playToClient(
                RelayStatePayload.TYPE,
                RelayStatePayload.STREAM_CODEC,
                (payload, context) -> {
                }
        );
        registrar.playToClient(
                LeaderboardPayload.TYPE,
                LeaderboardPayload.STREAM_CODEC,
                (payload, context) -> {
                }
        );
        // Server-bound handlers delegate to each payload class's own static handle method.
        registrar.playToServer(
                ClientHelloPayload.TYPE,
                ClientHelloPayload.STREAM_CODEC,
                (payload, context) -> ClientHelloPayload.handle(payload, context)
        );
        registrar.playToServer(
                RelayActionPayload.TYPE,
                RelayActionPayload.STREAM_CODEC,
                (payload, context) -> RelayActionPayload.handle(payload, context)
        );
    }
}
