/*
 * Fetches the sign-up information the calling fragment needs and hands it back through a
 * SignInfoCallback. The query packet is built and sent only in onError, through the host
 * fragment's listener registry, and onResponse acts only on the reply to that stored request. A
 * successful reply with rows becomes a SignInfo holding the formatted text of key 1208 and whether
 * key 1863 equals "1"; a failed reply is shown as a centred toast.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.view.Gravity;
import android.widget.Toast;

import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.tip.notice.ResponseCallback;
import app.tip.notice.SignInfoCallback;

import java.io.Serializable;

public class NewRobotComplianceManager implements ResponseCallback {
    public BaseTradeFragment host = null;
    public SignInfoCallback callback = null;

    public TradeRequest request = null;

    public NewRobotComplianceManager(BaseTradeFragment host , SignInfoCallback callback) {
        this.host = host;
        this.callback = callback;
    }



    @Override
    public void onResponse(Request request, Response response) {
        Packet pack = ((TradeResponse)response).getPack();
        // A reply that fails the connection check is dropped before the request match and before
        // any callback.
        if (!Packet.verifyConnectedWithContext(pack, host.getActivity())) {
            return;
        }

        if(request == this.request){
            TradePacket tradePacket = TradePacket.parse(pack.getBody());
            if (tradePacket.isSuccess()) {
                // A successful reply with no rows calls nothing, so the callback is not invoked.
                if(tradePacket.getRowCount() > 0){
                    String content = Functions.formatText(tradePacket.getString(0, "1208"));
                    // Any value other than "1", including null, gives false.
                    boolean isServerSign = "1".equals(tradePacket.getString(0, "1863"));
                    SignInfo info = new SignInfo(content,isServerSign);
                    callback.onSignInfo(info);
                }
            } else {
                Toast m = Toast.makeText(host.getActivity(), tradePacket.getMessage(), Toast.LENGTH_SHORT);
                m.setGravity(Gravity.CENTER, 0, 0);
                m.show();
            }
        }
    }

    @Override
    public void onError() {
        TradePacket tradePacket = TradeConfig.createTradePacket("18016");
        Packet[] requestPackets = new Packet[]{new Packet(tradePacket.getData())};
        request = new TradeRequest(requestPackets);
        host.registRequestListener(request);
        host.sendRequest(request,true);
    }

    static public class SignInfo implements Serializable{
        public final String content;
        public final boolean isSign;
        public SignInfo(String content,boolean isSign){
            this.content = content;
            this.isSign = isSign;
        }
    }

}
