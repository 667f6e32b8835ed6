/*
 * Builds the market home screen: a tab strip over a ViewPager whose pages are fragments created
 * from the market menu config, or four fixed pages when no usable menu is available. onCreateView
 * inflates the layout, initTabs wires the indicator, pager and adapter, and loadMenu fetches the
 * menu and calls updateTabs. updateTabs removes the old pages, rebuilds tabNames and fragments,
 * and selects currentIndex. The config manager calls onMenuConfigChange to trigger another
 * rebuild. setSubFragmentIndex and the fragment arguments pick a page by fragment class, and
 * visibility, skin, font and refresh calls go to the adapter's current page.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.app.Activity;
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

import androidx.viewpager.widget.PagerAdapter;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.RalraTorHomeFragment;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.wight.MarketTabPageIndicator;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.signing.BaseWebFragment;
import app.market.chinext.ui.EmptyMarketFragment;
import app.market.chinext.ui.PlateMarketScreen;
import app.util.FeatureSwitches;

import java.util.List;

public class MarketMainFragment extends BaseFragment
implements MarketSubMenuConfigManager.OnMenuConfigChangeListener {
  public FragmentManager fragmentManager;
  public boolean initialized =true;
  /**
   * Set when a page type is requested, either through the arguments or setSubFragmentIndex.
   * updateTabs consumes and clears it after a menu-built rebuild.
   */
  public boolean plateOrHs;
  /**
   * Type code for selectTabByType: 0 ComplexFragment, 1 PlateMarketScreen, 2 HkMarketFragment, 3
   * StarMarketFragment, 4 ChiNextFragment, 5 BondMainFragment2. A value of -1 means no request.
   */
  public int plateOrHsType = -1;
  /**
   * Page to show after a rebuild. updateTabs ignores values outside the page range, except 2457,
   * which opens the index page instead.
   */
  public int currentIndex = 0;
  public MyViewPager viewPager;
  public MarketTabPageIndicator tabIndicator;
  public MarketMainFragment.MarketPagerAdapter pagerAdapter;
  /**
   * Page array shared with MarketPagerAdapter, which reads it for the page count and items.
   * updateTabs replaces it as a whole.
   */
  public BaseFragment[] fragments;
  /**
   * getPageTitle indexes this by position, so every rebuild gives it the same length as fragments.
   */
  public String[] tabNames = new String[]{"自选", "板块", "沪深", "股指", "全球", "其他"};
  /**
   * Screen size recorded in initTabs, used by onConfigurationChanged to detect a change of width
   * alone.
   */
  public int lastScreenWidth, lastScreenHeight;
  public MarketMenuVo menuVo;
  public List<MarketMenuVo.MenuItem> menuItems;
  public View rootView;

  /**
   * Runs once, when the delayed message posted by onCreateView arrives, and asks MarketManager to
   * send the market type.
   */
  public Handler refreshHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      MarketManager.get().sendMarketType();
    }
  };

  public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    // 记录选中的页面
    @Override
    public void onPageSelected(int position) {
      // A position outside the current page array is not recorded.
      if (fragments != null && fragments.length != 0 && fragments.length > position) {
        currentIndex = position;
      }
    }
  };

  /**
   * If no menu is cached, loadMenuConfig is asked for one, but menuVo is not re-read here.
   * updateTabs therefore builds the fallback pages until onMenuConfigChange calls loadMenu again.
   */
  public void loadMenu() {
    menuVo = MarketSubMenuConfigManager.getInstance().getMarketMenu();
    if (menuVo == null) {
      MarketSubMenuConfigManager.getInstance().loadMenuConfig();
    }
    MarketSubMenuConfigManager.getInstance().addOnMenuConfigChangeListener(this);
    updateTabs();
  }

  public final void initTabs() {
    tabIndicator = (MarketTabPageIndicator) rootView.findViewById(R.id.market_tab);
    // Displays wider than 1500 show up to 10 tabs at a time, others 6.
    tabIndicator.setTabDisplayNumber(getDisplay().getWidth() > 1500 ? 10 : 6);
    tabIndicator.setTabIndicatorBgRes(R.drawable.torvetor_market_tab_selector);
    tabIndicator.setIndicatorWidthFitText(true);
    viewPager = (MyViewPager) rootView.findViewById(R.id.vp_market_main);
    fragmentManager = getChildFragmentManager();
    pagerAdapter = new MarketPagerAdapter(fragmentManager);
    tabIndicator.setChangeSelectedTextSize(true);
    viewPager.setAdapter(pagerAdapter);
    tabIndicator.setViewPager(viewPager);
    tabIndicator.postInvalidate();
    tabIndicator.setOnPageChangeListener(pageChangeListener);
    tabIndicator.setOnTabReselectedListener(new MarketTabPageIndicator.OnTabReselectedListener() {
      @Override
      public void onTabReselected(int position) {
        reselectCurrentPage();
      }
    });
    tabIndicator.setMclickUserAction(true);
    lastScreenWidth = ThemeManager.getInstance().getScreenWidth();
    lastScreenHeight = ThemeManager.getInstance().getScreenHeight();
  }

  /**
   * Moves to the first page whose fragment class matches the type code, without animation, and
   * records it in currentIndex with plateOrHs cleared. It does nothing for -1, before the pager
   * and pages exist, or when detached. If no page matches, plateOrHs keeps its value.
   */
  public final void selectTabByType(int i) {
    if (i == -1) {
      return;
    }
    if (viewPager == null || fragments == null || getActivity() == null) {
      return;
    }
    for (int j = 0; j < fragments.length; j++) {
      if (fragments[j] != null) {
        if (i == 0 && fragments[j] instanceof ComplexFragment) {
          currentIndex = j;
          plateOrHs = false;
          viewPager.setCurrentItem(j, false);
          break;
        } else if (i == 1 && fragments[j] instanceof PlateMarketScreen) {
          currentIndex = j;
          plateOrHs = false;
          viewPager.setCurrentItem(j, false);
          break;
        } else if (i == 2 && fragments[j] instanceof HkMarketFragment) {
          currentIndex = j;
          plateOrHs = false;
          viewPager.setCurrentItem(j, false);
          break;
        } else if (i == 3 && fragments[j] instanceof StarMarketFragment) {
          currentIndex = j;
          plateOrHs = false;
          viewPager.setCurrentItem(j, false);
          break;
        }else if (i == 4 && fragments[j] instanceof ChiNextFragment) {
          currentIndex = j;
          plateOrHs = false;
          viewPager.setCurrentItem(j, false);
          break;
        }else if (i == 5 && fragments[j] instanceof BondMainFragment2) {
          currentIndex = j;
          plateOrHs = false;
          viewPager.setCurrentItem(j, false);
          break;
        }
      }
    }
  }

  public final void updateTabs() {
    // The rebuild commits fragment transactions with commit(), which is not allowed once state is
    // saved, so it is skipped then.
    if (fragmentManager != null && fragmentManager.isStateSaved()) {
      return;
    }
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    // Old pages are removed from the manager first, so the new array's fragments can be added
    // under the same position tags.
    if (fragments != null && fragmentManager != null && pagerAdapter != null) {
      pagerAdapter.removeAllFragments();
    }

    // 只有按菜单配置建立页面时才置为 false
    boolean isHaveFragmentDeleted = true;
    // The menu is used only if its header error is "0" and its indexdb list is non-empty.
    // Otherwise the four fixed pages below are used.
    if (menuVo != null && menuVo.header != null && menuVo.data != null &&
            "0".equals(menuVo.header.error) && menuVo.data.indexdb != null &&
            menuVo.data.indexdb.size() > 0) {

      // menuItems is the config's own list, so the removal below also changes the list held by
      // menuVo.
      menuItems = menuVo.data.indexdb;
      // 值为 8623 时去掉“新三板”菜单
      if (FeatureSwitches.getFlag() == 8623) {
        int setItemIndex = -1;
        for (int i = 0; i < menuItems.size(); i++) {
          if (menuItems.get(i).getName().equals("新三板")){
            setItemIndex = i;
            break;
          }
        }
        if (setItemIndex != -1) {
          menuItems.remove(setItemIndex);
        }
      }
      // A tab whose type is "1" and whose id is 1 becomes the starting page. If several match, the
      // last one wins; if none match, currentIndex keeps its old value.
      tabNames = new String[menuItems.size()];
      for (int i = 0; i < tabNames.length; i++) {
        tabNames[i] = menuItems.get(i).getName();
        if ("1".equals(menuItems.get(i).getType()) && 1 == menuItems.get(i).getId()) {
          currentIndex = i;
        }
      }

      fragments = new BaseFragment[tabNames.length];

      // The array is new, so every slot is null and each page is created from its menu item. The
      // empty page covers only a null item.
      for (int i = 0; i < fragments.length; i++) {
        if (fragments[i] == null) {
          if (menuItems != null && menuItems.size() > 0 && i < menuItems.size()
                  && menuItems.get(i) != null) {
            MarketMenuVo.MenuItem item = menuItems.get(i);
            fragments[i] = MarketManager.get().
                    createFragmentByMarketType(item);
          } else {
            fragments[i] = EmptyMarketFragment.newInstance(null);
          }
        }

      }
      isHaveFragmentDeleted = false;
    } else {
      // The fallback resets currentIndex to 0 and leaves isHaveFragmentDeleted true, so a pending
      // type request is not applied to these pages.
      tabNames = new String[]{"沪深", "北交所", "板块", "指数"};
      currentIndex = 0;
      fragments = new BaseFragment[tabNames.length];
      fragments[0] = new ComplexFragment();
      fragments[1] = new RankingFragment();
      fragments[2] = new PlateFragment();
      fragments[3] = new MarketFragment();
    }

    // Because getItemPosition returns POSITION_NONE, this makes the pager drop every page and
    // re-instantiate each one from the new array.
    if (pagerAdapter != null) {
      pagerAdapter.notifyDataSetChanged();
    }
    viewPager.requestLayout();
    viewPager.postInvalidate();
    if (tabIndicator != null) {
      tabIndicator.populateTabs();
    }

    // 红点
    if (menuItems != null && tabIndicator != null) {
      for (int i = 0; i < menuItems.size(); i++) {
        // Menu flag "2" gives the tab a red dot of style 2, and flag "3" clears the dot.
        if ("2".equals(menuItems.get(i).getMenuflag())) {
          tabIndicator.setTabRedHot(i,2);
        } else if ("3".equals(menuItems.get(i).getMenuflag())) {
          String edcode = menuVo.header.vs + menuItems.get(i).getCountid() + menuItems.get(i).getName();
          tabIndicator.clearTabRedHot(i);
        }
      }
    }
    // end 红点

    if (currentIndex != viewPager.getCurrentItem() && fragments != null){
      if (currentIndex >= 0 && currentIndex < fragments.length) {
        viewPager.setCurrentItem(currentIndex, false);
      } else if (2457 == currentIndex) {
        openIndexPage();
      }
    }

    // On a match, selectTabByType clears plateOrHs itself. If nothing matched, plateOrHs is
    // already false here, so the request is dropped after one try.
    if (plateOrHs && !isHaveFragmentDeleted) {
      plateOrHs = false;
      selectTabByType(plateOrHsType);
      plateOrHsType = -1;
    }
  }

  public void reselectCurrentPage() {
    ((MarketPagerAdapter) viewPager.getAdapter()).getCurrentFragment();
  }

  /**
   * Switches to the first MarketFragment page if there is one. Otherwise it starts the market
   * screen activity with a new MarketVo in the market_vo extra.
   */
  public final void openIndexPage() {
    if (viewPager == null || fragments == null || getActivity() == null) {
      return;
    }
    boolean hasPage = false;
    for (int i = 0; i < fragments.length; i++) {
      if (fragments[i] != null && fragments[i] instanceof MarketFragment) {
        hasPage = true;
        currentIndex = i;
        viewPager.setCurrentItem(i, false);
        break;
      }
    }
    if (!hasPage) {
      Intent intent;
      final Bundle bundle = new Bundle();
      MarketVo vo = new MarketVo("股指", false, false, -100);
      bundle.putParcelable("market_vo", vo);
      intent = Functions.getMarketScreenIntent(getActivity());
      intent.putExtras(bundle);
      startActivity(intent);
    }
  }

  /**
   * Only the adapter's current page is told, and before this fragment's own beforeHidden. The
   * unchecked cast relies on initTabs having installed a MarketPagerAdapter.
   */
  @Override
  public void beforeHidden() {
    final MyViewPager pager = viewPager;
    if (pager == null) {
      return;
    }
    final Fragment current = ((MarketPagerAdapter) pager.getAdapter()).getCurrentFragment();
    if (current != null && current instanceof BaseFragment) {
      ((BaseFragment) current).beforeHidden();
    }
    super.beforeHidden();
  }

  /**
   * The font change reaches the tab indicator and the current page, and the page only if it
   * reports itself as shown. Other pages are not updated here.
   */
  @Override
  public void changeDzhFont() {
    View view = rootView;
    if (view == null) {
      return;
    }
    if (tabIndicator != null) {
      tabIndicator.updateTextSizes();
    }
    MyViewPager pager = viewPager;
    if (pager != null) {
      PagerAdapter adapter = pager.getAdapter();
      if (adapter != null && pager.getAdapter() instanceof MarketPagerAdapter) {
        Fragment current = ((MarketPagerAdapter) pager.getAdapter()).getCurrentFragment();
        if (current != null && current instanceof BaseFragment) {
          BaseFragment baseFragment = (BaseFragment) current;
          if (baseFragment.isFragmentIsShow()) {
            baseFragment.changeDzhFont();
          }
        }
      }
    }
  }

  /**
   * Only a hidden current page gets changeLookFace. Then every BaseFragment currently in the child
   * manager, including the current page, gets setLookFace.
   */
  @Override
  public void changeLookFace(LookFace lookface) {
    View view = rootView;
    if (view == null) {
      return;
    }
    if (tabIndicator != null) {
      tabIndicator.updateLookFace();
    }
    MyViewPager pager = viewPager;
    if (pager != null) {
      PagerAdapter adapter = pager.getAdapter();
      if (adapter != null && pager.getAdapter() instanceof MarketPagerAdapter) {
        MarketPagerAdapter pagerAdapter = (MarketPagerAdapter) pager.getAdapter();
        Fragment current = pagerAdapter.getCurrentFragment();
        if (current != null && current instanceof BaseFragment) {
          BaseFragment baseFragment = (BaseFragment) current;
          // 页面隐藏时也执行皮肤更换
          if (baseFragment.isHidden()) {
            baseFragment.changeLookFace(lookface);
          }
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
          for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
              ((BaseFragment) fragment).setLookFace();
            }
          }
        }
      }
    }
  }

  /**
   * Runs in onCreate, before the view exists. The requested type is applied later by updateTabs
   * after a menu-built rebuild.
   */
  public final void initBundle() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      plateOrHs = bundle.getBoolean("plateOrHS", false);
      plateOrHsType = bundle.getInt("plateOrHSType", -1);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Only a change where the height is unchanged and the width differs forces the current page, the
   * pager and the strip to lay out again. For example, 1080x2340 to 1200x2340 triggers it, while
   * 1080x2340 to 2340x1080 does not and leaves lastScreenWidth unchanged.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int screenWidth = ThemeManager.getInstance().getScreenWidth();
    int screenHeight = ThemeManager.getInstance().getScreenHeight();
    boolean isResetForSetting = lastScreenHeight == screenHeight && lastScreenWidth != screenWidth;
    if (isResetForSetting) {
      lastScreenWidth = screenWidth;
    }
    if (isResetForSetting && rootView != null) {
      if (viewPager != null) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null && viewPager.getAdapter() instanceof MarketPagerAdapter) {
          Fragment current = ((MarketPagerAdapter) viewPager.getAdapter()).getCurrentFragment();
          if (current != null) {
            View view = current.getView();
            if (view != null) {
              view.forceLayout();
              view.requestLayout();
            }
          }
          viewPager.forceLayout();
          viewPager.requestLayout();
        }
      }
      if (tabIndicator != null) {
        tabIndicator.forceLayout();
        tabIndicator.requestLayout();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initBundle();
  }

  /**
   * The theme wrapper gives the inflated views the ZhiXunPageIndicator style. initTabs must run
   * before loadMenu, because updateTabs uses viewPager without a null check.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LayoutInflater finalInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
            R.style.ZhiXunPageIndicator));
    rootView = finalInflater.inflate(R.layout.torvetor_fragment_market_main, container, false);
    initTabs();
    loadMenu();
    // The market-type request is sent 5000 ms after the view is built.
    refreshHandler.sendEmptyMessageDelayed(0, 5000);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onMenuConfigChange() {
    loadMenu();
  }

  /**
   * Refreshes the current page only while this fragment is visible, and never a web page.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (!isVisible()) {
      return;
    }
    if (viewPager != null && fragments != null &&
            fragments[viewPager.getCurrentItem()] != null &&
            !(fragments[viewPager.getCurrentItem()] instanceof BaseWebFragment)) {
      fragments[viewPager.getCurrentItem()].refresh();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Market pages get refreshData(false), and any other page gets refresh(). A pager position
   * outside the array is ignored.
   */
  @Override
  public void refresh() {
    super.refresh();
    if(viewPager == null || pagerAdapter == null || fragments == null) {
      return;
    }
    int pos = viewPager.getCurrentItem();
    if (pos >= 0 && pos < fragments.length) {
      BaseFragment currentFragment = fragments[pos];
      if (currentFragment instanceof MarketBaseFragment) {
        ((MarketBaseFragment) currentFragment).refreshData(false);
      } else if (currentFragment instanceof BaseFragment) {
        currentFragment.refresh();
      }
    }
  }

  /**
   * Maps fixed codes to actions: 2457 opens the index page, and 2456 down to 2451 set a pending
   * type of 0 to 5 and try to select it at once. Other values are ignored. For example, 2454 gives
   * type 2 and selects the first HkMarketFragment page.
   */
  @Override
  public void setSubFragmentIndex(int subIndex) {
    if (viewPager == null || fragments == null){
      return;
    }
    if (2457 == subIndex) {
      openIndexPage();
    } else if (2456 == subIndex) {
      plateOrHs=true;
      plateOrHsType = 0;
      selectTabByType(0);
    } else if (subIndex == 2455) {
      plateOrHs=true;
      plateOrHsType = 1;
      selectTabByType(1);
    } else if (subIndex == 2454) {
      plateOrHs=true;
      plateOrHsType = 2;
      selectTabByType(2);
    }else if (subIndex == 2453) {
      plateOrHs=true;
      plateOrHsType = 3;
      selectTabByType(3);
    }else if (subIndex == 2452) {
      plateOrHs=true;
      plateOrHsType = 4;
      selectTabByType(4);
    }else if (subIndex == 2451) {
      plateOrHs=true;
      plateOrHsType = 5;
      selectTabByType(5);
    }
  }

  /**
   * Forwards show to the current page before this fragment's own show. Nothing happens before the
   * activity and the pager exist.
   */
  @Override
  public void show() {
    Activity activity = getActivity();
    if (activity == null) {
      new StringBuilder().append("getActivity() = ").append(activity).toString();
      return;
    }
    final MyViewPager pager = viewPager;
    if (pager == null) {
      return;
    }
    final Fragment current = ((MarketPagerAdapter) pager.getAdapter()).getCurrentFragment();
    if (current != null && current instanceof BaseFragment) {
      ((BaseFragment) current).show();
    }
    super.show();
  }

  /**
   * Pager adapter over the outer fragments and tabNames arrays. It keeps one pending transaction
   * open from instantiateItem or destroyItem until finishUpdate, tags pages by position, and
   * tracks the primary page for getCurrentFragment.
   */
  public class MarketPagerAdapter extends FragmentPagerAdapter {
    public FragmentManager fragmentManager;
    /**
     * Opened by the first instantiateItem or destroyItem of an update and committed in
     * finishUpdate.
     */
    public FragmentTransaction currentTransaction = null;
    /**
     * Page last set as primary, or null until the pager sets one.
     */
    public Fragment currentFragment = null;

    public Fragment getCurrentFragment() {
      return currentFragment;
    }

    /**
     * For example, position 3 gives the tag dzh:market:3.
     */
    public final String makeTag(int wPosition) {
      return "dzh:market:" + wPosition;
    }

    public MarketPagerAdapter(FragmentManager fm) {
      super(fm);
      fragmentManager = fm;
    }

    // 只准备事务，不移除 Fragment
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Pages stay added to the manager here; only removeAllFragments takes them out.
      if (currentTransaction == null) {
        currentTransaction = fragmentManager.beginTransaction();
      }
    }

    // 提交挂起的事务
    @Override
    public void finishUpdate(ViewGroup container) {
      if (currentTransaction != null) {
        // Running the pending transactions right away makes the added pages and their views exist
        // before the pager lays them out.
        currentTransaction.commit();
        currentTransaction = null;
        fragmentManager.executePendingTransactions();
      }
    }

    // 页面数量
    @Override
    public int getCount() {
      return fragments == null ? 0 : fragments.length;
    }

    // 页面标题
    @Override
    public CharSequence getPageTitle(int position) {
      return tabNames[position];
    }

    // 按 tag 复用已有 Fragment，没有则新增
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      if (currentTransaction == null) {
        currentTransaction = fragmentManager.beginTransaction();
      }
      final String name = makeTag(position);
      // Tags are built from the position only, so a fragment found by tag that is not the page in
      // the fragments array (for example one restored from saved state) is replaced here.
      Fragment fragment = fragmentManager.findFragmentByTag(name);
      if (fragment != null && fragment != getItem(position)) {
        currentTransaction.remove(fragment);
        fragment = null;
      }
      if (fragment != null) {
        if (fragment instanceof BaseWebFragment) {
        }
      } else {
        fragment = getItem(position);
        if (fragment != null) {
          // New pages start with menus hidden and a false visibility hint. setPrimaryItem turns
          // both on for the selected page.
          fragment.setMenuVisibility(false);
          fragment.setUserVisibleHint(false);
        }
        currentTransaction.add(container.getId(), fragment, name);
      }
      return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
      return null;
    }

    // 切换当前可见的 Fragment
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      Fragment fragment = (Fragment) object;
      // Flags change only when the primary page switches, so repeated calls for the same page do
      // nothing.
      if (fragment != currentFragment) {
        if (currentFragment != null) {
          currentFragment.setMenuVisibility(false);
          currentFragment.setUserVisibleHint(false);
        }
        if (fragment != null) {
          fragment.setMenuVisibility(true);
          fragment.setUserVisibleHint(true);
        }
        currentFragment = fragment;
        if (currentFragment instanceof BaseWebFragment) {
        }
      }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    // 取对应位置的页面，越界时给空页面
    @Override
    public Fragment getItem(int position) {
      if (fragments == null || position >= fragments.length
              || position < 0) {
        return EmptyMarketFragment.newInstance(null);
      }
      return fragments[position];
    }

    // 以子 Fragment 列表的 hashCode 作为 id
    @Override
    public long getItemId(int position) {
      return getChildFragmentManager().getFragments().hashCode();
    }

    /**
     * Removes every page of the current array in one transaction and runs it at once, so the
     * manager is clear before updateTabs adds the new pages. updateTabs checks for saved state
     * before calling this.
     */
    public void removeAllFragments() {
      if (fragments == null || fragmentManager == null) {
        return;
      }
      final FragmentTransaction transaction = fragmentManager.beginTransaction();
      for (int i = 0; i < fragments.length; i++) {
        if (fragments[i] != null) {
          if (fragments[i] instanceof RalraTorHomeFragment) {
          }
          transaction.remove(fragments[i]);
        }
      }

      transaction.commit();
      fragmentManager.executePendingTransactions();
    }

    // POSITION_NONE，每次都重新建立页面
    @Override
    public int getItemPosition(Object object) {
      return -2;
    }
  }
}
