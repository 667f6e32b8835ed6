/*
 * Inflates short_thread_min_list_item rows and fills four text cells from the ShortThreadVo at
 * each position. The colour, the type name and the amount format all come from
 * ShortThreadSettings, keyed by the move type. The colour also depends on the look ThemeManager
 * holds when the row is bound, so any redraw picks up a theme change. setListDatas swaps the list,
 * while refresh redraws after edits made to it in place.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;

import java.util.ArrayList;
import java.util.List;

import app.core.ShortThreadSettings;
import app.core.ThemeManager;

/**
 * Rows of short-term moves (time, name, type, amount), coloured by move type. The adapter shows
 * the caller's own list, so callers edit that list and then call refresh.
 */
public class ShortThreadListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount is 0 before any data arrives.
     */
    private List<ShortThreadVo> list = new ArrayList<>();

    public ShortThreadListAdapter(Context context) {
        this.context = context;
    }

    public void setListDatas(List<ShortThreadVo> list) {
        // Null clears the rows rather than leaving the old list in place.
        this.list = list != null ? list : new ArrayList<ShortThreadVo>();
        notifyDataSetChanged();
    }

    /**
     * Only notifies; the data itself is the caller's list, already edited.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShortThreadVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.short_thread_min_list_item, parent, false);
        ShortThreadVo vo = list.get(position);
        ShortThreadSettings s = ShortThreadSettings.getInstance();
        // One colour for all four cells, chosen by move type and current look.
        int color = s.getColorForType(vo.type, ThemeManager.getInstance().getLookFace());
        setText(v, R.id.title_item_time, vo.time, color);
        setText(v, R.id.title_item_name, vo.name, color);
        setText(v, R.id.title_item_type, s.getTypeName(vo.type), color);
        // The amount's format depends on the move type.
        setText(v, R.id.title_item_amount, s.formatValue(vo.vol, vo.type), color);
        return v;
    }

    private static void setText(View row, int id, CharSequence text, int color) {
        // Each bind searches the row for the cell by id.
        TextView tv = (TextView) row.findViewById(id);
        tv.setText(text);
        tv.setTextColor(color);
    }
}
