/*
 * Builds a GalviLiaTradeFragment each time createFragment is called and manages the header. Header
 * tag 0 closes the screen. Tag 3 flips the shared query style, updates the header's right icon,
 * and pushes the new style into the current fragment when it is a BaseTableFragment.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.trade.protocol.ui.BaseTableFragment;
import galvilia.appoint.GalviLiaTradeFragment;
import app.util.FeatureSwitches;

/**
 * Hosts GalviLiaTradeFragment and passes the screen's mark id and name as its "category" and
 * "title" arguments.
 */
public class GalviLiaFragmentActivity extends TradeBaseFragmentActivity {
    @Override
    public BaseFragment createFragment(int position) {
        GalviLiaTradeFragment fg = new GalviLiaTradeFragment();
        // The same extras bundle is updated and handed to every fragment built here.
        this.extras.putInt("category", this.markId);
        this.extras.putString("title", this.markName);
        fg.setArguments(this.extras);
        return fg;
    }

    @Override
    public boolean OnChildClick(View v) {
        int nID = ((Integer) v.getTag()).intValue();
        if (nID == 0) {
            finish();
        } else if (nID == 3) {
            // Toggle between list and card display
            int style = 1 - this.queryStyle.getValue();
            ThemeManager.getInstance().setQueryStyleValue(style);
            this.queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (this.queryStyle == QueryStyle.ORIGINAL) {
                this.header.setRightImage(getResources().getDrawable(R.drawable.card));
            } else {
                this.header.setRightImage(getResources().getDrawable(R.drawable.list));
            }
            // Only a BaseTableFragment receives the new style; other fragments keep theirs.
            if (this.currentFragment != null && (this.currentFragment instanceof BaseTableFragment)) {
                ((BaseTableFragment) this.currentFragment).setQueryStyle(this.queryStyle);
            }
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // The header type depends on whether list switching is supported. The right icon follows
        // the same ORIGINAL/card, otherwise/list rule as OnChildClick.
        if (FeatureSwitches.isSupportListSwitch()) {
            titleConfig.type = 8232;
        } else {
            titleConfig.type = 40;
        }
        titleConfig.title = this.markName;
        if (this.queryStyle == QueryStyle.ORIGINAL) {
            titleConfig.rightDrawable = getResources().getDrawable(R.drawable.card);
        } else {
            titleConfig.rightDrawable = getResources().getDrawable(R.drawable.list);
        }
        titleConfig.callback = this;
    }
}
