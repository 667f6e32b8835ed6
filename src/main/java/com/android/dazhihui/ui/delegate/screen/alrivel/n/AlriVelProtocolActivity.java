package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.os.Bundle;

import app.alrivel.main.RepurchaseDetailFragment;
import app.signing.BaseFragment;

/**
 * 相关协议查询: lists the offer-repurchase agreements the account has signed (query 12376, the
 * query AlriVelAuthorityLogoff also reads), in the same table screen as the other AlriVel queries.
 */
public class AlriVelProtocolActivity extends AlriVelFragmentActivity {
    @Override
    public BaseFragment createFragment(int position) {
        RepurchaseDetailFragment fragment = new RepurchaseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 12376);
        fragment.setArguments(bundle);
        return fragment;
    }
}
