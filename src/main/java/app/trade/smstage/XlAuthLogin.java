/*
 * Runs a cooperative-auth login for a trade account and reports each outcome through one callback.
 * login first looks for a locally stored auth account with the same account, trade mode and
 * account type. On a match it goes to loginWithAccount. Otherwise it checks the password on the
 * disk-IO executor and hands the response to handleAuthResponse on the main thread. That method
 * reuses a stored account whose name matches, registers in the background, or reports a failure
 * state. Each public entry point replaces the shared loginData before queuing work, so the
 * listener should be set before calling login, loginWithAccount or registerAccount.
 */
package app.trade.smstage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.util.Functions;
import com.torvetor.errorInfoUpload.ErrorInfoUploadUtils;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.XlSmConst;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.xlauthmodle.XlAuthAPIGeneralResponse;
import com.xiaoleitech.authhubservice.AuthApi.IAuthLoginNotify;

import app.core2.AppContext;
import app.trade.protocol.TradeConfig;
import app.thread.AppExecutors;
import trade.store.XlAuthDbHelper;

import com.xiaoleitech.authhubservice.AuthApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * The instance passes itself as the IAuthLoginNotify to AuthApi in authLogin and authRegister, so
 * later SDK notifications arrive here.
 */
public class XlAuthLogin implements IAuthLoginNotify {
    // 上一次认证的时间
    public long lastAuthTime = 0L;
    /**
     * Assigned by each public entry point and then changed in place through setPin and
     * setAccountNameFromXlauth, so the caller's object carries the rewritten pin and auth account
     * name.
     */
    public TradeLoginDataVo loginData;
    public Object owner;
    /**
     * Every outcome is delivered as onAuthFailed, including ACTIVE_SWITCH_NORMAL, which is sent
     * after a successful registration and on reconnect.
     */
    public AuthCallback listener;
    public long pendingTime = 0L;

    /**
     * The result is discarded, so this call matters only for any side effect of obtaining the
     * singleton.
     */
    public XlAuthLogin() {
        XlAuthManager.getInstance();
    }

    /**
     * This is always posted to the main thread by its callers, and it sends an empty message
     * rather than null.
     */
    private void notifyActiveSwitch() {
        if (this.listener != null) {
            this.listener.onAuthFailed(XlSmConst.XlAuthFailState.ACTIVE_SWITCH_NORMAL, "");
        }

    }

    private void notifyUnapplyCert() {
        if (this.listener != null) {
            this.listener.onAuthFailed(XlSmConst.XlAuthFailState.UNAPPLY_CERT, (String)null);
        }

    }

    /**
     * Runs on the disk-IO executor, queued by loginWithAccount, and stamps lastAuthTime before the
     * SDK call. Only error code 2003 is acted on here; later results come back through
     * IAuthLoginNotify.
     */
    private void authLogin(XlAuthAccount authAccount, boolean isDefaultPin) {
        this.lastAuthTime = System.currentTimeMillis();
        XlAuthManager.getInstance().stopAuthWithSubCode();
        // The fourth argument tells the SDK whether the current pin matches the stored SHA pin.
        // With a default pin, loginWithAccount has already replaced the pin with a token built
        // from the account name.
        String loginResponse = AuthApi.AuthLogin(DzhApplication.getInstance(), this.loginData.getAccountNameFromXlauth(), this.loginData.getPin(), SmStageManager.matchesHashedPin(this.loginData.getPin(), authAccount.getShaPin()), isDefaultPin, (IAuthLoginNotify) this);
        XlAuthAPIGeneralResponse loginResponseGson = JSON.parseObject(loginResponse, XlAuthAPIGeneralResponse.class);
        if (loginResponseGson.getError_code() == 2003) {
            AppExecutors.getInstance().getMainThread().execute(() -> {
                this.notifyUnapplyCert();
            });
        }

        Functions.logAuthInfo("协同登录(AuthLogin):" + loginResponse);
    }

    /**
     * Each call uses a fresh random UUID as the request id. From registerAccount, the loginData
     * parameter and this.loginData are the same object, so the request and the pin come from one
     * source.
     */
    private void authRegister(TradeLoginDataVo loginData) {
        this.lastAuthTime = System.currentTimeMillis();
        String registerResponse = AuthApi.AuthRegister(AppContext.getInstance().getContext(), UUID.randomUUID().toString(), XlAuthManager.getInstance().buildAuthRequest(loginData), this.loginData.getPin(), this);
        Functions.logAuthInfo("协同注册（AuthRegister）:" + registerResponse);
        // A certificate made: its account name is saved for the account (证书管理 lists by it) and the listener
        // hears of the activation on the main thread.
        XlAuthAPIGeneralResponse registerResponseGson = JSON.parseObject(registerResponse, XlAuthAPIGeneralResponse.class);
        if (registerResponseGson.getError_code() == 0) {
            XlAuthManager.getInstance().saveAccountInfo(this.loginData, registerResponseGson.getData());
            AppExecutors.getInstance().getMainThread().execute(this::notifyActiveSwitch);
        }
    }

    /**
     * Sends the same register call with an empty anonymous notifier, so no SDK callback reaches
     * this object. Nothing is saved here, and the listener hears nothing beyond what
     * handleAuthResponse already sent.
     */
    private void registerAuthFallback(TradeLoginDataVo loginData) {
        String registerResponse = AuthApi.AuthRegister(AppContext.getInstance().getContext(), UUID.randomUUID().toString(), XlAuthManager.getInstance().buildAuthRequest(loginData), this.loginData.getPin(), new IAuthLoginNotify() {
        });
        Functions.logAuthInfo("协同注册（AuthRegister）:" + registerResponse);
    }

    /**
     * Error 2003 with no earlier registration gives NERVER_APPLY_CERT. Every other case, including
     * code 0, gives UNAPPLY_CERT, with pinToken as the message.
     */
    private void notifyAuthResult(XlAuthAPIGeneralResponse response, String pinToken) {
        if (response.getError_code() == 2003 && !XlAuthManager.getInstance().isRegistered2(response)) {
            this.listener.onAuthFailed(XlSmConst.XlAuthFailState.NERVER_APPLY_CERT, pinToken);
        } else {
            this.listener.onAuthFailed(XlSmConst.XlAuthFailState.UNAPPLY_CERT, pinToken);
        }

    }

    /**
     * checkCoopEnv runs on the calling background thread with the account name from the earlier
     * check, and only the callback is moved to the main thread.
     */
    private void handleRegisterResult(XlAuthAPIGeneralResponse response, String pinToken) {
        XlAuthAPIGeneralResponse validatedResponse = XlAuthManager.getInstance().checkCoopEnv(response.getData());
        AppExecutors.getInstance().getMainThread().execute(() -> {
            this.notifyAuthResult(validatedResponse, pinToken);
        });
    }

    /**
     * Runs on the main thread, posted by requestAuth. localAccounts is the full stored list from
     * login, and it is searched here by auth account name instead of by account, mode and type.
     */
    private void handleAuthResponse(XlAuthAPIGeneralResponse authLoginResponse, TradeLoginDataVo loginData, ArrayList<XlAuthAccount> localAccounts) {
        // Non-zero codes are reported only when trading-assistant push is supported. The account
        // is attached only when it is non-empty.
        if (authLoginResponse.getError_code() != 0 && TradeConfig.isSupportTradingAssistantPush()) {
            String mobileNo = null;
            if (loginData != null && !loginData.getAccount().isEmpty()) {
                mobileNo = loginData.getAccount();
            }

            ErrorInfoUploadUtils.Companion.getSingleton().reportError("9", "协同22108失败，错误码：" + authLoginResponse.getError_code() + ",错误提示：" + authLoginResponse.getError_message(), mobileNo);
        }

        if (authLoginResponse.getError_code() == 0 && this.listener != null) {
            String accountName = authLoginResponse.getData();
            boolean isDefaultPin = SmStageManager.checkDefaultPin(loginData.getTradeMode(), loginData.getAccount(), loginData.getAccountType());
            if (isDefaultPin) {
                this.loginData.setPin(SmStageManager.buildPinToken(accountName));
            }

            // On a name match, the mapping is saved and the flow re-enters loginWithAccount, which
            // recomputes the default-pin token from the stored account and then logs in.
            if (localAccounts != null && localAccounts.size() > 0) {
                Iterator iterator = localAccounts.iterator();

                while(iterator.hasNext()) {
                    XlAuthAccount localAccount = (XlAuthAccount)iterator.next();
                    if (localAccount.getAccountName().equals(accountName)) {
                        this.loginData.setAccountNameFromXlauth(accountName);
                        XlAuthManager.getInstance().saveAccountInfo(this.loginData, accountName);
                        this.loginWithAccount(loginData, localAccount);
                        return;
                    }
                }
            }

            // Reached only when no stored account matched. The flow then reports a switch and
            // registers in the background, reports NERVER_APPLY_CERT when multiple pins are in
            // use, or validates the environment before reporting.
            if (SmStageManager.getInstance().isOtherAccountDefaultPinRequired()) {
                this.listener.onAuthFailed(XlSmConst.XlAuthFailState.ACTIVE_SWITCH_NORMAL, "");
                AppExecutors.getInstance().getDiskIO().execute(() -> {
                    this.registerAuthFallback(loginData);
                });
            } else if (XlAuthManager.getInstance().isMultiPin()) {
                this.listener.onAuthFailed(XlSmConst.XlAuthFailState.NERVER_APPLY_CERT, accountName);
            } else {
                AppExecutors.getInstance().getDiskIO().execute(() -> {
                    this.handleRegisterResult(authLoginResponse, accountName);
                });
            }
        } else if (authLoginResponse.getError_code() == 2010) {
            this.reconnect();
        } else if (this.listener != null) {
            this.listener.onAuthFailed(XlSmConst.XlAuthFailState.VERFIRY_FAIL, authLoginResponse.getError_message());
        }

    }

    /**
     * Runs on disk-IO because checkAccountPassword is called inline. Only the handling moves to
     * the main thread.
     */
    private void requestAuth(TradeLoginDataVo loginData, ArrayList<XlAuthAccount> localAccounts) {
        XlAuthAPIGeneralResponse authLoginResponse = XlAuthManager.getInstance().checkAccountPassword(loginData);
        AppExecutors.getInstance().getMainThread().execute(() -> {
            this.handleAuthResponse(authLoginResponse, loginData, localAccounts);
        });
    }

    /**
     * It can be called from any thread, because the notification is posted to the main thread
     * after error "13" is reported.
     */
    public void reconnect() {
        ErrorInfoUploadUtils.Companion.getSingleton().reportError("13", "国密调度降级，触发重连调度", (String)null);

        AppExecutors.getInstance().getMainThread().execute(() -> {
            this.notifyActiveSwitch();
        });
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void setListener(AuthCallback listener) {
        this.listener = listener;
    }

    /**
     * An empty pin is reported as UNINPUT_PIN synchronously on the caller's thread. Otherwise
     * authLogin is queued on disk-IO. The default-pin check runs first, so a default-pin account
     * is given a token before the emptiness test.
     */
    public void loginWithAccount(TradeLoginDataVo loginData, XlAuthAccount authAccount) {
        this.loginData = loginData;
        boolean isDefaultPin = SmStageManager.checkDefaultPin(loginData.getTradeMode(), loginData.getAccount(), loginData.getAccountType());
        if (isDefaultPin) {
            this.loginData.setPin(SmStageManager.buildPinToken(authAccount.getAccountName()));
        }

        if (TextUtils.isEmpty(this.loginData.getPin())) {
            if (this.listener != null) {
                this.listener.onAuthFailed(XlSmConst.XlAuthFailState.UNINPUT_PIN, (String)null);
            }

        } else {
            AppExecutors.getInstance().getDiskIO().execute(() -> {
                this.authLogin(authAccount, isDefaultPin);
            });
        }
    }

    /**
     * The registration result arrives later: success saves the account name and posts
     * ACTIVE_SWITCH_NORMAL.
     */
    public void registerAccount(TradeLoginDataVo loginData) {
        this.loginData = loginData;
        AppExecutors.getInstance().getDiskIO().execute(() -> {
            this.authRegister(loginData);
        });
    }

    /**
     * A local match needs account, trade mode and account type all equal. For example, the same
     * account with another mode misses here, so the whole stored list goes to requestAuth for a
     * name-based match.
     */
    public void login(TradeLoginDataVo loginData) {
        boolean hasLocalAccount = false;
        XlAuthAccount localAccount = null;
        this.loginData = loginData;
        ArrayList<XlAuthAccount> localAccounts = XlAuthDbHelper.getInstance().queryAllAccounts();
        if (localAccounts != null && localAccounts.size() > 0) {
            Iterator iterator = localAccounts.iterator();

            while(iterator.hasNext()) {
                XlAuthAccount account = (XlAuthAccount)iterator.next();
                if (account.getAccount().equals(loginData.getAccount()) && account.getMode() == loginData.getTradeMode() && account.getAccountType().equals(loginData.getAccountType())) {
                    hasLocalAccount = true;
                    localAccount = account;
                    this.loginData.setAccountNameFromXlauth(account.getAccountName());
                    break;
                }
            }
        }

        if (hasLocalAccount) {
            this.loginWithAccount(loginData, localAccount);
        } else {
            AppExecutors.getInstance().getDiskIO().execute(() -> {
                this.requestAuth(loginData, localAccounts);
            });
        }

    }

    /**
     * Success of a login itself is never signalled through this interface; only the states passed
     * to onAuthFailed reach the caller.
     */
    public interface AuthCallback {
        void onAuthFailed(XlSmConst.XlAuthFailState state, String message);
    }
}
