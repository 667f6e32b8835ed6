package app.market.chinext.ui;

import android.os.Bundle;

import app.bond.fragment.MarketContainerFragment;

/**
 * A market page without a header of its own: it shows the list of the market in its bundle
 * ("market_vo", as MarketContainerFragment reads it) and stays empty when given no market.
 */
public class EmptyMarketFragment extends MarketContainerFragment {

    public static EmptyMarketFragment newInstance(Bundle bundle) {
        EmptyMarketFragment fragment = new EmptyMarketFragment();
        if (bundle != null) fragment.setArguments(bundle);
        return fragment;
    }
}
