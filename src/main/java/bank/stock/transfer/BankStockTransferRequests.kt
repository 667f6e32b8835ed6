/*
 * Builds the network requests for bank-stock transfer: two paged list queries, one JSON fetch and
 * the transfer submission. Each method fills a request builder with the response class, a numeric
 * page index and any parameters, then calls commit() and returns the builder. Success goes to
 * callback.accept and failure, as an ApiResult, to callback.deliver, so callers see outcomes only
 * through their Callback. The paged requests also take a BaseView as dialog host, while queryKfrx
 * takes no view and reads its URL from FeatureSwitches.
 */
package bank.stock.transfer

import app.callback.Callback
import app.ui.view.BaseView
import app.util.FeatureSwitches
import com.torvetor.trade.bankstocktransfer.bean.Bean11104List
import com.torvetor.trade.bankstocktransfer.bean.Bean11122
import com.torvetor.trade.bankstocktransfer.bean.Bean12092List
import com.torvetor.trade.bankstocktransfer.bean.BeanKfrx
import net.sydalor.ApiResult
import request.http.HttpParseRequest
import request.mvp.PagedRequest

object BankStockTransferRequests {

    /**
     * Sends no parameters beyond the page index; the caller's tag is handed to the builder
     * unchanged.
     */
    fun queryStockList(
        tag: Int,
        callback: Callback<Bean12092List, ApiResult>,
        view: BaseView
    ): PagedRequest.Builder<Bean12092List> {
        return PagedRequest.Builder<Bean12092List>()
            .setDialogHost(view)
            .setResponseClass(Bean12092List::class.java)
            .setPageIndex(12092)
            .setTag(tag)
            .setListeners(
                { list -> callback.accept(list) },
                { apiResult -> callback.deliver(apiResult) }
            )
            .commit()
    }

    fun queryHoldingList(
        tag: Int,
        callback: Callback<Bean11104List, ApiResult>,
        view: BaseView
    ): PagedRequest.Builder<Bean11104List> {
        // These values are fixed: key "1028" goes out as an empty string, while submitTransfer
        // fills the same key with moneyUnit.
        val params = HashMap<String, String>()
        params["1028"] = ""
        params["1026"] = "1"
        params["1234"] = "1"
        return PagedRequest.Builder<Bean11104List>()
            .setDialogHost(view)
            .setResponseClass(Bean11104List::class.java)
            .setPageIndex(11104)
            .setTag(tag)
            .putAllParams(params)
            .setListeners(
                { list -> callback.accept(list) },
                { apiResult -> callback.deliver(apiResult) }
            )
            .commit()
    }

    fun queryKfrx(
        callback: Callback<BeanKfrx, ApiResult>
    ): HttpParseRequest.Builder<BeanKfrx> {
        return HttpParseRequest.Builder<BeanKfrx>()
            .setUrl(FeatureSwitches.getKfrxJsonUrl())
            .setResponseClass(BeanKfrx::class.java)
            .setListeners(
                { kfrx -> callback.accept(kfrx) },
                { apiResult -> callback.deliver(apiResult) }
            )
            .commit()
    }

    /**
     * Every argument but account is always put into the parameters, and unlike the two list
     * queries no tag is set here.
     */
    fun submitTransfer(
        bankCode: String,
        bankPwd: String,
        AccountPwd: String,
        avaMoney: String,
        moneyUnit: String,
        account: String,
        callback: Callback<Bean11122, ApiResult>,
        view: BaseView
    ): PagedRequest.Builder<Bean11122> {
        val params = HashMap<String, String>()
        params["1193"] = "1"
        params["1186"] = bankCode
        params["1189"] = bankPwd
        params["1031"] = AccountPwd
        params["1192"] = avaMoney
        params["1028"] = moneyUnit
        // the account is only sent for broker code 8647
        if (FeatureSwitches.getBrokerCode() == 8647) {
            params["1017"] = account
        }
        return PagedRequest.Builder<Bean11122>()
            .setDialogHost(view)
            .setResponseClass(Bean11122::class.java)
            .setPageIndex(11122)
            .putAllParams(params)
            .setListeners(
                { bean -> callback.accept(bean) },
                { apiResult -> callback.deliver(apiResult) }
            )
            .commit()
    }
}
