/*
 * Frames trade messages in both directions and keeps the session state they share in statics: the
 * AES key, the tail of a frame cut off mid-read, the sequence last heard from the server and a
 * per-send counter. decodePackets splits received bytes into frames, checks each CRC, inflates
 * compressed data and opens type-12 payloads. encodePackets seals type-12 payloads and frames a
 * request's packets. setAesKey must install the key before type-12 packets can be sent or opened,
 * and reset clears all of this state.
 */
package app.trade.protocol;

import android.content.Context;
import android.widget.Toast;

import app.log.Logger;
import app.net.request.TradeRequest;

import com.android.dazhihui.ui.model.AES;
import com.android.dazhihui.ui.model.CRC32;
import com.android.dazhihui.ui.model.ZLIB;

import java.util.Random;
import java.util.Vector;

/**
 * One trade frame, little-endian: int CRC-32 of the rest, byte compressed, byte type, int
 * sequence, int index (the request's header byte, echoed in the reply), int raw length, int data
 * length, data. Type 13 is the handshake, 12 an AES-encrypted payload (sealed in encodePackets,
 * opened in decodePackets), other types travel in plain text.
 */
public class Packet {
    public static final Random random = new Random();
    public static byte[] aesKey = null;
    /**
     * The bytes of a frame that arrived incomplete; decodePackets puts them in front of the next
     * bytes and clears them once a frame completes or the stream proves bad.
     */
    public static byte[] pendingData = null;
    public byte[] data;
    public int compressed;
    public int index;
    public int type;
    public int rawLength;
    /**
     * The sequence of the last decoded frame, or the value set by setAesKey or setSeq;
     * encodePackets stamps it on every outgoing frame.
     */
    public static int serverSeq = 0;
    /**
     * Raised once per encodePackets call, so every type-12 packet of one call carries the same
     * counter inside its sealed payload.
     */
    public static int packetSeq = 0;
    public int sequence;

    /**
     * Returns the complete frames found, or null when even the first frame is incomplete; a bad
     * length, CRC or payload returns null and discards the frames already decoded in this call.
     */
    public static Packet[] decodePackets(byte[] bytes) {
        PacketBuffer sb = new PacketBuffer();
        if (pendingData != null && pendingData.length != 0) {
            sb.putBytes(pendingData);
            sb.putBytes(bytes);
        } else {
            sb.putBytes(bytes);
        }
        sb.setPosition(0);
        Vector<Packet> vector = new Vector(1);
        do {
            int startPosition = sb.getPosition();
            Packet packet = new Packet();
            int crc32 = sb.getInt();
            int savePosition = sb.getPosition();
            // After the CRC comes an 18-byte header: two flag bytes and four ints.
            packet.compressed = sb.getByte();
            packet.type = sb.getByte();
            packet.sequence = sb.getInt();
            packet.index = sb.getInt();
            packet.rawLength = sb.getInt();
            int dataLength = sb.getInt();
            if (dataLength < 0 || (packet.compressed != 0 && packet.rawLength < 0)) {
                pendingData = null;
                return null;
            }
            // For example, if dataLength is 30 and only 10 bytes follow, everything from this
            // frame's CRC onward is kept for the next call, and any earlier frames are returned.
            if (!sb.canRead(dataLength)) {
                // Incomplete packet: keep the rest for the next call
                pendingData = sb.getRemainingBytes(startPosition);
                if (vector.isEmpty()) {
                    return null;
                }
                break;
            }
            pendingData = null;
            packet.data = sb.getBytes(dataLength);
            // The CRC covers the 18 header bytes and the data, not the CRC field itself.
            if (CRC32.getCRC32(sb.copyBytes(savePosition, sb.getPosition() - savePosition)) != crc32) {
                pendingData = null;
                return null;
            }
            // Each frame overwrites serverSeq, so after a batch it holds the sequence of the last
            // frame.
            serverSeq = packet.sequence;
            if (packet.compressed != 0) {
                // Inflating comes before decryption, so a compressed type-12 frame carries
                // compressed ciphertext; without a key, a type-12 frame is returned as received.
                packet.data = ZLIB.inflate(packet.data, packet.rawLength);
            }
            if (packet.type == 12 && aesKey != null) {
                // the encrypted payload is opened here, so getData and getBody give the plain text
                packet.data = openPayload(packet.data);
                if (packet.data == null) {
                    return null;
                }
            }
            vector.addElement(packet);
        } while (sb.hasRemaining());
        int size = vector.size();
        Packet[] packets = new Packet[size];
        for (int i = 0; i < size; i++) {
            packets[i] = vector.elementAt(i);
        }
        return packets;

    }

    /**
     * Returns one buffer with a frame per packet, or null when a type-12 packet finds no key or
     * encryption fails. Each packet's fields are overwritten with what was sent, so a type-12
     * Packet keeps its ciphertext and a second encode would seal it again.
     */
    public static byte[] encodePackets(Packet[] packets, TradeRequest request) {
        PacketBuffer sb = new PacketBuffer();
        packetSeq++;
        for (Packet packet : packets) {
            if (packet.type == 12) {
                byte[] data = packet.data;
                PacketBuffer sb2 = new PacketBuffer();
                // Leaves room for the 16-byte MD5, which is written last.
                sb2.skip(16);
                sb2.putInt(packetSeq);
                sb2.putByte(0);
                sb2.putInt(data.length);
                sb2.putInt(data.length);
                sb2.putBytes(data);
                // The 13 bytes are the counter, the flag byte and the two lengths; padding rounds
                // the total to a multiple of 16, so 20 data bytes give 33, padded by 15 to 48.
                int length = data.length + 13;
                if (length % 16 != 0) {
                    sb2.skip(length / 16 * 16 + 16 - length);
                }
                // The MD5 covers everything after its own 16 bytes, and openPayload checks it the
                // same way.
                sb2.putBytesAt(0, Md5.digest(sb2.getRemainingBytes(16)));
                if (aesKey == null) {
                    return null;
                }
                try {
                    packet.data = AES.encrypt(sb2.toByteArray(), aesKey);
                } catch (Exception e) {
                    Logger.logException(e);
                    return null;
                }
            }
            request.setExtraParam(packet.index);
            // Outgoing frames echo the server's last sequence, not packetSeq.
            packet.sequence = serverSeq;
            packet.rawLength = packet.data.length;
            int start = sb.getPosition();
            sb.skip(4);
            sb.putByte(packet.compressed);
            sb.putByte(packet.type);
            sb.putInt(packet.sequence);
            sb.putInt(packet.index);
            sb.putInt(packet.rawLength);
            sb.putInt(packet.data.length);
            sb.putBytes(packet.data);
            CRC32.getCRC32(sb.getRemainingBytes(4));
            // The CRC of the 18 header bytes and the data goes into the 4 bytes skipped at start.
            sb.putIntAt(start, CRC32.getCRC32(sb.copyBytes(start + 4, 18 + packet.data.length)));
        }
        return sb.toByteArray();
    }

    public Packet() {
    }

    /** An encrypted payload (type 12), the kind every trade function request travels in. */
    public Packet(byte[] data) {
        this(12, data);
    }

    public Packet(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getIndex() {
        return this.index;
    }

    public int getType() {
        return this.type;
    }

    public Packet setIndex(int index) {
        this.index = index;
        return this;
    }

    public byte[] getBody() {
        return this.data;
    }

    /**
     * Decrypts a type-12 payload with the session key and checks its MD5: the layout
     * encodePackets writes (md5[16], seq, 0, length, length, data, zero padding). Null if bad.
     */
    public static byte[] openPayload(byte[] data) {
        // 32 bytes is the smallest sealed payload: 16 bytes of MD5 plus the 13-byte header padded
        // to 16.
        if (data == null || data.length < 32 || data.length % 16 != 0) {
            return null;
        }
        try {
            byte[] plain = AES.decrypt(data, aesKey);
            PacketBuffer sb = new PacketBuffer(plain);
            if (!bytesEqual(sb.copyBytes(0, 16), Md5.digest(sb.getRemainingBytes(16)))) {
                return null;
            }
            // Position 21 skips the MD5, the counter and the flag byte; the second copy of the
            // length is read and dropped.
            sb.setPosition(21);
            int length = sb.getInt();
            sb.getInt();
            return sb.getBytes(length);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public byte[] toBytes() {
        return this.data;
    }

    public byte[] getContent() {
        return this.data;
    }

    public byte[] getBytes() {
        return this.data;
    }

    /** Installs the session key agreed in the handshake (type 13) and the server's key sequence. */
    public static void setAesKey(byte[] key, int keySeq) {
        aesKey = key;
        serverSeq = keySeq;
    }

    public static void setSeq(int seq) {
        serverSeq = seq;
    }

    /** Drops the session key and any half-read data before a new handshake. */
    public static void reset() {
        aesKey = null;
        pendingData = null;
        serverSeq = 0;
        packetSeq = 0;
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    public static int randomId() {
        // Never negative: the result lies from 0 to Integer.MAX_VALUE - 1.
        return random.nextInt(Integer.MAX_VALUE);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        // False when either array is null, even when both are.
        return a != null && b != null && java.util.Arrays.equals(a, b);
    }

    /** The text's bytes zero-padded (or cut) to length, as the handshake's fixed fields are. */
    public static byte[] toFixedBytes(String text, int length) {
        byte[] out = new byte[length];
        if (text != null) {
            byte[] src = PacketBuffer.encodeUtf8(text);
            System.arraycopy(src, 0, out, 0, Math.min(src.length, length));
        }
        return out;
    }

    public static boolean verifyConnectedWithContext(Packet packet, Context context) {
        return checkConnected(packet, context);
    }

    public static boolean isValid(Packet packet, Context context) {
        return checkConnected(packet, context);
    }

    public static boolean verifyConnected(Packet packet, Context context) {
        return checkConnected(packet, context);
    }

    public static boolean checkResult(Packet packet, Context context) {
        return checkConnected(packet, context);
    }

    public static boolean verifyConnected(Packet packet) {
        return packet != null;
    }

    /**
     * A null packet means no reply: a toast centred on screen (gravity 17) says the connection
     * failed, and the method returns false.
     */
    public static boolean checkConnected(Packet packetCodec, Context context) {
        if (packetCodec == null) {
            Toast toast = Toast.makeText(context, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }
}
