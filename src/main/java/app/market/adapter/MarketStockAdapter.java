/*
 * Feeds a list view with stock rows. The two value columns depend on priceType and columnType,
 * both fixed at construction, and a badge is chosen from the item's flags. getView reuses rows
 * through a StockItemHolder kept in the row tag. On each call it resets fonts, padding, divider,
 * click handler, colours and texts so a reused row keeps nothing from its last item. A tap
 * rebuilds a Vector of StockVo from the whole current list and passes it, with the tapped index
 * and the tapped item in a Bundle, to StockNavigator.openStockDetail. updateStocks swaps the list
 * reference, and setTheme redraws the rows.
 */
package app.market.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketAdapterItmeOnClickListener;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.wight.AutoFitSingleTextView;

import app.core.FontManager;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import app.util.StockNavigator;

import java.util.List;
import java.util.Vector;

public class MarketStockAdapter<T> extends BaseAdapter {
    private MarketAdapterItmeOnClickListener clickListener;
    private List<MarketStockVo> stocks;

    private Context context;

    /**
     * getView also handles 3 to 8 and 10, and ignores this value when priceType is 1 or 2.
     */
    private int columnType = 0;// int columnType 0：涨幅 1：五分 2：金额

    /**
     * Value 2 is also handled in getView, filling both columns from getZxA and getZxH; every other
     * value falls through to the columnType branches.
     */
    private int priceType = 0;// int priceType 0：默认 1：行业

    private LookFace theme = LookFace.BLACK;

    /**
     * Leaves every field unset; getCount reports 0 until updateStocks supplies a list.
     */
    public MarketStockAdapter() {

    }

    public MarketStockAdapter(List<MarketStockVo> stocks, int priceType,
                              int columnType, Context context,
                              MarketAdapterItmeOnClickListener clickListener) {
        this.stocks = stocks;
        this.priceType = priceType;
        this.columnType = columnType;
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setTheme(LookFace theme2) {
        theme = theme2;
        notifyDataSetChanged();
    }

    /**
     * Notifies the adapter passed in, not necessarily this one, so passing this adapter is what
     * redraws these rows.
     */
    public void updateStocks(List<MarketStockVo> stocks, MarketStockAdapter myAdapter) {
        this.stocks = stocks;
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both report zero rows, so the list requests no rows in those cases.
        if (stocks != null && stocks.size() > 0) {
            return stocks.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (stocks != null && stocks.size() > 0) {
            return stocks.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StockItemHolder holder = null;
        // A new row looks up its child views once and stores the holder in its tag; a reused row
        // gets the holder back from the tag.
        if (convertView == null) {
            holder = new StockItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.torvetor_list_item_new_style, null);
            holder.nameView = (AutoFitSingleTextView) convertView.findViewById(R.id.tv_name);
            holder.loanTag = (BgTextView) convertView.findViewById(R.id.loanTv);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_val);
            holder.changeView = (TextView) convertView.findViewById(R.id.tv_zf);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (StockItemHolder) convertView.getTag();
        }
        // Fonts are applied again on every call, reused rows included.
        FontManager.getInstance().applyMediumFont(holder.valueView);
        FontManager.getInstance().applyMediumFont(holder.changeView);
        // The badge starts hidden on each call and only the default priceType branch below may
        // show it, so rows with priceType 1 or 2 never show one.
        holder.loanTag.setVisibility(View.GONE);
        // The final row drops its divider and gets dip10 bottom padding, and other rows get none;
        // every row has dip15 on the left and right. With three items, only position 2 gets the
        // bottom padding.
        if (position == stocks.size() - 1) {
            holder.divider.setVisibility(View.GONE);
            convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dip15),
                    0, context.getResources().getDimensionPixelSize(R.dimen.dip15),
                    context.getResources().getDimensionPixelSize(R.dimen.dip10));
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dip15),
                    0, context.getResources().getDimensionPixelSize(R.dimen.dip15),
                    0);
        }
        // A new listener is attached on each call so it captures this row's position; it reads
        // stocks when tapped, so it sees the list as it is at that moment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item is converted so the detail screen receives the whole list and the
                // tapped index; with 20 items and a tap on row 5, all 20 StockVo objects are built
                // and index 5 goes into the bundle.
                Vector<StockVo> stockVos = new Vector<StockVo>();
                for (int i = 0; i < stocks.size(); i++) {
                    StockVo stockVo = new StockVo(stocks.get(i)
                            .getStockName(), stocks.get(i).getStockCode(),
                            stocks.get(i).getType(), stocks.get(i)
                            .isLoanable(), stocks.get(i).getZx(),
                            stocks.get(i).getZf(), stocks.get(i).getZd());
                    stockVos.add(stockVo);
                }
                Bundle bundle = new Bundle();
                // The tapped item is also passed on its own under the key stock_vo.
                bundle.putParcelable("stock_vo", stockVos.get(position));
                StockNavigator.openStockDetail(context, stockVos, position, bundle);
            }
        });
        // The badge uses fixed ARGB colours per theme, while the name colour comes from resources.
        if (theme == LookFace.WHITE) {
            holder.loanTag.setBorderColor(0xFFFF8800);
            holder.loanTag.setDisplayTextColor(0xFFFFFFFF);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.torvetor_new_style_item_name));
        } else {
            holder.loanTag.setBorderColor(0xFFD48700);
            holder.loanTag.setDisplayTextColor(0xFF000000);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.torvetor_color_market_dark_tab));
        }
        MarketStockVo stockVo = stocks.get(position);
        holder.nameView.setText(stockVo.getStockName());
        holder.codeView.setText(Functions.getDisplayCode(stockVo.getCode()));
        // Replaces the theme name colour set just above for these items.
        if (stockVo.isRalraTor()) {
            holder.nameView.setTextColor(theme == LookFace.WHITE ? 0xFFF58500 : 0xFFFF9C26);
        }
        if (priceType == 1) { //行业
            String bkZf = stockVo.getBkZf();
            // A dash from getBkZf is shown as a zero percentage string with two leading spaces.
            if ("-".equals(bkZf)) {
                bkZf = "  0.00%";
            }
            holder.valueView.setText(bkZf);
            holder.valueView.setTextColor(stockVo.getBkColor());
            holder.changeView.setText(stockVo.getZf());
            holder.changeView.setTextColor(stockVo.getNewColor());
        } else if (priceType == 2) { //ah 股
            holder.valueView.setText(stockVo.getZxA());
            holder.valueView.setTextColor(stockVo.getZxAColor());
            holder.changeView.setText(stockVo.getZxH());
            holder.changeView.setTextColor(stockVo.getZxHColor());
        } else {
            // stocks.get(position) has already succeeded by this point, so the list here is
            // non-null and non-empty.
            if (stocks != null && stocks.size() > 0) {
                // The first matching flag wins; an item with both isKStock and isLoanable gets a
                // 科-family badge, not R.
                if (stockVo.isChuangYeZhuCe) {
                    holder.loanTag.setDisplayText("注");
                    holder.loanTag.setVisibility(View.VISIBLE);
                } else if (stockVo.isKStock) {
                    // When TradeConfig enables extended labels, StockClassifier bit checks choose
                    // the text, with hasBit35 tested before hasBit2; otherwise 科 is shown.
                    if (TradeConfig.isKStockLabelExtended()) {
                        if (StockClassifier.hasBit35(stockVo.getStockExtendedStatus())){
                            holder.loanTag.setDisplayText("成");
                        } else if (StockClassifier.hasBit2(stockVo.getStockExtendedStatus())) {
                            holder.loanTag.setDisplayText("成1");
                        } else {
                            holder.loanTag.setDisplayText("科");
                        }
                    } else {
                        holder.loanTag.setDisplayText("科");
                    }
                    holder.loanTag.setVisibility(View.VISIBLE);
                } else if (stockVo.isBJStock) {
                    holder.loanTag.setDisplayText("京");
                    holder.loanTag.setVisibility(View.VISIBLE);
                } else if (stockVo.isLoanable()) {
                    holder.loanTag.setDisplayText("R");
                    holder.loanTag.setVisibility(View.VISIBLE);
                } else if (stockVo.gdr) {   //GDR
                    holder.loanTag.setDisplayText("G");
                    holder.loanTag.setVisibility(View.VISIBLE);
                } else {
                    holder.loanTag.setVisibility(View.GONE);
                }
                // columnType sets both columns. Most branches put getZx in valueView and a figure
                // in changeView, while 2 and 4 put getZf in valueView instead.
                if (columnType == 1) { //五分
                    holder.changeView.setText(stockVo.getFiveZf());
                    holder.changeView.setTextColor(stockVo.getFiveColor());
                    holder.valueView.setText(stockVo.getZx());
                    holder.valueView.setTextColor(stockVo.getNewColor());
                } else if (columnType == 2) { //金额
                    // Compares the FeatureSwitches value with 8679; any other value keeps getZf
                    // with getJe.
                    if (FeatureSwitches.getFlag() == 8679) {
                        // 此标识下金额列改为显示最新价和涨幅
                        holder.valueView.setText(stockVo.getZx());
                        holder.valueView.setTextColor(stockVo.getNewColor());
                        holder.changeView.setText(stockVo.getZf());
                        holder.changeView.setTextColor(stockVo.getNewColor());
                    } else {
                        holder.valueView.setText(stockVo.getZf());
                        holder.valueView.setTextColor(stockVo.getNewColor());
                        holder.changeView.setText(stockVo.getJe());
                        holder.changeView.setTextColor(stockVo.getJeColor());
                    }
                } else if (columnType == 3) { //换手率
                    holder.valueView.setText(stockVo.getZx());
                    holder.valueView.setTextColor(stockVo.getNewColor());
                    holder.changeView.setText(stockVo.getHsl());
                    holder.changeView.setTextColor(stockVo.getHslColor());
                } else if (columnType == 2) { //涨跌
                    holder.valueView.setText(stockVo.getZf());
                    holder.valueView.setTextColor(stockVo.getNewColor());
                    holder.changeView.setText(stockVo.getJe());
                    holder.changeView.setTextColor(stockVo.getJeColor());
                } else if (columnType == 4) { //资金
                    holder.valueView.setText(stockVo.getZf());
                    holder.valueView.setTextColor(stockVo.getNewColor());
                    holder.changeView.setText(stockVo.getDDX());
                    // getDDXColor takes the theme, unlike the getNewColor used for valueView.
                    holder.changeView.setTextColor(stockVo.getDDXColor(
                            theme));
                } else if (columnType == 5) { //成交量
                    holder.changeView.setText(stockVo.getCjl());
                    holder.changeView.setTextColor(stockVo.getCjlColor(
                            theme));
                    holder.valueView.setText(stockVo.getZx());
                    holder.valueView.setTextColor(stockVo.getNewColor());
                } else if (columnType == 6) { //成交额
                    holder.valueView.setText(stockVo.getZx());
                    holder.valueView.setTextColor(stockVo.getNewColor());
                    holder.changeView.setText(stockVo.getCje());
                    holder.changeView.setTextColor(stockVo.getCjeColor(
                            theme));
                } else if (columnType == 8) { //量比
                    holder.valueView.setText(stockVo.getZx());
                    holder.valueView.setTextColor(stockVo.getNewColor());
                    holder.changeView.setText(stockVo.getLb());
                    holder.changeView.setTextColor(stockVo.getLbColor());
                } else if (columnType == 7 || columnType == 10) {
                    holder.changeView.setText(stockVo.getZf());
                    holder.changeView.setTextColor(stockVo.getNewColor());
                    holder.valueView.setText(stockVo.getZx());
                    holder.valueView.setTextColor(stockVo.getNewColor());
                } else {
                    // Covers 0, 9 and any other unlisted columnType.
                    holder.changeView.setText(stockVo.getZf());
                    holder.changeView.setTextColor(stockVo.getNewColor());
                    holder.valueView.setText(stockVo.getZx());
                    holder.valueView.setTextColor(stockVo.getNewColor());
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the views found once per inflated row in getView and kept in that row's tag.
     */
    private class StockItemHolder {
        AutoFitSingleTextView nameView;// 股票名
        TextView codeView, valueView, changeView;// 股票代码、数值列、涨幅列
        View divider;

        BgTextView loanTag;
    }
}
