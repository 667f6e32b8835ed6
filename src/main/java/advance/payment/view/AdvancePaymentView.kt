/*
 * Declares what a screen must offer to show an advance payment result, its detail, a notice or an
 * error message.
 */
package advance.payment.view

import app.ui.view.BaseView
import com.torvetor.trade.advancepayment.Bean22236
import com.torvetor.trade.advancepayment.Bean22238

interface AdvancePaymentView : BaseView {

    fun showPaymentResult(bean: Bean22236)

    fun showPaymentDetail(bean: Bean22238)

    fun showNotice(message: String)

    fun showError(message: String)
}
