/*
 * Builds one centred TextView per name, reusing the recycled view when it is a TextView. The item
 * id is looked up by position in ids, so a list's click callback receives the id rather than the
 * row index.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a header popup menu: one name per row; a row's item id is the matching entry of ids
 * (a child market id).
 */
public class PopupListAdpater extends BaseAdapter {
    private final Context context;
    private final int[] ids;
    private final String[] names;

    public PopupListAdpater(Context context, int[] ids, String[] names) {
        this.context = context;
        this.ids = ids;
        this.names = names;
    }

    @Override
    public int getCount() {
        // A null names array gives an empty popup.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the position when ids is null or too short: with ids {5, 9}, position 1
        // gives 9 and position 2 gives 2.
        return ids != null && position < ids.length ? ids[position] : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 10 dp converted to pixels for the current screen.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        // Size given in dp, so it does not follow the user's font scale setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        text.setText(names[position]);
        return text;
    }
}
