/*
 * Callback contract for account-info requests: success, or failure with an optional message.
 */
package app.trade.account

interface AccountCallback {
    fun onSuccess()
    fun onFailure(msg: String?)
}
