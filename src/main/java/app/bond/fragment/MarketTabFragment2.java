/*
 * Hosts a row of tabs and switches between child page fragments held by one child FragmentManager.
 * onCreateView picks the tab titles from the self-grouping switch, firstMenuType and
 * hasBeijingMarket, inflates the layout and sends tab reselection to showTab. onActivityCreated
 * then stores the child manager, builds the pages through initFragments and createFragment, and
 * shows tabIndex. showTab hides the previous page and adds or shows the chosen one in a single
 * transaction, tagged by its position. show, refresh, changeLookFace and beforeHidden pass on to
 * currentFragment, and both setters must run before the view is created.
 */
package app.bond.fragment;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.market.wight.NewTitleIndicator;

import app.trade.protocol.TradeConfig;
import app.signing.BaseFragment;
import app.bond.history.StockRankFragment;
import app.market.chinext.ui.MarketBaseFragment;
import app.belsavan.sync.BelsaVanManager;
import app.util.FeatureSwitches;

import java.util.Arrays;

/**
 * 沪深tab。自选、沪深、行业、概念
 */
public class MarketTabFragment2 extends BaseFragment{
    /**
     * Assigned in onCreateView and null before it, which is why changeLookFace checks it.
     */
    public NewTitleIndicator tabIndicator;
    /**
     * One page per tab, indexed by tab position; stays null until initFragments passes its
     * lifecycle check.
     */
    public BaseFragment[] pageFragments;
    /**
     * Assigned in onActivityCreated; showTab does nothing while it is still null.
     */
    public FragmentManager childFragmentManager; // 子Fragment的FragmentManager
    public View rootView;
    /**
     * Default titles only; onCreateView replaces them, and the new length sets how many pages
     * initFragments builds and how many tags showTab scans after a restore.
     */
    public String[] tabTitles = {"自选", "沪深", "行业", "概念"};

    /**
     * Page last chosen by showTab; while it is null, showTab hides restored pages instead of a
     * previous page.
     */
    public BaseFragment currentFragment;
    /**
     * Read by onCreateView and onActivityCreated; later tab changes do not write it back.
     */
    public int tabIndex = 0; // 指定默认显示某一页
    public int firstMenuType = 0;
    
    public int selectedIndex = 0;
    /**
     * Evaluated once per instance; it picks both the title variant and the market name put into
     * each page's bundle.
     */
    public final boolean hasBeijingMarket = TradeConfig.hasBeijingMarket();

    public final void initFragments() {
        // Builds pages only while the child FragmentManager is not flagged by isStateSaved() and the
        // activity is alive; otherwise pageFragments stays null and showTab would fail on a null
        // currentFragment.
        if((childFragmentManager == null || !childFragmentManager.isStateSaved()) && getActivity() != null && !getActivity().isFinishing()) {
            // The array is new on every call, so every slot starts null and each position gets a
            // fresh page; with firstMenuType 1006 the titles have two entries, so only slots 0 and
            // 1 exist.
            pageFragments = new BaseFragment[tabTitles.length];
            for (int i = 0; i < pageFragments.length; i ++) {
                if(pageFragments[i] == null) {
                    System.out.println("guquan---mFirstMenuType = " + firstMenuType);
                    pageFragments[i] = createFragment(firstMenuType, i);
                }
            }
        }
    }

    /**
     * Both setters only take effect if called before onCreateView and onActivityCreated read the
     * fields.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setFirstMenuType(int firstMenuType) {
        this.firstMenuType = firstMenuType;
    }

    /**
     * Branches first on firstMenuType, then on position; any other menu type or an unhandled
     * position leaves the result null, for example firstMenuType 1006 with position 2.
     */
    public final BaseFragment createFragment(int firstMenuType, int position) {
        BaseFragment fragment = null;

        if (firstMenuType == 1002) {
            switch (position) {
                case 0:
                    // Position 0 is a WatchlistFragment in every branch, and only pageType
                    // differs: 101, 106, 107 or 1006.
                    WatchlistFragment  watchlistFragment = new WatchlistFragment();
                    fragment = watchlistFragment;
                    watchlistFragment.pageType = 101;;
                    break;
                case 1:
                    // Across the 1002 to 1004 branches each page gets the same two keys,
                    // "market_vo" and "plate_list_sequence" set to 1; only the market name and the
                    // fragment class change.
                    Bundle b = new Bundle();
                    if (hasBeijingMarket) {
                        b.putParcelable("market_vo", new MarketVo("沪深京", false, false, -100));
                    } else {
                        b.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
                    }
                    b.putInt("plate_list_sequence", 1);
                    fragment = PlateFragment2.newInstance(b);
                    break;
                case 2:
                    // The cases of one switch share a single block scope, so case 2 reuses the
                    // variable declared in case 1 without redeclaring it.
                    b = new Bundle();
                    b.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
                    b.putInt("plate_list_sequence", 1);
                    fragment = PlateFragment2.newInstance(b);
                    break;
                case 3:
                    b = new Bundle();
                    b.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
                    b.putInt("plate_list_sequence", 1);
                    fragment = PlateFragment2.newInstance(b);
                    break;
            }
        } else if (firstMenuType == 1003) {
            switch (position) {
                case 0:
                    WatchlistFragment  watchlistFragment = new WatchlistFragment();
                    watchlistFragment.pageType = 106;
                    fragment = watchlistFragment;
                    break;
                case 1:
                    Bundle b = new Bundle();
                    if (hasBeijingMarket) {
                        b.putParcelable("market_vo", new MarketVo("沪深京", false, false, -100));
                    } else {
                        b.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
                    }
                    b.putInt("plate_list_sequence", 1);
                    fragment = StockRankFragment.newInstance(b);
                    break;
                case 2:
                    b = new Bundle();
                    b.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
                    b.putInt("plate_list_sequence", 1);
                    fragment = StockRankFragment.newInstance(b);
                    break;
                case 3:
                    b = new Bundle();
                    b.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
                    b.putInt("plate_list_sequence", 1);
                    fragment = StockRankFragment.newInstance(b);
                    break;
            }
        } else if (firstMenuType == 1004) {
            switch (position) {
                case 0:
                    WatchlistFragment  watchlistFragment = new WatchlistFragment();
                    watchlistFragment.pageType = 107;
                    fragment = watchlistFragment;
                    break;
                case 1:
                    Bundle b = new Bundle();
                    if (hasBeijingMarket) {
                        b.putParcelable("market_vo", new MarketVo("沪深京", false, false, -100));
                    } else {
                        b.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
                    }
                    b.putInt("plate_list_sequence", 1);
                    // Only this page adds the ConceptFragment type entry; for 1004, position 1
                    // yields a ConceptFragment while positions 2 and 3 yield IndustryFragment.
                    b.putInt(ConceptFragment.typeKey, ConceptFragment.typeValue);
                    fragment = ConceptFragment.newInstance(b);
                    break;
                case 2:
                    b = new Bundle();
                    b.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
                    b.putInt("plate_list_sequence", 1);
                    fragment = IndustryFragment.newInstance(b);
                    break;
                case 3:
                    b = new Bundle();
                    b.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
                    b.putInt("plate_list_sequence", 1);
                    fragment = IndustryFragment.newInstance(b);
                    break;
            }
        } else if (firstMenuType == 1006) {
            switch (position) {
                case 0:
                    WatchlistFragment watchlistFragment = new WatchlistFragment();
                    watchlistFragment.pageType = 1006;
                    fragment = watchlistFragment;
                    break;
                case 1:
                    MarketVo marketVo = null;
                    // The two MarketVo values differ only in their last constructor argument,
                    // chosen by hasBeijingMarket.
                    if (hasBeijingMarket) {
                        marketVo = new MarketVo("财务", false, false, 8192);
                    } else {
                        marketVo = new MarketVo("财务", false, false, 0);
                    }
                    Bundle b = new Bundle();
                    b.putParcelable("market_vo", marketVo);
                    // Built by MarketManager from the bundle and MarketVo; the same bundle is then
                    // passed to the page again through setBundle.
                    fragment = MarketManager.get().createNewFragment(b, marketVo);
                    fragment.setBundle(b);
                    break;
            }
        }
        return fragment;
    }

    public final BaseFragment findFragment(FragmentManager fm, int position) {
        // A page the manager already holds under the position tag, for example "2", wins over the
        // array slot, so after a restore the recreated instance is reused instead of a second
        // copy.
        BaseFragment f = (BaseFragment) fm.findFragmentByTag("" + position);
        if (f == null) {
            f = pageFragments[position];
        }
        return f;
    }

    @Override
    public void show() {
        super.show();
        if (currentFragment != null) {
            currentFragment.show();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (currentFragment != null) {
            ((MarketBaseFragment) currentFragment).refreshData(false);
        }
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);

        if (lookface != null && getActivity() != null) {
            if (tabIndicator != null) {
                tabIndicator.refreshLookFace();
            }
            switch (lookface) {
                case WHITE:
                    mLookFace = LookFace.WHITE;
                    if (rootView != null) {
                        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                    }
                    break;
                case BLACK:
                    mLookFace = LookFace.BLACK;
                    if (rootView != null) {
                        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                    }
                    break;
            }

            // Only the visible page is re-themed here, with changeLookFace followed by
            // fragmentChanged(false).
            if (currentFragment != null) {
                // 修改皮肤outer
                currentFragment.changeLookFace(lookface);
                // 修改皮肤inner
                currentFragment.fragmentChanged(false);
            }
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (currentFragment != null) {
            currentFragment.beforeHidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        childFragmentManager = getChildFragmentManager();
        if(pageFragments == null){
            initFragments();
        }
        showTab(tabIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themedInflater = inflater
                .cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator));
        // The first title is the selected group's display name when self-grouping is on, otherwise
        // "自选"; 1006 gets two tabs and the rest get four, for example 1006 with hasBeijingMarket
        // gives the group name and "沪深京". These counts must match the positions createFragment
        // handles.
        if (FeatureSwitches.isSelfGrouping()) {
            if (firstMenuType == 1006) {
                if (hasBeijingMarket) {
                    tabTitles = new String[] {BelsaVanManager.getInstance().getSelectedGroupDisplayName(), "沪深京"};
                } else {
                    tabTitles = new String[] {BelsaVanManager.getInstance().getSelectedGroupDisplayName(), "沪深"};
                }
            } else {
                if (hasBeijingMarket) {
                    tabTitles = new String[] {BelsaVanManager.getInstance().getSelectedGroupDisplayName(), "沪深京", "行业", "概念"};
                } else {
                    tabTitles = new String[] {BelsaVanManager.getInstance().getSelectedGroupDisplayName(), "沪深", "行业", "概念"};
                }
            }
        } else {
            if (firstMenuType == 1006) {
                if (hasBeijingMarket) {
                    tabTitles = new String[] {"自选", "沪深京"};
                } else {
                    tabTitles = new String[] {"自选", "沪深"};
                }
            } else {
                if (hasBeijingMarket) {
                    tabTitles = new String[] {"自选", "沪深京", "行业", "概念"};
                } else {
                    tabTitles = new String[] {"自选", "沪深", "行业", "概念"};
                }
            }
        }
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.new_money_parent_layout, container, false);
        tabIndicator = (NewTitleIndicator) rootView.findViewById(R.id.market_tab);
        tabIndicator.setTabDisplayNumber(4);
        tabIndicator.setChangeSelectedTextSize(true);
        tabIndicator.setTabs(Arrays.asList(tabTitles), tabIndex);
        // Reselecting a tab calls showTab with the tapped position.
        tabIndicator.setOnTabReselectedListener(new NewTitleIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                showTab(position);
            }
        });
        // Runs after rootView is assigned, so the new layout picks up the current theme; on the
        // first creation currentFragment is still null, so only the container and the indicator
        // change.
        changeLookFace(mLookFace);
        return rootView;
    }

    public final void showTab(int i) {
        // Saved before currentFragment is overwritten, so the outgoing page can still be hidden.
        BaseFragment fragment0 = currentFragment;
        if(childFragmentManager == null) {
            return;
        }
        currentFragment = findFragment(childFragmentManager, i);
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        if (fragment0 != null) {
            // The outgoing page gets beforeHidden before its hide is queued; reselecting the
            // current tab makes both references the same page, so it is hidden and shown in one
            // transaction and gets beforeHidden and then show.
            fragment0.beforeHidden();
            ft.hide(fragment0); // 隐藏前一个fragment
        } else {
            // After a restore the manager may still hold a visible page from before, so hide it.
            for (int j = 0; j < tabTitles.length; j++) {
                BaseFragment restored = (BaseFragment) childFragmentManager.findFragmentByTag("" + j);
                if (restored != null && restored != currentFragment && !restored.isHidden()) {
                    ft.hide(restored);
                }
            }
        }

        // A page is added to fragment_container on its first showing, under its position as a
        // string, the tag that findFragment and the restore loop look up; only pages that were
        // already added get an explicit show call here.
        if (!currentFragment.isAdded()) {
            ft.add(R.id.fragment_container, currentFragment, "" + i);
        } else {
            ft.show(currentFragment);
            currentFragment.show();
        }
        // commit() commits the transaction; hiding and showing take effect together.
        ft.commit();
    }

}
