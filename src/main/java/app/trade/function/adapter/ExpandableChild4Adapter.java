/*
 * Fills a list with one text row per string in the given array, inflating the child4 row layout
 * and reusing recycled rows through a holder stored in the view's tag, so each bind only sets the
 * row's text.
 */
package app.trade.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

public class ExpandableChild4Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] items;

    public ExpandableChild4Adapter(Context context, String[] items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The row count follows the array length; the array is kept by reference, and a null array
        // makes this throw.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Child4ViewHolder mChildHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ui_expandable_child4, null);
            mChildHolder = new Child4ViewHolder();
            mChildHolder.text = (TextView) convertView.findViewById(R.id.child_tv);
            convertView.setTag(mChildHolder);
        } else {
            // A recycled row already carries its holder, so findViewById runs only once per
            // inflated row.
            mChildHolder = (Child4ViewHolder) convertView.getTag();
        }
        mChildHolder.text.setText(items[position]);
        return convertView;
    }

    protected class Child4ViewHolder {
        protected TextView text;
    }

}
