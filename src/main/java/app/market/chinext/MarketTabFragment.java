/*
 * Hosts two child pages, a watch list and a market page, under a tab strip with a search button.
 * onCreateView reads the start tab from the bundle, then setupTabs draws the strip and calls
 * showTab. showTab finds the child by its index tag or creates it, hides the previous child, and
 * adds or shows the new one in one transaction. Market sub-page codes that arrive in the bundle or
 * through setSubFragmentIndex select the market tab and wait in pendingSubIndex until showTab can
 * hand them to the market page.
 */
package app.market.chinext;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import app.signing.BaseFragment;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.eldermarket.option.ElderStockOptionFragment;
import com.torvetor.home.search.SearchStockActivity;
import com.torvetor.market.wight.NewTabIndicatorLayout;

import java.util.Arrays;

public class MarketTabFragment extends BaseFragment {

    public View rootView;
    public NewTabIndicatorLayout tabIndicator;
    public ImageView searchView;
    public ImageView headBgView;
    public FrameLayout contentLayout;
    public FragmentManager childFragmentManager;
    public String[] tabTitles = {"自选", "行情"};
    public BaseFragment currentFragment;
    public int fragmentIndex;
    public int subFragmentIndex = -1;
    /**
     * Sub-page code waiting for the market page; -1 means none, and showTab resets it to -1 once
     * it has been handed over.
     */
    public int pendingSubIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        childFragmentManager = getChildFragmentManager();

        tabIndicator = (NewTabIndicatorLayout) rootView.findViewById(R.id.tab_indicator);
        searchView = (ImageView) rootView.findViewById(R.id.iv_search);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.main_content);
        headBgView = (ImageView) rootView.findViewById(R.id.iv_head_bg);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent();
                intent.setClass(getContext(),SearchStockActivity.class);
                getContext().startActivity(intent);
            }
        });

        // initBundle must run first because setupTabs selects and shows the tab held in
        // fragmentIndex.
        initBundle();
        setupTabs();
        return rootView;
    }

    public final void initBundle() {
        if (getBundle() != null) {
            fragmentIndex = getBundle().getInt("fragment_index", 0);
            subFragmentIndex = getBundle().getInt("fragment_sub_index", -1);
        }

        // 行情子页面编号：切到行情 Tab，并记下要打开的子页面
        switch (fragmentIndex) {
            case 2455:
            case 2456:
            case 2454:
            case 2453:
            case 2452:
            case 2451:
                pendingSubIndex = fragmentIndex;
                fragmentIndex = 1;
                break;
            default:
                break;
        }

        // Any other index is clamped into the two tabs: 5 becomes 1 and -3 becomes 0.
        if (fragmentIndex > 1) {
            fragmentIndex = 1;
        } else if (fragmentIndex < 0) {
            fragmentIndex = 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.torvetor_fragment_market_tab_elder;
    }

    public final void setupTabs() {
        tabIndicator.setChangeSelectedTextSize(true);
        tabIndicator.setTabTitles(Arrays.asList(tabTitles), fragmentIndex);
        tabIndicator.setOnTabReselectedListener(new NewTabIndicatorLayout.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int index) {
                reselectTab(MarketTabFragment.this, index);
            }
        });
        showTab(fragmentIndex);
    }

    public final void showTab(int index) {
        // The previous child is captured before currentFragment is overwritten so that it can be
        // hidden in the same transaction.
        BaseFragment oldFragment = currentFragment;
        if (childFragmentManager == null) {
            return;
        }

        BaseFragment newFragment = findOrCreateFragment(childFragmentManager, index);
        currentFragment = newFragment;
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (oldFragment != null) {
            oldFragment.beforeHidden();
            transaction.hide(oldFragment);
        }
        // A new child is added with its index as tag so that findOrCreateFragment finds it later;
        // only an already added child has show() called here.
        if (!newFragment.isAdded()) {
            transaction.add(R.id.flContent, newFragment, String.valueOf(index));
        } else {
            transaction.show(newFragment);
            currentFragment.show();
        }
        transaction.commit();

        // The pending code is passed only when the market page is current, so it keeps waiting
        // while the watch list is shown.
        if (currentFragment instanceof MarketMainFragment) {
            if (pendingSubIndex != -1) {
                ((MarketMainFragment) currentFragment).setSubFragmentIndex(pendingSubIndex);
                pendingSubIndex = -1;
            }
        }
    }

    public final BaseFragment findOrCreateFragment(FragmentManager fragmentManager, int index) {
        // Tags are the tab index as text, the same tag showTab uses when it adds the child.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(String.valueOf(index));
        if (fragment == null) {
            fragment = createFragment(index);
        }
        return fragment;
    }

    public final BaseFragment createFragment(int index) {
        // Only indices 0 and 1 have pages; any other index gives null.
        switch (index) {
            case 0:
                return new ElderStockOptionFragment();
            case 1:
                return new MarketMainFragment();
            default:
                return null;
        }
    }

    @Override
    public void show() {
        super.show();
        if (currentFragment != null) {
            currentFragment.show();
        }
    }

    @Override
    public void setSubFragmentIndex(int index, int subFragmentIndex) {
        // Nothing happens unless both arguments differ from -1; a market sub-page code in index is
        // stored as pending and then clamped to tab 1, so 2453 shows the market tab.
        if (index != -1 && subFragmentIndex != -1) {
            switch (index) {
                case 2455:
                case 2456:
                case 2454:
                case 2453:
                case 2452:
                case 2451:
                    pendingSubIndex = index;
                    fragmentIndex = 1;
                    this.subFragmentIndex = -1;
                    break;
                default:
                    break;
            }

            if (index > 1) {
                index = 1;
            } else if (index < 0) {
                index = 0;
            }

            tabIndicator.setTabTitles(Arrays.asList(tabTitles), index);
            showTab(index);
        }
    }

    @Override
    public boolean supportSkinChange() {
        return false;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Only the current child is told about the new look face.
        if (currentFragment != null) {
            currentFragment.changeLookFace(lookFace);
        }
    }

    public static void reselectTab(MarketTabFragment marketTabFragment, int position) {
        // Reselecting a tab reruns showTab for it, which calls show() on the child that is already
        // added.
        marketTabFragment.showTab(position);
    }
}
