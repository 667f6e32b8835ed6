package app.market.chinext.ui;

/**
 * A menu page that shows one market as a sortable table (MarketTableFragment).
 */
public class MarketSortFragment extends app.bond.fragment.MarketTableFragment {
}
