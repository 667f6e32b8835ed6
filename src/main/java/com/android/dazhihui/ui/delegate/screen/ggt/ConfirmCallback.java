/*
 * Runs when the user confirms cancellation: it takes the protocol id (field "1864") and call
 * argument (field "1800") from the protocol record last stored by the activity, and submits the
 * cancel request for the clicked row's account.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;

// 确认注销后提交注销请求
public class ConfirmCallback implements BaseDialog.ConfirmListener {

	public final AccountClickListener listener;

	public ConfirmCallback(AccountClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onListener() {
		String protocolId = Functions.nonNull((String) GhGgtAuthorityActivity.getAccountInfo(listener.activity).get("1864"));
		String callARG = Functions.nonNull(
				(String) GhGgtAuthorityActivity.getAccountInfo(listener.activity).get("1800"));
		GhGgtAuthorityActivity.requestOpenAccount(listener.activity, protocolId, callARG, listener.item);
	}

}
