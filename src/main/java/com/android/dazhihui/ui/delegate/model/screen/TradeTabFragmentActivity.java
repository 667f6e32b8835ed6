/*
 * Tabbed trade query screen built on TradeBaseNewFragmentActivity. loadTabNames chooses a tab
 * title array by comparing markName with string resources. createFragment then builds a
 * CancelOrderFragment for the selected tab, putting a category code and markName into its
 * arguments. The category is chosen by matching the selected tab's title against string resources,
 * and the history tabs also call showArchiveIcon.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.os.Bundle;

import com.android.dazhihui.R;

import app.trade.querymenu.CancelOrderFragment;
import app.signing.BaseFragment;
import app.util.FeatureSwitches;

public class TradeTabFragmentActivity extends TradeBaseNewFragmentActivity {

    /**
     * Builds the fragment from tabNames[selectedTab], not from the position argument. Returns null
     * when tabNames is null or empty, or when the selected title matches none of the six strings.
     */
    @Override
    public BaseFragment createFragment(int position) {
        BaseFragment fragment = null;

        if (tabNames == null || tabNames.length == 0){
            return null;
        }
        // Example: if the selected title equals the TradeQueryMenu_DRCJ string, the result is a
        // CancelOrderFragment with category 11140 and name_Mark set to markName. In each of the
        // first four cases, both sides of the list-show-mode check build the same fragment with
        // the same arguments.
        if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 11140);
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
                bundle.putInt("category", 11134);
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
            // History tabs call showArchiveIcon before their fragment is built.
            showArchiveIcon();
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 11142);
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
            showArchiveIcon();
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 11136);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            } else {
                fragment = new CancelOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 11136);
                bundle.putString("name_Mark", markName);
                fragment.setArguments(bundle);
            }
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSGDCJ))) {
            // The last two history tabs use categories 22298 and 22296 without checking the list
            // show mode.
            fragment = new CancelOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 22298);
            bundle.putString("name_Mark", markName);
            fragment.setArguments(bundle);
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSGDWT))) {
            fragment = new CancelOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 22296);
            bundle.putString("name_Mark", markName);
            fragment.setArguments(bundle);
        }
        return fragment;

    }


    @Override
    public void loadTabNames() {
        archiveType = 0;
        if (tabNames == null) {
            if (markName.equals(resources.getString(R.string.TradeQueryMenu_DRCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            } else if (markName.equals(resources.getString(R.string.TradeQueryMenu_LSCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            } else if (markName.equals(resources.getString(R.string.TradeQueryMenu_LSGDCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_LSGDCX_Menu);
            }
        }


    }
}
