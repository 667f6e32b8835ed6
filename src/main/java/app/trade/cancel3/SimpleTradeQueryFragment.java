package app.trade.cancel3;

import com.android.dazhihui.ui.screen.QueryStyle;

import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.trade.protocol.ui.listener.OnQueryListener;

/**
 * The plain table page of a trade query (e.g. the older HK connect holdings): the rows of the
 * function code passed as "category", reloaded by the host's refresh button and re-laid out when
 * the list style changes. A "sh_sz_type" argument (the HK connect link) goes with the request as
 * 1026, 4 for the Shenzhen link (1) and 1 otherwise, as PositionFragment sends it.
 */
public class SimpleTradeQueryFragment extends HistoryQueryFragment implements OnQueryListener {

    @Override
    public void refreshQuery() {
        reload();
    }

    public void switchQueryStyle(QueryStyle style) {
        setQueryStyle(style);
    }

    @Override
    public TradePacket finishRequest(TradePacket pack) {
        if (getArguments() != null && getArguments().containsKey("sh_sz_type")) {
            pack.putInt("1026", getArguments().getInt("sh_sz_type") == 1 ? 4 : 1);
        }
        return pack;
    }
}
