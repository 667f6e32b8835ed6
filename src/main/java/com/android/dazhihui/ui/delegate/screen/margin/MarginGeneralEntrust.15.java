package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;
import app.trade.delegate.main.BaseTradeFragment;
import app.reason.SuitabilityFlow;
import app.trade.querymenu.view.TradeQueryView;
import app.trade.threetrade.view.TransferView;
import app.util.CanvasUtils;
import app.util.FeatureSwitches;
import app.util.PriceLimitDialog;
import app.util.StockClassifier;

public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeQueryView, TransferView {

    public Button allButton;
    public ImageView arrowImage3;
    public TextView amountText;
    public Button btnEntrust;
    public Button submitButton;

    public LinearLayout contentLayout;
    public LinearLayout footerLayout;
    public RecyclerView recyclerView;
    public DropDownEditTextView dropDownEdit;

    public String entrustStockCode;
    public String selectedStockCode;
    public String displayText;
    public String accountType;
    public TextView headerLabelTwo;

    public int modeIndex;
    public int contractStatus;
    public int decimalLen;

    /**
     * Handles every tap on the entrust screen. Each control has a normal id and a "_large" id, and
     * both ids get the same handling.
     */
    public class EntrustClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This is the fallback text for a lowered price that would reach zero or below.
            String str = "0";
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
                                } else if (getDecimalPlaces(MarginGeneralEntrust.this) == 3) {
                                    getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001d, "0.000"));
                                } else {
                                    getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.01d, "0.00"));
                                }
                            } else if (StockClassifier.isType3Market2(getSelectedPage(MarginGeneralEntrust.this), getAccountCode(MarginGeneralEntrust.this)) && TradeConfig.isFineTickEnabled()) {
                                // The price is re-formatted to 3 places so the field keeps a fixed
                                // width. Example: 1.2 + 0.001 shows "1.201".
                                getPriceEdit(MarginGeneralEntrust.this).setText(Functions.formatDecimal(CanvasUtils.formatNumber(price + 0.001d, "0.000"), 3));
                            } else if (getDecimalPlaces(MarginGeneralEntrust.this) == 4) {
                                getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 1.0E-4d, "0.0000"));
                            } else if (getDecimalPlaces(MarginGeneralEntrust.this) == 3) {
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
                            } else if (getDecimalPlaces(MarginGeneralEntrust.this) == 3) {
                                getPriceEdit(MarginGeneralEntrust.this).setText("0.001");
                            } else {
                                getPriceEdit(MarginGeneralEntrust.this).setText("0.01");
                            }
                        } else if (StockClassifier.isType3Market2(getSelectedPage(MarginGeneralEntrust.this), getAccountCode(MarginGeneralEntrust.this)) && TradeConfig.isFineTickEnabled()) {
                            getPriceEdit(MarginGeneralEntrust.this).setText("0.001");
                        } else if (getDecimalPlaces(MarginGeneralEntrust.this) == 4) {
                            getPriceEdit(MarginGeneralEntrust.this).setText("0.0001");
                        } else if (getDecimalPlaces(MarginGeneralEntrust.this) == 3) {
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
                        if (getDecimalPlaces(MarginGeneralEntrust.this) == 3) {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001d, "0.000"));
                        } else {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.01d, "0.00"));
                        }
                    } else if (getDecimalPlaces(MarginGeneralEntrust.this) == 3) {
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
                                    getPriceEdit(MarginGeneralEntrust.this).setText(!(lowered <= 0.0f) ? "" + lowered : str);
                                } else {
                                    getPriceEdit(MarginGeneralEntrust.this).setText("0");
                                }
                            } else if (getEntrustType(MarginGeneralEntrust.this) == 1) {
                                if (price > 0.0d) {
                                    if (getAccountCode(MarginGeneralEntrust.this) != null && getAccountCode(MarginGeneralEntrust.this).equals("3")) {
                                        float lowered = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.005d, "0.000"));
                                        getPriceEdit(MarginGeneralEntrust.this).setText(!(lowered <= 0.0f) ? "" + lowered : str);
                                    } else {
                                        float lowered = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                                        getPriceEdit(MarginGeneralEntrust.this).setText(!(lowered <= 0.0f) ? "" + lowered : str);
                                    }
                                } else {
                                    getPriceEdit(MarginGeneralEntrust.this).setText("0");
                                }
                            } else if (price > 0.001d && getDecimalPlaces(MarginGeneralEntrust.this) == 3) {
                                getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                            } else if (price > 0.01d && getDecimalPlaces(MarginGeneralEntrust.this) == 2) {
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
                                getPriceEdit(MarginGeneralEntrust.this).setText(Functions.formatDecimal(!(lowered <= 0.0f) ? "" + lowered : str, 3));
                            } else {
                                getPriceEdit(MarginGeneralEntrust.this).setText("0");
                            }
                        } else if (price > 0.001d && getDecimalPlaces(MarginGeneralEntrust.this) == 4) {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 1.0E-4d, "0.0000"));
                        } else if (price > 0.001d && getDecimalPlaces(MarginGeneralEntrust.this) == 3) {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                        } else if (price > 0.01d && getDecimalPlaces(MarginGeneralEntrust.this) == 2) {
                            getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.01d, "0.00"));
                        } else {
                            getPriceEdit(MarginGeneralEntrust.this).setText("0");
                        }
                    }
                } else if (MarginGeneralEntrust.this.selectedStockCode != null && !getStockQueryView(MarginGeneralEntrust.this).getStockName().equals("") && getPriceEdit(MarginGeneralEntrust.this).getText().toString() != null && !getPriceEdit(MarginGeneralEntrust.this).getText().toString().equals("")) {
                    double price = CanvasUtils.parseDouble(getPriceEdit(MarginGeneralEntrust.this).getText().toString());
                    if (price > 0.001d && getDecimalPlaces(MarginGeneralEntrust.this) == 3) {
                        getPriceEdit(MarginGeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001d, "0.000"));
                    } else if (price > 0.01d && getDecimalPlaces(MarginGeneralEntrust.this) == 2) {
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
                applyMode(MarginGeneralEntrust.this, 0);
            } else if (v.getId() == R.id.llSelfTab) {
                applyMode(MarginGeneralEntrust.this, 1);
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
                applyMode(MarginGeneralEntrust.this, 2);
            } else if (v.getId() == R.id.llMinChartTab) {
                applyMode(MarginGeneralEntrust.this, 3);
            } else if (v.getId() == R.id.btnClear) {
                MarginGeneralEntrust.this.clearEntrustForm();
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



    public enum AppointDW {
        DW01,DW001,DW005,DW0001
    }

    public static final String[] repayTypeNames = {
                "自动顺序还款",
                "指定合约还款"};

    public static final String[] repayItems = {
           "还款总额",
           "还款利息"
    };

    public static String carriedType;

    public static boolean enabledFlag = false;

    /**
     * Background ticker for a delayed submit (checkPrice/time) and a delayed price refresh
     * (echeckPrice/etime). Outside code arms each action by setting its flag and resetting its
     * counter.
     */
    public class PriceHeartThread extends Thread {
        public int time = 0;
        public boolean checkPrice = false;
        public int etime = 0;
        public boolean echeckPrice = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The loop keeps polling for as long as isRunning(...) returns false, and exits on the
            // first check that returns true. Each pass is one tick of about 500 ms.
            while (!MarginGeneralEntrust.isRunning(MarginGeneralEntrust.this)) {
                // This fires submitEntrust only on the tick when time equals 1, which is the
                // second pass after time is 0. Because time only grows here, it fires once unless
                // time is set back to 0 from outside.
                if (this.checkPrice && this.time == 1) {
                    MarginGeneralEntrust.this.submitEntrust();
                }
                // This fires when etime reaches 10, that is 10 ticks × 500 ms ≈ 5 s after etime
                // was 0. It fires once per reset, just like the time counter.
                if (this.echeckPrice && this.etime == 10) {
                    MarginGeneralEntrust.this.requestRealtimePrice(false);
                }
                try {
                    // This 500 ms sleep sets the tick length that both counters rely on. An
                    // interrupt is swallowed, so the loop goes on and the counters still advance.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                this.time++;
                this.etime++;
            }
        }
    }
}
