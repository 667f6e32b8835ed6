/*
 * Runs the trade-account login screen. login() reads the form from the view, checks it, then
 * either reuses a matching background login or starts a full login through DelegateLoginManager.
 * That manager reports back through onLoginError and onLoginSuccess, and each LoginErrorType leads
 * to a dialog, a certificate registration (startXlAuthRegister), a certificate login
 * (loginWithCert) or a security-mode switch with a retry. PIN-reset requests run on the diskIO
 * executor through the companion functions, which post their results back to the main thread.
 * loginAccountVo is set by login() and read by most other methods, so login() has to run first;
 * startLoginFlow separately chains server setup, account requests and waiting for the delegate
 * connection.
 */
package com.torvetor.trade.login.presenter

import android.text.TextUtils
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.delegate.DelegateLoginManager
import com.android.dazhihui.ui.delegate.DelegateLoginManager.LoginErrorType
import com.android.dazhihui.ui.delegate.domain.TipJson
import com.android.dazhihui.util.Functions
import com.blankj.utilcode.util.ToastUtils
import com.torvetor.trade.login.bean.EntrustAccount
import com.torvetor.trade.login.bean.TradeLoginDataVo
import com.torvetor.trade.xiaolei.BackgroundLoginManager
import com.torvetor.trade.xiaolei.XlSmConst.XlAuthFailState
import com.torvetor.trade.xiaolei.xlauthmodle.XlAuthAPIGeneralResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.ThemeManager
import app.net.NetConfig
import app.settings.AccountTable
import app.main.core.ui.event.EventBus
import app.trade.protocol.TradePacket
import app.trade.protocol.TradeConfig
import app.trade.delegate.main.MenuFlags
import app.margin.ui.BaseDialog
import app.util.ResponseChecks
import app.util.PermissionRequester
import app.util.FeatureSwitches
import app.util.SettingsStore
import trade.geer.GeerManager
import trade.geer.GeerCallback
import app.trade.account.AccountRequester
import app.trade.account.AccountCallback
import app.trade.account.EntrustCallback
import app.trade.accountcache.AccountTypeCache
import app.trade.login.LoginView
import app.trade.smstage.XlAuthManager
import app.trade.smstage.XlAuthLogin
import app.trade.smstage.SmStageManager
import app.trade.smstage.SecurityResultCallback
import trade.store.XlAuthDbHelper
import app.thread.AppExecutors

/**
 * Implements both DelegateLoginManager.LoginView and XlAuthLogin.AuthCallback, so one instance
 * receives login results and certificate-registration failures.
 */
class TradeLoginPresenter : BasePresenter<LoginView>(), DelegateLoginManager.LoginView, XlAuthLogin.AuthCallback {
    /**
     * Set to true only by the login-cancel callback; once true, startAuthFlow and startLegacyAuth
     * skip the connection check and send their requests.
     */
    private var fromDelegateLogin = false
    /**
     * lateinit, so reading it before login() assigns it throws
     * UninitializedPropertyAccessException; onLoginError, isCertExist and the PIN helpers all read
     * it.
     */
    lateinit var loginAccountVo: TradeLoginDataVo
    private var loginHelper = AccountRequester()
    /**
     * Counted only under flag 8677, by both the local length check and server password errors; at
     * three, the view's progress is hidden.
     */
    private var passwordErrorCount = 0
    /**
     * SettingsStore list of accounts that have confirmed the tip dialog for tradeMode 0;
     * marginListKey holds the same for tradeMode 1.
     */
    private val commonListKey = "showedCommonList"
    private val marginListKey = "showedMarginList"
    /**
     * Created on the first startXlAuthRegister with this presenter as listener, then reused for
     * later registrations.
     */
    private lateinit var mXlAuthRegisterLoginManager: XlAuthLogin
    /**
     * True only when the background login has completed and agrees with the current form on
     * account, tradeMode and accountType. Department must also match unless the cache marks a
     * single account. For example, the same account under a different depart still matches when
     * isSingleAccount is true.
     */
    fun isBackgroundLoginMatch(): Boolean {
        val manager = BackgroundLoginManager
        if (!manager.isLoginCompleted()) return false
        val current = loginAccountVo
        val bg = manager.getLoginAccountVo()
        if (!TextUtils.equals(current.account, bg.account)) return false
        if (!TextUtils.equals(current.tradeMode.toString(), bg.tradeMode.toString())) return false
        if (!TextUtils.equals(current.accountType, bg.accountType)) return false
        if (!TextUtils.equals(current.depart, bg.depart) && !AccountTypeCache.isSingleAccount) return false
        // A differing pin is accepted only when the account uses the default PIN, because login()
        // has already replaced that pin with a generated token.
        return TextUtils.equals(current.pin, bg.pin) || SmStageManager.checkDefaultPin(current.tradeMode, current.account, current.accountType)
    }

    /**
     * Does nothing unless the Geer SM switch is on; the callback it passes overrides no methods.
     */
    fun queryAccountState(account: String) {
        if (!FeatureSwitches.isGeerSmTradeFlag()) return
        GeerManager.getInstance().initAccount(account, object : GeerCallback {})
    }

    /**
     * Drops the account from the saved account table and from the in-memory login history.
     */
    fun removeEntrustAccount(account: String, broker: Int) {
        // Sized to the number of rows kept, so any number of rows with this account in column 2
        // and this broker in column 0 can be dropped.
        val filtered = Array<Array<String?>>(AccountTable.accountEntries.count { account != it[2] || broker.toString() != it[0] }) { arrayOfNulls(7) }
        // The same predicate both sizes and fills the array, so index ends equal to filtered.size.
        var index = 0
        for (entry in AccountTable.accountEntries) {
            if (account != entry[2] || broker.toString() != entry[0]) {
                filtered[index++] = entry
            }
        }
        AccountTable.accountEntries = filtered
        // Persists the rewritten table.
        AccountTable.getInstance().saveTable(39)
        val history: ArrayList<TradeLoginDataVo>? = DelegateLoginManager.getInstance().loginHistory
        // History entries are matched by account alone, not broker. Only the first match is
        // removed, and the return right after remove ends the loop so the list is not iterated
        // after it changes. If that entry is the current login data, the login mark is reset
        // first.
        history?.let {
            for (item in it) {
                if (item.account == account) {
                    if (item == DelegateLoginManager.getInstance().loginData) {
                        TradeConfig.resetLoginMark()
                    }
                    it.remove(item)
                    return
                }
            }
        }
    }

    /**
     * Switches the SM state off. Retry reruns the full login with the same loginAccountVo. On
     * failure a dialog appears only for a non-empty msg, so callers passing "" show nothing.
     */
    fun handleXlAuthError(msg: String?) {
        SmStageManager.getInstance().switchSmState(false, object : SecurityResultCallback {
            override fun onRetry() {
                retryLogin()
            }

            override fun onFailure() {
                if (!TextUtils.isEmpty(msg)) {
                    view?.displayDialog(msg)
                }
            }
        })
    }

    /**
     * On cancel it marks fromDelegateLogin so that the rerun of startLoginFlow goes past the
     * connection check instead of coming back here; a failed login is ignored.
     */
    fun registerLoginCallback() {
        DelegateLoginManager.getInstance().requestLogin(object : DelegateLoginManager.LoginCallback {
            override fun onLoginCancel() {
                setFromDelegateLogin(true)
                startLoginFlow()
            }

            override fun onLoginFailed() {
            }
        })
    }

    /**
     * Linear search that returns the first entry with an equal account; a null list or no match
     * gives null. Because forEach is inline, the inner return exits this function.
     */
    fun findEntrustAccount(list: ArrayList<EntrustAccount>?, account: String): EntrustAccount? {
        list?.forEach { entrust ->
            if (entrust.account == account) {
                return entrust
            }
        }
        return null
    }

    /**
     * Parses the pending packet into account types only when it is non-empty and the entrust login
     * flag is not yet set.
     */
    fun sendDepartRequest() {
        val packet = AccountTable.pendingPacket
        if (packet != null && packet.isNotEmpty() && !AccountTypeCache.loginFlag) {
            loginHelper.parseAccountTypes(TradePacket.fromData(AccountTable.pendingPacket))
        }
    }

    /**
     * For the listed flag values accountNo becomes "1", so hasNoCertificate is false and
     * startLoginFlow takes the legacy branch instead of startAuthFlow.
     */
    fun markBranchFlag() {
        val flag = FeatureSwitches.getFlag()
        if (flag == 8671 || flag == 8624 || flag == 8627 || flag == 8706 || flag == 8682 || flag == 8704) {
            AccountTypeCache.accountNo = "1"
        }
    }

    /**
     * Steps run in order. If the server address is missing, it returns and reruns from the
     * EventBus ready callback. A null accountNo requests entrust accounts; otherwise, if loginFlag
     * is not set, it requests legacy account info; if neither applies, nothing happens.
     */
    fun startLoginFlow() {
        if (!ensureServerAddress()) return

        if (hasNoCertificate()) {
            startAuthFlow()
        } else if (isNotEntrustLogin()) {
            startLegacyAuth()
        }
    }

    /**
     * With no primary host it starts the server config, registers a callback that reruns
     * startLoginFlow when ready, and returns false. The failure callback is empty, so the flow
     * stops there.
     */
    fun ensureServerAddress(): Boolean {
        if (NetConfig.getInstance().getPrimaryHost().isNullOrEmpty()) {
            ThemeManager.getInstance().initServerConfig()
            EventBus.getInstance()
                    .setCallback(
                            object : EventBus.Callback {
                                override fun onReady() {
                                    startLoginFlow()
                                }

                                override fun onFailed() {}
                            }
                    )
            return false
        }
        return true
    }

    /**
     * Loading is dismissed first for every error type.
     */
    override fun onLoginError(type: LoginErrorType, errorMessage: String?) {
        dismissLoading()
        // Under flag 8677 a password error is only counted, with no dialog: the first two are
        // silent and the third hides the progress.
        if (FeatureSwitches.getFlag() == 8677 && type == LoginErrorType.PASSWORDS_ERROR) {
            if (++passwordErrorCount >= 3) {
                view?.hideProgress()
            }
            return
        }
        when (type) {
            LoginErrorType.PASSWORDS_ERROR -> {
                view?.displayDialog(errorMessage)
                view?.resetPassword()
            }
            // Under the 8638 check, registration starts only when both the pin and the message are
            // non-empty; the message is stored as the account name from the certificate service.
            LoginErrorType.CERT_EXPIRE -> if (ResponseChecks.isType8638()) {
                if (!TextUtils.isEmpty(loginAccountVo.pin) && !TextUtils.isEmpty(errorMessage)) {
                    loginAccountVo.accountNameFromXlauth = errorMessage
                    startXlAuthRegister()
                }
            } else {
                view?.showAccountName(errorMessage.orEmpty())
            }
            LoginErrorType.CERT_DISABLED -> if (ResponseChecks.isType8638()) {
                loginAccountVo.accountNameFromXlauth = errorMessage
                view?.navigateHome()
            } else {
                view?.onLoginSuccess()
            }
            // The senior default-PIN check comes before the 8638 check, so a default-PIN account
            // always re-registers.
            LoginErrorType.CERT_INVALID -> if (SmStageManager.getInstance().isSeniorDefaultPin()) {
                loginAccountVo.accountNameFromXlauth = errorMessage
                startXlAuthRegister()
            } else if (ResponseChecks.isType8638()) {
                loginAccountVo.accountNameFromXlauth = errorMessage
                view?.navigateHome()
            } else {
                view?.showAccountName(errorMessage.orEmpty())
            }
            LoginErrorType.NERVER_APPLY_XLAUTH_CERT, LoginErrorType.UNAPPLY_XLAUTH_CERT -> {
                // An empty pin always leads to the remember-password branch, whatever the other
                // conditions.
                if ((FeatureSwitches.getFlag() == 8638 || isCertExist() || SmStageManager.getInstance().isSeniorDefaultPin()) && !TextUtils.isEmpty(loginAccountVo.pin)) {
                    loginAccountVo.accountNameFromXlauth = errorMessage
                    startXlAuthRegister()
                } else {
                    // Remember-password is enabled for multi-PIN setups or for accounts that never
                    // applied for a certificate.
                    view?.setRememberPassword(XlAuthManager.getInstance().isMultiPin() || type == LoginErrorType.NERVER_APPLY_XLAUTH_CERT)
                }
            }
            LoginErrorType.XLAUTH_ERROR -> if (ResponseChecks.isType8638()) {
                handleXlAuthError(errorMessage)
            } else if (!TextUtils.isEmpty(errorMessage)) {
                view?.displayDialog(errorMessage)
            }
            LoginErrorType.XLAUTH_PIN_LOCK -> if (!TextUtils.isEmpty(errorMessage)) {
                view?.displayDialog(errorMessage)
            }
            // An empty message means the failure branch of handleXlAuthError shows no dialog.
            LoginErrorType.ACTIVE_SWITCH_NORMAL -> handleXlAuthError("")
            // For default-PIN accounts it retries with a certificate login that reruns the full
            // login on success.
            LoginErrorType.XLAUTH_PIN_ERROR -> if (SmStageManager.checkDefaultPin(loginAccountVo.tradeMode, loginAccountVo.account, loginAccountVo.accountType)) {
                loginWithCert()
            } else {
                view?.showTip(errorMessage.orEmpty())
            }
            LoginErrorType.XLAUTH_SIGN_VERIGY_ERROR -> {
                // Passing false means a successful certificate login does not rerun the login; the
                // error dialog below is still shown.
                if (SmStageManager.checkDefaultPin(loginAccountVo.tradeMode, loginAccountVo.account, loginAccountVo.accountType)) {
                    loginWithCert(false)
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    view?.displayDialog(errorMessage)
                }
            }
            LoginErrorType.XLAUTH_UNINPUT_PIN, LoginErrorType.GEER_UNINPUT_PIN -> view?.showMsg(DzhApplication.getAppInstance().getResources().getString(R.string.xlauth_entrust_confirm_error_tip1))
            LoginErrorType.XL_SM_CONNECT_ERROR -> ToastUtils.showShort("$errorMessage，请重试")
            LoginErrorType.GEER_PIN_ERROR -> view?.showTip(errorMessage + "，您可以通过【证书管理/PIN码重置】功能重置PIN码")
            LoginErrorType.GEER_CERT_LOCKED -> view?.showMessage(errorMessage.orEmpty())
            LoginErrorType.GEER_UNAPPLY_CERT -> {
                if (isCertExist()) {
                    startXlAuthRegister()
                } else {
                    view?.setRememberPassword(true)
                }
            }
            LoginErrorType.GEER_CERT_EXPIRE -> {
                if (isCertExist()) {
                    startXlAuthRegister()
                } else {
                    view?.showAccountName(errorMessage.orEmpty())
                }
            }
            LoginErrorType.GEER_VERIGY_ERROR -> view?.displayDialog(errorMessage)
            LoginErrorType.GEER_ERROR -> handleXlAuthError(errorMessage)
            else -> view?.resetPassword()
        }
    }

    /**
     * Marks success globally before the UI work. Statistics events are recorded only for tradeMode
     * 0 or 1; any other mode records none.
     */
    override fun onLoginSuccess() {
        DelegateLoginManager.loginSucceeded = true
        dismissLoading()
        DzhApplication.getAppInstance().notifyEvent(6001)
        val loginMode = TradeConfig.tradeMode
        if (loginMode == 0) {
            DzhApplication.getAppInstance().onEvent(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_statisticsevent_tradelogin_successed), 0)
        } else if (loginMode == 1) {
            DzhApplication.getAppInstance().onEvent(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_statisticsevent_marginlogin_successed), 0)
        }

        reportLoginEvent()
        view?.showRetry()
    }

    override fun onReloginSuccess() {}

    /**
     * Looks up the certificate by the current form's tradeMode, account and accountType.
     */
    fun isCertExist(): Boolean {
        return XlAuthManager.getInstance().isCertExist(loginAccountVo.tradeMode, loginAccountVo.account, loginAccountVo.accountType)
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false:
     * phone-state permission, department chosen when several accounts exist, account and password
     * filled, per-flag length rules, then the local code and the extra verification password.
     */
    fun validateLoginInput(): Boolean {
        val loginVo: TradeLoginDataVo = loginAccountVo
        if (!PermissionRequester.hasAllPermissions(
                        DzhApplication.getAppInstance().getApplicationContext(),
                        arrayOf<String>("android.permission.READ_PHONE_STATE")
                )
        ) {
            // A missing READ_PHONE_STATE permission is reported through the network-error view.
            view?.showNetworkError()
            return false
        }
        if (AccountTypeCache.hasAccountNo() && !AccountTypeCache.isSingleAccount && loginVo.departCNName.isEmpty()) {
            showMessage(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_depart_unselect_error))
            return false
        }
        if (loginVo.account.isEmpty() || loginVo.accountPassword.isEmpty()) {
            showMessage(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_uninput_error))
            return false
        }

        if (FeatureSwitches.getFlag() == 8677) {
            // Accepts lengths 6 to 18 inclusive; for example, 5 or 19 characters is rejected and
            // counted.
            if (loginVo.accountPassword.length > 18 || loginVo.accountPassword.length < 6) {
                showMessage(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_psw_error_tip_6to18))
                passwordErrorCount++
                if (passwordErrorCount >= 3) {
                    view?.hideProgress()
                }
                return false
            }
        } else if (8704 == FeatureSwitches.getFlag()) {
            // Accepts lengths 6 to 8 inclusive, with no counting.
            if (loginVo.accountPassword.length > 8 || loginVo.accountPassword.length < 6) {
                showMessage(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_psw_error_tip_6to8))
                return false
            }
        } else if (8627 == FeatureSwitches.getFlag() && loginVo.account.length < 8) {
            showMessage(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_account_uncomleted_error))
            return false
        }
        // The prompt names the verify mode when one is set, otherwise it uses a generic text.
        if (loginVo.isLocalInputEmpty()) {
            val verifyModeName = loginVo.verifyModeName
            if (verifyModeName.isNullOrEmpty()) {
                showMessage(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_yzm_empty))
            } else {
                showMessage(String.format(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_yzm_uninput_error), loginVo.verifyModeName))
            }
            return false
        } else if (!loginVo.isLocalVerifyRight()) {
            showMessage(DzhApplication.getAppInstance().getResources().getString(R.string.torvetor_tradelogin_yzm_error))
            view?.showTradeWarning()
            return false
        } else if (!TextUtils.isEmpty(loginVo.verifyMode) && TextUtils.isEmpty(loginVo.verifyEXPassword)) {
            showMessage("请输入" + loginVo.verifyModeName)
            return false
        }
        return true
    }

    fun isNotEntrustLogin(): Boolean = !AccountTypeCache.loginFlag

    fun hasNoCertificate(): Boolean = AccountTypeCache.accountNo == null

    /**
     * True when the account is not yet recorded for its mode. Modes other than 0 and 1 have no
     * list, so the result is always true. For example, mode 1 with account "A" and a margin list
     * ["A"] gives false.
     */
    fun isAccountShown(): Boolean {
        val account = loginAccountVo.account
        val loginMode = loginAccountVo.tradeMode
        val accountList = if (loginMode != 0) {
            if (loginMode != 1) {
                null
            } else {
                SettingsStore.getInstance(view?.getActivity()).getTradeList(marginListKey)
            }
        } else {
            SettingsStore.getInstance(view?.getActivity()).getTradeList(commonListKey)
        }
        return accountList == null || !accountList.contains(account)
    }

    /**
     * PIN input is needed when the SM switch is on and the account is not on the senior default
     * PIN.
     */
    fun needsPinInput(): Boolean =
        SmStageManager.getInstance().isSmSwitchOn() && !SmStageManager.getInstance().isSeniorDefaultPin()

    fun isSpecialMode(): Boolean =
        FeatureSwitches.isXiaoleiSmTradeEnabled() || FeatureSwitches.isGeerSmTradeFlag()

    /**
     * Returns silently without a view. A default-PIN account gets its pin replaced by a token
     * built from the account before validation. When the tip dialog is shown, confirming it only
     * records the account, so the user must press login again.
     */
    fun login() {
        val loginVo: TradeLoginDataVo = view?.loginData ?: return
        loginAccountVo = loginVo
        if (SmStageManager.checkDefaultPin(loginAccountVo.tradeMode, loginAccountVo.account, loginAccountVo.accountType)) {
            loginAccountVo.pin = SmStageManager.buildPinToken(loginAccountVo.account)
        }
        if (validateLoginInput()) {
            if (ResponseChecks.isType8663() && isAccountShown()) {
                showTipDialog()
                return
            }
            // A matching background login copies its name and ticket from the certificate service
            // and logs in directly behind a cancelable loader. Otherwise the login mark is reset
            // and a full login runs behind a non-cancelable loader.
            if (isBackgroundLoginMatch()) {
                showLoadingDialog()
                val manager = DelegateLoginManager.getInstance()
                val vo = loginAccountVo
                val bg = BackgroundLoginManager
                vo.accountNameFromXlauth = bg.getLoginAccountVo().accountNameFromXlauth
                vo.ticketFromXlauth = bg.getLoginAccountVo().ticketFromXlauth
                manager.beginDirectLogin(this, vo)
                view?.showTradeWarning()
            } else {
                TradeConfig.resetLoginMark()
                showNoCancelLoadingDialog()
                DelegateLoginManager.getInstance().beginLogin(this, loginAccountVo)
                view?.showTradeWarning()
            }
        }
    }

    /**
     * Reruns the full login with the current loginAccountVo, without validating again; used by the
     * security-switch retries and by a successful certificate login.
     */
    fun retryLogin() {
        showNoCancelLoadingDialog()
        DelegateLoginManager.getInstance().beginLogin(this, loginAccountVo)
    }

    /**
     * Loading is shown before either path. In the XlAuthLogin path, registration failures arrive
     * in onAuthFailed, which dismisses it.
     */
    fun startXlAuthRegister() {
        showLoadingDialog()
        if (FeatureSwitches.isGeerSmTradeFlag()) {
            GeerManager.getInstance().loginCert(loginAccountVo, object : GeerCallback {})
            return
        }
        if (!::mXlAuthRegisterLoginManager.isInitialized) {
            mXlAuthRegisterLoginManager = XlAuthLogin()
            mXlAuthRegisterLoginManager.setListener(this)
        }
        mXlAuthRegisterLoginManager.registerAccount(loginAccountVo)
    }

    /**
     * Runs only under the Geer switch, and verifies the delegate manager's loginData rather than
     * loginAccountVo.
     */
    fun reportLoginEvent() {
        if (!FeatureSwitches.isGeerSmTradeFlag()) return
        GeerManager.getInstance().verifyCert(DelegateLoginManager.getInstance().loginData, NoopXlAuthCallback())
    }

    /**
     * Callback with no overridden members, passed to verifyCert.
     */
    class NoopXlAuthCallback : GeerCallback

    /**
     * Subclassing TypeToken keeps the List<TipJson> element type for Gson.
     */
    class TipJsonListType : TypeToken<List<TipJson>>()

    fun setFromDelegateLogin(fromDelegateLogin: Boolean) {
        this.fromDelegateLogin = fromDelegateLogin
    }

    /**
     * Until the delegate is connected or its login was cancelled, this defers to
     * registerLoginCallback. On success it clears the inputs and reruns startLoginFlow, which
     * checks accountNo again.
     */
    fun startAuthFlow() {
        if (!fromDelegateLogin && !DelegateLoginManager.getInstance().isXlSmConnected) {
            registerLoginCallback()
            return
        }
        addSubscription(loginHelper.requestEntrustAccounts(object : EntrustCallback {
            override fun onSuccess() {
                view?.clearInputs()
                startLoginFlow()
            }

            override fun onFailure(msg: String?) {
                showMessage(msg)
            }
        }, view))
    }

    /**
     * Success sets loginFlag, so the next startLoginFlow skips this branch and sendDepartRequest
     * stops parsing.
     */
    fun startLegacyAuth() {
        if (!fromDelegateLogin && !DelegateLoginManager.getInstance().isXlSmConnected) {
            registerLoginCallback()
            return
        }
        addSubscription(loginHelper.requestAccountInfo(object : AccountCallback {
            override fun onSuccess() {
                AccountTypeCache.loginFlag = true
                view?.showProgress()
            }

            override fun onFailure(msg: String?) {
                showMessage(msg)
            }
        }, view))
    }

    /**
     * The token is built from the certificate-service account name under the Xiaolei switch,
     * otherwise from the account; the stored plain pin is then cleared in the database.
     */
    fun updateAccountPin() {
        if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
            loginAccountVo.pin = SmStageManager.buildPinToken(loginAccountVo.accountNameFromXlauth)
        } else {
            loginAccountVo.pin = SmStageManager.buildPinToken(loginAccountVo.account)
        }
        val uiConfig = XlAuthDbHelper.getInstance().queryAccount(loginAccountVo.tradeMode, loginAccountVo.account, loginAccountVo.accountType)
        uiConfig.pin = ""
        XlAuthDbHelper.getInstance().updatePin(uiConfig)
        view?.showAccountInfo()
    }

    /**
     * Reads TIP_JSON from settings, falling back to the bundled asset, and takes the first dllh
     * item of the first entry. The title is flag_id up to the first "_", so "abc_1" gives "abc".
     * Any exception leaves the title or text blank, but the dialog is still shown.
     */
    fun showTipDialog() {
        var info = ""
        val activity = view?.getActivity()
        var flagId = ""
        try {
            val settingsStore: SettingsStore = SettingsStore.getInstance(activity)
            var tipJson = settingsStore.getString("TIP_JSON")
            if (TextUtils.isEmpty(tipJson)) {
                tipJson = Functions.readStreamToString(activity?.getAssets()?.open("TIP_JSON.txt"))
            }
            val tipJsons: List<TipJson> = Gson().fromJson(tipJson, TipJsonListType().getType())
            val content: TipJson.Content =
                    tipJsons[0].data.dllh[0] as TipJson.Content
            flagId = content.flag_id.split("_").get(0)
            info = (tipJsons[0].data.dllh[0] as TipJson.Content).info
        } catch (e: Exception) {
            // show the dialog with whatever title and content were read
        }
        val dialog = BaseDialog()
        dialog.setTitle(flagId)
        dialog.setContentText(info)
        dialog.setCancelButton(activity?.getResources()?.getString(R.string.cancel), null)
        dialog.setConfirmButton("我已阅读并知晓") { saveShownAccount() }
        dialog.showInActivity(activity)
    }

    /**
     * Appends the account to the list for its mode and writes the list back; modes other than 0
     * and 1 write nothing.
     */
    fun saveShownAccount() {
        val account = loginAccountVo.account
        val loginMode: Int = loginAccountVo.tradeMode
        val accountList: MutableList<String>? =
                when (loginMode) {
                    0 -> {
                        SettingsStore.getInstance(view?.getActivity())
                                .getTradeList(commonListKey)
                    }
                    1 -> {
                        SettingsStore.getInstance(view?.getActivity())
                                .getTradeList(marginListKey)
                    }
                    else -> {
                        null
                    }
                }
        accountList?.add(account!!)
        when (loginMode) {
            0 -> {
                SettingsStore.getInstance(view?.getActivity())
                        .putTradeList(commonListKey, accountList)
            }
            1 -> {
                SettingsStore.getInstance(view?.getActivity())
                        .putTradeList(marginListKey, accountList)
            }
        }
    }

    /**
     * Handles registration failures from XlAuthLogin. States other than the three named ones go to
     * the security switch under the 8638 check, otherwise to a plain dialog.
     */
    override fun onAuthFailed(state: XlAuthFailState, errMsg: String?) {
        dismissLoading()
        when {
            XlAuthFailState.CERT_COUNT_OVER_LIMIT == state -> {
                view?.setAccount(errMsg.orEmpty())
            }
            XlAuthFailState.PIN_ERROR == state -> {
                // When the default PIN is required the message appears as a tip rather than a
                // dialog.
                if (SmStageManager.getInstance().isDefaultPinRequired()) {
                    view?.showTip(errMsg.orEmpty())
                } else {
                    view?.displayDialog(errMsg)
                }
            }
            XlAuthFailState.ACTIVE_SWITCH_NORMAL == state -> handleXlAuthError("")
            else -> {
                if (ResponseChecks.isType8638()) {
                    handleXlAuthError("")
                } else {
                    showDialog(errMsg)
                }
            }
        }
    }

    companion object {
        /**
         * Runs on the diskIO thread and blocks on resetPin, then posts the response to the main
         * thread. If the view is gone it returns before sending any request.
         */
        fun xlAuthLoginTask(p: TradeLoginPresenter, vo: TradeLoginDataVo) {
            val response = XlAuthManager.getInstance().resetPin(
                    p.view?.getActivity() ?: return,
                    vo.pin,
                    XlAuthManager.getInstance().buildAuthRequest(vo)
            )
            AppExecutors.getInstance().mainThread.execute {
                onXlAuthResponse(p, response, vo)
            }
        }

        /**
         * Returns if the view has detached. A null response or a non-zero error_code shows the
         * server message, or a fixed fallback text, then logs out. On success it stores the hashed
         * pin, clears the plain pin and persists the change.
         */
        fun onXlAuthResponse(p: TradeLoginPresenter, response: XlAuthAPIGeneralResponse?, vo: TradeLoginDataVo) {
            val view = p.view ?: return
            p.dismissLoading()
            if (response == null || response.error_code != 0) {
                view.displayDialog(response?.error_message ?: "PIN码重置失败")
                view.onLogout()
                return
            }
            val uiConfig = XlAuthDbHelper.getInstance().queryAccount(vo.tradeMode, vo.account, vo.accountType)
            XlAuthDbHelper.getInstance().updateShaPin(uiConfig, vo.pin)
            uiConfig.pin = ""
            XlAuthDbHelper.getInstance().updatePin(uiConfig)
            view.showAccountInfo()
        }

        /**
         * Same request as xlAuthLoginTask, but the response goes to onLoginResponse together with
         * updateAccount.
         */
        fun loginAfterCertCheck(p: TradeLoginPresenter, vo: TradeLoginDataVo, updateAccount: Boolean) {
            val response = XlAuthManager.getInstance().resetPin(
                    p.view?.getActivity() ?: return,
                    vo.pin,
                    XlAuthManager.getInstance().buildAuthRequest(vo)
            )
            AppExecutors.getInstance().mainThread.execute {
                onLoginResponse(p, response, updateAccount, vo)
            }
        }

        /**
         * On failure with updateAccount, it confirms a switch off the SM state, whose retry reruns
         * the login; without updateAccount it just returns. On success it stores the hashed pin
         * and reruns the login only when updateAccount is true.
         */
        fun onLoginResponse(p: TradeLoginPresenter, response: XlAuthAPIGeneralResponse?, updateAccount: Boolean, vo: TradeLoginDataVo) {
            if (p.view == null) return
            p.dismissLoading()
            if (response == null || response.error_code != 0) {
                if (updateAccount) {
                    SmStageManager.getInstance().confirmAndSwitch(false, object : SecurityResultCallback {
                        override fun onRetry() {
                            p.retryLogin()
                        }

                        override fun onFailure() {}
                    })
                }
                return
            }
            val uiConfig = XlAuthDbHelper.getInstance().queryAccount(vo.tradeMode, vo.account, vo.accountType)
            XlAuthDbHelper.getInstance().updateShaPin(uiConfig, vo.pin)
            uiConfig.pin = ""
            if (updateAccount) {
                p.retryLogin()
            }
        }
    }

    /**
     * The Geer path updates the certificate directly; otherwise the PIN reset runs on the diskIO
     * executor.
     */
    fun submitLogin(vo: TradeLoginDataVo) {
        showLoadingDialog()
        if (FeatureSwitches.isGeerSmTradeFlag()) {
            GeerManager.getInstance().updateCert(vo, object : GeerCallback {})
        } else {
            AppExecutors.getInstance().diskIO.execute {
                xlAuthLoginTask(this, vo)
            }
        }
    }

    /**
     * Reads loginAccountVo into a local before queuing, so if login() assigns a new form later,
     * the background task still uses this one.
     */
    fun loginWithCert(updateAccount: Boolean = true) {
        showLoadingDialog()
        val vo = loginAccountVo
        AppExecutors.getInstance().diskIO.execute {
            loginAfterCertCheck(this, vo, updateAccount)
        }
    }
}
