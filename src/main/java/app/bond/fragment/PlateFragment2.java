package app.bond.fragment;

import android.os.Bundle;

/**
 * The quote (行情) pages of MarketTabFragment2's menu 1002: the market table of the "market_vo" in
 * its arguments (沪深A股 or 沪深京, 行业板块, 概念板块), as MarketTableFragment shows it.
 */
public class PlateFragment2 extends MarketTableFragment {

    public static PlateFragment2 newInstance(Bundle bundle) {
        PlateFragment2 fragment = new PlateFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }
}
