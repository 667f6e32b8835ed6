/*
 * Hosts a margin trading screen with five tabs (buy, sell, cancel, position, query). Each tab is
 * backed by a fragment that is created lazily and then kept in the fragment manager, tagged with
 * its tab index. init reads the launching intent's extras and wires the tab views; loadArguments
 * then picks the starting tab and calls showTab. showTab restyles the tab strip and header, hides
 * the previous fragment, and adds or shows the target. Tab clicks and header clicks (back,
 * list-style toggle, refresh) act on the visible page through selectedTab and currentFragment, and
 * back presses go to the buy or sell fragment first when one is showing.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.margin.contract.MarginContractScreen;
import app.margin.contract.MarginEntrustFragment;
import app.margin.contract.MarginQueryMenuFragment;
import app.trade.querymenu.PositionFragment;
import app.trade.querymenu.TradeCancelFragment;
import trade.entrust.list.EntrustContainerFragment;
import app.signing.BaseFragment;
import app.util.FeatureSwitches;
import app.trade.protocol.TradeConfig;

public class MarginCommonScreen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public String account;
    public String amount;
    public Bundle extras;
    public LinearLayout festMenuLayout;
    public DzhHeader header;
    /**
     * Tab index from 0 to 4, matching the order of tabNames, tabViews and tabIndicators;
     * createFragment, updateTabViews and OnChildClick all branch on it.
     */
    public int selectedTab = 0;
    public String stockCode;
    public String price;
    /** Stock handed to the entrust page (MarginGeneralEntrust takes it once and clears it). */
    public String carriedCode;
    /**
     * Filled from the saccount extra in loadArguments, while carriedCode and carriedPrice come
     * from scode and sprice.
     */
    public String carriedName;
    public String carriedPrice;
    public String[] titles;
    /**
     * Stays null until updateTabViews, a cancel or position tab click, or the style toggle reads
     * it from ThemeManager.
     */
    public QueryStyle queryStyle;
    /**
     * Parallel to tabIndicators, and both hold five entries; the array index is the tab index.
     */
    public TextView[] tabViews;
    public View[] tabIndicators;
    public final String[] tabNames = {"买入", "卖出", "撤单", "持仓", "查询"};

    /**
     * Returns a new, unattached fragment for a tab, or null for an index outside 0 to 4; showTab
     * attaches it.
     */
    public final BaseFragment createFragment(int tabIndex) {
        BaseFragment f;
        // Buy and sell share EntrustContainerFragment and differ only by the "type" argument, 0 for buy and
        // 1 for sell.
        if (tabIndex == 0) {
            f = new EntrustContainerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            f.setArguments(bundle);
        } else if (tabIndex == 1) {
            f = new EntrustContainerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            f.setArguments(bundle);
        } else if (tabIndex == 2) {
            // The cancel tab picks the table layout when the list show mode is 0 and the plain
            // list otherwise; only the table variant receives the category argument. The table is
            // the margin contract list, whose 12140 rows cancel by 12136.
            if (FeatureSwitches.getListShowMode() == 0) {
                f = new MarginContractScreen();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12140);
                f.setArguments(bundle);
            } else {
                f = new TradeCancelFragment();
            }
        } else if (tabIndex == 3) {
            f = new PositionFragment();
        } else if (tabIndex != 4) {
            f = null;
        } else if (getIntent().getExtras().getInt("menu", -1) != -1) {
            f = MarginQueryMenuFragment.newInstance(getIntent().getExtras().getInt("menu", -1));
        } else {
            f = new MarginQueryMenuFragment();
        }
        return f;
    }

    /**
     * The tag is the tab index as a string, the same tag showTab uses when adding, so revisiting a
     * tab reuses the fragment already added instead of building a new one.
     */
    public final BaseFragment findOrCreateFragment(FragmentManager fm, int tabIndex) {
        BaseFragment f = (BaseFragment) fm.findFragmentByTag(tabIndex + "");
        return f == null ? createFragment(tabIndex) : f;
    }

    /**
     * The page currently shown; TabClickListener, OnChildClick and onBackPressed dispatch to it by
     * its runtime class.
     */
    public BaseFragment currentFragment;
    /**
     * Null until loadArguments assigns it, and showTab returns early while it is null.
     */
    public FragmentManager fragmentManager;
    /**
     * Last index shown; showTab compares it with the new index to choose the slide direction.
     */
    public int previousTab;

    /**
     * One shared listener for all five tab views. It maps the clicked view id to a tab index, sets
     * the header's more image for that tab, and then switches.
     */
    public class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_buy) {
                // Clicking the tab that is already selected returns at once, so the current page
                // is neither notified nor refreshed.
                if (MarginCommonScreen.this.selectedTab == 0) {
                    return;
                }
                MarginCommonScreen.this.selectedTab = 0;
                MarginCommonScreen.this.header.setMoreImage(null);
            } else if (id == R.id.tv_sell) {
                if (MarginCommonScreen.this.selectedTab == 1) {
                    return;
                }
                MarginCommonScreen.this.selectedTab = 1;
                MarginCommonScreen.this.header.setMoreImage(null);
            } else if (id == R.id.tv_cancel) {
                if (MarginCommonScreen.this.selectedTab == 2) {
                    return;
                }
                MarginCommonScreen.this.selectedTab = 2;
                // Only the cancel and position tabs show the list-style icon: card for ORIGINAL,
                // list for NEW. Buy, sell and query clear it.
                MarginCommonScreen.this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (MarginCommonScreen.this.queryStyle == QueryStyle.ORIGINAL) {
                    MarginCommonScreen.this.header.setMoreImage(MarginCommonScreen.this.getResources().getDrawable(R.drawable.card));
                } else if (MarginCommonScreen.this.queryStyle == QueryStyle.NEW) {
                    MarginCommonScreen.this.header.setMoreImage(MarginCommonScreen.this.getResources().getDrawable(R.drawable.list));
                }
            } else if (id == R.id.tv_cc) {
                if (MarginCommonScreen.this.selectedTab == 3) {
                    return;
                }
                MarginCommonScreen.this.selectedTab = 3;
                MarginCommonScreen.this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (MarginCommonScreen.this.queryStyle == QueryStyle.ORIGINAL) {
                    MarginCommonScreen.this.header.setMoreImage(MarginCommonScreen.this.getResources().getDrawable(R.drawable.card));
                } else if (MarginCommonScreen.this.queryStyle == QueryStyle.NEW) {
                    MarginCommonScreen.this.header.setMoreImage(MarginCommonScreen.this.getResources().getDrawable(R.drawable.list));
                }
            } else if (id == R.id.tv_search) {
                if (MarginCommonScreen.this.selectedTab == 4) {
                    return;
                }
                MarginCommonScreen.this.selectedTab = 4;
                MarginCommonScreen.this.header.setMoreImage(null);
            }
            // currentFragment still points to the outgoing page here, so an entrust page is told
            // about the switch before showTab replaces it.
            if (MarginCommonScreen.this.currentFragment instanceof MarginEntrustFragment) {
                ((MarginEntrustFragment) MarginCommonScreen.this.currentFragment).prepareTabSwitch();
            } else if (MarginCommonScreen.this.currentFragment instanceof EntrustContainerFragment) {
                ((EntrustContainerFragment) MarginCommonScreen.this.currentFragment).refreshEntrust();
            }
            MarginCommonScreen marginCommonScreen = MarginCommonScreen.this;
            // Tab clicks always switch without the slide animation.
            marginCommonScreen.showTab(marginCommonScreen.selectedTab, false);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Order matters: the extras must be read and the views found before loadArguments uses
        // them and showTab styles the tabs.
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_layout);
        this.extras = getIntent().getExtras();
        initViews();
        bindTabClicks();
        loadArguments();
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.trade_header);
        this.festMenuLayout = (LinearLayout) findViewById(R.id.ll_festmenu);
        this.tabViews = new TextView[5];
        this.tabIndicators = new View[5];
        this.tabViews[0] = (TextView) findViewById(R.id.tv_buy);
        this.tabIndicators[0] = findViewById(R.id.vBuy);
        this.tabViews[1] = (TextView) findViewById(R.id.tv_sell);
        this.tabIndicators[1] = findViewById(R.id.vSell);
        this.tabViews[2] = (TextView) findViewById(R.id.tv_cancel);
        this.tabIndicators[2] = findViewById(R.id.vCancel);
        this.tabViews[3] = (TextView) findViewById(R.id.tv_cc);
        this.tabIndicators[3] = findViewById(R.id.vCc);
        this.tabViews[4] = (TextView) findViewById(R.id.tv_search);
        this.tabIndicators[4] = findViewById(R.id.vSearch);
        // 0 is View.VISIBLE, which forces the position tab to show whatever the layout declares.
        this.tabViews[3].setVisibility(0);
    }

    public final void bindTabClicks() {
        TabClickListener listener = new TabClickListener();
        int i = 0;
        while (true) {
            TextView[] textViewArr = this.tabViews;
            if (i >= textViewArr.length) {
                return;
            }
            textViewArr[i].setOnClickListener(listener);
            i++;
        }
    }

    public final void loadArguments() {
        // A missing "type" extra reads as 0, so the screen opens on the buy tab.
        this.selectedTab = this.extras.getInt("type");
        this.stockCode = this.extras.getString("scode");
        this.account = this.extras.getString("saccount");
        this.price = this.extras.getString("sprice");
        this.amount = this.extras.getString("amount");
        this.carriedCode = this.stockCode;
        this.carriedName = this.account;
        this.carriedPrice = this.price;
        this.header.setup(this, this);
        int i = this.selectedTab;
        // 8 is View.GONE. The menu row is hidden only when the screen opens on cancel or query,
        // and no code here shows it again after a tab switch.
        if (i == 2 || i == 4) {
            this.festMenuLayout.setVisibility(8);
        }
        // Assigned just before the first showTab. The guard in showTab makes any earlier call only
        // restyle the tabs.
        this.fragmentManager = getSupportFragmentManager();
        showTab(this.selectedTab, false);
    }

    /**
     * First resets every tab to the unselected look (15sp text, indicator INVISIBLE), then gives
     * only the selected tab blue 18sp text and a visible indicator. After that it sets the header
     * title and icon for that tab.
     */
    public void updateTabViews() {
        this.titles = this.tabNames;
        int i = 0;
        while (true) {
            TextView[] textViewArr = this.tabViews;
            if (i >= textViewArr.length) {
                break;
            }
            textViewArr[i].setText(this.titles[i]);
            this.tabViews[i].setTextColor(-13421773);
            this.tabViews[i].setTextSize(15.0f);
            this.tabIndicators[i].setVisibility(4);
            if (this.selectedTab == i) {
                this.tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
                this.tabViews[i].setTextSize(18.0f);
                this.tabIndicators[i].setVisibility(0);
            }
            i++;
        }
        int tab = this.selectedTab;
        if (tab == 0) {
            // Four specific flag values get the short titles 买入 and 卖出; every other flag gets the
            // 普通-prefixed title.
            this.header.setTitle(FeatureSwitches.getFlag() == 8606 || FeatureSwitches.getFlag() == 8623 || FeatureSwitches.getFlag() == 8646 || FeatureSwitches.getFlag() == 8663 ? "买入" : "普通买入");
            this.header.setMoreImage(null);
        } else if (tab == 1) {
            this.header.setTitle(FeatureSwitches.getFlag() == 8606 || FeatureSwitches.getFlag() == 8623 || FeatureSwitches.getFlag() == 8646 || FeatureSwitches.getFlag() == 8663 ? "卖出" : "普通卖出");
            this.header.setMoreImage(null);
        } else if (tab != 2) {
            if (tab != 3) {
                if (tab == 4) {
                    // The query tab takes its title from the "title" extra and falls back to the
                    // string resource when that extra is empty or missing.
                    if (TextUtils.isEmpty(getIntent().getExtras().getString("title"))) {
                        this.header.setTitle(getString(R.string.MarginMenuMain_ZHCX));
                    } else {
                        this.header.setTitle(getIntent().getExtras().getString("title"));
                    }
                }
            } else {
                this.header.setTitle("持仓");
                this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (this.queryStyle == QueryStyle.ORIGINAL) {
                    this.header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (this.queryStyle == QueryStyle.NEW) {
                    this.header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
            }
        } else {
            this.header.setTitle("撤单");
            this.queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (this.queryStyle == QueryStyle.ORIGINAL) {
                this.header.setMoreImage(getResources().getDrawable(R.drawable.card));
            } else if (this.queryStyle == QueryStyle.NEW) {
                this.header.setMoreImage(getResources().getDrawable(R.drawable.list));
            }
        }
    }

    /**
     * Updates selectedTab and the tab styling first, then swaps fragments in one transaction. With
     * fromRight set, moving to a lower index slides right: for example, previousTab 3 to index 1
     * uses the slide_right animations, and 1 to 3 uses slide_left.
     */
    public final void showTab(int index, boolean fromRight) {
        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard is hidden on every tab switch.
        getWindow().setSoftInputMode(3);
        this.selectedTab = index;
        updateTabViews();
        FragmentManager fragmentManager = this.fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        BaseFragment previousFragment = this.currentFragment;
        BaseFragment targetFragment = findOrCreateFragment(fragmentManager, index);
        this.currentFragment = targetFragment;
        FragmentTransaction t = this.fragmentManager.beginTransaction();
        if (fromRight) {
            if (this.previousTab > index) {
                t.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                t.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        // The old page's beforeHidden hook runs before its hide is queued.
        if (previousFragment != null) {
            previousFragment.beforeHidden();
            t.hide(previousFragment);
        }
        // The first visit adds the fragment under the tag index so findOrCreateFragment can find
        // it later; later visits only show the existing instance.
        if (!targetFragment.isAdded()) {
            t.add(R.id.trade_content, targetFragment, "" + index);
        } else {
            t.show(targetFragment);
        }
        this.previousTab = index;
        if (this.currentFragment != null) {
            // The fragment's show hook runs before commit, so it runs before the queued hide and
            // show transaction takes effect.
            targetFragment.show();
        }
        t.commit();
    }

    // Header tags: 0 goes back, 2 switches the list style, 3 refreshes the current page
    @Override
    public boolean OnChildClick(View view) {
        // Each header child view carries an Integer tag that selects the action.
        int tag = ((Integer) view.getTag()).intValue();
        if (tag == 0) {
            finish();
        } else if (tag == 2) {
            int tab = this.selectedTab;
            if (tab == 2 || tab == 3) {
                // Flips the stored style value to one minus itself, so 0 becomes 1 and 1 becomes
                // 0. The header icon and the open list are then updated to match.
                int value = 1 - ThemeManager.getInstance().getQueryStyle().getValue();
                ThemeManager.getInstance().setQueryStyle(value);
                this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (this.queryStyle == QueryStyle.ORIGINAL) {
                    this.header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (this.queryStyle == QueryStyle.NEW) {
                    this.header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                int currentTab = this.selectedTab;
                if (currentTab == 2) {
                    if (this.currentFragment instanceof MarginContractScreen) {
                        ((MarginContractScreen) this.currentFragment).setQueryStyle(this.queryStyle);
                    }
                } else if (currentTab == 3) {
                    ((PositionFragment) this.currentFragment).applyQueryStyle(this.queryStyle);
                }
            }
        } else if (tag == 3) {
            int tab = this.selectedTab;
            if (tab != 0 && tab != 1) {
                // The cancel tab holds either class, depending on the list show mode when it was
                // created, so both are checked.
                if (tab == 2) {
                    BaseFragment fragment = this.currentFragment;
                    if (fragment instanceof TradeCancelFragment) {
                        ((TradeCancelFragment) fragment).refresh();
                    } else if (fragment instanceof MarginContractScreen) {
                        ((MarginContractScreen) fragment).refreshData();
                    }
                } else if (tab == 3) {
                    BaseFragment fragment = this.currentFragment;
                    if (fragment instanceof PositionFragment) {
                        ((PositionFragment) fragment).reload(false);
                    }
                }
            } else {
                // Buy and sell pages are either EntrustContainerFragment or MarginEntrustFragment; anything
                // else would fail the cast in the else branch.
                BaseFragment fragment = this.currentFragment;
                if (fragment instanceof EntrustContainerFragment) {
                    ((EntrustContainerFragment) fragment).refresh();
                } else {
                    ((MarginEntrustFragment) fragment).refresh();
                }
            }
        }
        // Always reports the click as handled.
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        if (TradeConfig.useExtendedHeader()) {
            // The header style number depends on TradeConfig.useExtendedHeader. The title set here
            // is later replaced by updateTabViews for whichever tab is shown.
            titleConfig.style = 10280;
        } else {
            titleConfig.style = 8232;
        }
        titleConfig.listener = this;
        titleConfig.title = "撤单";
        titleConfig.rightImage = getResources().getDrawable(R.drawable.icon_refresh);
        // If queryStyle is still null when this runs, neither branch sets a more image.
        if (this.queryStyle == QueryStyle.ORIGINAL) {
            titleConfig.moreImage = getResources().getDrawable(R.drawable.card);
        } else if (this.queryStyle == QueryStyle.NEW) {
            titleConfig.moreImage = getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void getTitle(DzhHeader title) {
        // Stores the header handed back by DzhHeader; initViews also assigns this field from the
        // layout.
        this.header = title;
    }

    public void selectTab(int position) {
        showTab(position, false);
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // The header is restyled after the base activity applies the new look.
        this.header.changeLookFace();
    }

    @Override
    public void onBackPressed() {
        // Buy and sell entrust pages handle back themselves. Any other page falls through to the
        // base activity's back handling.
        BaseFragment fragment = this.currentFragment;
        if (fragment instanceof MarginEntrustFragment) {
            ((MarginEntrustFragment) fragment).onBackPressed();
        } else if (fragment instanceof EntrustContainerFragment) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
