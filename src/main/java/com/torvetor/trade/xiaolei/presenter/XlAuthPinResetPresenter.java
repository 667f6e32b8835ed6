/*
 * Resets the certificate PIN for one account. submitPinReset checks the account password and,
 * unless a PIN is remembered, the new PIN and its confirmation. It fills a TradeLoginDataVo and
 * passes it to submitPinRequest. That method calls GeerManager.verifyCert, or runs resetPin on a
 * disk-IO thread and posts the result to handlePinResetResponse on the main thread. On success the
 * handler updates the stored hashed PIN and decides whether to keep the plain PIN in the local
 * account table. It then shows either the new PIN or a fixed default-PIN tip.
 */
package com.torvetor.trade.xiaolei.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.torvetor.trade.login.bean.AccountType;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.xlauthmodle.XlAuthAPIGeneralResponse;

import app.settings.AccountTable;
import app.util.FeatureSwitches;
import app.thread.AppExecutors;
import app.trade.accountcache.AccountTypeCache;
import trade.geer.GeerCallback;
import trade.geer.GeerManager;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthManager;
import trade.store.XlAuthDbHelper;
import trade.ui.view.CertLoginView;

public class XlAuthPinResetPresenter extends BasePresenter<CertLoginView> {
    public XlAuthAccount account;
    /**
     * Read from the bundle and exposed through isAssignDefaultPin. No code in this presenter uses
     * it to change behavior.
     */
    public boolean assignDefaultPin = false;

    public String getAccountTypeName(int mode, String type) {
        for (AccountType s : AccountTypeCache.INSTANCE.getAccountTypes(mode)) {
            if (s.getTypeId().equals(type)) {
                return s.getTypeHz();
            }
        }
        return "";
    }
    public XlAuthAccount getAccount() {
        return account;
    }

    public boolean isAssignDefaultPin() {
        return assignDefaultPin;
    }

    public void submitPinReset() {
        // The account password is required in every case. Each failed check shows a tip and
        // returns before loading is shown.
        if (view.getAccountNo().length() == 0) {
            String msg = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip4);
            view.showMsg(msg);
            return;
        }
        // A typed PIN must be non-empty and must equal the confirmation. For example, 123456
        // against 123465 shows the third tip.
        if (!view.isRemembered()) {
            if (view.getPassword().length() == 0) {
                String msg = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip1);
                view.showMsg(msg);
                return;
            }
            if (view.getCertCode().length() == 0) {
                String msg = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip2);
                view.showMsg(msg);
                return;
            } else if (!view.getPassword().equals(view.getCertCode())) {
                String msg = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip3);
                view.showMsg(msg);
                return;
            }
        }
        TradeLoginDataVo vo = new TradeLoginDataVo();
        vo.setMobilePhone(AccountTable.accountCredentials[0]);
        vo.setMobilePassword(AccountTable.accountCredentials[1]);
        vo.setAccount(account.getAccount());
        vo.setAccountPassword(view.getAccountNo());
        vo.setDepart(account.getDepartId());
        vo.setDepartCNName(account.getDepartName());
        vo.setAccountType(account.getAccountType());
        vo.setAccountTypeCNName(getAccountTypeName(account.getMode(), account.getAccountType()));
        vo.setTradeMode(account.getMode());
        vo.setEntrustName(FeatureSwitches.getQsName());
        // A remembered PIN is sent as a token built from the name returned by the auth service
        // when that trade switch is on, or from the account number otherwise.
        if (view.isRemembered()) {
            if(FeatureSwitches.isXiaoleiSmTradeEnabled()){
                vo.setPin(SmStageManager.buildPinToken(account.getAccountName()));
            }else {
                vo.setPin(SmStageManager.buildPinToken(account.getAccount()));
            }
        } else {
            vo.setPin(view.getPassword());
        }
        submitPinRequest(vo);
    }

    public void submitPinRequest(TradeLoginDataVo vo) {
        showLoadingDialog();
        if(FeatureSwitches.isGeerSmTradeFlag()){
            GeerManager.Companion.getInstance().verifyCert(vo, new GeerCallback() {
            });
        }else {
            AppExecutors.getInstance().getDiskIO().execute(() -> resetPinInBackground(vo));
        }
    }

    /**
     * Sends the new PIN together with an auth request built from the same vo, so account password
     * and PIN travel together.
     */
    private void resetPinInBackground(TradeLoginDataVo vo) {
        if (view == null)
            return;
        XlAuthAPIGeneralResponse response = XlAuthManager.getInstance().resetPin(
                view.getActivity(), vo.getPin(), XlAuthManager.getInstance().buildAuthRequest(vo));
        AppExecutors.getInstance().getMainThread().execute(
                () -> handlePinResetResponse(response, vo));
    }

    /**
     * A null response is shown as a failed reset. The stored hashed PIN is
     * always updated. The plain PIN is kept only when a PIN was already stored and either
     * remember-PIN is on, or a default PIN is required and the PIN is not remembered. In every
     * other case it is cleared.
     */
    private void handlePinResetResponse(XlAuthAPIGeneralResponse response, TradeLoginDataVo vo) {
        if (view == null)
            return;
        dismissLoading();
        if (response == null) {
            view.displayDialog("PIN码重置失败");
        } else if (response.getError_code() != 0) {
            view.displayDialog(response.getError_message());
        } else {
            // The local row is found by mode, account and type. When no row exists, storage is
            // skipped but the success tip is still shown.
            XlAuthAccount item = XlAuthDbHelper.getInstance().queryAccount(
                    vo.getTradeMode(), vo.getAccount(), vo.getAccountType());
            if (item != null) {
                XlAuthDbHelper.getInstance().updateShaPin(item, vo.getPin());
                if(SmStageManager.getInstance().isRememberPinActive() && !TextUtils.isEmpty(item.getPin())){
                    item.setPin(vo.getPin());
                }
                else if ((SmStageManager.getInstance().isDefaultPinRequired() && !view.isRemembered() &&
                        !TextUtils.isEmpty(item.getPin())) ) {
                    item.setPin(vo.getPin());
                } else {
                    item.setPin("");
                }
                XlAuthDbHelper.getInstance().updatePin(item);
            }
            // The tip echoes the new PIN. When the PIN is remembered, the fixed default-PIN
            // success text replaces it instead.
            String tip = String.format(DzhApplication.getInstance().getResources().
                    getString(R.string.xlauth_pin_echo), vo.getPin());
            if (view.isRemembered()) {
                tip = DzhApplication.getInstance().getResources().
                        getString(R.string.xlauth_reset_default_pin_successed);
            }
            view.showCertError(tip);
        }
    }

    /**
     * Saves the flag under the account's mode, number and type in XlAuthManager.
     */
    public void updatePinFlag(boolean pin) {
        XlAuthManager.getInstance().saveAccountWithPinFlag(account.getMode(), account.getAccount(), account.getAccountType(), pin);
    }

    public void initFromBundle(Bundle bundle) {
        account = (XlAuthAccount) bundle.get("KEY_XLAUTHACCOUNT");
        // Defaults to false when the key is missing.
        assignDefaultPin = bundle.getBoolean("KEY_ASSIGN_DEFAULTPIN");
    }
}
