package app.net.request;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply packet of the quote protocol. A frame is one or more packets, each written as the header
 * byte, id (2 bytes LE), flag byte, a zero byte, body length (2 bytes LE) and the body; NioRequest
 * writes requests the same way. Flag 2 echoes the request's extended-format flag.
 */
public class PacketResponse implements Response {
    public static final int HEAD = 7;
    /** Packets of a frame cut short by the socket, completed by the next parse call. */
    public static byte[] pending;

    public ResponseData responseData;
    public int flag;
    public int header;
    public int index;

    /**
     * Packet id and body. The callers name them differently, so every name is kept, all set once.
     */
    public static class ResponseData {
        public final int code, id, type, protocol, protocolId, funcId, functionId, msgId, msgType, cmd, command, packetType;
        public final byte[] data, body, content, payload, bytes;

        public ResponseData(int id, byte[] data) {
            this.code = this.id = this.type = this.protocol = this.protocolId = this.funcId = this.functionId = id;
            this.msgId = this.msgType = this.cmd = this.command = this.packetType = id;
            this.data = this.body = this.content = this.payload = this.bytes = data;
        }

        public byte[] getBody() {
            return data;
        }
    }

    public PacketResponse() {
    }

    public PacketResponse(int header, int id, int flag, byte[] body) {
        this.header = header;
        this.flag = flag;
        this.responseData = new ResponseData(id, body);
    }

    /** Splits a frame into packets; a trailing incomplete packet is kept for the next call. */
    public static synchronized List<PacketResponse> parse(byte[] frame) {
        List<PacketResponse> list = new ArrayList<>();
        byte[] buf = frame;
        if (pending != null) {
            buf = new byte[pending.length + frame.length];
            System.arraycopy(pending, 0, buf, 0, pending.length);
            System.arraycopy(frame, 0, buf, pending.length, frame.length);
            pending = null;
        }
        int p = 0;
        while (buf.length - p >= HEAD) {
            int len = (buf[p + 5] & 255) | ((buf[p + 6] & 255) << 8);
            if (buf.length - p < HEAD + len) break;
            int id = (buf[p + 1] & 255) | ((buf[p + 2] & 255) << 8);
            byte[] body = new byte[len];
            System.arraycopy(buf, p + HEAD, body, 0, len);
            list.add(new PacketResponse(buf[p], id, buf[p + 3] & 255, body));
            p += HEAD + len;
        }
        if (p < buf.length) {
            pending = new byte[buf.length - p];
            System.arraycopy(buf, p, pending, 0, pending.length);
        }
        return list;
    }

    public static synchronized void clearPending() {
        pending = null;
    }

    public ResponseData getResponseData() {
        return responseData;
    }

    public ResponseData getData() {
        return responseData;
    }

    public int getFlag() {
        return flag;
    }

    /** The packet's head: its id (as type) and body. */
    public ResponseData getHeader() {
        return responseData;
    }

    public int getId() {
        return responseData == null ? 0 : responseData.id;
    }

    /** Flag bit 2: the reply uses the extended layout the request asked for. */
    public boolean isCompressed() {
        return (flag & 2) != 0;
    }

    /**
     * The reply carries the extended part its request asked for with flag 2 (the 2942 minute line
     * then carries its trading sessions; StockChartFragment.handleChartData reads them on this).
     */
    public boolean isPushed() {
        return isCompressed();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // Other names the callers use for the extended-layout flag (the 2942 minute line then carries
    // its trading sessions).
    public boolean hasDealTime() {
        return isCompressed();
    }

    public boolean hasTradeTimes() {
        return isCompressed();
    }

    public boolean hasTimeRange() {
        return isCompressed();
    }

    public boolean hasDynamicInfo() {
        return isCompressed();
    }

    public boolean isDetailed() {
        return isCompressed();
    }

    public boolean isLastPacket() {
        return isCompressed();
    }

    public boolean isFinal() {
        return isCompressed();
    }

    public boolean isComplete() {
        return isCompressed();
    }

    public byte[] getBody() {
        return responseData == null ? null : responseData.data;
    }

    public ResponseData getPacket() {
        return responseData;
    }

    public ResponseData getResult() {
        return responseData;
    }

    public int getResponseType() {
        return getId();
    }
}
