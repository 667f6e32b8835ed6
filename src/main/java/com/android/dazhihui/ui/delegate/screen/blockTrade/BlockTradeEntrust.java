/*
 * Runs the order-entry screen for block trades. The intent's type extra (0 to 7) sets the labels,
 * colours, business code and rules of the contact fields. Picking a stock sends a stock-detail
 * request. Its reply fills in the price, the limit prices and the shareholder account, and then
 * asks for the maximum quantity and the unit display. All replies arrive in handleResponse, which
 * tells them apart by comparing the reply's request with the stored request fields. Confirm checks
 * the form, shows a summary dialog and submits a paged request; the reply either asks to resubmit
 * with returned parameters or gives a contract number. A background thread ticks every 500 ms so
 * that, in buy mode, the maximum quantity is requested again about two seconds after the price is
 * edited.
 */
package com.android.dazhihui.ui.delegate.screen.blockTrade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.util.Functions;

import request.mvp.PagedRequest;
import net.sydalor.ApiResult;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.client.JsonDictionaryManager;
import app.client.TradeConstants;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.querymenu.OrderInfo;
import trade.entrust.list.EntrustCcAdapter;
import app.main.core.ui.config.AppConfig;
import app.util.CanvasUtils;
import app.util.CommonUtils;
import app.util.SettingsStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The activity is its own header title and child-click listener, its own fuzzy-query listener and
 * the click listener for the price, limit and confirm views, so all those callbacks land in the
 * methods below.
 */
public class BlockTradeEntrust extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, View.OnClickListener {
    public TextView phoneLabel;
    public EditText phoneEdit;
    public TextView availableFundsView;
    public Button confirmButton;
    /**
     * Values 0 to 7 come from the intent. isBuyMode treats 0, 2, 4 and 6 as buys and the odd
     * values as sells. Types 2, 3, 6 and 7 use the contact and phone fields as a counterparty seat
     * and an agreed number.
     */
    public int entrustType;
    public String stockName;
    /**
     * Set by setupByEntrustType to "113" through "120", one per entrust type, and sent under key
     * 1026 on a first submission.
     */
    public String bizCode;
    public String stockCode;
    public String marketCode;
    public int marketType;
    /**
     * Maximum quantity from the latest max-quantity reply, kept as the raw string. It is null
     * until that reply arrives and after resetInputs. The can-trade text and the over-limit
     * warning in onConfirmClick both read it.
     */
    public String availableQty;
    public String confirmTitle;
    public KeyboardQuantityUtil quantityKeyboard;
    public View entrustLayout;
    public View rootLayout;
    /**
     * Row colours for the holdings list, filled in the same order as rowData. The adapter reads
     * both vectors together, so their sizes must match.
     */
    public Vector<Integer> colorList;
    /**
     * One row per holding, with one cell per entry of rowFieldCodes. It is sorted by market value
     * after each holdings reply.
     */
    public Vector<String[]> rowData;
    /**
     * Holds the same holdings as rowData, with one cell per entry of extraFieldCodes. It is sorted
     * on its 1065 cell, so a list position finds the same holding here as in rowData while
     * rowFieldCodes also holds 1065. Item clicks read the code and market from it.
     */
    public Vector<String[]> rowDataExtra;
    public EntrustCcAdapter rowAdapter;
    public TextView label1;
    public TextView label2;
    public TextView label3;
    public TextView label4;
    public RecyclerView holdingsList;
    public ImageView emptyImage;
    public TableRow reductionRow;
    public DropDownEditTextView reductionTypeDropDown;
    /**
     * Request for the 3329 data, whose reply supplies startDate. It is sent only when the
     * convertible info feature is on and the stock is in the SH or SZ market.
     */
    public NioRequest api3329Request;
    public PriceHeartThread priceThread;
    public DzhHeader header;
    public TextView codeView;
    public TradeStockFuzzyQueryView fuzzyQueryView;
    public TextView priceLabel;
    public TradeRequest fundsRequest;
    public EditText priceEdit;
    public ImageView priceUpButton;
    /**
     * Copied from field 1021 of the stock-detail reply. isReductionRequired compares it with "22",
     * which switches the quantity keyboard and the account fallback search.
     */
    public String reductionCode;
    public ImageView priceDownButton;
    /**
     * Also taken from field 1021 of the stock-detail reply. It is matched against column 0 of
     * TradeConfig.accountTable to pick exchangeAccount, and sent under 1021.
     */
    public String shareholderCode;
    public CustomTextView suddenStopView;
    /**
     * Column 1 of the matching row in TradeConfig.accountTable. While it is null, the max-quantity
     * and stock-info requests are not sent and confirm shows error 2.
     */
    public String exchangeAccount;
    public CustomTextView suddenRiseView;
    /**
     * Read from header 3801 of the stock-detail reply. 3 makes the price buttons step by 0.001; 2
     * makes them step by 0.01. It is 0 after resetInputs.
     */
    public int priceDecimals;
    public CustomTextView canTradeView;
    public TextView quantityLabel;
    public String suddenRisePrice;
    public EditText quantityEdit;
    public String suddenStopPrice;
    public TextView contactLabel;
    public EditText contactEdit;
    /**
     * Default titles, used in pairs for the four header labels. initHeaderAndList may replace this
     * array and the codes with a dictionary section.
     */
    public String[] headerTitles = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
    /**
     * Field codes read per holding into rowData, in column order. The holdings handler finds the
     * market value (1065) and profit (1064) columns by searching this array.
     */
    public String[] rowFieldCodes = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    public String[] extraFieldCodes = {"1036", "1065", "1019", "1021"};
    /**
     * Set only when the app flag is 8661. onHoldingItemClick reads it before calling
     * markSkipNextSearch.
     */
    public boolean specialMarketFlag = false;
    /**
     * Conversion start date from the 3329 reply, shown in the confirm dialog. It goes back to "--"
     * on each reset.
     */
    public String startDate = "--";
    /**
     * True from resetInputs until the stock-detail reply has been handled. While it is true, every
     * price edit requests the maximum quantity at once instead of waiting for the thread.
     */
    public boolean needsPriceInit = true;
    // true while the price thread is not running; the thread loops until it turns true again
    public boolean shouldStartThread = true;
    /**
     * These request fields are kept only so handleResponse can find which reply it has, by
     * reference. Sending a new request of a kind replaces the old one, so a late reply to the old
     * one is ignored.
     */
    public TradeRequest entrustRequest = null;
    public TradeRequest stockInfoRequest = null;
    public TradeRequest pendingRequest = null;
    public TradeRequest defaultPositionRequest = null;
    public TradeRequest holdingsRequest = null;
    public TradeRequest stockDetailRequest = null;
    public String accountType = "";

    private void showPromptIfEnabled(String message) {
        if (isStateEnable()) {
            promptTrade(message);
        }
    }

    /**
     * Shows the text stored under key 21009 in the failed result's data holder.
     */
    private void showRequestError(ApiResult result) {
        promptTrade(result.getDataHolder().getString("21009"));
    }

    /**
     * The result is not read; a timeout always shows the same advice to check the order list.
     */
    private void showTimeoutHint(ApiResult result) {
        showPromptOnUiThread("请求超时，请查看委托查询，确认是否成功提交 。");
    }

    /**
     * These static accessors let the anonymous listeners and PriceHeartThread reach this
     * activity's state through BlockTradeEntrust.this. Each one only reads a field or forwards one
     * call.
     */
    public static int getEntrustType(BlockTradeEntrust instance) {
        return instance.entrustType;
    }

    public static void triggerMaxQuantityQuery(BlockTradeEntrust instance) {
        instance.requestEntrustMax();
    }

    public static boolean getNeedsPriceInit(BlockTradeEntrust instance) {
        return instance.needsPriceInit;
    }

    public static boolean isBuyModeOf(BlockTradeEntrust instance) {
        return instance.isBuyMode();
    }

    public static PriceHeartThread getPriceThread(BlockTradeEntrust instance) {
        return instance.priceThread;
    }

    public static EditText getPriceEdit(BlockTradeEntrust instance) {
        return instance.priceEdit;
    }

    public static CustomTextView getCanTradeView(BlockTradeEntrust instance) {
        return instance.canTradeView;
    }

    public static KeyboardQuantityUtil getQuantityKeyboard(BlockTradeEntrust instance) {
        return instance.quantityKeyboard;
    }

    public static EditText getQuantityEdit(BlockTradeEntrust instance) {
        return instance.quantityEdit;
    }

    /**
     * Returns shouldStartThread, which is the stop condition of PriceHeartThread's loop: the loop
     * ends once onDestroy sets it back to true.
     */
    public static boolean isThreadStopped(BlockTradeEntrust instance) {
        return instance.shouldStartThread;
    }

    /**
     * Used when the server asks for confirmation. It sends the parameter map the bean carries back
     * to submitEntrust, which then takes its resubmission branch.
     */
    private void submitFromBean(EntrustBean bean) {
        submitEntrust((HashMap<String, String>) bean.getExtraData());
    }

    /**
     * Runs after the success prompt. It empties all three list vectors and hands the empty data to
     * the adapter before reloading holdings, so stale rows are not shown while the request is
     * pending. Under flag 8635 it also reloads the funds line.
     */
    private void resetAfterEntrust() {
        colorList.removeAllElements();
        rowData.removeAllElements();
        rowDataExtra.removeAllElements();
        rowAdapter.setData(rowData, colorList);
        requestHoldings(true, true);
        if (AppConfig.getFlag() == 8635) {
            requestAccountInfo();
        }
    }

    /**
     * Only codes of exactly six characters are used. resetInputs runs first so that setting the
     * code starts from an empty form. Cell 3 of rowDataExtra (field 1021 by default) is parsed as
     * an int to pick the market prefix. The holding's name comes from cell 0 of rowData at the
     * same position.
     */
    private void onHoldingItemClick(AdapterView adapter, View view, int position, long id) {
        String code = rowDataExtra.get(position)[0];
        if (code != null && code.length() == 6) {
            resetInputs();
            marketCode = TradeConfig.getMarketPrefix(Functions.parseInt(rowDataExtra.get(position)[3]));
            if (!specialMarketFlag) {
                fuzzyQueryView.markSkipNextSearch();
            }
            fuzzyQueryView.markSkipNextSearch();
            fuzzyQueryView.setStockCode(code);
            fuzzyQueryView.setHoldingStockName(Functions.safeString(rowData.get(position)[0]));
            fuzzyQueryView.setEtSelection(code.length());
        }
    }

    /**
     * Posts the prompt to the UI thread, so the paged request's timeout listener can call it from
     * any thread.
     */
    public final void showPromptOnUiThread(String message) {
        runOnUiThread(() -> showPromptIfEnabled(message));
    }

    public final void bindListeners() {
        priceDownButton.setOnClickListener(this);
        priceUpButton.setOnClickListener(this);
        fuzzyQueryView.setTradeStockFuzzyQueryListener(this);
        suddenRiseView.setOnClickListener(this);
        suddenStopView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Setting the price text from code, in resetInputs or in the detail handler, also runs
        // this watcher.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the price is first filled in, each edit requests the maximum at once.
                // After that, in buy mode, the edit resets the thread's counter and arms it, so
                // the query waits until the price has been still for about two seconds. Sell mode
                // does nothing here after the price is filled, because its maximum does not depend
                // on price.
                if (getNeedsPriceInit(BlockTradeEntrust.this)) {
                    triggerMaxQuantityQuery(BlockTradeEntrust.this);
                    return;
                }
                if (isBuyModeOf(BlockTradeEntrust.this)) {
                    getPriceThread(BlockTradeEntrust.this).num = 0;
                    getPriceThread(BlockTradeEntrust.this).isEntrusted = true;
                    if (TextUtils.isEmpty(getPriceEdit(BlockTradeEntrust.this).getText().toString())) {
                        getCanTradeView(BlockTradeEntrust.this).setText("可买 --");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // Returning true consumes the touch, so the EditText's own touch handling does not run.
        // The custom quantity keyboard is shown instead and focus is requested by hand.
        quantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getQuantityKeyboard(BlockTradeEntrust.this).showKeyboard();
                getQuantityEdit(BlockTradeEntrust.this).requestFocus();
                return true;
            }
        });
        // Keeps the custom keyboard in step with focus: it is shown when the quantity field gains
        // focus and hidden when it loses it.
        quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getQuantityKeyboard(BlockTradeEntrust.this).showKeyboard();
                } else {
                    getQuantityKeyboard(BlockTradeEntrust.this).hideKeyboard();
                }
            }
        });
    }

    /**
     * Builds a 3329 packet from the full code (market prefix included, as passed by
     * onStockSelected) and a fixed long value. It registers this activity as listener so the reply
     * reaches handleResponse's api3329Request branch.
     */
    public final void request3329(String fullyStockCode) {
        PacketWriter request = new PacketWriter(3329);
        request.writeString(fullyStockCode);
        request.writeLong(8523005383L);
        request.setName("3329 可转债盘口请求");
        api3329Request = new NioRequest(request);
        api3329Request.setAccountId("3329 可转债或可转债正股数据请求");
        registRequestListener(api3329Request);
        sendRequest(api3329Request);
    }

    /**
     * Sends request 22028 for the current stock; its reply sets the unit text after "可买"/"可卖". It
     * is called from the max-quantity reply and is skipped unless the user is logged in, the code
     * has six characters and both account fields are set.
     */
    public void requestStockInfo() {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        if (stockCode != null && stockCode.length() == 6 && exchangeAccount != null && shareholderCode != null) {
            TradePacket request = TradeConfig.newPacket("22028").put("1021", shareholderCode).put("1036", stockCode).put("1026", "1").put("2315", "");
            Packet[] packets = {new Packet(request.toBytes())};
            stockInfoRequest = new TradeRequest(packets);
            registRequestListener(stockInfoRequest);
            sendTradeRequest(stockInfoRequest, false);
        }
    }

    /**
     * A true isFullCode means a complete code was chosen, so earlier stock state is cleared first.
     * Under flag 8635, types 2 and 3 offer one reduction option for SZ names and both options for
     * SH names. For a name such as "SH600000", the first two characters become marketCode. The
     * detail request goes out before marketType is set, but its reply is handled later, so it sees
     * the new market type.
     */
    @Override
    public void onStockSelected(OrderInfo orderInfo, boolean isFullCode) {
        if (isFullCode) {
            resetInputs();
        }
        if ((entrustType == 2 || entrustType == 3) && AppConfig.getFlag() == 8635) {
            if (orderInfo.getName().contains("SZ")) {
                ArrayList<String> dropdownOptions = new ArrayList<>();
                dropdownOptions.add("0 非特定减持");
                reductionTypeDropDown.setEditable(false);
                reductionTypeDropDown.getEditText().setTextColor(Color.GRAY);
                reductionTypeDropDown.setDataAndSelect(dropdownOptions, 0, false);
            } else if (orderInfo.getName().contains("SH")) {
                ArrayList<String> dropdownOptions = new ArrayList<>();
                dropdownOptions.add("0 非特定减持");
                dropdownOptions.add("1 特定减持");
                reductionTypeDropDown.setEditable(false);
                reductionTypeDropDown.setDataAndSelect(dropdownOptions, 0, false);
            }
        }
        stockCode = Functions.stripMarketPrefix(orderInfo.getName());
        if (orderInfo.getName().length() > 2) {
            marketCode = orderInfo.getName().substring(0, 2);
        }
        requestStockDetail();
        marketType = orderInfo.getFlag();
        if (isFeatureEnabled() && isShanghaiShenzhenMarket()) {
            request3329(orderInfo.getName());
        }
    }

    /**
     * Needs a normal or margin login. Server index 1 sends 12132 and any other index sends 11104.
     * The callback is set directly on the request and the request goes through NetworkManager; its
     * reply fills availableFundsView.
     */
    public final void requestAccountInfo() {
        if (!TradeConfig.isTradeLoggedIn() && !TradeConfig.isMarginLoggedIn()) {
            return;
        }
        TradePacket request = TradeConfig.newPacket(TradeConfig.serverIndex == 1 ? "12132" : "11104").put("1028", "0").put("1234", "1");
        Packet[] packets = {new Packet(request.toBytes())};
        fundsRequest = new TradeRequest(packets);
        fundsRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(fundsRequest);
    }

    /**
     * Sent only with a six-character code and an exchange account, and in buy mode only once a
     * price is entered. Sells outside flag 8635 send the positions request filtered to this
     * account and code, and the reply's 1061 field is read. All other cases send 12124 with the
     * price, and the reply's 1462 field is read.
     */
    public final void requestEntrustMax() {
        if (stockCode != null && stockCode.length() == 6 && exchangeAccount != null && (!TextUtils.isEmpty(priceEdit.getText().toString()) || !isBuyMode())) {
            TradePacket request;
            if (!isBuyMode() && AppConfig.getFlag() != 8635) {
                request = TradeConfig.newPacket(TradeConfig.serverIndex == 1 ? "12130" : "11146").put("1019", exchangeAccount).put("1036", stockCode).put("1206", "0").put("1277", "1");
            } else {
                request = TradeConfig.newPacket("12124").put("1021", shareholderCode).put("1019", exchangeAccount).put("1036", stockCode).put("1041", priceEdit.getText().toString()).put("1221", "").put("1028", "");
                if (AppConfig.getFlag() == 8635) {
                    // Under flag 8635, the entrust type picks the value for 1026. For example,
                    // type 3 sends "95" and also the dropdown position under 2477, because types
                    // 2, 3, 6 and 7 carry a reduction type. Other flags always send "85".
                    switch (entrustType) {
                        case 0:
                            request.put("1026", String.valueOf(90));
                            break;
                        case 1:
                            request.put("1026", String.valueOf(91));
                            break;
                        case 2:
                            request.put("1026", String.valueOf(94));
                            break;
                        case 3:
                            request.put("1026", String.valueOf(95));
                            break;
                        case 4:
                            request.put("1026", String.valueOf(92));
                            break;
                        case 5:
                            request.put("1026", String.valueOf(93));
                            break;
                        case 6:
                            request.put("1026", String.valueOf(96));
                            break;
                        case 7:
                            request.put("1026", String.valueOf(97));
                            break;
                        default:
                            break;
                    }
                    if (entrustType == 2 || entrustType == 3 || entrustType == 6 || entrustType == 7) {
                        request.put("2477", "" + reductionTypeDropDown.getRealPosition());
                    }
                } else {
                    request.put("1026", "85");
                }
            }
            Packet[] packets = {new Packet(request.toBytes())};
            entrustRequest = new TradeRequest(packets);
            registRequestListener(entrustRequest);
            sendTradeRequest(entrustRequest, false);
        }
    }

    /**
     * With extra null, this is a first submission built from the form. A non-null extra is the map
     * returned with a server alert and is being resubmitted. The reply goes to showConfirmDialog,
     * showRequestError or showTimeoutHint, and the map itself is attached as the request's tag.
     */
    public void submitEntrust(HashMap<String, String> extra) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (extra == null) {
            params.put("1026", bizCode);
            params.put("1021", shareholderCode);
            params.put("1019", exchangeAccount);
            params.put("1036", stockCode);
            params.put("1041", priceEdit.getText().toString());
            params.put("1040", quantityEdit.getText().toString());
            // Types 2, 3, 6 and 7 send the seat under 1059 and the agreed number under 1347, with
            // 2324 left empty. The other types send the contact under 2325 and the phone under
            // 1024.
            if (entrustType != 2 && entrustType != 3 && entrustType != 6 && entrustType != 7) {
                params.put("2325", contactEdit.getText().toString());
                params.put("1024", phoneEdit.getText().toString());
            } else {
                params.put("1059", contactEdit.getText().toString());
                params.put("2324", "");
                params.put("1347", phoneEdit.getText().toString());
                if ((entrustType == 2 || entrustType == 3 || entrustType == 6 || entrustType == 7) && AppConfig.getFlag() == 8635) {
                    params.put("2477", "" + reductionTypeDropDown.getRealPosition());
                }
            }
            // Buy types 0, 2 and 4 mark a first submission with 1396 = "1" and 1515 = "0". The
            // resubmission branch flips these to "0" and "1" in the returned map itself.
            if (entrustType == 0 || entrustType == 2 || entrustType == 4) {
                params.put("1396", "1");
                params.put("1515", "0");
            }
            extra = params;
        } else {
            if (entrustType == 0 || entrustType == 2 || entrustType == 4) {
                extra.put("1396", "0");
                extra.put("1515", "1");
            } else {
                // A resubmission of any other type sends the returned parameters unchanged.
                params.putAll(extra);
                extra = params;
            }
        }
        collect(new PagedRequest.Builder<>().setDialogHost(this).setCache(true).setLoading(false).setShowMsg(false).setResultClass(EntrustBean.class).putAllParams(extra).setPageIndex(22152)
                .setTag(extra).setAllListeners(bean -> showConfirmDialog(bean), result -> showRequestError(result), result -> showTimeoutHint(result), null).execute3());
    }

    /**
     * Empty account, code and filter fields ask for all positions. The reply rebuilds the holdings
     * list. showProgress is passed on as the progress flag of sendTradeRequest.
     */
    public final void requestHoldings(boolean showProgress, boolean isRefreshing) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        TradePacket request = TradeConfig.newPacket(TradeConfig.serverIndex == 1 ? "12130" : "11146").put("1019", "").put("1036", "").put("1206", "").put("1277", "");
        Packet[] packets = {new Packet(request.toBytes())};
        holdingsRequest = new TradeRequest(packets);
        registRequestListener(holdingsRequest);
        sendTradeRequest(holdingsRequest, showProgress);
    }

    /**
     * Needs only a non-null code, not a full one, plus a trade login. An unknown market is sent as
     * an empty 1003 value. The reply is the main step that fills the form; see the
     * stockDetailRequest branch of handleResponse.
     */
    public final void requestStockDetail() {
        if (stockCode == null) {
            return;
        }
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        TradePacket request = TradeConfig.newPacket("11102").put("1003", TextUtils.isEmpty(marketCode) ? "" : marketCode).put("1036", stockCode);
        Packet[] packets = {new Packet(request.toBytes())};
        stockDetailRequest = new TradeRequest(packets);
        registRequestListener(stockDetailRequest);
        sendTradeRequest(stockDetailRequest, true);
    }

    /**
     * The header child tagged 0 closes the screen. Returning false in every case leaves the click
     * for other handlers.
     */
    @Override
    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    /**
     * Asks 12364 for the account's default contact. The reply fills the contact and phone fields
     * from 1018 and 2002, with an empty string for a missing field.
     */
    public void requestDefaultPosition() {
        TradePacket request = TradeConfig.newPacket("12364");
        Packet[] packets = {new Packet(request.toBytes())};
        defaultPositionRequest = new TradeRequest(packets);
        registRequestListener(defaultPositionRequest);
        sendTradeRequest(defaultPositionRequest, true);
    }

    /**
     * Used on the contact-name field of types 0, 1, 4 and 5. Filters run in array order: emoji,
     * then special characters, then a 12-character length cap. The ByteLengthWatcher then trims by
     * the weighted length, where non-ASCII counts double.
     */
    public void setInputFilters(EditText editText) {
        if (editText == null) {
            return;
        }
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops the whole inserted chunk if any character in it is in the listed surrogate
                // ranges or in U+2600 to U+27FF. Returning null keeps the input unchanged.
                if (Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(source).find()) {
                    return "";
                }
                return null;
            }
        };
        InputFilter specialCharactersFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // matches() needs the whole inserted text to be one character from the set, so a
                // single typed symbol is dropped, while a longer insertion that contains one is
                // kept.
                if (Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(source.toString()).matches()) {
                    return "";
                }
                return null;
            }
        };
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(12);
        editText.addTextChangedListener(new ByteLengthWatcher(editText, 12));
        editText.setFilters(new InputFilter[]{emojiFilter, specialCharactersFilter, lengthFilter});
    }

    /**
     * Maps onConfirmClick's error codes 0 to 7 to centred short toasts (gravity 17 is
     * Gravity.CENTER, duration 0 is LENGTH_SHORT). Any other code shows the "submitting" message.
     * Code 1 has different wording under flag 8684.
     */
    public void showValidationError(int errorCode) {
        if (errorCode == 0) {
            Toast toast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 1) {
            Toast toast = Toast.makeText(this, AppConfig.getFlag() == 8684 ? "您的输入股票代码格式错误，请重新输入！" : "　　股票代码须为完整 6 位。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 2) {
            Toast toast = Toast.makeText(this, "　　没有匹配的股东账号，无法交易。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 3) {
            Toast toast = Toast.makeText(this, "　　正在获取数据中，请稍候……", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 4) {
            Toast toast = Toast.makeText(this, "　　请输入委托数量", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 5) {
            Toast toast = Toast.makeText(this, "　　请输入对方席位和约定号码", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 6) {
            Toast toast = Toast.makeText(this, "　　请输入联系人姓名、手机号码", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 7) {
            Toast toast = Toast.makeText(this, "　　请输入正确的11位手机号码", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // The header title is the name passed in the intent, so readIntentExtras must have run
        // before the header is created in initHeaderAndList.
        titleConfig.style = 40;
        titleConfig.title = stockName;
        titleConfig.callback = this;
    }

    /**
     * The stored value is the contact and phone joined by a comma, saved per user key by
     * showConfirmDialog after a successful order. With nothing stored, the server's default
     * contact is requested instead.
     */
    public final void restoreLastTradeInfo() {
        String saved = SettingsStore.getInstance(this).getString("lasttradeinfo" + TradeConstants.userKey);
        if (TextUtils.isEmpty(saved)) {
            requestDefaultPosition();
        } else {
            String[] parts = saved.split(",");
            contactEdit.setText(parts[0]);
            phoneEdit.setText(parts[1]);
        }
    }

    /**
     * Clears all state for the stock. The quantity keyboard is checked for null because it is
     * created last in init. needsPriceInit goes back to true, so clearing priceEdit runs its
     * watcher; requestEntrustMax then returns early because stockCode is already null. marketType
     * -1 makes isShanghaiShenzhenMarket false until a new stock is chosen.
     */
    public final void resetInputs() {
        availableQty = null;
        if (quantityKeyboard != null) {
            quantityKeyboard.setAvailableQuantity(0);
            quantityKeyboard.useDefaultStrategy();
        }
        stockCode = null;
        marketCode = null;
        needsPriceInit = true;
        priceDecimals = 0;
        priceThread.flag = false;
        reductionCode = null;
        priceEdit.setText("");
        suddenRiseView.setText("涨停 -");
        suddenStopView.setText("跌停 -");
        if (8635 == AppConfig.getFlag()) {
            canTradeView.setVisibility(View.VISIBLE);
        }
        // The can-trade text must be reset per mode because the stock-info reply later replaces it
        // with a quantity and unit.
        if (isBuyMode()) {
            canTradeView.setText("可买 --");
        } else {
            canTradeView.setText("可卖 --");
        }
        quantityEdit.setText("");
        marketType = -1;
        startDate = "--";
    }

    /**
     * Reads "type" and "name". With no extras, entrustType stays 0 and no type setup runs.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            entrustType = extras.getInt("type");
            stockName = extras.getString("name");
            setupByEntrustType(entrustType);
        }
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        header = dzhHeader;
    }

    /**
     * The flag 8635 block reads the entrustType field while the switch reads the type argument;
     * readIntentExtras passes the same value to both. Types 2 and 3 get a greyed single-option
     * reduction list, and types 6 and 7 get both options.
     */
    public final void setupByEntrustType(int type) {
        if (AppConfig.getFlag() == 8635) {
            if (entrustType != 2 && entrustType != 3) {
                if (entrustType == 6 || entrustType == 7) {
                    reductionRow.setVisibility(View.VISIBLE);
                    ArrayList<String> items = new ArrayList<>();
                    items.add("0 非特定减持");
                    items.add("1 特定减持");
                    reductionTypeDropDown.setEditable(false);
                    reductionTypeDropDown.setDataAndSelect(items, 0, false);
                }
            } else {
                reductionRow.setVisibility(View.VISIBLE);
                ArrayList<String> items = new ArrayList<>();
                items.add("0 非特定减持");
                reductionTypeDropDown.setEditable(false);
                reductionTypeDropDown.getEditText().setTextColor(Color.GRAY);
                reductionTypeDropDown.setDataAndSelect(items, 0, false);
            }
        }
        // Buy types use red drawables and sell types blue. Types 0, 1, 4 and 5 keep contact and
        // phone, restore the saved values and cap the phone at 11 characters. Types 2, 3, 6 and 7
        // rename the fields to a six-digit counterparty seat (input type 2 is TYPE_CLASS_NUMBER)
        // and an eight-character agreed number.
        switch (type) {
            case 0:
                confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
                confirmButton.setText("买入");
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
                priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red);
                priceLabel.setText("买入价");
                bizCode = "113";
                restoreLastTradeInfo();
                confirmTitle = "意向买入确认";
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                setInputFilters(contactEdit);
                break;
            case 1:
                confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
                confirmButton.setText("卖出");
                quantityLabel.setText("卖出数量");
                quantityEdit.setHint("请输入卖出数量");
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
                priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue);
                priceLabel.setText("卖出价");
                bizCode = "114";
                canTradeView.setText("可卖 --");
                restoreLastTradeInfo();
                confirmTitle = "意向卖出确认";
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                setInputFilters(contactEdit);
                break;
            case 2:
                confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
                confirmButton.setText("买入");
                priceLabel.setText("买入价");
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
                priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red);
                bizCode = "117";
                confirmTitle = "成交买入确认";
                contactLabel.setText("对方席位");
                contactEdit.setHint("请输入对方席位");
                contactEdit.setInputType(2);
                contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                phoneLabel.setText("约定号码");
                phoneEdit.setHint("请输入约定号码");
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case 3:
                confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
                confirmButton.setText("卖出");
                priceLabel.setText("卖出价");
                quantityLabel.setText("卖出数量");
                quantityEdit.setHint("请输入卖出数量");
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
                priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue);
                bizCode = "118";
                confirmTitle = "成交卖出确认";
                canTradeView.setText("可卖 --");
                contactLabel.setText("对方席位");
                contactEdit.setHint("请输入对方席位");
                contactEdit.setInputType(2);
                contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                phoneLabel.setText("约定号码");
                phoneEdit.setHint("请输入约定号码");
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case 4:
                confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
                confirmButton.setText("买入");
                priceLabel.setText("买入价");
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
                priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red);
                bizCode = "115";
                restoreLastTradeInfo();
                confirmTitle = "定价买入确认";
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                setInputFilters(contactEdit);
                break;
            case 5:
                confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
                confirmButton.setText("卖出");
                priceLabel.setText("卖出价");
                quantityLabel.setText("卖出数量");
                quantityEdit.setHint("请输入卖出数量");
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
                priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue);
                bizCode = "116";
                canTradeView.setText("可卖 --");
                restoreLastTradeInfo();
                confirmTitle = "定价卖出确认";
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                setInputFilters(contactEdit);
                break;
            case 6:
                confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
                confirmButton.setText("买入");
                priceLabel.setText("买入价");
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
                priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red);
                bizCode = "119";
                confirmTitle = "配对买入确认";
                contactLabel.setText("对方席位");
                contactEdit.setHint("请输入对方席位");
                contactEdit.setInputType(2);
                contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                phoneLabel.setText("约定号码");
                phoneEdit.setHint("请输入约定号码");
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case 7:
                confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
                confirmButton.setText("卖出");
                priceLabel.setText("卖出价");
                quantityLabel.setText("卖出数量");
                quantityEdit.setHint("请输入卖出数量");
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
                priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue);
                bizCode = "120";
                confirmTitle = "配对卖出确认";
                canTradeView.setText("可卖 --");
                contactLabel.setText("对方席位");
                contactEdit.setHint("请输入对方席位");
                contactEdit.setInputType(2);
                contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                phoneLabel.setText("约定号码");
                phoneEdit.setHint("请输入约定号码");
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            default:
                break;
        }
    }

    /**
     * The base class handles the reply first. The chain below then picks one branch by matching
     * the request reference against each stored request field.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Handles the stock-detail reply. It stops when the packet is not OK or the reply has no
        // code under 1036. The decoded body string is needed only to read header 3801, the price
        // decimals.
        if (request == stockDetailRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket pkg = TradePacket.parse(pack.getBody());
                String decoded = PacketBuffer.decodeString(pack.getBody());
                if (!pkg.isOk()) {
                    return;
                }
                if (TextUtils.isEmpty(pkg.getString(0, "1036"))) {
                    return;
                }
                String symbol = pkg.getString(0, "1037");
                if (!TextUtils.isEmpty(symbol)) {
                    fuzzyQueryView.setStockName(symbol);
                }
                reductionCode = pkg.getString(0, "1021");
                shareholderCode = pkg.getString(0, "1021");
                boolean found = false;
                if (TradeConfig.accountTable != null) {
                    // Scans the account table from last row to first for rows whose column 0
                    // equals the shareholder code. A row whose column 2 is "1" wins and ends the
                    // scan. Otherwise every match overwrites the account, so the lowest-index
                    // match wins: for matches at rows 4 and 1 with no flagged row, row 1's account
                    // is kept.
                    for (int i = TradeConfig.accountTable.length - 1; i >= 0; i--) {
                        if (TradeConfig.accountTable[i][0].equals(shareholderCode)) {
                            String defaultFlag = TradeConfig.accountTable[i][2];
                            if (defaultFlag != null && defaultFlag.equals("1")) {
                                exchangeAccount = TradeConfig.accountTable[i][1];
                                found = true;
                                break;
                            }
                            exchangeAccount = TradeConfig.accountTable[i][1];
                            found = true;
                        }
                    }
                }
                // When no row matches and the reduction code is "22", the same scan runs again for
                // rows whose column 0 is "3".
                if (!found && isReductionRequired()) {
                    if (TradeConfig.accountTable != null) {
                        for (int i = TradeConfig.accountTable.length - 1; i >= 0; i--) {
                            if ("3".equals(TradeConfig.accountTable[i][0])) {
                                String defaultFlag = TradeConfig.accountTable[i][2];
                                if (defaultFlag != null && defaultFlag.equals("1")) {
                                    exchangeAccount = TradeConfig.accountTable[i][1];
                                    found = true;
                                    break;
                                }
                                exchangeAccount = TradeConfig.accountTable[i][1];
                                found = true;
                            }
                        }
                    }
                }
                if (8704 == AppConfig.getFlag() && !found) {
                    promptTrade("未开立相应市场股东账户");
                }
                // A missing or non-numeric 3801 header is whatever Functions.parseInt returns; any
                // value other than 3 gets the two-decimal drawables.
                priceDecimals = Functions.parseInt(pkg.getHeaderValue(decoded, "3801"));
                if (isBuyMode()) {
                    if (priceDecimals == 3) {
                        priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red2);
                        priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red2);
                    } else {
                        priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red);
                        priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
                    }
                } else if (priceDecimals == 3) {
                    priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue2);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue2);
                } else {
                    priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
                }
                // All four prices use the reply's decimals. The price field takes the 1181 value
                // when it is above zero, or else the 1178 value; otherwise it is left as it was.
                // The limit prices are kept for the limit buttons.
                String latestPrice = TradeConfig.formatPrice(pkg.getString(0, "1181"), "" + priceDecimals);
                String buyPrice = TradeConfig.formatPrice(pkg.getString(0, "1178"), "" + priceDecimals);
                suddenRisePrice = TradeConfig.formatPrice(pkg.getString(0, "1172"), "" + priceDecimals);
                suddenStopPrice = TradeConfig.formatPrice(pkg.getString(0, "1173"), "" + priceDecimals);
                // setText here runs the price watcher while needsPriceInit is still true, which
                // sends the max-quantity query at once. That is why needsPriceInit is cleared only
                // at the end of this branch.
                if (!TextUtils.isEmpty(latestPrice) && !"--".equals(latestPrice) && CommonUtils.compareDoubles(CommonUtils.parseDoubleOrZero(latestPrice), 0.0d) == 1) {
                    priceEdit.setText(latestPrice);
                } else if (!TextUtils.isEmpty(buyPrice) && !"--".equals(buyPrice) && CommonUtils.compareDoubles(CommonUtils.parseDoubleOrZero(buyPrice), 0.0d) == 1) {
                    priceEdit.setText(buyPrice);
                }
                suddenRiseView.setText("涨停 " + suddenRisePrice);
                suddenStopView.setText("跌停 " + suddenStopPrice);
                // With no usable price, flag 8635 buys hide the can-trade text, since their query
                // needs a price. The other cases call requestEntrustMax directly, which only sends
                // for sells, as a buy without a price fails its check.
                if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                    if (AppConfig.getFlag() == 8635 && isBuyMode()) {
                        canTradeView.setVisibility(View.GONE);
                    } else {
                        requestEntrustMax();
                    }
                }
                needsPriceInit = false;
            }
        } else if (request == entrustRequest) {
            // The stock-info request is sent before the reply is checked, so the can-trade text is
            // refreshed even when the max-quantity reply failed. availableQty then holds whatever
            // the last successful reply set.
            requestStockInfo();
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket pkg = TradePacket.parse(pack.getBody());
                if (!pkg.isOk()) {
                    return;
                }
                if (pkg.getRowCount() == 0) {
                    return;
                }
                // Reads the same field that requestEntrustMax's branch asked for: 1061 from the
                // positions request used for sells outside flag 8635, or 1462 from 12124.
                if (!isBuyMode() && AppConfig.getFlag() != 8635) {
                    availableQty = pkg.getString(0, "1061");
                } else {
                    availableQty = pkg.getString(0, "1462");
                }
                if (availableQty != null) {
                    // With reduction code "22", the keyboard switches to its fixed 200-lot
                    // strategy; otherwise it uses the default. Odd lots are allowed only when
                    // selling.
                    if (isReductionRequired()) {
                        quantityKeyboard.useFixedLot200Strategy();
                    } else {
                        quantityKeyboard.useDefaultStrategy();
                    }
                    quantityKeyboard.setAvailableQuantity(CommonUtils.parseIntOrZero(availableQty));
                }
                if (isBuyMode()) {
                    quantityKeyboard.setOddLotAllowed(false);
                } else {
                    quantityKeyboard.setOddLotAllowed(true);
                }
            }
        } else if (request == stockInfoRequest) {
            // Field 6203 is the unit word. "张" shows as "百面额" and "手" as "千面额" when the face-value
            // display is used for SH or SZ stocks with the convertible feature on. Otherwise the
            // unit word itself is shown, or "股" when it is empty.
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                String unit = "";
                accountType = Functions.safeString(TradePacket.parse(pack.getBody()).getString(0, "6203"));
                if (TextUtils.equals("张", accountType)) {
                    unit = "百面额";
                } else if (TextUtils.equals("手", accountType)) {
                    unit = "千面额";
                }
                // An unknown maximum shows "_" in place of the number and, under flag 8635, hides
                // the view. Under flag 8601 a known maximum goes through parseIntOrZero before
                // display; other flags show the raw string.
                if (!isBuyMode()) {
                    if (availableQty != null) {
                        if (8635 == AppConfig.getFlag()) {
                            canTradeView.setVisibility(View.VISIBLE);
                        }
                        if (isFeatureEnabled() && isShanghaiShenzhenMarket() && TradeConfig.useFaceValueUnit()) {
                            canTradeView.setText(String.format("可卖 %s%s", Integer.valueOf(CommonUtils.parseIntOrZero(availableQty)), unit));
                        } else if (!TextUtils.isEmpty(accountType)) {
                            if (AppConfig.getFlag() == 8601) {
                                canTradeView.setText("可卖 " + CommonUtils.parseIntOrZero(availableQty) + accountType);
                            } else {
                                canTradeView.setText("可卖 " + availableQty + accountType);
                            }
                        } else if (AppConfig.getFlag() == 8601) {
                            canTradeView.setText("可卖 " + CommonUtils.parseIntOrZero(availableQty) + "股");
                        } else {
                            canTradeView.setText("可卖 " + availableQty + "股");
                        }
                    } else {
                        if (8635 == AppConfig.getFlag()) {
                            canTradeView.setVisibility(View.GONE);
                        }
                        if (isFeatureEnabled() && isShanghaiShenzhenMarket() && TradeConfig.useFaceValueUnit()) {
                            canTradeView.setText(String.format("可卖 _%s", unit));
                        } else if (!TextUtils.isEmpty(accountType)) {
                            canTradeView.setText("可卖 _" + accountType);
                        } else {
                            canTradeView.setText("可卖 _股");
                        }
                    }
                } else if (availableQty != null) {
                    if (8635 == AppConfig.getFlag()) {
                        canTradeView.setVisibility(View.VISIBLE);
                    }
                    if (isFeatureEnabled() && isShanghaiShenzhenMarket() && TradeConfig.useFaceValueUnit()) {
                        canTradeView.setText(String.format("可买 %s%s", Integer.valueOf(CommonUtils.parseIntOrZero(availableQty)), unit));
                    } else if (!TextUtils.isEmpty(accountType)) {
                        if (AppConfig.getFlag() == 8601) {
                            canTradeView.setText("可买 " + CommonUtils.parseIntOrZero(availableQty) + accountType);
                        } else {
                            canTradeView.setText("可买 " + availableQty + accountType);
                        }
                    } else if (AppConfig.getFlag() == 8601) {
                        canTradeView.setText("可买 " + CommonUtils.parseIntOrZero(availableQty) + "股");
                    } else {
                        canTradeView.setText("可买 " + availableQty + "股");
                    }
                } else {
                    if (8635 == AppConfig.getFlag()) {
                        canTradeView.setVisibility(View.GONE);
                    }
                    if (isFeatureEnabled() && isShanghaiShenzhenMarket() && TradeConfig.useFaceValueUnit()) {
                        canTradeView.setText(String.format("可买 _%s", unit));
                    } else if (!TextUtils.isEmpty(accountType)) {
                        canTradeView.setText("可买 _" + accountType);
                    } else {
                        canTradeView.setText("可买 _股");
                    }
                }
            }
        } else if (request == defaultPositionRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket pkg = TradePacket.parse(pack.getBody());
                if (pkg.isOk() && pkg.getRowCount() > 0) {
                    String contactName = pkg.getString(0, "1018");
                    if (contactName == null) {
                        contactName = "";
                    }
                    contactEdit.setText(contactName);
                    String phone = pkg.getString(0, "2002");
                    if (phone == null) {
                        phone = "";
                    }
                    phoneEdit.setText(phone);
                }
            }
        } else if (request == holdingsRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket pkg = TradePacket.parse(pack.getBody());
                if (!pkg.isOk()) {
                    Toast toast = Toast.makeText(this, pkg.getMessage(), 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                    return;
                }
                int count = pkg.getRowCount();
                if (count > 0) {
                    emptyImage.setVisibility(View.INVISIBLE);
                    colorList.removeAllElements();
                    rowData.removeAllElements();
                    rowDataExtra.removeAllElements();
                    for (int i = 0; i < count; i++) {
                        String[] row = new String[rowFieldCodes.length];
                        String[] rowEx = new String[extraFieldCodes.length];
                        for (int j = 0; j < rowFieldCodes.length; j++) {
                            // The 1320 column gets a "%" appended, and a null field becomes ""
                            // with no sign. With the default codes, a 1320 value "5.2" shows as
                            // "5.2%".
                            if (rowFieldCodes[j].equals("1320")) {
                                row[j] = pkg.getString(i, rowFieldCodes[j]) == null ? "" : pkg.getString(i, rowFieldCodes[j]) + "%";
                            } else {
                                row[j] = pkg.getString(i, rowFieldCodes[j]) == null ? "" : pkg.getString(i, rowFieldCodes[j]);
                            }
                        }
                        for (int j = 0; j < extraFieldCodes.length; j++) {
                            rowEx[j] = pkg.getString(i, extraFieldCodes[j]) == null ? "" : pkg.getString(i, extraFieldCodes[j]);
                        }
                        rowDataExtra.add(rowEx);
                        rowData.add(row);
                    }
                    // column holding market value, used to sort the rows
                    int valueIndex = 1;
                    for (int i = 0; i < rowFieldCodes.length; i++) {
                        if ("1065".equals(rowFieldCodes[i])) {
                            valueIndex = i;
                            break;
                        }
                    }
                    // Sorts by market value in descending order. An empty or non-numeric cell,
                    // for example "" written in for a null field, counts as zero.
                    Collections.sort(rowDataExtra, (left, right) -> {
                        if (left == null || left.length < 2) {
                            return -1;
                        }
                        if (right == null || right.length < 2) {
                            return 1;
                        }
                        return Double.compare(CommonUtils.parseDoubleOrZero(right[1]), CommonUtils.parseDoubleOrZero(left[1]));
                    });
                    int sortIndex = valueIndex;
                    Collections.sort(rowData, (left, right) -> {
                        if (left == null || left.length < 2) {
                            return -1;
                        }
                        if (right == null || right.length < 2) {
                            return 1;
                        }
                        return Double.compare(CommonUtils.parseDoubleOrZero(right[sortIndex]), CommonUtils.parseDoubleOrZero(left[sortIndex]));
                    });
                    // column holding profit, used to pick the row color
                    int profitIndex = 2;
                    for (int i = 0; i < rowFieldCodes.length; i++) {
                        if ("1064".equals(rowFieldCodes[i])) {
                            profitIndex = i;
                            break;
                        }
                    }
                    // An empty or "--" profit counts as zero and is drawn black. A positive profit
                    // is red, and a negative one, such as "-12.5", uses market_down_color. The
                    // colours are added in the sorted row order.
                    for (int i = 0; i < rowData.size(); i++) {
                        String profit = rowData.get(i)[profitIndex];
                        if (TextUtils.isEmpty(profit) || profit.equals("--")) {
                            profit = "0";
                        }
                        double value = CommonUtils.parseDoubleOrZero(profit);
                        int color = value == 0.0d ? 0xFF000000
                                : value > 0.0d ? 0xFFFF0000 : getResources().getColor(R.color.market_down_color);
                        colorList.add(new Integer(color));
                    }
                    rowAdapter.setData(rowData, colorList);
                    return;
                }
                emptyImage.setVisibility(View.VISIBLE);
            }
        } else if (request == fundsRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket pkg = TradePacket.parse(pack.getBody());
                if (pkg.isOk() && pkg.getRowCount() > 0 && pkg.getRowCount() > 0) {
                    int index = 0;
                    for (int i = 0; i < pkg.getRowCount(); i++) {
                        String currencyCode = pkg.getString(i, "1415");
                        if (currencyCode != null && currencyCode.equals("1")) {
                            index = i;
                            break;
                        }
                    }
                    String availableFunds = "可用资金：" + pkg.getString(index, "1078");
                    SpannableStringBuilder style = new SpannableStringBuilder(availableFunds);
                    // The span starts at 5, the length of the "可用资金：" prefix, so only the amount
                    // is coloured. Flag 34 is SPAN_INCLUSIVE_INCLUSIVE.
                    style.setSpan(new ForegroundColorSpan(Color.argb(255, 228, 146, 80)), 5, availableFunds.length(), 34);
                    availableFundsView.setText(style);
                    return;
                }
            }
        } else if (request == api3329Request) {
            // Handles the 3329 reply. A null or empty body leaves startDate unchanged. Otherwise
            // the body is decoded into a StockVo built from the current name, code and market
            // type, and only the "转股起始日" entry is kept.
            PacketResponse.ResponseData data = ((PacketResponse) response).getData();
            if (data != null) {
                byte[] bytes = data.body;
                if (bytes != null) {
                    if (bytes.length == 0) {
                        return;
                    }
                    ByteReader reader = new ByteReader(bytes);
                    StockVo vo = new StockVo(fuzzyQueryView.getStockName(), stockCode, marketType, false);
                    vo.getApi3329Data().decode(reader);
                    startDate = vo.getApi3329Data().getData("转股起始日");
                }
            }
        }
    }

    /**
     * A non-null 1208 string is a server alert. Its confirm button resubmits the bean's returned
     * parameters, and cancel drops the order. Without an alert, the order is accepted: the
     * contract number from 1042 is shown and the list is reset when the prompt closes.
     */
    public final void showConfirmDialog(EntrustBean bean) {
        String alert = bean.getStr1208();
        if (alert != null) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitleText("提示信息");
            dialog.setMessageText(alert);
            dialog.setConfirmButton(getString(R.string.confirm), () -> submitFromBean(bean));
            dialog.setCancelButton(getString(R.string.cancel), null);
            dialog.setCancelable(false);
            dialog.showIn(this);
            return;
        }
        promptTradeResult("委托请求提交成功。合同号为：" + bean.getStr1042(), () -> resetAfterEntrust());
        // Contact and phone are saved for the next visit only for types whose fields hold a real
        // contact. The seat and agreed number of types 2, 3, 6 and 7 are cleared instead.
        if (entrustType != 2 && entrustType != 3 && entrustType != 6 && entrustType != 7) {
            SettingsStore.getInstance(this).putString2("lasttradeinfo" + TradeConstants.userKey, contactEdit.getText().toString() + "," + phoneEdit.getText().toString());
        } else {
            contactEdit.setText("");
            phoneEdit.setText("");
        }
        fuzzyQueryView.clearCode();
    }

    /**
     * readIntentExtras needs the views from bindViews. initHeaderAndList creates the list vectors,
     * the adapter and the price thread that the listeners and the holdings reply use, so holdings
     * are requested only after it and after the keyboard exists.
     */
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.block_trade_entrust_activity);
        bindViews();
        readIntentExtras();
        bindListeners();
        initHeaderAndList();
        initKeyboard();
        requestHoldings(true, true);
        if (AppConfig.getFlag() == 8635) {
            availableFundsView.setVisibility(View.VISIBLE);
            requestAccountInfo();
        }
    }

    @Override
    public void onInputCleared() {
        resetInputs();
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.rl_block_entrust);
        entrustLayout = findViewById(R.id.ll_trade_entrust);
        header = findViewById(R.id.dzh_header);
        codeView = findViewById(R.id.tv_code);
        fuzzyQueryView = findViewById(R.id.tradestock_fuzzyquery);
        fuzzyQueryView.setEtFrame(R.color.transparent);
        priceLabel = findViewById(R.id.tv_price);
        priceEdit = findViewById(R.id.et_price);
        priceUpButton = findViewById(R.id.img_price_up);
        priceDownButton = findViewById(R.id.img_price_down);
        suddenStopView = findViewById(R.id.tv_suddenStop);
        suddenRiseView = findViewById(R.id.tv_suddenRise);
        canTradeView = findViewById(R.id.tv_can);
        quantityLabel = findViewById(R.id.tv_num);
        quantityEdit = findViewById(R.id.et_num);
        contactLabel = findViewById(R.id.tv_contactName);
        contactEdit = findViewById(R.id.et_contactName);
        phoneLabel = findViewById(R.id.tv_phone);
        phoneEdit = findViewById(R.id.et_phone);
        reductionRow = rootLayout.findViewById(R.id.table_row_reduction_type);
        reductionTypeDropDown = rootLayout.findViewById(R.id.reduction_type);
        // Changing the reduction type changes the 2477 value of the max-quantity request, so types
        // 2, 3, 6 and 7 ask for the maximum again.
        reductionTypeDropDown.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String value, int position) {
                if (getEntrustType(BlockTradeEntrust.this) == 2 || getEntrustType(BlockTradeEntrust.this) == 3 || getEntrustType(BlockTradeEntrust.this) == 6 || getEntrustType(BlockTradeEntrust.this) == 7) {
                    triggerMaxQuantityQuery(BlockTradeEntrust.this);
                }
            }
        });
        availableFundsView = findViewById(R.id.availableFunds);
        confirmButton = findViewById(R.id.btn_confirm);
        label1 = findViewById(R.id.tv_1);
        label2 = findViewById(R.id.tv_2);
        label3 = findViewById(R.id.tv_3);
        label4 = findViewById(R.id.tv_4);
        emptyImage = rootLayout.findViewById(R.id.img_nothing);
        holdingsList = findViewById(R.id.rvCc);
    }

    /**
     * A dictionary section, when present, supplies the field codes at index 0 and the titles at
     * index 1. The flag-specific renames write indexes up to 6, and the four labels are filled
     * only when there are exactly eight titles; with the defaults, the first label reads "名称/市值".
     */
    public final void initHeaderAndList() {
        if (AppConfig.getFlag() == 8661) {
            specialMarketFlag = true;
        }
        List sectionData;
        if (TradeConfig.serverIndex == 1) {
            sectionData = JsonDictionaryManager.getInstance().parseSection("12131");
        } else {
            sectionData = JsonDictionaryManager.getInstance().parseSection("11147");
        }
        if (sectionData != null) {
            rowFieldCodes = (String[]) sectionData.get(0);
            headerTitles = (String[]) sectionData.get(1);
        }
        if (AppConfig.getFlag() == 8657) {
            headerTitles[1] = "参考市值";
            headerTitles[2] = "参考盈亏";
            headerTitles[6] = "参考成本";
        }
        if (AppConfig.getFlag() == 8639) {
            headerTitles[2] = "参考盈亏";
        }
        if (AppConfig.getFlag() == 8635) {
            headerTitles[6] = "盈亏成本价";
        }
        if (headerTitles.length == 8) {
            label1.setText(headerTitles[0] + "/" + headerTitles[1]);
            label2.setText(headerTitles[2] + "/" + headerTitles[3]);
            label3.setText(headerTitles[4] + "/" + headerTitles[5]);
            label4.setText(headerTitles[6] + "/" + headerTitles[7]);
        }
        header.create(this, this);
        priceThread = new PriceHeartThread();
        // The thread starts only while shouldStartThread is true; clearing it right away is what
        // lets the thread's loop run.
        if (shouldStartThread) {
            priceThread.start();
            shouldStartThread = false;
        }
        fuzzyQueryView.getmEtCode().setHint("请输入证券代码");
        fuzzyQueryView.getmEtCode().setInputType(2);
        colorList = new Vector<>();
        rowData = new Vector<>();
        rowDataExtra = new Vector<>();
        rowAdapter = new EntrustCcAdapter(this);
        rowAdapter.setData(rowData, colorList);
        holdingsList.setLayoutManager(new LinearLayoutManager(this));
        holdingsList.setAdapter(rowAdapter);
        rowAdapter.setOnItemClickListener((adapter, view, position, id) -> onHoldingItemClick(adapter, view, position, id));
        emptyImage.setVisibility(View.GONE);
    }

    public final void initKeyboard() {
        quantityKeyboard = new KeyboardQuantityUtil(rootLayout, this, quantityEdit, entrustLayout);
    }

    /**
     * Even entrust types are buys. This decides which price-button colours, can-trade text and
     * max-quantity request each type uses.
     */
    public final boolean isBuyMode() {
        return entrustType == 0 || entrustType == 2 || entrustType == 4 || entrustType == 6;
    }

    /**
     * A typed code is stored as given, with no market prefix, so requestStockDetail sends whatever
     * marketCode is current.
     */
    @Override
    public void onStockCodeChanged(String code) {
        stockCode = code;
        requestStockDetail();
    }

    /**
     * Checks run in this order: missing code, price (or a lone "."), or quantity gives 0; a code
     * that is not six characters gives 1; no account gives 2; missing contact or phone gives 6, or
     * 5 for types 2, 3, 6 and 7. Types 0, 1, 4 and 5 also need an 11-character phone, or they get
     * 7.
     */
    public final void onConfirmClick() {
        if (priceEdit.isEnabled() && (stockCode == null || priceEdit.getText().length() == 0 || priceEdit.getText().toString().equals(".") || quantityEdit.getText().length() == 0)) {
            showValidationError(0);
            return;
        }
        if (stockCode != null && stockCode.length() == 6) {
            if (exchangeAccount == null) {
                showValidationError(2);
                return;
            }
            if (quantityEdit.getText().length() == 0) {
                showValidationError(4);
                return;
            }
            if (!TextUtils.isEmpty(contactEdit.getText().toString()) && !TextUtils.isEmpty(phoneEdit.getText().toString())) {
                if (entrustType != 2 && entrustType != 3 && entrustType != 6 && entrustType != 7 && phoneEdit.getText().toString().length() != 11) {
                    showValidationError(7);
                    return;
                }
                DialogModel model = DialogModel.create();
                model.add("股东账号:", exchangeAccount);
                model.add("证券代码:", stockCode);
                model.add("证券名称:", fuzzyQueryView.getStockName());
                // Passing the text through BigDecimal shows its normal form, so a quantity typed
                // as "0100" is shown as "100".
                model.add("委托价格:", new BigDecimal(priceEdit.getText().toString()).toString().trim());
                model.add("委托数量:", new BigDecimal(quantityEdit.getText().toString()).toString());
                if (entrustType != 2 && entrustType != 3 && entrustType != 6 && entrustType != 7) {
                    model.add("联系人姓名:", contactEdit.getText().toString());
                    model.add("手机号码:", phoneEdit.getText().toString());
                } else {
                    model.add("对方席位:", contactEdit.getText().toString());
                    model.add("约定号码:", phoneEdit.getText().toString());
                }
                if (isFeatureEnabled() && isShanghaiShenzhenMarket()) {
                    model.add("转股起始日:", startDate);
                }
                String prompt = "";
                // Warns without blocking. For example, a quantity of 1000 against an available
                // "800" in buy mode adds "买入数量大于最大可买,交易可能不会成功!" above the table.
                if (availableQty != null && !availableQty.equals("") && Functions.parseInt(quantityEdit.getText().toString()) > Functions.parseNumber(availableQty)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(prompt);
                    sb.append(isBuyMode() ? "买入" : "卖出");
                    sb.append("数量大于最大");
                    sb.append(isBuyMode() ? "可买" : "可卖");
                    sb.append(",交易可能不会成功!\n");
                    prompt = sb.toString();
                }
                BaseDialog dialog = new BaseDialog();
                if (isFeatureEnabled() && isShanghaiShenzhenMarket()) {
                    dialog.setColumnWeights(3.5f, 5.0f);
                }
                dialog.setTitleText(confirmTitle);
                dialog.setTableData(model.getTableList());
                dialog.setMessageText(prompt);
                dialog.setTableVisible(true);
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        submitEntrust(null);
                    }
                });
                dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                    }
                });
                dialog.showIn(this);
                return;
            }
            if (entrustType != 2 && entrustType != 3 && entrustType != 6 && entrustType != 7) {
                showValidationError(6);
            } else {
                showValidationError(5);
            }
            return;
        }
        showValidationError(1);
    }

    /**
     * True only for market type 12 with marketCode SH or SZ. It gates the 3329 request, the
     * start-date row and the face-value units.
     */
    public final boolean isShanghaiShenzhenMarket() {
        return marketType == 12 && (TextUtils.equals(marketCode, "SH") || TextUtils.equals(marketCode, "SZ"));
    }

    /**
     * Back closes the quantity keyboard first when it is showing, and only otherwise leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (quantityKeyboard != null && quantityKeyboard.isKeyboardVisible()) {
            quantityKeyboard.hideKeyboard();
        } else {
            finish();
        }
    }

    /**
     * A confirm click hides the custom keyboard before validating, so the dialog is not shown
     * under it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            if (quantityKeyboard.isKeyboardVisible()) {
                quantityKeyboard.hideKeyboard();
            }
            onConfirmClick();
        } else if (id == R.id.img_price_down) {
            // Since && binds tighter than ||, the button works whenever a stock name is shown, or
            // under flag 8663 whenever a code is set. It steps down by one unit of the current
            // decimals. For example, "10.00" with 2 decimals becomes "9.99", and a price at or
            // below one step, or decimals other than 2 or 3, gives "0".
            if ((stockCode != null && AppConfig.getFlag() == 8663 || !fuzzyQueryView.getStockName().equals("")) && priceEdit.getText().toString() != null
                    && !priceEdit.getText().toString().equals("")) {
                double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                if (price > 0.001d && priceDecimals == 3) {
                    priceEdit.setText(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                } else if (price > 0.01d && priceDecimals == 2) {
                    priceEdit.setText(CanvasUtils.formatNumber(price - 0.01d, "0.00"));
                } else {
                    priceEdit.setText("0");
                }
            }
        } else if (id == R.id.img_price_up) {
            // With a price, it adds 0.001 or 0.01 and formats to that many places. An empty price
            // starts at the smallest step. Any decimals other than 3, including 0 before the
            // detail reply, step by 0.01.
            if (stockCode != null && AppConfig.getFlag() == 8663 || !fuzzyQueryView.getStockName().equals("")) {
                if (priceEdit.getText().toString() != null && !priceEdit.getText().toString().equals("")) {
                    double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                    if (priceDecimals == 3) {
                        priceEdit.setText(CanvasUtils.formatNumber(price + 0.001d, "0.000"));
                    } else {
                        priceEdit.setText(CanvasUtils.formatNumber(price + 0.01d, "0.00"));
                    }
                } else if (priceDecimals == 3) {
                    priceEdit.setText("0.001");
                } else {
                    priceEdit.setText("0.01");
                }
            }
        } else if (id == R.id.tv_suddenRise) {
            // The limit prices come from the last detail reply and are null before one arrives.
            priceEdit.setText(suddenRisePrice);
        } else if (id == R.id.tv_suddenStop) {
            priceEdit.setText(suddenStopPrice);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag ends PriceHeartThread's loop within about one 500 ms sleep.
        shouldStartThread = true;
        priceThread = null;
    }

    public final boolean isFeatureEnabled() {
        return AppConfig.isConvertibleInfoEnabled();
    }

    /**
     * "22" is compared against reductionCode, which is null after resetInputs, so the result is
     * false then.
     */
    public final boolean isReductionRequired() {
        return "22".equals(reductionCode);
    }

    @Override
    public void onInputChanged(CharSequence s) {
        // Only a non-empty code edit is reported to the security policy manager, and only when the
        // policy is enabled.
        if (AppConfig.isSecurityPolicy() && !TextUtils.isEmpty(s.toString())) {
            SecurityPolicyManager.getInstance().onContentChanged(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
        }
    }

    /**
     * Ticks every 500 ms. The price watcher sets num to 0 and isEntrusted to true. Because num
     * only rises afterwards, the maximum is queried once, when num reaches 4, about two seconds
     * after the last buy price edit.
     */
    public class PriceHeartThread extends Thread {
        public int num = 0;
        public boolean isEntrusted = false;
        public int count = 0;
        public boolean flag = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // Stops when shouldStartThread turns true in onDestroy. The query here runs on this
            // background thread, not the UI thread.
            while (!isThreadStopped(BlockTradeEntrust.this)) {
                if (isEntrusted && num == 4) {
                    triggerMaxQuantityQuery(BlockTradeEntrust.this);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                num++;
                count++;
            }
        }
    }

    // counts non-ASCII characters as two and trims the text beyond the limit
    public class ByteLengthWatcher implements TextWatcher {
        public int maxLength = -1;
        public EditText mOriginEditText;

        public ByteLengthWatcher(EditText editText, int maxLength2) {
            mOriginEditText = editText;
            maxLength = maxLength2;
        }

        @Override
        public void afterTextChanged(Editable s) {
            s.toString().trim().length();
        }

        /**
         * Characters from space to 'z' count 1 and any other character counts 2. With a limit of
         * 12, six Chinese characters use 12, and a seventh makes 14, so the text is cut back to
         * six characters and the cursor is clamped to the new length. The setText call runs this
         * watcher again, and that run finds the text within the limit.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText editText = mOriginEditText;
            if (editText != null && maxLength > 0) {
                Editable editable = editText.getText();
                String oldStr = editable.toString();
                int limit = maxLength;
                // Text longer than the limit in characters is first cut to limit minus one
                // characters before weighing; only the weighed text can be written back by
                // setText.
                if (oldStr.length() > limit) {
                    limit--;
                    oldStr = oldStr.substring(0, limit);
                }
                int index = Selection.getSelectionEnd(editable);
                int len = 0;
                for (int i = 0; i < oldStr.length(); i++) {
                    char c = oldStr.charAt(i);
                    if (c >= ' ' && c <= 'z') {
                        len++;
                    } else {
                        len += 2;
                    }
                    if (len > maxLength) {
                        String newStr = oldStr.substring(0, i);
                        mOriginEditText.setText(newStr);
                        Editable newEditable = mOriginEditText.getText();
                        Selection.setSelection(newEditable, index > newEditable.length() ? newEditable.length() : index);
                        return;
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
