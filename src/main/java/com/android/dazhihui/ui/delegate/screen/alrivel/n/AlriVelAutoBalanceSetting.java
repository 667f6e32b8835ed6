/*
 * Opens, changes or closes the auto-entrust setup for the account picked in a drop-down. Picking
 * an account, and the first account at start, calls queryAccount, which hides the option and
 * button panels, clears recordId and sends a 22072 query. Its reply shows the open panel when no
 * row comes back, or the change/close panel with the stored balance and recordId when one does.
 * Confirm sends a 22070 packet whose type and amount onConfirm picks, and a 22074 config query
 * fills the product list. handleResponse routes each reply by comparing it with the three request
 * fields.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class AlriVelAutoBalanceSetting extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener {
    public RadioButton closeAutoRadio;

    public DropDownEditTextView accountView;

    public EditText balanceEdit;

    public EditText changeBalanceEdit;

    public LinearLayout productLayout;

    public DzhHeader header;

    public Button cancelButton;

    public TextView noticeText;
    public TextView balanceText;
    public Button confirmButton;
    public View openAutoLayout;
    public View closeAutoLayout;
    public RadioButton openAutoRadio;
    public RadioButton changeAutoRadio;
    /**
     * Empty until an account reply with a row sets it; every submitRequest sends it in field 1800,
     * so opening after an empty reply sends an empty id.
     */
    public String recordId = "";

    public ArrayList<String[]> accounts;

    /**
     * Each request field holds the last request of its kind, so handleResponse can match replies
     * by identity.
     */
    public Request orderRequest = null;
    public Request accountRequest = null;
    public TradeRequest configRequest = null;
    public View buttonLayout = null;
    public View balanceLayout = null;
    public View balanceLine;

    @Override
    public void init(Bundle icicle) {
        super.init(icicle);
        setContentView(R.layout.alrivel_auto_balance_setting_layout);
        initViews();
        queryConfig();
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        this.accountView = (DropDownEditTextView) findViewById(R.id.spAccount);
        this.cancelButton = (Button) findViewById(R.id.btnCancel);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton = (Button) findViewById(R.id.btnConfirm);
        this.confirmButton.setOnClickListener(this);
        this.productLayout = (LinearLayout) findViewById(R.id.llProduct);
        this.noticeText = (TextView) findViewById(R.id.tvNotice);
        this.balanceText = (TextView) findViewById(R.id.tvBalance);
        this.openAutoLayout = findViewById(R.id.llOpenAuto);
        this.closeAutoLayout = findViewById(R.id.llCloseAuto);
        this.buttonLayout = findViewById(R.id.llButton);
        this.openAutoRadio = (RadioButton) findViewById(R.id.rbOpenAuto);
        this.closeAutoRadio = (RadioButton) findViewById(R.id.rbCloseAuto);
        this.changeAutoRadio = (RadioButton) findViewById(R.id.rbChangeAuto);
        this.balanceEdit = (EditText) findViewById(R.id.etBalance);
        this.changeBalanceEdit = (EditText) findViewById(R.id.etBalance1);
        this.balanceLayout = findViewById(R.id.llBalance);
        this.balanceLine = findViewById(R.id.vBalanceLine);
        this.accountView.setEditable(false);
        this.accountView.setSelectIcon(R.drawable.arrow_right_contract);
        // The two listeners keep close and change opposite. Checking change unchecks close, whose
        // listener then sets change to true again. CompoundButton.setChecked does not notify when
        // the state is unchanged, so the chain stops there.
        this.closeAutoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AlriVelAutoBalanceSetting.this.changeAutoRadio.setChecked(false);
                } else {
                    AlriVelAutoBalanceSetting.this.changeAutoRadio.setChecked(true);
                }
            }
        });
        this.changeAutoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Visibility 0 is VISIBLE and 8 is GONE; the new-amount row shows only while
                    // change is checked.
                    AlriVelAutoBalanceSetting.this.balanceLayout.setVisibility(0);
                    AlriVelAutoBalanceSetting.this.balanceLine.setVisibility(0);
                    AlriVelAutoBalanceSetting.this.closeAutoRadio.setChecked(false);
                    return;
                }
                AlriVelAutoBalanceSetting.this.balanceLayout.setVisibility(8);
                AlriVelAutoBalanceSetting.this.balanceLine.setVisibility(8);
                AlriVelAutoBalanceSetting.this.closeAutoRadio.setChecked(true);
            }
        });
        this.accounts = RepurchaseDropdownHelper.fillDropDown(this.accountView);
        this.accountView.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String value, int position) {
                // The position given by the drop-down indexes accounts directly, so each pick
                // requeries that row's setup.
                AlriVelAutoBalanceSetting.this.queryAccount(AlriVelAutoBalanceSetting.this.accounts.get(position));
            }
        });
        // With no accounts nothing is queried, and the panels keep their layout visibility, which
        // leaves confirm as the XML defines it.
        if (this.accounts.size() > 0) {
            queryAccount(this.accounts.get(this.accountView.getRealPosition()));
        }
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
                Intent intent = new Intent(AlriVelAutoBalanceSetting.this, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("names", "示例券商质押式报价回购业务客户协议");
                bundle.putString("nexturl", "https://mnews.example/wap/data/news/xmt/2019/11/321340.html");
                intent.putExtras(bundle);
                AlriVelAutoBalanceSetting.this.startActivity(intent);
            }
        };
        this.noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setSpan(linkClick, orginText.indexOf("《"), orginText.length(), 33);
        this.noticeText.setText(builder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            finish();
        } else if (v.getId() == R.id.btnConfirm) {
            onConfirm();
        }
    }

    // Request type: 1 opens auto entrust, 2 changes the reserved balance, 3 closes it
    public final void onConfirm() {
        // The open panel is visible only after an account reply with no rows, so a type 1 request
        // uses the first amount field.
        if (this.openAutoLayout.getVisibility() == 0) {
            if (TextUtils.isEmpty(this.balanceEdit.getText())) {
                showShortToast("请输入预留金额");
                return;
            } else {
                submitRequest(1, this.balanceEdit.getText().toString());
                return;
            }
        }
        // An empty amount is rejected only in change mode. Close sends type 3 with an empty
        // amount; otherwise type 2 sends the second field's text.
        if (this.changeAutoRadio.isChecked() && TextUtils.isEmpty(this.changeBalanceEdit.getText())) {
            showShortToast("请输入预留金额");
        } else if (this.closeAutoRadio.isChecked()) {
            submitRequest(3, "");
        } else {
            submitRequest(2, this.changeBalanceEdit.getText().toString());
        }
    }

    public final void queryAccount(String[] selectAccount) {
        // Panels are hidden and recordId cleared before sending, so nothing from the previous
        // account is shown or submitted while the reply is pending.
        this.openAutoLayout.setVisibility(8);
        this.closeAutoLayout.setVisibility(8);
        this.buttonLayout.setVisibility(8);
        this.recordId = "";
        TradePacket pack = TradeConfig.createPacket("22072").put("1021", selectAccount[0]).put("1019", selectAccount[1]);
        Packet[] pks = {new Packet(pack.getData())};
        this.accountRequest = new TradeRequest(pks);
        registRequestListener(this.accountRequest);
        sendRequest(this.accountRequest, true);
    }

    public final void submitRequest(int type, String balance) {
        String[] selectAccount = this.accounts.get(this.accountView.getRealPosition());
        // Same fields as the plain entry screen, but with the caller's type and the recordId from
        // the last account reply.
        TradePacket pack = TradeConfig.createPacket("22070").put("1021", selectAccount[0]).put("1019", selectAccount[1]).putInt("1026", type).put("1737", balance).put("1800", this.recordId);
        Packet[] pks = {new Packet(pack.getData())};
        this.orderRequest = new TradeRequest(pks);
        registRequestListener(this.orderRequest);
        sendRequest(this.orderRequest, true);
    }

    public void queryConfig() {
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
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        if (Packet.verifyConnectedWithContext(packet, this)) {
            TradePacket st = TradePacket.parse(packet.getBody());
            if (request == this.accountRequest) {
                // A failed account query returns silently, so the button panel stays hidden and
                // confirm cannot be pressed.
                if (!st.isOk()) {
                    return;
                }
                this.buttonLayout.setVisibility(0);
                // A row means a setup exists. Its record id and balance are kept, and change is
                // checked last so its listener shows the new-amount row.
                if (st.getRowCount() > 0) {
                    this.recordId = Functions.nonNull(st.getString(0, "1800"));
                    this.closeAutoLayout.setVisibility(0);
                    this.closeAutoRadio.setChecked(false);
                    this.changeAutoRadio.setChecked(true);
                    this.balanceText.setText(Functions.nonNull(st.getString(0, "1737")));
                    return;
                }
                // With no row only the open panel is shown, with its amount field emptied.
                this.openAutoLayout.setVisibility(0);
                this.openAutoRadio.setChecked(true);
                this.balanceEdit.setText("");
                return;
            }
            if (request == this.orderRequest) {
                // A failed order shows the server message; success shows a result dialog with
                // field 1208 of row 0.
                if (!st.isOk()) {
                    promptTrade(st.getMessage());
                    return;
                }
                String date = Functions.nonNull(st.getString(0, "1208"));
                showResultDialog(date, true);
                return;
            }
            if (request == this.configRequest) {
                if (!st.isOk()) {
                    promptTrade(st.getMessage());
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(this);
                // Clearing first makes a repeated config reply replace the list instead of
                // appending to it.
                this.productLayout.removeAllViews();
                int len = st.getRowCount();
                // With zero rows the list keeps its layout visibility.
                if (len > 0) {
                    this.productLayout.setVisibility(0);
                }
                for (int index = 0; index < len; index++) {
                    View view = inflater.inflate(R.layout.alrivel_auto_balance_item_layout, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tvProductName);
                    tvName.setText(Functions.nonNull(st.getString(index, "1037")));
                    TextView tvYield = (TextView) view.findViewById(R.id.tvIncome);
                    tvYield.setText(CommonUtils.orDefaultDash(CommonUtils.formatPercent(st.getString(index, "1695"))));
                    this.productLayout.addView(view);
                    // A divider goes between items only; for 3 rows, dividers follow items 0 and
                    // 1.
                    if (index < len - 1) {
                        View divider = new View(this);
                        // Width -1 is MATCH_PARENT; the height is the dipHalf dimension.
                        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.dipHalf)));
                        divider.setBackgroundResource(R.color.background_gray_light);
                        this.productLayout.addView(divider);
                    }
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
        config.title = "自动委托设置";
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
