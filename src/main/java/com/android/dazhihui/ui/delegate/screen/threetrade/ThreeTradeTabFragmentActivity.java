/*
 * Shows tabbed query lists in which every tab is a NewStockFragment configured only by a category
 * code, the mark name and the display style. onExtrasLoaded stores the "mark_type" extra in
 * markType4, and loadTabNames picks the tab titles from markName. createFragment then chooses the
 * category from markType4 together with the title of the selected tab. A tab whose title matches
 * no case gets no fragment.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;
import app.trade.ipo.NewStockFragment;
import app.trade.protocol.TradeConfig;

public class ThreeTradeTabFragmentActivity extends TradeBaseNewFragmentActivity {
	
	/**
	 * Set from the "mark_type" extra. getInt yields 0 when the key is missing, which sends
	 * createFragment to its default branch.
	 */
	public int markType4 ;

    @Override
    public BaseFragment createFragment(int index) {
		NewStockFragment dictionaryFragment = null;
		if (tabNames == null || tabNames.length == 0) {
			return null;
		}
		switch (markType4) {
		case 4101:
			if (tabNames[selectedTab].equals(resources.getString(R.string.ThreeTradeMenu_DRXJCX))) {
				dictionaryFragment = new NewStockFragment();
				Bundle bundleNEW_TODAY = new Bundle();
				// The category depends on TradeConfig.tradeMode: mode 0 gives 22078 and any other
				// mode gives 22126. The history tab below follows the same rule with 22079 and
				// 22127.
				bundleNEW_TODAY.putInt("category", TradeConfig.tradeMode == 0 ? 22078 : 22126);
				bundleNEW_TODAY.putString("name_Mark", markName);
                bundleNEW_TODAY.putInt("showstyle", queryStyle.getValue());
				dictionaryFragment.setArguments(bundleNEW_TODAY);
			} else if(tabNames[selectedTab].equals(resources.getString(R.string.ThreeTradeMenu_LSXJCX))) {
				dictionaryFragment = new NewStockFragment();
				Bundle bundleNEW_HISTORY = new Bundle();
				bundleNEW_HISTORY.putInt("category", TradeConfig.tradeMode == 0 ? 22079 : 22127);
				bundleNEW_HISTORY.putString("name_Mark", markName);
                bundleNEW_HISTORY.putInt("showstyle", queryStyle.getValue());
				dictionaryFragment.setArguments(bundleNEW_HISTORY);
			} 
			break;
		// Unlike the 4101 branch, these categories do not depend on tradeMode.
		case 4102:
			 if(tabNames[selectedTab].equals(resources.getString(R.string.ThreeTradeMenu_DRZQCX))) {
				dictionaryFragment = new NewStockFragment();
				Bundle bundleTENDER_TODAY = new Bundle();
				bundleTENDER_TODAY.putInt("category", 22096);
				bundleTENDER_TODAY.putString("name_Mark", markName);
                bundleTENDER_TODAY.putInt("showstyle", queryStyle.getValue());
				dictionaryFragment.setArguments(bundleTENDER_TODAY);
			} else if (tabNames[selectedTab].equals(resources.getString(R.string.ThreeTradeMenu_LSZQCX))) {
				dictionaryFragment = new NewStockFragment();
				Bundle bundleTENDER_HISTORY = new Bundle();
				bundleTENDER_HISTORY.putInt("category", 22097);
				bundleTENDER_HISTORY.putString("name_Mark", markName);
                bundleTENDER_HISTORY.putInt("showstyle", queryStyle.getValue());
				dictionaryFragment.setArguments(bundleTENDER_HISTORY);
			} 
			 break;
			
		// Any markType4 other than 4101 or 4102, including the 0 left by a missing extra, lands
		// here.
		default:
			if (tabNames[selectedTab].equals(resources.getString(R.string.ThreeTradeMenu_DRCJ))) {
				dictionaryFragment = new NewStockFragment();
				Bundle bundleTradetoday = new Bundle();
				bundleTradetoday.putInt("category", 12622);
				bundleTradetoday.putString("name_Mark", markName);
                bundleTradetoday.putInt("showstyle", queryStyle.getValue());
				dictionaryFragment.setArguments(bundleTradetoday);
			} else if(tabNames[selectedTab].equals(resources.getString(R.string.ThreeTradeMenu_DRWT))) {
				dictionaryFragment = new NewStockFragment();
				Bundle bundleEntrust = new Bundle();
				bundleEntrust.putInt("category", 12598);
				bundleEntrust.putString("name_Mark", markName);
                bundleEntrust.putInt("showstyle", queryStyle.getValue());
				dictionaryFragment.setArguments(bundleEntrust);
			} else if (tabNames[selectedTab].equals(resources.getString(R.string.ThreeTradeMenu_LSWT))) {
				dictionaryFragment = new NewStockFragment();
				Bundle bundleHistoryEntrust = new Bundle();
				bundleHistoryEntrust.putInt("category", 22090);
				bundleHistoryEntrust.putString("name_Mark", markName);
                bundleHistoryEntrust.putInt("showstyle", queryStyle.getValue());
				dictionaryFragment.setArguments(bundleHistoryEntrust);
			} else if (tabNames[selectedTab].equals(resources.getString(R.string.ThreeTradeMenu_LSCJ))) {
				dictionaryFragment = new NewStockFragment();
				Bundle bundleHistoryTrade = new Bundle();
				bundleHistoryTrade.putInt("category", 22092);
				bundleHistoryTrade.putString("name_Mark", markName);
                bundleHistoryTrade.putInt("showstyle", queryStyle.getValue());
				dictionaryFragment.setArguments(bundleHistoryTrade);
			} 
			break;
		}
		return dictionaryFragment;
	}
    
    @Override
    public void onExtrasLoaded(Bundle extras) {
    	super.onExtrasLoaded(extras);
    	// With no extras, markType4 keeps its previous value, which is 0 on a fresh instance.
    	if (extras != null) {
    		markType4 = extras.getInt("mark_type");
		}
    }
    
    @Override
    public void loadTabNames() {
		// Titles are chosen only once. markName must be non-null, since equals is called on it. A
		// name matching none of the four strings leaves tabNames null, so createFragment then
		// returns null.
		if (tabNames == null) {
			if(markName.equals(resources.getString(R.string.ThreeTradeMenu_DRCX))) {
				tabNames=resources.getStringArray(R.array.ThreeTradeMenu_DRCX_Menu);  
			}else if (markName.equals(resources.getString(R.string.ThreeTradeMenu_LSCX))) {
				tabNames=resources.getStringArray(R.array.ThreeTradeMenu_LSCX_Menu);  
			} else if (markName.equals(resources.getString(R.string.ThreeTradeMenu_XJJG))) {
				tabNames=resources.getStringArray(R.array.ThreeTradeMenu_XJJG_Menu);  
			} else if (markName.equals(resources.getString(R.string.ThreeTradeMenu_ZQCX))) {
				tabNames=resources.getStringArray(R.array.ThreeTradeMenu_ZQCX_Menu);        
			}
		}
    }
}
