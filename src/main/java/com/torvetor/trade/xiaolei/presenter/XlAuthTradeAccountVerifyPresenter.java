/*
 * Validates the login data held by the view and then runs an account check, either through
 * GeerManager's checkCert or through XlAuthManager on the disk IO executor. The background path
 * calls checkAccountPassword off the main thread and posts the result back to the main thread.
 * There it dismisses the loading dialog and either shows the error message or, after a cooperation
 * environment check, reports true or false through onLoginResult. validateInput must pass before
 * showLoadingDialog, and the view must still be attached when the result arrives.
 */
package com.torvetor.trade.xiaolei.presenter;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.xlauthmodle.XlAuthAPIGeneralResponse;

import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.thread.AppExecutors;
import app.trade.accountcache.AccountTypeCache;
import trade.geer.GeerCallback;
import trade.geer.GeerManager;
import app.trade.smstage.XlAuthManager;
import trade.ui.view.LoginDataView;

/**
 * 账号验证页表现层
 *
 */
public class XlAuthTradeAccountVerifyPresenter extends BasePresenter<LoginDataView> {
    /**
     * Called from submitVerify on the disk IO executor, so checkAccountPassword blocks that thread
     * and not the UI. All view work is posted to the main thread.
     */
    private void verifyAccountAsync(TradeLoginDataVo tradeLoginDataVo) {
        XlAuthAPIGeneralResponse xlAuthAPIGeneralResponse = XlAuthManager.getInstance().checkAccountPassword(tradeLoginDataVo);
        AppExecutors.getInstance().getMainThread().execute(() -> {
            // The view may have been detached while the check ran. Returning here also skips
            // dismissLoading.
            if (view == null) {
                return;
            }
            dismissLoading();
            // An error code of 0 is the success branch. Any other code only shows
            // getError_message.
            if (xlAuthAPIGeneralResponse.getError_code() == 0) {
                XlAuthAPIGeneralResponse coopEnvResponse = XlAuthManager.getInstance().checkCoopEnv(xlAuthAPIGeneralResponse.getData());
                // The name is stored before any onLoginResult call, so each outcome below passes
                // it along in tradeLoginDataVo.
                tradeLoginDataVo.setAccountNameFromXlauth(xlAuthAPIGeneralResponse.getData());
                // Under flag 8638, a valid cert in the cooperation response ends the flow with a
                // dialog and no onLoginResult call.
                if (FeatureSwitches.getFlag() == 8638 && XlAuthManager.getInstance().isCertValid(coopEnvResponse)) {
                    String text8638 = DzhApplication.getInstance().getResources().getString(R.string.xlauth_apply_unsupport_repeat);
                    view.displayDialog(text8638);
                    return;
                }
                // The checks run in order and the first match wins. For example, code 2003 with
                // isRegistered2 false reports true even if the multi-PIN check would also match.
                if (coopEnvResponse.getError_code() == 2003 && !XlAuthManager.getInstance().isRegistered2(coopEnvResponse)) {
                    view.onLoginResult(true, tradeLoginDataVo);
                    return;
                }
                if (XlAuthManager.getInstance().isMultiPin() && !XlAuthManager.getInstance().isCertValid(coopEnvResponse)) { //多pin证书不存在
                    view.onLoginResult(true, tradeLoginDataVo);
                    return;
                }
                // Reached when no earlier rule matched.
                view.onLoginResult(false, tradeLoginDataVo);
            } else {
                view.showMessage(xlAuthAPIGeneralResponse.getError_message());
            }
        });
    }

    /**
     * 校验输入后提交账号验证
     */
    public void submitVerify() {
        TradeLoginDataVo tradeLoginDataVo = view.getLoginData();
        // On invalid input no loading dialog is shown, so nothing is left to dismiss.
        if (!validateInput(tradeLoginDataVo)) {
            return;
        }
        showLoadingDialog();
        if (ResponseChecks.isType8657()) {
            GeerManager.Companion.getInstance().checkCert(tradeLoginDataVo, new GeerCallback() {

            });

        } else {
            AppExecutors.getInstance().getDiskIO().execute(() -> {
                verifyAccountAsync(tradeLoginDataVo);
            });
        }
    }

    /**
     * Checks run in order and only the first failure's message is shown. The department name is
     * required only when AccountTypeCache has an account number and is not a single account.
     * Returns true only when all three checks pass.
     */
    public final boolean validateInput(TradeLoginDataVo tradeLoginDataVo) {
        if (view.getAccountName().length() == 0) {
            String text = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip5);
            view.showMsg(text);
        } else if (view.getAccountNo().length() == 0) {
            String text = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip4);
            view.showMsg(text);
        } else if (AccountTypeCache.INSTANCE.hasAccountNo() && !AccountTypeCache.INSTANCE.isSingleAccount() && tradeLoginDataVo.getDepartCNName().length() == 0) {
            String text = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip6);
            view.showMsg(text);
        } else {
            return true;
        }
        return false;
    }
}
