/*
 * Linear layout that answers the refresh layout's top-edge and bottom-edge queries by handing them
 * to a separately set callback. With no callback set, both queries return false, so the layout
 * reports being at neither edge. setOnScrollPeakListener attaches the callback, and passing null
 * removes it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout implements RalraTorRefreshLayout.ScrollEdgeCallback {
    public Context context;
    public LayoutInflater inflater;
    public RalraTorRefreshLayout.ScrollEdgeCallback scrollPeakListener;

    @Override
    public boolean isAtTop() {
        // The decision rests entirely with the attached callback; this layout does no measuring of
        // its own.
        if (this.scrollPeakListener != null) {
            return this.scrollPeakListener.isAtTop();
        }
        return false;
    }

    @Override
    public boolean isAtBottom() {
        if (this.scrollPeakListener != null) {
            return this.scrollPeakListener.isAtBottom();
        }
        return false;
    }

    public MyLinearLayout(Context context) {
        this(context, null);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel into this one, so the context and inflater are stored
     * whichever constructor runs.
     */
    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setOnScrollPeakListener(RalraTorRefreshLayout.ScrollEdgeCallback listener) {
        this.scrollPeakListener = listener;
    }
}
