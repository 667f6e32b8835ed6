/*
 * Builds the tabs of the OTC product query screen from the OTCProductMenu title array. Each title
 * matching one of two known strings gets a CancelOrderFragment with category 12692 and filter "1"
 * or "3". Titles matching neither add no fragment, so the fragment list can be shorter than the
 * title list.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.trade.querymenu.CancelOrderFragment;

import java.util.ArrayList;

public class OtcProductQueryGuoSheng extends TradeTabBaseActivity {

    @Override
    public void addFragments(ArrayList<Fragment> fragmentList) {
        Resources resources = this.getResources();
        String[] titles = this.getTitles();
        int titleCount = titles.length;
        for (int i = 0; i < titleCount; i++) {
            CancelOrderFragment fragment;
            Bundle bundle = new Bundle();
            // The two tabs differ only in the filter argument; a fresh Bundle is built each time
            // round the loop, so the fragments share no arguments.
            if (titles[i].equals(resources.getString(R.string.OTC_YSCPXX))) {
                fragment = new CancelOrderFragment();
                bundle.putInt("category", 12692);
                bundle.putString("filter", "1");
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            } else if (titles[i].equals(resources.getString(R.string.OTC_LSCPXX))) {
                fragment = new CancelOrderFragment();
                bundle.putInt("category", 12692);
                bundle.putString("filter", "3");
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }
        }
    }

    @Override
    public String getHeaderText() {
        return this.getResources().getString(R.string.HZ_OTCCPCX);
    }

    @Override
    public int getTitlesResId() {
        return R.array.OTCProductMenu;
    }

}
