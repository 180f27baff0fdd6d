/*
 * Server-to-client snapshot of a relay session that drives RelayScreen. It carries texts, a timer,
 * progress counters, grace strikes, the viewer's records, sound and animation flags, a permission
 * bitmask, up to 64 links and up to 20 leaderboard rows. Encode and decode walk the same fixed
 * field order with matching string limits. allows() tests the bitmask against the ACTION_
 * constants, which are distinct powers of two, so several can be combined in one mask.
 */
package dev.frogs.prismrelay.client.network;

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
     * Each flag occupies its own bit (1, 2, 4, 8), so a mask of 5 grants START and TOP while
     * denying ABANDON and REFRESH.
     */
    public static final int ACTION_START = 1;
    public static final int ACTION_ABANDON = 2;
    public static final int ACTION_TOP = 4;
    public static final int ACTION_REFRESH = 8;
    public static final Type<RelayStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prism_relay", "state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RelayStatePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RelayStatePayload decode(RegistryFriendlyByteBuf buf) {
            int protocol = buf.readVarInt();
            String theme = buf.readUtf(32);
            String title = buf.readUtf(96);
            // Subtitle and instruction allow 180 characters, while status and the two type names
            // allow only 16. readUtf rejects longer strings, so the server must respect the same
            // caps.
            String subtitle = buf.readUtf(180);
            String status = buf.readUtf(16);
            String startingType = buf.readUtf(16);
            String currentType = buf.readUtf(16);
            String instruction = buf.readUtf(180);
            int remaining = buf.readVarInt();
            int duration = buf.readVarInt();
            int target = buf.readVarInt();
            int score = buf.readVarInt();
            int graceStrikes = buf.readVarInt();
            int graceLimit = buf.readVarInt();
            int best = buf.readVarInt();
            int completions = buf.readVarInt();
            // Each boolean takes a single byte on the wire.
            boolean sounds = buf.readBoolean();
            boolean animations = buf.readBoolean();
            int permissions = buf.readVarInt();
            // Clamping to 0..64 stops a negative or oversized count from sizing the list or
            // extending the loop.
            int linkCount = Math.max(0, Math.min(64, buf.readVarInt()));
            List<RelayLinkSummary> links = new ArrayList<>(linkCount);
            for (int i = 0; i < linkCount; i++) {
                links.add(RelayLinkSummary.STREAM_CODEC.decode(buf));
            }
            // The leaderboard section starts right after the last link, so the link count must be
            // read correctly for these rows to line up.
            int leaderCount = Math.max(0, Math.min(20, buf.readVarInt()));
            List<LeaderboardSummary> leaders = new ArrayList<>(leaderCount);
            for (int i = 0; i < leaderCount; i++) {
                leaders.add(LeaderboardSummary.STREAM_CODEC.decode(buf));
            }
            // Unlike LeaderboardPayload, the record receives the decoded ArrayLists directly,
            // without copying them.
            return new RelayStatePayload(protocol, theme, title, subtitle, status, startingType,
                    currentType, instruction, remaining, duration, target, score, graceStrikes,
                    graceLimit, best, completions, sounds, animations, permissions,
                    links, leaders);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RelayStatePayload value) {
            buf.writeVarInt(value.protocol());
            buf.writeUtf(value.theme(), 32);
            buf.writeUtf(value.title(), 96);
            buf.writeUtf(value.subtitle(), 180);
            buf.writeUtf(value.status(), 16);
            buf.writeUtf(value.startingType(), 16);
            buf.writeUtf(value.currentType(), 16);
            buf.writeUtf(value.instruction(), 180);
            buf.writeVarInt(value.remainingSeconds());
            buf.writeVarInt(value.durationSeconds());
            buf.writeVarInt(value.targetLinks());
            buf.writeVarInt(value.score());
            buf.writeVarInt(value.graceStrikes());
            buf.writeVarInt(value.graceLimit());
            buf.writeVarInt(value.bestScore());
            buf.writeVarInt(value.completions());
            buf.writeBoolean(value.sounds());
            buf.writeBoolean(value.animations());
            buf.writeVarInt(value.permissionMask());
            // Each count precedes its elements, and links precede the leaderboard, matching
            // decode. Count and elements share decode's caps of 64 links and 20 rows.
            buf.writeVarInt(Math.min(64, value.links().size()));
            value.links().stream().limit(64).forEach(link -> RelayLinkSummary.STREAM_CODEC.encode(buf, link));
            buf.writeVarInt(Math.min(20, value.leaderboard().size()));
            value.leaderboard().stream().limit(20).forEach(entry -> LeaderboardSummary.STREAM_CODEC.encode(buf, entry));
        }
    };

    /**
     * Returns true when any bit of action is also set in the mask. Passing ACTION_START |
     * ACTION_ABANDON succeeds if either one is granted, and an action of zero always yields false.
     */
    public boolean allows(int action) {
        return (permissionMask & action) != 0;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
