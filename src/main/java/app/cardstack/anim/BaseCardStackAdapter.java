/*
 * Base adapter for CardStackView that owns its own item list; binding looks up the item at a
 * position and passes it to the subclass's bindItem.
 */
package app.cardstack.anim;

import android.content.Context;
import android.view.LayoutInflater;

import com.android.dazhihui.util.cardstack.CardStackView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardStackAdapter<T> extends CardStackView.Adapter<CardStackView.ViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;

    public List<T> items;

    public BaseCardStackAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(CardStackView.ViewHolder holder, int position) {
        bindItem(getItem(position), position, holder);
    }

    public abstract void bindItem(T item, int position, CardStackView.ViewHolder holder);

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setItems(List<T> items) {
        // Copies into the list the constructor created instead of keeping the caller's list, so
        // later changes to the caller's list do not show here; null just empties it.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void updateItems(List<T> items) {
        setItems(items);
        // setItems alone does not notify; this adds a full data-set refresh.
        notifyDataSetChanged();
    }
}
