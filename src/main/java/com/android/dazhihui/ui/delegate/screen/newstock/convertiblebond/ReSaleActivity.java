/*
 * Builds the tabs of a resale screen from a title array and opens the tab chosen by the caller.
 * addFragments reads the starting index from the "type" intent extra, then walks the titles and
 * adds one ResaleEntrustScreen for each of three known titles, giving each its own "type" (0, 1 or
 * 2) and the same category 22032. getTitlesResId picks a margin-only title array when the trade
 * type is 1 and the feature flag is 8628; the header text always follows the selected title.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.bond.convert.info.ResaleEntrustScreen;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class ReSaleActivity extends TradeTabBaseActivity {
    public int type;

    @Override
    public void addFragments(ArrayList<Fragment> list) {
        Resources resources = getResources();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, type keeps its default of 0, so the first tab opens.
            type = bundle.getInt("type");
        }
        String[] titles = getTitles();
        // Unknown titles add no fragment, so the fragment list can be shorter than the title array
        // and the tab indexes then no longer match.
        for (String title : titles) {
            if (title.equals(resources.getString(R.string.ConvertibleBondMenu_ZG))) {
                Fragment fragment = new ResaleEntrustScreen();
                Bundle bd1 = new Bundle();
                bd1.putInt("type", 0);
                bd1.putInt("category", 22032);
                fragment.setArguments(bd1);
                list.add(fragment);
            } else if (title.equals(resources.getString(R.string.ConvertibleBondMenu_HS))) {
                Fragment fragment = new ResaleEntrustScreen();
                Bundle bd2 = new Bundle();
                bd2.putInt("type", 1);
                bd2.putInt("category", 22032);
                fragment.setArguments(bd2);
                list.add(fragment);
            } else if (title.equals(resources.getString(R.string.ConvertibleBondMenu_CX))) {
                Fragment fragment = new ResaleEntrustScreen();
                Bundle bd2 = new Bundle();
                bd2.putInt("type", 2);
                bd2.putInt("category", 22032);
                fragment.setArguments(bd2);
                list.add(fragment);
            }
        }
    }

    @Override
    public int getDefaultIndex() {
        // The raw intent value is used as the tab index with no range check.
        return type;
    }

    @Override
    public String getHeaderText() {
        // Indexes the same title array used to build the tabs, so the header is the title of the
        // selected tab.
        return getTitles()[getSelectedIndex()];
    }

    @Override
    public int getTitlesResId() {
        if (TradeConfig.tradeType == 1 &&
                FeatureSwitches.getFlag() == 8628) {
            return R.array.MarginResaleOfShares;
        }
            return R.array.ResaleOfShares;
    }
}
