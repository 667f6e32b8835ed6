/*
 * Builds the tabs of an entrust query screen. loadTabNames picks a tab name array only when
 * markName matches one menu string. createFragment matches the selected tab name and returns a
 * GalviLiaTradeFragment. Both tabs pass category 12454 and their own name as title, and the
 * history tab also sets "History_Mark" to true. Any other tab name yields null.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;
import galvilia.appoint.GalviLiaTradeFragment;

/**
 * 现金宝查询 FragmentActivity
 * 
 */
public class GalviLiaTabFragmentActivity extends TradeBaseNewFragmentActivity {

    @Override
    public BaseFragment createFragment(int arg0) {
        BaseFragment baseFragment = null;

        // Without tab names there is nothing to match, so no fragment is built.
        if (tabNames == null) {
            return null;
        }

        // The fragment is chosen by the displayed name at tabNames[selectedTab], so renaming a
        // string resource changes which branch runs.
        if (tabNames[selectedTab].equals(resources.getString(R.string.GalviLiaMenu_XJBDRWTCX))) {
            // 查询当日委托
            baseFragment = new GalviLiaTradeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 12454);
            bundle.putString("title", tabNames[selectedTab]);
            baseFragment.setArguments(bundle);
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.GalviLiaMenu_XJBLSWTCX))) {
            // 查询历史委托
            baseFragment = new GalviLiaTradeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 12454);
            bundle.putString("title", tabNames[selectedTab]);
            bundle.putBoolean("History_Mark", true);
            baseFragment.setArguments(bundle);
        }

        return baseFragment;
    }

    @Override
    public void loadTabNames() {
        // Names are loaded only once; a markName that matches no menu string leaves tabNames null.
        if (tabNames == null) {
            if (markName.equals(resources.getString(R.string.GalviLiaMenu_XJBWTCX))) {
                tabNames = resources.getStringArray(R.array.GalviLiaQueryMenu_WTCX_Menu);
            }
        }
    }

}
