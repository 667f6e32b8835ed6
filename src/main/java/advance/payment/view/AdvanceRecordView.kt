/*
 * Declares what a screen must offer to list advance records, show one record's detail, a tip or an
 * error, and hide loading.
 */
package advance.payment.view

import app.ui.view.BaseView
import com.torvetor.trade.advancepayment.Bean22232
import com.torvetor.trade.advancepayment.Bean22234

interface AdvanceRecordView : BaseView {

    fun showRecords(records: List<Bean22232>)

    fun showRecordDetail(bean: Bean22234)

    fun showRecordTip(message: String)

    fun showRecordError(message: String)

    fun hideLoading2()
}
