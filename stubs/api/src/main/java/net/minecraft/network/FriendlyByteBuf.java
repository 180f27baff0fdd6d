// Stand-in for Minecraft's network buffer over a Netty ByteBuf: varints and length-capped UTF-8 strings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public ByteBuf unwrap() { return source; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }

    public int readVarInt() { return (int) readVar(5); }
    /**
     * An overlong varlong throws with the text "VarInt too big" here; Minecraft's says VarLong.
     */
    public long readVarLong() { return readVar(10); }
    public FriendlyByteBuf writeVarInt(int value) { return writeVar(value & 0xFFFFFFFFL); }
    public FriendlyByteBuf writeVarLong(long value) { return writeVar(value); }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    private long readVar(int maxBytes) {
        long value = 0;
        for (int index = 0; ; index++) {
            if (index >= maxBytes) throw new RuntimeException("VarInt too big");
            byte next = source.readByte();
            value |= (long) (next & 0x7F) << (7 * index);
            if ((next & 0x80) == 0) return value;
        }
    }

    private FriendlyByteBuf writeVar(long value) {
        while ((value & ~0x7FL) != 0) {
            source.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    /** Reads a string of at most maxLength characters; its byte length may not exceed three bytes a character. */
    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        if (bytes > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
        if (bytes < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String value = source.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }
}
