package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A list that sits inside a scrolling page: it shows all its rows at full height and never scrolls vertically itself. */
public class NoScrollVerticallyRecyclerView extends RecyclerView {
    public NoScrollVerticallyRecyclerView(Context context) {
        super(context);
    }

    public NoScrollVerticallyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
