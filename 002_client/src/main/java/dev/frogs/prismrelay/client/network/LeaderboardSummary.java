/*
 * One leaderboard row with no payload type of its own; it is written and read only inside
 * LeaderboardPayload and RelayStatePayload through this codec. Fields go on the wire in
 * declaration order, with the name limited to 32 characters and the best duration sent as a
 * varlong.
 */
package dev.frogs.prismrelay.client.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record LeaderboardSummary(
        int rank,
        String playerName,
        int score,
        int completions,
        long bestDurationMillis) {
    public static final StreamCodec<RegistryFriendlyByteBuf, LeaderboardSummary> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public LeaderboardSummary decode(RegistryFriendlyByteBuf buf) {
            return new LeaderboardSummary(buf.readVarInt(), buf.readUtf(32), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarLong());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, LeaderboardSummary value) {
            buf.writeVarInt(value.rank());
            buf.writeUtf(value.playerName(), 32);
            buf.writeVarInt(value.score());
            buf.writeVarInt(value.completions());
            buf.writeVarLong(value.bestDurationMillis());
        }
    };
}
