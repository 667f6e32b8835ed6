package app.bond.history;

import android.os.Bundle;

import app.bond.fragment.MarketTableFragment;

/**
 * The rank pages of MarketTabFragment2's menu 1003: the market table of the market in its
 * "market_vo" argument (沪深A股 or 沪深京, 行业板块, 概念板块).
 */
public class StockRankFragment extends MarketTableFragment {

    public static StockRankFragment newInstance(Bundle bundle) {
        StockRankFragment fragment = new StockRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
