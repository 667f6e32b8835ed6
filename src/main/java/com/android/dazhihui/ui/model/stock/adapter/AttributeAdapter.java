/*
 * Shows stock attribute items as single TextViews, each with the item's name and its image on the
 * left, in a text colour set by the current look face. The list passed in is kept as given rather
 * than copied, and getItems returns that same list, so edits made through it change the rows. A
 * null list is replaced by an empty one.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockAttributeItem;
import com.android.dazhihui.ui.screen.LookFace;
import app.core.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/** Rows of the stock attribute popup: one name per attribute, its icon on the left. */
public class AttributeAdapter extends BaseAdapter {
    private final Context context;
    private final List<StockAttributeItem> items;

    public AttributeAdapter(Context context, List<StockAttributeItem> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<StockAttributeItem>();
    }

    public List<StockAttributeItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; every property below is set again
        // on each call, so nothing left over from its earlier row shows.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        StockAttributeItem item = items.get(position);
        // Converts 10 dp to pixels and truncates; at density 2.0 this gives 20 px, used for both
        // the padding and the icon gap.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setCompoundDrawablePadding(pad);
        text.setText(item.getName());
        text.setCompoundDrawablesWithIntrinsicBounds(item.getImgId(), 0, 0, 0);
        // Dark grey text on the white look face, white text on any other.
        text.setTextColor(ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? 0xFF333333 : 0xFFFFFFFF);
        return text;
    }
}
