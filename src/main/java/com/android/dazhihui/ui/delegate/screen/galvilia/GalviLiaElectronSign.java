package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
 * Electronic signing of an agreement (cash management, HK connect, new-share and fund
 * agreements). Shows the prompt and document text handed in, and when the user agrees sends the
 * signing request 12380 (1864 agreement type "id_signtype", 1021 / 1019 account type and account,
 * 1800 call argument "id_callARG"). Result 2: signed; result 1: the user refused.
 */
public class GalviLiaElectronSign extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    /** One agreement of a \u0002-separated sign list: item code, sign type, sign status, show type. */
    public static class SignItem {
        public String itemCode;
        public String signType;
        public String signStatus;
        public String showType;
    }

    public String title;
    public String signType;
    public String callArg;
    public String accountType;
    public String account;
    public CheckBox agreeBox;
    public TradeRequest signRequest;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.galvilia_electron_sign_layout);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        title = extras.getString("name_Mark", "电子签名");
        signType = Functions.safeString(extras.getString("id_signtype"));
        callArg = Functions.safeString(extras.getString("id_callARG"));
        accountType = Functions.safeString(extras.getString("id_accounttype"));
        account = Functions.safeString(extras.getString("id_account"));
        StringBuilder text = new StringBuilder(Functions.safeString(extras.getString("id_prompttext")));
        String document = extras.getString("id_document");
        if (!TextUtils.isEmpty(document)) {
            text.append("\n\n").append(document.replace((char) 2, '\n'));
        }
        ((TextView) findViewById(R.id.tv_content)).setText(text.toString());
        agreeBox = (CheckBox) findViewById(R.id.checkBox);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).setup(this, this);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeBox.isChecked()) {
                    promptTrade("请先阅读并勾选同意签署");
                    return;
                }
                sendSignRequest();
            }
        });
    }

    public final void sendSignRequest() {
        TradePacket packet = TradeConfig.createPacket("12380").setString("1864", signType).setString("1026", "0")
                .setString("1021", accountType).setString("1019", account).setString("1800", callArg);
        signRequest = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});
        registRequestListener(signRequest);
        sendRequest(signRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (request != signRequest || !(response instanceof TradeResponse)) {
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
        setResult(2);
        finish();
    }

    @Override
    public boolean OnChildClick(View v) {
        if (v.getTag() instanceof Integer && ((Integer) v.getTag()).intValue() == 0) {
            setResult(1);
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = title;
        config.listener = this;
    }
}
