/*
 * Feeds a list view from the caller's event list, which is held by reference rather than copied,
 * so edits to that list appear once the view refreshes. Each row is a TextView, reused when the
 * recycled view is one.
 */
package app.margin.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.Stock3017Vo.Item;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;

import java.util.List;

/** One single-line text per major event (its title, else its content); a tap reports the event. */
public class MajorEventAdapter extends BaseAdapter {
    public interface OnItemSelectedListener {
        void onItemSelected(Item item);
    }

    private final StockChartContainer container;
    private final List<Item> items;
    private OnItemSelectedListener listener;

    public MajorEventAdapter(StockChartContainer container, List<Item> items) {
        this.container = container;
        this.items = items;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is replaced by a new one.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        Item item = getItem(position);
        String title = item.getDisplayTitle();
        text.setText(!TextUtils.isEmpty(title) ? title : item.getDisplayContent());
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // The listener field is read at tap time, so a listener set after the rows were drawn
        // still gets the event. With none set, the tap does nothing.
        text.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(item);
            }
        });
        return text;
    }
}
