/*
 * Supplies the fragment that the inherited trade activity hosts for a given index, passing it the
 * inherited markId under the key "category".
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.signing.BaseFragment;
import app.fund.trade.menu.StructuredFundCapitalScreen;

/**
 * 分级基金
 */
public class StructuredFundActivity extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int index) {
        Bundle b = new Bundle();
        b.putInt("category", markId);
        BaseFragment baseFragment = null;
        // Only index 7 builds a fragment; any other index leaves it null, and null is what the
        // caller receives.
        switch (index) {
            case 7:
                baseFragment = new StructuredFundCapitalScreen();
                baseFragment.setArguments(b);
                break;
        }
        return baseFragment;
    }
}
