/*
 * Hosts the financial-product entrust screens as fragments and lets the header switch between two
 * query list styles. createFragment maps ids 1 and 2 to cancel and product-entrust table
 * fragments, each given markId as "category"; any other id yields null. Header tag 0 closes the
 * screen and tag 3 flips the style stored in ThemeManager, after which refreshQueryStyle2 pushes
 * it to the current table fragment and swaps the header's right icon.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.trade.protocol.ui.BaseTableFragment;
import app.ui.financial.entrust.CancelEntrustFragment;
import app.ui.financial.entrust.ProductEntrustFragment;
import app.util.FeatureSwitches;

public class FinancialFragmentActivity extends TradeBaseFragmentActivity {
    @Override
    public boolean OnChildClick(View view) {
        int nId = (Integer) view.getTag();
        if (nId == 0) {
            finish();
        } else if (nId == 3) {
            // Subtracting from 1 toggles a stored value of 0 to 1 and 1 to 0.
            ThemeManager.getInstance().setQueryStyleValue(1 - queryStyle.getValue());
            // Re-reads the style from ThemeManager so the field matches what was just stored.
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            refreshQueryStyle2();
        }
        return false;
    }

    @Override
    public BaseFragment createFragment(int nId) {
        BaseTableFragment fragment = null;
        Bundle bundle = new Bundle();
        switch (nId) {
            case 0:
                break;
            case 1:
                fragment = new CancelEntrustFragment();
                bundle.putInt("category", this.markId);
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = new ProductEntrustFragment();
                bundle.putInt("category", this.markId);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    public void showQueryTip() {
        super.showQueryTip();
        // After the base tip is shown, the current fragment and the header icon are synced to
        // queryStyle.
        refreshQueryStyle2();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // Only markType 1 gets its own flags and right image; every other type keeps the base
        // title config.
        if (this.markType == 1) {
            super.createTitleObj(context, titleConfig);
            if (FeatureSwitches.isSupportListSwitch()) {
                titleConfig.flags = 8232;
            } else {
                titleConfig.flags = 40;
            }
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            // A style that is neither ORIGINAL nor NEW leaves rightImage as the base call set it.
            if (queryStyle == QueryStyle.ORIGINAL) {
                titleConfig.rightImage = getResources().getDrawable(R.drawable.card);
            } else if (queryStyle == QueryStyle.NEW) {
                titleConfig.rightImage = getResources().getDrawable(R.drawable.list);
            }
        } else {
            super.createTitleObj(context, titleConfig);
        }
    }

    private void refreshQueryStyle2() {
        // Fragments that are not table fragments are skipped, but the icon is still updated below.
        if (this.currentFragment instanceof BaseTableFragment) {
            ((BaseTableFragment) this.currentFragment).setQueryStyle(queryStyle);
        }
        updateRightImage();
    }

    public final void updateRightImage() {
        if (queryStyle == QueryStyle.ORIGINAL) {
            header.setRightImage(getResources().getDrawable(R.drawable.card));
        } else {
            header.setRightImage(getResources().getDrawable(R.drawable.list));
        }
    }
}
