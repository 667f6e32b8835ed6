package com.android.dazhihui.ui.model.stock;

import android.util.SparseArray;

/**
 * A block of items keyed by sequence number that arrived ahead of the contiguous window; newer
 * blocks are merged into it until the gap before it closes.
 */
public class LatestHistory<E> {
    private final SparseArray<E> array;

    public LatestHistory(SparseArray<E> items) {
        array = items != null ? items.clone() : new SparseArray<E>();
    }

    public void update(SparseArray<E> items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            array.put(items.keyAt(i), items.valueAt(i));
        }
    }

    /** Lowest key held, -1 when empty. */
    public int getStart() {
        return array.size() > 0 ? array.keyAt(0) : -1;
    }

    public int getCount() {
        return array.size();
    }

    public SparseArray<E> getArray() {
        return array;
    }
}
