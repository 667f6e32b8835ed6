/*
 * Lets the user submit a responding-price buy order for a bond described by the passed-in data
 * map, then shows the result. onCreate reads the map and title from the intent, initData fills the
 * form, and a stock-info query follows; its reply fixes the market code and preselects a matching
 * shareholder account. Each price edit sends a max-buy query. A success chains a quota query that
 * adds the unit to the buyable amount, while a failure falls back to showing available funds.
 * handleResponse routes each reply by comparing the request object with the stored request fields.
 */
package com.android.dazhihui.ui.delegate.screen.newbond.competebuydeal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.AccountSelectView;
import com.android.dazhihui.ui.delegate.view.AmountAdjustView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.deal.DealUtils;
import app.margin.ui.BaseDialog;
import app.common.DensityUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class BidPriceBugActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Each field holds the most recent request of its kind. handleResponse tells replies apart by
     * identity against these fields, so reassigning a field changes which reply gets handled.
     */
    public TradeRequest stockInfoRequest, submitRequest, maxBuyRequest, balanceRequest, quotaRequest;
    public DzhHeader header;
    public Group priceGroup;
    public TextView amountText, priceLimitText, dealModeText, tvOperableAmount, stockCodeText, stockNameText, tvAmountMoney;
    public Button operateButton;
    /**
     * marketCode and shareAccount are set by the account selector listener and by the stock-info
     * reply. stockCode and tradeAmount come from the data map. buyableText holds the max-buy
     * result, which is reused when the quota reply rewrites the label.
     */
    public String marketCode, shareAccount, stockCode, tradeAmount, buyableText, unitText;
    public AccountSelectView accountSelect;
    public RadioGroup rgAnonymous;
    public RadioButton rbAnonymous, rbUnanonymous;
    public String title;
    public HashMap<String, String> dataMap;
    public AmountAdjustView amountAdjust, priceAdjust;
    /**
     * Compared with the bid-type value from the data map in initData. A match, like the value "1",
     * locks the amount field to the full traded amount.
     */
    public String singleEntityType = "单主体单一主体";
    public int bondType;
    {
        stockInfoRequest = null;
    }

    @Override
    public boolean OnChildClick(View view) {
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    /**
     * The checks run in order and stop at the first failure with a toast: a shareholder account
     * must be selected, then an amount entered, then a price. The caller opens the confirmation
     * dialog only when all three pass.
     */
    public final boolean checkInput() {
        if (TextUtils.isEmpty(shareAccount)) {
            ToastUtils.showShort("没有匹配的股东账号，无法交易。");
            return false;
        } else if (this.amountAdjust.getText().length() == 0) {
            ToastUtils.showShort("请输入委托数量");
            return false;
        } else if (this.priceAdjust.getText().length() != 0) {
            return true;
        } else {
            ToastUtils.showShort("请输入委托价格");
            return false;
        }
    }

    public final void initViews() {
        header = findViewById(R.id.addTitle);
        header.setListeners(this, this);
        stockCodeText = findViewById(R.id.tv_stock_code);
        stockNameText = findViewById(R.id.tv_stock_name);
        accountSelect = findViewById(R.id.account_spinner1);
        amountText = findViewById(R.id.tv_amount);
        priceLimitText = findViewById(R.id.tv_price_limit);
        dealModeText = findViewById(R.id.tv_deal_mode);
        amountAdjust = findViewById(R.id.adjust_amount_view);
        operateButton = findViewById(R.id.operate_btn);
        priceGroup = (Group) findViewById(R.id.group_price);
        priceAdjust = findViewById(R.id.adjust_price_view);
        tvOperableAmount = findViewById(R.id.tv_operable_amount);
        tvAmountMoney = findViewById(R.id.tv_amount_money);
        rgAnonymous = findViewById(R.id.rg_anonymous);
        rbAnonymous = findViewById(R.id.rb_anonymous);
        rbUnanonymous = findViewById(R.id.rb_unanonymous);

        // The amount field steps by 10 from a start of 1000, up to 9999999. The price field below
        // allows four decimals.
        amountAdjust.setMaxValues(9999999.00);
        amountAdjust.setStepRange(10.0F);
        amountAdjust.setStartNum(1000);
        amountAdjust.setExactMode(false);
        amountAdjust.setControlBackground(Color.parseColor("#EEEEEE"));
        amountAdjust.getEdAmount().setHint("请输入委托数量");
        amountAdjust.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        amountAdjust.setEtFrame(R.drawable.shape_empty);
        priceAdjust.setDecimalNum(4);
        priceAdjust.setExactMode(false);
        priceAdjust.setControlBackground(Color.parseColor("#EEEEEE"));
        priceAdjust.getEdAmount().setHint("请输入委托价格");
        priceAdjust.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        priceAdjust.setEtFrame(R.drawable.shape_empty);
        // Every price edit sends a fresh max-buy query, so the buyable amount follows the typed
        // price.
        priceAdjust.setTextChangedListener(new AmountAdjustView.TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                BidPriceBugActivity.this.triggerPriceCheck();
            }
        });
    }

    /**
     * Returns 2 only when the non-anonymous button is checked; anonymous or no selection both give
     * 1. The value goes into field 6746 of the submit packet and picks the label in the confirm
     * dialog.
     */
    public final int getEntrustType() {
        if (rgAnonymous.getCheckedRadioButtonId() == R.id.rb_anonymous) {
            return 1;
        }
        return rgAnonymous.getCheckedRadioButtonId() == R.id.rb_unanonymous ? 2 : 1;
    }

    /**
     * A failed reply leaves the label unchanged. The first row whose 1415 value is "1" is used; if
     * no row matches, the loop resets the index to 0. For example, with three rows where only row
     * 2 has "1", row 2's 1078 value is shown; with no match, row 0's value is shown.
     */
    public final void handleBalance(TradePacket pack) {
        if (!pack.isSuccess()) {
            return;
        }
        int count = pack.getRowCount();
        if (count > 0) {
            int i2 = 0;
            while (true) {
                if (i2 >= count) {
                    i2 = 0;
                    break;
                }
                String bit1 = pack.getValue(i2, "1415");
                if (bit1 != null && bit1.equals("1")) {
                    break;
                }
                ++i2;
            }
            // 可用资金 1078
            String enableBel = pack.getValueOrDefault(i2, "1078", "--");
            tvOperableAmount.setText(String.format("可用资金：%s", enableBel));
        }
    }

    @Override
    public void changeLookFace(LookFace dzhSkin) {
        super.changeLookFace(dzhSkin);
        header.refreshSkin();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title2) {
        title2.titleId = 40;
        title2.titleText = this.title;
        title2.listener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        header = dzhHeader;
    }

    /**
     * Handles the max-buy reply. A failed query asks for the account balance instead, so the label
     * shows available funds rather than a buyable amount. On success, row 0's 1462 value is stored
     * in buyableText for handleBusinessType to reuse.
     */
    public final void handleMaxBuy(TradePacket pack) {
        if (!pack.isSuccess()) {
            requestBalance();
            return;
        }
        int rowCount = pack.getRowCount();
        if (rowCount > 0) {
            buyableText = pack.getValueOrDefault(0, "1462", "--");
            tvOperableAmount.setText(String.format("%s%s", "可买：", this.buyableText));
        }
    }

    /**
     * A failed reply clears the name, and an empty result or an empty code leaves everything as it
     * is. Otherwise the account selector moves to a TradeConfig.accountTable row whose market
     * matches the reply's 1021 value. The first loop stops at a match whose third column is "1";
     * if there is none, the second loop picks the first market match.
     */
    public final void handleStockInfo(TradePacket pack) {
        if (!pack.isSuccess()) {
            stockNameText.setText("");
        } else if (pack.getRowCount() == 0) {
        } else {
            if (pack.getValue(0, "1036").equals("")) {
                return;
            }
            this.marketCode = pack.getValue(0, "1021");
            int length = TradeConfig.accountTable == null ? 0 : TradeConfig.accountTable.length;
            boolean found = false;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (TradeConfig.accountTable[i][0].equals(this.marketCode)) {
                    // A match without the "1" flag is selected, but the scan goes on, so a later
                    // flagged row for the same market wins.
                    if (TradeConfig.accountTable[i][2] == null || !TradeConfig.accountTable[i][2].equals("1")) {
                        AccountSelectView accountSelectView = this.accountSelect;
                        accountSelectView.setData(accountSelectView.getDataList(), i, true);
                    } else {
                        AccountSelectView accountSelectView2 = this.accountSelect;
                        accountSelectView2.setData(accountSelectView2.getDataList(), i, true);
                        found = true;
                        break;
                    }
                }
                i++;
            }
            if (!found) {
                for (int i2 = 0; i2 < length; i2++) {
                    if (TradeConfig.accountTable[i2][0].equals(this.marketCode)) {
                        this.accountSelect.setData(this.accountSelect.getDataList(), i2, true);
                        break;
                    }
                }
            }
            stockNameText.setText(pack.getValue(0, "1037"));
        }
    }

    /**
     * Reads the unit from row 0 and maps "张" to "百面额" and "手" to "千面额"; any other unit is shown as
     * received. For example, buyableText "50" with unit "张" yields "可买：50百面额". This overwrites the
     * label set by handleMaxBuy, because the quota query is sent only after a successful max-buy
     * reply.
     */
    public final void handleBusinessType(TradePacket pack) {
        String readableHand = Functions.getNonNullText(pack.getValue(0, "6203"));
        unitText = readableHand;
        String unit = unitText;
        if (TextUtils.equals("张", readableHand)) {
            unit = "百面额";
        } else if (TextUtils.equals("手", unitText)) {
            unit = "千面额";
        }

        int rowCount = pack.getRowCount();
        if (rowCount > 0) {
            // An unset buyableText is shown as "--".
            String canBuyText = TextUtils.isEmpty(this.buyableText) ? "--" : buyableText;
            tvOperableAmount.setText(String.format("%s%s%s", "可买：", canBuyText, unit));
        }
    }

    /**
     * Needs dataMap to have been set by onCreate. Missing keys are turned into non-null text by
     * Functions.getNonNullText before display.
     */
    public final void initData() {
        String stockCode = dataMap.get("1036");
        this.stockCode = Functions.getNonNullText(stockCode);
        stockCodeText.setText(this.stockCode);
        String stockAmount = dataMap.get("1040");
        tradeAmount = Functions.getNonNullText(stockAmount);
        amountText.setText(tradeAmount);
        String maxPrice = dataMap.get("2423");
        maxPrice = Functions.getNonNullText(maxPrice);
        String minPrice = dataMap.get("2422");
        minPrice = Functions.getNonNullText(minPrice);
        // The upper limit (2423) is printed before the lower limit (2422).
        priceLimitText.setText(String.format("%s - %s", maxPrice, minPrice));
        String bidType = dataMap.get("1738");
        bidType = Functions.getNonNullText(bidType);
        dealModeText.setText(DealUtils.getBidTypeCode(bidType));
        // For bid type "1" or the single-entity type, the full traded amount is forced into the
        // amount field and editing is turned off.
        if (TextUtils.equals(bidType, "1") || TextUtils.equals(bidType, singleEntityType)) {
            amountAdjust.setText(tradeAmount);
            amountAdjust.setEnable(false);
        }
        String amountMoney = dataMap.get("2512");
        amountMoney = Functions.getNonNullText(amountMoney);
        tvAmountMoney.setText("最低成交数量:" + amountMoney);
        String anonymous = dataMap.get("6746");
        // Only the value "1" selects the anonymous option. Anything else, including a missing key,
        // selects non-anonymous.
        boolean isAnonymous = TextUtils.equals(Functions.getNonNullText(anonymous), String.valueOf(1));
        rgAnonymous.check(isAnonymous ? R.id.rb_anonymous : R.id.rb_unanonymous);
        operateButton.setBackgroundResource(R.drawable.wt_button_buy);
        operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
        operateButton.setText("应价买入");
        // Adds one entry per TradeConfig.accountTable row, in the same order, so the selector
        // index seen by the listener below is also the table row index.
        ArrayList arrayList = new ArrayList();
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                arrayList.add(TradeConfig.getMarketName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
            }
        }
        this.accountSelect.setPopupWidth(DensityUtil2.dpToPx(180.0f));
        this.accountSelect.setVisibility(View.VISIBLE);
        // Sets marketCode and shareAccount from the table row at the chosen index. A null text
        // leaves both unchanged.
        this.accountSelect.setOnItemChangeListener(new AccountSelectView.ItemChangeListener() {
            @Override
            public void onItemChanged(String text, int i2) {
                if (text == null) {
                    return;
                }
                marketCode = TradeConfig.accountTable[i2][0];
                shareAccount = TradeConfig.accountTable[i2][1];
            }
        });
        // When TradeConfig.accountTable is null or empty, nothing ever sets shareAccount.
        // triggerPriceCheck then returns early and checkInput rejects submission.
        this.accountSelect.setData(arrayList, 0, true);
    }

    /**
     * Puts the title under "name_Mark" and the map under "data", the two keys onCreate reads.
     * "new_bond_type" is not put, so bondType reads as 0.
     */
    public static void start(Context context, Hashtable map, String title) {
        Intent intent = new Intent(context, BidPriceBugActivity.class);
        intent.putExtra("name_Mark", title);
        intent.putExtra("data", map);
        context.startActivity(intent);
    }

    /**
     * Lists account, code, name, price, amount and anonymity for review. Only the confirm button
     * leads to requestSubmit; the cancel listener is empty.
     */
    public final void showConfirmDialog() {
        DialogModel dlg = DialogModel.create();
        dlg.add("股东帐号:", String.format("%s %s", TradeConfig.getMarketName(this.marketCode), this.shareAccount));
        dlg.add("证券代码:", this.stockCodeText.getText().toString());
        dlg.add("证券名称:", this.stockNameText.getText().toString());
        dlg.add("委托价格:", this.priceAdjust.getText());
        dlg.add("委托数量:", this.amountAdjust.getText());
        int type = getEntrustType();
        if (type == 1) {
            dlg.add("是否匿名:", "匿名");
        } else {
            dlg.add("是否匿名:", "不匿名");
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTableRows(dlg.getTableList());
        dialog.setTitle("应价申报确认");
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                BidPriceBugActivity.this.requestSubmit();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
            }
        });
        dialog.showInActivity(this);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Replies that fail the connection check are dropped before any parsing.
        Packet in = ((TradeResponse) response).getPack();
        if (!Packet.verifyConnectedWithContext(in, this.mContext)) {
            return;
        }
        TradePacket pack = TradePacket.parse(in.getBody());
        // A successful submit shows the entrust number from field 1042 and closes the screen once
        // the message is confirmed. A failure shows the server's error text and keeps the form
        // open.
        if (request == this.submitRequest) {
            if (pack.isSuccess()) {
                // 委托编号 1042
                showMessageWithCallback("  委托请求提交成功，委托号为：" + pack.getValue(0, "1042"), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        BidPriceBugActivity.this.finish();
                    }
                });
            } else {
                promptTrade(pack.getErrorMessage());
            }
        } else if (request == this.stockInfoRequest) {
            handleStockInfo(pack);
        } else if (request == this.maxBuyRequest) {
            handleMaxBuy(pack);
            if (pack.isSuccess()) {
                requestQuota();
            }
        } else if (request == this.balanceRequest) {
            handleBalance(pack);
        } else if (request == this.quotaRequest) {
            handleBusinessType(pack);
        }
    }

    public final void bindListeners() {
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BidPriceBugActivity.this.checkInput()) {
                    BidPriceBugActivity.this.showConfirmDialog();
                }
            }
        });
    }

    /**
     * Skipped when the user is not logged in, or before the account selection or stock-info reply
     * has set marketCode.
     */
    public void requestQuota() {
        if (!TradeConfig.checkLogin()) {
            return;
        }
        if (marketCode == null) {
            return;
        }

        String requestId = "22028";
        TradePacket tp = TradeConfig.newPacket(
                requestId).setValue("1021", marketCode).setValue("1036", stockCode)
                .setValue("1026", "1").setValue("9006", "")
                .setValue("2315", "");
        Packet[] packets = {new Packet(tp.toBytes())};
        quotaRequest = new TradeRequest(packets);
        registRequestListener(quotaRequest);

        sendRequest(quotaRequest, false);
    }

    /**
     * Queries account funds; handleBalance picks the row to display.
     */
    public final void requestBalance() {
        String requestId = "11104";
        TradePacket tp = TradeConfig.newPacket(requestId).setValue("1028", "0").setValue("1234", "1");

        Packet[] packets = {new Packet(tp.toBytes())};
        balanceRequest = new TradeRequest(packets);
        registRequestListener(balanceRequest);

        sendRequest(balanceRequest, false);
    }

    /**
     * Nothing is sent until an account is chosen. The previous max-buy request is removed and the
     * field replaced, so only a reply to the newest price check matches maxBuyRequest in
     * handleResponse.
     */
    public void triggerPriceCheck() {
        if (shareAccount == null) {
            return;
        }

        removeRequest(maxBuyRequest);

        String price = priceAdjust.getText();
        price = price.length() > 0 ? priceAdjust.getText() : "";

        TradePacket tp = TradeConfig.newPacket(String.valueOf(22202)).setIntValue("1026", 14);
        tp.setValue("1021", marketCode);
        tp.setValue("1019", shareAccount);
        tp.setValue("1036", stockCode);
        tp.setValue("1041", price);

        Packet[] packets = {new Packet(tp.toBytes())};
        maxBuyRequest = new TradeRequest(packets);
        registRequestListener(maxBuyRequest);

        sendRequest(maxBuyRequest, false);
    }

    /**
     * Field 1800 from the data map is required; without it a toast is shown and nothing is sent.
     * Amount and price are sent as typed, after checkInput has confirmed both are non-empty.
     */
    public final void requestSubmit() {
        if (!TradeConfig.checkLogin())
            return;
        String bit = dataMap.get("1800");
        if (TextUtils.isEmpty(bit)) {
            ToastUtils.showShort("缺少关键参数");
            return;
        }
        TradePacket tp = DealUtils.createTradeRequest("22212");
        tp.setValue("1021", marketCode).setValue("1019", shareAccount)    //股东账户
                .setValue("1040", amountAdjust.getText())    //委托数量
                .setValue("1041", priceAdjust.getText())
                .setValue("1800", bit)
                .setIntValue("6746", getEntrustType())
                .setValue("2315", "0");

        Packet[] packets = {new Packet(tp.toBytes())};
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);

        sendRequest(submitRequest, true);
    }

    /**
     * An empty or missing code skips the query, so the account selector is never moved to the
     * stock's market.
     */
    public final void requestStockInfo() {
        if (stockCode == null || stockCode.equals(""))
            return;
        String requestId = "11102";
        TradePacket tp = TradeConfig.newPacket(requestId).setValue("1003", "0").setValue("1036", stockCode);

        Packet[] packets = {new Packet(tp.toBytes())};
        stockInfoRequest = new TradeRequest(packets);
        registRequestListener(stockInfoRequest);

        sendRequest(stockInfoRequest, true);
    }

    /**
     * The order matters: views must be found before initData fills them, and listeners are bound
     * once the form holds its initial values. The stock-info query goes last, after initData has
     * set stockCode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_price_bug);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("name_Mark");
            dataMap = (HashMap) extras.getSerializable("data");
            bondType = extras.getInt("new_bond_type");
        }

        initViews();
        initData();
        bindListeners();
        requestStockInfo();
    }
}
