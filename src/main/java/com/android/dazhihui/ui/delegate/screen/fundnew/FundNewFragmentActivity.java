/*
 * Hosts the fund query pages. createFragment maps a page id to a FundQueryFragment (ids 16, 20,
 * 22, 24) or an OrderCancelScreen (ids 1, 17, 21, 23, 25) and attaches an argument bundle. The id
 * it builds is stored in currentId, which the header callbacks then read. The header icon click
 * swaps between the two fragment kinds within a pair (16↔17, 20↔21, 22↔23, 24↔25). The header tabs
 * swap between ids with isHistoryQuery false and ids with isHistoryQuery true. When markId is 1 or
 * 5, the header and title get their own tab titles and right icon instead of the superclass
 * defaults.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.trade.delegate.main.BaseTradeFragment;
import app.fund.company.FundQueryFragment;
import app.fund.autoinvest.OrderCancelScreen;
import app.signing.BaseFragment;

import java.util.Arrays;

// 新增页面需要在这里添加case条件的参数

public class FundNewFragmentActivity extends TradeBaseFragmentActivity implements DzhHeader.HeaderCheckedChangeListener {

    /**
     * Holds the fragment most recently returned by createFragment.
     */
    public BaseFragment currentFragment2;
    /**
     * Page id of the last fragment built; toggleQueryMode, onTabChecked and updateRightImage all
     * branch on it, so it must be set before they run.
     */
    public int currentId;
    /**
     * Tab titles loaded in initHeader, only when markId is 1 or 5.
     */
    public String[] menuTitles;
    //基金查询分页
    public int fundTabPosition = 0;
    /**
     * Together with queryEdate, this is copied into the arguments only for ids 20, 21, 24 and 25;
     * both stay empty unless assigned elsewhere.
     */
    public String querySdate = "";
    public String queryEdate = "";

    //标题栏点击事件(返回/切换)
    @Override
    public boolean OnChildClick(View v) {
        // The header child's tag selects the action: 0 closes the activity and 3 toggles the
        // fragment kind. Other tags do nothing, and the method returns false in every case.
        int pos = (Integer) v.getTag();
        if (pos == 0) {
            finish();
        } else if (pos == 3) {
            toggleQueryMode();
        }
        return false;
    }

    @Override
    public BaseFragment createFragment(int pos) {
        BaseTradeFragment fragment;
        switch (pos) {
            case 1:
                fragment = new OrderCancelScreen();
                // Only id 1 passes the activity's own markId as category; every other id uses a
                // fixed category.
                extras.putInt("category", markId);
                break;
            case 16:
                fragment = new FundQueryFragment();
                extras.putInt("category", 1);
                extras.putBoolean("isHistoryQuery", false);
                extras.putBoolean("isTodayQuery", true);
                break;
            case 17:
                fragment = new OrderCancelScreen();
                extras.putInt("category", 3);
                break;
            case 20:
                fragment = new FundQueryFragment();
                extras.putInt("category", 11908);
                extras.putBoolean("isHistoryQuery", true);
                extras.putInt("fundtabposition", fundTabPosition);
                extras.putString("query_sdate", querySdate);
                extras.putString("query_edate", queryEdate);
                break;
            case 21:
                fragment = new OrderCancelScreen();
                extras.putInt("category", 4);
                extras.putInt("fundtabposition", fundTabPosition);
                extras.putString("query_sdate", querySdate);
                extras.putString("query_edate", queryEdate);
                break;

            case 22:
                fragment = new FundQueryFragment();
                extras.putInt("category", 5);
                extras.putBoolean("isHistoryQuery", false);
                break;
            case 23:
                fragment = new OrderCancelScreen();
                extras.putInt("category", 6);
                break;

            case 24:
                fragment = new FundQueryFragment();
                extras.putInt("category", 11912);
                extras.putBoolean("isHistoryQuery", true);
                extras.putInt("fundtabposition", fundTabPosition);
                extras.putString("query_sdate", querySdate);
                extras.putString("query_edate", queryEdate);
                break;
            case 25:
                fragment = new OrderCancelScreen();
                extras.putInt("category", 7);
                extras.putInt("fundtabposition", fundTabPosition);
                extras.putString("query_sdate", querySdate);
                extras.putString("query_edate", queryEdate);
                break;
            default:
                fragment = null;
                break;
        }
        // All ids write into the same extras bundle before it is attached as the arguments.
        fragment.setArguments(extras);
        this.currentFragment2 = fragment;
        this.currentId = pos;
        // This runs after currentId is assigned, because updateRightImage picks its icon from
        // currentId.
        updateRightImage();
        return fragment;
    }

    @Override
    public void initHeader() {
        // markId 1 and 5 load different title arrays into the same header tabs; any other markId
        // keeps the superclass header.
        if (markId == 1) {
            menuTitles = getResources().getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
            header.initTabs(this, this, Arrays.asList(menuTitles));
        } else if (markId == 5) {
            menuTitles = getResources().getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
            header.initTabs(this, this, Arrays.asList(menuTitles));
        } else {
            super.initHeader();
        }
    }

    @Override
    public void onTabChecked(CompoundButton group, int checkedId, boolean isChecked) {
            // 决定与右边的界面何时切换
            if (checkedId == 1 && isChecked) {
                // If a history id is already showing, tab 1 is already in effect, so nothing is
                // rebuilt.
                if (currentId == 20 || currentId == 21 || currentId == 24 || currentId == 25) {
                    return;
                }
                // Each id maps to its history counterpart of the same fragment class. For example,
                // currentId 17 (OrderCancelScreen, category 3) becomes 21 (OrderCancelScreen,
                // category 4 with dates).
                if (currentId == 16) {
                    showFragment(20);
                } else if (currentId == 17) {
                    showFragment(21);
                } else if (currentId == 22){
                    showFragment(24);
                } else if (currentId == 23){
                    showFragment(25);
                }
            } else if (checkedId == 0 && isChecked) {
                // Tab 0 is the reverse mapping; ids that already have isHistoryQuery false (or
                // their OrderCancelScreen partners) are left as they are.
                if (currentId == 16 || currentId == 17 || currentId == 22 || currentId == 23) {
                    return;
                }
                if (currentId == 20) {
                    showFragment(16);
                } else if (currentId == 21) {
                    showFragment(17);
                } else if (currentId == 24){
                    showFragment(22);
                } else if (currentId == 25){
                    showFragment(23);
                }
            }
    }

    @Override
    public void showQueryTip() {
        // The listener is registered before tab 0 is selected, so the header reports tab changes
        // to onTabChecked.
        header.setOnCheckedChangeListener(this);
        header.setSelectedTab(0, -1);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Only markId 1 and 5 get this title config: the list drawable as the right icon, markName
        // as the title, and this activity as the listener.
        if (markId != 1 && markId != 5) {
            super.createTitleObj(context, config);
        } else {
            config.style = 8392;
            config.title = markName;
            config.rightImage = getResources().getDrawable(R.drawable.list);// 右侧图标
            config.listener = this;
        }
    }

    /**
     * For example, currentId 20 becomes 21 and the display mode is set to 0. The mode is set to 1
     * whenever the target is a FundQueryFragment id and to 0 whenever it is an OrderCancelScreen
     * id. Ids outside the eight listed, such as 1, change nothing.
     */
    public final void toggleQueryMode() {
        if (currentId == 16) {
            showFragment(17);
            ThemeManager.getInstance().setQueryDisplayMode(0);
        } else if (currentId == 17) {
            showFragment(16);
            ThemeManager.getInstance().setQueryDisplayMode(1);
        } else if (currentId == 20) {
            showFragment(21);
            ThemeManager.getInstance().setQueryDisplayMode(0);
        } else if (currentId == 21) {
            showFragment(20);
            ThemeManager.getInstance().setQueryDisplayMode(1);
        } else if (currentId == 22) {
            showFragment(23);
            ThemeManager.getInstance().setQueryDisplayMode(0);
        } else if (currentId == 23) {
            showFragment(22);
            ThemeManager.getInstance().setQueryDisplayMode(1);
        } else if(currentId == 24){
            showFragment(25);
            ThemeManager.getInstance().setQueryDisplayMode(0);
        } else if(currentId == 25) {
            showFragment(24);
            ThemeManager.getInstance().setQueryDisplayMode(1);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public final void updateRightImage() {
        // The list drawable is shown while a FundQueryFragment id is current. The card drawable is
        // shown for every other id, including 1.
        if (currentId == 16 || currentId == 20 || currentId == 22 || currentId ==24) {
            header.setRightImage(getResources().getDrawable(R.drawable.list));
        } else {
            header.setRightImage(getResources().getDrawable(R.drawable.card));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
