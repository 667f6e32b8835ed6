/*
 * Creates the tender offer screen's fragment from an id: 2 gives TenderOfferFragment, 1 gives
 * TenderOfferInfoFragment, and the chosen fragment gets the activity's intent extras as its
 * arguments.
 */
package com.android.dazhihui.ui.delegate.screen.tenderoffer;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.signing.BaseFragment;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.tenderoffer.TenderOfferFragment;
import app.trade.tenderoffer.TenderOfferInfoFragment;

public class TenderOfferFragmentActivity extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int fragment_id) {
        BaseTradeFragment fragment = null;

        // The same extras Bundle object is handed to whichever fragment is created.
        Bundle bundle = getIntent().getExtras();
        switch (fragment_id) {
            case 2:
                //要约收购
                fragment =  new TenderOfferFragment();
                break;
            case 1:
                //要约收购信息
                fragment =  new TenderOfferInfoFragment();
                break;
        }

        fragment.setArguments(bundle);
        return fragment;
    }
}
