/*
 * Forwards DiffUtil list updates to the adapter, shifting every position past the header rows.
 */
package app.ui.adapter.observer;

import androidx.recyclerview.widget.ListUpdateCallback;

public final class HeaderListUpdateCallback implements ListUpdateCallback {
    public final app.ui.adapter.AdapterBase adapter;

    public HeaderListUpdateCallback(app.ui.adapter.AdapterBase adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        // The header count is read on each call, so positions follow the current headers. With 2
        // headers, an insert at data position 0 notifies adapter position 2.
        adapter.notifyItemRangeInserted(position + adapter.getHeaderLayoutCount(), count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position + adapter.getHeaderLayoutCount(), count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // Both ends shift by the same count, so a move keeps its distance.
        adapter.notifyItemMoved(fromPosition + adapter.getHeaderLayoutCount(), toPosition + adapter.getHeaderLayoutCount());
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position + adapter.getHeaderLayoutCount(), count, payload);
    }
}
