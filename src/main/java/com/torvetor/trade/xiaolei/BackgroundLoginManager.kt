/*
 * Runs a single background SM login for the first entrust account and reports its progress to one
 * listener. startBackgroundLogin requires loginStatus to be LOGIN_NONE, then checkLoginCondition,
 * then prepareLoginAccount, which fills the shared auth record and login value object. Only after
 * all three does it set LOGIN_ING and hand doBackgroundLogin to the disk IO executor. The login
 * result sets LOGIN_COMPLETED on success or LOGIN_NONE on error, and setCallback replays the
 * current state to a newly attached listener.
 */
package com.torvetor.trade.xiaolei

import com.android.dazhihui.DzhApplication
import com.android.dazhihui.ui.delegate.DelegateLoginManager
import com.torvetor.trade.login.bean.TradeLoginDataVo
import com.torvetor.trade.xiaolei.bean.XlAuthAccount
import app.log.Logger
import app.settings.AccountTable
import app.thread.AppExecutors
import app.trade.accountcache.AccountTypeCache
import app.trade.delegate.main.MenuFlags
import app.trade.smstage.SmStageManager
import app.trade.smstage.XlAuthLogin
import app.trade.smstage.XlSmConnector
import app.util.FeatureSwitches
import trade.store.XlAuthDbHelper

object BackgroundLoginManager {
    /**
     * Both success and failure end in onLoginCompleted, so it marks the end of an attempt rather
     * than a success; onLoginStarted is only sent from setCallback.
     */
    interface Callback {

        fun onLoginStarted()

        fun onLoginCompleted()
    }

    private val mXlSmConnectManager: XlSmConnector by lazy {
        XlSmConnector(DzhApplication.getInstance())
    }
    private val mXlAuthRegisterLoginManager: XlAuthLogin by lazy {
        XlAuthLogin()
    }
    /**
     * Both lateinit fields are assigned only by prepareLoginAccount; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mXlAuthData: XlAuthAccount
    private lateinit var mLoginAccountVo: TradeLoginDataVo
    private var loginStatus: BackgroundLoginStatus = BackgroundLoginStatus.LOGIN_NONE
    private var callback: Callback? = null

    fun startBackgroundLogin() {
        // A running or finished login blocks new attempts until an error or resetLoginStatus
        // returns the status to LOGIN_NONE.
        if (loginStatus != BackgroundLoginStatus.LOGIN_NONE) {
            return
        }
        Logger.logError("开始后台登录")
        // 检测是否满足后台登录的条件
        if (!checkLoginCondition()) {
            Logger.logError("条件不满足，终止后台登录")
            return
        }
        // 登录需要的数据初始化
        if (!prepareLoginAccount()) {
            Logger.logError("环境异常，终止后台登录")
            return
        }
        Logger.logError("开始后台协签登录")
        // Set before submitting, so a repeat call during the asynchronous login stops at the guard
        // above.
        loginStatus = BackgroundLoginStatus.LOGIN_ING
        submitLoginTask()
    }

    fun submitLoginTask() {
        AppExecutors.getInstance().diskIO.execute { doBackgroundLogin() }
    }

    fun doBackgroundLogin() {
        // Uses the value object built by prepareLoginAccount, so calling this or submitLoginTask
        // directly without it throws.
        DelegateLoginManager.getInstance()
            .beginXlSmLogin(object : DelegateLoginManager.LoginView {
                override fun onLoginSuccess() {
                    Logger.logError("后台登录成功")
                    loginStatus = BackgroundLoginStatus.LOGIN_COMPLETED
                    getCallback()?.onLoginCompleted()
                }

                override fun onReloginSuccess() {
                }

                override fun onLoginError(type: DelegateLoginManager.LoginErrorType?, secondaryErrorCode: String?) {
                    Logger.logError("后台登录失败")
                    // Going back to LOGIN_NONE lets a later startBackgroundLogin retry.
                    loginStatus = BackgroundLoginStatus.LOGIN_NONE
                    getCallback()?.onLoginCompleted()
                }
            }, getLoginAccountVo())
    }

    fun setCallback(callback: Callback?) {
        // Replays state for late listeners: attaching while LOGIN_COMPLETED immediately triggers
        // onLoginCompleted on the new callback, and passing null just detaches.
        when (loginStatus) {
            BackgroundLoginStatus.LOGIN_ING -> {
                callback?.onLoginStarted()
            }
            BackgroundLoginStatus.LOGIN_COMPLETED -> {
                callback?.onLoginCompleted()
            }
            else -> {}
        }
        this.callback = callback
    }

    fun checkLoginCondition(): Boolean {
        if (MenuFlags.restricted) {
            return false
        }
        // With both feature switches off this is always false; otherwise any one of the three pin
        // modes is enough.
        return if (FeatureSwitches.isXiaoleiSmTradeEnabled() || FeatureSwitches.isGeerSmTradeFlag()) {
            SmStageManager.getInstance().isRememberPinActive
                || SmStageManager.getInstance().isDefaultPinRequired
                || SmStageManager.getInstance().isSeniorDefaultPin
        } else {
            false
        }
    }

    fun prepareLoginAccount(): Boolean {
        val entrustAccountListData = AccountTypeCache.getEntrustAccountListData(0)
        val accountList = entrustAccountListData.accountList

        if (accountList.isNullOrEmpty()) return false

        val entrustAccountList = entrustAccountListData.entrustAccountList!!
        val entrustAccount = entrustAccountList[0]
        // Fails when no stored auth record exists for that account and account type.
        mXlAuthData = XlAuthDbHelper.getInstance().queryAccount(0, entrustAccount.account, entrustAccount.accountTypeId)
            ?: return false
        mLoginAccountVo = TradeLoginDataVo()
        getLoginAccountVo().apply {
            mobilePhone = AccountTable.accountCredentials[0]
            mobilePassword = AccountTable.accountCredentials[1]
            entrustName = FeatureSwitches.getQsName()

            account = getXlAuthAccount().account
            // 将密码设置为空
            accountPassword = ""

            depart = entrustAccount.departId
            departCNName = entrustAccount.departCn
            accountType = entrustAccount.accountTypeId
            accountTypeCNName = entrustAccount.accountTypeCn
            tradeMode = entrustAccount.mode

            // The default-pin check takes priority over a remembered pin; if neither applies the
            // pin stays empty and the method returns false.
            pin = when {
                SmStageManager.checkDefaultPin(tradeMode, account, accountType) -> {
                    "<DEFAULT_PIN>"
                }
                SmStageManager.getInstance().isRememberPinActive -> {
                    // 记住交易密码时使用保存的密码
                    mXlAuthData.pin
                }
                else -> {
                    ""
                }
            }
        }
        // 如果密码为空终止登录逻辑
        val pin = getLoginAccountVo().pin
        // Both shared fields are already replaced even when this returns false.
        return pin.isNotEmpty()
    }

    fun resetLoginStatus() {
        loginStatus = BackgroundLoginStatus.LOGIN_NONE
    }

    fun isLoggingIn(): Boolean {
        // Enum comparison uses declaration order, so only LOGIN_ING lies strictly between the two
        // bounds.
        return loginStatus > BackgroundLoginStatus.LOGIN_NONE && loginStatus < BackgroundLoginStatus.LOGIN_COMPLETED
    }

    fun isLoginCompleted(): Boolean {
        return loginStatus == BackgroundLoginStatus.LOGIN_COMPLETED
    }

    fun getCallback(): Callback? {
        return callback
    }

    fun getLoginAccountVo(): TradeLoginDataVo {
        return mLoginAccountVo
    }

    fun getXlAuthAccount(): XlAuthAccount {
        return mXlAuthData
    }
}
