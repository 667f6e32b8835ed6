/*
 * Runs an OTC redemption screen for one product, passed in the launching intent under
 * product_detail. init binds views and listeners, reads the product, fills its name, code and
 * worth, and queries the redeemable share count into remainAmount. The redeem button shows a
 * confirmation dialog and then sends a redeem packet. If the reply carries a prompt message,
 * confirming it raises confirmStep and resends; otherwise the contract number is shown, the step
 * resets to 1, the input clears and the share count is queried again. Both requests reply through
 * handleResponse, which tells them apart by reference against redeemRequest and queryRequest.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.otc.model.OtcProductInfo;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.otc.product.OtcProductParser;

public class OtcRedeem extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener {
    /**
     * Null when the intent lacked product_detail; promptConfirm then does nothing and no query is
     * sent.
     */
    public OtcProductInfo productInfo;

    // Sent as field 1396; raised each time the user confirms a server prompt
    public int confirmStep = 1;
    public DzhHeader header;
    public EditText amountEdit;
    public TextView productNameView, productCodeView, productTypeView, productWorthView, buyTipView, remainAmountView;
    public Button selectTotalButton, buyButton;
    /**
     * Kept so handleResponse can match a reply to its request by identity; each send replaces the
     * previous object.
     */
    public TradeRequest redeemRequest, queryRequest;
    /**
     * Redeemable shares from the last query reply, or an empty string if the reply lacked that
     * field. It is null before any reply, and the select-all button treats that like empty.
     */
    public String remainAmount;


    @Override
    public boolean OnChildClick(View v) {
        int i = (Integer) v.getTag();
        if (i == 0) {
            finish();
        }
        return false;
    }

    public final void clearInput() {
        this.amountEdit.setText("");
    }

    /**
     * Does nothing without a product, and shows a toast for an empty amount. The dialog lists
     * code, name and amount, with the amount labelled by buyTipView's text, and only its confirm
     * button calls buy, with no contract code.
     */
    public final void promptConfirm() {
        if (this.productInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(this.amountEdit.getText().toString())) {
            showShortToast("请输入赎回份额");
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("赎回确认");
        DialogModel r = DialogModel.create();
        r.add("产品代码:", this.productInfo.getProductCode());
        r.add("产品名称:", this.productInfo.getProductName());
        r.add(this.buyTipView.getText() + ":", this.amountEdit.getText().toString());
        dialog.setTableRows(r.getTableList());
        dialog.setContentText("是否赎回以上产品？");
        dialog.setConfirmButton("确认", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                OtcRedeem.this.buy(null);
            }
        });
        dialog.setCancelButton("返回", null);
        dialog.showInActivity(this);
    }

    public final void injectProductDetail() {
        // The header is set up before the null check, so the back item works even when no product
        // arrived; in that case the product views stay as laid out and no query is sent.
        this.header.initHeader(this, this);
        this.productInfo = (OtcProductInfo) getIntent().getParcelableExtra("product_detail");
        if (this.productInfo == null) {
            return;
        }
        updateView();
        doQuery();
    }

    public final void injectView() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.productNameView = (TextView) findViewById(R.id.tv_product_name);
        this.productCodeView = (TextView) findViewById(R.id.tv_product_code);
        this.productTypeView = (TextView) findViewById(R.id.tv_product_type);
        this.productWorthView = (TextView) findViewById(R.id.tv_product_worth);
        this.buyTipView = (TextView) findViewById(R.id.tv_buy_tip);
        this.amountEdit = (EditText) findViewById(R.id.edt_amount);
        this.remainAmountView = (TextView) findViewById(R.id.tv_remain_amount);
        this.selectTotalButton = (Button) findViewById(R.id.btn_select_total);
        this.buyButton = (Button) findViewById(R.id.btn_buy);
    }

    public final void updateView() {
        // Requires a non-null productInfo; only name, code and worth are filled from it.
        this.productNameView.setText(this.productInfo.getProductName());
        this.productCodeView.setText(this.productInfo.getProductCode());
        this.productWorthView.setText(this.productInfo.getProductWorth());
    }

    public final void registerListener() {
        this.selectTotalButton.setOnClickListener(this);
        this.buyButton.setOnClickListener(this);
    }

    public final void buy(String contractCode) {
        TradePacket ms;
        Packet request;
        // Sends nothing, and tells the user nothing, unless trade login is active.
        if (TradeConfig.isTradeLoggedIn()) {
            Packet[] r = new Packet[1];
            String d = this.productInfo.getProductCode();
            // The amount text goes into both 1040 and 1041. confirmStep goes into 1396: 1 on a
            // first attempt, higher after each confirmed prompt.
            ms = TradeConfig.newTradePacket("12694").put("6002", d).put("1040", this.amountEdit.getText().toString()).put("1026", OtcProductParser.stateToCode(16387)).put("1021", "").put("1019", "").put("1041", this.amountEdit.getText().toString()).putInt("1396", this.confirmStep).put("2315", "2");
            if (contractCode != null) {ms.put("6225",contractCode);}
            request = new Packet(ms.build());
            r[0] = request;
            this.redeemRequest = new TradeRequest(r);
            // Registered with this activity before sending; the reply arrives in handleResponse
            // and is matched against redeemRequest.
            registRequestListener(this.redeemRequest);
            sendRequest(this.redeemRequest, true);
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.titleType = 40;
        config.title = "OTC赎回";
        config.listener = this;
    }

    /**
     * Like buy, does nothing unless trade login is active, and needs a non-null productInfo for
     * the product code. The reply's field 1462 becomes remainAmount. Called on start and after
     * each successful redemption, so the shown share count is refreshed.
     */
    public void doQuery() {
        TradePacket ms;
        Packet request;
        if (TradeConfig.isTradeLoggedIn()) {
            ms = TradeConfig.newTradePacket("12124").put("1026", "67").put("1021", "").put("1019", "").put("1036", "").put("1041", "").put("6002", this.productInfo.getProductCode()).put("2315", "2");
            Packet[] r = new Packet[1];
            request = new Packet(ms.build());
            r[0] = request;
            this.queryRequest = new TradeRequest(r);
            registRequestListener(this.queryRequest);
            sendRequest(this.queryRequest, true);
        }
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
    }

    @Override
    public void handleResponse(Request request, Response response) {
        String remaining;
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        // A reply that fails this check is dropped after the base class has seen it.
        if (Packet.verifyConnectedWithContext(packet, this)) {
            TradePacket ms = TradePacket.parse(packet.getBody());
            if (request == this.redeemRequest) {
                if (ms.isOk()) {
                    // A non-null 1208 is shown as a prompt whose confirm raises confirmStep and
                    // resends. When 1208 is null, the redemption is treated as done and 1042
                    // supplies the contract number.
                    String msg=ms.getString(0, "1208");
                    String contractNo=ms.getString(0, "1042");
                    if (msg!=null) {
                        BaseDialog dialog=new BaseDialog();
                        dialog.setTitle("提示");
                        dialog.setContentText(msg);
                        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                // Incremented before buy so the resend carries the next step. For
                                // example, the first send uses 1, a prompt comes back, and
                                // confirming resends with 2.
                                OtcRedeem.this.confirmStep++;
                                OtcRedeem.this.buy(null);
                            }
                        });
                        // Cancelling changes nothing, so confirmStep keeps the value the last send
                        // used.
                        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                            }
                        });
                        dialog.showInActivity(this);
                    } else {
                        promptTrade("委托请求提交成功。合同号为："+contractNo);
                        // Reset so the next order starts again at step 1; then the share count is
                        // queried again.
                        OtcRedeem.this.confirmStep = 1;
                        clearInput();
                        doQuery();
                    }
                } else {
                    // A failed reply shows the server message and leaves confirmStep unchanged.
                    promptTrade(ms.getMessage());
                }
            } else if (request == this.queryRequest && ms.isOk()) {
                if (ms.getString(0, "1462") == null) {
                    remaining = "";
                } else {
                    remaining = ms.getString(0, "1462");
                }
                this.remainAmount = remaining;
                this.remainAmountView.setText(remaining);
            }
        }
    }

    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Order matters: views must be bound before registerListener and injectProductDetail use
        // them.
        setContentView(R.layout.activity_otc_redeem);
        injectView();
        registerListener();
        injectProductDetail();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_select_total) {
            // Fills the amount with the last queried share count; a null or empty count, as before
            // any reply, gives a toast instead.
            if (TextUtils.isEmpty(this.remainAmount)) {
                showShortToast("未获取到可赎份额");
            } else {
                this.amountEdit.setText(this.remainAmount);
            }
        } else if (id == R.id.btn_buy) {
            promptConfirm();
        }
    }
}
