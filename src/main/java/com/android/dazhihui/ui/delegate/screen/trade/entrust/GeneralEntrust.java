package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.text.Selection;
import android.text.TextUtils;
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
import client.core.app.ui.delegate.common.TradeHelper;
import client.core.app.ui.delegate.data.TradeDataManager;
import app.trade.delegate.main.BaseTradeFragment;
import client.core.app.ui.delegate.screen.rules.EntrustRules;
import app.reason.SuitabilityFlow;
import app.trade.querymenu.view.TradeOrderView;
import client.core.app.ui.delegate.screen.trading.widget.EntrustViewCallback;
import client.core.app.ui.delegate.screen.trading.widget.HoldingAdapter;
import client.core.app.ui.delegate.screen.trading.widget.MarketStockAdapter;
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
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import java.util.Comparator;
import java.util.Vector;

/**
 * 交易委托-普通委托.
 */
public class GeneralEntrust extends BaseTradeFragment<TradeEntrustContract.Presenter>
        implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener,
        TradeOrderView, TransferView {

    /**
     * Background ticker (every 500 ms) that triggers the price refresh on the first tick
     * and the available-amount refresh on the tenth tick, while enabled.
     */
    public class PriceHeartThread extends Thread {
        public int priceTicks = 0;
        public boolean priceRefreshOn = false;
        public int amountTicks = 0;
        public boolean amountRefreshOn = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // Runs until heartbeatStopped is set; it starts out true, so the loop body never runs
            // unless the flag is cleared before start().
            while (!GeneralEntrust.this.heartbeatStopped) {
                // priceTicks only triggers a request at exactly 1, so the caller must reset it to
                // 0 to get one more price request about 500 ms later. Once past 1 it keeps growing
                // and never fires again on its own.
                if (priceRefreshOn && priceTicks == 1) {
                    GeneralEntrust.this.requestQuotePrice();
                }
                // Fires once, at the tenth tick (about 5 seconds after amountTicks is reset to 0),
                // and only while amountRefreshOn is set. It passes false to
                // requestAvailableAmount.
                if (amountRefreshOn && amountTicks == 10) {
                    GeneralEntrust.this.requestAvailableAmount(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt does not stop the loop; only heartbeatStopped ends it, so the
                    // counters still advance after an interrupted sleep.
                    e.toString();
                }
                // The counters are advanced after the checks, so a reset to 0 waits one tick
                // before priceTicks reaches 1.
                priceTicks++;
                amountTicks++;
            }
        }
    }

    public TradeStockFuzzyQueryView stockQueryView;
    public TextView holdingAvailableText;
    public String availableAmount;
    public LinearLayout priceDownLayout;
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
    public int entrustType;
    public LinearLayout priceRowLayout;
    public View bottomDivider;
    public long lastRequestTime;
    public LinearLayout priceUpLayout;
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
    public int entrustDirection;
    public View priceDivider;
    public int exchangeType;
    public String noticeTitle;
    public Button entrustButton;
    public String accountType;
    public String noticeContent;
    public Button resetButton;
    public String accountId;
    public String noticeUrl;
    public ImageView priceDownButton;
    public String marketCode;
    public Bean11102 stockInfoBean;
    public ImageView priceUpButton;
    public String exchangeId;
    public ImageView quantityDownButton;
    public int priceDecimals;
    public ImageView quantityUpButton;
    public int quantityUnit;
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
    public String stockType;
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
    public String priceStep;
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
    public int selectedIndex = -1;
    public String[] holdingHeaders = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
    public String[] holdingFieldIds = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    public String[] stockFieldIds = {"1036", "1065", "1019", "1021"};
    public boolean isFirstQuote = true;
    public String pendingCode = "";
    public boolean hasPosition = false;
    public boolean quoteLoaded = false;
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

    public GeneralEntrust() {
        modeThreeCode = "3";
        modeTwoCode = "2";
        currentTab = 0;
        firstLoad = true;
        lastPriceText = "--";
        confirmShowing = false;
        noticeShowing = false;
        // entrustRequest is final and always null here, so no code can assign it later.
        entrustRequest = null;
        // Sorts rows in descending order of the value in the sort column.
        rowComparator = new Comparator<TableLayoutGroup.RowModel>() {
            @Override
            public int compare(TableLayoutGroup.RowModel first, TableLayoutGroup.RowModel second) {
                String[] firstValues = first.values;
                // Rows lacking the sort column go to the end: a short first row returns -1 and a
                // short second row returns 1. Two short rows still give -1, so their order is not
                // symmetric.
                if (firstValues != null && firstValues.length > sortColumnIndex) {
                    String[] secondValues = second.values;
                    if (secondValues != null && secondValues.length > sortColumnIndex) {
                        // The arguments are swapped (second before first) so larger values sort
                        // first. Double.valueOf throws NumberFormatException on a non-numeric cell
                        // such as "--" or an empty string.
                        return Double.compare(Double.valueOf(second.values[sortColumnIndex]),
                                Double.valueOf(first.values[sortColumnIndex]));
                    }
                    return 1;
                }
                return -1;
            }
        };
        // The heartbeat starts out stopped; PriceHeartThread exits at once unless this flag is
        // cleared first.
        heartbeatStopped = true;
    }

    private void onConfirmDialogClosed() {
        clearInputs();
        confirmShowing = false;
    }

    private void onNoticeClosed() {
        noticeShowing = false;
    }

    private void onNoticeCancelled() {
        noticeShowing = false;
    }

    private void onHoldingItemClick(AdapterView view, View itemView, int position, long id) {
        // Column 0 of a holding data row is the stock code, column 2 the account used for selling
        // and column 3 the market value passed to toMarketCode. Only 6-character codes are
        // accepted, and rows with any other code are ignored.
        String code = holdingDataRows.get(position)[0];
        if (code != null && code.length() == 6) {
            // Old stock details are cleared before the new market code and code are set, so that
            // nothing from the previous stock remains.
            clearStockInfo();
            marketCode = TradeHelper.toMarketCode(Functions.nullToEmpty(holdingDataRows.get(position)[3]));
            // The row's account is taken over only when selling (direction 1). Buying keeps the
            // current account.
            if (entrustDirection == 1) {
                sellAccount = holdingDataRows.get(position)[2];
            }
            if (!keepSearchText) {
                stockQueryView.resetInput();
            }
            stockQueryView.setStockCode(code);
            stockQueryView.setHoldingStockName(Functions.trimName(holdingDisplayRows.get(position)[0]));
            TradeStockFuzzyQueryView queryView = stockQueryView;
            // Puts the cursor at the end of the code that was just filled in.
            queryView.setEtSelection(queryView.getmEtCode().getText().length());
        }
    }

    private void onEntrustClick() {
        // Orders that match both the account-type rule and the stock-type rule go through the risk
        // confirmation first. All other orders are sent at once.
        if (EntrustRules.matchesAccount(accountType) && EntrustRules.matchesStockType(stockType)) {
            showRiskConfirm();
        } else {
            sendEntrust();
        }
    }

    private boolean onPriceTouch(View view, MotionEvent event) {
        TradeKeyboard keyboard = tradeKeyboard;
        if (keyboard != null) {
            keyboard.hide();
            // The keyboard is hidden before it is attached to the price field, so it switches
            // target without staying open on another field. Returning false lets the EditText
            // handle the touch as usual.
            tradeKeyboard.attach(priceEdit);
        }
        EntrustViewCallback callback = this.entrustCallback;
        if (callback != null) {
            callback.hidePopup();
        }
        priceEdit.requestFocus();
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
            if (AppSettings.isSecurityPolicyOn()) {
                SecurityPolicyManager.getInstance().onFocusGain(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
            }
        } else if (AppSettings.isSecurityPolicyOn()) {
            SecurityPolicyManager.getInstance().onFocusLoss(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
        }
    }

    private void onQuotePriceClick(View view) {
        TextView priceView = (TextView) view.getTag();
        // The view's tag holds the TextView for the tapped quote level. A "--" placeholder is
        // never copied into the price field.
        if (!"--".equals(priceView.getText())) {
            priceEdit.setText(priceView.getText().toString());
        }
    }

    private void onPriceTypeClick(View view) {
        // The button text is the current mode: "限" means limit price and "市" means market price. A
        // tap switches to the other mode.
        if ("限".equals(priceTypeButton.getText().toString())) {
            // Switch from limit price to market price
            if (!TextUtils.isEmpty(stockQueryView.getmEtCode().getText().toString())) {
                priceTypeButton.setText("市");
                // Stocks that need special market-order handling get their own flow instead of the
                // plain market-price dropdown.
                if (!isSpecialPriceStock() && !isSpecialBoardStock() && !isSpecialMarketStock()) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    limitPriceLayout.setVisibility(View.GONE);
                    marketPriceDropDown.setVisibility(View.VISIBLE);
                    priceEdit.setEnabled(false);
                    // When buying, the available quantity depends on the price, so it is cleared
                    // and fetched again. That happens only if market quotes are on; otherwise the
                    // field is hidden.
                    if (entrustDirection == 0) {
                        availableAmount = null;
                        quantityKeyboard.setMode(0);
                        if (AppSettings.isMarketQuoteOn()) {
                            refreshAvailableView();
                            requestQuotePrice();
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
            // When buying, the cached available amount depends on the price type, so it is dropped
            // and shown again.
            if (entrustDirection != 1) {
                availableAmount = null;
                quantityKeyboard.setMode(0);
                refreshAvailableView();
            }
            // A saved price is put back when returning to limit mode. Without one the field is
            // emptied and a quote is requested, except for broker 8647 on the first quote.
            if (TextUtils.isEmpty(savedPrice)) {
                priceEdit.setText("");
                if (AppSettings.getBrokerId() != 8647) {
                    requestQuotePrice();
                } else if (!isFirstQuote) {
                    requestQuotePrice();
                }
            } else {
                priceEdit.setText(savedPrice);
            }
        }
        // Runs after either switch, so the amount shown follows the new price mode.
        updateTradeAmount();
    }

    private void onAllClick(View view) {
        String amount = availableAmount;
        // With no known available amount the quantity is cleared. A parsed value of 0 leaves the
        // current quantity unchanged.
        if (amount == null) {
            quantityEdit.setText("");
            return;
        }
        int maxQuantity = NumberUtils.parseInt(amount);
        if (maxQuantity != 0) {
            // The quantity calculator turns the maximum into a valid order size; the text is built
            // as "" + value and the cursor is moved to the end.
            quantityEdit.setText("" + quantityKeyboard.getQuantityCalc().all(maxQuantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    private void onHalfClick(View view) {
        String amount = availableAmount;
        if (amount == null) {
            quantityEdit.setText("");
            return;
        }
        int maxQuantity = NumberUtils.parseInt(amount);
        if (maxQuantity != 0) {
            // Same steps as the "all" button, using half of the available amount.
            quantityEdit.setText("" + quantityKeyboard.getQuantityCalc().half(maxQuantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    private void onThirdClick(View view) {
        String amount = availableAmount;
        if (amount == null) {
            quantityEdit.setText("");
            return;
        }
        int maxQuantity = NumberUtils.parseInt(amount);
        if (maxQuantity != 0) {
            // Same steps as the "all" button, using a third of the available amount.
            quantityEdit.setText("" + quantityKeyboard.getQuantityCalc().third(maxQuantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    private void onQuarterClick(View view) {
        String amount = availableAmount;
        if (amount == null) {
            quantityEdit.setText("");
            return;
        }
        int maxQuantity = NumberUtils.parseInt(amount);
        if (maxQuantity != 0) {
            // Same steps as the "all" button, using a quarter of the available amount.
            quantityEdit.setText("" + quantityKeyboard.getQuantityCalc().quarter(maxQuantity));
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
        }
    }

    private void onMinChartStock(boolean changed, StockVo vo) {
        minChart.setStockVo(vo);
    }

    private void onRalraTorItemClick(AdapterView view, View itemView, int position, long id) {
        RalraTor stock = ralraTorAdapter.getStock(position);
        clearStockInfo();
        String code = Functions.stripMarket(stock.code);
        // The first two characters of the self-stock code are the market prefix, and stripMarket
        // removes it to give the bare code. A code shorter than two characters throws here.
        marketCode = stock.code.substring(0, 2);
        // The stock info is cleared before this check, so a null code still leaves the form empty.
        if (code != null) {
            EntrustViewCallback callback = this.entrustCallback;
            if (callback != null) {
                callback.onStockPicked();
            }
            if (!keepSearchText) {
                stockQueryView.resetInput();
            }
            stockQueryView.setStockCode(code);
            stockQueryView.setHoldingStockName(stock.name);
        }
    }
}
