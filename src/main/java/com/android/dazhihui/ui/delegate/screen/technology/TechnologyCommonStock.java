/*
 * Runs a trading screen with a row of up to five text tabs that swap between order-entry,
 * cancel-list and query fragments. init sets the layout, gives one shared click listener to every
 * tab and then picks the starting tab from the launch extras. Each switch goes through switchTab,
 * which restyles the tabs, looks up the fragment tagged with the tab title or builds one in
 * createFragment, and swaps it in with a hide/show or add transaction. The header's refresh button
 * and the back key are passed on to whichever fragment is current.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.signing.BaseFragment;
import app.trade.delegate.main.BaseTradeFragment;
import d.b.a.v.b.d.entrust.TradeEntrustFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.trade.querymenu.TradeCancelFragment;
import app.trade.querymenu.TradeQueryMenuFragment;
import app.util.FeatureSwitches;

public class TechnologyCommonStock extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Null until initData assigns it; while it is null, switchTab only restyles the tabs and runs
     * no fragment transaction.
     */
    public FragmentManager fragmentManager;
    public Bundle extras;
    /**
     * Fragment now on screen; the tab listener, the header refresh and the back key all act on it.
     */
    public BaseFragment currentFragment;
    /**
     * initViews replaces this default with the resource array; its length decides how many of the
     * five tab views stay visible.
     */
    public String[] menuNames = {"盘后定价买", "盘后定价卖"};
    /**
     * Title of the selected tab, which is also the fragment tag, so one title maps to one reusable
     * fragment.
     */
    public String currentTab = "";
    /**
     * Read from the launch extras and copied into the arguments of both entrust fragments.
     */
    public String typeKey;
    public TextView[] tabViews;
    public String[] shownMenus;
    public DzhHeader header;

    /**
     * One instance serves every tab: the clicked view's text names the tab, a click on the tab
     * already selected is ignored, and an entrust fragment gets beforeTabSwitch before it is
     * replaced.
     */
    public class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String tabTitle = ((TextView) v).getText().toString();
            if (!TechnologyCommonStock.this.currentTab.equals(tabTitle)) {
                if (TechnologyCommonStock.this.currentFragment instanceof TradeEntrustFragment) {
                    ((TradeEntrustFragment) TechnologyCommonStock.this.currentFragment).beforeTabSwitch();
                }
                TechnologyCommonStock.this.switchTab(tabTitle);
            }
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Reapplies the header styling after the base class has changed the look.
        this.header.applyLookFace();
    }

    @Override
    public boolean OnChildClick(View view) {
        // The header button's tag picks the action: 0 closes the screen and 3 refreshes the
        // current fragment; other tags do nothing but are still reported as handled.
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                finish();
                break;
            case 3:
                // Buy and sell tabs always hold a TradeEntrustFragment (see createFragment), so
                // the cast holds; the cancel tab may hold either list type depending on the show
                // mode, hence the instanceof checks, and the query tab has no refresh.
                if (getResources().getString(R.string.tradeTechnology_buy).equals(this.currentTab)) {
                    ((TradeEntrustFragment) this.currentFragment).refresh();
                } else if (getResources().getString(R.string.tradeTechnology_sell).equals(this.currentTab)) {
                    ((TradeEntrustFragment) this.currentFragment).refresh();
                } else if (getResources().getString(R.string.tradeTechnology_cancel).equals(this.currentTab)) {
                    if (this.currentFragment instanceof TradeCancelFragment) {
                        ((TradeCancelFragment) this.currentFragment).refresh();
                    } else if (this.currentFragment instanceof CancelOrderFragment) {
                        ((CancelOrderFragment) this.currentFragment).refresh();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.flags = 8232;
        // Makes this activity the header's click listener so its buttons reach OnChildClick.
        config.listener = this;
        config.text = "撤单";
        config.drawable = getResources().getDrawable(R.drawable.icon_refresh);
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must exist before initViews looks up the header and tabs, and initData needs
        // both, so these three calls must run in this order.
        setContentView(R.layout.trade_common_stock_layout);
        this.extras = getIntent().getExtras();
        initViews();
        bindTabListeners();
        initData();
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.trade_header);
        // Five fixed slots; refreshTabs hides any slot past the end of the menu.
        this.tabViews = new TextView[5];
        this.tabViews[0] = (TextView) findViewById(R.id.tv_buy);
        this.tabViews[1] = (TextView) findViewById(R.id.tv_sell);
        this.tabViews[2] = (TextView) findViewById(R.id.tv_cancel);
        this.tabViews[3] = (TextView) findViewById(R.id.tv_cc);
        this.tabViews[4] = (TextView) findViewById(R.id.tv_search);
        // The first resource entry becomes the default tab until initData reads the extras.
        this.menuNames = getResources().getStringArray(R.array.tradeTechnologyMenu);
        this.currentTab = this.menuNames[0];
    }

    public final void bindTabListeners() {
        View.OnClickListener tabListener = new TabClickListener();
        for (int i = 0; i < this.tabViews.length; i++) {
            this.tabViews[i].setOnClickListener(tabListener);
        }
    }

    public final void initData() {
        if (this.extras != null) {
            // Extras may name the starting tab; without a "name" key the first menu entry stays
            // selected, and a name not in the menu leaves every tab in the plain style.
            this.currentTab = this.extras.getString("name", this.menuNames[0]);
            this.typeKey = this.extras.getString("typeKey");
        }
        this.header.create(this, this);
        this.fragmentManager = getSupportFragmentManager();
        // The manager is set just before the first switchTab, so the starting tab's fragment is
        // actually added.
        switchTab(this.currentTab);
    }

    public final void switchTab(String tabTitle) {
        this.currentTab = tabTitle;
        refreshTabs();
        // Held so the outgoing fragment can be hidden after currentFragment has moved on.
        BaseFragment temp = this.currentFragment;
        if (this.fragmentManager != null) {
            BaseFragment to = findOrCreateFragment(this.fragmentManager, tabTitle);
            this.currentFragment = to;
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            if (temp != null) {
                temp.beforeHidden();
                ft.hide(temp);
            }
            // A fragment found by tag is already added and is only shown again, keeping its state;
            // a new one is added with the tab title as tag so findOrCreateFragment finds it next
            // time.
            if (to.isAdded()) {
                ft.show(to);
            } else {
                ft.add(R.id.trade_content, to, tabTitle);
            }
            if (this.currentFragment != null) {
                this.currentFragment.show();
            }
            ft.commit();
        }
    }

    public final BaseFragment findOrCreateFragment(FragmentManager fm, String tabTitle) {
        // Fragments are keyed by tab title, so each title's fragment is reused after its first
        // add.
        BaseFragment newFragment = (BaseFragment) fm.findFragmentByTag(tabTitle);
        if (newFragment == null) {
            return createFragment(tabTitle);
        }
        return newFragment;
    }

    public final BaseFragment createFragment(String tabTitle) {
        BaseTradeFragment fragment = null;
        // Buy gives an entrust fragment with type 0 and sell the same class with type 1, both
        // carrying typeKey; a title matching none of the four strings returns null.
        if (getResources().getString(R.string.tradeTechnology_buy).equals(tabTitle)) {
            fragment = new TradeEntrustFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            bundle.putString("typeKey", this.typeKey);
            fragment.setArguments(bundle);
        } else if (getResources().getString(R.string.tradeTechnology_sell).equals(tabTitle)) {
            fragment = new TradeEntrustFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", 1);
            bundle2.putString("typeKey", this.typeKey);
            fragment.setArguments(bundle2);
        } else if (getResources().getString(R.string.tradeTechnology_cancel).equals(tabTitle)) {
            // Show mode 0 uses CancelOrderFragment with a category chosen by whether technology
            // query is supported; any other mode uses TradeCancelFragment with no arguments.
            if (FeatureSwitches.getListShowMode() == 0) {
                fragment = new CancelOrderFragment();
                Bundle bundle3 = new Bundle();
                if (FeatureSwitches.isSupportTechnologyQuery()) {
                    bundle3.putInt("category", 2);
                } else {
                    bundle3.putInt("category", 11132);
                }
                fragment.setArguments(bundle3);
            } else {
                fragment = new TradeCancelFragment();
            }
        } else if (getResources().getString(R.string.tradeTechnology_query).equals(tabTitle)) {
            // The query tab gets a query menu fragment with type 2.
            fragment = new TradeQueryMenuFragment();
            Bundle querySearch = new Bundle();
            querySearch.putInt("type", 2);
            fragment.setArguments(querySearch);
        }
        return fragment;
    }

    public void refreshTabs() {
        // Each shown tab is first reset to opaque black at 15sp, then the current one is redrawn
        // in blue at 18sp; slots past the menu length are set GONE (8), so with four menu names
        // slot 4 is hidden.
        this.shownMenus = this.menuNames;
        for (int i = 0; i < this.tabViews.length; i++) {
            if (i >= this.shownMenus.length) {
                this.tabViews[i].setVisibility(8);
            } else {
                this.tabViews[i].setText(this.shownMenus[i]);
                this.tabViews[i].setTextColor(-16777216);
                this.tabViews[i].setTextSize(15.0f);
                if (this.currentTab.equals(this.shownMenus[i])) {
                    this.tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
                    this.tabViews[i].setTextSize(18.0f);
                }
            }
        }
        // The header title always follows the selected tab.
        this.header.setTitle(this.currentTab);
    }

    @Override
    public void onBackPressed() {
        // An entrust fragment handles back itself and the activity stays open; with any other
        // fragment the superclass handling runs.
        if (this.currentFragment instanceof TradeEntrustFragment) {
            ((TradeEntrustFragment) this.currentFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
