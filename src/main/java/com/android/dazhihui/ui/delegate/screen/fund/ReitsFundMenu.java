/*
 * Builds the REITs fund screen as tabs over TradeTabBaseActivity, with one ReitsEntrustFragment
 * for each recognised title, told apart by id_Mark. init stores the title, name and codes extras
 * before super.init. getDefaultIndex uses name to pick the opening tab, and getHeaderText decides
 * between the passed title and a fixed label.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.fund.autoinvest.ReitsEntrustFragment;

import java.util.ArrayList;

public class ReitsFundMenu extends TradeTabBaseActivity
{
    public String[] tabNames;
    public String title;
    public String name;
    public String codes;
    
    @Override
    public void addFragments(ArrayList<Fragment> fragments)
    {
        Resources resource = getResources();
        String[] titles = getTitles();
        for(String title : titles)
        {
            Bundle bundle = new Bundle();
            if(title.equals(resource.getString(R.string.REITs_RG)))
            {
                // REITs_RG opens the fragment with id_Mark 0 and REITs_KM with 1; any other title
                // adds no fragment.
                bundle.putInt("id_Mark", 0);
                ReitsEntrustFragment fragment = new ReitsEntrustFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.REITs_KM)))
            {
                bundle.putInt("id_Mark", 1);
                ReitsEntrustFragment fragment = new ReitsEntrustFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }
    
    @Override
    public void init(Bundle savedInstanceState)
    {
        setMode(1);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            title = bundle.getString("title");
            name = bundle.getString("name");
            codes = bundle.getString("codes");
        }
        // Here tabNames is filled after super.init. If the base class asks for getDefaultIndex
        // during init while a "name" extra is present, tabNames is filled there on demand.
        super.init(savedInstanceState);
        if(tabNames == null)
            tabNames = getTitles();
    }
    
    @Override
    public int getDefaultIndex()
    {
        // Fills tabNames itself when it is still null, then returns the first index whose label
        // equals name. It returns 0 when name is null or nothing matches.
        if(name != null)
        {
            if(tabNames == null)
                tabNames = getTitles();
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
    
    /**
     * getTitles is queried on every call, so with a non-empty title and two tabs the fixed label
     * is shown.
     */
    @Override
    public String getHeaderText()
    {
        // 仅有一个标签时使用跳入时传入的标题，否则为“REITs基金”
        return !TextUtils.isEmpty(this.title) && getTitles().length <= 1 ? this.title : "REITs基金";
    }
    
    @Override
    public int getTitlesResId()
    {
        return R.array.TradeReitsMenu;
    }
}
