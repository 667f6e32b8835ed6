/*
 * Hosts a market screen with four header tabs, each backed by a fragment chosen from the Tab enum.
 * start packs a target tab type and a sub-type into the intent; init reads them, builds the header
 * titles in setupHeader, selects the matching tab, and then applies the current theme.
 * onTabChecked maps the header index to a Tab through the title list and finds or creates that
 * tab's fragment under a tag made from the tab's type and name. It also remembers the shown
 * fragment in currentFragment for later theme changes.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhMainHeader;

import app.core.ThemeManager;
import app.market.chinext.ui.EmptyMarketFragment;
import app.bond.fragment.MarketTableFragment;
import app.bond.fragment.MarketContainerFragment;
import app.signing.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MarketKeZhuanZhaiScreen extends BaseActivity implements DzhMainHeader.HeaderCallback {
    public DzhMainHeader header;
    /**
     * init replaces this with the intent's "type" extra, or with 0 when that extra is absent.
     */
    public int initialTab = Tab.FenXi.type;
    /**
     * Passed only to the TiaoKuan fragment, as its child_index.
     */
    public int subType = 0;
    /**
     * Last fragment shown by onTabChecked; changeLookFace forwards theme changes only to this
     * fragment.
     */
    public Fragment currentFragment;
    /**
     * Header titles in tab order. Their positions are the indices the header reports, and
     * indexOfTab and tabAt convert between these positions and Tab values.
     */
    public List<String> tabTitles;

    public static void start(Context context, int type, int subType) {
        Intent starter = new Intent(context, MarketKeZhuanZhaiScreen.class);
        starter.putExtra("type", type);
        starter.putExtra("subType", subType);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.screen_kezhuanzhai);

        Intent intent = getIntent();
        if (intent != null) {
            initialTab = intent.getIntExtra("type", 0);
            subType = intent.getIntExtra("subType", 0);
        }

        // The header is set up before the theme is applied so that changeLookFace can refresh it.
        setupHeader();

        changeLookFace(ThemeManager.getInstance().getLookFace());
    }

    public final BaseFragment createFragmentAt(int index) {
        return createFragment(tabAt(index));
    }

    /**
     * Each tab gets its own fragment type and MarketVo; HangQing and BiaoDi differ only in title
     * and market type (77 versus 78). A null tab, or a Tab value with no case here, yields null,
     * and onTabChecked then adds nothing.
     */
    public final BaseFragment createFragment(Tab tab) {
        if (tab != null) {
            switch (tab) {
                case FenXi:
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("综合分析", false, false, 0));
                    bundle.putBoolean("refreshAfterCreate", true);
                    return MarketTableFragment.newInstance(bundle);
                case HangQing:
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("market_vo", new MarketVo("可转债", false, false, 77));
                    bundle1.putBoolean("refreshAfterCreate", true);
                    return EmptyMarketFragment.newInstance(bundle1);
                case BiaoDi:
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("market_vo", new MarketVo("转债正股", false, false, 78));
                    bundle2.putBoolean("refreshAfterCreate", true);
                    return EmptyMarketFragment.newInstance(bundle2);
                case TiaoKuan:
                    Bundle bundle3 = new Bundle();
                    // TiaoKuan hides the inner header and passes subType as its starting child
                    // index. Unlike the other tabs, its fragment is built directly and gets the
                    // bundle through setBundle.
                    bundle3.putParcelable("market_vo", new MarketVo("条款跟踪", true, false, 0));
                    bundle3.putBoolean("IsShowDzhHeader", false);
                    bundle3.putInt("child_index", subType);
                    BaseFragment fragment = new MarketContainerFragment();
                    fragment.setBundle(bundle3);
                    return fragment;

            }
        }
        return null;
    }

    /**
     * Maps a tab type to its header position through the tab's name. An unknown type, or a title
     * missing from tabTitles, falls back to 0, the first tab.
     */
    public final int indexOfTab(int type) {
        Tab tab = Tab.getTab(type);
        if (tab != null) {
            String tabTitle = tab.name;
            int count = tabTitles.size();
            for (int i = 0; i < count; i++) {
                if (tabTitle.equals(tabTitles.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    public final Tab tabAt(int index) {
        return Tab.getTab(tabTitles.get(index));
    }

    @Override
    public void onTabChecked(CompoundButton buttonView, int index, boolean isChecked) {
        FragmentManager mgr = getSupportFragmentManager();
        // The tag comes from the Tab rather than the index, so one tab always maps to one
        // fragment.
        String fragmentTag = tagFor(tabAt(index));
        Fragment fragment = mgr.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            if (isChecked) {
                currentFragment = fragment;
                mgr.beginTransaction().show(fragment).commit();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).show();
                }
            } else {
                mgr.beginTransaction().hide(fragment).commit();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).beforeHidden();
                }
            }
        } else if (isChecked) {
            // On a tab's first check its fragment is created; currentFragment is set even when
            // creation returns null.
            fragment = createFragmentAt(index);
            currentFragment = fragment;
            if (fragment != null) {
                mgr.beginTransaction().add(R.id.container, fragment, fragmentTag).commit();
            }
        }
    }

    public final String tagFor(Tab tab) {
        // A fixed locale keeps the %d formatting of the type the same whatever the device's locale
        // is.
        return String.format(Locale.CHINESE, "MarketKeZhuanZhaiScreen,type:%d,name:%s", tab.type, tab.name);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // super always runs; the fragment and header steps are skipped when lookFace is null.
        super.changeLookFace(lookFace);
        if (lookFace != null) {
            if (this.currentFragment != null && (this.currentFragment instanceof BaseFragment)) {
                ((BaseFragment) this.currentFragment).changeLookFace(lookFace);
            }
            if (this.header != null) {
                this.header.refreshTheme();
            }
        }
    }

    public void setupHeader() {
        header = (DzhMainHeader) findViewById(R.id.header);
        header.setOnCheckedChangeListener(this);
        tabTitles = new ArrayList<>();
        tabTitles.add(Tab.FenXi.name);
        tabTitles.add(Tab.HangQing.name);
        tabTitles.add(Tab.BiaoDi.name);
        tabTitles.add(Tab.TiaoKuan.name);
        // Titles are added in a fixed order, so FenXi is index 0, which is also indexOfTab's
        // fallback.
        header.setup(this, 9, tabTitles);
        header.setSelectedIndex(indexOfTab(initialTab), -1);
    }
}
