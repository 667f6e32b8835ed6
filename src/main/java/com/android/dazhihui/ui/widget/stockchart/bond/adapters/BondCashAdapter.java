/*
 * Binds cash bond rows that show the name, code, price, yield, coupon, remaining term, balance and
 * a combined rating. convert first picks theme colors and tones for the new or classic market
 * style. It then fills every text and sets the colors at the end. The price, yield and coupon
 * cells each get their own color source: the price change, the latest yield rate and the coupon
 * rate. The remaining text cells use the default color.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.ui.adapter.AdapterBase;
import app.ui.adapter.BaseViewHolder2;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;

public class BondCashAdapter extends AdapterBase<BondDetailItem, BondCashAdapter.ViewHolder> {

    private final Context context;

    public BondCashAdapter(Context context) {
        super(R.layout.item_bond_cash);
        this.context = context;
    }

    /**
     * Puts "--" in place of a null or empty rating, so the combined rating cell always shows two
     * parts.
     */
    private String getValue(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    @Override
    public void convert(BondCashAdapter.ViewHolder holder, BondDetailItem bondDetail) {
        LookFace skin = ThemeManager.getInstance().getLookFace();
        int changeColor;
        int yieldTone;
        int rateTone;
        int defaultColor;
        // The new style uses getYieldTone for both the yield and the coupon and hides the divider
        // under the last row. The classic branch takes the two tones from different helpers and
        // leaves the divider alone.
        if (FeatureSwitches.isSupportMarketNewStyle()) {
            if (getItemPosition(bondDetail) == (getItemCount() - 1)) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            changeColor = NumberFormatter.getChangeColor(bondDetail.latestPrice, bondDetail.latestPrice - bondDetail.closePrice);
            yieldTone = NumberFormatter.getYieldTone(bondDetail.latestYieldRate);
            rateTone = NumberFormatter.getYieldTone((int) bondDetail.couponRate);
            defaultColor = context.getResources().getColor(skin == LookFace.BLACK ? R.color.torvetor_color_market_dark_tab : R.color.torvetor_market_tab_white);
            holder.tvStockCode.setTextColor(context.getResources().getColor(R.color.torvetor_new_style_item_code));
            holder.llRoot.setBackground(context.getResources().getDrawable(skin == LookFace.BLACK ?
                    R.drawable.theme_black_bond_item_bg : R.drawable.theme_white_ralrator_item_bg));
        } else {
            changeColor = NumberFormatter.getChangeColorClassic(bondDetail.latestPrice, bondDetail.latestPrice - bondDetail.closePrice);
            yieldTone = NumberFormatter.getYieldRateToneClassic(bondDetail.latestYieldRate);
            rateTone = NumberFormatter.getYieldToneClassic((int) bondDetail.couponRate);
            defaultColor = context.getResources().getColor(skin == LookFace.BLACK ? R.color.monitor_text_1_black : R.color.gray55);
            holder.tvStockCode.setTextColor(defaultColor);
            holder.llRoot.setBackground(context.getResources().getDrawable(skin == LookFace.BLACK ?
                    R.drawable.theme_black_ralrator_item_bg : R.drawable.theme_white_ralrator_item_bg));
        }

        holder.tvStockName.setText(bondDetail.name);
        holder.tvStockCode.setText(Functions.getDisplayCode(bondDetail.code));
        // A zero latest price falls back to the close price; the number of digits follows the
        // item's priceDecimal.
        int priceData = bondDetail.latestPrice == 0 ? bondDetail.closePrice : bondDetail.latestPrice;
        String cashPrice = NumberFormatter.formatPriceByDecimal(priceData, bondDetail.priceDecimal);
        holder.tvNewPrice.setText(cashPrice);
        holder.tvNewPrice.setTextColor(changeColor);
        // The percent sign is added only when the text is not "--", so "--" stays bare while
        // "3.25" becomes "3.25%".
        String yieldRatio = BondVo.formatYield(bondDetail.latestYieldRate);
        holder.tvYieldRatio.setText(TextUtils.equals(yieldRatio, "--") ? yieldRatio : yieldRatio + "%");
        // The color is chosen from the unsuffixed text, so BondDetailItem.getColor sees "--"
        // rather than "--%".
        holder.tvYieldRatio.setTextColor(BondDetailItem.getColor(yieldRatio, defaultColor, yieldTone));
        // The coupon is formatted with rateDecimal and 2; the percent sign, as above, only to a real value.
        String rateInst = NumberFormatter.availableNumText(bondDetail.couponRate, bondDetail.rateDecimal, 2);
        holder.tvInst.setText(TextUtils.equals(rateInst, "--") ? rateInst : rateInst + "%");
        holder.tvInst.setTextColor(BondDetailItem.getColor(rateInst, defaultColor, rateTone));
        // BondVo formats the remaining term and the balance; the balance reuses priceDecimal.
        holder.tvDeadline.setText(BondVo.formatYear(bondDetail.leftPeriod) + "年");
        holder.tvUsableMoney.setText(BondVo.formatMainBalance(bondDetail.bondBalance, bondDetail.priceDecimal));
        // Joins subjectRating and bondRating with a slash; for example, a null subjectRating with
        // bondRating "AA" shows "--/AA".
        String rank = getValue(bondDetail.subjectRating) + "/" + getValue(bondDetail.bondRating);
        holder.tvRank.setText(rank);

        // These cells are recolored on every bind, because a recycled holder may carry colors from
        // another skin or style.
        holder.tvStockName.setTextColor(defaultColor);
        holder.tvDeadline.setTextColor(defaultColor);
        holder.tvUsableMoney.setTextColor(defaultColor);
        holder.tvRank.setTextColor(defaultColor);
    }

    /**
     * Holds the row views found once per inflated item; dividerView is not final but is also
     * assigned only here.
     */
    public class ViewHolder extends BaseViewHolder2 {
        private final DzhNewTffTextView tvStockName;
        private final DzhNewTffTextView tvStockCode;
        private final DzhNewTffTextView tvNewPrice;
        private final DzhNewTffTextView tvYieldRatio;
        private final DzhNewTffTextView tvInst;
        private final DzhNewTffTextView tvDeadline;
        private final DzhNewTffTextView tvUsableMoney;
        private final DzhNewTffTextView tvRank;
        private final LinearLayout llRoot;
        private View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);

            tvStockName = (DzhNewTffTextView) itemView.findViewById(R.id.tv_stock_name);
            tvStockCode = (DzhNewTffTextView) itemView.findViewById(R.id.tv_stock_code);
            tvNewPrice = (DzhNewTffTextView) itemView.findViewById(R.id.tv_new_price);
            tvYieldRatio = (DzhNewTffTextView) itemView.findViewById(R.id.tv_yield_ratio);
            tvInst = (DzhNewTffTextView) itemView.findViewById(R.id.tv_inst);
            tvDeadline = (DzhNewTffTextView) itemView.findViewById(R.id.tv_deadline);
            tvUsableMoney = (DzhNewTffTextView) itemView.findViewById(R.id.tv_usable_money);
            tvRank = (DzhNewTffTextView) itemView.findViewById(R.id.tv_rank);
            llRoot = itemView.findViewById(R.id.ll_root);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
