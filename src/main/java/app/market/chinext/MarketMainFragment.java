/*
 * Hosts a set of market pages in a swipeable pager with a tab strip, inside this fragment's child
 * fragment manager. reloadMenu reads the market menu config and calls buildPages. buildPages fills
 * titles and fragments from the config, or from four built-in pages when the config is missing or
 * reports an error, then refreshes the adapter and tabs. MarketPagerAdapter attaches each page
 * under a position tag and marks the shown page as visible. Tab requests that arrive through
 * arguments or setSubFragmentIndex are kept in plateOrHs and pendingType until a matching page
 * exists. Font, theme, show, hide and refresh events are forwarded to the current page.
 */
package app.market.chinext;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.wight.MarketTabPageIndicator;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.signing.BaseWebFragment;
import app.market.chinext.ui.PlateMarketScreen;
import app.util.FeatureSwitches;
import app.config.TypeFaceManager;
import app.bond.fragment.BondMainFragment2;
import app.market.chinext.ui.EmptyMarketFragment;
import app.bond.fragment.HkMarketFragment;
import app.bond.fragment.PlateFragment;

import java.util.ArrayList;
import java.util.List;

public class MarketMainFragment extends BaseFragment implements MarketSubMenuConfigManager.OnMenuConfigChangeListener {
    /**
     * Page instances, indexed like titles; both arrays are rebuilt together in buildPages, so
     * their lengths match. While it is null, the adapter reports zero pages.
     */
    public BaseFragment[] fragments;
    public FragmentManager fragmentManager;
    /**
     * Not read in the code shown here.
     */
    public boolean autoSelect = true;
    /**
     * True while a tab request is waiting. selectTabByType clears it once a page of the requested
     * kind is found.
     */
    public boolean plateOrHs;
    /**
     * Page kind from 0 to 5 waiting to be selected, or -1 for none. It is set from arguments or
     * setSubFragmentIndex.
     */
    public int pendingType = -1;
    /**
     * Tab that buildPages moves the pager to. onPageSelected keeps it in step when the user
     * swipes.
     */
    public int currentIndex = 0;
    /**
     * Font and display settings from the last check, compared in onConfigurationChanged to see
     * whether only the font changed.
     */
    public int lastSettingF;
    public int lastSettingD;
    public View rootView;
    public MyViewPager viewPager;
    public MarketPagerAdapter pagerAdapter;
    public MarketTabPageIndicator tabIndicator;
    /**
     * These six titles are only a starting value. buildPages replaces them before the tabs are
     * populated.
     */
    public String[] titles = new String[]{"自选", "板块", "沪深", "股指", "全球", "其他"};
    public MarketMenuVo menuVo;
    /**
     * Menu entries kept after filtering in buildPages. Entry i supplies title i, page i and the
     * tab badge of tab i.
     */
    public List<MarketMenuVo.MenuItem> menuItems = new ArrayList<>();
    /**
     * Handles the single delayed message posted in onCreateView and asks MarketManager to send the
     * market type. It ignores the message's content.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MarketManager.get().sendMarketType();
        }
    };

    /**
     * Adapter that adds pages to the child fragment manager itself, rather than through the base
     * class, so it can reuse pages by tag and commit at once.
     */
    public class MarketPagerAdapter extends FragmentPagerAdapter {
        /**
         * Opened lazily by instantiateItem or destroyItem, and committed and cleared in
         * finishUpdate. At most one transaction is open per pager update.
         */
        public FragmentTransaction transaction = null;
        /**
         * Page last passed to setPrimaryItem. beforeHidden, show, changeDzhFont and changeLookFace
         * send their calls to it.
         */
        public Fragment currentFragment = null;
        public FragmentManager fragmentManager;

        public MarketPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            this.fragmentManager = supportFragmentManager;
        }

        /**
         * No work is done here because the transaction is opened on first use by instantiateItem
         * or destroyItem.
         */
        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
            // The tag depends only on the position, so position 2 is always "dzh:market:2",
            // whatever page it holds.
            String name = makeItemTag(position);
            // Reuse a page that is already attached under this tag
            Fragment fragment = this.fragmentManager.findFragmentByTag(name);
            // A new page starts with menu and user-visible hint off; setPrimaryItem turns them on
            // for the page that is shown.
            if (fragment == null) {
                fragment = getItem(position);
                if (fragment != null) {
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                this.transaction.add(container.getId(), fragment, name);
            }
            return fragment;
        }

        public final String makeItemTag(int position) {
            return "dzh:market:" + position;
        }

        /**
         * Only makes sure a transaction exists. Pages are not detached here, so they stay in the
         * child manager until removeAllFragments drops them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
        }

        /**
         * Commits the transaction and runs executePendingTransactions right away, so added pages
         * are attached before the pager goes on.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            if (this.transaction != null) {
                this.transaction.commit();
                this.transaction = null;
                this.fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a pager child view to the page whose root view it is.
            return ((Fragment) object).getView() == view;
        }

        /**
         * Runs each time the shown page may have changed. The old page loses menu and visible
         * hint, the new page gains them, and the check skips repeat calls for the same page.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment != this.currentFragment) {
                if (this.currentFragment != null) {
                    this.currentFragment.setMenuVisibility(false);
                    this.currentFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                this.currentFragment = fragment;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside the array, or a null array, get a fresh empty page, so a page is
            // returned even while the pages are being rebuilt.
            if (MarketMainFragment.this.fragments == null || position >= MarketMainFragment.this.fragments.length || position < 0) {
                return EmptyMarketFragment.newInstance(null);
            }
            return MarketMainFragment.this.fragments[position];
        }

        @Override
        public long getItemId(int position) 
        {
            // Every position gets the same id here, taken from the hash of the child manager's
            // current fragment list.
            return (long) MarketMainFragment.this.getChildFragmentManager().getFragments().hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // This is ViewPager's POSITION_NONE. On notifyDataSetChanged every page is treated as
            // gone and instantiated again from the rebuilt array.
            return -2;
        }

        public Fragment getCurrentFragment() {
            return this.currentFragment;
        }

        /**
         * Nothing is restored and saveState returns null, so no pager state survives recreation.
         * The pages come back through reloadMenu instead.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Removes every current page before a rebuild. Without this, instantiateItem would find
         * the old page under the same "dzh:market:" tag and show it instead of the new one. The
         * removal runs synchronously so the tags are free before new pages are added.
         */
        public void removeAllFragments() {
            if (!(MarketMainFragment.this.fragments == null || this.fragmentManager == null)) {
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                for (int i = 0; i < MarketMainFragment.this.fragments.length; i++) {
                    if (MarketMainFragment.this.fragments[i] != null) {
                        transaction.remove(MarketMainFragment.this.fragments[i]);
                    }
                }
                transaction.commit();
                this.fragmentManager.executePendingTransactions();
            }
        }

        /**
         * Zero until buildPages has set fragments.
         */
        @Override
        public int getCount() {
            if (MarketMainFragment.this.fragments == null) {
                return 0;
            }
            return MarketMainFragment.this.fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int tabIndex) {
            // Relies on titles being as long as fragments, which buildPages keeps.
            return MarketMainFragment.this.titles[tabIndex];
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Relayout happens only when the display setting is unchanged and the font setting
        // differs. For example, last F=1, D=0 and now F=2, D=0 gives changeFont true. If D has
        // also changed, nothing is relaid out, but both new values are still stored.
        int SettingF = ThemeManager.getInstance().getFontSetting();
        int SettingD = ThemeManager.getInstance().getDisplaySetting();
        boolean changeFont = false;
        if (this.lastSettingD == SettingD && this.lastSettingF != SettingF) {
            changeFont = true;
        }
        this.lastSettingF = SettingF;
        this.lastSettingD = SettingD;
        if (changeFont && this.rootView != null) {
            // The current page's view, the pager and the tab strip are all forced to measure again
            // for the new text size.
            if (this.viewPager != null && this.viewPager.getAdapter() != null && (this.viewPager.getAdapter() instanceof MarketPagerAdapter)) {
                Fragment fm = ((MarketPagerAdapter) this.viewPager.getAdapter()).getCurrentFragment();
                if (!(fm == null || fm.getView() == null)) {
                    View vw = fm.getView();
                    if (vw != null) {
                        vw.forceLayout();
                        vw.requestLayout();
                    }
                }
                this.viewPager.forceLayout();
                this.viewPager.requestLayout();
            }
            if (this.tabIndicator != null) {
                this.tabIndicator.forceLayout();
                this.tabIndicator.requestLayout();
            }
        }
    }

    @Override
    public void changeDzhFont() {
        // Updates the tab text sizes, then passes the font change to the current page only when
        // that page reports isFragmentIsShow.
        if (this.rootView != null) {
            if (this.tabIndicator != null) {
                this.tabIndicator.updateTextSizes();
            }
            if (!(this.viewPager == null || this.viewPager.getAdapter() == null || !(this.viewPager.getAdapter() instanceof MarketPagerAdapter))) {
                Fragment fm = ((MarketPagerAdapter) this.viewPager.getAdapter()).getCurrentFragment();
                if (fm != null && (fm instanceof BaseFragment) && ((BaseFragment) fm).isFragmentIsShow()) {
                    ((BaseFragment) fm).changeDzhFont();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onMenuConfigChange() {
        reloadMenu();
    }

    @Override
    public void changeLookFace(LookFace look) {
        // Updates the tab strip's colours. The current page gets changeLookFace only when
        // isHidden() is true, then every BaseFragment in the child manager gets setLookFace.
        if (this.rootView != null) {
            if (this.tabIndicator != null) {
                this.tabIndicator.updateLookFace();
            }
            if (!(this.viewPager == null || this.viewPager.getAdapter() == null || !(this.viewPager.getAdapter() instanceof MarketPagerAdapter))) {
                Fragment fm = ((MarketPagerAdapter) this.viewPager.getAdapter()).getCurrentFragment();
                if (fm != null && (fm instanceof BaseFragment) && fm.isHidden()) {
                    ((BaseFragment) fm).changeLookFace(look);
                }
                List<Fragment> list = getChildFragmentManager().getFragments();
                if (list != null) {
                    for (Fragment f : list) {
                        if (f instanceof BaseFragment) {
                            ((BaseFragment) f).setLookFace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a context themed by the ZhiXunPageIndicator style, so the tab indicator in
        // the layout takes its attributes from that style.
        this.rootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator)).inflate(R.layout.torvetor_fragment_elder_market_main, container, false);
        initViews();
        // One refresh message, fired 5000 ms after the view is created.
        this.refreshHandler.sendEmptyMessageDelayed(0, 5000);
        return this.rootView;
    }

    /**
     * Needs rootView, so it runs from onCreateView. It sets fragmentManager, pagerAdapter and
     * viewPager, and buildPages depends on all three.
     */
    public final void initViews() {
        int tabNumber = 6;
        this.tabIndicator = (MarketTabPageIndicator) this.rootView.findViewById(R.id.market_tab);
        MarketTabPageIndicator marketTabPageIndicator = this.tabIndicator;
        // Wide displays, more than 1500 by getDisplay().getWidth(), show 10 tabs at once; others
        // show 6.
        if (getDisplay().getWidth() > 1500) {
            tabNumber = 10;
        }
        marketTabPageIndicator.setTabDisplayNumber(tabNumber);
        this.tabIndicator.setIndicatorWidthFitText(true);
        this.viewPager = (MyViewPager) this.rootView.findViewById(R.id.vp_market_main);
        this.fragmentManager = getChildFragmentManager();
        this.pagerAdapter = new MarketPagerAdapter(getChildFragmentManager());
        this.tabIndicator.setChangeSelectedTextSize(true);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabIndicator.setViewPager(this.viewPager);
        this.tabIndicator.postInvalidate();
        this.tabIndicator.setOnPageChangeListener(this.pageChangeListener);
        this.tabIndicator.setOnTabReselectedListener(new MarketTabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
            }
        });
        this.tabIndicator.setMclickUserAction(true);
        // Saves the first settings, which onConfigurationChanged compares against later.
        this.lastSettingF = ThemeManager.getInstance().getFontSetting();
        this.lastSettingD = ThemeManager.getInstance().getDisplaySetting();
    }

    /**
     * Does nothing once the child manager has saved state or the activity is gone or finishing,
     * which keeps fragment transactions away from those states. It also calls viewPager unguarded,
     * so initViews must have run first.
     */
    public final void buildPages() {
        if ((this.fragmentManager == null || !this.fragmentManager.isStateSaved()) && getActivity() != null && !getActivity().isFinishing()) {
            if (!(this.fragments == null || this.fragmentManager == null || this.pagerAdapter == null)) {
                this.pagerAdapter.removeAllFragments();
            }
            boolean isNotLoadLocalConfig = true;
            // The config is used only when the header error is "0" and indexdb has at least one
            // entry. Any other case falls back to the built-in pages.
            if (!(this.menuVo == null || this.menuVo.header == null || this.menuVo.data == null || !"0".equals(this.menuVo.header.error) || this.menuVo.data.indexdb == null || this.menuVo.data.indexdb.size() <= 0)) {
                isNotLoadLocalConfig = false;
            }
            int i;
            // The fallback always sets currentIndex to 0, so the first page, MarketRankFragment2,
            // is shown.
            if (isNotLoadLocalConfig) {
                // No usable menu config: fall back to the built-in tabs
                String[] marketTypes = new String[]{"沪深", "北交所", "板块", "指数"};
                this.titles = marketTypes;
                this.currentIndex = 0;
                this.fragments = new BaseFragment[marketTypes.length];
                this.fragments[0] = new MarketRankFragment2();
                this.fragments[1] = new MarketRankFragment();
                this.fragments[2] = new PlateFragment();
                this.fragments[3] = new IndexFragment();
            } else {
                this.menuItems.clear();
                List<MarketMenuVo.MenuItem> indexdbs = this.menuVo.data.indexdb;
                // Items are kept only when TypeFaceManager.instance.onLogout() is true, and then
                // only those whose elder value is "1".
                if (TypeFaceManager.instance.onLogout()) {
                    for (i = 0; i < indexdbs.size(); i++) {
                        if ("1".equals(indexdbs.get(i).getElder())) {
                            this.menuItems.add(indexdbs.get(i));
                        }
                    }
                }
                // With no kept items, the method returns without changing titles, fragments,
                // adapter or tabs.
                if (this.menuItems.size() == 0) {
                    return;
                }
                // Under flag 8623, only the first item named "新三板" is removed.
                if (FeatureSwitches.getFlag() == 8623) {
                    int index = -1;
                    for (i = 0; i < this.menuItems.size(); i++) {
                        if (this.menuItems.get(i).getName().equals("新三板")) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        this.menuItems.remove(index);
                    }
                }
                // At most 7 tabs. With 9 kept items, count is 7 and items 7 and 8 get no page.
                int count = this.menuItems.size() > 7 ? 7 : this.menuItems.size();
                this.titles = new String[count];
                for (i = 0; i < count; i++) {
                    this.titles[i] = this.menuItems.get(i).getName();
                    // The last item with type "1" and id 1 becomes the tab to show. If there is
                    // none, currentIndex keeps its earlier value.
                    if ("1".equals(this.menuItems.get(i).getType()) && 1 == this.menuItems.get(i).getId()) {
                        this.currentIndex = i;
                    }
                }
                this.fragments = new BaseFragment[this.titles.length];
                for (i = 0; i < this.fragments.length; i++) {
                    if (this.fragments[i] == null) {
                        // Each page comes from MarketManager for its menu item. A missing or null
                        // item gets an empty page.
                        if (this.menuItems == null || this.menuItems.size() <= 0 || i >= this.menuItems.size() || this.menuItems.get(i) == null) {
                            this.fragments[i] = EmptyMarketFragment.newInstance(null);
                        } else {
                            MarketMenuVo.MenuItem menuItem = this.menuItems.get(i);
                            this.fragments[i] = MarketManager.get().createFragmentByMarketType(menuItem);
                        }
                    }
                }
                isNotLoadLocalConfig = false;
            }
            // The adapter returns POSITION_NONE for every page, so this rebuilds all pages from
            // the new array. populateTabs then redraws the tab strip from the new titles.
            if (this.pagerAdapter != null) {
                this.pagerAdapter.notifyDataSetChanged();
            }
            this.viewPager.requestLayout();
            this.viewPager.postInvalidate();
            if (this.tabIndicator != null) {
                this.tabIndicator.populateTabs();
            }
            // Badges apply only to config-built tabs. The loop stays in range because titles is
            // never longer than menuItems. Menu flag "2" sets a badge of kind 2 and "3" clears
            // one. Other values leave the tab as it is.
            if (!(isNotLoadLocalConfig || this.menuItems == null || this.menuItems.size() <= 0 || this.tabIndicator == null)) {
                for (i = 0; i < this.titles.length; i++) {
                    if ("2".equals(this.menuItems.get(i).getMenuflag())) {
                        this.tabIndicator.setTabRedHot(i, 2);
                    } else if ("3".equals(this.menuItems.get(i).getMenuflag())) {
                        this.tabIndicator.clearTabRedHot(i);
                    }
                }
            }
            // An index outside the pages is ignored, except 2457, which goes to openIndexActivity.
            if (this.currentIndex != this.viewPager.getCurrentItem() && this.fragments != null) {
                if (this.currentIndex < 0 || this.currentIndex >= this.fragments.length) {
                    if (2457 == this.currentIndex) {
                        openIndexActivity();
                    }
                } else {
                    this.viewPager.setCurrentItem(this.currentIndex, false);
                }
            }
            // A tab request that waited for config pages is tried once. pendingType is then reset
            // even if no page matched.
            if (this.plateOrHs && !isNotLoadLocalConfig) {
                this.plateOrHs = false;
                selectTabByType(this.pendingType);
                this.pendingType = -1;
            }
        }
    }

    // 2457 opens the index page; 2456..2451 select the tab of page type 0..5
    @Override
    public void setSubFragmentIndex(int index) {
        // Each code sets plateOrHs and pendingType before trying selectTabByType. If no page of
        // that kind exists yet, the request stays pending for the next config build in buildPages.
        // Other codes are ignored.
        if (this.viewPager != null && this.fragments != null) {
            if (2457 == index) {
                openIndexActivity();
            } else if (2456 == index) {
                this.plateOrHs = true;
                this.pendingType = 0;
                selectTabByType(0);
            } else if (2455 == index) {
                this.plateOrHs = true;
                this.pendingType = 1;
                selectTabByType(1);
            } else if (2454 == index) {
                this.plateOrHs = true;
                this.pendingType = 2;
                selectTabByType(2);
            } else if (2453 == index) {
                this.plateOrHs = true;
                this.pendingType = 3;
                selectTabByType(3);
            } else if (2452 == index) {
                this.plateOrHs = true;
                this.pendingType = 4;
                selectTabByType(4);
            } else if (2451 == index) {
                this.plateOrHs = true;
                this.pendingType = 5;
                selectTabByType(5);
            }
        }
    }

    /**
     * Shows the first IndexFragment page if there is one. Otherwise it starts the market screen
     * from Functions.createMarketIntent with a "股指" MarketVo under the "market_vo" key.
     */
    public final void openIndexActivity() {
        if (this.viewPager != null && this.fragments != null && getActivity() != null) {
            boolean flag = false;
            for (int i = 0; i < this.fragments.length; i++) {
                if (this.fragments[i] != null && (this.fragments[i] instanceof IndexFragment)) {
                    flag = true;
                    this.currentIndex = i;
                    this.viewPager.setCurrentItem(i, false);
                    break;
                }
            }
            if (!flag) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("market_vo", new MarketVo("股指", false, false, -100));
                Intent intent = Functions.createMarketIntent(getActivity());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Goes to the first page whose class matches the kind: 0 MarketRankFragment2, 1
     * PlateMarketScreen, 2 HkMarketFragment, 3 MarketRankFragment3, 4 ChiNextFragment, 5
     * BondMainFragment2. A match clears plateOrHs. No match changes nothing, so the request stays
     * pending.
     */
    public final void selectTabByType(int type) {
        if (type != -1 && this.viewPager != null && this.fragments != null && getActivity() != null) {
            int i = 0;
            while (i < this.fragments.length) {
                if (this.fragments[i] != null) {
                    if (type == 0 && (this.fragments[i] instanceof MarketRankFragment2)) {
                        this.currentIndex = i;
                        this.plateOrHs = false;
                        this.viewPager.setCurrentItem(i, false);
                        return;
                    } else if (type == 1 && (this.fragments[i] instanceof PlateMarketScreen)) {
                        this.currentIndex = i;
                        this.plateOrHs = false;
                        this.viewPager.setCurrentItem(i, false);
                        return;
                    } else if (type == 2 && (this.fragments[i] instanceof HkMarketFragment)) {
                        this.currentIndex = i;
                        this.plateOrHs = false;
                        this.viewPager.setCurrentItem(i, false);
                        return;
                    } else if (type == 3 && (this.fragments[i] instanceof MarketRankFragment3)) {
                        this.currentIndex = i;
                        this.plateOrHs = false;
                        this.viewPager.setCurrentItem(i, false);
                        return;
                    } else if (type == 4 && (this.fragments[i] instanceof ChiNextFragment)) {
                        this.currentIndex = i;
                        this.plateOrHs = false;
                        this.viewPager.setCurrentItem(i, false);
                        return;
                    } else if (type == 5 && (this.fragments[i] instanceof BondMainFragment2)) {
                        this.currentIndex = i;
                        this.plateOrHs = false;
                        this.viewPager.setCurrentItem(i, false);
                        return;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Registered through the tab strip in initViews, so it hears page changes through the
     * indicator.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions beyond the pages, or an empty page set, are ignored so currentIndex never
            // points past the array.
            if (MarketMainFragment.this.fragments == null || MarketMainFragment.this.fragments.length == 0 || MarketMainFragment.this.fragments.length <= position) {
                return;
            }

            MarketMainFragment.this.tabIndicator.setCurrentItem(position);
            MarketMainFragment.this.currentIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages are built only on first creation; later calls keep the existing pages.
        if (this.fragments == null) {
            reloadMenu();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the shown page when this fragment is visible. BaseWebFragment pages are
        // skipped.
        if (isVisible() && this.viewPager != null && this.fragments != null) {
            int index = this.viewPager.getCurrentItem();
            if (!(this.fragments[index] == null || (this.fragments[index] instanceof BaseWebFragment))) {
                this.fragments[index].refresh();
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (this.viewPager != null && this.pagerAdapter != null && this.fragments != null) {
            int index = this.viewPager.getCurrentItem();
            if (index >= 0 && index < this.fragments.length && this.fragments[index] != null) {
                // Market pages get refreshData(false); other pages get their plain refresh. Only
                // the page at the pager's current item is touched.
                if (this.fragments[index] instanceof MarketBaseFragment) {
                    ((MarketBaseFragment) this.fragments[index]).refreshData(false);
                } else if (this.fragments[index] instanceof BaseFragment) {
                    this.fragments[index].refresh();
                }
            }
        }
    }

    @Override
    public void beforeHidden() {
        // The current page is told before this fragment. Without a pager, neither is notified.
        if (this.viewPager != null) {
            Fragment fragment = ((MarketPagerAdapter) this.viewPager.getAdapter()).getCurrentFragment();
            if (fragment != null && (fragment instanceof BaseFragment)) {
                ((BaseFragment) fragment).beforeHidden();
            }
            super.beforeHidden();
        }
    }

    @Override
    public void show() {
        // Without an activity, neither the page nor super is notified.
        if (getActivity() == null) {
            String str = "getActivity() = ";
            new StringBuilder().append(str).append((Object) null).toString();
        } else if (this.viewPager != null) {
            Fragment fragment = ((MarketPagerAdapter) this.viewPager.getAdapter()).getCurrentFragment();
            if (fragment != null && (fragment instanceof BaseFragment)) {
                ((BaseFragment) fragment).show();
            }
            super.show();
        }
    }

    /**
     * Reads a pending tab request from the arguments; missing keys leave no request (false and
     * -1).
     */
    public final void initBundle() {
        Bundle budget = getArguments();
        if (budget != null) {
            this.plateOrHs = budget.getBoolean("plateOrHS", false);
            this.pendingType = budget.getInt("plateOrHSType", -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so a request from the arguments is waiting when buildPages
        // first runs.
        initBundle();
    }

    /**
     * When the manager has no menu yet, loading is started and buildPages builds the fallback
     * pages for now. If the manager then notifies this listener, onMenuConfigChange calls back
     * here and the pages are rebuilt from the config.
     */
    public void reloadMenu() {
        this.menuVo = MarketSubMenuConfigManager.getInstance().getMarketMenu();
        if (this.menuVo == null) {
            MarketSubMenuConfigManager.getInstance().loadMenuConfig();
        }
        MarketSubMenuConfigManager.getInstance().addOnMenuConfigChangeListener(this);
        buildPages();
    }
}
