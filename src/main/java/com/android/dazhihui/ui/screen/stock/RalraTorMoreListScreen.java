/*
 * An activity that shows one fragment at a time in a single frame, chosen by an integer mode from
 * a tab indicator. init reads the starting "mode" (default 1004) and "child_index" (default 0)
 * from the intent and passes that mode to onTabSelected. For modes 1002 to 1006, switchTab hides
 * the visible fragment for currentMode and then shows or creates the one for the new mode, finding
 * each by a per-mode tag. Mode 1001 only refreshes the fragment already shown. onResume and
 * onPause post app event 2002 with the values 1 and 2.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TabIndicatorLayout;
import com.torvetor.news.presenter.NewsListPresenter;

import app.signing.BaseFragment;
import app.bond.history.MoneyPageFragment;
import app.bond.history.NewsListFragment;

public class RalraTorMoreListScreen extends BaseActivity implements TabIndicatorLayout.OnTabSelectedListener {
    /**
     * Only mode 1004 uses this, as the starting inner tab of the MoneyPageFragment it creates.
     */
    public int childIndex = 0;
    /**
     * The mode whose fragment counts as current; switchTab derives the tag to hide from it before
     * overwriting it.
     */
    public int currentMode;
    public View rootView;
    public TabIndicatorLayout tabIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts 2 here and 1 in onResume, so the event tracks whether this screen is in the
        // foreground.
        DzhApplication.getInstance().notifyEvent(2002, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        DzhApplication.getInstance().notifyEvent(2002, 1);
    }

    @Override
    public void onTabSelected(int mode) {
        switch (mode) {
            case 1001:
                // 1001 never becomes currentMode, so the refresh targets the fragment of the last
                // real tab.
                Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentTag(this.currentMode));
                if (f != null && f.isVisible()) {
                    ((BaseFragment) f).refresh();
                    return;
                }
                return;
            case 1002:
                switchTab(mode, true);
                return;
            case 1003:
                switchTab(mode, true);
                return;
            case 1004:
                switchTab(mode, true);
                return;
            case 1005:
                switchTab(mode, true);
                return;
            case 1006:
                switchTab(mode, true);
                return;
            default:
                return;
        }
    }

    public final String fragmentTag(int mode) {
        // One tag per mode, e.g. 1004 gives "dzh:ZiJinTab2:1004", so a fragment added once is
        // found and reused on later switches instead of being recreated.
        return "dzh:ZiJinTab2:" + mode;
    }

    public final Fragment createFragment(int mode) {
        // Modes 1002, 1003, 1004 and 1006 build a MoneyPageFragment told its own mode, 1004 also
        // gets childIndex, 1005 builds the news list, and any other mode returns null.
        switch (mode) {
            case 1002:
                MoneyPageFragment fragment = new MoneyPageFragment();
                fragment.setFirstMenuType(mode);
                return fragment;
            case 1003:
                MoneyPageFragment fragment2 = new MoneyPageFragment();
                fragment2.setFirstMenuType(mode);
                return fragment2;
            case 1004:
                MoneyPageFragment fragment3 = new MoneyPageFragment();
                fragment3.setFirstMenuType(mode);
                fragment3.setCurrentTab(this.childIndex);
                return fragment3;
            case 1005:
                return NewsListFragment.Companion.newInstance(NewsListPresenter.NewsType.TYPE_SELF_STOCK_NEWS.getType(), String.valueOf(1), getResources().getString(R.string.stock_self_news), false, true);
            case 1006:
                MoneyPageFragment fragment4 = new MoneyPageFragment();
                fragment4.setFirstMenuType(mode);
                return fragment4;
            default:
                return null;
        }
    }

    public final void switchTab(int mode, boolean show) {
        Fragment current = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When mode equals currentMode both lookups return the same fragment, which is hidden and
        // then shown again in two commits.
        Fragment hidden = fragmentManager.findFragmentByTag(fragmentTag(this.currentMode));
        Fragment toTag = fragmentManager.findFragmentByTag(fragmentTag(mode));
        // Only a visible fragment is hidden, so beforeHidden is not called on one that is already
        // hidden.
        if (hidden != null && hidden.isVisible()) {
            current = hidden;
        }
        if (current != null) {
            fragmentManager.beginTransaction().hide(current).commit();
            if (current instanceof BaseFragment) {
                ((BaseFragment) current).beforeHidden();
            }
        }
        // An existing fragment is reused; with show false it is hidden instead, though every call
        // in this class passes true.
        if (toTag != null) {
            if (show) {
                fragmentManager.beginTransaction().show(toTag).commit();
                if (toTag instanceof BaseFragment) {
                    ((BaseFragment) toTag).show();
                }
            } else {
                fragmentManager.beginTransaction().hide(toTag).commit();
                if (toTag instanceof BaseFragment) {
                    ((BaseFragment) toTag).beforeHidden();
                }
            }
        } else if (show) {
            // Created only when showing. On the first call from init nothing is tagged yet, so
            // both lookups return null and the starting fragment is added here under its tag.
            Fragment toFrag = createFragment(mode);
            fragmentManager.beginTransaction().add(R.id.frame, toFrag, fragmentTag(mode)).commit();
        }
        // Set even when nothing was shown, so the next switch hides from this mode.
        this.currentMode = mode;
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // Only BLACK and WHITE re-theme the indicator; a null look or any other value changes
        // nothing beyond the base class, and a null indicator is skipped.
        if (lookface != null) {
            switch (lookface) {
                case BLACK:
                    if (this.tabIndicator != null) {
                        this.tabIndicator.applyTheme(lookface);
                        return;
                    }
                    return;
                case WHITE:
                    if (this.tabIndicator != null) {
                        this.tabIndicator.applyTheme(lookface);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_stock_money_activity);
        this.tabIndicator = (TabIndicatorLayout) findViewById(R.id.tab_indicator);
        this.rootView = findViewById(R.id.root);
        this.tabIndicator.setOnCheckedChangeListener(this);
        Intent intent = getIntent();
        // Default used when there is no intent or it lacks the extra.
        this.currentMode = 1004;
        if (intent != null) {
            this.currentMode = intent.getIntExtra("mode", 1004);
            this.childIndex = intent.getIntExtra("child_index", 0);
        }
        // Shows the starting fragment first, then marks the same mode as selected in the
        // indicator.
        onTabSelected(this.currentMode);
        this.tabIndicator.selectMode(this.currentMode);
        // Applies the current look once the indicator exists, since changeLookFace skips a null
        // indicator.
        changeLookFace(mLookFace);
    }
}
