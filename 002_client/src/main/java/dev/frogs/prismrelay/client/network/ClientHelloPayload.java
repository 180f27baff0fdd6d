/*
 * Client-to-server hello holding one protocol number, registered under the prism_relay namespace
 * so it matches the server mod's channel rather than this client mod's id.
 */
package dev.frogs.prismrelay.client.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ClientHelloPayload(int protocol) implements CustomPacketPayload {
    public static final Type<ClientHelloPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("prism_relay", "client_hello"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientHelloPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ClientHelloPayload decode(RegistryFriendlyByteBuf buf) {
            return new ClientHelloPayload(buf.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ClientHelloPayload value) {
            // Values from 0 to 127 fit in one varint byte, so protocol 4 costs a single byte on
            // the wire.
            buf.writeVarInt(value.protocol());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
