/*
 * Callback contract delivering a single compliance sign-info result to its listener.
 */
package app.tip.notice;

import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotComplianceManager;

public interface SignInfoCallback {
	void onSignInfo(NewRobotComplianceManager.SignInfo info);
}
