package app.market.chinext.ui;

/**
 * The US / world markets page (MarketUsHkFragment's second tab): MarketFragment's index lists (A-share indices, index futures, Asia-Pacific, US, Europe, forex, others).
 */
public class MarketHeaderFragment extends app.bond.fragment.MarketFragment {
}
