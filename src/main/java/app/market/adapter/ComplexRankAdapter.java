/*
 * Feeds a list view with ranked stock rows, one MarketStockVo per row, and redraws every row when
 * the theme changes. getView reuses inflated rows through a RankItemHolder kept in each row's tag,
 * so view lookups and font setup happen once per inflated row. bind then repaints colours, texts,
 * sizes and the badge on each call. The adapter keeps the caller's list reference rather than a
 * copy, so changes to that list show only after notifyDataSetChanged. The change column follows
 * each item's labelType, and the badge follows a fixed order of item flags.
 */
package app.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.util.Functions;

import app.core.FontManager;
import app.util.StockClassifier;
import app.market.widget.FontScaler;

import java.util.List;

public class ComplexRankAdapter extends BaseAdapter {

    private Context context;

    private List<MarketStockVo> stocks;

    /**
     * Starts as the dark theme until setTheme is called; bind compares it only with WHITE, so any
     * other value gets the dark styling.
     */
    private LookFace theme = LookFace.BLACK;

    public ComplexRankAdapter(Context context, List<MarketStockVo> stocks) {
        super();
        this.context = context;
        this.stocks = stocks;
    }

    /**
     * Invalidating every row makes getView call bind again, which repaints background, name and
     * badge colours for the new theme.
     */
    public void setTheme(LookFace theme) {
        this.theme = theme;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null instead of an item.
        if (stocks != null && stocks.size() > 0) {
            return stocks.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankItemHolder holder = null;
        // A reused row already holds its holder in its tag, set below when it was first inflated,
        // so no findViewById calls repeat.
        if (convertView != null) {
            holder = (RankItemHolder) convertView.getTag();
        } else {
            // Inflating with a null parent means the list does not supply layout parameters for
            // the row's root view.
            convertView = LayoutInflater.from(context).inflate(R.layout.market_complex_rank_item, null);
            holder = new RankItemHolder(convertView);
            convertView.setTag(holder);
        }
        // bind is skipped for a null or empty list.
        if (stocks != null && stocks.size() > 0) {
            holder.bind(stocks.get(position), position);
        }
        return convertView;
    }

    /**
     * Caches one row's child views. The three fonts are applied once in the constructor because a
     * typeface stays with the reused view, while bind resets texts and colours on every call.
     */
    private class RankItemHolder {
        View itemView;
        TextView nameView;//股票名
        TextView codeView;//股票代码
        TextView priceView;// 最新价
        TextView changeView;// 涨幅
        TextView industryView;// 行业
        BgTextView loanTag;// 标签
        View divider;

        public RankItemHolder(View itemView) {
            this.itemView = itemView;
            this.nameView = (TextView) itemView.findViewById(R.id.stock_name);
            this.codeView = (TextView) itemView.findViewById(R.id.tv_code);
            this.priceView = (TextView) itemView.findViewById(R.id.stock_zx);
            this.changeView = (TextView) itemView.findViewById(R.id.stock_zf);
            this.industryView = (TextView) itemView.findViewById(R.id.stock_hy);
            this.loanTag = (BgTextView) itemView.findViewById(R.id.loanTv);
            this.divider = itemView.findViewById(R.id.divider);
            FontManager.getInstance().applyMediumFont(this.priceView);
            FontManager.getInstance().applyMediumFont(this.changeView);
            FontManager.getInstance().applyRegularFont(this.industryView);
        }

        /**
         * Every visual property is set on each call because a reused row still shows the previous
         * item's state. Order matters: later steps override earlier colours.
         */
        public void bind(final MarketStockVo stockVo, int position) {
            // 设置背景
            if (theme == LookFace.WHITE) {
                this.itemView.setBackgroundResource(R.drawable.theme_white_hsj_list_item_bg);
                nameView.setTextColor(context.getResources().getColor(R.color.torvetor_new_style_item_name));
                loanTag.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
                loanTag.setDisplayTextColor(context.getResources().getColor(R.color.market_text_color));
                industryView.setTextColor(context.getResources().getColor(R.color.torvetor_new_style_item_name));
            } else {
                this.itemView.setBackgroundResource(R.drawable.theme_black_hsj_item_bg);
                nameView.setTextColor(context.getResources().getColor(R.color.torvetor_color_market_dark_tab));
                loanTag.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
                loanTag.setDisplayTextColor(context.getResources().getColor(R.color.market_text_color));
                industryView.setTextColor(context.getResources().getColor(R.color.torvetor_color_market_dark_tab));
            }
            // Hides the separator under the final row only; with five items, position 4 hides it
            // and positions 0 to 3 show it.
            if (position == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            nameView.setText(stockVo.getStockName());
            codeView.setText(Functions.getDisplayCode(stockVo.getCode()));
            priceView.setText(stockVo.getZx());
            industryView.setText(stockVo.getTradeName());
            // 设置字体
            nameView.setTextSize(FontScaler.getInstance().getScaledSize(16));
            priceView.setTextSize(FontScaler.getInstance().getScaledSize(14));
            changeView.setTextSize(FontScaler.getInstance().getScaledSize(14));
            industryView.setTextSize(FontScaler.getInstance().getScaledSize(14));
            // 根据类型显示不同的值
            int type = stockVo.labelType;
            // labelType picks what the change column shows: 0, 1 and 7 give getZf, and 2 to 6 give
            // their own figures; any other value sets neither text nor colour here.
            if (type == 0 || type == 1 || type == 7) {
                changeView.setText(stockVo.getZf());
                changeView.setTextColor(stockVo.getNewColor());
            } else if (type == 2) {
                changeView.setText(stockVo.getFiveZf());
                changeView.setTextColor(stockVo.getFiveColor());
            } else if (type == 3) {
                changeView.setText(stockVo.getJe());
                changeView.setTextColor(stockVo.getJeColor());
            } else if (type == 4) {
                changeView.setText(stockVo.getHsl());
                changeView.setTextColor(stockVo.getHslColor());
            } else if (type == 5) {
                changeView.setText(stockVo.getLb());
                // Type 5 shows getLb but uses getNewColor, the same colour as the plain change
                // figure.
                changeView.setTextColor(stockVo.getNewColor());
            } else if (type == 6) {
                changeView.setText(stockVo.getCje());
                // Only type 6 needs the theme to choose its colour.
                changeView.setTextColor(stockVo.getCjeColor(theme));
            }
            priceView.setTextColor(stockVo.getColor());

            // Runs after the theme block, so for these items it replaces the name colour set
            // there, with one ARGB value per theme.
            if (stockVo.isRalraTor()) {
                nameView.setTextColor(theme == LookFace.WHITE ? 0xFFF58500 : 0xFFFF9C26);
            }

            //退市风险警示
            if (stockVo.isJiaoYiTuiShiFengXian) {
                // The chain shows one badge, and the first matching flag wins; an item that is
                // both isKStock and isLoanable gets 科, not R.
                loanTag.setDisplayText("警");
                loanTag.setVisibility(View.VISIBLE);
                loanTag.setBorderColor(context.getResources().getColor(R.color.categoey_bg_color));
            } else if (stockVo.cybjj){
                // No border colour is set in this branch, so the one from the theme block stays
                // unless the helper changes it.
                MarketStockVo.updateLabelTextForCybjj(loanTag,context);
            } else if (stockVo.isChuangYeZhuCe) {    //创业股票注册制
                loanTag.setDisplayText("注");
                loanTag.setVisibility(View.VISIBLE);
                loanTag.setBorderColor(context.getResources().getColor(R.color.state_bg_color));
            } else if (stockVo.isKStock) {  //科创板
                loanTag.setDisplayText("科");
                loanTag.setVisibility(View.VISIBLE);
                loanTag.setBorderColor(context.getResources().getColor(R.color.categoey_bg_color));
            } else if (stockVo.isLoanable()) { //融资融券
                loanTag.setDisplayText("R");
                loanTag.setVisibility(View.VISIBLE);
                loanTag.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
            } else if (stockVo.gdr) { //GDR
                loanTag.setDisplayText("G");
                loanTag.setVisibility(View.VISIBLE);
                loanTag.setBorderColor(context.getResources().getColor(R.color.categoey_bg_color));
            }  else if (StockClassifier.hasBit28AndApi(stockVo.stockExtendedStatus)||StockClassifier.hasBit30(stockVo.stockExtendedStatus)) { // 北交所
                // Either StockClassifier status check is enough for this badge.
                loanTag.setDisplayText("京");
                loanTag.setVisibility(View.VISIBLE);
                loanTag.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
            } else {
                // With no flag matched the badge is hidden, so a reused row does not keep the
                // previous item's badge.
                loanTag.setVisibility(View.GONE);
            }
        }
    }

}
