/*
 * Builds the tabs of an in-exchange subscription screen from a titles array and opens on the tab
 * named in the launching intent. init reads the "name" extra and caches the titles before the
 * inherited init runs. addFragments turns matching titles into FundEntrustFragments whose "tag"
 * argument tells the two kinds apart.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.fund.trade.menu.FundEntrustFragment;

import java.util.ArrayList;

/**
 * 场内申购认购
 */
public class StructuredFundEntrustTabMain extends TradeTabBaseActivity {

    public String fundName;
    public String[] tabNames;

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources res = getResources();
        String[] titles = getTitles();

        // A title that matches neither string resource adds no fragment, so the list can end up
        // shorter than the titles array.
        for (String title : titles) {
            if(title.equals(res.getString(R.string.HZ_CNSG))) {
                Fragment fragment = new FundEntrustFragment();
                Bundle bundle = new Bundle();
                bundle.putString("tag", "shengou");
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else if(title.equals(res.getString(R.string.HZ_CNRG))){
                Fragment fragment = new FundEntrustFragment();
                Bundle bundle = new Bundle();
                bundle.putString("tag", "rengou");
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public int getTitlesResId() {
        return R.array.StructuredFundEntrustMenu;
    }

    @Override
    public String getHeaderText() {
        return "场内申购认购";
    }

    @Override
    public int getDefaultIndex() {
        if (fundName != null) {
            // Returns the first position whose title equals the passed name. For example, a name
            // equal to tabNames[1] gives 1. With no extra, or with no match, it falls back to 0.
            for (int i = 0; i < tabNames.length; i++) {
                if (fundName.equals(tabNames[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setMode(0);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            fundName = b.getString("name");
        }
        // getDefaultIndex reads tabNames whenever fundName is set, so the titles are cached here,
        // after the extras are read and before the inherited init.
        if (tabNames == null) {
            tabNames = getTitles();
        }
        super.init(savedInstanceState);
    }
}
