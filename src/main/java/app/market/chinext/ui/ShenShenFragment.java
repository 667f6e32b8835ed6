package app.market.chinext.ui;

/**
 * The Shanghai-Shenzhen tab (沪深) of the market tabs: RankingFragment's gainers, losers and turnover lists of the 沪深 market.
 */
public class ShenShenFragment extends app.bond.fragment.RankingFragment {
}
