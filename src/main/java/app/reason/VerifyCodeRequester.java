/*
 * Sends a 22010 trade packet carrying a phone number in field 1026 and forwards the matching
 * outcome to the callback kept in a shared CallbackHolder. fetchCode sends only when logged in; in
 * both cases it returns the same holder to the caller. A valid reply, a timeout or a network error
 * is forwarded only for the latest request and only while the holder has a callback set.
 */
package app.reason;

import com.android.dazhihui.network.NetworkManager;

import app.core2.AppContext;
import app.net.chain.CallbackHolder;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

public class VerifyCodeRequester implements RequestCallback {

    public TradeRequest request;
    public CallbackHolder<TradePacket> listener = new CallbackHolder<>();

    /**
     * The phone goes into field 1026 and the other fields get fixed values; the retry argument is
     * not read.
     */
    public final void sendRequest(String phone, boolean retry) {
        TradePacket tp = TradeConfig.createPacket("22010");
        tp.put("1026", phone);
        tp.put("9006", "");
        tp.put("2315", "0");
        tp.put("1800", "");
        request = new TradeRequest(new Packet[]{new Packet(tp.toBytes())});
        request.setCallback(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    public CallbackHolder<TradePacket> fetchCode(String phone) {
        if (!TradeConfig.isLoggedIn()) {
            // When not logged in nothing is sent, so the holder's callback will not be invoked by
            // this call.
            return listener;
        }
        sendRequest(phone, true);
        return listener;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        Packet pack = ((TradeResponse) response).getPack();
        if (Packet.isValid(pack, AppContext.getInstance().getCurrentActivity())) {
            TradePacket in2 = TradePacket.fromBytes(pack.getData());
            // Replies to older requests, or arriving while no callback is set, are dropped rather
            // than queued.
            if (request == this.request
                    && listener.getCallback() != null) {
                // The decoded packet is delivered through onValue before the raw request and
                // response are passed on.
                listener.getCallback().onValue(in2);
                listener.getCallback().handleResponse(request, response);
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        if (request == this.request
                && listener.getCallback() != null) {
            listener.getCallback().handleTimeout(request);
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        if (request == this.request
                && listener.getCallback() != null) {
            listener.getCallback().netException(request, e);
        }
    }
}
