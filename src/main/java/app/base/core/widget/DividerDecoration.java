/*
 * For each child that should carry a divider, getItemOffsets reserves size() pixels below it
 * (vertical) or to its right (horizontal), and onDraw paints the divider drawable into that gap.
 * Both methods ask hasDivider, so the reserved space and the drawn dividers always match. In a
 * vertical list only the left and right margins are used; in a horizontal one, only top and
 * bottom.
 */
package app.base.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawn between the rows (VERTICAL) or columns (HORIZONTAL) of a RecyclerView, inset by
 * the given margins, with or without one after the last item.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public final int orientation;
    public final boolean showLastDivider;
    public Drawable divider;
    public int marginLeft, marginRight, marginTop, marginBottom;

    public DividerDecoration(Context context, int orientation, boolean showLastDivider) {
        this.orientation = orientation;
        this.showLastDivider = showLastDivider;
        // A ColorDrawable has no intrinsic size (-1), so with this default divider size() falls
        // back to 1 pixel until a drawable with a real size is set.
        this.divider = new ColorDrawable(0xFFDDDDDD);
    }

    /** Insets of the divider: left and right for a vertical list, top and bottom for a horizontal one. */
    public void setMargins(int left, int right, int top, int bottom) {
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setDrawable(Drawable divider) {
        setDivider(divider);
    }

    public int size() {
        int s = orientation == RecyclerView.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // Thickness along the list's direction: a drawable 2 px high in a vertical list gives 2,
        // and any size of 0 or less gives 1.
        return s > 0 ? s : 1;
    }

    public boolean hasDivider(View view, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 items and showLastDivider false, positions 0 to 3 get a divider and position 4
        // does not. A view without an adapter position never gets one, and with no adapter the
        // count is 0, so only showLastDivider adds dividers.
        return pos != RecyclerView.NO_POSITION && (showLastDivider || pos < count - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == RecyclerView.VERTICAL) {
            // Space is added only below the item, so the divider sits between this row and the
            // next.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == RecyclerView.VERTICAL) {
                // The divider starts at the child's bottom edge, which is where the offset
                // reserved in getItemOffsets begins.
                int top = child.getBottom();
                // It spans the list's padded width, narrowed further by the left and right
                // margins.
                divider.setBounds(parent.getPaddingLeft() + marginLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - marginRight, top + size());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop() + marginTop, left + size(),
                        parent.getHeight() - parent.getPaddingBottom() - marginBottom);
            }
            divider.draw(c);
        }
    }
}
