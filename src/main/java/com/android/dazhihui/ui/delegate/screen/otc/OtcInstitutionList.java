/*
 * Shows a numbered list of institutions fetched from the trade server and opens a risk evaluation
 * for the one tapped. init builds the layout, binds the views, wires the row listener and the
 * header, then sends a single request. initViews must run first because the later steps use the
 * view fields it sets. handleResponse reacts only to that stored request, filling institutionCodes
 * and the displayed names as parallel arrays of the same length, so a tapped row's position
 * indexes its code directly. A request is sent only while a trade login is active.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;

public class OtcInstitutionList extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public String[] institutionCodes;
    public TradeRequest request;
    public ListView listView;

    public boolean OnChildClick(View view) {
        // The header passes the clicked child with an Integer tag; tag 0 finishes the activity,
        // other tags are ignored, and false is returned in every case.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(com.android.dazhihui.R.id.mainmenu_upbar);
        this.listView = (ListView) findViewById(com.android.dazhihui.R.id.listView);
    }

    public final void initHeader() {
        this.header.setup(this, this);
    }

    public final void initListListener() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 7);
                // The position is valid for institutionCodes because the adapter is built from
                // institutionNames, which is filled in the same loop with the same count; a null
                // code arrives here as an empty string.
                bundle.putString("otcinstitutioncode", OtcInstitutionList.this.institutionCodes[position]);
                OtcInstitutionList.this.startActivity(RiskEvaluationNew.class, bundle);
            }
        });
    }

    public final void requestInstitutionList() {
        // Without a trade login nothing is sent and no message appears, so the list stays empty.
        if (TradeConfig.isTradeLoggedIn()) {
            TradePacket trans = TradeConfig.createPacket("12898").setString("1011", "0").setString("1026", "1").setString("2315", "2");
            this.request = new TradeRequest(new Packet[]{new Packet(trans.toBytes())});
            // The request is registered before it is sent so that its reply is delivered to
            // handleResponse.
            registRequestListener(this.request);
            sendRequest(this.request);
        }
    }

    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        this.header.refreshLookFace();
    }

    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.flags = 40;
        titleConfig.title = getResources().getString(com.android.dazhihui.R.string.HZ_OTCLCFXCP);
        titleConfig.listener = this;
    }

    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(com.android.dazhihui.R.layout.otc_institution_list);
        initViews();
        initListListener();
        initHeader();
        requestInstitutionList();
    }

    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // This is an identity comparison with the stored request; any other reply gets only the
        // superclass handling.
        if (request == this.request) {
            Packet baseResponse = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(baseResponse, this)) {
                TradePacket ctlYJFXTrade = TradePacket.parse(baseResponse.getBody());
                // A failed reply shows a message and leaves the list empty.
                if (!ctlYJFXTrade.isSuccess()) {
                    showMessage("查询失败", true);
                    return;
                }
                int nCount = ctlYJFXTrade.getRowCount();
                // A zero row count skips to the message below instead of setting an adapter.
                if (nCount > 0) {
                    int i;
                    this.institutionCodes = new String[nCount];
                    String[] institutionNames = new String[nCount];
                    for (i = 0; i < nCount; i++) {
                        this.institutionCodes[i] = ctlYJFXTrade.getString(i, "6110");
                        if (this.institutionCodes[i] == null) {
                            this.institutionCodes[i] = "";
                        }
                        institutionNames[i] = ctlYJFXTrade.getString(i, "3195");
                        if (institutionNames[i] == null) {
                            institutionNames[i] = "";
                        }
                    }
                    // Prefixes a 1-based number: names A and B become 1.A and 2.B; the codes are
                    // not prefixed.
                    for (i = 0; i < nCount; i++)
                        institutionNames[i] = (i + 1) + "." + institutionNames[i];
                    this.listView.setAdapter(new ExpandableChildAdapter(this, institutionNames));
                    return;
                }
                showMessage("无可做的风险测评", true);
            }
        }
    }
}
