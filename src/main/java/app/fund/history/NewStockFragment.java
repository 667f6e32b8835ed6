package app.fund.history;

import app.tip.notice.NewStockListFragment;

/**
 * 一键申购: the same page as the new-stock menu's batch subscription (today's new issues with
 * their maximum quantities, ticked and subscribed in one go), under the name the newer new-stock
 * screens use.
 */
public class NewStockFragment extends NewStockListFragment {
}
