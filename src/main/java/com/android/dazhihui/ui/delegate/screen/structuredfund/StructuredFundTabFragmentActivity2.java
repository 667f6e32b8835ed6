/*
 * Builds the tabs of a structured-fund query screen. loadTabNames picks a tab-name array once from
 * markName, and createFragment turns the selected tab's label into a CancelOrderFragment carrying
 * a category number and markName.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.trade.querymenu.CancelOrderFragment;
import app.signing.BaseFragment;

public class StructuredFundTabFragmentActivity2 extends TradeBaseNewFragmentActivity {

	//创建Fragment对象
    @Override
    public BaseFragment createFragment(int index) {
    	BaseFragment fragment = null;
    	// Before tab names are loaded, or when there are none, no fragment is created.
    	if(tabNames == null || tabNames.length == 0){
    		return null;
    	}
    	Bundle args = new Bundle();
    	// The fragment is chosen by the label at selectedTab, not by index; a label matching none
    	// of the four leaves fragment null.
    	if(tabNames[selectedTab].equals(getResources().getString(R.string.FJJJMENU_DRCJ))){
			fragment = new CancelOrderFragment();
			// Category and markName reach the fragment only through its arguments bundle.
			args.putInt("category", 12914);
			args.putString("name_Mark", markName);
			fragment.setArguments(args);
    	}
    	else if(tabNames[selectedTab].equals(getResources().getString(R.string.FJJJMENU_DRWT))){
			fragment = new CancelOrderFragment();
			args.putInt("category", 12912);
			args.putString("name_Mark", markName);
			fragment.setArguments(args);
    	}
    	else if(tabNames[selectedTab].equals(getResources().getString(R.string.FJJJMENU_LSCJ))){
			fragment = new CancelOrderFragment();
			args.putInt("category", 12920);
			args.putString("name_Mark", markName);
			fragment.setArguments(args);
    	}
    	else if(tabNames[selectedTab].equals(getResources().getString(R.string.FJJJMENU_LSWT))){
			fragment = new CancelOrderFragment();
			args.putInt("category", 12918);
			args.putString("name_Mark", markName);
			fragment.setArguments(args);
    	}
        return fragment;
    }

	//子模块查询菜单
	@Override
	public void loadTabNames() {
		// Tab names load once; later calls keep the existing array.
		if (tabNames != null) {
			return;
		}
		// If markName matches neither menu, tabNames stays null, so createFragment returns null.
		if(markName.equals(resources.getString(R.string.FJJJMENU_DRCX))){
			tabNames = resources.getStringArray(R.array.TradeFjjjQueryMenu_DRCX_Menu);
		}else if (markName.equals(resources.getString(R.string.FJJJMENU_LSCX))){
			tabNames = resources.getStringArray(R.array.TradeFjjjQueryMenu_LSCX_Menu);
		}
	}

}
