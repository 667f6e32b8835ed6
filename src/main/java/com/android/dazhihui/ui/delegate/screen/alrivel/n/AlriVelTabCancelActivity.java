/*
 * Builds one RepurchaseDetailFragment per recognised tab title, passing category 12286 for the
 * SBCD title and 12406 for the YYCX title. Titles are compared with the resource strings, so a
 * change to those strings changes which tabs get fragments. The screen title comes from the CD
 * string.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.alrivel.main.RepurchaseDetailFragment;

import java.util.ArrayList;

/**
 * Tab screen for cancellation; tab titles come from AlriVelMenuCancelMenu.
 */
public class AlriVelTabCancelActivity extends TradeTabBaseActivity {
    @Override
    public void addFragments(ArrayList<Fragment> tabFragments) {
        Resources res = getResources();
        // Titles matching neither string are skipped, so tabFragments gains a fragment only for
        // each matched title.
        for (String tab : getTitles()) {
            Fragment fragment;
            if (tab.equals(res.getString(R.string.AlriVelMenu_SBCD))) {
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12286);
                fragment = new RepurchaseDetailFragment();
                fragment.setArguments(bundle);
                tabFragments.add(fragment);
            } else if (tab.equals(res.getString(R.string.AlriVelMenu_YYCX))) {
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12406);
                fragment = new RepurchaseDetailFragment();
                fragment.setArguments(bundle);
                tabFragments.add(fragment);
            }
        }
    }

    @Override
    public int getTitlesResId() {
        return R.array.AlriVelMenuCancelMenu;
    }

    @Override
    public String getHeaderText() {
        return getResources().getString(R.string.AlriVelMenu_CD);
    }
}
