/*
 * Hosts a tabbed screen of entrust and deal queries whose tabs depend on markName. loadTabNames
 * picks a tab-name array from markName. createFragment turns the name of the selected tab into a
 * CancelEntrustFragment carrying a category code, or returns null when nothing matches.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;
import app.ui.financial.entrust.CancelEntrustFragment;

public class FinancialTabFragmentActivity extends TradeBaseNewFragmentActivity {
    @Override
    public void loadTabNames() {
        // Runs only while tabNames is unset, so names already loaded are kept. A markName matching
        // none of the four strings leaves tabNames null, and createFragment then returns null.
        if (this.tabNames == null) {
            if (this.markName.equals(this.resources.getString(R.string.Financial_DRCX))) {
                this.tabNames = this.resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            } else if (this.markName.equals(this.resources.getString(R.string.Financial_LSCX))) {
                this.tabNames = this.resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            } else if (this.markName.equals(this.resources.getString(R.string.TradeQueryMenu_CJCX))) {
                this.tabNames = this.resources.getStringArray(R.array.TradeQueryMenu_CJCX_Menu);
            } else if (this.markName.equals(this.resources.getString(R.string.TradeQueryMenu_WTCX))) {
                this.tabNames = this.resources.getStringArray(R.array.TradeQueryMenu_WTCX_Menu);
            }
        }
    }

    @Override
    public BaseFragment createFragment(int index) {
        Bundle bundle;
        // This check also keeps the selectedTab lookup below from reading a null or empty array.
        if (this.tabNames == null || this.tabNames.length == 0) {
            return null;
        }
        // Chooses by the name at selectedTab, which must be a valid index into tabNames. Each
        // match creates a fresh CancelEntrustFragment whose only argument is a category code; for
        // example, the TradeQueryMenu_DRCJ tab gets 12624.
        if (this.tabNames[this.selectedTab].equals(this.resources.getString(R.string.TradeQueryMenu_DRCJ))) {
            CancelEntrustFragment entrustfragment = new CancelEntrustFragment();
            bundle = new Bundle();
            bundle.putInt("category", 12624);
            entrustfragment.setArguments(bundle);
            return entrustfragment;
        } else if (this.tabNames[this.selectedTab].equals(this.resources.getString(R.string.TradeQueryMenu_DRWT))) {
            CancelEntrustFragment entrustfragment2 = new CancelEntrustFragment();
            bundle = new Bundle();
            bundle.putInt("category", 12614);
            entrustfragment2.setArguments(bundle);
            return entrustfragment2;
        } else if (this.tabNames[this.selectedTab].equals(this.resources.getString(R.string.TradeQueryMenu_LSCJ))) {
            CancelEntrustFragment entrustfragment3 = new CancelEntrustFragment();
            bundle = new Bundle();
            bundle.putInt("category", 12626);
            entrustfragment3.setArguments(bundle);
            return entrustfragment3;
        } else if (!this.tabNames[this.selectedTab].equals(this.resources.getString(R.string.TradeQueryMenu_LSWT))) {
            return null;
        } else {
            CancelEntrustFragment entrustfragment4 = new CancelEntrustFragment();
            bundle = new Bundle();
            bundle.putInt("category", 12618);
            entrustfragment4.setArguments(bundle);
            return entrustfragment4;
        }
    }
}
