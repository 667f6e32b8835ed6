package app.bond.fragment;

import android.os.Bundle;

/**
 * The stock fund page (沪深) of MarketTabFragment2's menu 1004: the market table of the market in
 * its "market_vo" argument. Its arguments carry typeKey = typeValue, marking the list of single
 * stocks (the plate lists of the same menu are IndustryFragment pages).
 */
public class ConceptFragment extends MarketTableFragment {

    public static final String typeKey = "fund_list_type";
    public static final int typeValue = 1;

    public static ConceptFragment newInstance(Bundle bundle) {
        ConceptFragment fragment = new ConceptFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
