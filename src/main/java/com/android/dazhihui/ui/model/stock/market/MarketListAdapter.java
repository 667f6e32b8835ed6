package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter of one section of a market page (a ranking, an index group). The rows are the list
 * given with setData or, while none is given, the page's list stored under sectionKey in the
 * page's section map (MarketBaseFragment.minRequest), so a section shows whatever the page last
 * decoded for it.
 */
public abstract class MarketListAdapter extends BaseAdapter {
    public Context context;
    /** Display style of the rows (which figure the right column shows). */
    public int style;
    public List<MarketStockVo> data;
    public Map<Integer, ArrayList<MarketStockVo>> source;
    public int sectionKey;

    public MarketListAdapter(List<MarketStockVo> data, int style, Context context,
                             Map<Integer, ArrayList<MarketStockVo>> source, int sectionKey) {
        this.data = data;
        this.style = style;
        this.context = context;
        this.source = source;
        this.sectionKey = sectionKey;
    }

    /** Replaces the rows (null: back to the page's section list) and refreshes owner, if any. */
    public void setData(List<MarketStockVo> data, BaseAdapter owner) {
        this.data = data;
        if (owner != null) owner.notifyDataSetChanged();
    }

    public List<MarketStockVo> rows() {
        if (data != null) return data;
        return source == null ? null : source.get(sectionKey);
    }

    @Override
    public int getCount() {
        List<MarketStockVo> rows = rows();
        return rows == null ? 0 : rows.size();
    }

    @Override
    public MarketStockVo getItem(int position) {
        List<MarketStockVo> rows = rows();
        return rows == null || position >= rows.size() ? null : rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
