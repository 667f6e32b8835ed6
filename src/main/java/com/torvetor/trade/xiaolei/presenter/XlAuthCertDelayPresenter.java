/*
 * Builds and sends a certificate-extension request. submitDelay checks that the account password
 * is present and that a PIN is available, either remembered or typed. It then fills a
 * TradeLoginDataVo from the account loaded by initFromBundle and from the view. It picks the PIN
 * as a token when remembered or as typed text otherwise, and passes the data to sendDelayRequest.
 * That method shows loading and calls GeerManager.updateCert when the Geer trade flag is on.
 */
package com.torvetor.trade.xiaolei.presenter;

import android.os.Bundle;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.torvetor.trade.login.bean.AccountType;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;

import app.settings.AccountTable;
import app.util.FeatureSwitches;
import app.trade.accountcache.AccountTypeCache;
import trade.geer.GeerCallback;
import trade.geer.GeerManager;
import app.trade.smstage.SmStageManager;
import trade.ui.view.PinPromptView;

public class XlAuthCertDelayPresenter extends BasePresenter<PinPromptView> {

    public XlAuthAccount account;

    /**
     * Returns the localized name of the first cached type whose id equals type for the given mode,
     * or an empty string when none matches.
     */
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

    public void submitDelay() {
        // The account password is always required. A PIN is required only when the view is not
        // remembering one.
        if (view.getAccountNo().length() == 0) {
            String msg = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip4);
            view.showMsg(msg);
            return;
        }
        if (!view.isRemembered() && view.getPassword().length() == 0) {
            String msg = DzhApplication.getInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip1);
            view.showMsg(msg);
            return;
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
        // when that trade switch is on, or from the account number otherwise. A typed PIN is sent
        // as entered.
        if (view.isRemembered()) {
            if(FeatureSwitches.isXiaoleiSmTradeEnabled()){
                vo.setPin(SmStageManager.buildPinToken(account.getAccountName()));
            }else {
                vo.setPin(SmStageManager.buildPinToken(account.getAccount()));
            }
        } else {
            vo.setPin(view.getPassword());
        }
        sendDelayRequest(vo);
    }

    public void initFromBundle(Bundle bundle) {
        // Must run before submitDelay, which reads the account's number, department, type and
        // mode.
        account = (XlAuthAccount) bundle.get("KEY_XLAUTHACCOUNT");
    }

    public void sendDelayRequest(TradeLoginDataVo vo) {
        // Loading is shown before the flag check, so it appears whether or not a request is made.
        showLoadingDialog();
        if(FeatureSwitches.isGeerSmTradeFlag()){
            GeerManager.Companion.getInstance().updateCert(vo, new GeerCallback() {
            });
        }
    }
}
