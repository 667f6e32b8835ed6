package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeEntrustContract;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.util.Functions;

import net.sydalor.ApiResult;
import app.net.request.TradeRequest;
import app.core.base.ui.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.core.base.ui.trade.protocol.TradeData;
import app.trade.delegate.main.BaseTradeFragment;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.MinChartCallback;
import trade.entrust.list.RalraTorAdapter;
import trade.entrust.list.RalraTorPoller;
import app.trade.querymenu.view.TradeOrderView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.margin.ui.KeyboardHelper2;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.MarketCodes;
import app.util.PriceLimits;
import app.util.StockClassifier;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Vector;

/**
 *  股票买卖
 */
public class GeneralEntrust extends BaseTradeFragment<TradeEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeOrderView, TransferView {

    public TradeStockFuzzyQueryView stockQueryView;
    public TradeRequest quoteRequest;

    public Button cancelButton;
    public KeyboardHelper2 codeHelper;
    public BuySellFiveWidget buySellWidget;
    public TradeMinChartTreadPrice minChart;
    public KeyboardQuantityUtil quantityKeyboard;

    // 交易类型  0 买入 ，1 卖出
    public int entrustDirection;
    public int accountType;
    public int marketType;
    public int tradeFlag;
    public int priceDecimals;
    public String exchangeCode;
    public String marketCode;
    public String stockCode;
    public String limitRate;
    public String availableQty;
    public String securityType;
    public String businessCode;
    public long boardFlags;
    public StockVo stockVo;
    public boolean fromTechMenu;
    public boolean isLargeLayout;
    // 可买/可卖
    public TextView availableBalanceText;
    // 实际占款天数
    public TextView borrowDaysText;
    public View capitalIndicator;
    public View selfIndicator;
    public View buySellIndicator;
    public FrameLayout buySellContainer;
    public View minChartIndicator;
    public FrameLayout minChartContainer;
    // 默认买卖界面
    public LinearLayout firstPageContainer;
    // 股票列表
    public LinearLayout searchContainer;
    public RelativeLayout priceLayout;
    public TextView limitDownText;
    public TextView limitUpText;
    public TextView limitLabel;
    public TextView infoText;
    public int pageMode = 0;
    public DropDownEditTextView priceDropDown;
    public EditText priceEdit;
    public LinearLayout buyLayout;
    public LinearLayout bottomLayout;
    public LinearLayout actionContainer;
    public MinChartCallback fuzzyPresenter;
    public String extraCode;
    public String extraInfo;

    public String incomingCode;
    public String incomingName;
    public String incomingPrice;
    public String incomingMarket;
    public boolean autoRefresh = false;
    public PriceHeartbeatThread priceHeartbeat;
    public String unitName = "";
    public int stockCategory;
    public boolean firstLoad;
    public int pendingOrderState = -1;

    // 可撤 数据
    public Vector<String[]> historyRows;
    public Vector<String[]> cachedRows;
    public Vector<Integer> checkedPositions;
    // 买卖可撤显示的字段
    public String[] columnFieldIds = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    public String[] extraFieldIds = {"1036", "1065", "1019", "1021"};
    public RecyclerView entrustRecycler;

    public String appointMode;
    public String appointDate;
    // 实际占款天数
    public String borrowDays;
    public TextView tab0Text;
    public TextView tab1Text;
    public TextView tab2Text;
    public TextView tab3Text;
    public EntrustCcAdapter adapter;//可撤适配器

    public ImageView emptyImage;
    public ImageView fuzzyEmptyImage;
    // 股票列表
    public RalraTorAdapter fuzzyAdapter;
    public RalraTorPoller entrustAdapter;

    // 选中颜色
    public int blueColor;
    // 未选中颜色
    public int pendingMode;

    public enum AppointDW {
        DW01,
        DW001,
        DW005,
        DW0001
    }

    public final void queryStockQuote() {
        // Only six-character codes are queried. A null or other-length code returns without a
        // request.
        if (stockCode == null || stockCode.length() != 6) {
            return;
        }
        if (!TradeConfig.canQueryQuote()) {
            return;
        }
        String marketCode = Functions.safeString(exchangeCode);
        presenter.requestStockQuote(marketCode, stockCode);
    }

    // 请求股票报价信息
    public final void requestStockInfo(boolean isNewTask) {
        TradeData protocol = TradeConfig.createRequestData(String.valueOf(22200))
                .put("1019", "").put("1036", "")
                .put("1972", "").put("1206", "").put("1277", "");
        Packet[] packets = {new Packet(protocol.build())};
        quoteRequest = new TradeRequest(packets);
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest, isNewTask);
    }

    /** 更新可买/可卖数量的显示及数量键盘 */
    public final void updateAvailableText() {
        availableBalanceText.setVisibility(View.VISIBLE);
        String faceValueUnit;
        // 张 maps to 百面额 and 手 maps to 千面额. Any other unit gives an empty suffix.
        if (TextUtils.equals("张", unitName)) {
            faceValueUnit = "百面额";
        } else if (TextUtils.equals("手", unitName)) {
            faceValueUnit = "千面额";
        } else {
            faceValueUnit = "";
        }
        // Direction 1 shows 可卖 and anything else shows 可买. A null availableQty shows "--" in place
        // of the number. The face-value unit wins when the stock is a face-value or bond type and
        // the config asks for face-value units. Otherwise the order is: the bond face-value
        // switch, then unitName, then 张 for bonds (sell side only), then 股.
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
        // The first matching case picks the keyboard mode. The order is restricted, then bond,
        // then JZ unit mode on market 3, then account type 1, then condition mode, then default.
        if (isQuantityLimited() && StockClassifier.isRestrictedType(stockCategory)) {
            quantityKeyboard.switchToRestrictedMode();
        } else if (FeatureSwitches.isBondFaceValueEnabled() && StockClassifier.isBondStock(stockVo)) {
            quantityKeyboard.switchToBondMode(unitName);
        } else if (FeatureSwitches.isUnitTradeEnabled() && marketType == 3 && !TextUtils.isEmpty(securityType) && securityType.startsWith("JZ")) {
            quantityKeyboard.switchToUnitMode(unitName);
            // In unit mode, input is capped by the available amount only when selling.
            quantityKeyboard.setLimitByAvailable(entrustDirection == 1);
        } else if (accountType == 1) {
            quantityKeyboard.switchToTradeTypeMode();
        } else if (isConditionMode()) {
            quantityKeyboard.switchToConditionMode();
        } else {
            quantityKeyboard.switchToDefaultMode();
        }
    }

    /** 禁止输入框获取焦点时弹出系统软键盘 */
    public final void disableSoftInput(EditText editText) {
        // On SDK 10 and below the input type is cleared. Newer versions set the window soft input
        // mode and look up the focus method under two names. If neither method exists or the
        // invoke fails, the input type is cleared instead.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(0);
        } else {
            getActivity().getWindow().setSoftInputMode(3);
            Method method = null;
            try {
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
        this.priceDropDown.setVisibility(View.VISIBLE);

        this.priceEdit.setEnabled(true);
        this.priceEdit.setHint("保护限价");
        this.priceEdit.setText("");
        // Precision follows priceDecimals: 4 gives 0.0001, 3 gives 0.001, and anything else gives
        // 0.01. Bit 16 of boardFlags is passed as a flag. Any exception leaves the price field
        // empty, as set above.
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

        if (entrustDirection == 1) {
            this.availableBalanceText.setVisibility(View.VISIBLE);
        } else {
            // On the buy side, the available amount is cleared and the keyboard maximum is set to
            // zero until fresh data arrives.
            this.availableQty = null;
            this.quantityKeyboard.setAvailableQuantity(0);
            if (FeatureSwitches.isShowBuyAvailable()) {
                updateAvailableText();
            } else {
                this.availableBalanceText.setVisibility(View.INVISIBLE);
            }
        }
        this.priceEdit.setFocusable(true);
        this.priceEdit.setFocusableInTouchMode(true);
        // The price field must be focusable before requestFocus and before the helper keyboard is
        // bound to it.
        this.priceEdit.requestFocus();
        KeyboardHelper2 helper = codeHelper;
        if (helper != null) {
            helper.bindEditText(priceEdit);
        }
    }

    /** 显示错误消息 */
    @Override
    public void showError(String message) {
        if (message != null) {
            showToast(message);
        }
        // The entered code is kept only when the flag equals 8678.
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

        // All three lists are cleared before refilling. Without this, a shorter response would
        // leave stale rows and colours from the previous query.
        checkedPositions.removeAllElements();
        historyRows.removeAllElements();
        cachedRows.removeAllElements();

        String itemValue;
        for (int i = 0; i < length; i++) {
            String[] rows = new String[columnFieldIds.length];
            String[] extra = new String[extraFieldIds.length];
            // 委托表格数据
            for (int j = 0; j < columnFieldIds.length; j++) {
                // Only field 1320 gets a "%" suffix, and only when a value is present. A missing
                // value stays an empty string.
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
        // Falls back to index 1 when 1065 is absent. This matches its current position in
        // columnFieldIds.
        int sortColIndex = 1;
        for (int i = 0; i < columnFieldIds.length; i++) {
            if ("1065".equals(columnFieldIds[i])) {
                sortColIndex = i;
                break;
            }
        }
        final int finalSortColIndex = sortColIndex;

                // Both lists are sorted in descending order by rhs minus lhs. For lhs 5 and rhs 3
                // the result is -2, so 5 comes first. Rows that are null or shorter than two come
                // first. For cachedRows, index 1 is field 1065 in extraFieldIds.
                Collections.sort(cachedRows, (lhsRow, rhsRow) -> {
                    if (lhsRow == null || lhsRow.length < 2) {
                        return -1;
                    }
                    if (rhsRow == null || rhsRow.length < 2) {
                        return 1;
                    }
                    double lhsValue = Double.valueOf(lhsRow[1]);
                    double rhsValue = Double.valueOf(rhsRow[1]);
                    return (int) (rhsValue - lhsValue);
                });
                // historyRows is sorted on the column found for 1065 rather than a fixed index.
                // Reordering columnFieldIds therefore keeps the sort on the same field.
                Collections.sort(historyRows, (lhsRow, rhsRow) -> {
                    if (lhsRow == null || lhsRow.length < 2) {
                        return -1;
                    }
                    if (rhsRow == null || rhsRow.length < 2) {
                        return 1;
                    }
                    double lhsValue = Double.valueOf(lhsRow[finalSortColIndex]);
                    double rhsValue = Double.valueOf(rhsRow[finalSortColIndex]);
                    return (int) (rhsValue - lhsValue);
                });
                // Falls back to index 2 when 1064 is absent. This matches its current position in
                // columnFieldIds.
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
                    // An empty value or "--" counts as zero, so that row is drawn black.
                    if (TextUtils.isEmpty(changeStr) || changeStr.equals("--")) {
                        changeStr = "0";
                    }
                    // 为0黑色，大于0红色，小于0为下跌颜色
                    double change = CommonUtils.parseDouble(changeStr);
                    int textColor;
                    if (change == 0) {
                        textColor = Color.BLACK;
                    } else if (change > 0) {
                        textColor = Color.RED;
                    } else {
                        textColor = getResources().getColor(R.color.market_down_color);
                    }
                    // Colours are built after the sort, so entry i matches historyRows row i. The
                    // adapter relies on that pairing when both lists are passed together.
                    checkedPositions.add(new Integer(textColor));
                }
                adapter.setData(historyRows, checkedPositions);

        // A six-digit incoming code is handed to the stock query view. Any other value, including
        // null, triggers a quote refresh instead.
        if (incomingCode != null && incomingCode.length() == 6) {
            stockQueryView.setStockCode(incomingCode);
        } else {
            // 否则请求报价
            refreshPriceFromQuote(true);
        }
    }

    public void setMinChartListener(MinChartCallback listener) {
        this.fuzzyPresenter = listener;
    }

    public final void updatePriceLimits() {
        // Runs only for account type 0 with the price cage enabled, and only for codes on one of
        // the four checked boards.
        if (!TradeConfig.isPriceCageEnabled() || accountType != 0) {
            return;
        }
        if (!(MarketCodes.isShanghaiCode(businessCode) || MarketCodes.isShenzhenCode(businessCode) ||
                MarketCodes.isStarCode(businessCode) || MarketCodes.isGrowthCode(businessCode))) {
            return;
        }
        String precision;
        if (this.priceDecimals == 4) {
            precision = "0.0001";
        } else if (this.priceDecimals == 3) {
            precision = "0.001";
        } else {
            precision = "0.01";
        }
        // Buying shows the plain limit-down and a cage-limited limit-up. Selling shows the
        // reverse. An empty cage price is shown as "--".
        if (entrustDirection == 0) {
            if (stockVo != null) {
                // A limit-down value of 1 is displayed as "--".
                if (stockVo.getDtTradeValue() == 1) {
                    this.limitDownText.setText("--");
                } else {
                    this.limitDownText.setText(formatVolume(stockVo.getDtTradeValue(), priceDecimals));
                }

                String limitUp = PriceLimits.getBuyCagePrice(businessCode, formatVolume(stockVo.getZtTradeValue(),
                        priceDecimals), PriceLimits.getBasePrice(PriceLimits.getQuotePrice(stockVo, 0, 4),
                        PriceLimits.getQuotePrice(stockVo, 1, 0), limitRate, formatVolume(stockVo.getCp(), priceDecimals)), precision);
                if (TextUtils.isEmpty(limitUp)) {
                    limitUpText.setText("--");
                } else {
                    limitUpText.setText(PriceLimits.formatPrice(priceDecimals, limitUp));
                }
            }
        } else if (entrustDirection == 1 && stockVo != null) {
            // A limit-up value of 9999999 is displayed as "--".
            if (stockVo.getZtTradeValue() == 9999999) {
                this.limitUpText.setText("--");
            } else {
                this.limitUpText.setText(formatVolume(stockVo.getZtTradeValue(),
                        priceDecimals));
            }

            String limitDown = PriceLimits.getSellCagePrice(businessCode, formatVolume(stockVo.getDtTradeValue(),
                    priceDecimals), PriceLimits.getBasePrice(PriceLimits.getQuotePrice(stockVo, 1, 0),
                    PriceLimits.getQuotePrice(stockVo, 0, 4), limitRate, formatVolume(stockVo.getCp(), priceDecimals)), precision);
            if (TextUtils.isEmpty(limitDown)) {
                limitDownText.setText("--");
            } else {
                limitDownText.setText(PriceLimits.formatPrice(priceDecimals, limitDown));
            }

        }
    }

    /**
     * When true, buyLayout is centred between ll_dt and tv_limit and the label is pinned right.
     * When false, buyLayout is right-aligned and the label is removed from layout.
     */
    public final void applyLimitLayout(boolean showLimits) {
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
            // A missing key defaults to a buy on account type 0, not from the tech menu.
            this.entrustDirection = arguments.getInt("type", 0);
            this.fromTechMenu = arguments.getBoolean("isFromTechnologyMenu", false);
            this.accountType = arguments.getInt("trade_type", 0);
            this.marketCode = arguments.getString("typeKey");
        }
    }

    public final void ensureBuySellView() {
        // The child-count check adds the widget only once, however often this tab is selected.
        if (buySellContainer.getChildCount() == 0) {
            fixAspectRatio(buySellContainer);
            buySellContainer.addView(buySellWidget);
        }
    }

    public final void selectDefaultTab() {
        // Large layouts open on tab 2 unless the account type is 1. Other layouts open on tab 0.
        if (isLargeLayout && accountType != 1) {
            this.setDirection(2);
        } else {
            this.setDirection(0);
        }
    }

    public final void ensureMinChartView() {
        // The chart and its listener are attached only once, and data is requested immediately
        // when a stock is already known.
        if (minChartContainer.getChildCount() == 0) {
            fixAspectRatio(minChartContainer);
            minChartContainer.addView(minChart);
            setMinChartListener(new MinChartCallback() {
                @Override
                public void onClear() {
                    GeneralEntrust.getMinChart(GeneralEntrust.this).clearData();
                }

                @Override
                public void onStockChanged(StockVo stockVo) {
                    GeneralEntrust.getMinChart(GeneralEntrust.this).requestMinData(stockVo);
                }

                @Override
                public void onShown() {
                }
                @Override
                public void onHidden() {

                }
            });
            minChart.setOnGetMinChartData((fromCache, stockVo) -> setMinChartStock(fromCache, stockVo));
            if (stockVo != null) {
                minChart.requestMinData(stockVo);
            }
        }
    }

    @Override
    public void showOrderDetail(Bean11146_12130 orderResult) {
        requestStockDetail();
        // String.valueOf of an int is never null, so the block below always runs. A value that
        // cannot be parsed still yields whatever CommonUtils.parseInt returns.
        availableQty = String.valueOf(CommonUtils.parseInt(orderResult.getStr1061()));
        if (availableQty != null) {
            if (isConditionMode()) {
                quantityKeyboard.switchToConditionMode();
            } else {
                quantityKeyboard.switchToDefaultMode();
            }
            quantityKeyboard.setAvailableQuantity(CommonUtils.parseInt(availableQty));
        }
        // The quantity keyboard is capped by the available amount after every order detail,
        // whatever the direction.
        quantityKeyboard.setLimitByAvailable(true);
        if (entrustDirection == 1) {
            appointDate = Functions.safeString(orderResult.getStr6001());
            if (FeatureSwitches.isAppointEnabled() && this.isBuyMode()) {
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
                borrowDays = orderResult.getStr6208();
                // The borrowing-days line is shown only for a non-empty value. Otherwise it keeps
                // its previous visibility.
                if (!TextUtils.isEmpty(borrowDays)) {
                    borrowDaysText.setVisibility(View.VISIBLE);
                    borrowDaysText.setText("实际占款天数：" + borrowDays + "天");
                }
            }
        }
    }

    public final void ensureFuzzyList() {
        // The poller and adapter are each created only once, but polling restarts on every call.
        // Tab 0 stops it again.
        if (entrustAdapter == null) {
            entrustAdapter = new RalraTorPoller(new RalraTorPoller.PriceRefreshCallback() {
                @Override
                public void onRefreshed() {
                    GeneralEntrust.getStockRecycler(GeneralEntrust.this).setBackground(null);
                    GeneralEntrust.getStockAdapter(GeneralEntrust.this).reloadStocks();
                    GeneralEntrust.getStockEmptyImage(GeneralEntrust.this).setVisibility(View.GONE);
                }

                @Override
                public void onEmpty() {
                    GeneralEntrust.getStockEmptyImage(GeneralEntrust.this).setVisibility(View.VISIBLE);
                }
            });
        }
        if (this.fuzzyAdapter == null) {
            this.fuzzyAdapter = new RalraTorAdapter(getActivity());
            // The empty image reflects whatever stocks the new adapter holds at creation time.
            if (this.fuzzyAdapter.getStocks() == null || this.fuzzyAdapter.getStocks().isEmpty()) {
                this.fuzzyEmptyImage.setVisibility(View.VISIBLE);
            } else {
                this.fuzzyEmptyImage.setVisibility(View.GONE);
            }

            this.entrustRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            this.entrustRecycler.setAdapter(this.fuzzyAdapter);
            this.fuzzyAdapter.setOnItemClickListener((parent, view, position, id)
                    -> onHoldingItemClick(parent, view, position, id));
        }

        entrustAdapter.startPolling();
    }

    /** 设置显示委托提交错误消息 */
    @Override
    public void showOrderError(ApiResult response) {
        // The pending state resets before the result is shown, so a new order can be sent. Code 3
        // shows the server's result. Every other code is reported as a timeout.
        this.pendingOrderState = -1;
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
        // Tabs 2 and 3 exist only on large layouts for account types other than 1, so tabs 0 and 1
        // touch them only then. Every case hides the containers that belong to the other tabs.
        this.pageMode = page;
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
}
