/*
 * Feeds a list of MarketVo entries to an Android list view, showing each entry's name in a
 * one-line text row. getView inflates ui_popup_list_item only when there is no row to recycle and
 * caches its title TextView in a ViewHolder tag. On every call it then sets the text colour and
 * the name from the item at that position.
 */
package app.margin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

import java.util.List;

public class MarketListAdapter2 extends BaseAdapter {
    public LayoutInflater inflater;
    public List<MarketVo> items;

    public MarketListAdapter2(Context context, List<MarketVo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public MarketVo getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id shifts when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The new row keeps its holder as a
        // tag, so recycled calls skip findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.ui_popup_list_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Black text on the white theme, white text otherwise
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            holder.titleView.setTextColor(-16777216);
        } else {
            holder.titleView.setTextColor(-1);
        }
        MarketVo item = this.items.get(position);
        holder.titleView.setText(item.getName());
        return convertView;
    }

    public static class ViewHolder {
        public TextView titleView;
    }
}
