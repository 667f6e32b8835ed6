package app.market.chinext.ui;

/**
 * The special-products tab of the market menu: ReitsFragment's REITs market lists.
 */
public class MarketSpecialFragment extends app.bond.fragment.ReitsFragment {
}
