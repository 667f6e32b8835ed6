package com.android.dazhihui.ui.delegate.screen.margin;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.trade.protocol.TradeConfig;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.querymenu.view.TradeQueryView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract$Presenter;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;
import java.util.ArrayList;

public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract$Presenter> implements SuitabilityFlow.ViewCallback,
        TradeStockFuzzyQueryView.StockQueryListener, TradeQueryView, TransferView {
    public static String cachedStockCode;
    public static final String[] REPAY_TITLES = {"\u8fd8\u6b3e\u603b\u989d", "\u8fd8\u6b3e\u5229\u606f"};
    public static boolean needRefresh = false;
    public Button quantityPreset3Button;
    public Button quantityPreset4Button;
    public String holdCode;
    public LinearLayout extraLayoutLeft;
    public LinearLayout extraLayoutRight;
    public LinearLayout optionLayout;
    public LinearLayout moreLayout;
    public DropDownEditTextView accountDropDown;
    public DropDownEditTextView entrustModeDropDown;
    public BuySellFiveWidget buySellTabLayout;
    public TradeStockFuzzyQueryView stockQueryView;
    public LinearLayout firstTabLayout;
    public LinearLayout secondTabLayout;
    public LinearLayout thirdTabLayout;
    public int selectedPage;
    public LinearLayout fourthTabLayout;
    public LinearLayout accountLayout;
    public RecyclerView accountRecycler;
    public LinearLayout stockInfoLayout;
    public ImageView arrowIcon;
    public ImageView clearIcon;
    public boolean hasExtraLayouts;
    public TextView stockNameText;
    public String noticeText;
    public EditText priceEdit;
    public EditText quantityEdit;
    public TextView amountHintText;
    public View dividerView;
    public Button entrustButton;
    public TextView titleText;
    public Button extraButton;
    public ImageView priceMinusIcon;
    public LinearLayout headerLayout;
    public ImageView pricePlusIcon;
    public String selectedCode;
    public ImageView quantityMinusIcon;
    public ImageView quantityPlusIcon;
    public Button priceModeButton;
    public Button quantityPreset1Button;
    public Button quantityPreset2Button;
    public String accountCode;
    public String inputPrice;

    // Polls every 500 ms: a pending entrust refresh fires on the first tick, a pending price refresh on the tenth.
    public class PriceHeartThread extends Thread {
        public int tick = 0;
        public boolean enabled = false;
        public int tickHeartbeat = 0;
        public boolean enabledHeartbeat = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The loop keeps going while isRunning returns false and stops once it returns true.
            while (!MarginGeneralEntrust.isRunning(MarginGeneralEntrust.this)) {
                // The check is for exactly 1, not at least 1. Because tick keeps climbing, a
                // submit fires only once after each reset of tick to 0.
                if (enabled && tick == 1) {
                    MarginGeneralEntrust.this.submitEntrust();
                }
                // As with tick, the refresh fires once when tickHeartbeat passes 10. It fires
                // again only if something sets tickHeartbeat back.
                if (enabledHeartbeat && tickHeartbeat == 10) {
                    MarginGeneralEntrust.this.requestRealtimePrice(false);
                }
                try {
                    // An interrupt does not end the thread. It only cuts this sleep short, and the
                    // loop carries on.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                // The counters are bumped after the sleep. After a reset to 0, tick reaches 1 one
                // sleep later, and the submit runs on the next pass.
                tick++;
                tickHeartbeat++;
            }
        }
    }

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
                    MarginGeneralEntrust.this.submitEntrust();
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
                MarginGeneralEntrust.getQuantityInput(MarginGeneralEntrust.this).setDataList(list, 0, false);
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
                    MarginGeneralEntrust.this.submitEntrust();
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
                    if (FeatureSwitches.isSecurityPolicyEnabled()) {
                        SecurityPolicyManager.getInstance()
                                .onEditFocused(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
                    }
                } else if (FeatureSwitches.isSecurityPolicyEnabled()) {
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
                            if (StockClassifier.isRoundedAmountType(MarginGeneralEntrust.getSelectedPage(MarginGeneralEntrust.this)) && TradeConfig.isBondPriceMode()) {
                                if (MarginGeneralEntrust.isPriceInputValid(MarginGeneralEntrust.this)) {
                                    MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                                    amount = Functions.formatDecimal(MarginGeneralEntrust.calculateAmount(entrust, MarginGeneralEntrust.getEntrustText(entrust),
                                            MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString())
                                            .toString(), 0);
                                } else {
                                    amount = Functions.formatDecimal(MarginGeneralEntrust.calculateAmount(MarginGeneralEntrust.this,
                                            sequence.toString(),
                                            MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString())
                                            .toString(), 0);
                                }
                            } else {
                                amount = MarginGeneralEntrust.isFuzzyShown(MarginGeneralEntrust.this)
                                        && StockClassifier.isSpecialStock(MarginGeneralEntrust.getStockVo(MarginGeneralEntrust.this))
                                        ? MarginGeneralEntrust.calculateAmount(MarginGeneralEntrust.this, sequence.toString(),
                                        MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString())
                                        .toString()
                                        : MarginGeneralEntrust.calculateAmount(MarginGeneralEntrust.this, sequence.toString(),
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
                    String amount = MarginGeneralEntrust.calculateAmount(MarginGeneralEntrust.this, sequence.toString(),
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
                if (FeatureSwitches.isSecurityPolicyEnabled() && !TextUtils.isEmpty(sequence.toString()) && !sequence.toString().equals("--")) {
                    SecurityPolicyManager.getInstance()
                            .onEditChanged(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
                }
                // With the quote ready, the entrust is submitted at once. The method returns,
                // which skips the balance refresh and the delayed submit below.
                if (MarginGeneralEntrust.isQuoteReady(MarginGeneralEntrust.this)) {
                    MarginGeneralEntrust.this.submitEntrust();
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
                        MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this).updateQuantity(0);
                        return;
                    }
                    // Setting tick to 0 and enabling the thread debounces the submit. Each
                    // keystroke restarts the countdown, so the submit runs about one to two 500 ms
                    // ticks after typing stops.
                    MarginGeneralEntrust.getHeartbeatThread(MarginGeneralEntrust.this).tick = 0;
                    MarginGeneralEntrust.getHeartbeatThread(MarginGeneralEntrust.this).enabled = true;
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
                        } else if (StockClassifier.isRoundedAmountType(MarginGeneralEntrust.getSelectedPage(MarginGeneralEntrust.this)) && TradeConfig.isBondPriceMode()) {
                            // This branch follows the price watcher: it uses 0 decimals and the
                            // entrust text when isPriceInputValid holds. Otherwise it uses the
                            // price field with the typed quantity.
                            if (MarginGeneralEntrust.isPriceInputValid(MarginGeneralEntrust.this)) {
                                MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                                amount = Functions.formatDecimal(MarginGeneralEntrust.calculateAmount(entrust, MarginGeneralEntrust.getEntrustText(entrust),
                                        MarginGeneralEntrust.getQuantityEdit(MarginGeneralEntrust.this).getText().toString())
                                        .toString(), 0);
                            } else {
                                MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                                amount = Functions.formatDecimal(MarginGeneralEntrust.calculateAmount(entrust,
                                        MarginGeneralEntrust.getPriceEdit(entrust).getText().toString(), sequence.toString())
                                        .toString(), 0);
                            }
                        } else if (MarginGeneralEntrust.isFuzzyShown(MarginGeneralEntrust.this)
                                && StockClassifier.isSpecialStock(MarginGeneralEntrust.getStockVo(MarginGeneralEntrust.this))) {
                            MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                            amount = MarginGeneralEntrust.calculateAmount(entrust, MarginGeneralEntrust.getPriceEdit(entrust).getText().toString(),
                                    sequence.toString()).toString();
                        } else {
                            MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                            amount = MarginGeneralEntrust.calculateAmount(entrust, MarginGeneralEntrust.getPriceEdit(entrust).getText().toString(),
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
                    String amount = MarginGeneralEntrust.calculateAmount(entrust, MarginGeneralEntrust.getPriceEdit(entrust).getText().toString(),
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
                if (FeatureSwitches.isSecurityPolicyEnabled() && !TextUtils.isEmpty(sequence.toString())) {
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
                    if (FeatureSwitches.isSecurityPolicyEnabled()) {
                        SecurityPolicyManager.getInstance()
                                .onEditFocused(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                    }
                } else {
                    // Losing focus hides the quantity keyboard. The code keyboard helper is not
                    // shown again here.
                    if (MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this) != null) {
                        MarginGeneralEntrust.getKeyboardQuantityUtil(MarginGeneralEntrust.this).hide();
                    }
                    if (FeatureSwitches.isSecurityPolicyEnabled()) {
                        SecurityPolicyManager.getInstance()
                                .onEditUnfocused(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                    }
                }
            }
        });
    }
}
