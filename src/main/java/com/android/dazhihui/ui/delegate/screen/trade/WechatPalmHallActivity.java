package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;

import com.android.dazhihui.ui.widget.DzhHeader;

/** 微信掌厅: the broker's WeChat business hall entry of the trade menus, under its own title. */
public class WechatPalmHallActivity extends MyDailyEarning {
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		super.createTitleObj(context, config);
		config.title = "微信掌厅";
	}
}
