/*
 * Backs the certificate-management screen for one account. checkAccountAndRefresh fills the
 * account name from the local account table and then calls reloadDevices. reloadDevices either
 * asks GeerManager or loads the device list and the current device id on a network thread, then
 * posts updateDeviceListUi to the main thread. That method moves the current device to the top of
 * the list before showing it. delayCert extends the certificate through GeerManager or on a
 * disk-IO thread, and a successful extension reloads the list. deviceList and currentDeviceId are
 * shared between the background loader and the main-thread UI step.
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
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.bean.XlCertDeviceInfo;
import com.torvetor.trade.xiaolei.xlauthmodle.XlAuthAPIGeneralResponse;

import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.thread.AppExecutors;
import app.trade.accountcache.AccountTypeCache;
import trade.geer.GeerCallback;
import trade.geer.GeerManager;
import app.trade.smstage.XlAuthManager;
import trade.store.XlAuthDbHelper;
import trade.ui.view.XlCertView;

import java.util.ArrayList;

public class XlAuthCertManagerPresenter extends BasePresenter<XlCertView> {

    public XlAuthAccount account;
    public ArrayList<XlCertDeviceInfo> deviceList;
    /**
     * Read from the bundle and exposed through isCertCountOverLimit. No code in this presenter
     * changes it.
     */
    public boolean certCountOverLimit;
    /**
     * When set by the bundle, checkAccountAndRefresh first tells the view the certificate was
     * cancelled.
     */
    public boolean loggingIn = false;      // 是否正在登录中
    /**
     * Written by the background loader and read on the main thread by moveCurrentDeviceToTop.
     */
    public String currentDeviceId;


    /**
     * Returns an empty string when the cache has no list for the mode or no type id matches.
     */
    public final String getAccountTypeName(int mode, String type) {
        ArrayList<AccountType> typeHz = AccountTypeCache.INSTANCE.getAccountTypes(mode);
        if (typeHz == null) {
            return "";
        }
        for (AccountType item : typeHz) {
            if (item.getTypeId().equals(type)) {
                return item.getTypeHz();
            }
        }
        return "";
    }

    /**
     * Masks the account only when a certificate is bound and the number has at least 4 characters.
     * For example, with type name T, account 12345678 and mode 1, it yields T：****5678(双融).
     * Unbound, it yields T：12345678(双融).
     */
    public String getAccountDisplayName() {
        if (view.isCertBound() && account.getAccount().length() >= 4)
            return getAccountTypeName(account.getMode(), account.getAccountType())
                    + "：****" + account.getAccount().substring(account.getAccount().length() - 4)
                    + getModeSuffix(account.getMode());
        else
            return getAccountTypeName(account.getMode(), account.getAccountType())
                    + "：" + account.getAccount() + getModeSuffix(account.getMode());
    }

    /**
     * 获取模式后缀
     */
    public final String getModeSuffix(int mode) {
        if (mode == 0) {
            return "(普通)";
        } else if (mode == 1) {
            return "(双融)";
        } else if (mode == 2) {
            return "(期权)";
        }
        // Any mode other than 0, 1 or 2 yields an empty suffix.
        return "";
    }

    public XlAuthAccount getAccount() {
        return account;
    }

    public String getCurrentDeviceId() {
        return currentDeviceId;
    }

    /**
     * A null account skips the lookup and the refresh entirely.
     */
    public void checkAccountAndRefresh() {
        if (loggingIn) {
            view.onCertCancelled();
        }
        if (account != null) {
            // Every stored account with the same number, firm id, mode and type overwrites the
            // name, so the last match in the query order wins.
            for (XlAuthAccount item : XlAuthDbHelper.getInstance().queryAllAccounts()) {
                if (account.getAccount().equals(item.getAccount())
                        && account.getQsId() == item.getQsId()
                        && account.getMode() == item.getMode()
                        && account.getAccountType().equals(item.getAccountType())) {
                    account.setAccountName(item.getAccountName());
                }
            }
            // A known account name or the Geer trade flag triggers a fetch. Otherwise the view
            // only refreshes its current contents.
            if (!TextUtils.isEmpty(account.getAccountName())) {
                reloadDevices();
            }else if(FeatureSwitches.isGeerSmTradeFlag()){
                reloadDevices();
            } else {
                view.refreshDevices();
            }
        }
    }

    public boolean isCertCountOverLimit() {
        return certCountOverLimit;
    }

    /**
     * Under the Geer trade flag no device counts as active. Otherwise only state 1 counts.
     */
    public boolean isDeviceActive(XlCertDeviceInfo info) {
        if(FeatureSwitches.isGeerSmTradeFlag()){
            return false;
        }
        return info.getState() == 1;
    }

    /**
     * Returns false when delegate login is disabled. Otherwise it compares account numbers
     * null-safely.
     */
    public boolean isCurrentLoginAccount() {
        if(!TradeConfig.isDelegateLoginEnabled()){
            return false;
        }
        TradeLoginDataVo vo = DelegateLoginManager.getInstance().getLoginData();
        return TextUtils.equals(account.getAccount(), vo.getAccount());
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }


    /**
     * On the non-Geer path, a missing view or account name returns before the loading dialog, so
     * no spinner is left showing.
     */
    public void reloadDevices() {
        if(FeatureSwitches.isGeerSmTradeFlag()){
            showLoadingDialog();
            GeerManager.Companion.getInstance().getCid(account.toTradeLoginDataVo(), new GeerCallback() {
            });
        }else {
            if (view == null || TextUtils.isEmpty(account.getAccountName()))
                return;
            showLoadingDialog();
            AppExecutors.getInstance().getNetworkIO().execute(this::loadDevicesInBackground);
        }
    }

    /**
     * 刷新UI
     */
    private void updateDeviceListUi() {
        if (view == null) {
            return;
        }
        // Loading is dismissed even when deviceList is null. In that case no list is shown.
        dismissLoading();
        if (deviceList != null) {
            moveCurrentDeviceToTop();
            view.showDeviceList(deviceList);
        }
    }

    /**
     * Both fields are assigned before the post, so the main-thread step sees the list and the
     * current id together.
     */
    private void loadDevicesInBackground() {
        if (view == null) {
            return;
        }
        deviceList = XlAuthManager.getInstance().listDevices(view.getActivity(), account.getAccountName());
        currentDeviceId = XlAuthManager.getInstance().getCertDeviceId(account.getAccountName());

        AppExecutors.getInstance().getMainThread().execute(this::updateDeviceListUi);
    }

    /**
     * Moves only the first matching device. For example, with [A, B, C] and current id C, the list
     * becomes [C, A, B]. An empty id or a null list leaves the list unchanged.
     */
    public final void moveCurrentDeviceToTop() {
        if (TextUtils.isEmpty(currentDeviceId) || deviceList == null)
            return;
        for (int i = 0; i < deviceList.size(); ++i) {
            if (deviceList.get(i).getDeviceId().equals(currentDeviceId)) {
                XlCertDeviceInfo info = deviceList.remove(i);
                deviceList.add(0, info);
                break;
            }
        }
    }

    public void initFromBundle(Bundle bundle) {
        // A null bundle leaves every field at its previous value.
        if (bundle == null) {
            return;
        }
        account = (XlAuthAccount) bundle.get("KEY_XLAUTHACCOUNT");
        loggingIn = bundle.getBoolean("KEY_XLAUTH_CERTMANAGER_LOGININGSTATUS", false);
        certCountOverLimit = bundle.getBoolean("isCertCountOverLimit", false);
    }

    public void delayCert() {
        showLoadingDialog();
        if(FeatureSwitches.isGeerSmTradeFlag()){
            // The Geer path extends the certificate with the delegate login data rather than this
            // account's data.
            GeerManager.Companion.getInstance().updateCert(DelegateLoginManager.getInstance().getLoginData(), new GeerCallback() {
            });
        }else {
            AppExecutors.getInstance().getDiskIO().execute(this::delayCertInBackground);
        }
    }

    private void delayCertInBackground() {
        if (view == null) {
            return;
        }
        // Runs as a blocking call off the main thread, keyed only by the stored account name.
        XlAuthAPIGeneralResponse response = XlAuthManager.getInstance().delayCert(view.getActivity(), account.getAccountName());
        final XlAuthAPIGeneralResponse finalResponse = response;
        AppExecutors.getInstance().getMainThread().execute(() -> handleDelayResponse(finalResponse));
    }

    private void handleDelayResponse(XlAuthAPIGeneralResponse response) {
        if (view == null) {
            return;
        }
        dismissLoading();
        if (response == null) {
            view.displayDialog(DzhApplication.getInstance().getResources().
                    getString(R.string.xlauth_cert_delay_fail_tip));
            return;
        }
        // A failure shows the server text. Success shows a fixed tip and then reloads devices, so
        // the new expiry appears.
        if (response.getError_code() != 0) {
            view.displayDialog(response.getError_message());
        } else {
            view.displayDialog(DzhApplication.getInstance().getResources().
                    getString(R.string.xlauth_cert_delay_success_tip));
            reloadDevices();
        }
    }
}
