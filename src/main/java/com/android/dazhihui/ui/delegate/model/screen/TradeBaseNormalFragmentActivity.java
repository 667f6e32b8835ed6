/*
 * Trade base activity with one fragment and a header toggle between the two query styles. Tag 3
 * flips the style value stored in ThemeManager, re-reads it, and pushes it to the current table
 * fragment and the header's right icon; tag 0 closes the screen. The title is always markName,
 * with a header style picked by the list switch and the mark id.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.FeatureSwitches;

public abstract class TradeBaseNormalFragmentActivity extends TradeBaseFragmentActivity {
    /**
     * Same as the base refreshQueryStyle: push the style to a table fragment, then update the
     * right icon.
     */
    private void applyQueryStyle() {
        BaseFragment baseFragment = this.currentFragment;
        if (baseFragment instanceof BaseTableFragment) {
            ((BaseTableFragment) baseFragment).setQueryStyle(this.queryStyle);
        }
        refreshRightImage();
    }

    @Override
    public boolean OnChildClick(View v) {
        int tag = ((Integer) v.getTag()).intValue();
        if (tag == 0) {
            finish();
        } else if (tag == 3) {
            ThemeManager tm = ThemeManager.instance();
            // Flips between values 0 and 1, e.g. 1 becomes 0, then reads the stored style back.
            tm.setQueryStyleValue(1 - this.queryStyle.getValue());
            this.queryStyle = tm.getQueryStyle();
            applyQueryStyle();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig params) {
        super.createTitleObj(context, params);
        if (FeatureSwitches.isSupportListSwitch()) {
            int i = this.markId;
            // Only marks 12098 and 12096 get 8232, and only with the list switch on; every other
            // case gets 40.
            if (i == 12098 || i == 12096) {
                params.STYLE_IDS = 8232;
            } else {
                params.STYLE_IDS = 40;
            }
        } else {
            params.STYLE_IDS = 40;
        }
        params.title = this.markName;
        // card for ORIGINAL, list otherwise, the same rule refreshRightImage uses later.
        if (this.queryStyle == QueryStyle.ORIGINAL) {
            params.rightDrawable = getResources().getDrawable(R.drawable.card);
        } else {
            params.rightDrawable = getResources().getDrawable(R.drawable.list);
        }
        params.listener = this;
    }

    public final void refreshRightImage() {
        if (this.queryStyle == QueryStyle.ORIGINAL) {
            this.header.setRightImage(getResources().getDrawable(R.drawable.card));
        } else {
            this.header.setRightImage(getResources().getDrawable(R.drawable.list));
        }
    }
}
