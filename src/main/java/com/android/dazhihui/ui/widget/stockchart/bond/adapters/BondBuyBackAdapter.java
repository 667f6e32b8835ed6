/*
 * Binds bond rows that show the name, code, a price figure, a value derived from that price and
 * the holding days, the day count, and the usable date. convert formats the price first and then
 * parses that same text back into a rate for formatValue. The derived column therefore follows the
 * digits on screen rather than the raw integer price. The theme skin and the market new-style
 * switch choose the colors, backgrounds and divider handling for each row.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.ui.adapter.AdapterBase;
import app.ui.adapter.BaseViewHolder2;
import app.util.PriceFormatter;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;

public class BondBuyBackAdapter extends AdapterBase<BondDetailItem, BondBuyBackAdapter.ViewHolder> {

    private Context context;

    public BondBuyBackAdapter(Context context) {
        super(R.layout.item_bond_buy_back);
        this.context = context;
    }

    /**
     * Scales a fractional rate by 10000 and by the holding days over a 365-day year, then prints
     * four decimals. For example, rate 0.025 with date 7 gives 250 * 7 / 365 = 4.7945. A zero rate
     * or zero days returns "--" instead of 0.0000.
     */
    private String formatValue(float rate, int date) {
        if (rate == 0 || date == 0)
            return "--";
        float rateData = rate * 10000 * date / 365;
        return String.format("%.4f", rateData);
    }

    @Override
    public void convert(BondBuyBackAdapter.ViewHolder holder, BondDetailItem bondDetail) {
        LookFace skin = ThemeManager.getInstance().getLookFace();
        holder.tvStockName.setText(bondDetail.name);
        holder.tvStockCode.setText(Functions.getDisplayCode(bondDetail.code));

        // A zero latest price falls back to the close price, so a row without a latest trade still
        // shows a figure.
        int price = bondDetail.latestPrice == 0 ? bondDetail.closePrice : bondDetail.latestPrice;
        String yieldData = NumberFormatter.formatPrice(price, 3);
        holder.tvYieldRatio.setText(yieldData);

        int changeColor;
        int defaultColor;

        if (FeatureSwitches.isSupportMarketNewStyle()) {
            // Only the new style touches the divider: it hides it under the last row by comparing
            // the item's position with the item count. The classic branch never changes divider
            // visibility.
            if (getItemPosition(bondDetail) == (getItemCount() - 1)) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // The change color depends on the latest price and on its difference from the close;
            // the classic branch uses its own helper with the same inputs.
            changeColor = NumberFormatter.getChangeColor(bondDetail.latestPrice, bondDetail.latestPrice - bondDetail.closePrice);
            defaultColor = context.getResources().getColor(skin == LookFace.BLACK ? R.color.torvetor_color_market_dark_tab : R.color.torvetor_market_tab_white);
            holder.tvStockCode.setTextColor(context.getResources().getColor(R.color.torvetor_new_style_item_code));
            holder.llRoot.setBackground(context.getResources().getDrawable(skin == LookFace.BLACK ?
                    R.drawable.theme_black_bond_item_bg : R.drawable.theme_white_ralrator_item_bg));
        } else {
            changeColor = NumberFormatter.getChangeColorClassic(bondDetail.latestPrice, bondDetail.latestPrice - bondDetail.closePrice);
            defaultColor = context.getResources().getColor(skin == LookFace.BLACK ? R.color.monitor_text_1_black : R.color.gray55);
            holder.tvStockCode.setTextColor(defaultColor);
            holder.llRoot.setBackground(context.getResources().getDrawable(skin == LookFace.BLACK ?
                    R.drawable.theme_black_ralrator_item_bg : R.drawable.theme_white_ralrator_item_bg));
        }

        // The displayed price text is parsed back and divided by 100, so "2.500" becomes 0.025.
        // The formatted text must therefore stay readable by Functions.stringToFloat.
        float f = Functions.stringToFloat(yieldData) / 100f;
        String yieldValue = formatValue(f, bondDetail.holdDate);
        holder.tvYield.setText(yieldValue);
        holder.tvCount.setText(bondDetail.holdDate + "天");
        holder.tvDate.setText(PriceFormatter.formatDate(bondDetail.usableDate));

        // Each numeric cell passes its final text, including a "--" result, to
        // BondDetailItem.getColor together with both the default color and the change color.
        holder.tvYieldRatio.setTextColor(BondDetailItem.getColor(yieldData, defaultColor, changeColor));
        holder.tvYield.setTextColor(BondDetailItem.getColor(yieldValue, defaultColor, changeColor));
        holder.tvStockName.setTextColor(defaultColor);
        holder.tvCount.setTextColor(defaultColor);
        holder.tvDate.setTextColor(defaultColor);
    }

    /**
     * Looks up the row's views by id once for each inflated item view, so convert does no lookups.
     */
    public class ViewHolder extends BaseViewHolder2 {
        private DzhNewTffTextView tvStockName;
        private DzhNewTffTextView tvStockCode;
        private DzhNewTffTextView tvYieldRatio;
        private DzhNewTffTextView tvYield;
        private DzhNewTffTextView tvCount;
        private DzhNewTffTextView tvDate;

        private LinearLayout llRoot;
        private View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);

            tvStockName = (DzhNewTffTextView) itemView.findViewById(R.id.tv_stock_name);
            tvStockCode = (DzhNewTffTextView) itemView.findViewById(R.id.tv_stock_code);
            tvYieldRatio = (DzhNewTffTextView) itemView.findViewById(R.id.tv_yield_ratio);
            tvYield = (DzhNewTffTextView) itemView.findViewById(R.id.tv_yield);
            tvCount = (DzhNewTffTextView) itemView.findViewById(R.id.tv_count);
            tvDate = (DzhNewTffTextView) itemView.findViewById(R.id.tv_date);

            llRoot = itemView.findViewById(R.id.ll_root);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
