package app.market.chinext.ui;

/**
 * The Hong Kong market page of the market tabs and of MarketUsHkFragment: HkMarketFragment's sections.
 */
public class HkMarketPage extends app.bond.fragment.HkMarketFragment {
}
