/*
 * Hosts one trading fragment chosen by id and configured from launch extras. onExtrasLoaded copies
 * screenId, scode, saccount, mark_type and bjs_type into fields. createFragment passes those
 * values with markId to the fragment built for id 9, 2 or 1, and createTitleObj uses mark_type to
 * choose the header style. The header's tag-3 button flips the shared query style and pushes it to
 * the current fragment when that fragment is a table.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.trade.protocol.ui.BaseTableFragment;
import app.trade.ipo.EntrustFragment;
import app.trade.ipo.EntrustFragment2;
import app.trade.ipo.NewStockFragment;
import app.util.FeatureSwitches;

public class ThreeTradeFragmentActivity extends TradeBaseFragmentActivity {

	public int screenId = 0;
	public String stockCode;
	public String account;
	public int markType3;
	public boolean bjsType = false;

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen. Tag 3 flips the stored style value with 1 - value, turning 0
		// into 1 and 1 into 0, then shows the icon of the mode that is not active.
		int tag = (Integer)v.getTag();
		if (tag == 0) {
			finish();
		} else if (tag == 3) {
			// toggle between list and card display
			ThemeManager.getInstance().setQueryStyleValue(1 - queryStyle.getValue());
			queryStyle = ThemeManager.getInstance().getQueryStyle();

			if (queryStyle == QueryStyle.ORIGINAL) {
				header.setRightImage(getResources().getDrawable(R.drawable.card));
			} else {
				header.setRightImage(getResources().getDrawable(R.drawable.list));
			}
			if(currentFragment != null && currentFragment instanceof BaseTableFragment) {
				((BaseTableFragment)currentFragment).setQueryStyle(queryStyle);
			}
		}
		return false;
	}

	@Override
	public BaseFragment createFragment(int id) {
		BaseFragment baseFragment = null;
		switch(id) {
			case 9:
				Bundle bundle = new Bundle();
				baseFragment = new EntrustFragment2();
				bundle.putInt("category", this.markId);
				bundle.putInt("screenId", screenId);
				bundle.putString("scode", stockCode);
				bundle.putString("saccount", account);
				baseFragment.setArguments(bundle);
				break;

			case 2:
				baseFragment = new EntrustFragment();
				bundle = new Bundle();
				bundle.putInt("category", this.markId);
				bundle.putInt("screenId", screenId);
				bundle.putString("scode", stockCode);
				bundle.putString("saccount", account);
				bundle.putBoolean("bjs_type", bjsType);
				baseFragment.setArguments(bundle);
				break;

			case 1:
				baseFragment = new NewStockFragment();
				bundle = new Bundle();
				bundle.putInt("category", this.markId);
				baseFragment.setArguments(bundle);
				break;

		}
		return baseFragment;
	}

	@Override
	public void onExtrasLoaded(Bundle extras) {
		// Missing keys give 0 for the ints, null for the strings and false for bjs_type.
		screenId = extras.getInt("screenId");
		stockCode = extras.getString("scode");
		account = extras.getString("saccount");
		this.markType3 = extras.getInt("mark_type");
		bjsType = extras.getBoolean("bjs_type");
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		// Only mark_type 1 gets the toggle icon, with style 8232 when list switching is supported
		// and style 40 otherwise; every other mark_type uses plain style 40.
		if(markType3 == 1) {
			if(FeatureSwitches.isSupportListSwitch()) {
				titleConfig.style = 8232;
			} else {
				titleConfig.style = 40;
			}
			if (queryStyle == QueryStyle.ORIGINAL) {
				titleConfig.rightImage = this.getResources().getDrawable(R.drawable.card);
			} else {
				titleConfig.rightImage = this.getResources().getDrawable(R.drawable.list);
			}
		} else {
			titleConfig.style = 40;
		}
		titleConfig.title = this.markName;
		titleConfig.listener = this;
	}

}
