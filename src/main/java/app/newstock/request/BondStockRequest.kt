/*
 * Starts HTTP requests for two JSON feeds, with URLs taken from FeatureSwitches, and parses each
 * response into ConBond or NewStock. Both methods wire the request's two listeners straight to the
 * caller's Callback.
 */
package app.newstock.request

import app.callback.Callback
import net.sydalor.ApiResult
import request.http.HttpParseRequest
import app.util.FeatureSwitches
import com.torvetor.trade.renew.bean.ConBond
import com.torvetor.trade.renew.bean.NewStock

class BondStockRequest {
    /**
     * The first listener forwards to callBack.accept and the second to callBack.deliver. The
     * request starts inside this call, and the method returns whatever execute yields.
     */
    fun requestConBond(callBack: Callback<ConBond, ApiResult>)
            : HttpParseRequest.Builder<ConBond> {
        return HttpParseRequest.Builder<ConBond>()
            .setUrl(FeatureSwitches.getKzzsgJsonUrl())
            .setListeners(
                { callBack.accept(it) }
            ) { callBack.deliver(it) }
            .setResponseClass(ConBond::class.java)
            .execute()
    }

    fun requestNewStock(callBack: Callback<NewStock, ApiResult>)
            : HttpParseRequest.Builder<NewStock> {
        return HttpParseRequest.Builder<NewStock>()
            .setUrl(FeatureSwitches.getXgsgJsonUrl())
            .setListeners(
                { callBack.accept(it) }
            ) { callBack.deliver(it) }
            .setResponseClass(NewStock::class.java)
            .execute()
    }
}
