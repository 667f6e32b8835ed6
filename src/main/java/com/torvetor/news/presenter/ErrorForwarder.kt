/*
 * Turns the request builder's onResult listener into a call to a Callback's deliver, which the
 * presenter uses for request errors.
 */
package com.torvetor.news.presenter

import app.callback.Callback
import app.callback.OnSuccessListener
import net.sydalor.ApiResult

class ErrorForwarder(val clientCallback: Callback<*, ApiResult>) : OnSuccessListener {
    override fun onResult(result: ApiResult) {
        clientCallback.deliver(result)
    }
}
