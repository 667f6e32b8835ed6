/*
 * Handles the button on one account row drawn by GhGgtAuthorityActivity. For an unopened account
 * (status "0") it checks the loaded open conditions, then, depending on the feature flag, either
 * goes straight to signing with the stored protocol record, re-queries the protocol silently when
 * direct opening is barred, or starts the suitability flow. For an opened account it asks for
 * confirmation, and ConfirmCallback sends the cancellation.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.view.View;

import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;

import app.util.FeatureSwitches;

// 账号按钮点击事件
public class AccountClickListener implements View.OnClickListener {

	public final GhGgtAuthorityActivity activity;
	public final GhGgtAuthorityActivity.AccountItem item;

	public AccountClickListener(GhGgtAuthorityActivity activity, GhGgtAuthorityActivity.AccountItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// 未开通
		if ("0".equals(item.openStatus)) {
			// 不满足开通条件时不允许开通
			if (null != GhGgtAuthorityActivity.getTipContents(activity) && !GhGgtAuthorityActivity.checkOpenConditions(activity)) {
				return;
			}

			if (FeatureSwitches.getFlag() == 8650
					&& !"0".equals(GhGgtAuthorityActivity.getInvestorType(activity))) {
				activity.promptTrade("当前线上仅支持个人投资者开通港股通权限。");
				return;

			}
			if (FeatureSwitches.getFlag() == 8650
					&& RiskEvaluationNew.accountType != 0) {
				// 直接进入协议签署
				GhGgtAuthorityActivity.showCommitmentFor(activity, GhGgtAuthorityActivity.getAccountInfo(activity), false);
			} else {
				GhGgtAuthorityActivity.setSelectedAccount(activity, item.accountNo);
				if (!GhGgtAuthorityActivity.isAllowOpen(activity)) {
					GhGgtAuthorityActivity.queryAccountsOf(activity, true);
				} else {
					if (FeatureSwitches.getFlag() == 8664) {
						GhGgtAuthorityActivity.showCommitmentFor(activity, GhGgtAuthorityActivity.getAccountInfo(activity), false);
					} else {
						GhGgtAuthorityActivity.startOpenFlow(activity);
					}

				}
			}
		}
		// 已开通
		else {
			String remindStr = GhGgtAuthorityActivity.getMarketType(activity) == 0
					? "是否注销沪港通权限" : "是否注销深港通权限";
			activity.promptTrade("提示", remindStr, "是", "否",
					new ConfirmCallback(this), null, null);
		}
	}

}
