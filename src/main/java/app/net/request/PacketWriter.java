/*
 * Builds one packet body in an in-memory byte stream. Each write appends to out in call order, so
 * the order of calls is the field order the reader expects. Numbers go low byte first, built from
 * writeByte and writeShort, which matches ByteReader's reads. A nested packet is added by passing
 * another PacketWriter to a send method, which copies that writer's current bytes after its id and
 * header fields.
 */
package app.net.request;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Body of one quote packet: fields written little-endian, strings as a 2-byte length then UTF-8
 * bytes, string vectors as a 2-byte count then the strings. NioRequest frames it with its id.
 */
public class PacketWriter {
    public final int id;
    public String name = "";
    public ByteArrayOutputStream out = new ByteArrayOutputStream();

    public PacketWriter() {
        this(0);
    }

    public PacketWriter(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.name = tag;
    }

    public void writeByte(int v) {
        out.write(v & 255);
    }

    /**
     * Keeps only the low 16 bits, low byte first: 0x1234 is written as 34 12.
     */
    public void writeShort(int v) {
        out.write(v & 255);
        out.write((v >>> 8) & 255);
    }

    public void writeInt(int v) {
        writeShort(v);
        writeShort(v >>> 16);
    }

    public void writeLong(long v) {
        writeInt((int) v);
        writeInt((int) (v >>> 32));
    }

    public void writeBytes(byte[] b) {
        if (b != null) out.write(b, 0, b.length);
    }

    /**
     * A null string is written as length 0 with no bytes. The length is the UTF-8 byte count, not
     * the character count, so "é" is written as 02 00 followed by two bytes.
     */
    public void writeString(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        writeShort(b.length);
        writeBytes(b);
    }

    public void writeStringVector(List<String> list) {
        writeShort(list == null ? 0 : list.size());
        if (list != null) for (String s : list) writeString(s);
    }

    public void writeStringArray(String[] arr) {
        writeShort(arr == null ? 0 : arr.length);
        if (arr != null) for (String s : arr) writeString(s);
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }

    /**
     * Empties the buffer so the writer can be filled again; id and name are kept.
     */
    public void release() {
        out.reset();
    }

    public void setDescription(String name) {
        this.name = name;
    }

    public void setLogDescription(String name) {
        this.name = name;
    }

    /** UTF-8 bytes with no length before them (the rest of the body is the text). */
    public void writeUtf8Raw(String s) {
        writeBytes(s == null ? null : s.getBytes(StandardCharsets.UTF_8));
    }

    public void writeUtf8(String s) {
        writeString(s);
    }

    /** A 2-byte length then the bytes of b from offset on. */
    public void writeSizedBytes(byte[] b, int offset) {
        // Counts the bytes from offset to the end. An offset at or past the end gives 0, so only
        // the 00 00 length is written. For a 5-byte b and offset 2, it writes 03 00 and then b[2],
        // b[3] and b[4].
        int n = b == null ? 0 : Math.max(0, b.length - offset);
        writeShort(n);
        if (n > 0) out.write(b, offset, n);
    }

    public void writeStringVectorRange(List<String> list, int from, int to) {
        writeStringVector(list == null ? null : list.subList(from, to));
    }

    /**
     * Nested packet: the sub-packet id (2 bytes), the given header fields, the body length (2 bytes),
     * then its body.
     */
    public void sendEmptyHeader(PacketWriter sub) {
        // The header field here is a 2-byte zero. For a sub-packet with id 0x0B and a 3-byte body,
        // this writes 0B 00, 00 00, 03 00 and then the 3 bytes, 9 bytes in all.
        writeShort(sub.getId());
        writeShort(0);
        writeSub(sub);
    }

    public void sendWithShort(PacketWriter sub, short value) {
        writeShort(sub.getId());
        writeShort(value);
        writeSub(sub);
    }

    public void sendWithHeader(PacketWriter sub, int value) {
        writeShort(sub.getId());
        writeInt(value);
        writeSub(sub);
    }

    /**
     * Adds 2 + 4 + 4 + 2 + body-length bytes. The sub-packet's body is taken when this is called,
     * so later writes to sub are not included.
     */
    public void sendWithTwoInts(PacketWriter sub, int first, int second) {
        writeShort(sub.getId());
        writeInt(first);
        writeInt(second);
        writeSub(sub);
    }

    public void writeSubPacket(PacketWriter sub, int first, int second) {
        sendWithTwoInts(sub, first, second);
    }

    public void sendHeader(PacketWriter sub, int first, int second) {
        sendWithTwoInts(sub, first, second);
    }

    public void bufferOffsets(PacketWriter sub, int first, int second) {
        sendWithTwoInts(sub, first, second);
    }

    public void appendPacket(PacketWriter sub, int first, int second) {
        sendWithTwoInts(sub, first, second);
    }

    public void addSubPacket(PacketWriter sub, int first, int second) {
        sendWithTwoInts(sub, first, second);
    }

    private void writeSub(PacketWriter sub) {
        byte[] body = sub.toBytes();
        writeShort(body.length);
        writeBytes(body);
    }
}
