package com.android.dazhihui.ui.delegate.screen.trade.entrust;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeEntrustContract;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.querymenu.view.TradeOrderView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.ui.view.TradeViewHelper;
import app.util.CanvasUtils;
import app.util.FeatureSwitches;
import app.util.PriceLimitDialog;
import app.util.StockClassifier;
import java.util.Vector;

public class GeneralEntrust extends BaseTradeFragment<TradeEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeOrderView, TransferView {
    public DropDownEditTextView priceDropDown;
    public TextView borrowDaysText;
    public int accountType;
    public int entrustDirection;

    public int pendingMode;

    public TextView tab3Text;

    public String availableQty;
    public int marketType;
    public String borrowDays;

    public FrameLayout buySellContainer;

    public boolean hasShownNoShareholderWarning;


    /** 查询股权余额结果 */
    public final void handleStockQuote(TradePacket packet) {
        // A failed reply returns without touching availableQty or borrowDaysText, so values from
        // the previous query stay on screen.
        if (!packet.isSuccess()) {
            return;
        }
        if (packet.getRecordCount() > 0) {
            // Field 1462 is read from the first record only, with "0" as the default when it is
            // absent. The same string is then handed on through a Bean12124, so both paths see one
            // value.
            availableQty = packet.getString(0, "1462", "0");

            Bean12124 bean = new Bean12124();
            bean.setStr1462(availableQty);
            onBalanceResult(bean);

            // 6208: 实际占款天数
            if (entrustDirection == 1 && accountType != 1
                    && FeatureSwitches.isSupportBraveBex()) {
                if (StockClassifier.isType15(marketType)) {
                    borrowDays = packet.getString(0, "6208");
                    // An empty or missing 6208 leaves the text view as it was, so no "0天" or blank
                    // value is ever written.
                    if (!TextUtils.isEmpty(borrowDays)) {
                        borrowDaysText.setVisibility(View.VISIBLE);
                        borrowDaysText.setText(String.format("实际占款天数：%s天", borrowDays));
                    }
                }
            }
        }
    }

    // 高宽比超过 10:17 时，按宽度把高度压到 10:17
    public final void limitAspectRatio(ViewGroup group) {
        // The check runs in post() so it sees the measured size; before the first layout pass,
        // getWidth() and getHeight() can still be 0.
        group.post(() -> {
            // The ratio 0.5882353 is 10/17, so the height is capped only when height/width exceeds
            // 10:17. Example: width 340 and height 250 gives 0.735, so the height becomes 340 / 17
            // * 10 = 200. The zero-width check prevents division by zero before layout has run.
            if (group.getWidth() > 0 && (float) group.getHeight() / group.getWidth() > 0.5882353F) {
                ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
                layoutParams.height = (int) (group.getWidth() / 17.0F * 10.0F);
                group.setLayoutParams(layoutParams);
            }
        });
    }


    /**
     * A background ticker that triggers a single max-quantity refresh and a single price reload.
     * The flags and counters are plain public fields, so callers arm it by setting them.
     */
    public class PriceHeartbeatThread extends Thread {
        public int tickCount = 0;
        public boolean refreshEnabled = false;
        public int reloadTicks = 0;
        public boolean autoRefreshEnabled = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");

            // Each loop pass sleeps 500 ms, so tickCount == 1 fires about 0.5 s after start and
            // reloadTicks == 10 about 5 s after start. Both counters only ever grow, so each
            // action runs at most once unless other code resets the counter. The thread stops only
            // when isStopped reports true; an interrupt does not end the loop.
            while (!isStopped(GeneralEntrust.this)) {

                if (refreshEnabled) {
                    if (tickCount == 1) {
                        refreshMaxQuantity();
                    }
                }

                if (autoRefreshEnabled) {
                    if (reloadTicks == 10) {
                        refreshPriceFromQuote(false);
                    }
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.toString();
                }

                tickCount++;
                reloadTicks++;
            }
        }
    }

    public class EntrustClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            //委托按钮
            if (id == R.id.btn_entrust || id == R.id.btn_entrust_large) {
                // The soft keyboard is closed before the order is placed, so any pending input is
                // settled before doEntrust runs.
                if (getKeyboardUtil(GeneralEntrust.this).isShowing()) {
                    getKeyboardUtil(GeneralEntrust.this).dismiss();
                }
                doEntrust(GeneralEntrust.this);
                if (FeatureSwitches.isSecurityPolicy()) {
                    SecurityPolicyManager.getInstance().onPendingFocusDismissed();
                }
            } else if (id == R.id.img_price_up || id == R.id.img_price_up_large) {
                //价格加
                if (stockCode != null && !getStockQueryView(GeneralEntrust.this).getStockName().equals("")) {
                    if (getPriceEditText(GeneralEntrust.this).getText().toString() != null && !getPriceEditText(GeneralEntrust.this).getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(getPriceEditText(GeneralEntrust.this).getText().toString());
                        // Price-up step selection. The national-debt tick path uses 0.005 in tick
                        // mode or in market "3" for class 1, and 0.001 for other class-1 markets.
                        // Otherwise the step follows the decimal count: 3 decimals step by 0.001
                        // and any other count by 0.01. Example: 1.234 at 3 decimals becomes 1.235.
                        if (FeatureSwitches.isSupportBraveBex() && isPriceTickEnabled(GeneralEntrust.this)) {
                            if (TradeConfig.isTickPriceMode()) {
                                getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.005, "0.000"));
                            } else {
                                if (getSecurityClass(GeneralEntrust.this) == 1) {
                                    if (getMarketTypeCode(GeneralEntrust.this) != null && getMarketTypeCode(GeneralEntrust.this).equals("3")) {
                                        getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.005, "0.000"));
                                    } else {
                                        getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                    }
                                } else {
                                    if (getPriceDecimals(GeneralEntrust.this) == 3) {
                                        getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                    } else {
                                        getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                                    }
                                }
                            }
                        } else {
                            // Board 3 outside isType3Market3 in tick mode steps by 0.001 and is
                            // padded to exactly 3 decimals. Otherwise 4 decimals step by 0.0001, 3
                            // by 0.001, and any other count by 0.01.
                            if (getBoardType(GeneralEntrust.this) == 3 && !StockClassifier.isType3Market3(getBoardType(GeneralEntrust.this), getMarketTypeCode(GeneralEntrust.this))
                                    && TradeConfig.isTickPriceMode()) {
                                getPriceEditText(GeneralEntrust.this).setText(Functions.padDecimals(CanvasUtils.formatNumber(price + 0.001, "0.000"), 3));
                            } else {
                                if (getPriceDecimals(GeneralEntrust.this) == 4) {
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.0001, "0.0000"));
                                } else if (getPriceDecimals(GeneralEntrust.this) == 3) {
                                    // 委托加减0.001
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                } else {
                                    // 委托加减0.01
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                                }
                            }
                        }

                    } else {
                        // With an empty price field, a single press fills in one step from zero
                        // using the same branch rules, so the first value is the smallest allowed
                        // tick rather than a parse of an empty string.
                        if (FeatureSwitches.isSupportBraveBex() && isPriceTickEnabled(GeneralEntrust.this)) {
                            if (TradeConfig.isTickPriceMode()) {
                                getPriceEditText(GeneralEntrust.this).setText("0.005");
                            } else {
                                if (getSecurityClass(GeneralEntrust.this) == 1) {
                                    if (getMarketTypeCode(GeneralEntrust.this) != null && getMarketTypeCode(GeneralEntrust.this).equals("3")) {
                                        getPriceEditText(GeneralEntrust.this).setText("0.005");
                                    } else {
                                        getPriceEditText(GeneralEntrust.this).setText("0.001");
                                    }
                                } else {
                                    if (getPriceDecimals(GeneralEntrust.this) == 3) {
                                        getPriceEditText(GeneralEntrust.this).setText("0.001");
                                    } else {
                                        getPriceEditText(GeneralEntrust.this).setText("0.01");
                                    }
                                }
                            }
                        } else {
                            if (getBoardType(GeneralEntrust.this) == 3 && !StockClassifier.isType3Market3(getBoardType(GeneralEntrust.this), getMarketTypeCode(GeneralEntrust.this))
                                    && TradeConfig.isTickPriceMode()) {
                                getPriceEditText(GeneralEntrust.this).setText("0.001");
                            } else {
                                if (getPriceDecimals(GeneralEntrust.this) == 4) {
                                    getPriceEditText(GeneralEntrust.this).setText("0.0001");
                                } else if (getPriceDecimals(GeneralEntrust.this) == 3) {
                                    getPriceEditText(GeneralEntrust.this).setText("0.001");
                                } else {
                                    getPriceEditText(GeneralEntrust.this).setText("0.01");
                                }
                            }
                        }

                    }
                }
            } else if (id == R.id.img_price_down || id == R.id.img_price_down_large) {
                //价格减
                if (stockCode != null && !getStockQueryView(GeneralEntrust.this).getStockName().equals("")) {
                    if (getPriceEditText(GeneralEntrust.this).getText().toString() != null && !getPriceEditText(GeneralEntrust.this).getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(getPriceEditText(GeneralEntrust.this).getText().toString());
                        if (FeatureSwitches.isSupportBraveBex() && isPriceTickEnabled(GeneralEntrust.this)) {
                            // Price-down never goes below zero. Whenever the result is at or under
                            // 0, or the price is not above one step, the field is set to "0".
                            // Example: 0.004 minus 0.005 gives -0.001, which is shown as "0".
                            if (price > 0) {
                                if (TradeConfig.isTickPriceMode()) {
                                    // This path parses the result back to a float and prints it
                                    // with result + "". Trailing zeros are therefore dropped, so
                                    // 1.230 shows as "1.23", unlike the formatNumber paths.
                                    float result = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.005, "0.000"));
                                    getPriceEditText(GeneralEntrust.this).setText(!(result <= 0) ? result + "" : "0");
                                } else {
                                    if (getSecurityClass(GeneralEntrust.this) == 1) {
                                        if (getMarketTypeCode(GeneralEntrust.this) != null && getMarketTypeCode(GeneralEntrust.this).equals("3")) {
                                            float result = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.005, "0.000"));
                                            getPriceEditText(GeneralEntrust.this).setText(!(result <= 0) ? result + "" : "0");
                                        } else {
                                            float result = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                            getPriceEditText(GeneralEntrust.this).setText(!(result <= 0) ? result + "" : "0");
                                        }
                                    } else {
                                        if (price > 0.001 && getPriceDecimals(GeneralEntrust.this) == 3) {
                                            getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                        } else if (price > 0.01 && getPriceDecimals(GeneralEntrust.this) == 2) {
                                            getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                                        } else {
                                            getPriceEditText(GeneralEntrust.this).setText("0");
                                        }
                                    }
                                }

                            } else {
                                getPriceEditText(GeneralEntrust.this).setText("0");
                            }
                        } else {
                            if (getBoardType(GeneralEntrust.this) == 3 && !StockClassifier.isType3Market3(getBoardType(GeneralEntrust.this), getMarketTypeCode(GeneralEntrust.this))
                                    && TradeConfig.isTickPriceMode()) {
                                if (price > 0) {
                                    float result = Functions.parseFloat(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                    getPriceEditText(GeneralEntrust.this).setText(Functions.padDecimals(!(result <= 0) ? result + "" : "0", 3));
                                } else {
                                    getPriceEditText(GeneralEntrust.this).setText("0");
                                }
                            } else {
                                // The 4-decimal case checks price > 0.001 but subtracts 0.0001.
                                // For example, 0.0008 falls to "0" instead of 0.0007.
                                if (price > 0.001 && getPriceDecimals(GeneralEntrust.this) == 4) {
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.0001, "0.0000"));
                                } else if (price > 0.001 && getPriceDecimals(GeneralEntrust.this) == 3) {
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                } else if (price > 0.01 && getPriceDecimals(GeneralEntrust.this) == 2) {
                                    getPriceEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                                } else {
                                    getPriceEditText(GeneralEntrust.this).setText("0");
                                }
                            }
                        }
                    }
                }
            } else if (id == R.id.ll_zt || id == R.id.ll_zt_large) {
                //涨停
                if (!getQuoteTextView1(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView1(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_dt || id == R.id.ll_dt_large) {
                //跌停
                if (!getQuoteTextView2(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView2(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_qj || id == R.id.ll_qj_large) {
                if (!getQuoteTextView3(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView3(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_yjlx || id == R.id.ll_yjlx_large) {
                if (!getQuoteTextView4(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView4(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_ulp_sx || id == R.id.ll_ulp_sx_large) {
                if (!getQuoteTextView5(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView5(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.ll_ulp_xx || id == R.id.ll_ulp_xx_large) {
                if (!getQuoteTextView6(GeneralEntrust.this).getText().toString().equals("--")) {
                    getPriceEditText(GeneralEntrust.this).setText(getQuoteTextView6(GeneralEntrust.this).getText().toString());
                }
            } else if (id == R.id.trade_help || id == R.id.trade_help_large) {
                //帮助
                PriceLimitDialog.show(getActivity());
            } else if (id == R.id.iv_num_down || id == R.id.iv_num_down_large) {
                //数量减少
                if (stockCode != null && !getStockQueryView(GeneralEntrust.this).getStockName().equals("")) {
                    if (getQuantityEditText(GeneralEntrust.this).getText().toString() != null && !getQuantityEditText(GeneralEntrust.this).getText().toString().equals("")) {
                        double num = CanvasUtils.parseDouble(getQuantityEditText(GeneralEntrust.this).getText().toString());
                        int priceUnit = getPriceUnit();
                        // Quantity-down goes to "0" when the value would not stay above one unit,
                        // or when it sits at or below the minimum lot of a 200-lot or 100-lot
                        // instrument. Example: with a unit of 100, 300 becomes 200, and 200 on a
                        // 200-lot instrument becomes 0.
                        if (num > priceUnit) {
                            if (needsLot200(GeneralEntrust.this) && num <= 200) {
                                getQuantityEditText(GeneralEntrust.this).setText("0");
                            } else if (needsLot100(GeneralEntrust.this) && num <= 100) {
                                getQuantityEditText(GeneralEntrust.this).setText("0");
                            } else if (needsClassifiedLot100(GeneralEntrust.this) && StockClassifier.isType66Or67(getClassifiedType(GeneralEntrust.this)) && num <= 100) {
                                getQuantityEditText(GeneralEntrust.this).setText("0");
                            } else {
                                getQuantityEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(num - priceUnit, "0"));
                            }
                        } else {
                            getQuantityEditText(GeneralEntrust.this).setText("0");
                        }
                        // The cursor is moved to the end so that typing after a button press
                        // appends to the new number.
                        getQuantityEditText(GeneralEntrust.this).setSelection(getQuantityEditText(GeneralEntrust.this).getText().toString().length());
                    }
                }
            } else if (id == R.id.iv_num_up || id == R.id.iv_num_up_large) {
                //数量增加
                if (stockCode != null && !getStockQueryView(GeneralEntrust.this).getStockName().equals("")) {
                    int priceUnit = getPriceUnit();
                    if (getQuantityEditText(GeneralEntrust.this).getText().toString() != null && !getQuantityEditText(GeneralEntrust.this).getText().toString().equals("")) {
                        double num = CanvasUtils.parseDouble(getQuantityEditText(GeneralEntrust.this).getText().toString());
                        // Quantity-up first raises any value below the minimum lot to that lot
                        // (200 or 100); after that it adds getPriceUnit(). Example: with a unit of
                        // 100 on a 200-lot instrument, 50 becomes 200 and 200 becomes 300.
                        if (needsLot200(GeneralEntrust.this) && num < 200) {
                            getQuantityEditText(GeneralEntrust.this).setText("200");
                        } else if (needsLot100(GeneralEntrust.this) && num < 100) {
                            getQuantityEditText(GeneralEntrust.this).setText("100");
                        } else if (needsClassifiedLot100(GeneralEntrust.this) && StockClassifier.isType66Or67(getClassifiedType(GeneralEntrust.this)) && num < 100) {
                            getQuantityEditText(GeneralEntrust.this).setText("100");
                        } else {
                            getQuantityEditText(GeneralEntrust.this).setText(CanvasUtils.formatNumber(num + priceUnit, "0"));
                        }
                    } else {
                        // With an empty field, the first press sets the minimum lot, or a single
                        // unit when no lot rule applies.
                        if (needsLot200(GeneralEntrust.this)) {
                            getQuantityEditText(GeneralEntrust.this).setText("200");
                        } else if (needsLot100(GeneralEntrust.this)) {
                            getQuantityEditText(GeneralEntrust.this).setText("100");
                        } else if (needsClassifiedLot100(GeneralEntrust.this) && StockClassifier.isType66Or67(getClassifiedType(GeneralEntrust.this))) {
                            getQuantityEditText(GeneralEntrust.this).setText("100");
                        } else {
                            getQuantityEditText(GeneralEntrust.this).setText(priceUnit + "");
                        }
                    }
                    getQuantityEditText(GeneralEntrust.this).setSelection(getQuantityEditText(GeneralEntrust.this).getText().toString().length());
                }
            } else if (id == R.id.llCapitalTab) {
                switchTab(GeneralEntrust.this, 0);
            } else if (id == R.id.llSelfTab) {
                switchTab(GeneralEntrust.this, 1);
            } else if (id == R.id.llBuySellTab) {
                switchTab(GeneralEntrust.this, 2);
            } else if (id == R.id.llMinChartTab) {
                switchTab(GeneralEntrust.this, 3);
            } else if (id == R.id.btnClear) {
                clearPriceEditing();
            }
        }
    }

    /**
     * The entries are only declared here; none of them is referenced in this class.
     */
    public enum AppointDW {
        DW01,
        DW001,
        DW005,
        DW0001
    }

    public LinearLayout actionContainer;
    public String stockCode;
    public Button entrustButton;

    public String marketFlag2;
    public ImageView emptyImage;

    public int fundSector;

    public int lastQueryRowIndex;
    public boolean autoRefresh = false;

    public String exchangeCode;
    public String limitRate;
    public String shareholderAccount;

    public Vector<String[]> tableRows;

    public TradeViewHelper viewHelper;

}
