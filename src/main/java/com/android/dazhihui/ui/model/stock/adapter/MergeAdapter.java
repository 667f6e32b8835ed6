/*
 * Joins pieces end to end in the order they were added. A list position is mapped to a piece and
 * to a position inside it by subtracting the row counts of the pieces before it. One shared
 * observer is registered on every piece and passes its change or invalidation on to this adapter's
 * own observers. View types are shifted by the type counts of the earlier pieces, so a recycled
 * view only goes back to the piece that made it.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters and single views one after another in one list, e.g. a header view,
 * the rows of a market, a divider, the next header. A change in any part refreshes the whole list.
 */
public class MergeAdapter extends BaseAdapter {
    private final List<ListAdapter> pieces = new ArrayList<>();
    /**
     * A single instance serves all pieces, so a change in any one piece refreshes the whole merged
     * list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() { notifyDataSetChanged(); }

        @Override
        public void onInvalidated() { notifyDataSetInvalidated(); }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    /** Adds one view as a row of its own. */
    public void addView(final View view) {
        // The wrapper always returns the same view instance and marks its row disabled, so headers
        // and dividers can't be clicked.
        addAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int position) { return view; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return view; }
            @Override
            public boolean isEnabled(int position) { return false; }
        });
    }

    public int getCount() {
        int n = 0;
        for (ListAdapter a : pieces) n += a.getCount();
        return n;
    }

    /** The piece holding the position, with the position made local to it in out[0]. */
    private ListAdapter pieceAt(int position, int[] out) {
        for (ListAdapter a : pieces) {
            int size = a.getCount();
            if (position < size) {
                out[0] = position;
                return a;
            }
            position -= size;
        }
        return null;
    }

    public Object getItem(int position) {
        int[] local = new int[1];
        ListAdapter a = pieceAt(position, local);
        return a == null ? null : a.getItem(local[0]);
    }

    /**
     * Ids are the merged positions; the pieces' own ids are not used.
     */
    public long getItemId(int position) { return position; }

    @Override
    public int getViewTypeCount() {
        int n = 0;
        for (ListAdapter a : pieces) n += a.getViewTypeCount();
        // Kept at 1 or more because a ListView needs at least one view type, even while no pieces
        // have been added.
        return Math.max(n, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int base = 0;
        for (ListAdapter a : pieces) {
            int size = a.getCount();
            if (position < size) {
                int type = a.getItemViewType(position);
                // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unchanged. If the
                // first piece has 2 types, type 1 of the second piece becomes 3.
                return type < 0 ? type : base + type;
            }
            position -= size;
            base += a.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() { return false; }

    @Override
    public boolean isEnabled(int position) {
        int[] local = new int[1];
        ListAdapter a = pieceAt(position, local);
        return a != null && a.isEnabled(local[0]);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = new int[1];
        ListAdapter a = pieceAt(position, local);
        // The convertView given back by the list already matches this piece's type range, so it is
        // handed on as is.
        return a.getView(local[0], convertView, parent);
    }
}
