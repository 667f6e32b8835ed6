/*
 * An order-entry screen for agreed-number trades: the user picks a stock, price and quantity and
 * fills in the agreed number, counterparty seat and counterparty account. Entering or choosing a
 * code sends trade function 11102, and handleResponse uses its reply to set the account, name and
 * price precision. Quote packets 2939 and 2940 then follow, and on screens 8 and 9 a price change
 * fetches the available quantity through function 12124. The submit button validates the form and
 * opens a confirm dialog; buy screens may pass through SuitabilityFlow before submitOrder sends
 * function 12526. pendingFunctionId records the last trade function awaiting a reply and is read
 * by netException and the back key.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.querymenu.OrderInfo;
import app.reason.SuitabilityFlow;
import app.util.CanvasUtils;
import app.util.FeatureSwitches;
import app.util.StockClassifier;

import java.util.ArrayList;

/** 约定号成交委托：填写成交约定号、对方席位和对方股东号后下单 */
public class OrderWithEachOtherEntrust extends DelegateBaseActivity
        implements DzhHeader.TitleListener, DzhHeader.ChildClickListener, SuitabilityFlow.Callback,
        TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {
    /**
     * Holds the code input and the resolved stock name. A non-empty name is what the +/- buttons,
     * the price watcher and requestQuote all wait for.
     */
    public TradeStockFuzzyQueryView stockQueryView;
    public EditText priceEdit;
    public EditText quantityEdit;
    public EditText contractEdit;
    public EditText seatEdit;
    public EditText otherAccountEdit;
    public EditText avaCountEdit;
    public TextView avaCountLabel;
    public LinearLayout avaCountLayout;
    public DropDownEditTextView accountSpinner;
    /**
     * handleResponse compares the incoming request by reference against this field. Only the most
     * recent lookup is kept, so a reply to an older lookup matches no branch.
     */
    public TradeRequest stockInfoRequest = null;
    public String boardCode;
    public String stockName;
    public int unitCount;
    /**
     * Number of implied decimal places in the integer prices of the quote packets, read from the
     * 2939 reply. With 2, a raw 1234 is shown as "12.34".
     */
    public int priceDecimals;
    /**
     * Read from the 2939 reply and passed to priceColor as the reference each price is compared
     * with. It is also formatted as a price for choosePriceFromQuote.
     */
    public int priceScale;
    public DzhHeader header;
    public LinearLayout priceShowLayout;
    public LinearLayout latestDealLayout;
    public LinearLayout priceHintLayout;
    public TextView latestDealText;
    public TextView priceHintText;
    public String latestPrice;
    public NioRequest infoRequest;
    /**
     * Value of key 1021 from the 11102 reply. requestQuote uses it to build the quote code when
     * there is no marketPrefix, and the 2939 branch compares it with "23".
     */
    public String exchangeCode;
    public ImageView quantityMinus;
    public ImageView quantityPlus;
    public ImageView priceMinus;
    public ImageView pricePlus;
    public final int initialLevel = 1;
    public String stockCode = "";
    public String lastQuery = "";
    public String defaultPrice = "";
    /**
     * First two characters of a selected search item's name. When it is non-empty, requestQuote
     * prefixes it to the code; resetAll empties it.
     */
    public String marketPrefix;
    public String initialStockCode = null;
    public String initialAccount = null;
    /**
     * "买入" on screens 6 and 8, "卖出" on all others. It labels the quantity field, the submit button
     * and the confirm title, and it steers which quoted price becomes the default.
     */
    public String operateLabel = "";
    /**
     * Comes from the "screenId" extra. submitOrder maps 6, 7, 8 and 9 to distinct order flags.
     * Only 8 and 9 show and query the available quantity.
     */
    public int screenId;
    public TradeRequest orderRequest = null;
    public TradeRequest maxQtyRequest;
    /**
     * Function number of the last trade request sent, or -1 once any response arrives. The value
     * 12526 makes the back key show a dialog, and netException picks its message from this value.
     */
    public int pendingFunctionId = -1;
    /**
     * Decimal places the price +/- buttons step by: 3 gives steps of 0.001, and any other value
     * gives 0.01. It is set from key 3801 or from priceDecimals, depending on isSpecialVersion.
     */
    public int priceDigits = 2;
    public String screenTitle;
    public String currentPrice = "";
    public String previousPrice = "";
    /**
     * Comes from the "bjs_type" extra. It chooses which disable-tip text is shown, and it controls
     * the renaming between "股转A" and "京A" in the account list.
     */
    public boolean isBjsMarket = false;
    public String[] accountInfo;
    public QuoteRefreshThread pollThread;
    public boolean hasQuote = false;
    public String prevStockCode = "";
    public String pendingPriceText = "";
    /**
     * Set once a 2939 snapshot has been parsed, so requestQuote then asks only for 2940. resetAll
     * clears it so the next stock gets a fresh snapshot.
     */
    public boolean hasSnapshot = false;
    /**
     * True when FeatureSwitches.getFlag() is 8661. In that mode priceDigits and the default price
     * come from the quote packets instead of from the 11102 fields, and the disable-tip checks are
     * skipped.
     */
    public boolean isSpecialVersion = false;
    /**
     * Makes the first qualifying price change send the quantity query at once, instead of after
     * the 2-second delay. It is cleared after that first use and set again by resetAll.
     */
    public boolean autoFill = true;
    /**
     * QuoteRefreshThread keeps looping until this becomes true.
     */
    public boolean stopped = false;
    /**
     * Message 1 runs requestMaxQuantity on the thread that owns the handler. The price watcher
     * posts it either directly or with a delay, so that repeated edits collapse into one query.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestMaxQuantity();
                    break;
            }
        }
    };

    /**
     * Called on every tick of QuoteRefreshThread. If polling was enabled and the code field holds
     * exactly six characters, it sends one stock lookup and clears pollingEnabled, so each enable
     * produces a single query.
     */
    public void checkAutoQuery() {
        if (pollThread != null) {
            if (pollThread.pollingEnabled && stockQueryView.getmEtCode().getText().toString().length() == 6) {
                requestStockInfo();
                pollThread.queryTicks = 0;
                pollThread.pollingEnabled = false;
            }
        }
    }

    /**
     * The query view passes a typed code here, and it is looked up at once with whatever
     * marketPrefix is still set.
     */
    @Override
    public void onSearchRequested(String code) {
        stockCode = code;
        requestStockInfo();
    }

    @Override
    public void onInputChanged(CharSequence charSequence) {
    }

    /**
     * The code is taken from the item's name via Functions.stripMarket. The first two characters
     * become marketPrefix only when the name is longer than two characters; otherwise the previous
     * prefix stays.
     */
    @Override
    public void onStockSelected(OrderInfo info, boolean flag) {
        stockCode = Functions.stripMarket(info.getName());
        if (info.getName().length() > 2)
            marketPrefix = info.getName().substring(0, 2);
        requestStockInfo();
    }

    /**
     * A header child tagged 0 closes the screen. Returning false leaves the click unconsumed.
     */
    @Override
    public boolean OnChildClick(View view) {
        if ((Integer) view.getTag() == 0) {
            finish();
        }
        return false;
    }

    /**
     * SuitabilityFlow reports its outcome here. A non-null message is shown, and the code and
     * counterparty fields are cleared in every case, so the order must be entered again.
     */
    @Override
    public void onCheckResult(String s) {
        if (s != null) {
            promptTrade(s);
        }
        resetForm();
    }

    /**
     * Called when the suitability check cannot finish. The order is not submitted and only a
     * message is shown.
     */
    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.flags = 40;
        config.title = screenTitle;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header so changeLookFace can restyle it later.
        this.header = header;
    }

    /**
     * Handles all replies. Quote packets are told apart by the type 2939 or 2940, and trade
     * replies by which stored request object they answer. pendingFunctionId is cleared first, so
     * netException and the back key only react to a request still awaiting its answer.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        pendingFunctionId = -1;
        super.handleResponse(request, response);

        if (response == null) {
            return;
        }
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData respData = ((PacketResponse) response).getResponseData();

            // The snapshot fields must be read in this exact order. The discarded reads keep the
            // reader aligned with the later fields, so removing one would shift stockTypeFlag and
            // everything after it.
            if (respData != null && respData.type == 2939) {
                if (respData.data != null && respData.data.length > 0) {
                    ByteReader reader = new ByteReader(respData.data);
                    boardCode = reader.readString();
                    stockName = reader.readString();
                    unitCount = reader.readByteSafe();
                    priceDecimals = reader.readByteSafe();
                    reader.readShort();
                    priceScale = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readByteSafe();
                    reader.readInt();
                    int stockTypeFlag = reader.readByteSafe();
                    reader.close();
                    // On a BJS screen, when the stock has type flag 3 or a "BJ" board code and the
                    // feature switches allow it, the account labels are renamed from "股转A" to
                    // "京A". resetAll reverses this.
                    if ((stockTypeFlag == 3 || boardCode.startsWith("BJ")) && FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.isBjAccountRenameDisabled()) {
                        if (isBjsMarket) {
                            accountSpinner.replaceText("股转A", "京A");
                        }
                    }
                    stockQueryView.setStockName(stockName);
                    if (isSpecialVersion) {
                        priceDigits = priceDecimals;
                    }
                    hasSnapshot = true;
                    // Market mismatch check, skipped in the 8661 version. A non-BJS screen rejects
                    // a stock whose exchangeCode is "23", whose type flag is 3 or whose board
                    // starts with "BJ". A BJS screen rejects an "SO" board with a type flag other
                    // than 3.
                    if (FeatureSwitches.getFlag() != 8661) {
                        if (!isBjsMarket && (Functions.nonNull(exchangeCode).equals("23") || stockTypeFlag == 3 || boardCode.startsWith("BJ"))) {
                            showDisableTip();
                        } else if (isBjsMarket && !Functions.nonNull(exchangeCode).equals("23") && !boardCode.startsWith("BJ") && boardCode.startsWith("SO")) {
                            if (stockTypeFlag != 3) {
                                showDisableTip();
                            }
                        }
                    }
                }
                return;
            } else if (respData != null && respData.type == 2940) {
                if (respData.data != null && respData.data.length > 0) {
                    ByteReader reader = new ByteReader(respData.data);
                    int queueType = reader.readByteSafe();
                    int basePrice = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();

                    if (queueType == 1) {
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                    }
                    reader.readShort();
                    int level = reader.readShort();
                    // A level of 0 gives empty arrays; the loops below then do nothing and both
                    // hint prices stay empty strings.
                    String[] prices = new String[level];
                    String[] volumes = new String[level];
                    int[] colors = new int[level];

                    int priceVal;
                    int volumeVal;
                    for (int i = 0; i < level; i++) {
                        priceVal = reader.readInt();
                        volumeVal = reader.readInt();
                        prices[i] = formatPrice(priceVal, priceDecimals);
                        volumes[i] = volumeVal + "";
                        colors[i] = priceColor(priceVal, priceScale);
                    }

                    reader.close();
                    // Returns without touching any view if the code was cleared to null.
                    if (stockCode == null) {
                        return;
                    }

                    String sellPrice = "";
                    String buyPrice = "";
                    int sellColor = 0;
                    int buyColor = 0;
                    // Only iteration j == 0 does anything, so sellPrice is taken from index
                    // level/2-1 and buyPrice from index level/2. For example, with level 10 these
                    // are entries 4 and 5. When level is below 2 the loop body never runs.
                    for (int j = 0; j < level / 2; j++) {
                        if (j == 0) {
                            sellPrice = prices[level / 2 - 1 - j];
                            sellColor = colors[level / 2 - 1 - j];
                            buyPrice = prices[level / 2 + j];
                            buyColor = colors[level / 2 + j];
                        }
                    }
                    // The quote's base price, formatted with the snapshot precision. A raw 0
                    // becomes "--", which the quick-fill rows refuse to copy.
                    latestPrice = formatPrice(basePrice, priceDecimals);
                    if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
                        latestDealText.setText(latestPrice);
                        latestDealText.setTextColor(priceColor(basePrice, priceScale));
                        // Screen 6 shows the sell-side price as its hint; every other screen, 8
                        // included, shows the buy-side price.
                        if (screenId == 6) {
                            priceHintText.setText(sellPrice);
                            priceHintText.setTextColor(sellColor);
                        } else {
                            priceHintText.setText(buyPrice);
                            priceHintText.setTextColor(buyColor);
                        }
                    }

                    // In the 8661 version the price field is filled only while it is empty, so a
                    // price the user typed is never overwritten. choosePriceFromQuote receives the
                    // side label and the candidate prices.
                    if (isSpecialVersion && priceEdit.getText().toString().length() == 0) {
                        defaultPrice = latestPrice;
                        String quoteText = TradeConfig.choosePriceFromQuote(operateLabel,
                                buyPrice, sellPrice, defaultPrice, formatPrice(priceScale, priceDecimals));
                        priceEdit.setText(quoteText);
                    }
                }
                return;
            }
        }

        if (response instanceof TradeResponse) {
            Packet pkt = ((TradeResponse) response).getPack();
            // Trade replies are processed only when this connection check passes. Each branch then
            // matches the reply to the request object that produced it.
            if (Packet.verifyConnectedWithContext(pkt, this)) {
                if (request == stockInfoRequest) {
                    TradePacket tp = TradePacket.parse(pkt.getBody());
                    String rawBody = PacketBuffer.decodeString(pkt.getBody());
                    // A failed lookup blanks the stock name. This also disables the +/- buttons
                    // and quote requests, because both require a non-empty name.
                    if (!tp.isSuccess()) {
                        stockQueryView.setStockName("");
                        return;
                    }
                    if (tp.getRowCount() == 0) {
                        return;
                    }
                    String code1036 = tp.getString(0, "1036");
                    // An empty value for key 1036 in the first row is treated as no match, and the
                    // reply is dropped.
                    if (code1036.equals("")) {
                        return;
                    }
                    String exchange = tp.getString(0, "1021");
                    // Unless this is the 8661 version, an exchange value that StockClassifier does
                    // not accept raises the disable tip and skips account selection.
                    if (FeatureSwitches.getFlag() != 8661 && FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
                        if (!StockClassifier.isSpecialTypeCode(exchange)) {
                            showDisableTip();
                            return;
                        }
                    }

                    // 按交易所选中股东账号，优先选中第三列标记为 "1" 的账号
                    boolean matched = false;
                    // The first loop selects each matching row in turn and stops early only at a
                    // row whose third column is "1". Without such a flag, the last matching row is
                    // left selected.
                    for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                        if (TradeConfig.accountTable[i][0].equals(exchange)) {
                            if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
                                accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, false);
                                matched = true;
                                break;
                            } else {
                                accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, false);
                            }
                        }
                    }

                    // When no row is flagged, the first matching row is selected again. For
                    // example, if rows 1 and 3 match and neither is flagged, the first loop ends
                    // on row 3 and this loop picks row 1.
                    if (!matched) {
                        for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                            if (TradeConfig.accountTable[i][0].equals(exchange)) {
                                accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, false);
                                break;
                            }
                        }
                    }

                    // An account passed in the "saccount" extra overrides the choice above when it
                    // equals column 1 of some row.
                    if (initialAccount != null && !initialAccount.equals("")) {
                        for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                            if (initialAccount.equals(TradeConfig.accountTable[i][1])) {
                                accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, false);
                                break;
                            }
                        }
                    }

                    exchangeCode = tp.getString(0, "1021");
                    stockQueryView.setStockName(tp.getString(0, "1037"));
                    if (!isSpecialVersion) {
                        // Price decimals come from key 3801 in the raw body. They fall back to 2
                        // when the key is missing or does not parse.
                        String deciStr = tp.findValue(rawBody, "3801");
                        int deci = 2;
                        if (deciStr != null) {
                            try {
                                deci = Integer.parseInt(deciStr);
                            } catch (Exception ignored) {
                            }
                        }
                        priceDigits = deci;

                        // The default price is applied only to an empty field.
                        // choosePriceFromTrade chooses among the values of keys 1156, 1167, 1181
                        // and 1178, all formatted to deci places, according to operateLabel.
                        if (priceEdit.getText().toString().length() == 0) {
                            String sp1 = TradeConfig.formatDecimal(tp.getString(0, "1181"), deci);
                            String bp1 = TradeConfig.formatDecimal(tp.getString(0, "1178"), deci);
                            sp1 = TradeConfig.normalizePrice(sp1);
                            bp1 = TradeConfig.normalizePrice(bp1);
                            defaultPrice = sp1;
                            String hi52 = TradeConfig.formatDecimal(tp.getString(0, "1156"), deci);
                            String lo52 = TradeConfig.formatDecimal(tp.getString(0, "1167"), deci);
                            String quotePrice = TradeConfig.choosePriceFromTrade(operateLabel, hi52, lo52, sp1, bp1);
                            priceEdit.setText(quotePrice);
                        }
                        if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
                            requestQuote(false);
                        }
                    } else {
                        // The 8661 version always follows with a quote request, because its price
                        // and precision come from the 2939 and 2940 replies.
                        requestQuote(false);
                    }
                } else if (request == maxQtyRequest) {
                    // Fills the available-quantity field from key 1462 of the first row, or with
                    // "" when the key is absent. A failed reply leaves the field unchanged.
                    TradePacket tp = TradePacket.parse(pkt.getBody());
                    if (!tp.isSuccess()) return;
                    if (tp.getRowCount() > 0) {
                        // 可委数量
                        String qty = tp.getStringOrDefault(0, "1462", "");
                        avaCountEdit.setText(qty);
                    }
                } else if (request == orderRequest) {
                    // The form is cleared before the result is inspected, so it is cleared on
                    // success and on failure alike.
                    resetForm();
                    TradePacket tp = TradePacket.parse(pkt.getBody());
                    if (!tp.isSuccess()) {
                        promptTrade(tp.getMessage());
                        return;
                    }
                    // On success, the value under key 1042 of the first row is appended to the
                    // success text.
                    promptTrade("委托请求提交成功。合同号为：" + tp.getString(0, "1042"));
                }
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if (FeatureSwitches.getFlag() == 8661) {
            isSpecialVersion = true;
        }
        this.pollThread = new QuoteRefreshThread();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        this.screenId = extras.getInt("screenId");
        initialStockCode = extras.getString("scode");
        initialAccount = extras.getString("saccount");
        screenTitle = extras.getString("name");
        isBjsMarket = extras.getBoolean("bjs_type");
        // Screens 6 and 8 are buy screens. Every other id, including 7 and 9, gets the sell label,
        // the sell button background and, in submitOrder, its own flag.
        if (this.screenId == 6 || this.screenId == 8) {
            operateLabel = "买入";
        } else {
            operateLabel = "卖出";
        }
        setContentView(R.layout.order_eachother_layout);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);

        TextView numLabel = (TextView) findViewById(R.id.operate_num_text);
        numLabel.setText(this.operateLabel + "数量");
        // Each list entry is built from the same row of TradeConfig.accountTable, so a spinner
        // position equals a table row index. getSelectedAccount and the selection loops in
        // handleResponse rely on this.
        ArrayList<String> accountList = new ArrayList<>();
        if (TradeConfig.accountTable != null) {
            for (int k = 0; k < TradeConfig.accountTable.length; k++) {
                accountList.add(TradeConfig.getMarketName(TradeConfig.accountTable[k][0]) + " " + TradeConfig.accountTable[k][1]);
            }
        }
        accountSpinner = (DropDownEditTextView) findViewById(R.id.account_spinner1);
        accountSpinner.setVisibility(View.VISIBLE);
        accountSpinner.setEditable(false);
        accountSpinner.setDataAndSelect(accountList, 0, true);

        Button submitBtn = (Button) findViewById(R.id.operate_btn);
        if (this.operateLabel != null) {
            submitBtn.setText(this.operateLabel);
        }
        stockQueryView = (TradeStockFuzzyQueryView) findViewById(R.id.fuzzy_query_code);
        stockQueryView.getmEtCode().setBackgroundResource(R.color.transparent);
        stockQueryView.setTradeStockFuzzyQueryListener(this);
        if (this.screenId != 6 && this.screenId != 8) {
            submitBtn.setBackgroundResource(R.drawable.wt_button_sell);
        } else {
            submitBtn.setBackgroundResource(R.drawable.wt_button_buy);
        }
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: all five required fields must be non-empty, then the code
                // must have exactly six characters. Only then does the confirm dialog open.
                if (stockQueryView.getmEtCode().getText().length() == 0 || contractEdit.getText().length() == 0
                        || quantityEdit.getText().length() == 0 || seatEdit.getText().length() == 0
                        || otherAccountEdit.getText().length() == 0) {
                    showShortToast("　　股票代码、成交约定号、对方席位、对方股东号、数量都必须填写。");
                } else if (stockQueryView.getmEtCode().getText().length() != 6) {
                    showShortToast("　　股票代码须为完整 6 位。");
                } else {
                    confirmOrder();
                }
            }
        });

        avaCountEdit = (EditText) findViewById(R.id.et_ava_count);
        avaCountLabel = (TextView) findViewById(R.id.tv_ava_count_name);
        avaCountLayout = (LinearLayout) findViewById(R.id.ll_ava_count);
        // Only screens 8 and 9 show the available-quantity row, and requestMaxQuantity likewise
        // returns early on any other screen.
        if (this.screenId == 8) {
            avaCountLayout.setVisibility(View.VISIBLE);
            avaCountLabel.setText("可买数量");
        } else if (this.screenId == 9) {
            avaCountLayout.setVisibility(View.VISIBLE);
            avaCountLabel.setText("可卖数量");
        }

        quantityEdit = (EditText) findViewById(R.id.stock_operate_et);
        priceEdit = (EditText) findViewById(R.id.price_et);
        quantityMinus = (ImageView) findViewById(R.id.num_reduce_btn);
        quantityPlus = (ImageView) findViewById(R.id.num_add_btn);
        priceMinus = (ImageView) findViewById(R.id.price_reduce_btn);
        pricePlus = (ImageView) findViewById(R.id.price_add_btn);

        contractEdit = (EditText) findViewById(R.id.contract_num_et);
        seatEdit = (EditText) findViewById(R.id.other_xiwei_et);
        otherAccountEdit = (EditText) findViewById(R.id.other_account_et);

        Button clearBtn = (Button) findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetForm();
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 价格变化后查询可买/可卖数量：首次立即查询，之后输入停止 2 秒再查询，避免频繁的交易请求
                if (autoFill && (screenId == 8 || screenId == 9) && s.length() > 0
                        && Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
                    messageHandler.sendEmptyMessage(1);
                    autoFill = false;
                    return;
                }
                if ((screenId == 8 || screenId == 9) && s.length() > 0
                        && Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
                    // Any queued query is dropped before a new one is scheduled, so only the last
                    // edit within a 2-second window sends a request.
                    messageHandler.removeMessages(1);
                    messageHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
        });
        quantityMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a six-character code and a resolved stock name. Codes starting with 83,
                // 43, 82 or 87 step by 1000, others by 100, and the value is never taken below
                // zero. For example, 1500 with prefix 43 becomes 500, while 800 with prefix 43 is
                // left unchanged.
                if (stockCode.length() != 6) {
                    return;
                }
                if (Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
                    if (quantityEdit.getText().toString() != null && !quantityEdit.getText().toString().equals("")) {
                        int num = CanvasUtils.parseInt(quantityEdit.getText().toString());
                        // 这些代码前缀按 1000 股增减，其余按 100 股
                        if (stockCode.substring(0, 2).equals("83") || stockCode.substring(0, 2).equals("43")
                                || stockCode.substring(0, 2).equals("82") || stockCode.substring(0, 2).equals("87")) {
                            if (num >= 1000) {
                                quantityEdit.setText((num - 1000) + "");
                            }
                        } else if (num >= 100) {
                            quantityEdit.setText((num - 100) + "");
                        }
                    }
                }
            }
        });
        quantityPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guards and steps as the minus button. An empty field is set straight to one
                // step: "1000" or "100".
                if (stockCode.length() != 6) {
                    return;
                }
                if (Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
                    if (quantityEdit.getText().toString() != null && !quantityEdit.getText().toString().equals("")) {
                        int num = CanvasUtils.parseInt(quantityEdit.getText().toString());
                        // 这些代码前缀按 1000 股增减，其余按 100 股
                        if (stockCode.substring(0, 2).equals("83") || stockCode.substring(0, 2).equals("43")
                                || stockCode.substring(0, 2).equals("82") || stockCode.substring(0, 2).equals("87")) {
                            quantityEdit.setText((num + 1000) + "");
                        } else {
                            quantityEdit.setText((num + 100) + "");
                        }
                    } else {
                        // 这些代码前缀按 1000 股增减，其余按 100 股
                        if (stockCode.substring(0, 2).equals("83") || stockCode.substring(0, 2).equals("43")
                                || stockCode.substring(0, 2).equals("82") || stockCode.substring(0, 2).equals("87")) {
                            quantityEdit.setText("1000");
                        } else {
                            quantityEdit.setText("100");
                        }
                    }
                }
            }
        });
        priceMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowers the price by one step only when it is above zero. With priceDigits 3,
                // 1.000 becomes 0.999; with 2 or any other value, 1.00 becomes 0.99.
                if (stockCode.length() != 6) {
                    return;
                }
                if (Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
                    if (priceEdit.getText().toString() != null && !priceEdit.getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                        if (price > 0) {
                            switch (priceDigits) {
                                case 2: {
                                    priceEdit.setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                                    break;
                                }
                                case 3: {
                                    priceEdit.setText(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                    break;
                                }
                                default: {
                                    priceEdit.setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
        pricePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the price by one step. An empty field starts at "0.01" whatever
                // priceDigits is.
                if (stockCode.length() != 6) {
                    return;
                }
                if (Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
                    if (priceEdit.getText().toString() != null && !priceEdit.getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                        switch (priceDigits) {
                            case 2: {
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                                break;
                            }
                            case 3: {
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                break;
                            }
                            default: {
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                                break;
                            }
                        }
                    } else {
                        priceEdit.setText("0.01");
                    }
                }
            }
        });
        // 从其他界面传入的代码
        if (initialStockCode != null) {
            // A code passed in from another screen fills the input and starts the lookup at once,
            // just as if the user had entered it.
            stockQueryView.setStockCode(initialStockCode);
            stockCode = initialStockCode;
            requestStockInfo();
        }

        priceShowLayout = (LinearLayout) findViewById(R.id.ll_price_show);
        latestDealLayout = (LinearLayout) findViewById(R.id.ll_zjcjj);
        priceHintLayout = (LinearLayout) findViewById(R.id.ll_zyj);
        latestDealText = (TextView) findViewById(R.id.tv_zjcjj);
        priceHintText = (TextView) findViewById(R.id.tv_zyj);
        // The two quick-fill rows appear only under the rule-change switch. Tapping a row copies
        // its price into the price field unless the text is empty or "--".
        if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
            priceShowLayout.setVisibility(View.VISIBLE);
            latestDealLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(latestDealText.getText().toString())
                            && !"--".equals(latestDealText.getText().toString())) {
                        priceEdit.setText(latestDealText.getText().toString());
                    }
                }
            });
            priceHintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(priceHintText.getText().toString())
                            && !"--".equals(priceHintText.getText().toString())) {
                        priceEdit.setText(priceHintText.getText().toString());
                    }
                }
            });
        }
        // Clears the counterparty fields, but not the code that was just set.
        seatEdit.setText("");
        // The agreed-number fields are blank when the screen opens.
        otherAccountEdit.setText("");
        contractEdit.setText("");
    }

    @Override
    public void onInputCleared() {
        // Called when the code input is cleared. It wipes every per-stock value and also resets
        // SuitabilityFlow, so an unfinished check does not carry over to the next stock.
        resetAll();
        SuitabilityFlow.getInstance().resetState();
    }

    @Override
    public void onDataReceived(String s) {
        // SuitabilityFlow passes back a string, and submitOrder sends it under key 6225.
        submitOrder(s);
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        // The message depends on which request was pending. Lookup and quantity failures report
        // the lost network; an order failure asks the user to check today's orders, because it may
        // have been received.
        switch (pendingFunctionId) {
            case 11102:
            case 12124:
                showToastOnUi("网络中断，请设置网络连接");
                break;
            case 12526:
                showToastOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
        }
        pendingFunctionId = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(SearchStockActivity.class);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While an order is pending, the back key shows the reminder dialog and returns false.
            // A search key opens the search screen in all cases.
            if (pendingFunctionId == 12526) {
                String hintText = "委托请求已发送，请查询当日委托，确认是否成功提交";
                showMessageDialog(hintText, true);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When this screen is the flow's callback and a step is waiting, the flow continues on
        // resume. The user may have left the screen during the check.
        if (FeatureSwitches.isNewAppropriateness()) {
            if (SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
                SuitabilityFlow.getInstance().proceedNextStep();
            }
        }
    }

    public final void resetForm() {
        // Clears the code and the three counterparty fields but keeps the price and quantity.
        stockQueryView.clearCode();
        seatEdit.setText("");
        otherAccountEdit.setText("");
        contractEdit.setText("");
    }

    public final void resetAll() {
        // Returns every stock-specific value to its starting state, and turns autoFill back on so
        // the next price change queries at once.
        stockCode = "";
        marketPrefix = "";
        priceEdit.setText("");
        quantityEdit.setText("");
        hasSnapshot = false;
        latestPrice = null;
        priceDecimals = 0;
        priceScale = 0;
        avaCountEdit.setText("");
        autoFill = true;
        latestDealText.setText("");
        latestDealText.setTextColor(Color.GRAY);
        priceHintText.setText("");
        priceHintText.setTextColor(Color.GRAY);
        // 如果是北交所行情要修改账号类型
        if (isBjsMarket && FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.isBjAccountRenameDisabled()) {
            accountSpinner.replaceText("京A", "股转A");
        }
    }

    /**
     * Turns an integer price with implied decimals into text. For example, 1234 with precision 2
     * gives "12.34", and 5 with precision 2 is padded to "005" and gives "0.05". Zero gives "--",
     * the sign is dropped, and a precision of 0 gives the digits alone.
     */
    public String formatPrice(int rawVal, int precision) {
        if (rawVal == 0) return "--";
        String s = String.valueOf(Math.abs(rawVal));
        while (s.length() <= precision) {
            s = "0" + s;
        }
        if (precision == 0) return s;
        return s.substring(0, s.length() - precision) + "." + s.substring(s.length() - precision);
    }

    public final int priceColor(int price, int prevClose) {
        // Red above the reference value, gray when equal, green below.
        return price > prevClose ? Color.RED : price == prevClose ? Color.GRAY : getResources().getColor(R.color.dzh_green);
    }

    public final String[] getSelectedAccount() {
        // Returns the accountTable row at the spinner position. An empty table gives three empty
        // strings instead.
        int pos = accountSpinner.getSelectedItemPosition();
        String[][] table = TradeConfig.accountTable;
        return table.length == 0 ? new String[]{"", "", ""} : table[pos];
    }

    public final void confirmOrder() {
        // Shows a summary before sending. On buy screens 6 and 8 with new appropriateness enabled,
        // the suitability flow starts, and it later calls onDataReceived or onCheckResult. Other
        // cases submit directly with no extra parameter.
        DialogModel model = DialogModel.create();
        model.add("股东账号:", accountSpinner.getCurrentItem());
        model.add("股票名称:", stockQueryView.getStockName());
        model.add("股票代码:", stockQueryView.getmEtCode().getText().toString());
        model.add("委托数量:", quantityEdit.getText().toString());
        model.add("委托价格:", priceEdit.getText().toString());
        BaseDialog dlg = new BaseDialog();
        dlg.setTitle(operateLabel + "确认");
        dlg.setTableRows(model.getTableList());
        dlg.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // 开通新三板适当性检查
                if ((screenId == 6) || (screenId == 8)) {
                    //买入
                    if (FeatureSwitches.isNewAppropriateness()) {
                        accountInfo = getSelectedAccount();
                        SuitabilityFlow.getInstance().resetState();
                        SuitabilityFlow.getInstance().startFlow(OrderWithEachOtherEntrust.this,
                                OrderWithEachOtherEntrust.this,
                                stockQueryView.getmEtCode().getText().toString(),
                                accountInfo[0], accountInfo[1], "11", "28", "0");
                    } else {
                        submitOrder(null);
                    }
                } else {
                    submitOrder(null);
                }
            }
        });
        dlg.setCancelButton(getString(R.string.cancel), null);
        dlg.showInActivity(this);
    }

    public void submitOrder(String extraParam) {
        // Screens 6 to 9 each map to their own flag, and any other id sends an empty flag.
        // pendingFunctionId is set first so a timeout or a back press is reported, and the form is
        // cleared right after sending.
        pendingFunctionId = 12526;
        accountInfo = getSelectedAccount();
        String code = stockQueryView.getmEtCode().getText().toString();
        String price = priceEdit.getText().toString();
        String qty = quantityEdit.getText().toString();
        String buyFlag = "";
        switch (screenId) {
            case 6:
                buyFlag = "87";
                break;
            case 7:
                buyFlag = "88";
                break;
            case 8:
                buyFlag = "89";
                break;
            case 9:
                buyFlag = "90";
                break;
        }
        TradePacket pkt = TradeConfig.newPacket("12526")
                .put("1026", buyFlag)
                .put("1021", accountInfo[0])
                .put("1019", accountInfo[1])
                .put("1036", code)
                .put("1041", price)
                .put("1040", qty)
                .put("1059", seatEdit.getText().toString())
                .put("1347", contractEdit.getText().toString())
                .put("2324", otherAccountEdit.getText().toString())
                .put("2325", "")
                .put("1024", "");
        if (extraParam != null) {
            pkt.put("6225", extraParam);
        }
        TradeRequest req = new TradeRequest(new Packet[]{new Packet(pkt.toBytes())});
        orderRequest = req;
        registRequestListener(req);
        sendRequest(req, true);

        resetForm();
    }

    public final void showToastOnUi(final String msg) {
        // Errors from netException may arrive off the UI thread, so the prompt is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                promptTrade(msg);
            }
        });
    }

    public final void showDisableTip() {
        // The dialog cannot be dismissed without pressing confirm. Confirming clears the code, and
        // that ends work on the rejected stock.
        BaseDialog dlg = new BaseDialog();
        if (isBjsMarket) {
            dlg.setContentText(getResources().getString(R.string.bjs_disable_other_trade_type_tip));
        } else {
            dlg.setContentText(getResources().getString(R.string.threeban_disable_other_trade_type_tip));
        }
        dlg.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                stockQueryView.clearCode();
            }
        });
        dlg.setCancelable(false);
        dlg.showInActivity(this);
    }

    public void requestStockInfo() {
        // Sends function 11102 with the market prefix ("" when null) and the code. The request is
        // stored so its reply can be matched by reference.
        if (stockCode == null) return;
        pendingFunctionId = 11102;
        TradePacket pkt = TradeConfig.newPacket("11102")
                .put("1003", Functions.nonNull(marketPrefix))
                .put("1036", stockCode);
        TradeRequest req = new TradeRequest(new Packet[]{new Packet(pkt.toBytes())});
        stockInfoRequest = req;
        registRequestListener(req);
        sendRequest(req, false);
    }

    public void requestQuote(boolean active) {
        // Returns early when quotes are not allowed or the stock name is not yet known. The name
        // usually comes from a successful 11102 reply, so this call has to follow it.
        if (!TradeConfig.canRequestQuote()) return;
        if (stockCode != null && Functions.nonNull(stockQueryView.getStockName()).length() != 0) {
            String shortCode;
            // The code is either marketPrefix followed by the code, or one built from the code and
            // exchangeCode. For example, prefix "SZ" with "430001" gives "SZ430001".
            if (Functions.nonNull(marketPrefix).length() > 0) {
                shortCode = marketPrefix + stockCode;
            } else {
                shortCode = Functions.buildStockCode(stockCode, exchangeCode);
            }
            PacketWriter[] writers;
            // The first request for a stock asks for both the 2939 snapshot and the 2940 quote;
            // later requests ask only for the quote.
            if (!hasSnapshot) {
                writers = new PacketWriter[2];
                writers[0] = new PacketWriter(2939);
                writers[0].writeString(shortCode);
                writers[1] = new PacketWriter(2940);
                writers[1].writeString(shortCode);
            } else {
                writers = new PacketWriter[1];
                writers[0] = new PacketWriter(2940);
                writers[0].writeString(shortCode);
            }
            NioRequest req = new NioRequest(writers);
            infoRequest = req;
            registRequestListener(req);
            sendRequest(req, active);
            pollThread.queryTicks = 0;
        }
    }

    public void requestMaxQuantity() {
        // Sends function 12124 with the current price, or "" when the field is empty. Screen 8
        // uses flag 78 and screen 9 uses 79; any other screen returns without sending.
        pendingFunctionId = 12124;
        accountInfo = getSelectedAccount();
        String price = "";
        if (priceEdit.getText().toString().length() > 0) {
            price = priceEdit.getText().toString();
        }
        String buyFlag = "";
        if (screenId == 8) {
            buyFlag = "78";
        } else if (screenId == 9) {
            buyFlag = "79";
        } else {
            return;
        }
        TradePacket pkt = TradeConfig.newPacket("12124")
                .put("1026", buyFlag)
                .put("1021", accountInfo[0])
                .put("1019", accountInfo[1])
                .put("1036", stockCode)
                .put("1041", price);
        TradeRequest req = new TradeRequest(new Packet[]{new Packet(pkt.toBytes())});
        maxQtyRequest = req;
        registRequestListener(req);
        sendRequest(req, true);
    }

    /**
     * Ticks about every 100 ms until stopped is set, calling checkAutoQuery on each tick. When
     * tickCount is exactly 20 and auto refresh is on, it marks priceChanged if currentPrice
     * differs from previousPrice.
     */
    public class QuoteRefreshThread extends Thread {
        public int tickCount = 0;
        public boolean autoRefreshEnabled = false;
        public boolean priceChanged = false;
        /**
         * Counts ticks since the last quote or auto query. requestQuote and checkAutoQuery reset
         * it to 0.
         */
        public int queryTicks = 0;
        public boolean pollingEnabled = false;

        @Override
        public void run() {
            while (!stopped) {
                if (autoRefreshEnabled && tickCount == 20) {
                    if (!currentPrice.equals(previousPrice)) {
                        priceChanged = true;
                        previousPrice = currentPrice;
                    }
                }
                checkAutoQuery();
                try {
                    sleep(100);
                } catch (InterruptedException ex) {
                    // An interrupted sleep is ignored and the loop goes on to the next tick.
                    ex.toString();
                }
                tickCount++;
                queryTicks++;
            }
        }
    }
}
