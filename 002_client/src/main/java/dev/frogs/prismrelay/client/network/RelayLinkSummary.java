/*
 * One link of a relay run, serialized inside RelayStatePayload: its position, dex number, species,
 * the from and to types, a shiny flag, points and a short source tag.
 */
package dev.frogs.prismrelay.client.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record RelayLinkSummary(
        int index,
        int dex,
        String species,
        String fromType,
        String toType,
        boolean shiny,
        int points,
        String source) {
    public static final StreamCodec<RegistryFriendlyByteBuf, RelayLinkSummary> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RelayLinkSummary decode(RegistryFriendlyByteBuf buf) {
            // Java evaluates these arguments left to right, so the read order follows the
            // constructor order and must stay equal to the write order in encode.
            return new RelayLinkSummary(buf.readVarInt(), buf.readVarInt(), buf.readUtf(64),
                    buf.readUtf(16), buf.readUtf(16), buf.readBoolean(), buf.readVarInt(), buf.readUtf(12));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RelayLinkSummary value) {
            buf.writeVarInt(value.index());
            buf.writeVarInt(value.dex());
            buf.writeUtf(value.species(), 64);
            buf.writeUtf(value.fromType(), 16);
            buf.writeUtf(value.toType(), 16);
            buf.writeBoolean(value.shiny());
            buf.writeVarInt(value.points());
            buf.writeUtf(value.source(), 12);
        }
    };
}
