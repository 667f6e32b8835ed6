/*
 * Wraps children into rows. onMeasure counts rows to size the height, and onLayout repeats the
 * same wrap test to place each child, so the two loops must stay in step. A child starts a new row
 * only when it is not first in its row and would pass the right padding edge, so a child wider
 * than the bar is still placed on its own row and overflows. Children beyond maxRows are left out
 * of the height and laid out with zero size.
 */
package com.torvetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next child does not fit;
 * rows past maxRows are not shown (MarketHkPlateLayout's collapsed two-row plate list).
 */
public class FlowLayout extends ViewGroup {

    /**
     * Pixel gap between children and between rows: 8dp by default, rounded from the density when
     * the view is created.
     */
    public int spacing;
    public int maxRows = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                // Stops at the first child of row maxRows + 1; with maxRows 2, only two rows'
                // heights are counted, and later children are not measured again.
                if (++rows > maxRows) break;
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row's height and the vertical padding; with no children the result is the
        // padding alone.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // Width is always the full spec size; height honours the spec mode through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Unlike onMeasure, the left padding is not subtracted here because x starts at it, so the
        // wrap test gives the same result.
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > width) {
                rows++;
                y += rowHeight + spacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            if (rows > maxRows) {
                // Children of hidden rows get an empty frame; the loop continues rather than
                // breaks, so every later child is collapsed too.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
