/*
 * Defines the snapshot of a player's relay run that is sent to the client, and how it is written
 * to and read from the network. STREAM_CODEC writes the fields in one fixed order, with a length
 * cap on each string, then two counted lists whose entries use the nested summary codecs. decode
 * reads them back in exactly that order. type() reports TYPE, the channel id for this payload.
 */
package dev.frogs.prismrelay.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RelayStatePayload(
        int protocol,
        String theme,
        String title,
        String subtitle,
        String status,
        String startingType,
        String currentType,
        String instruction,
        int remainingSeconds,
        int durationSeconds,
        int targetLinks,
        int score,
        int graceStrikes,
        int graceLimit,
        int bestScore,
        int completions,
        boolean sounds,
        boolean animations,
        int permissionMask,
        List<RelayLinkSummary> links,
        List<LeaderboardSummary> leaderboard) implements CustomPacketPayload {
    /**
     * type() returns this, so every instance of the record travels under the prism_relay:state id.
     */
    public static final Type<RelayStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prism_relay", "state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RelayStatePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RelayStatePayload decode(RegistryFriendlyByteBuf buffer) {
            // The field order and every readUtf cap here must mirror encode step for step: one
            // VarInt, seven strings, eight VarInts, two booleans, then the mask. A single mismatch
            // shifts every later read.
            int protocol = buffer.readVarInt();
            String theme = buffer.readUtf(32);
            String title = buffer.readUtf(96);
            String subtitle = buffer.readUtf(180);
            String status = buffer.readUtf(16);
            String startingType = buffer.readUtf(16);
            String currentType = buffer.readUtf(16);
            String instruction = buffer.readUtf(180);
            int remaining = buffer.readVarInt();
            int duration = buffer.readVarInt();
            int target = buffer.readVarInt();
            int score = buffer.readVarInt();
            int strikes = buffer.readVarInt();
            int limit = buffer.readVarInt();
            int best = buffer.readVarInt();
            int completions = buffer.readVarInt();
            boolean sounds = buffer.readBoolean();
            boolean animations = buffer.readBoolean();
            int permissionMask = buffer.readVarInt();
            // The announced count is clamped into 0..64 before it sizes the list and drives the
            // loop, so a count of 100 reads 64 entries and a negative count reads none.
            int linkSize = Math.max(0, Math.min(64, buffer.readVarInt()));
            List<RelayLinkSummary> links = new ArrayList<>(linkSize);
            for (int i = 0; i < linkSize; i++) {
                links.add(RelayLinkSummary.STREAM_CODEC.decode(buffer));
            }
            // The same clamp applies here, with a ceiling of 20 leaderboard rows.
            int leaderboardSize = Math.max(0, Math.min(20, buffer.readVarInt()));
            List<LeaderboardSummary> leaderboard = new ArrayList<>(leaderboardSize);
            for (int i = 0; i < leaderboardSize; i++) {
                leaderboard.add(LeaderboardSummary.STREAM_CODEC.decode(buffer));
            }
            return new RelayStatePayload(protocol, theme, title, subtitle, status, startingType, currentType, instruction,
                    remaining, duration, target, score, strikes, limit, best, completions, sounds, animations,
                    permissionMask, links, leaderboard);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, RelayStatePayload value) {
            // writeUtf rejects a string longer than its cap, so a theme over 32 characters or a
            // subtitle over 180 makes the encode fail rather than truncate.
            buffer.writeVarInt(value.protocol());
            buffer.writeUtf(value.theme(), 32);
            buffer.writeUtf(value.title(), 96);
            buffer.writeUtf(value.subtitle(), 180);
            buffer.writeUtf(value.status(), 16);
            buffer.writeUtf(value.startingType(), 16);
            buffer.writeUtf(value.currentType(), 16);
            buffer.writeUtf(value.instruction(), 180);
            buffer.writeVarInt(value.remainingSeconds());
            buffer.writeVarInt(value.durationSeconds());
            buffer.writeVarInt(value.targetLinks());
            buffer.writeVarInt(value.score());
            buffer.writeVarInt(value.graceStrikes());
            buffer.writeVarInt(value.graceLimit());
            buffer.writeVarInt(value.bestScore());
            buffer.writeVarInt(value.completions());
            buffer.writeBoolean(value.sounds());
            buffer.writeBoolean(value.animations());
            buffer.writeVarInt(value.permissionMask());
            // Each count and its entries share decode's cap, 64 links and 20 leaderboard rows, so
            // the written count always matches the entries that follow.
            buffer.writeVarInt(Math.min(64, value.links().size()));
            value.links().stream().limit(64).forEach(link -> RelayLinkSummary.STREAM_CODEC.encode(buffer, link));
            buffer.writeVarInt(Math.min(20, value.leaderboard().size()));
            value.leaderboard().stream().limit(20).forEach(entry -> LeaderboardSummary.STREAM_CODEC.encode(buffer, entry));
        }
    };

    /**
     * This lets the networking layer find this payload's codec through TYPE.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
