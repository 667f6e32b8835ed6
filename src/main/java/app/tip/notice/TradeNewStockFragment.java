/*
 * Hosts the new-stock trading screen: a strip of up to three tab TextViews and a content area,
 * R.id.trade_content, into which one child page at a time is swapped through the activity's
 * support FragmentManager. Tab titles come from one of two string arrays chosen by
 * TradeConfig.mode. setSelectedByName maps a title to a fixed position from 0 to 9, and switchTab
 * finds or builds the page for that position, hides the previous page and shows the new one in a
 * single transaction. The static pendingIndex lets other code request a tab, which show() or
 * onResume() switches to later. onCreateView binds the tabs before initMenu runs, because every
 * switch rewrites the tab texts.
 */
package app.tip.notice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;

import app.signing.BaseFragment;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.listener.DataRefreshListener;
import app.trade.protocol.ui.listener.MenuListener;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.trade.delegate.main.BaseTradeFragment;
import app.fund.history.NewStockHistoryPage;
import app.fund.history.NewStockRankFragment;
import app.bond.convert.info.BatchSubscribeFragment;
import app.util.FeatureSwitches;

public class TradeNewStockFragment extends BaseTradeFragment implements DataRefreshListener {
    /**
     * Page now on screen; null until the first successful switchTab, which hides it before
     * installing the next page.
     */
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Position of the previous switch, compared with the new position to choose the slide
     * direction when switchTab is asked to animate.
     */
    private int lastIndex;
    /**
     * Fixed menu position from 0 to 9, as assigned by setSelectedByName; it is not an index into
     * tabViews or menuNames.
     */
    private int selectedIndex = 0;
    /**
     * Set to true by refreshMenu when the current menu array contains the convertible-bond title,
     * and passed as the "filter" argument to pages built for positions 1 and 2.
     */
    private boolean hasConvertibleBondMenu;
    private String[] menuNames;
    private MenuListener listener;
    private TextView[] tabViews;
    /**
     * Set at the end of onCreateView so the onResume that follows creation does not show the page
     * again right after initMenu has shown it.
     */
    private boolean skipNextResume = false;

    // Tab to switch to on the next show/resume, -1 when none is requested.
    public static int pendingIndex = -1;

    /**
     * Keeps a MenuListener only when the host implements it; otherwise listener stays null and
     * every header-icon update is skipped.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof MenuListener) {
            listener = (MenuListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.trade_newstock_layout, container, false);

        // Must run before initMenu, because switchTab calls refreshMenu, which writes into
        // tabViews.
        bindTabViews(view);
        bindClickListeners();

        initMenu();

        skipNextResume = true;
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment or the first resume after creation does nothing here, but the skip
        // flag is still cleared below.
        if (!isHidden() && !skipNextResume) {
            if (currentFragment != null && TradeConfig.isNewStockEnabled()) {
                // A pending tab is switched to only when it differs from the current one. A pending
                // index equal to selectedIndex is cleared without a switch.
                if (pendingIndex != -1 && pendingIndex != selectedIndex) {
                    switchTab(pendingIndex, false);
                    pendingIndex = -1;
                } else {
                    pendingIndex = -1;
                    // A resume without a tab switch turns auto-confirm off on a risk-tips page,
                    // while switchTab turns it on.
                    if (currentFragment instanceof RiskTipsFragment) {
                        ((RiskTipsFragment) currentFragment).setAutoConfirm(false);
                    }
                    currentFragment.show();
                }
            }
        }
        skipNextResume = false;
    }

    private void initMenu() {
        // Pages are added to the activity's manager, not a child manager, so their tags share the
        // activity's tag space.
        fragmentManager = getActivity().getSupportFragmentManager();

        // Mode 0 reads the trade menu array and mode 1 the margin menu array.
        if (TradeConfig.mode == 0) {
            menuNames = getResources().getStringArray(R.array.TradeNewStockMenu);
        } else if (TradeConfig.mode == 1) {
            menuNames = getResources().getStringArray(R.array.MarginNewStockMenu);
        }

        // The first menu title picks the starting position; for example, if it is the ZQCX string,
        // selectedIndex becomes 1, and if it is XGSG it stays 0.
        setSelectedByName(menuNames[0]);

        if (listener != null) {
            listener.updateHeaderIcon(false);
        }

        // Passes false for create, so the first page appears without a slide animation.
        switchTab(selectedIndex, false);
    }

    public void refreshMenu() {
        if (TradeConfig.mode == 0) {
            menuNames = getResources().getStringArray(R.array.TradeNewStockMenu);
        } else if (TradeConfig.mode == 1) {
            menuNames = getResources().getStringArray(R.array.MarginNewStockMenu);
        }

        String kzzMenuName = getString(R.string.ConvertibleBondMenu_KZZSG);

        for (String menuName : menuNames) {
            if (menuName.equals(kzzMenuName))
                hasConvertibleBondMenu = true;
        }
        // Maps selectedIndex back to its title and finds where that title sits in the current
        // array; for example, position 1 gives the ZQCX title, which in an array [XGSG, ZQCX, ...]
        // is index 1. If the title is absent, the tabs are left as they were.
        int index = indexOfMenu(getMenuTitle(selectedIndex));

        if (index != -1) {
            // Only three tab views exist: array entries past the third get no view, and views past
            // the array length are hidden.
            for (int i = 0; i < tabViews.length; i++) {
                if (i < menuNames.length) {
                    tabViews[i].setText(menuNames[i]);
                    tabViews[i].setTextColor(Color.BLACK);
                    if (index == i) {
                        // Every shown tab is first reset to black, so only the tab matching the
                        // selected title ends up in the highlight colour.
                        tabViews[i].setTextColor(0xFF3572F1);
                    }
                } else {
                    tabViews[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first exact match, or -1 when no entry matches.
     */
    private int indexOfMenu(String menuTitle) {
        for (int i = 0; i < menuNames.length; i++) {
            if (menuTitle.equals(menuNames[i])) {
                return i;
            }
        }
        return -1;
    }

    private void bindTabViews(View view) {
        // Fixed to three slots, matching the three tab ids in the layout.
        tabViews = new TextView[3];
        tabViews[0] = (TextView) view.findViewById(R.id.tv_xgsg);
        tabViews[1] = (TextView) view.findViewById(R.id.tv_zqcx);
        tabViews[2] = (TextView) view.findViewById(R.id.tv_zqfq);
    }

    private void bindClickListeners() {
        // A single listener serves all tabs and tells them apart by view id.
        MenuClickListener listener = new MenuClickListener();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(listener);
        }
    }

    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 切换导航样式
            int id = v.getId();
            // Each branch reads the tab's current text rather than a fixed title, so the position
            // follows whatever refreshMenu wrote into that tab. The first tab sets the header icon
            // with false and the other two with true.
            if (id == R.id.tv_xgsg) {
                setSelectedByName(tabViews[0].getText().toString());
                if (listener != null) {
                    listener.updateHeaderIcon(false);
                }
            } else if (id == R.id.tv_zqcx) {
                setSelectedByName(tabViews[1].getText().toString());
                if (listener != null) {
                    listener.updateHeaderIcon(true);
                }
            } else if (id == R.id.tv_zqfq) {
                setSelectedByName(tabViews[2].getText().toString());
                if (listener != null) {
                    listener.updateHeaderIcon(true);
                }
            }
            // Runs even when the clicked tab is already selected, which rebuilds the transaction
            // and shows the same page again.
            switchTab(selectedIndex, false);
        }

    }

    /**
     * A title that matches none of the ten strings leaves selectedIndex unchanged; the early
     * returns only skip assigning a value that is already set.
     */
    private void setSelectedByName(String menuTitle) {
        if (menuTitle.equals(this.getResources().getString(R.string.NewStockMenu_XGSG))) {
            if (selectedIndex == 0) return;
            selectedIndex = 0;
        } else if (menuTitle.equals(this.getResources().getString(R.string.NewStockMenu_ZQCX))) {
            if (selectedIndex == 1) return;
            selectedIndex = 1;
        } else if (menuTitle.equals(this.getResources().getString(R.string.NewStockMenu_PHCX))) {
            if (selectedIndex == 2) return;
            selectedIndex = 2;
        } else if (menuTitle.equals(this.getResources().getString(R.string.NewStockMenu_ZQFQ))) {
            if (selectedIndex == 3) return;
            selectedIndex = 3;
        } else if (menuTitle.equals(this.getResources().getString(R.string.NewStockMenu_RGXX))) {
            if (selectedIndex == 4) return;
            selectedIndex = 4;
        } else if (menuTitle.equals(this.getResources().getString(R.string.NewStockMenu_PLSG))) {
            if (selectedIndex == 5) return;
            selectedIndex = 5;
        } else if (menuTitle.equals(this.getResources().getString(R.string.NewStockMenu_YXJ))) {
            if (selectedIndex == 6) return;
            selectedIndex = 6;
        } else if (menuTitle.equals(this.getResources().getString(R.string.NewStockMenu_Other))) {
            if (selectedIndex == 7) return;
            selectedIndex = 7;
        } else if (menuTitle.equals(this.getResources().getString(R.string.NewStockMenu_PSQYCX))) {
            if (selectedIndex == 8) return;
            selectedIndex = 8;
        } else if (menuTitle.equals(this.getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
            if (selectedIndex == 9) return;
            selectedIndex = 9;
        }
    }

    private void switchTab(int position, boolean create)
    {
        // The index and tab highlighting are updated before the fragment-manager check, so the
        // tabs change even when no page can be switched.
        selectedIndex = position;
        refreshMenu();

        // The old page is kept so the same transaction can hide it.
        BaseFragment hidden = currentFragment;
        if (fragmentManager == null) {
            return;
        }
        // Reuses a page already registered under this position's tag, so switching back keeps its
        // state; otherwise a new one is built.
        currentFragment = findOrCreateFragment(fragmentManager, position);

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (create) {
            // For example, going from position 3 to 1 gives lastIndex > position and uses the
            // slide-right pair; moving to a higher position slides left.
            if (lastIndex > position) {
                ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }

        if (hidden != null) {
            // beforeHidden runs before the hide is queued, so the outgoing page is told before the
            // transaction takes effect.
            hidden.beforeHidden();
            ft.hide(hidden);
        }

        if (!currentFragment.isAdded()) {
            // The tag is the position as text, for example "3", which is what findOrCreateFragment
            // searches for next time.
            ft.add(R.id.trade_content, currentFragment, position + "");
        } else {
            ft.show(currentFragment);
        }
        lastIndex = position;

        if (currentFragment != null) {
            if (currentFragment instanceof RiskTipsFragment) {
                ((RiskTipsFragment) currentFragment).setAutoConfirm(true);
            }
            currentFragment.show();
        }

        // The cast needs the host to be a TradeBaseFragmentActivity. The header's more image
        // appears only for the batch-subscribe page and is cleared for every other page.
        if (currentFragment instanceof BatchSubscribeFragment) {
            ((TradeBaseFragmentActivity) getActivity()).getHeader().setMoreImage(getResources().getDrawable(R.drawable.zhanghu));
        } else {
            ((TradeBaseFragmentActivity) getActivity()).getHeader().setMoreImage(null);
        }

        // Commit comes last, after show() has already been called on the incoming page.
        ft.commit();
    }

    /**
     * Looks the page up by its position tag and builds one only when the manager has none.
     */
    private BaseFragment findOrCreateFragment(FragmentManager fm, int index) {
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(index + "");
        if (fragment == null) {
            fragment = createFragment(index);
        }
        return fragment;
    }

    // Builds the page for a menu position; positions without a page give null.
    private BaseFragment createFragment(int index) {
        BaseFragment f = null;

        // Positions 4 and 6, and any number outside 0 to 9, fall through to default. In most cases
        // mode 0 and other modes differ only in the "category" number passed in the arguments.
        switch (index) {
            case 0:
                if (TradeConfig.mode == 0) {
                    // Position 0 is resolved through RedirectRouter from a FragmentHolder, not
                    // constructed directly, and the result is cast to BaseFragment.
                    f = (BaseFragment) RedirectRouter.resolveFragment(new FragmentHolder(10001, NewStockSubscribeFragment.class));
                    Bundle bundle = new Bundle();
                    bundle.putInt("category", 12924);
                    f.setArguments(bundle);
                } else {
                    f = (BaseFragment) RedirectRouter.resolveFragment(new FragmentHolder(10001, NewStockSubscribeFragment.class));
                    Bundle bundle = new Bundle();
                    bundle.putInt("category", 12938);
                    f.setArguments(bundle);
                }
                break;
            case 1:
                // The history page needs both the resource flag and a feature-switch value other
                // than the one excluded here; otherwise a risk-tips page is built with a
                // mode-dependent category.
                if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK) && FeatureSwitches.getFlag() != 8635) {
                    f = new NewStockHistoryPage();

                    Bundle b = new Bundle();
                    b.putBoolean("filter", hasConvertibleBondMenu);
                    f.setArguments(b);
                } else {
                    if (TradeConfig.mode == 0) {
                        f = new RiskTipsFragment();
                        Bundle b = new Bundle();
                        b.putBoolean("filter", hasConvertibleBondMenu);
                        b.putInt("category", 12024);
                        f.setArguments(b);
                    } else {
                        f = new RiskTipsFragment();
                        Bundle b = new Bundle();
                        b.putBoolean("filter", hasConvertibleBondMenu);
                        b.putInt("category", 12522);
                        f.setArguments(b);
                    }
                }
                break;
            case 2:
                // Unlike position 1, this choice depends only on the resource flag.
                if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                    f = new NewStockRankFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("filter", hasConvertibleBondMenu);
                    f.setArguments(b);
                } else {
                    if (TradeConfig.mode == 0) {
                        f = new RiskTipsFragment();
                        Bundle b = new Bundle();
                        b.putBoolean("filter", hasConvertibleBondMenu);
                        b.putInt("category", 11148);
                        f.setArguments(b);
                    } else {
                        f = new RiskTipsFragment();
                        Bundle b = new Bundle();
                        b.putBoolean("filter", hasConvertibleBondMenu);
                        b.putInt("category", 12510);
                        f.setArguments(b);
                    }
                }
                break;
            case 3:
                if (TradeConfig.mode == 0) {
                    f = new RecentNewStockFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("category", 12924);
                    f.setArguments(bundle);
                } else {
                    f = new RecentNewStockFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("category", 12938);
                    f.setArguments(bundle);
                }
                break;
            case 5:
                f = new NewStockListFragment();
                break;
            case 7:
                f = new TradeQueryMenuFragment();
                break;
            case 9:
                // Position 9 takes its page from RiskTips.createProvider, without arguments.
                f = RiskTips.createProvider();
                break;
            case 8:
                if (TradeConfig.mode == 0) {
                    f = new RiskTipsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("category", 12556);
                    f.setArguments(bundle);
                } else {
                    f = new RiskTipsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("category", 12558);
                    f.setArguments(bundle);
                }
                break;
            default:
                break;
        }
        return f;
    }

    @Override
    public void setQueryStyle(QueryStyle queryStyle) {
        // Passes the query style to the current page only when it implements DataRefreshListener;
        // otherwise the call has no effect.
        if (currentFragment != null && currentFragment instanceof DataRefreshListener) {
            ((DataRefreshListener) currentFragment).setQueryStyle(queryStyle);
        }
    }

    @Override
    public void show() {
        super.show();
        // Same pending-tab logic as onResume, but without the hidden and skip checks and without
        // turning off auto-confirm.
        if (currentFragment != null && TradeConfig.isNewStockEnabled()) {
            if (pendingIndex != -1 && pendingIndex != selectedIndex) {
                switchTab(pendingIndex, false);
                pendingIndex = -1;
            } else {
                pendingIndex = -1;
                currentFragment.show();
            }
        }
    }

    private String getMenuTitle(int position) {
        // The inverse of setSelectedByName; positions outside 0 to 9 fall back to the XGSG title,
        // set before the switch.
        String tabTitle = getResources().getString(R.string.NewStockMenu_XGSG);
        switch (position) {
            case 0:
                tabTitle = getResources().getString(R.string.NewStockMenu_XGSG);
                break;
            case 1:
                tabTitle =  getResources().getString(R.string.NewStockMenu_ZQCX);
                break;
            case 2:
                tabTitle = getResources().getString(R.string.NewStockMenu_PHCX);
                break;
            case 3:
                tabTitle = getResources().getString(R.string.NewStockMenu_ZQFQ);
                break;
            case 4:
                tabTitle = getResources().getString(R.string.NewStockMenu_RGXX);
                break;
            case 5:
                tabTitle = getResources().getString(R.string.NewStockMenu_PLSG);
                break;
            case 6:
                tabTitle =  getResources().getString(R.string.NewStockMenu_YXJ);
                break;
            case 7:
                tabTitle = getResources().getString(R.string.NewStockMenu_Other);
                break;
            case 8:
                tabTitle = getResources().getString(R.string.NewStockMenu_PSQYCX);
                break;
            case 9:
                tabTitle = getResources().getString(R.string.ConvertibleBondMenu_KZZSG);
                break;
            default:
                break;
        }
        return tabTitle;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * The field is static, so a request is shared by all instances. For example,
     * setPendingIndex(3) while position 0 is showing makes the next qualifying show or resume
     * switch to position 3 and reset the field to -1.
     */
    public static void setPendingIndex(int pendingIndex) {
        TradeNewStockFragment.pendingIndex = pendingIndex;
    }
}
