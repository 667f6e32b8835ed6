package com.android.dazhihui.ui.widget.dzhrefresh;

/** A pull-to-refresh page; RefreshState is the outcome of a refresh or load-more it reports. */
public interface BaseRefreshView {

    enum RefreshState {
        STATE_SUCCESS,
        STATE_FAIL
    }
}
