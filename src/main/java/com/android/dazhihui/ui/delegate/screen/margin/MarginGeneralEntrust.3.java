package com.android.dazhihui.ui.delegate.screen.margin;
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
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView3;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.trade.delegate.main.BaseTradeFragment;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.RalraTorPoller;
import app.trade.querymenu.view.TradeQueryView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.trade.protocol.TradeConfig;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.StockClassifier;
import java.math.BigDecimal;

public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter>
        implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeQueryView, TransferView {
    public static String contractNo;
    public static String carriedType;
    public static final String[] repayItems = {"还款总额", "还款利息"};
    public static boolean enabledFlag = false;
    public Button allButton;
    public String displayText;
    public LinearLayout contentLayout;
    public String businessCode;
    public LinearLayout bottomLayout;
    public DropDownEditTextView priceInput;
    public String availableQty;
    public BuySellFiveWidget buySellFiveWidget;
    public TextView availableText;
    public TextView marketValueLabel;
    public TradeStockFuzzyQueryView stockFuzzyQueryView;
    public int marketType;
    public LinearLayout headerLayout;
    public long flagBits;
    public int modeIndex;
    public LinearLayout footerLayout;
    public TextView dtText;
    public View footerDivider;
    public TextView highPriceText;
    public RalraTorPoller riskPanel;
    public TextView capitalTabText;
    public DropDownEditTextView3 limitPriceInput;
    public DropDownEditTextView dropDownCode;
    public Button btnSubmit;
    public StockVo stockVo;
    public TextView amountText;
    public boolean dataReady;
    public TextView extraHintText;
    public EditText priceEdit;
    public EditText quantityEdit;
    public TextView availableQtyLabel2;
    public EntrustCcAdapter entrustAdapter;
    public ImageView arrowImage3;
    public int entrustType;
    public ImageView addImage;
    public boolean hasRepayFlag;
    public LinearLayout bottomBarLayout2;
    public String selectedStockCode;
    public TableLayoutGroup tableGroup;
    public Button btnStockQuery;
    public RelativeLayout pricePanel;
    public Button submitButton;
    public String bondCode;
    public boolean autoRefresh = true;
    public int contractStatus;
    public String entrustStockCode;
    public String contractNames;
    public String bankName;
    public boolean hasFundFlowFlag;
    public String transferStartDate;
    public boolean hasPendingOrder;
    public String maxDurationDays;

    public class PriceHeartThread extends Thread {
        public int priceTicks = 0;
        public boolean priceEnabled = false;
        public int heartbeatTicks = 0;
        public boolean heartbeatEnabled = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The loop continues while isRunning returns false. Each pass sleeps 500 ms, so one
            // tick is about half a second.
            while (!isRunning(MarginGeneralEntrust.this)) {
                // Equality rather than a threshold means the price submission happens once, on the
                // second pass after priceTicks is reset to 0. The counter keeps increasing
                // afterwards.
                if (this.priceEnabled && this.priceTicks == 1) {
                    MarginGeneralEntrust.this.submitEntrust();
                }
                // The heartbeat fires when heartbeatTicks reaches 10, about 5 seconds after it is
                // reset. It does not repeat unless the counter is reset again.
                if (this.heartbeatEnabled && this.heartbeatTicks == 10) {
                    MarginGeneralEntrust.this.requestRealtimePrice(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                this.priceTicks++;
                this.heartbeatTicks++;
            }
        }
    }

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
        String str = "";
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
            if (!isShMarket() && !isFundCode()) {
                if (isCreditCode()) {
                    dmodel.add("保护限价:", new BigDecimal(this.priceEdit.getText().toString()).toString());
                }
            } else {
                dmodel.add("保护限价:", new BigDecimal(this.priceEdit.getText().toString()).toString());
                if (isFundCode()) {
                    BigDecimal bigDecimalBuyAmount = new BigDecimal(this.quantityEdit.getText().toString());
                    // Fund codes must be ordered in 200 to 50000 units here. The exception is a
                    // type 1 order whose available quantity is under 200. That order must cover
                    // the whole holding, so a smaller quantity draws the "sell all at once"
                    // warning instead.
                    if (this.entrustType != 1 || TextUtils.isEmpty(this.availableQty) || CommonUtils.parseDoubleOrZero(this.availableQty) >= 200.0d) {
                        if (bigDecimalBuyAmount.compareTo(new BigDecimal(200)) == -1 || bigDecimalBuyAmount.compareTo(new BigDecimal(50000)) == 1) {
                            str = "" + "超过委托数量上限/下限!\n";
                        }
                    } else if (bigDecimalBuyAmount.compareTo(new BigDecimal(this.availableQty)) == -1) {
                        str = "" + "低于200股，需一次性卖出!\n";
                    }
                }
            }
        } else {
            // Checked only when no protected limit order is in play. The limit-up check is skipped
            // when the text is empty, "--" or parses to zero, so a missing quote never raises a
            // warning. "买入" is used for entrust types 0, 2 and 4, and "卖出" for every other type.
            if (!this.highPriceText.getText().toString().equals("") && !this.highPriceText.getText().toString().equals("--") && !CommonUtils.isZero(CommonUtils.parseFloatOrZero(this.highPriceText.getText().toString())) && Functions.parseFloat(this.priceEdit.getText().toString()) > Functions.parseFloat(this.highPriceText.getText().toString())) {
                str = "" + ((this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 4) ? "买入" : "卖出") + "的价格高于涨停价,交易可能不会成功!\n";
            } else {
                str = "";
            }
            if (!this.dtText.getText().toString().equals("") && !this.dtText.getText().toString().equals("--") && !CommonUtils.isZero(CommonUtils.parseFloatOrZero(this.dtText.getText().toString())) && Functions.parseFloat(this.priceEdit.getText().toString()) < Functions.parseFloat(this.dtText.getText().toString())) {
                str = str + ((this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 4) ? "买入" : "卖出") + "的价格低于跌停价,交易可能不会成功!\n";
            }
            // The available quantity is parsed as a float and then truncated. For example, "300.9"
            // caps the order at 300, so 301 gets a warning.
            if (this.availableQty != null && !this.availableQty.equals("") && Functions.parseInt(this.quantityEdit.getText().toString()) > ((int) Functions.parseFloat(this.availableQty))) {
                str = str + ((this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 4) ? "买入" : "卖出") + "数量大于最大" + ((this.entrustType != 0 && this.entrustType != 2 && this.entrustType != 4) ? "可卖" : this.entrustType == 2 ? "可融" : "可买") + ",交易可能不会成功!\n";
            }
            if (isFundCode()) {
                BigDecimal bigDecimalBuyAmount2 = new BigDecimal(this.quantityEdit.getText().toString());
                // This is the same fund rule as in the protected-limit branch, but the upper bound
                // is 100000 instead of 50000.
                if (this.entrustType != 1 || TextUtils.isEmpty(this.availableQty) || CommonUtils.parseDoubleOrZero(this.availableQty) >= 200.0d) {
                    if (bigDecimalBuyAmount2.compareTo(new BigDecimal(200)) == -1 || bigDecimalBuyAmount2.compareTo(new BigDecimal(100000)) == 1) {
                        str = str + "超过委托数量上限/下限!\n";
                    }
                } else if (bigDecimalBuyAmount2.compareTo(new BigDecimal(this.availableQty)) == -1) {
                    str = str + "低于200股，需一次性卖出!\n";
                }
            }
        }
        if (isFundCode()) {
            String s1 = TradeConfig.getFundCodePrompt(getActivity(), this.entrustType);
            if (!TextUtils.isEmpty(s1)) {
                str = str + s1 + "\n";
            }
        }
        // The special prompt is used only when prompt hints are supported and either bit 19 of
        // flagBits is set or businessCode is one of 128, 129, 131, 138 or 139. Otherwise the flag
        // prompt is added only when bit 19 is set.
        if (!TradeConfig.isSupportPromptHint() || ((this.flagBits >>> 19) & 1) != 1 && !"128".equals(this.businessCode) && !"129".equals(this.businessCode) && !"131".equals(this.businessCode) && !"138".equals(this.businessCode) && !"139".equals(this.businessCode)) {
            if (((this.flagBits >>> 19) & 1) == 1) {
                String str2 = TradeConfig.getFlagPrompt(getActivity(), this.entrustType);
                if (!TextUtils.isEmpty(str2)) {
                    str = str + str2 + "\n";
                }
            }
        } else {
            String str2 = TradeConfig.getSpecialPrompt(getActivity(), this.entrustType);
            if (!TextUtils.isEmpty(str2)) {
                str = str + str2 + "\n";
            }
        }
        if ((this.entrustType == 0 || this.entrustType == 2) && isSpecialAccount()) {
            Object obj = TradeConfig.getSpecialAccountPrompt(getActivity());
            // The special-account prompt may be a String, which is appended to the warning text.
            // It may also be a 4-element array, which becomes the dialog protocol. Elements 2 and
            // 3 are true only when they equal "1". An array of any other length is ignored.
            if ((obj instanceof String) && !TextUtils.isEmpty((CharSequence) obj)) {
                str = str + "\n" + ((String) obj) + "\n";
            } else if (obj instanceof String[]) {
                String[] strArr = (String[]) obj;
                if (strArr.length == 4) {
                    myDialog.setProtocol(strArr[0], strArr[1], strArr[2].equals("1"), strArr[3].equals("1"));
                }
            }
        }
        if ((this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 3)
                && FeatureSwitches.isSupportConvertibleBondNewRule()
                && StockClassifier.isType12Market6Vo(this.stockVo)) {
            // A trimmed stock name that starts with "Z" triggers a last-trading-day warning for
            // entrust types 0, 2 and 3.
            if (this.stockFuzzyQueryView.getStockName().trim().startsWith("Z")) {
                str = str + String.format("%s为最后交易日，请注意风险。\n", this.stockFuzzyQueryView.getStockName().trim());
            }
        }
        if (FeatureSwitches.getFlag() == 8677) {
            if ((this.entrustType == 0 || this.entrustType == 1 || this.entrustType == 2)
                    && this.btnStockQuery.getVisibility() == View.VISIBLE
                    && "市".equals(this.btnStockQuery.getText().toString())
                    && StockClassifier.isRegisteredStock(this.flagBits)) {
                // This check applies only when the market-order button shows "市". The 50000 cap is
                // tested first. The 150000 cap is checked only when the first case does not match
                // and bit 19 is set.
                if (StockClassifier.isType3Market3(this.flagBits) && Integer.parseInt(this.quantityEdit.getText().toString()) > 50000) {
                    str = str + "注册制科创板股票市价委托上限是5万股，当前委托数量超过上限，交易可能不会成功！\n";
                } else if (((this.flagBits >> 19) & 1) > 0 && Integer.parseInt(this.quantityEdit.getText().toString()) > 150000) {
                    str = str + "注册制创业板股票市价委托上限是15万股，当前委托数量超过上限，交易可能不会成功！\n";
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
        myDialog.setContentText(str);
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
                                    MarginGeneralEntrust.this.refreshAfterEntrust();
                                }
                            }
                        });
                        pMyDialoga.setCancelButton(MarginGeneralEntrust.this.getString(R.string.cancel), null);
                        pMyDialoga.showInActivity(MarginGeneralEntrust.this.getActivity());
                    } else {
                        MarginGeneralEntrust.this.sendEntrustRequest(null, null);
                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).clearCode();
                        if (MarginGeneralEntrust.isHoldingMode(MarginGeneralEntrust.this)) {
                            MarginGeneralEntrust.this.refreshAfterEntrust();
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

}
