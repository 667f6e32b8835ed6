/*
 * Hosts the credit change screen as tabs built from the titles array: fund, stock and combined
 * quota change forms, plus a contract query tab. The header's right image is a style toggle that
 * applies only to the query tab, so init and onTabSelected both set it when that tab is selected
 * and clear it otherwise. Clicking the image (tag 3) flips the query style stored in ThemeManager,
 * mirrors it in queryStyle and passes it to the query fragment.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.margin.contract.CreditQuotaChangeFragment;
import app.margin.contract.MarginContractScreen;
import app.margin.contract.DepositQuotaChangeFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * 授信变更界面
 */
public class MarginCreditChangeMain extends TradeTabBaseActivity{
    public QueryStyle queryStyle;
    @Override
    public boolean OnChildClick(View v) {
        super.OnChildClick(v);
        int index = (int) v.getTag();
        if (index == 3) {
            // Flips the stored value between 0 and 1 (for example, 0 becomes 1) and rereads the
            // enum so the field and ThemeManager agree.
            ThemeManager.getInstance().setQueryStyleValue(1-queryStyle.getValue());
            queryStyle=ThemeManager.getInstance().getQueryStyle();
            if(queryStyle==QueryStyle.ORIGINAL){
                // The card drawable stands for ORIGINAL and the list drawable for NEW, the same
                // pairing used in init and onTabSelected.
                getHeader().setRightImage(getResources().getDrawable(R.drawable.card));
            }else if(queryStyle==QueryStyle.NEW){
                getHeader().setRightImage(getResources().getDrawable(R.drawable.list));
            }
            // The new style is pushed only when the current tab is the query screen.
            Fragment f = getCurrentFragment();
            if (f instanceof MarginContractScreen){
                ((MarginContractScreen) f).setQueryStyle(queryStyle);
            }
        }
        // Always returns false, whatever the tag.
        return false;
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig t) {
        super.createTitleObj(mContext, t);
        // The style depends on list switch support, but the right image below is set either way;
        // init and onTabSelected then clear it on every tab other than query.
        if(FeatureSwitches.isSupportListSwitch()){
            t.style = 8232;
        }else{
            t.style = 40;
        }
        queryStyle=ThemeManager.getInstance().getQueryStyle();
        if(queryStyle==QueryStyle.ORIGINAL){
            t.rightImage=getResources().getDrawable(R.drawable.card);
        }else if(queryStyle==QueryStyle.NEW){
            t.rightImage=getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void addFragments(ArrayList<Fragment> lstFragments) {
        Resources resources = getResources();
        String[] titles = getTitles();
        // Fragments follow title order. Unmatched titles add no fragment, so the list may be
        // shorter than the titles array.
        for (String v : titles) {
            if (v.equals(resources
                    .getString(R.string.MarginCreditChangeMenu_ChangeFund))){
                Fragment mFragment = new CreditQuotaChangeFragment();
                Bundle mBundle = new Bundle();
                mBundle.putInt("type",0); //Type:0-资金 1-标的证券 3-资金和标的证券
                mFragment.setArguments(mBundle);
                lstFragments.add(mFragment);
            }else if(v.equals(resources
                    .getString(R.string.MarginCreditChangeMenu_ChangeStock))){
                Fragment mFragment = new CreditQuotaChangeFragment();
                Bundle mBundle = new Bundle();
                mBundle.putInt("type",1); //Type:0-资金 1-标的证券 3-资金和标的证券
                mFragment.setArguments(mBundle);
                lstFragments.add(mFragment);
            }else if(v.equals(resources
                    .getString(R.string.MarginCreditChangeMenu_ChangeAll))){
                Fragment mFragment;
                // With flag 8661, the combined tab uses DepositQuotaChangeFragment without
                // arguments instead of a type 3 CreditQuotaChangeFragment.
                if (FeatureSwitches.getFlag() == 8661) {
                    mFragment = new DepositQuotaChangeFragment();
                } else {
                    mFragment = new CreditQuotaChangeFragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type",3); //Type:0-资金 1-标的证券 3-资金和标的证券
                    mFragment.setArguments(mBundle);
                }
                lstFragments.add(mFragment);
            }else if(v.equals(resources
                    .getString(R.string.MarginCreditChangeMenu_Query))){
                Fragment mFragment = new MarginContractScreen();
                Bundle mBundle = new Bundle();
                // The query tab is given category 12422.
                mBundle.putInt("category", 12422);
                mFragment.setArguments(mBundle);
                lstFragments.add(mFragment);
            }
        }
    }

    @Override
    public void init(Bundle b) {
        // Mode 0 is set before super.init in every case.
        setMode(0);
        super.init(b);
        // The selected title is compared with the query label, so the toggle image follows the
        // label text rather than the tab position.
        if (getTitles()[getSelectedIndex()].equals(getResources()
                .getString(R.string.MarginCreditChangeMenu_Query))) {
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                getHeader().setRightImage(getResources().getDrawable(R.drawable.card));
            } else if (queryStyle == QueryStyle.NEW) {
                getHeader().setRightImage(getResources().getDrawable(R.drawable.list));
            }

        } else {
            getHeader().setRightImage(null);
        }
    }

    @Override
    public String getHeaderText() {
        Resources res = getResources();
        return res.getString(R.string.MarginMenuMain_SXBG);
    }

    @Override
    public int getTitlesResId() {
        return R.array.MarginCreditChangeMenu;
    }

    @Override
    public void onTabSelected(){
        super.onTabSelected();
        // Repeats the check from init on every tab change, so the toggle appears only while the
        // query tab is showing.
        if(getTitles()[getSelectedIndex()].equals(getResources().getString(R.string.MarginCreditChangeMenu_Query))){
            queryStyle=ThemeManager.getInstance().getQueryStyle();
            if(queryStyle==QueryStyle.ORIGINAL){
                getHeader().setRightImage(getResources().getDrawable(R.drawable.card));
            }else if(queryStyle==QueryStyle.NEW){
                getHeader().setRightImage(getResources().getDrawable(R.drawable.list));
            }

        }else {
            getHeader().setRightImage(null);
        }
    }
}
