/*
 * Feeds a list of MenuItem objects to the bottom menu's ListView, one text row per item, with each
 * row's click going straight to that item's listener. The list is held by reference and must not
 * be null, because getCount and getView use it without a check.
 */
package app.bottommenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.List;

/**
 * @Description: 菜单项列表
 */
public class MenuItemAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<MenuItem> items;

    public MenuItemAdapter(Context context, List<MenuItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 yield null instead of throwing.
        if(position < this.items.size() && position >= 0)
            return this.items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Rows are inflated without a parent and reused when the ListView passes back a
            // recycled view.
            convertView = inflater.inflate(R.layout.menu_item, null);
        }
        MenuItem item = this.items.get(position);
        TextView textView = convertView.findViewById(R.id.menu_item);
        textView.setText(item.getLabel());
        // Text color is forced to black on every bind, whatever the layout sets.
        textView.setTextColor(Color.BLACK);
        MenuItemClickListener listener = item.getListener();
        // A recycled row must drop the previous item's listener when this item has none.
        if(listener != null) {
            textView.setOnClickListener(listener);
        } else {
            textView.setOnClickListener(null);
        }

        return convertView;
    }

}
