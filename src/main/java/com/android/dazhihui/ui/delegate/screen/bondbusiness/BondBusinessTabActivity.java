/*
 * Builds the tabbed bond business screen from the titles of the BondBusinessMenu array. Each title
 * gets a fresh bundle carrying the title as name_Mark, plus keys that tell the bond entrust or
 * category fragment which mode to show. The "more" title becomes a menu fragment that lists the
 * overflow titles. init reads the starting tab from the intent extras, and getDefaultIndex returns
 * it to the base class.
 */
package com.android.dazhihui.ui.delegate.screen.bondbusiness;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import trade.bond.ui.BondCategoryFragment;
import trade.bond.ui.BondEntrustFragment;
import trade.bond.ui.MoreMenuFragment;

import java.util.ArrayList;

public class BondBusinessTabActivity extends TradeTabBaseActivity{

    /**
     * Index of the tab selected at start; it stays 0 when no extras are passed.
     */
    public int position=0;

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources rs = getResources();
        // One fragment is added per recognised title, in title order; a title that matches no case
        // adds nothing, so the list can end up shorter than the titles.
        for (String text:getTitles()) {
            Bundle bundle = new Bundle();
            bundle.putString("name_Mark", text);
            if (text.equals(rs.getString(R.string.BondBusinessMenu_ZQHG))) {
                // This entrust tab gets id_Mark 0 and no "type"; the pledge tabs below instead
                // pass "type" 1 to 3.
                bundle.putInt("id_Mark", 0);
                BondEntrustFragment fund = new BondEntrustFragment();
                fund.setArguments(bundle);
                fragments.add(fund);
            } else if (text.equals(rs.getString(R.string.BondBusinessMenu_ZYRK))) {
                bundle.putInt("type", 1);
                BondEntrustFragment fund = new BondEntrustFragment();
                fund.setArguments(bundle);
                fragments.add(fund);
            } else if (text.equals(rs.getString(R.string.BondBusinessMenu_ZYCK))) {
                bundle.putInt("type", 2);
                BondEntrustFragment fund = new BondEntrustFragment();
                fund.setArguments(bundle);
                fragments.add(fund);
            } else if (text.equals(rs.getString(R.string.BondBusinessMenu_ZYNHG))) {
                bundle.putInt("type", 3);
                BondEntrustFragment fund = new BondEntrustFragment();
                fund.setArguments(bundle);
                fragments.add(fund);
            } else if (text.equals(rs.getString(R.string.BondBusinessMenu_ZYKCX))) {
                bundle.putInt("category", 0x30aa);
                BondCategoryFragment fund = new BondCategoryFragment();
                fund.setArguments(bundle);
                fragments.add(fund);
            }

            else if (text.equals(getMoreLabel())) {
                Fragment more = new MoreMenuFragment();
                // The overflow titles held by the base class go in under "moremenu" for
                // MoreMenuFragment to list.
                bundle.putStringArrayList("moremenu", overflowTitles);
                more.setArguments(bundle);
                fragments.add(more);
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Mode 1 is applied right after base setup and before the starting position is read.
        setMode(1);

        Bundle myBundle = getIntent().getExtras();
        if (myBundle != null) {
            // getInt returns 0 if "position" is absent, so the first tab is the default.
            position =myBundle.getInt("position");
        }
    }

    @Override
    public int getDefaultIndex(){
        return position;
    }
    @Override
    public int getTitlesResId() {
        return R.array.BondBusinessMenu;
    }

    @Override
    public String getHeaderText() {
        return getString(R.string.TradeMenu_BondBusiness);
    }
}
