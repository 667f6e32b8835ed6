/*
 * Picks tab names for an OTC query screen from the menu label held in markName, and builds a query
 * fragment for the selected tab. loadTabNames fills tabNames only once, from one of four string
 * arrays; a label matching none of them leaves it null. createFragment maps the selected tab's
 * label to a numeric category for BaseOtcQueryFragment and passes markName along with it.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;
import app.trade.cancel.BaseOtcQueryFragment;

public class OtcTabFragmentActivity extends TradeBaseNewFragmentActivity {


    @Override
    public void loadTabNames() {
        // Runs only while tabNames is null, so names set earlier are kept on later calls.
        if (tabNames == null) {
            if (markName.equals(resources.getString(R.string.TradeQueryMenu_DRCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            } else if (markName.equals(resources.getString (R.string.TradeQueryMenu_LSCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            }else if (markName.equals(resources.getString(R.string.TradeQueryMenu_CJCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_CJCX_Menu);
            } else if (markName.equals(resources.getString(R.string.TradeQueryMenu_WTCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_WTCX_Menu);
            }
        }

    }

    @Override
    public BaseFragment createFragment(int position) {
        BaseFragment fragment = null;
        // The label is read from tabNames at selectedTab. With no names, or a label matching none
        // of the four cases, null is returned.
        if (tabNames != null && tabNames.length != 0) {
            if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {
                fragment = new BaseOtcQueryFragment();
                Bundle bundle = new Bundle();
                // Category 12704 goes with this label. The other branches differ only in the
                // number (12702, 12708, 12706), and name_Mark carries the menu label to the
                // fragment.
                bundle.putInt("category", 12704);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRWT))) {
                fragment = new BaseOtcQueryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12702);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSCJ))) {
                fragment = new BaseOtcQueryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12708);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSWT))) {
                fragment = new BaseOtcQueryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12706);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            }
        }
        return fragment;
    }

}
