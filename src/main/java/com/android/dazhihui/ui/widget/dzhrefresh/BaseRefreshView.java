package com.android.dazhihui.ui.widget.dzhrefresh;

/** A pull-to-refresh page; RefreshState is the outcome of a refresh or load-more it reports. */
public interface BaseRefreshView {

    enum RefreshState {
        STATE_SUCCESS,
        STATE_FAIL
    }

    /**
     * Whether pulling down may start a refresh; nested scroll layouts inside the page allow it only
     * while they are scrolled to the top.
     */
    void setEnableNestedRefresh(boolean enable);
}
