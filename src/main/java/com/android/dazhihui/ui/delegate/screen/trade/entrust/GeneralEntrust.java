/*
 * Runs the ordinary stock buy/sell order screen. A stock picked by typing, from the holdings table
 * or from a polled stock list gets its price, limits and maximum quantity filled in. The form is
 * then validated, confirmed in a dialog and sent through a presenter. onCreateView sets up views,
 * listeners, setupView and keyboards in that order, and setupView starts a heartbeat thread that
 * delays the maximum-quantity query. handleResponse decodes the 2939/2940 quote packets into
 * stockVo and a default price, and routes trade packets by comparing request objects. Submission
 * runs showEntrustConfirm, checkAndSubmit, sendEntrustRequest, optionally SuitabilityFlow, then
 * sendEntrust.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.net.request.TradeRequest;
import client.core.app.ui.delegate.data.TradeDataManager;
import app.trade.delegate.main.BaseTradeFragment;
import client.core.app.ui.delegate.screen.rules.EntrustRules;
import app.reason.SuitabilityFlow;
import app.trade.querymenu.view.TradeOrderView;
import client.core.app.ui.delegate.screen.trading.widget.EntrustViewCallback;
import client.core.app.ui.delegate.screen.trading.widget.HoldingAdapter;
import app.market.adapter.MarketStockAdapter;
import trade.entrust.list.RalraTorAdapter;
import app.trade.threetrade.view.TransferView;
import client.core.app.ui.keyboard.TradeKeyboard;
import client.core.app.util.AppSettings;
import client.core.app.util.NumberUtils;
import com.android.dazhihui.ui.delegate.screen.threetrade.presenter.ThreeTradeEntrustPresenter;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeEntrustContract;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11110;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import java.util.Comparator;
import java.util.Vector;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.TradeEntrustPresenter;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;
import trade.entrust.list.EntrustCcAdapter;
import app.client.JsonDictionaryManager;
import app.client.TradeConstants;
import app.margin.ui.KeyboardHelper2;
import app.util.StockClassifier;
import app.util.FeatureSwitches;
import app.trade.util.TradeUtils;
import java.util.List;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import app.net.request.PacketWriter;
import app.margin.ui.BaseDialog;
import app.trade.querymenu.OrderInfo;
import core.base.app.util.BusinessCodes;
import core.base.app.util.DisplaySettings;
import app.util.RequestFactory;
import java.math.BigDecimal;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;
import net.sydalor.ApiResult;
import trade.entrust.list.MinChartCallback;
import trade.entrust.list.RalraTorPoller;
import app.util.CommonUtils;
import app.util.MarketCodes;
import app.util.PriceLimits;
import java.lang.reflect.Method;
import java.util.Collections;
import android.widget.Toast;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeResponse;
import app.util.CanvasUtils;
import app.util.ResponseChecks;
import java.util.ArrayList;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.Bean22010;
import app.core.main.view.trade.notice.EntrustNoticeDialog;
import app.core.main.view.trade.notice.NoticeConfig;
import app.core.main.view.widget.QuoteRefresher;
import java.math.RoundingMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import app.margin.ui.AlertDialogBuilder;
import app.ui.view.TradeViewHelper;
import app.util.PriceLimitDialog;

/**
 * 交易委托-普通委托.
 *  股票买卖
 * 普通委托页面
 */
public class GeneralEntrust extends BaseTradeFragment<TradeEntrustContract.Presenter>
        implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener,
        TradeOrderView, TransferView {

    /**
     * Background ticker (every 500 ms) that triggers the price refresh on the first tick
     * and the available-amount refresh on the tenth tick, while enabled.
     */
    public class PriceHeartThread extends Thread {
        /**
         * Counters and on-flags for the two refreshes. The counters are compared for equality, so
         * each refresh fires only on the tick where its counter hits the target value. To fire
         * again, a caller must reset the counter to 0.
         */
        public int priceTicks = 0;
        public boolean priceRefreshOn = false;
        public int amountTicks = 0;
        public boolean amountRefreshOn = false;

        @Override
        public void run() {
            // Both heartbeat thread classes give their thread this same name.
            Thread.currentThread().setName("PriceheartThread");
            // The loop reads the outer fragment's flag on every pass, so setting heartbeatStopped
            // to true ends the thread within about one 500 ms sleep.
            while (!GeneralEntrust.this.heartbeatStopped) {
                if (priceRefreshOn && priceTicks == 1) {
                    GeneralEntrust.this.queryStockQuote();
                }
                if (amountRefreshOn && amountTicks == 10) {
                    GeneralEntrust.this.requestAvailableAmount(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt is only swallowed here. The loop goes on, so interrupting the
                    // thread does not stop it; only the flag does.
                    e.toString();
                }
                // The counters grow after the sleep. With priceTicks reset to 0, the quote query
                // runs on the next pass, about 500 ms later. With amountTicks reset to 0, the
                // amount query runs about 5 s later, after ten increments.
                priceTicks++;
                amountTicks++;
            }
        }
    }

    public TradeStockFuzzyQueryView stockQueryView;
    public TextView holdingAvailableText;
    /**
     * Cleared to null when the price type is switched on the buy side, because the amount
     * available depends on the price.
     */
    public String availableAmount;
    public ImageView priceDownLayout;
    public TextView holdingCostText;
    public TradeKeyboard tradeKeyboard;
    public RelativeLayout headerLayout;
    public TextView holdingPriceText;
    public KeyboardQuantityUtil quantityKeyboard;
    public RelativeLayout contentLayout;
    public View buySellDivider;
    public View priceMaskView;
    public LinearLayout accountLayout;
    public View minChartDivider;
    public View quantityMaskView;
    public LinearLayout stockLayout;
    public View holdingDivider;
    /**
     * Read through getEntrustMode. Value 0 makes a price or price-type change empty the quantity
     * and query the maximum quantity again.
     */
    public int entrustType;
    public LinearLayout priceRowLayout;
    public View bottomDivider;
    public long lastRequestTime;
    public ImageView priceUpLayout;
    public RecyclerView ralraTorRecycler;
    public int sortColumnIndex;
    public LinearLayout quantityRowLayout;
    public ImageView ralraTorEmptyImage;
    public LinearLayout amountRowLayout;
    public RalraTorAdapter ralraTorAdapter;
    public TextView upperLimitText;
    public MarketStockAdapter marketStockAdapter;
    public TextView lowerLimitText;
    public LinearLayout marketStockLayout;
    public StockVo stockVo;
    public TextView latestPriceText;
    public RecyclerView marketStockRecycler;
    public String stockCode;
    public TextView changeText;
    public ImageView marketStockEmptyImage;
    public TextView openPriceText;
    public TableLayoutGroup holdingTable;
    public int firstVisibleRow;
    public TextView buyLimitText;
    public View tableHeaderView;
    public int visibleRowCount;
    public TextView sellLimitText;
    public TextView changeRateText;
    public TextView volumeText;
    public boolean holdingLoaded;
    public ImageView clearImage;
    /**
     * holdingDataRows and holdingDisplayRows are parallel. onHoldingItemClick reads the code from
     * data column 0, the account from column 2 and the market from column 3, and the name from
     * display column 0.
     */
    public Vector<Integer> holdingRowColors;
    public View headerView;
    public EditText priceEdit;
    public Vector<String[]> holdingDisplayRows;
    public View footerView;
    public EditText quantityEdit;
    public Vector<String[]> holdingDataRows;
    public boolean fromHolding;
    public TextView availableText;
    public HoldingAdapter holdingAdapter;
    public TradeDataManager tradeDataManager;
    public TextView priceHintText;
    public PriceHeartThread priceHeartThread;
    public ThreeTradeEntrustPresenter threeTradePresenter;
    public TextView amountText;
    // 交易类型  0 买入 ，1 卖出
    public int entrustDirection;
    public View priceDivider;
    public int exchangeType;
    public String noticeTitle;
    public Button entrustButton;

    public int accountType;

    public String noticeContent;
    public Button resetButton;
    /**
     * Holds the 3360 bond answer's 匹配最新价 value. fillPriceFromQuote copies it to three decimals
     * when it is neither empty nor "--".
     */
    public String accountId;
    public String noticeUrl;
    public ImageView priceDownButton;
    public String marketCode;
    public Bean11102 stockInfoBean;
    public ImageView priceUpButton;
    public String exchangeId;
    public ImageView quantityDownButton;
    /**
     * Decimal places of prices, read from the 2939 answer. 4 gives steps of 0.0001, 3 gives 0.001,
     * and any other value gives 0.01, both in the price buttons and in the price-cage precision.
     */
    public int priceDecimals;
    public ImageView quantityUpButton;

    /**
     * Compared with two unit strings in getQuantityStep to pick the quantity step. Empty means
     * neither unit applies.
     */
    public String quantityUnit = "";

    public String boardCode;
    public LinearLayout marketTypeLayout;
    public String holderAccount;
    public TradeRequest quoteRequest;
    public TextView marketTypeText;
    public TextView marketTypeHint;
    public String buyPriceLimit;
    public Button priceTypeButton;
    public String sellPriceLimit;
    public TradeRequest amountRequest;
    public RelativeLayout limitPriceLayout;
    public String stockName;
    public Button allButton;
    public String holderId;
    public TradeRequest holdingRequest;
    public Button halfButton;

    public int stockType;

    public Button thirdButton;
    public String seatNo;
    public Button quarterButton;
    public String currency;
    public LinearLayout holdingInfoLayout;
    public LinearLayout holdingTitleLayout;
    public String tradeUnit;
    public EntrustViewCallback entrustCallback;
    public LinearLayout holdingValueLayout;
    public String minQuantity;
    public LinearLayout holdingProfitLayout;
    public String maxQuantity;
    public FrameLayout buySellContainer;
    public LinearLayout holdingCountLayout;

    /**
     * Set to 2 or 3 by updatePriceButtons and setPriceButtonBackground together with the price
     * button drawables.
     */
    public int priceStep = 3;

    public FrameLayout minChartContainer;
    public LinearLayout holdingPriceLayout;
    public DropDownEditTextView accountDropDown;
    public TextView holdingNameText;
    public DropDownEditTextView marketPriceDropDown;
    public TextView holdingValueText;
    public String entrustMode;
    public BuySellFiveWidget buySellWidget;
    public TextView holdingProfitText;
    public String sellAccount;
    public TradeMinChartTreadPrice minChart;
    public TextView holdingRateText;
    public String riskLevel;
    public LinearLayout minChartLayout;
    public TextView holdingCountText;
    public String riskMessage;
    public boolean pageVisible = true;
    /**
     * -1 means no bond detail is on display. The 3360 answer sets it to 0, which lets
     * clearStockSelection fill the full-price and interest panel, and clearSelection puts it back
     * to -1.
     */
    public int selectedIndex = -1;
    public String[] holdingHeaders = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
    public String[] holdingFieldIds = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    public String[] stockFieldIds = {"1036", "1065", "1019", "1021"};
    /**
     * Used only for broker 8647. Switching back to a limit price on that broker queries the quote
     * again only when this is false.
     */
    public boolean isFirstQuote = true;
    public String pendingCode = "";
    public boolean hasPosition = false;
    public boolean quoteLoaded = false;
    /**
     * A non-empty value is put back into the price field when the user switches from market price
     * back to limit price. Otherwise the field is emptied and the quote is queried again.
     */
    public String savedPrice = null;
    public int displayMode = 3;
    public boolean keepSearchText = false;
    public int pageIndex = 0;
    public final String modeThreeCode;
    public final String modeTwoCode;
    public int currentTab;
    public boolean firstLoad;
    public String lastPriceText;
    public boolean confirmShowing;
    public boolean noticeShowing;
    public final TradeRequest entrustRequest;
    public Comparator<TableLayoutGroup.RowModel> rowComparator;
    public boolean heartbeatStopped;

    /**
     * Sets the defaults the rest of the screen relies on. heartbeatStopped starts true so that the
     * first setupView call starts the heartbeat thread, and clears the flag so a later call does
     * not start a second one.
     */
    public GeneralEntrust() {
        modeThreeCode = "3";
        modeTwoCode = "2";
        currentTab = 0;
        firstLoad = true;
        lastPriceText = "--";
        confirmShowing = false;
        noticeShowing = false;
        entrustRequest = null;
        // Sorts rows in descending order of the value in the sort column.
        rowComparator = new Comparator<TableLayoutGroup.RowModel>() {
            @Override
            public int compare(TableLayoutGroup.RowModel first, TableLayoutGroup.RowModel second) {
                String[] firstValues = first.values;
                // Rows too short for the sort column are ordered before full rows: a short first
                // row gives -1, and a full first row with a short second row gives 1. Cells in the
                // sort column must be numeric text for Double.valueOf.
                if (firstValues != null && firstValues.length > sortColumnIndex) {
                    String[] secondValues = second.values;
                    if (secondValues != null && secondValues.length > sortColumnIndex) {
                        // Comparing second with first gives descending order. For first 5 and
                        // second 3, Double.compare(3, 5) is -1, so 5 is placed first.
                        return Double.compare(Double.valueOf(second.values[sortColumnIndex]),
                                Double.valueOf(first.values[sortColumnIndex]));
                    }
                    return 1;
                }
                return -1;
            }
        };
        heartbeatStopped = true;
    }

    private void onConfirmDialogClosed() {
        // The form is reset before the flag is cleared, so any confirm-dialog check still sees
        // confirmShowing as true during the reset.
        resetOrderForm();
        confirmShowing = false;
    }

    private void onNoticeClosed() {
        noticeShowing = false;
    }

    private void onNoticeCancelled() {
        noticeShowing = false;
    }

    private void onHoldingItemClick(AdapterView view, View itemView, int position, long id) {
        // Only 6-character codes are taken. A shorter or longer code in data column 0 leaves the
        // form unchanged.
        String code = holdingDataRows.get(position)[0];
        if (code != null && code.length() == 6) {
            clearStockSelection();
            marketCode = TradeConfig.getMarketPrefix(Functions.nullToEmpty(holdingDataRows.get(position)[3]));
            // On a sell, the account from the holding row is kept in sellAccount.
            // showOrderHoldings then prefers it over the market's default account.
            if (entrustDirection == 1) {
                sellAccount = holdingDataRows.get(position)[2];
            }
            // keepSearchText false clears the query view's input before the new code is set, so
            // old text does not mix with the new code.
            if (!keepSearchText) {
                stockQueryView.resetInput();
            }
            stockQueryView.setStockCode(code);
            stockQueryView.setHoldingStockName(Functions.trimName(holdingDisplayRows.get(position)[0]));
            TradeStockFuzzyQueryView queryView = stockQueryView;
            // Moves the cursor to the end of the code now in the field.
            queryView.setEtSelection(queryView.getmEtCode().getText().length());
        }
    }

    private void onEntrustClick() {
        // Stocks whose account type and stock type both match EntrustRules go through
        // showRiskConfirm, which runs the server 22036 check when it is enabled. All other stocks
        // go straight to the confirmation dialog.
        if (EntrustRules.matchesAccount(accountType) && EntrustRules.matchesStockType(stockType)) {
            showRiskConfirm();
        } else {
            showEntrustConfirm();
        }
    }

    private boolean onPriceTouch(View view, MotionEvent event) {
        TradeKeyboard keyboard = tradeKeyboard;
        // The shared keyboard is hidden and then attached to the price field, so its keys type
        // into priceEdit rather than the code field.
        if (keyboard != null) {
            keyboard.hide();
            tradeKeyboard.attach(priceEdit);
        }
        EntrustViewCallback callback = this.entrustCallback;
        if (callback != null) {
            callback.hidePopup();
        }
        priceEdit.requestFocus();
        // Returning false leaves the touch unconsumed, so the EditText still gets its normal touch
        // handling after the focus request.
        return false;
    }

    private void onPriceFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            TradeKeyboard keyboard = tradeKeyboard;
            if (keyboard != null) {
                keyboard.attach(priceEdit);
            }
            EntrustViewCallback callback = this.entrustCallback;
            if (callback != null) {
                callback.hidePopup();
            }
            // The security policy manager is told about focus changes on the price field only
            // while the policy is on. Focus gain and focus loss are reported separately.
            if (AppSettings.isSecurityPolicyOn()) {
                SecurityPolicyManager.getInstance().onFocusGain(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
            }
        } else if (AppSettings.isSecurityPolicyOn()) {
            SecurityPolicyManager.getInstance().onFocusLoss(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
        }
    }

    private void onQuotePriceClick(View view) {
        // Each quote price cell carries its price TextView as its tag. "--" means that level has
        // no price, so nothing is copied into the field.
        TextView priceView = (TextView) view.getTag();
        if (!"--".equals(priceView.getText())) {
            priceEdit.setText(priceView.getText().toString());
        }
    }

    private void onPriceTypeClick(View view) {
        if ("限".equals(priceTypeButton.getText().toString())) {
            // Switch from limit price to market price
            if (!TextUtils.isEmpty(stockQueryView.getmEtCode().getText().toString())) {
                priceTypeButton.setText("市");
                // Star, growth-board and Beijing-exchange stocks need a protection price, so they
                // go through showSpecialMarketOrder, which keeps the price field editable. All
                // other stocks hide the limit layout and disable the price field and its step
                // buttons.
                if (!isSpecialPriceStock() && !isSpecialBoardStock() && !isSpecialMarketStock()) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    limitPriceLayout.setVisibility(View.GONE);
                    marketPriceDropDown.setVisibility(View.VISIBLE);
                    priceEdit.setEnabled(false);
                    // On a buy, the amount that can be bought depends on the price, so the stored
                    // amount is cleared. It is queried again only when market quotes are on;
                    // otherwise the available text is hidden.
                    if (entrustDirection == 0) {
                        availableAmount = null;
                        quantityKeyboard.setMode(0);
                        if (AppSettings.isMarketQuoteOn()) {
                            resetAvailableQuantity();
                            queryStockQuote();
                        } else {
                            availableText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        availableText.setVisibility(View.VISIBLE);
                    }
                    priceDownLayout.setEnabled(false);
                    priceUpLayout.setEnabled(false);
                    buySellWidget.setEnable(false);
                } else {
                    showSpecialMarketOrder();
                }
                // The amount hint is price times quantity, which has no value without a typed
                // price, so it is hidden for a market order.
                priceHintText.setVisibility(View.INVISIBLE);
            }
        } else {
            // Switch from market price back to limit price
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            priceTypeButton.setText("限");
            priceEdit.setHint(entrustDirection == 0 ? "买入价" : "卖出价");
            limitPriceLayout.setVisibility(View.VISIBLE);
            marketPriceDropDown.setVisibility(View.GONE);
            availableText.setVisibility(View.VISIBLE);
            priceHintText.setVisibility(View.VISIBLE);
            priceDownLayout.setEnabled(true);
            priceUpLayout.setEnabled(true);
            priceEdit.setEnabled(true);
            buySellWidget.setEnable(true);
            // On buys, going back to limit price also clears the amount available. On sells the
            // amount is the holding's own and stays as it is.
            if (entrustDirection != 1) {
                availableAmount = null;
                quantityKeyboard.setMode(0);
                resetAvailableQuantity();
            }
            // An empty savedPrice leaves the field blank and asks for a fresh quote to fill it.
            // Broker 8647 skips that query until the first quote has been handled.
            if (TextUtils.isEmpty(savedPrice)) {
                priceEdit.setText("");
                if (AppSettings.getBrokerId() != 8647) {
                    queryStockQuote();
                } else if (!isFirstQuote) {
                    queryStockQuote();
                }
            } else {
                priceEdit.setText(savedPrice);
            }
        }
        // Recomputes the amount field from the price and quantity as they stand after the switch.
        updateTradeAmount();
    }

    private void onAllClick(View view) {
        String amount = availableQty;
        // No known maximum (null) empties the quantity. A maximum of 0 leaves the field as it is.
        // Otherwise the quantity keyboard's current strategy decides how much of the maximum is
        // full, so lot rules apply.
        if (amount == null) {
            quantityEdit.setText("");
            return;
        }
        int maxQuantity = NumberUtils.parseInt(amount);
        if (maxQuantity != 0) {
            quantityEdit.setText("" + quantityKeyboard.getCurrentStrategy().calcFull(maxQuantity));
            // Puts the cursor after the new quantity.
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    private void onHalfClick(View view) {
        // Same flow as onAllClick, taking half of the maximum through the strategy's calcHalf.
        String amount = availableQty;
        if (amount == null) {
            quantityEdit.setText("");
            return;
        }
        int maxQuantity = NumberUtils.parseInt(amount);
        if (maxQuantity != 0) {
            quantityEdit.setText("" + quantityKeyboard.getCurrentStrategy().calcHalf(maxQuantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    private void onThirdClick(View view) {
        // Same flow as onAllClick, taking a third of the maximum through the strategy's calcThird.
        String amount = availableQty;
        if (amount == null) {
            quantityEdit.setText("");
            return;
        }
        int maxQuantity = NumberUtils.parseInt(amount);
        if (maxQuantity != 0) {
            quantityEdit.setText("" + quantityKeyboard.getCurrentStrategy().calcThird(maxQuantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    private void onQuarterClick(View view) {
        // Same flow as onAllClick, taking a quarter of the maximum through the strategy's
        // calcQuarter.
        String amount = availableQty;
        if (amount == null) {
            quantityEdit.setText("");
            return;
        }
        int maxQuantity = NumberUtils.parseInt(amount);
        if (maxQuantity != 0) {
            quantityEdit.setText("" + quantityKeyboard.getCurrentStrategy().calcQuarter(maxQuantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    private void onMinChartStock(boolean changed, StockVo vo) {
        // Called by the chart's data callback, which ensureMinChartView sets. The StockVo the
        // chart reports is handed back to the chart.
        minChart.setStockVo(vo);
    }

    private void onRalraTorItemClick(AdapterView view, View itemView, int position, long id) {
        // The stock is read from the polled stock list at the clicked position. Its code carries a
        // market prefix.
        RalraTor stock = fuzzyAdapter.getStock(position);
        clearStockSelection();
        String code = Functions.stripMarket(stock.code);
        // The first two characters of the prefixed code become marketCode. The code without the
        // prefix goes into the query view, which starts the normal stock lookup.
        marketCode = stock.code.substring(0, 2);
        if (code != null) {
            EntrustViewCallback callback = this.entrustCallback;
            if (callback != null) {
                // Lets the host know a stock was picked from the list before the query view
                // changes.
                callback.onStockPicked();
            }
            if (!keepSearchText) {
                stockQueryView.resetInput();
            }
            stockQueryView.setStockCode(code);
            stockQueryView.setHoldingStockName(stock.name);
        }
    }

    public TextView label2;
    public LinearLayout bottomLayout;
    public TextView label3;
    public KeyboardHelper2 codeHelper;
    public TextView label4;
    public View quantityKeyboardView;
    public View rootView;
    public int marketType;
    public long boardFlags;
    public LinearLayout buyLayout;
    // 默认买卖界面
    public LinearLayout firstPageContainer;
    public RecyclerView ccRecycler;
    public ImageView emptyImage;
    public TableLayoutGroup tableGroup;
    // 选中颜色
    public int blueColor;
    public View extraView;
    public int pendingListMode;
    public boolean isLargeLayout;
    /**
     * Despite the vector's role in the adapter, showOrderStatus fills it with one text colour per
     * holdings row, in the same order as historyRows.
     */
    public Vector<Integer> checkedPositions;
    // 可撤 数据
    public Vector<String[]> historyRows;
    /**
     * Per-row code, market value 1065, account and market (extraFieldIds), kept in the same order
     * as historyRows so a click position finds the row's code.
     */
    public Vector<String[]> cachedRows;
    public EntrustCcAdapter adapter;
    /**
     * Created in setupView. The price watcher synchronizes on it and resets its delay counter.
     */
    public PriceHeartbeatThread priceHeartbeat;
    public View contentView;
    public int tradeMode;
    public ImageView priceUpIcon;
    public ImageView countUpButton;
    public ImageView countDownButton;
    public int quantityDecimals;
    public TradeRequest pendingRequest;
    public String pendingName;
    public Button actionButton;
    public String tradeAccount;
    public String appointMode;
    public Button extraButton;
    public LinearLayout buySellTab;
    public LinearLayout minChartTab;
    public LinearLayout plusLayout;
    public LinearLayout bottomLayout2;
    public DropDownEditTextView priceDropDown;
    public String incomingCode;
    public String incomingName;
    public String incomingPrice;
    public TextView label1;
    public String extraCode;
    /**
     * False in trade mode 1. When true, the price-type drop-down and the 限/市 button are used, and
     * a visible drop-down marks a market-price order.
     */
    public boolean autoFill = true;
    // Dynamic column titles
    public String[] columnNames = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
    // Corresponding column field IDs
    // 买卖可撤显示的字段
    public String[] columnFieldIds = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    /**
     * Set only under flag 8661. When true, the limits and default price come from the 2939/2940
     * quote answers. Otherwise they come from the 11102 stock lookup in showOrderHoldings.
     */
    public boolean isQuoteInitialized = false;
    public boolean pendingRefresh;
    /**
     * Set in onDestroy. isHeartbeatStopped reads it, so the heartbeat loop ends even while
     * heartbeatStopped is false.
     */
    public boolean isDestroyed;

    /**
     * Polls every 500 ms until the screen stops it, refreshing the maximum quantity
     * and the quote price when the matching flags and counters are set.
     */
    /**
     * 定时刷新可买数量和最新价，每 500ms 计一次
     */
    // Ticks every 500 ms: refreshes the max quantity one tick after a request and the quote after ten ticks.
    public class PriceHeartbeatThread extends Thread {
        public int tickCount = 0;
        /**
         * reloadTicks is reset to 0 by each requestQuote call. With autoRefreshEnabled on, the
         * quote is asked for again ten ticks, about 5 s, after the last request.
         */
        public boolean refreshEnabled = false;
        public int reloadTicks = 0;
        public boolean autoRefreshEnabled = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The loop goes on until heartbeatStopped or isDestroyed is set.
            while (!GeneralEntrust.isHeartbeatStopped(GeneralEntrust.this)) {
                // The price watcher sets delayCount to 0 on every edit, so the maximum-quantity
                // refresh fires once about 500 ms after the price settles; the counter keeps
                // rising afterwards and never fires again on its own.
                if (delayRequest && delayCount == 1) {
                    // requestMaxQuantity reads views, so it is posted to the UI thread through
                    // rootView instead of running on this background thread.
                    GeneralEntrust.this.rootView.post(GeneralEntrust.this::requestMaxQuantity);
                }
                if (autoRefreshEnabled && reloadTicks == 10) {
                    GeneralEntrust.this.requestQuote(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                // The increment holds the thread object's monitor, the same lock the price watcher
                // takes when it resets delayCount, so a reset is not lost between the read and the
                // write.
                synchronized (this) {
                    delayCount++;
                }
                reloadTicks++;
            }
        }

        public int quantityTick = 0;
        public boolean quantityRefreshEnabled = false;
        public int priceTick = 0;
        public boolean priceRefreshEnabled = false;

        /**
         * Written by the price watcher on the UI thread and read by this loop. requestMaxQuantity
         * sets delayRequest back to false once it runs.
         */
        public volatile int delayCount = 0;
        public volatile boolean delayRequest = false;
        public int heartCount = 0;
        public boolean autoRefresh = false;
    }

    /**
     * Picks which pair of price up/down drawables setPriceButtonBackground applies. Each constant
     * maps to one red (buy) and one blue (sell) pair.
     */
    public enum AppointDW {
        DW01,
        DW001,
        DW005,
        DW0001
    }

    public final void setupView() {
        // Trade mode 1 turns off the automatic price drop-down path and hides the tab bar. Every
        // other mode keeps autoFill on.
        if (tradeMode == 1) {
            autoFill = false;
            bottomLayout2.setVisibility(View.GONE);
        } else {
            autoFill = true;
        }
        // The presenter is created and attached here, and onDestroy detaches it. Queries made
        // before setupView have no presenter to go through.
        presenter = new TradeEntrustPresenter();
        this.presenter.attachView(this);
        {
            List<String[]> list = null;
            // The holdings columns come from the dictionary section "22201" in mode 1, or "11147"
            // otherwise. Row 0 holds the field ids and row 1 the titles. A null list keeps the
            // built-in eight columns.
            if (tradeMode == 1) {
                list = JsonDictionaryManager.getInstance().parseSection("22201");
            } else {
                list = JsonDictionaryManager.getInstance().parseSection("11147");
            }

            if (list != null) {
                columnFieldIds = list.get(0);
                columnNames = list.get(1);
            }
        }
        // Dynamic setup of column names
        if (FeatureSwitches.getFlag() == 8657) {
            columnNames[1] = "参考市值";
            columnNames[2] = "参考盈亏";
            columnNames[6] = "参考成本";
        }

        if (FeatureSwitches.getFlag() == 8639) {
            columnNames[2] = "参考盈亏";
        }

        if (FeatureSwitches.getFlag() == 8635) {
            columnNames[6] = "盈亏成本价";
        }

        // The four header labels pair columns two by two, for example "名称/市值". They are set only
        // when there are exactly eight columns.
        if (columnNames.length == 8) {
            label1.setText(columnNames[0] + "/" + columnNames[1]);
            label2.setText(columnNames[2] + "/" + columnNames[3]);
            label3.setText(columnNames[4] + "/" + columnNames[5]);
            label4.setText(columnNames[6] + "/" + columnNames[7]);
        }

        blueColor = getResources().getColor(R.color.bule_color);
        // The colour of the tabs not selected (setDirection).
        pendingMode = getResources().getColor(R.color.textColor);

        // The small layout and mode 1 narrow the content to four sevenths of the screen. Integer
        // division runs first: width 1080 gives 1080 / 7 = 154, times 4 is 616 px.
        if (!isLargeLayout || tradeMode == 1) {
            RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(
                    getScreenWidth() / 7 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(r);
        }

        priceHeartbeat = new PriceHeartbeatThread();

        // The heartbeat thread is started only while the heartbeat is still marked stopped, and the
        // flag is cleared first so the loop runs and a later call does not start it twice. A new
        // thread object is created on every call, even when it is not started.
        if (heartbeatStopped) {
            heartbeatStopped = false;
            priceHeartbeat.start();
        }
        // The price step starts at 3 and any bond detail selection is cleared before a stock is
        // loaded.
        priceStep = 3;
        clearSelection();

        // Take over a stock handed in by the hosting activity
        if (((TradeCommonStock) getActivity()).stockCode != null) {
            // The activity's name field is kept in incomingName, and its amount in extraCode,
            // which fills the quantity below.
            incomingCode = ((TradeCommonStock) getActivity()).stockCode;
            incomingName = ((TradeCommonStock) getActivity()).account;
            incomingPrice = ((TradeCommonStock) getActivity()).price;
            extraCode = ((TradeCommonStock) getActivity()).amount;

            ((TradeCommonStock) getActivity()).stockCode = null;
            ((TradeCommonStock) getActivity()).account = null;
            ((TradeCommonStock) getActivity()).price = null;
            ((TradeCommonStock) getActivity()).amount = null;
        }

        // The quantity handed in by the activity is used once and then dropped.
        if (extraCode != null) {
            quantityEdit.setText(extraCode);
            extraCode = null;
        }
        if (autoFill) {
            // With autoFill, the price-type drop-down is only pickable, not typed into, and the
            // 限/市 button is shown.
            priceDropDown.setEditable(false);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        // The shareholder account is only picked from the list. loadAccountList fills it and
        // selects row 0.
        accountDropDown.setEditable(false);

        loadAccountList();

        // 买卖双边
        buySellWidget.setBuySellType(entrustDirection);
        // Buying uses red frames and buttons, selling blue. The large layout only swaps the order
        // button's background and leaves the field frames as they are.
        if (entrustDirection == 0) {
            priceEdit.setHint("买入价");
            quantityEdit.setHint("买入量");
            entrustButton.setText("买入");
            priceDropDown.getEditText().setTextColor(getResources().getColor(R.color.trade_buy_color));
            if (isLargeLayout && tradeMode != 1) {
                entrustButton.setBackgroundResource(R.drawable.wt_button_buy_large);
            } else {
                priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
                quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
                priceDropDown.setBackgroundResource(R.drawable.wt_frame_red);
                stockQueryView.setEtFrame(R.drawable.wt_et_frame_red);
                entrustButton.setBackgroundResource(R.drawable.wt_button_buy);
            }
            priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red);
            priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
            countDownButton.setBackgroundResource(R.drawable.wt_count_down_red);
            countUpButton.setBackgroundResource(R.drawable.wt_count_up_red);

            actionButton.setBackgroundColor(getResources().getColor(R.color.trade_buy_color));
            // The order button's text colour list is set only while the fragment is attached.
            if (isAdded()) {
                entrustButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            }
            bottomLayout.setBackgroundResource(R.drawable.xc_buy);
            buyLayout.setBackgroundResource(R.drawable.xc_buy);

        } else {
            priceEdit.setHint("卖出价");
            quantityEdit.setHint("卖出量");
            entrustButton.setText("卖出");

            if (isLargeLayout && tradeMode != 1) {
                entrustButton.setBackgroundResource(R.drawable.wt_button_sell_large);
            } else {
                priceDropDown.setBackgroundResource(R.drawable.wt_frame_blue);
                stockQueryView.setEtFrame(R.drawable.wt_et_frame_blue);
                priceEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
                quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
                entrustButton.setBackgroundResource(R.drawable.wt_button_sell);
            }
            priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue);
            priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
            countDownButton.setBackgroundResource(R.drawable.wt_count_down_blue);
            countUpButton.setBackgroundResource(R.drawable.wt_count_up_blue);

            if (isAdded()) {
                entrustButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            }

            bottomLayout.setBackgroundResource(R.drawable.xc_sell);
            buyLayout.setBackgroundResource(R.drawable.xc_sell);
            priceDropDown.getEditText().setTextColor(getResources().getColor(R.color.single_stock_diagosis_blue));
            actionButton.setBackgroundColor(getResources().getColor(R.color.single_stock_diagosis_blue));
        }
        // Flag 8661 makes the quote packets the source of limits and default price (see
        // isQuoteInitialized).
        if (FeatureSwitches.getFlag() == 8661) {
            isQuoteInitialized = true;
        }

        firstPageContainer.setVisibility(View.VISIBLE);
        tableGroup.setVisibility(View.GONE);

        // The holdings vectors are created here. show() checks them for null, so it does not clear
        // or refresh the table before setupView has run.
        checkedPositions = new Vector<>();
        historyRows = new Vector<>();
        cachedRows = new Vector<>();
        adapter = new EntrustCcAdapter(getActivity());
        adapter.setData(historyRows, checkedPositions);
        ccRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        ccRecycler.setAdapter(adapter);
        // A holdings row click goes to onStockItemClick, which reads the code from cachedRows at
        // the same position.
        adapter.setOnItemClickListener((parent, view, position, id) -> onStockItemClick(parent, view, position, id));
        emptyImage.setVisibility(View.GONE);

        // The large layout shows the five-level and chart tabs. On sells it hides plusLayout; the
        // small layout shows extraView only for buys.
        if (isLargeLayout && tradeMode != 1) {
            buySellTab.setVisibility(View.VISIBLE);
            minChartTab.setVisibility(View.VISIBLE);

            if (entrustDirection == 1) { // 卖出
                plusLayout.setVisibility(View.GONE);
            }
        } else {
            if (entrustDirection == 1) {
                extraView.setVisibility(View.GONE);
            } else {
                extraView.setVisibility(View.VISIBLE);
            }
        }
        // Picks the first tab after all containers are in place. The large layout starts on the
        // five-level tab, the others on holdings.
        selectDefaultTab();
    }

    public final void setPriceButtonBackground(AppointDW dw, int step) {
        // Stores the step and then picks the drawable pair by direction and constant. A constant
        // without a case leaves the buttons' drawables as they are.
        priceStep = step;
        if (entrustDirection == 0) {
            // Buy: red
            switch (dw) {
                case DW01:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
                    break;
                case DW005:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_red3);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_red3);
                    break;
                case DW001:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red2);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red2);
                    break;
                case DW0001:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_red4);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_red4);
                    break;
            }
        } else {
            // Sell: blue
            switch (dw) {
                case DW01:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
                    break;
                case DW005:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue3);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue3);
                    break;
                case DW001:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue2);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    break;
                case DW0001:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_blue4);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_blue4);
                    break;
            }
        }
    }

    public final void initHelpers() {
        // One KeyboardHelper2 is stored as both tradeKeyboard and codeHelper. It starts bound to
        // the code field, so attaching either reference to priceEdit rebinds the same keyboard.
        this.tradeKeyboard = this.codeHelper = new KeyboardHelper2(this.rootView, getActivity(), this.stockQueryView.getmEtCode());
        // The quantity keyboard drives quantityEdit and uses quantityKeyboardView, which
        // onCreateView sets to entrustRoot before this runs.
        this.quantityKeyboard = new KeyboardQuantityUtil(this.rootView, getActivity(), this.quantityEdit, this.quantityKeyboardView);
    }

    public final void updatePriceButtons() {
        // Four or three price decimals give step 3 with the finer drawables. Any other count gives
        // step 2 with the plain ones, on both buy (red) and sell (blue).
        if (entrustDirection == 0) {
            if (priceDecimals == 4) {
                priceStep = 3;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_red4);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_red4);
            } else if (priceDecimals == 3) {
                priceStep = 3;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red2);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red2);
            } else {
                priceStep = 2;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
            }

        } else {
            if (priceDecimals == 4) {
                priceStep = 3;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_blue4);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_blue4);
            } else if (priceDecimals == 3) {
                priceStep = 3;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue2);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue2);
            } else {
                priceStep = 2;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
            }
        }
    }

    // Board code starting with "BJ" or board flag bit 28 set, for market type 1
    public final boolean isBjSpecialEntrust() {
        // Both conditions also require marketType 1, since the OR in parentheses is ANDed with it.
        // A "BJ" board code with marketType 3 gives false. Flags 0x10000000 with marketType 1 give
        // true.
        return ((!TextUtils.isEmpty(boardCode) && boardCode.startsWith("BJ")) || ((boardFlags >> 28) & 1L) > 0L)
                && marketType == 1;
    }

    public final void sendEntrustCheck() {
        // The check is only sent when enabled. When it is off, showRiskConfirm goes straight to
        // the confirmation dialog instead.
        if (!TradeConfig.isEntrustCheckEnabled()) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("shareholderAccount", pendingName);
        String fundAccount = TradeConstants.fundAccount;
        // A missing fund account or person id is sent as an empty string, not as JSON null.
        object.put("fundAccount", fundAccount == null ? "" : fundAccount);
        String personId = !TextUtils.isEmpty(EarmarkedEitor.cachedValue) ? EarmarkedEitor.cachedValue : "";
        object.put("personId", personId);
        object.put("secCode", stockCode);
        object.put("marketCode", TradeUtils.toDirectionCode(appointMode));
        // typeKEY is "101" for type-3 instruments and "1" for all others. buyOrSale follows the
        // direction: "0" buy, "1" sell.
        String typeKey = StockClassifier.isType3(marketType) ? "101" : "1";
        object.put("typeKEY", typeKey);
        object.put("opDate", TradeUtils.todayDate());
        object.put("buyOrSale", entrustDirection == 0 ? "0" : "1");
        object.put("sysName", "zszhn");
        object.put("isTry", "0");
        object.put("opAmount", quantityEdit.getText().toString());
        // getEntrustPrice sends an empty price for market orders outside the star market.
        object.put("commissionPrice", getEntrustPrice());
        object.put("isFilter", "1");

        // The JSON text travels as field 1867 of a 22036 packet.
        TradePacket packet = TradeConfig.createPacket("22036")
                .setField("1867", object.toString());
        Packet[] packets = {new Packet(packet.getData())};
        // Kept in pendingRequest so handleResponse can tell this answer apart by identity. On
        // success it calls proceedAfterCheck, otherwise it shows the server's message.
        pendingRequest = new TradeRequest(packets);
        registRequestListener(pendingRequest);
        sendRequest(pendingRequest, false);
    }

    public String availableQty;
    // 实际占款天数
    public String borrowDays;
    public TextView availableHintText;
    public String priceBasis;
    public String exchangeCode;
    public int lastQueryRowIndex;
    public String branchNo;
    public TradeRequest listRequest;
    public String businessCode;
    public String appointDate;
    public String orderStatusText;
    public String extraInfoText;
    public String specialFlag;
    public int pendingOrderState = -1;
    public String unitName = "";
    public boolean autoRefresh = false;
    public String lastTransferDate;

    public final void showEntrustConfirm() {
        // The protection-price check comes first. Shanghai and star-market orders with a visible
        // price-type drop-down need a price (error 5, or 6 for business codes 128 and 129). Other
        // markets need one only for three-board trades (error 6).
        if (!isShanghaiMarket() && !isStarMarket()) {
            if (isThreeBoardTrade() && autoFill && isPriceDropDownVisible() && priceEdit.getText().length() == 0) {
                showInputError(6);
                return;
            }
        } else if (autoFill && isPriceDropDownVisible() && priceEdit.getText().length() == 0) {
            if (!"128".equals(businessCode) && !"129".equals(businessCode)) {
                showInputError(5);
            } else {
                showInputError(6);
            }
            return;
        }
        // An enabled price field needs code, price and quantity. "." alone counts as no price. A
        // disabled field skips this check, and the checks below still apply.
        if (priceEdit.isEnabled() && (stockCode == null || priceEdit.getText().length() == 0
                || priceEdit.getText().toString().equals(".") || quantityEdit.getText().length() == 0)) {
            showInputError(0);
            return;
        }
        // Checked in order: code, shareholder account and quantity. Only the first failure is
        // shown.
        if (stockCode == null) {
            showInputError(1);
            return;
        }
        // pendingName is the order's shareholder account, set by showOrderHoldings or by picking
        // an account in the drop-down. Without it the order cannot be placed.
        if (pendingName == null) {
            showInputError(2);
            return;
        }
        if (quantityEdit.getText().length() == 0) {
            showInputError(4);
            return;
        }
        // The dialog table is built row by row, in display order.
        DialogModel model = DialogModel.create();
        model.add("股东账号:", pendingName);
        model.add("证券代码:", stockCode);
        model.add("证券名称:", stockQueryView.getStockName().trim());
        if (autoFill && isPriceDropDownVisible()) {
            // appointDate "1" turns the price row into an annual yield with "%". A market order
            // shows the drop-down's price type instead of a number.
            if (!TextUtils.isEmpty(this.appointDate) && this.appointDate.equals("1")) {
                model.add("年化收益率:", priceDropDown.getCurrentItem() + "%");
            } else {
                model.add("委托价格:", priceDropDown.getCurrentItem());
            }
        } else if (!TextUtils.isEmpty(this.appointDate) && this.appointDate.equals("1")) {
            model.add("年化收益率:", new BigDecimal(priceEdit.getText().toString()).toString() + "%");
        } else {
            // BigDecimal re-renders the typed text: "012.50" becomes "12.50". The text must be
            // numeric here.
            model.add("委托价格:", new BigDecimal(priceEdit.getText().toString()).toString());
        }
        boolean showUnit = DisplaySettings.isUnitShown();
        String message = "";
        if (showUnit) {
            String stockUnit;
            // A unit of 张 shows quantities as 百面额 and 手 as 千面额. Any other unit gets no suffix.
            if (TextUtils.equals("张", unitName)) {
                stockUnit = "百面额";
            } else if (TextUtils.equals("手", unitName)) {
                stockUnit = "千面额";
            } else {
                stockUnit = "";
            }
            // Type-3 and type-15 instruments with the face-value switch always show the unit and
            // total. Convertible bonds need both their own switches. Everything else shows the
            // bare quantity.
            if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.showFaceValueUnit()) {
                if (AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)
                        && TradeConfig.showConvertFaceValueUnit()) {
                    model.add("委托数量:", new BigDecimal(quantityEdit.getText().toString()).toString() + stockUnit);
                    if (!isPriceDropDownVisible()) {
                        model.add("总金额:", availableHintText.getText().toString());
                    }
                } else {
                    model.add("委托数量:", new BigDecimal(quantityEdit.getText().toString()).toString());
                }
            } else {
                model.add("委托数量:", new BigDecimal(quantityEdit.getText().toString()).toString() + stockUnit);
                if (!isPriceDropDownVisible()) {
                    model.add("总金额:", availableHintText.getText().toString());
                }
            }
        } else {
            model.add("委托数量:", new BigDecimal(quantityEdit.getText().toString()).toString());
        }
        if (AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)) {
            model.add("转股起始日:", lastTransferDate);
        }
        if (autoFill && isPriceDropDownVisible()) {
            if (!isShanghaiMarket() && !isStarMarket()) {
                if (isThreeBoardTrade()) {
                    // Market orders show the typed protection price as 保护限价, but only for
                    // three-board trades outside Shanghai and the star market.
                    model.add("保护限价:", new BigDecimal(priceEdit.getText().toString()).toString());
                }
            } else {
                model.add("保护限价:", new BigDecimal(priceEdit.getText().toString()).toString());
                if (isStarMarket()) {
                    BigDecimal bigDecimalNum = new BigDecimal(quantityEdit.getText().toString());
                    // Star-market market orders: a sell with fewer than 200 available must sell
                    // them all, so 100 of 150 is warned. Any other order must lie between 200 and
                    // 50000. A buy of 100 is warned.
                    if (entrustDirection == 1 && !TextUtils.isEmpty(availableQty) && NumberUtils.toDouble(availableQty) < 200.0) {
                        if (bigDecimalNum.compareTo(new BigDecimal(availableQty)) == -1) {
                            message = "低于200股，需一次性卖出!\n";
                        }
                    } else if (bigDecimalNum.compareTo(new BigDecimal(200)) == -1
                            || bigDecimalNum.compareTo(new BigDecimal(50000)) == 1) {
                        message = "超过委托数量上限/下限!\n";
                    }
                }
            }
        } else {
            // Limit orders compare the price with the limit texts, ignoring "", "--" and zero. The
            // lower-limit message replaces the upper one rather than being added to it.
            String upperText = upperLimitText.getText().toString();
            if (!upperText.equals("") && !upperText.equals("--") && !NumberUtils.isZero(NumberUtils.parseNumber(upperText))
                    && Functions.parseDouble(priceEdit.getText().toString()) > Functions.parseDouble(upperText)) {
                message = (entrustDirection == 0 ? "买入" : "卖出") + "的价格高于涨停价,交易可能不会成功!\n";
            } else {
                message = "";
            }
            String lowerText = lowerLimitText.getText().toString();
            if (!lowerText.equals("") && !lowerText.equals("--") && !NumberUtils.isZero(NumberUtils.parseNumber(lowerText))
                    && Functions.parseDouble(priceEdit.getText().toString()) < Functions.parseDouble(lowerText)) {
                message = (entrustDirection == 0 ? "买入" : "卖出") + "的价格低于跌停价,交易可能不会成功!\n";
            }
            // The maximum is truncated before the comparison: an available "1500.7" counts as
            // 1500, so 1501 shares is warned.
            if (availableQty != null && !availableQty.equals("")
                    && Functions.parseInt(quantityEdit.getText().toString()) > (int) Functions.parseDouble(availableQty)) {
                message = message + "\n" + (entrustDirection != 0 ? "卖出" : "买入") + "数量大于最大"
                        + (entrustDirection == 0 ? "可买" : "可卖") + ",交易可能不会成功!\n";
            }
            // Sells show the actual days of fund use when a value is known and the setting is on.
            if (entrustDirection == 1 && !TextUtils.isEmpty(borrowDays) && AppSettings.showBorrowDays()) {
                model.add("实际占款天数:", borrowDays + "天");
            }
            // Star-market limit orders allow 200 to 100000 shares, a wider range than the 50000
            // for market orders.
            if (isStarMarket()) {
                BigDecimal bigDecimalNum = new BigDecimal(quantityEdit.getText().toString());
                if (entrustDirection == 1 && !TextUtils.isEmpty(availableQty) && NumberUtils.toDouble(availableQty) < 200.0) {
                    if (bigDecimalNum.compareTo(new BigDecimal(availableQty)) == -1) {
                        message = message + "低于200股，需一次性卖出!\n";
                    }
                } else if (bigDecimalNum.compareTo(new BigDecimal(200)) == -1
                        || bigDecimalNum.compareTo(new BigDecimal(100000)) == 1) {
                    message = message + "超过委托数量上限/下限!\n";
                }
            }
        }
        if (isStarMarket()) {
            // The star-market tip for the direction is added only when it is not empty.
            String tip = TradeConfig.getStarMarketTip(getActivity(), entrustDirection);
            if (!TextUtils.isEmpty(tip)) {
                message = message + tip + "\n";
            }
        }
        // bit 19 of the board flags marks the growth board
        if (TradeConfig.isGrowthBoardTipEnabled() && ((boardFlags >>> 19 & 1L) == 1L || "128".equals(businessCode)
                || "129".equals(businessCode) || "131".equals(businessCode) || "138".equals(businessCode)
                || "139".equals(businessCode))) {
            // The growth-board registration tip needs the switch and either flag bit 19 or one of
            // the listed business codes. Without the switch, bit 19 alone gives the plain
            // growth-board tip.
            String tip = TradeConfig.getGemRegisterTip(getActivity(), entrustDirection);
            if (!TextUtils.isEmpty(tip)) {
                message = message + tip + "\n";
            }
        } else if ((boardFlags >>> 19 & 1L) == 1L) {
            String tip = TradeConfig.getGemTip(getActivity(), entrustDirection);
            if (!TextUtils.isEmpty(tip)) {
                message = message + tip + "\n";
            }
        }
        // A convertible-bond buy whose name starts with "Z" warns that it is the last trading day,
        // naming the bond.
        if (entrustDirection == 0 && AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)
                && stockQueryView.getStockName().trim().startsWith("Z")) {
            message = message + String.format("%s为最后交易日，请注意风险。\n", stockQueryView.getStockName().trim());
        }
        if (AppSettings.getBrokerId() == 8677 && actionButton.getVisibility() == 0
                && "市".equals(actionButton.getText().toString()) && StockClassifier.hasBit18Status(boardFlags)) {
            // For broker 8677 market orders on flagged boards, the share caps are 50000 and
            // 150000. A quantity of 60000 on a bit-5 board adds the first message.
            if (StockClassifier.hasBit5OrFlag(boardFlags) && Integer.parseInt(quantityEdit.getText().toString()) > 50000) {
                message = message + "注册制科创板股票市价委托上限是5万股，当前委托数量超过上限，交易可能不会成功！\n";
            } else if ((boardFlags >> 19 & 1L) > 0L && Integer.parseInt(quantityEdit.getText().toString()) > 150000) {
                message = message + "注册制创业板股票市价委托上限是15万股，当前委托数量超过上限，交易可能不会成功！\n";
            }
        }
        BaseDialog dialog = new BaseDialog();
        // Buys that need a risk check either add a text tip to the message, or receive a four-part
        // array: title, text, and two "1" booleans for the dialog's check option.
        if (entrustDirection == 0 && needsRiskCheck()) {
            Object diffRiskTip = TradeConfig.getDiffRiskTip(getActivity());
            if (diffRiskTip instanceof String && !TextUtils.isEmpty((String) diffRiskTip)) {
                message = message + "\n" + diffRiskTip + "\n";
            } else if (diffRiskTip instanceof String[]) {
                String[] diffRisk = (String[]) diffRiskTip;
                if (diffRisk.length == 4) {
                    dialog.setCheckOption(diffRisk[0], diffRisk[1], diffRisk[2].equals("1"), diffRisk[3].equals("1"));
                }
            }
        }
        dialog.setTitleText(entrustDirection == 0 ? "您确认买入吗？" : "您确认卖出吗？");
        dialog.setTableList(model.getTableList());
        dialog.setContent(message);
        if (AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)) {
            dialog.setColumnWeights(3.5F, 5.0F);
        }
        dialog.setTableMode(true);
        // Confirming goes to checkAndSubmit. Cancel has no action, and the dialog can only be
        // closed through its buttons.
        dialog.setConfirmButton(getString(R.string.confirm), () -> checkAndSubmit());
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showDialog(getActivity());
    }

    public final void requestConvertibleBondData() {
        // Asks for 3329 data for convertible bonds only. handleResponse decodes the answer into
        // stockVo and reads the conversion start date.
        if (AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)) {
            PacketWriter wrap = Stock3329Vo.getWrap(stockVo);
            NioRequest request = new NioRequest(wrap);
            request.setDescription("3329 可转债或可转债正股数据请求");
            registRequestListener(request);
            sendRequest(request);
        }
    }

    public final boolean isYieldQuote() {
        // Parsed as (appointDate equals "1") OR type 15, so type 15 alone gives true.
        return !TextUtils.isEmpty(appointDate) && appointDate.equals("1") || StockClassifier.isType15(marketType);
    }

    public final void requestBusinessQuote() {
        // Sent only when the growth-board switch is on, for account type 0 and special business
        // codes. The 3344 answer sets lastOrderNo, which updatePriceDisplay tests.
        if (TradeConfig.isGrowthBoardTipEnabled() && accountType == 0 && (BusinessCodes.isAfterHoursCode(businessCode)
                || BusinessCodes.isBlockCode(businessCode) || BusinessCodes.isFixedPriceCode(businessCode)
                || BusinessCodes.isAuctionCode(businessCode))) {
            // The market code is the exchange code plus the stock code when the exchange is known.
            // Otherwise it is derived from the code and branch.
            String code = TextUtils.isEmpty(exchangeCode) ? Functions.getMarketCode(stockCode, branchNo) : exchangeCode + stockCode;
            PacketWriter[] requests = {new PacketWriter(3344)};
            requests[0].writeString(code);
            requests[0].writeInt(63);
            NioRequest request = new NioRequest(requests);
            registRequestListener(request);
            sendRequest(request, false);
        }
    }

    public final boolean usesFaceValueUnit(int type, String code) {
        // && binds tighter than ||. The bond-unit case needs the switch, type 3 and not
        // isType3Market2, and either case also needs showFaceValueUnit.
        return TradeConfig.showFaceValueUnit() && (StockClassifier.isType15Market2Code(type, code)
                || AppSettings.isBondUnitEnabled() && type == 3 && !StockClassifier.isType3Market2(type, code));
    }

    public final void requestBondInfo() {
        // True only for direction 0 or 1. The request also needs a type-3 instrument with the
        // face-value unit and a known code.
        boolean isBuyOrSell = entrustDirection == 0 || entrustDirection == 1;
        if (StockClassifier.isType3(marketType) && TradeConfig.showFaceValueUnit() && isBuyOrSell) {
            if (stockCode == null) {
                return;
            }
            PacketWriter[] requests = {RequestFactory.createRequest(
                    TextUtils.isEmpty(exchangeCode) ? Functions.getMarketCode(stockCode, branchNo) : exchangeCode + stockCode, 3071L)};
            NioRequest request = new NioRequest(requests);
            registRequestListener(request);
            sendRequest(request, false);
        }
    }

    public final boolean isPriceDropDownVisible() {
        // Visibility 0 is View.VISIBLE. Throughout the screen, a visible price-type drop-down is
        // what marks a market-price order.
        return priceDropDown.getVisibility() == 0;
    }

    public final void requestEntrustCheck(String code, EntrustBean bean) {
        // Passes the check code chosen in showEntrustResult ("3", "4", "5", "7" or "9") with the
        // bean that holds the order.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        presenter.modifyEntrust(code, bean);
    }

    public final boolean isCleanPrice() {
        return TextUtils.equals(priceBasis, "净价");
    }

    public void requestStockInfo() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (stockCode != null && stockCode.length() == 6 && pendingName != null && branchNo != null) {
            // The lookup needs a 6-character code, a shareholder account and its market. Any
            // missing part skips it without a message.
            presenter.queryStockInfo(branchNo, stockCode);
        }
    }

    public final boolean isSpecialFlagSet() {
        return TextUtils.equals(specialFlag, "1");
    }

    public void requestMaxQuantity() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Market orders skip the query unless the price-type query switch is on, since the maximum
        // depends on the price.
        if (autoFill && !AppSettings.isPriceTypeQuery() && isPriceDropDownVisible()) {
            return;
        }
        // Clearing delayRequest stops the heartbeat from firing this query a second time.
        priceHeartbeat.delayRequest = false;
        if (stockCode != null && stockCode.length() == 6 && pendingName != null) {
            // Credit accounts send 22202 with direction 1 for buy and 2 for sell, and the answer
            // goes to handleStockQuote. Kept in listRequest so handleResponse matches the answer.
            if (accountType == 1) {
                priceHeartbeat.delayRequest = false;
                TradePacket builder = TradeConfig.newRequest(String.valueOf(22202))
                        .putInt("1026", entrustDirection == 0 ? 1 : 2).putString("1021", branchNo)
                        .putString("1019", pendingName).putString("1036", stockCode)
                        .putString("1041", priceEdit.getText().toString());
                Packet[] packets = {new Packet(builder.build())};
                registRequestListener(listRequest = new TradeRequest(packets));
                sendRequest(listRequest, false);
                return;
            }
            if (entrustDirection == 0) {
                String price = priceEdit.getText().toString();
                String priceType = null;
                // With the price-type query on, the type code comes from the drop-down position. A
                // non-empty code outside Shanghai, star market and three-board sends an empty
                // price.
                if (AppSettings.isPriceTypeQuery() && isPriceDropDownVisible()) {
                    priceType = TradeConfig.getPriceTypeCodes(branchNo, appointMode)[priceDropDown.getRealPosition()];
                    if (!priceType.equals("") && !isShanghaiMarket() && !isStarMarket() && !isThreeBoardTrade()) {
                        price = "";
                    }
                }
                // Three-board buys ask the three-board presenter with "44", and sells below with
                // "45". The market comes from accountTable column 0 of the selected account.
                if (isThreeBoardTrade()) {
                    getThreePresenter().queryMaxQuantity("44", TradeConfig.accountTable[accountDropDown.getRealPosition()][0],
                            pendingName, stockCode, price, priceType);
                } else {
                    presenter.queryMaxBuy(TradeConfig.accountTable[accountDropDown.getRealPosition()][0], pendingName,
                            Functions.nonNull(appointMode), stockCode, price, priceType);
                }
            } else if (isThreeBoardTrade()) {
                getThreePresenter().queryMaxQuantity("45", TradeConfig.accountTable[accountDropDown.getRealPosition()][0],
                        pendingName, stockCode, priceEdit.getText().toString(), null);
            } else {
                // Ordinary sells ask only by account and code, since the sellable amount does not
                // depend on the price.
                presenter.queryMaxSell(pendingName, stockCode);
            }
        }
    }

    public final boolean isShanghaiMarket() {
        // True only when the growth-board switch is on and the exchange code is exactly "SH".
        return TradeConfig.isGrowthBoardTipEnabled() && TextUtils.equals("SH", exchangeCode);
    }

    public void sendEntrust(Object entrustData, String requestId, String extraParam, String remark) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // entrustData non-null resends data from an earlier answer, after a confirmation prompt.
        // Without it, the form needs a code and an account.
        if (entrustData == null && (stockCode == null || pendingName == null)) {
            return;
        }
        // Marks an order as in flight. onEntrustResult, showOrderError and onConfirmPrompt set it
        // back to -1.
        pendingOrderState = 1;
        // Credit accounts always use function 22166, whether resending or sending a fresh order
        // from the form.
        if (accountType == 1) {
            if (entrustData != null) {
                presenter.submitEntrust(22166, null, null, null, null, null, null, null, null, null, remark, entrustData);
            } else {
                presenter.submitEntrust(22166, String.valueOf(entrustDirection),
                        TextUtils.isEmpty(branchNo) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                        pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                        priceEdit.getText().toString(), null, extraParam, remark, entrustData);
            }
            return;
        }
        if (entrustData != null) {
            // A resend uses the request id passed in, which callers derive from the earlier
            // answer's sequence plus one.
            presenter.submitEntrust(Functions.parseInt(requestId), null, null, null, null, null, null, null, null, null, remark,
                    entrustData);
            return;
        }
        if (autoFill && isPriceDropDownVisible()) {
            // Market orders send the drop-down's price-type code, taken from the same position as
            // the drop-down list.
            String priceType = TradeConfig.getPriceTypeCodes(branchNo, appointMode)[priceDropDown.getSelectedItemPosition()];
            if (isThreeBoardTrade()) {
                getThreePresenter().sendEntrust(22080, String.valueOf(entrustDirection),
                        TextUtils.isEmpty(branchNo) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                        pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                        priceEdit.getText().toString(), priceType, extraParam);
            } else if (entrustData != null) {
                presenter.submitEntrust(12014, null, null, null, null, null, null, null, null, null, remark, entrustData);
            } else {
                // Function 12014 sends the typed price only for Shanghai and star market, as the
                // protection price; other markets send null.
                presenter.submitEntrust(12014, String.valueOf(entrustDirection),
                        TextUtils.isEmpty(branchNo) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                        pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                        !isShanghaiMarket() && !isStarMarket() ? null : priceEdit.getText().toString(), priceType, extraParam,
                        remark, entrustData);
            }
        } else if (isThreeBoardTrade()) {
            // Three-board limit orders send 12526 with "81" for buy and "82" for sell instead of
            // the direction digit.
            getThreePresenter().sendEntrust(12526, entrustDirection == 0 ? "81" : "82",
                    TextUtils.isEmpty(branchNo) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                    pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                    priceEdit.getText().toString(), null, extraParam);
        } else if (entrustData != null) {
            presenter.submitEntrust(11116, null, null, null, null, null, null, null, null, null, remark, entrustData);
        } else {
            // Plain limit orders send 11116 with direction, market, account, mode, code, quantity,
            // price and the check code in extraParam.
            presenter.submitEntrust(11116, String.valueOf(entrustDirection),
                    TextUtils.isEmpty(branchNo) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                    pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                    priceEdit.getText().toString(), null, extraParam, remark, entrustData);
        }
    }

    /**
     * A clear request resets the form first. The stock code, exchange and market type are then
     * taken from the OrderInfo and the lookup starts.
     */
    @Override
    public void onStockSelected(OrderInfo info, boolean clear) {
        if (clear) {
            resetOrderForm();
        }
        // Another stock than the form's: its own price fills the emptied field from its lookup.
        if (stockCode != null && !stockCode.equals(Functions.trimMarketPrefix(info.getName()))) {
            priceEdit.setText("");
            hasDefaultPrice = true;
        }
        // The query view puts the market-prefixed code in the name slot (OrderInfo(name, code, ...)).
        stockCode = Functions.trimMarketPrefix(info.getName());
        autoRefresh = false;
        // Names of two characters or fewer leave exchangeCode as it was.
        if (info.getName().length() > 2) {
            exchangeCode = info.getName().substring(0, 2);
        }
        marketType = info.getType();
        // Starts the stock lookup for the new code. The suitability flow is then reset so its
        // state does not carry over to the new stock.
        onStockCodeChanged();
        SuitabilityFlow.getInstance().reset();
    }

    /** Direction 0 is buying, 1 selling. */
    public final boolean isBuyMode() {
        return entrustDirection == 0;
    }

    public final boolean isStarMarket() {
        return "22".equals(appointMode) || "132".equals(businessCode);
    }

    /** Star-market stocks take quantities in fixed 200-share steps, and no price cage applies. */
    public final boolean isQuantityLimited() {
        return isStarMarket();
    }

    /** Trade mode 1 is the condition-order page: no automatic price, 100-share steps. */
    public final boolean isConditionMode() {
        return tradeMode == 1;
    }

    /** Suitability type 11 covers NEEQ (three-board, stock type 11) stocks. */
    public final boolean isType11Order() {
        return StockClassifier.isType11(marketType);
    }

    /** Suitability type 32 covers convertible bonds. */
    public final boolean isType32Order() {
        return StockClassifier.isConvertibleBond(stockVo);
    }

    /** Suitability type 37 covers convertible bonds in delisting, checked on buys and sells. */
    public final boolean isType37Order() {
        return StockClassifier.isDelistedConvertible(stockVo);
    }

    /** The accrued interest per hundred (basePrice) that turns the clean price into the full price. */
    public final String getMinPriceUnit() {
        return basePrice;
    }

    /** Broker 8677 reports a sent order without the 1208 confirmation round: result, then refresh. */
    public final void handleSpecialEntrust(EntrustBean entrustBean) {
        showMessage("委托请求提交成功。合同号为：" + Functions.nonNull(entrustBean.getStr1042()));
        resetOrderForm();
        refreshHoldings(false, true);
    }

    /** Credit accounts (accountType 1) read holdings through 12130. */
    public final void requestCreditHoldings(boolean showProgress) {
        presenter.queryCreditHoldings(showProgress);
    }

    /** The order's basic info (22028) is asked for the selected stock only. */
    public final void refreshFundInfo(boolean refresh) {
        if (refresh && stockCode != null && stockCode.length() == 6) {
            presenter.queryFundInfo(branchNo, stockCode);
        }
    }

    /** Maximum buy answer (11110): 1061 is the quantity that can be bought. */
    @Override
    public void showCancelResult(Bean11110 response) {
        // The value is parsed and turned back into text, so later parses see a plain integer
        // string.
        availableQty = String.valueOf(CommonUtils.parseInt(response.getStr1061()));
        quantityKeyboard.setAvailableQuantity(CommonUtils.parseInt(availableQty));
        updateAvailableText();
    }

    /**
     * The stock lookup answer (11102): the stock's name and market (1021), the market's shareholder
     * account for the order (one picked from a holding row first, else the main account, else the
     * last one listed), then the quote that fills price and limits, and the available-amount line.
     */
    @Override
    public void showOrderHoldings(Bean11102 holdings) {
        if (!TextUtils.isEmpty(holdings.getStr1037())) {
            stockQueryView.setStockName(holdings.getStr1037());
        }
        branchNo = holdings.getStr1021();
        selectedAccount = branchNo;
        pendingName = null;
        String[][] accounts = TradeConfig.accountTable;
        // Walking from the end, each market match overwrites pendingName and a row marked "1"
        // stops the walk. Without a "1" row, the lowest-index match remains: [SH,A1,0],[SH,A3,0]
        // gives A1.
        for (int i = accounts == null ? -1 : accounts.length - 1; i >= 0; i--) {
            if (accounts[i][0].equals(branchNo)) {
                pendingName = accounts[i][1];
                if ("1".equals(accounts[i][2])) {
                    break;
                }
            }
        }
        // An account taken from a holding row on a sell wins over the market's default.
        if (sellAccount != null) {
            pendingName = sellAccount;
        }
        // Drop-down rows read "name account" (loadAccountList), so the row ending in a space plus
        // the account is selected without firing its listener.
        for (int i = 0; pendingName != null && i < accountDropDown.getDataList().size(); i++) {
            if (accountDropDown.getDataList().get(i).endsWith(" " + pendingName)) {
                accountDropDown.setDataAndSelect(accountDropDown.getDataList(), i, false);
                break;
            }
        }
        // the price types the market offers (limit price first), for the price-type drop-down
        priceDropDown.setDataAndSelect(java.util.Arrays.asList(TradeConfig.getEntrustModes(branchNo, appointMode)), 0, false);
        lastStockInfo = holdings;
        // Unless the quote gives them (isQuoteInitialized, flag 8661), the limits and the price come
        // from this answer, as on the margin form: 1172/1173 and the last price 1181 to the 3801
        // decimals; the price fills an empty field once and is what fillPriceFromQuote falls back to.
        if (!isQuoteInitialized) {
            String decimals = holdings.getDataHolder().getValue("3801");
            upperLimitText.setText(TradeConfig.formatField(holdings.getStr1172(), decimals));
            lowerLimitText.setText(TradeConfig.formatField(holdings.getStr1173(), decimals));
            lastFormattedPrice = TradeConfig.formatField(holdings.getStr1181(), decimals);
            if (hasDefaultPrice && priceEdit.isEnabled() && priceEdit.getText().length() == 0 && !TextUtils.isEmpty(lastFormattedPrice)) {
                priceEdit.setText(lastFormattedPrice);
                hasDefaultPrice = false;
            }
        }
        // The quote is asked for after the account is settled, and the amount text is refreshed
        // with whatever amount is known.
        requestQuote(false);
        updateAvailableText();
    }

    /** 6203 of the order's basic info is the risk status that needsRiskCheck tests for "3". */
    @Override
    public void showOrderFundInfo(Bean22028 fundInfo) {
        orderStatusText = fundInfo.getStr6203();
    }

    private void onStockItemClick(AdapterView parent, View itemView, int position, long id) {
        // cachedRows holds code, 1065, account and market (extraFieldIds) in the same order as
        // historyRows, whose column 0 is the name. Only 6-character codes are taken.
        String code = cachedRows.get(position)[0];
        if (code == null || code.length() != 6) {
            return;
        }
        // Refreshes the bond full-price panel if a 3360 answer selected it, before the new code
        // replaces the stock.
        clearStockSelection();
        marketCode = TradeConfig.getMarketPrefix(Functions.nullToEmpty(cachedRows.get(position)[3]));
        if (entrustDirection == 1) {
            sellAccount = cachedRows.get(position)[2];
        }
        if (!keepSearchText) {
            stockQueryView.resetInput();
        }
        stockQueryView.setStockCode(code);
        stockQueryView.setHoldingStockName(Functions.trimName(historyRows.get(position)[0]));
        stockQueryView.setEtSelection(stockQueryView.getmEtCode().getText().length());
    }

    public final void refreshHoldings(boolean showProgress, boolean refreshFunds) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Credit accounts (type 1) read holdings through 12130 only and skip the fund-info query.
        if (accountType == 1) {
            requestCreditHoldings(showProgress);
            return;
        }
        presenter.queryHoldings(showProgress);
        refreshFundInfo(refreshFunds);
    }

    public final boolean needsRiskCheck() {
        // Risk matching applies only when the switch is on and the order's status text (6203) is
        // exactly "3". A null status counts as "".
        return AppSettings.isRiskMatchEnabled() && Functions.nonNull(orderStatusText).equals("3");
    }

    public void requestQuote(boolean showProgress) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (stockCode == null) {
            return;
        }
        String code;
        if (TextUtils.isEmpty(exchangeCode)) {
            code = Functions.getMarketCode(stockCode, branchNo);
        } else {
            code = exchangeCode + stockCode;
        }
        PacketWriter[] requests;
        // The first request for a stock asks for 2939 (static info) and 2940 (five levels). After
        // 2939 is parsed autoRefresh is true, so later calls ask only for 2940.
        if (!autoRefresh) {
            requests = new PacketWriter[2];
            requests[0] = new PacketWriter(2939);
            requests[0].writeString(code);
            requests[1] = new PacketWriter(2940);
            requests[1].writeString(code);
        } else {
            requests = new PacketWriter[]{new PacketWriter(2940)};
            requests[0].writeString(code);
        }
        NioRequest request = new NioRequest(requests);
        registRequestListener(request);
        sendRequest(request, showProgress);
        // Resets the heartbeat's reload counter, so its automatic quote refresh counts ten ticks
        // from this request.
        priceHeartbeat.reloadTicks = 0;
    }

    @Override
    public void clearPanel() {
        // An empty holdings table shows the empty image. A 6-character code handed in by the host
        // goes into the query view; otherwise the quote is requested.
        if (historyRows.size() == 0) {
            emptyImage.setVisibility(0);
            if (incomingCode != null && incomingCode.length() == 6) {
                stockQueryView.setStockCode(incomingCode);
            } else {
                requestQuote(true);
            }
        }
    }

    public final boolean isThreeBoardTrade() {
        if (AppSettings.isThreeBoardEnabled()) {
            // appointMode is checked when known, otherwise branchNo, and only when three-board
            // trading is on.
            if (StockClassifier.isThreeBoardMarket(appointMode == null ? branchNo : appointMode)) {
                return true;
            }
        }
        return false;
    }

    public Button cancelButton;
    public int tradeFlag;
    public String limitRate;
    /**
     * Checked for the "JZ" prefix by isUnitQuantityMode and updateAvailableText to trade in units.
     */
    public String securityType;
    public boolean fromTechMenu;
    // 可买/可卖
    public TextView availableBalanceText;
    // 实际占款天数
    public TextView borrowDaysText;
    public View capitalIndicator;
    public View selfIndicator;
    public View buySellIndicator;
    public View minChartIndicator;
    // 股票列表
    public LinearLayout searchContainer;
    public RelativeLayout priceLayout;
    public TextView limitDownText;
    public TextView limitUpText;
    public TextView limitLabel;
    public TextView infoText;
    public int pageMode = 0;
    public LinearLayout actionContainer;
    /**
     * Set by ensureMinChartView to the chart callback. The 2939 answer passes it the new stockVo,
     * and an empty answer calls onNoData.
     */
    public MinChartCallback fuzzyPresenter;
    public String extraInfo;
    public String incomingMarket;
    /**
     * Read through getSecurityClass by the price buttons, where 1 selects the bond tick values,
     * and by updateAvailableText's star-board test.
     */
    public int stockCategory;
    /**
     * Field ids copied into cachedRows for each holding: code, market value, account and market,
     * in that order.
     */
    public String[] extraFieldIds = {"1036", "1065", "1019", "1021"};
    public RecyclerView entrustRecycler;
    public TextView tab0Text;
    public TextView tab1Text;
    public TextView tab2Text;
    public TextView tab3Text;
    public ImageView fuzzyEmptyImage;
    // 股票列表
    public RalraTorAdapter fuzzyAdapter;
    public RalraTorPoller entrustAdapter;
    // 未选中颜色
    public int pendingMode;

    public final void queryStockQuote() {
        // Only a 6-character code is looked up, and only when quotes may be queried. The answer
        // arrives in showOrderHoldings.
        if (stockCode == null || stockCode.length() != 6) {
            return;
        }
        if (!TradeConfig.canQueryQuote()) {
            return;
        }
        String marketCode = Functions.safeString(exchangeCode);
        presenter.queryStockInfo(marketCode, stockCode);
    }

    // 请求股票报价信息
    public final void requestStockInfo(boolean isNewTask) {
        // A 22200 packet with empty account and code fields. Stored as quoteRequest, whose answer
        // handleResponse turns into a Bean11146_12130 and shows as the holdings table.
        TradePacket protocol = TradeConfig.createRequest(String.valueOf(22200))
                .put("1019", "").put("1036", "")
                .put("1972", "").put("1206", "").put("1277", "");
        Packet[] packets = {new Packet(protocol.build())};
        quoteRequest = new TradeRequest(packets);
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest, isNewTask);
    }

    /** 更新可买/可卖数量的显示及数量键盘 */
    public final void updateAvailableText() {
        // The label reads "可卖" on sells and "可买" otherwise, followed by the integer amount or "--"
        // and a unit: a face-value unit, unitName, 张 for bonds, or 股. A sell of "300" with no unit
        // shows 可卖300股.
        availableBalanceText.setVisibility(View.VISIBLE);
        String faceValueUnit;
        if (TextUtils.equals("张", unitName)) {
            faceValueUnit = "百面额";
        } else if (TextUtils.equals("手", unitName)) {
            faceValueUnit = "千面额";
        } else {
            faceValueUnit = "";
        }
        if (entrustDirection == 1) {
            if (availableQty != null) {
                if (!StockClassifier.isFaceValueType(marketType) && !StockClassifier.isBondType(marketType) || !TradeConfig.isFaceValueUnit()) {
                    if (FeatureSwitches.isBondFaceValueEnabled() && StockClassifier.isBondStock(stockVo) && TradeConfig.isBondFaceValue()) {
                        availableBalanceText.setText(String.format("可卖%s%s", Integer.valueOf(CommonUtils.parseInt(availableQty)), faceValueUnit));
                    } else if (!TextUtils.isEmpty(unitName)) {
                        availableBalanceText.setText(String.format("可卖%s%s", Integer.valueOf(CommonUtils.parseInt(availableQty)), unitName));
                    } else if (StockClassifier.isBondType(marketType)) {
                        availableBalanceText.setText(String.format("可卖%s张", Integer.valueOf(CommonUtils.parseInt(availableQty))));
                    } else {
                        availableBalanceText.setText(String.format("可卖%s股", Integer.valueOf(CommonUtils.parseInt(availableQty))));
                    }
                } else {
                    availableBalanceText.setText(String.format("可卖%s%s", Integer.valueOf(CommonUtils.parseInt(availableQty)), faceValueUnit));
                }
            } else if (!StockClassifier.isFaceValueType(marketType) && !StockClassifier.isBondType(marketType) || !TradeConfig.isFaceValueUnit()) {
                if (FeatureSwitches.isBondFaceValueEnabled() && StockClassifier.isBondStock(stockVo) && TradeConfig.isBondFaceValue()) {
                    availableBalanceText.setText(String.format("可卖--%s", faceValueUnit));
                } else if (!TextUtils.isEmpty(unitName)) {
                    availableBalanceText.setText(String.format("可卖--%s", unitName));
                } else if (StockClassifier.isBondType(marketType)) {
                    availableBalanceText.setText("可卖--张");
                } else {
                    availableBalanceText.setText("可卖--股");
                }
            } else {
                availableBalanceText.setText(String.format("可卖--%s", faceValueUnit));
            }
        } else if (availableQty != null) {
            if (!StockClassifier.isFaceValueType(marketType) && !StockClassifier.isBondType(marketType) || !TradeConfig.isFaceValueUnit()) {
                if (FeatureSwitches.isBondFaceValueEnabled() && StockClassifier.isBondStock(stockVo) && TradeConfig.isBondFaceValue()) {
                    availableBalanceText.setText(String.format("可买%s%s", Integer.valueOf(CommonUtils.parseInt(availableQty)), faceValueUnit));
                } else if (!TextUtils.isEmpty(unitName)) {
                    availableBalanceText.setText(String.format("可买%s%s", Integer.valueOf(CommonUtils.parseInt(availableQty)), unitName));
                } else {
                    availableBalanceText.setText(String.format("可买%s股", Integer.valueOf(CommonUtils.parseInt(availableQty))));
                }
            } else {
                availableBalanceText.setText(String.format("可买%s%s", Integer.valueOf(CommonUtils.parseInt(availableQty)), faceValueUnit));
            }
        } else if (!StockClassifier.isFaceValueType(marketType) && !StockClassifier.isBondType(marketType) || !TradeConfig.isFaceValueUnit()) {
            if (FeatureSwitches.isBondFaceValueEnabled() && StockClassifier.isBondStock(stockVo) && TradeConfig.isBondFaceValue()) {
                availableBalanceText.setText(String.format("可买--%s", faceValueUnit));
            } else if (!TextUtils.isEmpty(unitName)) {
                availableBalanceText.setText(String.format("可买--%s", unitName));
            } else {
                availableBalanceText.setText("可买--股");
            }
        } else {
            availableBalanceText.setText(String.format("可买--%s", faceValueUnit));
        }
        // The quantity keyboard is picked in this order: star board, bond face value, JZ unit
        // trading, credit account, condition mode, default. Only the first match applies.
        if (isQuantityLimited() && StockClassifier.isStarBoard(stockCategory)) {
            quantityKeyboard.switchToRestrictedMode();
        } else if (FeatureSwitches.isBondFaceValueEnabled() && StockClassifier.isBondStock(stockVo)) {
            quantityKeyboard.setSheetUnit(unitName);
        } else if (FeatureSwitches.isUnitTradeEnabled() && marketType == 3 && !TextUtils.isEmpty(securityType) && securityType.startsWith("JZ")) {
            quantityKeyboard.setStockUnit(unitName);
            quantityKeyboard.setLimitByAvailable(entrustDirection == 1);
        } else if (accountType == 1) {
            quantityKeyboard.switchToTradeTypeMode();
        } else if (isConditionMode()) {
            quantityKeyboard.switchToConditionMode();
        } else {
            quantityKeyboard.useDefaultStrategy();
        }
    }

    /** 禁止输入框获取焦点时弹出系统软键盘 */
    public final void disableSoftInput(EditText editText) {
        // Up to API level 10 the field simply gets input type 0. Newer levels hide the soft
        // keyboard window-wide (mode 3, always hidden) and turn off showing it on focus.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(0);
        } else {
            getActivity().getWindow().setSoftInputMode(3);
            Method method = null;
            try {
                // The setter is looked up by reflection under either name. If both lookups or the
                // call fail, input type 0 is the fallback, which also keeps the soft keyboard
                // away.
                method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            } catch (Exception e) {
                try {
                    method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (method != null) {
                method.setAccessible(false);
                try {
                    method.invoke(editText, Boolean.FALSE);
                } catch (Exception e) {
                    editText.setInputType(0);
                }
            } else {
                editText.setInputType(0);
            }
        }
    }

    /** 重置下单表单 */
    public void resetOrderForm() {
        // The drop-down is shown and the price field becomes the protection-price input, emptied
        // before any cage price is written.
        this.priceDropDown.setVisibility(View.VISIBLE);

        this.priceEdit.setEnabled(true);
        this.priceEdit.setHint("保护限价");
        this.priceEdit.setText("");
        // With the price cage on (not for the star market), the field is filled from stockVo's
        // limits with a precision from priceDecimals. Any exception leaves the field empty.
        if (!isQuantityLimited() && TradeConfig.isPriceCageEnabled()) {
            try {
                String precision = "0.01";
                if (this.priceDecimals == 4) {
                    precision = "0.0001";
                } else if (this.priceDecimals == 3) {
                    precision = "0.001";
                }
                if (stockVo != null) {
                    String limitPrice = PriceLimits.getLimitDisplay(
                            stockVo,
                            entrustDirection,
                            (boardFlags >>> 16 & 1L) == 1L,
                            limitRate,
                            precision,
                            formatVolume(stockVo.getZtTradeValue(), priceDecimals),
                            formatVolume(stockVo.getDtTradeValue(), priceDecimals)
                    );
                    this.priceEdit.setText(limitPrice);
                }
            } catch (Exception e) {
            }
        }
        this.priceLayout.setVisibility(View.VISIBLE);

        this.bottomLayout.setEnabled(true);
        this.buyLayout.setEnabled(true);
        this.buySellWidget.setEnable(true);

        // A sell keeps the holding's available amount on screen. A buy forgets it, since it
        // depends on the price, and shows "--" only under the show-buy-available switch.
        if (entrustDirection == 1) {
            this.availableBalanceText.setVisibility(View.VISIBLE);
        } else {
            this.availableQty = null;
            this.quantityKeyboard.setAvailableQuantity(0);
            if (FeatureSwitches.isShowBuyAvailable()) {
                updateAvailableText();
            } else {
                this.availableBalanceText.setVisibility(View.INVISIBLE);
            }
        }
        // Focus returns to the price field, and the code keyboard helper is rebound to it so its
        // keys type there.
        this.priceEdit.setFocusable(true);
        this.priceEdit.setFocusableInTouchMode(true);
        this.priceEdit.requestFocus();
        KeyboardHelper2 helper = codeHelper;
        if (helper != null) {
            helper.bindEditText(priceEdit);
        }
    }

    /** 显示错误消息 */
    @Override
    public void showError(String message) {
        // A null message skips the toast. Unless flag 8678 is set, the stock code is cleared too.
        if (message != null) {
            showToast(message);
        }
        if (FeatureSwitches.getFlag() != 8678) {
            stockQueryView.clearCode();
        }
    }

    /**
     * 设置买卖可撤数据
     */
    @Override
    public void showOrderStatus(final Bean11146_12130 response) {
        // 返回的记录条数
        final int length = response.getDataHolder().getRowCount();

        // The three parallel vectors are emptied before any row is added, so stale rows never mix
        // with the new answer.
        checkedPositions.removeAllElements();
        historyRows.removeAllElements();
        cachedRows.removeAllElements();

        String itemValue;
        for (int i = 0; i < length; i++) {
            String[] rows = new String[columnFieldIds.length];
            String[] extra = new String[extraFieldIds.length];
            // 委托表格数据
            for (int j = 0; j < columnFieldIds.length; j++) {
                // Field 1320 gets a "%" added, and a missing value becomes "" without the "%".
                if (columnFieldIds[j].equals("1320")) {
                    itemValue = response.getDataHolder().getString(i,
                            columnFieldIds[j]) == null ? "" : response
                            .getDataHolder().getString(i, columnFieldIds[j])
                            + "%";
                } else {
                    itemValue = response.getDataHolder().getString(i,
                            columnFieldIds[j]) == null ? "" : response
                            .getDataHolder().getString(i, columnFieldIds[j]);
                }
                rows[j] = itemValue;
            }

            // Each row's code, market value, account and market fill the matching cachedRows
            // entry, so both vectors grow together.
            for (int j = 0; j < extraFieldIds.length; j++) {
                itemValue = response.getDataHolder().getString(i, extraFieldIds[j]) == null ? ""
                        : response.getDataHolder().getString(i, extraFieldIds[j]);
                extra[j] = itemValue;
            }
            cachedRows.add(extra);
            historyRows.add(rows);
        }

        if (historyRows.size() == 0) {
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.INVISIBLE);
        }
        // The holdings are sorted on field 1065. If it is not among the columns, column 1 is used.
        int sortColIndex = 1;
        for (int i = 0; i < columnFieldIds.length; i++) {
            if ("1065".equals(columnFieldIds[i])) {
                sortColIndex = i;
                break;
            }
        }
        final int finalSortColIndex = sortColIndex;

                // Both lists are sorted in descending order by comparing rhs with lhs. For lhs 5
                // and rhs 3 the result is negative, so 5 comes first. Rows that are null or shorter than two come
                // first. For cachedRows, index 1 is field 1065 in extraFieldIds.
                Collections.sort(cachedRows, (lhsRow, rhsRow) -> {
                    // When columnFieldIds contains 1065, both sorts use the same key, and
                    // Collections.sort is stable. Row i in both lists therefore stays the same
                    // holding, which onStockItemClick relies on.
                    if (lhsRow == null || lhsRow.length < 2) {
                        return -1;
                    }
                    if (rhsRow == null || rhsRow.length < 2) {
                        return 1;
                    }
                    double lhsValue = CommonUtils.parseDoubleOrZero(lhsRow[1]);
                    double rhsValue = CommonUtils.parseDoubleOrZero(rhsRow[1]);
                    return Double.compare(rhsValue, lhsValue);
                });
                Collections.sort(historyRows, (lhsRow, rhsRow) -> {
                    if (lhsRow == null || lhsRow.length < 2) {
                        return -1;
                    }
                    if (rhsRow == null || rhsRow.length < 2) {
                        return 1;
                    }
                    double lhsValue = CommonUtils.parseDoubleOrZero(lhsRow[finalSortColIndex]);
                    double rhsValue = CommonUtils.parseDoubleOrZero(rhsRow[finalSortColIndex]);
                    return Double.compare(rhsValue, lhsValue);
                });
                // Row colours follow field 1064, or column 2 if it is absent. Empty or "--" counts
                // as 0.
                int variationColIndex = 2;
                for (int i = 0; i < columnFieldIds.length; i++) {
                    if ("1064".equals(columnFieldIds[i])) {
                        variationColIndex = i;
                        break;
                    }
                }
                String changeStr;
                for (int i = 0; i < historyRows.size(); i++) {
                    changeStr = historyRows.get(i)[variationColIndex];
                    if (TextUtils.isEmpty(changeStr) || changeStr.equals("--")) {
                        changeStr = "0";
                    }
                    // 为0黑色，大于0红色，小于0为下跌颜色
                    double change = CommonUtils.parseDoubleOrZero(changeStr);
                    int textColor;
                    if (change == 0) {
                        textColor = Color.BLACK;
                    } else if (change > 0) {
                        textColor = Color.RED;
                    } else {
                        textColor = getResources().getColor(R.color.market_down_color);
                    }
                    // One colour per sorted row goes into checkedPositions. The adapter then gets
                    // rows and colours together.
                    checkedPositions.add(new Integer(textColor));
                }
                adapter.setData(historyRows, checkedPositions);

        // A 6-character code handed in by the host starts the lookup. Otherwise the current
        // stock's quote is requested again.
        if (incomingCode != null && incomingCode.length() == 6) {
            stockQueryView.setStockCode(incomingCode);
        } else {
            // 否则请求报价
            requestQuote(true);
        }
    }

    public void setMinChartListener(MinChartCallback listener) {
        this.fuzzyPresenter = listener;
    }

    public final void updatePriceLimits() {
        // Cage limits apply only with the cage switch on, to account type 0 and to Shanghai,
        // Shenzhen, star or growth business codes.
        if (!TradeConfig.isPriceCageEnabled() || accountType != 0) {
            return;
        }
        if (!(MarketCodes.isShanghaiCode(businessCode) || MarketCodes.isShenzhenCode(businessCode) ||
                MarketCodes.isStarCode(businessCode) || MarketCodes.isGrowthCode(businessCode))) {
            return;
        }
        String precision;
        // The precision text follows priceDecimals: 4 gives "0.0001", 3 gives "0.001", anything
        // else "0.01".
        if (this.priceDecimals == 4) {
            precision = "0.0001";
        } else if (this.priceDecimals == 3) {
            precision = "0.001";
        } else {
            precision = "0.01";
        }
        if (entrustDirection == 0) {
            if (stockVo != null) {
                // On buys, the lower limit shows the down limit, and a raw value of 1 shows "--".
                // The upper figure is computed from the up limit, a reference price, limitRate and
                // the precision.
                if (stockVo.getDtTradeValue() == 1) {
                    this.limitDownText.setText("--");
                } else {
                    this.limitDownText.setText(formatVolume(stockVo.getDtTradeValue(), priceDecimals));
                }

                String limitUp = PriceLimits.calcUpperLimit(businessCode, formatVolume(stockVo.getZtTradeValue(),
                        priceDecimals), PriceLimits.firstValidPrice(PriceLimits.getDepthPrice(stockVo, 0, 4),
                        PriceLimits.getDepthPrice(stockVo, 1, 0), limitRate, formatVolume(stockVo.getCp(), priceDecimals)), precision);
                if (TextUtils.isEmpty(limitUp)) {
                    limitUpText.setText("--");
                } else {
                    limitUpText.setText(PriceLimits.roundToScale(priceDecimals, limitUp));
                }
            }
        } else if (entrustDirection == 1 && stockVo != null) {
            // On sells the roles swap: a raw up limit of 9999999 shows "--", and the lower figure
            // is computed with the two depth prices in the opposite order.
            if (stockVo.getZtTradeValue() == 9999999) {
                this.limitUpText.setText("--");
            } else {
                this.limitUpText.setText(formatVolume(stockVo.getZtTradeValue(),
                        priceDecimals));
            }

            String limitDown = PriceLimits.calcLowerLimit(businessCode, formatVolume(stockVo.getDtTradeValue(),
                    priceDecimals), PriceLimits.firstValidPrice(PriceLimits.getDepthPrice(stockVo, 1, 0),
                    PriceLimits.getDepthPrice(stockVo, 0, 4), limitRate, formatVolume(stockVo.getCp(), priceDecimals)), precision);
            if (TextUtils.isEmpty(limitDown)) {
                limitDownText.setText("--");
            } else {
                limitDownText.setText(PriceLimits.roundToScale(priceDecimals, limitDown));
            }

        }
    }

    public final void applyLimitLayout(boolean showLimits) {
        // true puts buyLayout between ll_dt and tv_limit, centred, with the limit label at the
        // right. false right-aligns buyLayout and hides the label.
        if (showLimits) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                            .WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.ll_dt);
            params.addRule(RelativeLayout.LEFT_OF, R.id.tv_limit);
            buyLayout.setLayoutParams(params);
            buyLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            limitLabel.setLayoutParams(labelParams);
            limitLabel.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                            .WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buyLayout.setLayoutParams(params);
            buyLayout.setGravity(Gravity.RIGHT);
            limitLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments keep the defaults: buy direction, not from the tech menu, account
            // type 0 and no market code.
            this.entrustDirection = arguments.getInt("type", 0);
            this.fromTechMenu = arguments.getBoolean("isFromTechnologyMenu", false);
            this.accountType = arguments.getInt("trade_type", 0);
            this.marketCode = arguments.getString("typeKey");
        }
    }

    public final void ensureBuySellView() {
        // The five-level widget is added only once. The aspect limit is posted so it runs after
        // the container has its width.
        if (buySellContainer.getChildCount() == 0) {
            limitAspectRatio(buySellContainer);
            buySellContainer.addView(buySellWidget);
        }
    }

    public final void selectDefaultTab() {
        // The large layout for non-credit accounts opens on the five-level tab (2), all others on
        // holdings (0).
        if (isLargeLayout && accountType != 1) {
            this.setDirection(2);
        } else {
            this.setDirection(0);
        }
    }

    public final void ensureMinChartView() {
        // The chart is added and wired only once. Its callback clears or reloads the chart, and
        // data is requested at once if a stock is already known.
        if (minChartContainer.getChildCount() == 0) {
            limitAspectRatio(minChartContainer);
            minChartContainer.addView(minChart);
            setMinChartListener(new MinChartCallback() {
                @Override
                public void clear() {
                    GeneralEntrust.getMinChart(GeneralEntrust.this).clearData();
                }

                @Override
                public void updateStock(StockVo stockVo) {
                    GeneralEntrust.getMinChart(GeneralEntrust.this).requestMinData(stockVo);
                }

                @Override
                public void resume() {
                }
                @Override
                public void pause() {

                }

                // The chart sits in a fixed container on this screen: there is nothing to fold.
                @Override
                public void collapseMinChart() {
                }
            });
            minChart.setOnGetMinChartData((fromCache, stockVo) -> onMinChartStock(fromCache, stockVo));
            if (stockVo != null) {
                minChart.requestMinData(stockVo);
            }
        }
    }

    @Override
    public void showOrderDetail(Bean11146_12130 orderResult) {
        // Starts the stock lookup, then stores the maximum from 1061 and sets the keyboard's
        // strategy before its maximum.
        requestStockInfo();
        availableQty = String.valueOf(CommonUtils.parseInt(orderResult.getStr1061()));
        if (availableQty != null) {
            if (isConditionMode()) {
                quantityKeyboard.switchToConditionMode();
            } else {
                quantityKeyboard.useDefaultStrategy();
            }
            quantityKeyboard.setAvailableQuantity(CommonUtils.parseInt(availableQty));
        }
        // The quantity keyboard is limited to the amount available, whichever strategy was picked.
        quantityKeyboard.setLimitByAvailable(true);
        if (entrustDirection == 1) {
            // Sells keep 6001 in appointDate, which makes the confirmation show a yield. Under the
            // appoint switch, the price buttons switch to the finer steps.
            appointDate = Functions.safeString(orderResult.getStr6001());
            if (FeatureSwitches.isAppointEnabled()) {
                if (TradeConfig.isFaceValueUnit()) {
                    setPriceButtonBackground(AppointDW.DW005, 3);
                } else {
                    if (this.appointMode != null && this.appointMode.equals("3")) {
                        setPriceButtonBackground(AppointDW.DW005, 3);
                    } else {
                        setPriceButtonBackground(AppointDW.DW001, 3);
                    }
                }
            }
            if (entrustDirection == 1 && accountType != 1
                    && FeatureSwitches.isAppointEnabled() && StockClassifier.isBondType(marketType)) {
                // Bond sells on ordinary accounts show the days of fund use from 6208 when the
                // answer has them.
                borrowDays = orderResult.getStr6208();
                if (!TextUtils.isEmpty(borrowDays)) {
                    borrowDaysText.setVisibility(View.VISIBLE);
                    borrowDaysText.setText("实际占款天数：" + borrowDays + "天");
                }
            }
        }
    }

    public final void ensureFuzzyList() {
        // The poller is created once. Its callbacks redraw the stock list, hide the empty image or
        // show it when there are no stocks.
        if (entrustAdapter == null) {
            entrustAdapter = new RalraTorPoller(new RalraTorPoller.PriceRefreshCallback() {
                @Override
                public void onPricesUpdated() {
                    GeneralEntrust.getStockRecycler(GeneralEntrust.this).setBackground(null);
                    GeneralEntrust.getStockAdapter(GeneralEntrust.this).refresh();
                    GeneralEntrust.getStockEmptyImage(GeneralEntrust.this).setVisibility(View.GONE);
                }

                @Override
                public void onNoStocks() {
                    GeneralEntrust.getStockEmptyImage(GeneralEntrust.this).setVisibility(View.VISIBLE);
                }
            });
        }
        // The list adapter is created once, with the empty image set from its current stocks and
        // clicks going to onRalraTorItemClick.
        if (this.fuzzyAdapter == null) {
            this.fuzzyAdapter = new RalraTorAdapter(getActivity());
            if (this.fuzzyAdapter.getStocks() == null || this.fuzzyAdapter.getStocks().isEmpty()) {
                this.fuzzyEmptyImage.setVisibility(View.VISIBLE);
            } else {
                this.fuzzyEmptyImage.setVisibility(View.GONE);
            }

            this.entrustRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            this.entrustRecycler.setAdapter(this.fuzzyAdapter);
            this.fuzzyAdapter.setOnItemClickListener((parent, view, position, id)
                    -> onRalraTorItemClick(parent, view, position, id));
        }

        // Polling starts on every call. setDirection(0) and onDestroy stop it.
        entrustAdapter.startPolling();
    }

    /** 设置显示委托提交错误消息 */
    @Override
    public void showOrderError(ApiResult response) {
        this.pendingOrderState = -1;
        // Code 3 shows the server's text from field 6274. Any other code is treated as a timeout
        // and tells the user to check the order query.
        if (response.getCode() == 3) {
            TradeConfig.showOrderResult(
                    response.getDataHolder().getValue("6274"),
                    getActivity(),
                    response.getDataHolder()
            );
        } else {
            showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }
    }

    // 切换页签的选中状态
    public final void setDirection(int page) {
        this.pageMode = page;
        // Tab 0 is holdings, 1 the stock list (starts polling), 2 the five levels and 3 the chart.
        // Tabs 2 and 3 add their widget on first use.
        switch (page) {
            case 0:
                tab0Text.setTextColor(blueColor);
                capitalIndicator.setBackgroundColor(blueColor);
                tab1Text.setTextColor(pendingMode);
                selfIndicator.setBackground(null);
                if (isLargeLayout && accountType != 1) {
                    tab2Text.setTextColor(pendingMode);
                    buySellIndicator.setBackground(null);
                    tab3Text.setTextColor(pendingMode);
                    minChartIndicator.setBackground(null);
                    buySellContainer.setVisibility(View.GONE);
                    minChartContainer.setVisibility(View.GONE);
                }
                firstPageContainer.setVisibility(View.VISIBLE);
                searchContainer.setVisibility(View.GONE);
                // Leaving for holdings stops the stock-list poller if one exists.
                RalraTorPoller poller = entrustAdapter;
                if (poller != null) {
                    poller.stopPolling();

                }
                break;
            case 1:
                tab0Text.setTextColor(pendingMode);
                capitalIndicator.setBackground(null);
                tab1Text.setTextColor(blueColor);
                selfIndicator.setBackgroundColor(blueColor);
                if (isLargeLayout && accountType != 1) {
                    tab2Text.setTextColor(pendingMode);
                    buySellIndicator.setBackground(null);
                    tab3Text.setTextColor(pendingMode);
                    minChartIndicator.setBackground(null);
                    buySellContainer.setVisibility(View.GONE);
                    minChartContainer.setVisibility(View.GONE);
                }
                firstPageContainer.setVisibility(View.GONE);
                searchContainer.setVisibility(View.VISIBLE);
                ensureFuzzyList();
                break;
            case 2:
                tab1Text.setTextColor(pendingMode);
                selfIndicator.setBackground(null);
                tab0Text.setTextColor(pendingMode);
                capitalIndicator.setBackground(null);
                tab3Text.setTextColor(pendingMode);
                minChartIndicator.setBackground(null);
                minChartContainer.setVisibility(View.GONE);
                firstPageContainer.setVisibility(View.GONE);
                searchContainer.setVisibility(View.GONE);
                tab2Text.setTextColor(blueColor);
                buySellIndicator.setBackgroundColor(blueColor);
                buySellContainer.setVisibility(View.VISIBLE);
                ensureBuySellView();
                break;
            case 3:
                tab1Text.setTextColor(pendingMode);
                selfIndicator.setBackground(null);
                tab0Text.setTextColor(pendingMode);
                capitalIndicator.setBackground(null);
                tab2Text.setTextColor(pendingMode);
                buySellIndicator.setBackground(null);
                firstPageContainer.setVisibility(View.GONE);
                searchContainer.setVisibility(View.GONE);
                buySellContainer.setVisibility(View.GONE);
                minChartContainer.setVisibility(View.VISIBLE);
                tab3Text.setTextColor(blueColor);
                minChartIndicator.setBackgroundColor(blueColor);
                ensureMinChartView();
                break;
        }
    }

    private static final String CONSTANT_T = "T";
    public RelativeLayout topPanel;
    public RelativeLayout bottomPanel;
    public View dividerView;
    public LinearLayout detailPanel;
    public TextView tvQj;
    public TextView priceChangeText;
    public TextView tvYjlx;
    public String basePrice;
    public String orderNumber;
    public Bean11102 lastStockInfo;
    public String lastOrderNo;
    public LinearLayout limitInfoText;
    public String lastFormattedPrice;
    public String accountId2;
    public String extraParam;
    public TextView tipText;
    public String incomingLabel;
    public boolean hasDefaultPrice = true;
    public int marketFlag;
    public boolean pendingCheck;
    public String convertStartDate;
    public boolean bidChecked;

    public void showInputError(int errorCode) {
        Toast toast;
        // Codes 0 to 6 each have a message; any other code says the order is being submitted.
        // Gravity 17 is Gravity.CENTER.
        if (errorCode == 0) {
            toast = Toast.makeText(getActivity(), "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 1) {
            toast = Toast.makeText(getActivity(), "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 2) {
            toast = Toast.makeText(getActivity(), "　　没有匹配的股东账号，无法交易。", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 3) {
            toast = Toast.makeText(getActivity(), "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 4) {
            toast = Toast.makeText(getActivity(), "　　请输入委托数量", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 5) {
            toast = Toast.makeText(getActivity(), "请先填写保护限价， 价格区间大于0小于1万", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 6) {
            toast = Toast.makeText(getActivity(), "请先填写保护限价", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(getActivity(), "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    public final void updatePriceDisplay() {
        // A 3344 flag of "T" with the limit-price button shows the bottom panel in place of the
        // top one. Otherwise the top panel comes back only if the bottom one was showing.
        if ((CONSTANT_T.equals(this.lastOrderNo)) && (TextUtils.equals("限", this.actionButton.getText()))) {
            this.topPanel.setVisibility(View.GONE);
            this.bottomPanel.setVisibility(View.VISIBLE);
            return;
        }
        if (this.bottomPanel.getVisibility() == View.VISIBLE) {
            this.topPanel.setVisibility(View.VISIBLE);
            this.bottomPanel.setVisibility(View.GONE);
        }
    }

    public final void fillPriceFromQuote() {
        // Only for type-3 mode-3 instruments with an empty price field. No 3360 price gives the
        // quote's latest price or the lookup's, and "--" becomes empty.
        if (StockClassifier.isType3Market3(this.marketType, this.appointMode)) {
            if (TextUtils.isEmpty(this.priceEdit.getText().toString())) {
                if ((TextUtils.isEmpty(this.accountId)) || (TextUtils.equals(this.accountId, "--"))) {
                    String price = "";
                    if (this.isQuoteInitialized) {
                        price = formatVolume(this.lastQueryRowIndex, this.priceDecimals);
                    } else if (this.lastFormattedPrice != null) {
                        price = this.lastFormattedPrice;
                    }
                    EditText priceInput = this.priceEdit;
                    if (price.equals("--"))
                        price = "";
                    priceInput.setText(price);
                } else {
                    // A 3360 price is used at three decimals. hasDefaultPrice is cleared so the
                    // 2940 answer does not overwrite it.
                    this.priceEdit.setText(Functions.formatToDecimals(this.accountId, 3));
                }
                this.hasDefaultPrice = false;
            }
        }
    }

    @Override
    public void onFailure() {
        showMessage("网络或接口异常，适当性检查中断");
    }

    /** The suitability check passed: the order is sent with the check code (6225). */
    @Override
    public void onDataReceived(String code) {
        sendEntrust(null, null, code, null);
    }

    /** The check stopped on the server's risk prompt: the user sees it and nothing is sent. */
    @Override
    public void onResult(String tip) {
        showMessage(tip);
    }

    public final void clearStockSelection() {
        // Does nothing unless the 3360 answer selected a bond detail (selectedIndex 0). Otherwise
        // it swaps the limit panel for the full-price panel.
        if (!hasHoldingSelected()) return;
        this.topPanel.setVisibility(View.GONE);
        this.detailPanel.setVisibility(View.VISIBLE);

        String fullPrice = "";
        if (!TextUtils.isEmpty(this.priceEdit.getText().toString())) {
            if ((!TextUtils.isEmpty(this.basePrice)) && (!TextUtils.equals(this.basePrice, "--"))) {
                this.basePrice = getMinPriceUnit();
                // Full price is the typed price plus the accrued interest per hundred, at four
                // decimals: 99.5 plus 1.234 gives "100.7340".
                fullPrice = Functions.addDecimal(this.priceEdit.getText().toString(), this.basePrice).toString();
                fullPrice = CanvasUtils.formatNumberString(fullPrice, "0.0000");
            } else {
                fullPrice = CanvasUtils.formatNumberString(this.priceEdit.getText().toString(), "0.0000");
            }
        }
        // A 中证 valuation text replaces the full-price row, and a 中债 valuation replaces the
        // interest row, both in grey.
        if (!TextUtils.isEmpty(this.extraInfoText)) {
            this.latestPriceText.setText("中证估值:");
            this.tvQj.setText(this.extraInfoText);
            this.tvQj.setTextColor(getResources().getColor(R.color.gray));
        } else {
            this.latestPriceText.setText("全价:");
            this.tvQj.setText(fullPrice);
            this.tvQj.setTextColor(getResources().getColor(R.color.green));
        }
        if (!TextUtils.isEmpty(this.extraParam)) {
            this.priceChangeText.setText("中债估值:");
            this.tvYjlx.setText(this.extraParam);
            this.tvYjlx.setTextColor(getResources().getColor(R.color.gray));
        } else {
            this.priceChangeText.setText("应计利息:");
            this.tvYjlx.setText(this.basePrice);
            this.tvYjlx.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onEntrustResult(EntrustBean entrustBean) {
        this.pendingOrderState = -1;
        // Broker 8677 shows the contract number and refreshes at once, without the 1208 prompt.
        if (FeatureSwitches.getBrokerId() == 8677) {
            handleSpecialEntrust(entrustBean);
            return;
        }
        String str1208 = entrustBean.getStr1208();
        // A 1208 prompt asks the user to confirm. Confirming resends the answer's extra data with
        // the sequence number plus one, "5" giving "6".
        if (str1208 != null) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示信息");
            dialog.setContent(str1208);
            dialog.setConfirm(getString(R.string.confirm), new BaseDialog.DialogListener() {
                @Override
                public void onListener() {
                    GeneralEntrust.this.sendEntrust(entrustBean.getExtraData(),
                            Functions.addInteger(entrustBean.getDataHolder().getSequenceNo(), "1").toString(), null, null);
                }
            });
            dialog.setCancel(getString(R.string.cancel), new BaseDialog.DialogListener() {
                @Override
                public void onListener() {
                }
            });
            dialog.setCancelable(false);
            dialog.show(getActivity());
            return;
        }
        String str1042 = entrustBean.getStr1042();
        BaseDialog dialog = new BaseDialog();
        dialog.setContent("委托请求提交成功。合同号为：" + str1042);
        // Confirming the success dialog resets the form, empties the holdings vectors, rebinds the
        // adapter and asks for holdings and funds again.
        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.DialogListener() {
            @Override
            public void onListener() {
                GeneralEntrust.this.resetOrderForm();
                GeneralEntrust.getPendingEntrustList(GeneralEntrust.this).removeAllElements();
                GeneralEntrust.getEntrustShowList(GeneralEntrust.this).removeAllElements();
                GeneralEntrust.getNewEntrustIdList(GeneralEntrust.this).removeAllElements();
                GeneralEntrust.getEntrustAdapter(GeneralEntrust.this)
                        .setData(GeneralEntrust.getEntrustShowList(GeneralEntrust.this), GeneralEntrust.getPendingEntrustList(GeneralEntrust.this));
                GeneralEntrust.refreshEntrustList(GeneralEntrust.this, true, true);
            }
        });
        dialog.setCancelable(false);
        dialog.show(getActivity());
    }

    public final void loadAccountList() {
        ArrayList list = new ArrayList();
        if (TradeConfig.accountTable != null) {
            // Each row reads "market-name account", which showOrderHoldings matches by the account
            // suffix.
            for (int i = 0; i < TradeConfig.accountTable.length; i++)
                list.add(TradeConfig.getAccountName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
        }
        // The first account is selected, with the last argument set to true.
        this.accountDropDown.setDataAndSelect(list, 0, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null) return;
        if ((response instanceof PacketResponse)) {
            PacketResponse packetResponse = (PacketResponse) response;
            PacketResponse.ResponseData responseData = packetResponse.getData();
            if (responseData != null) {
                int i = responseData.functionId;
                // 2939 holds the stock's static quote. The reads must follow the payload layout:
                // board code, name, market type, decimals, a skipped short, latest price, then up
                // and down limits.
                if (i == 2939) {
                    byte[] payload = responseData.payload;
                    if (payload != null && payload.length > 0) {
                        ByteReader reader = new ByteReader(payload);
                        this.boardCode = reader.readString();
                        this.accountId2 = reader.readString();
                        this.marketType = reader.readByteSafe();
                        this.priceDecimals = reader.readByteSafe();
                        reader.readShort();
                        this.lastQueryRowIndex = reader.readInt();
                        int ztTradeValue = reader.readInt();
                        int dtTradeValue = reader.readInt();
                        // On the Shenzhen special board with autoFill, an up limit of 9999999 with
                        // a down limit of 1 hides the price-type button (8 is View.GONE).
                        if ((TradeConfig.isSzSpecialBoardEnabled()) && (this.autoFill) && (TextUtils.equals("SZ", this.exchangeCode)) && (ztTradeValue == 9999999) && (dtTradeValue == 1))
                            this.actionButton.setVisibility(8);
                        reader.readInt();
                        reader.readInt();
                        reader.readByteSafe();
                        reader.readInt();
                        // The business code byte is read unsigned: a byte of -128 becomes "128".
                        int businessCode = reader.readByteSafe() & 0xFF;
                        this.businessCode = String.valueOf(businessCode);
                        // The trailing fields may be missing. An exception closes the reader and
                        // skips the rest of this block, boardFlags included.
                        try {
                            reader.readShort();
                            reader.readInt();
                            reader.readString();
                            reader.readShort();
                            this.marketFlag = reader.readByteSafe();
                            // Star, BJ and (with the switch) JZ board codes show the layer from
                            // the business code: 1 basic, 2 innovation, 3 or BJ the exchange or
                            // selected layer.
                            if ((isQuantityLimited()) || (this.boardCode.startsWith("BJ")) || ((FeatureSwitches.isSupportBjsNewBondEntrust()) && (this.boardCode.startsWith("JZ")))) {
                                if (businessCode == 1) {
                                    this.buyLimitText.setText("基础层");
                                } else if (businessCode == 2) {
                                    this.buyLimitText.setText("创新层");
                                } else if ((businessCode == 3) || (this.boardCode.startsWith("BJ"))) {
                                    if ((FeatureSwitches.isSupportBjStockExchange())) {
                                        this.buyLimitText.setText("北交所");
                                        if (!TradeConfig.hasStockTransferAccount())
                                            this.accountDropDown.replaceText("股转A", "京A");
                                    } else {
                                        this.buyLimitText.setText("精选层");
                                    }
                                } else if ((FeatureSwitches.isSupportBjsNewBondEntrust()) && (this.boardCode.startsWith("JZ")) && (FeatureSwitches.isSupportBjStockExchange())) {
                                    this.limitInfoText.setVisibility(View.GONE);
                                    if (!TradeConfig.hasStockTransferAccount()) {
                                        this.accountDropDown.replaceText("股转A", "京A");
                                    }
                                }

                                // The trading-method label comes from marketFlag. The price-type
                                // button stays enabled only for the type-66 method.
                                if (this.marketFlag == 84) {
                                    this.sellLimitText.setText("协议");
                                } else if (this.marketFlag == 77) {
                                    this.sellLimitText.setText("做市");
                                } else if (this.marketFlag == 66) {
                                    this.sellLimitText.setText("集合竞价+连续竞价");
                                } else if (this.marketFlag == 67) {
                                    this.sellLimitText.setText("集合竞价");
                                } else if (this.marketFlag == 48) {
                                    this.sellLimitText.setText("其他");
                                }
                                this.actionButton.setEnabled(StockClassifier.isType66(this.marketFlag));
                            } else if ((ResponseChecks.isType8665()) && (StockClassifier.isSpecialTypeCode((this.appointMode == null ? this.branchNo : this.appointMode)))) {
                                this.actionButton.setEnabled(false);
                            }
                            // Credit accounts always lose the price-type button, whatever the
                            // board.
                            if (this.accountType == 1) {
                                this.actionButton.setEnabled(false);
                            }
                            applyLimitLayout(false);

                            // The 64-bit board flags feed the bit tests across the screen (16, 19,
                            // 20, 28 and others).
                            this.boardFlags = reader.readLong64();
                            if ((FeatureSwitches.isSupportHqTechnology()) || (FeatureSwitches.isSupportChuangyebanStock20200616())) {
                                // bits 19 and 16 together lock the price type to a limit order
                                if (((boardFlags >>> 19) & 0x01L) == 1
                                        && ((boardFlags >>> 16) & 0x01L) == 1) {
                                    if (this.autoFill) {
                                        actionButton.setText("限");
                                        actionButton.setVisibility(View.GONE);
                                        priceDropDown.setVisibility(View.GONE);
                                    }
                                }
                                // Bit 20 under the 2020 growth-board switch shows the limit label
                                // layout.
                                if (FeatureSwitches.isSupportChuangyebanStock20200616() && (((boardFlags >> 20) & 0x01L) > 0)) {
                                    applyLimitLayout(true);
                                }
                            }
                        } catch (Exception e) {
                            reader.close();
                        }
                        // The quote's name replaces an empty name, or any name when the quote is
                        // the source of truth.
                        if ((TextUtils.isEmpty(this.stockQueryView.getStockName())) || (this.isQuoteInitialized)) {
                            this.stockQueryView.setStockName(this.accountId2);
                        }
                        // stockVo is rebuilt for each 2939 answer with the latest price, decimals,
                        // market, limits and type, then handed to the chart callback.
                        this.stockVo = new StockVo(this.accountId2, this.boardCode, 1, false);

                        this.stockVo.setCp(this.lastQueryRowIndex);
                        this.stockVo.setUnit(this.priceDecimals);
                        this.stockVo.setmDecimalLen(this.priceDecimals);
                        this.stockVo.setMarket(this.appointMode);
                        this.stockVo.setZtTradeValue(ztTradeValue);
                        this.stockVo.setDtTradeValue(dtTradeValue);
                        this.stockVo.setType(this.marketType);

                        if (this.fuzzyPresenter != null)
                            this.fuzzyPresenter.setStockInfo(this.stockVo);

                        // When the quote is the source, the limit texts come from here. On the
                        // Shenzhen special board the extreme formatted values
                        // "99999.99"/"9999.999" and "0.01"/"0.001" show "--".
                        if (this.isQuoteInitialized) {
                            if (TradeConfig.isSzSpecialBoardEnabled()) {
                                if (("99999.99".equals(formatVolume(ztTradeValue, this.priceDecimals))) || ("9999.999".equals(formatVolume(ztTradeValue, this.priceDecimals)))) {
                                    this.upperLimitText.setText("--");
                                } else {
                                    this.upperLimitText.setText(formatVolume(ztTradeValue, this.priceDecimals));
                                }
                                if (("0.01".equals(formatVolume(dtTradeValue, this.priceDecimals))) || ("0.001".equals(formatVolume(dtTradeValue, this.priceDecimals)))) {
                                    this.lowerLimitText.setText("--");
                                } else {
                                    this.lowerLimitText.setText(formatVolume(dtTradeValue, this.priceDecimals));
                                }
                            } else {
                                this.upperLimitText.setText(formatVolume(ztTradeValue, this.priceDecimals));
                                this.lowerLimitText.setText(formatVolume(dtTradeValue, this.priceDecimals));
                            }
                        }
                        // Later requestQuote calls now ask only for the five-level 2940 packet.
                        this.autoRefresh = true;
                        // Price button steps: the appoint switch gives the finer step, otherwise
                        // the decimals decide. Type-3 appoint trading uses the decimals only for
                        // mode 3.
                        if ((FeatureSwitches.isSupportBraveBex()) && (isBuyMode())) {
                            if (TradeConfig.isAppointTradeEnabled())
                                setPriceButtonBackground(AppointDW.DW005, 3);
                            else if (this.entrustDirection == 0)
                                updatePriceButtons();
                            else if ((this.appointMode != null) && (this.appointMode.equals("3")))
                                setPriceButtonBackground(AppointDW.DW005, 3);
                            else
                                setPriceButtonBackground(AppointDW.DW001, 2);
                        } else if ((this.marketType == 3) && (TradeConfig.isAppointTradeEnabled())) {
                            if (StockClassifier.isType3Market3(this.marketType, this.appointMode))
                                updatePriceButtons();
                            else
                                setPriceButtonBackground(AppointDW.DW001, 3);
                        } else
                            updatePriceButtons();

                        // Follow-up requests for the new stock: the 3344 business quote and the
                        // 3329 convertible-bond data.
                        requestMarketInfo();
                        requestConvertibleBondData();
                        reader.close();
                    } else if (this.fuzzyPresenter != null) {
                        this.fuzzyPresenter.onNoData();
                    }
                } else if (i == 2940) {
                    // 2940 holds the five levels. Market byte and previous close come first, then
                    // eight skipped ints, three more on market 1, a short, and a count of deal
                    // pairs.
                    byte[] payload = responseData.payload;
                    if (payload != null && payload.length > 0) {
                        ByteReader reader = new ByteReader(payload);
                        int market = reader.readByteSafe();
                        int preClosePrice = reader.readInt();
                        // the next eight values are not used here (nine ints in all before the
                        // levels, as the margin form and the other 2940 readers take them)
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();

                        if (market == 1) {
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                        }
                        reader.readShort();
                        int count = reader.readShort();
                        // Each deal is a pair of ints, so a count of 5 reads 10 values in order.
                        int[] deals = new int[count * 2];
                        for (int index = 0; index < count; index++) {
                            deals[index * 2] = reader.readInt();
                            deals[index * 2 + 1] = reader.readInt();
                        }
                        // A stock cleared while the answer was pending is ignored.
                        if (this.stockCode == null)
                            return;
                        if (this.stockVo != null) {
                            this.stockVo.set2940DealsData(deals);
                            this.buySellWidget.setTechnology(StockClassifier.hasBit5OrFlag(this.boardFlags));
                            this.buySellWidget.updateStock(this.stockVo);
                        }
                        // The previous close becomes limitRate at the stock's decimals. The cage
                        // limits are then recomputed from it.
                        requestPriceInfo();
                        this.limitRate = formatVolume(preClosePrice, this.priceDecimals);
                        updatePriceLimits();
                        // When the lookup supplies the price, the quote only submits a pending
                        // check for the listed bond cases, then stops.
                        if (!this.isQuoteInitialized) {
                            reader.close();
                            if ((this.marketType == 3 && !StockClassifier.isType3Market3(this.marketType, this.appointMode) || StockClassifier.isType15Market2Code(this.marketType, this.appointMode))
                                    && (TradeConfig.isAppointTradeEnabled()) && (this.pendingCheck)) {
                                checkAndSubmit();
                            }
                            return;
                        }
                        // A price handed in by the host fills an empty enabled field once, then
                        // wins over any automatic price.
                        if (this.incomingPrice != null) {
                            if ((this.priceEdit.isEnabled()) && (this.priceEdit.getText().toString().length() == 0)) {
                                this.priceEdit.setText(this.incomingPrice);
                            }
                            this.incomingPrice = null;
                            this.hasDefaultPrice = false;
                            reader.close();
                            return;
                        }
                        if (!this.hasDefaultPrice) {
                            reader.close();
                            return;
                        }
                        // A price the user already typed is kept, and no later 2940 answer fills
                        // the field.
                        if ((this.priceEdit.isEnabled()) && (this.priceEdit.getText().toString().length() > 0) && (!this.priceEdit.getText().toString().equals("."))) {
                            this.hasDefaultPrice = false;
                            reader.close();
                            return;
                        }
                        String emptyText = "";
                        // Direction 1 defaults to the best bid, other directions to the best ask.
                        // Market type 3 skips the five-level quote and uses the previous close,
                        // then the latest price, unless isType3Market3 (mode "3", filled by fillPriceFromQuote) blocks filling.
                        if (this.entrustDirection == 1) {
                            if (this.marketType != 3 && !this.buySellWidget.getBuyPriceOne().equals("--") || !this.limitRate.equals("--")) {
                                if (this.marketType != 3 && !this.buySellWidget.getBuyPriceOne().equals("--")) {
                                    String buyPriceOne = this.buySellWidget.getBuyPriceOne();
                                    this.priceEdit.setText(!buyPriceOne.equals("--") ? buyPriceOne : emptyText);
                                } else if (!StockClassifier.isType3Market3(this.marketType, this.appointMode)) {
                                    this.priceEdit.setText(!this.limitRate.equals("--") ? this.limitRate : emptyText);
                                }
                            } else if (!StockClassifier.isType3Market3(this.marketType, this.appointMode)) {
                                String price = formatVolume(this.lastQueryRowIndex, this.priceDecimals);
                                this.priceEdit.setText(!price.equals("--") ? price : emptyText);
                            }
                        } else if (this.marketType != 3 && !this.buySellWidget.getSellPriceOne().equals("--") || !this.limitRate.equals("--")) {
                            if (this.marketType != 3 && !this.buySellWidget.getSellPriceOne().equals("--")) {
                                String sellPriceOne = this.buySellWidget.getSellPriceOne();
                                this.priceEdit.setText(!sellPriceOne.equals("--") ? sellPriceOne : emptyText);
                                String priceNote = "买入价格3" + sellPriceOne;
                            } else {
                                if (!StockClassifier.isType3Market3(this.marketType, this.appointMode)) {
                                    this.priceEdit.setText(!this.limitRate.equals("--") ? this.limitRate : emptyText);
                                }
                                String priceNote = "买入价格2" + this.limitRate;
                            }
                        } else if (!StockClassifier.isType3Market3(this.marketType, this.appointMode)) {
                            String price = formatVolume(this.lastQueryRowIndex, this.priceDecimals);
                            this.priceEdit.setText(!price.equals("--") ? price : emptyText);
                            String priceNote = "买入价格1" + price;
                        }
                        // Once a price has been written, later 2940 answers no longer fill it.
                        if (!TextUtils.isEmpty(this.priceEdit.getText().toString())) {
                            this.hasDefaultPrice = false;
                        }
                        reader.close();
                    }
                } else if (i == 3344) {
                    byte[] payload = responseData.payload;
                    if (payload != null && payload.length > 0) {
                        try {
                            ByteReader reader = new ByteReader(payload);
                            // Bit 0 of the flags says a string follows, which is skipped. Bit 1
                            // says a character follows, kept in lastOrderNo. Flags 3 read both.
                            int flags = reader.readInt();

                            if ((flags & 1) != 0)
                                reader.readString();
                            if ((flags & 0x2) != 0)
                                this.lastOrderNo = String.valueOf((char) reader.readByteSafe());

                            updatePriceDisplay();
                        } catch (Exception e) {
                            // a malformed payload leaves the price display unchanged
                        }
                    }
                } else if (i == 3360) {
                    // 3360 bond details give the pricing method, the accrued interest per hundred
                    // and a matching price. selectedIndex 0 lets clearStockSelection show them.
                    Bond3360 bond = Bond3360.parse3360(packetResponse);
                    if (bond != null) {
                        this.orderNumber = bond.item.getDetail("计价方式");
                        this.basePrice = bond.item.getDetail("每百元应计利息");
                        this.accountId = bond.item.getDetail("匹配最新价");
                        this.selectedIndex = 0;
                    }
                    clearStockSelection();
                    fillPriceFromQuote();
                } else if (i == 3329) {
                    PacketResponse.ResponseData latestData = packetResponse.getData();
                    if (latestData != null && latestData.payload != null) {
                        // An empty 3329 payload leaves stockVo's data as it was.
                        if (latestData.payload.length == 0) {
                            return;
                        }
                        ByteReader reader = new ByteReader(latestData.payload);
                        this.stockVo.getApi3329Data().decode(reader);
                        this.convertStartDate = this.stockVo.getApi3329Data().getData("转股起始日");
                    }
                }
            }
        }

        if ((response instanceof TradeResponse)) {
            Packet packet = ((TradeResponse) response).getPack();
            // Trade packets are matched by request identity: the 22200 holdings list, the 22202
            // credit maximum and the 22036 check.
            if (Packet.verifyConnectedWithContext(packet, getContext())) {
                TradePacket tradePacket = TradePacket.parse(packet.getBody());
                if (request == this.quoteRequest) {
                    Bean11146_12130 entrustBean = new Bean11146_12130();
                    entrustBean.setDataHolder(tradePacket);
                    showOrderStatus(entrustBean);
                } else if (request == this.listRequest) {
                    handleStockQuote(tradePacket);
                } else if (request == this.pendingRequest) {
                    if (tradePacket.isSuccess())
                        proceedAfterCheck();
                    else {
                        showMessage(tradePacket.getMessage());
                    }
                }
            }
        }
    }

    public QuoteRefresher quoteRefresher;
    public View entrustRoot;
    public LinearLayout fixLayout;
    public LinearLayout qjLayout;
    public LinearLayout countLayout;
    public LinearLayout amountLayout;
    public View largeLayout;
    public EntrustNoticeDialog entrustNoticeDialog;
    public ThreeTradeEntrustPresenter threePresenter;
    public String referencePrice;
    public String entrustRemark;
    public LinearLayout limitInfoLayout;
    /**
     * Set to the lookup's market in showOrderHoldings. Suitability checks use it, or accountTable
     * column 0 of the picked account when it is empty.
     */
    public String selectedAccount;
    public Button fullButton;
    public String stockSubType;
    public Button cancelButton2;
    public String tradeCategory;
    public Button fiveLevelButton;
    public LinearLayout capitalTab;
    public String entrustProperty;
    public String tradeTypeName;
    public String pendingStockCode;
    public String pendingStockName;
    public TextView hintText;
    public String pendingPrice;
    public String pendingQuantity;
    public int selectedPosition = -1;
    /**
     * Must be true, with both notice switches, for checkAndSubmit to show the order notice first.
     */
    public boolean noticeRequired = false;

    /**
     * Routes a submission either straight to sendEntrust or through a SuitabilityFlow check
     * first. Branches are tested in order and the first match wins. accountType 1 is handled
     * before any direction test, and the flag-8677 buy path skips the risk check entirely.
     * Direction 0 is sent as "1" and direction 1 as "2".
     */
    public final void sendEntrustRequest(String flag) {
        if (accountType == 1) {
            if (isType37Order() && FeatureSwitches.isRiskCheckEnabled()) {
                SuitabilityFlow.getInstance().startCheck(getActivity(), this, stockCode,
                        TextUtils.isEmpty(selectedAccount) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : selectedAccount, marketCode, "37",
                        entrustDirection == 0 ? "1" : "2", "0", null, priceEdit.getText().toString(), entrustProperty);
                SuitabilityFlow.getInstance().setSubmitFlag(flag);
            } else {
                sendEntrust(null, null, null, null);
                // Unless flag 8678 is set, the code field is emptied once the order has been sent.
                if (FeatureSwitches.getFlag() != 8678) {
                    stockQueryView.setStockCode("");
                }
            }
        } else if (entrustDirection == 0 && FeatureSwitches.getFlag() == 8677) {
            sendEntrust(null, null, null, null);
            stockQueryView.resetQuery();
        } else if (entrustDirection == 0 && FeatureSwitches.isRiskCheckEnabled()) {
            // Flag "1" comes from the notice confirm in checkAndSubmit. Under flag 8646 it runs
            // the type-12 basic check instead of the usual one.
            if ("1".equals(flag) && FeatureSwitches.getFlag() == 8646) {
                SuitabilityFlow.getInstance().startBasicCheck(getActivity(), this, stockCode,
                        TextUtils.isEmpty(selectedAccount) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : selectedAccount, marketCode, "12", "1", "0");
            } else if (isType11Order()) {
                SuitabilityFlow.getInstance().startBasicCheck(getActivity(), this, stockCode,
                        TextUtils.isEmpty(selectedAccount) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : selectedAccount, marketCode, "11", "21", "0");
            } else {
                // Buys check convertible bonds as "32", delisting bonds as "37" and everything
                // else as "1".
                String orderType = isType32Order() ? "32" : isType37Order() ? "37" : "1";
                SuitabilityFlow.getInstance().startCheck(getActivity(), this, stockCode,
                        TextUtils.isEmpty(selectedAccount) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : selectedAccount, marketCode, orderType, "1", "0",
                        null, priceEdit.getText().toString(), entrustProperty);
            }
            // The submit flag is stored with the flow so the same path continues when the check
            // calls back.
            SuitabilityFlow.getInstance().setSubmitFlag(flag);
        } else if (isType37Order() && entrustDirection == 1 && FeatureSwitches.isRiskCheckEnabled()) {
            SuitabilityFlow.getInstance().startCheck(getActivity(), this, stockCode, TextUtils.isEmpty(selectedAccount) ? TradeConfig.accountTable[accountDropDown.getSelectedItemPosition()][0] : selectedAccount,
                    marketCode, "37", "2", "0", null, priceEdit.getText().toString(), entrustProperty);
            SuitabilityFlow.getInstance().setSubmitFlag(flag);
        } else {
            sendEntrust(null, null, null, null);
            if (FeatureSwitches.getFlag() != 8678) {
                stockQueryView.setStockCode("");
            }
        }
    }

    @Override
    public void onCheckFinished(ApiResult result) {
        // The stored maximum is dropped and the lookup runs again, which asks for a fresh quote
        // and amount.
        availableQty = null;
        requestStockInfo();
    }

    /**
     * The order screen shares trade_entrust_layout with the other entrust pages: views first, then
     * their listeners, the form for the direction, and the keyboards, which shift the lower part.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_entrust_layout, container, false);
        bindViews();
        // tv_tormb holds the order's total: the input watchers call it amountText
        amountText = availableHintText;
        // The quantity keyboard uses ll_trade_entrust, so this must be set before initHelpers
        // builds it.
        quantityKeyboardView = entrustRoot;
        bindListeners();
        setupView();
        initHelpers();
        // The first holdings refresh shows a progress indicator and also asks for fund info.
        refreshHoldings(true, true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ends the price heartbeat's loop
        isDestroyed = true;
        // The stock-list poller is stopped if it was ever created.
        RalraTorPoller poller = entrustAdapter;
        if (poller != null) {
            poller.stopPolling();
        }
        // setupView's presenter: its queries' answers no longer reach this form (a turned screen's form is new)
        presenter.detachView();
    }

    /**
     * 初始化控件
     */
    public final void bindViews() {
        // Large layouts use the _large views and build the five-level widget and chart in code.
        // ensureBuySellView and ensureMinChartView add them to their containers later.
        if (isLargeLayout && accountType != 1) {
            largeLayout = rootView.findViewById(R.id.trade_large_layout);
            contentLayout = rootView.findViewById(R.id.trade_content);
            largeLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

            accountDropDown = (DropDownEditTextView) rootView.findViewById(R.id.sp_account_large);
            accountDropDown.adjustEditTextLayout();
            stockQueryView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.tradestock_fuzzyquery_large);
            stockQueryView.getmEtCode().setBackgroundColor(Color.TRANSPARENT);
            stockQueryView.setLargeTextSize();
            actionContainer = (LinearLayout) rootView.findViewById(R.id.llCode_large);
            stockQueryView.setAnchorView(actionContainer);

            bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_dt_large);
            topPanel = (RelativeLayout) rootView.findViewById(R.id.rl_zdt_large);
            bottomPanel = (RelativeLayout) rootView.findViewById(R.id.rl_ulp_large);
            detailPanel = (LinearLayout) rootView.findViewById(R.id.rl_yjlx_large);
            fixLayout = (LinearLayout) rootView.findViewById(R.id.ll_yjlx_large);
            qjLayout = (LinearLayout) rootView.findViewById(R.id.ll_qj_large);
            buyLayout = (LinearLayout) rootView.findViewById(R.id.ll_zt_large);
            countLayout = (LinearLayout) rootView.findViewById(R.id.ll_ulp_xx_large);
            amountLayout = (LinearLayout) rootView.findViewById(R.id.ll_ulp_sx_large);

            latestPriceText = (TextView) rootView.findViewById(R.id.tv_qj_large_title);
            tvQj = (TextView) rootView.findViewById(R.id.tv_qj_large);
            tvYjlx = (TextView) rootView.findViewById(R.id.tv_yjlx_large);
            priceChangeText = (TextView) rootView.findViewById(R.id.tv_yjlx_large_title);
            upperLimitText = (TextView) rootView.findViewById(R.id.tv_zt_large);
            lowerLimitText = (TextView) rootView.findViewById(R.id.tv_dt_large);
            limitDownText = (TextView) rootView.findViewById(R.id.tv_xx_large);
            limitUpText = (TextView) rootView.findViewById(R.id.tv_sx_large);
            limitLabel = (TextView) rootView.findViewById(R.id.tv_limit_large);

            clearImage = (ImageView) rootView.findViewById(R.id.trade_help_large);
            priceEdit = (EditText) rootView.findViewById(R.id.et_price_large);
            availableHintText = (TextView) rootView.findViewById(R.id.tv_tormb_large);
            borrowDaysText = (TextView) rootView.findViewById(R.id.tv_Occupied_days_large);
            priceUpIcon = (ImageView) rootView.findViewById(R.id.img_price_up_large);
            priceDownButton = (ImageView) rootView.findViewById(R.id.img_price_down_large);
            countUpButton = (ImageView) rootView.findViewById(R.id.iv_num_up_large);
            countDownButton = (ImageView) rootView.findViewById(R.id.iv_num_down_large);
            quantityEdit = (EditText) rootView.findViewById(R.id.et_num_large);
            availableBalanceText = (TextView) rootView.findViewById(R.id.tv_ava_num_large);
            entrustButton = (Button) rootView.findViewById(R.id.btn_entrust_large);
            buySellWidget = new BuySellFiveWidget(getActivity(), true);
            minChart = new TradeMinChartTreadPrice(getActivity());
            priceDropDown = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf_large);
            priceDropDown.adjustEditTextLayout();
            actionButton = (Button) rootView.findViewById(R.id.btnTradeType_large);
            priceLayout = (RelativeLayout) rootView.findViewById(R.id.rlPrice_large);
            allButton = (Button) rootView.findViewById(R.id.btnAll_large);
            fullButton = (Button) rootView.findViewById(R.id.btnHalf_large);
            cancelButton2 = (Button) rootView.findViewById(R.id.btnThree_large);
            fiveLevelButton = (Button) rootView.findViewById(R.id.btnFour_large);
            buySellContainer = (FrameLayout) rootView.findViewById(R.id.flBuySellContent);
            minChartContainer = (FrameLayout) rootView.findViewById(R.id.flMinChartContent);
            buySellTab = (LinearLayout) rootView.findViewById(R.id.llBuySellTab);
            minChartTab = (LinearLayout) rootView.findViewById(R.id.llMinChartTab);
            tab2Text = (TextView) rootView.findViewById(R.id.tvBuySell);
            tab3Text = (TextView) rootView.findViewById(R.id.tvMinChart);
            buySellIndicator = rootView.findViewById(R.id.vBuySell);
            minChartIndicator = rootView.findViewById(R.id.vMinChart);
            cancelButton = (Button) rootView.findViewById(R.id.btnClear);
            limitInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_zrfs_cj_large);
            sellLimitText = (TextView) rootView.findViewById(R.id.tv_zrfs_large);
            buyLimitText = (TextView) rootView.findViewById(R.id.tv_cj_large);
        } else {
            largeLayout = rootView.findViewById(R.id.trade_large_layout);
            contentLayout = rootView.findViewById(R.id.trade_content);
            largeLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            contentView = rootView.findViewById(R.id.content1);
            accountDropDown = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
            stockQueryView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.tradestock_fuzzyquery);
            actionContainer = (LinearLayout) rootView.findViewById(R.id.llCode);
            stockQueryView.setAnchorView(actionContainer);

            bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_dt);
            topPanel = (RelativeLayout) rootView.findViewById(R.id.rl_zdt);
            bottomPanel = (RelativeLayout) rootView.findViewById(R.id.rl_ulp);
            detailPanel = (LinearLayout) rootView.findViewById(R.id.rl_yjlx);
            fixLayout = (LinearLayout) rootView.findViewById(R.id.ll_yjlx);
            qjLayout = (LinearLayout) rootView.findViewById(R.id.ll_qj);
            buyLayout = (LinearLayout) rootView.findViewById(R.id.ll_zt);
            countLayout = (LinearLayout) rootView.findViewById(R.id.ll_ulp_xx);
            amountLayout = (LinearLayout) rootView.findViewById(R.id.ll_ulp_sx);

            upperLimitText = (TextView) rootView.findViewById(R.id.tv_zt);
            latestPriceText = (TextView) rootView.findViewById(R.id.tv_qj_title);
            tvQj = (TextView) rootView.findViewById(R.id.tv_qj);
            tvYjlx = (TextView) rootView.findViewById(R.id.tv_yjlx);
            priceChangeText = (TextView) rootView.findViewById(R.id.tv_yjlx_title);
            lowerLimitText = (TextView) rootView.findViewById(R.id.tv_dt);
            limitDownText = (TextView) rootView.findViewById(R.id.tv_xx);
            limitUpText = (TextView) rootView.findViewById(R.id.tv_sx);
            limitLabel = (TextView) rootView.findViewById(R.id.tv_limit);

            clearImage = (ImageView) rootView.findViewById(R.id.trade_help);
            priceEdit = (EditText) rootView.findViewById(R.id.et_price);
            availableHintText = (TextView) rootView.findViewById(R.id.tv_tormb);
            borrowDaysText = (TextView) rootView.findViewById(R.id.tv_Occupied_days);
            priceUpIcon = (ImageView) rootView.findViewById(R.id.img_price_up);
            priceDownButton = (ImageView) rootView.findViewById(R.id.img_price_down);
            countUpButton = (ImageView) rootView.findViewById(R.id.iv_num_up);
            countDownButton = (ImageView) rootView.findViewById(R.id.iv_num_down);
            quantityEdit = (EditText) rootView.findViewById(R.id.et_num);
            availableBalanceText = (TextView) rootView.findViewById(R.id.tv_ava_num);
            entrustButton = (Button) rootView.findViewById(R.id.btn_entrust);
            // The small layout takes its five-level widget from the inflated layout instead of
            // building it.
            buySellWidget = (BuySellFiveWidget) rootView.findViewById(R.id.bsfw);
            priceDropDown = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf);
            actionButton = (Button) rootView.findViewById(R.id.btnTradeType);
            priceLayout = (RelativeLayout) rootView.findViewById(R.id.rlPrice);
            limitPriceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_limit_price);
            allButton = (Button) rootView.findViewById(R.id.btnAll);
            fullButton = (Button) rootView.findViewById(R.id.btnHalf);
            cancelButton2 = (Button) rootView.findViewById(R.id.btnThree);
            fiveLevelButton = (Button) rootView.findViewById(R.id.btnFour);
            limitInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_zrfs_cj);
            sellLimitText = (TextView) rootView.findViewById(R.id.tv_zrfs);
            buyLimitText = (TextView) rootView.findViewById(R.id.tv_cj);
        }

        // The 限/市 switch (onPriceTypeClick) names these views by their own fields.
        priceTypeButton = actionButton;
        marketPriceDropDown = priceDropDown;
        priceDownLayout = priceDownButton;
        priceUpLayout = priceUpIcon;
        availableText = availableBalanceText;
        // tv_tormb shows the price x quantity total, which a market-price order does not have
        priceHintText = availableHintText;

        // Views below are shared by both layouts.
        emptyImage = (ImageView) rootView.findViewById(R.id.img_nothing);
        entrustRoot = rootView.findViewById(R.id.ll_trade_entrust);
        bottomLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_tab);
        capitalTab = (LinearLayout) rootView.findViewById(R.id.llCapitalTab);
        plusLayout = (LinearLayout) rootView.findViewById(R.id.llSelfTab);
        searchContainer = (LinearLayout) rootView.findViewById(R.id.llSelfMain);
        tab0Text = (TextView) rootView.findViewById(R.id.tvCapital);
        tab1Text = (TextView) rootView.findViewById(R.id.tvSelf);
        label1 = (TextView) rootView.findViewById(R.id.tv_1);
        label2 = (TextView) rootView.findViewById(R.id.tv_2);
        label3 = (TextView) rootView.findViewById(R.id.tv_3);
        label4 = (TextView) rootView.findViewById(R.id.tv_4);
        capitalIndicator = rootView.findViewById(R.id.vCapital);
        selfIndicator = rootView.findViewById(R.id.vSelf);
        fuzzyEmptyImage = (ImageView) rootView.findViewById(R.id.ivSelfNothing);
        entrustRecycler = (RecyclerView) rootView.findViewById(R.id.rv);
        ccRecycler = (RecyclerView) rootView.findViewById(R.id.rvCc);
        firstPageContainer = (LinearLayout) rootView.findViewById(R.id.ll_table);
        extraView = rootView.findViewById(R.id.lTab);
        tableGroup = (TableLayoutGroup) rootView.findViewById(R.id.ll_old_table);
    }

    @Override
    public void showRequestFailure(ApiResult result) {
        // Shows whatever maximum is known, "--" when none, after a failed query.
        updateAvailableText();
    }

    @Override
    public void showAccountInfo(Bean22010 response) {
        // Resends the original order with the 22010 answer's sequence number, the check code 6225
        // and the remark 1396.
        sendEntrust((((EntrustBean) response.getExtraData()).getExtraData()),
                Functions.multiply(response.getDataHolder().getRawValue(), "1").toString(),
                response.getStr6225(), ((EntrustBean) response.getExtraData()).getStr1396());
    }

    /**
     * 价格加上 0.00009 后向下保留 4 位小数
     */
    public final String getAdjustedPrice() {
        // "1.23456" plus 0.00009 is 1.23465, cut down to four places as 1.2346.
        return Functions.add("0.00009", referencePrice).setScale(4, RoundingMode.DOWN).toString();
    }

    /**
     * 把整数按给定小数位数转成带小数点的文本，0 显示为 "--"
     */
    public String formatScaledValue(int value, int decimals) {
        // Zeros are padded in front until there are more digits than decimals: 5 with 3 decimals
        // becomes "0005", then "0.005". 1234 with 2 becomes "12.34". The sign is dropped.
        if (value == 0) {
            return "--";
        }
        String text;
        for (text = String.valueOf(Math.abs(value)); text.length() <= decimals; text = "0" + text) {}
        if (decimals != 0) {
            text = text.substring(0, text.length() - decimals) + "." + text.substring(text.length() - decimals);
        }
        int type = stockType;
        // Bonds (type 3 except mode 2, or type 15 mode 2) with the unit switch are shown with
        // three decimals.
        return (type == 3 && !StockClassifier.isType3Market2(type, stockSubType)
                || StockClassifier.isType15Market2Code(stockType, stockSubType)) && TradeConfig.isUnitSwitchEnabled()
                ? Functions.formatDecimal(text, 3) : text;
    }

    @Override
    public void show() {
        // Coming back to the screen clears the holdings table and asks for it again, once
        // setupView has created the vectors.
        if (checkedPositions != null && historyRows != null && cachedRows != null) {
            checkedPositions.removeAllElements();
            historyRows.removeAllElements();
            cachedRows.removeAllElements();
            adapter.setData(historyRows, checkedPositions);
            refreshHoldings(true, true);
        }
        // A stock handed in by the host is moved into the pending fields and cleared on the host,
        // so it is used only once.
        if (stockQueryView != null && ((TradeCommonStock) getActivity()).stockCode != null) {
            pendingStockCode = ((TradeCommonStock) getActivity()).stockCode;
            pendingStockName = ((TradeCommonStock) getActivity()).stockName;
            pendingPrice = ((TradeCommonStock) getActivity()).price;
            pendingQuantity = ((TradeCommonStock) getActivity()).amount;
            ((TradeCommonStock) getActivity()).stockCode = null;
            ((TradeCommonStock) getActivity()).stockName = null;
            ((TradeCommonStock) getActivity()).price = null;
            ((TradeCommonStock) getActivity()).amount = null;
        }
        if (pendingQuantity != null) {
            quantityEdit.setText(pendingQuantity);
            pendingQuantity = null;
        }
        if (quoteRefresher != null) {
            quoteRefresher.refresh();
        }
    }

    @Override
    public void onBalanceResult(Bean12124 bean) {
        requestStockInfo();
        // 1462 is read as an integer, with a failed parse giving 0.
        availableQty = String.valueOf(CommonUtils.parseIntOrZero(bean.getStr1462()));
        if (availableQty != null) {
            // Three-board single-share stocks get the special layout, credit accounts the account
            // layout, and everything else the default.
            if (isType11Order() && StockClassifier.isSingleShareMarket(marketFlag)) {
                quantityKeyboard.useSpecialLayout();
            } else if (accountType == 1) {
                quantityKeyboard.useAccountLayout();
            } else {
                quantityKeyboard.useDefaultLayout();
            }
            quantityKeyboard.setMaxQuantity(CommonUtils.parseIntOrZero(availableQty));
        }
        // The keyboard learns the direction after the maximum is set.
        quantityKeyboard.setSellMode(entrustDirection == 1);
    }

    public final String getEntrustPrice() {
        // Market orders send no price, except on the star market, where the typed protection price
        // is sent.
        if (isFixedIncomeMode()) {
            if (isStarMarket()) {
                return priceEdit.getText().toString();
            }
            return "";
        }
        return priceEdit.getText().toString();
    }

    public final String getQjText() {
        return tvQj.getText().toString();
    }

    public void checkAndSubmit() {
        // Under the security policy, a send too soon after the last one is dropped silently.
        if (FeatureSwitches.isSecurityPolicy() && !SecurityPolicyManager.getInstance().checkSendInterval()) {
            return;
        }
        if (FeatureSwitches.isEntrustNoticeEnabled() && FeatureSwitches.isEntrustNoticeSupported() && noticeRequired) {
            if (entrustNoticeDialog == null) {
                entrustNoticeDialog = new EntrustNoticeDialog(getActivity());
            }
            // With the notice required, confirming it records the notice check and then sends with
            // flag "1". Otherwise the order goes on without a flag.
            entrustNoticeDialog.showNotice(stockQueryView.getStockName(), stockCode, new BaseDialog.OnConfirmListener() {
                @Override
                public void onListener() {
                    SuitabilityFlow flow = SuitabilityFlow.getInstance();
                    GeneralEntrust entrust = GeneralEntrust.this;
                    flow.startNoticeCheck(entrust.stockCode, GeneralEntrust.accessStockQueryView(entrust).getStockName(), "1", "1",
                            TradeConfig.accountTable[GeneralEntrust.accessAccountDropDown(GeneralEntrust.this).getSelectedItemPosition()][0],
                            NoticeConfig.noticeId, NoticeConfig.noticeContent);
                    GeneralEntrust.accessSendEntrustRequest(GeneralEntrust.this, "1");
                }
            });
        } else {
            sendEntrustRequest(null);
        }
    }

    public int getScreenWidth() {
        // "window" is the WINDOW_SERVICE name.
        return ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getWidth();
    }

    public final void resetAvailableQuantity() {
        // Forgets the maximum, shows the placeholder label with no number and sets the keyboard's
        // maximum to 0.
        availableQty = null;
        availableBalanceText.setText("\u53ef\u4e70  \u80a1");
        quantityKeyboard.setMaxQuantity(0);
    }

    public final ThreeTradeEntrustPresenter getThreePresenter() {
        // The three-board presenter is created and attached on first use, and the same one is
        // reused after that.
        if (threePresenter == null) {
            threePresenter = new ThreeTradeEntrustPresenter();
            threePresenter.attachView(this);
        }
        return threePresenter;
    }

    public final void showMessageOnUiThread(final String message) {
        // Lets background callbacks show a message on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralEntrust.this.showMessage(message);
            }
        });
    }

    /**
     * 数量加减的步长
     */
    public int getQuantityStep() {
        // Star market, JZ unit trading and single-share three-board categories step by 1. A plain
        // stock steps by 100, so quantity-up turns 300 into 400.
        if (isStarMarket()) {
            return 1;
        }
        if (isUnitQuantityMode()) {
            return 1;
        }
        if (isType11Order() && ("3".equals(tradeCategory) || "1".equals(tradeCategory) || "2".equals(tradeCategory))
                && StockClassifier.isSingleShareMarket(marketFlag)) {
            return 1;
        }
        // Bond unit mode: with the unit switch, the first unit string steps by 1 and any other by
        // 10. Without it, sells step by 10, or 1000 for mode 3, and buys by 100.
        if (FeatureSwitches.isBondUnitEnabled() && isBondMode()) {
            if (TradeConfig.isUnitSwitchEnabled()) {
                if (TextUtils.equals("\u624b", quantityUnit)) {
                    return 1;
                }
                if (TextUtils.equals("\u5f20", quantityUnit)) {}
                return 10;
            }
            if (entrustDirection == 1) {
                String subType = this.stockSubType;
                if (subType != null && subType.equals("3")) {
                    return 1000;
                }
                return 10;
            }
            return 100;
        }
        // Bonds with the unit switch step by 100 for the first unit string and by 1000 otherwise.
        if (StockClassifier.isBondType(stockType) && TradeConfig.isUnitSwitchEnabled()) {
            if (TextUtils.equals("\u624b", quantityUnit)) {
                return 100;
            }
            if (TextUtils.equals("\u5f20", quantityUnit)) {}
            return 1000;
        }
        // Funds under the fund-unit switch step by 1 for the first unit string and by 10
        // otherwise.
        if (FeatureSwitches.isFundUnitEnabled() && StockClassifier.isFundStock(stockVo)) {
            if (TextUtils.equals("\u624b", quantityUnit)) {
                return 1;
            }
            if (TextUtils.equals("\u5f20", quantityUnit)) {}
            return 10;
        }
        return 100;
    }

    public boolean hasShownNoShareholderWarning;
    public boolean tabsEnabled;
    public Vector<String[]> stockRows;
    public int layoutMode;
    public String accountCode;
    public boolean formatPending;

    // Shows the limit prices and the entered price with three decimals for these markets.
    public final void formatPriceDecimals() {
        // Three-decimal formatting applies to market type 3, except the shares case tested by
        // isType3Market2 (mode "2"), and to type 15 in mode "2".
        if ((marketType == 3 && !StockClassifier.isType3Market2(marketType, appointMode))
                || StockClassifier.isType15Market2Code(marketType, appointMode)) {
            // Limits and the price are rewritten only when they are non-empty, not "--" and not
            // zero.
            if (TradeConfig.isThreeDecimalMode()) {
                String mTvUpperLimit = upperLimitText.getText().toString();
                if (!TextUtils.isEmpty(mTvUpperLimit) && !"--".equals(mTvUpperLimit) && Functions.toFloat(mTvUpperLimit) != 0.0F) {
                    upperLimitText.setText(Functions.formatScale(mTvUpperLimit, 3));
                }
                String mTvLowerLimit = lowerLimitText.getText().toString();
                if (!TextUtils.isEmpty(mTvLowerLimit) && !"--".equals(mTvLowerLimit) && Functions.toFloat(mTvLowerLimit) != 0.0F) {
                    lowerLimitText.setText(Functions.formatScale(mTvLowerLimit, 3));
                }
                String price = priceEdit.getText().toString();
                if (!TextUtils.isEmpty(price) && Functions.toFloat(price) != 0) {
                    priceEdit.setText(Functions.formatScale(price, 3));
                }
            }
        }
        // Cleared in every case, including markets that are not reformatted.
        formatPending = false;
    }

    @Override
    public void onConfirmPrompt(ApiResult result) {
        pendingOrderState = -1;
        // Code 3 shows the server's 6274 text. Under flag 8678 it first clears any bond detail and
        // reloads the code already in the field.
        if (result.getCode() == 3) {
            if (FeatureSwitches.getFlag() == 8678) {
                clearSelection();
                stockQueryView.setStockCode(stockQueryView.getmEtCode().getText().toString());
            }
            TradeConfig.handleErrorResult(result.getDataHolder().getString("6274"), getActivity(), result.getDataHolder());
        } else {
            showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }
    }

    @Override
    public void onInputChanged(CharSequence editable) {
        // The policy manager is told of each non-empty change to the code field.
        if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(editable.toString())) {
            SecurityPolicyManager.getInstance().onContentChanged(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
        }
    }

    public void showEntrustResult(final EntrustBean bean) {
        // A 6220 message has priority. Type "1" loads it as a URL and "2" as HTML in a web view;
        // any other type shows plain text.
        if (!TextUtils.isEmpty(bean.getStr6220())) {
            String type = bean.getStr6224();
            String message = bean.getStr6220();
            AlertDialogBuilder alert = new AlertDialogBuilder();
            alert.setAutoDismiss(false);
            if (type.equals("1") || type.equals("2")) {
                LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_webview, null);
                MyWebVeiw webview = (MyWebVeiw) layout.findViewById(R.id.webview);
                if (type.equals("2")) {
                    webview.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
                } else {
                    webview.loadUrl(message);
                }
                alert.setContentView(layout);
            } else {
                alert.setMessage(message);
            }
            alert.setTitle(getResources().getString(R.string.tishixinxi));
            alert.setPositiveButton("确定", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // Confirming maps 6221 to a check code: "1"→"3", "2"→"4", "3"→"5", "4"→"7",
                    // "5"→"9". Anything else resends the order with the request data plus one.
                    String strType = Functions.nullToEmpty(bean.getStr6221());
                    if (strType.equals("1")) {
                        handleRiskConfirm(GeneralEntrust.this, "3", bean);
                    } else if (strType.equals("2")) {
                        handleRiskConfirm(GeneralEntrust.this, "4", bean);
                    } else if (strType.equals("3")) {
                        handleRiskConfirm(GeneralEntrust.this, "5", bean);
                    } else if (strType.equals("4")) {
                        handleRiskConfirm(GeneralEntrust.this, "7", bean);
                    } else if ("5".equals(strType)) {
                        handleRiskConfirm(GeneralEntrust.this, "9", bean);
                    } else {
                        sendEntrust(bean.getExtraData(),
                                Functions.addParam(bean.getDataHolder().getRequestData(), "1").toString(), null, bean.getStr1396());
                    }
                }
            });
            alert.setNegativeButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                }
            });
            alert.setCancelable(false);
            alert.show(getActivity());
        } else if (!TextUtils.isEmpty(bean.getStr1208())) {
            BaseDialog mDialog = new BaseDialog();
            mDialog.setTitle(getResources().getString(R.string.tishixinxi));
            mDialog.setMessage(bean.getStr1208());
            mDialog.setPositiveButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    sendEntrust(bean.getExtraData(),
                            Functions.addParam(bean.getDataHolder().getRequestData(), "1").toString(), null, bean.getStr1396());
                }
            });
            mDialog.setNegativeButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                }
            });
            mDialog.setCancelable(false);
            mDialog.show(getActivity());
        } else {
            String contractCode = bean.getStr1042();
            BaseDialog mDialog = new BaseDialog();
            mDialog.setMessage("委托请求提交成功。合同号为：" + contractCode);
            mDialog.setPositiveButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // After success, the typed price and quantity are cleared, the holdings
                    // vectors emptied and rebound, and the form reset and refreshed.
                    clearPriceEditing();
                    getPriceRows(GeneralEntrust.this).removeAllElements();
                    getCodeRows(GeneralEntrust.this).removeAllElements();
                    getSavedOrders(GeneralEntrust.this).removeAllElements();
                    getResultView(GeneralEntrust.this)
                            .setData(getCodeRows(GeneralEntrust.this), getPriceRows(GeneralEntrust.this));
                    resetForm(GeneralEntrust.this, true, true);
                }
            });

            mDialog.setCancelable(false);
            mDialog.show(getActivity());
        }
    }

    public final void bindListeners() {
        // One listener instance serves every button and label, and branches on the view id.
        EntrustClickListener listener = new EntrustClickListener();
        entrustButton.setOnClickListener(listener);
        priceUpIcon.setOnClickListener(listener);
        countUpButton.setOnClickListener(listener);
        countDownButton.setOnClickListener(listener);
        capitalTab.setOnClickListener(listener);
        plusLayout.setOnClickListener(listener);

        // The five-level and chart tabs and the clear button only get clicks when tabsEnabled is
        // set and layoutMode is not 1.
        if (tabsEnabled && layoutMode != 1) {
            buySellTab.setOnClickListener(listener);
            minChartTab.setOnClickListener(listener);
            cancelButton.setOnClickListener(listener);
        }

        priceDownButton.setOnClickListener(listener);
        bottomLayout.setOnClickListener(listener);
        buyLayout.setOnClickListener(listener);
        countLayout.setOnClickListener(listener);
        amountLayout.setOnClickListener(listener);
        clearImage.setOnClickListener(listener);
        qjLayout.setOnClickListener(listener);
        fixLayout.setOnClickListener(listener);
        buySellWidget.setClickListener(this::onQuotePriceClick);

        stockQueryView.setTradeStockFuzzyQueryListener(this);
        actionButton.setOnClickListener(this::onPriceTypeClick);
        allButton.setOnClickListener(this::onAllClick);
        fullButton.setOnClickListener(this::onHalfClick);
        cancelButton2.setOnClickListener(this::onThirdClick);
        fiveLevelButton.setOnClickListener(this::onQuarterClick);
        accountDropDown.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String item, int position) {
                // A picked account sets the market (column 0) and shareholder account (column 1).
                // The maximum is queried again only while autoRefresh is still false.
                if (item == null)
                    return;
                setAccountType(GeneralEntrust.this, TradeConfig.accountTable[position][0]);
                setAccountCode(GeneralEntrust.this, TradeConfig.accountTable[position][1]);

                if (!isInstantRefresh(GeneralEntrust.this)) {
                    requestMaxQuantity();
                }
                // The layout has no holder drop-down of its own: sp_account keeps its "market
                // account" rows (the stock lookup reselects by them), so it is not refilled.
                if (!hasAccountList(GeneralEntrust.this) || getHolderDropDown(GeneralEntrust.this) == accountDropDown)
                    return;
                String[] symbolsArray = TradeConfig.getAccountList(getAccountType(GeneralEntrust.this), getMarketCode(GeneralEntrust.this));
                ArrayList<String> symbolToName = new ArrayList<String>();
                for (int i = 0; i < symbolsArray.length; i++) {
                    symbolToName.add(symbolsArray[i]);
                }
                getHolderDropDown(GeneralEntrust.this).setDataAndSelect(symbolToName, 0, false);
            }
        });
        priceDropDown.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String item, int position) {
                if (item == null)
                    return;
                // Changing the price type with entrustType 0 empties the quantity and queries the
                // maximum for the new type.
                if (getEntrustMode(GeneralEntrust.this) == 0) {
                    clearQuantity(GeneralEntrust.this);
                    requestMaxQuantity();
                }
            }
        });
        // The code field uses the in-app keyboard only. Touching it closes the price-type list and
        // shows that keyboard bound to the code field.
        disableSoftKeyboard(stockQueryView.getmEtCode());

        stockQueryView.getmEtCode().setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (getPricePopup(GeneralEntrust.this) != null) {
                            getPricePopup(GeneralEntrust.this).dismiss();
                        }
                        if (getCodeKeyboard(GeneralEntrust.this) != null) {
                            getCodeKeyboard(GeneralEntrust.this).show();
                            getCodeKeyboard(GeneralEntrust.this).bindEditText(getQueryView(GeneralEntrust.this).getmEtCode());
                        }
                        getQueryView(GeneralEntrust.this).getmEtCode().requestFocus();
                        return false;
                    }
                });
        stockQueryView.getmEtCode().setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (getCodeKeyboard(GeneralEntrust.this) != null) {
                                getCodeKeyboard(GeneralEntrust.this).bindEditText(getQueryView(GeneralEntrust.this).getmEtCode());
                            }
                            if (getPricePopup(GeneralEntrust.this) != null) {
                                getPricePopup(GeneralEntrust.this).dismiss();
                            }
                            if (FeatureSwitches.isSecurityPolicy()) {
                                SecurityPolicyManager.getInstance().setPendingKind(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
                            }
                        } else {
                            if (FeatureSwitches.isSecurityPolicy()) {
                                SecurityPolicyManager.getInstance().onFocusDismissed(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
                            }
                        }
                    }
                });
        if (FeatureSwitches.getFlag() == 8678) {
            // Flag 8678 limits the price to five integer digits and priceDecimals fraction digits.
            priceEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String dnText = dest.toString();
                    int index = dnText.indexOf(".");
                    if (index >= 0) {
                        // For an insert before the point, the text is rejected only when the
                        // existing point already sits at index 5 or later.
                        if (dstart <= index) {
                            if (index >= 5) {
                                return "";
                            }
                        } else {
                            // After the point, input stops once the fraction reaches
                            // getPriceDecimals digits. With 2 decimals and "12.34", the point is
                            // at index 2, and 5 − 2 = 3 ≥ 3, so the input is rejected.
                            if ((dest.length() - index) >= (GeneralEntrust.getPriceDecimals(GeneralEntrust.this) + 1)) {
                                return "";
                            }
                        }
                    } else if (dstart == 5 && !source.equals(".")) {
                        // With no point yet, a sixth integer digit (an insert at index 5) is
                        // refused unless it is the point: "12345" then "6" is refused, "." is
                        // accepted.
                        return "";
                    }
                    // Returning null keeps the typed text unchanged.
                    return null;
                }
            }});
        }

        // The price field also avoids the soft keyboard. Touch and focus are handled by
        // onPriceTouch and onPriceFocusChange.
        disableSoftKeyboard(priceEdit);
        priceEdit.setOnTouchListener(this::onPriceTouch);
        priceEdit.setOnFocusChangeListener(this::onPriceFocusChange);
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For limit orders, the typed price is kept as lastPriceText, with empty or "--"
                // stored as null.
                if (!GeneralEntrust.isMarketOrder(GeneralEntrust.this)) {
                    String mLatestPriceStr = getPriceEdit(GeneralEntrust.this).getText().toString();
                    if (!TextUtils.isEmpty(mLatestPriceStr) && !mLatestPriceStr.equals("--")) {
                        setLatestPrice(GeneralEntrust.this, mLatestPriceStr);
                    } else {
                        setLatestPrice(GeneralEntrust.this, null);
                    }
                }
                onPriceChanged(GeneralEntrust.this);
                if (!isBondTrade(GeneralEntrust.this) || !TradeConfig.isThreeDecimalMode()) {
                    // The amount needs a price other than "." and a quantity. Price "10.5" with
                    // 200 gives "¥2100.00". Bonds in three-decimal mode skip this block.
                    if (s.length() != 0 && !s.toString().equals(".") && getQuantityEdit(GeneralEntrust.this).length() != 0) {
                        String sb = "";
                        if (StockClassifier.isType3(getStockType(GeneralEntrust.this)) && TradeConfig.isThreeDecimalMode()) {
                            if (isUsingReferencePrice(GeneralEntrust.this)) {
                                sb = Functions.formatScale(calculateAmount(GeneralEntrust.this, getReferencePrice(GeneralEntrust.this), getQuantityEdit(GeneralEntrust.this).getText().toString()).toString(), 0);
                            } else {
                                sb = Functions.formatScale(calculateAmount(GeneralEntrust.this, s.toString(), getQuantityEdit(GeneralEntrust.this).getText().toString()).toString(), 0);
                            }
                        } else if (FeatureSwitches.isSupportConvertibleBondNewRule() && StockClassifier.isType12Market6Vo(getStockMarket(GeneralEntrust.this))) {
                            sb = calculateAmount(GeneralEntrust.this, s.toString(), getQuantityEdit(GeneralEntrust.this).getText().toString()).toString();
                        } else {
                            sb = calculateAmount(GeneralEntrust.this, s.toString(), getQuantityEdit(GeneralEntrust.this).getText().toString()).toString();
                        }
                        getAmountText(GeneralEntrust.this).setVisibility(View.VISIBLE);
                        getAmountText(GeneralEntrust.this).setText("¥" + sb);
                    } else {
                        getAmountText(GeneralEntrust.this).setVisibility(View.INVISIBLE);
                    }
                }
                if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(s.toString()) && !s.toString().equals("--")) {
                    SecurityPolicyManager.getInstance().onContentChanged(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
                }
                // With autoRefresh on, the maximum is queried at once on every price change
                // instead of through the heartbeat.
                if (GeneralEntrust.isInstantRefresh(GeneralEntrust.this)) {
                    requestMaxQuantity();
                    return;
                }
                if (getEntrustMode(GeneralEntrust.this) == 0) {
                    clearQuantity(GeneralEntrust.this);
                    // A zero price empties the quantity and sets the maximum to 0, and no query is
                    // made.
                    if (Functions.toDouble(s.toString()) == 0) {
                        getQuantityKeyboard(GeneralEntrust.this).setMaxCount(0);
                        return;
                    }
                    // Arms the heartbeat under its lock. Each edit resets the counter, so the
                    // query runs once, about 500 ms after typing stops.
                    synchronized (getHeartbeatThread(GeneralEntrust.this)) {
                        getHeartbeatThread(GeneralEntrust.this).delayCount = 0;
                        getHeartbeatThread(GeneralEntrust.this).delayRequest = true;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Bonds show the face value, quantity times 100: 10 gives "1000.0", with 元面额 in
                // three-decimal mode. Other instruments show price times quantity.
                if (s.length() != 0 && getPriceEdit(GeneralEntrust.this).length() != 0 && !getPriceEdit(GeneralEntrust.this).getText().toString().equals(".")) {
                    String amountText = "";
                    if (isBondTrade(GeneralEntrust.this)) {
                        if (TradeConfig.isThreeDecimalMode()) {
                            amountText = calculateFaceValue(GeneralEntrust.this, s.toString()).toString() + "元面额";
                        } else {
                            amountText = calculateFaceValue(GeneralEntrust.this, s.toString()).toString();
                        }

                    } else if (StockClassifier.isType3(getStockType(GeneralEntrust.this)) && TradeConfig.isThreeDecimalMode()) {
                        if (isUsingReferencePrice(GeneralEntrust.this)) {
                            amountText = Functions.formatScale(calculateAmount(GeneralEntrust.this, getReferencePrice(GeneralEntrust.this), getQuantityEdit(GeneralEntrust.this).getText().toString()).toString(), 0);
                        } else {
                            amountText = Functions.formatScale(calculateAmount(GeneralEntrust.this, getPriceEdit(GeneralEntrust.this).getText().toString(), s.toString()).toString(), 0);
                        }
                    } else if (FeatureSwitches.isSupportConvertibleBondNewRule() && StockClassifier.isType12Market6Vo(getStockMarket(GeneralEntrust.this))) {
                        amountText = calculateAmount(GeneralEntrust.this, getPriceEdit(GeneralEntrust.this).getText().toString(), s.toString()).toString();
                    } else {
                        amountText = calculateAmount(GeneralEntrust.this, getPriceEdit(GeneralEntrust.this).getText().toString(), s.toString()).toString();
                    }
                    getAmountText(GeneralEntrust.this).setVisibility(View.VISIBLE);
                    getAmountText(GeneralEntrust.this).setText("¥" + amountText);
                } else {
                    getAmountText(GeneralEntrust.this).setVisibility(View.INVISIBLE);
                }
                // Market orders never show the amount, whatever was just computed.
                if (isMarketOrder(GeneralEntrust.this)) {
                    getAmountText(GeneralEntrust.this).setVisibility(View.INVISIBLE);
                }
                if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(s.toString())) {
                    SecurityPolicyManager.getInstance().onContentChanged(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Under flag 8678 the soft keyboard is also turned off, and the touch is not consumed.
        // Otherwise the touch is consumed and focus is requested directly.
        if (FeatureSwitches.getFlag() == 8678) {
            disableSoftKeyboard(quantityEdit);
            quantityEdit.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (getPricePopup(GeneralEntrust.this) != null) {
                                getPricePopup(GeneralEntrust.this).dismiss();
                            }
                            getQuantityKeyboard(GeneralEntrust.this).show();
                            getQuantityEdit(GeneralEntrust.this).requestFocus();
                            return false;
                        }
                    });
        } else {
            quantityEdit.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (getPricePopup(GeneralEntrust.this) != null) {
                                getPricePopup(GeneralEntrust.this).dismiss();
                            }
                            getQuantityKeyboard(GeneralEntrust.this).show();
                            getQuantityEdit(GeneralEntrust.this).requestFocus();
                            return true;
                        }
                    });
        }
        // Focus on the quantity hides the code keyboard and shows the quantity keyboard; losing
        // focus hides it again.
        quantityEdit.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (getCodeKeyboard(GeneralEntrust.this) != null) {
                                getCodeKeyboard(GeneralEntrust.this).hide();
                            }
                            getQuantityKeyboard(GeneralEntrust.this).show();
                            if (FeatureSwitches.isSecurityPolicy()) {
                                SecurityPolicyManager.getInstance().setPendingKind(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                            }
                        } else {
                            getQuantityKeyboard(GeneralEntrust.this).hide();
                            if (FeatureSwitches.isSecurityPolicy()) {
                                SecurityPolicyManager.getInstance().onFocusDismissed(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                            }
                        }
                    }
                }
        );
    }


    /** 查询股权余额结果 */
    public final void handleStockQuote(TradePacket packet) {
        // A failed 22202 answer changes nothing. An empty success keeps the old maximum.
        if (!packet.isSuccess()) {
            return;
        }
        if (packet.getRecordCount() > 0) {
            // 1462 defaults to "0" and is passed through onBalanceResult, like an ordinary balance
            // answer.
            availableQty = packet.getString(0, "1462", "0");

            Bean12124 bean = new Bean12124();
            bean.setStr1462(availableQty);
            onBalanceResult(bean);

            // 6208: 实际占款天数
            if (entrustDirection == 1 && accountType != 1
                    && FeatureSwitches.isSupportBraveBex()) {
                // Type-15 sells on ordinary accounts show the days of fund use from 6208 when
                // present.
                if (StockClassifier.isType15(marketType)) {
                    borrowDays = packet.getString(0, "6208");
                    if (!TextUtils.isEmpty(borrowDays)) {
                        borrowDaysText.setVisibility(View.VISIBLE);
                        borrowDaysText.setText(String.format("实际占款天数：%s天", borrowDays));
                    }
                }
            }
        }
    }

    // 高宽比超过 10:17 时，按宽度把高度压到 10:17
    public final void limitAspectRatio(ViewGroup group) {
        group.post(() -> {
            // Posted so the container has been measured. 340 wide by 300 high (ratio 0.88) becomes
            // 340 / 17 × 10 = 200 high.
            if (group.getWidth() > 0 && (float) group.getHeight() / group.getWidth() > 0.5882353F) {
                ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
                layoutParams.height = (int) (group.getWidth() / 17.0F * 10.0F);
                group.setLayoutParams(layoutParams);
            }
        });
    }

    public class EntrustClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            //委托按钮
            if (id == R.id.btn_entrust || id == R.id.btn_entrust_large) {
                // An open quantity keyboard is closed before the order is validated and confirmed.
                if (getKeyboardUtil(GeneralEntrust.this).isShowing()) {
                    getKeyboardUtil(GeneralEntrust.this).dismiss();
                }
                doEntrust(GeneralEntrust.this);
                if (FeatureSwitches.isSecurityPolicy()) {
                    SecurityPolicyManager.getInstance().onPendingFocusDismissed();
                }
            } else if (id == R.id.img_price_up || id == R.id.img_price_up_large) {
                //价格加
                if (stockCode != null && !getStockQueryView(GeneralEntrust.this).getStockName().equals("")) {
                    // Price buttons work only with a code and a name. An empty price starts at one
                    // step instead of adding to it.
                    if (getPriceEditText(GeneralEntrust.this).getText().toString() != null && !getPriceEditText(GeneralEntrust.this).getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(getPriceEditText(GeneralEntrust.this).getText().toString());
                        // Bonds under the BraveBex switch step by 0.005 in tick mode, by 0.005 or
                        // 0.001 by market for class 1, and otherwise by the decimals.
                        if (FeatureSwitches.isSupportBraveBex() && isPriceTickEnabled(GeneralEntrust.this)) {
                            if (TradeConfig.isTickPriceMode()) {
                                getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.005, "0.000"));
                            } else {
                                if (getSecurityClass(GeneralEntrust.this) == 1) {
                                    if (getMarketTypeCode(GeneralEntrust.this) != null && getMarketTypeCode(GeneralEntrust.this).equals("3")) {
                                        getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.005, "0.000"));
                                    } else {
                                        getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                    }
                                } else {
                                    if (getPriceDecimals(GeneralEntrust.this) == 3) {
                                        getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                    } else {
                                        getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                                    }
                                }
                            }
                        } else {
                            if (getBoardType(GeneralEntrust.this) == 3 && !StockClassifier.isType3Market3(getBoardType(GeneralEntrust.this), getMarketTypeCode(GeneralEntrust.this))
                                    && TradeConfig.isTickPriceMode()) {
                                getPriceEditText(GeneralEntrust.this).setText(Functions.padDecimals(CanvasUtils.formatNumber(price + 0.001, "0.000"), 3));
                            } else {
                                if (getPriceDecimals(GeneralEntrust.this) == 4) {
                                    // Ordinary prices step by their decimals: 10.00 plus 0.01
                                    // gives "10.01", and 0.123 plus 0.001 gives "0.124".
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.0001, "0.0000"));
                                } else if (getPriceDecimals(GeneralEntrust.this) == 3) {
                                    // 委托加减0.001
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                } else {
                                    // 委托加减0.01
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                                }
                            }
                        }

                    } else {
                        if (FeatureSwitches.isSupportBraveBex() && isPriceTickEnabled(GeneralEntrust.this)) {
                            if (TradeConfig.isTickPriceMode()) {
                                getPriceEditText(GeneralEntrust.this).setText("0.005");
                            } else {
                                if (getSecurityClass(GeneralEntrust.this) == 1) {
                                    if (getMarketTypeCode(GeneralEntrust.this) != null && getMarketTypeCode(GeneralEntrust.this).equals("3")) {
                                        getPriceEditText(GeneralEntrust.this).setText("0.005");
                                    } else {
                                        getPriceEditText(GeneralEntrust.this).setText("0.001");
                                    }
                                } else {
                                    if (getPriceDecimals(GeneralEntrust.this) == 3) {
                                        getPriceEditText(GeneralEntrust.this).setText("0.001");
                                    } else {
                                        getPriceEditText(GeneralEntrust.this).setText("0.01");
                                    }
                                }
                            }
                        } else {
                            if (getBoardType(GeneralEntrust.this) == 3 && !StockClassifier.isType3Market3(getBoardType(GeneralEntrust.this), getMarketTypeCode(GeneralEntrust.this))
                                    && TradeConfig.isTickPriceMode()) {
                                getPriceEditText(GeneralEntrust.this).setText("0.001");
                            } else {
                                if (getPriceDecimals(GeneralEntrust.this) == 4) {
                                    getPriceEditText(GeneralEntrust.this).setText("0.0001");
                                } else if (getPriceDecimals(GeneralEntrust.this) == 3) {
                                    getPriceEditText(GeneralEntrust.this).setText("0.001");
                                } else {
                                    getPriceEditText(GeneralEntrust.this).setText("0.01");
                                }
                            }
                        }

                    }
                }
            } else if (id == R.id.img_price_down || id == R.id.img_price_down_large) {
                //价格减
                if (stockCode != null && !getStockQueryView(GeneralEntrust.this).getStockName().equals("")) {
                    if (getPriceEditText(GeneralEntrust.this).getText().toString() != null && !getPriceEditText(GeneralEntrust.this).getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(getPriceEditText(GeneralEntrust.this).getText().toString());
                        if (FeatureSwitches.isSupportBraveBex() && isPriceTickEnabled(GeneralEntrust.this)) {
                            // Lowering never goes below "0". A price at or under one step becomes
                            // "0".
                            if (price > 0) {
                                if (TradeConfig.isTickPriceMode()) {
                                    float result = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.005, "0.000"));
                                    getPriceEditText(GeneralEntrust.this).setText(!(result <= 0) ? result + "" : "0");
                                } else {
                                    if (getSecurityClass(GeneralEntrust.this) == 1) {
                                        if (getMarketTypeCode(GeneralEntrust.this) != null && getMarketTypeCode(GeneralEntrust.this).equals("3")) {
                                            float result = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.005, "0.000"));
                                            getPriceEditText(GeneralEntrust.this).setText(!(result <= 0) ? result + "" : "0");
                                        } else {
                                            float result = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                            getPriceEditText(GeneralEntrust.this).setText(!(result <= 0) ? result + "" : "0");
                                        }
                                    } else {
                                        if (price > 0.001 && getPriceDecimals(GeneralEntrust.this) == 3) {
                                            getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                        } else if (price > 0.01 && getPriceDecimals(GeneralEntrust.this) == 2) {
                                            getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                                        } else {
                                            getPriceEditText(GeneralEntrust.this).setText("0");
                                        }
                                    }
                                }

                            } else {
                                getPriceEditText(GeneralEntrust.this).setText("0");
                            }
                        } else {
                            if (getBoardType(GeneralEntrust.this) == 3 && !StockClassifier.isType3Market3(getBoardType(GeneralEntrust.this), getMarketTypeCode(GeneralEntrust.this))
                                    && TradeConfig.isTickPriceMode()) {
                                if (price > 0) {
                                    float result = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                    getPriceEditText(GeneralEntrust.this).setText(Functions.padDecimals(!(result <= 0) ? result + "" : "0", 3));
                                } else {
                                    getPriceEditText(GeneralEntrust.this).setText("0");
                                }
                            } else {
                                // The 4-decimal case steps down by 0.0001 while the price is above
                                // one step. For example, 0.0008 becomes 0.0007.
                                if (price > 0.0001 && getPriceDecimals(GeneralEntrust.this) == 4) {
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.0001, "0.0000"));
                                } else if (price > 0.001 && getPriceDecimals(GeneralEntrust.this) == 3) {
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                } else if (price > 0.01 && getPriceDecimals(GeneralEntrust.this) == 2) {
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                                } else {
                                    getPriceEditText(GeneralEntrust.this).setText("0");
                                }
                            }
                        }
                    }
                }
            } else if (id == R.id.ll_zt || id == R.id.ll_zt_large) {
                //涨停
                if (!getQuoteTextView1(GeneralEntrust.this).getText().toString().equals("--")) {
                    // The limit and detail labels copy their text into the price unless it is
                    // "--".
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView1(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_dt || id == R.id.ll_dt_large) {
                //跌停
                if (!getQuoteTextView2(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView2(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_qj || id == R.id.ll_qj_large) {
                if (!getQuoteTextView3(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView3(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_yjlx || id == R.id.ll_yjlx_large) {
                if (!getQuoteTextView4(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView4(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_ulp_sx || id == R.id.ll_ulp_sx_large) {
                if (!getQuoteTextView5(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView5(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_ulp_xx || id == R.id.ll_ulp_xx_large) {
                if (!getQuoteTextView6(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView6(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.trade_help || id == R.id.trade_help_large) {
                //帮助
                PriceLimitDialog.show(getActivity());
            } else if (id == R.id.iv_num_down || id == R.id.iv_num_down_large) {
                //数量减少
                if (stockCode != null && !getStockQueryView(GeneralEntrust.this).getStockName().equals("")) {
                    if (getQuantityEditText(GeneralEntrust.this).getText().toString() != null && !getQuantityEditText(GeneralEntrust.this).getText().toString().equals("")) {
                        // Lowering below the minimum lot empties to 0: a star-market 200 becomes
                        // 0. Otherwise one step is taken: 500 with step 100 becomes 400. A value
                        // at or under one step gives 0.
                        double num = CanvasUtils.parseDouble(getQuantityEditText(GeneralEntrust.this).getText().toString());
                        int priceUnit = getQuantityStep();
                        if (num > priceUnit) {
                            if (needsLot200(GeneralEntrust.this) && num <= 200) {
                                getQuantityEditText(GeneralEntrust.this).setText("0");
                            } else if (needsLot100(GeneralEntrust.this) && num <= 100) {
                                getQuantityEditText(GeneralEntrust.this).setText("0");
                            } else if (needsClassifiedLot100(GeneralEntrust.this) && StockClassifier.isType66Or67(getClassifiedType(GeneralEntrust.this)) && num <= 100) {
                                getQuantityEditText(GeneralEntrust.this).setText("0");
                            } else {
                                getQuantityEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(num - priceUnit, "0"));
                            }
                        } else {
                            getQuantityEditText(GeneralEntrust.this).setText("0");
                        }
                        getQuantityEditText(GeneralEntrust.this).setSelection(getQuantityEditText(GeneralEntrust.this).getText().toString().length());
                    }
                }
            } else if (id == R.id.iv_num_up || id == R.id.iv_num_up_large) {
                //数量增加
                if (stockCode != null && !getStockQueryView(GeneralEntrust.this).getStockName().equals("")) {
                    int priceUnit = getQuantityStep();
                    if (getQuantityEditText(GeneralEntrust.this).getText().toString() != null && !getQuantityEditText(GeneralEntrust.this).getText().toString().equals("")) {
                        double num = CanvasUtils.parseDouble(getQuantityEditText(GeneralEntrust.this).getText().toString());
                        // Quantity-up first raises any value below the minimum lot to that lot
                        // (200 or 100); after that it adds getQuantityStep(). Example: with a unit of
                        // 100 on a 200-lot instrument, 50 becomes 200 and 200 becomes 300.
                        if (needsLot200(GeneralEntrust.this) && num < 200) {
                            getQuantityEditText(GeneralEntrust.this).setText("200");
                        } else if (needsLot100(GeneralEntrust.this) && num < 100) {
                            getQuantityEditText(GeneralEntrust.this).setText("100");
                        } else if (needsClassifiedLot100(GeneralEntrust.this) && StockClassifier.isType66Or67(getClassifiedType(GeneralEntrust.this)) && num < 100) {
                            getQuantityEditText(GeneralEntrust.this).setText("100");
                        } else {
                            getQuantityEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(num + priceUnit, "0"));
                        }
                    } else {
                        // An empty quantity starts at the minimum lot (200 or 100) or at one step.
                        if (needsLot200(GeneralEntrust.this)) {
                            getQuantityEditText(GeneralEntrust.this).setText("200");
                        } else if (needsLot100(GeneralEntrust.this)) {
                            getQuantityEditText(GeneralEntrust.this).setText("100");
                        } else if (needsClassifiedLot100(GeneralEntrust.this) && StockClassifier.isType66Or67(getClassifiedType(GeneralEntrust.this))) {
                            getQuantityEditText(GeneralEntrust.this).setText("100");
                        } else {
                            getQuantityEditText(GeneralEntrust.this).setText(priceUnit + "");
                        }
                    }
                    getQuantityEditText(GeneralEntrust.this).setSelection(getQuantityEditText(GeneralEntrust.this).getText().toString().length());
                }
            } else if (id == R.id.llCapitalTab) {
                // Tab clicks go to setDirection with the tab's index.
                switchTab(GeneralEntrust.this, 0);
            } else if (id == R.id.llSelfTab) {
                switchTab(GeneralEntrust.this, 1);
            } else if (id == R.id.llBuySellTab) {
                switchTab(GeneralEntrust.this, 2);
            } else if (id == R.id.llMinChartTab) {
                switchTab(GeneralEntrust.this, 3);
            } else if (id == R.id.btnClear) {
                // The clear button empties the typed price and quantity only.
                clearPriceEditing();
            }
        }
    }

    public String marketFlag2;

    public int fundSector;
    public String shareholderAccount;

    public Vector<String[]> tableRows;

    public TradeViewHelper viewHelper;

    // ---- helpers the merged pieces call ----

    /** The heartbeat's available-amount refresh: asks for the maximum quantity again. */
    public final void requestAvailableAmount(boolean showProgress) {
        requestMaxQuantity();
    }

    /** Star-market stocks need a protection price for a market order. */
    public final boolean isSpecialPriceStock() {
        return isStarMarket();
    }

    /** Growth-board stocks need a protection price for a market order. */
    public final boolean isSpecialBoardStock() {
        return MarketCodes.isGrowthCode(businessCode);
    }

    /** Beijing-exchange stocks need a protection price for a market order. */
    public final boolean isSpecialMarketStock() {
        return isBjSpecialEntrust();
    }

    /** Market order on a stock that needs a protection price: the price field takes that price. */
    public final void showSpecialMarketOrder() {
        resetOrderForm();
    }

    /** Shows price times quantity in the amount field, to two decimals. */
    public final void updateTradeAmount() {
        // Price 10.5 and quantity 200 give "2100.00", rounded half-up to two places. Unparsable
        // text counts as 0.
        if (amountText == null) {
            return;
        }
        amountText.setText(calculateAmount(this, priceEdit.getText().toString(), quantityEdit.getText().toString())
                .setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** No holding row is selected any more. */
    public final void clearSelection() {
        selectedIndex = -1;
    }

    public final boolean hasHoldingSelected() {
        // True only between a 3360 bond answer and the next clearSelection.
        return selectedIndex >= 0;
    }

    /** Orders under the entrust rules are checked by the server (22036) first; proceedAfterCheck continues. */
    public final void showRiskConfirm() {
        if (TradeConfig.isEntrustCheckEnabled()) {
            sendEntrustCheck();
        } else {
            showEntrustConfirm();
        }
    }

    /** The 22036 check passed: the order confirmation is shown. */
    public final void proceedAfterCheck() {
        showEntrustConfirm();
    }

    /** Market details of the new stock (the 3344 business quote). */
    public final void requestMarketInfo() {
        requestBusinessQuote();
    }

    /** Price details of the new stock (the 3071 bond data, for face-value bonds). */
    public final void requestPriceInfo() {
        requestBondInfo();
    }

    /** Bonds are stock type 3. */
    public final boolean isBondMode() {
        return StockClassifier.isBondType(stockType);
    }

    /** A market order (price type from the drop-down): the exchange prices it, so no price is sent. */
    public final boolean isFixedIncomeMode() {
        return isMarketOrder(this);
    }

    /** JZ securities on market 3 are traded in units when unit trading is on (see updateAvailableText). */
    public final boolean isUnitQuantityMode() {
        return FeatureSwitches.isUnitTradeEnabled() && marketType == 3 && !TextUtils.isEmpty(securityType)
                && securityType.startsWith("JZ");
    }

    /** Empties the typed price and quantity. */
    public final void clearPriceEditing() {
        priceEdit.setText("");
        quantityEdit.setText("");
    }

    /** A new stock code was set: its quote is queried. */
    public final void onStockCodeChanged() {
        queryStockQuote();
    }

    // ---- field access for the inner listeners (the names they call) ----
    static EditText getPriceEditText(GeneralEntrust entrust) {
        return entrust.priceEdit;
    }

    static EditText getPriceEdit(GeneralEntrust entrust) {
        return entrust.priceEdit;
    }

    static EditText getQuantityEditText(GeneralEntrust entrust) {
        return entrust.quantityEdit;
    }

    static EditText getQuantityEdit(GeneralEntrust entrust) {
        return entrust.quantityEdit;
    }

    static int getPriceDecimals(GeneralEntrust entrust) {
        return entrust.priceDecimals;
    }

    static TextView getAmountText(GeneralEntrust entrust) {
        return entrust.amountText;
    }

    static KeyboardQuantityUtil getQuantityKeyboard(GeneralEntrust entrust) {
        return entrust.quantityKeyboard;
    }

    static TradeStockFuzzyQueryView getStockQueryView(GeneralEntrust entrust) {
        return entrust.stockQueryView;
    }

    static TradeStockFuzzyQueryView getQueryView(GeneralEntrust entrust) {
        return entrust.stockQueryView;
    }

    static TradeStockFuzzyQueryView accessStockQueryView(GeneralEntrust entrust) {
        return entrust.stockQueryView;
    }

    static DropDownEditTextView accessAccountDropDown(GeneralEntrust entrust) {
        return entrust.accountDropDown;
    }

    static int getStockType(GeneralEntrust entrust) {
        return entrust.stockType;
    }

    static TradeMinChartTreadPrice getMinChart(GeneralEntrust entrust) {
        return entrust.minChart;
    }

    static StockVo getStockMarket(GeneralEntrust entrust) {
        return entrust.stockVo;
    }

    static String getMarketTypeCode(GeneralEntrust entrust) {
        return entrust.marketCode;
    }

    static String getMarketCode(GeneralEntrust entrust) {
        return entrust.marketCode;
    }

    static int getBoardType(GeneralEntrust entrust) {
        return entrust.marketType;
    }

    static int getSecurityClass(GeneralEntrust entrust) {
        return entrust.stockCategory;
    }

    static int getClassifiedType(GeneralEntrust entrust) {
        return entrust.stockType;
    }

    static int getAccountType(GeneralEntrust entrust) {
        return entrust.accountType;
    }

    /** The picked shareholder account's market (accountTable column 0), which the order is sent for. */
    static void setAccountType(GeneralEntrust entrust, String type) {
        entrust.branchNo = type;
    }

    /** The picked shareholder account (column 1), the order's 股东账号. */
    static void setAccountCode(GeneralEntrust entrust, String code) {
        entrust.pendingName = code;
    }

    static boolean hasAccountList(GeneralEntrust entrust) {
        return TradeConfig.accountTable != null && TradeConfig.accountTable.length > 0;
    }

    static DropDownEditTextView getHolderDropDown(GeneralEntrust entrust) {
        return entrust.accountDropDown;
    }

    static DropDownEditTextView getPricePopup(GeneralEntrust entrust) {
        return entrust.priceDropDown;
    }

    static KeyboardHelper2 getCodeKeyboard(GeneralEntrust entrust) {
        return entrust.codeHelper;
    }

    static KeyboardQuantityUtil getKeyboardUtil(GeneralEntrust entrust) {
        return entrust.quantityKeyboard;
    }

    static PriceHeartbeatThread getHeartbeatThread(GeneralEntrust entrust) {
        return entrust.priceHeartbeat;
    }

    static boolean isHeartbeatStopped(GeneralEntrust entrust) {
        // Either flag ends the heartbeat: heartbeatStopped or isDestroyed.
        return entrust.heartbeatStopped || entrust.isDestroyed;
    }

    static boolean isInstantRefresh(GeneralEntrust entrust) {
        return entrust.autoRefresh;
    }

    static int getEntrustMode(GeneralEntrust entrust) {
        return entrust.entrustType;
    }

    static void clearQuantity(GeneralEntrust entrust) {
        entrust.quantityEdit.setText("");
    }

    /** Market orders pick a price type from the drop-down instead of a typed price. */
    static boolean isMarketOrder(GeneralEntrust entrust) {
        return entrust.isPriceDropDownVisible();
    }

    static void setLatestPrice(GeneralEntrust entrust, String price) {
        entrust.lastPriceText = price;
    }

    static void onPriceChanged(GeneralEntrust entrust) {
        entrust.updatePriceDisplay();
    }

    static boolean isBondTrade(GeneralEntrust entrust) {
        return StockClassifier.isType3(entrust.stockType);
    }

    static boolean isPriceTickEnabled(GeneralEntrust entrust) {
        return StockClassifier.isType3(entrust.stockType);
    }

    static boolean isUsingReferencePrice(GeneralEntrust entrust) {
        return !TextUtils.isEmpty(entrust.referencePrice);
    }

    static String getReferencePrice(GeneralEntrust entrust) {
        return entrust.referencePrice;
    }

    /** Order amount: price times quantity; an unparsable text counts as zero. */
    static BigDecimal calculateAmount(GeneralEntrust entrust, String price, String quantity) {
        // "10.5" and "200" give 10.5 × 200.0 = 2100.00, at scale 2 from the two one-place values.
        return BigDecimal.valueOf(Functions.parseDouble(price)).multiply(BigDecimal.valueOf(Functions.parseDouble(quantity)));
    }

    /** Face value of a bond order: each unit carries a face value of 100 yuan. */
    static BigDecimal calculateFaceValue(GeneralEntrust entrust, String quantity) {
        // "10" gives 10.0 × 100 = 1000.0.
        return BigDecimal.valueOf(Functions.parseDouble(quantity)).multiply(BigDecimal.valueOf(100));
    }

    /** Star market orders need at least 200 shares. */
    static boolean needsLot200(GeneralEntrust entrust) {
        return entrust.isStarMarket();
    }

    /** Beijing exchange orders need at least 100 shares. */
    static boolean needsLot100(GeneralEntrust entrust) {
        return entrust.isBjSpecialEntrust();
    }

    static boolean needsClassifiedLot100(GeneralEntrust entrust) {
        // Three-board stocks with the classified type 66 or 67 need at least 100 shares.
        return entrust.isThreeBoardTrade();
    }

    static TextView getQuoteTextView1(GeneralEntrust entrust) {
        // These six map the quote labels to their views: upper limit, lower limit, full price,
        // interest, layer and trading method.
        return entrust.upperLimitText;
    }

    static TextView getQuoteTextView2(GeneralEntrust entrust) {
        return entrust.lowerLimitText;
    }

    static TextView getQuoteTextView3(GeneralEntrust entrust) {
        return entrust.tvQj;
    }

    static TextView getQuoteTextView4(GeneralEntrust entrust) {
        return entrust.tvYjlx;
    }

    static TextView getQuoteTextView5(GeneralEntrust entrust) {
        return entrust.buyLimitText;
    }

    static TextView getQuoteTextView6(GeneralEntrust entrust) {
        return entrust.sellLimitText;
    }

    static void switchTab(GeneralEntrust entrust, int tab) {
        entrust.setDirection(tab);
    }

    static void handleRiskConfirm(GeneralEntrust entrust, String code, EntrustBean bean) {
        // Passes the server's check code to the presenter's modify call with the order bean.
        entrust.requestEntrustCheck(code, bean);
    }

    /** The order button: validates the input and shows the confirmation. */
    static void doEntrust(GeneralEntrust entrust) {
        entrust.showEntrustConfirm();
    }

    static void accessSendEntrustRequest(GeneralEntrust entrust, String flag) {
        entrust.sendEntrustRequest(flag);
    }

    static ImageView getStockEmptyImage(GeneralEntrust entrust) {
        return entrust.fuzzyEmptyImage;
    }

    static RecyclerView getStockRecycler(GeneralEntrust entrust) {
        return entrust.entrustRecycler;
    }

    static RalraTorAdapter getStockAdapter(GeneralEntrust entrust) {
        return entrust.fuzzyAdapter;
    }

    static EntrustCcAdapter getEntrustAdapter(GeneralEntrust entrust) {
        return entrust.adapter;
    }

    static Vector<String[]> getEntrustShowList(GeneralEntrust entrust) {
        return entrust.cachedRows;
    }

    static Vector<Integer> getPendingEntrustList(GeneralEntrust entrust) {
        return entrust.checkedPositions;
    }

    static Vector<String[]> getNewEntrustIdList(GeneralEntrust entrust) {
        return entrust.historyRows;
    }

    static void refreshEntrustList(GeneralEntrust entrust, boolean showProgress, boolean refreshFunds) {
        entrust.refreshHoldings(showProgress, refreshFunds);
    }

    static Vector<String[]> getCodeRows(GeneralEntrust entrust) {
        return entrust.historyRows;
    }

    static Vector<Integer> getPriceRows(GeneralEntrust entrust) {
        return entrust.checkedPositions;
    }

    static Vector<String[]> getSavedOrders(GeneralEntrust entrust) {
        return entrust.cachedRows;
    }

    static EntrustCcAdapter getResultView(GeneralEntrust entrust) {
        return entrust.adapter;
    }

    static void resetForm(GeneralEntrust entrust, boolean clearCode, boolean refresh) {
        // Resets the form and, when asked, queries holdings without progress and refreshes fund
        // info.
        entrust.resetOrderForm();
        if (refresh) {
            entrust.refreshHoldings(false, true);
        }
    }
}
