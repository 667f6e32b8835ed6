/*
 * Turns the request builder's onData listener into a call to a Callback's accept, passing each
 * parsed result through unchanged.
 */
package com.torvetor.news.presenter

import app.callback.Callback
import app.callback.OnDataListener
import net.sydalor.ApiResult

class SuccessForwarder <R>(val clientCallback: Callback<R, ApiResult>) : OnDataListener<R> {
    override fun onData(data: R) {
        clientCallback.accept(data)
    }
}
