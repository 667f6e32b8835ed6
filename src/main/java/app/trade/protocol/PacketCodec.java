package app.trade.protocol;

import android.content.Context;
import android.widget.Toast;

import app.log.Logger;
import app.net.request.TradePackRequest;

import com.android.dazhihui.ui.model.AES;
import com.android.dazhihui.ui.model.CRC32;
import com.android.dazhihui.ui.model.ZLIB;

import java.util.Random;
import java.util.Vector;

public class PacketCodec {
    public static final Random random = new Random();
    public static byte[] aesKey = null;
    public static byte[] pendingData = null;
    public byte[] data;
    public int compressed;
    public int index;
    public int type;
    public int rawLength;
    public static int serverSeq = 0;
    public static int packetSeq = 0;
    public int sequence;

    public static PacketCodec[] decodePackets(byte[] bytes) {
        PacketBuffer sb = new PacketBuffer();
        if (pendingData != null && pendingData.length != 0) {
            sb.putBytes(pendingData);
            sb.putBytes(bytes);
        } else {
            sb.putBytes(bytes);
        }
        sb.setPosition(0);
        Vector<PacketCodec> vector = new Vector(1);
        do {
            int startPosition = sb.getPosition();
            PacketCodec packet = new PacketCodec();
            int crc32 = sb.getInt();
            int savePosition = sb.getPosition();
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
            if (!sb.canRead(dataLength)) {
                // Incomplete packet: keep the rest for the next call
                pendingData = sb.getRemainingBytes(startPosition);
                return null;
            }
            pendingData = null;
            packet.data = sb.getBytes(dataLength);
            if (CRC32.getCRC32(sb.copyBytes(savePosition, sb.getPosition() - savePosition)) != crc32) {
                pendingData = null;
                return null;
            }
            serverSeq = packet.sequence;
            if (packet.compressed != 0) {
                packet.data = ZLIB.inflate(packet.data, packet.rawLength);
            }
            vector.addElement(packet);
        } while (sb.hasRemaining());
        int size = vector.size();
        PacketCodec[] packets = new PacketCodec[size];
        for (int i = 0; i < size; i++) {
            packets[i] = vector.elementAt(i);
        }
        return packets;

    }

    public static byte[] encodePackets(PacketCodec[] packets, TradePackRequest request) {
        PacketBuffer sb = new PacketBuffer();
        packetSeq++;
        for (PacketCodec packet : packets) {
            if (packet.type == 12) {
                byte[] data = packet.data;
                PacketBuffer sb2 = new PacketBuffer();
                sb2.skip(16);
                sb2.putInt(packetSeq);
                sb2.putByte(0);
                sb2.putInt(data.length);
                sb2.putInt(data.length);
                sb2.putBytes(data);
                int length = data.length + 13;
                if (length % 16 != 0) {
                    sb2.skip(length / 16 * 16 + 16 - length);
                }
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
            request.setX(packet.index);
            packet.sequence = serverSeq;
            packet.rawLength = packet.data.length;
            sb.skip(4);
            sb.putByte(packet.compressed);
            sb.putByte(packet.type);
            sb.putInt(packet.sequence);
            sb.putInt(packet.index);
            sb.putInt(packet.rawLength);
            sb.putInt(packet.data.length);
            sb.putBytes(packet.data);
            CRC32.getCRC32(sb.getRemainingBytes(4));
            sb.putIntAt(0, CRC32.getCRC32(sb.getRemainingBytes(4)));
        }
        return sb.toByteArray();
    }

    public PacketCodec() {
    }

    public PacketCodec(int type, byte[] data) {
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

    public PacketCodec setIndex(int index) {
        this.index = index;
        return this;
    }

    public static boolean checkConnected(PacketCodec packetCodec, Context context) {
        if (packetCodec == null) {
            Toast toast = Toast.makeText(context, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }
}
