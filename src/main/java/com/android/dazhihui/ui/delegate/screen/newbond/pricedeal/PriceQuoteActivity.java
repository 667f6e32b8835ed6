/*
 * Shows one bond quote row handed in by start(), lets the user accept it, and sends the acceptance
 * as a trade order. onCreate reads the title and the row map from the intent, fills the views and
 * the account picker in bindData, then queries the stock so applyQueryResult can set the name and
 * preselect an account. The button opens a confirmation dialog whose confirm action calls
 * submitOrder. Both the query and the order go through sendTradeRequest, and handleResponse tells
 * their replies apart by comparing the request object with queryRequest and submitRequest.
 */
package com.android.dazhihui.ui.delegate.screen.newbond.pricedeal;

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

import androidx.core.content.ContextCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.AccountSelectView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.deal.DealUtils;
import app.common.DensityUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class PriceQuoteActivity extends DelegateBaseActivity
        implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    public DzhHeader header;
    public String title;
    public HashMap<String, String> dataMap;

    public TextView stockCodeView;
    public TextView stockNameView;
    public AccountSelectView accountSpinner;
    public TextView businessView;
    public TextView selfAmountView;
    public TextView selfPriceView;
    public TextView sideAmountView;
    public TextView sidePriceView;
    public Button operateButton;

    public String stockCode;
    public String accountCode;
    public String accountName;
    public int direction; // 转换后的方向（买入0/卖出1）
    /**
     * Both requests are held so handleResponse can match replies by reference; each send replaces
     * the field, so only the reply to the latest request of each kind is routed here.
     */
    public TradeRequest submitRequest;
    public TradeRequest queryRequest = null;

    public static void start(Context context, Hashtable data, String title) {
        Intent intent = new Intent(context, PriceQuoteActivity.class);
        intent.putExtra("name_Mark", title);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_quote);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("name_Mark");
            dataMap = (HashMap<String, String>) extras.getSerializable("data");
        }
        // Order matters: bindData sets stockCode and builds the account list before queryStockInfo
        // uses stockCode and applyQueryResult reselects from that list.
        initViews();
        bindData();
        bindListeners();
        queryStockInfo();
    }

    public final void initViews() {
        header = (DzhHeader) findViewById(R.id.addTitle);
        header.create(this, this);
        stockCodeView = findViewById(R.id.tv_stock_code);
        stockNameView = findViewById(R.id.tv_stock_name);
        accountSpinner = findViewById(R.id.account_spinner1);
        businessView = findViewById(R.id.tv_business);
        selfAmountView = findViewById(R.id.tv_self_amount);
        selfPriceView = findViewById(R.id.tv_self_price);
        sideAmountView = findViewById(R.id.tv_side_amount);
        sidePriceView = findViewById(R.id.tv_side_price);
        operateButton = findViewById(R.id.operate_btn);
    }

    /**
     * Copies the row into the views, works out the direction and fills the account picker; it must
     * run after initViews because it writes to the view fields.
     */
    public final void bindData() {
        stockCode = Functions.formatText(dataMap.get("1036"));
        stockCodeView.setText(stockCode);

        // 买卖方向：优先取1026，否则按1027的文字判断，再取相反方向
        String directionStr = dataMap.get("1026");
        // Example: with key 1026 empty and key 1027 equal to "卖出", the text is not "买入", so
        // direction becomes 1 before the inversion below; a null 1027 also counts as a sale.
        if (TextUtils.isEmpty(directionStr)) {
            String directionText = dataMap.get("1027");
            boolean isSale = !TextUtils.equals(directionText, "买入");
            direction = isSale ? 1 : 0;
        } else {
            // Key 1026 is taken as an integer code; a non-numeric value throws
            // NumberFormatException here.
            direction = Integer.parseInt(directionStr);
        }
        // Everything after this point, including isBuy, the dialog label and the colours, uses the
        // inverted value.
        direction = DealUtils.invertDirection(direction);

        // 本方数量与价格
        selfAmountView.setText(Functions.formatText(dataMap.get("1040")));
        selfPriceView.setText(Functions.formatText(dataMap.get("1041")));
        // 对手方数量与价格
        sideAmountView.setText(Functions.formatText(dataMap.get("6036")));
        sidePriceView.setText(Functions.formatText(dataMap.get("3123")));

        // Only the colours and backgrounds differ between the branches; the button text is the
        // same.
        if (isBuy()) {
            businessView.setText("买入");
            businessView.setTextColor(ContextCompat.getColor(mContext, R.color.color_e83030));
            operateButton.setBackgroundResource(R.drawable.wt_button_buy);
            operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            operateButton.setText("接受成交");
        } else {
            businessView.setText("卖出");
            businessView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff266be4));
            operateButton.setBackgroundResource(R.drawable.wt_button_sell);
            operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            operateButton.setText("接受成交");
        }

        // 绑定股东帐号下拉框
        ArrayList<String> accountList = new ArrayList<>();
        // Each entry is the type name, a space and the account name, in the same order as
        // accountTable, so a picker index maps straight back to a table row; with no table the
        // list is empty.
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                accountList.add(TradeConfig.getAccountTypeName(TradeConfig.accountTable[i][0]) + " "
                        + TradeConfig.accountTable[i][1]);
            }
        }
        accountSpinner.setPopupWidth(DensityUtil2.dpToPx(180.0f));
        accountSpinner.setVisibility(View.VISIBLE);
        accountSpinner.setOnItemChangeListener(new AccountSelectView.ItemChangeListener() {
            @Override
            public void onItemChanged(String item, int index) {
                // A null item ends the callback without touching accountCode or accountName.
                if (item == null) {
                    return;
                }
                // Columns 0 and 1 of the selected row become the code and name used by
                // showConfirmDialog and submitOrder.
                accountCode = TradeConfig.accountTable[index][0];
                accountName = TradeConfig.accountTable[index][1];
            }
        });
        // Starts the picker at index 0; applyQueryResult may move the selection later once the
        // query reply names an account.
        accountSpinner.setData(accountList, 0, true);
    }

    public final void bindListeners() {
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();
            }
        });
    }

    /**
     * Direction 0 is treated as buy and any other value as sell.
     */
    public final boolean isBuy() {
        return direction == 0;
    }

    /**
     * Builds a read-only summary from the chosen account, the displayed code and name, and the
     * row, and calls submitOrder only when the confirm button is pressed; cancel does nothing.
     */
    public final void showConfirmDialog() {
        DialogModel dialogModel = DialogModel.create();
        // The price shown is field 1800, the price that submitOrder sends, and the amount shown
        // is the counterparty field 6036.
        dialogModel.add("股东帐号:", String.format("%s %s",
                TradeConfig.getAccountTypeName(accountCode), accountName));
        dialogModel.add("证券代码:", stockCodeView.getText().toString());
        dialogModel.add("证券名称:", stockNameView.getText().toString());
        dialogModel.add("委托方向:", DealUtils.getDirectionLabel(direction));
        dialogModel.add("委托价格:", Functions.formatText(dataMap.get("1800")));
        dialogModel.add("委托数量:", Functions.formatText(dataMap.get("6036")));
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("成交回复确认");
        baseDialog.setTableRows(dialogModel.getTableList());
        // The span from index 2 to 4 covers the two characters naming the direction in the
        // message, so changing the message text requires moving these offsets.
        if (isBuy()) {
            SpannableStringBuilder ss = new SpannableStringBuilder("您将买入债券，是否交易？");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#002E00"));
            ss.setSpan(foregroundColorSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            baseDialog.setSpannableContent(ss);
        } else {
            SpannableStringBuilder ss = new SpannableStringBuilder("您将卖出债券，是否交易？");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1B0000"));
            ss.setSpan(foregroundColorSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            baseDialog.setSpannableContent(ss);
        }
        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                submitOrder();
            }
        });
        baseDialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
            }
        });
        baseDialog.showInActivity(this);
    }

    /**
     * Sends the acceptance order; its reply arrives in handleResponse under submitRequest.
     */
    public final void submitOrder() {
        // When checkLogin fails, nothing is sent and no message is shown here.
        if (!TradeConfig.checkLogin()) {
            return;
        }
        String entrustPrice = dataMap.get("1800");
        String entrustAmount = dataMap.get("6036");
        // Both values are required; a missing price or amount stops with a toast before any packet
        // is built.
        if (TextUtils.isEmpty(entrustPrice) || TextUtils.isEmpty(entrustAmount)) {
            ToastUtils.showShort("缺少关键参数");
            return;
        }
        // The counterparty amount from key 6036 is sent under key 1040, next to the selected
        // account code and name and the price under 1800; key 2315 is always "0".
        TradePacket tradePacket = DealUtils.createTradeRequest("22180")
                .put("1021", accountCode)
                .put("1019", accountName)
                .put("1040", entrustAmount)
                .put("1800", entrustPrice)
                .put("2315", "0");
        Packet[] packets = new Packet[]{new Packet(tradePacket.getData())};
        submitRequest = new TradeRequest(packets);
        // The listener is registered before sending so the reply reaches handleResponse.
        registRequestListener(submitRequest);
        sendTradeRequest(submitRequest, true);
    }

    @Override
    public boolean OnChildClick(View view) {
        // Only tag 0 closes the screen; other tags are ignored and the click is never reported as
        // consumed.
        Integer tag = (Integer) view.getTag();
        if (tag.intValue() == 0) {
            finish();
        }
        return false;
    }

    /**
     * Runs once from onCreate; it is skipped for a null or empty code, in which case the name
     * stays blank and the picker stays at index 0.
     */
    public final void queryStockInfo() {
        if (stockCode == null || stockCode.equals("")) {
            return;
        }
        TradePacket tradePacket = TradeConfig.createTradePacket("11102")
                .put("1003", "0")
                .put("1036", stockCode);
        Packet[] packets = new Packet[]{new Packet(tradePacket.getData())};
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);
        sendTradeRequest(queryRequest, true);
    }

    /**
     * Applies the query reply: a failed reply clears the name, while a successful one with no rows
     * or an empty code in row 0 changes nothing.
     */
    public final void applyQueryResult(TradePacket tradePacket) {
        if (!tradePacket.isSuccess()) {
            stockNameView.setText("");
            return;
        }
        if (tradePacket.getRowCount() == 0) {
            return;
        }
        String queriedCode = tradePacket.getString(0, "1036");
        if (queriedCode.equals("")) {
            return;
        }
        // The account from row 0 replaces accountCode even if it matches no row in accountTable;
        // accountName is not set here.
        accountCode = tradePacket.getString(0, "1021");
        int i;
        boolean selected = false;
        // The first loop stops at the first matching row whose column 2 is "1" and selects it;
        // matches without that flag are selected on the way but can be overridden.
        int length = TradeConfig.accountTable == null ? 0 : TradeConfig.accountTable.length;
        for (i = 0; i < length; i++) {
            if (TradeConfig.accountTable[i][0].equals(accountCode)) {
                String authority = TradeConfig.accountTable[i][2];
                if (authority != null && authority.equals("1")) {
                    selected = true;
                    accountSpinner.setData(accountSpinner.getDataList(), i, true);
                    break;
                }
                accountSpinner.setData(accountSpinner.getDataList(), i, true);
            }
        }
        // When no flagged match exists, this selects the first row with the same code; if none
        // matches, the earlier selection stays.
        if (!selected) {
            for (i = 0; i < length; i++) {
                if (TradeConfig.accountTable[i][0].equals(accountCode)) {
                    accountSpinner.setData(accountSpinner.getDataList(), i, true);
                    break;
                }
            }
        }
        stockNameView.setText(tradePacket.getString(0, "1037"));
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = title;
        titleConfig.listener = this;
    }

    /**
     * Base handling runs first; replies whose connection check fails go no further.
     */
    @Override
    public void handleResponse(Request stuffBaseStruct, Response inStuff) {
        super.handleResponse(stuffBaseStruct, inStuff);
        TradeResponse tradeResponse = (TradeResponse) inStuff;
        Packet pack = tradeResponse.getPack();
        if (!Packet.verifyConnectedWithContext(pack, mContext)) {
            return;
        }
        TradePacket tradePacket = TradePacket.parse(pack.getBody());
        // Success shows the order number from key 1042 and closes the screen when that dialog is
        // confirmed; failure shows the server message and keeps the screen open.
        if (stuffBaseStruct == submitRequest) {
            if (tradePacket.isSuccess()) {
                showMessageDialog("  委托请求提交成功，委托号为：" + tradePacket.getString(0, "1042"),
                        new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                finish();
                            }
                        });
            } else {
                promptTrade(tradePacket.getMessage());
            }
        } else if (stuffBaseStruct == queryRequest) {
            applyQueryResult(tradePacket);
        }
    }
}
