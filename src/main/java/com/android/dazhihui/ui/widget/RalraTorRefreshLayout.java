package com.android.dazhihui.ui.widget;

/**
 * Contracts between the pull-to-refresh container and its scrolling child: the container asks the
 * child whether it is scrolled to its top or bottom edge before it starts a pull.
 */
public final class RalraTorRefreshLayout {

    private RalraTorRefreshLayout() {
    }

    /** A child that reports whether it is at its top or bottom scroll edge. */
    public interface ScrollEdgeCallback {
        boolean isAtTop();

        boolean isAtBottom();
    }

    /** A list child that can be refreshed by pulling. */
    public interface RefreshChild extends ScrollEdgeCallback {
    }
}
