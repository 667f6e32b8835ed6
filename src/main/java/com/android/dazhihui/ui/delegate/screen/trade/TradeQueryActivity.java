/*
 * Hosts trade query pages on top of TradeBaseFragmentActivity, using the base's markId, markName,
 * queryStyle, header and currentFragment. The title bar's right image shows the current query
 * style. Tapping it flips the style in ThemeManager and passes the new style to the current
 * fragment when that fragment is a BaseTableFragment. createFragment supplies a
 * CancelOrderFragment for index 1, tagged with markId. For markId 11150 it also adds the archive
 * icon when the feature switch allows it.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.trade.protocol.QueryNavigator;
import app.trade.protocol.ui.BaseTableFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.util.FeatureSwitches;

/**
 * 交易查询界面
 */
public class TradeQueryActivity extends TradeBaseFragmentActivity {

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		// The list-switch header type is used only when the feature switch is on and markId is not
		// 22268; all other cases use type 40.
		if(FeatureSwitches.isSupportListSwitch() && markId!=22268) {
			titleConfig.type =10280;
		} else {
			titleConfig.type =40;
		}
		titleConfig.title = markName;
		// The icon shown is the card drawable for ORIGINAL and the list drawable for any other
		// style.
		if (queryStyle ==QueryStyle.ORIGINAL) {
			titleConfig.rightImage = getResources().getDrawable(R.drawable.card);
		} else {
			titleConfig.rightImage = getResources().getDrawable(R.drawable.list);
		}
		titleConfig.listener = this;
	}

	@Override
	public boolean OnChildClick(View v) {
		int tag = (Integer) v.getTag();
		// Tag 0 closes the screen, tag 3 toggles the query style and tag 2 opens the query menu
		// for markId.
		if (tag ==0) {
			finish();
		} else if (tag ==3) {
			// With values 0 and 1 this flips between them (0 becomes 1, 1 becomes 0); the style is
			// then read back from ThemeManager so local state matches what was stored.
			ThemeManager.getInstance().setQueryStyleValue(1 - queryStyle.getValue());
			queryStyle = ThemeManager.getInstance().getQueryStyle();
			if (queryStyle ==QueryStyle.ORIGINAL) {
				header.setRightImage(getResources().getDrawable(R.drawable.card));
			} else {
				header.setRightImage(getResources().getDrawable(R.drawable.list));
			}
			// Only table fragments take a style change; other fragment types keep their current
			// view.
			BaseFragment fragment = currentFragment;
			if(fragment != null && fragment instanceof BaseTableFragment) {
				((BaseTableFragment)fragment).setQueryStyle(queryStyle);
			}
			return false;
		} else if (tag ==2) {
			QueryNavigator.openQueryByMenu(getContext(), markId);
		}
		return false;
	}

	/**
	 * Sets the header's more image only when history archive queries are supported; otherwise the
	 * header is left as it is.
	 */
	public void initArchiveIcon() {
		if(FeatureSwitches.isSupportHistoryArchiveQuery()) {
			header.setMoreImage(getResources().getDrawable(R.drawable.ic_archive_query));
		}
	}

	/**
	 * The archive icon is added as a side effect of creating a page for markId 11150; any idx
	 * other than 1 returns null.
	 */
	@Override
	public BaseFragment createFragment(int idx) {
		if(markId == 11150) {
			initArchiveIcon();
		}
		BaseFragment fragment = null;
		if (idx ==1) {
			fragment = new CancelOrderFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("category", markId);
			fragment.setArguments(bundle);
		}
		return fragment;
	}
}
