/*
 * Builds the tabs of the robot trading screen from the menu array: each title is matched against
 * three menu strings and gets its own fragment with arguments. The pay-bill tab gets
 * NewRobotEntrustFragment with type 0, the cancel tab RobotCancelFragment with type 1, and the
 * detail tab RiskTipsFragment with category 18006.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.tip.notice.NewRobotEntrustFragment;
import app.tip.notice.RiskTipsFragment;
import app.tip.notice.RobotCancelFragment;

import java.util.ArrayList;

public class NewRobotTabActivity extends TradeTabBaseActivity {

    @Override
    public int getTitlesResId() {
        return R.array.TradeNewRobotMenu;
    }

    @Override
    public String getHeaderText() {
        Resources resources = getResources();
        return resources.getString(R.string.TradeMenu_NewRobot);
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragmentList) {
        Resources resources = getResources();
        String[] titles = getTitles();
        // Fragments are added in the order of the titles array; a title that matches none of the
        // three strings adds no fragment, so the list can be shorter than the titles.
        for (String title : titles) {
            if (title.equals(resources.getString(R.string.TradeNewRobotMenu_PayBill))) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                Fragment fragment = new NewRobotEntrustFragment();
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            } else if (title.equals(resources.getString(R.string.TradeNewRobotMenu_Cancel))) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                Fragment fragment = new RobotCancelFragment();
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }else if(title.equals(resources.getString(R.string.TradeNewRobotMenu_Detail))){
                Bundle bundle = new Bundle();
                bundle.putInt("category",18006);
                Fragment fragment = new RiskTipsFragment();
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }

        }
    }


}
