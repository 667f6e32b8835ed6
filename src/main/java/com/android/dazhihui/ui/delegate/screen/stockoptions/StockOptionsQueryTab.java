/*
 * Tabbed query screen for options trade records: loadTabNames picks the tab titles from markName,
 * and createFragment builds a StockQueryFragment whose "category" argument depends on the selected
 * tab's title.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.trade.column.StockQueryFragment;
import app.signing.BaseFragment;

public class StockOptionsQueryTab extends TradeBaseNewFragmentActivity {
    @Override
    public BaseFragment createFragment(int index) {
        // No fragment is created when markName matched none of the menus in loadTabNames.
        if (tabNames == null || tabNames.length == 0) {
            return null;
        }

        StockQueryFragment fragment = new StockQueryFragment();
        Bundle bundle = new Bundle();

        // Tabs are matched by title text at selectedTab; a title that matches none of the four
        // gets a fragment with no category.
        if (tabNames[selectedTab].equals(getString(R.string.StockOptionsMenu_DRCJ))) {
            bundle.putInt("category", 12576);
        } else if (tabNames[selectedTab].equals(getString(R.string.StockOptionsMenu_DRWT))) {
            bundle.putInt("category", 12572);
        } else if (tabNames[selectedTab].equals(getString(R.string.StockOptionsMenu_LSCJ))) {
            bundle.putInt("category", 12590);
        } else if (tabNames[selectedTab].equals(getString(R.string.StockOptionsMenu_LSWT))) {
            bundle.putInt("category", 12588);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadTabNames() {
        // Runs only while tabNames is unset, so titles already loaded are kept.
        if (null == this.tabNames) {
            if (markName.equals(resources.getString(R.string.StockOptionsMenu_CJCX))) {
                this.tabNames = resources.getStringArray(R.array.StockQueryMenu_CJCX_Menu);
            } else if (markName.equals(resources.getString(R.string.StockOptionsMenu_WTCX))) {
                this.tabNames = resources.getStringArray(R.array.StockQueryMenu_WTCX_Menu);
            } else if (markName.equals(resources.getString(R.string.StockOptionsMenu_DRCX))) {
                this.tabNames = resources.getStringArray(R.array.StockOptionsMenu_DRCX_Menu);
            } else if (markName.equals(resources.getString(R.string.StockOptionsMenu_LSCX))) {
                this.tabNames = resources.getStringArray(R.array.StockOptionsMenu_LSCX_Menu);
            }
        }
    }
}
