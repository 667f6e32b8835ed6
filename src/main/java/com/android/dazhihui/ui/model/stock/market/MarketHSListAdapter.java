/*
 * Builds each row in code as a horizontal LinearLayout of three equal-width TextViews. The row's
 * tag keeps the cell array, so a recycled row skips building. Rows come from
 * MarketListAdapter.getItem, and the inherited style field picks the third column. The name colour
 * follows the look ThemeManager holds at bind time. The price and change colours come from the
 * stock row itself. isAdjust and the fragment are set through setters that return this, so they
 * chain after construction.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ThemeManager;
import app.market.chinext.ui.MarketBaseFragment;

import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of a Shanghai/Shenzhen market section: name and code, latest price, and a third column
 * chosen by style: 1 five-minute change, 2 capital flow, 3 turnover rate, 6 turnover amount,
 * 8 volume ratio, any other style the percent change.
 */
public class MarketHSListAdapter extends MarketListAdapter {
    /** When set, the name column shrinks its text to fit long names. */
    public boolean isAdjust;
    public MarketBaseFragment mMarketBaseFragment;

    public MarketHSListAdapter(List<MarketStockVo> data, int style, Context context,
                               Map<Integer, ArrayList<MarketStockVo>> source, int sectionKey) {
        super(data, style, context, source, sectionKey);
    }

    public MarketHSListAdapter setIsAdjust(boolean adjust) {
        this.isAdjust = adjust;
        return this;
    }

    public MarketHSListAdapter setmMarketBaseFragment(MarketBaseFragment fragment) {
        this.mMarketBaseFragment = fragment;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView[] cells;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp on the sides and half that above and below: at density 2 this is 24 px and 12
            // px.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad / 2, pad, pad / 2);
            cells = new TextView[3];
            for (int i = 0; i < 3; i++) {
                cells[i] = new TextView(context);
                cells[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // The name column is left-aligned; the price and figure columns are right-aligned.
                cells[i].setGravity(i == 0 ? Gravity.START : Gravity.END);
                // Width 0 with weight 1 splits the row into three equal columns.
                row.addView(cells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            row.setTag(cells);
            convertView = row;
        } else {
            // Recycled views are the rows built above, so the tag holds their three cells.
            cells = (TextView[]) convertView.getTag();
        }
        MarketStockVo vo = getItem(position);
        // Read on each bind, so rows drawn after a theme change use the new name colour.
        boolean white = ThemeManager.getInstance().getLookFace() == LookFace.WHITE;
        int nameColor = white ? 0xFF333333 : 0xFFC0C8D0;
        // getItem gives null past the end of the rows or when the section has none yet; all three
        // cells then show dashes.
        if (vo == null) {
            cells[0].setText("--");
            cells[1].setText("--");
            cells[2].setText("--");
            return convertView;
        }
        // Falls back to the code while the name is unknown.
        cells[0].setText(vo.getName() == null ? vo.getCode() : vo.getName());
        cells[0].setTextColor(nameColor);
        // With isAdjust, a 6-character name gets 13 sp and a 5-character one 15 sp. Setting the
        // size on every bind stops a recycled row from keeping a shrunk size.
        if (isAdjust) cells[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, vo.getName() != null && vo.getName().length() > 5 ? 13 : 15);
        cells[1].setText(vo.getZx());
        cells[1].setTextColor(vo.getColor());
        // Styles not listed below fall through to the default percent change.
        switch (style) {
            case 1:
                cells[2].setText(vo.getFiveZf());
                cells[2].setTextColor(vo.getFiveColor());
                break;
            case 2:
                cells[2].setText(vo.getJe());
                cells[2].setTextColor(vo.getJeColor());
                break;
            case 3:
                cells[2].setText(vo.getHsl());
                cells[2].setTextColor(vo.getHslColor());
                break;
            // The turnover amount has no sign, so it takes the neutral name colour.
            case 6:
                cells[2].setText(vo.getCje());
                cells[2].setTextColor(nameColor);
                break;
            case 8:
                cells[2].setText(vo.getLb());
                cells[2].setTextColor(vo.getLbColor());
                break;
            // The percent change shares the price's colour, since both compare the latest price
            // with the previous close.
            default:
                cells[2].setText(vo.getZf());
                cells[2].setTextColor(vo.getColor());
                break;
        }
        return convertView;
    }
}
