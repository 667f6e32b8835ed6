/*
 * Tab host subclass whose tab-name loading does nothing and whose fragment factory returns null
 * for every index.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;

public class TianfuFundTabFragmentActivity extends TradeBaseNewFragmentActivity {
    @Override
    public void loadTabNames() {
    }

    @Override
    public BaseFragment createFragment(int index) {
        return null;
    }
}
