/*
 * Shows vote results as tabs: the base activity supplies tab titles from the array named by
 * getTitlesResId, and addFragments turns each title into a fragment. Both recognised titles get a
 * VoteResultFragment, told by its "category" argument which query to run (12886 same-day, 22024
 * history).
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import java.util.ArrayList;

import app.vote.reminder.VoteResultFragment;

/**
 *股东大会网络投票结果查询页面
 **/
public class VoteResultScreen extends TradeTabBaseActivity {

    @Override
    public void addFragments(ArrayList<Fragment> listFragmen) {
        Resources resources = getResources();
        // A title matching neither string adds nothing, so the list can hold fewer fragments than
        // titles, and a repeated title adds a second fragment.
        for (String title : getTitles()) {
            if (title.equals(resources.getString(R.string.Vote_DRTP))) {
                Fragment fragment = new VoteResultFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12886);// 当日投票查询
                fragment.setArguments(bundle);
                listFragmen.add(fragment);
            } else if (title.equals(resources.getString(R.string.Vote_LSTP))) {
                Fragment fragment = new VoteResultFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 22024);// 历史投票查询
                fragment.setArguments(bundle);
                listFragmen.add(fragment);
            }
        }
    }

    @Override
    public int getTitlesResId() {
        return R.array.TradeVoteSearchTabMenu;
    }

    @Override
    public String getHeaderText() {
        return "网络投票查询";
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Set before super.init so the mode is already in place while the base initialisation
        // runs.
        setMode(0);
        super.init(savedInstanceState);
    }
}
