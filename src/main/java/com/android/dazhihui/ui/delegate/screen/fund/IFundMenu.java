/*
 * Builds the tabbed screen for on-exchange fund trading on top of TradeTabBaseActivity. init reads
 * the launch extras and fills tabNames before calling super.init, so getDefaultIndex can be
 * answered while the base class builds. addFragments walks the titles from getTitles and maps each
 * recognised one to a configured fragment. isBranch picks which titles array getTitlesResId
 * reports. The name extra chooses both the opening tab and the tab that receives the codes extra.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.trade.delegate.main.FundMenuFragment;
import app.fund.autoinvest.FundListFragment;
import app.fund.autoinvest.FundMergeSplitFragment;
import app.fund.autoinvest.FundShareFragment;
import app.fund.autoinvest.FundSplitFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class IFundMenu extends TradeTabBaseActivity
{
    public String[] tabNames;
    public boolean isBranch = false;
    public String title;
    public String name;
    public String codes;
    
    @Override
    public void addFragments(ArrayList<Fragment> fragments)
    {
        Resources resource = getResources();
        String[] titles = getTitles();
        // A title that matches none of the branches adds no fragment, so the fragment list can be
        // shorter than the titles array.
        for(String title : titles)
        {
            // A fresh Bundle for each title keeps one fragment's arguments from leaking into the
            // next.
            Bundle bundle = new Bundle();
            if(title.equals(resource.getString(R.string.HZ_CNSH)))
            {
                fragments.add(new FundShareFragment());
            }
            else if(title.equals(resource.getString(R.string.HZ_CNRG)))
            {
                FundListFragment fragment = new FundListFragment();
                bundle.putInt("screenId", 2);
                // codes is forwarded only when the launch name equals this tab's label, so a
                // preselected code list reaches only the tab the caller opened.
                if(name != null && codes != null && name.equals(getResources().getString(R.string.HZ_CNRG)))
                    bundle.putString("codes", codes);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.HZ_CNSG)))
            {
                FundListFragment fragment = new FundListFragment();
                bundle.putInt("category", 0);
                if(name != null && codes != null && name.equals(getResources().getString(R.string.HZ_CNSG)))
                    bundle.putString("codes", codes);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.HZ_CNCF)))
            {
                Fragment fragment = null;
                // Either feature flag value switches this tab to FundMergeSplitFragment, and the
                // mark argument is set the same way for both classes.
                if(FeatureSwitches.getGtFlag() == 30 || FeatureSwitches.getFlag() == 8647)
                {
                    fragment = new FundMergeSplitFragment();
                }
                else
                {
                    fragment = new FundSplitFragment();
                }
                // Split and merge share the fragment classes and differ only by mark: 70 here and
                // 71 for merge.
                bundle.putInt("mark", 70);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.HZ_CNHB)))
            {
                Fragment fragment = null;
                if(FeatureSwitches.getGtFlag() == 30 || FeatureSwitches.getFlag() == 8647)
                {
                    fragment = new FundMergeSplitFragment();
                }
                else
                {
                    fragment = new FundSplitFragment();
                }
                bundle.putInt("mark", 71);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(getMoreLabel()))
            {
                Fragment fragment = new FundMenuFragment();
                // The overflow tab receives the base class's overflowTitles list under "moremenu".
                bundle.putStringArrayList("moremenu", overflowTitles);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }
    
    @Override
    public void init(Bundle savedInstanceState)
    {
        // setMode runs before super.init so that the base class builds in mode 1.
        setMode(1);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            title = bundle.getString("title");
            isBranch = bundle.getBoolean("isbranch", false);
            name = bundle.getString("name");
            codes = bundle.getString("codes");
        }
        if(tabNames == null)
            tabNames = getTitles();
        super.init(savedInstanceState);
    }
    
    @Override
    public int getDefaultIndex()
    {
        // Returns the index of the first tab whose label equals name, or 0 when name is null or
        // matches nothing. tabNames is non-null here because init fills it first.
        if(name != null)
        {
            for(int i = 0; i < tabNames.length; i++)
            {
                if(name.equals(tabNames[i]))
                {
                    return i;
                }
            }
        }
        return 0;
    }
    
    @Override
    public String getHeaderText()
    {
        // Falls back to the fixed on-exchange fund header when no title extra was passed or it is
        // empty.
        return TextUtils.isEmpty(this.title) ? "场内基金" : this.title;
    }
    
    @Override
    public int getTitlesResId()
    {
        if(this.isBranch)
        {
            return R.array.TradeCnjjBranch;
        }
        return R.array.TradeCnjj;
    }
}
