package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.trade.Bean12254;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.trade.delegate.main.BaseTradeFragment;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.trade.querymenu.view.TradeQueryView;
import trade.entrust.list.MinChartCallback;
import app.util.StockClassifier;
import app.util.FeatureSwitches;
import app.util.CanvasUtils;
import app.trade.protocol.TradeConfig;
import app.core.common.error.data.ResponseError;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

// 融资融券通用委托页面
public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeQueryView, TransferView {
    public String selectedStockCode;
    public String marketCode;
    public String matchLatestPrice;
    public String lastPriceText;
    public boolean hasPendingRequest;
    public String interestPerHundred;
    public TextView highPriceText;
    public String availableQty;
    public String availableQuantity;

    public final void showBondPriceInfo() {
        if (shouldShowFullPrice()) {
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
    public int marketType;
    public String accountCode;
    public TextView amountText;

    public final void prefillPrice() {
        // The price is filled in only when the field is empty, so a price the user typed is never
        // overwritten.
        if (shouldPrefillPrice(marketType, accountCode) && TextUtils.isEmpty(priceEdit.getText().toString())) {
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

    public static final String[] repayItems = {"还款总额", "还款利息"};
    public static String contractNo;
    public TextView dtText;
    public int entrustType2;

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
                updateEntrustViews();
                resetBondInfo();
                resetPriceTypeLayout();
            }
        }
    }

    public class PriceHeartThread extends Thread {
        public boolean heartbeatEnabled = false;
        public int heartbeatTicks = 0;
        public int priceTicks = 0;
        public boolean priceEnabled = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The loop runs as long as isRunning reports false. Each pass sleeps about 500 ms and
            // then advances both counters.
            while (!MarginGeneralEntrust.isRunning(MarginGeneralEntrust.this)) {
                // This fires only on the pass where priceTicks equals exactly 1, about 500 ms
                // after something sets it back to 0. Nothing here resets it, so each reset
                // triggers one submit.
                if (priceEnabled && priceTicks == 1) {
                    MarginGeneralEntrust.this.submitEntrust();
                }
                // This fires once, about 5 seconds (10 ticks of 500 ms) after heartbeatTicks is
                // set back to 0, and only while heartbeatEnabled is true.
                if (heartbeatEnabled && heartbeatTicks == 10) {
                    MarginGeneralEntrust.this.requestRealtimePrice(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // The interrupt is swallowed and the loop goes on. Only the isRunning check
                    // ends the thread.
                    e.toString();
                }
                priceTicks++;
                heartbeatTicks++;
            }
        }
    }

    @Override
    public void onExpireDateResult(Bean12254 response) {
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

    @Override
    public void onRequestError(ResponseError responseBean) {
        // Margin info is reloaded before the error text is shown, so the page does not keep stale
        // figures.
        requestMarginInfo(true, true);
        showMessage(responseBean.getMessage());
    }

    @Override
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

    public int currentPrice;
    public TextView cashLabel;
    public LinearLayout cashLayout;
    public String carriedName;
    public String accountType;
    public boolean batchMode;
    public String transferStartDate;

    @Override
    public void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // When no arguments are given, the defaults are buy type 0 with both flags off.
            entrustType = args.getInt("type", 0);
            isQueryMode = args.getBoolean("CHOICE_TYPE", false);
            hasRepayFlag = args.getBoolean("special_flag", false);
        }
    }

    public static String carriedType;
    public String bindingCode;
    public TextView availableText;
    public String bankName;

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

    public TextView availableLabel2;

    public void dismissStockQuery() {
        stockFuzzyQueryView.resetQuery();
        refreshMode();
    }

    public String carriedPrice;
    public String pendingQuote;
    public boolean hasRepayFlag;
    public MinChartCallback entrustHelper;
    public KeyboardQuantityUtil keyboardQuantityUtil;

    public static boolean enabledFlag = false;
    public String maxDurationDays;
    public String pricingMode;
    public StockVo stockVo;
    public String displayText;
    public int entrustType;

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
                updateEntrustViews();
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

    public int decimalLen;
    public boolean dataLoaded;
    public EditText quantityEdit;
    public Button btnStockQuery;
    public String bankCode;
    public EditText priceEdit;
    public RelativeLayout listContainer;
    public String entrustTip;
    public TextView dealText;
    public LinearLayout tabLayout;
    public BuySellFiveWidget buySellFiveWidget;
    public String entrustNote;
    public DropDownEditTextView accountDropDown;
    public String businessCode;
    public TextView amountLabel;
    public TextView commissionLabel;
    public Button submitButton;
    public LinearLayout headerLayout;
    public LinearLayout buyPanelLayout;
    public boolean autoFillPrice;
    public PriceHeartThread priceThread;
    public ImageView arrowImage3;
    public TradeStockFuzzyQueryView stockFuzzyQueryView;
    public long flagBits;
    public static String currentInfoText;
    public static String presetStockCode;
    public boolean isQueryMode;
    public RelativeLayout bottomBarLayout2;
    public TextView feeLabel;
    public TextView unitLabel;
    public View capitalIndicator;
    public String marketCode2;
    public View dividerView;
    public TextView availableQtyLabel2;
    public String holderAccount;
    public String accountCategory;
    public String carriedQuantity;
    public DropDownEditTextView priceInput;
    public TableLayoutGroup tableGroup;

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
}
