/*
 * Hosts a row of market tabs over a pager whose pages are built from a menu configuration, or from
 * four fixed pages when the configuration is missing or reports an error. onCreate reads launch
 * arguments and onCreateView inflates the themed layout. onActivityCreated then puts a
 * MarketPagerAdapter on the child fragment manager and calls loadMenuConfig2, which registers for
 * configuration changes and runs refreshTabs. refreshTabs removes the old pages, rebuilds
 * tabTitles and fragments as index-aligned arrays, installs the page-change listener and moves to
 * currentId or a pending subpage. Lifecycle callbacks forward show, hide, refresh and look changes
 * to the current page or to every page through the shared fragments array.
 */
package app.bond.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.RalraTorHomeFragment;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.TabPageIndicatorNew;
import com.android.dazhihui.ui.widget.stockchart.bond.fragments.BondMainFragment;
import com.android.dazhihui.util.Functions;

import app.signing.BaseFragment;
import app.market.chinext.ui.ChiNextMarketFragment;
import app.market.chinext.ui.EmptyMarketFragment;
import app.market.chinext.ui.HkMarketPage;
import app.market.chinext.ui.MarketBaseFragment;
import app.market.chinext.ui.MarketHeaderFragment;
import app.market.chinext.ui.MarketIndexFragment;
import app.market.chinext.ui.MarketRankFragment;
import app.market.chinext.ui.MarketSortFragment;
import app.market.chinext.ui.MarketSpecialFragment;
import app.market.chinext.ui.OverviewFragment;
import app.bond.fragment.PlateFragment;
import app.market.chinext.ui.ShenShenFragment;
import app.margin.ui.PagerAdapterListener;
import app.net.request.Request;
import app.net.request.Response;
import app.util.StockNavigator;
import app.signing.BaseWebFragment;

import java.util.List;

/**
 * Acts as a network listener only between onResume and onPause, and as a menu configuration
 * listener from the first loadMenuConfig2 call on; each configuration change rebuilds the tabs.
 */
public class MarketFragment extends BaseFragment implements NetworkManager.NetworkListener,MarketSubMenuConfigManager.OnMenuConfigChangeListener {
    
    public TabPageIndicatorNew tabIndicator; // 页签布局
    /**
     * Default titles; refreshTabs always replaces them, and getPageTitle indexes this array by
     * pager position, so it must stay as long as fragments.
     */
    public String[] tabTitles = {"自选", "板块", "沪深", "股指", "全球", "其他"};
    /**
     * Pages shown by the pager, one per entry of tabTitles; while null the adapter reports zero
     * pages.
     */
    public BaseFragment[] fragments;
    public MyViewPager viewPager;
    public MarketPagerAdapter pagerAdapter;//ViewPager适配器
   
    

    public View rootView;
    
    //首次启动从某个页签进入的标识
    public boolean bInitFromOtherFragment;
    /**
     * Subpage type from the "plateOrHSType" argument or setSubFragmentIndex, where -1 means none;
     * refreshTabs consumes it once and resets it to -1.
     */
    public int initSubFragmentIndex = -1;
    /**
     * Index of the page refreshTabs opens; besides a valid index, refreshTabs also accepts 2457,
     * which it hands to showIndexMarket.
     */
    public int currentId = 0;
    
    public FragmentManager childFragmentManager;//记录创建此Fragment的childFragmentManager
    /**
     * The message content is ignored: any message leads to sendMarketType, and onActivityCreated
     * posts one 5500 ms after setup.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MarketManager.get().sendMarketType();
        }
    };
    /**
     * Null until MarketSubMenuConfigManager has a menu; refreshTabs uses it only when header.error
     * is "0" and data.indexdb is present.
     */
    public MarketMenuVo menuConfig;
    /**
     * After a successful refreshTabs, entry i describes page i of fragments and tab i of
     * tabTitles.
     */
    public List<MarketMenuVo.MenuItem> menuItems;

    /**
     * Pages come from the outer fragments array, so refreshTabs changes the pager content by
     * replacing that array and calling notifyDataSetChanged; pages that leave the screen are
     * hidden rather than detached.
     */
    public class MarketPagerAdapter extends FragmentPagerAdapter implements PagerAdapterListener {

        /**
         * The child fragment manager passed in onActivityCreated; every hide, show and remove
         * transaction below goes through it.
         */
        public final FragmentManager fragmentManager;

        public MarketPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager treats
            // every current page as gone and asks for all of them again, which lets a rebuilt
            // fragments array take effect.
            return -2;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getPageIconResId(int position) {

            // Only the last tab can carry an icon: none when its title is "指数", market_more
            // otherwise. For example the fallback tabs end with "指数" and so show no icon, while a
            // configured last tab with any other name gets market_more.
            int result = 0;
            if (fragments != null && position == fragments.length - 1) {
                if(tabTitles!=null && "指数".equals(tabTitles[position])){
                    result = 0;
                }else{
                    result = R.drawable.market_more;
                }

            }
            return result;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Every page except RalraTorHomeFragment goes through a transaction on the stored
            // manager instead of the base path. A null object or a missing manager also falls back
            // to the base path.
            if (this.fragmentManager != null && object != null && !(object instanceof RalraTorHomeFragment)) {
                // Hiding keeps the fragment added with its state, and instantiateItem shows it
                // again when the pager returns to that position.
                this.fragmentManager.beginTransaction().hide((Fragment) object).commit();
            } else {
                // The base FragmentPagerAdapter detaches the fragment here.
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The base adapter calls this only when no fragment with its position-based tag is in
            // the manager, so the slot must hold a page by then.
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base looks the page up by a tag built from the container id and position,
            // reattaching it if found and adding getItem's page otherwise.
            Fragment item = (Fragment) super.instantiateItem(container, position);
            String name = item.getTag();
            // A page that was hidden earlier gets a transaction before it is returned.
            // RalraTorHomeFragment is skipped, matching the exclusion in destroyItem.
            if (this.fragmentManager != null && item.isHidden()) {

                if (!(item instanceof RalraTorHomeFragment)) {
                    this.fragmentManager.beginTransaction().show(item).commit();
                }
            }
            return item;
        }

        /**
         * Removes every non-null page of the current array in one transaction, then calls executePendingTransactions on
         * the manager. It reads the current fragments array, so it must run before refreshTabs
         * replaces that array.
         */
        public void removeAllFragments() {
            if (fragments != null && this.fragmentManager != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        ft.remove(fragments[i]);
                    }
                }
                ft.commit();
                // Runs the removals at once so that, when the pager re-instantiates pages after
                // the array swap, the base lookup by position tag cannot find a removed page still
                // waiting in the queue.
                fragmentManager.executePendingTransactions();
            }

        }
    }

    //下载或加载完配置文件后请求更新页面
    public void loadMenuConfig2() {
        menuConfig = MarketSubMenuConfigManager.getInstance().getMarketMenu();
        if (menuConfig == null) {
            MarketSubMenuConfigManager.getInstance().loadMenuConfig();
        }
        MarketSubMenuConfigManager.getInstance().addOnMenuConfigChangeListener(this);
        refreshTabs();
    }

    /**
     * 判断行情Tab是否被选中
     */
    public final boolean isMarketTabSelected() {
        // True only when the host is MainScreen and its tab bar currently shows index 1.
        if (getActivity() instanceof MainScreen) {
            MainScreenHost host = ((MainScreen) getActivity()).getMainScreenHost();
            return host != null && host.getTabBar() != null && host.getTabBar().getCurrentIndex() == 1; //行情 tab index = 1
        }
        return false;
    }

    /**
     * 按类型切换到对应的子页面：0综合，1板块，2沪深，3、4其他市场，5债券
     */
    public final void selectSubFragment(int type) {
        // -1 is the "no request" value used by initSubFragmentIndex.
        if (type == -1)
            return;
        if (viewPager == null || fragments == null || getActivity() == null)
            return;
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                // Type to page class: 0 Overview, 1 Plate, 2 ShenShen, 3 MarketRank, 4
                // ChiNext, 5 Bond. The first matching slot wins. If no slot matches, the pager
                // stays where it is.
                if ((type == 0 && fragments[i] instanceof OverviewFragment)
                        || (type == 1 && fragments[i] instanceof PlateFragment)
                        || (type == 2 && fragments[i] instanceof ShenShenFragment)
                        || (type == 3 && fragments[i] instanceof MarketRankFragment)
                        || (type == 4 && fragments[i] instanceof ChiNextMarketFragment)
                        || (type == 5 && fragments[i] instanceof BondMainFragment)) {
                    // Clearing the flag means a later refreshTabs will not repeat this selection;
                    // without a match the flag is left as it was.
                    currentId = i;
                    bInitFromOtherFragment = false;
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }

    /**
     * Order matters: old pages are removed while fragments still holds them, the arrays are
     * rebuilt, listeners installed, the adapter notified, and only then is a page selected.
     * Example: a configuration with three items whose second item has type "1" and id 1 yields
     * three titles, three pages and currentId 1.
     */
    public final void refreshTabs() {
        // 页面已退出
        if ((this.childFragmentManager != null && this.childFragmentManager.isDestroyed())
                || getActivity() == null || getActivity().isFinishing())
            return;

        //回收Fragment
        if (fragments != null && this.childFragmentManager != null && pagerAdapter != null) {
            // Must run before fragments is reassigned, since removeAllFragments reads the current
            // array.
            pagerAdapter.removeAllFragments();
        }
        boolean success = false;
        if (menuConfig != null && menuConfig.header != null && menuConfig.data != null
                && "0".equals(menuConfig.header.error)) {
            if(menuConfig!=null && menuConfig.data.indexdb!=null){
                this.menuItems = menuConfig.data.indexdb;
                tabTitles = new String[menuItems.size()];
                for (int i = 0; i < tabTitles.length; i++) {
                    tabTitles[i] = menuItems.get(i).getName();
                    // Every matching item overwrites currentId, so the last match wins; with no
                    // match currentId keeps its earlier value.
                    if ("1".equals(menuItems.get(i).getType()) && 1 == menuItems.get(i).getId()) {
                        currentId = i;
                    }
                }
                
                fragments = new BaseFragment[tabTitles.length];
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] == null) {
                        if(menuItems!=null && menuItems.size()>0 && i<menuItems.size() && menuItems.get(i)!=null){
                            MarketMenuVo.MenuItem item = menuItems.get(i);
                            // Each configured item gets its page from createFragmentByMarketType;
                            // a null item gets an EmptyMarketFragment, so no slot is left null.
                            fragments[i] = MarketManager.get().createFragmentByMarketType(item);
                        }else{
                            fragments[i] = EmptyMarketFragment.newInstance(null);
                        }
                    }
                }
                success = true;
            }
        }
        if (success) {
            
        } else {
            // Fallback used when the configuration is absent, has an error code other than "0" or
            // has no index list: four fixed pages matching these titles, opening on the first.
            tabTitles = new String[]{"综合", "沪深", "板块", "指数"};
            currentId = 0;
            fragments = new BaseFragment[tabTitles.length];
            int index = 0;
            fragments[index++] = new OverviewFragment();//综合
            fragments[index++] = new ShenShenFragment();//沪深
            fragments[index++] = new PlateFragment();//板块
            fragments[index++] = new MarketIndexFragment();//指数
        }
        // 增加点击事件
        if (pagerAdapter != null) {
            // Listeners are installed only once the adapter exists, that is after
            // onActivityCreated; the reselect listener does nothing.
            tabIndicator.setOnTabReselectedListener(new TabPageIndicatorNew.OnTabReselectedListener() {
                        @Override
                        public void onTabReselected(int position) {
                        }
                    });

            tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the indicator on the page the pager settled on.
                    tabIndicator.setCurrentItem(position);
                    if (menuConfig != null && menuItems != null && menuConfig.header != null) {
                        String versionKey = null;
                        if (position < menuItems.size()) {
                            versionKey =  menuConfig.header.vs + menuItems.get(position).getCountid() + menuItems.get(position).getName();
                        }

                    }
                    
                    // Page classes are tested in order and the first match decides the counted
                    // event; the menu item is read only when the page is none of the listed
                    // classes.
                    if (fragments[position] instanceof ShenShenFragment) {
                        Functions.countEvent("", 4000);
                    } else if (fragments[position] instanceof PlateFragment) {
                        Functions.countEvent("", 4002);
                    } else if (fragments[position] instanceof MarketSortFragment) {
                        Functions.countEvent("", 4005);
                    }else if (fragments[position] instanceof MarketSpecialFragment) {
                        // 不统计
                    }else if (fragments[position] instanceof MarketIndexFragment) {
                        Functions.countEvent("", 4003);
                    }else if(fragments[position] instanceof MarketHeaderFragment){
                        // 不统计
                    }else if(fragments[position] instanceof HkMarketPage){
                        Functions.countEvent("", 4004);
                    } else if (fragments[position] instanceof OverviewFragment) {
                        Functions.countEvent("", 4000);
                    } else if(menuItems!=null && position<menuItems.size() && menuItems.get(position)!=null){
                        MarketMenuVo.MenuItem menuItem = menuItems.get(position);
                        // Type "3" opens the item's url path instead of refreshing the page.
                        if ("3".equals(menuItem.getType())) {//特殊页面
                            StockNavigator.openUrl(getActivity(), null, menuItem.getUrlPath(), null);
                        } else if ("2".equals(menuItem.getType())) {
                            String newMarketUrl = menuItem.getUrlPath();
                            // With SUPPORT_NEW_MARKET on and countid 20111, the specific path is
                            // parsed instead of the usual one when present; the openUrl below
                            // still uses getUrlPath.
                            if (DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEW_MARKET)) { // 在需要同时支持两套市场的配置项里开启
                                if(20111 == menuItem.getCountid()){
                                    if(menuItem.getUrlSpecificPath()!=null){
                                        newMarketUrl = menuItem.getUrlSpecificPath();
                                    }
                                }
                            }
                            final String[] response = StockNavigator.parseUrl(newMarketUrl, "");
                            // A parse result whose first element is "0" opens the url; any other
                            // result, or null, refreshes the page instead.
                            if (response != null && response.length > 0 && "0".equals(response[0])) {
                                StockNavigator.openUrl(getActivity(), null, menuItem.getUrlPath(), null);
                            } else {
                                fragments[position].refresh();
                            }

                        } else {
                            fragments[position].refresh();
                        }
                        // Every page reached through the menu item is recorded by its countid, and
                        // five countids also raise a page event.
                        Functions.statisticsUserAction("", menuItem.getCountid());
                        if (menuItem.getCountid() == 1246) {
                            Functions.countEvent("", 4001);
                        } else if (menuItem.getCountid() == 1384) {
                            Functions.countEvent("", 4002);
                        } else if (menuItem.getCountid() == 20219) {
                            Functions.countEvent("", 4006);
                        }else if (menuItem.getCountid() == 20110) {
                            Functions.countEvent("", 4007);
                        } else if (menuItem.getCountid() == 20111) {
                            Functions.countEvent("", 4005);
                        }
                    }

                    // After the statistics, every other page gets beforeHidden and the selected
                    // page gets show, so only the page on screen is in its shown state.
                    for(int k=0;k<fragments.length;k++){
                        if (k != position) {
                            fragments[k].beforeHidden();
                        } else {
                            fragments[k].show();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float position0ffset, int positionOffset) {

                }
            });
        }
        // 通知适配器页面数据已变化
        if (pagerAdapter != null) {
            // Together with getItemPosition returning -2, this makes the pager drop its old pages
            // and request the new array's pages.
            pagerAdapter.notifyDataSetChanged();
        }

        viewPager.requestLayout();
        viewPager.postInvalidate();

        if (tabIndicator != null) {
            tabIndicator.notifyDataSetChanged();
        }
        // Tab markers come from menuflag: "2" sets point type 2 and "3" shows a new flag; any
        // other value leaves the tab unmarked.
        if (menuItems != null && tabIndicator != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                if ("2".equals(menuItems.get(i).getMenuflag())) {
                    tabIndicator.setTabPointType(i, 2);
                } else if ("3".equals(menuItems.get(i).getMenuflag())) {
                    String versionKey = menuConfig.header.vs + menuItems.get(i).getCountid() + menuItems.get(i).getName();

                    tabIndicator.showTabNewFlag(i);
                }
            }
        }
        // Values outside the page range other than 2457 leave the pager where it is.
        if (currentId != viewPager.getCurrentItem()) {
            if (fragments != null) {
                if (currentId >= 0 && currentId < fragments.length) {
                    viewPager.setCurrentItem(currentId, false);
                } else if (2457 == currentId) {
                    showIndexMarket();
                }
            }
        }

        //板块和沪深初始化直接到对应页面
        if (bInitFromOtherFragment) {
            bInitFromOtherFragment = false;
            selectSubFragment(initSubFragmentIndex);
            initSubFragmentIndex = -1;
        }
    }

    /**
     * Opens the first MarketIndexFragment page; when the tabs have none, starts the market list
     * screen with a MarketVo titled "股指".
     */
    public final void showIndexMarket() {
        if(viewPager == null || fragments== null || getActivity() == null)
            return;
        int i = 0;
        boolean bhasfind = false;
        for(;i<fragments.length;i++){
            if(fragments[i]!=null && fragments[i] instanceof MarketIndexFragment){
                currentId = i;
                viewPager.setCurrentItem(i, false);
                bhasfind = true;
                break;
            }
        }
        if(!bhasfind){//不存在单独调出指数页面
            Bundle bundle = new Bundle();
            MarketVo vo = new MarketVo("股指",false,false,-100);
            bundle.putParcelable("market_vo", vo);
            Intent intent = Functions.getMarketListIntent(getActivity());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment instance survives configuration changes, so fragments is still set
        // afterwards and the check below skips rebuilding, while the views and adapter are created
        // anew.
        this.setRetainInstance(true);
        childFragmentManager = getChildFragmentManager();
        // The child manager is stored so refreshTabs can tell whether it has been destroyed.
        pagerAdapter = new MarketPagerAdapter(childFragmentManager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPagerScrollSmooth(false);
        tabIndicator.setViewPager(viewPager);

        if(fragments == null){
            loadMenuConfig2();//加载Tab页签，默认初始化fragment
        }
        handler.sendEmptyMessageDelayed(0, 5500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Launch arguments can ask refreshTabs to open a specific subpage on first build.
            bInitFromOtherFragment = args.getBoolean("plateOrHS", false);//板块和沪深初始化直接到对应页面
            initSubFragmentIndex = args.getInt("plateOrHSType", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The layout is inflated through a clone of the inflater themed with
            // MarketPageIndicator, so the tab indicator takes that style.
            Context context = getActivity();
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context,
                    R.style.MarketPageIndicator);
            LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
            rootView = themedInflater.inflate(R.layout.market_stock_layout, container,
                    false);
            viewPager = rootView.findViewById(R.id.market_pager);
            tabIndicator = rootView.findViewById(R.id.market_tab);
            tabIndicator.setTabDisplayNumber(5);

        return rootView;
    }

    @Override
    public void onMenuConfigChange() {
        loadMenuConfig2();
    }

    @Override
    public void show() {
        super.show();
        if (viewPager != null && fragments != null) {
            // Only the page under the pager is told to show; show posts event 3000 with 1, matched
            // by 2 in beforeHidden and onPause.
            int currentId = viewPager.getCurrentItem();
            fragments[currentId].show();
        }
        DzhApplication.getInstance().notifyEvent(3000, 1);
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        // Every non-null page is told it is being hidden, not just the current one.
        if (viewPager != null && fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                if(fragments[i]!=null) {
                    fragments[i].beforeHidden();
                }
            }
        }
        DzhApplication.getInstance().notifyEvent(3000, 2);
    }

    @Override
    public void finishMarketDispatch() {
        // Refreshes only the current page, and only while this fragment is visible.
        if (isVisible()) {
            if (viewPager != null && fragments != null) {
                int currentId = viewPager.getCurrentItem();
                fragments[currentId].refresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume.
        NetworkManager.getInstance().unregisterListener(this);

        // Posts only when this screen is really on display: visible to the user, not hidden, and
        // the main screen on its market tab.
        if (getUserVisibleHint() && !isHidden() && isMarketTabSelected()) {
            DzhApplication.getInstance().notifyEvent(3000, 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkManager.getInstance().registerListener(this);
        // On resume the current page refreshes unless it is a BaseWebFragment.
        if(isVisible()) {
            if (viewPager != null && fragments != null) {
                int currentId = viewPager.getCurrentItem();
                if (fragments[currentId] != null) {
                    if(fragments[currentId] instanceof BaseWebFragment){

                    }else{
                        fragments[currentId].refresh();
                    }
                }
            }
        }

        if (getUserVisibleHint() && !isHidden() && isMarketTabSelected()) {
            DzhApplication.getInstance().notifyEvent(3000, 1);
        }
    }
   
    @Override
    public void refresh() {
        // The refresh action depends on the page class: RalraTorHomeFragment reloads its data,
        // MarketBaseFragment gets onVisibilityChanged(false) and any other page refreshes; the
        // first matching test wins.
        super.refresh();
        if (viewPager == null || pagerAdapter == null || fragments == null)
            return;
        int currentId = viewPager.getCurrentItem();
        if (currentId >= 0 && currentId < fragments.length) {
            BaseFragment fragment = fragments[currentId];
            if (fragment instanceof RalraTorHomeFragment) {
                ((RalraTorHomeFragment)fragment).refreshData();
            } else if (fragment instanceof MarketBaseFragment) {
                ((MarketBaseFragment)fragment).onVisibilityChanged(false);
            } else if (fragment instanceof BaseFragment) {
                fragment.refresh();
            }
        }
    }
    

    @Override
    public void handleResponse(Request request, Response response) {
        // No response is processed past the activity check.
        if (getActivity() == null)
            return;
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request request, Exception ex) {
        super.netException(request, ex);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Stops on a null look or detached fragment; otherwise the indicator and background take
        // the new look before the pages do.
        if (lookFace == null || getActivity() == null) {
            return;
        }
        tabIndicator.refreshLookFace();
        switch (lookFace) {
            case WHITE:
                mLookFace = LookFace.WHITE;
                if(rootView != null) rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                break;
            case BLACK:
                mLookFace = LookFace.BLACK;
                if(rootView != null) rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                break;
            default:
                break;
        }
        if (viewPager != null && fragments != null) {
            // Every page that is added gets the new look: the pager keeps the ones beside the current page.
            for (BaseFragment fragment : fragments) {
                if (fragment.isAdded()) {
                    fragment.changeLookFace(lookFace);
                }
            }
        }
    }

    /**
     * 根据命令号切换到对应的子页面
     * @param dataModel 命令号，2457为指数，2456至2451对应子页面类型0至5
     */
    @Override
    public void setSubFragmentIndex(int dataModel) {

        if (viewPager == null || fragments == null)
            return;
        // 2457 opens the index page; 2456 down to 2451 map to subpage types 0 up to 5, so 2454
        // gives type 2 and selects the ShenShenFragment page. The flag stays set when no page
        // matches, so the next refreshTabs tries again.
        if(2457 == dataModel){
            showIndexMarket();
        }else if(2456 == dataModel){
            bInitFromOtherFragment = true;
            initSubFragmentIndex = 0;
            selectSubFragment(0);
        }else if(2455 == dataModel){
            bInitFromOtherFragment = true;
            initSubFragmentIndex = 1;
            selectSubFragment(1);
        }else if(2454 == dataModel){
            bInitFromOtherFragment = true;
            initSubFragmentIndex = 2;
            selectSubFragment(2);
        }else if(2453 == dataModel){
            bInitFromOtherFragment = true;
            initSubFragmentIndex = 3;
            selectSubFragment(3);
        }else if(2452 == dataModel){
            bInitFromOtherFragment = true;
            initSubFragmentIndex = 4;
            selectSubFragment(4);
        }else if(2451 == dataModel){
            bInitFromOtherFragment = true;
            initSubFragmentIndex = 5;
            selectSubFragment(5);
        }
    }

}
