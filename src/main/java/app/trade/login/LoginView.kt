/*
 * A contract for the trade login screen. It exposes the entered login data and callbacks for
 * navigation, progress, messages, account details, retry, password reset and logout.
 */
package app.trade.login

import app.ui.view.BaseView
import com.torvetor.trade.login.bean.TradeLoginDataVo

/**
 * 登录界面接口
 *
 */
interface LoginView : BaseView {
    val loginData: TradeLoginDataVo
    fun navigateHome()
    fun clearInputs()
    fun showMessage(msg: String)
    fun setAccount(account: String)
    fun setRememberPassword(remember: Boolean)
    fun onLoginSuccess()
    fun showTip(tip: String)
    fun showProgress()
    fun hideProgress()
    fun showAccountInfo()
    fun onLogout()
    fun resetPassword()
    fun showNetworkError()
    fun showTradeWarning()
    fun showAccountName(name: String)
    fun showRetry()
}
