/*
 * Server-bound handshake carrying the client's protocol number as a VarInt. The handler checks
 * that the sender is a server player and that the number equals RelayService.PROTOCOL. It then
 * passes the player's UUID to RelayService.clients().remember, and drops mismatched numbers
 * without a reply.
 */
package dev.frogs.prismrelay.network;

import dev.frogs.prismrelay.service.RelayService;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClientHelloPayload(int protocol) implements CustomPacketPayload {
    /**
     * Channel id under which both sides must register this payload for it to route.
     */
    public static final Type<ClientHelloPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prism_relay", "client_hello"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientHelloPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ClientHelloPayload decode(RegistryFriendlyByteBuf buf) {
            return new ClientHelloPayload(buf.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ClientHelloPayload value) {
            buf.writeVarInt(value.protocol());
        }
    };

    public static void handle(ClientHelloPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player && payload.protocol() == RelayService.PROTOCOL) {
            RelayService.clients().remember(player.getUUID());
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
