package app.net.request;

import java.nio.charset.StandardCharsets;

/**
 * Reads a quote packet body in the layout PacketWriter writes: little-endian numbers, strings as a
 * 2-byte length then UTF-8 bytes. Reads past the end return 0 or an empty string.
 */
public class ByteReader {
    public byte[] data;
    public int pos;

    public ByteReader(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public ByteReader(byte[] data, int offset) {
        this(data);
        this.pos = offset;
    }

    public int available() {
        return data.length - pos;
    }

    public int remaining() {
        return available();
    }

    public int getPosition() {
        return pos;
    }

    public void skip(int n) {
        pos += n;
    }

    public int readByteSafe() {
        if (pos >= data.length) {
            pos++;
            return 0;
        }
        return data[pos++] & 255;
    }

    public byte readByte() {
        return (byte) readByteSafe();
    }

    /** Unsigned 16 bits. */
    public int readShort() {
        return readByteSafe() | (readByteSafe() << 8);
    }

    public int readSignedShort() {
        return (short) readShort();
    }

    public int readInt() {
        return readShort() | (readShort() << 16);
    }

    /** Like readInt, but fails when fewer than 4 bytes are left. */
    public int readIntOrThrow() {
        if (available() < 4) throw new IndexOutOfBoundsException("no int left at " + pos);
        return readInt();
    }

    public int readSignedInt() {
        return readInt();
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public long readLong64() {
        return readUnsignedInt() | ((long) readInt() << 32);
    }

    public long readLong() {
        return readLong64();
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * A 4-byte value whose top two bits give a decimal scale: the low 30 bits times 1, 10, 100 or
     * 1000 (so large volumes fit in an int).
     */
    public long readCompactLong() {
        int v = readInt();
        long base = v & 0x3FFFFFFF;
        for (int s = v >>> 30; s > 0; s--) base *= 10;
        return base;
    }

    public long readPackedLong() {
        return readCompactLong();
    }

    public String readString() {
        int len = readShort();
        if (len <= 0 || pos + len > data.length) {
            pos += Math.max(len, 0);
            return "";
        }
        String s = new String(data, pos, len, StandardCharsets.UTF_8);
        pos += len;
        return s;
    }

    public String[] readStringArray() {
        String[] arr = new String[readShort()];
        for (int i = 0; i < arr.length; i++) arr[i] = readString();
        return arr;
    }

    public byte[] readBytes(int n) {
        byte[] b = new byte[Math.max(0, Math.min(n, data.length - pos))];
        if (b.length > 0) System.arraycopy(data, pos, b, 0, b.length);
        pos += n;
        return b;
    }

    /** A 2-byte length then that many bytes. */
    public byte[] readBlock() {
        return readBytes(readShort());
    }

    public void close() {
    }

    // Other names the callers use for the reads above.
    public int readValue() {
        return readInt();
    }

    public int readIntValue() {
        return readIntOrThrow();
    }

    public int readByteValue() {
        return readByteSafe();
    }

    public char readChar() {
        return (char) readByteSafe();
    }

    public int readPackedInt() {
        return (int) readCompactLong();
    }

    public long readAmount() {
        return readCompactLong();
    }

    /** A signed value (the 2923 per-minute flow): bit 31 the sign, the low 31 bits the magnitude. */
    public int readVarInt() {
        return readSignMagnitudeInt();
    }

    public void skipBytes(int n) {
        skip(n);
    }

    public void finish() {
        close();
    }

    /** Bit 31 is the sign, the low 31 bits the magnitude. */
    public int readSignMagnitudeInt() {
        int v = readInt();
        return v < 0 ? -(v & 0x7FFFFFFF) : v;
    }

    /** A 2-byte count then that many ints. */
    public int[] readIntArray() {
        int[] a = new int[readShort()];
        for (int i = 0; i < a.length; i++) a[i] = readInt();
        return a;
    }

    /** A 2-byte count then that many unsigned shorts. */
    public int[] readShortArray() {
        int[] a = new int[readShort()];
        for (int i = 0; i < a.length; i++) a[i] = readShort();
        return a;
    }

    public byte[] readAvailableBytes() {
        return readBytes(available());
    }
}
