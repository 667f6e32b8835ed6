package com.android.dazhihui.ui.widget;

/**
 * Contract between the pull-to-refresh container and its child: the container pulls only while the
 * child says it can be pulled in that direction.
 */
public final class DzhRefreshLayout {

    private DzhRefreshLayout() {
    }

    /** A child that says whether it may be pulled down (at its top) or up (at its bottom). */
    public interface PullChildView {
        boolean canPullDown();

        boolean canPullUp();
    }
}
