/*
 * A view contract that adds an account-list refresh to BaseView.
 */
package app.stockaccount.dialog

import app.ui.view.BaseView

interface AccountListView : BaseView {
    fun refreshAccounts()
}
