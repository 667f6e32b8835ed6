package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.home.HomeBottomLayout;

import app.bond.history.DefaultScreenPrefs;
import app.bond.history.DrawerMenuFragment;
import app.bond.history.MainScreenHost;

/**
 * The main screen: the tab pages above the bottom bar (home, market, news, trade, mine) and the
 * settings drawer on the left. The "TAB_ID" extra (a BondPageFactory.PAGE_TYPE_ value) picks the
 * tab to show, on start and on every later intent.
 */
public class MainScreen extends BaseActivity implements View.OnClickListener {
    public static final String TAB_ID = "TAB_ID";
    public DrawerLayout drawerLayout;
    public HomeBottomLayout bottomLayout;
    public MainScreenHost mainScreenHost;
    public DrawerMenuFragment drawerMenu;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.main_screen_layout);
        drawerLayout = findViewById(R.id.main_drawer);
        // The drawer holds its menu from the start, so a pull from the left edge opens it filled.
        setDrawerMenu();
        bottomLayout = findViewById(R.id.main_bottom);
        bottomLayout.setOnBottomClickListener(this);
        bottomLayout.updateTabVisibility();
        mainScreenHost = new MainScreenHost(getSupportFragmentManager(), R.id.main_content, bottomLayout);
        switchToTab(tabIndexOf(getIntent()));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(TAB_ID))
            switchToTab(tabIndexOf(intent));
    }

    /**
     * TAB_ID holds the page type, whose top nibble is the tab index; none means the default page
     * chosen in the settings (SettingDefaultScreen) while inside its time range, else the first tab.
     */
    public static int tabIndexOf(Intent intent) {
        int pageType = intent != null && intent.hasExtra(TAB_ID) ? intent.getIntExtra(TAB_ID, 0)
                : DefaultScreenPrefs.isInTradingTime() ? DefaultScreenPrefs.getPageSwitchTag() : 0;
        int index = pageType >>> 28;
        return index < 5 ? index : 0;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < bottomLayout.menuButtons.length; i++)
            if (bottomLayout.menuButtons[i] == v)
                switchToTab(i);
    }

    public MainScreenHost getMainScreenHost() {
        return mainScreenHost;
    }

    public MainScreenHost getMainFragment() {
        return mainScreenHost;
    }

    public void switchToTab(int index) {
        if (!mainScreenHost.switchToTab(index) && index != 0)
            mainScreenHost.switchToTab(0);
    }

    /** Rebuilds the tab pages, e.g. after the theme changed in the drawer. */
    public void refreshMainPages() {
        mainScreenHost.refreshPages();
    }

    /** 0 opens the settings drawer, 1 closes it. */
    public void setDrawerState(int state) {
        if (state == 0) {
            setDrawerMenu();
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void setDrawerMenu() {
        if (drawerMenu == null) {
            Fragment existing = getSupportFragmentManager().findFragmentById(R.id.main_drawer_menu);
            drawerMenu = existing instanceof DrawerMenuFragment ? (DrawerMenuFragment) existing : new DrawerMenuFragment();
            drawerMenu.setScreenSettingListener(this::setLookFace); // 换肤 in the drawer repaints the tab bar and page
            if (existing != drawerMenu)
                getSupportFragmentManager().beginTransaction().add(R.id.main_drawer_menu, drawerMenu).commitNowAllowingStateLoss();
        }
    }

    /** The title's left button of a tab page toggles the settings drawer. */
    public void handleTitleLeftClick() {
        setDrawerState(drawerLayout.isDrawerOpen(Gravity.START) ? 1 : 0);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        drawerLayout.setBackgroundColor(getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_market_bg : R.color.theme_white_market_bg));
        if (bottomLayout != null)
            bottomLayout.changeLookFace(lookFace);
        if (mainScreenHost != null && mainScreenHost.getCurrentFragment() != null)
            mainScreenHost.getCurrentFragment().setLookFace();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START))
            setDrawerState(1);
        else
            moveTaskToBack(true);
    }
}
