/*
 * Callback contract for entrust-account requests: success, or failure with an optional message.
 */
package app.trade.account

interface EntrustCallback {
    fun onSuccess()
    fun onFailure(msg: String?)
}
