package app.reason;

import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

/**
 * The trade layer's side of SuitabilityFlow: asks the server, with the risk-level query 12282,
 * whether the product (code 1036, shareholder account 1019, market 1021 from the flow's
 * parameters) suits the investor. A risk prompt (1208) in the answer stops the flow on a tip the
 * user has to act on; otherwise the check passes with the check code 6225 to send with the order.
 */
public class SuitabilityChecker implements SuitabilityFlow.Checker, RequestCallback {

    private SuitabilityFlow flow;
    private TradeRequest request;

    @Override
    public void check(SuitabilityFlow flow, int step, String[] params) {
        this.flow = flow;
        TradePacket tp = TradeConfig.createPacket("12282").put("1671", "1");
        String[] keys = {"1036", "1019", "1021"};
        for (int i = 0; i < keys.length && i < params.length; i++) {
            if (!TextUtils.isEmpty(params[i])) tp.put(keys[i], params[i]);
        }
        request = new TradeRequest(new Packet[]{new Packet(tp.toBytes())});
        request.setCallback(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (request != this.request) return;
        TradePacket answer = TradePacket.fromBytes(((TradeResponse) response).getPack().getData());
        if (!answer.isOk() || answer.getRowCount() == 0) {
            flow.failed();
        } else if (!TextUtils.isEmpty(answer.getString(0, "1208"))) {
            flow.waitForUser(new String[]{answer.getString(0, "1208")}, null);
        } else {
            flow.passed(answer.getString(0, "6225"));
        }
    }

    @Override
    public void handleTimeout(Request request) {
        if (request == this.request) flow.failed();
    }

    @Override
    public void netException(Request request, Exception e) {
        if (request == this.request) flow.failed();
    }
}
