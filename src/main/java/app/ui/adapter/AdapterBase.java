package app.ui.adapter;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * The app's list adapter: one row layout, rows bound by convert, item click listener and new-data
 * replacement (from BaseQuickAdapter).
 */
public abstract class AdapterBase<T, VH extends BaseViewHolder2> extends BaseQuickAdapter<T, VH> {

    public AdapterBase(int layoutResId) {
        super(layoutResId);
    }

    public AdapterBase(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public AdapterBase(List<T> data) {
        super(data);
    }

    /** Header rows are not used by these adapters; data positions are adapter positions. */
    public int getHeaderLayoutCount() {
        return 0;
    }

    /** Position of the item in the data list, or -1. */
    public int getItemPosition(T item) {
        List<T> data = getData();
        return item != null && data != null ? data.indexOf(item) : -1;
    }
}
