/*
 * Reads the company and card extras into fields, shows the company name and code, and wires the
 * confirm button to sendOpenRequest. That method keeps the request it builds in openRequest, so
 * handleResponse can tell its reply apart from any other response this activity receives. A reply
 * is parsed as a TradePacket: a failure shows the server message and leaves the screen open, while
 * a success sets RESULT_OK and then shows the submitted message.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

/**
 * Opens a fund account at one fund company: "cid" company code, "cname" its name, "ctype" its
 * type, "str6225" an optional bank card. Sends 11922 (1115 company code, 1944 type, 6225 card);
 * on success the screen closes with RESULT_OK so the company list reloads.
 */
public class FundOpenFormNew extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public String companyId;
    public String companyName;
    public String companyType;
    public String cardNo;
    public TradeRequest openRequest;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.fund_open_form_layout);
        // A missing extras bundle is replaced by an empty one, so the reads below never call
        // getString on null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        companyId = Functions.safeString(extras.getString("cid"));
        companyName = Functions.safeString(extras.getString("cname"));
        companyType = Functions.safeString(extras.getString("ctype"));
        // Unlike the other three extras, the card number is not passed through safeString, so it
        // stays null when absent; sendOpenRequest relies on that null to leave field 6225 out of
        // the packet.
        cardNo = extras.getString("str6225");
        ((TextView) findViewById(R.id.company_name)).setText("基金公司：" + companyName);
        ((TextView) findViewById(R.id.company_id)).setText("公司代码：" + companyId);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).setup(this, this);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOpenRequest();
            }
        });
    }

    public final void sendOpenRequest() {
        // When not logged in, the tap does nothing and nothing is shown to the user.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket packet = TradeConfig.createPacket("11922").setString("1115", companyId).setString("1944", companyType);
        if (cardNo != null) {
            packet.setString("6225", cardNo);
        }
        // openRequest is replaced on every tap, so only the reply to the latest request passes the
        // identity check in handleResponse.
        openRequest = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});
        registRequestListener(openRequest);
        sendRequest(openRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Requests are compared by identity, so replies to requests sent from elsewhere in the
        // activity fall through to the base handling only.
        if (request != openRequest || !(response instanceof TradeResponse)) {
            return;
        }
        Packet pkt = ((TradeResponse) response).getPack();
        if (pkt == null) {
            return;
        }
        TradePacket result = TradePacket.parse(pkt.getBody());
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        // The result is set before the message is shown, so it is already in place however the
        // screen is later closed.
        setResult(Activity.RESULT_OK);
        showMessage("开户申请已提交", true);
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only the header child tagged 0 closes the screen; returning false leaves the click to
        // the header's own handling.
        if (v.getTag() instanceof Integer && ((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "基金开户";
        config.listener = this;
    }
}
