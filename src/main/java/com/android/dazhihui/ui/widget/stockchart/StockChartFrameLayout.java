/*
 * Lays out children in a vertical stack instead of overlapping them: with two or three children
 * and a visible first child, each child is placed at x = 0 below the previous one at its measured
 * size. With any other child count, or when the first child is GONE, the standard FrameLayout
 * layout applies.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class StockChartFrameLayout extends FrameLayout {
    public StockChartFrameLayout(Context context) {
        this(context, null);
    }

    public StockChartFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public final void init() {

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 2) {
            View headerchild0 = getChildAt(0);
            View bodyChild = getChildAt(1);
            if (headerchild0.getVisibility() == View.GONE) {
                super.onLayout(changed, left, top, right, bottom);
                return;
            }
            headerchild0.layout(0, 0, headerchild0.getMeasuredWidth(), headerchild0.getMeasuredHeight());
            // The body starts right below the header, so the header's measured height is its top
            // offset.
            bodyChild.layout(0, headerchild0.getMeasuredHeight(), bodyChild.getMeasuredWidth(), headerchild0.getMeasuredHeight() + bodyChild.getMeasuredHeight());
        } else if (getChildCount() == 3) {
            View headerchild0 = getChildAt(0);
            View headerchild1 = getChildAt(1);
            View bodyChild = getChildAt(2);
            if (headerchild0.getVisibility() == View.GONE) {
                super.onLayout(changed, left, top, right, bottom);
                return;
            }
            headerchild0.layout(0, 0, headerchild0.getMeasuredWidth(), headerchild0.getMeasuredHeight());
            headerchild1.layout(0, headerchild0.getMeasuredHeight(), headerchild1.getMeasuredWidth(), headerchild0.getMeasuredHeight() + headerchild1.getMeasuredHeight());
            // The second header is still laid out when GONE, but it then adds no height, so the
            // body moves up directly under the first header.
            int header1Height = headerchild1.getVisibility() == View.GONE ? 0 : headerchild1.getMeasuredHeight();
            bodyChild.layout(0, headerchild0.getMeasuredHeight() + header1Height, bodyChild.getMeasuredWidth(), headerchild0.getMeasuredHeight() + header1Height + bodyChild.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
