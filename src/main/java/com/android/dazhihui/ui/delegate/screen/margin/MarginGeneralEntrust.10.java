package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.trade.Bean12154;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;

import app.trade.delegate.main.BaseTradeFragment;
import app.reason.SuitabilityFlow;
import app.trade.querymenu.view.TradeQueryView;
import app.trade.threetrade.view.TransferView;
import app.margin.ui.KeyboardHelper2;

public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeQueryView, TransferView {
    public static final String[] repayItems = {"还款总额", "还款利息"};
    public TextView infoText;
    public EditText quantityEdit;
    //价格减号
    public ImageView arrowImage3;
    public ImageView addImage;
    public int decimalLen;
    public String displayText;
    public View dividerView;
    public View rootView;
    public View rootView2;
    /**
     * Static fields are shared by every instance of this fragment and keep their values after the
     * fragment is destroyed.
     */
    public static boolean enabledFlag = false;
    public int contractStatus;
    public KeyboardQuantityUtil keyboardQuantityUtil;
    public KeyboardHelper2 inputScroller;
    public TradeStockFuzzyQueryView stockFuzzyQueryView;
    public static String currentInfoText;
    public static String carriedType;

    public final void initKeyboards() {
        // rootView, quantityEdit, dividerView and stockFuzzyQueryView must already be set, since
        // they are read directly here.
        this.keyboardQuantityUtil = new KeyboardQuantityUtil(this.rootView, getActivity(), this.quantityEdit, this.dividerView);
        EditText localEditText = this.stockFuzzyQueryView.getmEtCode();
        // The system soft keyboard is disabled on the code field before the scroll helper is
        // attached to it.
        disableSoftKeyboard(localEditText);
        this.inputScroller = new KeyboardHelper2(this.rootView, getActivity(), localEditText);
    }

    // 高度超过宽度的 10/17 时，将高度压到宽度的 10/17
    public final void limitHeightRatio(ViewGroup group) {
        // Posting defers the check until the group has been laid out, since width and height read
        // as 0 before that.
        group.post(() -> {
            // The width check avoids dividing by zero before layout has measured the group.
            // 0.5882353 is 10/17, so for a width of 340 any height above 200 is cut back to 200.
            if (group.getWidth() > 0 && (float) group.getHeight() / group.getWidth() > 0.5882353F) {
                ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
                // The float result is truncated, so a width of 100 gives a height of 58 rather
                // than 58.8.
                layoutParams.height = (int) (group.getWidth() / 17.0F * 10.0F);
                group.setLayoutParams(layoutParams);
            }
        });
    }

    public enum AppointDW {
        DW01,
        DW001,
        DW005,
        DW0001
    }

    /**
     * Buy mode uses the red icon sets and every other mode uses blue. The default branch leaves
     * the current backgrounds unchanged.
     */
    public final void updatePriceStepButtons(AppointDW appointDW) {//按价格单位设置加减号背景
        if (this.isBuyMode()) {
            switch (appointDW) {
                case DW005:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_red3);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_red3);
                    break;
                case DW01:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_red);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red);
                    break;
                case DW001:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_red2);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red2);
                    break;
                case DW0001:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_red4);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_red4);
                    break;
                default:
                    break;
            }
        } else {
            switch (appointDW) {
                case DW005:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue3);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue3);
                    break;
                case DW01:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue);
                    break;
                case DW001:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    break;
                case DW0001:
                    this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_blue4);
                    this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_blue4);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showTradeRecords(Bean12154 bean) {
        // An empty result leaves carriedType at whatever an earlier call stored, because it is
        // static and is not cleared here.
        if (bean.getDataHolder().getRowCount() == 0) {
            enabledFlag = true;
            return;
        }
        carriedType = bean.getStr6187();
        // enabledFlag is set to true whether or not rows came back, so it marks that the query
        // finished, not that data was found.
        enabledFlag = true;
    }

    public final boolean isContractMode() {
        // Contract mode is recognised only by the exact value -2.
        return this.contractStatus == -2;
    }

    /**
     * Only 4 and 3 decimals get their own icons. Any other length, including 2 or 0, uses the base
     * set. The drawables match DW0001, DW001 and DW01 in updatePriceStepButtons.
     */
    public final void updatePriceStepButtonsByDecimal() {
        if (this.isBuyMode()) {
            if (this.decimalLen == 4) {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_red4);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_red4);
            } else if (this.decimalLen == 3) {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_red2);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red2);
            } else {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_red);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red);
            }
        } else {
            if (this.decimalLen == 4) {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_pressed_blue4);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_pressed_blue4);
            } else if (this.decimalLen == 3) {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue2);
            } else {
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue);
            }
        }
    }
}
