package app.market.chinext.ui;

/**
 * The overview tab (综合) of the market tabs: MarketFragment's lists of the main indices of every market.
 */
public class OverviewFragment extends app.bond.fragment.MarketFragment {
}
