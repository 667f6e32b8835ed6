/*
 * A ListView that answers RalraTorRefreshLayout's edge questions: whether it is scrolled fully to
 * the top or bottom. It listens to its own scroll events and caches the first visible position,
 * visible count and total count. isAtTop and isAtBottom compare those cached values and the edge
 * child's pixel position against the view's bounds.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class MessageListView extends ListView implements RalraTorRefreshLayout.ScrollEdgeCallback, AbsListView.OnScrollListener {
    /**
     * These three are zero until the first onScroll callback, so both edge checks report false
     * before then.
     */
    public int totalItemCount;
    public int firstVisibleItem;
    public int visibleItemCount;

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
    }

    public MessageListView(Context context) {
        super(context);
        registerScrollListener();
    }

    public MessageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerScrollListener();
    }

    @Override
    public boolean isAtTop() {
        boolean atTop = false;
        // Top only when position 0 is the first visible item and its top sits exactly at y = 0.
        if (this.totalItemCount > 0 && this.firstVisibleItem == 0 && getChildAt(0).getTop() == 0) {
            atTop = true;
        }
        return atTop;
    }

    @Override
    public boolean isAtBottom() {
        boolean atBottom = false;
        // Bottom only when the last adapter item is visible and its bottom equals the measured
        // height. Example: 20 items, first visible 15 and 5 visible gives 15 + 5 = 20.
        if (this.totalItemCount > 0 && this.firstVisibleItem + this.visibleItemCount == this.totalItemCount && getChildAt(this.visibleItemCount - 1).getBottom() == getMeasuredHeight()) {
            atBottom = true;
        }
        return atBottom;
    }

    public final void registerScrollListener() {
        // The list is its own scroll listener; a later setOnScrollListener by other code replaces
        // it, and the cached counts then stop updating.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
}
