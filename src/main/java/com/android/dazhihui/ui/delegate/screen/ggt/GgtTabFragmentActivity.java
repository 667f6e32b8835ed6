/*
 * Builds the tabbed screen for same-day or historical Hong Kong Connect queries. loadTabNames
 * picks the tab list by matching markName, and createFragment then gives the selected tab an
 * EntrustCancelScreen with a fixed category number and the market type.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;
import app.trade.cancel3.EntrustCancelScreen;

/**
 * 港股通版 tab切换框架Activity
 */
public class GgtTabFragmentActivity extends TradeBaseNewFragmentActivity {
	public int shSzType; // 市场类型 0 上海 1 深圳

	@Override
	public void onExtrasLoaded(Bundle extras) {
		if (extras != null) {
			shSzType = extras.getInt("sh_sz_type");
		}
	}

	
	@Override
	public void loadTabNames() {
		// Names are loaded only once. A markName that matches neither query title leaves tabNames
		// null, and createFragment then returns null.
		if (tabNames == null) {
			if (markName.equals(resources
					.getString(R.string.TradeQueryMenu_DRCX))) {
				// 当日查询
				tabNames = resources
						.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
			} else if (markName.equals(resources
					.getString(R.string.TradeQueryMenu_LSCX))) {
				// 历史查询
				tabNames = resources
						.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
			}
		}
	}

	@Override
	public BaseFragment createFragment(int index) {
		if (tabNames == null || tabNames.length == 0) {
			return null;
		}
		EntrustCancelScreen fragment = new EntrustCancelScreen();
		Bundle bundle = new Bundle();
		// The category is chosen by the selected tab's name. A name that matches none of the four
		// leaves "category" unset.
		if (tabNames[selectedTab].equals(resources
				.getString(R.string.TradeQueryMenu_DRCJ))) {
			// 当日成交
			bundle.putInt("category", 12660);
		} else if (tabNames[selectedTab].equals(resources
				.getString(R.string.TradeQueryMenu_DRWT))) {
			// 当日委托
			bundle.putInt("category", 12658);
		} else if (tabNames[selectedTab].equals(resources
				.getString(R.string.TradeQueryMenu_LSCJ))) {
			// 历史成交
			bundle.putInt("category", 12664);
		} else if (tabNames[selectedTab].equals(resources
				.getString(R.string.TradeQueryMenu_LSWT))) {
			// 历史委托
			bundle.putInt("category", 12662);
		}
		// Here the title is passed under the "name_Mark" key.
		bundle.putString("name_Mark", markName);
		bundle.putInt("sh_sz_type", shSzType);
		fragment.setArguments(bundle);
		return fragment;
	}
}
