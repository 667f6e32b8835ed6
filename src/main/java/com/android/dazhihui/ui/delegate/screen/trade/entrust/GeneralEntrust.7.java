package com.android.dazhihui.ui.delegate.screen.trade.entrust;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeEntrustContract;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.Functions;
import net.sydalor.ApiResult;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper2;
import app.trade.protocol.TradeConfig;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.querymenu.view.TradeOrderView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import java.util.ArrayList;
import java.util.Vector;

public class GeneralEntrust extends BaseTradeFragment<TradeEntrustContract.Presenter>
        implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener,
        TradeOrderView, TransferView {

    // Ticks every 500 ms: refreshes the max quantity one tick after a request and the quote after ten ticks.
    public class PriceHeartbeatThread extends Thread {
        public int delayCount = 0;
        public boolean delayRequest = false;
        public int heartCount = 0;
        public boolean autoRefresh = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The loop ends only when isHeartbeatStopped reports true. An interrupt does not stop
            // it, because the catch below swallows the exception and the loop keeps ticking.
            while (!isHeartbeatStopped(GeneralEntrust.this)) {
                if (delayRequest) {
                    // The price watcher sets delayCount to 0 on every edit. So the max-quantity
                    // request fires once, about one tick after typing pauses, and each new
                    // keystroke pushes it back. Once the count passes 1 it does not repeat until
                    // the next reset.
                    if (delayCount == 1) {
                        refreshMaxQuantity();
                    }
                }
                if (autoRefresh) {
                    if (heartCount == 10) {
                        refreshPriceFromQuote(false);
                    }
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                // Both counters grow on every tick whether or not their flag is set. The equality
                // checks above therefore match each value only once.
                delayCount++;
                heartCount++;
            }
        }
    }

    public EditText priceEdit;
    public EditText quantityEdit;

    public TextView hintText;
    public TextView priceChangeText;
    public TextView upperLimitText;
    public TextView lowerLimitText;
    public TextView latestPriceText;
    public TextView availableText;

    public Button fullButton;
    public Button allButton;
    public Button actionButton;
    public Button cancelButton2;
    public Button fiveLevelButton;
    public Button entrustButton;
    public Button cancelButton;
    public BuySellFiveWidget buySellWidget;
    public TradeStockFuzzyQueryView stockQueryView;
    public LinearLayout plusLayout;
    public LinearLayout bottomLayout;

    public KeyboardHelper2 codeHelper;

    public ImageView priceUpIcon;
    public ImageView priceDownButton;
    public ImageView clearImage;
    public ImageView countUpButton;
    public ImageView countDownButton;

    public DropDownEditTextView accountDropDown;
    public DropDownEditTextView priceDropDown;

    public PriceHeartbeatThread priceHeartbeat;

    public LinearLayout buyLayout;
    public LinearLayout countLayout;
    public LinearLayout qjLayout;
    public LinearLayout amountLayout;
    public LinearLayout actionContainer;
    public LinearLayout buySellTab;
    public LinearLayout minChartTab;
    public LinearLayout fixLayout;
    public LinearLayout capitalTab;

    public int pendingOrderState = -1;
    public boolean hasShownNoShareholderWarning;
    public int marketType;

    public TradeMinChartTreadPrice minChart;

    public String appointMode;

    public View headerView;
    public int tradeMode;
    public boolean tabsEnabled;
    public Vector<String[]> stockRows;
    public int layoutMode;
    public String stockCode;
    public String stockName;
    public String accountCode;
    public String holderAccount;
    public String marketCode;
    public int selectedIndex;
    public boolean formatPending;

    // Shows the limit prices and the entered price with three decimals for these markets.
    public final void formatPriceDecimals() {
        // Three-decimal formatting applies to market type 3, except the shares case tested by
        // isTypeSqShares, and to any market that passes isTypeSqFunds.
        if ((marketType == 3 && !StockClassifier.isTypeSqShares(marketType, appointMode))
                || StockClassifier.isTypeSqFunds(marketType, appointMode)) {
            if (TradeConfig.isThreeDecimalMode()) {
                String mTvUpperLimit = upperLimitText.getText().toString();
                // Empty text, the "--" placeholder and a zero value are left untouched, so a
                // missing limit is never turned into a formatted zero.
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
        // The pending flag is cleared even when no branch above applied, so a market that needs no
        // formatting does not leave it set.
        formatPending = false;
    }

    @Override
    public void onConfirmPrompt(ApiResult result) {
        // The pending state goes back to -1 before the result is inspected, so a failure or
        // timeout still leaves the form ready for the next order.
        pendingOrderState = -1;
        // Code 3 goes to the shared error handler. Every other code is treated as a timeout and
        // the user is asked to check the order query, because the order may still have gone
        // through.
        if (result.getCode() == 3) {
            if (FeatureSwitches.getFlag() == 8678) {
                // Under this feature flag the selection is cleared and the same code is set again,
                // which reloads the stock from the text already in the code field.
                clearSelection();
                stockQueryView.setStockCode(stockQueryView.getmEtCode().getText().toString());
            }
            TradeConfig.handleErrorResult(result.getDataHolder().getString("6274"), getActivity(), result.getDataHolder());
        } else {
            showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }
    }

    @Override
    public void onCodeTextChanged(CharSequence editable) {
        if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(editable.toString())) {
            SecurityPolicyManager.getInstance().onContentChanged(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
        }
    }

    /**
     * Only one dialog is shown, chosen in this order: the message in getStr6220, then the message
     * in getStr1208, then the success dialog with the contract number.
     */
    public void showEntrustResult(final EntrustBean bean) {
        if (!TextUtils.isEmpty(bean.getStr6220())) {
            String type = bean.getStr6224();
            String message = bean.getStr6220();
            AlertDialogBuilder alert = new AlertDialogBuilder();
            // Auto-dismiss is off and the dialog cannot be cancelled, so the user has to press one
            // of the two buttons.
            alert.setAutoDismiss(false);
            // Type "2" treats the message as an HTML string and type "1" treats it as a URL to
            // load. Any other type shows the message as plain text.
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
                    // nullToEmpty lets a missing getStr6221 fall through to the plain resubmit in
                    // the else branch instead of failing on equals.
                    String strType = Functions.nullToEmpty(bean.getStr6221());
                    if (strType.equals("1")) {
                        // Each getStr6221 value leads to its own risk-confirmation code: "1"→"3",
                        // "2"→"4", "3"→"5", "4"→"7", "5"→"9".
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
                        // The same request is sent again with an extra parameter "1" appended by
                        // addParam. The cancel button sends nothing.
                        sendTradeRequest(bean.getExtraData(),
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
                    // Confirming this prompt resubmits the original request with "1" appended, in
                    // the same way as the plain branch of the first dialog.
                    sendTradeRequest(bean.getExtraData(),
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
                    clearPriceEditing();
                    // All three row lists are emptied before setData, so the result view is handed
                    // the emptied lists and shows no rows.
                    getPriceRows(GeneralEntrust.this).removeAllElements();
                    getCodeRows(GeneralEntrust.this).removeAllElements();
                    getSavedOrders(GeneralEntrust.this).removeAllElements();
                    getResultView(GeneralEntrust.this)
                            .setData(getCodeRows(GeneralEntrust.this), getPriceRows(GeneralEntrust.this));
                    // The form is reset only after the user confirms the success dialog, so the
                    // entered values stay visible until then.
                    resetForm(GeneralEntrust.this, true, true);
                }
            });

            mDialog.setCancelable(false);
            mDialog.show(getActivity());
        }
    }

    /**
     * One shared click listener handles the fixed controls. The price buttons and the price-tag
     * widget get their own method references.
     */
    public final void bindListeners() {
        EntrustClickListener listener = new EntrustClickListener();
        entrustButton.setOnClickListener(listener);
        priceUpIcon.setOnClickListener(listener);
        countUpButton.setOnClickListener(listener);
        countDownButton.setOnClickListener(listener);
        capitalTab.setOnClickListener(listener);
        plusLayout.setOnClickListener(listener);

        // The buy/sell tab, the chart tab and the cancel button are wired only when tabs are
        // enabled and the layout mode is not 1.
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
        buySellWidget.setClickListener(this::onPriceTagClick);

        stockQueryView.setTradeStockFuzzyQueryListener(this);
        actionButton.setOnClickListener(this::onLimitToggleClick);
        allButton.setOnClickListener(this::onFirstPriceClick);
        fullButton.setOnClickListener(this::onSecondPriceClick);
        cancelButton2.setOnClickListener(this::onThirdPriceClick);
        fiveLevelButton.setOnClickListener(this::onFourthPriceClick);
        accountDropDown.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String str, int position) {
                // A null item is ignored, so only a real selection changes the account.
                if (str == null)
                    return;
                // position indexes accountTable directly. Column 0 is stored as the account type
                // and column 1 as the account code.
                setAccountType(GeneralEntrust.this, TradeConfig.accountTable[position][0]);
                setAccountCode(GeneralEntrust.this, TradeConfig.accountTable[position][1]);

                // When instant refresh is on, the price watcher already requests the max quantity,
                // so it is requested here only when instant refresh is off.
                if (!isInstantRefresh(GeneralEntrust.this)) {
                    refreshMaxQuantity();
                }
                if (!hasAccountList(GeneralEntrust.this))
                    return;
                String[] symbolsArray = TradeConfig.getAccountList(getAccountType(GeneralEntrust.this), getMarketCode(GeneralEntrust.this));
                ArrayList<String> symbolToName = new ArrayList<String>();
                for (int i = 0; i < symbolsArray.length; i++) {
                    symbolToName.add(symbolsArray[i]);
                }
                // The holder dropdown is refilled for the new account type and market and set to
                // its first item.
                getHolderDropDown(GeneralEntrust.this).setItems(symbolToName, 0, false);
            }
        });
        priceDropDown.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String str, int position) {
                if (str == null)
                    return;
                // In entrust mode 0 the quantity depends on the selected price option, so it is
                // cleared and the maximum is fetched again.
                if (getEntrustMode(GeneralEntrust.this) == 0) {
                    clearQuantity(GeneralEntrust.this);
                    refreshMaxQuantity();
                }
            }
        });
        // The system keyboard is suppressed here because the custom code keyboard bound below is
        // used for input.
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
                        // Returning false lets the EditText handle the touch normally, for example
                        // placing the cursor, after the custom keyboard is shown.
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
            priceEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Returning "" rejects the typed text and null accepts it unchanged. The rules
                    // allow at most five digits before the decimal point.
                    String dnText = dest.toString();
                    int index = dnText.indexOf(".");
                    if (index >= 0) {
                        // For an insert in the first five positions, the text is rejected only
                        // when the existing point already sits at index 5 or later.
                        if (dstart < 5) {
                            if (index >= 5) {
                                return "";
                            }
                        } else if (dstart >= 5) {
                            // Past position 5, input stops once the fraction reaches
                            // getPriceDecimals digits. With 2 decimals and "12.34", the point is
                            // at index 2, and 5 − 2 = 3 ≥ 3, so the input is rejected.
                            if ((dest.length() - index) >= (GeneralEntrust.getPriceDecimals(GeneralEntrust.this) + 1)) {
                                return "";
                            }
                        }
                    } else if (dstart == 5 && !source.equals(".")) {
                        return "";
                    }
                    return null;
                }
            }});
        }

        // As with the code field, only the custom keyboard from the touch handler is used to type
        // the price.
        disableSoftKeyboard(priceEdit);
        priceEdit.setOnTouchListener(this::onPriceTouch);
        priceEdit.setOnFocusChangeListener(this::onPriceFocusChange);
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Market orders do not mirror the typed price into the latest price. A "--" or
                // empty entry clears it to null.
                if (!GeneralEntrust.isMarketOrder(GeneralEntrust.this)) {
                    String mLatestPriceStr = getPriceEdit(GeneralEntrust.this).getText().toString();
                    if (!TextUtils.isEmpty(mLatestPriceStr) && !mLatestPriceStr.equals("--")) {
                        setLatestPrice(GeneralEntrust.this, mLatestPriceStr);
                    } else {
                        setLatestPrice(GeneralEntrust.this, null);
                    }
                }
                onPriceChanged(GeneralEntrust.this);
                // A bond in three-decimal mode skips the amount here because the quantity watcher
                // shows its face value instead.
                if (!isBondTrade(GeneralEntrust.this) || !TradeConfig.isThreeDecimalMode()) {
                    // The amount appears only when both fields have text and the price is not a
                    // lone ".", which would not parse. In every other case it is hidden.
                    if (s.length() != 0 && !s.toString().equals(".") && getQuantityEdit(GeneralEntrust.this).length() != 0) {
                        String sb = "";
                        if (StockClassifier.isType3(getStockType(GeneralEntrust.this)) && TradeConfig.isThreeDecimalMode()) {
                            if (isUsingReferencePrice(GeneralEntrust.this)) {
                                // Type 3 in three-decimal mode rounds the amount to whole units,
                                // for example 1234.56 shows as "¥1235". When a reference price is
                                // in use, that price replaces the typed one.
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
                // Instant refresh requests the max quantity at once and returns, which skips the
                // quantity reset and the delayed request below.
                if (GeneralEntrust.isInstantRefresh(GeneralEntrust.this)) {
                    refreshMaxQuantity();
                    return;
                }
                if (getEntrustMode(GeneralEntrust.this) == 0) {
                    clearQuantity(GeneralEntrust.this);
                    // A zero or unparsable price sets the keyboard maximum to 0 and arms no
                    // request, because no quantity can be derived from it.
                    if (Functions.toDouble(s.toString()) == 0) {
                        getQuantityKeyboard(GeneralEntrust.this).setMaxCount(0);
                        return;
                    }
                    // Resetting the count before setting the flag gives the heartbeat one full
                    // tick of quiet before it fires.
                    getHeartbeatThread(GeneralEntrust.this).delayCount = 0;
                    getHeartbeatThread(GeneralEntrust.this).delayRequest = true;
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
                if (s.length() != 0 && getPriceEdit(GeneralEntrust.this).length() != 0 && !getPriceEdit(GeneralEntrust.this).getText().toString().equals(".")) {
                    String str = "";
                    if (isBondTrade(GeneralEntrust.this)) {
                        if (TradeConfig.isThreeDecimalMode()) {
                            // In three-decimal mode a bond quantity is shown as a face value with
                            // the "元面额" suffix. Otherwise the bare number is shown.
                            str = calculateFaceValue(GeneralEntrust.this, s.toString()).toString() + "元面额";
                        } else {
                            str = calculateFaceValue(GeneralEntrust.this, s.toString()).toString();
                        }

                    } else if (StockClassifier.isType3(getStockType(GeneralEntrust.this)) && TradeConfig.isThreeDecimalMode()) {
                        if (isUsingReferencePrice(GeneralEntrust.this)) {
                            str = Functions.formatScale(calculateAmount(GeneralEntrust.this, getReferencePrice(GeneralEntrust.this), getQuantityEdit(GeneralEntrust.this).getText().toString()).toString(), 0);
                        } else {
                            str = Functions.formatScale(calculateAmount(GeneralEntrust.this, getPriceEdit(GeneralEntrust.this).getText().toString(), s.toString()).toString(), 0);
                        }
                    } else if (FeatureSwitches.isSupportConvertibleBondNewRule() && StockClassifier.isType12Market6Vo(getStockMarket(GeneralEntrust.this))) {
                        str = calculateAmount(GeneralEntrust.this, getPriceEdit(GeneralEntrust.this).getText().toString(), s.toString()).toString();
                    } else {
                        str = calculateAmount(GeneralEntrust.this, getPriceEdit(GeneralEntrust.this).getText().toString(), s.toString()).toString();
                    }
                    getAmountText(GeneralEntrust.this).setVisibility(View.VISIBLE);
                    getAmountText(GeneralEntrust.this).setText("¥" + str);
                } else {
                    getAmountText(GeneralEntrust.this).setVisibility(View.INVISIBLE);
                }
                // This check comes after the amount is set, so market orders always end with the
                // amount hidden, whatever the branch above did.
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
        // With this flag the system keyboard is suppressed and the touch is passed on by returning
        // false. Without it, the touch is consumed by returning true, so only the custom keyboard
        // responds.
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
        quantityEdit.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Gaining focus hides the code keyboard before the quantity keyboard is
                        // shown, so only one custom keyboard is open at a time.
                        if (hasFocus) {
                            if (getCodeKeyboard(GeneralEntrust.this) != null) {
                                getCodeKeyboard(GeneralEntrust.this).hide();
                            }
                            getQuantityKeyboard(GeneralEntrust.this).show();
                            if (FeatureSwitches.isSecurityPolicy()) {
                                SecurityPolicyManager.getInstance().setPendingKind(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                            }
                        } else {
                            // The quantity keyboard closes whenever the field loses focus.
                            getQuantityKeyboard(GeneralEntrust.this).hide();
                            if (FeatureSwitches.isSecurityPolicy()) {
                                SecurityPolicyManager.getInstance().onFocusDismissed(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                            }
                        }
                    }
                }
        );
    }
}
