package com.torvetor.home.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BaseActivity;

import app.bond.history.SearchStockFragment;
import app.config.TypeFaceManager;

/**
 * Stock search: hosts SearchStockFragment, which reads the caller's extras ("searchType": 0 opens
 * the stock found, 1 returns it to the caller; "type": the kind of search) from this activity's
 * intent. Back first closes the search keyboard.
 */
public class SearchStockActivity extends BaseActivity {

    /** Which list a search row belongs to. */
    public enum SEARCH_VIEW_TYPE {
        TYPE_RECENT, TYPE_SEARCH, TYPE_SELF, TYPE_FUNCTION
    }

    /** Searching all stocks. */
    public static final int defaultSearchType = 0;
    /** Searching indexes only. */
    public static final int indexSearchType = 1;

    public SearchStockFragment searchFragment;

    /** The row style of the result lists: 1 in elder mode, else 0. */
    public static int getMode() {
        return TypeFaceManager.instance.onLogout() ? 1 : 0;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        container.setId(Integer.MAX_VALUE); // fixed, so a restored fragment finds its container
        setContentView(container);
        searchFragment = (SearchStockFragment) getSupportFragmentManager().findFragmentByTag("searchFragment");
        if (searchFragment == null) {
            searchFragment = new SearchStockFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), searchFragment, "searchFragment")
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment handles Back itself: it hides its keyboard, or else finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchFragment != null && searchFragment.isAdded()) {
            searchFragment.onKeyBack(keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
