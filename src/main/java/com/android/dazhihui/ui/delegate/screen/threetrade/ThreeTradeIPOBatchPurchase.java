/*
 * Builds the tab pages of a batch purchase screen. addFragments walks the titles from getTitles
 * and compares each one with two string resources. A match adds a BatchPurchaseFragment whose only
 * difference is its "type" argument. Titles that match neither resource get no page, so the page
 * list can be shorter than the title list.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.trade.ipo.BatchPurchaseFragment;

import java.util.ArrayList;

public class ThreeTradeIPOBatchPurchase extends TradeTabBaseActivity implements View.OnClickListener {
    @Override // com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity
    public void addFragments(ArrayList<Fragment> list) {
        Fragment fragment;
        Resources resources = getResources();
        // Pages are added in title order, so tab order follows the string array named by
        // getTitlesResId.
        for (String title : getTitles()) {
            if (title.equals(resources.getString(R.string.ThreeTradeShareBatchPurchaseMenu_GKFXXJ))) {
                fragment = new BatchPurchaseFragment();
                Bundle bundle = new Bundle();
                // The GKFXXJ title gets type 4098 and the GKFXSG title gets 4097, which is the
                // only thing that tells the two fragments apart.
                bundle.putInt("type", 4098);
                fragment.setArguments(bundle);
            } else if (title.equals(resources.getString(R.string.ThreeTradeSharePurchaseMenu_GKFXSG))) {
                fragment = new BatchPurchaseFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 4097);
                fragment.setArguments(bundle2);
            } else {
                fragment = null;
            }
            // A title that matched nothing leaves fragment null and is skipped instead of adding
            // an empty page.
            if (fragment != null) {
                list.add(fragment);
            }
        }
    }

    @Override // com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity
    public int getTitlesResId() {
        return R.array.ThreeTradeShareBatchPurchaseMenu;
    }

    @Override // com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity
    public String getHeaderText() {
        return "一键申报";
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
