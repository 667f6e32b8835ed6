/*
 * Supplies the fragment for a page number: 1 gives a bond category page and 2 a bond entrust page,
 * each receiving this activity's intent extras as its arguments.
 */
package com.android.dazhihui.ui.delegate.screen.bondbusiness;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.signing.BaseFragment;
import app.trade.delegate.main.BaseTradeFragment;
import trade.bond.ui.BondCategoryFragment;
import trade.bond.ui.BondEntrustFragment;

/**
 * The base class decides which page number to ask for; each call builds a new fragment.
 */
public class BondBusinessFragmentActivity extends TradeBaseFragmentActivity {
    @Override
    public BaseFragment createFragment(int pageNumber) {
        Bundle arg = getIntent().getExtras();
        BaseTradeFragment funFragment = null;
        switch (pageNumber) {
            case 1:
                funFragment = new BondCategoryFragment();
                break;
            case 2:
                funFragment = new BondEntrustFragment();
                break;
            default:
                break;
        }
        funFragment.setArguments(arg);
        return funFragment;
    }

}
