/*
 * Builds the fragment for a query screen: type 1 gives a CancelEntrustFragment whose category
 * argument is the inherited markId, and any other type gives null.
 */
package com.android.dazhihui.ui.delegate.screen.setplan;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.trade.cancel2.CancelEntrustFragment;
import app.signing.BaseFragment;

public class SetPlanQueryActivity extends TradeBaseFragmentActivity {
    @Override
    public BaseFragment createFragment(int type) {
        switch (type) {
            case 1:
                CancelEntrustFragment fragment = new CancelEntrustFragment();
                Bundle bundle = new Bundle();
                // SetPlanMenu launches this activity with mark_type 1 and an id_Mark.
                bundle.putInt("category", this.markId);
                fragment.setArguments(bundle);
                return fragment;
            default:
                return null;
        }
    }
}
