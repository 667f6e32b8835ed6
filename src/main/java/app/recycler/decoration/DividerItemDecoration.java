/*
 * Draws a divider after every visible child of a RecyclerView: a line under each row in a vertical
 * list, or a bar right of each item in a horizontal list. The two-argument constructor loads the
 * theme's list divider drawable. The four-argument one also sets a thickness and a fill paint.
 * When both are present, the paint is drawn over the drawable. getItemOffsets reserves dividerSize
 * pixels at the bottom of each item, and onDraw chooses the drawing method from the stored
 * orientation.
 */
package app.recycler.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 最常用的recylerview分隔线,显示ListView效果 可以定义分隔线样式
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds one theme attribute, so index 0 of the TypedArray read in the constructor is the
     * divider drawable.
     */
    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Stays null when the theme defines no list divider; then only the paint, if set, is drawn.
     */
    public Drawable divider;
    /**
     * 列表的方向：RecyclerView.VERTICAL或RecyclerView.HORIZONTAL
     */
    public int orientation;

    /**
     * 分隔线大小
     */
    public int dividerSize = 2;

    /**
     * 自定义颜色
     */
    public Paint paint;

    /**
     * Any orientation other than RecyclerView.VERTICAL or RecyclerView.HORIZONTAL throws
     * IllegalArgumentException before any theme lookup.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // The TypedArray is recycled right after reading index 0; the Drawable it returned stays
        // in use.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        // Chaining keeps the theme drawable, so this constructor ends up with both a drawable and
        // a paint.
        this(context, orientation);

        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Leaves left, top and right at zero and adds dividerSize below the item, e.g. 2 pixels
        // with the default.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Vertical lists get horizontal lines below each row; horizontal lists get vertical bars
        // after each item.
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    public final void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the list's inner width. With measured width 1080 and 16 pixels of padding
        // per side, it runs from x=16 to x=1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starting below the child's bottom margin puts the line in the space added by
            // getItemOffsets rather than over the child.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        // Mirrors drawVertical with the axes swapped: the bar fills the inner height and starts
        // after the child's right margin.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
