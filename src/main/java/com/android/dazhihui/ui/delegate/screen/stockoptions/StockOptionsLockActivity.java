/*
 * Hosts the security lock and unlock tabs for options: the titles come from an array resource, and
 * each title that matches one of two strings gets a StockLockFragment with argument "type" 0 for
 * lock or 1 for unlock. The starting tab depends on the intent's "category" extra.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.trade.column.StockLockFragment;

import java.util.ArrayList;

/**
 * 期权证券锁定/解锁页面
 */
public class StockOptionsLockActivity extends TradeTabBaseActivity {

    @Override
    public int getTitlesResId() {
        return R.array.StockOptionsMenu_LOCK;
    }

    @Override
    public int getDefaultIndex() {
        // Tab 1 is the default; only a category equal to "证券锁定" selects tab 0, including when
        // extras are missing.
        int index = 1;
        Bundle bd = getIntent().getExtras();
        String category = "";
        if (bd != null) {
            // If the bundle exists but has no category, this stays an empty string.
            category = bd.getString("category", "");
        }
        if (category.equals("证券锁定")) {
            index = 0;
        }
        return index;
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources res = getResources();
        String[] element = getTitles();
        // Titles that match neither string add no fragment, so the fragment list can be shorter
        // than the title array.
        for (int i = 0; i < element.length; i++) {
            if (element[i].equals(res.getString(R.string.StockOptionsMenu_ZQSD))) {
                /* 证券锁定 */
                Bundle bd = new Bundle();
                bd.putInt("type", 0);
                Fragment fragment = new StockLockFragment();
                fragment.setArguments(bd);
                fragments.add(fragment);
            } else if (element[i].equals(res.getString(R.string.StockOptionsMenu_ZQJS))) {
                /* 证券解锁 */
                Bundle bd = new Bundle();
                bd.putInt("type", 1);
                Fragment fragment = new StockLockFragment();
                fragment.setArguments(bd);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public String getHeaderText() {
        String[] element = getTitles();
        // The header shows the title at the selected index of the same title array.
        return element[getSelectedIndex()];
    }
}
