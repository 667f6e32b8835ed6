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
import dzh.base.app.ui.delegate.common.TradeHelper;
import app.trade.delegate.main.BaseTradeFragment;
import dzh.base.app.ui.delegate.screen.margin.MarginDataManager;
import dzh.base.app.ui.delegate.screen.suitability.listener.SuitabilityListener;
import dzh.base.app.ui.delegate.screen.trade.callback.EntrustViewCallback;
import dzh.base.app.ui.delegate.screen.trade.widget.EntrustAssistant;
import dzh.base.app.ui.delegate.screen.trade.widget.EntrustPanel;
import dzh.base.app.ui.delegate.screen.trade.widget.HoldingStockAdapter;
import trade.entrust.list.RalraTorAdapter;
import app.margin.ui.BaseDialog;
import dzh.base.app.ui.widget.InputScroller;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Vector;

public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter> implements MarginDataManager.Callback,
        TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, EntrustViewCallback, SuitabilityListener {

    /** Heartbeat that ticks every 500 ms and triggers the price and quote refreshes until stopped. */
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
                // per reset: on the second pass after priceTick is set back to 0, or on the first
                // pass after it is set to 1. Callers must reset the tick and set the enabled flag
                // to fire again.
                if (priceRefreshEnabled && priceTick == 1) {
                    // Runs on this background thread, not the UI thread.
                    MarginGeneralEntrust.this.submitEntrust();
                }
                // At 500 ms per pass, a quoteTick reset to 0 fires here about 5 seconds later, and
                // only once until it is reset again.
                if (quoteRefreshEnabled && quoteTick == 10) {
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
                priceTick++;
                quoteTick++;
            }
        }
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
                    // The difference is cast to int, so gaps smaller than 1 become 0 and compare
                    // as equal. For example, 3.7 and 3.2 tie, while 5.0 and 3.2 give 1, putting
                    // the larger value first. A value that is not numeric throws
                    // NumberFormatException.
                    return (int) (Double.valueOf(second[1]) - Double.valueOf(first[1]));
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
    public EntrustAssistant entrustHelper;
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
    public InputScroller inputScroller;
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
    public String currentPrice;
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
    public RelativeLayout headerLayout;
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
    public Comparator<TableLayoutGroup.RowData> rowComparator;
    public boolean priceThreadStopped;

    public MarginGeneralEntrust() {
        // These code strings are compared elsewhere as text. They are final, so they must be set
        // here in the constructor.
        typeCodeThree = "3";
        typeCodeTwo = "2";
        // -1 means no row is selected yet.
        selectedIndex = -1;
        holdingIndex = -1;
        lastCode = "";
        holdingHeaders = new String[]{"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
        // These field ids line up by position with holdingHeaders, so both arrays must keep the
        // same length and order.
        holdingFieldIds = new String[]{"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
        stockFieldIds = new String[]{"1036", "1065", "1019", "1021"};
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
        rowComparator = new Comparator<TableLayoutGroup.RowData>() {
            @Override
            public int compare(TableLayoutGroup.RowData first, TableLayoutGroup.RowData second) {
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
        entrust.requestHistoryEntrust(enabled);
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
        entrust.requestCreditInfo(enabled);
    }

    private void onHoldingItemSelected(AdapterView adapterView, View v, int position, long id) {
        String code = extraRowList.get(position)[0];
        // Only six-character codes are accepted; any other code leaves the current stock
        // unchanged.
        if (code != null && code.length() == 6) {
            resetStockInfo();
            // Column 3 of the row holds the market, which is mapped to a market prefix. Column 2
            // holds the name carried over when entrustType is 1.
            marketCode = TradeHelper.toMarketPrefix(Functions.toSafeString(extraRowList.get(position)[3]));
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
        entrust.requestSettlement(enabled);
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
        InputScroller scroller = inputScroller;
        if (scroller != null) {
            scroller.reset();
            inputScroller.scrollTo(priceEdit);
        }
        EntrustAssistant helper = entrustHelper;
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
            InputScroller scroller = inputScroller;
            if (scroller != null) {
                scroller.scrollTo(priceEdit);
            }
            EntrustAssistant helper = entrustHelper;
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
                if (!isShMarket() && !isFundCode() && !isCreditCode()) {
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
                            submitEntrust();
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
                    submitEntrust();
                } else if (!hasPendingRequest) {
                    submitEntrust();
                }
            } else {
                // A remembered limit price is put back when switching back from market mode.
                this.priceEdit.setText(lastPriceText);
            }
        }
        updatePriceModeViews();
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
            quantityEdit.setText("" + keyboardQuantityUtil.getCurrentStrategy().quarterOf(quantity));
            // Moves the cursor to the end so that further typing appends.
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    public static boolean callIsBothModes(MarginGeneralEntrust entrust) {
        return entrust.isBothModes();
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
            quantityEdit.setText("" + keyboardQuantityUtil.getCurrentStrategy().thirdOf(quantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    public static void callRefreshAvailable(MarginGeneralEntrust entrust) {
        entrust.refreshAvailable();
    }

    public static int readPriceDecimals(MarginGeneralEntrust entrust) {
        return entrust.priceDecimals;
    }

    private void onQuantityPreset3Click(View v) {
        String available = availableQty;
        if (available == null) {
            quantityEdit.setText("");
            return;
        }
        int quantity = CommonUtils.parseIntOrZero(available);
        if (quantity != 0) {
            quantityEdit.setText("" + keyboardQuantityUtil.getCurrentStrategy().halfOf(quantity));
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
            quantityEdit.setText("" + keyboardQuantityUtil.getCurrentStrategy().wholeOf(quantity));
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
            EntrustAssistant helper = entrustHelper;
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

    public static InputScroller readInputScroller(MarginGeneralEntrust entrust) {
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
        entrust.setHeaderText(index);
    }
}
