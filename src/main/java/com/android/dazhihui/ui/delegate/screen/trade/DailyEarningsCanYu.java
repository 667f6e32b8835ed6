package com.android.dazhihui.ui.delegate.screen.trade;

import com.android.dazhihui.ui.widget.DzhHeader;

import android.content.Context;

/**
 * 余额增值 for an account that has not joined yet (query 12298 answered 1011=0); extra "fromGP"
 * says it was opened from the stock trade home. Shown like MyDailyEarning under its own title.
 */
public class DailyEarningsCanYu extends MyDailyEarning {
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		super.createTitleObj(context, config);
		config.title = "参与余额增值";
	}
}
