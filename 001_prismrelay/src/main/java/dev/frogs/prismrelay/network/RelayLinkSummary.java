/*
 * Network form of a RelayLink, with the capture source as a string and no legendary flag or catch
 * time. Its codec writes eight fields in a fixed order with per-string limits: 64 for species, 16
 * for each type and 12 for source.
 */
package dev.frogs.prismrelay.network;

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
        String source
) {
    public static final StreamCodec<RegistryFriendlyByteBuf, RelayLinkSummary> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RelayLinkSummary decode(RegistryFriendlyByteBuf buf) {
            // Read order must match encode's write order field for field; changing one side alone
            // corrupts every following field.
            return new RelayLinkSummary(
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readUtf(64),
                    buf.readUtf(16),
                    buf.readUtf(16),
                    buf.readBoolean(),
                    buf.readVarInt(),
                    buf.readUtf(12)
            );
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
