package app.vote.reminder;

import app.trade.protocol.ui.HistoryQueryFragment;

/**
 * 网络投票结果: the votes cast, as listed by the query whose function code the tab passes as
 * "category" (12886 today's votes, 22024 earlier ones, with their date range).
 */
public class VoteResultFragment extends HistoryQueryFragment {
}
