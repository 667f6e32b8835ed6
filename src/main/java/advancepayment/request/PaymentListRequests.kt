/*
 * Builds, configures and commits paged requests for page indices 22232 and 22234, each typed to
 * its own response list class. Both functions feed the caller's Callback from two listeners: the
 * first forwards to accept and the second to deliver. Each returns the builder that commit()
 * yields. Parameters go in under numeric keys that do not follow the argument names, so departText
 * lands under a different key in each request.
 */
package advancepayment.request

import com.torvetor.trade.advancepayment.Bean22232List
import com.torvetor.trade.advancepayment.Bean22234List

import app.callback.Callback
import app.ui.view.BaseView
import net.sydalor.ApiResult
import request.mvp.PagedRequest

object PaymentListRequests {
    /**
     * 发起 22232 请求，应答和错误都交给 callBack
     */
    fun requestAdvanceList(departText: String?, callBack: Callback<Bean22232List, ApiResult>,
                           dialogHost: BaseView?): PagedRequest.Builder<Bean22232List> {
        val list = PagedRequest.Builder<Bean22232List>()
                .setDialogHost(dialogHost)
                .setResponseClass(Bean22232List::class.java)
                .setPageIndex(22232)
                .putParam("1036", departText)
                .putParam("2315", "0")
                .putParam("1026", "")
                .putParam("6083", "")
                .putParam("1206", "")
                .putParam("1277", "")
                .putParam("1972", "")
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
     * 发起 22234 请求，downColor 作为 tag，应答和错误都交给 callBack
     */
    fun requestStockList(departText: String?, downColor: String?, callBack: Callback<Bean22234List, ApiResult>,
                         dialogHost: BaseView?): PagedRequest.Builder<Bean22234List> {
        val list = PagedRequest.Builder<Bean22234List>()
                .setDialogHost(dialogHost)
                .setResponseClass(Bean22234List::class.java)
                .setPageIndex(22234)
                .putParam("1206", "")
                .putParam("1277", "")
                .putParam("1972", "")
                .putParam("2315", "")
                .putParam("6075", departText)
                .setTag(downColor)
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
