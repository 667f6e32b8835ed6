/*
 * Hosts a tabbed market screen. init builds one menu item per tab from the parallel name and type
 * arrays, passes the titles to the header, and picks the starting tab from the intent's "type"
 * extra. Header callbacks arrive in onTabChecked, which finds or creates each tab's fragment under
 * a per-index tag, shows or hides it, and records the checked index in currentIndex. The same
 * callback shows the volume bar and reserves space for it only for certain market types.
 * changeLookFace uses currentIndex and the same tag scheme to retheme the visible fragment.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.GGTMenuVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.GGTVolumeDataView;
import com.android.dazhihui.util.Functions;

import app.market.chinext.ui.EmptyMarketFragment;
import app.market.chinext.ui.ParityListFragment;
import app.signing.BaseFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

public class MarketGGTScreen extends BaseActivity implements DzhMainHeader.HeaderCallback {
    public GGTVolumeDataView GGTVolumeDataView;
    public DzhMainHeader header;
    /**
     * Index of the last checked tab; changeLookFace uses it to find the fragment to retheme.
     */
    public int currentIndex;
    public View fragmentContainer;
    public List<GGTMenuVo.MenuItem> menuItems;
    /**
     * Parallel to tabTypes: entry i of each describes the same tab, and init reads tabTypes by
     * this array's length, so both must keep the same length.
     */
    public String[] tabNames = {"沪港通", "深港通", "沪股通", "深股通", "AH股"};
    /**
     * Market type per tab, stored as text in each menu item's urlPath and parsed back later; the 0
     * for AH股 is never parsed, because that tab is handled by its name.
     */
    public int[] tabTypes = {207, 2314, 58, 59, 0};
    public View rootView;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.market_ggt_screen);
        this.rootView = findViewById(R.id.root_view);
        this.header = (DzhMainHeader) findViewById(R.id.dzhMainHeader);
        this.header.setOnCheckedChangeListener(this);
        this.fragmentContainer = findViewById(R.id.fragmentContent);
        this.GGTVolumeDataView = (GGTVolumeDataView) findViewById(R.id.ggt_vol_view_new);
        // This build flag only offers the first two tabs
        if (FeatureSwitches.getFlag() == 8664) {
            this.tabNames = new String[]{"沪港通", "深港通"};
            this.tabTypes = new int[]{207, 2314};
        }
        List<String> arrayList = new ArrayList();
        // Menu items are built only when none are set yet, from whichever tab arrays were chosen
        // above.
        if (this.menuItems == null) {
            this.menuItems = new ArrayList();
            for (int i = 0; i < this.tabNames.length; i++) {
                GGTMenuVo.MenuItem menuItem = new GGTMenuVo.MenuItem();
                menuItem.fname = this.tabNames[i];
                menuItem.urlPath = String.valueOf(this.tabTypes[i]);
                this.menuItems.add(menuItem);
            }
        }
        for (int i2 = 0; i2 < this.menuItems.size(); i2++) {
            arrayList.add(this.menuItems.get(i2).fname);
        }
        this.header.setup(this, 9, arrayList);
        Intent intent = getIntent();
        if (intent != null) {
            // indexOf gives -1 when no title matches, and the step below clamps that to the first
            // tab; for example, type 208 selects AH股 at index 4, or index 0 when the flag leaves
            // only two tabs.
            int intExtra = intent.getIntExtra("type", 0);
            if (intExtra == 207) {
                this.currentIndex = arrayList.indexOf("港股通");
            } else if (intExtra == 208) {
                this.currentIndex = arrayList.indexOf("AH股");
            }
            this.currentIndex = this.currentIndex < 0 ? 0 : this.currentIndex;
        }
        this.header.setSelectedIndex(this.currentIndex, -1);
    }

    /**
     * One tag per tab index, so onTabChecked finds a fragment it added earlier instead of adding a
     * second one.
     */
    public final String fragmentTag(int i) {
        return "dzh:TabGGT:" + i;
    }

    /**
     * AH股 is matched by title and gets its own list fragment. Other tabs get a market fragment
     * whose type is parsed from urlPath; a parse failure returns null, which onTabChecked treats
     * as nothing to add.
     */
    public final Fragment createFragment(int i) {
        if (this.menuItems.get(i).fname.equals("AH股")) {
            return ParityListFragment.newInstance(new Bundle());
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("market_vo", new MarketVo(this.menuItems.get(i).fname, false, false, Integer.valueOf(this.menuItems.get(i).urlPath)));
            bundle.putBoolean("isNotShowMenuPopupWindow", true);
            return EmptyMarketFragment.newInstance(bundle);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onTabChecked(CompoundButton compoundButton, int i, boolean isChecked) {
        int intValue;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        String fragmentTag = fragmentTag(i);
        Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag(fragmentTag);
        // Statistics are counted only for items with a positive countid.
        if (this.menuItems.get(i).countid > 0) {
            Functions.countStatistics("", this.menuItems.get(i).countid);
        }
        // An existing fragment is only shown or hidden; currentIndex changes when a tab is
        // checked, not when it is unchecked.
        if (findFragmentByTag != null) {
            if (isChecked) {
                supportFragmentManager.beginTransaction().show(findFragmentByTag).commit();
                if (findFragmentByTag instanceof BaseFragment) {
                    ((BaseFragment) findFragmentByTag).show();
                }
                this.currentIndex = i;
            } else {
                supportFragmentManager.beginTransaction().hide(findFragmentByTag).commit();
                if (findFragmentByTag instanceof BaseFragment) {
                    ((BaseFragment) findFragmentByTag).beforeHidden();
                }
            }
        } else if (isChecked) {
            // On the first check of a tab, its fragment is created and added under the tab's tag,
            // so later checks take the show/hide path.
            findFragmentByTag = createFragment(i);
            if (findFragmentByTag != null) {
                supportFragmentManager.beginTransaction().add(R.id.fragmentContent, findFragmentByTag, fragmentTag).commit();
            }
            this.currentIndex = i;
        }
        // The market type decides the volume bar, and AH股 or an unparsable urlPath counts as 0.
        // For example, 沪股通 has urlPath "58", which is in the list below, so the bar is shown.
        if (!this.menuItems.get(i).fname.equals("AH股")) {
            try {
                intValue = Integer.valueOf(this.menuItems.get(i).urlPath).intValue();
            } catch (Exception e) {
                intValue = 0;
            }
        } else {
            intValue = 0;
        }
        // Markets that show the volume data bar below the list
        if (intValue == 207 || intValue == 2314 || intValue == 42 || intValue == 58 || intValue == 59) {
            // Visibility 0 is VISIBLE. The bottom margin of dip30 makes the list end above the
            // bar, and the return skips the reset below.
            if (this.GGTVolumeDataView.getVisibility() != 0) {
                this.GGTVolumeDataView.setVisibility(0);
            }
            ((RelativeLayout.LayoutParams) this.fragmentContainer.getLayoutParams()).bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dip30);
            return;
        }
        ((RelativeLayout.LayoutParams) this.fragmentContainer.getLayoutParams()).bottomMargin = 0;
        // All other markets set the margin back to 0 and hide the bar with GONE (8), so the list
        // fills that space.
        this.GGTVolumeDataView.setVisibility(8);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        if (this.header != null) {
            this.header.refreshTheme();
            // Only the fragment for currentIndex is rethemed here.
            Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(fragmentTag(this.currentIndex));
            if (findFragmentByTag != null && findFragmentByTag instanceof BaseFragment) {
                ((BaseFragment) findFragmentByTag).changeLookFace(lookFace);
            }
        }
        // BLACK uses a fixed ARGB colour; every other look uses -1, which is opaque white.
        if (lookFace == LookFace.BLACK) {
            this.rootView.setBackgroundColor(-15657958);
        } else {
            this.rootView.setBackgroundColor(-1);
        }
        // The volume bar is themed only while it is visible.
        if (this.GGTVolumeDataView != null && this.GGTVolumeDataView.getVisibility() == 0) {
            this.GGTVolumeDataView.setTheme(lookFace);
        }
    }
}
