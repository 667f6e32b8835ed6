/*
 * Binds the function cells of a drag grid from a list passed in by the caller; moveItem reorders
 * that same list in place. dragPosition and selectedPosition are cell indexes, with -1 meaning
 * none. Each setter calls notifyDataSetChanged, so the grid rebinds every cell and getView applies
 * the hidden, selected and delete-badge states.
 */
package app.core.main.ui.widget.drag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.widget.dragexpandgrid.view.CustomBehindView;

import image.cache.BitmapLoader;

import java.util.ArrayList;

/**
 * Cells of a CustomBehindView: icon and name of each function. The dragged cell is hidden (its
 * floating copy is shown instead), the selected one highlighted, and in edit mode each cell but
 * the last shows a delete badge.
 */
public class DragGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<FunctionItemInfo> items;
    private final CustomBehindView owner;
    /**
     * The cell drawn INVISIBLE. setEndPosition also uses it.
     */
    private int dragPosition = -1;
    private int selectedPosition = -1;

    public DragGridAdapter(Context context, ArrayList<FunctionItemInfo> items, CustomBehindView owner) {
        this.context = context;
        this.items = items;
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDragPosition(int position) {
        dragPosition = position;
        notifyDataSetChanged();
    }

    public void resetDragState() {
        dragPosition = -1;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The item moved to the end by a delete stays hidden until the grid is rebuilt. */
    public void setEndPosition(int position) {
        dragPosition = position;
        notifyDataSetChanged();
    }

    public void moveItem(int from, int to) {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size() || from == to) {
            return;
        }
        // The target index counts after the removal. For example, moving from 1 to 4 in
        // [A,B,C,D,E] removes B to give [A,C,D,E], then inserts at 4 to give [A,C,D,E,B].
        items.add(to, items.remove(from));
        // Keeps the hidden cell on the item being dragged after the move.
        if (dragPosition == from) {
            dragPosition = to;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given, so every state below must be set again for
        // each bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.drag_grid_item, parent, false);
        final FunctionItemInfo item = items.get(position);
        ((TextView) view.findViewById(R.id.text)).setText(item.getFunname());
        BitmapLoader.getInstance(context).displayImage(item.getImgurl(), (ImageView) view.findViewById(R.id.image));
        View delete = view.findViewById(R.id.delet_iv);
        // Edit mode is read from the owner's dragGroup on each bind. Without a dragGroup no badge
        // is shown.
        boolean editing = owner.dragGroup != null && owner.dragGroup.isEditMode();
        // The last cell never gets a delete badge, even in edit mode.
        delete.setVisibility(editing && position != items.size() - 1 ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind and captures this bind's position and item, so a
        // reused cell removes its current item.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.removeItem(position, item);
            }
        });
        // INVISIBLE keeps the cell's space in the grid while its floating copy is shown.
        view.setVisibility(position == dragPosition ? View.INVISIBLE : View.VISIBLE);
        view.setSelected(position == selectedPosition);
        return view;
    }
}
