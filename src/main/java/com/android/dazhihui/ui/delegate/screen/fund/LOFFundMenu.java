/*
 * Builds the LOF fund trading screen as tabs over TradeTabBaseActivity. addFragments maps each
 * recognised title from getTitles to a fragment and its arguments. There are three
 * FundTradeFragment tabs told apart by id_Mark, split and merge FundSplitFragment tabs told apart
 * by mark, three OrderCancelScreen query tabs told apart by category, and an overflow menu tab.
 * getMaxTabCount caps the visible tabs at 2 when one response check holds.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.trade.delegate.main.FundMenuFragment;
import app.fund.autoinvest.FundSplitFragment;
import app.fund.autoinvest.FundTradeFragment;
import app.fund.autoinvest.OrderCancelScreen;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;

public class LOFFundMenu extends TradeTabBaseActivity
{
    @Override
    public void addFragments(ArrayList<Fragment> fragments)
    {
        Resources resource = getResources();
        String[] titles = getTitles();
        for(String title : titles)
        {
            Bundle bundle = new Bundle();
            if(title.equals(resource.getString(R.string.LOFFundMenu_SingleMarketBuy)))
            {
                FundTradeFragment fragment = new FundTradeFragment();
                
                // The id_Mark values do not follow tab order: the buy tab gets 0, the sell tab 1
                // and the SingleMarketCall tab 2. Reordering the labels in the array therefore
                // leaves each tab's mode unchanged.
                bundle.putInt("id_Mark", 0);
                // name_Mark hands the fragment its own tab label alongside the mode.
                bundle.putString("name_Mark", resource.getString(R.string.LOFFundMenu_SingleMarketBuy));
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.LOFFundMenu_SingleMarketCall)))
            {
                FundTradeFragment fragment = new FundTradeFragment();
                
                bundle.putInt("id_Mark", 2);
                bundle.putString("name_Mark", resource.getString(R.string.LOFFundMenu_SingleMarketCall));
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.LOFFundMenu_SingleMarketSell)))
            {
                FundTradeFragment fragment = new FundTradeFragment();
                
                bundle.putInt("id_Mark", 1);
                bundle.putString("name_Mark", resource.getString(R.string.LOFFundMenu_SingleMarketSell));
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.HZ_JJFC)) || title.equals(resource.getString(R.string.LOFFundMenu_JJFC)))
            {
                // Split and merge each accept two label resources, so either wording in the title
                // array gets the same fragment. Marks 70 and 71 match those used in IFundMenu.
                FundSplitFragment fragment = new FundSplitFragment();
                bundle.putInt("mark", 70);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.HZ_JJHB)) || title.equals(resource.getString(R.string.LOFFundMenu_JJHB)))
            {
                FundSplitFragment fragment = new FundSplitFragment();
                bundle.putInt("mark", 71);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.LOFFundMenu_WTCX)))
            {
                OrderCancelScreen fragment = new OrderCancelScreen();
                // The three query tabs share OrderCancelScreen and differ only by category: 12912,
                // 12914 and 12920 for the WTCX, CJCX and LSCJCX labels.
                bundle.putInt("category", 12912);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.LOFFundMenu_CJCX)))
            {
                OrderCancelScreen fragment = new OrderCancelScreen();
                bundle.putInt("category", 12914);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(resource.getString(R.string.LOFFundMenu_LSCJCX)))
            {
                OrderCancelScreen fragment = new OrderCancelScreen();
                bundle.putInt("category", 12920);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            else if(title.equals(getMoreLabel()))
            {
                FundMenuFragment fragment = new FundMenuFragment();
                bundle.putStringArrayList("moremenu", overflowTitles);
                // The type argument of 2 is added only when FeatureSwitches.getFlag() returns
                // 8657; otherwise the overflow fragment gets no type.
                if(FeatureSwitches.getFlag() == 8657)
                {
                    bundle.putInt("type", 2);
                }
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }
    
    @Override
    public void init(Bundle savedInstanceState)
    {
        // The mode is set before super.init builds the tabs. No extras are read, so the default
        // tab comes from the base class.
        setMode(1);
        super.init(savedInstanceState);
    }
    
    @Override
    public int getTitlesResId()
    {
        return R.array.LOFFundMenu;
    }
    
    @Override
    public String getHeaderText()
    {
        return getResources().getString(R.string.TradeMenu_LOFFund);
    }
    
    @Override
    public int getMaxTabCount()
    {
        // When ResponseChecks.isType8657 holds, the tab limit is 2; otherwise the base class limit
        // applies.
        if(ResponseChecks.isType8657())
            return 2;
        return super.getMaxTabCount();
    }
}
