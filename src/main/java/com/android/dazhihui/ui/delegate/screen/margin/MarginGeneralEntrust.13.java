package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentResultListener;
import com.android.dazhihui.R;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.android.dazhihui.ui.delegate.screen.threetrade.presenter.ThreeTradeEntrustPresenter;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.trade.protocol.TradeConfig;
import app.trade.delegate.main.BaseTradeFragment;
import app.margin.contract.MarginEntrustFragment;
import app.trade.querymenu.view.TradeQueryView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.margin.ui.KeyboardHelper2;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.base.core.util.TradeRules;
import app.frame.ext.config.StyleConfig;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback,
        TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeQueryView, TransferView {
    public static String contractNo;
    public static String alsoSerialNumRepayment;
    public static String currentInfoText;
    public static String presetStockCode;
    public static final String[] repayItems = {"还款总额", "还款利息"};
    public static boolean enabledFlag = false;
    public String accountId;
    public String accountCode;
    public String creditFlag;
    public String availableQuantity;
    public KeyboardHelper2 keyboard;
    public KeyboardQuantityUtil keyboardQuantityUtil;
    public TradeStockFuzzyQueryView stockCodeEditText;
    public View rootView;
    public String mobjInfo;
    public String key_vol;
    public String key_price;
    public DropDownEditTextView codeEditText;
    public Button btnContract;
    public boolean isSpecialRepay;
    public boolean specialStyle;
    public TextView mbcode_text;
    public String accountCategory;
    public String accountType;
    public EditText priceEditText;
    public String availableAmount;
    public String accountType2;
    public View entrustPanel;
    public LinearLayout optionLayout;
    public PriceHeartThread priceThread;
    public int entrustType;
    public ImageView arrowImage;
    public boolean repayByContract;
    public boolean repayStockMode;
    public String selectedStockCode;
    public TableLayoutGroup tableLayout;
    public ThreeTradeEntrustPresenter threeTradePresenter;
    public String stockAccount;
    public boolean autoRefresh = true;
    public String lastDisplayText;
    public boolean hasQueryFlag;
    public int savedIndex;
    public String mbcontract_value_names;
    public String mbcontract_value;
    public String bankName;
    public boolean hasExtraLayouts;
    public boolean isDestroyed;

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
        if (autoRefresh && !FeatureSwitches.isMarketPriceGetCount() && needsStockCheck()) {
            return;
        }
        // The price thread is disabled before the code is validated, so an early return below
        // still leaves it off.
        priceThread.priceEnabled = false;
        String code = this.selectedStockCode;
        // Only a six-character stock code with both stockAccount and accountId set sends a query;
        // anything else returns with no request, after the price thread has already been disabled.
        if (code != null && code.length() == 6 && stockAccount != null && accountId != null) {
            HashMap<String, String> map = new HashMap<>();
            int type = this.entrustType;
            String price = "";
            if (type == 0) {
                String input = priceEditText.getText().toString();
                String priceType;
                if (FeatureSwitches.isMarketPriceGetCount() && needsStockCheck()) {
                    // savedIndex must be a valid index into the price type codes for this account;
                    // an out-of-range value throws here.
                    priceType = TradeConfig.getPriceTypeCodes(accountId, accountCode)[savedIndex];
                    // An empty price type code, or a Shanghai, fund or credit code, still sends
                    // the typed price; otherwise price stays empty and the price type alone is
                    // sent.
                    if (priceType.equals("") || isShMarket() || isFundCode() || isCreditCode()) {
                        price = input;
                    }
                } else {
                    price = input;
                    priceType = null;
                }
                map.put("1552", "1");
                map.put("1021", accountId);
                map.put("1019", stockAccount);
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
                presenter.queryAvailable(this.entrustType, map);
            } else {
                String repayType = "2";
                if (type == 1) {
                    // Full query mode sends the account and price fields; the other branch sends a
                    // shorter request without accountId or price.
                    if (TradeRules.isFullQueryMode()) {
                        String input = priceEditText.getText().toString();
                        String priceType;
                        if (FeatureSwitches.isMarketPriceGetCount() && needsStockCheck()) {
                            priceType = TradeConfig.getPriceTypeCodes(accountId, accountCode)[savedIndex];
                            if (priceType.equals("") || isShMarket() || isFundCode() || isCreditCode()) {
                                price = input;
                            }
                        } else {
                            price = input;
                            priceType = null;
                        }
                        map.put("1552", "1");
                        map.put("1021", accountId);
                        map.put("1019", stockAccount);
                        map.put("1036", this.selectedStockCode);
                        map.put("1041", price);
                        map.put("1026", "40");
                        if (priceType != null) {
                            map.put("1213", priceType);
                        }
                    } else {
                        map.put("1552", "1");
                        map.put("1019", stockAccount);
                        map.put("1036", this.selectedStockCode);
                        map.put("1206", "0");
                        map.put("1277", "1");
                        map.put("1026", "2");
                    }
                    presenter.queryAvailable(this.entrustType, map);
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
                    if (FeatureSwitches.getFlag() == 8647 && needsStockCheck()) {
                        priceType = TradeConfig.getPriceTypeCodes(accountId, accountCode)[savedIndex];
                        if (priceType.equals("") || isShMarket() || isFundCode() || isCreditCode()) {
                            price = input;
                        }
                    } else {
                        price = input;
                        priceType = null;
                    }
                    map.put("1552", "1");
                    map.put("1021", accountId);
                    map.put("1019", stockAccount);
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
                    presenter.queryAvailable(this.entrustType, map);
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
                    if (FeatureSwitches.isMarketPriceGetCount() && needsStockCheck()) {
                        priceType = TradeConfig.getPriceTypeCodes(accountId, accountCode)[savedIndex];
                        if (priceType.equals("") || isShMarket() || isFundCode() || isCreditCode()) {
                            price = input;
                        }
                    } else {
                        price = input;
                        priceType = null;
                    }
                    map.put("1552", "1");
                    map.put("1021", accountId);
                    map.put("1019", stockAccount);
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
                    presenter.queryAvailable(this.entrustType, map);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == 1 && intent != null && intent.getExtras() != null) {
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
                        List<Hashtable<String, String>> lists = MarginEntrustFragment.selectedContracts;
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
                    if (isMarginAccount() && FeatureSwitches.getFlag() == 8626) {
                        setHeaderText(codeEditText.getSelectedItemPosition());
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
        bindListeners();
        updateRiskLayout();
        updateCashLayout();
        initBaseView();
        // The first request depends on the entrust type: history for 4, cancel list for 5, credit
        // or settlement info for contract repayment in type 3, and margin info otherwise.
        int type = this.entrustType;
        if (type == 4) {
            requestHistoryEntrust(true);
        } else if (type == 5) {
            requestCancelEntrust();
            if (FeatureSwitches.getFlag() == 8626 || FeatureSwitches.getFlag() == 8651) {
                isSpecialRepay = true;
            }
        } else if (type == 3 && repayByContract) {
            if (repayStockMode) {
                requestCreditInfo(true);
            } else {
                requestSettlement(true);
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
        // isDestroyed is set so later callbacks can tell the fragment is gone; dropping
        // priceThread lets it be collected.
        isDestroyed = true;
        priceThread = null;
        System.gc();
    }
}
