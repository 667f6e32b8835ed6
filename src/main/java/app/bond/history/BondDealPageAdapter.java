/*
 * Backs a ListView of deals: setItems replaces the whole list and redraws it, and each row shows
 * four cells. The four TextViews of each row are kept as an array in the row's tag, so a recycled
 * row skips findViewById. BondTableFormatter fills each cell's text and colour by column name,
 * using closePrice and decimalLength as passed in. setLookFace redraws only when the face actually
 * changes.
 */
package app.bond.history;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.bond.BondDealItem;
import com.android.dazhihui.ui.screen.LookFace;

import app.util.BondTableFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row per deal of a bond's trade history: price, yield rate, volume and time. Price and volume
 * are coloured against the close price, the rate by its sign, as in the bidding deal table.
 */
public class BondDealPageAdapter extends BaseAdapter {
    /**
     * These names tell the formatter which value goes in each slot, and their order must match the
     * cells array (price, rate, volume, time), because texts[i] and colors[i] go to cells[i].
     */
    private static final String[] COLUMNS = {"成交价", "收益率", "成交量", "时间"};

    public final Activity activity;
    public final int closePrice;
    public final int decimalLength;
    public LookFace lookFace;
    public List<BondDealItem> items = new ArrayList<>();

    public BondDealPageAdapter(Activity activity, int closePrice, int decimalLength, LookFace lookFace) {
        this.activity = activity;
        this.closePrice = closePrice;
        this.decimalLength = decimalLength;
        this.lookFace = lookFace;
    }

    public void setItems(List<BondDealItem> items) {
        // items must not be null, because getCount reads its size.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setLookFace(LookFace lookFace) {
        // Setting the same face again skips the redraw.
        if (this.lookFace != lookFace) {
            this.lookFace = lookFace;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BondDealItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView[] cells;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bond_deal_history_item, parent, false);
            cells = new TextView[]{convertView.findViewById(R.id.price_text_view), convertView.findViewById(R.id.rate_text_view),
                    convertView.findViewById(R.id.value_text_view), convertView.findViewById(R.id.time_text_view)};
            convertView.setTag(cells);
        } else {
            // The row's cached cells from its first inflation, in column order.
            cells = (TextView[]) convertView.getTag();
        }
        String[] texts = new String[COLUMNS.length];
        int[] colors = new int[COLUMNS.length];
        // The time column keeps the plain text colour of the look face.
        Arrays.fill(colors, lookFace == LookFace.WHITE ? Color.BLACK : Color.WHITE);
        // The arrays are indexed in COLUMNS order; the formatter writes each cell's text and may
        // overwrite the default colour set above.
        BondTableFormatter.fillDealValues(getItem(position), COLUMNS, texts, colors, closePrice, decimalLength);
        // cells and COLUMNS both have four entries, so every cell gets its text and colour.
        for (int i = 0; i < cells.length; i++) {
            cells[i].setText(texts[i]);
            cells[i].setTextColor(colors[i]);
        }
        return convertView;
    }
}
