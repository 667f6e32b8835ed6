/*
 * Items report their type through getDefItemViewType, and onCreateDefViewHolder inflates the
 * layout that addItemType stored for that type. Every type in use must be registered before rows
 * are created.
 */
package app.ui.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

import app.ui.adapter.expand.MultiItemEntity;

/**
 * Adapter whose rows choose their layout by the item's type (addItemType registers one per type).
 */
public abstract class BaseMultiItemAdapter<T extends MultiItemEntity, VH extends BaseViewHolder2> extends AdapterBase<T, VH> {

    /**
     * Created by the first addItemType call; null until any type is registered.
     */
    private SparseIntArray layouts;

    public BaseMultiItemAdapter() {
        this(null);
    }

    public BaseMultiItemAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        // Registering the same type again replaces the layout stored earlier.
        layouts.put(type, layoutResId);
    }

    /** The layout registered for the type, or 0. */
    protected int getLayoutId(int viewType) {
        return layouts == null ? 0 : layouts.get(viewType, 0);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        // A null item counts as type 0.
        return item != null ? item.getItemType() : 0;
    }

    @Override
    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The layout comes only from the addItemType map, looked up by the type that
        // getDefItemViewType returned for this row.
        return createBaseViewHolder(mLayoutInflater.inflate(getLayoutId(viewType), parent, false));
    }
}
