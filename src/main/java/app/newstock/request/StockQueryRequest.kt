/*
 * Starts a paged request with page index 11104 and one fixed parameter, attaches the given view as
 * dialog host, and forwards the parsed Bean11104List to the callback.
 */
package app.newstock.request

import app.callback.Callback
import net.sydalor.ApiResult
import request.mvp.PagedRequest
import app.ui.view.BaseView
import com.torvetor.trade.renew.bean.Bean11104List

class StockQueryRequest {
    fun queryStockList(callBack: Callback<Bean11104List, ApiResult>, view: BaseView)
            : PagedRequest.Builder<Bean11104List> {
        // The key and value are passed through putAllParams exactly as written.
        val map = HashMap<String, String>()
        map["1028"] = "0"
        return PagedRequest.Builder<Bean11104List>()
            .setDialogHost(view)
            .setResponseClass<Bean11104List>(Bean11104List::class.java)
            .setPageIndex(11104)
            .setListeners(
                { callBack.accept(it) }
            ) { callBack.deliver(it) }
            .putAllParams(map)
            .execute3<Bean11104List>()
    }
}
