/*
 * Sends the raw bytes of an NioRequest as an HTTP POST to the host and port in a DispatchAddr, and
 * delivers the decoded packets or the failure back on the main thread. start resolves the address
 * on the main-thread coroutine scope, turns a domain into an IP on the IO dispatcher, then
 * enqueues the call on OkHttp. The OkHttp callback parses the reply and posts each packet or error
 * through handler to the listener and the request's callback. The fields dispatchAddress,
 * nioRequest and listener must be set before start.
 */
package com.android.dazhihui.network

import android.os.Handler
import android.os.Looper
import app.net.ResultCallback
import app.net.request.PacketResponse
import app.net.request.TradeResponse
import app.client.AddressUtil
import app.log.Logger
import com.android.dazhihui.network.packet.NioRequest
import com.android.dazhihui.ui.model.DispatchAddr
import com.torvetor.network.api.TorvetorNetworkApiImp
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import app.net.request.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.util.regex.Pattern

class DispatchHttp {

    var dispatchAddress: DispatchAddr? = null

    /**
     * The request body is sent as opaque binary, exactly the bytes in nioRequest.data.
     */
    private val mediaType: MediaType = MediaType.get("application/octet-stream")

    private val client = OkHttpClient()

    var nioRequest: NioRequest? = null

    var ip: String? = null

    var port: Int = 0

    var host: String? = null

    var listener: ResultCallback? = null

    /**
     * Every result and error from the network thread is posted here, so listener and request
     * callbacks run on the main looper.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
        private set

    private var url: HttpUrl? = null

    var call: Call? = null

    /**
     * Has no effect until start has enqueued a call, because call is null until then.
     */
    fun cancel() {
        call?.cancel()
    }

    private fun notifyStartFailure(e: Exception) {
        // Non-IO exceptions are wrapped so that both listener.onError and netException always
        // receive an IOException.
        val error = e as? IOException ?: IOException(e)
        listener?.onError(error)
        nioRequest?.callback?.netException(nioRequest, error)
    }

    /**
     * 检测是否是一个合法域名 域名地址
     */
    private fun isValidDomain(domain: String?): Boolean {
        val regex = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$"
        return Pattern.matches(regex, domain)
    }

    /**
     * Returns silently, with no callback, when the address or the request is missing.
     */
    fun start() {
        if (dispatchAddress == null) {
            return
        }
        if (nioRequest == null) {
            return
        }
        MainScope().launch {
            host = dispatchAddress!!.host
            // Element 0 is taken as the address and element 1 as the port text; a short array or a
            // non-numeric port lands in the catch below.
            val ss = AddressUtil.getAdsPortIPV4AndIPV6(dispatchAddress!!)
            var type: DispatchAddr.IPFamily
            try {
                ip = ss[0]
                val port = ss[1]
                this@DispatchHttp.port = port.toInt()
                type= dispatchAddress!!.family
                if (isValidDomain(ip)) {
                    //域名转IP
                    val inetAddress = withContext(Dispatchers.IO) {
                        InetAddress.getByName(ip)
                    }
                    Logger.logWarning("${ip}域名解析成功，IP地址: ${inetAddress.hostAddress}")
                    ip = inetAddress.hostAddress
                    TorvetorNetworkApiImp.instance.setBaseCode(inetAddress.hostAddress)
                    // A resolved address containing a colon is IPv6, so the family switches and
                    // the URL host gets brackets.
                    if (ip?.contains(":") == true) {
                        type = DispatchAddr.IPFamily.IPV6
                    }
                }

            } catch (e: Exception) {
                TorvetorNetworkApiImp.instance.setBaseKey(ip)
                notifyStartFailure(e)
                return@launch
            }
            try {
                val domain = if (type == DispatchAddr.IPFamily.IPV4) {
                    ip!!
                } else {
                    "[${ip}]"
                }
                val url = HttpUrl.Builder().scheme("http").host(domain)
                    .port(this@DispatchHttp.port).build()
                this@DispatchHttp.url = url

                val requestBody = RequestBody.create(mediaType, nioRequest!!.data)

                // A body of 0 or 1 bytes is only reported to crash reporting; the request then
                // ends without notifying listener or callback.
                if (requestBody.contentLength() == 0L || requestBody.contentLength() == 1L) {
                    CrashReport.postCatchedException(RuntimeException("RequestBody.contentLength()=${requestBody.contentLength()}"))
                    return@launch
                }
                val request = okhttp3.Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build()

                call = client.newCall(request)

                call?.enqueue(responseCallback)
            } catch (e: Exception) {
                TorvetorNetworkApiImp.instance.setBaseKey(ip)
                notifyStartFailure(e)
                return@launch
            }
        }

    }

    /**
     * Created once on first use and shared by every call this instance enqueues.
     */
    private val responseCallback by lazy {
        object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post {
                    notifyFailure(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // A response with no body delivers nothing to any callback; the trade parser is
                // used only while trading is available.
                response.body()?.bytes()?.let { array ->
                    val responses: List<PacketResponse> = try {
                        if (TorvetorNetworkApiImp.instance.isTradeAvailable) {
                            TradeResponse.parsePacks(array)
                        } else {
                            PacketResponse.parse(array)
                        }
                    } catch (e: IllegalStateException) {
                        // A reply that cannot be decoded reaches the request as a failure.
                        handler.post {
                            notifyFailure(IOException(e))
                        }
                        return@onResponse
                    }
                    listener?.let {
                        // When the listener's intercept returns false, every packet of this reply
                        // is dropped.
                        if (!it.intercept(ip ?: "", port, host ?: "")) {
                            return@onResponse
                        }
                    }
                    // Each packet gets its own post, so packets reach the callback one by one in
                    // parsed order.
                    for (resp in responses) {
                        handler.post {
                            notifyResponse(resp)
                        }
                    }
                }
            }

            private fun notifyFailure(e: IOException) {
                val listener = this@DispatchHttp.listener
                listener?.onError(e)
                // Only an exception whose message is exactly "timeout" is routed to handleTimeout;
                // all others go to netException.
                if ("timeout" == e.message) {
                    nioRequest?.callback?.handleTimeout(nioRequest)
                } else {
                    nioRequest?.callback?.netException(nioRequest, e)
                }

            }

            private fun notifyResponse(resp: PacketResponse) {
                // Exceptions from handleResponse are caught here, so they do not propagate into
                // the main looper.
                try {
                    nioRequest?.callback?.handleResponse(nioRequest, resp)
                } catch (e: Exception) {
                }
            }

        }
    }

}
