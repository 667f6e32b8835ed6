/*
 * Chooses tab titles from markName and builds a RepurchaseDetailFragment for the selected tab.
 * loadTabNames fills tabNames once: the DRCX entry gets the entrust tab list, the LSCX entry the
 * deal tab list, and any other name becomes a single tab titled with itself. createFragment reads
 * tabNames[selectedTab] rather than its index argument, so selectedTab must already point at the
 * wanted tab.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;
import app.alrivel.main.RepurchaseDetailFragment;

public class AlriVelTabFragmentActivity extends TradeBaseNewFragmentActivity {
    @Override
    public BaseFragment createFragment(int index) {
        // Stays null if tabNames is null or empty, or if the selected title matches none of the
        // four strings.
        BaseFragment fragment = null;
        if (this.tabNames != null && this.tabNames.length != 0) {
            if (this.tabNames[this.selectedTab].equals(this.resources.getString(R.string.AlriVelMenu_DRWT))) {
                fragment = new RepurchaseDetailFragment();
                Bundle bundle = new Bundle();
                // Each fragment gets its category and also its own tab title under "name_Mark".
                bundle.putInt("category", 12284);
                bundle.putString("name_Mark", this.tabNames[this.selectedTab]);
                fragment.setArguments(bundle);
            } else if (this.tabNames[this.selectedTab].equals(this.resources.getString(R.string.AlriVelMenu_LSWT))) {
                fragment = new RepurchaseDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12340);
                bundle.putString("name_Mark", this.tabNames[this.selectedTab]);
                fragment.setArguments(bundle);
            } else if (this.tabNames[this.selectedTab].equals(this.resources.getString(R.string.AlriVelMenu_DRCJ))) {
                fragment = new RepurchaseDetailFragment();
                Bundle bundle = new Bundle();
                // DRCJ and LSCJ share category 12290, so their fragments differ only by the
                // "name_Mark" title.
                bundle.putInt("category", 12290);
                bundle.putString("name_Mark", this.tabNames[this.selectedTab]);
                fragment.setArguments(bundle);
            } else if (this.tabNames[this.selectedTab].equals(this.resources.getString(R.string.AlriVelMenu_LSCJ))) {
                fragment = new RepurchaseDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12290);
                bundle.putString("name_Mark", this.tabNames[this.selectedTab]);
                fragment.setArguments(bundle);
            }
        }
        return fragment;
    }

    @Override
    public void loadTabNames() {
        // A list that is already loaded is kept. markName must not be null, or the equals call
        // throws.
        if (this.tabNames == null) {
            if (this.markName.equals(this.resources.getString(R.string.AlriVelMenu_DRCX))) {
                this.tabNames = this.resources.getStringArray(R.array.AlriVelEntrustQueryMenu);
            } else if (this.markName.equals(this.resources.getString(R.string.AlriVelMenu_LSCX))) {
                this.tabNames = this.resources.getStringArray(R.array.AlriVelDealQueryMenu);
            } else {
                // For example, a markName equal to the LSCJ string yields one tab, which
                // createFragment maps to category 12290.
                this.tabNames = new String[]{this.markName};
            }
        }
    }
}
