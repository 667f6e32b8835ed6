/*
 * Builds a tabbed purchase screen whose pages are chosen by matching each title against three
 * string resources. initViews reads a start tab index and an optional ThreeTradeNewStock from the
 * launching intent. getDefaultIndex reports that index, and addFragments passes the stock only to
 * the purchase page with the same index. Both fields are only set in initViews, so they reach the
 * pages only if it runs before addFragments; otherwise the index stays 0 and the stock stays null.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.trade.protocol.TradeConfig;
import app.trade.ipo.IpoPurchaseFragment;
import app.trade.ipo.ThreeTradeMenuFragment;

import java.util.ArrayList;

public class ThreeTradeIPOPurchase extends TradeTabBaseActivity implements View.OnClickListener {
    /**
     * Null unless the intent carried a "new_stock" parcelable.
     */
    public ThreeTradeNewStock newStock;
    public int firstShowPosition = 0;

    @Override // com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity
    public void initViews() {
        super.initViews();
        // 8 is View.GONE, so the divider is hidden and takes no layout space.
        findViewById(R.id.divide_line1).setVisibility(8);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, so without this extra the first tab is
            // the default.
            this.firstShowPosition = extras.getInt("first_show_position");
            this.newStock = (ThreeTradeNewStock) extras.getParcelable("new_stock");
        }
    }

    @Override // com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity
    public int getDefaultIndex() {
        return this.firstShowPosition;
    }

    @Override // com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity
    public void addFragments(ArrayList<Fragment> list) {
        Fragment fragment;
        Resources resources = getResources();
        for (String title : getTitles()) {
            if (title.equals(resources.getString(R.string.ThreeTradeSharePurchaseMenu_SG))) {
                fragment = new IpoPurchaseFragment();
                Bundle bundle = new Bundle();
                // The category depends on the static TradeConfig.tradeMode at build time: mode 1
                // gives 22124, and any other mode gives 22076. The XJ page below uses the same
                // rule.
                if (TradeConfig.tradeMode == 1) {
                    bundle.putInt("category", 22124);
                } else {
                    bundle.putInt("category", 22076);
                }
                bundle.putInt("type", 4097);
                // The stock is attached only when the start index is 0. With index 1 it goes to
                // the XJ page instead, and with any other index no page receives it.
                if (this.firstShowPosition == 0) {
                    bundle.putParcelable("new_stock", this.newStock);
                }
                fragment.setArguments(bundle);
            } else if (title.equals(resources.getString(R.string.ThreeTradeSharePurchaseMenu_XJ))) {
                fragment = new IpoPurchaseFragment();
                Bundle bundle2 = new Bundle();
                if (TradeConfig.tradeMode == 1) {
                    bundle2.putInt("category", 22124);
                } else {
                    bundle2.putInt("category", 22076);
                }
                bundle2.putInt("type", 4098);
                if (this.firstShowPosition == 1) {
                    bundle2.putParcelable("new_stock", this.newStock);
                }
                fragment.setArguments(bundle2);
            } else if (!title.equals(resources.getString(R.string.ThreeTradeSharePurchaseMenu_CX))) {
                fragment = null;
            } else {
                Fragment threeTradeMenuFragment = new ThreeTradeMenuFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 0);
                threeTradeMenuFragment.setArguments(bundle3);
                fragment = threeTradeMenuFragment;
            }
            // A null fragment is skipped, so an unknown title adds no tab page.
            if (fragment != null) {
                list.add(fragment);
            }
        }
    }

    @Override // com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity
    public int getTitlesResId() {
        return R.array.ThreeTradeSharePurchaseMenu;
    }

    @Override // com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity
    public String getHeaderText() {
        return "新股申购询价";
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
