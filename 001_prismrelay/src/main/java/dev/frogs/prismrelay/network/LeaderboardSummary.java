/*
 * One ranked leaderboard row with its own codec, embedded in LeaderboardPayload; fields go out as
 * rank, name, score, completions, then duration.
 */
package dev.frogs.prismrelay.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record LeaderboardSummary(int rank, String playerName, int score, int completions, long bestDurationMillis) {
    public static final StreamCodec<RegistryFriendlyByteBuf, LeaderboardSummary> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public LeaderboardSummary decode(RegistryFriendlyByteBuf buf) {
            // Argument order here is the read order, so it must match encode's write order and the
            // 32-character name limit.
            return new LeaderboardSummary(
                    buf.readVarInt(),
                    buf.readUtf(32),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarLong()
            );
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, LeaderboardSummary value) {
            buf.writeVarInt(value.rank());
            buf.writeUtf(value.playerName(), 32);
            buf.writeVarInt(value.score());
            buf.writeVarInt(value.completions());
            // The duration is a long, so it travels as a VarLong.
            buf.writeVarLong(value.bestDurationMillis());
        }
    };
}
