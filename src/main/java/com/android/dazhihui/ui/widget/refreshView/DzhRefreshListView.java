/*
 * Gives PullToRefreshBase a plain ListView and decides when a pull may start at either end; every
 * finish, complete and stop method, with or without a flag, just calls onRefreshComplete().
 */
package com.android.dazhihui.ui.widget.refreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** A list that reloads when pulled down at its top or loads more when pulled up at its end. */
public class DzhRefreshListView extends PullToRefreshBase<ListView> {

    public DzhRefreshListView(Context context) { super(context); }

    public DzhRefreshListView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // The list reads the layout attributes, including the id; clearing it keeps the list from
        // carrying the same id as this wrapper.
        list.setId(View.NO_ID);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView l = getRefreshableView();
        // An empty list may always be pulled.
        if (l.getCount() == 0) return true;
        View first = l.getChildAt(0);
        // Ready only when the first item is shown and its top is not above the top padding, i.e.
        // the list is scrolled fully up; the null check covers a list whose rows are not laid out
        // yet.
        return l.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= l.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView l = getRefreshableView();
        int count = l.getCount();
        if (count == 0) return true;
        View last = l.getChildAt(l.getChildCount() - 1);
        // Mirrors the start check: the last item is shown and its bottom does not pass the bottom
        // padding edge.
        return l.getLastVisiblePosition() == count - 1 && last != null && last.getBottom() <= l.getHeight() - l.getPaddingBottom();
    }

    public void finishRefresh() { onRefreshComplete(); }

    public void completeRefresh() { onRefreshComplete(); }

    public void refreshComplete() { onRefreshComplete(); }

    public void stopRefresh() { onRefreshComplete(); }

    /** Ends the refresh; the flag (whether the load succeeded) does not change how it ends. */
    public void finishRefresh(boolean success) { onRefreshComplete(); }

    public void completeRefresh(boolean success) { onRefreshComplete(); }

    public void refreshComplete(boolean success) { onRefreshComplete(); }

    public void stopRefresh(boolean success) { onRefreshComplete(); }
    public void onRefreshComplete(boolean success) { onRefreshComplete(); }
}
