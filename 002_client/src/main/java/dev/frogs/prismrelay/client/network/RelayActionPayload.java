/*
 * Client-to-server request that names an action as a string of at most 24 characters, sent on the
 * prism_relay action channel.
 */
package dev.frogs.prismrelay.client.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RelayActionPayload(String action) implements CustomPacketPayload {
    public static final Type<RelayActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("prism_relay", "action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RelayActionPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RelayActionPayload decode(RegistryFriendlyByteBuf buf) {
            return new RelayActionPayload(buf.readUtf(24));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RelayActionPayload value) {
            // A longer action string makes writeUtf throw instead of truncating, so callers must
            // keep action names within 24 characters.
            buf.writeUtf(value.action(), 24);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
