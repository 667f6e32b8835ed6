/*
 * Builds, configures and commits paged requests for page indices 22236 and 22238, typed to
 * Bean22236 and Bean22238. Each function wires the caller's Callback the same way: the first
 * listener forwards to accept and the second to deliver. The builder returned by commit() goes
 * back to the caller. Arguments map to numeric keys by their place in the chain, not by name, so
 * the same argument name can land under different keys in the two functions.
 */
package advancepayment.request

import com.torvetor.trade.advancepayment.Bean22236
import com.torvetor.trade.advancepayment.Bean22238

import app.callback.Callback
import app.ui.view.BaseView
import net.sydalor.ApiResult
import request.mvp.PagedRequest

object PaymentRequests {
    /**
     * 发起 22236 请求，应答和错误都交给 callBack
     */
    fun requestPaymentQuery(departText: String?, downColor: String?, pollCount: String?,
                            callBack: Callback<Bean22236, ApiResult>, dialogHost: BaseView?)
            : PagedRequest.Builder<Bean22236> {
        val list = PagedRequest.Builder<Bean22236>()
                .setDialogHost(dialogHost)
                .setResponseClass(Bean22236::class.java)
                .setPageIndex(22236)
                .putParam("2315", "0")
                .putParam("1019", departText)
                .putParam("1021", downColor)
                .putParam("1036", pollCount)
                .setListeners(
                        {
                            callBack.accept(it)
                        },
                        {
                            callBack.deliver(it)
                        })
                .commit()
        return list
    }

    /**
     * 发起 22238 请求，应答和错误都交给 callBack
     */
    fun requestPaymentDetail(departText: String?, downColor: String?, paymentFlag: String?,
                             pollCount: String?, dateStr: String?, money: String?, value1800: String?,
                             callBack: Callback<Bean22238, ApiResult>, dialogHost: BaseView?)
            : PagedRequest.Builder<Bean22238> {
        val list = PagedRequest.Builder<Bean22238>()
                .setDialogHost(dialogHost)
                .setResponseClass(Bean22238::class.java)
                .setPageIndex(22238)
                .putParam("1019", departText)
                .putParam("1021", downColor)
                .putParam("1036", dateStr)
                .putParam("6075", paymentFlag)
                .putParam("6076", pollCount)
                .putParam("6813", money)
                .putParam("1800", value1800)
                .setListeners(
                        {
                            callBack.accept(it)
                        },
                        {
                            callBack.deliver(it)
                        })
                .commit()
        return list
    }
}
