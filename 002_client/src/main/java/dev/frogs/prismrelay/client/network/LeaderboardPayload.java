/*
 * Server-to-client leaderboard snapshot: the viewer's own standing, totals, a cooldown in seconds
 * and at most ten ranked rows. The codec writes and reads the fields in one fixed order, with
 * string limits of 32, 96 and 32 characters, and sends the row count ahead of the rows.
 */
package dev.frogs.prismrelay.client.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LeaderboardPayload(
        int protocol,
        String theme,
        String title,
        String viewerName,
        int viewerRank,
        int viewerBestScore,
        long viewerBestDurationMillis,
        int viewerCompletions,
        int totalRankedPlayers,
        int cooldownSeconds,
        List<LeaderboardSummary> entries) implements CustomPacketPayload {
    public static final Type<LeaderboardPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("prism_relay", "leaderboard"));
    public static final StreamCodec<RegistryFriendlyByteBuf, LeaderboardPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public LeaderboardPayload decode(RegistryFriendlyByteBuf buf) {
            int protocol = buf.readVarInt();
            String theme = buf.readUtf(32);
            String title = buf.readUtf(96);
            String viewer = buf.readUtf(32);
            int rank = buf.readVarInt();
            int best = buf.readVarInt();
            // Duration travels as a varlong, so it may exceed the int range used by the other
            // counters.
            long duration = buf.readVarLong();
            int completions = buf.readVarInt();
            int total = buf.readVarInt();
            int cooldown = buf.readVarInt();
            // The count is clamped to 0..10 before the list is allocated, so a negative or huge
            // value cannot size the list beyond ten; a sent count of 25, for example, reads ten
            // rows.
            int count = Math.max(0, Math.min(10, buf.readVarInt()));
            List<LeaderboardSummary> entries = new ArrayList<>(count);
            for (int index = 0; index < count; index++) {
                entries.add(LeaderboardSummary.STREAM_CODEC.decode(buf));
            }
            // List.copyOf gives the record an unmodifiable list of the decoded rows.
            return new LeaderboardPayload(protocol, theme, title, viewer, rank, best, duration,
                    completions, total, cooldown, List.copyOf(entries));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, LeaderboardPayload value) {
            buf.writeVarInt(value.protocol());
            buf.writeUtf(value.theme(), 32);
            buf.writeUtf(value.title(), 96);
            buf.writeUtf(value.viewerName(), 32);
            buf.writeVarInt(value.viewerRank());
            buf.writeVarInt(value.viewerBestScore());
            buf.writeVarLong(value.viewerBestDurationMillis());
            buf.writeVarInt(value.viewerCompletions());
            buf.writeVarInt(value.totalRankedPlayers());
            buf.writeVarInt(value.cooldownSeconds());
            // Count and rows are both cut to ten, so a list of 15 entries writes count 10 and the
            // first ten rows, which matches what decode accepts.
            buf.writeVarInt(Math.min(10, value.entries().size()));
            value.entries().stream().limit(10).forEach(entry ->
                    LeaderboardSummary.STREAM_CODEC.encode(buf, entry));
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
