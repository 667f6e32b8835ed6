package app.trade.protocol.ui.listener;

import com.android.dazhihui.ui.screen.QueryStyle;

/** A query page the host tells when the user switches the list style (original rows or cards). */
public interface DataRefreshListener {
    void setQueryStyle(QueryStyle style);
}
