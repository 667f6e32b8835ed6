/*
 * Hosts the tabbed money-fund trade screen, whose tab titles come from the TradeExFundMenu array.
 * addFragments builds one fragment per recognised title: three MoneyFundFragment variants told
 * apart by mark_id, a CancelOrderFragment, and a FundMenuFragment for the "more" tab. init reads
 * the "name" extra before base setup so that getDefaultIndex can open the matching tab. When the
 * cancel-order tab is selected and list switching is enabled, the header shows an image that flips
 * the shared query style in ThemeManager and passes the new style to the CancelOrderFragment.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.trade.delegate.main.FundMenuFragment;
import app.fund.autoinvest.MoneyFundFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * Filled in init from getTitles unless already set, and searched by getDefaultIndex.
 */
public class TianfuFundMenu extends TradeTabBaseActivity {
    public String[] tabTitles;
    /**
     * Title taken from the "name" intent extra; null when the extra is absent.
     */
    public String selectedTitle;
    /**
     * Mirrors ThemeManager's stored style; set in createTitleObj and refreshed after each toggle
     * in OnChildClick.
     */
    public QueryStyle queryStyle;

    /**
     * Always returns false after the base handling; only a view tagged 2 does anything here.
     */
    @Override
    public boolean OnChildClick(View view) {
        super.OnChildClick(view);
        switch (((Integer) view.getTag()).intValue()) {
            case 2:
                // Switch between the list and card query styles
                ThemeManager.getInstance().setQueryStyle(1 - this.queryStyle.getValue());
                this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                // ORIGINAL shows the card drawable and NEW shows the list drawable, matching the
                // header setup in createTitleObj.
                if (this.queryStyle == QueryStyle.ORIGINAL) {
                    getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (this.queryStyle == QueryStyle.NEW) {
                    getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                // Only a current CancelOrderFragment is told about the new style; other fragments
                // are left as they are.
                if (getCurrentFragment() instanceof CancelOrderFragment) {
                    ((CancelOrderFragment) getCurrentFragment()).setQueryStyle(this.queryStyle);
                    break;
                }
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context c, DzhHeader.TitleConfig titleCfg) {
        super.createTitleObj(c, titleCfg);
        // The cancel-order tab with list switching on gets style 2088 and a style image, and it
        // also sets this.queryStyle, which OnChildClick dereferences. The cancel-order tab with
        // switching off keeps the base config, and every other tab gets style 40.
        if (getTitles()[getSelectedIndex()].equals(getString(R.string.HZ_CD))) {
            if (FeatureSwitches.isSupportListSwitch()) {
                titleCfg.styleId = 2088;
                this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (this.queryStyle == QueryStyle.ORIGINAL) {
                    titleCfg.moreImage = getResources().getDrawable(R.drawable.card);
                } else if (this.queryStyle == QueryStyle.NEW) {
                    titleCfg.moreImage = getResources().getDrawable(R.drawable.list);
                }
            }
        } else {
            titleCfg.styleId = 40;
        }
    }

    @Override
    public void addFragments(ArrayList<Fragment> nFragments) {
        Resources mRes = getResources();
        // Fragments are appended in title order, and a title that matches none of the branches
        // adds nothing. A fresh Bundle is made for each title so arguments are not shared between
        // fragments.
        for (String tab : getTitles()) {
            Bundle bundle = new Bundle();
            if (tab.equals(mRes.getString(R.string.HZ_HBJJRG))) {
                Fragment fragment = new MoneyFundFragment();
                // mark_id separates the three MoneyFundFragment tabs: 2 for HZ_HBJJRG, 0 for
                // HZ_HBJJSG and 1 for HZ_HBJJSH.
                bundle.putInt("mark_id", 2);
                bundle.putString("mark_name", mRes.getString(R.string.HZ_HBJJRG));
                fragment.setArguments(bundle);
                nFragments.add(fragment);
            } else if (tab.equals(mRes.getString(R.string.HZ_HBJJSG))) {
                Fragment fragment2 = new MoneyFundFragment();
                bundle.putInt("mark_id", 0);
                bundle.putString("mark_name", mRes.getString(R.string.HZ_HBJJSG));
                fragment2.setArguments(bundle);
                nFragments.add(fragment2);
            } else if (tab.equals(mRes.getString(R.string.HZ_HBJJSH))) {
                Fragment fragment3 = new MoneyFundFragment();
                bundle.putInt("mark_id", 1);
                bundle.putString("mark_name", mRes.getString(R.string.HZ_HBJJSH));
                fragment3.setArguments(bundle);
                nFragments.add(fragment3);
            } else if (tab.equals(mRes.getString(R.string.HZ_CD))) {
                Fragment fragment4 = new CancelOrderFragment();
                bundle.putInt("category", 12344);
                bundle.putString("title", getResources().getString(R.string.HZ_CD));
                fragment4.setArguments(bundle);
                nFragments.add(fragment4);
            } else if (tab.equals(getMoreLabel())) {
                Fragment fragment5 = new FundMenuFragment();
                bundle.putStringArrayList("moremenu", this.overflowTitles);
                fragment5.setArguments(bundle);
                nFragments.add(fragment5);
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setMode(1);
        Bundle extras = getIntent().getExtras();
        // The "name" extra and tabTitles must be set before super.init, which reads the default
        // tab through getDefaultIndex.
        if (extras != null) {
            this.selectedTitle = extras.getString("name");
        }
        // A tabTitles value assigned before init is kept; otherwise the current titles are used.
        if (this.tabTitles == null) {
            this.tabTitles = getTitles();
        }
        super.init(savedInstanceState);
    }

    // Index of the tab whose title was passed as "name", else the first tab
    @Override
    public int getDefaultIndex() {
        // Scans for the first title equal to selectedTitle. For example, titles [A, B, C] with
        // "name" B give 1, while a missing extra or an unmatched name gives 0. When titles are
        // duplicated, the earliest one wins.
        int nSpecifiedIndex = 0;
        if (this.selectedTitle != null) {
            int j = 0;
            while (true) {
                if (j >= this.tabTitles.length) {
                    break;
                } else if (this.selectedTitle.equals(this.tabTitles[j])) {
                    nSpecifiedIndex = j;
                    break;
                } else {
                    j++;
                }
            }
        }
        return nSpecifiedIndex;
    }

    @Override
    public String getHeaderText() {
        return getResources().getString(R.string.TradeMenu_MoneyFund);
    }

    @Override
    public int getTitlesResId() {
        return R.array.TradeExFundMenu;
    }
}
