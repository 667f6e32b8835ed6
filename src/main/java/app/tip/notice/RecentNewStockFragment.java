package app.tip.notice;

import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.trade.protocol.ui.HistoryQueryFragment;

/**
 * 最近可申购: the new issues open for subscription, listed by the query whose function code the
 * host passes as "category" (12924, or 12938 for credit accounts); tapping a row shows all its
 * fields.
 */
public class RecentNewStockFragment extends HistoryQueryFragment {

    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel row, int index, String[] titles, String[] keys) {
        showDetailPopup(row, index, titles, keys);
    }
}
