/*
 * Runs one buy or sell order screen. A stock is chosen through the fuzzy query view, a holdings
 * row or a watchlist row. That choice triggers a trade-protocol stock info query, then quote
 * packets, then a max-quantity query and a stock detail query. All replies come back through
 * handleResponse. Quote replies are routed by packet type, and trade replies by matching the
 * request object against the stored request fields. The per-stock fields (stockCode, marketPrefix,
 * stockMarketType, shareholderAccount, maxQuantity, autoFillPrice) are shared by all these steps.
 * A PriceRefreshThread polls them through pending flags and tick counters. onCreateView must run
 * findViews, initBaseViews, bindListeners, setupViews and initKeyboard in that order before any
 * query is sent.
 */
package d.b.a.v.b.d.entrust;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyMarketView;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.Stock3302Vo;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.JsonDictionaryManager;
import app.client.TradeConstants;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.querymenu.OrderInfo;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.RalraTorAdapter;
import trade.entrust.list.RalraTorPoller;
import app.trade.util.TradeUtils;
import core.base.app.util.BusinessCodes;
import app.reason.SuitabilityFlow;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper2;
import app.util.CanvasUtils;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.StockClassifier;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

public class TradeEntrustFragment extends BaseTradeFragment implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {
    /**
     * Sorts rows by column 1 in descending order: ["a","20"] is placed before ["b","10"] because
     * compare(10, 20) from the second row's view returns 1. A null or shorter-than-2 row on the
     * left returns -1, and on the right returns 1, which moves such rows toward the front.
     */
    public static final Comparator<String[]> MARKET_VALUE_COMPARATOR = new Comparator<String[]>() {
        @Override
        public int compare(String[] first, String[] second) {
            if (first != null && first.length >= 2) {
                if (second != null && second.length >= 2) {
                    // Column 1 must parse as a double or the sort throws.
                    return Double.compare(Double.valueOf(second[1]), Double.valueOf(first[1]));
                }
                return 1;
            }
            return -1;
        }
    };
    public TextView availableText;
    /**
     * The number of implied decimal digits in the quote integers. It is read from the 2939 reply
     * or from extra 3801 of the stock info reply, and it picks the 0.001 or 0.01 price step in
     * EntrustClickListener.
     */
    public int decimals;
    public TextView amountText;
    /**
     * The previous close in the same integer units as the quote prices, read from the 2939 reply.
     * Each price level of the 2940 reply is compared against it to choose a colour.
     */
    public int prevClose;
    public TextView occupiedDaysText;
    public View contentView;
    /**
     * The shareholder account for the order. setupViews sets it to a market "3" account. The stock
     * info reply, a spinner change or presetAccount replace it. While it is null, no max-quantity
     * query or new order is sent.
     */
    public String shareholderAccount;
    public Button entrustButton;
    /**
     * The market column of the account table. It is set by a spinner change or from key 1021 of
     * the stock info reply, and sendEntrust sends it under 1021 unless it is empty.
     */
    public String marketCode;
    public ImageView priceUpImage;
    public String quoteCode;
    public ImageView priceDownImage;
    public String quoteName;
    public LinearLayout quoteContainer;
    /**
     * Set from key 1021 of the stock info reply and sent as 1003 ("0" while null). "22" makes
     * isSpecialStock true, and "3" picks the larger bond price and quantity steps.
     */
    public String stockMarketType;
    public LinearLayout tableLayout;
    /**
     * The unsigned category byte of the 2939 reply, as decimal text. "132" makes isSpecialStock
     * true, and isFixedPrice tests it through BusinessCodes.
     */
    public String stockCategory;
    public TableLayoutGroup oldTable;
    /**
     * Key 6001 of the max-quantity reply, read only for sells. The value "1" switches prices,
     * steps and the amount calculation to the bond rules.
     */
    public String bondType;
    public ImageView quantityUpImage;
    /**
     * Key 6001 of the stock detail reply. needsRiskTip adds the risk tip to a buy confirmation
     * only when this equals "3".
     */
    public String productRiskFlag;
    public ImageView quantityDownImage;
    public Button allButton;
    public Button halfButton;
    /**
     * After a holdings reply, a 6-character presetCode is put into the query view instead of
     * refreshing the current quote.
     */
    public String presetCode;
    public Button thirdButton;
    /**
     * When set, it overrides the account found by market in the stock info reply. Sell clicks on a
     * holdings row set it to that row's account.
     */
    public String presetAccount;
    public Button quarterButton;
    public String presetValue;
    public LinearLayout capitalTab;
    /**
     * The integer maximum as text. null means not yet known, and "0" means the max-quantity reply
     * had no rows.
     */
    public String maxQuantity;
    public LinearLayout selfTab;
    public KeyboardHelper2 codeKeyboard;
    public LinearLayout selfMainLayout;
    public KeyboardQuantityUtil quantityKeyboard;
    public TextView capitalTabText;
    public View entrustLayout;
    public TextView selfTabText;
    public View rootView;
    public TextView headerText1;
    /**
     * The type byte of the 2939 reply. requestQuote adds the 3802 sub-request when
     * Functions.matchesStockType matches it against the type derived from the full code.
     */
    public int stockType;
    public TextView headerText2;
    /**
     * The long read at the end of the 2939 reply. StockClassifier.hasBit19Api on it drives
     * isAfterHours, the 3302 sub-request and the quote's after-hours mark.
     */
    public long stockFlags;
    public TextView headerText3;
    public int sortColumn;
    public TextView headerText4;
    public View capitalIndicator;
    public View selfIndicator;
    public String occupiedDays;
    public RecyclerView selfRecyclerView;
    public ImageView selfEmptyImage;
    public RalraTorAdapter ralraTorAdapter;
    public TechnologyMarketView technologyMarketView;
    public RalraTorPoller ralraTorPoller;
    public Observable quoteObservable;
    public EntrustCcAdapter holdingAdapter;
    public String typeKey;
    public RecyclerView holdingRecyclerView;
    public TradeRequest checkRequest;
    public View tabLayout;
    public int selectedColor;
    public int normalColor;
    public ImageView holdingEmptyImage;
    /**
     * Its items are built in setupViews in the same order as TradeConfig.accountTable, so the
     * selected position is used directly as a row index into that table.
     */
    public DropDownEditTextView accountSpinner;
    /**
     * holdingRows, holdingCodeRows and holdingColors hold one entry per holding at the same index.
     * holdingAdapter shows holdingRows, and a click reads holdingCodeRows at the same position.
     */
    public Vector<Integer> holdingColors;
    public TradeStockFuzzyQueryView stockQueryView;
    public Vector<String[]> holdingRows;
    public LinearLayout limitDownLayout;
    /**
     * Each row holds the values of holdingCodeKeys. Its order matches holdingRows because both are
     * stable-sorted in descending order by the same 1065 value, which holds when columnKeys
     * contains 1065.
     */
    public Vector<String[]> holdingCodeRows;
    public LinearLayout limitUpLayout;
    public PriceRefreshThread refreshThread;
    public TextView limitDownText;
    /**
     * 0 means buy, and any other value is handled as a sell. It is read from the "type" argument,
     * which defaults to 0.
     */
    public int entrustType;
    public TextView limitUpText;
    public String stockCode;
    public EditText priceEdit;
    public String marketPrefix;
    public EditText quantityEdit;
    public String pendingCode;
    /**
     * Set to 1 from sendEntrust until the entrust reply, a timeout or a network error resets it to
     * -1. While it is 1, those failures show the message asking the user to check the order.
     */
    public int entrustState = -1;
    /**
     * 0 is the holdings tab and 1 is the watchlist tab. refresh and switchTab branch on it.
     */
    public int currentTab = 0;
    /**
     * Set by the 3302, 3312 and 3802 replies. While it is true, the 2940 reply no longer
     * overwrites the buy and sell volumes that those replies set.
     */
    public boolean afterHoursTrading = false;
    public String[] defaultColumnTitles = {"\u540d\u79f0", "\u5e02\u503c", "\u76c8\u4e8f", "\u6536\u76ca\u7387", "\u6301\u4ed3",
            "\u53ef\u7528", "\u6210\u672c", "\u73b0\u4ef7"};
    public String[] defaultColumnKeys = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    /**
     * The titles shown in the four two-line headers, paired with columnKeys at the same index.
     * setupViews may replace both arrays from the dictionary section.
     */
    public String[] columnTitles = {"\u540d\u79f0", "\u5e02\u503c", "\u76c8\u4e8f", "\u6536\u76ca\u7387", "\u6301\u4ed3",
            "\u53ef\u7528", "\u6210\u672c", "\u73b0\u4ef7"};
    /**
     * The field keys read from each holdings reply row, in display order. The value under 1320
     * gets a "%" appended.
     */
    public String[] columnKeys = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    /**
     * Indices matter here. onHoldingItemClick reads 0 as the code, 2 as the account and 3 as the
     * market, and the code-row sort uses index 1.
     */
    public final String[] holdingCodeKeys = {"1036", "1065", "1019", "1021"};
    /**
     * True until a price has been filled in from a quote or from stock info. While it is true,
     * every price edit queries the max quantity at once, and an account change does not query it.
     */
    public boolean autoFillPrice = true;
    public String quantityUnit = "";
    /**
     * While false, requestQuote also asks for the 2939 static info. The 2939 reply sets it to
     * true, so later refreshes skip that sub-request.
     */
    public boolean quoteInfoLoaded = false;
    /**
     * The allowed fraction digits of the price, either 2 or 3. It limits typing in the price
     * filter used for account type 8678.
     */
    public int priceDecimals = 3;
    /**
     * True for account type 8661. A code change then sends no stock info query, row clicks keep
     * the query view's input, and the stock info reply does not fill the price.
     */
    public boolean skipStockInfo = false;
    public final String defaultMarketType;
    public final String alternateMarketType;
    /**
     * handleResponse routes trade replies by comparing the request object with these fields.
     * Sending a new query of one kind replaces its field, so a late reply to the older request
     * matches nothing.
     */
    public TradeRequest stockInfoRequest;
    public TradeRequest maxQuantityRequest;
    public TradeRequest stockDetailRequest;
    public TradeRequest entrustRequest;
    public TradeRequest holdingsRequest;
    public Comparator<TableLayoutGroup.RowModel> rowComparator;
    /**
     * The PriceRefreshThread loop runs while this is false. It starts as true so that the first
     * setupViews starts a thread, and onDestroy sets it back to true.
     */
    public volatile boolean refreshStopped;

    public TradeEntrustFragment() {
        defaultMarketType = "3";
        alternateMarketType = "2";
        stockInfoRequest = null;
        maxQuantityRequest = null;
        stockDetailRequest = null;
        entrustRequest = null;
        holdingsRequest = null;
        // Orders rows by the sortColumn value in descending order. The double difference is cast
        // to int, so 2.5 and 2.0 give (int)(-0.5) = 0 and compare as equal.
        rowComparator = new Comparator<TableLayoutGroup.RowModel>() {
            @Override
            public int compare(TableLayoutGroup.RowModel first, TableLayoutGroup.RowModel second) {
                String[] firstData = first.data;
                if (firstData != null && firstData.length >= sortColumn) {
                    String[] secondData = second.data;
                    if (secondData != null && secondData.length >= sortColumn) {
                        return (int) (Double.valueOf(second.data[sortColumn]) - Double.valueOf(first.data[sortColumn]));
                    }
                    return 1;
                }
                return -1;
            }
        };
        refreshStopped = true;
    }

    /**
     * Only 6-character codes are used. resetAll runs first so nothing from the previous stock,
     * including an older presetAccount, leaks into the new selection.
     */
    private void onHoldingItemClick(AdapterView view, View itemView, int position, long id) {
        String code = holdingCodeRows.get(position)[0];
        if (code != null && code.length() == 6) {
            resetAll();
            // The market column (index 3, key 1021) is turned into the prefix, so requestStockInfo
            // and requestQuote address the holding's own market.
            marketPrefix = TradeConfig.getMarketPrefix(Functions.toInt(holdingCodeRows.get(position)[3]));
            if (entrustType == 1) {
                // For a sell, the stock info reply then selects the account that holds the
                // position instead of the first match for the market.
                presetAccount = holdingCodeRows.get(position)[2];
            }
            if (!skipStockInfo) {
                stockQueryView.resetInput();
            }
            stockQueryView.setStockCode(code);
            stockQueryView.setHoldingStockName(Functions.nullToEmpty(holdingRows.get(position)[0]));
            // Puts the caret after the code, for example at 6.
            stockQueryView.setEtSelection(code.length());
        }
    }

    /**
     * A special typeKey together with a buy or sell market type first goes through the checkOrder
     * pre-check. A successful checkRequest reply then calls submitEntrust. Any other case submits
     * at once.
     */
    private void onConfirmEntrust() {
        if (TradeUtils.isSpecialType(typeKey) && TradeUtils.isBuyOrSellType(stockMarketType)) {
            checkOrder();
        } else {
            submitEntrust();
        }
    }

    /**
     * Returning false lets the EditText still handle the touch itself. The custom keyboard is
     * shown and attached to the price box, since disableSoftInput keeps the system keyboard away.
     */
    private boolean onPriceTouch(View view, MotionEvent event) {
        KeyboardHelper2 keyboard = codeKeyboard;
        if (keyboard != null) {
            keyboard.show();
            codeKeyboard.attach(priceEdit);
        }
        priceEdit.requestFocus();
        return false;
    }

    private void onPriceFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            KeyboardHelper2 keyboard = codeKeyboard;
            if (keyboard != null) {
                keyboard.attach(priceEdit);
            }
        }
    }

    /**
     * A max of 0, or text that does not parse, leaves the quantity unchanged. Otherwise the
     * quantity keyboard's current strategy converts the max into a full quantity, and the caret
     * moves to the end.
     */
    private void onAllClick(View view) {
        int max = CommonUtils.parseIntOrZero(maxQuantity);
        if (max != 0) {
            quantityEdit.setText("" + quantityKeyboard.getCurrentStrategy().calcFull(max));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    /**
     * Same steps as onAllClick, using calcHalf of the max.
     */
    private void onHalfClick(View view) {
        int max = CommonUtils.parseIntOrZero(maxQuantity);
        if (max != 0) {
            quantityEdit.setText("" + quantityKeyboard.getCurrentStrategy().calcHalf(max));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    /**
     * Same steps as onAllClick, using calcThird of the max.
     */
    private void onThirdClick(View view) {
        int max = CommonUtils.parseIntOrZero(maxQuantity);
        if (max != 0) {
            quantityEdit.setText("" + quantityKeyboard.getCurrentStrategy().calcThird(max));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    /**
     * Same steps as onAllClick, using calcQuarter of the max.
     */
    private void onQuarterClick(View view) {
        int max = CommonUtils.parseIntOrZero(maxQuantity);
        if (max != 0) {
            quantityEdit.setText("" + quantityKeyboard.getCurrentStrategy().calcQuarter(max));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    /**
     * The watchlist code carries its market in the first two characters. They become marketPrefix,
     * and the rest goes to the query view. Unlike a holdings click, no presetAccount is set.
     */
    private void onRalraTorItemClick(AdapterView view, View itemView, int position, long id) {
        RalraTor stock = ralraTorAdapter.getStock(position);
        resetAll();
        String code = Functions.getCodeWithoutMarket(stock.code);
        marketPrefix = stock.code.substring(0, 2);
        if (code != null) {
            if (!skipStockInfo) {
                stockQueryView.resetInput();
            }
            stockQueryView.setStockCode(code);
            stockQueryView.setHoldingStockName(stock.name);
        }
    }

    /**
     * Clearing quantityPending first makes the poll thread fire at most once per arming. The query
     * needs a 6-character code and an account. The price box text is sent as 1041, so the buy
     * maximum follows the typed price.
     */
    public void queryMaxQuantity() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        refreshThread.quantityPending = false;
        String stockCode = this.stockCode;
        if (stockCode != null && stockCode.length() == 6 && shareholderAccount != null) {
            int entrustType = this.entrustType;
            TradePacket packet;
            // The buy request and the request for account type 8679 sells share one shape, 11110.
            // The only difference is 1026: "109" for a buy and "110" for a sell.
            if (entrustType == 0) {
                TradePacket base = TradeConfig.createPacket("11110")
                        .add("1021", TradeConfig.accountTable[accountSpinner.getSelectedItemPosition()][0])
                        .add("1019", shareholderAccount);
                String marketType = stockMarketType;
                packet = base.add("1003", marketType == null ? "0" : marketType).add("1036", this.stockCode)
                        .add("1041", priceEdit.getText().toString()).add("1078", "0").add("1247", "0").add("1026", "109");
            } else if (entrustType == 1 && ResponseChecks.isType8679()) {
                TradePacket base = TradeConfig.createPacket("11110")
                        .add("1021", TradeConfig.accountTable[accountSpinner.getSelectedItemPosition()][0])
                        .add("1019", shareholderAccount);
                String marketType = stockMarketType;
                packet = base.add("1003", marketType == null ? "0" : marketType).add("1036", this.stockCode)
                        .add("1041", priceEdit.getText().toString()).add("1078", "0").add("1247", "0").add("1026", "110");
            } else {
                // Other sells ask the protocol-dependent holdings query (12130 or 11146), filtered
                // by account and code. The available amount under 1061 then serves as the sell
                // maximum.
                packet = TradeConfig.createPacket(TradeConfig.protocolType == 1 ? "12130" : "11146")
                        .add("1019", shareholderAccount).add("1036", this.stockCode).add("1206", "0").add("1277", "1");
            }
            // The reply is handled under maxQuantityRequest. No progress dialog is shown, because
            // this query repeats as the price changes.
            Packet[] packets = {new Packet(packet.toBytes())};
            registRequestListener(maxQuantityRequest = new TradeRequest(packets));
            sendRequest(maxQuantityRequest, false);
        }
    }

    /**
     * With packet null, a new 22038 order is built from the current fields, with 1396 "1" and 1515
     * "0", plus the risk level under 6225 when given. A non-null packet is one kept from an
     * earlier request; it is sent again with 1396 "0" and 1515 "1".
     */
    public void sendEntrust(TradePacket packet, String riskText) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Only a new order needs a code and an account. A resend only needs the kept packet.
        if (packet == null && (stockCode == null || shareholderAccount == null)) {
            return;
        }
        // Set before sending so that handleTimeout and netException know an order may already have
        // been placed.
        entrustState = 1;
        if (packet == null) {
            TradePacket base = TradeConfig.createPacket("22038").add("1026", String.valueOf(entrustType))
                    .add("1021", TextUtils.isEmpty(marketCode)
                            ? TradeConfig.accountTable[accountSpinner.getSelectedItemPosition()][0] : marketCode)
                    .add("1019", shareholderAccount);
            String marketType = stockMarketType;
            packet = base.add("1003", marketType == null ? "0" : marketType).add("1036", stockCode)
                    .add("1041", priceEdit.getText().toString()).add("1029", "1")
                    .add("1040", quantityEdit.getText().toString()).add("1396", "1").add("1515", "0");
            if (riskText != null) {
                packet.add("6225", riskText);
            }
        } else {
            packet.add("1396", "0").add("1515", "1");
        }
        Packet[] packets = {new Packet(packet.toBytes())};
        (entrustRequest = new TradeRequest(packets)).setResult(packet);
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
    }

    /**
     * Account types 8635, 8638 and 8704 use query 22032 with 1026 "4". All others use the
     * protocol-dependent query with empty filters, which returns every holding. refreshState set
     * to true scrolls the list to its top.
     */
    public final void queryHoldings(boolean showProgress, boolean refreshState) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (8635 != FeatureSwitches.getTradeAccountType() && 8638 != FeatureSwitches.getTradeAccountType()
                && 8704 != FeatureSwitches.getTradeAccountType()) {
            TradePacket packet = TradeConfig.createPacket(TradeConfig.protocolType == 1 ? "12130" : "11146")
                    .add("1019", "").add("1036", "").add("1206", "").add("1277", "");
            Packet[] packets = {new Packet(packet.toBytes())};
            holdingsRequest = new TradeRequest(packets);
        } else {
            TradePacket packet = TradeConfig.createPacket("22032").add("1026", "4").add("1019", "").add("1036", "")
                    .add("1972", "").add("1206", "").add("1277", "");
            Packet[] packets = {new Packet(packet.toBytes())};
            holdingsRequest = new TradeRequest(packets);
        }
        registRequestListener(holdingsRequest);
        sendRequest(holdingsRequest, showProgress);
        setRefreshing(refreshState);
    }

    /**
     * Builds one network request with several sub-packets for the same full code. Which
     * sub-packets are added depends on quoteInfoLoaded and on stockType, stockFlags and
     * stockCategory from the 2939 reply.
     */
    public void requestQuote(boolean showProgress) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        String stockCode = this.stockCode;
        if (stockCode == null) {
            return;
        }
        String fullCode;
        // A known prefix is simply put in front, so "ab" and "123456" give "ab123456". Without
        // one, Functions.getFullCode receives "3" while stockMarketType is empty, and marketCode
        // otherwise.
        if (TextUtils.isEmpty(marketPrefix)) {
            fullCode = Functions.getFullCode(stockCode, TextUtils.isEmpty(stockMarketType) ? "3" : marketCode);
        } else {
            fullCode = marketPrefix + stockCode;
        }
        NioRequest request = new NioRequest();
        // The static info (2939) is only asked until its reply has arrived. The quote view is
        // notified with null right away, before that reply.
        if (!quoteInfoLoaded) {
            PacketWriter infoWriter = new PacketWriter(2939);
            infoWriter.writeString(fullCode);
            request.addRequest(infoWriter);
            quoteObservable.notifyObservers(null);
        }
        PacketWriter priceWriter = new PacketWriter(2940);
        priceWriter.writeString(fullCode);
        request.addRequest(priceWriter);
        // The 2941 detail sub-request carries an int 0 and a short 5 after the code.
        PacketWriter detailWriter = new PacketWriter(2941);
        detailWriter.writeString(fullCode);
        detailWriter.writeInt(0);
        detailWriter.writeShort(5);
        request.addRequest(detailWriter);
        // 3802 and the pair 3302/3312 exclude each other. 3302 and 3312 may both be added,
        // depending on the after-hours flag and the fixed-price category.
        if (Functions.matchesStockType(stockType, Functions.getStockType(fullCode))) {
            PacketWriter writer = new PacketWriter(3802);
            writer.writeString(fullCode);
            request.addRequest(writer);
        } else {
            if (isAfterHours()) {
                PacketWriter writer = new PacketWriter(3302);
                writer.writeString(fullCode);
                request.addRequest(writer);
            }
            if (isFixedPrice()) {
                PacketWriter writer = new PacketWriter(3312);
                writer.writeString(fullCode);
                request.addRequest(writer);
            }
        }
        registRequestListener(request);
        sendRequest(request, showProgress);
        // Resetting the tick counter makes the next polled refresh come 10 ticks (about 5 s) after
        // this send.
        refreshThread.quoteTicks = 0;
    }

    /**
     * Sends 11102 with the prefix (empty when unknown) and the code, with a progress dialog. Its
     * reply sets the name, market, account and decimals, then calls requestQuote and arms the
     * quote polling.
     */
    public final void requestStockInfo() {
        String stockCode = this.stockCode;
        if (stockCode == null) {
            return;
        }
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket packet = TradeConfig.createPacket("11102").add("1003", TextUtils.isEmpty(marketPrefix) ? "" : marketPrefix)
                .add("1036", stockCode);
        Packet[] packets = {new Packet(packet.toBytes())};
        registRequestListener(stockInfoRequest = new TradeRequest(packets));
        sendRequest(stockInfoRequest, true);
    }

    /**
     * Keeps the system keyboard from opening so the custom keyboards take its place. On API 10 or
     * lower the input type is cleared. Newer versions hide the window's soft input and switch off
     * show-on-focus through whichever of the two methods exists.
     */
    public final void disableSoftInput(EditText text) {
        if (Build.VERSION.SDK_INT <= 10) {
            text.setInputType(0);
        } else {
            getActivity().getWindow().setSoftInputMode(3);
            Method method = null;
            try {
                method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            } catch (Exception e) {
                try {
                    method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                } catch (NoSuchMethodException e2) {}
            }
            // If neither method is found, or the call throws, setInputType(0) is the fallback,
            // which also stops system text input.
            if (method != null) {
                method.setAccessible(false);
                try {
                    method.invoke(text, Boolean.FALSE);
                } catch (Exception e) {
                    text.setInputType(0);
                }
            } else {
                text.setInputType(0);
            }
        }
    }

    /**
     * The poller and the adapter are created once and kept. startPolling runs on every call, so
     * each switch to the watchlist tab polls again. The poller callbacks show or hide the empty
     * image.
     */
    public final void initRalraTor() {
        if (ralraTorPoller == null) {
            ralraTorPoller = new RalraTorPoller(new RalraTorPoller.PriceRefreshCallback() {
                @Override
                public void onPricesUpdated() {
                    selfRecyclerView.setBackground(null);
                    ralraTorAdapter.refresh();
                    selfEmptyImage.setVisibility(8);
                }

                @Override
                public void onNoStocks() {
                    selfEmptyImage.setVisibility(0);
                }
            });
        }
        // The empty image starts visible when the new adapter has no stocks, or when its list is
        // null.
        if (ralraTorAdapter == null) {
            if ((ralraTorAdapter = new RalraTorAdapter(getActivity())).getStocks() != null
                    && !ralraTorAdapter.getStocks().isEmpty()) {
                selfEmptyImage.setVisibility(8);
            } else {
                selfEmptyImage.setVisibility(0);
            }
            selfRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            selfRecyclerView.setAdapter(ralraTorAdapter);
            ralraTorAdapter.setOnItemClickListener(
                    (view, itemView, position, id) -> onRalraTorItemClick(view, itemView, position, id));
        }
        ralraTorPoller.startPolling();
    }

    /**
     * Tab 0 shows the holdings table and stops the watchlist poller. Tab 1 shows the watchlist and
     * starts polling through initRalraTor. Any other value only stores currentTab.
     */
    public final void switchTab(int currentTab) {
        this.currentTab = currentTab;
        if (currentTab != 0) {
            if (currentTab == 1) {
                capitalTabText.setTextColor(normalColor);
                capitalIndicator.setBackground(null);
                selfTabText.setTextColor(selectedColor);
                selfIndicator.setBackgroundColor(selectedColor);
                tableLayout.setVisibility(8);
                selfMainLayout.setVisibility(0);
                initRalraTor();
            }
        } else {
            capitalTabText.setTextColor(selectedColor);
            capitalIndicator.setBackgroundColor(selectedColor);
            selfTabText.setTextColor(normalColor);
            selfIndicator.setBackground(null);
            tableLayout.setVisibility(0);
            selfMainLayout.setVisibility(8);
            RalraTorPoller poller = this.ralraTorPoller;
            if (poller != null) {
                poller.stopPolling();
            }
        }
    }

    /**
     * This class passes 0 when code, price or quantity is missing, 1 for a code that is not 6
     * characters (its text depends on account type 8684), 2 when there is no account and 4 for an
     * empty quantity. Every value above 4 gets the last text. All toasts are short (0) and centred
     * (gravity 17).
     */
    public void showTip(int type) {
        if (type == 0) {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u80a1\u7968\u4ee3\u7801\u3001\u4ef7\u683c\u3001\u6570\u91cf\u90fd\u5fc5\u987b\u586b\u5199\u3002",
                    0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 1) {
            String message = FeatureSwitches.getTradeAccountType() == 8684
                    ? "\u60a8\u7684\u8f93\u5165\u80a1\u7968\u4ee3\u7801\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01"
                    : "\u3000\u3000\u80a1\u7968\u4ee3\u7801\u987b\u4e3a\u5b8c\u6574 6 \u4f4d\u3002";
            Toast toast = Toast.makeText(getActivity(), message, 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 2) {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u6ca1\u6709\u5339\u914d\u7684\u80a1\u4e1c\u8d26\u53f7\uff0c\u65e0\u6cd5\u4ea4\u6613\u3002",
                    0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 3) {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u6b63\u5728\u83b7\u53d6\u6570\u636e\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 4) {
            Toast toast = Toast.makeText(getActivity(), "\u3000\u3000\u8bf7\u8f93\u5165\u59d4\u6258\u6570\u91cf", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    /**
     * clear uses clearStockState, which keeps the preset values that resetAll would drop. Unlike
     * onStockCodeChanged, this always sends the stock info query, even when skipStockInfo is set.
     */
    @Override
    public void onStockSelected(OrderInfo item, boolean clear) {
        if (clear) {
            clearStockState();
        }
        // The query view puts the market-prefixed code in the name slot (OrderInfo(name, code, ...)).
        stockCode = Functions.getCodeWithoutMarket(item.getName());
        // The prefix is taken only from a name longer than 2 characters. Otherwise the older
        // marketPrefix stays, or null after clearStockState.
        if (item.getName().length() > 2) {
            marketPrefix = item.getName().substring(0, 2);
        }
        requestStockInfo();
        SuitabilityFlow.getInstance().resetState();
    }

    /**
     * Quantity times 1000 for the first unit string, and times 100 for the second unit and for any
     * other unit. The result has two decimals, rounded half up (mode 4): "3" with the first unit
     * gives 3000.00. The price is not used here.
     */
    public final BigDecimal calcBondAmount(String quantity) {
        BigDecimal decimal = new BigDecimal(quantity.trim());
        if (quantityUnit.equals("\u624b")) {
            return decimal.multiply(new BigDecimal("1000")).setScale(2, 4);
        }
        if (quantityUnit.equals("\u5f20")) {
            return decimal.multiply(new BigDecimal("100")).setScale(2, 4);
        }
        return decimal.multiply(new BigDecimal("100")).setScale(2, 4);
    }

    /**
     * Price times quantity, with an extra factor of 10 when the unit equals that string. "12.5"
     * and "200" give 2500.00, or 25000.00 with that unit, at two decimals rounded half up. Text
     * that does not parse throws NumberFormatException.
     */
    public final BigDecimal calcAmount(String price, String quantity) {
        BigDecimal priceValue = new BigDecimal(price.trim());
        BigDecimal quantityValue = new BigDecimal(quantity.trim());
        String unit = quantityUnit;
        if (unit != null && unit.equals("\u624b")) {
            return priceValue.multiply(quantityValue).multiply(new BigDecimal("10")).setScale(2, 4);
        }
        return priceValue.multiply(quantityValue).setScale(2, 4);
    }

    /**
     * Used when another stock is picked from the query view. Unlike resetAll, it keeps
     * presetValue, presetCode and presetAccount, and leaves availableText visible with empty text.
     */
    public final void clearStockState() {
        maxQuantity = null;
        KeyboardQuantityUtil util = quantityKeyboard;
        if (util != null) {
            util.setMaxQuantity(0);
            quantityKeyboard.setNormalStep();
        }
        // stockCode is cleared before priceEdit.setText("") below. The price watcher fires on that
        // setText, and with autoFillPrice true it calls queryMaxQuantity, which then returns at
        // once because there is no code.
        stockCode = null;
        marketPrefix = null;
        pendingCode = null;
        autoFillPrice = true;
        decimals = 0;
        prevClose = 0;
        // Stops the quote polling until the next stock info reply arms it again. refreshThread
        // must exist, which setupViews ensures before its own resetAll.
        refreshThread.quotePending = false;
        stockMarketType = null;
        quoteInfoLoaded = false;
        limitUpText.setText("--");
        limitDownText.setText("--");
        availableText.setText("");
        amountText.setText("");
        amountText.setVisibility(4);
        priceEdit.setText("");
        quantityEdit.setText("");
        bondType = null;
        productRiskFlag = null;
        quantityUnit = "";
        occupiedDays = "";
        occupiedDaysText.setVisibility(8);
        technologyMarketView.clearData();
        stockFlags = 0L;
        stockCategory = "";
    }

    public void clearStockInput() {
        stockQueryView.clearCode();
    }

    /**
     * Full reset used by setupViews, row clicks, cleared input and an 8678 order failure. Besides
     * everything clearStockState clears, it drops the preset values and hides availableText.
     */
    public final void resetAll() {
        maxQuantity = null;
        KeyboardQuantityUtil util = quantityKeyboard;
        if (util != null) {
            util.setMaxQuantity(0);
            quantityKeyboard.setNormalStep();
        }
        presetValue = null;
        presetCode = null;
        presetAccount = null;
        stockCode = null;
        marketPrefix = null;
        pendingCode = null;
        autoFillPrice = true;
        decimals = 0;
        prevClose = 0;
        refreshThread.quotePending = false;
        stockMarketType = null;
        quoteInfoLoaded = false;
        limitUpText.setText("--");
        limitDownText.setText("--");
        availableText.setText("");
        availableText.setVisibility(8);
        amountText.setText("");
        amountText.setVisibility(4);
        priceEdit.setText("");
        quantityEdit.setText("");
        bondType = null;
        productRiskFlag = null;
        quantityUnit = "";
        occupiedDays = "";
        occupiedDaysText.setVisibility(8);
        technologyMarketView.clearData();
        stockFlags = 0L;
        stockCategory = "";
    }

    /**
     * Must run before every other setup step, because all the fields below are read later. The
     * entrust layout is given full width and height (-1) with a 10 dp top margin. The quote
     * container's children are replaced by a new TechnologyMarketView.
     */
    public final void findViews() {
        rootView.findViewById(R.id.trade_large_layout).setVisibility(8);
        rootView.findViewById(R.id.trade_content).setVisibility(0);
        rootView.findViewById(R.id.btnTradeType).setVisibility(8);
        contentView = rootView.findViewById(R.id.content1);
        accountSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
        stockQueryView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.tradestock_fuzzyquery);
        if (FeatureSwitches.getTradeAccountType() == 8639) {
            stockQueryView.setSpecialMode(true);
        }
        limitDownLayout = (LinearLayout) rootView.findViewById(R.id.ll_dt);
        limitUpLayout = (LinearLayout) rootView.findViewById(R.id.ll_zt);
        limitUpText = (TextView) rootView.findViewById(R.id.tv_zt);
        limitDownText = (TextView) rootView.findViewById(R.id.tv_dt);
        priceEdit = (EditText) rootView.findViewById(R.id.et_price);
        amountText = (TextView) rootView.findViewById(R.id.tv_tormb);
        occupiedDaysText = (TextView) rootView.findViewById(R.id.tv_Occupied_days);
        priceUpImage = (ImageView) rootView.findViewById(R.id.img_price_up);
        priceDownImage = (ImageView) rootView.findViewById(R.id.img_price_down);
        quantityEdit = (EditText) rootView.findViewById(R.id.et_num);
        availableText = (TextView) rootView.findViewById(R.id.tv_ava_num);
        entrustButton = (Button) rootView.findViewById(R.id.btn_entrust);
        holdingEmptyImage = (ImageView) rootView.findViewById(R.id.img_nothing);
        quoteContainer = (LinearLayout) rootView.findViewById(R.id.content2);
        quantityUpImage = (ImageView) rootView.findViewById(R.id.iv_num_up);
        quantityDownImage = (ImageView) rootView.findViewById(R.id.iv_num_down);
        entrustLayout = rootView.findViewById(R.id.ll_trade_entrust);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.setMargins(0, Functions.dip2px(getContext(), 10.0F), 0, 0);
        entrustLayout.setLayoutParams(params);
        tableLayout = (LinearLayout) rootView.findViewById(R.id.ll_table);
        oldTable = (TableLayoutGroup) rootView.findViewById(R.id.ll_old_table);
        allButton = (Button) rootView.findViewById(R.id.btnAll);
        halfButton = (Button) rootView.findViewById(R.id.btnHalf);
        thirdButton = (Button) rootView.findViewById(R.id.btnThree);
        quarterButton = (Button) rootView.findViewById(R.id.btnFour);
        capitalTab = (LinearLayout) rootView.findViewById(R.id.llCapitalTab);
        selfTab = (LinearLayout) rootView.findViewById(R.id.llSelfTab);
        selfMainLayout = (LinearLayout) rootView.findViewById(R.id.llSelfMain);
        capitalTabText = (TextView) rootView.findViewById(R.id.tvCapital);
        selfTabText = (TextView) rootView.findViewById(R.id.tvSelf);
        headerText1 = (TextView) rootView.findViewById(R.id.tv_1);
        headerText2 = (TextView) rootView.findViewById(R.id.tv_2);
        headerText3 = (TextView) rootView.findViewById(R.id.tv_3);
        headerText4 = (TextView) rootView.findViewById(R.id.tv_4);
        capitalIndicator = rootView.findViewById(R.id.vCapital);
        selfIndicator = rootView.findViewById(R.id.vSelf);
        selfEmptyImage = (ImageView) rootView.findViewById(R.id.ivSelfNothing);
        selfRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        holdingRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvCc);
        tabLayout = rootView.findViewById(R.id.lTab);
        quoteContainer.removeAllViews();
        technologyMarketView = new TechnologyMarketView(getActivity());
        TableLayout.LayoutParams marketParams = new TableLayout.LayoutParams(-1, -1);
        technologyMarketView.setLayoutParams(marketParams);
        quoteContainer.addView(technologyMarketView);
    }

    /**
     * Shows a message when one is given. The code input is cleared unless the account type is
     * 8678.
     */
    @Override
    public void onResult(String message) {
        if (message != null) {
            showMessage(message);
        }
        if (FeatureSwitches.getTradeAccountType() != 8678) {
            stockQueryView.clearCode();
        }
    }

    /** Converts an integer price with the given number of implied decimals into text. */
    public String formatQuotePrice(int value, int decimalCount) {
        if (value == 0) {
            return "--";
        }
        String text;
        // Left-pads with zeros until there is at least one digit before the decimal point: 1234
        // with 3 decimals gives "1.234", and 5 with 2 decimals gives "005" and then "0.05". The
        // sign is dropped by Math.abs.
        for (text = String.valueOf(Math.abs(value)); text.length() <= decimalCount; text = "0" + text) {}
        if (decimalCount == 0) {
            return text;
        }
        return text.substring(0, text.length() - decimalCount) + "." + text.substring(text.length() - decimalCount);
    }

    /** A new page shows no quote yet: the quote view and the limit prices read "--". */
    public final void initBaseViews() {
        technologyMarketView.clearData();
        limitUpText.setText("--");
        limitDownText.setText("--");
    }

    /** A fresh holdings load (not a pull refresh) shows the list from its top. */
    public final void setRefreshing(boolean fromTop) {
        if (fromTop && holdingRecyclerView != null) {
            holdingRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * The display width in pixels. setupViews uses it to size the content view.
     */
    public int getScreenWidth() {
        return ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getWidth();
    }

    /**
     * The quantity step for the plus and minus buttons. It is 1 for special stocks. With the bond
     * switch on, a bond sell steps by 1000 in market "3" and by 10 otherwise. All other cases step
     * by 100.
     */
    public int getStepSize() {
        if (isSpecialStock()) {
            return 1;
        }
        if (FeatureSwitches.isSupportBraveBex() && !TextUtils.isEmpty(bondType) && bondType.equals("1") && entrustType == 1) {
            if (stockMarketType.equals("3")) {
                return 1000;
            }
            return 10;
        }
        return 100;
    }

    /**
     * Without arguments, entrustType stays 0 (buy) and typeKey stays null.
     */
    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            entrustType = arguments.getInt("type", 0);
            typeKey = arguments.getString("typeKey");
        }
    }

    /**
     * Builds the screen state from the fields found in findViews. It runs again on configuration
     * change, so it resets the stock fields and keeps a refresh thread that is already running.
     */
    public final void setupViews() {
        (quoteObservable = new Observable() {
            @Override
            public void notifyObservers(Object data) {
                setChanged();
                super.notifyObservers(data);
            }
        }).addObserver(technologyMarketView);
        // The content view takes 4/7 of the screen width in integer steps: 1080 gives 1080 / 7 * 4
        // = 154 * 4 = 616.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScreenWidth() / 7 * 4, -2);
        contentView.setLayoutParams(params);
        String dictionaryKey = TradeConfig.protocolType == 1 ? "12131" : "11147";
        // Index 0 of the dictionary section holds the field keys and index 1 the titles, matching
        // columnKeys and columnTitles by position.
        List list = JsonDictionaryManager.getInstance().parseSection(dictionaryKey);
        if (list != null) {
            columnKeys = (String[]) list.get(0);
            this.columnTitles = (String[]) list.get(1);
        }
        // These account-type overrides write into indices 1, 2 and 6, so the titles array needs at
        // least 7 entries.
        if (FeatureSwitches.getTradeAccountType() == 8657) {
            String[] titles = this.columnTitles;
            titles[1] = "\u53c2\u8003\u5e02\u503c";
            titles[2] = "\u53c2\u8003\u76c8\u4e8f";
            titles[6] = "\u53c2\u8003\u6210\u672c";
        }
        if (FeatureSwitches.getTradeAccountType() == 8639) {
            this.columnTitles[2] = "\u53c2\u8003\u76c8\u4e8f";
        }
        if (FeatureSwitches.getTradeAccountType() == 8635) {
            this.columnTitles[6] = "\u76c8\u4e8f\u6210\u672c\u4ef7";
        }
        // With exactly 8 titles, each header shows a pair: 0/1, 2/3, 4/5 and 6/7. Any other length
        // keeps the layout's own header text.
        if (this.columnTitles.length == 8) {
            headerText1.setText(this.columnTitles[0] + "/" + this.columnTitles[1]);
            headerText2.setText(this.columnTitles[2] + "/" + this.columnTitles[3]);
            headerText3.setText(this.columnTitles[4] + "/" + this.columnTitles[5]);
            headerText4.setText(this.columnTitles[6] + "/" + this.columnTitles[7]);
        }
        selectedColor = getResources().getColor(R.color.bule_color);
        normalColor = getResources().getColor(R.color.textColor);
        // A new thread object only replaces refreshThread while refreshStopped is true. After a
        // configuration change the running thread is kept, with its pending flags and ticks.
        if (refreshStopped) {
            PriceRefreshThread thread = refreshThread = new PriceRefreshThread();
            thread.start();
            refreshStopped = false;
        }
        // priceDecimals goes back to 3 before resetAll. The price arrow icons are then set again
        // further down.
        priceDecimals = 3;
        resetAll();
        accountSpinner.setEditable(false);
        // One item per account table row, in table order, shown as market name, a space and the
        // account number.
        ArrayList accountItems = new ArrayList<>();
        String[][] accounts = TradeConfig.accountTable;
        if (accounts != null) {
            int length = accounts.length;
            for (int i = 0; i < length; i++) {
                accountItems.add(TradeConfig.getMarketName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
            }
            // Scans from the last row to the first over market "3" rows. A row with flag "1" wins
            // and stops the scan. Without one, the last assignment is the lowest-index "3" row.
            // Rows [3,A,0],[3,B,1],[3,C,0] give C, then B and stop. Rows [3,A,0],[3,C,0] end with
            // A.
            for (int i = length - 1; i >= 0; i--) {
                if ("3".equals(TradeConfig.accountTable[i][0])) {
                    String mainFlag = TradeConfig.accountTable[i][2];
                    if (mainFlag != null && mainFlag.equals("1")) {
                        shareholderAccount = TradeConfig.accountTable[i][1];
                        break;
                    }
                    shareholderAccount = TradeConfig.accountTable[i][1];
                }
            }
        }
        // Selects the first item that contains the account and the market name of "3". If none
        // matches, the last pass of the loop selects item 0.
        if (!TextUtils.isEmpty(shareholderAccount)) {
            for (int i = 0; i < accountItems.size(); i++) {
                if (((String) accountItems.get(i)).contains(shareholderAccount)
                        && ((String) accountItems.get(i)).contains(TradeConfig.getMarketName("3"))) {
                    accountSpinner.setDataAndSelect(accountItems, i, true);
                    break;
                }
                if (i == accountItems.size() - 1) {
                    accountSpinner.setDataAndSelect(accountItems, 0, true);
                }
            }
        } else if (accountItems.size() > 0) {
            accountSpinner.setDataAndSelect(accountItems, 0, true);
        }
        // The quote view gets the price box, so a tap on a quote price can fill it for this order
        // side.
        technologyMarketView.bindPriceClick(entrustType, this.priceEdit);
        // Buy uses the red drawables and sell the blue ones. The button text colour needs
        // getResources, so it is only set while the fragment is added.
        if (entrustType == 0) {
            this.priceEdit.setHint("\u4e70\u5165\u4ef7");
            quantityEdit.setHint("\u4e70\u5165\u91cf");
            entrustButton.setText("\u4e70\u5165");
            RelativeLayout spinnerLayout = accountSpinner;
            int frameRed = R.drawable.wt_frame_red;
            spinnerLayout.setBackgroundResource(frameRed);
            quoteContainer.setBackgroundResource(frameRed);
            TradeStockFuzzyQueryView queryView = this.stockQueryView;
            int editFrameRed = R.drawable.wt_et_frame_red;
            queryView.setEtFrame(editFrameRed);
            this.priceEdit.setBackgroundResource(editFrameRed);
            quantityEdit.setBackgroundResource(editFrameRed);
            priceUpImage.setBackgroundResource(R.drawable.wt_price_up_red);
            priceDownImage.setBackgroundResource(R.drawable.wt_price_down_red);
            entrustButton.setBackgroundResource(R.drawable.wt_button_buy);
            quantityDownImage.setBackgroundResource(R.drawable.wt_count_down_red);
            quantityUpImage.setBackgroundResource(R.drawable.wt_count_up_red);
            if (isAdded()) {
                entrustButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            }
            LinearLayout downLayout = this.limitDownLayout;
            int buyBackground = R.drawable.xc_buy;
            downLayout.setBackgroundResource(buyBackground);
            limitUpLayout.setBackgroundResource(buyBackground);
        } else {
            this.priceEdit.setHint("\u5356\u51fa\u4ef7");
            quantityEdit.setHint("\u5356\u51fa\u91cf");
            entrustButton.setText("\u5356\u51fa");
            RelativeLayout spinnerLayout = accountSpinner;
            int frameBlue = R.drawable.wt_frame_blue;
            spinnerLayout.setBackgroundResource(frameBlue);
            quoteContainer.setBackgroundResource(frameBlue);
            TradeStockFuzzyQueryView queryView = this.stockQueryView;
            int editFrameBlue = R.drawable.wt_et_frame_blue;
            queryView.setEtFrame(editFrameBlue);
            this.priceEdit.setBackgroundResource(editFrameBlue);
            quantityEdit.setBackgroundResource(editFrameBlue);
            priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue);
            priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue);
            entrustButton.setBackgroundResource(R.drawable.wt_button_sell);
            quantityDownImage.setBackgroundResource(R.drawable.wt_count_down_blue);
            quantityUpImage.setBackgroundResource(R.drawable.wt_count_up_blue);
            if (isAdded()) {
                entrustButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            }
            LinearLayout downLayout = this.limitDownLayout;
            int sellBackground = R.drawable.xc_sell;
            downLayout.setBackgroundResource(sellBackground);
            limitUpLayout.setBackgroundResource(sellBackground);
        }
        if (FeatureSwitches.getTradeAccountType() == 8661) {
            skipStockInfo = true;
        }
        tableLayout.setVisibility(0);
        oldTable.setVisibility(8);
        // New vectors are created each time, and the adapter gets the new instances. Replies after
        // this fill the new vectors because they read the fields at reply time.
        holdingColors = new Vector<>();
        holdingRows = new Vector<>();
        holdingCodeRows = new Vector<>();
        (holdingAdapter = new EntrustCcAdapter(getActivity())).setData(holdingRows, holdingColors);
        holdingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        holdingRecyclerView.setAdapter(holdingAdapter);
        holdingAdapter.setOnItemClickListener(
                (view, itemView, position, id) -> onHoldingItemClick(view, itemView, position, id));
        holdingEmptyImage.setVisibility(8);
        // The tab strip is shown only for buys. A sell screen stays on the holdings tab that
        // switchTab(0) selects below.
        if (entrustType == 1) {
            tabLayout.setVisibility(8);
        } else {
            tabLayout.setVisibility(0);
        }
        switchTab(0);
    }

    /**
     * Must run after findViews, since both keyboards attach to views found there: the code
     * keyboard to the query view's code box, and the quantity keyboard to quantityEdit within
     * entrustLayout.
     */
    public final void initKeyboard() {
        codeKeyboard = new KeyboardHelper2(rootView, getActivity(), stockQueryView.getmEtCode());
        quantityKeyboard = new KeyboardQuantityUtil(rootView, getActivity(), quantityEdit, entrustLayout);
    }

    /**
     * Checks the inputs, then builds the confirmation dialog. Its rows are account, code, name,
     * price and quantity. Its warning text gathers lines for prices outside the limits, a quantity
     * over the max, occupied days, special stock limits and the risk tip. Confirming calls
     * onConfirmEntrust.
     */
    public final void confirmEntrust() {
        // These checks apply only while the price box is enabled. A price of "." alone counts as
        // missing.
        if (priceEdit.isEnabled() && (this.stockCode == null || priceEdit.getText().length() == 0
                || priceEdit.getText().toString().equals(".") || quantityEdit.getText().length() == 0)) {
            showTip(0);
            return;
        }
        String stockCode = this.stockCode;
        if (stockCode != null && stockCode.length() == 6) {
            if (shareholderAccount == null) {
                showTip(2);
                return;
            }
            if (quantityEdit.getText().length() == 0) {
                showTip(4);
                return;
            }
            DialogModel model = DialogModel.create();
            model.add("\u80a1\u4e1c\u8d26\u53f7:", shareholderAccount);
            model.add("\u8bc1\u5238\u4ee3\u7801:", this.stockCode);
            model.add("\u8bc1\u5238\u540d\u79f0:", stockQueryView.getStockName());
            if (!TextUtils.isEmpty(bondType) && bondType.equals("1")) {
                // The price and quantity texts go through BigDecimal, so text that does not parse
                // throws here instead of reaching the order. A bond with type "1" shows the price
                // under a different label.
                model.add("\u5e74\u5316\u6536\u76ca\u7387:", new BigDecimal(priceEdit.getText().toString()).toString().trim());
            } else {
                model.add("\u59d4\u6258\u4ef7\u683c:", new BigDecimal(priceEdit.getText().toString()).toString().trim());
            }
            model.add("\u59d4\u6258\u6570\u91cf:", new BigDecimal(quantityEdit.getText().toString()).toString());
            boolean limitUpEmpty = limitUpText.getText().toString().equals("");
            String buyText = "\u4e70\u5165";
            String warning;
            // A limit text that is empty or "--" skips the comparison. Both sides go through
            // Functions.toFloat.
            if (!limitUpEmpty && !limitUpText.getText().toString().equals("--")
                    && Functions.toFloat(priceEdit.getText().toString()) > Functions.toFloat(limitUpText.getText().toString())) {
                warning = new StringBuilder().append("").append(entrustType == 0 ? "\u4e70\u5165" : "\u5356\u51fa")
                        .append("\u7684\u4ef7\u683c\u9ad8\u4e8e\u6da8\u505c\u4ef7,\u4ea4\u6613\u53ef\u80fd\u4e0d\u4f1a\u6210\u529f!\n")
                        .toString();
            } else {
                warning = "";
            }
            if (!limitDownText.getText().toString().equals("") && !limitDownText.getText().toString().equals("--")
                    && Functions.toFloat(priceEdit.getText().toString()) < Functions.toFloat(limitDownText.getText().toString())) {
                warning = new StringBuilder().append(warning).append(entrustType == 0 ? "\u4e70\u5165" : "\u5356\u51fa")
                        .append("\u7684\u4ef7\u683c\u4f4e\u4e8e\u8dcc\u505c\u4ef7,\u4ea4\u6613\u53ef\u80fd\u4e0d\u4f1a\u6210\u529f!\n")
                        .toString();
            }
            String max = maxQuantity;
            // The quantity is compared with the integer part of the max: a max of "1500" and a
            // quantity of 2000 add the warning.
            if (max != null && !max.equals("") && Functions.toInt(quantityEdit.getText().toString()) > (int) Functions.toFloat(maxQuantity)) {
                warning = new StringBuilder().append(warning).append(entrustType != 0 ? "\u5356\u51fa" : buyText)
                        .append("\u6570\u91cf\u5927\u4e8e\u6700\u5927")
                        .append(entrustType == 0 ? "\u53ef\u4e70" : "\u53ef\u5356")
                        .append(",\u4ea4\u6613\u53ef\u80fd\u4e0d\u4f1a\u6210\u529f!\n").toString();
            }
            if (entrustType == 1 && !TextUtils.isEmpty(occupiedDays)) {
                warning = warning + "\u5b9e\u9645\u5360\u6b3e\u5929\u6570\uff1a" + occupiedDays + "\u5929\n";
            }
            // For a special-stock sell with a max under 200, a quantity below that max adds a
            // warning. Every other special-stock case warns when the quantity is below 200 or
            // above 1000000: a sell with max 150 and quantity 100 warns, and so does a buy of 150.
            if (isSpecialStock()) {
                BigDecimal quantity = new BigDecimal(quantityEdit.getText().toString());
                if (entrustType == 1 && !TextUtils.isEmpty(maxQuantity) && CommonUtils.parseDoubleOrZero(maxQuantity) < 200.0) {
                    if (quantity.compareTo(new BigDecimal(maxQuantity)) == -1) {
                        warning = warning + "\u4f4e\u4e8e200\u80a1\uff0c\u9700\u4e00\u6b21\u6027\u5356\u51fa!\n";
                    }
                } else if (quantity.compareTo(new BigDecimal(200)) == -1
                        || quantity.compareTo(new BigDecimal(1000000)) == 1) {
                    warning = warning + "\u8d85\u8fc7\u59d4\u6258\u6570\u91cf\u4e0a\u9650/\u4e0b\u9650!\n";
                }
            }
            BaseDialog dialog = new BaseDialog();
            // For buys with the risk flag, a non-empty String tip is added to the warning. A
            // String[] of length 4 instead sets the dialog's protocol, with entries 2 and 3 read
            // as "1" flags.
            if (entrustType == 0 && needsRiskTip()) {
                Object riskTip = TradeConfig.getDiffRiskTip(getActivity());
                if (riskTip instanceof String && !TextUtils.isEmpty((String) riskTip)) {
                    warning = warning + "\n" + riskTip + "\n";
                } else if (riskTip instanceof String[]) {
                    String[] protocol = (String[]) riskTip;
                    if (protocol.length == 4) {
                        dialog.setProtocol(protocol[0], protocol[1], protocol[2].equals("1"), protocol[3].equals("1"));
                    }
                }
            }
            dialog.setTitle(entrustType == 0 ? "\u60a8\u786e\u8ba4\u4e70\u5165\u5417\uff1f" : "\u60a8\u786e\u8ba4\u5356\u51fa\u5417\uff1f");
            dialog.setTableRows(model.getTableList());
            dialog.setContentText(warning);
            dialog.setWarnMode(true);
            dialog.setConfirmButton(getString(R.string.confirm), () -> onConfirmEntrust());
            dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {}
            });
            dialog.showInActivity(getActivity());
            return;
        }
        showTip(1);
    }

    /**
     * True when the market type is "22" or the category is "132". Such stocks step by 1 with a
     * floor of 200 and get the restricted quantity keyboard.
     */
    public final boolean isSpecialStock() {
        return "22".equals(stockMarketType) || "132".equals(stockCategory);
    }

    /**
     * Both the feature switch and a product risk flag of "3" are needed. A null flag counts as "".
     */
    public final boolean needsRiskTip() {
        return FeatureSwitches.isRiskTipEnabled() && Functions.nullToEmpty(productRiskFlag).equals("3");
    }

    @Override
    public void onFailure() {
        showMessage("\u7f51\u7edc\u6216\u63a5\u53e3\u5f02\u5e38\uff0c\u9002\u5f53\u6027\u68c0\u67e5\u4e2d\u65ad");
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class handles the response first. A null response then ends the handling.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        // Quote packets carry their own type and are decoded here. Trade replies are matched
        // further down by request identity, and only the matched branches cast to TradeResponse.
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData entry = ((PacketResponse) response).getResponseData();
            if (entry != null) {
                // The view's current quote. The 2940 and 2941 branches return early while it is
                // null or has 0 decimals, so they wait until a 2939 reply has set it up.
                QuoteInfo technologyMarket = technologyMarketView.getTechnologyMarket();
                int type = entry.type;
                if (type == 2939) {
                    byte[] data = entry.data;
                    if (data != null && data.length > 0) {
                        // Layout: code, name, type byte, decimals byte, a skipped short, previous
                        // close, limit up, limit down, four skipped fields, then the category
                        // byte. An optional tail ends with the flags long. When the tail is
                        // missing, the exception path closes the reader and stockFlags keeps its
                        // earlier value.
                        ByteReader reader = new ByteReader(data);
                        quoteCode = reader.readString();
                        quoteName = reader.readString();
                        stockType = reader.readByte();
                        decimals = reader.readByte();
                        reader.readShort();
                        prevClose = reader.readInt();
                        int limitUp = reader.readInt();
                        int limitDown = reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readByte();
                        reader.readInt();
                        // Masking turns the signed byte into 0 to 255: byte 0x84 reads as -124 and
                        // becomes "132".
                        stockCategory = String.valueOf(reader.readByte() & 0xff);
                        try {
                            reader.readShort();
                            reader.readInt();
                            reader.readString();
                            reader.readShort();
                            reader.readByte();
                            stockFlags = reader.readLong();
                        } catch (Exception e) {
                            reader.close();
                        }
                        this.stockQueryView.setStockName(quoteName);
                        quoteInfoLoaded = true;
                        // The same price-step choice appears again in the stock info reply. Three
                        // decimals use the "2" or "3" icon variants and priceDecimals 3. Bond
                        // sells with the switch on follow the market type instead of decimals.
                        if (entrustType == 0) {
                            if (decimals == 3) {
                                priceDecimals = 3;
                                priceUpImage.setBackgroundResource(R.drawable.wt_price_up_red2);
                                priceDownImage.setBackgroundResource(R.drawable.wt_price_down_red2);
                            } else {
                                priceDecimals = 2;
                                priceUpImage.setBackgroundResource(R.drawable.wt_price_up_red);
                                priceDownImage.setBackgroundResource(R.drawable.wt_price_down_red);
                            }
                        } else if (FeatureSwitches.isSupportBraveBex() && !TextUtils.isEmpty(bondType) && bondType.equals("1")) {
                            if (stockMarketType.equals("3")) {
                                priceDecimals = 3;
                                priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue3);
                                priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue3);
                            } else {
                                priceDecimals = 2;
                                priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                                priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue2);
                            }
                        } else if (decimals == 3) {
                            priceDecimals = 3;
                            priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                            priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue2);
                        } else {
                            priceDecimals = 2;
                            priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                            priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue);
                        }
                        reader.close();
                        QuoteInfo market = new QuoteInfo();
                        market.setDecimals(decimals);
                        market.setLimitUp(limitUp);
                        market.setLimitDown(limitDown);
                        String upPrice = market.getLimitUpText();
                        // These exact limit texts are shown as "--". A "--" limit is skipped by
                        // the limit taps and by the confirmation warnings.
                        String shownUpPrice = "99999.99".equals(upPrice) || "9999.999".equals(upPrice) ? "--" : upPrice;
                        limitUpText.setText(shownUpPrice);
                        String downPrice = market.getLimitDownText();
                        String shownDownPrice = "0.01".equals(downPrice) || "0.001".equals(downPrice) ? "--" : downPrice;
                        limitDownText.setText(shownDownPrice);
                        market.setPrevClose(prevClose);
                        market.setAfterHours(StockClassifier.hasBit19Api(stockFlags));
                        this.quoteObservable.notifyObservers(market);
                        // The first requestQuote ran before stockType, stockFlags and
                        // stockCategory were known. So once one of the 3802, 3302 or 3312
                        // conditions holds, the quote is asked again now, and this time without
                        // 2939.
                        if (Functions.matchesStockType(stockType, Functions.getStockType(quoteCode)) || isAfterHours() || isFixedPrice()) {
                            requestQuote(false);
                        }
                    }
                } else if (type == 2940) {
                    byte[] data = entry.data;
                    if (data != null && data.length > 0) {
                        ByteReader reader = new ByteReader(data);
                        // Layout: flag byte, current price, eight skipped ints, three more when
                        // the flag is 1, a skipped short, the level count, then one price/volume
                        // int pair per level.
                        int flag = reader.readByte();
                        int currentPrice = reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        if (flag == 1) {
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                        }
                        reader.readShort();
                        int count = reader.readShort();
                        String[] prices = new String[count];
                        String[] volumes = new String[count];
                        int[] colors = new int[count];
                        for (int i = 0; i < count; i++) {
                            int price = reader.readInt();
                            int volume = reader.readInt();
                            prices[i] = formatQuotePrice(price, decimals);
                            volumes[i] = "" + volume;
                            int close = prevClose;
                            // Above the previous close the colour is Color.RED (-65536), equal
                            // gives Color.GRAY (-7829368), and below gives the green resource, but
                            // only while added.
                            if (price > close) {
                                colors[i] = -65536;
                            } else if (price == close) {
                                colors[i] = -7829368;
                            } else if (isAdded()) {
                                colors[i] = getResources().getColor(R.color.dzh_green);
                            }
                        }
                        reader.close();
                        // A stock cleared while the reply was on its way drops the reply.
                        if (stockCode == null) {
                            return;
                        }
                        if (technologyMarket == null || technologyMarket.getDecimals() == 0) {
                            return;
                        }
                        technologyMarket.setCurrentPrice(currentPrice);
                        if (!afterHoursTrading) {
                            // The two middle levels set the sell and buy volumes: with 10 levels,
                            // index 4 is the sell volume and index 5 the buy volume.
                            int middle = count / 2;
                            technologyMarket.setSellVolume(volumes[middle - 1]);
                            technologyMarket.setBuyVolume(volumes[middle]);
                        }
                        // setText fires the price watcher while autoFillPrice is still true, so
                        // the max quantity is queried at once. Only afterwards does the flag drop,
                        // so later quote ticks do not overwrite the user's price.
                        if (autoFillPrice && !"--".equals(technologyMarket.getCurrentPriceText())) {
                            this.priceEdit.setText(technologyMarket.getCurrentPriceText());
                            autoFillPrice = false;
                        }
                        technologyMarket.setAfterHours(StockClassifier.hasBit19Api(stockFlags));
                        this.quoteObservable.notifyObservers(technologyMarket);
                    }
                } else if (type == 2941) {
                    byte[] data = entry.data;
                    if (data != null && data.length > 0) {
                        ByteReader reader = new ByteReader(data);
                        // Layout: flag byte, a skipped int, the count, then per item price, a
                        // direction int, volume, and one more int when the flag is 1. The shift by
                        // 31 turns a negative direction into -1 and any other into 0.
                        int flag = reader.readByte();
                        reader.readInt();
                        int count = reader.readShort();
                        if (technologyMarket == null || technologyMarket.getDecimals() == 0) {
                            return;
                        }
                        // The quote's detail list is reused and cleared, or created when absent.
                        // Each entry is int[]{price, volume, direction}.
                        List list = technologyMarket.getDetailList();
                        if (list == null) {
                            list = new ArrayList<>();
                        } else {
                            list.clear();
                        }
                        for (int i = 0; i < count; i++) {
                            int[] item = new int[3];
                            int price = reader.readInt();
                            int direction = reader.readInt() >> 31;
                            int volume = reader.readInt();
                            if (flag == 1) {
                                reader.readInt();
                            }
                            item[0] = price;
                            item[1] = volume;
                            item[2] = direction;
                            list.add(item);
                        }
                        reader.close();
                        if (stockCode == null) {
                            return;
                        }
                        technologyMarket.setDetailList(list);
                        technologyMarket.setAfterHours(StockClassifier.hasBit19Api(stockFlags));
                        this.quoteObservable.notifyObservers(technologyMarket);
                    }
                } else if (type == 3302) {
                    // The 3302, 3312 and 3802 replies share one decoder. During after-hours
                    // trading their buy and sell volumes replace the quote's, with 0 shown as
                    // "--". Otherwise the flag is cleared so 2940 sets the volumes again.
                    byte[] data = entry.data;
                    ByteReader reader = new ByteReader(data);
                    Stock3302Vo vo = new Stock3302Vo();
                    vo.decode(reader);
                    if (vo.isAfterHoursTrading()) {
                        afterHoursTrading = true;
                        technologyMarket.setBuyVolume(vo.getBuyVolume() == 0L ? "--" : String.valueOf(vo.getBuyVolume()));
                        technologyMarket.setSellVolume(vo.getSellVolume() == 0L ? "--" : String.valueOf(vo.getSellVolume()));
                        this.quoteObservable.notifyObservers(technologyMarket);
                    } else {
                        afterHoursTrading = false;
                    }
                } else if (type == 3312) {
                    byte[] data = entry.data;
                    ByteReader reader = new ByteReader(data);
                    Stock3302Vo vo = new Stock3302Vo();
                    vo.decode(reader);
                    if (vo.isAfterHoursTrading()) {
                        afterHoursTrading = true;
                        technologyMarket.setBuyVolume(vo.getBuyVolume() == 0L ? "--" : String.valueOf(vo.getBuyVolume()));
                        technologyMarket.setSellVolume(vo.getSellVolume() == 0L ? "--" : String.valueOf(vo.getSellVolume()));
                        this.quoteObservable.notifyObservers(technologyMarket);
                    } else {
                        afterHoursTrading = false;
                    }
                } else if (type == 3802) {
                    byte[] data = entry.data;
                    ByteReader reader = new ByteReader(data);
                    Stock3302Vo vo = new Stock3302Vo();
                    vo.decode(reader);
                    reader.close();
                    if (vo.isAfterHoursTrading()) {
                        afterHoursTrading = true;
                        technologyMarket.setBuyVolume(vo.getBuyVolume() == 0L ? "--" : String.valueOf(vo.getBuyVolume()));
                        technologyMarket.setSellVolume(vo.getSellVolume() == 0L ? "--" : String.valueOf(vo.getSellVolume()));
                        this.quoteObservable.notifyObservers(technologyMarket);
                    } else {
                        afterHoursTrading = false;
                    }
                }
            }
        }
        // A failed stock info reply, or one without a code, still asks for the quote and arms the
        // polling. So an unknown stock falls back to quote data only.
        if (request == stockInfoRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                TradePacket result = TradePacket.parse(pack.getBody());
                // The header text holds the extras, and extra 3801 there gives the decimals read
                // below.
                String header = PacketBuffer.decodeString(pack.getBody());
                if (!result.isSuccess()) {
                    requestQuote(false);
                    PriceRefreshThread thread = this.refreshThread;
                    thread.quoteTicks = 0;
                    // quoteTicks 0 with quotePending true makes the poll thread call requestQuote
                    // every 10 ticks. requestQuote resets the counter and leaves the flag set.
                    thread.quotePending = true;
                    return;
                }
                if (TextUtils.isEmpty(result.getString(0, "1036"))) {
                    requestQuote(false);
                    PriceRefreshThread thread = this.refreshThread;
                    thread.quoteTicks = 0;
                    thread.quotePending = true;
                    return;
                }
                String name = result.getString(0, "1037");
                if (!TextUtils.isEmpty(name)) {
                    this.stockQueryView.setStockName(name);
                }
                // Both fields come from the same key. marketCode keeps a later spinner choice,
                // while stockMarketType stays as the stock's market.
                stockMarketType = result.getString(0, "1021");
                marketCode = result.getString(0, "1021");
                String[][] accounts = TradeConfig.accountTable;
                boolean accountFound;
                // The same scan as in setupViews, but for the stock's market. A flag "1" row wins,
                // otherwise the lowest-index match wins, and accountFound records whether any row
                // matched.
                if (accounts != null) {
                    int i = accounts.length - 1;
                    accountFound = false;
                    for (; i >= 0; i--) {
                        if (TradeConfig.accountTable[i][0].equals(marketCode)) {
                            String mainFlag = TradeConfig.accountTable[i][2];
                            if (mainFlag != null && mainFlag.equals("1")) {
                                shareholderAccount = TradeConfig.accountTable[i][1];
                                accountFound = true;
                                break;
                            }
                            shareholderAccount = TradeConfig.accountTable[i][1];
                            accountFound = true;
                        }
                    }
                } else {
                    accountFound = false;
                }
                // A preset account from a holdings row overrides whatever the scan chose.
                String preset = presetAccount;
                if (preset != null) {
                    shareholderAccount = preset;
                }
                ArrayList<String> dataList = accountSpinner.getDataList();
                if (!TextUtils.isEmpty(shareholderAccount)) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).contains(shareholderAccount) && dataList.get(i).contains(TradeConfig.getMarketName(marketCode))) {
                            DropDownEditTextView spinner = accountSpinner;
                            spinner.setDataAndSelect(spinner.getDataList(), i, true);
                            break;
                        }
                    }
                }
                // A special stock with no account in its own market falls back to a market "3"
                // account, chosen by the same scan, and the spinner selects it.
                if (!accountFound && isSpecialStock()) {
                    String[][] allAccounts = TradeConfig.accountTable;
                    if (allAccounts != null) {
                        for (int i = allAccounts.length - 1; i >= 0; i--) {
                            if ("3".equals(TradeConfig.accountTable[i][0])) {
                                String mainFlag = TradeConfig.accountTable[i][2];
                                if (mainFlag != null && mainFlag.equals("1")) {
                                    shareholderAccount = TradeConfig.accountTable[i][1];
                                    accountFound = true;
                                    break;
                                }
                                shareholderAccount = TradeConfig.accountTable[i][1];
                                accountFound = true;
                            }
                        }
                    }
                    String presetAgain = presetAccount;
                    if (presetAgain != null) {
                        shareholderAccount = presetAgain;
                    }
                    ArrayList<String> items = accountSpinner.getDataList();
                    if (!TextUtils.isEmpty(shareholderAccount)) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).contains(shareholderAccount) && items.get(i).contains(TradeConfig.getMarketName("3"))) {
                                DropDownEditTextView spinner = accountSpinner;
                                spinner.setDataAndSelect(spinner.getDataList(), i, true);
                                break;
                            }
                        }
                    }
                }
                // Account type 8704 gets a message when no account matched the market.
                if (8704 == FeatureSwitches.getTradeAccountType() && !accountFound) {
                    showMessage("\u672a\u5f00\u7acb\u76f8\u5e94\u5e02\u573a\u80a1\u4e1c\u8d26\u6237");
                }
                // Functions.toInt parses extra 3801 into decimals, which then picks the price step
                // and icons as in the 2939 branch.
                int decimalCount = decimals = Functions.toInt(result.getExtra(header, "3801"));
                if (entrustType == 0) {
                    if (decimalCount == 3) {
                        priceDecimals = 3;
                        priceUpImage.setBackgroundResource(R.drawable.wt_price_up_red2);
                        priceDownImage.setBackgroundResource(R.drawable.wt_price_down_red2);
                    } else {
                        priceDecimals = 2;
                        priceUpImage.setBackgroundResource(R.drawable.wt_price_up_red);
                        priceDownImage.setBackgroundResource(R.drawable.wt_price_down_red);
                    }
                } else if (FeatureSwitches.isSupportBraveBex() && !TextUtils.isEmpty(bondType) && bondType.equals("1")) {
                    if (stockMarketType.equals("3")) {
                        priceDecimals = 3;
                        priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue3);
                        priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue3);
                    } else {
                        priceDecimals = 2;
                        priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                        priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    }
                } else if (decimals == 3) {
                    priceDecimals = 3;
                    priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                    priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue2);
                } else {
                    priceDecimals = 2;
                    priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                    priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue);
                }
                // The price under 1181, formatted with the 3801 decimals, fills the box only while
                // autoFillPrice is set and the value is above 0. This also triggers the immediate
                // max-quantity query through the watcher.
                if (!skipStockInfo) {
                    String decimalText = result.getExtra(header, "3801");
                    String price = TradeConfig.formatPrice(result.getString(0, "1181"), decimalText);
                    if (autoFillPrice && !TextUtils.isEmpty(price) && !"--".equals(price)
                            && CommonUtils.compareDoubles(CommonUtils.parseDoubleOrZero(price), 0.0) == 1) {
                        this.priceEdit.setText(price);
                        autoFillPrice = false;
                    }
                }
                requestQuote(false);
                PriceRefreshThread thread = this.refreshThread;
                thread.quoteTicks = 0;
                thread.quotePending = true;
            }
        }
        // The detail query is sent before the reply is checked, so availableText is refreshed even
        // when this reply fails.
        if (request == maxQuantityRequest) {
            queryAvailableBalance();
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                TradePacket result = TradePacket.parse(pack.getBody());
                if (!result.isSuccess()) {
                    return;
                }
                // An empty result means nothing can be traded: maxQuantity becomes "0", and the
                // keyboard keeps its earlier maximum.
                if (result.getRowCount() == 0) {
                    maxQuantity = "0";
                    return;
                }
                // Key 1061 is parsed as an int and stored back as text, so "abc" becomes "0".
                // Special stocks get the restricted keyboard mode.
                if ((maxQuantity = String.valueOf(CommonUtils.parseIntOrZero(result.getString(0, "1061")))) != null) {
                    if (isSpecialStock()) {
                        quantityKeyboard.switchToRestrictedMode();
                    } else {
                        quantityKeyboard.setNormalStep();
                    }
                    quantityKeyboard.setMaxQuantity(CommonUtils.parseIntOrZero(maxQuantity));
                }
                // Sell replies also carry the bond type under 6001, which switches the price steps
                // and icons right away.
                if (entrustType == 1) {
                    quantityKeyboard.setSellMode(true);
                    bondType = Functions.nullToEmpty(result.getString(0, "6001"));
                    if (FeatureSwitches.isSupportBraveBex() && !TextUtils.isEmpty(bondType) && bondType.equals("1")) {
                        if (stockMarketType.equals("3")) {
                            priceDecimals = 3;
                            priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue3);
                            priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue3);
                        } else {
                            priceDecimals = 2;
                            priceUpImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                            priceDownImage.setBackgroundResource(R.drawable.wt_price_down_blue2);
                        }
                    }
                    // occupiedDays is read from 6208 only while the bond switch is on. With it
                    // off, the value left by the last reset ("") stays.
                    if (FeatureSwitches.isSupportBraveBex() && !TextUtils.isEmpty(this.occupiedDays = result.getString(0, "6208"))) {
                        occupiedDaysText.setVisibility(0);
                        occupiedDaysText.setText("\u5b9e\u9645\u5360\u6b3e\u5929\u6570\uff1a" + this.occupiedDays + "\u5929");
                    }
                } else {
                    quantityKeyboard.setSellMode(false);
                }
            }
        } else if (request == stockDetailRequest) {
            // Reads the unit under 6203 and the risk flag under 6001. The available line then
            // shows the max as an int, followed by the unit, or a bond or default unit text when
            // the unit is empty. It shows "--" while the max is unknown.
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                TradePacket result = TradePacket.parse(pack.getBody());
                quantityUnit = Functions.nullToEmpty(result.getString(0, "6203"));
                productRiskFlag = Functions.nullToEmpty(result.getString(0, "6001"));
                availableText.setVisibility(0);
                if (entrustType == 1) {
                    if (maxQuantity != null) {
                        if (!TextUtils.isEmpty(quantityUnit)) {
                            if (FeatureSwitches.getTradeAccountType() == 8601) {
                                availableText.setText("\u53ef\u5356" + CommonUtils.parseIntOrZero(maxQuantity) + quantityUnit);
                            } else {
                                availableText.setText("\u53ef\u5356" + CommonUtils.parseIntOrZero(maxQuantity) + quantityUnit);
                            }
                        } else if (!TextUtils.isEmpty(bondType) && bondType.equals("1")) {
                            if (FeatureSwitches.getTradeAccountType() == 8601) {
                                availableText.setText("\u53ef\u5356" + CommonUtils.parseIntOrZero(maxQuantity) + "\u5f20");
                            } else {
                                availableText.setText("\u53ef\u5356" + CommonUtils.parseIntOrZero(maxQuantity) + "\u5f20");
                            }
                        } else if (FeatureSwitches.getTradeAccountType() == 8601) {
                            availableText.setText("\u53ef\u5356" + CommonUtils.parseIntOrZero(maxQuantity) + "\u80a1");
                        } else {
                            availableText.setText("\u53ef\u5356" + CommonUtils.parseIntOrZero(maxQuantity) + "\u80a1");
                        }
                    } else if (!TextUtils.isEmpty(quantityUnit)) {
                        availableText.setText("\u53ef\u5356--" + quantityUnit);
                    } else if (!TextUtils.isEmpty(bondType) && bondType.equals("1")) {
                        availableText.setText("\u53ef\u5356--\u5f20");
                    } else {
                        availableText.setText("\u53ef\u5356--\u80a1");
                    }
                } else if (maxQuantity != null) {
                    if (!TextUtils.isEmpty(quantityUnit)) {
                        if (FeatureSwitches.getTradeAccountType() == 8601) {
                            availableText.setText("\u53ef\u4e70" + CommonUtils.parseIntOrZero(maxQuantity) + quantityUnit);
                        } else {
                            availableText.setText("\u53ef\u4e70" + CommonUtils.parseIntOrZero(maxQuantity) + quantityUnit);
                        }
                    } else if (FeatureSwitches.getTradeAccountType() == 8601) {
                        availableText.setText("\u53ef\u4e70" + CommonUtils.parseIntOrZero(maxQuantity) + "\u80a1");
                    } else {
                        availableText.setText("\u53ef\u4e70" + CommonUtils.parseIntOrZero(maxQuantity) + "\u80a1");
                    }
                } else if (!TextUtils.isEmpty(quantityUnit)) {
                    availableText.setText("\u53ef\u4e70--" + quantityUnit);
                } else {
                    availableText.setText("\u53ef\u4e70--\u80a1");
                }
            }
        }
        // Any verified reply ends the pending state. On success, a tip under 1208 opens a
        // non-cancelable dialog whose confirm sends the kept packet again. Without a tip, the
        // contract number under 1042 is shown, and confirming clears the code and reloads the
        // holdings.
        if (request == entrustRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                entrustState = -1;
                TradePacket result = TradePacket.parse(pack.getBody());
                if (result.isSuccess()) {
                    String tip = result.getString(0, "1208");
                    if (tip != null) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("\u63d0\u793a\u4fe1\u606f");
                        dialog.setContentText(tip);
                        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                // The kept packet goes back through sendEntrust, which switches
                                // 1396 and 1515 for the second send.
                                TradeEntrustFragment.this.sendEntrust((TradePacket) request.getResult(), null);
                            }
                        });
                        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {}
                        });
                        dialog.setCancelable(false);
                        dialog.showInActivity(getActivity());
                        return;
                    }
                    String contractNo = result.getString(0, "1042");
                    BaseDialog dialog = new BaseDialog();
                    dialog.setContentText("\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u6210\u529f\u3002\u5408\u540c\u53f7\u4e3a\uff1a" + contractNo);
                    dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            TradeEntrustFragment.this.clearStockInput();
                            holdingColors.removeAllElements();
                            holdingRows.removeAllElements();
                            holdingCodeRows.removeAllElements();
                            holdingAdapter.setData(holdingRows, holdingColors);
                            queryHoldings(true, true);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.showInActivity(getActivity());
                } else {
                    // On failure, account type 8678 resets everything, then puts the code box text
                    // back into the query view so the stock loads again. The error dialog uses
                    // field 6274.
                    if (FeatureSwitches.getTradeAccountType() == 8678) {
                        resetAll();
                        TradeStockFuzzyQueryView queryView = this.stockQueryView;
                        queryView.setStockCode(queryView.getmEtCode().getText().toString());
                    }
                    TradeConfig.showErrorDialog(result.getField("6274"), getActivity(), result);
                }
            }
        }
        // A failed holdings reply shows its message as a centred short toast and leaves the old
        // rows in place.
        if (request == this.holdingsRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                TradePacket result = TradePacket.parse(pack.getBody());
                if (!result.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), result.getMessage(), 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                    return;
                }
                int rowCount = result.getRowCount();
                if (rowCount > 0) {
                    // Holdings reply: rebuilds both vectors row by row from columnKeys and
                    // holdingCodeKeys. A missing value becomes "", which the numeric sort below
                    // treats as 0.
                    holdingEmptyImage.setVisibility(4);
                    holdingColors.removeAllElements();
                    holdingRows.removeAllElements();
                    holdingCodeRows.removeAllElements();
                    for (int row = 0; row < rowCount; row++) {
                        String[] rowValues = new String[this.columnKeys.length];
                        String[] codeValues = new String[this.holdingCodeKeys.length];
                        int i = 0;
                        while (true) {
                            String[] keys = this.columnKeys;
                            if (i >= keys.length) {
                                break;
                            }
                            if (keys[i].equals("1320")) {
                                rowValues[i] = result.getString(row, this.columnKeys[i]) == null ? "" : result.getString(row, this.columnKeys[i]) + "%";
                            } else {
                                rowValues[i] = result.getString(row, this.columnKeys[i]) == null ? "" : result.getString(row, this.columnKeys[i]);
                            }
                            i++;
                        }
                        int j = 0;
                        while (true) {
                            String[] keys = this.holdingCodeKeys;
                            if (j >= keys.length) {
                                break;
                            }
                            codeValues[j] = result.getString(row, keys[j]) == null ? "" : result.getString(row, this.holdingCodeKeys[j]);
                            j++;
                        }
                        holdingCodeRows.add(codeValues);
                        holdingRows.add(rowValues);
                    }
                    // column of the market value (1065), 1 when absent
                    int valueColumn = 0;
                    while (true) {
                        String[] keys = this.columnKeys;
                        if (valueColumn >= keys.length) {
                            valueColumn = 1;
                            break;
                        }
                        if ("1065".equals(keys[valueColumn])) {
                            break;
                        }
                        valueColumn++;
                    }
                    // Sorted by index 1, which is the 1065 value of holdingCodeKeys. Blank or
                    // unparsable values count as 0.
                    Collections.sort(holdingCodeRows, (first, second) -> {
                        if (first != null && first.length >= 2) {
                            if (second != null && second.length >= 2) {
                                return Double.compare(CommonUtils.parseDoubleOrZero(second[1]), CommonUtils.parseDoubleOrZero(first[1]));
                            }
                            return 1;
                        }
                        return -1;
                    });
                    // An effectively final copy of the column, so the lambda below can use it.
                    int sortIndex = valueColumn;
                    Collections.sort(holdingRows, (first, second) -> {
                        if (first != null && first.length >= 2) {
                            if (second != null && second.length >= 2) {
                                return Double.compare(CommonUtils.parseDoubleOrZero(second[sortIndex]), CommonUtils.parseDoubleOrZero(first[sortIndex]));
                            }
                            return 1;
                        }
                        return -1;
                    });
                    // column of the profit (1064), 2 when absent
                    int profitColumn = 0;
                    while (true) {
                        String[] keys = this.columnKeys;
                        if (profitColumn >= keys.length) {
                            profitColumn = 2;
                            break;
                        }
                        if ("1064".equals(keys[profitColumn])) {
                            break;
                        }
                        profitColumn++;
                    }
                    // Colours each row by its profit: empty or "--" counts as 0 and is shown in
                    // Color.BLACK (-16777216), above 0 in Color.RED, below 0 in the market-down
                    // resource. For example "-12.5" gets the down colour.
                    for (int i = 0; i < holdingRows.size(); i++) {
                        String profit = holdingRows.get(i)[profitColumn];
                        if (TextUtils.isEmpty(profit) || profit.equals("--")) {
                            profit = "0";
                        }
                        double profitValue = CommonUtils.parseDoubleOrZero(profit);
                        int color = profitValue == 0.0 ? -16777216
                                : profitValue > 0.0 ? -65536 : getResources().getColor(R.color.market_down_color);
                        holdingColors.add(new Integer(color));
                    }
                    holdingAdapter.setData(holdingRows, holdingColors);
                } else {
                    holdingEmptyImage.setVisibility(0);
                }
                // After the holdings load, a 6-character preset code is put into the query view.
                // Otherwise the current stock's quote is refreshed with a progress dialog.
                String preset = presetCode;
                if (preset != null && preset.length() == 6) {
                    this.stockQueryView.setStockCode(presetCode);
                } else {
                    requestQuote(true);
                }
            }
        } else if (request == checkRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                TradePacket result = TradePacket.parse(pack.getBody());
                if (result.isSuccess()) {
                    submitEntrust();
                } else {
                    showMessage(result.getMessage());
                }
            }
        }
    }

    /**
     * The pre-check gets its own timeout text. For every request the progress dialog closes, and a
     * pending order shows the message asking the user to check whether it went through.
     */
    @Override
    public void handleTimeout(Request request) {
        if (request == checkRequest) {
            showMessage(getResources().getString(R.string.zs_special_time_out_tip));
        }
        getProgressDialog().dismiss();
        if (entrustState == 1) {
            showMessageOnUi("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u67e5\u770b\u59d4\u6258\u67e5\u8be2\uff0c\u786e\u8ba4\u662f\u5426\u6210\u529f\u63d0\u4ea4 \u3002");
        }
        entrustState = -1;
    }

    /**
     * Clearing the code input drops all stock state and restarts the suitability flow.
     */
    @Override
    public void onInputCleared() {
        resetAll();
        SuitabilityFlow.getInstance().resetState();
    }

    /**
     * The given risk level is sent with the new order under 6225. The code box is cleared
     * afterwards unless the account type is 8678.
     */
    @Override
    public void onDataReceived(String riskLevel) {
        sendEntrust(null, riskLevel);
        if (FeatureSwitches.getTradeAccountType() != 8678) {
            stockQueryView.clearCode();
        }
    }

    /**
     * Stores the code and asks for stock info unless skipStockInfo is set. marketPrefix is kept as
     * it is here.
     */
    @Override
    public void onStockCodeChanged(String stockCode) {
        this.stockCode = stockCode;
        if (!skipStockInfo) {
            requestStockInfo();
        }
        SuitabilityFlow.getInstance().resetState();
    }

    /**
     * Same handling as a timeout, without the pre-check message.
     */
    @Override
    public void netException(Request request, Exception e) {
        getProgressDialog().dismiss();
        if (entrustState == 1) {
            showMessageOnUi("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u67e5\u770b\u59d4\u6258\u67e5\u8be2\uff0c\u786e\u8ba4\u662f\u5426\u6210\u529f\u63d0\u4ea4 \u3002");
        }
        entrustState = -1;
    }

    /**
     * Tab 1 polls the watchlist again; the poller exists because switchTab(1) created it. Tab 0
     * reloads the holdings only while the fragment is shown, without scrolling to the top.
     */
    @Override
    public void refresh() {
        int tab = this.currentTab;
        if (tab != 0) {
            if (tab == 1) {
                ralraTorPoller.startPolling();
            }
        } else {
            if (!fragmentIsShow) {
                return;
            }
            holdingColors.removeAllElements();
            holdingRows.removeAllElements();
            holdingCodeRows.removeAllElements();
            holdingAdapter.setData(holdingRows, holdingColors);
            queryHoldings(true, false);
        }
    }

    /** Before the host switches to another tab: the page's own keyboards are closed. */
    public void beforeTabSwitch() {
        if (quantityKeyboard != null && quantityKeyboard.isShowing()) {
            quantityKeyboard.hide();
        }
        if (codeKeyboard != null && codeKeyboard.isShowing()) {
            codeKeyboard.hide();
        }
    }

    /**
     * Back closes the quantity keyboard first, then the code keyboard, and only then finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        KeyboardQuantityUtil util = quantityKeyboard;
        if (util != null && util.isShowing()) {
            quantityKeyboard.hide();
        } else {
            KeyboardHelper2 keyboard = codeKeyboard;
            if (keyboard != null && keyboard.isShowing()) {
                codeKeyboard.hide();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Reloads the holdings, rebuilds the view state and creates new keyboards bound to the current
     * views. setupViews keeps a refresh thread that is already running.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        refresh();
        setupViews();
        initKeyboard();
        if (quantityKeyboard.isShowing()) {
            quantityKeyboard.show();
        } else if (codeKeyboard.isShowing()) {
            codeKeyboard.show();
        }
        if (!TextUtils.isEmpty(maxQuantity) && !TextUtils.isEmpty(stockCode)) {
            quantityKeyboard.setMaxQuantity(CommonUtils.parseIntOrZero(maxQuantity));
        }
    }

    /**
     * The setup order matters. Views are found first, then listeners are bound, then setupViews
     * needs those views and starts the refresh thread, and the keyboards come before the first
     * holdings query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.trade_entrust_layout, group, false);
        findViews();
        initBaseViews();
        bindListeners();
        setupViews();
        initKeyboard();
        queryHoldings(true, true);
        return rootView;
    }

    /**
     * Setting the flag ends the poll loop within one 500 ms sleep, and tasks it already posted
     * check the flag before running. The watchlist poller is stopped as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshStopped = true;
        refreshThread = null;
        if (ralraTorPoller != null) {
            ralraTorPoller.stopPolling();
        }
    }

    /**
     * When suitability is on and this fragment owns a waiting flow, the flow resumes on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FeatureSwitches.isSuitabilityEnabled() && SuitabilityFlow.getInstance().isOwner(this)
                && SuitabilityFlow.getInstance().isWaiting()) {
            SuitabilityFlow.getInstance().resume();
        }
    }

    /**
     * Clears and reloads the holdings only after setupViews has created the vectors. The code
     * keyboard is hidden every time.
     */
    @Override
    public void show() {
        Vector<Integer> colors = this.holdingColors;
        if (colors != null && holdingRows != null && holdingCodeRows != null) {
            colors.removeAllElements();
            holdingRows.removeAllElements();
            holdingCodeRows.removeAllElements();
            holdingAdapter.setData(holdingRows, this.holdingColors);
            queryHoldings(true, true);
        }
        KeyboardHelper2 keyboard = codeKeyboard;
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    public final boolean isAfterHours() {
        return StockClassifier.hasBit19Api(stockFlags);
    }

    public boolean isFixedPrice() {
        return BusinessCodes.isFixedPriceCode(stockCategory);
    }

    /**
     * A buy with suitability on starts the suitability check and does not send the order here. The
     * protocol type picks "22" or "1", and account type 8654 passes "33" where others pass "1".
     * Every other case sends a new order at once and then clears the code unless the account type
     * is 8678.
     */
    public void submitEntrust() {
        if (entrustType == 0 && FeatureSwitches.isSuitabilityEnabled()) {
            if (FeatureSwitches.getTradeAccountType() == 8654) {
                SuitabilityFlow.getInstance()
                        .startCheck(getActivity(), this, stockCode, TradeConfig.accountTable[accountSpinner.getSelectedItemPosition()][0],
                        shareholderAccount, TradeConfig.protocolType == 1 ? "22" : "1", "33", "0");
            } else {
                SuitabilityFlow.getInstance()
                        .startCheck(getActivity(), this, stockCode, TradeConfig.accountTable[accountSpinner.getSelectedItemPosition()][0],
                        shareholderAccount, TradeConfig.protocolType == 1 ? "22" : "1", "1", "0");
            }
        } else {
            sendEntrust(null, null);
            if (FeatureSwitches.getTradeAccountType() != 8678) {
                stockQueryView.setStockCode("");
            }
        }
    }

    /**
     * Posts the message to the UI thread, so callers need not be on it.
     */
    public final void showMessageOnUi(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TradeEntrustFragment.this.showMessage(message);
            }
        });
    }

    /**
     * One shared click listener serves the entrust button, the price and quantity arrows, the
     * limit-price rows and the two tabs. The quantity buttons and watchers are wired below.
     */
    public final void bindListeners() {
        EntrustClickListener clickListener = new EntrustClickListener();
        entrustButton.setOnClickListener(clickListener);
        priceUpImage.setOnClickListener(clickListener);
        priceDownImage.setOnClickListener(clickListener);
        quantityUpImage.setOnClickListener(clickListener);
        quantityDownImage.setOnClickListener(clickListener);
        limitDownLayout.setOnClickListener(clickListener);
        limitUpLayout.setOnClickListener(clickListener);
        capitalTab.setOnClickListener(clickListener);
        selfTab.setOnClickListener(clickListener);
        stockQueryView.setTradeStockFuzzyQueryListener(this);
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String item, int position) {
                if (item == null) {
                    return;
                }
                // The position indexes accountTable directly, which relies on the item order built
                // in setupViews.
                marketCode = TradeConfig.accountTable[position][0];
                shareholderAccount = TradeConfig.accountTable[position][1];
                // While autoFillPrice is still set, the price watcher queries the max anyway, so a
                // second query is skipped here.
                if (!autoFillPrice) {
                    TradeEntrustFragment.this.queryMaxQuantity();
                }
            }
        });
        disableSoftInput(stockQueryView.getmEtCode());
        stockQueryView.getmEtCode().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (codeKeyboard != null) {
                    codeKeyboard.show();
                    codeKeyboard.attach(stockQueryView.getmEtCode());
                }
                stockQueryView.getmEtCode().requestFocus();
                return false;
            }
        });
        if (FeatureSwitches.getTradeAccountType() == 8678) {
            priceEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // at most five integer digits and priceDecimals fraction digits
                    int indexOf = dest.toString().indexOf(".");
                    // With 5 digits and no point, only "." may be typed next. Before an existing
                    // point, a 5-digit integer part takes no more digits. After the point, dest
                    // "1.23" with priceDecimals 2 gives 4 - 1 = 3 >= 3, so input is rejected.
                    // Returning null accepts the input unchanged.
                    if (indexOf >= 0) {
                        if (dstart <= indexOf) {
                            if (indexOf >= 5) {
                                return "";
                            }
                        } else if (dest.length() - indexOf >= priceDecimals + 1) {
                            return "";
                        }
                    } else if (dstart == 5 && !source.equals(".")) {
                        return "";
                    }
                    return null;
                }
            }});
        }
        disableSoftInput(priceEdit);
        priceEdit.setOnTouchListener((view, event) -> onPriceTouch(view, event));
        priceEdit.setOnFocusChangeListener((view, hasFocus) -> onPriceFocusChange(view, hasFocus));
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // For non-bonds, the amount line follows the price. It hides when the price is
                // empty, ".", or there is no quantity.
                if (TextUtils.isEmpty(bondType) || !bondType.equals("1")) {
                    if (sequence.length() != 0 && !sequence.toString().equals(".") && quantityEdit.length() != 0) {
                        String amount = calcAmount(sequence.toString(), quantityEdit.getText().toString()).toString();
                        amountText.setVisibility(0);
                        amountText.setText("\u00a5" + amount);
                    } else {
                        amountText.setVisibility(4);
                    }
                }
                // Before the price is filled, each change queries at once. After that, buys only
                // arm the poll thread: each keystroke resets the ticks, so the query runs 4 ticks
                // (about 2 s) after the last change.
                if (autoFillPrice) {
                    TradeEntrustFragment.this.queryMaxQuantity();
                    return;
                }
                if (entrustType == 0) {
                    refreshThread.quantityTicks = 0;
                    refreshThread.quantityPending = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
        });
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (sequence.length() != 0 && priceEdit.length() != 0
                        && !priceEdit.getText().toString().equals(".")) {
                    String amount;
                    // Bond amounts come from the quantity alone through calcBondAmount. Everything
                    // else multiplies price by quantity.
                    if (!TextUtils.isEmpty(bondType) && bondType.equals("1")) {
                        amount = calcBondAmount(sequence.toString()).toString();
                    } else {
                        amount = calcAmount(priceEdit.getText().toString(), sequence.toString()).toString();
                    }
                    amountText.setVisibility(0);
                    amountText.setText("\u00a5" + amount);
                } else {
                    amountText.setVisibility(4);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
        });
        // Account type 8678 returns false, so the EditText also handles the touch. Other types
        // return true and consume it. Both show the quantity keyboard and focus the box.
        if (FeatureSwitches.getTradeAccountType() == 8678) {
            disableSoftInput(quantityEdit);
            quantityEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    quantityKeyboard.show();
                    quantityEdit.requestFocus();
                    return false;
                }
            });
        } else {
            quantityEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    quantityKeyboard.show();
                    quantityEdit.requestFocus();
                    return true;
                }
            });
        }
        // Focus on the quantity box swaps the code keyboard for the quantity keyboard. Losing
        // focus hides the quantity keyboard.
        quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (codeKeyboard != null) {
                        codeKeyboard.hide();
                    }
                    quantityKeyboard.show();
                } else {
                    quantityKeyboard.hide();
                }
            }
        });
        allButton.setOnClickListener(view -> onAllClick(view));
        halfButton.setOnClickListener(view -> onHalfClick(view));
        thirdButton.setOnClickListener(view -> onThirdClick(view));
        quarterButton.setOnClickListener(view -> onQuarterClick(view));
    }

    /**
     * Sends the order details as one JSON text under 1867 of 22036. An empty fund account or
     * cached id goes as "". The reply is handled under checkRequest, and on success it calls
     * submitEntrust.
     */
    public final void checkOrder() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("shareholderAccount", shareholderAccount);
        String fundAccount = TradeConstants.fundAccount;
        object.put("fundAccount", fundAccount == null ? "" : fundAccount);
        object.put("personId", !TextUtils.isEmpty(EarmarkedEitor.cachedValue) ? EarmarkedEitor.cachedValue : "");
        object.put("secCode", stockCode);
        object.put("marketCode", TradeUtils.toDirectionCode(stockMarketType));
        object.put("typeKEY", "1");
        object.put("opDate", TradeUtils.todayDate());
        object.put("buyOrSale", entrustType == 0 ? "0" : "1");
        object.put("sysName", "zszhn");
        object.put("isTry", "0");
        object.put("opAmount", quantityEdit.getText().toString());
        object.put("commissionPrice", priceEdit.getText().toString());
        object.put("isFilter", "1");
        TradePacket packet = TradeConfig.createPacket("22036").add("1867", object.toString());
        Packet[] packets = {new Packet(packet.toBytes())};
        registRequestListener(this.checkRequest = new TradeRequest(packets));
        sendRequest(this.checkRequest, false);
    }

    /**
     * Sends 22028 with market, code, 1026 "1" and an empty 2315. It needs a 6-character code, an
     * account and a marketCode. The reply, under stockDetailRequest, sets the unit, the risk flag
     * and the available line.
     */
    public void queryAvailableBalance() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        String stockCode = this.stockCode;
        if (stockCode != null && stockCode.length() == 6 && shareholderAccount != null && marketCode != null) {
            TradePacket packet = TradeConfig.createPacket("22028").add("1021", marketCode).add("1036", this.stockCode)
                    .add("1026", "1").add("2315", "");
            Packet[] packets = {new Packet(packet.toBytes())};
            registRequestListener(stockDetailRequest = new TradeRequest(packets));
            sendRequest(stockDetailRequest, false);
        }
    }

    @Override
    public void onInputChanged(CharSequence sequence) {}

    /** Polls every 500 ms: refreshes the maximum quantity after 4 ticks and the quote after 10 ticks. */
    public class PriceRefreshThread extends Thread {
        /**
         * Written from the UI thread and read by the loop, which is why the fields are volatile.
         */
        public volatile int quantityTicks = 0;
        public volatile boolean quantityPending = false;
        public volatile int quoteTicks = 0;
        public volatile boolean quotePending = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            while (!refreshStopped) {
                // Each counter fires only at exactly its tick. queryMaxQuantity clears
                // quantityPending, so the quantity fires once per arming. requestQuote resets
                // quoteTicks but leaves quotePending set, so the quote repeats every 10 ticks.
                if (quantityPending && quantityTicks == 4) {
                    rootView.post(() -> {
                        if (!refreshStopped) {
                            TradeEntrustFragment.this.queryMaxQuantity();
                        }
                    });
                }
                if (quotePending && quoteTicks == 10) {
                    rootView.post(() -> {
                        if (!refreshStopped) {
                            TradeEntrustFragment.this.requestQuote(false);
                        }
                    });
                }
                // An interrupt only cuts the sleep short; the loop goes on until refreshStopped is
                // set.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                quantityTicks++;
                quoteTicks++;
            }
        }
    }

    /**
     * Handles taps by view id. Price arrows step by the current decimals or the bond steps, limit
     * rows copy their price, quantity arrows step by getStepSize, and the tab views switch tabs.
     */
    public class EntrustClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_entrust) {
                if (quantityKeyboard.isShowing()) {
                    quantityKeyboard.hide();
                }
                confirmEntrust();
            } else {
                int priceDownId = R.id.img_price_down;
                String zero = "0";
                if (viewId == priceDownId) {
                    // && binds tighter than ||, so either a code with account type 8663 or a
                    // non-empty stock name enables the minus. The price box must also hold text.
                    if ((stockCode != null && FeatureSwitches.getTradeAccountType() == 8663 || !stockQueryView.getStockName().equals(""))
                            && priceEdit.getText().toString() != null
                            && !priceEdit.getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                        if (FeatureSwitches.isSupportBraveBex() && !TextUtils.isEmpty(bondType) && bondType.equals("1")
                                && entrustType == 1) {
                            // Bond sells step down by 0.005 in market "3" and by 0.001 otherwise,
                            // rounded to three decimals: 1.002 in market "3" gives 0.997. A result
                            // at or below 0 becomes "0".
                            if (price > 0.0) {
                                if (stockMarketType.equals("3")) {
                                    float lowered = Functions.toFloat(CanvasUtils.formatNumber(price - 0.005, "0.000"));
                                    priceEdit.setText(!(lowered <= 0.0F) ? "" + lowered : zero);
                                } else {
                                    float lowered = Functions.toFloat(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                    priceEdit.setText(!(lowered <= 0.0F) ? "" + lowered : zero);
                                }
                            } else {
                                priceEdit.setText("0");
                            }
                        } else if (price > 0.001 && decimals == 3) {
                            priceEdit.setText(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                        } else if (price > 0.01 && decimals == 2) {
                            priceEdit.setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                        } else {
                            priceEdit.setText("0");
                        }
                    }
                } else if (viewId == R.id.img_price_up) {
                    // Same precedence as the minus. An empty box starts at one step: 0.005 or
                    // 0.001 for bond sells, 0.001 for 3 decimals, 0.01 otherwise.
                    if (stockCode != null && FeatureSwitches.getTradeAccountType() == 8663 || !stockQueryView.getStockName().equals("")) {
                        if (priceEdit.getText().toString() != null && !priceEdit.getText().toString().equals("")) {
                            double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                            if (FeatureSwitches.isSupportBraveBex() && !TextUtils.isEmpty(bondType) && bondType.equals("1")
                                    && entrustType == 1) {
                                if (stockMarketType.equals("3")) {
                                    priceEdit.setText(CanvasUtils.formatNumber(price + 0.005, "0.000"));
                                } else {
                                    priceEdit.setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                }
                            } else if (decimals == 3) {
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                            } else {
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                            }
                        } else if (FeatureSwitches.isSupportBraveBex() && !TextUtils.isEmpty(bondType) && bondType.equals("1")
                                && entrustType == 1) {
                            if (stockMarketType.equals("3")) {
                                priceEdit.setText("0.005");
                            } else {
                                priceEdit.setText("0.001");
                            }
                        } else if (decimals == 3) {
                            priceEdit.setText("0.001");
                        } else {
                            priceEdit.setText("0.01");
                        }
                    }
                } else if (viewId == R.id.ll_zt) {
                    // A limit row copies its price unless it shows "--".
                    if (!limitUpText.getText().toString().equals("--")) {
                        priceEdit.setText(limitUpText.getText().toString());
                    }
                } else if (viewId == R.id.ll_dt) {
                    if (!limitDownText.getText().toString().equals("--")) {
                        priceEdit.setText(limitDownText.getText().toString());
                    }
                } else if (viewId != R.id.iv_num_down && viewId != R.id.iv_num_down_large) {
                    if (viewId != R.id.iv_num_up && viewId != R.id.iv_num_up_large) {
                        if (viewId == R.id.llCapitalTab) {
                            switchTab(0);
                        } else if (viewId == R.id.llSelfTab) {
                            switchTab(1);
                        }
                    } else if (stockCode != null && !stockQueryView.getStockName().equals("")) {
                        int step = TradeEntrustFragment.this.getStepSize();
                        if (quantityEdit.getText().toString() != null && !quantityEdit.getText().toString().equals("")) {
                            double quantity = CanvasUtils.parseDouble(quantityEdit.getText().toString());
                            if (isSpecialStock() && quantity < 200.0) {
                                quantityEdit.setText("200");
                            } else {
                                EditText text = quantityEdit;
                                double stepValue = step;
                                text.setText(CanvasUtils.formatNumber(quantity + stepValue, "0"));
                            }
                        } else if (isSpecialStock()) {
                            quantityEdit.setText("200");
                        } else {
                            quantityEdit.setText("" + step);
                        }
                        quantityEdit.setSelection(quantityEdit.getText().toString().length());
                    }
                } else if (stockCode != null && !stockQueryView.getStockName().equals("")
                        && quantityEdit.getText().toString() != null && !quantityEdit.getText().toString().equals("")) {
                    double quantity = CanvasUtils.parseDouble(quantityEdit.getText().toString());
                    double stepValue = TradeEntrustFragment.this.getStepSize();
                    if (quantity > stepValue) {
                        if (isSpecialStock() && quantity <= 200.0) {
                            quantityEdit.setText("0");
                        } else {
                            EditText text = quantityEdit;
                            text.setText(CanvasUtils.formatNumber(quantity - stepValue, "0"));
                        }
                    } else {
                        quantityEdit.setText("0");
                    }
                    quantityEdit.setSelection(quantityEdit.getText().toString().length());
                }
            }
        }
    }
}
