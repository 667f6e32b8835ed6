/*
 * Hosts an OTC fragment chosen by id: 4097 builds an open-account fragment and 4098 a cancel-order
 * fragment, and each gets the activity extras with markId under "category". The header title is
 * markName, and its right button switches the shared query style between two layouts.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.trade.protocol.ui.BaseTableFragment;
import app.trade.cancel.CancelOrderFragment;
import app.trade.cancel.OtcOpenAccountFragment;
import app.util.FeatureSwitches;

public class OtcFragmentActivity extends TradeBaseFragmentActivity {

	@Override
	public boolean OnChildClick(View v) {
		int id = (Integer) v.getTag();
		switch (id) {
		case 0:
			finish();
			break;
		case 3:
			// 1 - value flips a stored 0 to 1 and a 1 to 0. The style is then read back so the
			// header image and the current table fragment follow it. Case 3 then falls through
			// into default, which only breaks.
			ThemeManager.getInstance().setQueryStyleValue(1 - queryStyle.getValue());
			queryStyle = ThemeManager.getInstance().getQueryStyle();
			if(queryStyle == QueryStyle.ORIGINAL) {
				header.setRightImage(getResources().getDrawable(R.drawable.card));
			} else {
				header.setRightImage(getResources().getDrawable(R.drawable.list));
			}
			if(currentFragment!=null&&currentFragment instanceof BaseTableFragment) {
				((BaseTableFragment)currentFragment).setQueryStyle(queryStyle);
			}
		default:
			break;
		}
		return false;
	}

	@Override
	public BaseFragment createFragment(int id) {
		BaseTableFragment fragment = null;
		switch (id) {
		case 4097:
			fragment = new OtcOpenAccountFragment();
			extras.putInt("category",markId);
			break;
		case 4098:
			fragment = new CancelOrderFragment();
			extras.putInt("category",markId);
			break;
		}
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public void createTitleObj(Context context,
			DzhHeader.TitleConfig titleConfig) {
		// Style 8232 is used when list switching is supported, otherwise 40. The right image
		// follows the current query style in the same way as in OnChildClick.
		if (FeatureSwitches.isSupportListSwitch()) {
			titleConfig.STYLE_IDS = 8232;
		} else {
			titleConfig.STYLE_IDS = 40;
		}
		titleConfig.title = markName;
		if(queryStyle == QueryStyle.ORIGINAL) {
			titleConfig.rightImage=getResources().getDrawable(R.drawable.card);
		} else {
			titleConfig.rightImage=getResources().getDrawable(R.drawable.list);
		}
		titleConfig.clickListener = this;
	}

}
