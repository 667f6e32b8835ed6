/*
 * Supplies the tab names and per-tab fragments for the fund day and history query screens.
 * loadTabNames chooses a tab name array by comparing markName with the day-query or history-query
 * resource string. createFragment builds a CategoryListFragment whose "category" argument depends
 * on the selected tab's name.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;
import app.fund.company.CategoryListFragment;

public class FundTabFragmentActivity extends TradeBaseNewFragmentActivity {
    @Override
    public BaseFragment createFragment(int position) {
        CategoryListFragment fragment = null;
        // With no tabs loaded, null is returned. The position argument is not read, and the tab is
        // chosen from selectedTab instead.
        if (null == tabNames || tabNames.length == 0) {
            return fragment;
        }
        // Tab names map to categories as follows: DRCJ to 5, DRWT to 1, LSCJ to 11912 and LSWT to
        // 11908. Any other name leaves fragment null.
        if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {
            fragment = new CategoryListFragment();
            Bundle args = new Bundle();
            args.putInt("category", 5);
            fragment.setArguments(args);
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRWT))) {
            fragment = new CategoryListFragment();
            Bundle args = new Bundle();
            args.putInt("category", 1);
            fragment.setArguments(args);
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSCJ))) {
            fragment = new CategoryListFragment();
            Bundle args = new Bundle();
            args.putInt("category", 11912);
            fragment.setArguments(args);
        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSWT))) {
            fragment = new CategoryListFragment();
            Bundle args = new Bundle();
            args.putInt("category", 11908);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void loadTabNames() {
        // Runs only while tabNames is null, so an array set earlier is kept. If markName matches
        // neither string, tabNames stays null and createFragment returns null.
        if (tabNames == null) {
            if (markName.equals(resources.getString(R.string.TradeQueryMenu_DRCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            } else if (markName.equals(resources.getString(R.string.TradeQueryMenu_LSCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            }
        }
    }
}
