/*
 * Declares what a transfer screen must offer: messages, password tips and errors, clearing input
 * and a retry count.
 */
package bank.stock.transfer.view

import app.ui.view.BaseView

interface StockTransferView : BaseView {

    fun showMessage2(message: String)

    fun clearInput()

    val retryCount: Int

    fun showPasswordTip(message: String)

    fun showPasswordError(message: String)

}
