/*
 * A subclass of the trade fragment-activity base whose only member overrides createFragment, the
 * hook that takes an integer type.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.signing.BaseFragment;

public class DeclareFragmentActivity extends TradeBaseFragmentActivity {
    @Override
    public BaseFragment createFragment(int type) {
        getIntent().getExtras();
        throw null;
    }
}
