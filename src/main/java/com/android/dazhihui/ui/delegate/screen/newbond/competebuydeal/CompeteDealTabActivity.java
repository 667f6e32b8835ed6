/*
 * Hosts the tabs of the compete-deal new-bond menu. Each title from the NewBondCompeteMenu array
 * gets a matching fragment with its arguments, and the header icons follow the selected tab. On
 * the cancel tab, the "more" button flips the stored query style between its two values and passes
 * it to the cancel-order fragment, and a refresh icon is shown. getCurrentTitle, used throughout,
 * indexes the title array with the selected tab index.
 */
package com.android.dazhihui.ui.delegate.screen.newbond.competebuydeal;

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
import app.bond.submit.AppointReportFragment;
import app.bond.submit.CompleteQueryMenuFragment;
import app.bond.submit.CompleteReportFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class CompeteDealTabActivity extends TradeTabBaseActivity {
    public QueryStyle queryStyle;

    @Override
    public boolean OnChildClick(View view) {
        Resources resource = getResources();
        String currentTitle = getCurrentTitle();
        int idx = ((Integer) view.getTag()).intValue();
        if (idx == 0) {
            finish();
        } else if (idx == 2) {
            if (currentTitle.equals(resource.getString(R.string.NewBondCompeteMenu_CD))) {
                ThemeManager.getInstance().saveQueryStyle(1 - this.queryStyle.getValue());
                this.queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (this.queryStyle == QueryStyle.ORIGINAL) {
                    getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (this.queryStyle == QueryStyle.NEW) {
                    getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                ((CancelOrderFragment) getCurrentFragment()).setQueryStyle(this.queryStyle);
            }
        } else if (idx == 3 && currentTitle.equals(resource.getString(R.string.NewBondClickMenu_CD)) && (getCurrentFragment() instanceof CancelOrderFragment)) {
            ((CancelOrderFragment) getCurrentFragment()).reload();
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title2) {
        // The feature switch picks between two title configurations; the header text is the same
        // either way.
        if (FeatureSwitches.isSupportListSwitch()) {
            title2.titleId = 10280;
        } else {
            title2.titleId = 8232;
        }
        title2.listener = this;
        title2.titleText = getHeaderText();
    }

    @Override
    public void addFragments(ArrayList<Fragment> arrayList) {
        Resources resource = getResources();
        for (String title : getTitles()) {
            Bundle bundle = new Bundle();
            bundle.putString("name_Mark", title);
            if (title.equals(resource.getString(R.string.NewBondCompeteMenu_YYSB))) {
                Fragment newInstance = new AppointReportFragment();
                newInstance.setArguments(bundle);
                arrayList.add(newInstance);
            } else if (title.equals(resource.getString(R.string.NewBondCompeteMenu_FQSB))) {
                CompleteReportFragment newInstance2 = new CompleteReportFragment();
                bundle.putInt("category", 22214);
                newInstance2.setArguments(bundle);
                arrayList.add(newInstance2);
            } else if (title.equals(resource.getString(R.string.NewBondCompeteMenu_YJSB))) {
                CompleteReportFragment newInstance3 = new CompleteReportFragment();
                bundle.putInt("category", 22216);
                newInstance3.setArguments(bundle);
                arrayList.add(newInstance3);
            } else if (title.equals(resource.getString(R.string.NewBondCompeteMenu_CD))) {
                CancelOrderFragment newInstance4 = new CancelOrderFragment();
                bundle.putInt("category", 4097);
                bundle.putInt("new_bond_type", 5);
                newInstance4.setArguments(bundle);
                arrayList.add(newInstance4);
            } else if (title.equals(resource.getString(R.string.NewBondCompeteMenu_CX))) {
                CompleteQueryMenuFragment newInstance5 = new CompleteQueryMenuFragment();
                newInstance5.setArguments(bundle);
                arrayList.add(newInstance5);
            }
        }
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        setMode(1);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CompeteDealTabActivity.class));
    }

    @Override
    public int getTitlesResId() {
        return R.array.NewBondCompeteMenu;
    }

    @Override
    public String getHeaderText() {
        return getString(R.string.NewBondBusinessMenu_JMCJ);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The right icon is cleared on resume, except on the cancel tab where the refresh icon is
        // shown again.
        if (getCurrentTitle().equals(getString(R.string.NewBondCompeteMenu_CD))) {
            getHeader().setRightImage(getResources().getDrawable(R.drawable.icon_refresh));
        } else {
            getHeader().setRightImage(null);
        }
    }

    @Override
    public void onTabSelected() {
        Resources res = getResources();
        String title = getCurrentTitle();
        if (title.equals(res.getString(R.string.NewBondCompeteMenu_YYSB))) {
            getHeader().setMoreImage(null);
            getHeader().setRightImage(null);
            if (getCurrentFragment() instanceof AppointReportFragment) {
                ((AppointReportFragment) getCurrentFragment()).refresh();
            }
        } else if (title.equals(res.getString(R.string.NewBondCompeteMenu_CD))) {
            this.queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (this.queryStyle == QueryStyle.ORIGINAL) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
            } else if (this.queryStyle == QueryStyle.NEW) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            getHeader().setRightImage(getResources().getDrawable(R.drawable.icon_refresh));
        } else {
            getHeader().setMoreImage(null);
            getHeader().setRightImage(null);
        }
    }

    /**
     * Assumes the selected index falls within the title array.
     */
    public final String getCurrentTitle() {
        return getTitles()[getSelectedIndex()];
    }

    @Override
    public boolean shouldTruncateTabs() {
        return false;
    }
}
