/*
 * Trade base activity whose header carries tabs named by loadTabNames and a toggle between two
 * query styles. initHeader loads the mark name and tab names before setting up the header;
 * showQueryTip then registers for tab changes, checks the first tab and applies the style. Each
 * newly checked tab removes the current fragment and calls showFragment with -1, so createFragment
 * gets -1 and selectedTab tells which tab is checked. The style toggle writes the flipped value to
 * ThemeManager and reads it back, so onResume and other screens see the same style.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.trade.protocol.QueryNavigator;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TradeBaseNewFragmentActivity extends TradeBaseFragmentActivity implements DzhHeader.HeaderCheckedChangeListener {
    /**
     * Passed to QueryNavigator when tag 2 is tapped; stays 0 unless a subclass sets it.
     */
    public int archiveType;
    public Resources resources;
    public int selectedTab;
    public String[] tabNames;

    public abstract void loadTabNames();

    /**
     * When extras exist, markName is re-read with an empty default, so it is non-null from here
     * on; selectedTab starts at 0.
     */
    private void loadArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.markName = bundle.getString("name_Mark", "");
        }
        this.resources = getResources();
        this.selectedTab = 0;
    }

    /**
     * Same as the base refreshQueryStyle: push the style to a table fragment, then update the
     * right icon.
     */
    private void applyQueryStyle() {
        BaseFragment baseFragment = this.currentFragment;
        if (baseFragment instanceof BaseTableFragment) {
            ((BaseTableFragment) baseFragment).setQueryStyle(this.queryStyle);
        }
        refreshRightImage();
    }

    @Override
    public boolean OnChildClick(View v) {
        int tag = ((Integer) v.getTag()).intValue();
        if (tag == 0) {
            finish();
        } else if (tag == 3) {
            ThemeManager tm = ThemeManager.instance();
            // Flips between values 0 and 1, e.g. 0 becomes 1; the style is read back from
            // ThemeManager so stored and shown styles agree.
            tm.setQueryStyleValue(1 - this.queryStyle.getValue());
            this.queryStyle = tm.getQueryStyle();
            applyQueryStyle();
        } else if (tag == 2) {
            // Opens the query screen matching markName, passing archiveType.
            QueryNavigator.openQueryByName(getContext(), this.markName, this.archiveType);
        }
        return false;
    }

    @Override
    public void initHeader() {
        // Runs from the base init after loadIntentExtras; tab names must be loaded before the
        // header is set up, and with none the header is found but not set up here.
        loadArguments();
        loadTabNames();
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        String[] tabs = this.tabNames;
        if (tabs != null && tabs.length > 0) {
            List<String> names = new ArrayList<>(this.tabNames.length);
            Collections.addAll(names, this.tabNames);
            this.header.setupWithTabs(this, this, names);
        }
    }

    @Override
    public void onTabChecked(CompoundButton btn, int type, boolean check) {
        if (!check) {
            return; // the tab a tap leaves is told too, after the tapped one
        }
        this.selectedTab = type;
        if (this.currentFragment != null) {
            this.fragmentManager.beginTransaction().remove(this.currentFragment).commit(); // the tab left, else under the new one
        }
        // Every tab passes -1; the chosen tab is in selectedTab.
        showFragment(-1);
    }

    @Override
    public void showQueryTip() {
        super.showQueryTip();
        // If checking tab 0 fires onTabChecked, showFragment does nothing yet, because
        // fragmentManager is only set later in initFragmentManager.
        this.header.setOnCheckedChangeListener(this);
        this.header.setCheckedTab(0, -1);
        applyQueryStyle();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig params) {
        super.createTitleObj(context, params);
        // With the list switch on, one tab or none gets 8232 and several get 10440; with it off,
        // 40 and 200.
        if (FeatureSwitches.isSupportListSwitch()) {
            String[] tabs = this.tabNames;
            if (tabs == null || tabs.length <= 1) {
                params.STYLE_IDS = 8232;
            } else {
                params.STYLE_IDS = 10440;
            }
        } else {
            String[] tabs = this.tabNames;
            if (tabs == null || tabs.length <= 1) {
                params.STYLE_IDS = 40;
            } else {
                params.STYLE_IDS = 200;
            }
        }
        String[] tabs = this.tabNames;
        // A single tab's name replaces markName as the title.
        if (tabs.length == 1) {
            params.title = tabs[0];
        } else {
            params.title = this.markName;
        }
        if (this.queryStyle == QueryStyle.ORIGINAL) {
            params.rightDrawable = getResources().getDrawable(R.drawable.card);
        } else {
            // Same icon rule as refreshRightImage, so the first icon matches later refreshes.
            params.rightDrawable = getResources().getDrawable(R.drawable.list);
        }
        params.listener = this;
    }

    public final void refreshRightImage() {
        if (this.queryStyle == QueryStyle.ORIGINAL) {
            this.header.setRightImage(getResources().getDrawable(R.drawable.card));
        } else {
            this.header.setRightImage(getResources().getDrawable(R.drawable.list));
        }
    }

    public void showArchiveIcon() {
        if (FeatureSwitches.isSupportHistoryArchiveQuery()) {
            this.header.setMoreImage(getResources().getDrawable(R.drawable.ic_archive_query));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base onResume has already re-read the style and refreshed fragment and icon on a
        // change.
        if (this.queryStyle.getValue() != (this.queryStyle = ThemeManager.instance().getQueryStyle()).getValue()) {
            applyQueryStyle();
        }
    }
}
