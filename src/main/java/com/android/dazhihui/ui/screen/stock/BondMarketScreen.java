/*
 * An activity whose init is empty, so it shows no content view.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;

public class BondMarketScreen extends BaseActivity {
    @Override
    public void init(Bundle bundle) {

    }
}
