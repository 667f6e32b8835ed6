/*
 * Runs a four-tab trading screen (buy, sell, cancel order, positions) by swapping fragments inside
 * R.id.trade_content. init and onNewIntent both run initViews, bindListeners and initData in that
 * order, and initData opens the tab named by the "type" extra. Tab clicks, selectTab and the first
 * load all go through showTab, which restyles the tab strip and header via updateTabs, hides the
 * old fragment and adds or shows the new one. Fragments are tagged with their tab index and
 * reused. Header clicks reach OnChildClick, which closes the screen, toggles the query style kept
 * in ThemeManager, or refreshes the current fragment.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.trade.querymenu.CancelOrderFragment;
import app.trade.querymenu.PositionFragment;
import app.trade.querymenu.TradeCancelFragment;
import trade.entrust.list.EntrustContainerFragment;
import app.trade.cancel3.EntrustCancelScreen;
import app.trade.cancel3.SimpleTradeQueryFragment;
import app.signing.BaseFragment;
import app.util.FeatureSwitches;

public class TradeCommonStock2 extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {

    /**
     * Index i names tab i: 0 buy, 1 sell, 2 cancel, 3 positions, the same numbering used by
     * tabTexts, tabIndicators, updateTabs and createFragment.
     */
    private final String[] tabLabels = {"买入", "卖出", "撤单", "持仓"};
    private int currentTab = 0;
    private TextView[] tabTexts;
    private View[] tabIndicators;
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    /**
     * Index of the last tab shown. showTab reads it only when animate is true, to pick the slide
     * direction.
     */
    private int previousTab;
    private String[] titles;
    public DzhHeader header;
    private Bundle extras;
    public String stockCode;
    public String account;
    public String price;
    public String amount;
    private int shShzType;
    /**
     * A cached copy of the ThemeManager style. Most paths read it again before use, because
     * OnChildClick can change the stored style at any time.
     */
    private QueryStyle queryStyle;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_layout);
        // The launching intent must carry extras, because initData reads them without a null
        // check.
        this.extras = getIntent().getExtras();
        initViews();
        bindListeners();
        initData();
    }

    private void initViews() {
        //界面初始化
        header = findViewById(R.id.trade_header);
        // Slot i holds tab i's label and underline, so these arrays must keep the 0–3 order of
        // tabLabels.
        tabTexts = new TextView[4];
        tabIndicators = new View[4];
        tabTexts[0] = (TextView) findViewById(R.id.tv_buy);
        tabIndicators[0] = findViewById(R.id.vBuy);
        tabTexts[1] = (TextView) findViewById(R.id.tv_sell);
        tabIndicators[1] = findViewById(R.id.vSell);
        tabTexts[2] = (TextView) findViewById(R.id.tv_cancel);
        tabIndicators[2] = findViewById(R.id.vCancel);
        tabTexts[3] = (TextView) findViewById(R.id.tv_cc);
        tabIndicators[3] = findViewById(R.id.vCc);
        tabTexts[3].setText("持仓");
        ((RelativeLayout) findViewById(R.id.ll_search)).setVisibility(View.GONE);
    }

    private void bindListeners() {
        //Tab 切换监听
        TabClickListener listener = new TabClickListener();
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setOnClickListener(listener);
        }
    }

    private void initData() {
        //初始化 Tab
        queryStyle = ThemeManager.getInstance().getQueryStyle();
        // Bundle.getInt returns 0 for a missing key, so an intent without "type" opens the buy
        // tab.
        currentTab = this.extras.getInt("type");
        stockCode = this.extras.getString("scode");
        account = this.extras.getString("saccount");
        price = this.extras.getString("sprice");
        amount = this.extras.getString("amount");
        shShzType = this.extras.getInt("sh_sz_type");
        header.create(this, this);
        // This must be set before showTab. With a null manager, showTab styles the tabs and header
        // and then returns without touching fragments.
        fragmentManager = getSupportFragmentManager();
        showTab(currentTab, false);
    }

    /**
     * Each branch first returns if the tapped tab is already current, so a repeat tap records no
     * event, refreshes nothing and runs no transaction.
     */
    public class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_buy:
                    if (currentTab == 0)
                        return;
                    currentTab = 0;
                    header.setMoreImage(null);
                    // Event ids 1350, 1351 and 1352 are recorded for buy, sell and cancel. The
                    // positions tab records none.
                    Functions.recordEvent("", 1350);
                    break;
                case R.id.tv_sell:
                    if (currentTab == 1)
                        return;
                    currentTab = 1;
                    header.setMoreImage(null);
                    Functions.recordEvent("", 1351);
                    break;
                case R.id.tv_cancel:
                    if (currentTab == 2)
                        return;
                    currentTab = 2;
                    queryStyle = ThemeManager.getInstance().getQueryStyle();
                    if (queryStyle == QueryStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (queryStyle == QueryStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                    Functions.recordEvent("", 1352);
                    break;
                case R.id.tv_cc:
                    if (currentTab == 3)
                        return;
                    currentTab = 3;
                    // The positions tab gets a header icon only when this switch is on. Otherwise
                    // the icon is left as it was.
                    if (FeatureSwitches.isSupportGgtVersionNew()) {
                        queryStyle = ThemeManager.getInstance().getQueryStyle();
                        if (queryStyle == QueryStyle.ORIGINAL) {
                            header.setMoreImage(getResources().getDrawable(R.drawable.card));
                        } else if (queryStyle == QueryStyle.NEW) {
                            header.setMoreImage(getResources().getDrawable(R.drawable.list));
                        }
                    }
                    break;
            }
            // currentFragment still holds the outgoing tab's fragment here, so the entrust
            // fragment being left is refreshed before showTab replaces it.
            if (currentFragment instanceof EntrustContainerFragment) {
                ((EntrustContainerFragment) currentFragment).refreshEntrust();
            }
            showTab(currentTab, false);
        }
    }

    public void selectTab(int selectIndex) {
        showTab(selectIndex, false);
    }

    /**
     * First every tab is reset to grey text at 15 with a hidden underline, then only currentTab
     * gets the blue colour, size 18 and a visible underline. For an index outside 0–3 no tab is
     * highlighted and the header is left as it was.
     */
    public void updateTabs() {
        titles = tabLabels;
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setText(titles[i]);
            tabTexts[i].setTextColor(0xFF333333);
            tabTexts[i].setTextSize(15);
            tabIndicators[i].setVisibility(View.INVISIBLE);
            if (currentTab == i) {
                tabTexts[i].setTextColor(getResources().getColor(R.color.bule_color));
                tabTexts[i].setTextSize(18);
                tabIndicators[i].setVisibility(View.VISIBLE);
            }
        }
        switch (currentTab) {
            case 0:
                header.setTitle("买入");
                header.setMoreImage(null);
                break;
            case 1:
                header.setTitle("卖出");
                header.setMoreImage(null);
                break;
            case 2:
                header.setTitle("撤单");
                // The icon follows the stored style: card for ORIGINAL, list for NEW. Any other
                // style leaves the previous icon.
                queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (queryStyle == QueryStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case 3:
                header.setTitle("持仓");
                if (FeatureSwitches.isSupportGgtVersionNew()) {
                    queryStyle = ThemeManager.getInstance().getQueryStyle();
                    if (queryStyle == QueryStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (queryStyle == QueryStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                }
                break;
        }
    }

    /**
     * Builds a new fragment for tabIndex, or returns null for any index outside 0–3. Buy and sell
     * share EntrustContainerFragment and differ only in the "type" argument.
     */
    private BaseFragment createFragment(int tabIndex) {
        BaseFragment fragment = null;
        Bundle args;
        switch (tabIndex) {
            case 0:
                fragment = new EntrustContainerFragment();
                args = new Bundle();
                args.putInt("type", 0);
                args.putBoolean("isHsgtTrade", true);
                args.putInt("sh_sz_type", shShzType);
                fragment.setArguments(args);
                break;
            case 1:
                fragment = new EntrustContainerFragment();
                args = new Bundle();
                args.putInt("type", 1);
                args.putBoolean("isHsgtTrade", true);
                args.putInt("sh_sz_type", shShzType);
                fragment.setArguments(args);
                break;
            case 2:
                // In list show mode 0 the cancel tab gets an EntrustCancelScreen with arguments.
                // Any other mode gets a TradeCancelFragment with none.
                if (FeatureSwitches.getListShowMode() == 0) {
                    fragment = new EntrustCancelScreen();
                    Bundle building = new Bundle();
                    building.putInt("category", 12656);
                    building.putInt("sh_sz_type", shShzType);
                    fragment.setArguments(building);
                } else {
                    fragment = new TradeCancelFragment();
                }
                break;
            case 3:
                //持仓
                if (FeatureSwitches.isSupportGgtVersionNew()) {
                    fragment = new PositionFragment();
                } else {
                    fragment = new SimpleTradeQueryFragment();
                }
                Bundle positionBundle = new Bundle();
                positionBundle.putInt("category", 12654);
                positionBundle.putInt("sh_sz_type", shShzType);
                fragment.setArguments(positionBundle);
                break;
        }
        return fragment;
    }

    private BaseFragment getOrCreateFragment(FragmentManager fm, int tabIndex) {
        // The tag is the tab index, so each tab has one fragment in the manager. Arguments,
        // including sh_sz_type, are fixed when that fragment is first built.
        String fragmentTag = String.valueOf(tabIndex);
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = createFragment(tabIndex);
        }
        return fragment;
    }

    private void showTab(int index, boolean animate) {
        // currentTab and the tab styling change even when the method returns early below.
        currentTab = index;
        updateTabs();
        BaseFragment oldFragment = currentFragment;
        if (fragmentManager == null) {
            return;
        }
        currentFragment = getOrCreateFragment(fragmentManager, index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            // Moving back to a lower index slides right, otherwise it slides left. For example,
            // going from tab 3 to tab 1 gives 3 > 1, so the right-slide pair is used.
            if (previousTab > index) {
                transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if (oldFragment != null) {
            // beforeHidden is called before hide, so the outgoing fragment can react before the
            // transaction runs.
            oldFragment.beforeHidden();
            transaction.hide(oldFragment);
        }
        // A fragment not yet in the manager is added under its index tag, so later calls find it
        // through getOrCreateFragment and only show it.
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.trade_content, currentFragment, String.valueOf(index));
        } else {
            transaction.show(currentFragment);
        }
        previousTab = index;
        if (currentFragment != null) {
            currentFragment.show();
        }
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }

    @Override
    public void changeLookFace(LookFace mLookFace) {
        super.changeLookFace(mLookFace);
        header.applyLookFace();
    }

    @Override
    public boolean OnChildClick(View v) {
        // Every child view the header reports must carry an Integer tag. A null tag fails when
        // unboxed. Tags other than 0, 2 and 3 do nothing and still return true.
        switch ((Integer) v.getTag()) {
            case 0:
                finish();
                break;
            case 2:
                // Toggles the stored style value with 1 - value, so 0 becomes 1 and 1 becomes 0.
                // The cached field is then read back from ThemeManager.
                ThemeManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
                queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (queryStyle == QueryStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                // On tab 2 only an EntrustCancelScreen receives the style, which createFragment
                // builds only when the list show mode is 0.
                if (currentTab == 2) {
                    if (currentFragment instanceof EntrustCancelScreen) {
                        ((EntrustCancelScreen) currentFragment).setQueryStyle(queryStyle);
                    }
                } else if (currentTab == 3) {
                    // These casts are unchecked. They rely on the current fragment having been
                    // built by createFragment under the same switch value.
                    if (FeatureSwitches.isSupportGgtVersionNew()) {
                        ((PositionFragment) currentFragment).applyQueryStyle(queryStyle);
                    } else {
                        ((SimpleTradeQueryFragment) currentFragment).switchQueryStyle(queryStyle);
                    }
                }
                break;
            case 3:
                // Each tab refreshes through its own fragment method. A fragment of any unexpected
                // type on tabs 0–2 is skipped by the instanceof checks.
                if (currentTab == 0 || currentTab == 1) {
                    if (currentFragment instanceof EntrustContainerFragment) {
                        ((EntrustContainerFragment) currentFragment).refresh();
                    }
                } else if (currentTab == 2) {
                    if (currentFragment instanceof TradeCancelFragment) {
                        ((TradeCancelFragment) currentFragment).refresh();
                    } else if (currentFragment instanceof CancelOrderFragment) {
                        ((CancelOrderFragment) currentFragment).reload();
                    } else if (currentFragment instanceof EntrustCancelScreen) {
                        ((EntrustCancelScreen) currentFragment).reload();
                    }
                } else if (currentTab == 3) {
                    if (FeatureSwitches.isSupportGgtVersionNew()) {
                        ((PositionFragment) currentFragment).reload(true);
                    } else {
                        ((SimpleTradeQueryFragment) currentFragment).refreshQuery();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        //设置Haeder
        this.header = dzhHeader;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setContentView is not called again, so the same views are looked up and given new
        // listeners. initData then opens the tab from the new extras. Tabs whose fragments already
        // exist keep their first arguments.
        this.extras = intent.getExtras();
        initViews();
        bindListeners();
        initData();
    }

    @Override
    public void onBackPressed() {
        // On the buy and sell tabs, back is handed only to the fragment, so the activity does not
        // call its default back handling there.
        if (currentFragment instanceof EntrustContainerFragment) {
            currentFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        if (FeatureSwitches.isSupportListSwitch()) {
            // The flags value depends only on the list-switch feature. Both values come from the
            // header's own flag scheme.
            titleConfig.flags = 10280;
        } else {
            titleConfig.flags = 8232;
        }
        // The title set below is only a starting value, because updateTabs replaces it every time
        // showTab runs.
        titleConfig.listener = this;
        //设置标题
        titleConfig.title = "撤单";
        //设置刷新图标
        titleConfig.refreshIcon = getResources().getDrawable(R.drawable.icon_refresh);
        // The more icon is chosen from the stored style in the same way as in updateTabs. Any
        // other style leaves moreIcon unset.
        queryStyle = ThemeManager.getInstance().getQueryStyle();
        if (queryStyle == QueryStyle.ORIGINAL) {
            titleConfig.moreIcon = getResources().getDrawable(R.drawable.card);
        } else if (queryStyle == QueryStyle.NEW) {
            titleConfig.moreIcon = getResources().getDrawable(R.drawable.list);
        }
    }
}
