/*
 * Handles unbinding a certificate from a device. initFromBundle loads the account, the device and
 * two flags. submitCancel checks the input and builds a TradeLoginDataVo, which it passes to
 * view.onLoginData. submitCancelRequest and cancelCert then send that data through GeerManager,
 * through XlAuthLogin, or through a background delete call whose result is posted to the main
 * thread. certCountOverLimit is set once from the bundle and selects the path at each step. When
 * it is on, the account password is required and the device is removed with a full auth request
 * instead of the stored account name alone.
 */
package com.torvetor.trade.xiaolei.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.torvetor.trade.login.bean.AccountType;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.XlSmConst;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.bean.XlCertDeviceInfo;
import com.torvetor.trade.xiaolei.xlauthmodle.XlAuthAPIGeneralResponse;

import app.settings.AccountTable;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.thread.AppExecutors;
import app.trade.accountcache.AccountTypeCache;
import trade.geer.GeerCallback;
import trade.geer.GeerManager;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthLogin;
import app.trade.smstage.XlAuthManager;
import trade.ui.view.TradeLoginView;

import java.util.ArrayList;

public class XlAuthCertCancelPresenter extends BasePresenter<TradeLoginView> implements XlAuthLogin.AuthCallback {

    /**
     * Set only from the bundle. Its device id picks the device to remove, and its band model fills
     * the result tips.
     */
    public XlCertDeviceInfo deviceInfo;                                    // 解绑设备
    public XlAuthAccount account;                                          // 解绑账号
    /**
     * When true, the unbind is done with the account password through deleteDevice2 rather than
     * with a PIN, and submitCancelRequest skips the XlAuthLogin path.
     */
    public boolean certCountOverLimit = false;
    public boolean localCert;                             // 本地证书

    public XlAuthLogin certPresenter;                      //认证管理类

    /**
     * Looks up the localized type name for the account's trade mode in the cached type list by
     * matching type ids. It returns an empty string when there is no account or no type matches.
     */
    public String getAccountTypeName() {
        if (account == null) {
            return "";
        } else {
            String type = account.getAccountType();
            ArrayList<AccountType> accountTypes = AccountTypeCache.INSTANCE.getAccountTypes(account.getMode());
            for (AccountType item : accountTypes) {
                if (item.getTypeId().equals(type)) {
                    return item.getTypeHz();
                }
            }
            return "";
        }
    }


    public XlAuthAccount getAccount2() {
        return account;
    }

    public XlCertDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isCertCountOverLimit() {
        return certCountOverLimit;
    }

    /**
     * The PIN starts as the typed password. If a default PIN is stored on this device it is
     * replaced by a token, so a stored certificate never needs typed input.
     */
    public void submitCancel() {
        String pin = view.getPassword();

        if (hasCertOnDevice()) {
            if(FeatureSwitches.isXiaoleiSmTradeEnabled()){
                pin = SmStageManager.buildPinToken(getAccount2().getAccountName());
            }else {
                pin = SmStageManager.buildPinToken(getAccount2().getAccount());
            }
        }
        // Each check shows a tip and returns before any data is built. Outside the over-limit case
        // a PIN is required. Inside it, the account password is required instead.
        if (!certCountOverLimit && TextUtils.isEmpty(pin)) {
            String msg = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip1);
            view.showMsg(msg);
            return;
        }
        if (certCountOverLimit && view.getAccountNo().length() == 0) {
            String msg = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip4);
            view.showMsg(msg);
            return;
        }
        // With the Geer trade flag on, an account other than the current delegate login must also
        // have its account password typed, because there is no stored login password to reuse.
        if (!isCurrentLoginAccount() && FeatureSwitches.isGeerSmTradeFlag() && view.getAccountNo().length() == 0) {
            String msg = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip4);
            view.showMsg(msg);
            return;
        }
        TradeLoginDataVo vo = new TradeLoginDataVo();
        // Element 0 of accountCredentials (the phone login) is the phone and element 1 is the password.
        vo.setMobilePhone(AccountTable.accountCredentials[0]);
        vo.setMobilePassword(AccountTable.accountCredentials[1]);
        vo.setAccount(account.getAccount());
        vo.setDepart(account.getDepartId());
        vo.setDepartCNName(account.getDepartName());
        vo.setAccountType(account.getAccountType());
        vo.setAccountTypeCNName(getAccountTypeName());
        vo.setTradeMode(account.getMode());
        vo.setEntrustName(FeatureSwitches.getQsName());
        vo.setPin(pin);
        vo.setAccountNameFromXlauth(account.getAccountName());
        // The account password is set here only for the Geer path. The current login account
        // reuses the delegate login password; any other account uses the typed one.
        if(FeatureSwitches.isGeerSmTradeFlag()){
            if(isCurrentLoginAccount()){
                vo.setAccountPassword(DelegateLoginManager.getInstance().getLoginData().getAccountPassword());
            }else{
                vo.setAccountPassword(view.getAccountNo());
            }
        }
        // Nothing is sent from here. The view receives the prepared data and decides whether to go
        // on to submitCancelRequest.
        view.onLoginData(vo);
    }

    /**
     * Returns false when delegate login is disabled. Otherwise it compares account numbers with
     * TextUtils.equals, so two nulls count as equal.
     */
    public boolean isCurrentLoginAccount() {
        if(!TradeConfig.isDelegateLoginEnabled()){
            return false;
        }
        TradeLoginDataVo vo = DelegateLoginManager.getInstance().getLoginData();
        return TextUtils.equals(account.getAccount(), vo.getAccount());
    }

    /**
     * Checks for a default PIN recorded under this account's mode, number and type. submitCancel
     * uses the result to decide whether a PIN token replaces the typed password.
     */
    public boolean hasCertOnDevice() {
        return XlAuthManager.getInstance().isDefaultPin2(account.getMode(), account.getAccount(), account.getAccountType());
    }

    public boolean isLocalCert() {
        return localCert;
    }

    /**
     * Over the limit, cancelCert shows its own loading dialog and the early return avoids a second
     * one. On the other paths the request is dispatched first and the loading dialog is shown
     * afterwards.
     */
    public void submitCancelRequest(TradeLoginDataVo vo) {
        if(FeatureSwitches.isGeerSmTradeFlag()){
            GeerManager.Companion.getInstance().removeCert(deviceInfo.getDeviceId(), vo, new GeerCallback() {
            });
        }else{
            if (certCountOverLimit) {
                cancelCert(vo);
                return;
            } else {
                // XlAuthLogin is created once and listens through this presenter. setOwner is
                // called on every request, so the latest data is attached before loginWithAccount
                // runs.
                if (certPresenter == null) {
                    certPresenter = new XlAuthLogin();
                    certPresenter.setListener(this);
                }

                certPresenter.setOwner(vo);
                certPresenter.loginWithAccount(vo, account);
            }
        }
        showLoadingDialog();
    }


    /**
     * On the Geer path, removeCert is given the delegate login data rather than vo.
     */
    public final void cancelCert(final TradeLoginDataVo vo) {
        if (view == null)
            return;
        showLoadingDialog();
        if(FeatureSwitches.isGeerSmTradeFlag()){
            GeerManager.Companion.getInstance().removeCert(deviceInfo.getDeviceId(), DelegateLoginManager.getInstance().getLoginData(), new GeerCallback() {
            });
        }else{
            // Over the limit, the typed account password is copied into vo on the main thread
            // before the background task reads vo.
            if (certCountOverLimit) {
                vo.setAccountPassword(view.getAccountNo());
            }
            AppExecutors.getInstance().getDiskIO().execute(() -> cancelCertInBackground(vo));
        }
    }

    /**
     * This runs off the main thread and only reads view.getActivity. When over the limit, the
     * account password was copied into vo by cancelCert before the request is built from it.
     */
    private void cancelCertInBackground(TradeLoginDataVo vo) {
        // The view is captured once, so a detach during the blocking call cannot swap it out
        // between the check and getActivity.
        final TradeLoginView currentView = view;
        if (currentView == null)
            return;
        XlAuthAPIGeneralResponse response;
        if (certCountOverLimit) {
            response = XlAuthManager.getInstance().deleteDevice2(
                    currentView.getActivity(), XlAuthManager.getInstance().buildAuthRequest(vo), deviceInfo.getDeviceId());
        } else {
            // Without the over-limit flag, only the stored account name and the device id are
            // sent.
            response = XlAuthManager.getInstance().deleteDevice(
                    currentView.getActivity(), account.getAccountName(), deviceInfo.getDeviceId());
        }
        final XlAuthAPIGeneralResponse finalResponse = response;
        AppExecutors.getInstance().getMainThread().execute(() -> handleCancelResponse(finalResponse));
    }

    /**
     * Both loading indicators are hidden before any result is shown. A null response is reported
     * as a failure naming the device model, the same way a failed request is.
     */
    private void handleCancelResponse(XlAuthAPIGeneralResponse response) {
        if (view == null)
            return;
        view.hideLoading();
        view.hideLoading3();
        if (response == null) {
            String tip = DzhApplication.getInstance().getResources()
                    .getString(R.string.xlauth_cert_cancel_fail_tip);
            view.showLoginResult(false, String.format(tip, getDeviceInfo().getDeviceBandModel()));
            return;
        }
        if (response.getError_code() != 0) {
            view.showLoginResult(false, response.getError_message());
        } else {
            String tip = DzhApplication.getInstance().getResources().getString(R.string.xlauth_cert_cancel_success_tip);
            view.showLoginResult(true, String.format(tip, getDeviceInfo().getDeviceBandModel()));
        }
    }
    @Override
    public void onAuthFailed(XlSmConst.XlAuthFailState xlAuthFailState, String msg) {
        if (view == null)
            return;
        view.hideLoading();
        view.hideLoading3();

        // A PIN error is shown as a brief toast. Any other fail state opens a dialog.
        if (xlAuthFailState == XlSmConst.XlAuthFailState.PIN_ERROR) {
            view.showToast(msg);
        } else {
            view.displayDialog(msg);
        }
    }

    /**
     * Both flags default to false. A missing account or device leaves its field null, and most
     * methods above would then fail when they read it.
     */
    public void initFromBundle(Bundle bundle) {
        account = (XlAuthAccount) bundle.get("KEY_XLAUTHACCOUNT");
        deviceInfo = (XlCertDeviceInfo) bundle.get("KEY_XLAUTH_CERT_INFO");
        certCountOverLimit = bundle.getBoolean("isCertCountOverLimit", false);
        localCert = bundle.getBoolean("KEY_XLAUTH_ISLOCOAL_CERT", false);
    }
}
