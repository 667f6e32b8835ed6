/*
 * Grid view that listens to its own scrolling. It keeps the latest first-visible, visible-count
 * and total-count values for callers to read, and it notifies an optional listener each time
 * scrolling comes to rest. Every constructor runs init, which registers the grid as its own scroll
 * listener.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class MyRalraTorGridView extends GridView implements AbsListView.OnScrollListener {
    public int firstVisibleItem;
    public ScrollIdleListener scrollIdleListener;
    public int totalItemCount;
    public int visibleItemCount;

    public interface ScrollIdleListener {
        void onScrollIdle();
    }

    public final void init(Context context) {
        // Calling setOnScrollListener elsewhere would replace this registration, which would stop
        // both the stored counts and the idle callback.
        setOnScrollListener(this);
        setCacheColorHint(0);
    }

    public MyRalraTorGridView(Context context) {
        super(context);
        init(context);
    }

    public MyRalraTorGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyRalraTorGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getFirstVisibleItem() {
        return this.firstVisibleItem;
    }

    public int getTotalItemCount() {
        return this.totalItemCount;
    }

    public int getVisibleItemCount() {
        return this.visibleItemCount;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The values are overwritten on every scroll callback, so the getters return the latest
        // report, and they stay 0 until the first one.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is AbsListView's idle state; the fling and touch-scroll states are ignored.
        if (scrollState == 0 && this.scrollIdleListener != null) {
            this.scrollIdleListener.onScrollIdle();
        }
    }

    public void setmScrollIdleListener(ScrollIdleListener scrollIdleListener) {
        this.scrollIdleListener = scrollIdleListener;
    }
}
