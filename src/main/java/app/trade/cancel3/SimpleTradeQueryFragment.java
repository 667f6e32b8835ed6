package app.trade.cancel3;

import com.android.dazhihui.ui.screen.QueryStyle;

import app.trade.protocol.ui.HistoryQueryFragment;
import app.trade.protocol.ui.listener.OnQueryListener;

/**
 * The plain table page of a trade query (e.g. the older HK connect holdings): the rows of the
 * function code passed as "category", reloaded by the host's refresh button and re-laid out when
 * the list style changes.
 */
public class SimpleTradeQueryFragment extends HistoryQueryFragment implements OnQueryListener {

    @Override
    public void refreshQuery() {
        reload();
    }

    public void switchQueryStyle(QueryStyle style) {
        setQueryStyle(style);
    }
}
