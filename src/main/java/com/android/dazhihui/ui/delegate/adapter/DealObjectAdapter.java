/*
 * Binds each DealRecord into a row showing dealer and trader codes, plus the main party's name,
 * code and business type, with a checkbox mirroring its success flag. Taps on the row or the
 * checkbox both go to select, which rewrites the flags and redraws the whole list.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.view.View;

import com.android.dazhihui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.trade.deal.DealRecord;
import app.trade.deal.DealUtils;

/**
 * The list of deal counterparties. A tap ticks a row: with multiSelect each row toggles its own
 * success flag; otherwise the tapped row becomes the only one ticked and getSelectedPosition
 * names it (-1 when none).
 */
public class DealObjectAdapter extends BaseQuickAdapter<DealRecord, BaseViewHolder> {
    public final boolean multiSelect;
    public int selectedPosition = -1;

    public DealObjectAdapter(List<DealRecord> data, boolean multiSelect) {
        super(R.layout.item_deal_object, data);
        this.multiSelect = multiSelect;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DealRecord item) {
        // Null fields print as empty text through showText instead of "null".
        helper.setText(R.id.tv_dealer, showText(item.getDealerCode()) + "  " + showText(item.getTraderCode()))
                .setText(R.id.tv_main, showText(item.getMainName()) + "  " + showText(item.getMainCode())
                        + "  " + showText(DealUtils.getBusinessTypeName(item.getMainType())))
                .setChecked(R.id.cb_select, item.success);
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder may have been rebound to
                // another row; a -1 from a detached holder is dropped by select's range check.
                select(helper.getAdapterPosition());
            }
        };
        helper.itemView.setOnClickListener(toggle);
        helper.getView(R.id.cb_select).setOnClickListener(toggle);
    }

    public void select(int position) {
        if (position < 0 || position >= mData.size()) return;
        DealRecord record = mData.get(position);
        if (multiSelect) {
            record.success = !record.success;
        } else {
            // Tapping the ticked row again unticks it: with selectedPosition 2, tapping row 2
            // gives tick false, clears every flag and sets selectedPosition to -1.
            boolean tick = position != selectedPosition;
            for (DealRecord r : mData) r.success = false;
            record.success = tick;
            selectedPosition = tick ? position : -1;
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        // Guards a stale index after the list shrinks: selectedPosition 5 with 3 rows returns -1.
        return selectedPosition < mData.size() ? selectedPosition : -1;
    }

    /** Unticks every row. */
    public void resetSelection() {
        selectedPosition = -1;
        for (DealRecord r : mData) r.success = false;
        notifyDataSetChanged();
    }

    private static String showText(String s) {
        return s == null ? "" : s;
    }
}
