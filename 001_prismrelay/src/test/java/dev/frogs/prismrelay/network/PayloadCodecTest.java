/*
 * Checks the stream codecs of the relay network payloads on plain in-memory buffers. Every payload
 * must decode to an equal value and consume exactly the bytes that encode wrote. Each string field
 * has a length cap: encode enforces it by throwing, and decode enforces it on read. List counts
 * read from the wire are clamped, a negative count reads as an empty list, and leaderboard
 * encoding stops at ten rows. Some tests append hand-made bytes after a truncated encode to reach
 * decode paths that a normal encode never produces.
 */
package dev.frogs.prismrelay.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    private static RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer());
    }

    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = buffer();
        codec.encode(buf, value);
        T decoded = codec.decode(buf);
        // Leftover bytes would mean decode read fewer fields than encode wrote, which would shift
        // every later payload in the same stream.
        assertEquals(0, buf.unwrap().readableBytes(), "decode must consume exactly what encode wrote");
        return decoded;
    }

    private static String text(int length) {
        return "x".repeat(length);
    }

    /**
     * Shared link and row fixtures are reused both in full payloads and as raw entries written by
     * hand after a truncated header.
     */
    private static final RelayLinkSummary LINK = new RelayLinkSummary(0, 25, "Pikachu", "electric", "water", true, 280, "raid");
    private static final LeaderboardSummary ROW = new LeaderboardSummary(1, "Ash", 1_500, 3, 90_000L);

    /** Strings: theme, title, subtitle, status, startingType, currentType, instruction. */
    private static RelayStatePayload state(List<String> s, List<RelayLinkSummary> links, List<LeaderboardSummary> rows) {
        // The numeric fields include -1 and Integer.MAX_VALUE, so a codec that narrowed a value or
        // lost its sign would fail the round trip.
        return new RelayStatePayload(4, s.get(0), s.get(1), s.get(2), s.get(3), s.get(4), s.get(5), s.get(6),
                -1, 1_800, 8, Integer.MAX_VALUE, 1, 2, 1_500, 3, true, false, 15, links, rows);
    }

    private static final List<String> STATE_TEXT = List.of("origami_odyssey", "PRISM RELAY", "Carry the baton \u00bb",
            "active", "fire", "water", "Catch a dual-type Water Pokemon");

    @Test
    void everyPayloadRoundTrips() {
        // The second link holds empty strings and zeros, covering the low end of every link field.
        RelayStatePayload state = state(STATE_TEXT, List.of(LINK, new RelayLinkSummary(1, 7, "", "", "", false, 0, "")), List.of(ROW));
        assertEquals(state, roundTrip(RelayStatePayload.STREAM_CODEC, state));
        // Long.MAX_VALUE checks that the long field keeps all of its bits across the round trip.
        LeaderboardPayload board = new LeaderboardPayload(4, "constellation", "PRISM RELAY", "Ash", 1, 1_500, Long.MAX_VALUE,
                3, 12, 2, List.of(ROW, new LeaderboardSummary(2, "Misty", 900, 1, 0L)));
        assertEquals(board, roundTrip(LeaderboardPayload.STREAM_CODEC, board));
        assertEquals(new RelayActionPayload("abandon"), roundTrip(RelayActionPayload.STREAM_CODEC, new RelayActionPayload("abandon")));
        assertEquals(new ClientHelloPayload(4), roundTrip(ClientHelloPayload.STREAM_CODEC, new ClientHelloPayload(4)));
        // A negative number must survive the round trip as well as a positive one.
        assertEquals(new ClientHelloPayload(-7), roundTrip(ClientHelloPayload.STREAM_CODEC, new ClientHelloPayload(-7)));
    }

    /** A string at its cap round-trips; one character more makes encode throw. */
    private static <T> void assertCap(StreamCodec<RegistryFriendlyByteBuf, T> codec, int cap, Function<String, T> build) {
        // A value exactly at the cap shows decode accepts everything encode allows; one character
        // more shows encode rejects it.
        T atCap = build.apply(text(cap));
        assertEquals(atCap, roundTrip(codec, atCap), "cap " + cap);
        assertThrows(RuntimeException.class, () -> codec.encode(buffer(), build.apply(text(cap + 1))), "cap " + cap);
    }

    @Test
    void everyStringFieldHasMatchingEncodeAndDecodeCaps() {
        // The caps follow the order of STATE_TEXT: theme 32, title 96, subtitle 180, then status,
        // starting type and current type at 16 each, and instruction 180.
        int[] stateCaps = {32, 96, 180, 16, 16, 16, 180};
        for (int field = 0; field < stateCaps.length; field++) {
            // The loop index is copied into an effectively final local so the lambda can capture
            // it.
            int index = field;
            assertCap(RelayStatePayload.STREAM_CODEC, stateCaps[field], value -> {
                List<String> strings = new ArrayList<>(STATE_TEXT);
                strings.set(index, value);
                return state(strings, List.of(), List.of());
            });
        }
        // The link caps are 64 for the species name, 16 for each of the two type fields and 12 for
        // the last text field.
        assertCap(RelayLinkSummary.STREAM_CODEC, 64, value -> new RelayLinkSummary(0, 1, value, "", "", false, 0, ""));
        assertCap(RelayLinkSummary.STREAM_CODEC, 16, value -> new RelayLinkSummary(0, 1, "", value, "", false, 0, ""));
        assertCap(RelayLinkSummary.STREAM_CODEC, 16, value -> new RelayLinkSummary(0, 1, "", "", value, false, 0, ""));
        assertCap(RelayLinkSummary.STREAM_CODEC, 12, value -> new RelayLinkSummary(0, 1, "", "", "", false, 0, value));
        assertCap(LeaderboardSummary.STREAM_CODEC, 32, value -> new LeaderboardSummary(1, value, 0, 0, 0L));
        assertCap(LeaderboardPayload.STREAM_CODEC, 32, value -> new LeaderboardPayload(4, value, "", "", 0, 0, 0L, 0, 0, 0, List.of()));
        assertCap(LeaderboardPayload.STREAM_CODEC, 96, value -> new LeaderboardPayload(4, "", value, "", 0, 0, 0L, 0, 0, 0, List.of()));
        assertCap(LeaderboardPayload.STREAM_CODEC, 32, value -> new LeaderboardPayload(4, "", "", value, 0, 0, 0L, 0, 0, 0, List.of()));
        assertCap(RelayActionPayload.STREAM_CODEC, 24, RelayActionPayload::new);
    }

    @Test
    void decodeRejectsAStringPastItsCap() {
        RegistryFriendlyByteBuf buf = buffer();
        // Writes 25 characters under a looser limit of 100, one more than the action cap of 24, so
        // only decode's own limit can reject it.
        buf.writeUtf(text(25), 100);
        assertThrows(RuntimeException.class, () -> RelayActionPayload.STREAM_CODEC.decode(buf));
    }

    @Test
    void leaderboardEncodeSendsAtMostTenRows() {
        // Twelve rows go in and ten come out; the round trip still checks that decode consumes
        // every byte encode wrote.
        List<LeaderboardSummary> rows = Collections.nCopies(12, ROW);
        LeaderboardPayload board = new LeaderboardPayload(4, "", "", "", 0, 0, 0L, 0, 12, 0, rows);
        assertEquals(rows.subList(0, 10), roundTrip(LeaderboardPayload.STREAM_CODEC, board).entries());
    }

    /** Encodes the payload with empty lists and drops the two trailing zero counts. */
    private static RegistryFriendlyByteBuf stateHeader() {
        RegistryFriendlyByteBuf buf = buffer();
        RelayStatePayload.STREAM_CODEC.encode(buf, state(STATE_TEXT, List.of(), List.of()));
        // Each zero count is a one-byte VarInt, so moving the writer index back by 2 removes
        // exactly those two counts.
        buf.unwrap().writerIndex(buf.unwrap().writerIndex() - 2);
        return buf;
    }

    @Test
    void decodeClampsListCounts() {
        // A count of 100 links reads only 64; a count of 25 rows reads only 20.
        RegistryFriendlyByteBuf buf = stateHeader();
        // The counts announced are above the limits, but only 64 links and 20 rows are written.
        // Because the whole buffer must be consumed, this shows decode stops reading at the clamp.
        buf.writeVarInt(100);
        for (int i = 0; i < 64; i++) RelayLinkSummary.STREAM_CODEC.encode(buf, LINK);
        buf.writeVarInt(25);
        for (int i = 0; i < 20; i++) LeaderboardSummary.STREAM_CODEC.encode(buf, ROW);
        RelayStatePayload decoded = RelayStatePayload.STREAM_CODEC.decode(buf);
        assertEquals(Collections.nCopies(64, LINK), decoded.links());
        assertEquals(Collections.nCopies(20, ROW), decoded.leaderboard());
        assertEquals(0, buf.unwrap().readableBytes());

        // A negative count reads as none.
        RegistryFriendlyByteBuf negative = stateHeader();
        // A count of -1 means no link bytes follow; the next VarInt is a row count of 1.
        negative.writeVarInt(-1);
        negative.writeVarInt(1);
        LeaderboardSummary.STREAM_CODEC.encode(negative, ROW);
        RelayStatePayload none = RelayStatePayload.STREAM_CODEC.decode(negative);
        assertEquals(List.of(), none.links());
        assertEquals(List.of(ROW), none.leaderboard());

        RegistryFriendlyByteBuf board = buffer();
        LeaderboardPayload.STREAM_CODEC.encode(board, new LeaderboardPayload(4, "", "", "", 0, 0, 0L, 0, 0, 0, List.of()));
        // The leaderboard payload ends with a single zero row count, so one byte is cut before
        // writing a count of 50 and ten rows, of which decode reads ten.
        board.unwrap().writerIndex(board.unwrap().writerIndex() - 1);
        board.writeVarInt(50);
        for (int i = 0; i < 10; i++) LeaderboardSummary.STREAM_CODEC.encode(board, ROW);
        assertEquals(Collections.nCopies(10, ROW), LeaderboardPayload.STREAM_CODEC.decode(board).entries());
        assertEquals(0, board.unwrap().readableBytes());
    }
}
