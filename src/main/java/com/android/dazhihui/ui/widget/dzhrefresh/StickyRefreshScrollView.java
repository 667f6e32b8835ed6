/*
 * Wraps a StickyScrollView in the pull-to-refresh base so that pulling down from the very top
 * starts a refresh and pulling up never does. After inflation, a child declared inside this view
 * in a layout is moved into the scroll view that the base created through createRefreshableView.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.ui.widget.StickyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A StickyScrollView pulled down from its top to refresh. Children written inside it in a layout
 * are moved into the scroll view.
 */
public class StickyRefreshScrollView extends PullToRefreshBase<StickyScrollView> {

    public StickyRefreshScrollView(Context context) {
        super(context);
    }

    public StickyRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StickyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyScrollView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        StickyScrollView scrollView = getRefreshableView();
        // Walks from the last child down so that removing index i leaves the lower indices
        // unchanged. Only the first child found is moved, because after that the scroll view is no
        // longer empty; with two layout children, only the later one goes in.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != scrollView && scrollView.getChildCount() == 0) {
                removeViewAt(i);
                scrollView.addView(child);
            }
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready only when the scroll view's vertical offset is exactly zero, that is, at its top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }
}
