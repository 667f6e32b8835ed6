/*
 * Builds the cancel-order list fragment for each tab of a trade query screen. loadTabNames fills
 * tabNames once, choosing the current-day or history menu array from markName. createFragment then
 * matches the selected tab's title against four menu strings to pick the query category. Each
 * CancelOrderFragment gets that category, markName and the current style value. When the title
 * matches none of them, or tabNames is null or empty, the result is null.
 */
package com.android.dazhihui.ui.delegate.screen.bravebex;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.trade.querymenu.CancelOrderFragment;
import app.signing.BaseFragment;
import app.util.FeatureSwitches;

public class BraveBexTabFragmentActivity extends TradeBaseNewFragmentActivity {
    @Override
    public BaseFragment createFragment(int index) {
        CancelOrderFragment fragment = null;
        // Null or empty tabNames returns null before tabNames[selectedTab] is read.
        if (tabNames == null) {
            return fragment;
        }

        if (tabNames.length == 0) {
            return fragment;
        }

        if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {
            // Both branches set the same category, name and style. Only list show mode 0 with the
            // national debt filter enabled adds "1026" set to 4.
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle data = new Bundle();
                data.putInt("category", 11140);
                data.putString("name_Mark", markName);
                data.putInt("showstyle", queryStyle.getValue());
                if (FeatureSwitches.isSupportNationalFilterDebt()) {
                    data.putInt("1026", 4);
                }
                fragment.setArguments(data);

            }else{
                fragment = new CancelOrderFragment();
                Bundle data = new Bundle();
                data.putInt("category", 11140);
                data.putString("name_Mark", markName);
                data.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(data);

            }

        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRWT))) {
            // The current-day order tab uses category 11134, with the same branching on show mode
            // and debt filter.
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle data = new Bundle();
                data.putInt("category", 11134);
                data.putString("name_Mark", markName);
                data.putInt("showstyle", queryStyle.getValue());
                if (FeatureSwitches.isSupportNationalFilterDebt()) {
                    data.putInt("1026", 4);
                }
                fragment.setArguments(data);
            }else{
                fragment = new CancelOrderFragment();
                Bundle data = new Bundle();
                data.putInt("category", 11134);
                data.putString("name_Mark", markName);
                data.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(data);
            }

        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSCJ))) {
            // The history deal tab uses category 11142.
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle data = new Bundle();
                data.putInt("category", 11142);
                data.putString("name_Mark", markName);
                data.putInt("showstyle", queryStyle.getValue());
                if (FeatureSwitches.isSupportNationalFilterDebt()) {
                    data.putInt("1026", 4);
                }
                fragment.setArguments(data);
            }else{
                fragment = new CancelOrderFragment();
                Bundle data = new Bundle();
                data.putInt("category", 11142);
                data.putString("name_Mark", markName);
                data.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(data);
            }

        } else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSWT))) {
            // The history order tab uses category 11136.
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle data = new Bundle();
                data.putInt("category", 11136);
                data.putString("name_Mark", markName);
                data.putInt("showstyle", queryStyle.getValue());
                if (FeatureSwitches.isSupportNationalFilterDebt()) {
                    data.putInt("1026", 4);
                }
                fragment.setArguments(data);
            }else{
                fragment = new CancelOrderFragment();
                Bundle data = new Bundle();
                data.putInt("category", 11136);
                data.putString("name_Mark", markName);
                data.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(data);
            }

        }

        // Null when the selected title matches none of the four menu strings.
        return fragment;
    }

    @Override
    public void loadTabNames() {
        // Filled only once. If markName matches neither the current-day nor the history query
        // string, tabNames stays null, so createFragment returns null for every tab.
        if (tabNames == null) {
            // 当日查询
            if (markName.equals(resources.getString(R.string.TradeQueryMenu_DRCX))) {
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            } else if (markName.equals(resources.getString(R.string.TradeQueryMenu_LSCX))) {
                // 历史查询
                tabNames = resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            }
        }
    }
}
