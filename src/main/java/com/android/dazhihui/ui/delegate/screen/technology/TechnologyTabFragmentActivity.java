/*
 * Supplies tab names and tab fragments for a query screen built on TradeBaseNewFragmentActivity.
 * The inherited markName picks one of two string arrays as the tab set. Each selected tab becomes
 * a CancelOrderFragment whose category argument depends on the tab and on the list show mode.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.util.FeatureSwitches;

public class TechnologyTabFragmentActivity extends TradeBaseNewFragmentActivity {


    @Override
    public void loadTabNames() {
        // Names already set are kept; a markName matching neither string leaves tabNames null, and
        // createFragment then returns null.
        if (tabNames == null) {
            if(markName.equals(resources.getString(R.string.TradeQueryMenu_DRCX))){
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            }else if(markName.equals(resources.getString(R.string.TradeQueryMenu_LSCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            }
        }
    }

    @Override
    public BaseFragment createFragment(int checkedId) {
        // The fragment is chosen by the inherited selectedTab index, not by checkedId. Each of the
        // four known names yields a CancelOrderFragment with markName as name_Mark and a category
        // from its mode-0 or other-mode branch, so the TradeQueryMenu_LSCJ tab in mode 0 gets
        // category 4. An unknown name returns null.
        BaseFragment fragment = null;
        if (tabNames == null || tabNames.length == 0) {
            return null;
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 22066);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            } else {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 11140);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            }
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRWT))) {
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 22064);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            } else {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 11134);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            }
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSCJ))) {
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 4);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            } else {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 11142);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            }
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSWT))) {
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 3);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            } else {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 11136);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            }
        }

        return fragment;
    }

}
