/*
 * Hosts the CDR permission screen: the activity's intent extras are passed as arguments to the
 * fragment, which is created only when the base class asks for fragment index 2.
 */
package com.android.dazhihui.ui.delegate.screen.cdr;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.trade.cdr.permission.CdrPermissionFragment;
import app.signing.BaseFragment;

public class CDRFragmentActivity extends TradeBaseFragmentActivity {
    @Override
    public BaseFragment createFragment(int i) {
        Bundle extras = getIntent().getExtras();
        CdrPermissionFragment cdrPermissionFragment = null;
        if (i == 2) {
            cdrPermissionFragment = new CdrPermissionFragment();
        }
        cdrPermissionFragment.setArguments(extras);
        return cdrPermissionFragment;
    }
}
