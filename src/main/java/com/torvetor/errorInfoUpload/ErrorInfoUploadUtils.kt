/*
 * Queues error reports as JSON strings and uploads them one at a time, each with an MD5 signature
 * header. reportError hands work to a network executor. There buildErrorInfo gathers app, account
 * and gateway details, probes gateways over sockets and appends the JSON to errorInfoList. A
 * background UploadThread polls every two seconds while the network is connected and sends the
 * list's head. The HTTP callbacks remove that head on a matched response or after repeated network
 * errors, and clear the sending flag so a later poll can send. The queue is restored from
 * SettingsStore on construction and written back by saveAndStop.
 */
package com.torvetor.errorInfoUpload

import android.text.TextUtils
import android.util.Base64
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import app.core.ThemeManager
import app.net.NetConfig
import com.android.dazhihui.network.NetworkManager
import app.net.request.HttpRequest
import app.net.request.ByteResponse
import app.net.request.Request
import app.net.request.RequestCallback
import app.net.request.Response
import app.push.model.CachePolicy
import com.android.dazhihui.network.packet.http.HttpMethod
import app.client.AddressUtil
import app.trade.protocol.TradeConfig
import app.util.FeatureSwitches
import com.android.dazhihui.util.Functions
import app.util.SettingsStore
import app.log.Logger
import app.thread.AppExecutors
import org.apache.commons.codec.digest.DigestUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Vector

/**
 * 错误上报工具类
 */
class ErrorInfoUploadUtils : RequestCallback {

    /**
     * Timeout applied to every upload request, 2 seconds.
     */
    private val timeoutMillis = (2 * 1000).toLong()
    /**
     * Counts both timeouts and network exceptions, but only netException compares it with
     * maxFailCount and resets it, so a timeout followed by a network error already drops the head.
     */
    private var failCount = 0
    private var maxFailCount = 2
    /**
     * Set by sendRequest and cleared by every callback; while true, further sendRequest calls
     * return without sending, which keeps uploads to one at a time.
     */
    private var sending = false
    private val separator = ""
    /**
     * Pending reports in arrival order; resendFirst sends index 0 and the callbacks remove index
     * 0.
     */
    val errorInfoList = Vector<String>()
    private var uploadThread: UploadThread? = null
    /**
     * Latest request sent; handleResponse compares against it to ignore responses belonging to
     * other requests.
     */
    private var request: HttpRequest? = null
    /**
     * Checked in buildErrorInfo: once the list holds more than 30 entries, one oldest entry is
     * dropped before each append, so 31 entries become 30 and then 31 again.
     */
    private val maxSize = 30

    companion object {
        /**
         * Synchronized lazy creation; the upload thread started in init reaches the instance
         * through this holder, so its first resendFirst waits until construction has finished.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ErrorInfoUploadUtils()
        }
        val sIntance: ErrorInfoUploadUtils
            get() = instanceHolder.value

        /** Java callers reach the shared instance as ErrorInfoUploadUtils.Companion.getSingleton(). */
        fun getSingleton(): ErrorInfoUploadUtils = sIntance
    }

    /**
     * Reloads reports saved by saveAndStop, skipping empty pieces, then starts polling unless test
     * mode is on.
     */
    init {
        val list = SettingsStore.getInstance(DzhApplication.getAppInstance())
            .errorInfo
            ?.split(separator)
        list?.forEach { if (it.isNotEmpty()) errorInfoList.add(it) }

        if (!FeatureSwitches.isTestMode()) {
            uploadThread = UploadThread(true).also { it.start() }
        }
    }

    /**
     * requestStop ends the loop only after the current sleep; each pass sends only when
     * NetworkManager reports a connection.
     */
    private class UploadThread(private var running: Boolean) : Thread() {
        private var paused = false
        private val intervalMillis = (2 * 1000).toLong()

        fun requestStop() {
            running = false
        }

        override fun run() {
            while (running) {
                if (NetworkManager.getInstance().isConnected && !paused) {
                    sIntance.resendFirst()
                }
                try {
                    sleep(intervalMillis)
                } catch (e: InterruptedException) {
                    // ignored
                }
            }
        }
    }

    /**
     * Joins all pending reports for init to reload later, then ends polling; a request already
     * handed to NetworkManager is left as it is.
     */
    fun saveAndStop() {
        val builder = StringBuilder()
        errorInfoList.forEach { builder.append(it).append(separator) }
        SettingsStore.getInstance(DzhApplication.getAppInstance())
            .errorInfo = builder.toString()
        uploadThread?.requestStop()
        uploadThread = null
    }

    /**
     * 上报错误
     *
     */
    fun reportError(errorType: String, errorInfo: String, customerId: String?) {
        // Returns at once when reporting is disabled; otherwise the build, with its blocking
        // gateway probes of up to 2 seconds each, runs on the network executor rather than on the
        // caller's thread.
        if (!TradeConfig.isErrorReportEnabled()) return
        AppExecutors.getInstance().networkIO.execute {
            buildErrorInfo(errorType, errorInfo, customerId)
        }
    }

    /**
     * 异步构建
     *
     */
    private fun buildErrorInfo(errorType: String, errorInfo: String, customerId: String?) {
        val params = HashMap<String, String>()
        params["errorType"] = errorType
        params["errorInfo"] = errorInfo
        if (customerId != null) {
            // maskNumber keeps the last five characters padded to six, e.g. 123456789 becomes
            // *56789, and the result is Base64-encoded.
            val bytes = maskNumber(customerId).toByteArray(StandardCharsets.UTF_8)
            params["customerID"] = Base64.encodeToString(bytes, Base64.DEFAULT)
        }
        val errorTime = SimpleDateFormat("").format(Date())
        val min = 9
        // Math.random() lies in [0,1), so this lies in [100000, 1000000) and toInt gives a
        // six-digit nonce, e.g. 0.5 gives 550000.
        val random = (Math.random() * min + 1) * 100000
        params["errorTime"] = errorTime
        params["timestamp"] = System.currentTimeMillis().toString()
        params["version"] = ThemeManager.getInstance().getVersion()
        params[""] = "Android"
        params["nonce"] = random.toInt().toString()
        params[""] = FeatureSwitches.getFlag().toString()
        params[""] = DzhApplication.getAppInstance().getString(R.string.com_name)
        TradeConfig.getPhoneNum()?.let { params["phoneNum"] = it }
        // Falls back to the logged-in customer id only when the caller passed none, masked and
        // encoded the same way.
        if (!params.containsKey("customerID")) {
            TradeConfig.getCustomerId()?.let {
                val b = maskNumber(it).toByteArray(StandardCharsets.UTF_8)
                params["customerID"] = Base64.encodeToString(b, Base64.DEFAULT)
            }
        }
        // Types 5 to 10, and type 1 when either SM trade switch is on, get the SSL delegate and
        // auth addresses; types 2 to 4, and type 1 otherwise, get serverIP; any other type gets no
        // address.
        when (params["errorType"]) {
            "1" -> if (FeatureSwitches.isSmTradeEnabled()
                || FeatureSwitches.isXiaoleiSmTradeEnabled()
            ) {
                params[""] = NetConfig.getInstance().delegateNSslAddrCompleted
                params[""] = NetConfig.getInstance().delegateDSslAddrCompleted
                params["authServiceIp"] = NetConfig.getInstance().delegateXlAuthAddress
            } else {
                params["serverIP"] = NetConfig.getInstance().delegateAddrCompleted
            }

            "5", "6", "7", "8", "9", "10" -> {
                params[""] = NetConfig.getInstance().delegateNSslAddrCompleted
                params[""] = NetConfig.getInstance().delegateDSslAddrCompleted
                params["authServiceIp"] = NetConfig.getInstance().delegateXlAuthAddress
            }

            "2", "3", "4" -> {
                params["serverIP"] = NetConfig.getInstance().delegateAddrCompleted
            }
        }
        // Adds debug mode, the connection flag and the connection state to the message before the
        // gateway probes append their results.
        params["errorInfo"] = (params["errorInfo"] + ""
                + (if (DzhApplication.getAppInstance().isDebugMode) "" else "")
                + "" + NetworkManager.getInstance().isConnected + ""
                + NetworkManager.getInstance().connectionState.value)
        appendGatewayStatus(params)
        // Serialized here, so the queued JSON carries this build's timestamp until sendRequest
        // overwrites it.
        val contentValue = JSONObject(params as MutableMap<*, *>).toString()
        if (errorInfoList.size > maxSize) {
            errorInfoList.removeAt(0)
        }
        Logger.logWarning(params["errorInfo"])
        errorInfoList.add(contentValue)
    }

    /**
     * 在errorInfo后追加网关连接状态
     *
     */
    private fun appendGatewayStatus(params: HashMap<String, String>) {
        // Probes the raw gateway address whenever one is configured and appends one of two fixed
        // status texts; a port part that does not parse as an integer makes the probe report
        // unreachable.
        if (!TextUtils.isEmpty(NetConfig.rawAddress)) {
            val hostPort: Array<String> =
                AddressUtil.splitHostPort(NetConfig.rawAddress)
            params["errorInfo"] = params["errorInfo"] + if (isGatewayReachable(
                    hostPort[0],
                    hostPort[1].toIntOrNull()
                )
            ) ";\u534f\u540c\u7f51\u5173\u53ef\u4ee5\u8fde\u63a5" else ";\u534f\u540c\u7f51\u5173\u65e0\u6cd5\u8fde\u63a5"
        }
        // Only type 10 also probes the two-way SSL delegate address.
        if (params["errorType"] == "10"
            && !TextUtils.isEmpty(NetConfig.getInstance().delegateDSslAddrCompleted)
        ) {
            val hostPort: Array<String> =
                AddressUtil.splitHostPort(NetConfig.getInstance().delegateDSslAddrCompleted)
            params["errorInfo"] = params["errorInfo"] + if (isGatewayReachable(
                    hostPort[0],
                    hostPort[1].toIntOrNull()
                )
            ) ";\u53cc\u5411\u7f51\u5173\u53ef\u4ee5\u8fde\u63a5" else ";\u53cc\u5411\u7f51\u5173\u65e0\u6cd5\u8fde\u63a5"
        }
    }

    override fun handleResponse(request: Request?, response: Response?) {
        // On a match the head is removed as delivered, whatever the response body contains.
        if (request == this.request) {
            errorInfoList.removeAt(0)
            sending = false
            val httpRequest = request as HttpRequest
            val pResponse = response as ByteResponse
            val result = String(pResponse.data, Charsets.UTF_8)
            Logger.logWarning("${httpRequest.keepAlive}),content = $result")
        }
    }

    override fun handleTimeout(request: Request?) {
        // A timeout keeps the report at the head, so the next poll resends it; only netException
        // and handleResponse remove entries here.
        failCount++
        sending = false
    }

    @Throws(JSONException::class)
    fun addTimestamp(jsonString: String): String {
        val jsonObject = JSONObject(jsonString)
        // Each send restamps the JSON, so the signature below covers the send time rather than the
        // build time.
        jsonObject.put("timestamp", System.currentTimeMillis().toString())
        return jsonObject.toString()
    }

    fun sendRequest(data: String) {
        if (sending) return
        sending = true
        val jsonString2 = addTimestamp(data)
        request = HttpRequest()
        request!!.apply {
            method = HttpMethod.POST
            body = "application/json"
            requestParam = JSONObject(jsonString2).toString().toByteArray(Charsets.UTF_8)
            @Suppress("UNCHECKED_CAST")
            val params = com.alibaba.fastjson.JSON.parse(jsonString2) as Map<String, String>
            val keys = ArrayList(params.keys)
            // Keys are sorted case-insensitively and joined as key:value with commas, e.g. keys b
            // and A give A:1,b:2, and then a fixed key entry is appended before hashing.
            keys.sortWith(String.CASE_INSENSITIVE_ORDER)
            // 按参数名排序后拼接签名串
            val buf = StringBuffer()
            for (key in keys) {
                if (!TextUtils.isEmpty(buf)) buf.append(",")
                buf.append(key + ":" + params[key])
            }
            buf.append(",key:SIGN_KEY_PLACEHOLDER")
            val bytes: ByteArray = buf.toString().toByteArray(Charsets.UTF_8)
            // encodeHex with false gives uppercase hex of the 16-byte MD5, 32 characters.
            val sign = String(
                org.apache.commons.codec.binary.Hex.encodeHex(
                    DigestUtils.md5(bytes),
                    false
                )
            )
            url = DzhApplication.getAppInstance().getString(R.string.ERROR_INFO_UPLOAD_URL)
            CachePolicy().apply {
                addHeader("sign", sign.toUpperCase(Locale.getDefault()))
            }.also { setHandler(it) }
            callback = this@ErrorInfoUploadUtils
            nonce = params["nonce"]
            timeout = timeoutMillis
            Logger.logWarning("${params["nonce"]}),content = $jsonString2")
        }
        NetworkManager.getInstance().addRequest(request)
    }

    /**
     * Called by the polling thread; only the head is ever sent from here, so reports go out in
     * list order.
     */
    fun resendFirst() {
        if (errorInfoList.size > 0) {
            sendRequest(errorInfoList[0])
        }
    }

    /**
     * Blocking TCP connect with a 2-second timeout; any IOException counts as unreachable, and the
     * socket is closed on every path.
     */
    fun isGatewayReachable(host: String?, port: Int?): Boolean {
        if (TextUtils.isEmpty(host) || port == null) return false
        var connected = false
        val socket = Socket()
        try {
            socket.connect(InetSocketAddress(host, port), 2000)
            connected = socket.isConnected
            Functions.log("testGateway $host:$port isConnected:$connected")
        } catch (e: IOException) {
            return false
        } finally {
            try {
                socket.close()
            } catch (e: IOException) {
                // ignore
            }
        }
        return connected
    }

    override fun netException(request: Request?, e: Exception?) {
        // Once the shared count reaches 2 the head is dropped and counting restarts; successes do
        // not reset it, so the failures need not be adjacent.
        if (++failCount >= maxFailCount) {
            errorInfoList.removeAt(0)
            failCount = 0
        }
        sending = false
    }

    /**
     * Short inputs are padded as well: 12 becomes ****12.
     */
    fun maskNumber(numberString: String): String {
        val s = numberString.takeLast(5)
        return s.padStart(6, '*')
    }
}
