/*
 * Shows one quote or inquiry record and lets the user reply to it with a trade order. The start
 * methods put the record map, a title and a bond type (3 for a quote, 4 for an inquiry) into the
 * intent. onCreate unpacks these and then runs initViews, fillData, bindListeners and
 * requestStockName in that order. fillData copies fields from the record into both the views and
 * the public fields. The button opens a confirmation dialog, and confirming sends a trade request.
 * handleResponse matches each reply to the request object that was sent: a stock-name query reply
 * fills the name and picks an account, and a submit reply shows the result.
 */
package com.android.dazhihui.ui.delegate.screen.newbond.clickdeal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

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
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.trade.deal.DealUtils;
import app.margin.ui.BaseDialog;
import app.common.DensityUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ClickQuoteActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public String markName;//标题

    /**
     * Record passed in through the intent, keyed by numeric field ids. fillData reads most display
     * fields from it, and sendOrderRequest reads the "1800" value from it.
     */
    public HashMap<String, String> dataMap;
    /**
     * Chooses the layout and the request: 3 hides the price input and sends "22174", while any
     * other value shows the price input and sends "22178" with a price.
     */
    public int bondType;//3:报价 4:询价

    /**
     * Kept so handleResponse can tell the stock-name reply apart from the submit reply by
     * comparing request references.
     */
    public TradeRequest queryRequest = null;

    public DzhHeader header;
    public AccountSelectView accountSpinner;
    public TextView stockCodeText;
    public TextView stockNameText;
    public TextView businessText;
    public TextView amountView;
    public TextView priceView;
    public TextView numberText;//报价/询价编号
    public AmountAdjustView amountAdjustView;
    public Button operateButton;
    public Group priceGroup;
    public AmountAdjustView priceAdjustView;
    public TextView priceNameText;
    public TextView amountNameText;

    //接口传值
    public String stockCode;//证券代码
    /**
     * Side after conversion by DealUtils.invertDirection. isBuy treats 0 as buy, and this value
     * drives the labels, colours and button text.
     */
    public int direction;//买卖方向
    public String amountText;//委托数量
    public String priceText;//价格
    public String orderNo;//报价/询价编号
    /**
     * accountCode and shareAccount come from a row of TradeConfig.accountTable chosen in the
     * account spinner, and handleQueryResult may overwrite accountCode.
     */
    public String accountCode;//账号代码
    public String shareAccount;//股东账号
    /**
     * Kept so that handleResponse can match the order reply by reference.
     */
    public TradeRequest submitRequest;

    public static void startBondPrice(Context backContext, Hashtable dataMap, String markName) {
        Intent intent = new Intent(backContext, ClickQuoteActivity.class);
        intent.putExtra("name_Mark", markName);
        intent.putExtra("data", dataMap);
        // Both start methods build the same intent and differ only in the "new_bond_type" value, 3
        // here and 4 for an inquiry.
        intent.putExtra("new_bond_type", 3);
        backContext.startActivity(intent);
    }

    public static void startBondInquiry(Context backContext, Hashtable dataMap, String markName) {
        Intent intent = new Intent(backContext, ClickQuoteActivity.class);
        intent.putExtra("name_Mark", markName);
        intent.putExtra("data", dataMap);
        intent.putExtra("new_bond_type", 4);
        backContext.startActivity(intent);
    }

    @Override
    public boolean OnChildClick(View view) {
        switch ((Integer) view.getTag()) {
            case 0:
                finish();
                break;
            default:
        }
        // Returns false even when the back tag closes the screen.
        return false;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.titleId = 40;
        titleConfig.title = markName;
        titleConfig.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        header = dzhHeader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_click_quote);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            markName = bundle.getString("name_Mark");
            // If the extras bundle is missing, these fields stay at their defaults: null for
            // markName and dataMap, and 0 for bondType.
            dataMap = (HashMap<String, String>) bundle.getSerializable("data");
            bondType = bundle.getInt("new_bond_type");
        }

        // initViews must run first because fillData writes into the views it finds, and
        // requestStockName relies on stockCode, which fillData sets.
        initViews();
        fillData();
        bindListeners();
        requestStockName();
    }

    public final void initViews() {
        header = findViewById(R.id.addTitle);
        header.setup(this, this);
        stockCodeText = findViewById(R.id.tv_stock_code);
        stockNameText = findViewById(R.id.tv_stock_name);
        accountSpinner = findViewById(R.id.account_spinner1);
        businessText = findViewById(R.id.tv_business);
        amountView = findViewById(R.id.tv_amount);
        priceView = findViewById(R.id.tv_price);
        numberText = findViewById(R.id.tv_number);
        amountAdjustView = findViewById(R.id.adjust_amount_view);
        operateButton = findViewById(R.id.operate_btn);
        priceGroup = findViewById(R.id.group_price);
        priceAdjustView = findViewById(R.id.adjust_price_view);
        amountNameText = findViewById(R.id.tv_amount_name);
        priceNameText = findViewById(R.id.tv_price_name);


        // Quotes use a step range of 1000 on the amount control, while inquiries use a step range
        // of 10 with a start number of 1000.
        if (bondType == 3) {
            amountAdjustView.setStepRange(1000);
        } else {
            amountAdjustView.setStepRange(10);
            amountAdjustView.setStartNum(1000);
        }
        amountAdjustView.setExactMode(false);
        amountAdjustView.setControlBackground(Color.parseColor("#EEEEEE"));
        amountAdjustView.getEdAmount().setHint("请输入委托数量");
        amountAdjustView.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        amountAdjustView.setEtFrame(R.drawable.shape_empty);

        // Prices are entered with up to 4 decimal places; this control is visible only for
        // inquiries.
        priceAdjustView.setDecimalNum(4);
        priceAdjustView.setExactMode(false);
        priceAdjustView.setControlBackground(Color.parseColor("#EEEEEE"));
        priceAdjustView.getEdAmount().setHint("请输入委托价格");
        priceAdjustView.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        priceAdjustView.setEtFrame(R.drawable.shape_empty);
    }

    public final void bindListeners() {
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();
            }
        });
    }

    public final boolean isBuy() {
        return direction == 0;
    }

    public final void fillData() {
        stockCode = Functions.nonNull(dataMap.get("1036"));
        stockCodeText.setText(stockCode);

        // The side comes from "1026" when it is present, otherwise from the "1027" text, where the
        // buy label maps to "0" and anything else, including null, maps to "1". For example,
        // "1026" empty and "1027" equal to the buy label gives 0 before conversion.
        String strBS = dataMap.get("1026");
        if (TextUtils.isEmpty(strBS)) {
            strBS = TextUtils.equals(dataMap.get("1027"), "买入") ? "0" : "1";
            direction = Integer.parseInt(strBS);
        } else {
            direction = Integer.parseInt(strBS);
        }
        direction = DealUtils.invertDirection(direction);

        // Amount, price and order number each try a first key and fall back to a second one when
        // it is empty. The order number shows "--" when both are empty, and that placeholder also
        // appears in the confirmation dialog.
        amountText = Functions.nonNull(dataMap.get("6036"));
        if (TextUtils.isEmpty(amountText)) {
            amountText = Functions.nonNull(dataMap.get("1040"));
        }
        amountView.setText(amountText);

        priceText = Functions.nonNull(dataMap.get("3123"));
        if (TextUtils.isEmpty(priceText)) {
            priceText = Functions.nonNull(dataMap.get("1041"));
        }
        priceView.setText(priceText);

        orderNo = TextUtils.isEmpty(dataMap.get("2447"))
                ? Functions.nonNull(dataMap.get("1042"))
                : dataMap.get("2447");
        orderNo = TextUtils.isEmpty(orderNo) ? "--" : orderNo;
        numberText.setText(orderNo);

        // The editable amount starts from the record's amount, and sendOrderRequest sends the
        // edited value, not amountText.
        amountAdjustView.setText(amountText);
        if (bondType == 3) {
            priceGroup.setVisibility(View.GONE);
            amountNameText.setText("申报数量");
            priceNameText.setText("申报价格");
        } else {
            priceGroup.setVisibility(View.VISIBLE);
            priceAdjustView.setText(priceText);
            amountNameText.setText("询价数量");
            priceNameText.setText("询价价格");
        }

        if (isBuy()) {
            businessText.setText("买入");
            businessText.setTextColor(ContextCompat.getColor(mContext, R.color.color_e83030));
            operateButton.setBackgroundResource(R.drawable.wt_button_buy);
            operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            // The button reads as a quote action for inquiries and as accept-deal for quotes, with
            // the wording depending on the side.
            operateButton.setText(bondType == 4 ? "买入报价" : "接受成交");
        } else {
            businessText.setText("卖出");
            businessText.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff266be4));
            operateButton.setBackgroundResource(R.drawable.wt_button_sell);
            operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            operateButton.setText(bondType == 4 ? "卖出申报" : "接受成交");
        }

        ArrayList<String> dataList = new ArrayList<>();
        // Builds one label per account row as type name plus account number, so spinner index i
        // matches TradeConfig.accountTable row i. When the table is null the list stays empty.
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                String accountLabel = TradeConfig.getAccountTypeName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1];
                dataList.add(accountLabel);
            }
        }
        accountSpinner.setPopupWidth(DensityUtil2.dpToPx(180));
        accountSpinner.setVisibility(View.VISIBLE);
        accountSpinner.setOnItemChangeListener(new AccountSelectView.ItemChangeListener() {
            @Override
            public void onItemChanged(String s, int i) {
                // The account fields are copied from the table row at the chosen index; a null
                // label leaves them unchanged.
                if (s == null) {
                    return;
                }
                accountCode = TradeConfig.accountTable[i][0];
                shareAccount = TradeConfig.accountTable[i][1];
            }
        });
        // Shows the list with index 0 selected as a starting point; handleQueryResult may later
        // move the selection to the account returned by the query.
        accountSpinner.setData(dataList, 0, true);
    }

    /**
     * 显示委托确认对话框
     */
    public final void showConfirmDialog() {
        DialogModel dataMap = DialogModel.create();
        String bond = bondType == 3 ? "报价消息编号:" : "询价消息编号:";
        dataMap.add("股东帐号:", String.format("%s %s", TradeConfig.getAccountTypeName(accountCode), shareAccount));
        dataMap.add(bond, orderNo);
        dataMap.add("证券代码:", stockCodeText.getText().toString());
        dataMap.add("证券名称:", stockNameText.getText().toString());
        dataMap.add("委托方向:", DealUtils.getDirectionLabel(direction));
        // For quotes the price input is hidden, so the dialog shows the record's price; for
        // inquiries it shows the edited price.
        dataMap.add("申报价格:", priceGroup.getVisibility() == View.GONE ? priceText : priceAdjustView.getText());
        dataMap.add("申报数量:", amountAdjustView.getText());

        BaseDialog dialog = new BaseDialog();
        dialog.setTableRows(dataMap.getTableList());
        if (bondType == 3) {
            dialog.setTitle("报价回复确认");
            SpannableStringBuilder spannableString;
            if (isBuy()) {
                spannableString = new SpannableStringBuilder("您将买入债券，是否交易？");
                // The span covers characters 2 to 3 of the message, the two-character buy or sell
                // verb, so that word is shown in a different colour.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#002E00")), 2, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                spannableString = new SpannableStringBuilder("您将卖出债券，是否交易？");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1B0000")), 2, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            dialog.setSpannableContent(spannableString);
        } else {
            dialog.setTitle("申报回复确认");
        }
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The request is sent only after the user confirms; cancel does nothing and simply
                // closes the dialog.
                sendOrderRequest();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * 提交委托单
     */
    public final void sendOrderRequest() {
        // Sends nothing unless the trade login check passes.
        if (!TradeConfig.checkTradeLogin()) {
            return;
        }
        //交易请求
        String validCode = dataMap.get("1800");
        // The "1800" value from the record is required and is sent back unchanged; without it the
        // user sees a toast and no request is made.
        if (TextUtils.isEmpty(validCode)) {
            ToastUtils.showShort("缺少关键参数");
            return;
        }

        TradePacket tradePacket;
        if (bondType == 3) {
            tradePacket = DealUtils.createTradeRequest("22174");
        } else {
            tradePacket = DealUtils.createTradeRequest("22178");
            // Only inquiries send a price, taken from the editable price control; quotes send no
            // price field.
            tradePacket.put("1041", priceAdjustView.getText());
        }
        // Account fields come from the spinner selection, and the amount comes from the editable
        // control.
        tradePacket.put("1021", accountCode)
                .put("1019", shareAccount)
                .put("1040", amountAdjustView.getText())//委托数量
                .put("1800", validCode)
                .put("2315", "0");
        Packet[] requests = {new Packet(tradePacket.getData())};
        submitRequest = new TradeRequest(requests);
        // The request is registered for callbacks before it is sent, so its reply reaches
        // handleResponse, where it is matched against submitRequest.
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    /**
     * 请求股票名称
     */
    public final void requestStockName() {
        // The lookup runs only when fillData found a non-empty stock code; otherwise the name view
        // stays as laid out.
        if (stockCode != null && !stockCode.equals("")) {
            TradePacket tradePacket = TradeConfig.createPacket("11102").
                    put("1003", "0").
                    put("1036", stockCode);
            Packet[] requests = {new Packet(tradePacket.getData())};
            queryRequest = new TradeRequest(requests);
            registRequestListener(queryRequest);
            sendRequest(queryRequest, true);
        }
    }

    /**
     * 处理查询结果
     */
    public final void handleQueryResult(TradePacket tradePacket) {
        // A failed query clears the name; an empty result or an empty code in row 0 leaves the
        // screen unchanged.
        if (!tradePacket.isSuccess()) {
            stockNameText.setText("");
            return;
        }
        int rows = tradePacket.getRowCount();
        if (rows == 0) {
            return;
        }
        String stockCode = tradePacket.getString(0, "1036");
        if (stockCode.equals("")) {
            return;
        }
        // The account code in the reply replaces the one chosen in the spinner, and the spinner is
        // then moved to a matching row.
        this.accountCode = tradePacket.getString(0, "1021");

        boolean match = false;
        // The first pass prefers a matching row whose third column is "1" and stops there. Without
        // one, it selects each match in turn, and the second pass then settles on the first match.
        // For example, matches at rows 1 and 3 with no "1" flag end with row 1 selected.
        int count = TradeConfig.accountTable == null ? 0 : TradeConfig.accountTable.length;
        for (int i = 0; i < count; i++) {
            if (TradeConfig.accountTable[i][0].equals(this.accountCode)) {
                if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
                    accountSpinner.setData(accountSpinner.getDataList(), i, true);
                    match = true;
                    break;
                } else {
                    accountSpinner.setData(accountSpinner.getDataList(), i, true);
                }
            }
        }
        if (!match) {
            for (int i = 0; i < count; i++) {
                if (TradeConfig.accountTable[i][0].equals(this.accountCode)) {
                    accountSpinner.setData(accountSpinner.getDataList(), i, true);
                    break;
                }
            }
        }

        String stockName = tradePacket.getString(0, "1037");
        stockNameText.setText(stockName);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        TradeResponse tradeResponse = (TradeResponse) response;
        Packet packet = tradeResponse.getPack();
        // Stops when the verify check on the packet and context fails, before the body is parsed.
        if (!Packet.verifyConnectedWithContext(packet, mContext)) {
            return;
        }
        TradePacket tradePacket = TradePacket.fromBytes(packet.getBody());
        // Replies are routed by comparing the request reference with the two stored requests; any
        // other request is ignored here.
        if (request == this.submitRequest) {
            if (tradePacket.isSuccess()) {
                // On success, the order number from row 0 is shown, and confirming the message
                // closes this screen.
                String orderNo = tradePacket.getString(0, "1042");
                String content = "  委托请求提交成功，委托号为：" + orderNo;
                showMessageDialog(content, new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        finish();
                    }
                });
            } else {
                // On failure, the server's message is shown and the screen stays open so the order
                // can be changed and sent again.
                this.promptTrade(tradePacket.getMessage());
            }
        } else if (request == queryRequest) {
            handleQueryResult(tradePacket);
        }
    }

}
