/*
 * Fragment host for bank queries: resource id 1 builds a FundQueryScreen and passes markId as its
 * "category" argument; any other id returns null.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNormalFragmentActivity;

import app.signing.BaseFragment;
import app.fund.capital.detail.FundQueryScreen;

public class BankQueryActivity extends TradeBaseNormalFragmentActivity {
    @Override
    public BaseFragment createFragment(int resId) {
        BaseFragment fragment;
        switch (resId) {
            case 1:
                fragment = new FundQueryScreen();
                Bundle mData = new Bundle();
                mData.putInt("category", markId);
                fragment.setArguments(mData);
                break;

            default:
                fragment = null;
                break;
        }
        return fragment;
    }

}
