/*
 * Serves a margin query screen for the numeric category in markId. createTitleObj decides whether
 * the header gets the list/card style switch, createFragment builds the one MarginContractScreen
 * for that category, and OnChildClick handles the header buttons. The display style is stored in
 * ThemeManager and copied into the inherited queryStyle field, the header icon and the current
 * table fragment. init reads hk_type from the launching intent before the base setup runs.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.trade.protocol.QueryNavigator;
import app.margin.contract.MarginContractScreen;
import app.signing.BaseFragment;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.FeatureSwitches;

public class MarginQueryActivity extends TradeBaseFragmentActivity {
    /**
     * Value of the intent's hk_type extra, 0 when the key is absent; only the 12416 category
     * checks it, and only the value 2 changes the outcome.
     */
    public int hkType = 0;

    @Override
    public boolean OnChildClick(View v) {
        // Header buttons carry their action code as an Integer tag: 0 closes the screen, 2 opens
        // the query menu for markId, 3 flips the display style, and any other code does nothing.
        int id = ((Integer) v.getTag()).intValue();
        if (id == 0) {
            finish();
        } else if (id == 3) {
            // Toggle between the two query display styles
            ThemeManager themeManager = ThemeManager.getInstance();
            // Assumes style values 0 and 1, so 1 - value swaps them (0 becomes 1, 1 becomes 0);
            // the field is then read back from ThemeManager rather than computed here.
            themeManager.setQueryStyle(1 - queryStyle.getValue());
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                header.setRightImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setRightImage(getResources().getDrawable(R.drawable.list));
            }
            // Only table fragments are told about the new style; other fragment types are left
            // unchanged.
            if (currentFragment != null && (currentFragment instanceof BaseTableFragment)) {
                ((BaseTableFragment) currentFragment).setQueryStyle(queryStyle);
            }
        } else if (id == 2) {
            QueryNavigator.openQueryByMenu(getContext(), markId);
        }
        return false;
    }

    @Override
    public BaseFragment createFragment(int id) {
        // These two categories also get the archive-query icon, whatever fragment id is asked for.
        if (markId == 12148 || markId == 12320) {
            updateMoreImage();
        }
        // Only fragment id 1 exists here.
        if (id != 1) {
            return null;
        }
        MarginContractScreen fragment = new MarginContractScreen();
        Bundle args = new Bundle();
        args.putInt("category", markId);
        // Both flags default to false, and are left out entirely when there are no extras.
        if (extras != null) {
            args.putBoolean("special_flag", extras.getBoolean("special_flag", false));
            args.putBoolean("CHOICE_TYPE", extras.getBoolean("CHOICE_TYPE", false));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // These categories get a plain header without the style switch
        if (markId == 12152 || markId == 12154 || markId == 12368 || markId == 4 || markId == 12892 || markId == 12370 || ((markId == 12416 && hkType == 2) || markId == 12074)) {
            titleConfig.style = 40;
        } else {
            // Outside the listed categories, a feature switch picks the header style, but the
            // right-hand icon is set in both cases to match the stored style.
            if (FeatureSwitches.isSupportListSwitch()) {
                titleConfig.style = 10280;
            } else {
                titleConfig.style = 40;
            }
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                titleConfig.rightImage = getResources().getDrawable(R.drawable.card);
            } else {
                titleConfig.rightImage = getResources().getDrawable(R.drawable.list);
            }
        }
        titleConfig.title = markName;
        titleConfig.listener = this;
    }

    public void updateMoreImage() {
        if (FeatureSwitches.isSupportHistoryArchiveQuery()) {
            header.setMoreImage(getResources().getDrawable(R.drawable.ic_archive_query));
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // hkType is set before super.init so that anything run during that call sees the intent
        // value instead of 0.
        Bundle extras2 = getIntent().getExtras();
        if (extras2 != null) {
            this.hkType = extras2.getInt("hk_type");
        }
        super.init(savedInstanceState);
    }
}
