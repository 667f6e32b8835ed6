package app.bond.fragment;

import android.os.Bundle;

/**
 * The plate fund pages (行业, 概念) of MarketTabFragment2's menu 1004: the market table of the
 * plate market in its "market_vo" argument.
 */
public class IndustryFragment extends MarketTableFragment {

    public static IndustryFragment newInstance(Bundle bundle) {
        IndustryFragment fragment = new IndustryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
