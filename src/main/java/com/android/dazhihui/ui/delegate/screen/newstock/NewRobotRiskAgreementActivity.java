/*
 * Shows agreement text passed in the "content" extra and, when the user taps the button, sends the
 * agreement request. init fills the header and text and wires the button to requestAgreement,
 * whose reply comes back to handleResponse through the callback set on the request. On success the
 * screen shows the returned text, opens NewRobotTabActivity and closes itself; on a server or
 * connection failure it shows a centred toast and stays open.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

public class NewRobotRiskAgreementActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    public DzhHeader header;
    public String content;
    public TextView contentView;
    public Button agreeButton;

    public TradeRequest request;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.riskagreement_layout);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            // Without extras, content stays null and the text view shows nothing.
            this.content = data.getString("content");
        }


        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);

        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(content);

        agreeButton = (Button) findViewById(R.id.btn);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAgreement();
            }
        });
    }

    public final void requestAgreement() {
        // When the user is not logged in, the tap does nothing here.
        if (!TradeConfig.checkLogin()) {
            return;
        }
        TradePacket tradePacket = TradeConfig.createTradePacket("18018");
        Packet[] requestPackets = new Packet[]{new Packet(tradePacket.getData())};
        request = new TradeRequest(requestPackets);
        // The request is stored so handleResponse can recognise its own reply by reference.
        request.setCallback(this);
        sendTradeRequest(request, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (request == this.request) {
            Packet pack = ((TradeResponse) response).getPack();
            // Each outcome ends in one toast: the key 1208 text on success, the server message on
            // failure, or a fixed retry message when the connection check fails.
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket tradePacket = TradePacket.parse(pack.getBody());
                if (tradePacket.isSuccess()) {
                    Toast m = Toast.makeText(this, tradePacket.getString(0, "1208"), Toast.LENGTH_SHORT);
                    m.setGravity(Gravity.CENTER, 0, 0);
                    m.show();
                    // The tab screen opens before this screen finishes, so back from the tab
                    // screen does not return to the agreement.
                    startActivity(NewRobotTabActivity.class);
                    finish();
                } else {
                    Toast m = Toast.makeText(this, tradePacket.getMessage(), Toast.LENGTH_SHORT);
                    m.setGravity(Gravity.CENTER, 0, 0);
                    m.show();
                }
            } else {
                Toast m = Toast.makeText(this, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
                m.setGravity(Gravity.CENTER, 0, 0);
                m.show();
            }
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen; the click is never reported as consumed.
        int tag = (Integer) v.getTag();
        if (tag == 0) {
            finish();
        }


        return false;
    }

    @Override
    public void changeLookFace(LookFace newLookFace) {
        super.changeLookFace(newLookFace);
        header.refreshLookFace();
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "打新机器人服务协议";
        config.listener = this;
    }

}
