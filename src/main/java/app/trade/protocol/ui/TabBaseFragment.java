/*
 * Builds a tabbed page of child fragments: onCreateView inflates the layout, binds views and calls
 * setupTabs, which reads subclass titles, folds any beyond four into a last "more" tab, asks the
 * subclass for the fragments and, only when their count matches the tab count, wires a
 * MagicIndicator title bar to a ViewPager. Tab clicks and page swipes both update currentIndex and
 * call onIndexChanged. Page selection also calls show on several known fragment types, and for the
 * convertible bond subscription tab a per-user stored flag controls a red-dot badge that is
 * cleared when that tab is selected.
 */
package app.trade.protocol.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgeAnchor;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgePagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.ColorTransitionPagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.CommonNavigator;
import com.android.dazhihui.ui.widget.magicIndicator.view.LinePagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.warn.WarnFragment;
import app.trade.protocol.TradeConfig;
import app.client.TradeConstants;
import app.trade.delegate.main.BaseTradeFragment;
import app.bond.convert.info.BatchSubscribeFragment;
import app.fund.company.FundCompanyFragment;
import app.fund.company.FundCompanyListFragment;
import com.android.dazhihui.ui.widget.magicIndicator.view.NavigatorAdapter;
import com.android.dazhihui.ui.widget.magicIndicator.view.PagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.PagerTitleView;
import app.util.DensityUtil;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicatorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TabBaseFragment extends BaseTradeFragment {

    public FrameLayout contentFrame;
    public ViewPager viewPager;
    /**
     * Number of tabs shown; after setupTabs it is at most four, even when more titles exist.
     */
    public int tabCount;
    public View rootView;
    /**
     * Cached titles from loadTitles; setupTabs replaces them with the four-entry array when there
     * are more than four.
     */
    public String[] titles;
    public ArrayList<Fragment> fragments;
    public FragmentPagerAdapter pagerAdapter;
    public MagicIndicator magicIndicator;
    public NavigatorAdapter navigatorAdapter;// 缓存的 navigator 对象
    /**
     * Titles that did not fit, from the fourth onward, kept for the "more" tab; setupTabs appends
     * to it and never clears it.
     */
    public ArrayList<String> overflowTitles = new ArrayList<>();
    //导航栏模式
    public int indicatorMode = 0;
    public boolean loaded = false;
    public int currentIndex;

    /**
     * The header is always hidden; these ids must exist in trade_tab_base, which onCreateView
     * inflates first.
     */
    public void bindViews() {
        rootView.findViewById(R.id.tradeTabBase_Header).setVisibility(View.GONE);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.flContent);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.tradeTabBase_ViewPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_tab_base, container, false);
        bindViews();

        // When setupTabs returns false no adapter is set, so the initial index is not applied and
        // the pager stays empty.
        if (setupTabs()) {
            viewPager.setCurrentItem(getInitialIndex());
        }

        return rootView;
    }

    /**
     * Null until setupTabs has built the adapter; the cast requires every tab fragment to be a
     * BaseFragment.
     */
    public BaseFragment getCurrentFragment() {
        if (pagerAdapter == null) {
            return null;
        }
        return (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Subclasses override this to open on another tab; it is applied only when setupTabs succeeds.
     */
    public int getInitialIndex() {
        //默认打开Tab索引为0
        return 0;
    }

    public abstract int getTitlesResId();

    public abstract void createFragments(ArrayList<Fragment> fragments);

    /**
     * Resolves the titles once from the subclass's string array; later calls return the cached
     * array, which is the truncated one after setupTabs.
     */
    public String[] loadTitles() {
        if (titles == null) {
            titles = getResources().getStringArray(getTitlesResId());
        }
        return titles;
    }

    /**
     * Called on every page change and when the current tab is tapped again.
     */
    public void onIndexChanged() {
        //根据需要可复写该方法
    }

    public final boolean setupTabs() {
        //Tab数量
        tabCount = loadTitles().length;

        //超过4个则第4个显示“更多”，其余标题另存
        if (tabCount > 4) {
            // With six titles A to F, titles becomes A, B, C and the "more" title, overflowTitles
            // gets D, E, F from subList(3, 6), and tabCount drops to 4.
            List<String> allTitles = Arrays.asList(loadTitles());
            titles = new String[4];
            for (int i = 0; i < titles.length - 1; i++) {
                titles[i] = allTitles.get(i);
            }
            titles[titles.length - 1] = getMoreTitle();
            overflowTitles.addAll(allTitles.subList(titles.length - 1, tabCount));

            tabCount = titles.length;
        }

        // A single tab needs no title bar, so the indicator and both divider lines are hidden.
        if (tabCount == 1) {
            rootView.findViewById(R.id.magic_indicator).setVisibility(View.GONE);
            rootView.findViewById(R.id.divide_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.divide_line1).setVisibility(View.GONE);
        }

        fragments = new ArrayList<>();

        createFragments(fragments);

        // createFragments must add exactly tabCount fragments, for six titles that is four; any
        // other count leaves the tabs unset and returns false.
        if (fragments != null && !fragments.isEmpty() && fragments.size() == tabCount) {
            CommonNavigator commonNavigator = new CommonNavigator(getContext());

            navigatorAdapter = new NavigatorAdapter() {
                @Override
                public int getCount() {
                    return titles == null ? 0 : titles.length;
                }

                @Override
                public PagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(indicatorMode);
                    indicator.setRoundRadius(5.0F);
                    if (indicatorMode == 2) {
                        indicator.setLineWidth(DensityUtil.dip2px(
                                context, 20.0));
                    }
                    // The indicator line uses the same color as selected titles.
                    int bottomColor = getResources().getColor(R.color.bule_color);
                    indicator.setColors(bottomColor);
                    return indicator;
                }

                @Override
                public PagerTitleView getTitleView(Context context, final int position) {
                    final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);

                    pagerTitleView.setText(titles[position]);
                    //设置 未选中时 的颜色
                    int manuLabelGray = getResources().getColor(R.color.gray);
                    pagerTitleView.setNormalColor(manuLabelGray);
                    //设置 选中时 的颜色
                    int thumeText = getResources().getColor(R.color.bule_color);
                    pagerTitleView.setSelectedColor(thumeText);
                    //按Tab数量平分屏幕宽度
                    int pageWidth = ThemeManager.getInstance().getScreenWidth() / titles.length;
                    pagerTitleView.setWidth(pageWidth);

                    //点击事件处理
                    pagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ViewPager reports onPageSelected only when the page changes, so
                            // tapping the current tab again calls onIndexChanged here instead; on
                            // a real change the page listener calls it.
                            boolean pageChanging = viewPager.getCurrentItem() != position;
                            currentIndex = position;

                            // The indicator is moved first, then the pager; both go to the tapped
                            // position.
                            magicIndicator.onPageSelected(position);
                            viewPager.setCurrentItem(position);
                            if (!pageChanging) {
                                onIndexChanged();
                            }
                        }
                    });
                    badgePagerTitleView.setInnerPagerTitleView(pagerTitleView);

                    // The loop only acts at i == position: if this tab's title is the convertible
                    // bond subscription label, its fragment is a BatchSubscribeFragment and this
                    // user's stored flag is 1, a red dot is added once that fragment reports its
                    // list is ready.
                    for (int i = 0; i < tabCount; i++) {
                        if (position == i) {
                            if (loadTitles()[i].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
                                if (fragments.get(position) instanceof BatchSubscribeFragment) {
                                    //更新红点，完成通知
                                    if (TradeConfig.getIntValue("" + TradeConfig.userId, TradeConstants.KEY_BOND_SUBSCRIBE) == 1) {
                                        BatchSubscribeFragment fragment = (BatchSubscribeFragment) fragments.get(position);
                                        fragment.setListener(new BatchSubscribeFragment.Callback() {
                                            @Override
                                            public void onListReady() {
                                                // 显示一个红色的badge
                                                ImageView badgeImageView = (ImageView) LayoutInflater.from(context)
                                                        .inflate(R.layout.simple_red_dot_badge_layout, null);
                                                badgePagerTitleView.setBadgeView(badgeImageView);

                                                // 水平方向上，呈现在内容的右侧
                                                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -DensityUtil.dip2px(context, 2.0)));

                                                // 垂直方向上，呈现在内容的上边缘
                                                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                                            }
                                        });
                                    }
                                }
                                break;
                            }
                        }
                    }

                    // The badge stays after the tab is selected; it is removed instead when the
                    // page listener clears the flag.
                    badgePagerTitleView.setAutoCancelBadge(false);

                    return badgePagerTitleView;
                }
            };
            commonNavigator.setAdapter(navigatorAdapter);
            magicIndicator.setNavigator(commonNavigator);
            MagicIndicatorHelper.bind(magicIndicator, viewPager);
            // Serves the list filled by createFragments; page count equals fragment count, which
            // the check above made equal to tabCount.
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    // Out-of-range positions give null instead of throwing.
                    if (position < 0 || position >= fragments.size()) {
                        return null;
                    }

                    return fragments.get(position);
                }
            };

            viewPager.setAdapter(pagerAdapter);
            // Keeping every page alive means each child fragment is built once and not torn down
            // when off screen.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                    if (null != navigatorAdapter) {
                        String[] titles = loadTitles();
                        //针对债券的批量委托，设置消息已读
                        if (titles[position].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
                            if (navigatorAdapter.getTitleView(getContext(), position) instanceof BadgePagerTitleView) {
                                BadgePagerTitleView badgePagerTitleView = (BadgePagerTitleView) navigatorAdapter.getTitleView(getContext(), position);
                                badgePagerTitleView.setBadgeView(null);
                            }
                            // Storing 0 means later title views no longer register the badge
                            // listener, and notifyDataSetChanged rebuilds the titles.
                            TradeConfig.putValue("" + TradeConfig.userId, TradeConstants.KEY_BOND_SUBSCRIBE, "0");
                            //刷新导航栏
                            navigatorAdapter.notifyDataSetChanged();
                        }
                    }
                    // Swipes and programmatic changes update the index too, so onIndexChanged runs
                    // for every page change.
                    currentIndex = position;
                    onIndexChanged();
                    // instantiateItem returns the fragment the adapter already holds for this
                    // position, so show acts on the live page.
                    Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
                    if (null != fragment) {
                        // Lazy-load table fragments are skipped since LazyLoadFragment loads
                        // through setUserVisibleHint.
                        if (fragment instanceof BaseTableFragment) {
                            if (!(fragment instanceof LazyLoadFragment)) {
                                ((BaseTableFragment) fragment).show();
                            }
                        }
                        if (fragment instanceof FundCompanyListFragment) {
                            ((FundCompanyListFragment) fragment).show();
                        }
                        if (fragment instanceof FundCompanyFragment) {
                            ((FundCompanyFragment) fragment).show();
                        }
                        if (fragment instanceof WarnFragment) {
                            ((WarnFragment) fragment).show();
                        }

                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Label of the fourth tab when titles overflow; subclasses may override it.
     */
    public String getMoreTitle() {
        return "更多";
    }

}
