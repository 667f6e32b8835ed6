/*
 * Hosts three tabs in one content container: the reverse repurchase page (index 0), the
 * cancel-order list (1) and the query menu (2). Tabs switch by hiding the current fragment and
 * showing or adding the target, so each tab keeps its state between visits. init sets the layout,
 * finds the header, then setupTabs reads the query style, registers header listeners, gets the
 * fragment manager and shows tab 0. tabIndex drives the header title and back handling: back from
 * tab 0 finishes, back from any other tab returns to tab 0. On tab 1 the header's right icon
 * toggles the cancel list between ORIGINAL and NEW styles, stored in ThemeManager.
 */
package com.android.dazhihui.ui.delegate.screen.bravebex;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.trade.delegate.main.BaseTradeFragment;
import app.finance.BraveBexFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.trade.querymenu.TradeQueryMenuFragment;
import app.signing.BaseFragment;
import app.util.FeatureSwitches;

// 国债逆回购，包含撤单列表新版，老版样式的切换
public class BraveBexMain extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, BraveBexFragment.OnTabSwitchListener {
    /**
     * Called by BraveBexFragment through OnTabSwitchListener, so a fragment can move the
     * screen to another tab, always without animation.
     */
    @Override
    public void switchTab(int index) {
        showTab(index, false);
    }


    /**
     * Replaced by showTab before its transaction commits; it is the fragment hidden on the next
     * switch.
     */
    public BaseFragment currentFragment; // 当前显示的Fragment
    public FragmentManager fragmentManager;

    public Bundle extras;

    // 头部
    public DzhHeader header;
    /**
     * Index of the previously shown tab, compared with the new index in showTab to pick the slide
     * direction.
     */
    public int currentIndex;
    /**
     * Set first in showTab so updateHeader, OnChildClick and onKeyUp all see the selected tab.
     */
    public int tabIndex = 0;

    //展示样式选择
    public QueryStyle queryStyle;

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The layout must be set before initHeader, because findViewById needs it, and initHeader
        // must run before setupTabs calls header.create.
        setContentView(R.layout.trade_bravebex_main);
        extras = getIntent().getExtras();
        initHeader();
        setupTabs();
    }



    public final void initHeader() {
        header = (DzhHeader) findViewById(R.id.trade_header);
    }

    // 获取fragment，如果已经存在，则直接返回，如果不存在，则创建
    public final BaseFragment findOrCreateFragment(FragmentManager fm, int index) {
        // Fragments are added with their index as the tag, for example tab 1 under "1", so a tab
        // shown before is reused instead of rebuilt.
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag("" + index);
        if (fragment == null) {
            fragment = createFragment(index);
        }
        return fragment;
    }

    // 设置第一个选项卡
    public final void setupTabs() {
        // Read before the first tab is shown so createTitleObj can pick the card or list icon from
        // this field.
        queryStyle = ThemeManager.getInstance().getQueryStyle();
        header.create(this, this);//设置监听
        fragmentManager = getSupportFragmentManager();
        showTab(tabIndex, false);// 默认选择国债逆回购
    }

    // 标题的监听
    @Override
    public boolean OnChildClick(View v) {
        // The clicked header child's tag identifies the button: 0 goes back (finish on tab 0, else
        // return to tab 0), 3 is the right icon, and other tags do nothing.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0:
                if (tabIndex == 0) {
                    finish();
                } else {
                    showTab(0, false);//返回默认页面
                }
                break;
            case 3:
                if (tabIndex == 1) {//目前仅支持展示撤单列表样式修改
                    //撤单列表展示样式切换
                    int i = 1 - ThemeManager.getInstance().getQueryStyle().getValue();
                    if (i == 0) {
                        queryStyle = queryStyle.ORIGINAL;
                    } else if (i == 1) {
                        queryStyle = queryStyle.NEW;
                    }
                    // Saved to ThemeManager so updateHeader shows the matching icon on later
                    // visits: card for ORIGINAL, list for NEW.
                    ThemeManager.getInstance().setQueryStyle((queryStyle));
                    if (queryStyle == QueryStyle.ORIGINAL) {
                        header.setRightImage(getResources().getDrawable(R.drawable.card));
                    } else if (queryStyle == queryStyle.NEW) {
                        header.setRightImage(getResources().getDrawable(R.drawable.list));
                    }
                    ((CancelOrderFragment) currentFragment).setQueryStyle(queryStyle);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void updateHeader() {
        // Tab 1 rereads the style from ThemeManager so its icon matches a change made elsewhere;
        // tabs 0 and 2 clear the icon, and any other index leaves the header as it was.
        switch (tabIndex) {
            case 0:
                header.setTitle(getResources().getString(R.string.TradeMenu_BraveBexReverseRepurchase));
                header.setRightImage(null);
                break;
            case 1:
                header.setTitle("撤单");
                // 右侧图标
                queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    header.setRightImage(getResources().getDrawable(R.drawable.card));
                } else if (queryStyle == QueryStyle.NEW) {
                    header.setRightImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case 2:
                header.setTitle("查询");
                header.setRightImage(null);
                break;
        }
    }

    // 切换选项卡
    public final void showTab(int index, boolean withAnimation) {
        // Title and index change before the null check, so a call before setupTabs updates only
        // the header.
        tabIndex = index;
        updateHeader();
        // Captured before currentFragment is replaced so the outgoing fragment can be hidden.
        BaseFragment from = currentFragment;

        if (fragmentManager == null) {
            return;
        }

        BaseFragment to = findOrCreateFragment(fragmentManager, index);
        currentFragment = to;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 动画
        if (withAnimation) {
            // Moving to a lower index slides right, otherwise left; for example going from tab 2
            // to tab 0 slides right.
            if (currentIndex > index) {
                transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }

        // Hidden rather than removed so its view and state survive for findOrCreateFragment to
        // reuse.
        if (from != null) {
            from.beforeHidden();
            transaction.hide(from);
        }

        // The first visit adds the fragment under its index tag; later visits just show it.
        if (!to.isAdded()) {
            transaction.add(R.id.trade_content, to, "" + index);
        } else {
            transaction.show(to);
        }
        currentIndex = index;

        // show() and, for the reverse repurchase tab, loadData() are called before commit().
        BaseFragment usage = currentFragment;
        if (usage != null) {
            usage.show();
        }

        if (currentFragment instanceof BraveBexFragment) {
            ((BraveBexFragment) currentFragment).loadData();
        }
        transaction.commit();

    }

    @Override
    public void changeLookFace(LookFace lf) {
        super.changeLookFace(lf);
        // Reapplies the theme to the header after the base class changes the look.
        header.applyLookFace();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same behaviour as the header's back button; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabIndex == 0) {
                finish();
            } else {
                showTab(0, false);
            }
            return false;
        }

        return false;
    }


    // 按选项卡创建Fragment
    public final BaseFragment createFragment(int index) {
        // Maps index to fragment: 0 gives BraveBexFragment with no arguments; 1 gives
        // CancelOrderFragment with "category" 1 when the national debt filter is supported, else
        // 11132; 2 gives TradeQueryMenuFragment with "type" 1. Any other index returns null.
        BaseTradeFragment fragment = null;
        switch (index) {
            case 0:// 国债逆回购
                fragment = new BraveBexFragment();
                break;
            case 1: // 撤单
                int category;
                if (FeatureSwitches.isSupportNationalFilterDebt()) {
                    category = 1;
                } else {
                    category = 11132;
                }
                fragment = new CancelOrderFragment();
                Bundle data1 = new Bundle();
                data1.putInt("category", category);
                fragment.setArguments(data1);
                break;
            case 2:
                // 查询
                fragment = new TradeQueryMenuFragment();
                Bundle data = new Bundle();
                data.putInt("type", 1);
                fragment.setArguments(data);
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header passed back by DzhHeader, replacing the one found in initHeader.
        this.header = header;
    }

    // 设置标题
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The header style value depends on whether list switching is enabled.
        if (FeatureSwitches.isSupportListSwitch()) {
            config.style = 8232;
        } else {
            config.style = 40;
        }

        config.listener = this;
        config.title = getResources().getString(R.string.TradeMenu_BraveBexReverseRepurchase);
        // When queryStyle is null, rightImage is not set.
        if (queryStyle == QueryStyle.ORIGINAL) {
            config.rightImage = getResources().getDrawable(R.drawable.card);
        } else if (queryStyle == QueryStyle.NEW) {
            config.rightImage = getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void onResume() {
        // Reloads the reverse repurchase data when the app returns to this screen on tab 0; other
        // tabs are not refreshed here.
        super.onResume();
        if (currentFragment instanceof BraveBexFragment) {
            ((BraveBexFragment) currentFragment).loadData();
        }
    }
}
