/*
 * Batches several packet writers into one framed byte array. Each frame starts with the header
 * byte; then, for each packet, come a little-endian two-byte id, a flag byte, a zero byte, a
 * little-endian two-byte body length and the body. The header byte is repeated between packets.
 * Unless keepRequests is set, encoding releases and clears the list, so the packets are encoded
 * once. Adding or replacing packets resets pendingCount and totalCount to the list size; each
 * resendMessage lowers pendingCount and stamps a packet response with its position in the batch.
 */
package com.android.dazhihui.network.packet;

import android.os.Handler;
import android.os.Message;

import com.tencent.bugly.crashreport.CrashReport;

import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NioRequest extends AbstractRequest {
    public String accountId;
    public boolean autoSend;
    public boolean keepRequests;
    public final CopyOnWriteArrayList<PacketWriter> requests;
    public String sessionKey;
    /**
     * Written before the first packet and between packets; setHeader stores 0 instead while no
     * callback is set.
     */
    public byte header = 123;
    public NioRequestType requestType = NioRequestType.SCREEN;
    /**
     * Replies still expected: lowered by onRelease on each resent message and tested against 0 by
     * hasPending.
     */
    public int pendingCount = 0;
    public int totalCount = 0;

    public enum NioRequestType {
        BEFRORE_LOGIN,
        NO_SCREEN,
        SCREEN,
        PROTOCOL_SPECIAL
    }

    public NioRequest() {
        this.autoSend = true;
        this.keepRequests = false;
        this.accountId = "";
        this.sessionKey = "";
        this.requests = new CopyOnWriteArrayList<>();
    }

    public NioRequest(PacketWriter nRequest) {
        this.autoSend = true;
        this.keepRequests = false;
        this.accountId = "";
        this.sessionKey = "";
        this.requests = new CopyOnWriteArrayList<>();
        this.requests.add(nRequest);
        this.totalCount = this.requests.size();
        this.pendingCount = this.totalCount;
    }

    public NioRequest(PacketWriter nRequest, NioRequestType type) {
        this.autoSend = true;
        this.keepRequests = false;
        this.accountId = "";
        this.sessionKey = "";
        this.requests = new CopyOnWriteArrayList<>();
        this.requests.add(nRequest);
        this.requestType = type;
        this.totalCount = this.requests.size();
        this.pendingCount = this.totalCount;
    }

    public NioRequest(PacketWriter[] nRequests) {
        this.autoSend = true;
        this.keepRequests = false;
        this.accountId = "";
        this.sessionKey = "";
        this.requests = new CopyOnWriteArrayList<>();
        addAllRequests(nRequests);
    }

    public void addRequest(PacketWriter nRequest) {
        this.requests.add(nRequest);
        this.pendingCount = this.requests.size();
        this.totalCount = this.pendingCount;
    }

    public final void addAllRequests(PacketWriter[] nRequests) {
        if (nRequests != null) {
            for (PacketWriter nRequest : nRequests) {
                this.requests.add(nRequest);
            }
        }
        this.pendingCount = this.requests.size();
        this.totalCount = this.pendingCount;
    }

    /**
     * Releases each writer before emptying the list; pendingCount and totalCount keep their
     * values.
     */
    public synchronized void clearRequests() {
        for (PacketWriter req : this.requests) {
            if (req != null) {
                req.release();
            }
        }
        this.requests.clear();
    }

    public byte[] encodeRequests() {
        PacketWriter[] pwList;
        // These two types are encoded exactly as listed, with no trailing packet.
        if (this.requestType == NioRequestType.BEFRORE_LOGIN || this.requestType == NioRequestType.PROTOCOL_SPECIAL) {
            pwList = new PacketWriter[this.requests.size()];
            for (int i = 0; i < this.requests.size(); i++) {
                pwList[i] = this.requests.get(i);
            }
        } else {
            // other request types get an extra trailing packet 2963
            pwList = new PacketWriter[this.requests.size() + 1];
            // For example, two packets of type SCREEN give an array of three, with the new 2963
            // writer at index 2.
            int index = 0;
            for (int i2 = 0; i2 < this.requests.size(); i2++) {
                pwList[index] = this.requests.get(i2);
                index++;
            }
            pwList[index] = new PacketWriter(2963);
        }
        return encode(pwList);
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void logRequests() {
        this.requests.size();
        for (PacketWriter nRequest : this.requests) {
            String s = nRequest.getId() + " " + nRequest.getName();
        }
    }

    /**
     * Every id is followed by a comma, the last one included: ids 10 and 20 give "10,20,".
     */
    public String getRequestCodes() {
        if (this.requests.size() == 0) {
            return "";
        }
        StringBuilder codes = new StringBuilder();
        for (PacketWriter req : this.requests) {
            codes.append(req.getId()).append(",");
        }
        return codes.toString();
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public byte getHeader() {
        return this.header;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public List<PacketWriter> getRequests() {
        return this.requests;
    }

    public boolean isAutoSend() {
        return this.autoSend;
    }

    public void resetCounts() {
        this.pendingCount = this.requests.size();
        this.totalCount = this.pendingCount;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public void setRequestType(NioRequestType type) {
        this.requestType = type;
    }

    public void setKeepRequests(boolean keepRequests) {
        this.keepRequests = keepRequests;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setHeader(byte header) {
        // Because a missing callback forces 0, setCallback must come before setHeader for the
        // chosen header to be kept.
        if (this.callbackRef == null) {
            this.header = (byte) 0;
        } else {
            this.header = header;
        }
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setRequest(PacketWriter request) {
        // The current writers are released before the new one is added, so they must not be reused
        // afterwards.
        clearRequests();
        this.requests.add(request);
        this.pendingCount = this.requests.size();
        this.totalCount = this.pendingCount;
    }

    public void setRequests(List<PacketWriter> requests) {
        clearRequests();
        if (requests != null) {
            for (PacketWriter nRequest : requests) {
                this.requests.add(nRequest);
            }
        }
        this.pendingCount = this.requests.size();
        this.totalCount = this.pendingCount;
    }

    public final byte[] encode(PacketWriter[] pwList) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(this.header);
            // An empty array still yields the lone header byte after the report; only the two
            // sent-as-given types can reach here empty, since the others always add a packet.
            if (pwList.length == 0) {
                CrashReport.postCatchedException(new RuntimeException("mRequestDataList.size()=" + this.requests.size()));
            }
            for (int i = 0; i < pwList.length; i++) {
                // Example: id 3011 is 0x0BC3, giving bytes 195 and 11, then flag 16 and a zero
                // byte; a 300-byte body adds length bytes 44 and 1.
                bos.write(pwList[i].getId() & 255);
                bos.write((pwList[i].getId() >>> 8) & 255);
                if (pwList[i].getId() == 2942 || pwList[i].getId() == 3358 || pwList[i].getId() == 2944 || pwList[i].getId() == 2933 || pwList[i].getId() == 2951 || pwList[i].getId() == 2985) {
                    bos.write(2);
                } else if (pwList[i].getId() == 3011) {
                    bos.write(16);
                } else {
                    bos.write(0);
                }
                bos.write(0);
                bos.write(pwList[i].toBytes().length & 255);
                bos.write((pwList[i].toBytes().length >>> 8) & 255);
                bos.write(pwList[i].toBytes());
                // The header separates packets but does not follow the last one.
                if (i < pwList.length - 1) {
                    bos.write(this.header);
                }
            }
            return bos.toByteArray();
        } catch (Exception e2) {
            // Any failure returns null; the finally block still runs, so the list is cleared on
            // failure too unless keepRequests is set.
            return null;
        } finally {
            try {
                bos.close();
            } catch (IOException e3) {
            }
            if (!this.keepRequests) {
                clearRequests();
            }
        }
    }

    public boolean hasPending() {
        return this.pendingCount > 0;
    }

    @Override
    public void onRelease() {
        // Called once per resent reply; hasPending turns false when this reaches 0.
        this.pendingCount--;
    }

    @Override
    public void onKeepAlive() {
        // A keep-alive request with autoSend off is taken off the queue as soon as keep-alive is
        // switched on.
        if (!this.autoSend) {
            removeFromQueue();
        }
    }

    @Override
    public void resendMessage(Message message) {
        onRelease();
        Object payload = message.obj;
        // Example: with totalCount 3, the first resend drops pendingCount to 2 and sets index
        // 3-2-1 = 0; the second sets index 1.
        if (payload != null && (payload instanceof PacketResponse)) {
            ((PacketResponse) payload).setIndex((this.totalCount - this.pendingCount) - 1);
        }
        this.handler.sendMessage(message);
    }

    /** The encoded frame, as the HTTP dispatch (DispatchHttp) posts it. */
    public byte[] getData() {
        return encodeRequests();
    }

    public void addPacket(PacketWriter nRequest) {
        addRequest(nRequest);
    }

    public void setHandler(RequestCallback callback) {
        setCallback(callback);
    }

    // The callers' names for the request's label (accountId).
    public void setName(String name) {
        this.accountId = name;
    }

    public void setDescription(String name) {
        this.accountId = name;
    }

    public void setLogDescription(String name) {
        this.accountId = name;
    }
}
