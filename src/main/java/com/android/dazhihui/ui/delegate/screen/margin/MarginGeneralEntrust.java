package com.android.dazhihui.ui.delegate.screen.margin;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.dazhihui.ui.delegate.screen.threetrade.presenter.ThreeTradeEntrustPresenter;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView3;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.TradeRequest;
import app.trade.delegate.main.BaseTradeFragment;
import dzh.base.app.ui.delegate.screen.suitability.listener.SuitabilityListener;
import trade.entrust.list.MinChartCallback;
import dzh.base.app.ui.delegate.screen.trade.widget.EntrustPanel;
import dzh.base.app.ui.delegate.screen.trade.widget.HoldingStockAdapter;
import trade.entrust.list.RalraTorAdapter;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper2;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Vector;
import android.os.Build;
import android.view.Gravity;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.trade.Bean12124;
import net.sydalor.ApiResult;
import app.trade.protocol.TradeConfig;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.MinChartCallback;
import app.trade.querymenu.view.TradeQueryView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.margin.ui.KeyboardHelper2;
import app.util.MarketCodes;
import app.util.PriceLimits;
import app.util.StockClassifier;
import java.lang.reflect.Method;
import com.android.dazhihui.ui.model.DialogModel;
import trade.entrust.list.RalraTorPoller;
import app.util.ResponseChecks;
import android.content.res.Resources;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.trade.protocol.TradeConfig;
import app.ui.trade.data.TableConfig;
import app.trade.querymenu.OrderInfo;
import app.util.BrokerChecks;
import app.util.FeatureSwitches;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import android.os.Bundle;
import com.android.dazhihui.ui.model.trade.Bean12254;
import app.util.CanvasUtils;
import app.core.common.error.data.ResponseError;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.WindowManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import app.tip.notice.RiskTips;
import java.math.RoundingMode;
import android.content.Intent;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import app.margin.contract.MarginEntrustFragment;
import java.util.HashMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.MarginCommonEntrustPresenter;
import app.client.JsonDictionaryManager;
import app.client.ProgressUnlockSets;
import java.util.Arrays;
import com.android.dazhihui.ui.model.trade.Bean12154;
import android.graphics.Color;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import java.util.Collections;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.trade.Bean11102;
import app.net.request.PacketWriter;
import app.util.RequestFactory;
import app.util.FeatureSwitches;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import androidx.fragment.app.FragmentResultListener;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.android.dazhihui.ui.model.trade.Bean22028;
import app.base.core.util.TradeRules;
import app.frame.ext.config.StyleConfig;
import app.util.BrokerFlags;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import app.util.PriceLimitDialog;


// 融资融券通用委托页面
/**
 * Many fields here are static, so contract number, serial, detail, last stock code and the refresh
 * flag are shared by every instance of this screen and outlive any single one.
 * Margin-account entrust screen for repayment (type 5) and stock-return orders: picks a
 * repay/return mode, opens the debt or short-stock query, and handles the order submission result.
 * 融资融券普通委托界面
 * Margin-trading entrust screen. Responses arrive on one entry point and are routed either by
 * packet type (quote packets) or by which stored request they answer (trade packets).
 * Margin trading entry screen. entrustType selects the operation: 0 and 1 are plain buy and sell,
 * 2 and 3 credit buy and sell, 4 and 5 the repay types. Static fields carry a stock handed over
 * from the hosting screen across instances.
 */
public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter> implements TradeQueryView,
        TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TransferView, SuitabilityListener {

    /** Heartbeat that ticks every 500 ms and triggers the price and quote refreshes until stopped. */
    // Polls every 500 ms: submits the entrust on the second tick and refreshes the price on the eleventh.
    // Polls every 500 ms: a pending entrust refresh fires on the first tick, a pending price refresh on the tenth.
    // 询价与心跳线程，每0.5秒计数一次
    /** Background ticker that polls for price information every 500 ms. */
    // Ticks every 500 ms until the screen stops
    /**
     * Background ticker for a delayed submit (checkPrice/time) and a delayed price refresh
     * (echeckPrice/etime). Outside code arms each action by setting its flag and resetting its
     * counter.
     */
    public class PriceHeartThread extends Thread {
        public int priceTick = 0;
        public boolean priceRefreshEnabled = false;
        public int quoteTick = 0;
        public boolean quoteRefreshEnabled = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // Loops until priceThreadStopped is true; the flag starts true in the constructor, so
            // it must be cleared before start() or run() returns at once. The flag is read with no
            // synchronization from this background thread.
            while (!MarginGeneralEntrust.readPriceThreadStopped(MarginGeneralEntrust.this)) {
                // Both counters go up by one per 500 ms pass, so the price branch runs only once
                // per reset: on the second pass after tick is set back to 0, or on the first
                // pass after it is set to 1. Callers must reset the tick and set the enabled flag
                // to fire again.
                if (enabled && tick == 1) {
                    // Runs on this background thread, not the UI thread.
                    MarginGeneralEntrust.this.requestAvailableAmount();
                }
                // At 500 ms per pass, a heartbeatTicks reset to 0 fires here about 5 seconds later, and
                // only once until it is reset again.
                if (heartbeatEnabled && heartbeatTicks == 10) {
                    MarginGeneralEntrust.this.requestRealtimePrice(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the current sleep short; the loop keeps going until
                    // the stop flag is set.
                    e.toString();
                }
                // Both counters grow with no upper bound while the thread runs, so they pass the
                // trigger values and stay past them.
                tick++;
                heartbeatTicks++;
            }
        }

        /**
         * Read and written from both this thread and the caller without synchronization or
         * volatile, so another thread may see a change late.
         */
        // Polling tick counter and enabled flag
        public int priceTicks = 0;
        public boolean priceEnabled = false;
        // Heart-beat tick counter and enabled flag
        public int heartbeatTicks = 0;
        public boolean heartbeatEnabled = false;

        public int submitCount = 0;
        public boolean submitEnabled = false;
        public int priceCount = 0;

        public int tick = 0;
        public boolean enabled = false;
        public int tickHeartbeat = 0;
        public boolean enabledHeartbeat = false;

        public PriceHeartThread() {
            this.priceTicks = 0;
            this.priceEnabled = false;
            this.heartbeatTicks = 0;
            this.heartbeatEnabled = false;
        }

        public int time = 0;
        public boolean checkPrice = false;
        public int etime = 0;
        public boolean echeckPrice = false;
    }
    public static String sharedAccount;
    public static String sharedMarket;
    public static String sharedCode;
    public static String sharedName;
    public static String sharedPrice;
    public static final String[] REPAY_MODES = {"自动顺序还款", "指定合约还款"};
    public static final String[] RETURN_STOCK_MODES = {"自动顺序还券", "指定合约还券"};
    public static final String[] REPAY_AMOUNT_TYPES = {"还款总额", "还款利息"};
    public static boolean sharedRefresh = false;
    /** Orders rows by the numeric value of their second column, largest first. */
    public static final Comparator<String[]> SECOND_COLUMN_DESC = new Comparator<String[]>() {
        @Override
        public int compare(String[] first, String[] second) {
            // The second column is index 1, so at least two entries are needed.
            if (first != null && first.length >= 2) {
                if (second != null && second.length >= 2) {
                    // The larger value goes first. A value that is not numeric throws
                    // NumberFormatException.
                    return Double.compare(Double.valueOf(second[1]), Double.valueOf(first[1]));
                }
                return 1;
            }
            return -1;
        }
    };
    public Button repayButton;
    public String tradeAccount;
    public boolean entrustPending;
    public Button returnStockButton;
    public String contractNumber;
    public LinearLayout repayLayout;
    public String repayAmount;
    public TableLayoutGroup contractTable;
    public MinChartCallback entrustHelper;
    public LinearLayout contractLayout;
    public String creditAccount;
    public String[] contractHeaders;
    public LinearLayout repayModeLayout;
    public String repayMode;
    public String[] contractFields;
    public FrameLayout quoteContainer;
    public LinearLayout interestLayout;
    public String contractQueryKey;
    public FrameLayout chartContainer;
    public LinearLayout amountLayout;
    public String carriedName;
    public DropDownEditTextView accountDropDown;
    public LinearLayout returnQuantityLayout;
    public String stockAccount;
    public DropDownEditTextView priceInput;
    public TextView repayModeText;
    public String availableQty;
    public BuySellFiveWidget buySellFiveWidget;
    public TextView debtAmountText;
    public KeyboardHelper2 inputScroller;
    public TradeMinChartTreadPrice minChartView;
    public TextView interestText;
    public KeyboardQuantityUtil keyboardQuantityUtil;
    public LinearLayout chartLayout;
    public TextView returnStockText;
    public View repayDivider;
    public int selectedContractIndex;
    public TradeStockFuzzyQueryView stockFuzzyQueryView;
    public TextView availableFundText;
    public View returnDivider;
    public LinearLayout priceDownLayout;
    public TextView maxAmountText;
    public int priceDecimals;
    public LinearLayout priceUpLayout;
    public TextView repayTotalText;
    public long lastRequestTime;
    public LinearLayout quantityLayout;
    public TextView repayInterestText;
    public int sortColumnIndex;
    public String lastQueryCode;
    public LinearLayout availableLayout;
    public View chartDivider;
    public String stockName;
    public String entrustNo;
    public RelativeLayout topLayout;
    public View quoteDivider;
    public String sellAmount;
    public RelativeLayout bottomLayout;
    public View tableDivider;
    public LinearLayout accountLayout;
    public View bottomDivider;
    public String maxBuyQuantity;
    public LinearLayout priceLayout;
    public RecyclerView ralraTorList;
    public String maxSellQuantity;
    public LinearLayout codeLayout;
    public ImageView ralraTorArrow;
    public String stockCode;
    public TextView quoteNameText;
    public View ralraTorPanel;
    public TextView quotePriceText;
    public RalraTorAdapter orderPanel;
    public TextView upDownText;
    public HoldingStockAdapter holdingAdapter;
    public TextView upDownRateText;
    public RecyclerView holdingList;
    public TextView highPriceText;
    public LinearLayout holdingLayout;
    public LinearLayout collateralLayout;
    public TextView lowPriceText;
    public DropDownEditTextView3 repayTypeDropDown;
    public DropDownEditTextView collateralDropDown;
    public TextView upLimitText;
    public Button queryButton;
    public StockVo stockVo;
    public TextView downLimitText;
    public TextView volumeText;
    public String entrustCode;
    public int buyUnit;
    public ImageView clearCodeImage;
    public int sellUnit;
    public RelativeLayout quoteLayout;
    public boolean quoteLoaded;
    public boolean collateralMode;
    public TextView buyPriceText;
    public ImageView refreshImage;
    public String collateralCode;
    public TextView sellPriceText;
    public String collateralName;
    public EditText priceEdit;
    public String collateralAmount;
    public EditText quantityEdit;
    public String collateralPrice;
    public TextView availableLabel2;
    public Vector<Integer> rowColors;
    public View collateralDivider;
    public TextView availableQtyLabel2;
    public Vector<String[]> buyRows;
    public View extraDivider;
    public View priceDivider;
    public Vector<String[]> extraRowList;
    public LinearLayout tipLayout;
    public Button buyButton;
    public EntrustPanel entrustPanel;
    public TextView tipText;
    public Button sellButton;
    public PriceHeartThread priceThread;
    public TextView tipDetailText;
    public ImageView priceDownImage;
    public int entrustType;
    public LinearLayout riskLayout;
    public ImageView priceUpImage;
    public boolean quoteRequested;
    public boolean confirmShown;
    public LinearLayout quantityButtonsLayout;

    public int currentPrice;

    public TableLayoutGroup holdingTable;
    public String marketCode;
    public ImageView quantityDownImage;
    public String exchangeCode;
    public String riskLevel;
    public ImageView quantityUpImage;
    public int tradeCategory;
    public ThreeTradeEntrustPresenter threeTradePresenter;
    public Button btnStockQuery;
    public int quantityUnit;
    public LinearLayout headerLayout;
    public String stockType;
    public LinearLayout warningLayout;
    public Button clearButton;
    public TextView warningText;
    public Button refreshButton;
    public String accountCode;
    public TextView warningDetailText;
    public boolean firstShow = true;
    public final String typeCodeThree;
    public final String typeCodeTwo;
    public int selectedIndex;
    public int holdingIndex;
    public String lastCode;
    public String[] holdingHeaders;
    public String[] holdingFieldIds;
    public String[] stockFieldIds;
    public boolean hasPendingRequest;
    public boolean refreshing;
    public String lastPriceText;
    public int retryCount;
    public boolean batchMode;
    public String limitUpPrice;
    public String limitDownPrice;
    public String closePrice;
    public int pageIndex;
    public boolean showQuote;
    public String emptyValue;
    public int requestCount;
    public boolean hasCollateral;
    public String contractFilter;
    public TradeRequest holdingRequest;
    public TradeRequest quoteRequest;
    public TradeRequest availableRequest;
    public TradeRequest contractRequest;
    public TradeRequest entrustRequest;
    public Comparator<TableLayoutGroup.RowModel> rowComparator;
    public boolean priceThreadStopped;

    public MarginGeneralEntrust() {
        // These code strings are compared elsewhere as text. They are final, so they must be set
        // here in the constructor.
        typeCodeThree = "3";
        typeCodeTwo = "2";
        // Final fields from the merged pieces; nothing reads them yet, but they must be set here.
        defaultTitle = "";
        strTagBuy = "买入";
        strTagSell = "卖出";
        screenTag = "MarginGeneralEntrust";
        // -1 means no row is selected yet.
        selectedIndex = -1;
        holdingIndex = -1;
        lastCode = "";
        holdingHeaders = new String[]{"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
        // These field ids line up by position with holdingHeaders, so both arrays must keep the
        // same length and order.
        holdingFieldIds = new String[]{"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
        quoteFieldCodes = stockFieldIds = new String[]{"1036", "1065", "1019", "1021"};
        // Starts true, so on the 8647 flag path in onPriceModeToggle, switching back to limit mode
        // does not call submitEntrust until this is cleared.
        hasPendingRequest = true;
        refreshing = false;
        lastPriceText = null;
        retryCount = 0;
        batchMode = false;
        limitUpPrice = "";
        limitDownPrice = "";
        closePrice = "";
        pageIndex = 0;
        showQuote = true;
        // Placeholder shown when no value is present. onQuickPriceClick checks for the same "--"
        // text.
        emptyValue = "--";
        requestCount = 0;
        hasCollateral = false;
        contractFilter = "";
        holdingRequest = null;
        quoteRequest = null;
        availableRequest = null;
        contractRequest = null;
        entrustRequest = null;
        // Orders table rows by the numeric value in the sort column, largest first.
        rowComparator = new Comparator<TableLayoutGroup.RowModel>() {
            @Override
            public int compare(TableLayoutGroup.RowModel first, TableLayoutGroup.RowModel second) {
                String[] firstValues = first.data;
                // The guard uses >= sortColumnIndex, but the lookup below reads at that index. An
                // array whose length equals the index passes the guard and then throws
                // ArrayIndexOutOfBoundsException.
                if (firstValues != null && firstValues.length >= MarginGeneralEntrust.readSortColumnIndex(MarginGeneralEntrust.this)) {
                    String[] secondValues = second.data;
                    if (secondValues != null && secondValues.length >= MarginGeneralEntrust.readSortColumnIndex(MarginGeneralEntrust.this)) {
                        // Same int-cast rule as SECOND_COLUMN_DESC: values less than 1 apart
                        // compare equal, and larger values sort first.
                        return (int) (Double.valueOf(second.data[MarginGeneralEntrust.readSortColumnIndex(MarginGeneralEntrust.this)])
                                - Double.valueOf(first.data[MarginGeneralEntrust.readSortColumnIndex(MarginGeneralEntrust.this)]));
                    }
                    return 1;
                }
                return -1;
            }
        };
        // The heartbeat thread stays idle until code elsewhere clears this flag.
        priceThreadStopped = true;
    }

    /**
     * Static accessors like this one let the nested heartbeat thread and other callers reach
     * instance state and methods. Each write* method returns the value it stored.
     */
    public static String readTradeAccount(MarginGeneralEntrust entrust) {
        return entrust.tradeAccount;
    }

    public static void callRequestHistoryEntrust(MarginGeneralEntrust entrust, boolean enabled) {
        entrust.requestRepayInfo(enabled);
    }

    public static String writeTradeAccount(MarginGeneralEntrust entrust, String value) {
        entrust.tradeAccount = value;
        return value;
    }

    public static boolean readConfirmShown(MarginGeneralEntrust entrust) {
        return entrust.confirmShown;
    }

    public static void callClearEntrustInput(MarginGeneralEntrust entrust) {
        entrust.clearEntrustInput();
    }

    public static void callRequestCreditInfo(MarginGeneralEntrust entrust, boolean enabled) {
        entrust.requestNewContracts(enabled);
    }

    private void onHoldingItemSelected(AdapterView adapterView, View v, int position, long id) {
        String code = extraRowList.get(position)[0];
        // Only six-character codes are accepted; any other code leaves the current stock
        // unchanged.
        if (code != null && code.length() == 6) {
            resetStockInfo();
            // Column 3 of the row holds the market, which is mapped to a market prefix. Column 2
            // holds the name carried over when entrustType is 1.
            marketCode = TradeConfig.getMarketPrefix(Functions.toSafeString(extraRowList.get(position)[3]));
            if (entrustType == 1) {
                carriedName = extraRowList.get(position)[2];
            }
            if (!batchMode) {
                // Outside batch mode, the next fuzzy search is skipped so that setting the code
                // below does not start another lookup.
                stockFuzzyQueryView.markSkipNextSearch();
            }
            stockFuzzyQueryView.setStockCode(code);
            // The display name is read from buyRows at the same position, so buyRows and
            // extraRowList must stay index-aligned.
            stockFuzzyQueryView.setHoldingStockName(Functions.toDisplayName(buyRows.get(position)[0]));
            stockFuzzyQueryView.setEtSelection(code.length());
        }
    }

    public static String readAccountCode(MarginGeneralEntrust entrust) {
        return entrust.accountCode;
    }

    public static void callRequestSettlement(MarginGeneralEntrust entrust, boolean enabled) {
        entrust.requestContracts(enabled);
    }

    public static String writeAccountCode(MarginGeneralEntrust entrust, String value) {
        entrust.accountCode = value;
        return value;
    }

    public static void callRequestMarginInfo(MarginGeneralEntrust entrust, boolean enabled, boolean second) {
        entrust.requestMarginInfo(enabled, second);
    }

    private void dismissDialogAndRefresh(BaseDialog dialog) {
        dialog.dismiss();
        // The dialog is dismissed before the confirmation is shown, so the two never stack.
        showEntrustConfirm();
    }

    public static boolean readHasPendingRequest(MarginGeneralEntrust entrust) {
        return entrust.hasPendingRequest;
    }

    public static int readSortColumnIndex(MarginGeneralEntrust entrust) {
        return entrust.sortColumnIndex;
    }

    public static boolean readFirstShow(MarginGeneralEntrust entrust) {
        return entrust.firstShow;
    }

    public static boolean readPriceThreadStopped(MarginGeneralEntrust entrust) {
        return entrust.priceThreadStopped;
    }

    private boolean onPriceEditTouch(View v, MotionEvent event) {
        KeyboardHelper2 scroller = inputScroller;
        if (scroller != null) {
            scroller.reset();
            inputScroller.scrollTo(priceEdit);
        }
        MinChartCallback helper = entrustHelper;
        if (helper != null) {
            helper.onPriceInputActive();
        }
        priceEdit.requestFocus();
        // Returns false so the touch event still reaches the EditText's default handling, such as
        // cursor placement.
        return false;
    }

    public static String readCreditAccount(MarginGeneralEntrust entrust) {
        return entrust.creditAccount;
    }

    public static boolean readQuoteRequested(MarginGeneralEntrust entrust) {
        return entrust.quoteRequested;
    }

    public static DropDownEditTextView readPriceInput(MarginGeneralEntrust entrust) {
        return entrust.priceInput;
    }

    public static int writeSelectedContractIndex(MarginGeneralEntrust entrust, int index) {
        entrust.selectedContractIndex = index;
        return index;
    }

    private void onPriceFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            KeyboardHelper2 scroller = inputScroller;
            if (scroller != null) {
                scroller.scrollTo(priceEdit);
            }
            MinChartCallback helper = entrustHelper;
            if (helper != null) {
                helper.onPriceInputActive();
            }
            // Security-policy tracking is on only behind the feature switch. Focus gain marks the
            // price field as pending, and focus loss clears it.
            if (FeatureSwitches.isSecurityPolicy()) {
                SecurityPolicyManager.getInstance().setPendingKind(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
            }
        } else if (FeatureSwitches.isSecurityPolicy()) {
            SecurityPolicyManager.getInstance().onFocusDismissed(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
        }
    }

    public static int writeRetryCount(MarginGeneralEntrust entrust, int count) {
        entrust.retryCount = count;
        return count;
    }

    public static void callResetAvailableText(MarginGeneralEntrust entrust) {
        entrust.resetAvailableText();
    }

    private void onQuickPriceClick(View v) {
        TextView priceView = (TextView) v.getTag();
        // Quick-price labels showing the "--" placeholder are ignored, so no placeholder text ends
        // up in the price field.
        if (!"--".equals(priceView.getText())) {
            priceEdit.setText(priceView.getText().toString());
        }
    }

    public static boolean callCheckQuantityValid(MarginGeneralEntrust entrust) {
        return entrust.checkQuantityValid();
    }

    public static EditText readPriceEdit(MarginGeneralEntrust entrust) {
        return entrust.priceEdit;
    }

    // Switches between limit ("限") and market ("市") price entry.
    private void onPriceModeToggle(View v) {
        if ("限".equals(btnStockQuery.getText().toString())) {
            // Market mode is entered only when a stock code has been typed. With an empty code the
            // button stays on "限", but updatePriceModeViews still runs.
            if (!TextUtils.isEmpty(stockFuzzyQueryView.getmEtCode().getText().toString())) {
                btnStockQuery.setText("市");
                // Market-price entry applies only when the stock is not Shanghai, not a fund and
                // not a credit code. Otherwise the order input is enabled as usual.
                if (!isShMarket() && !isFixedLotStock() && !isBjBondCode()) {
                    // Soft input mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN. Visibility values are
                    // View constants: 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE.
                    getActivity().getWindow().setSoftInputMode(3);
                    headerLayout.setVisibility(8);
                    priceInput.setVisibility(0);
                    int type = this.entrustType;
                    // Entrust types 0, 2 and 4 are buy-side: the hint below becomes "买入价" for
                    // them. For these types the available quantity is cleared, because it depended
                    // on the limit price.
                    if (type != 0 && type != 2 && type != 4) {
                        availableLabel2.setVisibility(0);
                    } else {
                        availableQty = null;
                        keyboardQuantityUtil.setAvailableQuantity(0);
                        // With this switch on, the available quantity is requested again for
                        // market price. Otherwise the label is only hidden.
                        if (FeatureSwitches.isMarketPriceGetCount()) {
                            resetAvailableText();
                            requestAvailableAmount();
                        } else {
                            availableLabel2.setVisibility(4);
                        }
                    }
                    priceDownLayout.setEnabled(false);
                    priceUpLayout.setEnabled(false);
                    buySellFiveWidget.setEnable(false);
                    this.priceEdit.setEnabled(false);
                } else {
                    enableOrderInput();
                }
                availableQtyLabel2.setVisibility(4);
            }
        } else {
            getActivity().getWindow().setSoftInputMode(3);
            btnStockQuery.setText("限");
            EditText priceEdit = this.priceEdit;
            int type = this.entrustType;
            // Entrust types other than 0, 2 and 4 use the sell hint.
            priceEdit.setHint(type != 0 && type != 2 && type != 4 ? "卖出价" : "买入价");
            headerLayout.setVisibility(0);
            priceInput.setVisibility(8);
            availableLabel2.setVisibility(0);
            availableQtyLabel2.setVisibility(0);
            priceDownLayout.setEnabled(true);
            priceUpLayout.setEnabled(true);
            this.priceEdit.setEnabled(true);
            buySellFiveWidget.setEnable(true);
            int currentType = this.entrustType;
            // Type 1 keeps its available label. Types 3 and 5 show the sell placeholder, and every
            // other type resets the label.
            if (currentType != 1) {
                if (currentType != 3 && currentType != 5) {
                    if (currentType == 2) {
                        resetAvailableText();
                    } else {
                        resetAvailableText();
                    }
                } else {
                    availableLabel2.setText("可卖--股");
                }
            }
            // When no limit price was remembered, the price field is cleared and a request is
            // sent. Under flag 8647, that request waits until no request is pending.
            if (TextUtils.isEmpty(lastPriceText)) {
                this.priceEdit.setText("");
                if (FeatureSwitches.getFlag() != 8647) {
                    requestAvailableAmount();
                } else if (!hasPendingRequest) {
                    requestAvailableAmount();
                }
            } else {
                // A remembered limit price is put back when switching back from market mode.
                this.priceEdit.setText(lastPriceText);
            }
        }
        updatePriceTypeLayout();
    }

    public static String writeLastPriceText(MarginGeneralEntrust entrust, String price) {
        entrust.lastPriceText = price;
        return price;
    }

    public static boolean readEntrustPending(MarginGeneralEntrust entrust) {
        return entrust.entrustPending;
    }

    private void onQuantityPreset1Click(View v) {
        String available = availableQty;
        if (available == null) {
            quantityEdit.setText("");
            return;
        }
        // A text that cannot be parsed gives 0, and zero leaves the field unchanged. Only a null
        // availability clears it.
        int quantity = CommonUtils.parseIntOrZero(available);
        if (quantity != 0) {
            // The fraction is worked out by the current quantity strategy, so any lot rounding
            // depends on that strategy.
            quantityEdit.setText("" + keyboardQuantityUtil.getCurrentStrategy().calcQuarter(quantity));
            // Moves the cursor to the end so that further typing appends.
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    public static boolean callIsBothModes(MarginGeneralEntrust entrust) {
        return entrust.isTradeType();
    }

    public static boolean writeEntrustPending(MarginGeneralEntrust entrust, boolean pending) {
        entrust.entrustPending = pending;
        return pending;
    }

    private void onQuantityPreset2Click(View v) {
        String available = availableQty;
        if (available == null) {
            quantityEdit.setText("");
            return;
        }
        int quantity = CommonUtils.parseIntOrZero(available);
        if (quantity != 0) {
            quantityEdit.setText("" + keyboardQuantityUtil.getCurrentStrategy().calcThird(quantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    public static void callRefreshAvailable(MarginGeneralEntrust entrust) {
        entrust.refreshAvailable();
    }

    public static int readPriceDecimals(MarginGeneralEntrust entrust) {
        return entrust.decimalLen;
    }

    private void onQuantityPreset3Click(View v) {
        String available = availableQty;
        if (available == null) {
            quantityEdit.setText("");
            return;
        }
        int quantity = CommonUtils.parseIntOrZero(available);
        if (quantity != 0) {
            quantityEdit.setText("" + keyboardQuantityUtil.getCurrentStrategy().calcHalf(quantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    public static EditText readQuantityEdit(MarginGeneralEntrust entrust) {
        return entrust.quantityEdit;
    }

    public static boolean callCheckPriceValid(MarginGeneralEntrust entrust) {
        return entrust.checkPriceValid();
    }

    private void onQuantityPreset4Click(View v) {
        String available = availableQty;
        if (available == null) {
            quantityEdit.setText("");
            return;
        }
        int quantity = CommonUtils.parseIntOrZero(available);
        if (quantity != 0) {
            quantityEdit.setText("" + keyboardQuantityUtil.getCurrentStrategy().calcFull(quantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    public static String callGetPriceText(MarginGeneralEntrust entrust) {
        return entrust.getPriceText();
    }

    public static BigDecimal callCalculateAmount(MarginGeneralEntrust entrust, String first, String second) {
        return entrust.calculateAmount(first, second);
    }

    public static boolean callIsTradeTypeSupported(MarginGeneralEntrust entrust) {
        return entrust.isTradeTypeSupported();
    }

    private void onStockVoLoaded(boolean loaded, StockVo vo) {
        minChartView.setStockVo(vo);
    }

    public static StockVo readStockVo(MarginGeneralEntrust entrust) {
        return entrust.stockVo;
    }

    public static TextView readAvailableQtyLabel2(MarginGeneralEntrust entrust) {
        return entrust.availableQtyLabel2;
    }

    private void onRalraTorItemSelected(AdapterView adapterView, View v, int position, long id) {
        RalraTor stock = orderPanel.getStock(position);
        resetStockInfo();
        String code = Functions.getRealCode(stock.code);
        // The first two characters of the stored code are the market prefix. This runs before the
        // null check, so a code shorter than 2 characters throws here.
        marketCode = stock.code.substring(0, 2);
        if (code != null) {
            MinChartCallback helper = entrustHelper;
            if (helper != null) {
                helper.clearQuote();
            }
            if (!batchMode) {
                stockFuzzyQueryView.markSkipNextSearch();
            }
            stockFuzzyQueryView.setStockCode(code);
            stockFuzzyQueryView.setStockName(stock.name);
        }
    }

    public static int readEntrustType(MarginGeneralEntrust entrust) {
        return entrust.entrustType;
    }

    public static PriceHeartThread readPriceThread(MarginGeneralEntrust entrust) {
        return entrust.priceThread;
    }

    public static BigDecimal callToDecimal(MarginGeneralEntrust entrust, String value) {
        return entrust.toDecimal(value);
    }

    public static void callRefreshHoldings(MarginGeneralEntrust entrust) {
        entrust.refreshHoldings();
    }

    public static KeyboardQuantityUtil readKeyboardQuantityUtil(MarginGeneralEntrust entrust) {
        return entrust.keyboardQuantityUtil;
    }

    public static int readTradeCategory(MarginGeneralEntrust entrust) {
        return entrust.tradeCategory;
    }

    public static KeyboardHelper2 readInputScroller(MarginGeneralEntrust entrust) {
        return entrust.inputScroller;
    }

    public static TextView readQuotePriceText(MarginGeneralEntrust entrust) {
        return entrust.quotePriceText;
    }

    public static boolean callCheckInputValid(MarginGeneralEntrust entrust) {
        return entrust.checkInputValid();
    }

    public static TextView readQuoteNameText(MarginGeneralEntrust entrust) {
        return entrust.quoteNameText;
    }

    public static void callSetHeaderText(MarginGeneralEntrust entrust, int index) {
        entrust.showModeInfo(index);
    }

    // 还款子类型
	public static final String[] repayItems = {"还款总额", "还款利息"};
	public static boolean needRefresh = false;
	public String businessCode;
	public FrameLayout buySellContainer;
	public String selectedStockCode;
	public String entrustPrice;
	public LinearLayout buyPanelLayout;
	public int marketType;
	public long flagBits;
	public String creditLimit;
	public RecyclerView accountRecycler;
	public ImageView arrowIcon;
	public EntrustCcAdapter entrustCcAdapter;
	public TextView amountLabel;
	public TextView commissionLabel;
	public TextView availableText;
	public Button entrustBtn;
	public TextView amountText;
	public TextView extraHintText;
	public boolean autoFillPrice;
	public boolean hasExtraLayouts;
	public TextView creditLimitText;
	public TextView unitHintText;
	public Vector<Integer> colorList;
	public Vector<String[]> entrustRows;
	public View dividerView;
	public Vector<String[]> holdingRows;
	public TextView rateText;
	public ImageView clearIcon;
	public TableLayoutGroup entrustTable;
	public String marketCode2;
	public int decimalLen;
	public RelativeLayout bottomBarLayout2;
	public final String defaultTitle;
	public int activeIndex;
	public String entrustNumber;
	public String[] entrustHeaders;
	public boolean isMarginAccount;
	public String bankName;
	public boolean isFirstLoad;
	public int entrustType2;

	/**
	 * Background poller. Each pass sleeps 500 ms and then advances both counters, so a tick value
	 * N is reached about N × 0.5 s after the thread starts.
	 */
	public class FiveGearHeartbeat extends Thread {
		public int priceTick = 0;
		public boolean priceRequestEnabled = false;
		public int realtimeTick = 0;
		public boolean realtimeRequestEnabled = false;

		@Override
		public void run() {
			Thread.currentThread().setName("PriceheartThread");
			// Loops for as long as isRunning returns false for this fragment.
			while (!MarginGeneralEntrust.isRunning(MarginGeneralEntrust.this)) {
				// The counters only grow here, so this matches a single pass: the second one,
				// about 0.5 s in. It fires again only if priceTick is reset to 1 from outside.
				if (priceRequestEnabled && priceTick == 1) {
					MarginGeneralEntrust.this.requestAvailableAmount();
				}
				// This matches at tick 10, about 5 s after start, and then only if realtimeTick is
				// reset from outside.
				if (realtimeRequestEnabled && realtimeTick == 10) {
					MarginGeneralEntrust.this.requestRealtimePrice(false);
				}
				// An interrupt is swallowed and the loop keeps going, so interrupting the thread
				// does not stop it.
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.toString();
				}
				priceTick++;
				realtimeTick++;
			}
		}
	}

	public static TextView getAvailableText(MarginGeneralEntrust entrust) {
		return entrust.availableText;
	}

	public static TableLayoutGroup getEntrustTable(MarginGeneralEntrust entrust) {
		return entrust.entrustTable;
	}

	public static TextView getAmountText(MarginGeneralEntrust entrust) {
		return entrust.amountText;
	}

	public static void callResetEntrustData(MarginGeneralEntrust entrust) {
		entrust.clearAll();
	}

	public static TextView getCommissionLabel(MarginGeneralEntrust entrust) {
		return entrust.commissionLabel;
	}

	public static String setSelectedStockCode(MarginGeneralEntrust entrust, String code) {
		entrust.selectedStockCode = code;
		return code;
	}

	public static TextView getAmountLabel(MarginGeneralEntrust entrust) {
		return entrust.amountLabel;
	}

	public static boolean callIsRepaymentPage(MarginGeneralEntrust entrust) {
		return entrust.isRepaymentPage();
	}

	public static void callSwitchPanelMode(MarginGeneralEntrust entrust, int mode) {
		entrust.switchTab(mode);
	}

	public static Button getEntrustBtn(MarginGeneralEntrust entrust) {
		return entrust.entrustBtn;
	}

	public static String setEntrustNumber(MarginGeneralEntrust entrust, String number) {
		entrust.entrustNumber = number;
		return number;
	}

	public static TextView getCreditLimitText(MarginGeneralEntrust entrust) {
		return entrust.creditLimitText;
	}

	public static boolean callIsFundCode(MarginGeneralEntrust entrust) {
		return entrust.isFixedLotStock();
	}

	public static TradeStockFuzzyQueryView getStockFuzzyQueryView(MarginGeneralEntrust entrust) {
		return entrust.stockFuzzyQueryView;
	}

	public static boolean callIsSpecialAccount(MarginGeneralEntrust entrust) {
		return entrust.isSpecialBoardStock();
	}

	public static String[] getEntrustHeaders(MarginGeneralEntrust entrust) {
		return entrust.entrustHeaders;
	}

	public static boolean callIsCreditCode(MarginGeneralEntrust entrust) {
		return entrust.isBjBondCode();
	}

	public static void callClearStockInfo(MarginGeneralEntrust entrust) {
		entrust.resetStockInfo();
	}

	public static int getEntrustType2(MarginGeneralEntrust entrust) {
		return entrust.entrustType2;
	}

	public static String setEntrustPrice(MarginGeneralEntrust entrust, String price) {
		entrust.entrustPrice = price;
		return price;
	}

	public static TextView getRateText(MarginGeneralEntrust entrust) {
		return entrust.rateText;
	}

	public static MinChartCallback getEntrustHelper(MarginGeneralEntrust entrust) {
		return entrust.entrustHelper;
	}

	public static MinChartCallback getQuoteListener(MarginGeneralEntrust entrust) {
		return entrust.entrustHelper;
	}

	public static boolean callIsStockRepayMode(MarginGeneralEntrust entrust) {
		return entrust.isStockRepayMode();
	}

	public static boolean getMarginAccountFlag(MarginGeneralEntrust entrust) {
		return entrust.isMarginAccount;
	}

	public static boolean callIsMarketPriceMode(MarginGeneralEntrust entrust) {
		return entrust.isMarketPriceMode();
	}

	public static TradeMinChartTreadPrice getMinChartView(MarginGeneralEntrust entrust) {
		return entrust.minChartView;
	}

	public static String getAccountCode(MarginGeneralEntrust entrust) {
		return entrust.accountCode;
	}

	public static RecyclerView getAccountRecycler(MarginGeneralEntrust entrust) {
		return entrust.accountRecycler;
	}

	public static RalraTorAdapter getOrderPanel(MarginGeneralEntrust entrust) {
		return entrust.orderPanel;
	}

	public static EntrustCcAdapter getEntrustCcAdapter(MarginGeneralEntrust entrust) {
		return entrust.entrustCcAdapter;
	}

	public static boolean getAutoFillPrice(MarginGeneralEntrust entrust) {
		return entrust.autoFillPrice;
	}

	public static ImageView getArrowIcon(MarginGeneralEntrust entrust) {
		return entrust.arrowIcon;
	}

	public static Vector getColorList(MarginGeneralEntrust entrust) {
		return entrust.colorList;
	}

	public static TableLayoutGroup getHoldingTable(MarginGeneralEntrust entrust) {
		return entrust.holdingTable;
	}

	public static Vector getEntrustRows(MarginGeneralEntrust entrust) {
		return entrust.entrustRows;
	}

	public static String[] getHoldingHeaders(MarginGeneralEntrust entrust) {
		return entrust.holdingHeaders;
	}

	public static Vector getHoldingRows(MarginGeneralEntrust entrust) {
		return entrust.holdingRows;
	}

	/**
	 * Builds the "可卖" or "可买/可融" label from the quantity and a unit. It then picks the keyboard
	 * quantity strategy, which runs even when neither sell nor buy mode is active.
	 */
	public final void updateSellableText() {
		availableLabel2.setVisibility(View.VISIBLE);
		// Face value unit used in place of the quantity unit for bonds
		String sheetName;
		// bankName is used as the quantity unit. "张" maps to "百面额" and "手" maps to "千面额"; any
		// other value maps to an empty suffix.
		if (TextUtils.equals("张", bankName)) {
			sheetName = "百面额";
		} else if (TextUtils.equals("手", bankName)) {
			sheetName = "千面额";
		} else {
			sheetName = "";
		}
		if (isSellMode(this)) {
			if (availableQty != null) {
				// The face-value suffix is used directly only for type 3 or type 15 markets with
				// the bond face-value switch on. Every other case goes through the finer checks
				// below.
				if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.useBondFaceValueUnit()) {
					if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo) && TradeConfig.useSheetFaceValueUnit()) {
						// parseIntOrZero is used so that an unparsable quantity shows as a number
						// rather than failing.
						availableLabel2.setText(String.format("可卖%s%s", CommonUtils.parseIntOrZero(availableQty), sheetName));
					} else if (!TextUtils.isEmpty(bankName)) {
						availableLabel2.setText(String.format("可卖%s%s", CommonUtils.parseIntOrZero(availableQty), bankName));
					} else if (StockClassifier.isType15(marketType)) {
						availableLabel2.setText(String.format("可卖%s张", CommonUtils.parseIntOrZero(availableQty)));
					} else {
						availableLabel2.setText(String.format("可卖%s股", CommonUtils.parseIntOrZero(availableQty)));
					}
				} else {
					availableLabel2.setText(String.format("可卖%s%s", CommonUtils.parseIntOrZero(availableQty), sheetName));
				}
			} else if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.useBondFaceValueUnit()) {
				if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo) && TradeConfig.useSheetFaceValueUnit()) {
					availableLabel2.setText(String.format("可卖--%s", sheetName));
				} else if (!TextUtils.isEmpty(bankName)) {
					availableLabel2.setText(String.format("可卖--%s", bankName));
				} else if (StockClassifier.isType15(marketType)) {
					availableLabel2.setText("可卖--张");
				} else {
					availableLabel2.setText("可卖--股");
				}
			} else {
				availableLabel2.setText(String.format("可卖--%s", sheetName));
			}
		} else if (isBuyType()) {
			String availablePrefix;
			// entrustType 2 is shown as "可融"; every other buy type is shown as "可买".
			if (entrustType == 2) {
				availablePrefix = "可融";
			} else {
				availablePrefix = "可买";
			}
			if (availableQty != null) {
				if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.useBondFaceValueUnit()) {
					if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo) && TradeConfig.useSheetFaceValueUnit()) {
						availableLabel2.setText(String.format("%s%s%s", availablePrefix, CommonUtils.parseIntOrZero(availableQty), sheetName));
					} else if (!TextUtils.isEmpty(bankName)) {
						availableLabel2.setText(String.format("%s%s%s", availablePrefix, CommonUtils.parseIntOrZero(availableQty), bankName));
					} else {
						availableLabel2.setText(String.format("%s%s股", availablePrefix, CommonUtils.parseIntOrZero(availableQty)));
					}
				} else {
					availableLabel2.setText(String.format("%s%s%s", availablePrefix, CommonUtils.parseIntOrZero(availableQty), sheetName));
				}
			} else if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.useBondFaceValueUnit()) {
				if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo) && TradeConfig.useSheetFaceValueUnit()) {
					availableLabel2.setText(String.format("%s--%s", availablePrefix, sheetName));
				} else if (!TextUtils.isEmpty(bankName)) {
					availableLabel2.setText(String.format("%s--%s", availablePrefix, bankName));
				} else {
					availableLabel2.setText(availablePrefix + "--股");
				}
			} else {
				availableLabel2.setText(String.format("%s--%s", availablePrefix, sheetName));
			}
		}
		// The order sets precedence. A fund code always gets the fixed 200 lot, even if it would
		// also match a later branch.
		if (isFixedLotStock()) {
			keyboardQuantityUtil.useFixedLot200Strategy();
		} else if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo)) {
			keyboardQuantityUtil.setSheetUnit(bankName);
		} else if (isBjBondCode() && StockClassifier.isType66Or67(entrustType2)) {
			keyboardQuantityUtil.useFixedLot100Strategy();
		} else {
			keyboardQuantityUtil.useDefaultStrategy();
		}
	}

	// Keeps the system soft keyboard from showing when the field gets focus
	public final void disableSoftKeyboard(EditText editText) {
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(0);
		} else {
			// 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the keyboard closed for the whole
			// window, not only this field.
			getActivity().getWindow().setSoftInputMode(3);
			Method setShowSoftInputOnFocus = null;
			try {
				setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
			} catch (Exception e) {
				try {
					setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
				} catch (NoSuchMethodException e1) {
				}
			}
			if (setShowSoftInputOnFocus != null) {
				setShowSoftInputOnFocus.setAccessible(false);
				try {
					setShowSoftInputOnFocus.invoke(editText, Boolean.FALSE);
				} catch (Exception e) {
					editText.setInputType(0);
				}
			} else {
				editText.setInputType(0);
			}
		}
	}

	@Override
	public void showPendingRequest(ApiResult result) {
		// Clears the active selection before the dialog, so a later result is not treated as
		// belonging to the failed request.
		activeIndex = -1;
		TradeConfig.showErrorDialog(result.getDataHolder().getString("6274"), getActivity(), result.getDataHolder());
	}

	/**
	 * Switches the price field to protective-limit entry and fills in the limit text when it
	 * applies. The field is then made editable and focused.
	 */
	public void enableOrderInput() {
		priceInput.setVisibility(View.VISIBLE);
		priceEdit.setEnabled(true);
		priceEdit.setHint("保护限价");
		priceEdit.setText("");
		if (!isBjBondCode() && TradeConfig.isPriceLimitHintEnabled()) {
			try {
				// The price step follows decimalLen: 4 gives 0.0001, 3 gives 0.001, and any other
				// value gives 0.01.
				String unit = "0.01";
				if (decimalLen == 4) {
					unit = "0.0001";
				} else if (decimalLen == 3) {
					unit = "0.001";
				}
				if (stockVo != null) {
					String limitText = PriceLimits.getLimitDisplay(stockVo, entrustType,
							(flagBits >>> 16 & 1L) == 1L, marketCode2, unit,
							formatVolume(stockVo.getZtTradeValue(), decimalLen),
							formatVolume(stockVo.getDtTradeValue(), decimalLen));
					priceEdit.setText(limitText);
				}
			} catch (Exception e) {
			}
		}
		bottomBarLayout2.setVisibility(View.VISIBLE);
		// entrustType 1, 3 and 5 keep their known quantity. Other types drop it to null and 0, and
		// the label is then either recomputed or hidden, depending on the feature switch.
		if (entrustType != 3 && entrustType != 5 && entrustType != 1) {
			availableQty = null;
			keyboardQuantityUtil.setAvailableQuantity(0);
			if (FeatureSwitches.isMarketPriceGetCount()) {
				updateSellableText();
			} else {
				availableLabel2.setVisibility(View.INVISIBLE);
			}
		} else {
			availableLabel2.setVisibility(View.VISIBLE);
		}
		buyPanelLayout.setEnabled(true);
		headerLayout.setEnabled(true);
		buySellFiveWidget.setEnable(true);
		priceEdit.setFocusable(true);
		priceEdit.setFocusableInTouchMode(true);
		priceEdit.requestFocus();
		if (inputScroller != null) {
			inputScroller.bindEditText(priceEdit);
		}
	}

	@Override
	public void showSearchResult(Bean12124 bean) {
		// The button is updated before the empty check, so an empty result still re-enables it and
		// leaves creditLimit unchanged.
		updateEntrustButton(true, true);
		if (bean.getDataHolder().getRowCount() == 0) {
			return;
		}
		creditLimit = bean.getStr1568();
		// On the repayment page the value is stored but not shown.
		if (!isRepaymentPage()) {
			creditLimitText.setText(creditLimit == null ? "--" : creditLimit);
		}
	}

	public void setEntrustHelper(MinChartCallback helper) {
		entrustHelper = helper;
	}

	/**
	 * Fills the lower and upper price hints, but only for entrust types other than 3, 4 and 5 and
	 * for the listed business codes.
	 */
	public final void updatePriceHints() {
		if (!TradeConfig.isPriceLimitHintEnabled()) {
			return;
		}
		if (entrustType != 4 && entrustType != 5 && entrustType != 3) {
			if (MarketCodes.isType128Or129(businessCode)
					|| MarketCodes.isType130(businessCode)
					|| MarketCodes.isType131Or138Or139(businessCode)
					|| MarketCodes.isType132(businessCode)) {
				String unit = "0.01";
				if (decimalLen == 4) {
					unit = "0.0001";
				} else if (decimalLen == 3) {
					unit = "0.001";
				}

				if (entrustType == 0 || entrustType == 2) {

					if (stockVo != null) {
						// A lower-limit value of 1 is shown as "--" instead of a price.
						if (stockVo.getDtTradeValue() == 1) {
							amountLabel.setText("--");
						} else {
							amountLabel.setText(formatVolume(stockVo.getDtTradeValue(), decimalLen));
						}

						String ztPrice = formatVolume(stockVo.getZtTradeValue(), decimalLen);
						// The buy side tries depth price (0, 4) first and then (1, 0). The sell
						// branch below tries them in the reverse order. Both fall back to the
						// current price.
						String currentPx = PriceLimits.firstValidPrice(
								PriceLimits.getDepthPrice(stockVo, 0, 4),
								PriceLimits.getDepthPrice(stockVo, 1, 0),
								marketCode2, formatVolume(stockVo.getCp(), decimalLen));
						String upperLimit = PriceLimits.calcUpperLimit(businessCode, ztPrice, currentPx, unit);
						if (TextUtils.isEmpty(upperLimit)) {
							commissionLabel.setText("--");
						} else {
							commissionLabel.setText(PriceLimits.roundToScale(decimalLen, upperLimit));
						}
					}
				} else if (entrustType == 1) {

					if (stockVo != null) {
						// An upper-limit value of 9999999 is shown as "--" instead of a price.
						if (stockVo.getZtTradeValue() == 9999999) {
							commissionLabel.setText("--");
						} else {
							commissionLabel.setText(formatVolume(stockVo.getZtTradeValue(), decimalLen));
						}

						String dtPrice = formatVolume(stockVo.getDtTradeValue(), decimalLen);
						String currentPx = PriceLimits.firstValidPrice(
								PriceLimits.getDepthPrice(stockVo, 1, 0),
								PriceLimits.getDepthPrice(stockVo, 0, 4),
								marketCode2, formatVolume(stockVo.getCp(), decimalLen));
						String lowerLimit = PriceLimits.calcLowerLimit(businessCode, dtPrice, currentPx, unit);
						if (TextUtils.isEmpty(lowerLimit)) {
							amountLabel.setText("--");
						} else {
							amountLabel.setText(PriceLimits.roundToScale(decimalLen, lowerLimit));
						}
					}
				}

			}
		}
	}

	/**
	 * Shown: the header is centred between ll_dt and tv_limit, and the extra hint is pinned right;
	 * the unit hint is made visible only for entrust types 4 and 5. Hidden: the header is
	 * right-aligned and both hints are removed from layout.
	 */
	public final void layoutHintBar(boolean shown) {
		if (shown) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ll_dt);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_limit);
			headerLayout.setLayoutParams(layoutParams);
			headerLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			hintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			extraHintText.setLayoutParams(hintParams);
			extraHintText.setVisibility(View.VISIBLE);
			if (entrustType == 4 || entrustType == 5) {
				unitHintText.setVisibility(View.VISIBLE);
			}

		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			headerLayout.setLayoutParams(layoutParams);
			headerLayout.setGravity(Gravity.RIGHT);
			extraHintText.setVisibility(View.GONE);
			unitHintText.setVisibility(View.GONE);
		}
	}

	public final void ensureBuySellWidget() {
		// Adds the widget only to an empty container, so repeated calls do not add it again.
		if (buySellContainer.getChildCount() == 0) {
			limitHeightRatio(buySellContainer);
			buySellContainer.addView(buySellFiveWidget);
		}
	}

	public final void refreshMode() {
		// Mode 2 applies when the extra layouts exist; otherwise mode 0 applies.
		int mode = hasExtraLayouts ? 2 : 0;
		switchTab(mode);
	}

    /**
     * 合约号
     */
    public static String contractNo;
    public static String carriedType;
    /**
     * Static fields are shared by every instance of this fragment and keep their values after the
     * fragment is destroyed.
     */
    public static boolean enabledFlag = false;
    public Button allButton;
    public String displayText;
    public LinearLayout contentLayout;
    public TextView marketValueLabel;
    public int modeIndex;
    public LinearLayout footerLayout;
    public TextView dtText;
    public View footerDivider;
    public RalraTorPoller riskPanel;
    public TextView capitalTabText;
    public DropDownEditTextView3 limitPriceInput;
    public DropDownEditTextView dropDownCode;
    public Button btnSubmit;
    public boolean dataReady;
    public EntrustCcAdapter entrustAdapter;
    //价格减号
    public ImageView arrowImage3;
    public ImageView addImage;
    public boolean hasRepayFlag;
    public TableLayoutGroup tableGroup;
    public LinearLayout pricePanel;
    public Button submitButton;
    public String bondCode;
    public boolean autoRefresh = true;
    public int contractStatus;
    public String entrustStockCode;
    public String contractNames;
    public boolean hasFundFlowFlag;
    public String transferStartDate;
    public boolean hasPendingOrder;
    public String maxDurationDays;

    // Builds the order confirmation dialog, collects the risk warnings and submits on confirm.
    public void showEntrustConfirm() {
        BaseDialog myDialog = new BaseDialog();
        DialogModel dmodel = DialogModel.create();
        dmodel.add("股东账号:", this.bondCode);
        dmodel.add("证券代码:", this.selectedStockCode);
        dmodel.add("证券名称:", this.stockFuzzyQueryView.getStockName());
        // Some rows appear only for specific values of FeatureSwitches.getFlag() combined with an
        // entrust type. For example, flag 8626 with type 5 adds the repayment category.
        if (FeatureSwitches.getFlag() == 8626 && this.entrustType == 5) {
            dmodel.add("还款类别:", this.dropDownCode.getCurrentItem());
        }
        if ((FeatureSwitches.getFlag() == 8627 || FeatureSwitches.getFlag() == 8657)
                && !TextUtils.isEmpty(this.maxDurationDays) && this.entrustType == 3) {
            dmodel.add("最长可使用天数:", this.maxDurationDays);
            myDialog.setHighlightText("最长可使用天数:");
        }
        if (this.hasPendingOrder) {
            if (this.entrustType == 5) {
                dmodel.add("还款方式:", this.limitPriceInput.getCurrentItem());
            } else if (this.entrustType == 4) {
                dmodel.add("还券方式:", this.limitPriceInput.getCurrentItem());
            }
            // For contractStatus -2, the contract number comes from contractNames once dataReady
            // is set, and from the static contractNo otherwise.
            if (this.contractStatus == -2) {
                if (this.dataReady) {
                    dmodel.add("合  约  号:", this.contractNames);
                } else {
                    dmodel.add("合  约  号:", contractNo);
                }
            }
        }
        // A protected limit order shows the drop-down price. In every other case the price is
        // taken from the typed field.
        if (!this.autoRefresh || !isLimitPriceOrder()) {
            dmodel.add("委托价格:", this.priceEdit.getText().toString());
        } else {
            dmodel.add("委托价格:", this.priceInput.getCurrentItem());
        }
        String prompt = "";
        if (ResponseChecks.isType8639()) {
            String unit;
            // The unit "百面额" is used when bankName is "张", and "千面额" when it is "手". It is
            // appended only in the two holding-rule and convertible-bond branches.
            if (TextUtils.equals("张", this.bankName)) {
                unit = "百面额";
            } else if (TextUtils.equals("手", this.bankName)) {
                unit = "千面额";
            } else {
                unit = "";
            }
            if ((StockClassifier.isType3(this.marketType) || StockClassifier.isType15(this.marketType))
                    && TradeConfig.isSupportHoldingRule()) {
                // new BigDecimal throws on an empty or non-numeric quantity, so the field must
                // already hold a number before this dialog is built.
                dmodel.add("委托数量:", new BigDecimal(this.quantityEdit.getText().toString()) + unit);
                if (!isLimitPriceOrder()) {
                    // The total amount is shown only when the order is not a limit-price order.
                    dmodel.add("总金额:", this.availableQtyLabel2.getText().toString());
                }
            } else if (FeatureSwitches.isSupportConvertibleBondNewRule()
                    && StockClassifier.isType12Market6Vo(this.stockVo) && TradeConfig.isSupportCreditRule()) {
                dmodel.add("委托数量:", new BigDecimal(this.quantityEdit.getText().toString()) + unit);
                if (!isLimitPriceOrder()) {
                    dmodel.add("总金额:", this.availableQtyLabel2.getText().toString());
                }
            } else {
                dmodel.add("委托数量:", new BigDecimal(this.quantityEdit.getText().toString()).toString());
            }
        } else {
            dmodel.add("委托数量:", new BigDecimal(this.quantityEdit.getText().toString()).toString());
        }
        if (FeatureSwitches.getFlag() == 8628 && !TextUtils.isEmpty(carriedType)) {
            dmodel.add("负债到期日期:", carriedType);
        }
        if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(this.stockVo)) {
            dmodel.add("转股起始日:", this.transferStartDate);
            myDialog.setColumnWeights(3.5f, 5.0f);
        }
        if (this.autoRefresh && isLimitPriceOrder()) {
            // The protection price is shown for Shanghai or fund codes, and otherwise only for
            // credit codes.
            if (!isShMarket() && !isFixedLotStock()) {
                if (isBjBondCode()) {
                    dmodel.add("保护限价:", new BigDecimal(this.priceEdit.getText().toString()).toString());
                }
            } else {
                dmodel.add("保护限价:", new BigDecimal(this.priceEdit.getText().toString()).toString());
                if (isFixedLotStock()) {
                    BigDecimal bigDecimalBuyAmount = new BigDecimal(this.quantityEdit.getText().toString());
                    // Fund codes must be ordered in 200 to 50000 units here. The exception is a
                    // type 1 order whose available quantity is under 200. That order must cover
                    // the whole holding, so a smaller quantity draws the "sell all at once"
                    // warning instead.
                    if (this.entrustType != 1 || TextUtils.isEmpty(this.availableQty) || CommonUtils.parseDoubleOrZero(this.availableQty) >= 200.0d) {
                        if (bigDecimalBuyAmount.compareTo(new BigDecimal(200)) == -1 || bigDecimalBuyAmount.compareTo(new BigDecimal(50000)) == 1) {
                            prompt = "" + "超过委托数量上限/下限!\n";
                        }
                    } else if (bigDecimalBuyAmount.compareTo(new BigDecimal(this.availableQty)) == -1) {
                        prompt = "" + "低于200股，需一次性卖出!\n";
                    }
                }
            }
        } else {
            // Checked only when no protected limit order is in play. The limit-up check is skipped
            // when the text is empty, "--" or parses to zero, so a missing quote never raises a
            // warning. "买入" is used for entrust types 0, 2 and 4, and "卖出" for every other type.
            if (!this.highPriceText.getText().toString().equals("") && !this.highPriceText.getText().toString().equals("--") && !CommonUtils.isZero(CommonUtils.parseFloatOrZero(this.highPriceText.getText().toString())) && Functions.parseFloat(this.priceEdit.getText().toString()) > Functions.parseFloat(this.highPriceText.getText().toString())) {
                prompt = "" + ((this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 4) ? "买入" : "卖出") + "的价格高于涨停价,交易可能不会成功!\n";
            } else {
                prompt = "";
            }
            if (!this.dtText.getText().toString().equals("") && !this.dtText.getText().toString().equals("--") && !CommonUtils.isZero(CommonUtils.parseFloatOrZero(this.dtText.getText().toString())) && Functions.parseFloat(this.priceEdit.getText().toString()) < Functions.parseFloat(this.dtText.getText().toString())) {
                prompt = prompt + ((this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 4) ? "买入" : "卖出") + "的价格低于跌停价,交易可能不会成功!\n";
            }
            // The available quantity is parsed as a float and then truncated. For example, "300.9"
            // caps the order at 300, so 301 gets a warning.
            if (this.availableQty != null && !this.availableQty.equals("") && Functions.parseInt(this.quantityEdit.getText().toString()) > ((int) Functions.parseFloat(this.availableQty))) {
                prompt = prompt + ((this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 4) ? "买入" : "卖出") + "数量大于最大" + ((this.entrustType != 0 && this.entrustType != 2 && this.entrustType != 4) ? "可卖" : this.entrustType == 2 ? "可融" : "可买") + ",交易可能不会成功!\n";
            }
            if (isFixedLotStock()) {
                BigDecimal bigDecimalBuyAmount2 = new BigDecimal(this.quantityEdit.getText().toString());
                // This is the same fund rule as in the protected-limit branch, but the upper bound
                // is 100000 instead of 50000.
                if (this.entrustType != 1 || TextUtils.isEmpty(this.availableQty) || CommonUtils.parseDoubleOrZero(this.availableQty) >= 200.0d) {
                    if (bigDecimalBuyAmount2.compareTo(new BigDecimal(200)) == -1 || bigDecimalBuyAmount2.compareTo(new BigDecimal(100000)) == 1) {
                        prompt = prompt + "超过委托数量上限/下限!\n";
                    }
                } else if (bigDecimalBuyAmount2.compareTo(new BigDecimal(this.availableQty)) == -1) {
                    prompt = prompt + "低于200股，需一次性卖出!\n";
                }
            }
        }
        if (isFixedLotStock()) {
            String s1 = TradeConfig.getFundCodePrompt(getActivity(), this.entrustType);
            if (!TextUtils.isEmpty(s1)) {
                prompt = prompt + s1 + "\n";
            }
        }
        // The special prompt is used only when prompt hints are supported and either bit 19 of
        // flagBits is set or businessCode is one of 128, 129, 131, 138 or 139. Otherwise the flag
        // prompt is added only when bit 19 is set.
        if (!TradeConfig.isSupportPromptHint() || ((this.flagBits >>> 19) & 1) != 1 && !"128".equals(this.businessCode) && !"129".equals(this.businessCode) && !"131".equals(this.businessCode) && !"138".equals(this.businessCode) && !"139".equals(this.businessCode)) {
            if (((this.flagBits >>> 19) & 1) == 1) {
                String flagPrompt = TradeConfig.getFlagPrompt(getActivity(), this.entrustType);
                if (!TextUtils.isEmpty(flagPrompt)) {
                    prompt = prompt + flagPrompt + "\n";
                }
            }
        } else {
            String specialPrompt = TradeConfig.getSpecialPrompt(getActivity(), this.entrustType);
            if (!TextUtils.isEmpty(specialPrompt)) {
                prompt = prompt + specialPrompt + "\n";
            }
        }
        if ((this.entrustType == 0 || this.entrustType == 2) && isSpecialBoardStock()) {
            Object specialAccountPrompt = TradeConfig.getSpecialAccountPrompt(getActivity());
            // The special-account prompt may be a String, which is appended to the warning text.
            // It may also be a 4-element array, which becomes the dialog protocol. Elements 2 and
            // 3 are true only when they equal "1". An array of any other length is ignored.
            if ((specialAccountPrompt instanceof String) && !TextUtils.isEmpty((CharSequence) specialAccountPrompt)) {
                prompt = prompt + "\n" + ((String) specialAccountPrompt) + "\n";
            } else if (specialAccountPrompt instanceof String[]) {
                String[] protocol = (String[]) specialAccountPrompt;
                if (protocol.length == 4) {
                    myDialog.setProtocol(protocol[0], protocol[1], protocol[2].equals("1"), protocol[3].equals("1"));
                }
            }
        }
        if ((this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 3)
                && FeatureSwitches.isSupportConvertibleBondNewRule()
                && StockClassifier.isType12Market6Vo(this.stockVo)) {
            // A trimmed stock name that starts with "Z" triggers a last-trading-day warning for
            // entrust types 0, 2 and 3.
            if (this.stockFuzzyQueryView.getStockName().trim().startsWith("Z")) {
                prompt = prompt + String.format("%s为最后交易日，请注意风险。\n", this.stockFuzzyQueryView.getStockName().trim());
            }
        }
        if (FeatureSwitches.getFlag() == 8677) {
            if ((this.entrustType == 0 || this.entrustType == 1 || this.entrustType == 2)
                    && this.btnStockQuery.getVisibility() == View.VISIBLE
                    && "市".equals(this.btnStockQuery.getText().toString())
                    && StockClassifier.hasBit18Status(this.flagBits)) {
                // This check applies only when the market-order button shows "市". The 50000 cap is
                // tested first. The 150000 cap is checked only when the first case does not match
                // and bit 19 is set.
                if (StockClassifier.hasBit5OrFlag(this.flagBits) && Integer.parseInt(this.quantityEdit.getText().toString()) > 50000) {
                    prompt = prompt + "注册制科创板股票市价委托上限是5万股，当前委托数量超过上限，交易可能不会成功！\n";
                } else if (((this.flagBits >> 19) & 1) > 0 && Integer.parseInt(this.quantityEdit.getText().toString()) > 150000) {
                    prompt = prompt + "注册制创业板股票市价委托上限是15万股，当前委托数量超过上限，交易可能不会成功！\n";
                }
            }
        }
        String title;
        // The title asks "confirm entrust" for types 4 and 5, "confirm buy" for types 0 and 2, and
        // "confirm sell" for all other types.
        if (this.entrustType == 5 || this.entrustType == 4) {
            title = "您确认委托么？";
        } else if (this.entrustType == 0 || this.entrustType == 2) {
            title = "您确认买入吗？";
        } else {
            title = "您确认卖出吗？";
        }
        myDialog.setTitle(title);
        myDialog.setTableRows(dmodel.getTableList());
        myDialog.setContentText(prompt);
        myDialog.setWarnMode(true);
        myDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // When the security policy is on, a send interval that has not yet passed drops
                // the confirm silently.
                if (!FeatureSwitches.isSecurityPolicy() || SecurityPolicyManager.getInstance().checkSendInterval()) {
                    // The branch order decides which suitability flow wins. For type 0, answertype
                    // "32" from isR5Ready takes precedence over "37" from isP5Ready, and "22" is
                    // the default. Types 2 and 3 use "21" with "10" or "11". Type 1 needs
                    // isP5Ready.
                    if (FeatureSwitches.isNewAppropriateness() && MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 0) {
                        String answertype = "22";
                        if (MarginGeneralEntrust.isR5Ready(MarginGeneralEntrust.this)) {
                            answertype = "32";
                        } else if (MarginGeneralEntrust.isP5Ready(MarginGeneralEntrust.this)) {
                            answertype = "37";
                        }
                        SuitabilityFlow.getInstance().startFlowFull(MarginGeneralEntrust.this.getActivity(), MarginGeneralEntrust.this, MarginGeneralEntrust.this.selectedStockCode, MarginGeneralEntrust.getSelectedCode(MarginGeneralEntrust.this), MarginGeneralEntrust.getOrderTypeText(MarginGeneralEntrust.this), answertype, "1", "0", null, MarginGeneralEntrust.getPriceEdit(MarginGeneralEntrust.this).getText().toString(), MarginGeneralEntrust.getFundAccount(MarginGeneralEntrust.this));
                    } else if (FeatureSwitches.isNewAppropriateness() && (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 2 || MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 3)) {
                        SuitabilityFlow.getInstance().startFlow(MarginGeneralEntrust.this.getActivity(), MarginGeneralEntrust.this, MarginGeneralEntrust.this.selectedStockCode, MarginGeneralEntrust.getSelectedCode(MarginGeneralEntrust.this), MarginGeneralEntrust.getOrderTypeText(MarginGeneralEntrust.this), "21", MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 2 ? "10" : "11", "0");
                    } else if (MarginGeneralEntrust.isP5Ready(MarginGeneralEntrust.this) && FeatureSwitches.isNewAppropriateness() && MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 1) {
                        SuitabilityFlow.getInstance().startFlowFull(MarginGeneralEntrust.this.getActivity(), MarginGeneralEntrust.this, MarginGeneralEntrust.this.selectedStockCode, MarginGeneralEntrust.getSelectedCode(MarginGeneralEntrust.this), MarginGeneralEntrust.getOrderTypeText(MarginGeneralEntrust.this), "37", "2", "0", null, MarginGeneralEntrust.getPriceEdit(MarginGeneralEntrust.this).getText().toString(), MarginGeneralEntrust.getFundAccount(MarginGeneralEntrust.this));
                    } else if (FeatureSwitches.getFlag() == 8661 && MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 5 && MarginGeneralEntrust.isHoldingMode(MarginGeneralEntrust.this)) {
                        BaseDialog pMyDialoga = new BaseDialog();
                        pMyDialoga.setTitle(MarginGeneralEntrust.this.getResources().getString(R.string.tishixinxi));
                        pMyDialoga.setContentText("尊敬的投资者：根据监管规定：“投资者卖出信用账户内融资买入尚未了结合约的证券所得价款，须先偿还该投资者的融资欠款”。您使用卖券还款指定合约方式归还负债后如有剩余资金，请继续使用现金还款方式偿还您的剩余融资负债，切实履行投资者义务。");
                        pMyDialoga.setConfirmButton(MarginGeneralEntrust.this.getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                // The request is sent before the code is cleared, because clearing
                                // first could lose the selected stock. A refresh follows only in
                                // holding mode.
                                MarginGeneralEntrust.this.sendEntrustRequest(null, null);
                                MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).clearCode();
                                if (MarginGeneralEntrust.isHoldingMode(MarginGeneralEntrust.this)) {
                                    MarginGeneralEntrust.this.resetContractInfo();
                                }
                            }
                        });
                        pMyDialoga.setCancelButton(MarginGeneralEntrust.this.getString(R.string.cancel), null);
                        pMyDialoga.showInActivity(MarginGeneralEntrust.this.getActivity());
                    } else {
                        MarginGeneralEntrust.this.sendEntrustRequest(null, null);
                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).clearCode();
                        if (MarginGeneralEntrust.isHoldingMode(MarginGeneralEntrust.this)) {
                            MarginGeneralEntrust.this.resetContractInfo();
                        }
                    }
                }
            }
        });
        myDialog.setCancelButton(getString(R.string.cancel), null);
        // Setting the dialog as non-cancelable means only the confirm and cancel buttons can
        // dismiss it.
        myDialog.setCancelable(false);
        myDialog.showInActivity(getActivity());
    }

    public static String contractSerialNo;
    public static String contractDetail;
    public static String lastStockCode;
    public TableLayoutGroup lendingTable;
    public String[] lendingHeaders;
    public String[] lendingFields;
    public LinearLayout ralraTorLayout;
    public LinearLayout lendingLayout;
    public TextView buySellTabText;
    public TextView chartTabText;
    public TextView holdTabText;
    public TextView ralraTorTabText;
    public View headerView;
    public View rootView;
    public View buySellTabIndicator;
    public View chartTabIndicator;
    public View holdTabIndicator;
    public View ralraTorTabIndicator;
    public ImageView emptyImage;
    public RalraTorAdapter ralraTorAdapter;
    public RalraTorPoller ralraTorPoller;
    public LinearLayout bondRowLayout;
    public Button contractButton;
    public int selectedColor;
    public int normalColor;
    public boolean hasExtraTabs;
    public TextView rateTextView;
    public TextView hintTextView;
    public String selectedAccount;
    public TextView unitTextView;
    public ImageView arrowImage;
    public boolean showDebtTable;
    public LinearLayout holdLayout;
    public TableLayoutGroup holdTable;
    public String priceText;
    public int contractState;
    public String accountType;
    public String[] holdHeaders;
    public String[] holdFields;
    public String unit;
    public int currentTab;
    public TradeRequest pendingRequest;

    /**
     * Each account row is read as [market, account]. Null accounts give an empty list, and index 0
     * is still requested as the selection.
     */
    public final void initAccountDropDown() {
        ArrayList list = new ArrayList<>();
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                list.add(TradeConfig.getMarketName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
            }
        }
        accountDropDown.setDataAndSelect(list, 0, true);
    }

    /**
     * The null check makes this build the table only once. Later tab switches reuse it and do not
     * request debt info again.
     */
    public final void initLendingTable() {
        if (lendingTable == null) {
            entrustTable = lendingTable = (TableLayoutGroup) rootView.findViewById(R.id.lending_table);
            // If the config has no entry, the previous header and field arrays are kept, which may
            // be null.
            String[][] headers = TableConfig.getHeaders("12155");
            if (headers != null) {
                lendingHeaders = headers[0];
                lendingFields = headers[1];
            }
            // The columns must be rearranged before the header is set, or the table would show the
            // raw 1036/1037 columns.
            arrangeLendingColumns();
            columnLabels = lendingHeaders;
            orderLabels = lendingFields;
            lendingTable.setHeaderColumn(lendingHeaders);
            lendingTable.setPullDownLoading(false);
            lendingTable.setLoadingDown(false);
            lendingTable.setColumnClickable(null);
            lendingTable.setContinuousLoading(true);
            lendingTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
            lendingTable.setDrawHeaderSeparateLine(false);
            lendingTable.setHeaderTextColor(getResources().getColor(R.color.gray));
            lendingTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
            lendingTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
            // The integer division happens first. A height of 100 gives 80, but 99 gives 19*4 =
            // 76. The hold table must already exist here.
            lendingTable.setContentRowHeight(holdTable.getContentHeight() / 5 * 4);
            lendingTable.setLeftPadding(25);
            TableLayoutGroup group = lendingTable;
            Resources resources = getResources();
            int list_trade_division = R.drawable.list_trade_division;
            group.setHeaderDivideDrawable(resources.getDrawable(list_trade_division));
            lendingTable.setListDivideDrawable(getResources().getDrawable(list_trade_division));
            lendingTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
            lendingTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
            lendingTable.setFirstColumnColorDifferent(true);
            lendingTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
                @Override
                public void onTableRowClick(TableLayoutGroup.RowModel row, int position) {
                    // The position is checked against the entrust table's data model, not this
                    // lending table. A row outside that range is ignored.
                    if (position >= 0 && position < MarginGeneralEntrust.getEntrustTable(MarginGeneralEntrust.this).getDataModel().size()) {
                        MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                        if (entrust.stockCode != null) {
                            MarginGeneralEntrust.refreshTitle(entrust);
                        }
                        Hashtable<String, String> hashtable = MarginGeneralEntrust.this.getTableRowData(position);
                        MarginGeneralEntrust.setQuoteCode(MarginGeneralEntrust.this, Functions.nonNull(hashtable.get("6207")));
                        // For entrust type 1 the price input is filled from the row's "1019"
                        // column. The sell options and the row values must share the same column
                        // order.
                        if (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 1) {
                            for (int i = 0; i < MarginGeneralEntrust.getSellOptions(MarginGeneralEntrust.this).length; i++) {
                                if (MarginGeneralEntrust.getSellOptions(MarginGeneralEntrust.this)[i].equals("1019")) {
                                    MarginGeneralEntrust.setPriceInput(MarginGeneralEntrust.this, row.values[i]);
                                }
                            }
                        }
                        String code = row.stockCode;
                        if (code != null) {
                            if (MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this) != null) {
                                MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this).clearQuote();
                            }
                            // The next search is marked to be skipped before the code is written,
                            // so filling the code from the row does not start a fuzzy search. This
                            // is skipped while an order is confirming.
                            if (!MarginGeneralEntrust.isOrderConfirming(MarginGeneralEntrust.this)) {
                                MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).markSkipNextSearch();
                            }
                            MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setStockCode(code);
                            MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setStockName(row.stockName);
                            // The cursor goes to the end of the filled-in code.
                            MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setEtSelection(code.length());
                        }
                    }
                }

                @Override
                public void onTableColumnClick(TableLayoutGroup.RowModel row, int column, int position) {}

                @Override
                public void onTableHeaderClick(int column) {}

                @Override
                public void onTablePlateClick(TableLayoutGroup.RowModel row) {}
            });
            requestDebtInfo(true);
        }
    }

    @Override
    public void onStockSelected(OrderInfo result, boolean clear) {
        if (clear) {
            clearAll();
        }
        // OrderInfo's name holds the market-prefixed code (the fuzzy view builds it name first).
        selectedStockCode = stockCode = Functions.stripMarket(result.getName());
        // The first two characters are kept as the market code only when the code is longer than
        // two characters. Otherwise the previous market code stays.
        if (result.getName().length() > 2) {
            marketCode = result.getName().substring(0, 2);
        }
        marketType = result.getType();
        requestCodeInfo();
        // The flow manager is reset after the code info request, so any pending flow for the
        // previous stock is dropped.
        SuitabilityFlow.getInstance().reset();
    }

    // Drops the "1036" and "1037" columns and puts a combined name column first.
    public final void arrangeHoldColumns() {
        if (this.holdHeaders != null && this.holdFields != null) {
            int i = 0;
            int nameIndex = -1;
            int codeIndex = -1;
            while (true) {
                String[] fields = this.holdFields;
                if (i >= fields.length) {
                    break;
                }
                if (fields[i].equals("1036")) {
                    codeIndex = i;
                }
                if (this.holdFields[i].equals("1037")) {
                    nameIndex = i;
                }
                i++;
            }
            if (nameIndex != -1 && codeIndex != -1) {
                List list = new ArrayList<>();
                String[] headers = this.holdHeaders;
                for (String header : headers) {
                    list.add(header);
                }
                List list1 = new ArrayList<>();
                String[] fields = this.holdFields;
                for (String field : fields) {
                    list1.add(field);
                }
                // The higher index is removed first so the lower index still points at the right
                // element. For fields [A,1036,B,1037] (code 1, name 3), removing 3 then 1 leaves
                // [A,B]. After the insert this becomes [1037,A,B].
                if (nameIndex > codeIndex) {
                    list.remove(nameIndex);
                    list1.remove(nameIndex);
                    list.remove(codeIndex);
                    list1.remove(codeIndex);
                } else {
                    list.remove(codeIndex);
                    list1.remove(codeIndex);
                    list.remove(nameIndex);
                    list1.remove(nameIndex);
                }
                // Only types 3 and 4 under these broker conditions get the combined header.
                // Otherwise the first column gets the shorter header. In both cases the field is
                // "1037".
                if (entrustType == 4 && FeatureSwitches.getFlag() == 8650 || entrustType == 4 && BrokerChecks.useCombinedNameHeader()
                        || entrustType == 3 && BrokerChecks.useCombinedNameHeader()) {
                    list.add(0, "\u540d\u79f0/\u4ee3\u7801");
                } else {
                    list.add(0, "\u540d\u79f0");
                }
                list1.add(0, "1037");
                this.holdHeaders = (String[]) list.toArray(new String[list.size()]);
                this.holdFields = (String[]) list1.toArray(new String[list1.size()]);
            }
            return;
        }
    }

    public final void initMinChart() {
        // The empty-container check means the chart view and the quote listener are attached only
        // once.
        if (chartContainer.getChildCount() == 0) {
            limitHeightRatio(chartContainer);
            chartContainer.addView(minChartView);
            setEntrustHelper(new MinChartCallback() {
                @Override
                public void clearQuote() {
                    MarginGeneralEntrust.getMinChartView(MarginGeneralEntrust.this).clearData();
                }

                @Override
                public void updateStock(StockVo vo) {
                    MarginGeneralEntrust.getMinChartView(MarginGeneralEntrust.this).requestMinData(vo);
                }

                @Override
                public void resume() {}

                @Override
                public void pause() {}

                // The chart sits in a fixed container on this screen: there is nothing to fold.
                @Override
                public void collapseMinChart() {}
            });
            minChartView.setOnGetMinChartData((hasData, vo) -> onStockVoLoaded(hasData, vo));
            StockVo vo = this.stockVo;
            // If a stock is already chosen when the chart first opens, its data is requested right
            // away instead of waiting for the next quote.
            if (vo != null) {
                minChartView.requestMinData(vo);
            }
        }
    }

    // Drops the "1036" and "1037" columns and puts a combined name/code column first.
    public final void arrangeLendingColumns() {
        if (lendingHeaders != null && lendingFields != null) {
            int i = 0;
            int nameIndex = -1;
            int codeIndex = -1;
            while (true) {
                String[] fields = lendingFields;
                if (i >= fields.length) {
                    break;
                }
                if (fields[i].equals("1036")) {
                    codeIndex = i;
                }
                // This is the same rearrangement as for the hold columns. Here the header is
                // always the combined one.
                if (lendingFields[i].equals("1037")) {
                    nameIndex = i;
                }
                i++;
            }
            if (nameIndex != -1 && codeIndex != -1) {
                List list = new ArrayList<>();
                String[] headers = lendingHeaders;
                for (String header : headers) {
                    list.add(header);
                }
                List list1 = new ArrayList<>();
                String[] fields = lendingFields;
                for (String field : fields) {
                    list1.add(field);
                }
                // The higher index is removed first so the second removal still hits the intended
                // column.
                if (nameIndex > codeIndex) {
                    list.remove(nameIndex);
                    list1.remove(nameIndex);
                    list.remove(codeIndex);
                    list1.remove(codeIndex);
                } else {
                    list.remove(codeIndex);
                    list1.remove(codeIndex);
                    list.remove(nameIndex);
                    list1.remove(nameIndex);
                }
                list.add(0, "\u540d\u79f0/\u4ee3\u7801");
                list1.add(0, "1037");
                lendingHeaders = (String[]) list.toArray(new String[list.size()]);
                lendingFields = (String[]) list1.toArray(new String[list1.size()]);
            }
            return;
        }
    }

    public final void initRalraTorList() {
        // The poller and adapter are created once, but the poller is started on every call.
        // Switching to tab 0 stops it.
        if (ralraTorPoller == null) {
            ralraTorPoller = new RalraTorPoller(new RalraTorPoller.PriceRefreshCallback() {
                @Override
                public void onPricesUpdated() {
                    MarginGeneralEntrust.getOptionList(MarginGeneralEntrust.this).setBackground(null);
                    MarginGeneralEntrust.getOrderPanel(MarginGeneralEntrust.this).refresh();
                    // 8 is GONE and 0 is VISIBLE. The arrow shows only when the poll returns no
                    // data.
                    MarginGeneralEntrust.getArrowIcon(MarginGeneralEntrust.this).setVisibility(8);
                }

                @Override
                public void onNoStocks() {
                    MarginGeneralEntrust.getArrowIcon(MarginGeneralEntrust.this).setVisibility(0);
                }
            });
        }
        if (ralraTorAdapter == null) {
            orderPanel = ralraTorAdapter = new RalraTorAdapter(getActivity());
            // The empty image reflects the stocks present when the adapter is created. It is not
            // updated here afterwards.
            if (ralraTorAdapter.getStocks() != null && !ralraTorAdapter.getStocks().isEmpty()) {
                emptyImage.setVisibility(8);
            } else {
                emptyImage.setVisibility(0);
            }
            ralraTorList.setLayoutManager(new LinearLayoutManager(getActivity()));
            ralraTorList.setAdapter(ralraTorAdapter);
            ralraTorAdapter.setOnItemClickListener((parent, view, position, id) -> onRalraTorItemSelected(parent, view, position, id));
        }
        ralraTorPoller.startPolling();
    }

    public final void showContractButton() {
        Button button = this.contractButton;
        if (button != null) {
            // A state of -2 marks the button as shown and -1 as hidden.
            contractState = -2;
            button.setVisibility(0);
            if (!TextUtils.isEmpty(contractNo)) {
                this.contractButton.setText(contractNo);
            } else {
                this.contractButton.setText("\u9009\u62e9\u5408\u7ea6\u7f16\u53f7");
            }
            // Only entrust type 5 keeps the code input editable while the contract button is
            // shown.
            if (entrustType == 5) {
                stockFuzzyQueryView.setEtFocusable(true);
                stockFuzzyQueryView.setEtFocusableInTouchMode(true);
                stockFuzzyQueryView.focusCodeInput();
            } else {
                stockFuzzyQueryView.setEtFocusable(false);
            }
        }
    }

    public final void switchTab(int tab) {
        // The tab is stored even for values outside 0..3, which change no views.
        this.currentTab = tab;
        switch (tab) {
        case 0:
            holdTabText.setTextColor(selectedColor);
            holdTabIndicator.setBackgroundColor(selectedColor);
            ralraTorTabText.setTextColor(normalColor);
            ralraTorTabIndicator.setBackground(null);
            int type = this.entrustType;
            // For type 4, or type 3 with the debt table, only the table is made visible, not the
            // whole hold layout.
            if (type != 4 && (type != 3 || !showDebtTable)) {
                holdLayout.setVisibility(0);
            } else {
                holdTable.setVisibility(0);
            }
            if (hasExtraTabs) {
                buySellTabText.setTextColor(normalColor);
                buySellTabIndicator.setBackground(null);
                chartTabText.setTextColor(normalColor);
                chartTabIndicator.setBackground(null);
                buySellContainer.setVisibility(8);
                chartContainer.setVisibility(8);
            }
            lendingLayout.setVisibility(8);
            ralraTorLayout.setVisibility(8);
            RalraTorPoller poller = ralraTorPoller;
            if (poller != null) {
                poller.stopPolling();
            }
            break;
        case 1:
            holdTabText.setTextColor(normalColor);
            holdTabIndicator.setBackground(null);
            if (hasExtraTabs) {
                buySellTabText.setTextColor(normalColor);
                buySellTabIndicator.setBackground(null);
                chartTabText.setTextColor(normalColor);
                chartTabIndicator.setBackground(null);
                buySellContainer.setVisibility(8);
                chartContainer.setVisibility(8);
            }
            ralraTorTabText.setTextColor(selectedColor);
            ralraTorTabIndicator.setBackgroundColor(selectedColor);
            holdTable.setVisibility(8);
            holdLayout.setVisibility(8);
            // The lending table replaces the self-stock list only for type 3 with this broker id.
            if (this.entrustType == 3 && FeatureSwitches.getFlag() == 8650) {
                lendingLayout.setVisibility(0);
                initLendingTable();
            } else {
                ralraTorLayout.setVisibility(0);
                initRalraTorList();
            }
            break;
        case 2:
            ralraTorTabText.setTextColor(normalColor);
            ralraTorTabIndicator.setBackground(null);
            holdTabText.setTextColor(normalColor);
            holdTabIndicator.setBackground(null);
            chartTabText.setTextColor(normalColor);
            chartTabIndicator.setBackground(null);
            chartContainer.setVisibility(8);
            holdLayout.setVisibility(8);
            lendingLayout.setVisibility(8);
            ralraTorLayout.setVisibility(8);
            holdTable.setVisibility(8);
            buySellTabText.setTextColor(selectedColor);
            buySellTabIndicator.setBackgroundColor(selectedColor);
            buySellContainer.setVisibility(0);
            ensureBuySellWidget();
            break;
        case 3:
            ralraTorTabText.setTextColor(normalColor);
            ralraTorTabIndicator.setBackground(null);
            holdTabText.setTextColor(normalColor);
            holdTabIndicator.setBackground(null);
            buySellTabText.setTextColor(normalColor);
            buySellTabIndicator.setBackground(null);
            holdLayout.setVisibility(8);
            lendingLayout.setVisibility(8);
            ralraTorLayout.setVisibility(8);
            buySellContainer.setVisibility(8);
            holdTable.setVisibility(8);
            chartContainer.setVisibility(0);
            chartTabText.setTextColor(selectedColor);
            chartTabIndicator.setBackgroundColor(selectedColor);
            initMinChart();
            break;
        default:
            break;
        }
    }

    /**
     * Hiding clears the shared static contract fields for every instance. The rate shows "--" when
     * no rate text is known.
     */
    public final void hideContractButton() {
        Button button = this.contractButton;
        if (button != null) {
            contractState = -1;
            // With extra tabs the button gives up its space (GONE). Otherwise it keeps its space
            // (INVISIBLE).
            if (hasExtraTabs) {
                button.setVisibility(8);
            } else {
                button.setVisibility(4);
            }
            stockFuzzyQueryView.setEtFocusable(true);
            stockFuzzyQueryView.setEtFocusableInTouchMode(true);
            stockFuzzyQueryView.focusCodeInput();
            contractNo = "";
            contractSerialNo = "";
            contractDetail = "";
            TextView view = this.rateTextView;
            String text = rateText == null ? null : rateText.getText().toString();
            if (view != null) {
                view.setText(text == null ? "--" : text);
            }
        }
    }

    /**
     * Gravity 17 is CENTER and duration 0 is LENGTH_SHORT. Any type other than 0..6 shows the
     * final message.
     */
    public void showToast(int type) {
        if (type == 0) {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u80a1\u7968\u4ee3\u7801\u3001\u4ef7\u683c\u3001\u6570\u91cf\u90fd\u5fc5\u987b\u586b\u5199\u3002",
                    0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 1) {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u80a1\u7968\u4ee3\u7801\u987b\u4e3a\u5b8c\u6574 6 \u4f4d\u3002", 0);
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
        } else if (type == 5) {
            Toast toast = Toast.makeText(getActivity(), "\u3000\u3000\u6d41\u6c34\u53f7\u4e0d\u80fd\u4e3a\u7a7a\u3002",
                    0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 6) {
            Toast toast;
            // Business codes "128" and "129" get the shorter message. All other codes also get the
            // price range text.
            if (!"128".equals(businessCode) && !"129".equals(businessCode)) {
                toast = Toast.makeText(getActivity(),
                        "\u8bf7\u5148\u586b\u5199\u4fdd\u62a4\u9650\u4ef7\uff0c \u4ef7\u683c\u533a\u95f4\u5927\u4e8e0\u5c0f\u4e8e1\u4e07",
                        0);
            } else {
                toast = Toast.makeText(getActivity(), "\u8bf7\u5148\u586b\u5199\u4fdd\u62a4\u9650\u4ef7", 0);
            }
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
     * The amount must parse as a decimal and unit must be non-null. Rounding mode 4 is HALF_UP to
     * a whole number. For example, "1.2345" with the last two units gives 123.45, which rounds to
     * 123. With the first unit it gives 1234.5, which rounds to 1235.
     */
    public final BigDecimal convertAmount(String amount) {
        BigDecimal decimal = new BigDecimal(amount);
        if (unit.equals("\u624b")) {
            return decimal.multiply(new BigDecimal("1000")).setScale(0, 4);
        }
        if (unit.equals("\u5f20")) {
            return decimal.multiply(new BigDecimal("100")).setScale(0, 4);
        }
        return decimal.multiply(new BigDecimal("100")).setScale(0, 4);
    }

    public String matchLatestPrice;
    public String interestPerHundred;
    public String availableQuantity;

    public final void showBondPriceInfo() {
        if (isPriceNetEnabled()) {
            listContainer.setVisibility(8);
            tabLayout.setVisibility(0);
            String total;
            if (!TextUtils.isEmpty(priceEdit.getText().toString())) {
                String price = priceEdit.getText().toString();

                // "--" is the placeholder for no value and is treated the same as empty, so the
                // full price falls back to the bare price.
                if (!TextUtils.isEmpty(interestPerHundred) && !interestPerHundred.equals("--")) {
                    interestPerHundred = getMinPriceStep();
                    total = Functions.add(price, interestPerHundred).toString();
                    // The full price is always shown with four decimals, for example "100.5"
                    // becomes "100.5000".
                    total = CanvasUtils.formatNumberString(total, "0.0000");
                } else {
                    total = CanvasUtils.formatNumberString(price, "0.0000");
                }
            } else {
                total = "";
            }

            // When a valuation value is present, it takes the place of the full-price figure in
            // the same text view.
            if (!TextUtils.isEmpty(availableQuantity)) {
                feeLabel.setText("中证估值:");
                amountText.setText(availableQuantity);
                amountText.setTextColor(getResources().getColor(R.color.gray));
            } else {
                feeLabel.setText("全价:");
                amountText.setText(total);
                amountText.setTextColor(getResources().getColor(R.color.green));
            }

            // In the same way, accountType, when set, replaces the accrued-interest display.
            if (!TextUtils.isEmpty(accountType)) {
                unitLabel.setText("中债估值:");
                availableText.setText(accountType);
                availableText.setTextColor(getResources().getColor(R.color.gray));
            } else {
                unitLabel.setText("应计利息:");
                availableText.setText(interestPerHundred);
                availableText.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }

    public final BigDecimal calculateAmount(String price, String qty) {
        // Amounts round half-up to 2 places unless this market type uses the configured custom
        // scale, in which case decimalLen is used.
        int scale = 2;
        if (StockClassifier.isType3Market3(marketType, (accountCode)) && TradeConfig.usesCustomPriceScale()) {
            scale = decimalLen;
        }

        BigDecimal totalDecimal;
        // new BigDecimal throws NumberFormatException on an empty or non-numeric string, so both
        // arguments must already be numeric.
        BigDecimal priceDecimal = new BigDecimal(price);
        BigDecimal qtyDecimal = new BigDecimal(qty);

        String bankNameFlag = bankName;
        if (bankNameFlag != null && bankNameFlag.equals("手")) {
            // When the unit flag is "手", the amount is scaled by 10. For example, price 100.5 and
            // qty 3 give 3015.00 at scale 2.
            totalDecimal = priceDecimal.multiply(qtyDecimal).multiply(new BigDecimal("10"));
            return totalDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }

        totalDecimal = priceDecimal.multiply(qtyDecimal);
        return totalDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public static String alsoSerialNumRepayment;
    public TextView infoText;

    public final void prefillPrice() {
        // The price is filled in only when the field is empty, so a price the user typed is never
        // overwritten.
        if (isMarketRestricted(marketType, accountCode) && TextUtils.isEmpty(priceEdit.getText().toString())) {
            if (!TextUtils.isEmpty(matchLatestPrice) && !TextUtils.equals(matchLatestPrice, "--")) {
                // The latest matched price takes priority and is kept to three decimals.
                priceEdit.setText(Functions.formatDecimal(matchLatestPrice, 3));  // 保留三位小数
            } else {
                // In batch mode the price comes from currentPrice, formatted with decimalLen
                // places. Otherwise the last price text is used, with null treated as empty.
                String referencePrice = batchMode ? formatVolume(currentPrice, decimalLen) : (lastPriceText == null ? "" : lastPriceText);
                // The "--" placeholder must not land in the editable price field.
                priceEdit.setText(referencePrice.equals("--") ? "" : referencePrice);
            }
            // This is cleared only after a price has actually been filled in.
            hasPendingRequest = false;
        }
    }

    /**
     * This clears the selected stock but keeps the carried price, name and quantity and the preset
     * code. resetAll also clears those.
     */
    public final void resetStockInfo() {
        pendingQuote = null;
        availableQty = null;
        KeyboardQuantityUtil keyboardQuantityUtil = this.keyboardQuantityUtil;
        if (keyboardQuantityUtil != null) {
            keyboardQuantityUtil.setAvailableQuantity(0);
            this.keyboardQuantityUtil.useDefaultStrategy();
        }
        this.bankName = "";
        this.bankCode = null;
        this.accountCategory = null;
        this.accountType = null;
        TradeConfig.selectedCode = "";
        TradeConfig.clearCache();
        enabledFlag = false;
        this.pendingQuote = null;
        {
            this.stockVo = null;
            selectedStockCode = null;
            this.marketCode = null;
            holderAccount = null;
            marketCode2 = null;
            hasPendingRequest = true;
            // -1 marks the precision as not yet known until new stock data arrives.
            decimalLen = -1;
            currentPrice = 0;
            // This stops the 5-second quote refresh so that no request goes out for a cleared
            // stock.
            priceThread.heartbeatEnabled = false;
            flagBits = 0L;
            accountCode = null;
            businessCode = null;
            dataLoaded = false;
            dtText.setText("--");
            amountLabel.setText("--");
            // Types 1, 3 and 5 are sell-side, type 2 is margin-short and all others are buy-side.
            // The placeholder label follows the same split.
            if (this.entrustType == 1 || this.entrustType == 3 || this.entrustType == 5) {
                availableLabel2.setText("可卖--股");
            } else if (this.entrustType == 2) {
                availableLabel2.setText("可融--股");
            } else {
                availableLabel2.setText("可买--股");
            }
            availableLabel2.setVisibility(View.VISIBLE);
            availableQtyLabel2.setText("");
            availableQtyLabel2.setVisibility(View.INVISIBLE);
            this.priceEdit.setText("");
            quantityEdit.setText("");
        }
        btnStockQuery.setText("限");
        bottomBarLayout2.setVisibility(View.VISIBLE);
        priceInput.setVisibility(View.GONE);
        buySellFiveWidget.resetPrices();
        buyPanelLayout.setEnabled(true);
        headerLayout.setEnabled(true);
        this.priceEdit.setEnabled(true);
        // Types 0, 2 and 4 are buy-side, so their hint reads as a buy price.
        this.priceEdit.setHint(this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 4 ? "买入价" : "卖出价");
        buySellFiveWidget.setEnable(true);
        MinChartCallback helper = entrustHelper;
        if (helper != null) {
            helper.clear();
        }
        maxDurationDays = "";
        cashLayout.setVisibility(View.GONE);
        dealText.setText("");
        cashLabel.setText("");
        {
            entrustType2 = 0;
            {
                resetExtraViews();
                // When the exchange is supported but the account is not enabled, the account label
                // is switched back to the older market name.
                if (FeatureSwitches.isSupportMarginBj() && !TradeConfig.isBjAccountEnabled()) {
                    accountDropDown.replaceText("京A", "股转A");
                }
                // These follow the field clearing above, so the views are rebuilt from the reset
                // state.
                refreshButtonState();
                resetBondInfo();
                resetPriceTypeLayout();
            }
        }
    }

    @Override
    public void showDetailResult(Bean12254 response) {
        String expireDate = response.getStr1598();
        if (TextUtils.isEmpty(expireDate)) {
            maxDurationDays = "";
            return;
        }

        // -1 is the fallback when parsing fails. It is below the daysDifference >= 0 check, so a
        // bad date shows as an empty string instead of a number.
        int daysDifference = -1;
        String formatString = "yyyyMMdd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
        String todayDate = dateFormat.format(new Date());
        try {
            Date futureDate = dateFormat.parse(expireDate);
            Date today = dateFormat.parse(todayDate);
            // 计算相差的天数
            long time1 = futureDate.getTime();
            long time2 = today.getTime();
            // Both dates are parsed from the same "yyyyMMdd" form, so each falls at midnight and
            // the difference divides into whole days. An expiry three days after today gives 3.
            daysDifference = (int) ((time1 - time2) / 86400000L);
        } catch (ParseException ignored) {
        }

        String formatted = "";
        if (daysDifference >= 0) {
            // The count includes today, so an expiry three days out shows "4" and an expiry of
            // today shows "1". A past date or a parse failure leaves daysDifference negative and
            // the text empty.
            formatted = "" + (daysDifference + 1);
        }
        maxDurationDays = formatted;
    }

    public void onRequestError(ResponseError responseBean) {
        // Margin info is reloaded before the error text is shown, so the page does not keep stale
        // figures.
        requestMarginInfo(true, true);
        showMessage(responseBean.getMessage());
    }

    public void onStockQueryError(String code) {
        if (code != null) {
            showMessage(code);
        }
        stockFuzzyQueryView.resetQuery();
        // Contract details are cleared only on screens where a contract can be chosen.
        if (isContractSelectable()) {
            resetContractInfo();
        }
    }

    public RelativeLayout bottomBarLayout;

    public final void updatePriceTypeLayout() {
        // The alternate bottom bar is shown only for the "T" note while the price mode button
        // reads "限". Otherwise the list is restored, but only if the bar was showing.
        if ("T".equals(entrustNote) && TextUtils.equals("限", btnStockQuery.getText())) {
            listContainer.setVisibility(8);
            bottomBarLayout.setVisibility(View.VISIBLE);
        } else if (bottomBarLayout.getVisibility() == View.VISIBLE) {
            listContainer.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(8);
        }
    }
    public TextView cashLabel;
    public LinearLayout cashLayout;

    @Override
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // When no arguments are given, the defaults are buy type 0 with both flags off.
            entrustType = args.getInt("type", 0);
            isQueryMode = args.getBoolean("CHOICE_TYPE", false);
            hasRepayFlag = args.getBoolean("special_flag", false);
        }
    }
    public String bindingCode;

    public final void resetPriceTypeLayout() {
        // Only types 0, 1 and 2 reset the price-type layout and the entrust note. Other types keep
        // theirs.
        if (this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 1) {
            listContainer.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);
            entrustNote = null;
            commissionLabel.setText("--");
            highPriceText.setText("--");
        }
    }

    public void dismissStockQuery() {
        stockFuzzyQueryView.resetQuery();
        refreshMode();
    }

    public String carriedPrice;
    public String pendingQuote;
    public String pricingMode;

    public final void clearAll() {
        // Type 5 keeps its info text through a full reset.
        if (this.entrustType != 5) {
            infoText.setText("--");
        }
        resetAll();
    }

    public final void resetAll() {
        // This clears everything resetStockInfo clears, plus the values carried in from another
        // screen. That way a later selection does not reuse them.
        pendingQuote = null;
        availableQty = null;
        KeyboardQuantityUtil keyboardQuantityUtil = this.keyboardQuantityUtil;
        if (keyboardQuantityUtil != null) {
            keyboardQuantityUtil.setAvailableQuantity(0);
            this.keyboardQuantityUtil.useDefaultStrategy();
        }
        this.carriedPrice = null;
        this.stockVo = null;
        this.entrustTip = null;
        presetStockCode = null;
        carriedType = null;
        this.bankName = "";
        this.bankCode = null;
        this.accountCategory = null;
        this.accountType = null;
        TradeConfig.selectedCode = "";
        TradeConfig.clearCache();
        enabledFlag = false;
        this.pendingQuote = null;
        this.flagBits = 0L;
        carriedName = null;
        {
            selectedStockCode = null;
            this.marketCode = null;
            this.holderAccount = null;
            marketCode2 = null;
            carriedQuantity = null;
            hasPendingRequest = true;
            decimalLen = -1;
            currentPrice = 0;
            priceThread.heartbeatEnabled = false;
            accountCode = null;
            businessCode = null;
            dataLoaded = false;
            dtText.setText("--");
            amountLabel.setText("--");
            // The hint bar is hidden only on this full reset.
            layoutHintBar(false);
            {
                if (this.entrustType == 1 || this.entrustType == 3 || this.entrustType == 5) {
                    availableLabel2.setText("可卖--股");
                } else if (this.entrustType == 2) {
                    availableLabel2.setText("可融--股");
                } else {
                    availableLabel2.setText("可买--股");
                }
                availableLabel2.setVisibility(View.VISIBLE);
                availableQtyLabel2.setText("");
                availableQtyLabel2.setVisibility(View.INVISIBLE);
                this.priceEdit.setText("");
                quantityEdit.setText("");
            }
            btnStockQuery.setText("限");
            bottomBarLayout2.setVisibility(View.VISIBLE);
            priceInput.setVisibility(View.GONE);
            {
                buySellFiveWidget.resetPrices();
                buyPanelLayout.setEnabled(true);
                headerLayout.setEnabled(true);
                this.priceEdit.setEnabled(true);
                this.priceEdit.setHint(this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 4 ? "买入价" : "卖出价");
                buySellFiveWidget.setEnable(true);
            }
            MinChartCallback helper = entrustHelper;
            if (helper != null) {
                helper.clear();
            }
            cashLayout.setVisibility(View.GONE);
            dealText.setText("");
            cashLabel.setText("");
            {
                entrustType2 = 0;
                maxDurationDays = "";
                resetExtraViews();
                if (FeatureSwitches.isSupportMarginBj() && !TradeConfig.isBjAccountEnabled()) {
                    accountDropDown.replaceText("京A", "股转A");
                }
                refreshButtonState();
                resetBondInfo();
                resetPriceTypeLayout();
            }
        }

        // The start date goes back to the "--" placeholder after all the views have been reset.
        this.transferStartDate = "--";
    }

    public final void resetBondInfo() {
        // Bond pricing state is cleared only for the margin check type, and the price list comes
        // back in place of the tab layout.
        if (isMarginCheckType()) {
            listContainer.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            pricingMode = "";
            interestPerHundred = "";
        }
        if (isQueryTypeValid()) {
            matchLatestPrice = "";
        }
    }
    public boolean dataLoaded;
    public String bankCode;
    public RelativeLayout listContainer;
    public String entrustTip;
    public TextView dealText;
    public LinearLayout tabLayout;
    public String entrustNote;
    public static String currentInfoText;
    public static String presetStockCode;
    public boolean isQueryMode;
    public TextView feeLabel;
    public TextView unitLabel;
    public View capitalIndicator;
    public String holderAccount;
    public String accountCategory;
    public String carriedQuantity;

    public void resetContractInfo() {
        // The button may not exist yet, so its text changes only when it is present and a contract
        // can be selected.
        if (this.submitButton != null && isContractSelectable()) {
            submitButton.setText("选择合约编号");
        }

        infoText.setText("--");
        // These are static, so clearing them here also affects other instances of this screen.
        contractNo = "";
        alsoSerialNumRepayment = "";
        currentInfoText = "";
    }

    public static String selectedContractNo;
    public static final String[] REPAY_TITLES = {"还款总额", "还款利息"};
    public Button btnThree;
    public Button btnFour;
    public LinearLayout llBuySellTab;
    public LinearLayout llMinChartTab;
    public LinearLayout llCapitalTab;
    public String entrustMode;
    public FrameLayout flBuySellContent;
    public LinearLayout llSelfTab;
    public FrameLayout flMinChartContent;
    public LinearLayout llSelfMain;
    public DropDownEditTextView spAccount;
    public LinearLayout llLending;
    public DropDownEditTextView spEntrustMethod;
    public TextView tvBuySell;
    public String availableAmount;
    public TextView tvMinChart;
    public TradeMinChartTreadPrice minChartTreadPrice;
    public TextView tvCapital;
    public LinearLayout llCode;
    public TextView tvSelf;
    public View tradeEntrustLayout;
    public TradeStockFuzzyQueryView fuzzyQueryView;
    public TextView tv1;
    public LinearLayout llLimitDown;
    public TextView tv2;
    public LinearLayout llLimitUp;
    public TextView tv3;
    public LinearLayout llLowerLimit;
    public TextView tv4;
    public LinearLayout llUpperLimit;
    public View vBuySell;
    public RelativeLayout rlLimitPrice;
    public View vMinChart;
    public RelativeLayout rlPriceLimit;
    public View vCapital;
    public LinearLayout rlYjlx;
    public View vSelf;
    public String basePrice;
    public LinearLayout llYjlx;
    public RecyclerView recyclerView;
    public LinearLayout llQj;
    public TextView tvLimitDown;
    public TextView tvLimitUp;
    public TextView tvLowerLimit;
    public TextView tvUpperLimit;
    public RecyclerView rvCc;
    public TextView tvQjTitle;
    public LinearLayout alsoTypeLayout;
    public LinearLayout repaymentMethodLayout;
    public TextView tvQj;
    public DropDownEditTextView3 contractSpinner;
    public DropDownEditTextView repaymentMethodDropDown;
    public TextView tvYjlxTitle;
    public TextView tvYjlx;
    public TextView tvLimit;
    public ImageView tradeHelp;
    public RelativeLayout rlXh;
    public TextView tvXh;
    public ImageView imgNothing;
    public TextView tvLimit2;
    public EditText etPrice;
    public EditText etNum;
    public TextView tvAvailableNum;
    public View contentView;
    public TextView tvToRmb;
    public View contentView2;
    public View contentView1;
    public LinearLayout qydqTipLayout;
    public Button btnEntrust;
    public TextView tvQydqHint;
    public Button btnClear;
    public TextView tvRqmcTip;
    public ImageView imgPriceUp;
    public LinearLayout rqmcTipsLayout;
    public ImageView imgPriceDown;
    public LinearLayout tableLayout;
    public String remark;
    public TableLayoutGroup oldTable;
    public ImageView ivNumUp;
    public ImageView ivNumDown;
    public Button btnTradeType;
    public RelativeLayout rlPrice;
    public LinearLayout llZrfsCj;
    public Button btnAll;
    public TextView tvZrfs;
    public Button btnHalf;
    public TextView tvCj;
    public String currentCode;
    public boolean pricesNeedFormat;
    public int stockCategory;

    /**
     * Binds every view field from rootView and must run after rootView, entrustType and
     * hasExtraLayouts are set, since all three steer which views are looked up and shown. The two
     * layouts share field names, so every later use of these fields works with whichever layout
     * was chosen here.
     */
    public final void initViews() {
        contentView = rootView.findViewById(R.id.trade_large_layout);
        contentView2 = rootView.findViewById(R.id.trade_content);
        repaymentMethodLayout = (LinearLayout) rootView.findViewById(R.id.marginDirectEntrust_RepaymentMethodLayout);
        repaymentMethodDropDown = (DropDownEditTextView) rootView.findViewById(R.id.marginDirectEntrust_RepaymentMethodDropDown);
        qydqTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_qydqtip);
        tvQydqHint = (TextView) rootView.findViewById(R.id.tv_qydq_hint);
        tvRqmcTip = (TextView) rootView.findViewById(R.id.tv_rqmc_tip);
        rqmcTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_rqmc_tips);
        // The expiry tip row is shown only when the feature flag equals 8657 and entrustType is 3.
        // Nothing here hides it again, so its default visibility comes from the layout.
        if (8657 == FeatureSwitches.getFlag() && this.entrustType == 3) {
            qydqTipLayout.setVisibility(0);
        }
        // The field is copied to a local so that both tip checks below test the same value.
        int entrustType = this.entrustType;
        // The risk tip row is shown only for entrustType 3 or 5, and only when the response check
        // passes. The text is then chosen by the same type, so any other type leaves the row
        // hidden and the text empty.
        if ((entrustType == 3 || entrustType == 5) && ResponseChecks.isType8638()) {
            rqmcTipsLayout.setVisibility(0);
            int currentType = this.entrustType;
            if (currentType == 3) {
                // The tip keys are matched one to one with entrust types. Type 3 reads the "RQMC"
                // tip and type 5 reads "MQHK".
                tvRqmcTip.setText(RiskTips.getTipInfo("RQMC"));
            } else if (currentType == 5) {
                tvRqmcTip.setText(RiskTips.getTipInfo("MQHK"));
            }
        }
        // hasExtraLayouts chooses between the large layout (trade_large_layout) and the standard
        // one (trade_content). Exactly one of the two is visible, and every field below is bound
        // to views inside the visible one.
        if (hasExtraLayouts) {
            contentView.setVisibility(0);
            contentView2.setVisibility(8);
            alsoTypeLayout = (LinearLayout) rootView.findViewById(R.id.AlsoType_large);
            // The contract spinner and button are looked up inside alsoTypeLayout, not rootView.
            // This keeps the lookup tied to that container even if the same id appears elsewhere
            // in the tree.
            contractSpinner = (DropDownEditTextView3) alsoTypeLayout.findViewById(R.id.spinner1_large);
            // Only the large layout sets up the spinner text view and removes its background. The
            // standard spinner keeps whatever the layout XML gives it.
            contractSpinner.setupTextView();
            contractSpinner.setBackground(null);
            contractButton = (Button) alsoTypeLayout.findViewById(R.id.button1_large);
            llCode = (LinearLayout) rootView.findViewById(R.id.llCode_large);
            spAccount = (DropDownEditTextView) rootView.findViewById(R.id.sp_account_large);
            spAccount.adjustEditTextLayout();
            fuzzyQueryView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.tradestock_fuzzyquery_large);
            // The fuzzy code search anchors its dropdown to the code row. This is why llCode has
            // to be bound before this call in both branches.
            fuzzyQueryView.setAnchorView(llCode);
            // A colour value of 0 is fully transparent, so the code input draws over the row's own
            // background.
            fuzzyQueryView.getmEtCode().setBackgroundColor(0);
            fuzzyQueryView.setLargeTextSize();
            llLimitDown = (LinearLayout) rootView.findViewById(R.id.ll_dt_large);
            llLimitUp = (LinearLayout) rootView.findViewById(R.id.ll_zt_large);
            llLowerLimit = (LinearLayout) rootView.findViewById(R.id.ll_ulp_xx_large);
            llUpperLimit = (LinearLayout) rootView.findViewById(R.id.ll_ulp_sx_large);
            tvLimitUp = (TextView) rootView.findViewById(R.id.tv_zt_large);
            tvLimitDown = (TextView) rootView.findViewById(R.id.tv_dt_large);
            tvLowerLimit = (TextView) rootView.findViewById(R.id.tv_xx_large);
            tvUpperLimit = (TextView) rootView.findViewById(R.id.tv_sx_large);
            tvQjTitle = (TextView) rootView.findViewById(R.id.tv_qj_large_title);
            tvQj = (TextView) rootView.findViewById(R.id.tv_qj_large);
            tvYjlx = (TextView) rootView.findViewById(R.id.tv_yjlx_large);
            tvYjlxTitle = (TextView) rootView.findViewById(R.id.tv_yjlx_large_title);
            tvLimit = (TextView) rootView.findViewById(R.id.tv_limit_large);
            tradeHelp = (ImageView) rootView.findViewById(R.id.trade_help_large);
            rlLimitPrice = (RelativeLayout) rootView.findViewById(R.id.rl_zdt_large);
            rlPriceLimit = (RelativeLayout) rootView.findViewById(R.id.rl_ulp_large);
            rlYjlx = (LinearLayout) rootView.findViewById(R.id.rl_yjlx_large);
            llYjlx = (LinearLayout) rootView.findViewById(R.id.ll_yjlx_large);
            llQj = (LinearLayout) rootView.findViewById(R.id.ll_qj_large);
            rlXh = (RelativeLayout) rootView.findViewById(R.id.rl_xh_large);
            tvXh = (TextView) rootView.findViewById(R.id.tv_xh_large);
            tvLimit2 = (TextView) rootView.findViewById(R.id.tv_limit_large2);
            etPrice = (EditText) rootView.findViewById(R.id.et_price_large);
            tvToRmb = (TextView) rootView.findViewById(R.id.tv_tormb_large);
            imgPriceUp = (ImageView) rootView.findViewById(R.id.img_price_up_large);
            imgPriceDown = (ImageView) rootView.findViewById(R.id.img_price_down_large);
            etNum = (EditText) rootView.findViewById(R.id.et_num_large);
            tvAvailableNum = (TextView) rootView.findViewById(R.id.tv_ava_num_large);
            btnEntrust = (Button) rootView.findViewById(R.id.btn_entrust_large);
            spEntrustMethod = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf_large);
            spEntrustMethod.adjustEditTextLayout();
            // In the large layout the five-level quote widget and the minute chart are created in
            // code rather than found in the XML. Both need an attached activity at this point.
            // They stay unattached here; the buy/sell and minute-chart content frames bound below
            // are the places that can hold them.
            buySellFiveWidget = new BuySellFiveWidget(getActivity(), true);
            // minChartTreadPrice is assigned only in the large branch. In the standard layout it
            // stays at whatever value it had before, so callers must check hasExtraLayouts or test
            // it for null.
            minChartTreadPrice = new TradeMinChartTreadPrice(getActivity());
            ivNumUp = (ImageView) rootView.findViewById(R.id.iv_num_up_large);
            ivNumDown = (ImageView) rootView.findViewById(R.id.iv_num_down_large);
            btnTradeType = (Button) rootView.findViewById(R.id.btnTradeType_large);
            rlPrice = (RelativeLayout) rootView.findViewById(R.id.rlPrice_large);
            btnAll = (Button) rootView.findViewById(R.id.btnAll_large);
            btnHalf = (Button) rootView.findViewById(R.id.btnHalf_large);
            btnThree = (Button) rootView.findViewById(R.id.btnThree_large);
            btnFour = (Button) rootView.findViewById(R.id.btnFour_large);
            // The content frames and tab views for the buy/sell and minute-chart tabs, plus
            // btnClear, are bound only in the large branch. In the standard layout these fields
            // are never set here.
            flBuySellContent = (FrameLayout) rootView.findViewById(R.id.flBuySellContent);
            flMinChartContent = (FrameLayout) rootView.findViewById(R.id.flMinChartContent);
            llBuySellTab = (LinearLayout) rootView.findViewById(R.id.llBuySellTab);
            llMinChartTab = (LinearLayout) rootView.findViewById(R.id.llMinChartTab);
            tvBuySell = (TextView) rootView.findViewById(R.id.tvBuySell);
            tvMinChart = (TextView) rootView.findViewById(R.id.tvMinChart);
            vBuySell = rootView.findViewById(R.id.vBuySell);
            vMinChart = rootView.findViewById(R.id.vMinChart);
            btnClear = (Button) rootView.findViewById(R.id.btnClear);
            llZrfsCj = (LinearLayout) rootView.findViewById(R.id.ll_zrfs_cj_large);
            tvZrfs = (TextView) rootView.findViewById(R.id.tv_zrfs_large);
            tvCj = (TextView) rootView.findViewById(R.id.tv_cj_large);
        } else {
            // The standard layout is the mirror image of the large one: trade_large_layout is
            // hidden and trade_content is shown.
            contentView.setVisibility(8);
            contentView2.setVisibility(0);
            alsoTypeLayout = (LinearLayout) rootView.findViewById(R.id.AlsoType);
            contractSpinner = (DropDownEditTextView3) alsoTypeLayout.findViewById(R.id.spinner1);
            contractButton = (Button) alsoTypeLayout.findViewById(R.id.button1);
            llCode = (LinearLayout) rootView.findViewById(R.id.llCode);
            // contentView1 exists only in the standard layout. In the large branch it is never
            // assigned.
            contentView1 = rootView.findViewById(R.id.content1);
            spAccount = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
            fuzzyQueryView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.tradestock_fuzzyquery);
            fuzzyQueryView.setAnchorView(llCode);
            llLimitDown = (LinearLayout) rootView.findViewById(R.id.ll_dt);
            llLimitUp = (LinearLayout) rootView.findViewById(R.id.ll_zt);
            llLowerLimit = (LinearLayout) rootView.findViewById(R.id.ll_ulp_xx);
            llUpperLimit = (LinearLayout) rootView.findViewById(R.id.ll_ulp_sx);
            tvLimitUp = (TextView) rootView.findViewById(R.id.tv_zt);
            tvLimitDown = (TextView) rootView.findViewById(R.id.tv_dt);
            tvLowerLimit = (TextView) rootView.findViewById(R.id.tv_xx);
            tvUpperLimit = (TextView) rootView.findViewById(R.id.tv_sx);
            tvQjTitle = (TextView) rootView.findViewById(R.id.tv_qj_title);
            tvQj = (TextView) rootView.findViewById(R.id.tv_qj);
            tvYjlx = (TextView) rootView.findViewById(R.id.tv_yjlx);
            tvYjlxTitle = (TextView) rootView.findViewById(R.id.tv_yjlx_title);
            tvLimit = (TextView) rootView.findViewById(R.id.tv_limit);
            tradeHelp = (ImageView) rootView.findViewById(R.id.trade_help);
            rlLimitPrice = (RelativeLayout) rootView.findViewById(R.id.rl_zdt);
            rlPriceLimit = (RelativeLayout) rootView.findViewById(R.id.rl_ulp);
            rlYjlx = (LinearLayout) rootView.findViewById(R.id.rl_yjlx);
            llYjlx = (LinearLayout) rootView.findViewById(R.id.ll_yjlx);
            llQj = (LinearLayout) rootView.findViewById(R.id.ll_qj);
            rlXh = (RelativeLayout) rootView.findViewById(R.id.rl_xh);
            tvXh = (TextView) rootView.findViewById(R.id.tv_xh);
            tvLimit2 = (TextView) rootView.findViewById(R.id.tv_limit2);
            etPrice = (EditText) rootView.findViewById(R.id.et_price);
            tvToRmb = (TextView) rootView.findViewById(R.id.tv_tormb);
            imgPriceUp = (ImageView) rootView.findViewById(R.id.img_price_up);
            imgPriceDown = (ImageView) rootView.findViewById(R.id.img_price_down);
            etNum = (EditText) rootView.findViewById(R.id.et_num);
            tvAvailableNum = (TextView) rootView.findViewById(R.id.tv_ava_num);
            btnEntrust = (Button) rootView.findViewById(R.id.btn_entrust);
            spEntrustMethod = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf);
            // Here the five-level quote widget comes from the XML, unlike the large branch, which
            // creates it in code.
            buySellFiveWidget = (BuySellFiveWidget) rootView.findViewById(R.id.bsfw);
            ivNumUp = (ImageView) rootView.findViewById(R.id.iv_num_up);
            ivNumDown = (ImageView) rootView.findViewById(R.id.iv_num_down);
            btnTradeType = (Button) rootView.findViewById(R.id.btnTradeType);
            rlPrice = (RelativeLayout) rootView.findViewById(R.id.rlPrice);
            btnAll = (Button) rootView.findViewById(R.id.btnAll);
            btnHalf = (Button) rootView.findViewById(R.id.btnHalf);
            btnThree = (Button) rootView.findViewById(R.id.btnThree);
            btnFour = (Button) rootView.findViewById(R.id.btnFour);
            llZrfsCj = (LinearLayout) rootView.findViewById(R.id.ll_zrfs_cj);
            tvZrfs = (TextView) rootView.findViewById(R.id.tv_zrfs);
            tvCj = (TextView) rootView.findViewById(R.id.tv_cj);
        }
        // The views from here on are looked up from rootView no matter which layout is active.
        // They are shared by both modes, so they are bound after the branch.
        imgNothing = (ImageView) rootView.findViewById(R.id.img_nothing);
        tradeEntrustLayout = rootView.findViewById(R.id.ll_trade_entrust);
        llCapitalTab = (LinearLayout) rootView.findViewById(R.id.llCapitalTab);
        llSelfTab = (LinearLayout) rootView.findViewById(R.id.llSelfTab);
        llSelfMain = (LinearLayout) rootView.findViewById(R.id.llSelfMain);
        llLending = (LinearLayout) rootView.findViewById(R.id.ll_lending);
        tvCapital = (TextView) rootView.findViewById(R.id.tvCapital);
        tvSelf = (TextView) rootView.findViewById(R.id.tvSelf);
        tv1 = (TextView) rootView.findViewById(R.id.tv_1);
        tv2 = (TextView) rootView.findViewById(R.id.tv_2);
        tv3 = (TextView) rootView.findViewById(R.id.tv_3);
        tv4 = (TextView) rootView.findViewById(R.id.tv_4);
        vCapital = rootView.findViewById(R.id.vCapital);
        // This call sits between the other lookups, so anything it reads from the views bound
        // above is already set, while vSelf and the lists after it are not yet bound.
        imgSelfNothingAssign();
        vSelf = rootView.findViewById(R.id.vSelf);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        rvCc = (RecyclerView) rootView.findViewById(R.id.rvCc);
        tabLayout = rootView.findViewById(R.id.lTab);
        tableLayout = (LinearLayout) rootView.findViewById(R.id.ll_table);
        // oldTable is bound next to tableLayout. Both table containers exist in every mode.
        oldTable = (TableLayoutGroup) rootView.findViewById(R.id.ll_old_table);
        // The rest of this class reads these views under a second set of names; they are the views bound above.
        priceEdit = priceEditText = etPrice;
        quantityEdit = etNum;
        stockQueryView = stockFuzzyQueryView = stockCodeEditText = fuzzyQueryView;
        accountDropDown = spAccount;
        priceInput = entrustModeDropDown = dropDownCode = modeDropDown = codeEditText = spEntrustMethod;
        buySellTabLayout = buySellFiveWidget;
        minChartView = minChartTreadPrice;
        chartContainer = flMinChartContent;
        buySellContainer = flBuySellContent;
        entrustButton = btnPriceAdd = btnEntrust;
        priceMinusIcon = arrowImage3 = imgPriceDown;
        pricePlusIcon = addImage = imgPriceUp;
        quantityMinusIcon = countDownArrow = ivNumDown;
        quantityPlusIcon = countUpArrow = ivNumUp;
        priceModeButton = btnStockQuery = btnTradeType;
        quantityPreset1Button = btnAll;
        quantityPreset2Button = btnHalf;
        quantityPreset3Button = btnThree;
        quantityPreset4Button = btnFour;
        priceDownLayout = firstTabLayout = buyPanelLayout = llLimitDown;
        priceUpLayout = secondTabLayout = headerLayout = llLimitUp;
        thirdTabLayout = llLowerLimit;
        fourthTabLayout = llUpperLimit;
        highPriceText = tvLimitUp;
        dtText = tvLimitDown;
        availableLabel2 = creditLimitText = tvAvailableNum;
        availableQtyLabel = availableQtyLabel2 = tvToRmb;
        titleText = tvQydqHint;
        optionLayout = llQj;
        moreLayout = llYjlx;
        clearIcon = tradeHelp;
        stockInfoLayout = llCapitalTab;
        accountLayout = llSelfTab;
        extraLayoutLeft = llBuySellTab;
        extraLayoutRight = llMinChartTab;
        extraButton = btnClear;
        buySellTabText = tvBuySell;
        chartTabText = tvMinChart;
        holdTabText = tvCapital;
        ralraTorTabText = tvSelf;
        buySellTabIndicator = vBuySell;
        chartTabIndicator = vMinChart;
        holdTabIndicator = vCapital;
        ralraTorTabIndicator = vSelf;
        holdLayout = pricePanel = tableLayout;
        holdTable = tableGroup = holdingTable = tableLayoutGroup = oldTable;
        ralraTorLayout = llSelfMain;
        ralraTorList = recyclerView;
        ccRecyclerView = rvCc;
        lendingLayout = llLending;
        cashLayout = llZrfsCj;
        cashLabel = tvZrfs;
        dealText = tvCj;
        feeLabel = tvQjTitle;
        unitLabel = tvYjlxTitle;
        listContainer = (RelativeLayout) rootView.findViewById(R.id.rl_trade_entrust);
        bottomBarLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_limit_price);
        bottomBarLayout = rlPriceLimit;
        limitPriceInput = contractSpinner;
        submitButton = btnContract = contractButton;
        bondRowLayout = alsoTypeLayout;
        detailRowLayout = repaymentMethodLayout;
        infoText = mbcode_text = tvXh;
        rootView2 = contentView1;
        headerLabelOne = tv1;
        headerLabelTwo = tv2;
        headerLabelThree = tv3;
        headerLabelFour = tv4;
        operationType = entrustType;
        dividerView = tradeEntrustLayout;
        bottomContainer = rlXh;
        extraInfoLayout = rlYjlx;
        headerArrowImage = arrowImage2 = imgNothing;
        footerDivider = rootView.findViewById(R.id.margin_footer_divider);
        amountLabel = tvLowerLimit;
        commissionLabel = tvUpperLimit;
        amountText = tvQj;
        availableText = tvYjlx;
        extraHintText = tvLimit;
        unitHintText = tvLimit2;
    }

    public boolean queryEnabled;

    public TextView availableQtyLabel;

    public static final String[] repayTypeNames = {"自动顺序还款", "指定合约还款"};
    public static final String[] returnStockTypeNames = {"自动顺序还券", "指定合约还券"};

    @Override
    public void onEntrustResult(EntrustBean bean) {
        // Cleared before either dialog is shown, so a reconfirmed submission and a fresh form both
        // start with no active index.
        activeIndex = -1;
        // A non-null message means the server asked for confirmation instead of accepting the
        // order; confirming resends the same extra data once more.
        String message = bean.getStr1208();
        if (message != null) {
            final BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示信息");
            dialog.setContentText(message);
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // The second argument is null on this resend, unlike the first submission's
                    // path.
                    sendEntrustRequest((HashMap) bean.getExtraData(), null);
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                }
            });
            // Both dialogs are non-cancelable, so the user must answer through a button and the
            // form reset always runs on success.
            dialog.setCancelable(false);
            dialog.showInActivity(getActivity());
        } else {
            String contractNo = bean.getStr1042();

            BaseDialog resultDialog = new BaseDialog();
            resultDialog.setContentText("委托请求提交成功。合同号为：" + contractNo);
            resultDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // 重置界面
                    clearAll();
                    // With no order adapter only the holding table is reset; otherwise the
                    // selection and buy and sell rows are emptied before the adapter is handed the
                    // now-empty lists.
                    if (getOrderAdapter(MarginGeneralEntrust.this) == null) {
                        getHoldingTable(MarginGeneralEntrust.this).resetData();
                    } else {
                        getSelectedIndexes(MarginGeneralEntrust.this).removeAllElements();
                        getBuyRows(MarginGeneralEntrust.this).removeAllElements();
                        getSellRows(MarginGeneralEntrust.this).removeAllElements();
                        getOrderAdapter(MarginGeneralEntrust.this).setData(getBuyRows(MarginGeneralEntrust.this), getSelectedIndexes(MarginGeneralEntrust.this));
                    }
                    // Type 4 reloads its contracts, type 5 asks to cancel and repay, and type 3 with a
                    // locked price reopens one control; every other case reloads the holdings (12130).
                    if (getEntrustType(MarginGeneralEntrust.this) == 4) {
                        callRequestHistoryEntrust(MarginGeneralEntrust.this, true);
                    } else if (getEntrustType(MarginGeneralEntrust.this) == 5) {
                        requestRepayContracts();
                    } else if (getEntrustType(MarginGeneralEntrust.this) == 3 && isPriceLocked(MarginGeneralEntrust.this)) {
                        if (isTradeEnabled(MarginGeneralEntrust.this)) {
                            setQuantityEnabled(MarginGeneralEntrust.this, true);
                        } else {
                            setSubmitEnabled(MarginGeneralEntrust.this, true);
                        }
                    } else {
                        callRequestMarginInfo(MarginGeneralEntrust.this, true, true);
                    }
                }
            });
            resultDialog.setCancelable(false);
            resultDialog.showInActivity(getActivity());
        }
    }

    public final void setupViews() {
        // Both flags are set before any listener is attached, so the first mode selection already
        // sees them as true.
        hasPendingOrder = true;
        queryEnabled = true;
        
        bondRowLayout.setVisibility(View.VISIBLE);

        String[] items = repayTypeNames;
        // 类型 5 为还款，其余为还券
        if (entrustType != 5) {
            items = returnStockTypeNames;
        }
        ArrayList<String> itemList = new ArrayList<>();
        for (int i = 0; i < items.length; ++i)
            itemList.add(items[i]);

        limitPriceInput.setOnItemChangeListener(new DropDownEditTextView3.ItemChangeListener() {
            @Override
            public void onItemChange(String text, int index) {
                // Changing mode wipes the form and repayment state first, so nothing typed under
                // the other mode carries over.
                clearAll();
                resetContractInfo();
                // Index 0 is the automatic-order mode and index 1 the named-contract mode; other
                // indexes only reset the form.
                switch (index) {
                    case 0:
                        MarginGeneralEntrust.refreshPanel(MarginGeneralEntrust.this);
                        break;
                    case 1:
                        MarginGeneralEntrust.refreshStockInfo(MarginGeneralEntrust.this);
                        break;
                }
                if (isQuickOrderEnabled(MarginGeneralEntrust.this))
                    setQuickOrderEnabled(MarginGeneralEntrust.this, false);
            }
        });
        // Selecting index 0 here passes true and may fire the listener above, so the listener must
        // be attached first.
        limitPriceInput.setDataAndSelect(itemList, 0, true);
        limitPriceInput.setEditable(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // For repayment the shared selected records and the order price are cleared before
                // the query opens, so a previous pick is not reused.
                if (getEntrustType(MarginGeneralEntrust.this) == 5) {
                    MarginEntrustFragment.selectedRecords = null;
                    setOrderPrice(MarginGeneralEntrust.this, "");
                    int queryId = 4;
                    String title = "欠款查询";
                    // When data is ready the query switches to id 12892 with multi-choice enabled;
                    // the title changes only under feature flag 8626.
                    if (isDataReady(MarginGeneralEntrust.this)) {
                        queryId = 12892;
                        if (FeatureSwitches.getFlag() == 8626) {
                            title = "未指定偿还负债订单明细";
                        }
                        bundle.putBoolean("CHOICE_TYPE", true);
                    }
                    bundle.putInt("id_Mark", queryId);
                    bundle.putInt("mark_type", 1);
                    bundle.putString("name_Mark", title);
                    bundle.putInt("hk_type", 1);
                } else {
                    bundle.putInt("id_Mark", 12370);
                    bundle.putInt("mark_type", 1);
                    bundle.putString("name_Mark", "欠券查询");
                    bundle.putInt("hk_type", 1);
                }
                bundle.putBoolean("special_flag", isPriceLocked(MarginGeneralEntrust.this));
                Intent intent = new Intent(getActivity(), MarginQueryActivity.class);
                intent.putExtras(bundle);
                // Request code 0 is used for both the debt and short-stock queries.
                startActivityForResult(intent, 0);
            }
        });

        // -1 preselects the first mode, -2 the second
        if (contractStatus == -1) {
            limitPriceInput.setCurrentPositon(0);
        } else if (contractStatus == -2) {
            limitPriceInput.setCurrentPositon(1);
        }

        if (isInfoVisible()) {
            // The info text is static, so it is shared with every other instance of this screen.
            infoText.setText(currentInfoText);
        }
    }

    public static String cachedStockCode;
    public Button quantityPreset3Button;
    public Button quantityPreset4Button;
    public String holdCode;
    public LinearLayout extraLayoutLeft;
    public LinearLayout extraLayoutRight;
    public LinearLayout optionLayout;
    public LinearLayout moreLayout;
    public DropDownEditTextView entrustModeDropDown;
    public BuySellFiveWidget buySellTabLayout;
    public TradeStockFuzzyQueryView stockQueryView;
    public LinearLayout firstTabLayout;
    public LinearLayout secondTabLayout;
    public LinearLayout thirdTabLayout;
    public int selectedPage;
    public LinearLayout fourthTabLayout;
    public LinearLayout stockInfoLayout;
    public TextView stockNameText;
    public String noticeText;
    public TextView amountHintText;
    public Button entrustButton;
    public TextView titleText;
    public Button extraButton;
    public ImageView priceMinusIcon;
    public ImageView pricePlusIcon;
    public String selectedCode;
    public ImageView quantityMinusIcon;
    public ImageView quantityPlusIcon;
    public Button priceModeButton;
    public Button quantityPreset1Button;
    public Button quantityPreset2Button;
    public String inputPrice;

    public final void initListeners() {
        EntrustClickListener clickListener = new EntrustClickListener();
        titleText.setOnClickListener(clickListener);
        headerLayout.setOnClickListener(clickListener);
        entrustButton.setOnClickListener(clickListener);
        priceMinusIcon.setOnClickListener(clickListener);
        pricePlusIcon.setOnClickListener(clickListener);
        quantityMinusIcon.setOnClickListener(clickListener);
        quantityPlusIcon.setOnClickListener(clickListener);
        optionLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        // The extra layouts and button get a listener only when hasExtraLayouts is set, so they
        // are not touched otherwise.
        if (hasExtraLayouts) {
            extraLayoutLeft.setOnClickListener(clickListener);
            extraLayoutRight.setOnClickListener(clickListener);
            extraButton.setOnClickListener(clickListener);
        }
        firstTabLayout.setOnClickListener(clickListener);
        secondTabLayout.setOnClickListener(clickListener);
        thirdTabLayout.setOnClickListener(clickListener);
        fourthTabLayout.setOnClickListener(clickListener);
        clearIcon.setOnClickListener(clickListener);
        stockInfoLayout.setOnClickListener(clickListener);
        accountLayout.setOnClickListener(clickListener);
        buySellTabLayout.setClickListener(view -> onQuickPriceClick(view));
        stockQueryView.setTradeStockFuzzyQueryListener(this);
        priceModeButton.setOnClickListener(view -> onPriceModeToggle(view));
        quantityPreset1Button.setOnClickListener(view -> onQuantityPreset1Click(view));
        quantityPreset2Button.setOnClickListener(view -> onQuantityPreset2Click(view));
        quantityPreset3Button.setOnClickListener(view -> onQuantityPreset3Click(view));
        quantityPreset4Button.setOnClickListener(view -> onQuantityPreset4Click(view));
        accountDropDown.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String item, int position) {
                // A null item returns before accountTable is indexed, so position is never used
                // for a cleared selection.
                if (item == null) {
                    return;
                }
                // Column 0 of the accountTable row at position feeds setSelectedCode and column 1
                // feeds setOrderTypeText, so the dropdown order must match the table rows.
                MarginGeneralEntrust.setSelectedCode(MarginGeneralEntrust.this, TradeConfig.accountTable[position][0]);
                MarginGeneralEntrust.setOrderTypeText(MarginGeneralEntrust.this, TradeConfig.accountTable[position][1]);
                // The entrust is resubmitted when isQuoteReady is false, and this happens before
                // the isLoaded check below.
                if (!MarginGeneralEntrust.isQuoteReady(MarginGeneralEntrust.this)) {
                    MarginGeneralEntrust.this.requestAvailableAmount();
                }
                // Until the screen is loaded, the account change updates the code and type only,
                // and the mode list is left as it is.
                if (!MarginGeneralEntrust.isLoaded(MarginGeneralEntrust.this)) {
                    return;
                }
                String[] modes = TradeConfig.getEntrustModes(MarginGeneralEntrust.getSelectedCode(MarginGeneralEntrust.this),
                        MarginGeneralEntrust.getAccountCode(MarginGeneralEntrust.this));
                ArrayList<String> list = new ArrayList<>();
                for (int index = 0; index < modes.length; index++) {
                    list.add(modes[index]);
                }
                // The rebuilt list selects position 0, and the saved index is reset to match. A
                // stale index would then not point past the new list.
                MarginGeneralEntrust.this.priceInput.setDataAndSelect(list, 0, false);
                MarginGeneralEntrust.setSavedIndex(MarginGeneralEntrust.this, 0);
            }
        });
        entrustModeDropDown.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String item, int position) {
                // The index is saved before the null check, so a cleared item still records its
                // position.
                MarginGeneralEntrust.setSavedIndex(MarginGeneralEntrust.this, position);
                if (item == null) {
                    return;
                }
                // Taken together, this is true only for entrust types 0, 2 and 4, and only while
                // auto refresh is switched on.
                if (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) != 3
                        && MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) != 5
                        && MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) != 1
                        && (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 0
                        || MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 2
                        || MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 4) && FeatureSwitches.isAutoRefreshEnabled()) {
                    MarginGeneralEntrust.refreshBalance(MarginGeneralEntrust.this);
                    MarginGeneralEntrust.this.requestAvailableAmount();
                }
            }
        });
        // The system keyboard is turned off for the code field. The touch listener below shows the
        // app's keyboard helper and attaches it to the field instead.
        disableSoftKeyboard(stockQueryView.getmEtCode());
        stockQueryView.getmEtCode().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this) != null) {
                    MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this).dismiss();
                }
                if (MarginGeneralEntrust.getKeyboardHelper(MarginGeneralEntrust.this) != null) {
                    MarginGeneralEntrust.getKeyboardHelper(MarginGeneralEntrust.this).show();
                    MarginGeneralEntrust.getKeyboardHelper(MarginGeneralEntrust.this)
                            .attachTo(MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).getmEtCode());
                }
                MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).getmEtCode().requestFocus();
                // Returning false lets the EditText handle the touch as usual, so the cursor still
                // moves.
                return false;
            }
        });
        stockQueryView.getmEtCode().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (MarginGeneralEntrust.getKeyboardHelper(MarginGeneralEntrust.this) != null) {
                        MarginGeneralEntrust.getKeyboardHelper(MarginGeneralEntrust.this)
                                .attachTo(MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).getmEtCode());
                    }
                    if (MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this) != null) {
                        MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this).dismiss();
                    }
                    // The security policy is told about focus and unfocus only while its switch is
                    // on. Each field reports its own ControlActionKind.
                    if (FeatureSwitches.isSecurityPolicy()) {
                        SecurityPolicyManager.getInstance()
                                .onEditFocused(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
                    }
                } else if (FeatureSwitches.isSecurityPolicy()) {
                    SecurityPolicyManager.getInstance()
                            .onEditUnfocused(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
                }
            }
        });
        disableSoftKeyboard(priceEdit);
        priceEdit.setOnTouchListener((view, event) -> onPriceEditTouch(view, event));
        priceEdit.setOnFocusChangeListener((view, hasFocus) -> onPriceFocusChanged(view, hasFocus));
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The price text is stored only when isVolumeValid is false. Empty text and the
                // "--" placeholder are stored as null, not as a price.
                if (!MarginGeneralEntrust.isVolumeValid(MarginGeneralEntrust.this)) {
                    String priceText = MarginGeneralEntrust.getPriceEdit(MarginGeneralEntrust.this).getText().toString();
                    if (!TextUtils.isEmpty(priceText) && !priceText.equals("--")) {
                        MarginGeneralEntrust.setPriceText(MarginGeneralEntrust.this, priceText);
                    } else {
                        MarginGeneralEntrust.setPriceText(MarginGeneralEntrust.this, null);
                    }
                }
                // In sell mode, when the stock is a bond and bond price mode is on, the amount
                // label is left untouched by this watcher.
                if (MarginGeneralEntrust.isSellMode(MarginGeneralEntrust.this)) {
                    MarginGeneralEntrust.refreshOrderList(MarginGeneralEntrust.this);
                    if (!StockClassifier.isBond(MarginGeneralEntrust.getSelectedPage(MarginGeneralEntrust.this)) || !TradeConfig.isBondPriceMode()) {
                        // A lone "." or an empty price or quantity gives no amount. In that case
                        // the label is hidden with INVISIBLE (4), which keeps its space in the
                        // layout.
                        if (sequence.length() != 0 && !sequence.toString().equals(".")
                                && MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).length() != 0) {
                            String amount;
                            // For rounded amount types in bond price mode, the amount is formatted
                            // with 0 decimals. If isPriceInputValid holds, it uses the stored
                            // entrust text instead of the typed sequence.
                            if (StockClassifier.isType3(MarginGeneralEntrust.getSelectedPage(MarginGeneralEntrust.this)) && TradeConfig.isBondPriceMode()) {
                                if (MarginGeneralEntrust.isPriceInputValid(MarginGeneralEntrust.this)) {
                                    MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                                    amount = Functions.formatDecimal(MarginGeneralEntrust.callCalculateAmount(entrust, MarginGeneralEntrust.getEntrustText(entrust),
                                            MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString())
                                            .toString(), 0);
                                } else {
                                    amount = Functions.formatDecimal(MarginGeneralEntrust.callCalculateAmount(MarginGeneralEntrust.this,
                                            sequence.toString(),
                                            MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString())
                                            .toString(), 0);
                                }
                            } else {
                                amount = MarginGeneralEntrust.isFuzzyShown(MarginGeneralEntrust.this)
                                        && StockClassifier.isType12Market6Vo(MarginGeneralEntrust.readStockVo(MarginGeneralEntrust.this))
                                        ? MarginGeneralEntrust.callCalculateAmount(MarginGeneralEntrust.this, sequence.toString(),
                                        MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString())
                                        .toString()
                                        : MarginGeneralEntrust.callCalculateAmount(MarginGeneralEntrust.this, sequence.toString(),
                                        MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString())
                                        .toString();
                            }
                            // A visibility of 0 is VISIBLE. The label shows the amount prefixed
                            // with the yuan sign.
                            MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(0);
                            MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setText("\u00a5" + amount);
                        } else {
                            MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(4);
                        }
                    }
                } else if (sequence.length() != 0 && !sequence.toString().equals(".")
                        && MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).length() != 0) {
                    String amount = MarginGeneralEntrust.callCalculateAmount(MarginGeneralEntrust.this, sequence.toString(),
                            MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString()).toString();
                    MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(0);
                    MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setText("\u00a5" + amount);
                } else {
                    MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(4);
                }
                // When the volume is valid, the label is hidden whatever the branches above set.
                if (MarginGeneralEntrust.isVolumeValid(MarginGeneralEntrust.this)) {
                    MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(4);
                }
                if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(sequence.toString()) && !sequence.toString().equals("--")) {
                    SecurityPolicyManager.getInstance()
                            .onEditChanged(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
                }
                // With the quote ready, the entrust is submitted at once. The method returns,
                // which skips the balance refresh and the delayed submit below.
                if (MarginGeneralEntrust.isQuoteReady(MarginGeneralEntrust.this)) {
                    MarginGeneralEntrust.this.requestAvailableAmount();
                    return;
                }
                if (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 0
                        || MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 2
                        || MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 5
                        || MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 4
                        || MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 3) {
                    MarginGeneralEntrust.refreshBalance(MarginGeneralEntrust.this);
                    // A zero price sets the quantity to 0 and arms no delayed submit.
                    if (Functions.parseDouble(sequence.toString()) == 0.0) {
                        MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this).setMaxQuantity(0);
                        return;
                    }
                    // Setting tick to 0 and enabling the thread debounces the submit. Each
                    // keystroke restarts the countdown, so the submit runs about one to two 500 ms
                    // ticks after typing stops.
                    MarginGeneralEntrust.readPriceThread(MarginGeneralEntrust.this).tick = 0;
                    MarginGeneralEntrust.readPriceThread(MarginGeneralEntrust.this).enabled = true;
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
                if (MarginGeneralEntrust.isSellMode(MarginGeneralEntrust.this)) {
                    if (sequence.length() != 0 && MarginGeneralEntrust.getPriceEdit(MarginGeneralEntrust.this).length() != 0
                            && !MarginGeneralEntrust.getPriceEdit(MarginGeneralEntrust.this).getText().toString().equals(".")) {
                        String amount;
                        // For bonds in bond price mode, the label shows the volume from
                        // calculateVolume with a unit suffix, not an amount from price and
                        // quantity.
                        if (StockClassifier.isBond(MarginGeneralEntrust.getSelectedPage(MarginGeneralEntrust.this)) && TradeConfig.isBondPriceMode()) {
                            amount = MarginGeneralEntrust.calculateVolume(MarginGeneralEntrust.this, sequence.toString()).toString()
                                    + "\u5143\u9762\u989d";
                        } else if (StockClassifier.isType3(MarginGeneralEntrust.getSelectedPage(MarginGeneralEntrust.this)) && TradeConfig.isBondPriceMode()) {
                            // This branch follows the price watcher: it uses 0 decimals and the
                            // entrust text when isPriceInputValid holds. Otherwise it uses the
                            // price field with the typed quantity.
                            if (MarginGeneralEntrust.isPriceInputValid(MarginGeneralEntrust.this)) {
                                MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                                amount = Functions.formatDecimal(MarginGeneralEntrust.callCalculateAmount(entrust, MarginGeneralEntrust.getEntrustText(entrust),
                                        MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString())
                                        .toString(), 0);
                            } else {
                                MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                                amount = Functions.formatDecimal(MarginGeneralEntrust.callCalculateAmount(entrust,
                                        MarginGeneralEntrust.getPriceEdit(entrust).getText().toString(), sequence.toString())
                                        .toString(), 0);
                            }
                        } else if (MarginGeneralEntrust.isFuzzyShown(MarginGeneralEntrust.this)
                                && StockClassifier.isType12Market6Vo(MarginGeneralEntrust.readStockVo(MarginGeneralEntrust.this))) {
                            MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                            amount = MarginGeneralEntrust.callCalculateAmount(entrust, MarginGeneralEntrust.getPriceEdit(entrust).getText().toString(),
                                    sequence.toString()).toString();
                        } else {
                            MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                            amount = MarginGeneralEntrust.callCalculateAmount(entrust, MarginGeneralEntrust.getPriceEdit(entrust).getText().toString(),
                                    sequence.toString()).toString();
                        }
                        MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(0);
                        MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setText("\u00a5" + amount);
                    } else {
                        MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(4);
                    }
                } else if (sequence.length() != 0 && MarginGeneralEntrust.getPriceEdit(MarginGeneralEntrust.this).length() != 0
                        && !MarginGeneralEntrust.getPriceEdit(MarginGeneralEntrust.this).getText().toString().equals(".")) {
                    MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                    String amount = MarginGeneralEntrust.callCalculateAmount(entrust, MarginGeneralEntrust.getPriceEdit(entrust).getText().toString(),
                            sequence.toString()).toString();
                    MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(0);
                    MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setText("\u00a5" + amount);
                } else {
                    MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(4);
                }
                // As in the price watcher, a valid volume always hides the amount label.
                if (MarginGeneralEntrust.isVolumeValid(MarginGeneralEntrust.this)) {
                    MarginGeneralEntrust.getAvailableQtyLabel(MarginGeneralEntrust.this).setVisibility(4);
                }
                // The count field's change is reported only for text that is not empty.
                if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(sequence.toString())) {
                    SecurityPolicyManager.getInstance()
                            .onEditChanged(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
        });
        quantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this) != null) {
                    MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this).dismiss();
                }
                if (MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this) != null) {
                    MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this).show();
                }
                MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).requestFocus();
                // Returning true consumes the touch, so the EditText's own handling is skipped.
                // For that reason focus is requested by hand just above.
                return true;
            }
        });
        quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus, the code keyboard helper is hidden before the quantity keyboard is
                // shown, so the two do not appear together.
                if (hasFocus) {
                    if (MarginGeneralEntrust.getKeyboardHelper(MarginGeneralEntrust.this) != null) {
                        MarginGeneralEntrust.getKeyboardHelper(MarginGeneralEntrust.this).hide();
                    }
                    if (MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this) != null) {
                        MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this).show();
                    }
                    if (FeatureSwitches.isSecurityPolicy()) {
                        SecurityPolicyManager.getInstance()
                                .onEditFocused(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                    }
                } else {
                    // Losing focus hides the quantity keyboard. The code keyboard helper is not
                    // shown again here.
                    if (MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this) != null) {
                        MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this).hide();
                    }
                    if (FeatureSwitches.isSecurityPolicy()) {
                        SecurityPolicyManager.getInstance()
                                .onEditUnfocused(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                    }
                }
            }
        });
    }

    public MinChartCallback quoteCallback;
    public TextView headerLabelOne;
    public TextView headerLabelTwo;
    public TextView headerLabelThree;
    public TextView headerLabelFour;
    public LinearLayout quotePanel;
    public RecyclerView ccRecyclerView;
    public LinearLayout extraInfoLayout;
    public LinearLayout detailRowLayout;
    public RelativeLayout bottomContainer;
    public ImageView headerArrowImage;
    public View rootView2;
    public Button btnPriceAdd;
    public EntrustCcAdapter tableAdapter;
    public TextView latestPriceText;
    public int operationType;
    public ImageView countUpArrow;
    public ImageView countDownArrow;
    public final String strTagBuy;
    public final String strTagSell;
    public String[] columnTitles;
    public String[] columnCodes;
    public boolean flag;
    public boolean isDestroyed;

    public final void setupForm() {
        this.presenter = new MarginCommonEntrustPresenter();
        this.presenter.attachView(this);
        List section;
        // Repayment in operation type 3 with hasRepayFlag uses section "22017" for the position
        // columns; every other case uses "12131".
        if (this.operationType == 3 && this.hasRepayFlag) {
            section = JsonDictionaryManager.getInstance().parseSection("22017");
        } else {
            section = JsonDictionaryManager.getInstance().parseSection("12131");
        }

        // If the section is missing, columnCodes and columnTitles keep whatever they held before,
        // and the title overrides below index into columnTitles regardless.
        if (section != null) {
            this.columnCodes = (String[]) section.get(0);
            this.columnTitles = (String[]) section.get(1);
        }

        // These per-flag title overrides assume columnTitles has at least 7 entries; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        if (FeatureSwitches.getFlag() == 8657) {
            this.columnTitles[1] = "参考市值";
            this.columnTitles[2] = "参考盈亏";
            this.columnTitles[6] = "参考成本";
        }

        if (FeatureSwitches.getFlag() == 8639) {
            this.columnTitles[2] = "参考盈亏";
        }

        if (FeatureSwitches.getFlag() == 8635) {
            this.columnTitles[6] = "盈亏成本价";
        }

        // The four header labels each pair two titles, so they are filled only when exactly 8
        // titles exist; otherwise they keep their earlier text.
        if (this.columnTitles.length == 8) {
            this.headerLabelOne.setText(this.columnTitles[0] + "/" + this.columnTitles[1]);
            this.headerLabelTwo.setText(this.columnTitles[2] + "/" + this.columnTitles[3]);
            this.headerLabelThree.setText(this.columnTitles[4] + "/" + this.columnTitles[5]);
            this.headerLabelFour.setText(this.columnTitles[6] + "/" + this.columnTitles[7]);
        }

        this.selectedColor = this.getResources().getColor(R.color.bule_color);
        this.normalColor = this.getResources().getColor(R.color.textColor);

        if (!this.hasExtraLayouts) {
            // Without the extra layouts the panel takes four sevenths of the screen width; integer
            // division runs first, so a 1080 px width gives 1080 / 7 * 4 = 154 * 4 = 616 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.getScreenWidth() / 7 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView2.setLayoutParams(params);
        }

        // A new thread is created and started unless the screen is already destroyed or a loop
        // is already running (stop flag cleared), so a later call does not start a second loop.
        if (!this.isDestroyed && this.priceThreadStopped) {
            this.priceThread = new PriceHeartThread();
            this.priceThreadStopped = false;
            this.priceThread.start();
        }

        initStockQuery();
        refreshEntrustInfo();
        switch (this.operationType) {
            case 0:
            case 1:
                // Values handed over by the host screen are consumed once: they are copied here
                // and cleared on the activity so a later setup does not apply them again.
                if (this.getActivity() instanceof MarginCommonScreen && ((MarginCommonScreen) this.getActivity()).stockCode != null) {
                    presetStockCode = ((MarginCommonScreen) this.getActivity()).stockCode;
                    this.carriedName = ((MarginCommonScreen) this.getActivity()).account;
                    this.carriedPrice = ((MarginCommonScreen) this.getActivity()).price;
                    this.entrustTip = ((MarginCommonScreen) this.getActivity()).amount;
                    ((MarginCommonScreen) this.getActivity()).stockCode = null;
                    ((MarginCommonScreen) this.getActivity()).account = null;
                    ((MarginCommonScreen) this.getActivity()).price = null;
                    ((MarginCommonScreen) this.getActivity()).amount = null;
                    if (this.entrustTip != null) {
                        this.quantityEdit.setText(this.entrustTip);
                    }
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // Operation types 2 to 5 read the same handover from MarginCommonScreen2; no
                // amount is carried for these types.
                if (this.getActivity() instanceof MarginCommonScreen2 && ((MarginCommonScreen2) this.getActivity()).stockCode != null) {
                    presetStockCode = ((MarginCommonScreen2) this.getActivity()).stockCode;
                    this.carriedName = ((MarginCommonScreen2) this.getActivity()).account;
                    this.carriedPrice = ((MarginCommonScreen2) this.getActivity()).price;
                    ((MarginCommonScreen2) this.getActivity()).stockCode = null;
                    ((MarginCommonScreen2) this.getActivity()).account = null;
                    ((MarginCommonScreen2) this.getActivity()).price = null;
                }
        }

        this.refreshStockInfo();

        // Types 4 and 5 hide the position list; the bottom area is shown for them unless the type
        // is 4 under flag 8661.
        if (this.operationType != 5 && this.operationType != 4) {
            this.listContainer.setVisibility(View.VISIBLE);
            this.bottomContainer.setVisibility(8);
        } else {
            this.listContainer.setVisibility(View.GONE);
            if (this.operationType != 4 || FeatureSwitches.getFlag() != 8661) {
                this.bottomContainer.setVisibility(View.VISIBLE);
            } else {
                this.bottomContainer.setVisibility(8);
            }
        }

        // Only type 5 under flag 8626 offers the repayment subtype drop-down, whose entries come
        // from repayItems with index 0 preselected.
        if (this.operationType == 5 && FeatureSwitches.getFlag() == 8626) {
            ArrayList<String> repayList = new ArrayList<String>();
            repayList.addAll(Arrays.asList(repayItems));
            this.detailRowLayout.setVisibility(View.VISIBLE);
            this.dropDownCode.setDataAndSelect(repayList, 0, true);
            this.dropDownCode.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {

                @Override
                public void onItemChanged(String item, int index) {
                    // The chosen index is stored first, so the follow-up request or page reset
                    // sees the new subtype.
                    MarginGeneralEntrust.setPriceIndex(MarginGeneralEntrust.this, index);
                    if (MarginGeneralEntrust.isPriceValid(MarginGeneralEntrust.this)) {
                        MarginGeneralEntrust.this.requestRepayContracts();
                    } else {
                        MarginGeneralEntrust.setPageNo(MarginGeneralEntrust.this, index);
                    }

                }
            });
        }

        this.accountDropDown.setEditable(false);
        initAccountDropDown();
        // The buy/sell widget receives the operation type before the colour scheme is chosen.
        this.buySellFiveWidget.setBuySellType(this.operationType);
        switch (this.operationType) {
            // Types 0, 2 and 4 use the buy (red) scheme; every other type falls to the sell (blue)
            // scheme below.
            case 0:
            case 2:
            case 4:
                this.priceEdit.setHint("买入价");
                this.quantityEdit.setHint("买入量");
                this.btnPriceAdd.setText("买入");
                this.priceInput.getEditText().setTextColor(this.getResources().getColor(R.color.trade_buy_color));
                if (!this.hasExtraLayouts) {
                    this.submitButton.setBackgroundResource(R.drawable.trade_margin_also_shape_red);
                    this.submitButton.setTextColor(this.getResources().getColor(R.color.color_e83030));
                    this.priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
                    this.quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
                    this.priceInput.setBackgroundResource(R.drawable.wt_frame_red);
                    this.stockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_red);
                    this.btnPriceAdd.setBackgroundResource(R.drawable.wt_button_buy);
                } else {
                    this.btnPriceAdd.setBackgroundResource(R.drawable.wt_button_buy_large);
                }

                this.addImage.setBackgroundResource(R.drawable.wt_price_up_red);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red);
                this.countDownArrow.setBackgroundResource(R.drawable.wt_count_down_red);
                this.countUpArrow.setBackgroundResource(R.drawable.wt_count_up_red);
                this.btnStockQuery.setBackgroundColor(this.getResources().getColor(R.color.trade_buy_color));
                // getColorStateList is called only while the fragment is attached; otherwise the
                // button text keeps its earlier colour.
                if (this.isAdded()) {
                    this.btnPriceAdd.setTextColor(this.getResources().getColorStateList(R.color.wt_button_buy_text_color));
                }

                this.buyPanelLayout.setBackgroundResource(R.drawable.xc_buy);
                this.headerLayout.setBackgroundResource(R.drawable.xc_buy);
                break;
            default:
                this.priceEdit.setHint("卖出价");
                this.quantityEdit.setHint("卖出量");
                // Type 3 labels the action as a short sale; other sell types just say sell.
                if (this.operationType == 3) {
                    this.btnPriceAdd.setText("融券卖出");
                } else {
                    this.btnPriceAdd.setText("卖出");
                }

                if (!this.hasExtraLayouts) {
                    this.submitButton.setBackgroundResource(R.drawable.trade_margin_also_shape);
                    this.submitButton.setTextColor(this.getResources().getColor(R.color.single_stock_diagosis_blue));
                    this.priceInput.setBackgroundResource(R.drawable.wt_frame_blue);
                    this.stockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_blue);
                    this.priceEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
                    this.quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
                    this.btnPriceAdd.setBackgroundResource(R.drawable.wt_button_sell);
                } else {
                    this.btnPriceAdd.setBackgroundResource(R.drawable.wt_button_sell_large);
                }

                this.countDownArrow.setBackgroundResource(R.drawable.wt_count_down_blue);
                this.countUpArrow.setBackgroundResource(R.drawable.wt_count_up_blue);
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue);
                if (this.isAdded()) {
                    this.btnPriceAdd.setTextColor(this.getResources().getColorStateList(R.color.wt_button_sell_text_color));
                }

                this.buyPanelLayout.setBackgroundResource(R.drawable.xc_sell);
                this.headerLayout.setBackgroundResource(R.drawable.xc_sell);
                this.priceInput.getEditText().setTextColor(this.getResources().getColor(R.color.single_stock_diagosis_blue));
                this.btnStockQuery.setBackgroundColor(this.getResources().getColor(R.color.single_stock_diagosis_blue));
        }

        if (FeatureSwitches.getFlag() == 8661) {
            this.batchMode = true;
        }

        // The quick-price panel with the recycler list serves every type except 4 and repayment
        // type 3; those two use the table group instead.
        if (this.operationType != 4 && (this.operationType != 3 || !this.hasRepayFlag)) {
            this.pricePanel.setVisibility(View.VISIBLE);
            this.tableGroup.setVisibility(View.GONE);
            this.colorList = new Vector<Integer>();
            this.buyRows = new Vector<String[]>();
            this.extraRowList = new Vector<String[]>();
            this.tableAdapter = new EntrustCcAdapter(this.getActivity());
            // The adapter holds the same Vector instances created above, so later changes to
            // buyRows and colorList appear in the list once the adapter is told to refresh.
            this.tableAdapter.setData(this.buyRows, this.colorList);
            this.ccRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            this.ccRecyclerView.setAdapter(this.tableAdapter);
            this.tableAdapter.setOnItemClickListener((parent, view, position, id) -> onHoldingItemSelected(parent, view, position, id));
            this.headerArrowImage.setVisibility(View.GONE);
        } else {
            this.pricePanel.setVisibility(View.GONE);
            this.tableGroup.setVisibility(View.VISIBLE);
            String[][] columnData = null;
            // Table columns come from section "12029" for plain type 4, or "12371" when
            // hasRepayFlag is set or flag 8650 applies; repayment type 3 picks "22249", "22055" or
            // "22017" by query mode and response type.
            if (this.operationType == 4) {
                if (!this.hasRepayFlag && FeatureSwitches.getFlag() != 8650) {
                    columnData = ProgressUnlockSets.loadSplitPairs("12029");
                } else {
                    columnData = ProgressUnlockSets.loadSplitPairs("12371");
                }
            } else if (this.operationType == 3 && this.hasRepayFlag) {
                if (this.isQueryMode) {
                    if (ResponseChecks.isType8642()) {
                        columnData = ProgressUnlockSets.loadSplitPairs("22249");
                    } else {
                        columnData = ProgressUnlockSets.loadSplitPairs("22055");
                    }
                } else {
                    columnData = ProgressUnlockSets.loadSplitPairs("22017");
                }
            }

            // When no column set was loaded, the titles and codes from the first lookup in this
            // method stay in use.
            if (columnData != null) {
                this.columnTitles = columnData[0];
                this.columnCodes = columnData[1];
            }

            // Custom column setup is skipped for type 4 unless flag 8650 or 8642 applies; every
            // other type in this branch always runs it.
            if (this.operationType != 4 || this.operationType == 4 && FeatureSwitches.getFlag() == 8650 || this.operationType == 4 && FeatureSwitches.getFlag() == 8642) {
                this.initTableColumns();
            }

            this.tableGroup.setHeaderColumn(this.columnTitles);
            this.tableGroup.setPullDownLoading(false);
            this.tableGroup.setLoadingDown(false);
            this.tableGroup.setColumnClickable(null);
            this.tableGroup.setContinuousLoading(true);
            this.tableGroup.setHeaderBackgroundColor(this.getResources().getColor(R.color.white));
            this.tableGroup.setDrawHeaderSeparateLine(false);
            this.tableGroup.setHeaderTextColor(this.getResources().getColor(R.color.gray));
            this.tableGroup.setHeaderFontSize(this.getResources().getDimension(R.dimen.font_smaller));
            this.tableGroup.setHeaderHeight((int) this.getResources().getDimension(R.dimen.dip30));
            // The row height is four fifths of the table content height, with integer division
            // first: 250 px gives 250 / 5 * 4 = 200 px.
            this.tableGroup.setContentRowHeight(this.tableGroup.getContentHeight() / 5 * 4);
            this.tableGroup.setLeftPadding(25);
            this.tableGroup.setHeaderDivideDrawable(this.getResources().getDrawable(R.drawable.list_trade_division));
            this.tableGroup.setListDivideDrawable(this.getResources().getDrawable(R.drawable.list_trade_division));
            this.tableGroup.setRowHighLightBackgroudDrawable(this.getResources().getDrawable(R.drawable.highlight_pressed_trade));
            this.tableGroup.setStockNameColor(this.getResources().getColor(R.color.list_header_text_color));
            this.tableGroup.setFirstColumnColorDifferent(true);
            this.tableGroup.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
                @Override
                public void onTableHeaderClick(int column) {
                }

                @Override
                public void onTableRowClick(TableLayoutGroup.RowModel row, int rowIndex) {
                    // Clicks outside the current data model are ignored so the row lookups below
                    // stay in bounds.
                    if (rowIndex < 0 || rowIndex >= MarginGeneralEntrust.getHoldingTable(MarginGeneralEntrust.this).getDataModel().size()) {
                        return;
                    }
                    if (MarginGeneralEntrust.this.selectedStockCode != null) {
                        MarginGeneralEntrust.refreshTitle(MarginGeneralEntrust.this);
                    }

                    String stockCode;
                    int i;
                    Hashtable<String, String> rowData;
                    // For entrust type 4 the row fills the contract fields and the stock code and
                    // returns early, so the generic code handling below does not run.
                    if (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 4) {
                        rowData = MarginGeneralEntrust.this.getTableRowData(rowIndex);
                        MarginGeneralEntrust.contractNo = Functions.nonNull(rowData.get("1911"));
                        MarginGeneralEntrust.alsoSerialNumRepayment = Functions.nonNull(rowData.get("1221"));
                        MarginGeneralEntrust.currentInfoText = Functions.nonNull(rowData.get("1463"));
                        MarginGeneralEntrust.setQuoteCode(MarginGeneralEntrust.this, Functions.nonNull(rowData.get("6207")));
                        // When field "1463" is empty, field "1469" is used as the info text
                        // instead.
                        if (TextUtils.isEmpty(MarginGeneralEntrust.currentInfoText)) {
                            MarginGeneralEntrust.currentInfoText = Functions.nonNull(rowData.get("1469"));
                        }
                        stockCode = Functions.nonNull(rowData.get("1036"));
                        if (MarginGeneralEntrust.isHoldingMode(MarginGeneralEntrust.this)) {
                            MarginGeneralEntrust.getContractButton(MarginGeneralEntrust.this)
                                    .setText("合约号:" + MarginGeneralEntrust.contractNo);
                            MarginGeneralEntrust.getContractInfoText(MarginGeneralEntrust.this).setText(MarginGeneralEntrust.currentInfoText);
                        }

                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setStockCode(stockCode);
                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setEtSelection(stockCode.length());
                        return;
                    } else if (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 1) {
                        // For entrust type 1 the price is taken from the column whose code is
                        // "1019"; if no column matches, the price is left unchanged.
                        for (i = 0; i < MarginGeneralEntrust.getQuoteFields(MarginGeneralEntrust.this).length; ++i) {
                            if (MarginGeneralEntrust.getQuoteFields(MarginGeneralEntrust.this)[i].equals("1019")) {
                                MarginGeneralEntrust.setPriceInput(MarginGeneralEntrust.this, row.values[i]);
                            }
                        }
                    }

                    stockCode = row.code;
                    if (stockCode != null) {
                        if (MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this) != null) {
                            MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this).clear();
                        }

                        // The next fuzzy search is skipped unless an order confirmation is in
                        // progress, so setting the code from the row does not start a new search.
                        if (!MarginGeneralEntrust.isOrderConfirming(MarginGeneralEntrust.this)) {
                            MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).markSkipNextSearch();
                        }

                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setStockCode(stockCode);
                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setHoldingStockName(row.name);
                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setEtSelection(stockCode.length());
                    }

                }

                @Override
                public void onTableColumnClick(TableLayoutGroup.RowModel row, int column, int rowIndex) {
                }

                @Override
                public void onTablePlateClick(TableLayoutGroup.RowModel row) {
                }
            });
        }

        this.extraInfoLayout.setVisibility(8);
        // The extra views are built only for types 4 and 5, never under flags 8602 or 8654; which
        // other flags allow them depends on the margin flag being 10 or 30.
        if (FeatureSwitches.getFlag() != 8602 && FeatureSwitches.getFlag() != 8654) {
            if (this.operationType == 5 || this.operationType == 4) {
                if (FeatureSwitches.getMarginGtFlag() != 30 && FeatureSwitches.getMarginGtFlag() != 10) {
                    if (FeatureSwitches.getFlag() == 8623 || FeatureSwitches.getFlag() == 8624 || FeatureSwitches.getFlag() == 8627 || FeatureSwitches.getFlag() == 8646 || FeatureSwitches.getFlag() == 8626 && this.operationType == 5 || FeatureSwitches.getFlag() == 8660 || FeatureSwitches.getFlag() == 8650 || FeatureSwitches.getFlag() == 8651 && this.operationType == 5 || FeatureSwitches.getFlag() == 8653 || FeatureSwitches.getFlag() == 8612) {
                        this.setupViews();
                    }
                } else if ((this.operationType != 4 || FeatureSwitches.getFlag() != 8621) && FeatureSwitches.getFlag() != 8613) {
                    this.setupViews();
                }
            }
        }

        if (this.hasExtraLayouts) {
            this.buySellTabLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.VISIBLE);
            // Types 1, 3, 4 and 5 hide the bottom area (or its divider) in both layouts.
            if (this.operationType == 5 || this.operationType == 4 || this.operationType == 1 || this.operationType == 3) {
                this.bottomLayout.setVisibility(8);
            }
        } else {
            if (this.operationType == 5 || this.operationType == 4 || this.operationType == 1 || this.operationType == 3) {
                this.footerDivider.setVisibility(8);
            } else {
                this.footerDivider.setVisibility(0);
            }

            // Type 3 under flag 8650 shows the divider again and relabels the available quantity
            // as the short-sale position.
            if (this.operationType == 3 && FeatureSwitches.getFlag() == 8650) {
                this.footerDivider.setVisibility(0);
                this.availableQtyLabel.setText("融券头寸");
            }
        }

        // Mode refresh runs last so it sees every view state set above.
        this.refreshMode();
    }

    public final void initKeyboards() {
        // rootView, quantityEdit, dividerView and stockFuzzyQueryView must already be set, since
        // they are read directly here.
        this.keyboardQuantityUtil = new KeyboardQuantityUtil(this.rootView, getActivity(), this.quantityEdit, this.dividerView);
        EditText codeEdit = this.stockFuzzyQueryView.getmEtCode();
        // The system soft keyboard is disabled on the code field before the scroll helper is
        // attached to it.
        disableSoftKeyboard(codeEdit);
        this.keyboard = this.inputScroller = new KeyboardHelper2(this.rootView, getActivity(), codeEdit);
    }

    // 高度超过宽度的 10/17 时，将高度压到宽度的 10/17
    public final void limitHeightRatio(ViewGroup group) {
        // Posting defers the check until the group has been laid out, since width and height read
        // as 0 before that.
        group.post(() -> {
            // The width check avoids dividing by zero before layout has measured the group.
            // 0.5882353 is 10/17, so for a width of 340 any height above 200 is cut back to 200.
            if (group.getWidth() > 0 && (float) group.getHeight() / group.getWidth() > 0.5882353F) {
                ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
                // The float result is truncated, so a width of 100 gives a height of 58 rather
                // than 58.8.
                layoutParams.height = (int) (group.getWidth() / 17.0F * 10.0F);
                group.setLayoutParams(layoutParams);
            }
        });
    }

    public enum AppointDW {
        DW01,
        DW001,
        DW005,
        DW0001
    }

    /**
     * Buy mode uses the red icon sets and every other mode uses blue. The default branch leaves
     * the current backgrounds unchanged.
     */
    public final void updatePriceStepButtons(AppointDW appointDW) {//按价格单位设置加减号背景
        if (this.isBuyType()) {
            switch (appointDW) {
                case DW005:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_red3);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_red3);
                    break;
                case DW01:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_red);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red);
                    break;
                case DW001:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_red2);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red2);
                    break;
                case DW0001:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_red4);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_red4);
                    break;
                default:
                    break;
            }
        } else {
            switch (appointDW) {
                case DW005:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue3);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue3);
                    break;
                case DW01:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue);
                    break;
                case DW001:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    break;
                case DW0001:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_blue4);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_blue4);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showTradeRecords(Bean12154 bean) {
        // An empty result leaves carriedType at whatever an earlier call stored, because it is
        // static and is not cleared here.
        if (bean.getDataHolder().getRowCount() == 0) {
            enabledFlag = true;
            return;
        }
        carriedType = bean.getStr6187();
        // enabledFlag is set to true whether or not rows came back, so it marks that the query
        // finished, not that data was found.
        enabledFlag = true;
    }

    public final boolean isContractMode() {
        // Contract mode is recognised only by the exact value -2.
        return this.contractStatus == -2;
    }

    /**
     * Only 4 and 3 decimals get their own icons. Any other length, including 2 or 0, uses the base
     * set. The drawables match DW0001, DW001 and DW01 in updatePriceStepButtons.
     */
    public final void updatePriceStepButtonsByDecimal() {
        if (this.isBuyType()) {
            if (this.decimalLen == 4) {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_red4);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_red4);
            } else if (this.decimalLen == 3) {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_red2);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red2);
            } else {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_red);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red);
            }
        } else {
            if (this.decimalLen == 4) {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_blue4);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_blue4);
            } else if (this.decimalLen == 3) {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue2);
            } else {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue);
            }
        }
    }

    public TextView hintText;
    public ImageView arrowImage2;
    public DropDownEditTextView extraDropDown;
    public String[] orderLabels, quoteFieldCodes, columnLabels;
    public static String fragmentOffset;
    public String dwCode;
    public TradeRequest marginRequest, historyRequest, holdingQueryRequest, balanceQueryRequest, bondQueryRequest;

    /**
     * Every branch after the super call runs only while the fragment is attached. A detached
     * fragment would fail on getResources() and on view updates.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null) return;
        if (isAdded()) {
            if (response instanceof PacketResponse) {
                PacketResponse packetResponse = ((PacketResponse) response);
                PacketResponse.ResponseData responseData = packetResponse.getResponseData();
                if (responseData != null) {
                    // Type 2939 carries the stock's static info. Fields are read strictly in wire
                    // order. Skipped reads must stay in place, or every later field shifts.
                    if (responseData.type == 2939) {
                        if (responseData.data != null && responseData.data.length > 0) {
                            ByteReader byteReader = new ByteReader(responseData.data);
                            entrustStockCode = byteReader.readString();
                            holderAccount = byteReader.readString();
                            marketType = byteReader.readByte();
                            decimalLen = byteReader.readByte();
                            // Skipped short. It keeps the reader aligned with the packet layout.
                            byteReader.readShort();
                            currentPrice = byteReader.readInt();
                            // Limit-up and limit-down prices arrive as scaled integers. decimalLen
                            // gives the number of implied decimal places.
                            int ztTradeValue = byteReader.readInt();
                            int dtTradeValue = byteReader.readInt();
                            // For Shenzhen codes, the pair 9999999 and 1 is treated as "no price
                            // limit". When price masking is on and autoRefresh is set, the query
                            // button is hidden.
                            if(TradeConfig.isMaskNoLimitPrice()&&autoRefresh&& TextUtils.equals("SZ",marketCode)){
                                if(ztTradeValue==9999999&& dtTradeValue ==1){
                                    btnStockQuery.setVisibility(View.GONE);
                                }
                            }
                            byteReader.readInt();
                            byteReader.readInt();

                            byteReader.readByte();
                            byteReader.readInt();
                            // The byte is masked with 0xff so that values above 127 stay positive
                            // instead of sign-extending.
                            int capitalType = (byteReader.readByte() & 0xff);
                            businessCode = String.valueOf(capitalType);
                            // Trailing fields may be absent in shorter packets. An exception here
                            // closes the reader, but the code after the catch still builds the
                            // StockVo from the fields already read.
                            try {
                                byteReader.readShort();
                                byteReader.readInt();
                                byteReader.readString();
                                byteReader.readShort();
                                entrustType2 = byteReader.readByte();
                                // The layer and trading-mode labels apply only to credit codes or
                                // BJ-prefixed codes, and only when Beijing margin support is
                                // switched on.
                                if (FeatureSwitches.isSupportMarginBj() && (isBjBondCode() || entrustStockCode.startsWith("BJ"))) {
                                    if (capitalType == 1) {
                                        dealText.setText("基础层");
                                    } else if (capitalType == 2) {
                                        dealText.setText("创新层");
                                    } else if (capitalType == 3 || entrustStockCode.startsWith("BJ")) {
                                        if (FeatureSwitches.isSupportBjStockExchange()) {
                                            dealText.setText("北交所");
                                            if (!TradeConfig.isKeepNeeqLabel()) {
                                                accountDropDown.replaceText("股转A", "京A");
                                            }
                                        } else {
                                            dealText.setText("精选层");
                                        }
                                    }
                                    // The mode byte is compared against character codes: 84 'T',
                                    // 77 'M', 66 'B', 67 'C', 48 '0'. Any other value leaves the
                                    // label unchanged.
                                    if (entrustType2 == 84) {
                                        cashLabel.setText("协议");
                                    } else if (entrustType2 == 77) {
                                        cashLabel.setText("做市");
                                    } else if (entrustType2 == 66) {
                                        cashLabel.setText("集合竞价+连续竞价");
                                    } else if (entrustType2 == 67) {
                                        cashLabel.setText("集合竞价");
                                    } else if (entrustType2 == 48) {
                                        cashLabel.setText("其他");
                                    }
                                    btnStockQuery.setEnabled(StockClassifier.isType66(entrustType2));
                                }
                                // The hint bar is reset before the flags are read. It is shown
                                // again only if bit 20 asks for it.
                                layoutHintBar(false);
                                flagBits = byteReader.readLong();
                                if (FeatureSwitches.isSupportHqTechnology() || FeatureSwitches.isSupportChuangyebanStock20200616()) {
                                    // Bits 19 and 16 must both be set before the query button and
                                    // code dropdown are hidden. For example, flagBits 0x90000 has
                                    // both bits set.
                                    if (((flagBits >>> 19) & 0x1) == 0x1 && ((flagBits >>> 16) & 0x1) == 0x1 && autoRefresh) {
                                        btnStockQuery.setText("限");
                                        btnStockQuery.setVisibility(View.GONE);
                                        dropDownCode.setVisibility(View.GONE);
                                    }
                                    // Bit 20 is tested with a signed shift. Masking with 0x1 makes
                                    // the result the same as with an unsigned shift.
                                    if (FeatureSwitches.isSupportChuangyebanStock20200616() && ((flagBits >> 20) & 0x1) > 0) {
                                        layoutHintBar(true);
                                    }
                                }
                            } catch (Exception ex) {
                                byteReader.close();
                            }
                            // The name field is overwritten only when it is empty or batchMode is
                            // on. Otherwise the name the user already sees is kept.
                            if (TextUtils.isEmpty(stockFuzzyQueryView.getStockName()) || batchMode) {
                                stockFuzzyQueryView.setStockName(holderAccount);
                            }
                            stockVo = new StockVo(holderAccount, entrustStockCode, 1, false);
                            stockVo.setCp(currentPrice);
                            stockVo.setUnit(decimalLen);
                            stockVo.setMarket(accountCode);
                            stockVo.setmDecimalLen(decimalLen);
                            stockVo.setZtTradeValue(ztTradeValue);
                            stockVo.setDtTradeValue(dtTradeValue);
                            stockVo.setType(marketType);
                            if (entrustHelper != null) {
                                entrustHelper.updateStock(stockVo);
                            }
                            // In batchMode with masking on, sentinel limit values are shown as
                            // "--". These are 99999.99 or 9999.999 for the upper limit and 0.01 or
                            // 0.001 for the lower limit; the pair depends on whether decimalLen is
                            // 2 or 3.
                            if (batchMode) {
                                if(TradeConfig.isMaskNoLimitPrice()){
                                    if("99999.99".equals(formatVolume(ztTradeValue,decimalLen))||"9999.999".equals(formatVolume(ztTradeValue,decimalLen))){
                                        highPriceText.setText("--");
                                    }else {
                                        highPriceText.setText(formatVolume(ztTradeValue, decimalLen));
                                    }
                                    if("0.01".equals(formatVolume(dtTradeValue, decimalLen))||"0.001".equals(formatVolume(dtTradeValue, decimalLen))){
                                        dtText.setText("--");
                                    }else {
                                        dtText.setText(formatVolume(dtTradeValue, decimalLen));
                                    }
                                }else {
                                    highPriceText.setText(formatVolume(ztTradeValue, decimalLen));
                                    dtText.setText(formatVolume(dtTradeValue, decimalLen));
                                }
                            }
                            // Set before the mode-specific setup so that later callbacks can tell
                            // that the static info has arrived.
                            dataLoaded = true;
                            if (isTradeType()) {
                                // For bond-type markets, the tick unit depends on the config and
                                // the side. Buy clears it. Sell picks 0.005 for accountCode "3"
                                // and 0.001 otherwise.
                                if (FeatureSwitches.isSupportBraveBex() && StockClassifier.isType15(marketType)) {
                                    if(TradeConfig.isAppointDwEnabled()) {
                                        updatePriceStepButtons(AppointDW.DW005);
                                    }else{
                                        if (isBuyType()) {
                                            updatePriceStepButtons(AppointDW.DW01);
                                        }else{
                                            if(accountCode!=null && accountCode.equals("3")){
                                                updatePriceStepButtons(AppointDW.DW005);
                                            }else{
                                                updatePriceStepButtons(AppointDW.DW001);
                                            }
                                        }
                                    }

                                } else if (StockClassifier.isType3Market2(marketType, accountCode) && TradeConfig.isAppointDwEnabled()) {
                                    updatePriceStepButtons(AppointDW.DW001);
                                } else {
                                    updatePriceStepButtons(AppointDW.DW01);
                                }
                            } else {
                                // Entrust types 2 and 4 use red stepper icons, and the rest use
                                // blue. The "2" drawables are the variants for 3-decimal prices.
                                if (entrustType == 2 || entrustType == 4) {
                                    if (decimalLen == 3) {
                                        addImage.setBackgroundResource(R.drawable.wt_price_up_red2);
                                        arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red2);

                                    } else {
                                        addImage.setBackgroundResource(R.drawable.wt_price_up_red);
                                        arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red);

                                    }
                                } else {
                                    if (decimalLen == 3) {
                                        addImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                                        arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue2);

                                    } else {
                                        addImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                                        arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue);

                                    }
                                }
                            }
                            // Closed only after all fields are consumed. The callbacks that follow
                            // rely on the stock info being fully set.
                            byteReader.close();
                            onStockInfoLoaded();
                            refreshButtonState();
                        } else {
                            if (entrustHelper != null) {
                                entrustHelper.clear();
                            }
                        }
                    } else if (responseData.type == 2940) {
                        if (responseData.data != null && responseData.data.length > 0) {
                            ByteReader byteReader = new ByteReader(responseData.data);
                            int postfix = byteReader.readByte();
                            int nowPrice = byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            // When postfix is 1, three extra ints are present before the deals
                            // section. They must be skipped to stay aligned.
                            if (postfix == 1) {
                                byteReader.readInt();
                                byteReader.readInt();
                                byteReader.readInt();
                            }
                            byteReader.readShort();
                            int deals = byteReader.readShort();
                            // Each deal takes two ints, stored interleaved. For example, 3 deals
                            // give an array of 6 entries: value0, value1, value0, value1, ...
                            int[] dealsData = new int[2 * deals];
                            for (int i = 0; i < deals; i++) {
                                dealsData[i * 2] = byteReader.readInt();
                                dealsData[i * 2 + 1] = byteReader.readInt();
                            }
                            marketCode2 = formatVolume(nowPrice, decimalLen);
                            parse2997Response();
                            // Without a selected stock, the quote is parsed but nothing is shown.
                            // The reader is left open on this path.
                            if (selectedStockCode == null)
                                return;
                            if (stockVo != null) {
                                stockVo.set2940DealsData(dealsData);
                                buySellFiveWidget.setTechnology(StockClassifier.hasBit5OrFlag(flagBits));
                                buySellFiveWidget.updateStock(stockVo);
                            }
                            updatePriceHints();
                            // Outside batchMode, only the appoint-tick price fill may run. The
                            // prefill logic below is reserved for batch mode.
                            if (!batchMode) {
                                if (isTradeType()
                                        && (StockClassifier.isType3Market2(marketType, accountCode)
                                        || StockClassifier.isType15Market2Code(marketType, accountCode))
                                        && TradeConfig.isAppointDwEnabled() && autoFillPrice) {
                                    fillAppointPrice();
                                }
                                byteReader.close();
                                return;
                            }
                            // A carried price wins once. It fills an empty enabled field, and is
                            // then cleared together with the pending flag so later quotes cannot
                            // overwrite it.
                            if (carriedPrice != null) {
                                if ((priceEdit.isEnabled() && (priceEdit.getText().toString().length() == 0)))
                                    priceEdit.setText(carriedPrice);
                                carriedPrice = null;
                                hasPendingRequest = false;
                                byteReader.close();
                                return;
                            }
                            if (!hasPendingRequest) {
                                byteReader.close();
                                return;
                            }
                            // With no name and an unset decimal length, the stock info has not
                            // loaded yet, so no price can be formatted.
                            if ((TextUtils.isEmpty(holderAccount)) && (decimalLen==-1) ) {
                                byteReader.close();
                                return;
                            }
                            // A user-entered price other than a lone "." ends the pending request
                            // without being replaced.
                            if (priceEdit.isEnabled() && (priceEdit.getText().toString().length() > 0) && !priceEdit.getText().toString().equals(".")) {
                                hasPendingRequest = false;
                                byteReader.close();
                                return;
                            }
                            // For entrust types other than 1 and 5, the best ask is preferred.
                            // Types 1 and 5 use the best bid instead. In both cases the fallback
                            // is the latest price, then the stored current price. Market type 3
                            // skips the five-level prices.
                            if (entrustType != 1 && entrustType != 5) {
                                if (marketType != 3 && !buySellFiveWidget.getSellPriceOne().equals("--")
                                        || !marketCode2.equals("--")) {
                                    if (marketType != 3 && !buySellFiveWidget.getSellPriceOne().equals("--")) {
                                        String newPri = buySellFiveWidget.getSellPriceOne();
                                        String text = newPri.equals("--") ? "" : newPri;
                                        priceEdit.setText(text);
                                        String message = "买入价格3"+newPri;
                                    } else if (!isMarketRestricted(marketType, accountCode)) {
                                        String newPri = marketCode2.equals("--") ? "" : marketCode2;
                                        priceEdit.setText(newPri);
                                        String message = "买入价格2"+marketCode2;
                                    }
                                } else if (!isMarketRestricted(marketType, accountCode)) {
                                    String newPri = formatVolume(currentPrice, decimalLen);
                                    String text = newPri.equals("--") ? "" : newPri;
                                    priceEdit.setText(text);
                                    String message = "买入价格1"+newPri;
                                }
                            } else if (marketType != 3 && !buySellFiveWidget.getBuyPriceOne().equals("--")
                                    || !marketCode2.equals("--")) {
                                if (marketType != 3 && !buySellFiveWidget.getBuyPriceOne().equals("--")) {
                                    String newPri = buySellFiveWidget.getBuyPriceOne();
                                    String text = newPri.equals("--") ? "" : newPri;
                                    priceEdit.setText(text);
                                } else if (!isMarketRestricted(marketType, accountCode)) {
                                    String newPri = marketCode2.equals("--") ? "" : marketCode2;
                                    priceEdit.setText(newPri);
                                }
                            } else if (!isMarketRestricted(marketType, accountCode)) {
                                String newPri = formatVolume(currentPrice, decimalLen);
                                String text = newPri.equals("--") ? "" : newPri;
                                priceEdit.setText(text);
                            }
                            // The request stays pending while the field is still empty, so the
                            // next quote packet can retry the fill.
                            if (!TextUtils.isEmpty(priceEdit.getText().toString())) {
                                hasPendingRequest = false;
                            }
                            byteReader.close();
                        }
                    } else if (responseData.type == 3344) {
                        if (responseData.data != null && responseData.data.length > 0) {
                            try {
                                ByteReader byteReader = new ByteReader(responseData.data);
                                // Each bit in the mask marks an optional field. Bit 0 is a string
                                // that is skipped. Bit 1 is a single-character note.
                                int maskBit = byteReader.readInt();
                                if ((maskBit & 0x01) != 0) {
                                    byteReader.readString();
                                }
                                if ((maskBit & 0x02) != 0) {
                                    entrustNote = String.valueOf((char) byteReader.readByte());
                                }
                                updatePriceTypeLayout();
                            } catch (Exception ex) {
                                // a malformed notice packet is ignored
                            }
                        }
                    } else if (responseData.type == 3360) {
                        // Bond detail fields are looked up by their Chinese labels. The display
                        // refreshes even when parsing returns null, in which case it shows the
                        // previous values.
                        Bond3360 bond3360 = Bond3360.parse3360((PacketResponse) response);
                        if (bond3360 != null) {
                            pricingMode = bond3360.item.getDetail("计价方式");
                            interestPerHundred = bond3360.item.getDetail("每百元应计利息");
                            matchLatestPrice = bond3360.item.getDetail("匹配最新价");
                        }
                        showBondPriceInfo();
                        prefillPrice();
                    } else if (responseData.type == 3329) {
                        PacketResponse.ResponseData resp = ((PacketResponse) response).getResponseData();
                        if (resp != null && resp.data != null) {
                            // An empty 3329 body exits the whole handler, so the request-specific
                            // branches below do not run for this response.
                            if (resp.data.length == 0)
                                return;
                            ByteReader byteReader = new ByteReader(resp.data);
                            stockVo.getApi3329Data().decode(byteReader);
                            transferStartDate = stockVo.getApi3329Data().getData("转股起始日");
                        }
                    }
                }
            }
            // This branch pairs on the stored request object. Only the exact marginRequest
            // instance is handled here.
            if (request == marginRequest) {
                Packet mPack = ((TradeResponse) response).getPack();
                if (Packet.verifyConnectedWithContext(mPack, getActivity())) {
                    TradePacket pack = TradePacket.parse(mPack.getBody());
                    if (!pack.isSuccess()) {
                        Toast toast = Toast.makeText(getActivity(), pack.getMessage(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    int recordCount = pack.getRowCount();
                    pack.getValue("1289");
                    // When the server and the local list are both empty, the arrow is shown and
                    // the flow moves on to the stock code. A 6-character fragmentOffset is used as
                    // that code if present; otherwise a realtime price is requested.
                    if (recordCount == 0 && buyRows.size() == 0) {
                        arrowImage2.setVisibility(View.VISIBLE);
                        if (fragmentOffset != null && fragmentOffset.length() == 6) {
                            stockFuzzyQueryView.setStockCode(fragmentOffset);
                            stockFuzzyQueryView.setEtSelection(6);
                        } else {
                            requestRealtimePrice(true);
                        }
                        return;
                    }
                    arrowImage2.setVisibility(View.INVISIBLE);
                    if (recordCount > 0) {
                        // The three parallel lists are cleared together so that their indices stay
                        // aligned row by row.
                        colorList.removeAllElements();
                        buyRows.removeAllElements();
                        extraRowList.removeAllElements();

                        for (int i = 0; i < recordCount; i++) {

                            String[] arrayString = new String[columnCodes.length];
                            String[] arrayString2 = new String[quoteFieldCodes.length];
                            for (int j = 0; j < columnCodes.length; j++) {
                                if (columnCodes[j].equals("1320")) {
                                    // Column 1320 is a percentage, so "%" is appended. A null cell
                                    // becomes an empty string, without the sign.
                                    arrayString[j] = pack.getString(i, columnCodes[j]) == null ? "" : pack.getString(i, columnCodes[j]) + "%";
                                } else {
                                    arrayString[j] = pack.getString(i, columnCodes[j]) == null ? "" : pack.getString(i, columnCodes[j]);
                                }
                            }
                            for (int j = 0; j < quoteFieldCodes.length; j++) {
                                arrayString2[j] = pack.getString(i, quoteFieldCodes[j]) == null ? "" : pack.getString(i, quoteFieldCodes[j]);
                            }
                            extraRowList.add(arrayString2);
                            buyRows.add(arrayString);
                        }
                        if (request == marginRequest) {
                            // The defaults 1 and 2 are used when columns 1065 and 1064 are missing
                            // from columnCodes.
                            int compareLine = 1, isColor = 2;
                            for (int i = 0; i < columnCodes.length; i++) {
                                if ("1065".equals(columnCodes[i])) {
                                    compareLine = i;
                                    break;
                                }
                            }
                            for (int i = 0; i < columnCodes.length; i++) {
                                if ("1064".equals(columnCodes[i])) {
                                    isColor = i;
                                    break;
                                }
                            }
                            // Sorted by the second field in descending order. The difference is
                            // truncated to int, so values less than 1 apart compare as equal; for
                            // example, 3.7 against 3.2 gives 0.
                            Collections.sort(extraRowList, (o1, o2) -> {
                                if (o1 == null || o1.length < 2) {
                                    return -1;
                                } else if (o2 == null || o2.length < 2) {
                                    return 1;
                                }
                                double v1 = Double.valueOf(o2[1]);
                                double v2 = Double.valueOf(o1[1]);
                                return (int) (v1 - v2);
                            });
                            final int finalCompareLine = compareLine;
                            // Sorted in descending order on column 1065 with the same int
                            // truncation. Non-numeric cells make Double.valueOf throw.
                            Collections.sort(buyRows, (o1, o2) -> {
                                if (o1 == null || o1.length < 2) {
                                    return -1;
                                } else if (o2 == null || o2.length < 2) {
                                    return 1;
                                }
                                double v1 = Double.valueOf(o2[finalCompareLine]);
                                double v2 = Double.valueOf(o1[finalCompareLine]);
                                return (int) (v1 - v2);
                            });
                            // Colors are built after sorting so that each entry matches its sorted
                            // row. Zero or a missing value is black, positive is red, and negative
                            // is the down color.
                            for (int j = 0; j < buyRows.size(); j++) {
                                String ygValue = buyRows.get(j)[isColor];
                                if (TextUtils.isEmpty(ygValue) || ygValue.equals("--")) {
                                    ygValue = "0";
                                }
                                double ygValue2 = CommonUtils.parseDoubleOrZero(ygValue);
                                int color;
                                if (ygValue2 == 0) {
                                    color = Color.BLACK;
                                } else if (ygValue2 > 0) {
                                    color = Color.RED;
                                } else {
                                    color = getResources().getColor(R.color.market_down_color);
                                }
                                colorList.add(new Integer(color));
                            }
                        }
                        // The same flow to the stock code runs after a non-empty list, as in the
                        // empty case above.
                        tableAdapter.setData(buyRows, colorList);
                    }
                    if (fragmentOffset != null && fragmentOffset.length() == 6) {
                        stockFuzzyQueryView.setStockCode(fragmentOffset);
                        stockFuzzyQueryView.setEtSelection(6);
                    } else {
                        requestRealtimePrice(true);
                    }
                }
            } else if ((request == historyRequest) || request == holdingQueryRequest || request == balanceQueryRequest) {
                TradePacket packet = TradePacket.parse(((TradeResponse) response).getPack().getBody());
                if (!packet.isSuccess()) {
                    showMessage(packet.getMessage());
                    return;
                }
                int count = packet.getRowCount();
                // The "no record" background is shown only when nothing came back and the table is
                // still empty. Existing rows are left as they are.
                if (count == 0 && tableGroup.getDataModel().size() <= 0) {
                    tableGroup.setBackgroundResource(R.drawable.norecord);
                    if (fragmentOffset != null && fragmentOffset.length() == 6) {
                        stockFuzzyQueryView.setStockCode(fragmentOffset);
                        stockFuzzyQueryView.setEtSelection(6);
                    } else {
                        requestRealtimePrice(true);
                    }
                    return;
                }
                if (isAdded()) {
                    tableGroup.setBackgroundColor(getResources().getColor(R.color.white));
                }
                List<TableLayoutGroup.RowModel> rowModels = new ArrayList<>();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                        String[] values = new String[columnTitles.length];
                        int[] colors = new int[columnTitles.length];
                        for (int j = 0; j < columnTitles.length; j++) {
                            try {
                                // A null cell makes trim() throw. The catch turns that into "--",
                                // so the null check after it never applies.
                                values[j] = packet.getString(i, columnCodes[j]).trim();
                                if (values[j] == null) {
                                    values[j] = "--";
                                }
                            } catch (Exception ex) {
                                values[j] = "--";
                            }
                            // Row color comes from field 1026. "0" is red, any other value is
                            // blue, and a missing field is black.
                            String s = packet.getString(i, "1026");
                            int color = Color.BLACK;
                            if (s == null) {
                                color = Color.BLACK;
                            } else if (s.equals("0")) {
                                color = Color.RED;
                            } else {
                                color = getResources().getColor(R.color.bule_color);
                            }
                            values[j] = TradeConfig.formatAmount(columnCodes[j], values[j]);
                            colors[j] = color;
                        }
                        rowModel.values = values;
                        rowModel.colors = colors;
                        // For the history request, the primary tag is set only under the flags
                        // 8650 or 8642. The other two requests always set it.
                        if (request == historyRequest) {
                            if (FeatureSwitches.getFlag() == 8650 || FeatureSwitches.getFlag() == 8642) {
                                rowModel.primaryTag = packet.getStringOrDefault(i, "1036", "");
                            }
                        } else {
                            rowModel.primaryTag = packet.getStringOrDefault(i, "1036", "");
                        }
                        rowModel.secondaryTag = packet.getStringOrDefault(i, "1037", "");
                        rowModels.add(rowModel);
                    }
                    updatePageInfo(packet, 0);
                    tableGroup.refreshData(rowModels, 0);

                }
                if (fragmentOffset != null && fragmentOffset.length() == 6) {
                    stockFuzzyQueryView.setStockCode(fragmentOffset);
                    stockFuzzyQueryView.setEtSelection(6);
                } else {
                    requestRealtimePrice(true);
                }
            } else if (request == bondQueryRequest) {
                TradePacket packet = TradePacket.parse(((TradeResponse) response).getPack().getBody());
                if (!packet.isSuccess()) {
                    showMessage(packet.getMessage());
                    return;
                }
                int count = packet.getRowCount();
                if (count == 0 && entrustTable.getDataModel().size() <= 0) {
                    entrustTable.setBackgroundResource(R.drawable.norecord);
                    return;
                }
                if (isAdded()) {
                    entrustTable.setBackgroundColor(getResources().getColor(R.color.white));
                }
                List<TableLayoutGroup.RowModel> rowModels = new ArrayList<>();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                        String[] values = new String[columnLabels.length];
                        int[] colors = new int[columnLabels.length];
                        for (int j = 0; j < columnLabels.length; j++) {
                            try {
                                // As above, a null cell throws on trim() and becomes "--".
                                values[j] = packet.getString(i, orderLabels[j]).trim();
                                if (values[j] == null) {
                                    values[j] = "--";
                                }
                            } catch (Exception ex) {
                                values[j] = "--";
                            }
                            String s = packet.getString(i, "1026");
                            int color = Color.BLACK;
                            if (s == null) {
                                color = Color.BLACK;
                            } else if (s.equals("0")) {
                                color = Color.RED;
                            } else {
                                color = getResources().getColor(R.color.bule_color);
                            }
                            values[j] = TradeConfig.formatAmount(orderLabels[j], values[j]);
                            colors[j] = color;
                        }
                        rowModel.values = values;
                        rowModel.colors = colors;
                        rowModel.primaryTag = packet.getStringOrDefault(i, "1036", "");
                        rowModel.secondaryTag = packet.getStringOrDefault(i, "1037", "");
                        rowModels.add(rowModel);
                    }
                    updatePageInfo(packet, 0);
                    entrustTable.refreshData(rowModels, 0);

                }
            }
        }
    }

    public String accountId;
    public String stockMarketCode;
    public String carryStockCode;
    public String entrustName;
    public int decimalDigits;
    public boolean immediateCharge;
    public Comparator<TableLayoutGroup.RowModel> holdingComparator;

    @Override
    public void handleTimeout(Request request) {
        this.getLoadingDialog().dismiss();
        // Only activeIndex 1 gets the "check the entrust query" warning; the state is cleared to
        // -1 for every request either way.
        if (this.activeIndex == 1) {
            this.showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }

        this.activeIndex = -1;
    }

    public final boolean isNoContractStatus() {
        return this.contractStatus == -1;
    }

    public final void refreshButtonState() {
        if (!this.autoRefresh) {
            this.btnStockQuery.setVisibility(View.GONE);
        } else if (this.entrustType == 0 || this.entrustType == 1 || this.entrustType == 2) {
            // Show the stock quote button and disable value-entry editing
            this.priceInput.setEditable(false);
            this.btnStockQuery.setVisibility(View.VISIBLE);

            if (this.entrustType == 0 || this.entrustType == 1) {
                this.btnStockQuery.setVisibility(View.VISIBLE);
                this.priceInput.setEditable(false);
            }
        } else {
            this.btnStockQuery.setVisibility(View.GONE);
        }

        // For these Settings flags, entrust types 4 and 5 also get the quote button and a locked
        // price input, overriding the GONE set above.
        if (FeatureSwitches.getFlag() == 8618 || FeatureSwitches.getFlag() == 8624 || FeatureSwitches.getFlag() == 8660 ||
                FeatureSwitches.getFlag() == 8627 || FeatureSwitches.getFlag() == 8654 || FeatureSwitches.getFlag() == 8659) {
            if (this.entrustType == 5 || this.entrustType == 4) {
                this.btnStockQuery.setVisibility(View.VISIBLE);
                this.priceInput.setEditable(false);
            }
        }
    }

    @Override
    public void onSuitabilityDone() {
        clearAll();
        SuitabilityFlow.getInstance().resetState();
    }

    public final boolean isBjBondCode() {
        // True for market type 1 when the market code starts with "BJ" or bit 28 of flagBits is
        // set; for example flagBits = 0x10000000 sets that bit.
        return (!TextUtils.isEmpty(stockMarketCode) && stockMarketCode.startsWith("BJ") || (flagBits >> 28 & 1L) > 0L)
                && marketType == 1;
    }

    public final void requestCreditDebt() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Request the credit debt query
        HashMap<String, String> debtParams = new HashMap<String, String>();
        debtParams.put("1036", this.selectedStockCode);
        debtParams.put("1206", "0");
        debtParams.put("1277", "1");
        presenter.queryCreditDebt(debtParams);
    }

    @Override
    public void onDataReceived(String result) {
        sendEntrustRequest(null, result);
        stockFuzzyQueryView.clearCode();
        if (hasPriceTicker()) {
            refreshPriceDisplay();
        }
    }

    public final void checkOrderInput() {
        // Markets other than SH and fund codes require a price only for credit codes; SH and fund
        // codes always require one when auto refresh is on and the price input is visible.
        if (!isShMarket() && !isFixedLotStock()) {
            if (isBjBondCode() && autoRefresh && isPriceInputVisible() && priceEdit.getText().length() == 0) {
                showToast(6);
                return;
            }
        } else if (autoRefresh && isPriceInputVisible() && priceEdit.getText().length() == 0) {
            showToast(6);
            return;
        }
        // Checked only while the price field is enabled; a lone "." is treated as an empty price.
        if (priceEdit.isEnabled() && (selectedStockCode == null || priceEdit.getText().toString().length() == 0
                || priceEdit.getText().toString().equals(".") || quantityEdit.getText().toString().length() == 0)) {
            showToast(0);
            return;
        }
        // Stock code check
        if (selectedStockCode == null) {
            showToast(1);
            return;
        }
        // Shareholder account check
        if (holderAccount == null) {
            showToast(2);
            return;
        }
        if (quantityEdit.getText().length() == 0) {
            showToast(4);
            return;
        }
        // Status -2 with the button still reading its prompt text means no contract number has
        // been picked yet.
        if (contractStatus == -2 && submitButton.getText().toString().equals("选择合约编号")) {
            showToast(5);
            return;
        }
        // Only for flag 8639 on type 5: a zero debt, shown with 0, 2 or 3 decimals, asks before
        // continuing instead of going straight to the confirmation.
        if (FeatureSwitches.getFlag() == 8639 && entrustType == 5 && (infoText.getText().toString().equals("0.00")
                || infoText.getText().toString().equals("0") || infoText.getText().toString().equals("0.000"))) {
            // No debt to repay: ask before going on
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getResources().getString(R.string.warn));
            dialog.setContentText("该客户没有融资负债和现金负债！无需进行卖券还款！\n是否继续？");
            dialog.setCancelButton(getResources().getString(R.string.cancel), null);
            dialog.setConfirmButton(getResources().getString(R.string.confirm), () -> dismissDialogAndRefresh(dialog));
            dialog.showInActivity(getActivity());
            return;
        }
        showEntrustConfirm();
    }

    public final void requestConvertibleBond() {
        if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(this.stockVo)) {
            PacketWriter writer = Stock3329Vo.getWrap(this.stockVo);
            NioRequest request = new NioRequest(writer);
            request.setAccountId("3329 可转债或可转债正股数据请求");
            this.registRequestListener(request);
            this.sendRequest(request);
        }
    }

    public void onTimeout() {
        this.getLoadingDialog().dismiss();
        if (this.activeIndex == 1) {
            this.showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }

        this.activeIndex = -1;
    }

    public final boolean isMarketRestricted(int marketType, String accountCode) {
        if (TradeConfig.isMarginEnabled() && isQueryTypeValid()) {
            if (StockClassifier.isType3Market2(marketType, accountCode)) {
                return true;
            }
        }

        return false;
    }

    public final void requestAuxInfo() {
        if (TradeConfig.isPriceMaskEnabled()) {
            int entrustType = this.entrustType;
            boolean isStandard = MarketCodes.isType128Or129(this.businessCode)
                    || MarketCodes.isType130(this.businessCode)
                    || MarketCodes.isType131Or138Or139(this.businessCode)
                    || MarketCodes.isType132(this.businessCode);
            // The 3344 detail query is sent only for entrust types other than 3, 4 and 5, and only
            // for the listed business codes.
            if (entrustType != 4 && entrustType != 5 && entrustType != 3 && isStandard) {
                String stockCode = this.selectedStockCode;
                String fullCode;
                // An explicit marketCode prefix is used when present; otherwise the full code is
                // derived from the stock code and account id.
                if (TextUtils.isEmpty(this.marketCode)) {
                    fullCode = Functions.getFullStockCode(stockCode, this.accountId);
                } else {
                    fullCode = this.marketCode + stockCode;
                }
                // Build the 3344 detail query packet
                PacketWriter[] requestPackets = new PacketWriter[]{new PacketWriter(3344)};
                requestPackets[0].writeString(fullCode);
                // A fixed request field value sent after the code in the 3344 packet.
                requestPackets[0].writeInt(63);
                NioRequest request = new NioRequest(requestPackets);
                this.registRequestListener(request);
                this.sendRequest(request, false);
            }
        }
    }

    @Override
    public void showHoldings(Bean11102 bean11102) {
        // A reply without a stock code is ignored entirely, leaving the form unchanged.
        if (TextUtils.isEmpty(bean11102.getStr1036())) {
            return;
        }
        String stockName = bean11102.getStr1037();
        if (stockName != null) {
            this.stockFuzzyQueryView.setStockName(stockName);
        }
        this.accountCode = bean11102.getStr1021();
        if (this.isBjBondCode()) {
            this.cashLayout.setVisibility(View.VISIBLE);
        } else {
            this.cashLayout.setVisibility(View.GONE);
        }

        this.accountId = bean11102.getStr1021();
        // Pick the shareholder account of this market, preferring the main one (flag "1")
        int market = 0;
        if (TradeConfig.accountTable != null) {
            // Scans from the end so the first matching row in table order wins among rows flagged
            // "1"; without a flag "1" row, the earliest matching row is kept.
            for (int i = TradeConfig.accountTable.length - 1; i >= 0; --i) {
                if (TradeConfig.accountTable[i][0].equals(this.accountId)) {
                    if (TradeConfig.accountTable[i][2] != null
                            && TradeConfig.accountTable[i][2].equals("1")) {
                        this.holderAccount = TradeConfig.accountTable[i][1];
                        market = 1;
                        break;
                    }

                    this.holderAccount = TradeConfig.accountTable[i][1];
                    market = 1;
                }
            }
        }

        // A carried-in holder name overrides whatever account the table scan picked.
        if (this.carriedName != null) {
            this.holderAccount = this.carriedName;
        }

        ArrayList<String> list = this.accountDropDown.getDataList();

        for (int i = 0; i < list.size(); ++i) {
            // The drop-down row must contain both the holder account and this market's label; the
            // first such row is selected.
            if (this.holderAccount != null && list.get(i).contains(this.holderAccount) && list.get(i).contains(TradeConfig.getMarketLabel(this.accountId))) {
                this.accountDropDown.setDataAndSelect(this.accountDropDown.getDataList(), i, true);
                break;
            }
        }

        // No account matched this market, so fund codes fall back to the rows of market "3", using
        // the same preference rules.
        if (market == 0) {
            if (this.isFixedLotStock()) {
                if (TradeConfig.accountTable != null) {
                    for (int i = TradeConfig.accountTable.length - 1; i >= 0; --i) {
                        if ("3".equals(TradeConfig.accountTable[i][0])) {
                            if (TradeConfig.accountTable[i][2] != null
                                    && TradeConfig.accountTable[i][2].equals("1")) {
                                this.holderAccount = TradeConfig.accountTable[i][1];
                                break;
                            }

                            this.holderAccount = TradeConfig.accountTable[i][1];
                        }
                    }
                }

                if (this.carriedName != null) {
                    this.holderAccount = this.carriedName;
                }

                list = this.accountDropDown.getDataList();
                for (int i = 0; i < list.size(); ++i) {
                    if (list.get(i).contains(this.holderAccount) && list.get(i).contains(TradeConfig.getMarketLabel("3"))) {
                        this.accountDropDown.setDataAndSelect(this.accountDropDown.getDataList(), i, true);
                        break;
                    }
                }
            }
        }

        if (!this.batchMode) {
            String flag1 = bean11102.getDataHolder().getValue("3801");
            String ngamt = TradeConfig.formatField(bean11102.getStr1178(), flag1);
            String nprice = TradeConfig.formatField(bean11102.getStr1181(), flag1);
            String maxprice = TradeConfig.formatField(bean11102.getStr1172(), flag1);
            String minprice = TradeConfig.formatField(bean11102.getStr1173(), flag1);
            String avgprice = TradeConfig.formatField(bean11102.getStr1156(), flag1);
            String normalprice = TradeConfig.formatField(bean11102.getStr1167(), flag1);
            // In both modes for these margin markets, all prices are reformatted to 3 decimals and
            // the last price is kept in bindingCode.
            if (this.isTradeType()
                    && (StockClassifier.isType3Market2(this.marketType, this.accountCode)
                    || StockClassifier.isType15Market2Code(this.marketType, this.accountCode))
                    && TradeConfig.isMarginEnabled()) {
                ngamt = Functions.formatDecimal(ngamt, 3);
                this.bindingCode = ngamt;
                nprice = Functions.formatDecimal(nprice, 3);
                maxprice = Functions.formatDecimal(maxprice, 3);
                minprice = Functions.formatDecimal(minprice, 3);
                avgprice = Functions.formatDecimal(avgprice, 3);
                normalprice = Functions.formatDecimal(normalprice, 3);
            }

            if (!TradeConfig.isPriceMaskEnabled()) {
                // When masking is not enabled, display original values directly
                this.highPriceText.setText(maxprice);
                this.dtText.setText(minprice);
            } else {
                // With masking on, these ceiling values and an empty string are shown as "--"
                // rather than as a real limit.
                if (!"99999.99".equals(maxprice) && !"9999.999".equals(maxprice)
                        && !"99999.990".equals(maxprice) && !TextUtils.isEmpty(maxprice)) {
                    this.highPriceText.setText(maxprice);
                } else {
                    this.highPriceText.setText("--");
                }

                // Floor values of 0.01, 0.001 or zero are likewise shown as "--".
                if (!"0.01".equals(minprice) && !"0.001".equals(minprice)
                        && !"0.00".equals(minprice) && !"0.000".equals(minprice)
                        && !TextUtils.isEmpty(minprice)) {
                    this.dtText.setText(minprice);
                } else {
                    this.dtText.setText("--");
                }
            }

            // A carried price is applied only to an empty, enabled field, and is used once: it is
            // cleared along with the pending flag.
            if (this.carriedPrice != null) {
                if (this.priceEdit.isEnabled()) {
                    if (this.priceEdit.getText().toString().length() == 0) {
                        this.priceEdit.setText(this.carriedPrice);
                    }
                }

                this.carriedPrice = null;
                this.hasPendingRequest = false;
            }

            // Fill in a price from the quote when none has been entered yet
            if (this.hasPendingRequest && (!this.priceEdit.isEnabled() || this.priceEdit.getText().toString().length() <= 0 || this.priceEdit.getText().toString().equals("."))) {
                // Types 1 and 5 prefer avgprice; the others prefer normalprice. Both fall back to
                // nprice and then ngamt, and market type 3 skips the first choice.
                if (this.entrustType != 1 && this.entrustType != 5) {
                    if (this.marketType != 3 && normalprice != null && !normalprice.equals("") && Functions.parseFloat(normalprice) != 0.0F
                            || nprice != null && !nprice.equals("") && Functions.parseFloat(nprice) != 0.0F) {
                        if (this.marketType != 3 && normalprice != null && !normalprice.equals("") && Functions.parseFloat(normalprice) != 0.0F) {
                            this.priceEdit.setText(normalprice);
                        } else if (!this.isMarketRestricted(this.marketType, this.accountCode)) {
                            this.priceEdit.setText(nprice == null ? "" : nprice);
                        }
                    } else if (!this.isMarketRestricted(this.marketType, this.accountCode)) {
                        this.priceEdit.setText(ngamt == null ? "" : ngamt);
                    }
                } else if (this.marketType != 3 && avgprice != null && !avgprice.equals("") && Functions.parseFloat(avgprice) != 0.0F
                        || nprice != null && !nprice.equals("") && Functions.parseFloat(nprice) != 0.0F) {
                    if (this.marketType != 3 && avgprice != null && !avgprice.equals("") && Functions.parseFloat(avgprice) != 0.0F) {
                        this.priceEdit.setText(avgprice);
                    } else if (!this.isMarketRestricted(this.marketType, this.accountCode)) {
                        this.priceEdit.setText(nprice == null ? "" : nprice);
                    }
                } else if (!this.isMarketRestricted(this.marketType, this.accountCode)) {
                    this.priceEdit.setText(ngamt == null ? "" : ngamt);
                }
            }
            // Once any price is present, later quote replies no longer overwrite it.
            if (!TextUtils.isEmpty(this.priceEdit.getText().toString())) {
                this.hasPendingRequest = false;
            }
        }
        // After obtaining the code information, request the real-time price
        this.requestRealtimePrice(false);
        if ((FeatureSwitches.getFlag() == 8627 || FeatureSwitches.getFlag() == 8657)
                && this.entrustType == 3) {
            this.requestStockInfo();
        }

        // Restarts the 5 s countdown so requestRealtimePrice runs again about 5 s after each
        // holdings reply.
        PriceHeartThread priceThread = this.priceThread;
        priceThread.heartbeatTicks = 0;
        priceThread.heartbeatEnabled = true;

        // Order input is enabled only for SH, fund or credit codes with the "市" button label and
        // the second bottom bar hidden.
        if (!this.isShMarket() && !this.isFixedLotStock() && !this.isBjBondCode()
                || !"市".equals(this.btnStockQuery.getText().toString())
                || this.bottomBarLayout2.getVisibility() != View.GONE) {
            return;
        }
        this.enableOrderInput();
    }

    public final boolean isPriceNetEnabled() {
        return this.isMarginCheckType() && this.isNetPriceMode();
    }

    public final void requestMarketData() {
        // Requires either the margin check type or a valid query type.
        boolean enabled = !isMarginCheckType() && !isQueryTypeValid() ? false : true;
        if (StockClassifier.isType3(marketType) && TradeConfig.isMarginEnabled()
                && enabled == true) {
            String stockCode = this.selectedStockCode;
            if (stockCode == null) {
                return;
            }
            String fullCode;
            if (TextUtils.isEmpty(this.marketCode)) {
                fullCode = Functions.getFullStockCode(stockCode, this.accountId);
            } else {
                fullCode = (this.marketCode + stockCode);
            }
            PacketWriter[] packets = new PacketWriter[]{
                    RequestFactory.buildBondQuoteRequestWithProperty(fullCode, 3071L)};
            NioRequest request = new NioRequest(packets);
            this.registRequestListener(request);
            sendRequest(request, false);
        }
    }

    @Override
    public void onStockCodeChanged(String stockCode) {
        selectedStockCode = stockCode;
        if (!batchMode) {
            requestCodeInfo();
        }
        SuitabilityFlow.getInstance().resetState();
    }

    public final boolean isPriceInputVisible() {
        return priceInput.getVisibility() == View.VISIBLE;
    }

    /** A protected-price order: the price type comes from the drop-down, which is shown. */
    public final boolean isLimitPriceOrder() {
        return isPriceInputVisible();
    }

    public void requestCreditPosition() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        String stockCode = this.selectedStockCode;
        // Positions are queried only for 6-character codes with both a holder account and an
        // account id set.
        if (stockCode != null && stockCode.length() == 6 && this.holderAccount != null && this.accountId != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("1021", this.accountId);
            params.put("1036", this.selectedStockCode);
            params.put("1026", "1");
            params.put("9006", "");
            params.put("2315", "");
            presenter.queryEntrustCancel(params);
        }
    }

    @Override
    public void netException(Request request, Exception exception) {
        this.getLoadingDialog().dismiss();
        if (this.activeIndex == 1) {
            this.showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }

        this.activeIndex = -1;
    }

    @Override
    public void refresh() {
        // decimalDigits selects the refresh mode: 0 reloads the table for the current entrust
        // type, and 1 refreshes the debt or risk panel.
        if (this.decimalDigits == 0) {
            // Type 4 reloads even when the screen is not showing.
            if (fragmentIsShow || this.entrustType == 4) {
                // Clear the table before reloading it
                if (this.tableAdapter != null) {
                    // The row and color vectors are cleared together so the adapter never sees
                    // rows without matching colors.
                    this.colorList.removeAllElements();
                    this.buyRows.removeAllElements();
                    this.extraRowList.removeAllElements();
                    this.tableAdapter.setData(this.buyRows, this.colorList);
                } else {
                    this.tableGroup.clearTable();
                }

                int businessType = this.entrustType;
                if (businessType == 4) {
                    this.requestRepayInfo(true);
                } else if (businessType == 5) {
                    this.requestRepayContracts();
                } else if (businessType == 3 && this.hasRepayFlag) {
                    if (this.isQueryMode) {
                        this.requestNewContracts(true);
                    } else {
                        this.requestContracts(true);
                    }
                } else {
                    this.requestMarginInfo(true, true);
                }
            }
        } else if (this.decimalDigits == 1) {
            if (this.entrustType == 3 && FeatureSwitches.getFlag() == 8650) {
                this.requestDebtInfo(true);
            } else {
                this.riskPanel.startPolling();
            }
        }
    }

    @Override
    public void showTimeout(ApiResult apiResult) {
        // Sets a static flag shared by every instance of this screen.
        enabledFlag = true;
    }

    public final boolean isNetPriceMode() {
        return TextUtils.equals(this.pricingMode, "净价");
    }

    public String creditFlag;
    public KeyboardHelper2 keyboard;
    public TradeStockFuzzyQueryView stockCodeEditText;
    public String mobjInfo;
    public String key_vol;
    public String key_price;
    public DropDownEditTextView codeEditText;
    public Button btnContract;
    public boolean isSpecialRepay;
    public boolean specialStyle;
    public TextView mbcode_text;
    public EditText priceEditText;
    public String accountType2;
    public boolean repayByContract;
    public boolean repayStockMode;
    public String lastDisplayText;
    public boolean hasQueryFlag;
    public int savedIndex;
    public String mbcontract_value_names;
    public String mbcontract_value;

    /**
     * Sends the available-amount query for the current entrust type.
     */
    public void requestAvailableAmount() {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        // With autoRefresh on, a code that needs the stock check is skipped unless market-price
        // counting is switched on, since the count would then depend on a price type this path
        // does not supply.
        if (autoRefresh && !FeatureSwitches.isMarketPriceGetCount() && isPriceInputVisible()) {
            return;
        }
        // The price thread is disabled before the code is validated, so an early return below
        // still leaves it off.
        priceThread.enabled = false;
        String code = this.selectedStockCode;
        // Only a six-character stock code with both bondCode and accountId set sends a query;
        // anything else returns with no request, after the price thread has already been disabled.
        if (code != null && code.length() == 6 && bondCode != null && accountId != null) {
            HashMap<String, String> map = new HashMap<>();
            int type = this.entrustType;
            String price = "";
            if (type == 0) {
                String input = priceEditText.getText().toString();
                String priceType;
                if (FeatureSwitches.isMarketPriceGetCount() && isPriceInputVisible()) {
                    // savedIndex must be a valid index into the price type codes for this account;
                    // an out-of-range value throws here.
                    priceType = TradeConfig.getPriceTypeCodes(accountId, accountCode)[savedIndex];
                    // An empty price type code, or a Shanghai, fund or credit code, still sends
                    // the typed price; otherwise price stays empty and the price type alone is
                    // sent.
                    if (priceType.equals("") || isShMarket() || isFixedLotStock() || isBjBondCode()) {
                        price = input;
                    }
                } else {
                    price = input;
                    priceType = null;
                }
                map.put("1552", "1");
                map.put("1021", accountId);
                map.put("1019", bondCode);
                String account = accountCode;
                // A null accountCode is sent as "0" rather than left out.
                map.put("1003", account == null ? "0" : account);
                map.put("1036", this.selectedStockCode);
                map.put("1041", price);
                map.put("1078", "0");
                map.put("1247", "0");
                if (priceType != null) {
                    map.put("1213", priceType);
                }
                presenter.queryHoldings(this.entrustType, map);
            } else {
                String repayType = "2";
                if (type == 1) {
                    // Full query mode sends the account and price fields; the other branch sends a
                    // shorter request without accountId or price.
                    if (TradeRules.isFullQueryMode()) {
                        String input = priceEditText.getText().toString();
                        String priceType;
                        if (FeatureSwitches.isMarketPriceGetCount() && isPriceInputVisible()) {
                            priceType = TradeConfig.getPriceTypeCodes(accountId, accountCode)[savedIndex];
                            if (priceType.equals("") || isShMarket() || isFixedLotStock() || isBjBondCode()) {
                                price = input;
                            }
                        } else {
                            price = input;
                            priceType = null;
                        }
                        map.put("1552", "1");
                        map.put("1021", accountId);
                        map.put("1019", bondCode);
                        map.put("1036", this.selectedStockCode);
                        map.put("1041", price);
                        map.put("1026", "40");
                        if (priceType != null) {
                            map.put("1213", priceType);
                        }
                    } else {
                        map.put("1552", "1");
                        map.put("1019", bondCode);
                        map.put("1036", this.selectedStockCode);
                        map.put("1206", "0");
                        map.put("1277", "1");
                        map.put("1026", "2");
                    }
                    presenter.queryHoldings(this.entrustType, map);
                } else if (type != 2 && type != 3) {
                    if (type != 5 && type != 4) {
                        return;
                    }
                    String input = priceEditText.getText().toString();
                    String contractRepay = repayByContract ? "2" : null;
                    // Under flag 8650, type 4 keeps "2" unless creditFlag is set; every other case
                    // uses the contract repay value, which is null when not repaying by contract.
                    if (FeatureSwitches.getFlag() == 8650 && this.entrustType == 4) {
                        if (!TextUtils.isEmpty(creditFlag)) {
                            repayType = creditFlag;
                        }
                    } else {
                        repayType = contractRepay;
                    }
                    String priceType;
                    // This branch checks flag 8647 where the other branches check market-price
                    // counting.
                    if (FeatureSwitches.getFlag() == 8647 && isPriceInputVisible()) {
                        priceType = TradeConfig.getPriceTypeCodes(accountId, accountCode)[savedIndex];
                        if (priceType.equals("") || isShMarket() || isFixedLotStock() || isBjBondCode()) {
                            price = input;
                        }
                    } else {
                        price = input;
                        priceType = null;
                    }
                    map.put("1552", "1");
                    map.put("1021", accountId);
                    map.put("1019", bondCode);
                    map.put("1036", this.selectedStockCode);
                    map.put("1041", price);
                    int currentType = this.entrustType;
                    if (currentType == 5) {
                        map.put("1026", "3");
                    } else if (currentType == 4) {
                        map.put("1026", "4");
                    }
                    // Field 6207 is only added when a repay type was chosen, so a null value never
                    // reaches the map.
                    if (repayType != null) {
                        map.put("6207", repayType);
                    }
                    if (priceType != null) {
                        map.put("1213", priceType);
                    }
                    presenter.queryHoldings(this.entrustType, map);
                } else {
                    String input = priceEditText.getText().toString();
                    String contractRepay;
                    if (repayByContract) {
                        contractRepay = "2";
                    } else {
                        contractRepay = null;
                    }
                    // Under flag 8650, type 3 always sends 6207, falling back to "2" when
                    // creditFlag is empty, even if not repaying by contract.
                    if (FeatureSwitches.getFlag() == 8650 && this.entrustType == 3) {
                        if (!TextUtils.isEmpty(creditFlag)) {
                            contractRepay = creditFlag;
                        } else {
                            contractRepay = "2";
                        }
                    }
                    String priceType;
                    if (FeatureSwitches.isMarketPriceGetCount() && isPriceInputVisible()) {
                        priceType = TradeConfig.getPriceTypeCodes(accountId, accountCode)[savedIndex];
                        if (priceType.equals("") || isShMarket() || isFixedLotStock() || isBjBondCode()) {
                            price = input;
                        }
                    } else {
                        price = input;
                        priceType = null;
                    }
                    map.put("1552", "1");
                    map.put("1021", accountId);
                    map.put("1019", bondCode);
                    map.put("1036", this.selectedStockCode);
                    map.put("1041", price);
                    int currentType = this.entrustType;
                    if (currentType == 2) {
                        map.put("1026", "1");
                    } else if (currentType == 3) {
                        map.put("1026", "2");
                    }
                    if (contractRepay != null) {
                        map.put("6207", contractRepay);
                    }
                    if (priceType != null) {
                        map.put("1213", priceType);
                    }
                    presenter.queryHoldings(this.entrustType, map);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 1 && intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // Index 0 applies contracts picked in the list; index 1 applies a single repayment
            // contract passed back in the extras.
            switch (extras.getInt("also_assi_back_index")) {
                case 0:
                    // The three totals start at "0" so the decimal sums below have a starting
                    // value.
                    String c = "0";
                    mobjInfo = c;
                    key_vol = c;
                    key_price = c;
                    String total;
                    try {
                        List<Hashtable<String, String>> lists = MarginEntrustFragment.selectedRecords;
                        // With no selected contracts the method returns before the button text and
                        // fields below are reset.
                        if (lists == null || lists.size() == 0) {
                            return;
                        }
                        String c2 = "合约号：";
                        mbcontract_value_names = "";
                        mbcontract_value = "";
                        btnContract.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        btnContract.setSingleLine(true);
                        total = "0";
                        for (int idx = 0; idx < lists.size(); idx++) {
                            String c4 = Functions.nonNull(lists.get(idx).get("1830"));
                            String c5 = Functions.nonNull(lists.get(idx).get("1921"));
                            // Empty amounts are treated as "0" so the decimal addition does not
                            // fail on them.
                            if (c4.isEmpty()) {
                                c4 = "0";
                            }
                            if (c5.isEmpty()) {
                                c5 = "0";
                            }
                            // Sums are rounded to two places with mode 4, which is half-up; for
                            // example 1.005 plus 0 gives 1.01.
                            key_vol = Functions.addDecimal(key_vol, c4).setScale(2, 4).toString();
                            key_price = Functions.addDecimal(key_price, c5).setScale(2, 4).toString();
                            String ct;
                            // Flag 8613 takes the total from field 1611; all others use 1463.
                            if (FeatureSwitches.getFlag() == 8613) {
                                ct = "1611";
                            } else {
                                ct = "1463";
                            }
                            total = Functions.addDecimal(total, Functions.nonNull(lists.get(idx).get(ct))).setScale(2, 4).toString();
                            if (FeatureSwitches.getFlag() == 8626) {
                                c2 = c2 + Functions.nonNull(lists.get(idx).get("1911"));
                                mbcontract_value_names = mbcontract_value_names + Functions.nonNull(lists.get(idx).get("1911"));
                            } else {
                                c2 = c2 + Functions.nonNull(lists.get(idx).get("1042"));
                                mbcontract_value_names = mbcontract_value_names + Functions.nonNull(lists.get(idx).get("1042"));
                            }
                            mbcontract_value = mbcontract_value + Functions.nonNull(lists.get(idx).get("1990"));
                            // A comma goes between entries but not after the last, so two
                            // contracts A and B give "A,B".
                            if (idx != (lists.size() - 1)) {
                                mbcontract_value_names = mbcontract_value_names + ",";
                                mbcontract_value = mbcontract_value + ",";
                                c2 = c2 + ",";
                            }
                        }
                        btnContract.setText(c2);
                    } catch (Exception e) {
                        return;
                    }
                    mobjInfo = total;
                    // A zero total shows as empty text rather than "0".
                    if (!total.equals("0")) {
                        lastDisplayText = total;
                    } else {
                        lastDisplayText = "";
                    }
                    codeEditText.setCurrentItem(0);
                    mbcode_text.setText(lastDisplayText);
                    break;
                case 1:
                    contractNo = extras.getString("principal_repayment");
                    alsoSerialNumRepayment = extras.getString("alsoserialnum_repayment");
                    currentInfoText = extras.getString("aslsosssineed_repayment");
                    selectedStockCode = extras.getString("code_repayment");
                    if (isMarginAccount && FeatureSwitches.getFlag() == 8626) {
                        showModeInfo(codeEditText.getSelectedItemPosition());
                    }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the quantity keyboard first, then the other keyboard, and only finishes the
        // activity when neither is showing.
        if (this.keyboardQuantityUtil != null && this.keyboardQuantityUtil.isKeyboardVisible()) {
            this.keyboardQuantityUtil.hideKeyboard();
        } else if (this.keyboard == null || !this.keyboard.isShowing()) {
            getActivity().finish();
        } else {
            this.keyboard.hide();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateConfig();
        updateRiskLayout();
        updateCashLayout();
        // The keyboards are shown again after the layout refresh so a visible keyboard survives
        // rotation; both helpers must already exist here.
        if (this.keyboardQuantityUtil.isKeyboardVisible()) {
            this.keyboardQuantityUtil.showKeyboard();
        } else if (this.keyboard.isShowing()) {
            this.keyboard.show();
        }
        // The quantity limit is reapplied only when both a quantity and a code are known;
        // unparsable text becomes zero.
        if (!TextUtils.isEmpty(availableQuantity) && !TextUtils.isEmpty(selectedStockCode)) {
            this.keyboardQuantityUtil.setAvailableQuantity(CommonUtils.parseIntOrZero(availableQuantity));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.trade_entrust_layout, group, false);
        StyleConfig styleConfig = StyleConfig.INSTANCE;
        // specialStyle is set before the views are built so initViews can use it.
        specialStyle = styleConfig.isPrimaryStyle() || styleConfig.isSecondaryStyle();
        initViews();
        initListeners();
        updateRiskLayout();
        updateCashLayout();
        initKeyboards();
        setupForm();
        // The first request depends on the entrust type: history for 4, cancel list for 5, credit
        // or settlement info for contract repayment in type 3, and margin info otherwise.
        int type = this.entrustType;
        if (type == 4) {
            requestRepayInfo(true);
        } else if (type == 5) {
            requestRepayContracts();
            if (FeatureSwitches.getFlag() == 8626 || FeatureSwitches.getFlag() == 8651) {
                isSpecialRepay = true;
            }
        } else if (type == 3 && repayByContract) {
            if (repayStockMode) {
                requestNewContracts(true);
            } else {
                requestContracts(true);
            }
        } else {
            requestMarginInfo(true, true);
        }
        // When the minute chart is shown, both keyboards are hidden so they do not cover it.
        getParentFragmentManager().setFragmentResultListener("minChartShowTag", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                if (result.getBoolean("minChartShowTag")) {
                    MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this).hideKeyboard();
                    MarginGeneralEntrust.getKeyboardHelper(MarginGeneralEntrust.this).hide();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        BasePresenter tradePresenter = this.threeTradePresenter;
        if (tradePresenter != null) {
            tradePresenter.onPause();
        }
        if (ralraTorPoller != null) {
            ralraTorPoller.stopPolling();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String stockCode;
        // A preset code from elsewhere refreshes the selected stock, except for type 5.
        if (presetStockCode != null && !presetStockCode.equals("")) {
            stockCode = presetStockCode;
            if (selectedStockCode != null && entrustType != 5) {
                refreshSelectedStock();
            }
        } else {
            stockCode = "";
        }
        // A stored contract number relabels the button, and under flag 8621 types 4 and 5 show a
        // notice about where leftover amounts go.
        if (btnContract != null && !TextUtils.isEmpty(contractNo)) {
            btnContract.setText("合约号:" + contractNo);
            if (FeatureSwitches.getFlag() == 8621) {
                if (entrustType == 5) {
                    String warnings = "您已选择指定偿还委托编号为" + contractNo + "的合约进行偿还，如您卖券所得款大于本笔合约的需还款额，偿还本笔合约后的剩余卖出款项将按系统默认顺序偿其他还未了结合约，请知晓！";
                    showWarning(warnings);
                } else if (entrustType == 4) {
                    String warnings = "您已选择指定偿还委托编号为" + contractNo + "的合约进行偿还，如您买入成交数量大于本笔合约的需还款额，偿还本笔合约后的剩余数量将按系统默认顺序偿其他还未了结合约，请知晓！";
                    showWarning(warnings);
                }
            }
        }
        // For type 4 the preset code is typed into the code box with the price cleared and the
        // cursor placed at the end.
        if (stockCode != null && !stockCode.equals("") && entrustType == 4) {
            priceEditText.setText("");
            hasQueryFlag = true;
            stockCodeEditText.setStockCode(stockCode);
            stockCodeEditText.setEtSelection(stockCode.length());
        }

        if (!TextUtils.isEmpty(currentInfoText)) {
            mbcode_text.setText(currentInfoText);
        }

        if (ralraTorPoller != null && currentTab == 1 && ralraTorLayout.getVisibility() == View.VISIBLE) {
            ralraTorPoller.startPolling();
        }

        // If the suitability flow paused on this screen, returning resumes its next step.
        if (FeatureSwitches.isNewAppropriateness()) {
            if (SuitabilityFlow.getInstance().isSameCallback(this)) {
                if (SuitabilityFlow.getInstance().isPendingAction()) {
                    SuitabilityFlow.getInstance().proceedNextStep();
                }
            }
        }
    }

    @Override
    public void showFundInfo(Bean22028 zjgf) {
        bankName = Functions.nonNull(zjgf.getStr6203());
        accountCategory = Functions.nonNull(zjgf.getStr6001());
        accountType = Functions.nonNull(zjgf.getStr6842());
        availableAmount = Functions.nonNull(zjgf.getStr6861());
        accountType2 = Functions.nonNull(zjgf.getStr6843());
        updateAccountInfo();
        updateSellableText();
    }

    /**
     * True only when accountType2 is exactly "1"; null or any other value gives false.
     */
    public final boolean isK2Enabled() {
        return TextUtils.equals(accountType2, "1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isDestroyed is set so later callbacks can tell the fragment is gone; the stop flag ends
        // the heartbeat loop, and dropping priceThread lets it be collected.
        isDestroyed = true;
        priceThreadStopped = true;
        priceThread = null;
        System.gc();
    }

    public static String savedValue;
    public static String carriedCode;
    public static String carriedExtra;
    public static final String[] REPAY_MONEY_MODES = {"\u81ea\u52a8\u987a\u5e8f\u8fd8\u6b3e", "\u6307\u5b9a\u5408\u7ea6\u8fd8\u6b3e"};
    public static final String[] REPAY_STOCK_MODES = {"\u81ea\u52a8\u987a\u5e8f\u8fd8\u5238", "\u6307\u5b9a\u5408\u7ea6\u8fd8\u5238"};
    public static boolean carriedFromScreen = false;
    public RalraTorPoller stockPoller;
    public String stockTypeCode;
    public FrameLayout contentContainer;
    public TextView unitText;
    public String modeZeroInfo;
    public String modeTwoInfo;
    public String modeOneInfo;
    public DropDownEditTextView modeDropDown;
    public String repayType;
    public String orderPrice;
    public Vector<String[]> rowData;
    public Vector<String[]> rowExtras;
    public EntrustCcAdapter listAdapter;
    public boolean showNewContracts;
    public TableLayoutGroup tableLayoutGroup;
    public final String screenTag;
    public String lastPriceKey;
    public boolean firstLoad;
    public String contractValues;
    public boolean refreshPending;
    public TradeRequest contractQueryRequest;
    public TradeRequest newContractQueryRequest;
    public TradeRequest repayQueryRequest;

    public final void requestMarginInfo(boolean progressDialog, boolean cancelPrevious) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket("12130");
        tp.put("1019", "");
        tp.put("1036", "");
        tp.put("1206", "");
        tp.put("1277", "");
        Packet[] req = {new Packet(tp.build())};
        marginRequest = new TradeRequest(req);
        registRequestListener(this.marginRequest);
        sendRequest(this.marginRequest, progressDialog);
        onRequestSent(cancelPrevious);
    }

    public final void requestDebtInfo(boolean progressDialog) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket("12154");
        tp.put("1036", "");
        tp.put("1206", "");
        tp.put("1277", "");
        Packet[] req = {new Packet(tp.build())};
        bondQueryRequest = new TradeRequest(req);
        registRequestListener(this.bondQueryRequest);
        sendRequest(this.bondQueryRequest, progressDialog);
    }

    /** A new code was picked or typed: its stock information is queried. */
    public final void requestCodeInfo() {
        requestStockInfo();
    }

    public void requestStockInfo() {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        // The query is made only for a six-digit code with the bond code and account known;
        // otherwise the call does nothing.
        if (this.selectedStockCode != null && this.selectedStockCode.length() == 6 && this.bondCode != null && this.accountId != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("1036", this.selectedStockCode);
            params.put("1206", "0");
            params.put("1277", "1");
            this.presenter.queryStockInfo(Functions.nonNull(this.marketCode), this.selectedStockCode);
        }
    }

    public void requestRealtimePrice(boolean progressDialog) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        if (this.selectedStockCode == null) {
            return;
        }
        // An explicit marketCode is prefixed to the six-digit code; without one, the code is built
        // from the stock code and accountId.
        String stockCode = TextUtils.isEmpty(this.marketCode) ? Functions.buildStockCode(this.selectedStockCode, this.accountId) : this.marketCode + this.selectedStockCode;
        PacketWriter[] writers;
        // With autoFillPrice off, two packets (2939 and 2940) are sent for the same code; with it
        // on, only 2940.
        if (!this.autoFillPrice) {
            writers = new PacketWriter[2];
            writers[0] = new PacketWriter(2939);
            writers[0].writeString(stockCode);
            writers[1] = new PacketWriter(2940);
            writers[1].writeString(stockCode);
        } else {
            writers = new PacketWriter[]{new PacketWriter(2940)};
            writers[0].writeString(stockCode);
        }
        NioRequest request = new NioRequest(writers);
        registRequestListener(request);
        sendRequest(request, progressDialog);
        // Restart the heartbeat count so the next automatic refresh comes a full 10 ticks after
        // this request.
        this.priceThread.heartbeatTicks = 0;
    }

    public void sendEntrustRequest(HashMap<String, String> param, String verifyCode) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        // A caller-supplied param map skips the field checks; otherwise the stock, bondCode and
        // accountId must all be set, or nothing is sent.
        if (null != param || !(this.selectedStockCode == null || this.bondCode == null || this.accountId == null)) {
            this.activeIndex = 1;
            HashMap<String, String> params = new HashMap<>();
            if (param == null) {
                String entrustBs = "";
                int type = this.entrustType;
                if (type == 0 || type == 1) {
                    if (type == 0) {
                        entrustBs = "0";
                    } else if (type == 1) {
                        entrustBs = "1";
                    }
                    // A limit order (or autoRefresh off) sends the price from the edit box, as the
                    // confirmation showed it; a market-price order (the price-type drop-down shown)
                    // sends the chosen type in 1213 and a price only for Shanghai-price, fixed-lot
                    // or special-board stocks.
                    if (!this.autoRefresh || !isLimitPriceOrder()) {
                        params.put("1026", entrustBs);
                        params.put("1021", this.accountId);
                        params.put("1019", this.bondCode);
                        params.put("1003", this.accountCode == null ? "0" : this.accountCode);
                        params.put("1036", this.selectedStockCode);
                        params.put("1029", "1");
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        sb.append(this.quantityEdit.getText().toString());
                        params.put("1040", sb.toString());
                        params.put("1041", "" + this.priceEdit.getText().toString());
                    } else {
                        String[] sh = TradeConfig.getAccountOptions(this.accountId, this.accountCode);
                        params.put("1026", entrustBs);
                        params.put("1021", this.accountId);
                        params.put("1019", this.bondCode);
                        params.put("1003", this.accountCode == null ? "0" : this.accountCode);
                        params.put("1036", this.selectedStockCode);
                        params.put("1029", "1");
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("");
                        sb2.append(this.quantityEdit.getText().toString());
                        params.put("1040", sb2.toString());
                        // The drop-down position indexes the options array, so the drop-down list
                        // must hold the same entries in the same order.
                        params.put("1213", sh[this.dropDownCode.getSelectedItemPosition()]);
                        if (isShanghaiPriceNeeded() || isFixedLotStock() || isSpecialBoardStock()) {
                            params.put("1041", "" + this.priceEdit.getText().toString());
                        }
                    }
                    if (verifyCode != null) {
                        params.put("6225", verifyCode);
                    }
                } else if (type == 2 || type == 3 || type == 5 || type == 4) {
                    String status = "";
                    if (type == 2) {
                        status = "1";
                    } else if (type == 3) {
                        status = "2";
                    } else if (type == 5) {
                        status = "3";
                    } else if (type == 4) {
                        status = "4";
                    }
                    String priceType = Functions.nonNull(getSelectedContractCode());
                    // Type 3 always takes the full branch with an explicit price, even when
                    // the price-type drop-down is shown.
                    if (!this.autoRefresh || !isLimitPriceOrder() || this.entrustType == 3) {
                        params.put("1026", status);
                        params.put("1021", this.accountId);
                        params.put("1019", this.bondCode);
                        params.put("1003", this.accountCode == null ? "0" : this.accountCode);
                        params.put("1036", this.selectedStockCode);
                        params.put("1040", this.quantityEdit.getText().toString());
                        params.put("1041", this.priceEdit.getText().toString());
                        params.put("1221", priceType);
                        // Contract records picked on the list screen override 1221: one record
                        // sends its value in 1221; several send them in 1990 with a trailing comma
                        // and clear 1221.
                        if (this.dataReady && this.contractStatus == -2 && MarginEntrustFragment.selectedRecords != null) {
                            if (MarginEntrustFragment.selectedRecords.size() == 1) {
                                params.put("1221", this.contractValues);
                            } else if (MarginEntrustFragment.selectedRecords.size() > 1) {
                                params.put("1990", this.contractValues + ",");
                                params.put("1221", "");
                            }
                        }
                        // Under switch 8626 the type 5 repay mode is sent in 1558; mode is 0 for
                        // any position other than 1 or 2.
                        if (FeatureSwitches.getFlag() == 8626 && this.entrustType == 5) {
                            int index = this.modeDropDown.getSelectedItemPosition();
                            // Items 1 and 2 of the drop-down send the codes 2 and 1
                            int mode;
                            if (index == 1) {
                                mode = 2;
                            } else if (index == 2) {
                                mode = 1;
                            } else {
                                mode = 0;
                            }
                            params.put("1558", String.valueOf(mode));
                        }
                    } else {
                        String[] sh2 = TradeConfig.getAccountOptions(this.accountId, this.accountCode);
                        params.put("1026", status);
                        params.put("1021", this.accountId);
                        params.put("1019", this.bondCode);
                        params.put("1003", this.accountCode == null ? "0" : this.accountCode);
                        params.put("1036", this.selectedStockCode);
                        params.put("1040", this.quantityEdit.getText().toString());
                        params.put("1213", sh2[this.dropDownCode.getSelectedItemPosition()]);
                        params.put("1221", priceType);
                        if (isShanghaiPriceNeeded() || isFixedLotStock() || isSpecialBoardStock()) {
                            params.put("1041", this.priceEdit.getText().toString());
                        }
                    }
                    // The verification code goes along only for types 2 and 3 here, not for 4 or
                    // 5.
                    if (verifyCode != null && (this.entrustType == 2 || this.entrustType == 3)) {
                        params.put("6225", verifyCode);
                    }
                }
                if (this.hasRepayFlag) {
                    params.put("6207", "2");
                }
                // Under this switch, types 3 and 4 send entrustMode in 6207, falling back to "2"
                // when empty; this overrides the value set from hasRepayFlag just above.
                if (FeatureSwitches.getFlag() == 8650 && (this.entrustType == 3 || this.entrustType == 4)) {
                    if (!TextUtils.isEmpty(this.entrustMode)) {
                        params.put("6207", this.entrustMode);
                    } else {
                        params.put("6207", "2");
                    }
                }
                // Requests built here are marked 1396=1, 1515=0; a caller-supplied map is marked
                // the other way round (0 and 1), which keeps the two paths apart.
                params.put("1396", "1");
                params.put("1515", "0");
            } else {
                // The caller's map is changed in place and then sent as it is.
                param.put("1396", "0");
                param.put("1515", "1");
                params = param;
            }
            this.presenter.submitOrder(this.entrustType, params);
        }
    }

    @Override
    public void showSearchResultList(Bean12124 bean) {
        onQueryFinished();
        // As on the other order forms, the amount's answer first asks for 22028, whose answer
        // (showFundInfo, or showLoginError) writes the 可买/可卖 line with its unit from availableQty.
        requestCreditPosition();
        int type = this.entrustType;
        if (type == 0 || type == 1) {
            this.availableQty = String.valueOf(CommonUtils.parseIntOrZero(bean.getStr1061()));
            if (this.entrustType == 1 && BrokerFlags.useCreditAvailableForSell()) {
                this.availableQty = String.valueOf(CommonUtils.parseIntOrZero(bean.getStr1462()));
            }
        } else if (type == 2 || type == 3 || type == 5 || type == 4) {
            this.availableQty = String.valueOf(CommonUtils.parseIntOrZero(bean.getStr1462()));
        }
        if (this.availableQty != null && !TextUtils.isEmpty(this.selectedStockCode)) {
            this.availableLabel2.setVisibility(0);
            // Fixed-lot stocks step in 200s; special-board stocks of the listed kinds step in
            // 100s; everything else uses the default rounding.
            if (isFixedLotStock()) {
                this.keyboardQuantityUtil.useFixedLot200Strategy();
            } else if (isSpecialBoardStock() && StockClassifier.isType66Or67(this.entrustType2)) {
                this.keyboardQuantityUtil.useFixedLot100Strategy();
            } else {
                this.keyboardQuantityUtil.useDefaultStrategy();
            }
            this.keyboardQuantityUtil.setAvailableQuantity(CommonUtils.parseIntOrZero(this.availableQty));
            int i = this.entrustType;
            // Sell and repay types may enter odd lots below a full board lot; buy types may not.
            if (i == 1 || i == 5 || i == 4) {
                this.keyboardQuantityUtil.setOddLotAllowed(true);
            } else {
                this.keyboardQuantityUtil.setOddLotAllowed(false);
            }
            int i2 = this.entrustType;
            if (i2 == 5) {
                this.availableLabel2.setText("可卖" + this.availableQty + "股");
            } else if (i2 == 4) {
                this.availableLabel2.setText("可买" + this.availableQty + "股");
            }
        }
        // Outside contract mode, repay type 4 shows field 1463, or "--" when it is absent.
        if (this.entrustType == 4 && !isContractMode()) {
            TextView textView = this.infoText;
            String str = bean.getStr1463();
            if (str == null) {
                str = "--";
            }
            textView.setText(str);
        }
        // Under this switch, a type 3 screen with no stock handed over runs the fallback for a
        // missing stock; showRequestError does the same when the error type is 3.
        if (FeatureSwitches.getFlag() == 8628 && this.entrustType == 3 && TextUtils.isEmpty(carriedExtra) && !carriedFromScreen) {
            handleNoCarriedStock();
        }
    }

    @Override
    public void showSessionExpired(ApiResult result) {
        // Clearing the figure stops the available-quantity label and keyboard from being updated
        // with stale data.
        this.availableQty = null;
        onQueryFinished();
    }

    public final boolean isShanghaiPriceNeeded() {
        return TradeConfig.isShanghaiPriceEnabled() && TextUtils.equals("SH", this.marketCode);
    }

    @Override
    public void showLoginError(ApiResult result) {
        updateSellableText();
    }

    /**
     * True only for types 0 to 5, and then only when the quick-entrust switch is on.
     */
    public final boolean isQuickEntrustType() {
        int type = this.entrustType;
        return (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5) && FeatureSwitches.isQuickEntrustEnabled();
    }

    /** Shows the available-quantity label with no count until the next query answers. */
    public final void resetAvailableText() {
        availableLabel2.setText(isBuyType() ? "可买--股" : "可卖--股");
        availableLabel2.setVisibility(View.VISIBLE);
    }

    /** Shanghai stocks: a market-price order there needs a protection price, so it is not entered as "市". */
    public final boolean isShMarket() {
        return TextUtils.equals("SH", this.marketCode);
    }

    /** Convertible bonds traded in face-value sheets on the margin account. */
    public final boolean isTradeTypeSupported() {
        return FeatureSwitches.isSupportMarginNewConvertibleBond();
    }

    static KeyboardHelper2 getKeyboardHelper(MarginGeneralEntrust entrust) {
        return entrust.keyboard;
    }

    static RecyclerView getOptionList(MarginGeneralEntrust entrust) {
        return entrust.ralraTorList;
    }

    /** Fixed 200-share lots (star market). */
    static boolean isTradeBlocked(MarginGeneralEntrust entrust) {
        return entrust.isFixedLotStock();
    }

    /** 100-share lots (Beijing exchange). */
    static boolean isMinHundredLot(MarginGeneralEntrust entrust) {
        return entrust.isBjBondCode();
    }

    static boolean isLotCheckEnabled(MarginGeneralEntrust entrust) {
        return entrust.isBjBondCode();
    }

    static int getMarketType(MarginGeneralEntrust entrust) {
        return entrust.entrustType2;
    }

    static boolean isSellMode(MarginGeneralEntrust entrust) {
        return entrust.isSellType();
    }

    // The quote rows the click listener copies into the price field (ids ll_zt, ll_dt, ll_qj,
    // ll_yjlx, ll_ulp_sx, ll_ulp_xx): limit up, limit down, full price, accrued interest, upper and
    // lower price bounds.
    static TextView getVolumeLabel(MarginGeneralEntrust entrust) {
        return entrust.tvLimitUp;
    }

    static TextView getPriceLabel(MarginGeneralEntrust entrust) {
        return entrust.tvLimitDown;
    }

    static TextView getMaxAvailableText(MarginGeneralEntrust entrust) {
        return entrust.tvQj;
    }

    static TextView getMinAvailableText(MarginGeneralEntrust entrust) {
        return entrust.tvYjlx;
    }

    static TextView getUpperLimitText(MarginGeneralEntrust entrust) {
        return entrust.tvUpperLimit;
    }

    static TextView getLowerLimitText(MarginGeneralEntrust entrust) {
        return entrust.tvLowerLimit;
    }

    /** True once the screen is destroyed (onDestroy sets isDestroyed): the price heartbeat loop then ends. */
    static boolean isRunning(MarginGeneralEntrust entrust) {
        return entrust.isDestroyed;
    }

    public final boolean isKnownEntrustType() {
        int type = this.entrustType;
        return type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5;
    }

    @Override
    public void show() {
        // The list-adapter layout clears its rows and reloads; the table layout reloads instead.
        // The query chosen depends on entrustType and the repay flag.
        if (this.listAdapter != null && this.rowColors != null && this.rowData != null && this.rowExtras != null) {
            this.rowColors.removeAllElements();
            this.rowData.removeAllElements();
            this.rowExtras.removeAllElements();
            this.listAdapter.setData(this.rowData, this.rowColors);
            int type = this.entrustType;
            if (type == 5) {
                if (this.submitButton != null && isContractMode()) {
                    requestMarginInfo(true, true);
                } else {
                    requestRepayContracts();
                }
            } else if (type == 3 && this.hasRepayFlag) {
                requestContracts(true);
            } else {
                requestMarginInfo(true, true);
            }
        } else if (this.tableLayoutGroup != null) {
            this.tableLayoutGroup.resetData();
            int type = this.entrustType;
            if (type == 4) {
                requestRepayInfo(true);
            } else if (type == 5) {
                if (this.submitButton != null && isContractMode()) {
                    requestMarginInfo(true, true);
                } else {
                    requestRepayContracts();
                }
            } else if (type == 3 && this.hasRepayFlag) {
                if (this.showNewContracts) {
                    requestNewContracts(true);
                } else {
                    requestContracts(true);
                }
            } else {
                requestMarginInfo(true, true);
            }
        }
        // Take over the stock handed in by the hosting screen, once
        int type = this.entrustType;
        // Types 2, 3 and 5 read from MarginCommonScreen2, and 0 and 1 from MarginCommonScreen. The
        // host's fields are cleared once read, so each handed-over stock is taken only once.
        if (type != 0 && type != 1) {
            // The instanceof check guards this cast. The branch for types 0 and 1 casts without a
            // check, so it assumes the host is a MarginCommonScreen.
            if ((type == 2 || type == 3 || type == 5) && this.stockQueryView != null && getActivity() instanceof MarginCommonScreen2
                    && ((MarginCommonScreen2) getActivity()).carriedCode != null) {
                carriedCode = ((MarginCommonScreen2) getActivity()).carriedCode;
                this.carriedName = ((MarginCommonScreen2) getActivity()).carriedName;
                this.carriedPrice = ((MarginCommonScreen2) getActivity()).carriedPrice;
                carriedExtra = ((MarginCommonScreen2) getActivity()).carriedExtra;
                // Marks the stock as handed over, which keeps the missing-stock fallback from
                // running for type 3.
                carriedFromScreen = true;
                ((MarginCommonScreen2) getActivity()).carriedCode = null;
                ((MarginCommonScreen2) getActivity()).carriedName = null;
                ((MarginCommonScreen2) getActivity()).carriedPrice = null;
                ((MarginCommonScreen2) getActivity()).carriedExtra = null;
            }
        } else if (this.stockQueryView != null && ((MarginCommonScreen) getActivity()).carriedCode != null) {
            carriedCode = ((MarginCommonScreen) getActivity()).carriedCode;
            this.carriedName = ((MarginCommonScreen) getActivity()).carriedName;
            this.carriedPrice = ((MarginCommonScreen) getActivity()).carriedPrice;
            ((MarginCommonScreen) getActivity()).carriedCode = null;
            ((MarginCommonScreen) getActivity()).carriedName = null;
            ((MarginCommonScreen) getActivity()).carriedPrice = null;
        }
        KeyboardHelper2 helper = this.inputScroller;
        if (helper != null) {
            helper.reset();
        }
    }

    @Override
    public void onBalanceResult(Bean12124 bean) {
        showSearchResultList(bean);
    }

    public final boolean isTradeType() {
        return isBuyType() || isSellType();
    }

    public final void requestStockDetail() {
        String code = this.selectedStockCode;
        if (code != null && code.length() == 6) {
            if (!TradeConfig.isTradeLoggedIn()) {
                return;
            }
            presenter.queryStockInfo(Functions.nonNull(this.marketCode), code);
        }
    }

    public final boolean isBuyType() {
        int type = this.entrustType;
        return type == 0 || type == 2 || type == 4;
    }

    public final void requestRepayInfo(boolean progressDialog) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        TradePacket tp;
        // The older 12028 query is used only when neither the repay flag nor the 8650 switch is
        // set; otherwise 12370 with 6207=2 is used.
        if (!this.hasRepayFlag && FeatureSwitches.getFlag() != 8650) {
            tp = TradeConfig.createPacket("12028");
            tp.put("1019", "").put("1036", "").put("1026", "0");
        } else {
            tp = TradeConfig.createPacket("12370");
            tp.put("6207", "2");
        }
        Packet[] req = {new Packet(tp.build())};
        historyRequest = repayQueryRequest = new TradeRequest(req);
        registRequestListener(this.repayQueryRequest);
        sendRequest(this.repayQueryRequest, progressDialog);
    }

    public final boolean isSellType() {
        int type = this.entrustType;
        return type == 1 || type == 3 || type == 5;
    }

    public final void requestNewContracts(boolean progressDialog) {
        TradePacket tp;
        // The broker flag picks between two contract query packets; both take the same fields.
        if (BrokerFlags.useNewContractQuery()) {
            tp = TradeConfig.createPacket("22248");
        } else {
            tp = TradeConfig.createPacket("22054");
        }
        tp.put("2315", "0").put("1022", "").put("1023", "").put("1972", "").put("1206", "").put("1277", "");
        Packet[] req = {new Packet(tp.build())};
        balanceQueryRequest = newContractQueryRequest = new TradeRequest(req);
        registRequestListener(this.newContractQueryRequest);
        sendRequest(this.newContractQueryRequest, progressDialog);
    }

    @Override
    public void showRequestError(ApiResult result) {
        onQueryFinished();
        if (result.getCode() == 3 && FeatureSwitches.getFlag() == 8628 && this.entrustType == 3 && TextUtils.isEmpty(carriedExtra) && !carriedFromScreen) {
            handleNoCarriedStock();
        }
    }

    public final boolean isNonRepayType() {
        int type = this.entrustType;
        return type == 0 || type == 1 || type == 2 || type == 3;
    }

    /**
     * Stocks counted as fixed-lot here get the 200-share quantity strategy and always send a
     * price.
     */
    public final boolean isFixedLotStock() {
        return "22".equals(this.accountCode) || "132".equals(this.stockTypeCode);
    }

    public final void requestContracts(boolean progressDialog) {
        TradePacket tp = TradeConfig.createPacket("22016");
        tp.put("6207", "2").put("2315", "0").put("9006", "").put("1972", "").put("1206", "").put("1277", "");
        Packet[] req = {new Packet(tp.build())};
        holdingQueryRequest = contractQueryRequest = new TradeRequest(req);
        registRequestListener(this.contractQueryRequest);
        sendRequest(this.contractQueryRequest, progressDialog);
    }

    @Override
    public void onConfirmPrompt(ApiResult result) {
        showPendingRequest(result);
    }

    @Override
    public void onInputChanged(CharSequence sequence) {
        if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(sequence.toString())) {
            SecurityPolicyManager.getInstance().checkAction(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
        }
    }

    /** The code typed over: the picked stock's figures go, so the next stock's price and amount are filled in. */
    @Override
    public void onInputCleared() {
        resetStockInfo();
    }

    public final boolean isRepayTypeThree() {
        return FeatureSwitches.isRepayTypeEnabled() && Functions.nonNull(this.repayType).equals("3");
    }

    public void requestRepayContracts() {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("1019", "");
        params.put("1021", "");
        params.put("1036", "");
        params.put("1041", "0");
        params.put("1026", "5");
        if (this.hasRepayFlag) {
            params.put("6207", "2");
        }
        if (FeatureSwitches.getFlag() == 8626) {
            // Modes 1 and 2 send the codes 2 and 1
            int index = this.modeIndex;
            if (index == 0) {
                params.put("1558", "0");
            } else if (index == 1) {
                params.put("1558", "2");
            } else if (index == 2) {
                params.put("1558", "1");
            }
        }
        this.presenter.queryHoldings(this.entrustType, params);
    }

    public final boolean isSpecialBoardStock() {
        if (FeatureSwitches.isSpecialBoardSupported() && FeatureSwitches.isSpecialBoardMarginEnabled()) {
            String code = this.accountCode;
            // Falls back to accountId when accountCode is null.
            if (StockClassifier.isThreeBoardExchange(code == null ? this.accountId : code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index values other than 0 to 2 leave the info text unchanged; a missing text shows as empty.
     */
    public final void showModeInfo(int index) {
        String empty = "";
        if (index == 0) {
            this.infoText.setText(this.modeZeroInfo != null ? this.modeZeroInfo : empty);
        } else if (index == 1) {
            this.infoText.setText(this.modeOneInfo != null ? this.modeOneInfo : empty);
        } else if (index == 2) {
            this.infoText.setText(this.modeTwoInfo != null ? this.modeTwoInfo : empty);
        }
    }

    @Override
    public void showNetworkError(ApiResult result) {}

    public DropDownEditTextView dropDownEdit;

    /**
     * Handles every tap on the entrust screen. Each control has a normal id and a "_large" id, and
     * both ids get the same handling.
     */
    public class EntrustClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This is the fallback text for a lowered price that would reach zero or below.
            String fallbackPrice = "0";
            if (v.getId() == R.id.btn_entrust || v.getId() == R.id.btn_entrust_large) {
                // The quantity keyboard is closed before the inputs are reset, so it does not stay
                // bound to fields that are about to change.
                if (getKeyboardQuantityUtil(MarginGeneralEntrust.this).isShowing()) {
                    getKeyboardQuantityUtil(MarginGeneralEntrust.this).dismiss();
                }
                resetInputs(MarginGeneralEntrust.this);
                // The pending security-policy focus is dismissed only when that feature is
                // switched on.
                if (FeatureSwitches.isSecurityPolicy()) {
                    SecurityPolicyManager.getInstance().onPendingFocusDismissed();
                }
            } else if (v.getId() == R.id.img_price_up || v.getId() == R.id.img_price_up_large) {
                if (isSellMode(MarginGeneralEntrust.this)) {
                    // Price buttons do nothing until a stock is chosen: there must be a code and a
                    // non-empty name.
                    if (MarginGeneralEntrust.this.selectedStockCode != null && !getStockQueryView(MarginGeneralEntrust.this).getStockName().equals("")) {
                        if (getPriceEdit(MarginGeneralEntrust.this).getText().toString() != null && !getPriceEdit(MarginGeneralEntrust.this).getText().toString().equals("")) {
                            double price = CanvasUtils.parseDouble(getPriceEdit(MarginGeneralEntrust.this).getText().toString());
                            if (FeatureSwitches.isSupportBraveBex() && StockClassifier.isType15(getSelectedPage(MarginGeneralEntrust.this))) {
                                if (TradeConfig.isFineTickEnabled()) {
                                    // With fine ticks on, this market type steps by 0.005.
                                    // Example: 100.000 becomes 100.005.
                                    getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.005d, "0.000"));
                                } else if (getEntrustType(MarginGeneralEntrust.this) == 1) {
                                    // With entrust type 1, account code "3" steps by 0.005 and
                                    // other codes by 0.001. A null account code takes the 0.001
                                    // path.
                                    if (getAccountCode(MarginGeneralEntrust.this) != null && getAccountCode(MarginGeneralEntrust.this).equals("3")) {
                                        getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.005d, "0.000"));
                                    } else {
                                        getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001d, "0.000"));
                                    }
                                } else if (readPriceDecimals(MarginGeneralEntrust.this) == 3) {
                                    getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001d, "0.000"));
                                } else {
                                    getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.01d, "0.00"));
                                }
                            } else if (StockClassifier.isType3Market2(getSelectedPage(MarginGeneralEntrust.this), getAccountCode(MarginGeneralEntrust.this)) && TradeConfig.isFineTickEnabled()) {
                                // The price is re-formatted to 3 places so the field keeps a fixed
                                // width. Example: 1.2 + 0.001 shows "1.201".
                                getPriceEdit(MarginGeneralEntrust.this).setText(Functions.formatDecimal(CanvasUtils.formatNumber(price + 0.001d, "0.000"), 3));
                            } else if (readPriceDecimals(MarginGeneralEntrust.this) == 4) {
                                getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 1.0E-4d, "0.0000"));
                            } else if (readPriceDecimals(MarginGeneralEntrust.this) == 3) {
                                getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001d, "0.000"));
                            } else {
                                getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.01d, "0.00"));
                            }
                        } else if (FeatureSwitches.isSupportBraveBex() && StockClassifier.isType15(getSelectedPage(MarginGeneralEntrust.this))) {
                            // empty price field: start from one tick
                            if (TradeConfig.isFineTickEnabled()) {
                                getPriceEdit(MarginGeneralEntrust.this).setText("0.005");
                            } else if (getEntrustType(MarginGeneralEntrust.this) == 1) {
                                if (getAccountCode(MarginGeneralEntrust.this) != null && getAccountCode(MarginGeneralEntrust.this).equals("3")) {
                                    getPriceEdit(MarginGeneralEntrust.this).setText("0.005");
                                } else {
                                    getPriceEdit(MarginGeneralEntrust.this).setText("0.001");
                                }
                            } else if (readPriceDecimals(MarginGeneralEntrust.this) == 3) {
                                getPriceEdit(MarginGeneralEntrust.this).setText("0.001");
                            } else {
                                getPriceEdit(MarginGeneralEntrust.this).setText("0.01");
                            }
                        } else if (StockClassifier.isType3Market2(getSelectedPage(MarginGeneralEntrust.this), getAccountCode(MarginGeneralEntrust.this)) && TradeConfig.isFineTickEnabled()) {
                            getPriceEdit(MarginGeneralEntrust.this).setText("0.001");
                        } else if (readPriceDecimals(MarginGeneralEntrust.this) == 4) {
                            getPriceEdit(MarginGeneralEntrust.this).setText("0.0001");
                        } else if (readPriceDecimals(MarginGeneralEntrust.this) == 3) {
                            getPriceEdit(MarginGeneralEntrust.this).setText("0.001");
                        } else {
                            getPriceEdit(MarginGeneralEntrust.this).setText("0.01");
                        }
                    }
                } else if (MarginGeneralEntrust.this.selectedStockCode != null && !getStockQueryView(MarginGeneralEntrust.this).getStockName().equals("")) {
                    if (getPriceEdit(MarginGeneralEntrust.this).getText().toString() != null && !getPriceEdit(MarginGeneralEntrust.this).getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(getPriceEdit(MarginGeneralEntrust.this).getText().toString());
                        // When not in sell mode, only the 3-place and 2-place steps apply. The
                        // special market branches are never taken here.
                        if (readPriceDecimals(MarginGeneralEntrust.this) == 3) {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001d, "0.000"));
                        } else {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.01d, "0.00"));
                        }
                    } else if (readPriceDecimals(MarginGeneralEntrust.this) == 3) {
                        getPriceEdit(MarginGeneralEntrust.this).setText("0.001");
                    } else {
                        getPriceEdit(MarginGeneralEntrust.this).setText("0.01");
                    }
                }
            } else if (v.getId() == R.id.img_price_down || v.getId() == R.id.img_price_down_large) {
                if (isSellMode(MarginGeneralEntrust.this)) {
                    if (MarginGeneralEntrust.this.selectedStockCode != null && !getStockQueryView(MarginGeneralEntrust.this).getStockName().equals("") && getPriceEdit(MarginGeneralEntrust.this).getText().toString() != null && !getPriceEdit(MarginGeneralEntrust.this).getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(getPriceEdit(MarginGeneralEntrust.this).getText().toString());
                        if (FeatureSwitches.isSupportBraveBex() && StockClassifier.isType15(getSelectedPage(MarginGeneralEntrust.this))) {
                            if (TradeConfig.isFineTickEnabled()) {
                                if (price > 0.0d) {
                                    // The lowered price is rounded to 3 places, then parsed back
                                    // to a float. Anything at or below 0 is shown as "0", so 0.004
                                    // − 0.005 = −0.001 displays "0".
                                    float lowered = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.005d, "0.000"));
                                    // The float is written out with "" + lowered, so trailing
                                    // zeros drop. A price of 1.235 − 0.005 is shown as "1.23", not
                                    // "1.230".
                                    getPriceEdit(MarginGeneralEntrust.this).setText(!(lowered <= 0.0f) ? "" + lowered : fallbackPrice);
                                } else {
                                    getPriceEdit(MarginGeneralEntrust.this).setText("0");
                                }
                            } else if (getEntrustType(MarginGeneralEntrust.this) == 1) {
                                if (price > 0.0d) {
                                    if (getAccountCode(MarginGeneralEntrust.this) != null && getAccountCode(MarginGeneralEntrust.this).equals("3")) {
                                        float lowered = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.005d, "0.000"));
                                        getPriceEdit(MarginGeneralEntrust.this).setText(!(lowered <= 0.0f) ? "" + lowered : fallbackPrice);
                                    } else {
                                        float lowered = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                                        getPriceEdit(MarginGeneralEntrust.this).setText(!(lowered <= 0.0f) ? "" + lowered : fallbackPrice);
                                    }
                                } else {
                                    getPriceEdit(MarginGeneralEntrust.this).setText("0");
                                }
                            } else if (price > 0.001d && readPriceDecimals(MarginGeneralEntrust.this) == 3) {
                                getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                            } else if (price > 0.01d && readPriceDecimals(MarginGeneralEntrust.this) == 2) {
                                getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.01d, "0.00"));
                            } else {
                                getPriceEdit(MarginGeneralEntrust.this).setText("0");
                            }
                        } else if (StockClassifier.isType3Market2(getSelectedPage(MarginGeneralEntrust.this), getAccountCode(MarginGeneralEntrust.this)) && TradeConfig.isFineTickEnabled()) {
                            if (price > 0.0d) {
                                float lowered = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                                // The float result is passed through formatDecimal to 3 places, so
                                // 1.23 shows as "1.230" here, unlike the national-debt branch
                                // above.
                                getPriceEdit(MarginGeneralEntrust.this).setText(Functions.formatDecimal(!(lowered <= 0.0f) ? "" + lowered : fallbackPrice, 3));
                            } else {
                                getPriceEdit(MarginGeneralEntrust.this).setText("0");
                            }
                        } else if (price > 0.001d && readPriceDecimals(MarginGeneralEntrust.this) == 4) {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 1.0E-4d, "0.0000"));
                        } else if (price > 0.001d && readPriceDecimals(MarginGeneralEntrust.this) == 3) {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                        } else if (price > 0.01d && readPriceDecimals(MarginGeneralEntrust.this) == 2) {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.01d, "0.00"));
                        } else {
                            getPriceEdit(MarginGeneralEntrust.this).setText("0");
                        }
                    }
                } else if (MarginGeneralEntrust.this.selectedStockCode != null && !getStockQueryView(MarginGeneralEntrust.this).getStockName().equals("") && getPriceEdit(MarginGeneralEntrust.this).getText().toString() != null && !getPriceEdit(MarginGeneralEntrust.this).getText().toString().equals("")) {
                    double price = CanvasUtils.parseDouble(getPriceEdit(MarginGeneralEntrust.this).getText().toString());
                    if (price > 0.001d && readPriceDecimals(MarginGeneralEntrust.this) == 3) {
                        getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                    } else if (price > 0.01d && readPriceDecimals(MarginGeneralEntrust.this) == 2) {
                        getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.01d, "0.00"));
                    } else {
                        getPriceEdit(MarginGeneralEntrust.this).setText("0");
                    }
                }
            } else if (v.getId() == R.id.ll_zt || v.getId() == R.id.ll_zt_large) {
                // "--" is the placeholder for a missing value. Tapping the row then leaves the
                // price unchanged instead of copying "--" into the field.
                if (!getVolumeLabel(MarginGeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEdit(MarginGeneralEntrust.this).setText(getVolumeLabel(MarginGeneralEntrust.this).getText().toString());
                }
            } else if (v.getId() == R.id.ll_dt || v.getId() == R.id.ll_dt_large) {
                if (!getPriceLabel(MarginGeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEdit(MarginGeneralEntrust.this).setText(getPriceLabel(MarginGeneralEntrust.this).getText().toString());
                }
            } else if (v.getId() == R.id.ll_qj || v.getId() == R.id.ll_qj_large) {
                if (!getMaxAvailableText(MarginGeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEdit(MarginGeneralEntrust.this).setText(getMaxAvailableText(MarginGeneralEntrust.this).getText().toString());
                }
            } else if (v.getId() == R.id.ll_yjlx || v.getId() == R.id.ll_yjlx_large) {
                if (!getMinAvailableText(MarginGeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEdit(MarginGeneralEntrust.this).setText(getMinAvailableText(MarginGeneralEntrust.this).getText().toString());
                }
            } else if (v.getId() == R.id.ll_ulp_sx || v.getId() == R.id.ll_ulp_sx_large) {
                if (!getUpperLimitText(MarginGeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEdit(MarginGeneralEntrust.this).setText(getUpperLimitText(MarginGeneralEntrust.this).getText().toString());
                }
            } else if (v.getId() == R.id.ll_ulp_xx || v.getId() == R.id.ll_ulp_xx_large) {
                if (!getLowerLimitText(MarginGeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEdit(MarginGeneralEntrust.this).setText(getLowerLimitText(MarginGeneralEntrust.this).getText().toString());
                }
            } else if (v.getId() == R.id.trade_help || v.getId() == R.id.trade_help_large) {
                PriceLimitDialog.show(getActivity());
            } else if (v.getId() == R.id.llCapitalTab) {
                // Tabs map to modes: capital 0, self 1, buy/sell 2, chart 3.
                switchTab(0);
            } else if (v.getId() == R.id.llSelfTab) {
                switchTab(1);
            } else if (v.getId() == R.id.iv_num_down || v.getId() == R.id.iv_num_down_large) {
                if (MarginGeneralEntrust.this.selectedStockCode != null && !getStockQueryView(MarginGeneralEntrust.this).getStockName().equals("") && getQuantityEdit(MarginGeneralEntrust.this).getText().toString() != null && !getQuantityEdit(MarginGeneralEntrust.this).getText().toString().equals("")) {
                    double volume = CanvasUtils.parseDouble(getQuantityEdit(MarginGeneralEntrust.this).getText().toString());
                    // The current maximum volume also serves as the step for "−". Example: 300
                    // with a step of 100 becomes 200. At or below the step, the quantity goes to
                    // "0".
                    double hands = computeMaxVolume();
                    if (volume > hands) {
                        // When trading is blocked, a quantity of 200 or less falls to 0 instead of
                        // going below 200. The same pattern holds for the 100-lot floor just
                        // below.
                        if (isTradeBlocked(MarginGeneralEntrust.this) && volume <= 200.0d) {
                            getQuantityEdit(MarginGeneralEntrust.this).setText("0");
                        } else if (isMinHundredLot(MarginGeneralEntrust.this) && volume <= 100.0d) {
                            getQuantityEdit(MarginGeneralEntrust.this).setText("0");
                        } else if (!isLotCheckEnabled(MarginGeneralEntrust.this) || !StockClassifier.isType66Or67(getMarketType(MarginGeneralEntrust.this)) || volume > 100.0d) {
                            getQuantityEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(volume - hands, "0"));
                        } else {
                            getQuantityEdit(MarginGeneralEntrust.this).setText("0");
                        }
                    } else {
                        getQuantityEdit(MarginGeneralEntrust.this).setText("0");
                    }
                    // This puts the cursor after the new text, so typing continues from the end of
                    // the number.
                    getQuantityEdit(MarginGeneralEntrust.this).setSelection(getQuantityEdit(MarginGeneralEntrust.this).getText().toString().length());
                }
            } else if (v.getId() == R.id.iv_num_up || v.getId() == R.id.iv_num_up_large) {
                if (isSellMode(MarginGeneralEntrust.this)) {
                    if (MarginGeneralEntrust.this.selectedStockCode != null && !getStockQueryView(MarginGeneralEntrust.this).getStockName().equals("")) {
                        // The step is held as an int, so "" + hands writes a whole number when the
                        // field starts empty.
                        int hands = computeMaxVolume();
                        if (getQuantityEdit(MarginGeneralEntrust.this).getText().toString() != null && !getQuantityEdit(MarginGeneralEntrust.this).getText().toString().equals("")) {
                            double volume = CanvasUtils.parseDouble(getQuantityEdit(MarginGeneralEntrust.this).getText().toString());
                            // Each floor (200 when blocked, then 100) only lifts a smaller
                            // quantity up to the floor. A quantity already at or above it gets the
                            // normal step added.
                            if (isTradeBlocked(MarginGeneralEntrust.this) && volume < 200.0d) {
                                getQuantityEdit(MarginGeneralEntrust.this).setText("200");
                            } else if (isMinHundredLot(MarginGeneralEntrust.this) && volume < 100.0d) {
                                getQuantityEdit(MarginGeneralEntrust.this).setText("100");
                            } else if (isLotCheckEnabled(MarginGeneralEntrust.this) && StockClassifier.isType66Or67(getMarketType(MarginGeneralEntrust.this)) && volume < 100.0d) {
                                getQuantityEdit(MarginGeneralEntrust.this).setText("100");
                            } else {
                                getQuantityEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(volume + hands, "0"));
                            }
                        } else if (isTradeBlocked(MarginGeneralEntrust.this)) {
                            getQuantityEdit(MarginGeneralEntrust.this).setText("200");
                        } else if (isMinHundredLot(MarginGeneralEntrust.this)) {
                            getQuantityEdit(MarginGeneralEntrust.this).setText("100");
                        } else if (isLotCheckEnabled(MarginGeneralEntrust.this) && StockClassifier.isType66Or67(getMarketType(MarginGeneralEntrust.this))) {
                            getQuantityEdit(MarginGeneralEntrust.this).setText("100");
                        } else {
                            getQuantityEdit(MarginGeneralEntrust.this).setText("" + hands);
                        }
                        getQuantityEdit(MarginGeneralEntrust.this).setSelection(getQuantityEdit(MarginGeneralEntrust.this).getText().toString().length());
                    }
                } else if (MarginGeneralEntrust.this.selectedStockCode != null && !getStockQueryView(MarginGeneralEntrust.this).getStockName().equals("")) {
                    // When not in sell mode, the step is 100 normally but only 1 while trading is
                    // blocked. Example: a blocked field at 250 becomes 251.
                    int nStep = !isTradeBlocked(MarginGeneralEntrust.this) ? 100 : 1;
                    if (getQuantityEdit(MarginGeneralEntrust.this).getText().toString() != null && !getQuantityEdit(MarginGeneralEntrust.this).getText().toString().equals("")) {
                        double volume = CanvasUtils.parseDouble(getQuantityEdit(MarginGeneralEntrust.this).getText().toString());
                        if (isTradeBlocked(MarginGeneralEntrust.this) && volume < 200.0d) {
                            getQuantityEdit(MarginGeneralEntrust.this).setText("200");
                        } else {
                            getQuantityEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(volume + ((double) nStep), "0"));
                        }
                    } else if (isTradeBlocked(MarginGeneralEntrust.this)) {
                        getQuantityEdit(MarginGeneralEntrust.this).setText("200");
                    } else {
                        getQuantityEdit(MarginGeneralEntrust.this).setText("" + nStep);
                    }
                    getQuantityEdit(MarginGeneralEntrust.this).setSelection(getQuantityEdit(MarginGeneralEntrust.this).getText().toString().length());
                }
            } else if (v.getId() == R.id.llBuySellTab) {
                switchTab(2);
            } else if (v.getId() == R.id.llMinChartTab) {
                switchTab(3);
            } else if (v.getId() == R.id.btnClear) {
                MarginGeneralEntrust.this.clearAll();
            } else if (v.getId() == R.id.tv_qydq_hint) {
                Intent activityIntent = new Intent(getActivity(), FullScreenDialogActivity.class);
                Bundle bundle = new Bundle();
                // FullScreenDialogActivity reads the "type", "title" and "content" extras from
                // this bundle.
                bundle.putString("type", "0");
                bundle.putString("title", getResources().getString(R.string.rqmc_qydq_title));
                bundle.putString("content", getResources().getString(R.string.rqmc_qydq_tip));
                activityIntent.putExtras(bundle);
                getActivity().startActivity(activityIntent);
            } else if (v.getId() == R.id.ll_rqmc_tips) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getResources().getString(R.string.warn));
                // The dialog shows whatever text the hint label holds at the moment of the tap.
                dialog.setContentText(getHintText(MarginGeneralEntrust.this).getText().toString());
                dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
                dialog.showInActivity(getActivity());
            }
        }
    }

    // Static accessors the inner classes and listeners use to reach this screen's fields.
    public static EditText getPriceEdit(MarginGeneralEntrust entrust) {
        return entrust.priceEdit;
    }
    public static EditText getQuantityEdit(MarginGeneralEntrust entrust) {
        return entrust.quantityEdit;
    }
    public static int getEntrustType(MarginGeneralEntrust entrust) {
        return entrust.entrustType;
    }
    public static TradeStockFuzzyQueryView getStockQueryView(MarginGeneralEntrust entrust) {
        return entrust.stockQueryView;
    }
    public static int getSelectedPage(MarginGeneralEntrust entrust) {
        return entrust.selectedPage;
    }
    public static TextView getAvailableQtyLabel(MarginGeneralEntrust entrust) {
        return entrust.availableQtyLabel;
    }
    public static KeyboardQuantityUtil getKeyboardQuantityUtil(MarginGeneralEntrust entrust) {
        return entrust.keyboardQuantityUtil;
    }
    public static String getSelectedCode(MarginGeneralEntrust entrust) {
        return entrust.selectedCode;
    }
    public static Vector<String[]> getBuyRows(MarginGeneralEntrust entrust) {
        return entrust.buyRows;
    }

    // The list under the price panel: its adapter, row colours and the row extras kept index-aligned
    // with buyRows (all three are created together in setupForm).
    public static EntrustCcAdapter getOrderAdapter(MarginGeneralEntrust entrust) {
        return entrust.tableAdapter;
    }

    public static Vector<Integer> getSelectedIndexes(MarginGeneralEntrust entrust) {
        return entrust.colorList;
    }

    public static Vector<String[]> getSellRows(MarginGeneralEntrust entrust) {
        return entrust.extraRowList;
    }
    public static TextView getHintText(MarginGeneralEntrust entrust) {
        return entrust.hintText;
    }
    public static boolean isDataReady(MarginGeneralEntrust entrust) {
        return entrust.dataReady;
    }
    public static void setSelectedCode(MarginGeneralEntrust entrust, String code) {
        entrust.selectedCode = entrust.accountId = code;
    }

    /** Column 1 of the chosen accountTable row: the shareholder account the order is sent for (1019). */
    public static void setOrderTypeText(MarginGeneralEntrust entrust, String code) {
        entrust.bondCode = entrust.holderAccount = code;
    }

    /** Whether the shareholder accounts are loaded (as GeneralEntrust.hasAccountList). */
    public static boolean isLoaded(MarginGeneralEntrust entrust) {
        return TradeConfig.accountTable != null && TradeConfig.accountTable.length > 0;
    }
    public static void setSavedIndex(MarginGeneralEntrust entrust, int index) {
        entrust.savedIndex = index;
    }

    // Members the merged pieces call; each is read from its callers and the fields they name.

    /** Every query answer ends here (TradeQueryView): the loading dialog goes away. */
    @Override
    public void clearResults() {
        onQueryFinished();
    }

    @Override
    public void onCheckFinished(ApiResult result) {
        onQueryFinished();
    }

    public final void onQueryFinished() {
        refreshing = false;
        if (getLoadingDialog() != null) {
            getLoadingDialog().dismiss();
        }
    }

    public final void clearEntrustInput() {
        priceEdit.setText("");
        quantityEdit.setText("");
    }

    public final boolean checkQuantityValid() {
        return Functions.parseDouble(quantityEdit.getText().toString()) > 0;
    }

    public final boolean checkPriceValid() {
        String price = priceEdit.getText().toString();
        return !TextUtils.isEmpty(price) && !".".equals(price) && Functions.parseDouble(price) > 0;
    }

    public final boolean checkInputValid() {
        return selectedStockCode != null && checkPriceValid() && checkQuantityValid();
    }

    public final void refreshAvailable() {
        requestAvailableAmount();
    }

    public final String getPriceText() {
        return priceEdit.getText().toString();
    }

    /** Text to BigDecimal; empty or unparsable text counts as zero. */
    public final BigDecimal toDecimal(String value) {
        try {
            return new BigDecimal(TextUtils.isEmpty(value) ? "0" : value);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public final void refreshHoldings() {
        refresh();
    }

    /** Types 4 (buy to return stock) and 5 (sell to repay) are the repayment pages. */
    public final boolean isRepaymentPage() {
        return entrustType == 4 || entrustType == 5;
    }

    public final boolean isStockRepayMode() {
        return repayStockMode;
    }

    public final boolean isMarketPriceMode() {
        return "市".equals(btnStockQuery.getText().toString());
    }

    /** Enables the buy and the sell button. */
    public final void updateEntrustButton(boolean buyEnabled, boolean sellEnabled) {
        if (buyButton != null) {
            buyButton.setEnabled(buyEnabled);
        }
        if (sellButton != null) {
            sellButton.setEnabled(sellEnabled);
        }
    }

    /** A contract can be picked on the repayment pages and on type 3 with the repay flag. */
    public final boolean isContractSelectable() {
        return isRepaymentPage() || (entrustType == 3 && hasRepayFlag);
    }

    /** Bond quotes with clean/full price and accrued interest (3360 detail). */
    public final boolean isMarginCheckType() {
        return StockClassifier.isType3(marketType) && TradeConfig.isBondPriceMode();
    }

    /** Bonds whose latest matched price is shown (market type 3, mode "2"). */
    public final boolean isQueryTypeValid() {
        return StockClassifier.isType3Market2(marketType, accountCode);
    }

    /** Accrued interest per hundred yuan, added to the clean price to give the full price. */
    public final String getMinPriceStep() {
        return interestPerHundred;
    }

    public final void imgSelfNothingAssign() {
        arrowIcon = emptyImage = (ImageView) rootView.findViewById(R.id.ivSelfNothing);
    }

    public final boolean isInfoVisible() {
        return infoText != null && !TextUtils.isEmpty(currentInfoText);
    }

    public final int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** The query field reports picked stocks to this screen. */
    public final void initStockQuery() {
        if (stockFuzzyQueryView != null) {
            stockFuzzyQueryView.setTradeStockFuzzyQueryListener(this);
        }
    }

    public final void refreshEntrustInfo() {
        resetAvailableText();
    }

    /** A stock handed over by the hosting screen is typed into the code field. */
    public final void refreshStockInfo() {
        if (!TextUtils.isEmpty(carriedCode) && stockFuzzyQueryView != null) {
            stockFuzzyQueryView.setStockCode(carriedCode);
            stockFuzzyQueryView.setEtSelection(carriedCode.length());
        }
    }

    /** Table columns: the name column goes first, as for the hold table. */
    public final void initTableColumns() {
        holdHeaders = columnTitles;
        holdFields = columnCodes;
        arrangeHoldColumns();
        columnTitles = holdHeaders;
        columnCodes = holdFields;
    }

    /** After the static stock info: the notice, bond detail and convertible-bond queries. */
    public final void onStockInfoLoaded() {
        requestAuxInfo();
        requestMarketData();
        requestConvertibleBond();
    }

    /** The latest price (marketCode2) is passed on to the minute chart's price line. */
    public final void parse2997Response() {
        if (entrustHelper != null && stockVo != null) {
            entrustHelper.updateStock(stockVo);
        }
    }

    /** Fills an empty price field with the latest price at three decimals. */
    public final void fillAppointPrice() {
        if (TextUtils.isEmpty(priceEdit.getText().toString()) && !TextUtils.isEmpty(marketCode2) && !"--".equals(marketCode2)) {
            priceEdit.setText(Functions.formatDecimal(marketCode2, 3));
        }
    }

    public final boolean hasPriceTicker() {
        return priceThread != null;
    }

    public final void refreshPriceDisplay() {
        requestRealtimePrice(false);
    }

    public final void updateConfig() {
        if (buySellContainer != null) {
            ensureBuySellWidget();
        }
    }

    public final void updateRiskLayout() {
        if (riskLayout != null) {
            riskLayout.setVisibility(TextUtils.isEmpty(riskLevel) ? View.GONE : View.VISIBLE);
        }
    }

    public final void updateCashLayout() {
        if (cashLayout != null && dealText != null) {
            cashLayout.setVisibility(TextUtils.isEmpty(dealText.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    public final void resetExtraViews() {
        if (warningLayout != null) {
            warningLayout.setVisibility(View.GONE);
        }
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    public final void refreshSelectedStock() {
        requestCodeInfo();
    }

    public final void updateAccountInfo() {
        if (availableFundText != null) {
            availableFundText.setText(TextUtils.isEmpty(availableAmount) ? "--" : availableAmount);
        }
    }

    public final void onRequestSent(boolean cancelPrevious) {
        lastRequestTime = System.currentTimeMillis();
        if (cancelPrevious) {
            requestCount = 0;
        }
        requestCount++;
    }

    /** Serial number (1221) of the contract picked for repayment. */
    public final String getSelectedContractCode() {
        return alsoSerialNumRepayment;
    }

    public final void handleNoCarriedStock() {
        showMessage("没有可融券卖出的证券");
    }

    /** Step of the quantity buttons: bonds trade in 10s, stocks in 100s. */
    public final int computeMaxVolume() {
        return StockClassifier.isType3(marketType) ? 10 : 100;
    }

    static boolean isR5Ready(MarginGeneralEntrust entrust) {
        return StockClassifier.isConvertibleBond(entrust.stockVo);
    }

    static boolean isP5Ready(MarginGeneralEntrust entrust) {
        return StockClassifier.isDelistedConvertible(entrust.stockVo);
    }

    static String getOrderTypeText(MarginGeneralEntrust entrust) {
        return entrust.marketCode;
    }

    static String getFundAccount(MarginGeneralEntrust entrust) {
        return entrust.accountCode == null ? "0" : entrust.accountCode;
    }

    /** Named-contract mode (contractStatus -2). */
    static boolean isHoldingMode(MarginGeneralEntrust entrust) {
        return entrust.contractStatus == -2;
    }

    static void refreshTitle(MarginGeneralEntrust entrust) {
        entrust.resetStockInfo();
    }

    /** Field 6207 of the picked row, sent back in 6207 with the order. */
    static void setQuoteCode(MarginGeneralEntrust entrust, String code) {
        entrust.entrustMode = code;
    }

    static String[] getSellOptions(MarginGeneralEntrust entrust) {
        return entrust.lendingFields;
    }

    static String[] getQuoteFields(MarginGeneralEntrust entrust) {
        return entrust.columnCodes;
    }

    static void setPriceInput(MarginGeneralEntrust entrust, String price) {
        entrust.priceEdit.setText(price);
    }

    static boolean isOrderConfirming(MarginGeneralEntrust entrust) {
        return entrust.batchMode;
    }

    static void setPriceLoading(MarginGeneralEntrust entrust, boolean loading) {
        entrust.hasPendingRequest = loading;
    }

    static boolean isPriceLocked(MarginGeneralEntrust entrust) {
        return entrust.hasRepayFlag;
    }

    static boolean isTradeEnabled(MarginGeneralEntrust entrust) {
        return entrust.repayByContract;
    }

    static void setQuantityEnabled(MarginGeneralEntrust entrust, boolean enabled) {
        entrust.quantityEdit.setEnabled(enabled);
    }

    static void setSubmitEnabled(MarginGeneralEntrust entrust, boolean enabled) {
        if (entrust.submitButton != null) {
            entrust.submitButton.setEnabled(enabled);
        }
    }

    /** Mode 0, automatic order: no contract button. */
    static void refreshPanel(MarginGeneralEntrust entrust) {
        entrust.hideContractButton();
    }

    /** Mode 1, named contract: the contract button is shown. */
    static void refreshStockInfo(MarginGeneralEntrust entrust) {
        entrust.showContractButton();
    }

    static boolean isQuickOrderEnabled(MarginGeneralEntrust entrust) {
        return entrust.hasPendingOrder;
    }

    static void setQuickOrderEnabled(MarginGeneralEntrust entrust, boolean enabled) {
        entrust.hasPendingOrder = enabled;
    }

    static void setOrderPrice(MarginGeneralEntrust entrust, String price) {
        entrust.orderPrice = price;
    }

    static boolean isQuoteReady(MarginGeneralEntrust entrust) {
        return entrust.autoRefresh;
    }

    static void refreshBalance(MarginGeneralEntrust entrust) {
        entrust.quantityEdit.setText("");
    }

    /** Market orders take the price type from the drop-down, not a typed price. */
    static boolean isVolumeValid(MarginGeneralEntrust entrust) {
        return entrust.isPriceInputVisible();
    }

    static void setPriceText(MarginGeneralEntrust entrust, String price) {
        entrust.lastPriceText = price;
    }

    static void refreshOrderList(MarginGeneralEntrust entrust) {
        entrust.quantityEdit.setText("");
    }

    static boolean isPriceInputValid(MarginGeneralEntrust entrust) {
        return !TextUtils.isEmpty(entrust.matchLatestPrice) && !"--".equals(entrust.matchLatestPrice);
    }

    static String getEntrustText(MarginGeneralEntrust entrust) {
        return entrust.matchLatestPrice;
    }

    static boolean isFuzzyShown(MarginGeneralEntrust entrust) {
        return FeatureSwitches.isSupportConvertibleBondNewRule();
    }

    /** Face value of a bond quantity: 100 yuan a unit. */
    static BigDecimal calculateVolume(MarginGeneralEntrust entrust, String quantity) {
        return BigDecimal.valueOf(Functions.parseDouble(quantity)).multiply(BigDecimal.valueOf(100));
    }

    static void setPriceIndex(MarginGeneralEntrust entrust, int index) {
        entrust.modeIndex = index;
    }

    static boolean isPriceValid(MarginGeneralEntrust entrust) {
        return entrust.dataReady;
    }

    static void setPageNo(MarginGeneralEntrust entrust, int index) {
        entrust.showModeInfo(index);
    }

    static Button getContractButton(MarginGeneralEntrust entrust) {
        return entrust.submitButton;
    }

    static TextView getContractInfoText(MarginGeneralEntrust entrust) {
        return entrust.infoText;
    }

    /** The order button checks the inputs and, when they pass, shows the confirmation. */
    static void resetInputs(MarginGeneralEntrust entrust) {
        entrust.checkOrderInput();
    }
}
