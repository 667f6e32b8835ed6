/*
 * Hosts one query fragment chosen by the menu name in markName, and lets a header button switch
 * the list between two query styles. createFragment maps each known menu name to a holdings or
 * detail fragment with a category number; unknown names yield null. The style is kept in
 * ThemeManager; pressing the header button flips it, updates the right icon and pushes the new
 * style to the current table fragment. Holdings screens get a plain header and no style icon.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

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
import app.alrivel.main.AlriVelHoldFragment;
import app.alrivel.main.RepurchaseDetailFragment;
import app.util.FeatureSwitches;

public class AlriVelFragmentActivity extends TradeBaseFragmentActivity {
    @Override
    public boolean OnChildClick(View child) {
        // Tag 0 closes the screen and tag 3 toggles the query style; every tag returns false.
        int btnId = (Integer) child.getTag();
        if (btnId == 0) {
            finish();
            return false;
        } else if (btnId == 3) {
            // Computing 1 − value flips the stored style between 0 and 1 (0 becomes 1, 1 becomes
            // 0); queryStyle is then re-read so the icon and fragment get the stored value.
            ThemeManager.getInstance().setQueryStyleValue(1 - queryStyle.getValue());
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                header.setRightImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setRightImage(getResources().getDrawable(R.drawable.list));
            }
            BaseFragment fragment = currentFragment;
            // Only table fragments receive the new style; other fragments just keep the changed
            // icon.
            if (fragment != null && fragment instanceof BaseTableFragment) {
                ((BaseTableFragment) fragment).setQueryStyle(queryStyle);
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // The plain header style is used when list switching is unsupported or the screen is
        // holdings; otherwise the switchable style shows the card icon for ORIGINAL and the list
        // icon for the other style.
        if (!FeatureSwitches.isSupportListSwitch() ||
                markName.equals(getResources().getString(R.string.AlriVelMenu_CC))) {
            titleConfig.styleId = 40;
        } else {
            titleConfig.styleId = 8232;
            if (queryStyle == QueryStyle.ORIGINAL) {
                titleConfig.rightImage = getResources().getDrawable(R.drawable.card);
            } else {
                titleConfig.rightImage = getResources().getDrawable(R.drawable.list);
            }
        }
        titleConfig.title = markName;
        titleConfig.listener = this;
    }

    @Override
    public void showFragment(int menuId) {
        super.showFragment(menuId);
        if (FeatureSwitches.isSupportListSwitch()) {
            // Runs after the base class has set currentFragment; the holdings fragment gets no
            // style icon.
            if (currentFragment instanceof AlriVelHoldFragment) {
                header.setRightImage(null);
            } else if (queryStyle == QueryStyle.ORIGINAL) {
                header.setRightImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setRightImage(getResources().getDrawable(R.drawable.list));
            }
        }
    }

    @Override
    public BaseFragment createFragment(int position) {
        BaseTableFragment fragment = null;
        Bundle bundle = new Bundle();
        // Menu names are compared with string resources, so they must match the exact text passed
        // in as markName.
        if (markName.equals(getResources().getString(R.string.AlriVelMenu_CC))) {
            fragment = new AlriVelHoldFragment();
            bundle.putInt("category", 12410);
            fragment.setArguments(bundle);
        } else if (markName.equals(getResources().getString(R.string.AlriVelMenu_CD))) {
            fragment = new RepurchaseDetailFragment();
            bundle.putInt("category", 12286);
            fragment.setArguments(bundle);
        } else if (markName.equals(getResources().getString(R.string.AlriVelMenu_ZYQMXCX))) {
            fragment = new RepurchaseDetailFragment();
            bundle.putInt("category", 12210);
            fragment.setArguments(bundle);
        } else if (markName.equals(getResources().getString(R.string.AlriVelMenu_ZDZQHYCX))) {
            fragment = new RepurchaseDetailFragment();
            bundle.putInt("category", 12194);
            fragment.setArguments(bundle);
        } else if (markName.equals(getResources().getString(R.string.AlriVelMenu_YYTQZZCX))) {
            fragment = new RepurchaseDetailFragment();
            bundle.putInt("category", 12418);
            fragment.setArguments(bundle);
        } else if (markName.equals(getResources().getString(R.string.AlriVelMenu_DRCX))) {
            fragment = new RepurchaseDetailFragment();
            bundle.putInt("category", 12340);
            fragment.setArguments(bundle);
        } else if (markName.equals(getResources().getString(R.string.AlriVelMenu_LSCX))) {
            fragment = new RepurchaseDetailFragment();
            bundle.putInt("category", 12290);
            bundle.putString("name_Mark", markName);
            fragment.setArguments(bundle);
        } else if (markName.equals(getResources().getString(R.string.AlriVelMenu_LSCJ))) {
            fragment = new RepurchaseDetailFragment();
            bundle.putInt("category", 12290);
            bundle.putString("name_Mark", markName);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
