package app.bond.history;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.main.core.ui.widget.RomDetector;
import app.signing.BaseFragment;
import app.signing.BondPageFactory;

/**
 * Shows the main screen's tab pages: tab index i shows BondPageFactory's page of type i << 28 in
 * the content container, hiding the page shown before, and keeps the tab bar's selection in step.
 */
public class MainScreenHost {
    public final FragmentManager fragmentManager;
    public final int containerId;
    public final RomDetector tabBar;
    public BondPageFactory pageFactory = new BondPageFactory();
    public BaseFragment currentFragment;

    public MainScreenHost(FragmentManager fragmentManager, int containerId, RomDetector tabBar) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.tabBar = tabBar;
    }

    public RomDetector getTabBar() {
        return tabBar;
    }

    public RomDetector getTabController() {
        return tabBar;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /** Returns false when the slot has no page (for example the mine tab switched off). */
    public boolean switchToTab(int index) {
        BaseFragment page = pageFactory.getPage(index << 28);
        if (page == null)
            return false;
        if (page != currentFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                currentFragment.beforeHidden();
                transaction.hide(currentFragment);
            }
            if (page.isAdded())
                transaction.show(page);
            else
                transaction.add(containerId, page, "tab" + index);
            transaction.commitNowAllowingStateLoss();
            currentFragment = page;
            if (page.isResumed())
                page.show();
        }
        tabBar.setCurrentIndex(index);
        return true;
    }

    /** Drops every page and builds them again (after a theme or style change), keeping the tab. */
    public void refreshPages() {
        int index = Math.max(tabBar.getCurrentIndex(), 0);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (androidx.fragment.app.Fragment f : fragmentManager.getFragments())
            if (f instanceof BaseFragment && f.getId() == containerId)
                transaction.remove(f);
        transaction.commitNowAllowingStateLoss();
        currentFragment = null;
        pageFactory = new BondPageFactory();
        tabBar.updateTabVisibility();
        switchToTab(index);
    }
}
