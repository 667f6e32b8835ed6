/*
 * Runs the price-based tabbed trade screen. Its title list is a fixed string array, and
 * addFragments maps five title strings to fragments. Two of those titles share
 * DealReplyContainerFragment and differ only in their "category" argument. onTabSelected and
 * onResume set the header icons per tab. OnChildClick branches on the header view's Integer tag: 0
 * closes, 3 refreshes a cancel-order fragment, and 2 toggles the query style on the cancel tab.
 */
package com.android.dazhihui.ui.delegate.screen.newbond.pricedeal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.trade.deal.DealReplyContainerFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.trade.newbond.price.PriceEnquireFragment;
import app.trade.newbond.price.PriceQueryMenuFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class PriceDealTabActivity extends TradeTabBaseActivity {

    /**
     * Set only when the cancel tab is selected, and read by case 2 of OnChildClick as the value to
     * flip.
     */
    public QueryStyle queryStyle;


    /**
     * Starts the screen without extras, because this screen's menu does not depend on a trade
     * kind.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PriceDealTabActivity.class));
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources res = getResources();
        String[] titles = getTitles();
        // Each title gets a fresh Bundle carrying the title under "name_Mark". A title matching
        // none of the five strings adds no fragment.
        for (String name : titles) {
            Bundle bundle = new Bundle();
            bundle.putString("name_Mark", name);
            if (name.equals(res.getString(R.string.NewBondPriceMenu_XJ))) {
                Fragment priceEnquireFragment = new PriceEnquireFragment();
                priceEnquireFragment.setArguments(bundle);
                fragments.add(priceEnquireFragment);
            } else if (name.equals(res.getString(R.string.NewBondPriceMenu_BJ))) {
                Fragment dealReplyContainerFragment = new DealReplyContainerFragment();
                bundle.putInt("category", 22188);
                dealReplyContainerFragment.setArguments(bundle);
                fragments.add(dealReplyContainerFragment);
            } else if (name.equals(res.getString(R.string.NewBondPriceMenu_CJHF))) {
                Fragment dealReplyContainerFragment = new DealReplyContainerFragment();
                bundle.putInt("category", 22190);
                dealReplyContainerFragment.setArguments(bundle);
                fragments.add(dealReplyContainerFragment);
            } else if (name.equals(res.getString(R.string.NewBondPriceMenu_CD))) {
                Fragment cancelOrderFragment = new CancelOrderFragment();
                bundle.putInt("category", 4097);
                // The cancel fragment receives new_bond_type 4 here, where the consult screen
                // passes 2, so the same fragment class can tell the two flows apart.
                bundle.putInt("new_bond_type", 4);
                cancelOrderFragment.setArguments(bundle);
                fragments.add(cancelOrderFragment);
            } else if (name.equals(res.getString(R.string.NewBondPriceMenu_CX))) {
                Fragment priceQueryMenuFragment = new PriceQueryMenuFragment();
                priceQueryMenuFragment.setArguments(bundle);
                fragments.add(priceQueryMenuFragment);
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setMode(1);
    }

    @Override
    public String getHeaderText() {
        return getString(R.string.NewBondBusinessMenu_XJCJ);
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig title) {
        // Only the header type depends on the feature switch. Setting the callback to this
        // activity routes header clicks to OnChildClick.
        if (FeatureSwitches.isSupportListSwitch()) {
            title.headerType = 10280;
        } else {
            title.headerType = 8232;
        }
        title.callback = this;
        title.titleText = getHeaderText();
    }

    @Override
    public int getTitlesResId() {
        // The same array is returned whatever the launch intent holds.
        return R.array.NewBondPriceMenu;
    }

    @Override
    public boolean shouldTruncateTabs() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, only the right icon is restored, with refresh shown on the cancel tab alone.
        // The more icon keeps its last value.
        if (getCurrentMenuName().equals(getString(R.string.NewBondPriceMenu_CD))) {
            getHeader().setRightImage(getResources().getDrawable(R.drawable.icon_refresh));
        } else {
            getHeader().setRightImage(null);
        }
    }

    @Override
    public void onTabSelected() {
        Resources res = getResources();
        String name = getCurrentMenuName();
        // Entering the XJ tab resets the enquiry fragment's holding view and buy radio. The final
        // else clears both icons for every tab other than XJ and CD. Unlike the consult screen,
        // this screen keeps no stored account to clear.
        if (name.equals(res.getString(R.string.NewBondPriceMenu_XJ))) {
            getHeader().setMoreImage(null);
            getHeader().setRightImage(null);
            if (getCurrentFragment() instanceof PriceEnquireFragment) {
                ((PriceEnquireFragment) getCurrentFragment()).resetHoldingView();
                ((PriceEnquireFragment) getCurrentFragment()).checkBuyRadio();
            }
        } else if (name.equals(res.getString(R.string.NewBondPriceMenu_CD))) {
            // The style is read fresh each time the tab is selected. ORIGINAL maps to the card
            // icon and NEW to the list icon.
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
            } else if (queryStyle == QueryStyle.NEW) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            getHeader().setRightImage(getResources().getDrawable(R.drawable.icon_refresh));
        } else {
            getHeader().setMoreImage(null);
            getHeader().setRightImage(null);
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        Resources res = getResources();
        String name = getCurrentMenuName();
        // The tag must hold an Integer, because it is unboxed here to choose the action.
        int index = (Integer) view.getTag();
        switch (index) {
            case 0:
                finish();
                break;
            case 3:
                // Refresh only runs when the current title equals NewBondClickMenu_CD and the
                // current fragment is a CancelOrderFragment.
                if (name.equals(res.getString(R.string.NewBondClickMenu_CD))) {
                    if (getCurrentFragment() instanceof CancelOrderFragment) {
                        ((CancelOrderFragment) getCurrentFragment()).refreshData();
                    }
                }
                break;
            case 2:
                if (name.equals(res.getString(R.string.NewBondPriceMenu_CD))) {
                    // Subtracting from 1 flips a 0/1 value, so 1 becomes 0. The enum is re-read so
                    // that both the icon and the fragment follow the stored style.
                    ThemeManager.getInstance().setQueryStyleValue(1 - queryStyle.getValue());
                    queryStyle = ThemeManager.getInstance().getQueryStyle();
                    if (queryStyle == QueryStyle.ORIGINAL) {
                        getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (queryStyle == QueryStyle.NEW) {
                        getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                    ((CancelOrderFragment) getCurrentFragment()).setQueryStyle(queryStyle);
                }
                break;
        }
        return true;
    }

    public final String getCurrentMenuName() {
        // Indexes the title array by the selected tab, matching the order addFragments used.
        return getTitles()[getSelectedIndex()];
    }
}
