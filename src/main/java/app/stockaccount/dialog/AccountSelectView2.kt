/*
 * A view contract that adds showing one selected account code to BaseView.
 */
package app.stockaccount.dialog

import app.ui.view.BaseView

interface AccountSelectView2 : BaseView {
    fun showSelectedAccount(accountCode: String)
}
