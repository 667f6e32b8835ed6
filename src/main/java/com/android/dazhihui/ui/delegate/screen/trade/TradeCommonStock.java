/*
 * Hosts a tabbed trading screen with buy, sell, cancel, position and query tabs, or only buy and
 * sell; the trade_type extra picks normal or matched-trade labels. init reads the extras, binds
 * the tab views and shows the tab named by the type extra, then attaches one click listener to
 * every tab. showTab keeps one fragment per tab index, found by its tag or built by
 * createFragment. It hides the previous fragment and updates the tab highlighting and the header.
 * currentType, currentFragment and queryStyle are shared with the header callbacks, which refresh
 * the current fragment or toggle the query style of the cancel and position tabs.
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
import app.signing.BaseFragment;
import app.trade.protocol.TradeConfig;
import app.trade.querymenu.CancelOrderFragment;
import app.trade.querymenu.PositionFragment;
import app.trade.querymenu.TradeCancelFragment;
import app.trade.querymenu.TradeQueryMenuFragment;
import trade.entrust.list.EntrustContainerFragment;
import app.util.FeatureSwitches;

public class TradeCommonStock extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.HeaderCallback {
    public Bundle arguments;
    public String price;
    public String stockCode;
    /** Name of the stock handed in with stockCode, taken over by the order screen. */
    public String stockName;
    public String typeKey;
    public final String[] defaultTabNames = {"买入", "卖出", "撤单", "持仓", "查询"};
    public final String[] matchTabNames = {"匹配买入", "匹配卖出", "撤单", "持仓", "查询"};
    public final String[] buySellTabNames = {"买入", "卖出"};
    public final String[] matchBuySellTabNames = {"匹配买入", "匹配卖出"};
    /**
     * Index of the tab shown last; showTab compares it with the new index to choose the slide
     * direction.
     */
    public int lastIndex;
    /**
     * Index of the shown tab, from 0 for buy to 4 for query, matching the indexes used by
     * createFragment and the header titles.
     */
    public int currentType;
    /**
     * Comes from the trade_type extra. Values 0 and 2 use normal labels and 1 and 3 use matched
     * labels; 2 and 3 show only the buy and sell tabs.
     */
    public int tradeType;
    public RelativeLayout cancelLayout;
    public RelativeLayout capitalLayout;
    public BaseFragment currentFragment;
    public FragmentManager fragmentManager;
    public DzhHeader header;
    public View[] tabLines;
    public TextView[] tabViews;
    public String account;
    public String amount;
    public String[] tabNames;
    public QueryStyle queryStyle;
    public RelativeLayout searchLayout;
    public boolean fromTechnologyMenu = false;

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen, tag 2 switches the query style and tag 3 reloads the current
        // tab; other tags do nothing. Each case checks the fragment type before calling into it.
        int i = ((Integer) v.getTag()).intValue();
        if (i != 0) {
            if (i != 2) {
                // Refresh is dispatched by tab. Buy and sell refresh the EntrustContainerFragment,
                // cancel refreshes or reloads whichever cancel fragment was built, and position
                // reloads with false.
                if (i == 3) {
                    int i2 = this.currentType;
                    if (i2 != 0 && i2 != 1) {
                        if (i2 != 2) {
                            if (i2 == 3) {
                                BaseFragment baseFragment = this.currentFragment;
                                if (baseFragment instanceof PositionFragment) {
                                    ((PositionFragment) baseFragment).reload(false);
                                }
                            }
                        } else {
                            BaseFragment baseFragment2 = this.currentFragment;
                            if (baseFragment2 instanceof TradeCancelFragment) {
                                ((TradeCancelFragment) baseFragment2).refresh();
                            } else if (baseFragment2 instanceof CancelOrderFragment) {
                                ((CancelOrderFragment) baseFragment2).reload();
                            }
                        }
                    } else {
                        BaseFragment baseFragment3 = this.currentFragment;
                        if (baseFragment3 instanceof EntrustContainerFragment) {
                            ((EntrustContainerFragment) baseFragment3).refresh();
                        }
                    }
                }
            } else {
                int i3 = this.currentType;
                // Only the cancel and position tabs have a query style; on any other tab this
                // button has no effect.
                if (i3 == 2 || i3 == 3) {
                    // Toggle between the card and list query styles
                    ThemeManager.getInstance().setQueryStyleValue(1 - this.queryStyle.getValue());
                    // The style is reread from ThemeManager after storing, so the icon and
                    // fragment follow the stored value: card for ORIGINAL, list for NEW. With
                    // values 0 and 1, the toggle above turns 0 into 1 and 1 into 0.
                    this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                    QueryStyle queryStyle = this.queryStyle;
                    QueryStyle queryStyle2 = QueryStyle.ORIGINAL;
                    if (queryStyle == queryStyle2) {
                        this.header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (this.queryStyle == QueryStyle.NEW) {
                        this.header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                    // The cancel tab only gets the style when it holds a CancelOrderFragment, since
                    // createFragment can also build a TradeCancelFragment for tab 2.
                    int i4 = this.currentType;
                    // For the position tab, the cast depends on createFragment building only a
                    // PositionFragment for index 3.
                    if (i4 == 2 && this.currentFragment instanceof CancelOrderFragment) {
                        ((CancelOrderFragment) this.currentFragment).setQueryStyle(this.queryStyle);
                    } else if (i4 == 3) {
                        ((PositionFragment) this.currentFragment).applyQueryStyle(this.queryStyle);
                    }
                }
            }
        } else {
            finish();
        }
        return true;
    }

    /**
     * Writes trade_type 1 into the caller's own Bundle before copying it into the intent. The
     * screen therefore opens with matched-trade labels and mapping, and the caller's Bundle keeps
     * that key afterwards.
     */
    public static void launch(Context context, Bundle arguments) {
        Intent intent = new Intent(context, TradeCommonStock.class);
        arguments.putInt("trade_type", 1);
        intent.putExtras(arguments);
        context.startActivity(intent);
    }

    /**
     * Maps each tab view id to its index. A tap on the tab already shown returns early, so no
     * tracking, refresh or fragment switch happens. Cancel and position reread the query style to
     * set the header icon; the other tabs clear it.
     */
    public class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_buy) {
                if (TradeCommonStock.this.currentType == 0) {
                    return;
                }
                TradeCommonStock.this.currentType = 0;
                TradeCommonStock.this.header.setMoreImage(null);
                Functions.trackEvent("", 1350);
            } else if (id == R.id.tv_sell) {
                if (TradeCommonStock.this.currentType == 1) {
                    return;
                }
                TradeCommonStock.this.currentType = 1;
                TradeCommonStock.this.header.setMoreImage(null);
                Functions.trackEvent("", 1351);
            } else if (id == R.id.tv_cancel) {
                if (TradeCommonStock.this.currentType == 2) {
                    return;
                }
                TradeCommonStock.this.currentType = 2;
                TradeCommonStock.this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (TradeCommonStock.this.queryStyle == QueryStyle.ORIGINAL) {
                    TradeCommonStock.this.header.setMoreImage(TradeCommonStock.this.getResources().getDrawable(R.drawable.card));
                } else if (TradeCommonStock.this.queryStyle == QueryStyle.NEW) {
                    TradeCommonStock.this.header.setMoreImage(TradeCommonStock.this.getResources().getDrawable(R.drawable.list));
                }
                Functions.trackEvent("", 1352);
            } else if (id == R.id.tv_cc) {
                if (TradeCommonStock.this.currentType == 3) {
                    return;
                }
                TradeCommonStock.this.currentType = 3;
                TradeCommonStock.this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (TradeCommonStock.this.queryStyle == QueryStyle.ORIGINAL) {
                    TradeCommonStock.this.header.setMoreImage(TradeCommonStock.this.getResources().getDrawable(R.drawable.card));
                } else if (TradeCommonStock.this.queryStyle == QueryStyle.NEW) {
                    TradeCommonStock.this.header.setMoreImage(TradeCommonStock.this.getResources().getDrawable(R.drawable.list));
                }
            } else if (id == R.id.tv_search) {
                if (TradeCommonStock.this.currentType == 4) {
                    return;
                }
                TradeCommonStock.this.currentType = 4;
                TradeCommonStock.this.header.setMoreImage(null);
            }
            // Runs before showTab, so refreshEntrust is called on the outgoing buy or sell
            // fragment, not on the one about to be shown.
            if (TradeCommonStock.this.currentFragment instanceof EntrustContainerFragment) {
                ((EntrustContainerFragment) TradeCommonStock.this.currentFragment).refreshEntrust();
            }
            TradeCommonStock tradeCommonStock = TradeCommonStock.this;
            tradeCommonStock.showTab(tradeCommonStock.currentType, false);
        }
    }

    /**
     * Needs initViews to have filled tabViews; the same listener serves every tab view.
     */
    public final void bindTabListeners() {
        TabClickListener listener = new TabClickListener();
        int i = 0;
        while (true) {
            TextView[] textViewArr = this.tabViews;
            if (i < textViewArr.length) {
                textViewArr[i].setOnClickListener(listener);
                i++;
            } else {
                return;
            }
        }
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.trade_header);
        this.header.setup(this, this);
        this.searchLayout = (RelativeLayout) findViewById(R.id.ll_search);
        this.capitalLayout = (RelativeLayout) findViewById(R.id.rl_capital);
        this.cancelLayout = (RelativeLayout) findViewById(R.id.rl_cancel);
        int i = this.tradeType;
        // Trade type 0 and unknown values get the five default labels, 1 gets the five matched
        // labels, and 2 and 3 get the two buy and sell labels.
        if (i == 0) {
            this.tabNames = this.defaultTabNames;
        } else if (i == 1) {
            this.tabNames = this.matchTabNames;
        } else if (i == 2) {
            this.tabNames = this.buySellTabNames;
        } else if (i == 3) {
            this.tabNames = this.matchBuySellTabNames;
        } else {
            this.tabNames = this.defaultTabNames;
        }
        String[] names = this.tabNames;
        this.tabViews = new TextView[names.length];
        this.tabLines = new View[names.length];
        // With two tabs, only the buy and sell views are bound, and the capital, cancel and search
        // areas are removed from the layout with GONE. With five tabs, all tabs and underlines are
        // bound and the position tab is made visible.
        if (names.length == 2) {
            this.tabViews[0] = (TextView) findViewById(R.id.tv_buy);
            this.tabLines[0] = findViewById(R.id.vBuy);
            this.tabViews[1] = (TextView) findViewById(R.id.tv_sell);
            this.tabLines[1] = findViewById(R.id.vSell);
            this.capitalLayout.setVisibility(8);
            this.cancelLayout.setVisibility(8);
            this.searchLayout.setVisibility(8);
        } else if (names.length == 5) {
            this.tabViews[0] = (TextView) findViewById(R.id.tv_buy);
            this.tabLines[0] = findViewById(R.id.vBuy);
            this.tabViews[1] = (TextView) findViewById(R.id.tv_sell);
            this.tabLines[1] = findViewById(R.id.vSell);
            this.tabViews[2] = (TextView) findViewById(R.id.tv_cancel);
            this.tabLines[2] = findViewById(R.id.vCancel);
            this.tabViews[3] = (TextView) findViewById(R.id.tv_cc);
            this.tabLines[3] = findViewById(R.id.vCc);
            this.tabViews[4] = (TextView) findViewById(R.id.tv_search);
            this.tabLines[4] = findViewById(R.id.vSearch);
            this.tabViews[3].setVisibility(0);
        }
        int i2 = this.tradeType;
        // Matched trading with TradeConfig.accountText 1 and this feature flag value also hides
        // the three areas, even with five tabs.
        if (i2 == 1 && TradeConfig.accountText == 1 && FeatureSwitches.getFlag() == 8661) {
            this.capitalLayout.setVisibility(8);
            this.cancelLayout.setVisibility(8);
            this.searchLayout.setVisibility(8);
        }
        // Assigned before showTab, because showTab updates the tabs but stops before any fragment
        // work while fragmentManager is null.
        this.fragmentManager = getSupportFragmentManager();
        showTab(this.currentType, false);
    }

    public final void initArguments() {
        this.arguments = getIntent().getExtras();
        this.fromTechnologyMenu = this.arguments.getBoolean("isFromTechnologyMenu", false);
        this.queryStyle = ThemeManager.getInstance().getQueryStyle();
        // Missing keys fall back to Bundle defaults: type 0 opens the buy tab, and trade_type 0
        // gives the default five tabs.
        this.currentType = this.arguments.getInt("type", 0);
        this.tradeType = this.arguments.getInt("trade_type", 0);
        this.stockCode = this.arguments.getString("scode");
        this.account = this.arguments.getString("saccount");
        this.price = this.arguments.getString("sprice");
        this.amount = this.arguments.getString("amount");
        this.typeKey = this.arguments.getString("typeKey");
    }

    public void selectTab(int index) {
        showTab(index, false);
    }

    /**
     * Records the index and redraws tabs and header, then swaps fragments in one transaction. The
     * old fragment gets beforeHidden and is hidden. The new one is added under its index tag on
     * first use or shown again later, and show() is called on it before commit.
     */
    public final void showTab(int type, boolean animation) {
        getWindow().setSoftInputMode(3);
        this.currentType = type;
        updateTabUi();
        BaseFragment lastFragment = this.currentFragment;
        FragmentManager fragmentManager = this.fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        BaseFragment fragment = findOrCreateFragment(fragmentManager, type);
        this.currentFragment = fragment;
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (animation) {
            int i = this.lastIndex;
            // Moving to a lower index slides right, for example from 3 to 1; a higher or equal
            // index slides left.
            if (i > type) {
                transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if (lastFragment != null) {
            lastFragment.beforeHidden();
            transaction.hide(lastFragment);
        }
        if (!fragment.isAdded()) {
            // The tag is the index as a string, for example "2". findOrCreateFragment uses it to
            // reuse the same fragment, with its state, on later visits.
            transaction.add(R.id.trade_content, fragment, "" + type);
        } else {
            transaction.show(fragment);
        }
        this.lastIndex = type;
        if (this.currentFragment != null) {
            this.currentFragment.show();
        }
        transaction.commit();
    }

    /**
     * Returns the fragment already registered under the index tag; otherwise it returns a new, not
     * yet added fragment from createFragment.
     */
    public final BaseFragment findOrCreateFragment(FragmentManager fragmentManager, int type) {
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("" + type);
        return fragment == null ? createFragment(type) : fragment;
    }

    /**
     * Builds the fragment for a tab index; an index outside 0 to 4 yields null. Buy and sell get
     * an EntrustContainerFragment with their own type and the mapped trade type, while position
     * gets the raw tradeType.
     */
    public final BaseFragment createFragment(int index) {
        int mappedType;
        String key;
        BaseFragment fragment = null;
        if (index == 0) {
            EntrustContainerFragment fragment2 = new EntrustContainerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            bundle.putBoolean("isFromTechnologyMenu", this.fromTechnologyMenu);
            bundle.putInt("trade_type", mapTradeType(this.tradeType));
            bundle.putString("typeKey", this.typeKey);
            fragment = fragment2;
            fragment.setArguments(bundle);
        } else if (index == 1) {
            EntrustContainerFragment fragment3 = new EntrustContainerFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", 1);
            bundle2.putBoolean("isFromTechnologyMenu", this.fromTechnologyMenu);
            bundle2.putInt("trade_type", mapTradeType(this.tradeType));
            bundle2.putString("typeKey", this.typeKey);
            fragment = fragment3;
            fragment.setArguments(bundle2);
        } else if (index == 2) {
            // List mode 0 uses a CancelOrderFragment whose category depends on trade type. Only
            // type 1 takes the first category plus new_bond_type 1, so type 3 takes the second.
            // Other modes use a TradeCancelFragment without arguments.
            if (FeatureSwitches.getListShowMode() == 0) {
                CancelOrderFragment fragment4 = new CancelOrderFragment();
                Bundle bundle3 = new Bundle();
                if (this.tradeType == 1) {
                    key = "category";
                    mappedType = 4097;
                    bundle3.putInt(key, mappedType);
                    bundle3.putInt("new_bond_type", 1);
                } else {
                    key = "category";
                    mappedType = 11132;
                    bundle3.putInt(key, mappedType);
                }
                fragment4.setArguments(bundle3);
                fragment = fragment4;
            } else {
                fragment = new TradeCancelFragment();
            }
        } else if (index == 3) {
            PositionFragment fragment5 = new PositionFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putInt("trade_type", this.tradeType);
            fragment = fragment5;
            fragment.setArguments(bundle4);
        } else if (index == 4) {
            int mappedType2 = this.tradeType;
            // The query menu opens with type 4 for trade type 1, and with type 0 for every other
            // trade type, including 3.
            int mappedType3 = mappedType2 == 1 ? 4 : 0;
            TradeQueryMenuFragment fragment6 = new TradeQueryMenuFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putInt("type", mappedType3);
            fragment = fragment6;
            fragment.setArguments(bundle5);
        }
        return fragment;
    }

    // Trade types 1 and 3 (matched trades) map to 1, all others to 0
    public int mapTradeType(int tradeType) {
        if (tradeType == 0 || tradeType == 2) {
            return 0;
        }
        if (tradeType == 1 || tradeType == 3) {
            return 1;
        }
        return 0;
    }

    /**
     * Resets every tab to the plain color, size 15 and a hidden underline, then highlights only
     * the tab at currentType in blue at size 18 with its underline. If currentType has no tab, for
     * example 3 on a two-tab screen, no tab is highlighted but the header still shows that index's
     * title.
     */
    public void updateTabUi() {
        int i = 0;
        while (true) {
            TextView[] textViewArr = this.tabViews;
            if (i < textViewArr.length) {
                textViewArr[i].setText(this.tabNames[i]);
                this.tabViews[i].setTextColor(-13421773);
                this.tabViews[i].setTextSize(15.0f);
                this.tabLines[i].setVisibility(4);
                if (this.currentType == i) {
                    this.tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
                    this.tabViews[i].setTextSize(18.0f);
                    this.tabLines[i].setVisibility(0);
                }
                i++;
            } else {
                // Header titles use the fixed normal labels even on matched-trade screens. Cancel
                // and position reread the query style and show the card icon for ORIGINAL or the
                // list icon for NEW, leaving the icon unchanged for any other style. The remaining
                // tabs clear it.
                switch (this.currentType) {
                    case 0:
                        this.header.setTitle("买入");
                        this.header.setMoreImage(null);
                        return;
                    case 1:
                        this.header.setTitle("卖出");
                        this.header.setMoreImage(null);
                        return;
                    case 2:
                        this.header.setTitle("撤单");
                        this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                        if (this.queryStyle == QueryStyle.ORIGINAL) {
                            this.header.setMoreImage(getResources().getDrawable(R.drawable.card));
                            return;
                        } else if (this.queryStyle != QueryStyle.NEW) {
                            return;
                        } else {
                            this.header.setMoreImage(getResources().getDrawable(R.drawable.list));
                            return;
                        }
                    case 3:
                        this.header.setTitle("持仓");
                        this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                        if (this.queryStyle == QueryStyle.ORIGINAL) {
                            this.header.setMoreImage(getResources().getDrawable(R.drawable.card));
                            return;
                        } else if (this.queryStyle != QueryStyle.NEW) {
                            return;
                        } else {
                            this.header.setMoreImage(getResources().getDrawable(R.drawable.list));
                            return;
                        }
                    case 4:
                        this.header.setTitle("查询");
                        this.header.setMoreImage(null);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        if (FeatureSwitches.isSupportListSwitch()) {
            config.flags = 10280;
        } else {
            config.flags = 8232;
        }
        config.listener = this;
        // The initial title is the cancel label; updateTabUi replaces it with the current tab's
        // label once initViews calls showTab.
        config.title = "撤单";
        config.refreshImage = getResources().getDrawable(R.drawable.icon_refresh);
        // The more icon follows the stored query style, card for ORIGINAL and list for NEW, the
        // same mapping used when tabs change.
        this.queryStyle = ThemeManager.getInstance().getQueryStyle();
        if (this.queryStyle == QueryStyle.ORIGINAL) {
            config.moreImage = getResources().getDrawable(R.drawable.card);
        } else if (this.queryStyle == QueryStyle.NEW) {
            config.moreImage = getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /**
     * Extras are read before initViews, which needs tradeType and currentType. Listeners are bound
     * last, once tabViews exists.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_layout);
        initArguments();
        initViews();
        bindTabListeners();
    }

    /**
     * Buy and sell tabs let their EntrustContainerFragment handle back itself; every other tab
     * uses the superclass behavior.
     */
    @Override
    public void onBackPressed() {
        BaseFragment baseFragment = this.currentFragment;
        if (baseFragment instanceof EntrustContainerFragment) {
            baseFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
