/*
 * Lets the user enter a reserved amount for the account picked in a drop-down and send it as one
 * order, while listing products from a config query. init binds the views first, then queryConfig
 * sends a 22074 packet, but only when TradeConfig reports a login. The confirm button validates
 * the amount and submitOrder sends a 22070 packet. Both replies arrive in handleResponse, which
 * tells them apart by comparing the request object with the configRequest and orderRequest fields.
 * The skip row and header tag 0 close the screen.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.alrivel.main.RepurchaseDropdownHelper;
import app.util.CommonUtils;

import java.util.ArrayList;

public class AlriVelAutoBalance extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener {
    public TextView noticeText;

    public EditText balanceEdit;

    public LinearLayout productLayout;

    public DropDownEditTextView accountView;

    public DzhHeader header;

    public LinearLayout jumpOverLayout;

    /**
     * Rows returned by RepurchaseDropdownHelper.fillDropDown for accountView; submitOrder reads
     * entries 0 and 1 of the row at the drop-down's getRealPosition, so this list's order must
     * match the drop-down's.
     */
    public ArrayList<String[]> accounts;

    /**
     * Last order request sent, kept so handleResponse can match its reply by identity.
     */
    public Request orderRequest;

    public Button confirmButton;
    /**
     * Stays null when queryConfig returns early for a logged-out user, so no reply is then handled
     * as a config reply.
     */
    public TradeRequest configRequest = null;

    @Override
    public void init(Bundle icicle) {
        super.init(icicle);
        setContentView(R.layout.alrivel_auto_balabce_layout);
        // initViews runs before queryConfig so productLayout is bound before the config reply
        // fills it.
        initViews();
        queryConfig();
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        this.balanceEdit = (EditText) findViewById(R.id.etBalance);
        this.noticeText = (TextView) findViewById(R.id.tvNotice);
        this.productLayout = (LinearLayout) findViewById(R.id.llProduct);
        this.jumpOverLayout = (LinearLayout) findViewById(R.id.llJumpOver);
        this.confirmButton = (Button) findViewById(R.id.btnConfirm);
        this.confirmButton.setOnClickListener(this);
        this.jumpOverLayout.setOnClickListener(this);
        this.accountView = (DropDownEditTextView) findViewById(R.id.spAccount);
        this.accountView.setEditable(false);
        this.accountView.setSelectIcon(R.drawable.arrow_right_contract);
        this.accounts = RepurchaseDropdownHelper.fillDropDown(this.accountView);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String orginText = this.noticeText.getText().toString();
        builder.append(orginText);
        // The agreement title, from "《" to the end of the notice, opens the agreement page
        ClickableSpan linkClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#ff266be4"));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AlriVelAutoBalance.this, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("names", "示例券商质押式报价回购业务客户协议");
                bundle.putString("nexturl", "https://mnews.example/wap/data/news/xmt/2019/11/321340.html");
                intent.putExtras(bundle);
                AlriVelAutoBalance.this.startActivity(intent);
            }
        };
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the span would only be coloured.
        this.noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        // Flag 33 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        builder.setSpan(linkClick, orginText.indexOf("《"), orginText.length(), 33);
        this.noticeText.setText(builder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            // Only an empty field is rejected here, with a toast; any other text is sent as typed.
            if (TextUtils.isEmpty(this.balanceEdit.getText())) {
                showShortToast("请输入预留金额");
            } else {
                submitOrder(this.balanceEdit.getText().toString());
            }
        } else if (v.getId() == R.id.llJumpOver) {
            finish();
        }
    }

    public final void submitOrder(String balance) {
        String[] selectAccount = this.accounts.get(this.accountView.getRealPosition());
        // The type in 1026 is fixed at 1 and 1800 is empty; the settings screen sends types 1 to 3
        // and a record id in these fields.
        TradePacket pack = TradeConfig.createPacket("22070").put("1021", selectAccount[0]).put("1019", selectAccount[1]).putInt("1026", 1).put("1737", balance).put("1800", "");
        Packet[] pks = {new Packet(pack.getData())};
        this.orderRequest = new TradeRequest(pks);
        // The request is registered with this screen before it is sent, the same order used for
        // every request in both screens.
        registRequestListener(this.orderRequest);
        sendRequest(this.orderRequest, true);
    }

    public void queryConfig() {
        // A logged-out user gets no request, and the product list keeps its layout state.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket pack = TradeConfig.createPacket("22074");
        Packet[] pks = {new Packet(pack.getData())};
        this.configRequest = new TradeRequest(pks);
        registRequestListener(this.configRequest);
        sendRequest(this.configRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        int last;
        super.handleResponse(request, response);
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        // When this check fails the reply is dropped and nothing on screen changes.
        if (Packet.verifyConnectedWithContext(packet, this)) {
            TradePacket st = TradePacket.parse(packet.getBody());
            // Replies to any request other than the two stored ones are ignored.
            if (request != this.configRequest) {
                if (request == this.orderRequest) {
                    if (!st.isOk()) {
                        promptTrade(st.getMessage());
                        return;
                    }
                    // The result dialog gets field 1208 of row 0, passed through
                    // Functions.nonNull.
                    String date = Functions.nonNull(st.getString(0, "1208"));
                    showResultDialog(date, true);
                    return;
                }
                return;
            }
            if (!st.isOk()) {
                promptTrade(st.getMessage());
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            // Clearing first makes a repeated config reply replace the list instead of appending
            // to it.
            this.productLayout.removeAllViews();
            int len = st.getRowCount();
            // Visibility 0 is VISIBLE; with zero rows the layout keeps whatever visibility the XML
            // gives it.
            if (len > 0) {
                this.productLayout.setVisibility(0);
            }
            // last is set to index in both branches, so index = last + 1 steps by one; for 3 rows,
            // items 0, 1 and 2 are added with dividers after 0 and 1 only.
            for (int index = 0; index < len; index = last + 1) {
                View view = inflater.inflate(R.layout.alrivel_auto_balance_item_layout, null);
                TextView tvName = (TextView) view.findViewById(R.id.tvProductName);
                tvName.setText(Functions.nonNull(st.getString(index, "1037")));
                TextView tvYield = (TextView) view.findViewById(R.id.tvIncome);
                // Field 1695 goes through formatPercent, then orDefaultDash supplies the shown
                // text.
                tvYield.setText(CommonUtils.orDefaultDash(CommonUtils.formatPercent(st.getString(index, "1695"))));
                this.productLayout.addView(view);
                if (index < len - 1) {
                    last = index;
                    View divider = new View(this);
                    // Width -1 is MATCH_PARENT; the height is the dipHalf dimension.
                    divider.setLayoutParams(new LinearLayout.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.dipHalf)));
                    divider.setBackgroundResource(R.color.background_gray_light);
                    this.productLayout.addView(divider);
                } else {
                    last = index;
                }
            }
        }
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        this.header = dzhHeader;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = "余额自动委托";
        config.style = 40;
        config.childClickListener = this;
    }

    @Override
    public boolean OnChildClick(View view) {
        // The tag must be an Integer or the cast throws; tag 0 finishes the screen, and every tag
        // returns false.
        int buttonId = ((Integer) view.getTag()).intValue();
        switch (buttonId) {
            case 0:
                finish();
            default:
                return false;
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // The header is refreshed after super applies the new look.
        this.header.refreshLookFace();
    }
}
