/*
 * Builds the ETF trade tabs from the titles of R.array.ETFFundMenu. init stores the requested tab
 * name before the base set-up, addFragments turns each title into its fragment, and
 * getDefaultIndex matches the stored name against the same titles.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.fund.autoinvest.FundTradeFragment;
import app.trade.delegate.main.FundMenuFragment;

import java.util.ArrayList;

/**
 * Tabbed menu for ETF subscription and redemption, built like LOFFundMenu: each title becomes a
 * FundTradeFragment with the trade type (id_Mark) FundMenuFragment uses for the same title, the
 * titles that do not fit go to the "more" tab (ETF entries, type 1), and the tab named by the
 * "name" extra is opened first.
 */
public class ETFFundMenu extends TradeTabBaseActivity {
    /**
     * Tab title asked for in the launch extras; it stays null when there are no extras or no
     * "name" key, which makes the first tab the default.
     */
    public String name;

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources res = getResources();
        // titleIds and tradeTypes are parallel, so entry i of one pairs with entry i of the other:
        // CurrencyBuy, at index 6, gets trade type 7. Both arrays must be edited together.
        int[] titleIds = {R.string.ETFFundMenu_SingleMarketBuy, R.string.ETFFundMenu_SingleMarketSell,
                R.string.ETFFundMenu_CrossMarketBuy, R.string.ETFFundMenu_CrossMarketSell,
                R.string.ETFFundMenu_CrossBorderBuy, R.string.ETFFundMenu_CrossBorderSell,
                R.string.ETFFundMenu_CurrencyBuy, R.string.ETFFundMenu_CurrencySell};
        int[] tradeTypes = {0, 1, 2, 3, 4, 5, 7, 8};
        for (String title : getTitles()) {
            Bundle bundle = new Bundle();
            if (title.equals(getMoreLabel())) {
                FundMenuFragment fragment = new FundMenuFragment();
                bundle.putStringArrayList("moremenu", overflowTitles);
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);
                fragments.add(fragment);
                continue;
            }
            // A title matching neither the more label nor any titleIds string adds no fragment, so
            // the fragment list can end up shorter than the title list.
            for (int i = 0; i < titleIds.length; i++) {
                if (title.equals(res.getString(titleIds[i]))) {
                    FundTradeFragment fragment = new FundTradeFragment();
                    bundle.putInt("id_Mark", tradeTypes[i]);
                    bundle.putString("name_Mark", title);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    break;
                }
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Mode and the requested name are set before super.init, so both are already in place when
        // the base set-up runs.
        setMode(1);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
        }
        super.init(savedInstanceState);
    }

    @Override
    public int getDefaultIndex() {
        String[] titles = getTitles();
        // The null check in the loop condition returns 0 at once when name is null. Otherwise the
        // first exact match wins: a name equal to the third title gives 2, and no match falls
        // through to 0.
        for (int i = 0; name != null && i < titles.length; i++) {
            if (name.equals(titles[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getTitlesResId() {
        return R.array.ETFFundMenu;
    }

    @Override
    public String getHeaderText() {
        return getResources().getString(R.string.ETFFundMenu_title);
    }
}
