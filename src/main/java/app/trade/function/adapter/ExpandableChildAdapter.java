/*
 * Lists the given strings one per row and also adjusts each row's divider line: every divider is
 * indented by the dip20 dimension except the last row's, which runs to the left edge. Rows are
 * recycled through a holder stored in the view's tag, which keeps both the text view and the
 * divider.
 */
package app.trade.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

public class ExpandableChildAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] items;
    /**
     * Kept only to read the dip20 dimension while binding.
     */
    private Context context;

    public ExpandableChildAdapter(Context context, String[] items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder mChildHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ui_expandable_child, null);
            mChildHolder = new ChildViewHolder();
            mChildHolder.text = (TextView) convertView.findViewById(R.id.child_tv);
            mChildHolder.divider = convertView.findViewById(R.id.divide_line);
            convertView.setTag(mChildHolder);
        } else {
            mChildHolder = (ChildViewHolder) convertView.getTag();
        }
        mChildHolder.text.setText(items[position]);
        // The cast needs the divider's parent in ui_expandable_child to be a LinearLayout; the
        // params object is edited and set back so the new margin takes effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mChildHolder.divider.getLayoutParams();
        // Both branches assign the margin because a recycled row may have been the last row
        // before. For example, with 3 items, position 2 gets 0 and positions 0 and 1 get the dip20
        // offset.
        if (position == getCount()-1) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip20);
        }
        mChildHolder.divider.setLayoutParams(params);
        return convertView;
    }

    protected class ChildViewHolder {
        protected TextView text;
        private View divider;
    }

}
