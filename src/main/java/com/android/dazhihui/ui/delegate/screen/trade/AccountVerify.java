/*
 * Checks the logged-in account with its trade password before the reserved-information editor
 * opens. Pressing OK with an empty password only shows a hint; otherwise one login packet 11100 is
 * sent with the account id in 1016 and 1019, the branch code in 1005 and the password in 1030.
 * handleResponse answers only that request: on success it opens EarmarkedEitor and finishes, and
 * on failure it clears the password and shows the server's message.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 账户验证, the step before the reserved information (Security) is changed: the logged-in account
 * is checked with its trade password (login function 11100 with 1016 and 1030), and when the
 * server accepts it the reserved-information editor (EarmarkedEitor) opens in its place.
 */
public class AccountVerify extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public EditText passwordEdit;
    /**
     * Kept so that handleResponse can tell this screen's reply apart from any other response it is
     * handed.
     */
    public TradeRequest verifyRequest;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.account_verify);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        ((TextView) findViewById(R.id.tv_account)).setText("资金账号：" + TradeConfig.getAccountId());
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEdit.getText().toString();
                // Nothing is sent for an empty password; the user sees the hint instead.
                if (TextUtils.isEmpty(password)) {
                    showMessage(getString(R.string.account_verify_hint));
                    return;
                }
                TradePacket packet = TradeConfig.newPacket("11100").put("1016", TradeConfig.getAccountId())
                        .put("1019", TradeConfig.getAccountId()).put("1005", TradeConfig.getBranchCode())
                        .put("1030", password);
                // The built packet is serialized into one Packet, so the request carries exactly
                // one function call.
                verifyRequest = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});
                // Registered before sending, so that its reply comes back to handleResponse here.
                registRequestListener(verifyRequest);
                sendRequest(verifyRequest, true);
            }
        });
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Every response goes to the base class first, but only the verify reply is handled here.
        if (request != verifyRequest) {
            return;
        }
        Packet pack = ((TradeResponse) response).getPack();
        // The body is parsed only when verifyConnectedWithContext accepts the packet.
        if (Packet.verifyConnectedWithContext(pack, this)) {
            TradePacket result = TradePacket.parse(pack.getBody());
            if (result.isSuccess()) {
                startActivity(new Intent(this, EarmarkedEitor.class));
                // Finishing removes the verify step, so going back from the editor does not return
                // to this screen.
                finish();
            } else {
                // The wrong password is cleared so that a retry starts from an empty field.
                passwordEdit.setText("");
                showMessage(result.getMessage());
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getString(R.string.account_verify_title);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 is the header's back button, which closes the screen.
        if ((Integer) v.getTag() == 0) {
            finish();
        }
        return false;
    }

    /**
     * After a theme change the header is redrawn too, once it exists.
     */
    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        if (header != null) {
            header.refreshLookFace();
        }
    }
}
