/*
 * Server-bound request naming a relay action as a string of at most 24 characters. The handler
 * accepts it only from a server player and forwards the action text to
 * RelayService.handleClientAction.
 */
package dev.frogs.prismrelay.network;

import dev.frogs.prismrelay.service.RelayService;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RelayActionPayload(String action) implements CustomPacketPayload {
    public static final Type<RelayActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prism_relay", "action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RelayActionPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RelayActionPayload decode(RegistryFriendlyByteBuf buf) {
            // Decode and encode share the 24-character limit; longer text fails to encode or
            // decode rather than being truncated.
            return new RelayActionPayload(buf.readUtf(24));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RelayActionPayload value) {
            buf.writeUtf(value.action(), 24);
        }
    };

    public static void handle(RelayActionPayload payload, IPayloadContext context) {
        // Only a ServerPlayer sender is acted on, and the action string is passed on without
        // interpretation here.
        if (context.player() instanceof ServerPlayer player) {
            RelayService.handleClientAction(player, payload.action());
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
