/*
 * Paints a 1 px line along the bottom edge of every grid child except the last, after the children
 * themselves are drawn, so the lines sit on top of them. The colour comes from setmDividerColor,
 * and until that is called the paint's default black is used.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** A grid for popup menus that draws a divider line under each item. */
public class PopGridView extends GridView {

    private final Paint paint = new Paint();

    public PopGridView(Context context) {
        this(context, null);
    }

    public PopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(1);
    }

    public void setmDividerColor(int color) {
        // The invalidate makes the already drawn lines repaint in the new colour.
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The loop stops one short, so the last child in child order gets no line. Only children
        // currently attached to the grid are visited.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
        }
    }
}
