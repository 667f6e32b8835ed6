/*
 * Shows a list of bond quote history rows, each with a type, a time, and buy and sell price, yield
 * and volume columns. getView reuses inflated rows by keeping a ViewHolder in the view's tag, and
 * bindItem fills and colours every column from one BondQuoteItem. The look face is kept in a
 * shared field that all holders read when binding, so changing it with setLookFace redraws every
 * row. Tapping a row opens a detail dialog for the item last bound to it, using the same rate and
 * price scales the adapter was built with.
 */
package app.bond.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.bond.BondQuoteItem;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.BondConst;

import app.core.ThemeManager;
import app.bond.dialog.BondDialogKt;
import app.util.NumberFormatter;

import java.util.List;

public class BondDealHistoryAdapter extends BaseAdapter {
    public List<BondQuoteItem> items;
    public final Activity activity;
    /**
     * The two scales are fixed at construction and feed both the price colour comparison in
     * bindItem and the detail dialog.
     */
    public final int rateScale;
    public final int priceScale;
    public LookFace lookFace;

    /**
     * Goes through setItems, so the list must be non-null before the adapter is attached: getCount
     * reads its size with no null check.
     */
    public BondDealHistoryAdapter(Activity activity, List<BondQuoteItem> items, LookFace lookFace, int rateScale, int priceScale) {
        this.activity = activity;
        setItems(items);
        this.lookFace = lookFace;
        this.rateScale = rateScale;
        this.priceScale = priceScale;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BondQuoteItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Compares by reference and notifies only on a real change, so setting the same face again
     * costs no redraw.
     */
    public void setLookFace(LookFace lookFace) {
        if (this.lookFace != lookFace) {
            this.lookFace = lookFace;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list as is, without copying it, so later changes to that list show up
     * only after the next notify.
     */
    public void setItems(List<BondQuoteItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row can be recycled; a new row is inflated and its holder is
        // stored in the tag, and recycled rows get their holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bond_quote_history_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindItem(getItem(position));
        return convertView;
    }

    /**
     * Inner class, so every holder reads the adapter's current lookFace, scales and activity when
     * it binds or is clicked.
     */
    public class ViewHolder implements View.OnClickListener {
        public final TextView typeText;
        public final TextView buyPriceText;
        public final TextView buyRateText;
        public final TextView sellPriceText;
        public final TextView sellRateText;
        public final TextView buyVolumeText;
        public final TextView sellVolumeText;
        public final TextView timeText;
        public BondQuoteItem item;

        public ViewHolder(View itemView) {
            typeText = itemView.findViewById(R.id.type_text_view);
            buyPriceText = itemView.findViewById(R.id.buy_price_text_view);
            buyRateText = itemView.findViewById(R.id.buy_rate_text_view);
            sellPriceText = itemView.findViewById(R.id.sell_price_text_view);
            sellRateText = itemView.findViewById(R.id.sell_rate_text_view);
            buyVolumeText = itemView.findViewById(R.id.buy_volume_text_view);
            sellVolumeText = itemView.findViewById(R.id.sell_volume_text_view);
            timeText = itemView.findViewById(R.id.time_text_view);
            itemView.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        public final void bindItem(BondQuoteItem item) {
            // The bound item is kept so that onClick opens the row's current data even after the
            // row is recycled.
            this.item = item;
            // A WHITE face gets black time and type text; every other face gets white.
            int lookFaceColor = lookFace == LookFace.WHITE ? Color.BLACK : Color.WHITE;
            timeText.setTextColor(lookFaceColor);
            typeText.setTextColor(lookFaceColor);
            timeText.setText(BondVo.formatTime(item.declareTime));
            typeText.setText(BondConst.BondDeal.getDealTypeText(item.declareType));
            // Both sides are truncated to longs before the comparison; for example, buyPrice 100.5
            // with priceScale 2 gives 10050, and priceDecimal 2 with rateScale 100 gives 10000.
            int buyPriceColor = NumberFormatter.getCompareColor(Double.valueOf(item.buyPrice * Math.pow(10, priceScale)).longValue(), Double.valueOf(Math.pow(10, item.priceDecimal) * rateScale).longValue());
            // The yield rate's colour comes only from its sign, separate from the price colour.
            int buyRateColor = NumberFormatter.getSignColor(item.buyYieldRate);
            buyPriceText.setText(BondVo.formatPrice(item.buyPrice, item.priceDecimal));
            buyRateText.setText(BondVo.formatYieldRate(item.buyPrice, item.buyYieldRate));
            buyVolumeText.setText(BondVo.formatVolume(item.buyVolume));
            buyPriceText.setTextColor(buyPriceColor);
            buyRateText.setTextColor(buyRateColor);
            // Volume reuses the price colour, so the whole buy side of a row shares one tint.
            buyVolumeText.setTextColor(buyPriceColor);
            int sellPriceColor = NumberFormatter.getCompareColor(Double.valueOf(item.sellPrice * Math.pow(10, priceScale)).longValue(), Double.valueOf(Math.pow(10, item.priceDecimal) * rateScale).longValue());
            int sellRateColor = NumberFormatter.getSignColor(item.sellYieldRate);
            sellPriceText.setText(BondVo.formatPrice(item.sellPrice, item.priceDecimal));
            sellRateText.setText(BondVo.formatYieldRate(item.sellPrice, item.sellYieldRate));
            sellVolumeText.setText(BondVo.formatVolume(item.sellVolume));
            sellPriceText.setTextColor(sellPriceColor);
            sellRateText.setTextColor(sellRateColor);
            sellVolumeText.setTextColor(sellPriceColor);
        }

        /**
         * The dialog takes the look face from ThemeManager, not from the adapter's lookFace field.
         * A holder that has never been bound has a null item, so the click is ignored.
         */
        @Override
        public void onClick(View view) {
            if (item == null) {
                return;
            }
            BondDialogKt.showBondQuoteDetail(activity, item, ThemeManager.getInstance().getLookFace(), rateScale, priceScale);
        }
    }
}
