/*
 * Drives the certificate-application screen. submitApply takes a PIN from one of three sources and
 * stores it in the shared loginData. It then shows a loading dialog and hands loginData either to
 * GeerManager.loginCert or to a lazily created XlAuthLogin, whose failure callback comes back to
 * onAuthFailed. That callback dismisses loading and then either routes the message to a view field
 * or closes the screen. For an over-limit count with no message, it instead fetches the server
 * reply on a disk-IO thread and posts it back to the main thread. initFromBundle must run before
 * hasCert or submitApply, because both read loginData.
 */
package com.torvetor.trade.xiaolei.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.XlSmConst;
import com.torvetor.trade.xiaolei.xlauthmodle.XlAuthAPIGeneralResponse;

import app.util.FeatureSwitches;
import app.thread.AppExecutors;
import trade.geer.GeerCallback;
import trade.geer.GeerManager;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthLogin;
import app.trade.smstage.XlAuthManager;
import trade.ui.view.AccountLoginView;

public class XlAuthApplyCertPresenter extends BasePresenter<AccountLoginView> implements XlAuthLogin.AuthCallback, GeerCallback {
    /**
     * Filled by initFromBundle and later given its PIN by submitApply. The same object is passed
     * to the certificate request and to the background password check.
     */
    public TradeLoginDataVo loginData;

    public XlAuthLogin certPresenter;

    public boolean fromLogin = false;

    /**
     * Chooses how submitApply reads a typed PIN. When true, a new PIN must be entered twice;
     * otherwise the view's session token is used. initFromBundle defaults it to true when the
     * bundle lacks the key.
     */
    public boolean neverApplyCert = true;

    public boolean isNeverApplyCert() {
        return neverApplyCert;
    }

    /**
     * True only when the stage manager requires a default PIN and a default PIN is recorded for
     * this trade mode, account and account type. Both conditions must hold.
     */
    public boolean hasCert() {
        return SmStageManager.getInstance().isDefaultPinRequired()
                && XlAuthManager.getInstance().isDefaultPin2(loginData.getTradeMode(), loginData.getAccount(), loginData.getAccountType());
    }

    /**
     * Runs on a disk-IO thread because checkAccountPassword is a blocking call. The result is
     * posted to the main thread, so handleApplyResponse touches the view only there.
     */
    private void requestCertAsync() {
        final XlAuthAPIGeneralResponse response = XlAuthManager.getInstance().checkAccountPassword(loginData);
        AppExecutors.getInstance().getMainThread().execute(() -> handleApplyResponse(response));
    }

    /**
     * The view may have been detached while the request ran, so a null view or null response drops
     * the result without any UI change.
     */
    private void handleApplyResponse(XlAuthAPIGeneralResponse response) {
        if (view == null || response == null) {
            return;
        }
        // An error code of 0 shows the response data as a message. Any other code puts the
        // server's error text into the account-number field.
        if (response.getError_code() == 0) {
            view.showMessage(response.getData());
        } else {
            view.setAccountNo(response.getError_message());
        }
    }

    /**
     * The view is checked before dismissLoading, so a detached view leaves the loading state alone
     * and nothing is shown.
     */
    @Override
    public void onAuthFailed(XlSmConst.XlAuthFailState failState, String msg) {
        if (view == null) {
            return;
        }
        dismissLoading();

        if (XlSmConst.XlAuthFailState.PIN_ERROR == failState) {
            // When the feature flag equals this value and the app is not in test mode, the plain
            // message goes to the account field. In every other case the message gets the
            // localized apply-failure suffix and is shown in the PIN field.
            if(FeatureSwitches.getFlag() == 8638 && !FeatureSwitches.isTestMode()){
                view.setAccountNo(msg);
            }else{
                view.setPinCode(msg + DzhApplication.getInstance().getResources().getString(R.string.xlauth_cert_apply_fail));
            }
        } else if(XlSmConst.XlAuthFailState.CERT_COUNT_OVER_LIMIT == failState){
            // Without a message, fetch the server's reply in the background
            if(TextUtils.isEmpty(msg)){
                AppExecutors.getInstance().getDiskIO().execute(this::requestCertAsync);
            }else{
                view.showMessage(msg);
            }
        } else if (XlSmConst.XlAuthFailState.ACTIVE_SWITCH_NORMAL == failState) {
            // the certificate is made: back to the screen that asked for it
            view.finish();
        }else {
            // Every fail state not handled above, such as a general error, shows its message in
            // the account-number field.
            view.setAccountNo(msg);
        }
    }

    /**
     * Validation failures show a tip and return before showLoadingDialog, so no loading state is
     * left behind. Only a fully prepared loginData reaches the request.
     */
    public void submitApply() {
        // A saved PIN is replaced by a token built from the name returned by the auth service when
        // that trade switch is on, or from the account number otherwise. No field validation is
        // needed on this path.
        if (view.isPinSaved()) {
            if(FeatureSwitches.isXiaoleiSmTradeEnabled()){
                loginData.setPin(SmStageManager.buildPinToken(loginData.getAccountNameFromXlauth()));
            }else {
                loginData.setPin(SmStageManager.buildPinToken(loginData.getAccount()));
            }
        } else {
            if (neverApplyCert) {
                if (view.getPinCode().length() == 0) {
                    view.showMsg(DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip1));
                    return;
                }
                if (view.getAccountName().length() == 0) {
                    view.showMsg(DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip2));
                    return;
                } else if (!view.getPinCode().equals(view.getAccountName())) {
                    view.showMsg(DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip3));
                    return;
                }
                loginData.setPin(view.getPinCode());
            } else {
                // An account that already applied before only needs the session token. An empty
                // token reuses the first tip.
                if (view.getSessionToken().length() == 0) {
                    view.showMsg(DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip1));
                    return;
                }
                loginData.setPin(view.getSessionToken());
            }
        }
        showLoadingDialog();
        if(FeatureSwitches.isGeerSmTradeFlag()){
            GeerManager.Companion.getInstance().loginCert(loginData, this);
        }else{
            // The XlAuthLogin is created once and keeps this presenter as its listener. Repeated
            // submits reuse it, so callbacks are not registered twice.
            if (certPresenter == null) {
                certPresenter = new XlAuthLogin();
                certPresenter.setListener(this);
            }
            certPresenter.registerAccount(loginData);
        }
    }

    public void initFromBundle(Bundle bundle) {
        // A missing key leaves loginData null, and hasCert and submitApply would then fail on it.
        // The two flags fall back to true and false respectively.
        loginData = (TradeLoginDataVo) bundle.get("KEY_XLAUTHACCOUNT");
        neverApplyCert = bundle.getBoolean("KEY_XLAUTH_NERVER_APPLY_CERT_FLAG", true);
        fromLogin = bundle.getBoolean("KEY_XLAUTH_FROM_LOGIN", false);
    }

    public TradeLoginDataVo getLoginData() {
        return loginData;
    }
}
