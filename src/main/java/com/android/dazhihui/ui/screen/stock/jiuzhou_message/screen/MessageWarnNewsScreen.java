/*
 * Builds a tabbed message screen whose tab titles come from the msg_warn_news string array. Each
 * title matching one of two known strings becomes a WarnFragment with a "type" argument of 0 or
 * 10. getDefaultIndex maps the same type values from the intent to the tab that opens first.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.warn.WarnFragment;

import java.util.ArrayList;

public class MessageWarnNewsScreen extends TradeTabBaseActivity{
	@Override
	public void addFragments(ArrayList<Fragment> mFragments) {
		String[] titles = getTitles();
		if (titles == null || titles.length == 0) {
			return;
		}
		// Titles matching neither resource string add no fragment, so the fragment list can be
		// shorter than the title list.
		for (String title : titles) {
			if (title.equals(getResources().getString(R.string.gjyj))) {
				Fragment fragment = new WarnFragment();
				Bundle bundle = new Bundle();
		    	bundle.putInt("type", 0);
				fragment.setArguments(bundle);
				mFragments.add(fragment);
			} else if (title.equals(getResources().getString(R.string.xgztdk))) {
				Fragment fragment = new WarnFragment();
				Bundle bundle = new Bundle();
		    	bundle.putInt("type", 10);
				fragment.setArguments(bundle);
				mFragments.add(fragment);
			}
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findViewById(R.id.divide_line1).setVisibility(View.GONE);
	}

	/**
	 * Type 0, including an absent "type" key, selects tab 0 and type 10 selects tab 1, which
	 * relies on the array listing those two titles first in that order. Other values, or no extras
	 * at all, fall back to the base class default.
	 */
	@Override
	public int getDefaultIndex() {
		Bundle extra = getIntent().getExtras();
    	if (extra != null) {
	    	int type = extra.getInt("type", 0);
	    	if (type == 0) {
	    		return 0;
	    	} else if (type == 10) {
	    		return 1;
	    	}
    	}
		return super.getDefaultIndex();
	}

	@Override
	public String getHeaderText() {
		return getResources().getString(R.string.xxzx);
	}

	@Override
	public int getTitlesResId() {
		return R.array.msg_warn_news;
	}
}
