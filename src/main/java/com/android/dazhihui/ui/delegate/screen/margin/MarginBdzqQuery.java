/*
 * Hosts a margin query screen: for any index, createFragment builds a new MarginQueryTabFragment,
 * keeps it in fragment, and returns it.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.margin.contract.MarginQueryTabFragment;
import app.signing.BaseFragment;

public class MarginBdzqQuery extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int i) {
        fragment = new MarginQueryTabFragment();
        return fragment;
    }
    public BaseFragment fragment;
}
