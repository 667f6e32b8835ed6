/*
 * Shows a two-tab tender offer screen whose tabs are both TenderOfferFragment, told apart by the
 * type value 4099 or 4100 and given the bjs_type flag. initViews reads the starting tab and that
 * flag from the intent extras, and getDefaultIndex returns the starting tab. onTabSelected
 * retitles the header for the chosen tab.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.trade.ipo.TenderOfferFragment;

import java.util.ArrayList;

public class ThreeTradeTenderOfferActivity extends TradeTabBaseActivity {


	public int firstShowPosition = 0;
	public boolean bjsType;
	
	@Override
	public int getTitlesResId() {
		return R.array.ThreeTradeTenderOfferMenu;
	}
	@Override
	public void addFragments(ArrayList<Fragment> fragmentsList) {
		// 添加fragment到list中
        Resources r = getResources();
        String[] titles = getTitles();
   		for (String title : titles) {
   			if (title.equals(r.getString(R.string.ThreeTradeMenu_YYSB))) {
   				Fragment fragment = new TenderOfferFragment();
   				Bundle args = new Bundle();
   				args.putInt("type", 4099);
   				args.putBoolean("bjs_type", bjsType);
   				fragment.setArguments(args);
                fragmentsList.add(fragment);
            } 
   			else if (title.equals(r.getString(R.string.ThreeTradeMenu_YYJC))) {
   				Fragment fragment = new TenderOfferFragment();
   				Bundle args = new Bundle();
   				args.putInt("type", 4100);
   				args.putBoolean("bjs_type", bjsType);
   				fragment.setArguments(args);
   				fragmentsList.add(fragment);
   			}
        }
	}
	
	@Override
	public int getDefaultIndex() {
		return firstShowPosition;
	}
	@Override
	public void initViews() {
		super.initViews();
		findViewById(R.id.divide_line1).setVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Missing keys read as 0 and false, so without these extras the first tab opens.
			firstShowPosition = extras.getInt("first_show_position");
			bjsType = extras.getBoolean("bjs_type");			
		}		
	}
   
	@Override
	public String getHeaderText() {
		return getString(R.string.ThreeTradeMenu_YYSB);
	}
	@Override
	public void onTabSelected() {
		// Positions 0 and 1 map to the two titles; any other index leaves the header title
		// unchanged.
		int index = getSelectedIndex();
		switch (index) {
		case 0:
			getHeader().setTitle(getResources().getString(R.string.ThreeTradeMenu_YYSB));           
			break;
		case 1:
			getHeader().setTitle(getResources().getString(R.string.ThreeTradeMenu_YYJC));
			break;
		default:
			break;
		}
		
	}

}
