/*
 * Base activity for a screen whose sub-menus are tabs: a subclass supplies a title array resource
 * and one fragment per tab, and the base class wires them to a tab strip and a ViewPager. init
 * runs beforeInit, then initViews, then initTabs, and selects getDefaultIndex only if initTabs
 * succeeded. When there are more titles than getMaxTabCount, the extra titles are folded into a
 * last "more" tab and kept in overflowTitles. Each page change updates selectedIndex, calls
 * header.setup again, calls onTabSelected and tells some fragment types they are now shown. The
 * header's right button is routed back through OnChildClick to the fragment on the current page.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgeAnchor;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgePagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.ColorTransitionPagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.CommonNavigator;
import com.android.dazhihui.ui.widget.magicIndicator.view.LinePagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;

import app.core.ThemeManager;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.BadgeRule;
import app.trade.protocol.ui.LazyLoadFragment;
import app.margin.contract.MarginContractExtensionPage;
import app.fund.company.FundCompanyListFragment;
import app.fund.company.FundCompanyFragment;
import app.fund.history.NewStockFragment;
import app.bond.convert.info.BatchSubscribeFragment;
import app.trade.protocol.ui.BaseTableFragment;
import app.warn.WarnFragment;
import app.client.TradeConstants;
import app.signing.BaseFragment;
import app.util.DensityUtil;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicatorHelper;
import com.android.dazhihui.ui.widget.magicIndicator.view.NavigatorAdapter;
import com.android.dazhihui.ui.widget.magicIndicator.view.PagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.PagerTitleView;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 带tab的二级菜单界面基类
 */
public abstract class TradeTabBaseActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {

    /**
     * Loaded lazily by getTitles; initTabs replaces it with a shorter array when tabs are
     * truncated, and the tab navigator reads this field directly for its count and labels.
     */
    public String[] titles;
    /**
     * Number of visible tabs after any truncation; initTabs builds the pager only when
     * addFragments supplies exactly this many fragments.
     */
    public int tabCount;
    public DzhHeader header;
    public FragmentPagerAdapter fragmentAdapter;
    public MagicIndicator magicIndicator;
    public NavigatorAdapter navigatorAdapter;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments;
    /**
     * Written both by a tab-title click and by the pager's page listener, so it tracks the page
     * last chosen either way.
     */
    public int selectedIndex;
    /**
     * Filled only when truncation happens, with every title from index maxTabCount - 1 to the end,
     * including the title whose slot the "more" label took.
     */
    public ArrayList<String> overflowTitles = new ArrayList<>();// 溢出的二级菜单
    public FrameLayout contentLayout;// 自定义的view的容器
    /**
     * Read only when the navigator creates its indicator, so setMode must be called before
     * initTabs (for example in beforeInit) to have any effect; mode 2 also fixes the line width at
     * 20dp.
     */
    public int mode = 0;

    /**
     * Dispatches the header's button clicks by the view's tag: tag 0 closes the activity, and tag
     * 3 is passed to the fragment on the current page; it always returns false.
     */
    @Override
    public boolean OnChildClick(View v) {
        int tag = (Integer) v.getTag();
        if (tag == 0) {
            finish();
        } else if (tag == 3) {
            // The margin extension page gets its risk tip only when the feature flag equals 8624,
            // the same value createTitleObj checks before showing the question-mark button.
            if (fragmentAdapter.getItem(viewPager.getCurrentItem()) instanceof MarginContractExtensionPage && FeatureSwitches.getFlag() == 8624) {
                MarginContractExtensionPage fragment = (MarginContractExtensionPage) fragmentAdapter.getItem(viewPager.getCurrentItem());
                fragment.loadRiskTip();
            } else if (fragmentAdapter.getItem(viewPager.getCurrentItem()) instanceof NewStockFragment ||
                    fragmentAdapter.getItem(viewPager.getCurrentItem()) instanceof BatchSubscribeFragment) {// 申购的路由
                // Subscription fragments forward the click to their host activity, so this branch
                // requires them to be hosted by NewStockTwoMainActivity.
                NewStockTwoMainActivity activity = (NewStockTwoMainActivity) ((fragmentAdapter.getItem(viewPager.getCurrentItem())).getActivity());
                activity.showAccountDialog();
            }
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        header.refreshTheme();
    }

    /**
     * Chooses the header's right-hand button from the title of the current tab, or of tab 0 while
     * viewPager is still null. The 8627 branch sets the title and listener itself and returns
     * early; every other branch falls through to the shared title and listener assignments at the
     * end.
     */
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        if (getTitles()[viewPager == null ? 0 : viewPager.getCurrentItem()].equals(getString(R.string.MarginContractExtensionMenu_Extension))
                && FeatureSwitches.getFlag() == 8624) {
            config.rightType = 8232;
            config.rightImage = getResources().getDrawable(R.drawable.question_mark);
        } else if (FeatureSwitches.getFlag() == 8627 && getTitles()[viewPager == null ? 0 : viewPager.getCurrentItem()].equals(getString(R.string.MarginContractExtensionMenu_Extension))) { //延期合约显示确定时间
            config.rightType = 16424;
            config.rightText = getResources().getString(R.string.extension_select_time_right);
            config.title = getHeaderText();
            config.clickListener = this;
            return;
        } else if (getTitles()[viewPager == null ? 0 : viewPager.getCurrentItem()].equals(getString(R.string.one_key_stock)) ||
                getTitles()[viewPager != null ? viewPager.getCurrentItem() : 0].equals(getString(R.string.ConvertibleBondMenu_KZZSG))) {
            config.rightType = 8232;
            config.rightImage = getResources().getDrawable(R.drawable.zhanghu);
        } else {
            config.rightType = 40;
        }
        config.title = getHeaderText();
        config.clickListener = this;
    }

    /**
     * header的标题
     */
    public abstract String getHeaderText();

    /**
     * Must run before initTabs, which uses magicIndicator, viewPager and the divider views found
     * in this layout.
     */
    public void initViews() {
        setContentView(R.layout.trade_tab_base);
        header = (DzhHeader) findViewById(R.id.tradeTabBase_Header);
        header.setListeners(this, this);
        contentLayout = (FrameLayout) findViewById(R.id.flContent);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.tradeTabBase_ViewPage);
    }

    /**
     * Header callback; it replaces the field with the header instance passed in.
     */
    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /**
     * Casts the fragment on the current page, so every fragment that can be current here must be a
     * BaseFragment; fragmentAdapter is only set when initTabs returned true.
     */
    public BaseFragment getCurrentFragment() {
        return (BaseFragment) fragmentAdapter.getItem(viewPager.getCurrentItem());
    }

    public DzhHeader getHeader(){
        return header;
    }

    @Override
    public void init(Bundle bundle) {
        // beforeInit runs before any view exists, so subclasses can set fields such as mode there
        // but cannot touch the views yet.
        super.init(bundle);
        beforeInit();
        initViews();
        if (initTabs()) {
            viewPager.setCurrentItem(getDefaultIndex());
        }
    }

    /**
     * After initTabs has truncated the tabs, this returns the truncated array rather than the full
     * resource array.
     */
    public String[] getTitles() {
        if (titles == null) {
            titles = getResources().getStringArray(getTitlesResId());
        }
        return titles;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Example: with 6 titles and a maximum of 4, titles becomes the first three titles plus
     * getMoreLabel(), overflowTitles receives titles 3 to 5, and tabCount becomes 4. Returns
     * false, leaving no adapters set, when the fragment list is empty or its size differs from
     * tabCount.
     */
    public final boolean initTabs() {
        tabCount = getTitles().length;
        int maxTabCount = getMaxTabCount();

        if (tabCount > maxTabCount && shouldTruncateTabs()) {// 处理超过最大tab数的情况，多出的收进最后一个tab
            // Arrays.asList wraps the original array, which stays intact because titles is then
            // pointed at a new array instead of being written in place.
            List<String> titleList = Arrays.asList(getTitles());
            titles = new String[maxTabCount];
            for (int i = 0; i < maxTabCount - 1; i++) {
                titles[i] = titleList.get(i);
            }
            titles[maxTabCount - 1] = getMoreLabel();
            overflowTitles.addAll(titleList.subList(maxTabCount - 1, tabCount));
            tabCount = maxTabCount;
        }

        // A single tab needs no tab strip, so the indicator and both dividers are hidden.
        if (tabCount == 1) {
            findViewById(R.id.magic_indicator).setVisibility(View.GONE);
            findViewById(R.id.divide_line).setVisibility(View.GONE);
            findViewById(R.id.divide_line1).setVisibility(View.GONE);
        }

        fragments = new ArrayList<>();
        addFragments(fragments);

        if (fragments != null && !fragments.isEmpty() && fragments.size() == tabCount) {
            CommonNavigator commonNavigator = new CommonNavigator(this);
            // Builds one title view per title and one shared line indicator for the strip.
            navigatorAdapter = new NavigatorAdapter() {
                @Override
                public int getCount() {
                    return titles == null ? 0 : titles.length;
                }

                @Override
                public PagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(mode);
                    indicator.setRoundRadius(5.0f);
                    if (mode == 2) {
                        indicator.setLineWidth(DensityUtil.dpToPx(context, 20.0));
                    }
                    indicator.setColors(getResources().getColor(R.color.bule_color));
                    return indicator;
                }

                @Override
                public PagerTitleView getTitleView(Context context, final int position) {

                    final BadgePagerTitleView badgeTitle = new BadgePagerTitleView(context);
                    ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                    colorTransitionPagerTitleView.setText(titles[position]);
                    colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.gray));
                    colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.bule_color));

                    // Tabs split the screen width evenly; for example, a 1080px screen with 4
                    // titles gives each title 270px.
                    colorTransitionPagerTitleView.setWidth(ThemeManager.getInstance().getScreenWidth() / titles.length);
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the indicator and the pager directly on a click, then notifies
                            // subclasses through onTabSelected.
                            selectedIndex = position;
                            magicIndicator.onPageSelected(position);
                            viewPager.setCurrentItem(position);
                            TradeTabBaseActivity.this.onTabSelected();
                        }
                    });

                    badgeTitle.setInnerPagerTitleView(colorTransitionPagerTitleView);
                    // The loop only reaches its body when i equals position, so it checks whether
                    // this tab's title is the convertible bond subscription label and stops there.
                    for (int i = 0; i < tabCount; i++) {
                        // 可转债申购tab按配置显示红点
                        if (position == i && getTitles()[i].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
                            // The red dot is added only when this tab's fragment is a
                            // BatchSubscribeFragment and the stored badge value for the current
                            // user is 1. The dot is attached later, once the fragment reports that
                            // its list is ready.
                            if (fragments.get(position) instanceof BatchSubscribeFragment && TradeConfig.getConfigValue("" + TradeConfig.userId, TradeConstants.BADGE_KEY) == 1) {
                                BatchSubscribeFragment subscribeFragment = (BatchSubscribeFragment) fragments.get(position);
                                subscribeFragment.setListener(new BatchSubscribeFragment.Callback() {
                                    @Override
                                    public void onListReady() {
                                        ImageView badgeView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                                        badgeTitle.setBadgeView(badgeView);
                                        badgeTitle.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -DensityUtil.dpToPx(context, 2.0)));
                                        badgeTitle.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                                    }
                                });
                            }
                            break;
                        }
                    }

                    // The badge is not removed automatically on selection; it is cleared by the
                    // page listener when the subscription tab is selected.
                    badgeTitle.setAutoCancelBadge(false);
                    return badgeTitle;
                }

            };

            commonNavigator.setAdapter(navigatorAdapter);
            magicIndicator.setNavigator(commonNavigator);
            MagicIndicatorHelper.bind(magicIndicator, viewPager);
            // getItem returns null for an index outside the list, so callers such as
            // onPageSelected check for null.
            fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    if (position >= 0 && position < fragments.size()) {
                        return fragments.get(position);
                    }
                    return null;
                }
            };

            viewPager.setAdapter(fragmentAdapter);
            // The limit equals the page count, so every page stays loaded while the user switches
            // tabs.
            viewPager.setOffscreenPageLimit(fragments.size());

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Selecting the subscription tab writes "0" to the user's badge setting and
                    // refreshes the navigator; the title views rebuilt by getTitleView then fail
                    // the check for a stored value of 1 and show no dot.
                    if (navigatorAdapter != null && getTitles()[position].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
                        if (navigatorAdapter.getTitleView(TradeTabBaseActivity.this, position) instanceof BadgePagerTitleView) {
                            BadgePagerTitleView pagerTitleView = (BadgePagerTitleView) navigatorAdapter.getTitleView(TradeTabBaseActivity.this, position);
                            pagerTitleView.setBadgeView(null);
                        }
                        TradeConfig.setConfigValue("" + TradeConfig.userId, TradeConstants.BADGE_KEY, "0");
                        navigatorAdapter.notifyDataSetChanged();
                    }
                    selectedIndex = position;
                    // The header is set up again on each page change so that createTitleObj can
                    // pick a right-hand button for the new tab.
                    header.setup(TradeTabBaseActivity.this, TradeTabBaseActivity.this);
                    onTabSelected();// 切换tab的通知
                    Fragment fragment = fragmentAdapter.getItem(position);
                    // BaseTableFragment pages get show() only if they are not LazyLoadFragment
                    // instances.
                    if (fragment != null && fragment instanceof BaseTableFragment && !(fragment instanceof LazyLoadFragment)) {// 当前页面展示时的通知
                        ((BaseTableFragment) fragment).show();
                    }
                    if (fragment != null && fragment instanceof FundCompanyListFragment) {// 当前页面展示时的通知
                        ((FundCompanyListFragment) fragment).show();
                    }
                    if (fragment != null && fragment instanceof FundCompanyFragment) {// 当前页面展示时的通知
                        ((FundCompanyFragment) fragment).show();
                    }
                    if (fragment != null && fragment instanceof WarnFragment) {// 当前页面展示时的通知
                        ((WarnFragment) fragment).show();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            return true;
        } else {
            return false;
        }

    }

    //设置自定义的view到与tab平级的位置
    public void setCustomView(View view) {
        // A null view is ignored; otherwise any earlier custom view is replaced, and the container
        // is made visible at full width.
        if (view == null)
            return;
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // ---------------可复写方法--------------

    /**
     * 二级菜单最多显示的个数
     */
    public int getMaxTabCount() {
        // Default limit of 4 tabs; with truncation enabled, any extra titles go into the last tab.
        return 4;
    }

    public int getDefaultIndex() {
        return 0;
    }

    /**
     * 二级目录超过最大个数时是否要截断
     */
    public boolean shouldTruncateTabs() {
        return true;
    }

    public String getMoreLabel() {
        return "更多";
    }

    public void onTabSelected() {

    }

    public void beforeInit() {
    }

    // ---------------必须复写方法----------------
    /**
     * tab标题的数组资源id
     */
    public abstract int getTitlesResId();

    /**
     * Must add exactly one fragment per visible tab, in title order, including one for the "more"
     * tab when truncation happened; otherwise initTabs returns false.
     */
    public abstract void addFragments(ArrayList<Fragment> fragmentList);

}
