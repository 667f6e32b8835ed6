/*
 * Binds convertible bond rows in one of two layouts, chosen by an adapter-wide type set through
 * setType. Type 0 shows bond and stock price/ratio pairs colored from the item's colors array. In
 * that mode the rate area also opens a stock chart list built from all loaded items. Any other
 * type hides those views and shows two single values in the space cells. The name, code,
 * background and divider then follow the theme skin and the market new-style switch.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.ui.adapter.AdapterBase;
import app.ui.adapter.BaseViewHolder2;
import app.util.FeatureSwitches;
import app.util.StockNavigator;

import java.util.List;
import java.util.Vector;

public class BondConvertibleAdapter extends AdapterBase<BondDetailItem, BondConvertibleAdapter.ViewHolder> {

    private Context context;
    /**
     * Layout mode for every row: 0 selects the price/ratio pairs and any other value the space
     * cells. It defaults to 0 and is read at bind time, so rows already bound keep their layout
     * until they are bound again.
     */
    private int type;

    public BondConvertibleAdapter(Context context) {
        super(R.layout.item_bond_convertible);
        this.context = context;
    }

    // -1 表示未设置颜色，使用默认文字颜色
    private int getColor(int color) {
        return color == -1 ? context.getResources().getColor(R.color.text_color) : color;
    }

    /**
     * Turns every loaded item, not just the clicked one, into a StockVo with its name and
     * stockCode. The chart screen can then page through the whole list starting at position; for
     * example, clicking the third row opens at index 2. A null or empty list opens nothing.
     */
    private void jumpStockChart(List<BondDetailItem> list, int position) {
        if (list == null || list.size() <= 0)
            return;
        Vector<StockVo> stocks = new Vector<>();
        for (int i = 0; i < list.size(); i++) {
            stocks.add(new StockVo(list.get(i).name, list.get(i).stockCode, 12, false));
        }
        StockNavigator.openStockList(context, stocks , position , null);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void convert(ViewHolder holder, BondDetailItem bondDetail) {
        LookFace skin = ThemeManager.getInstance().getLookFace();
        holder.tvStockName.setText(bondDetail.name);
        holder.tvStockCode.setText(Functions.getDisplayCode(bondDetail.code));
        // Type 0 reads colors[1] and colors[2] without a length check, so in this mode each item's
        // colors array must hold at least three entries. colors[1] drives both bond cells and
        // colors[2] drives both stock cells.
        if (type == 0) {
            holder.llPriceRatio.setVisibility(View.VISIBLE);
            holder.llRateRoot.setVisibility(View.VISIBLE);
            holder.tvBondSpace.setVisibility(View.GONE);
            holder.tvBondSpaceRate.setVisibility(View.GONE);
            holder.tvBondPrice.setText(bondDetail.bondPrice);
            holder.tvBondRatio.setText(bondDetail.bondRatio);
            holder.tvStockPrice.setText(bondDetail.stockPrice);
            holder.tvStockRatio.setText(bondDetail.stockRatio);

            int[] colors = bondDetail.colors;
            holder.tvBondPrice.setTextColor(getColor(colors[1]));
            holder.tvBondRatio.setTextColor(getColor(colors[1]));
            holder.tvStockPrice.setTextColor(getColor(colors[2]));
            holder.tvStockRatio.setTextColor(getColor(colors[2]));
            // The list and the position are read when the click happens, not when the row is
            // bound. Inserts or moves made after binding therefore still map to the current row in
            // getData.
            holder.llRateRoot.setOnClickListener(v -> jumpStockChart(getData() , holder.getLayoutPosition()));
        } else {
            holder.llPriceRatio.setVisibility(View.GONE);
            holder.llRateRoot.setVisibility(View.GONE);
            holder.tvBondSpace.setVisibility(View.VISIBLE);
            holder.tvBondSpaceRate.setVisibility(View.VISIBLE);
            // In the space layout, the bondPrice and stockPrice strings fill the space and
            // space-rate cells.
            holder.tvBondSpace.setText(bondDetail.bondPrice);
            holder.tvBondSpaceRate.setText(bondDetail.stockPrice);

            int[] colors = bondDetail.colors;
            // Colors are applied only when the array holds more than two entries; otherwise these
            // cells keep their current text color.
            if (colors.length > 2) {
                holder.tvBondSpace.setTextColor(getColor(colors[1]));
                holder.tvBondSpaceRate.setTextColor(getColor(colors[2]));
            }
        }

        // Only the new style hides the divider, and only under the last item.
        if (FeatureSwitches.isSupportMarketNewStyle()) {
            if (getItemPosition(bondDetail) == (getItemCount() - 1)) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            holder.tvStockName.setTextColor(context.getResources().getColor(skin == LookFace.BLACK ? R.color.torvetor_color_market_dark_tab : R.color.torvetor_new_style_item_name));
            holder.tvStockCode.setTextColor(context.getResources().getColor(R.color.torvetor_new_style_item_code));
            holder.llRoot.setBackground(context.getResources().getDrawable(skin == LookFace.BLACK ?
                    R.drawable.theme_black_bond_item_bg : R.drawable.theme_white_ralrator_item_bg));
        } else {
            // The classic style gives the name and the code the same skin-dependent color.
            holder.tvStockName.setTextColor(context.getResources().getColor(skin == LookFace.BLACK ?
                    R.color.back_color_black : R.color.gray55));
            holder.tvStockCode.setTextColor(context.getResources().getColor(skin == LookFace.BLACK ?
                    R.color.back_color_black : R.color.gray55));
            holder.llRoot.setBackground(context.getResources().getDrawable(skin == LookFace.BLACK ?
                    R.drawable.theme_black_ralrator_item_bg : R.drawable.theme_white_ralrator_item_bg));
        }
    }

    /**
     * Finds all row views once, in initView, when the item view is inflated.
     */
    public class ViewHolder extends BaseViewHolder2 {

        private LinearLayout llRoot;
        private DzhNewTffTextView tvStockName;
        private DzhNewTffTextView tvStockCode;
        private LinearLayout llPriceRatio;
        private DzhNewTffTextView tvBondPrice;
        private DzhNewTffTextView tvBondRatio;
        private DzhNewTffTextView tvBondSpace;
        private LinearLayout llRateRoot;
        private DzhNewTffTextView tvStockPrice;
        private DzhNewTffTextView tvStockRatio;
        private DzhNewTffTextView tvBondSpaceRate;
        private View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
            tvStockName = (DzhNewTffTextView) itemView.findViewById(R.id.tv_stock_name);
            tvStockCode = (DzhNewTffTextView) itemView.findViewById(R.id.tv_stock_code);
            llPriceRatio = (LinearLayout) itemView.findViewById(R.id.ll_price_ratio);
            tvBondPrice = (DzhNewTffTextView) itemView.findViewById(R.id.tv_bond_price);
            tvBondRatio = (DzhNewTffTextView) itemView.findViewById(R.id.tv_bond_ratio);
            tvBondSpace = (DzhNewTffTextView) itemView.findViewById(R.id.tv_bond_space);
            llRateRoot = (LinearLayout) itemView.findViewById(R.id.ll_rate_root);
            tvStockPrice = (DzhNewTffTextView) itemView.findViewById(R.id.tv_stock_price);
            tvStockRatio = (DzhNewTffTextView) itemView.findViewById(R.id.tv_stock_ratio);
            tvBondSpaceRate = (DzhNewTffTextView) itemView.findViewById(R.id.tv_bond_space_rate);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
