/*
 * Exposes three methods to JavaScript in a MyWebView: one closes the hosting activity, one opens a
 * URL in a new BrowserActivity, and one returns a set of app detail fields as JSON encrypted with
 * a public key read from assets. Bridge methods are invoked off the UI thread, so each result is
 * posted with runOnUiThread. The page gets the result when a javascript: URL is loaded that calls
 * a matching callback with one quoted string argument.
 */
package app.margin.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import app.core.ThemeManager
import app.log.Logger
import app.trade.protocol.TradeConfig
import app.util.RsaCipher
import com.android.dazhihui.ui.screen.BrowserActivity
import com.android.dazhihui.ui.widget.MyWebView
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * JavaScript bridge methods exposed to H5 pages loaded in a [MyWebView].
 */
internal class WebJsBridge(
    private var mContext: Activity,
    private var mWebView: MyWebView,
) {

    @JavascriptInterface
    fun closeDZHWebView() {
        // WebView calls must run on the UI thread; closeWebView both notifies the page and
        // finishes the activity.
        mContext.runOnUiThread { closeWebView(mWebView) }
    }

    @JavascriptInterface
    fun evokeDZHCommonWebView(url: String?) {
        val data = Bundle()
        var showTitle = false
        // For "a?showTitle=true&x=1", the part after the first "?" splits into pairs and showTitle
        // becomes true; a null URL or one without "?" leaves it false.
        val splitUrld = url?.split("?")
        if (splitUrld != null && splitUrld.size > 1) {
            val splitTile = splitUrld[1].split("&")
            for (p in splitTile) {
                val splitParams = p.split("=")
                // Pairs without exactly one "=" are skipped, and toBoolean yields true only for
                // "true" in any case; a repeated showTitle key keeps its last value.
                if (splitParams.size == 2) {
                    if (splitParams[0] == "showTitle") {
                        showTitle = splitParams[1].toBoolean()
                    }
                }
            }
        }
        // The whole URL, query included, is handed to the new screen.
        data.putString("nexturl", url)
        data.putBoolean("ISSHOWTITLE", showTitle)
        data.putBoolean("isNeedVisibleRefresh", false)
        val intent = Intent()
        intent.putExtras(data)
        intent.setClass(mContext, BrowserActivity::class.java)
        mContext.startActivity(intent)
        // The page is told right after startActivity returns, without waiting for the new screen.
        mContext.runOnUiThread { notifyCommonResult(mWebView) }
    }

    @JavascriptInterface
    @Throws(IOException::class, JSONException::class)
    fun getDZHAppDetailInfo() {
        val appDetialJson = JSONObject()
        // Keys are numeric field codes; most values are TradeConfig session fields, a few are
        // fixed, and the client version is prefixed with "android-".
        appDetialJson.put("6129", TradeConfig.sessionField("6129"))
        appDetialJson.put("1205", "13")
        appDetialJson.put("1203", TradeConfig.sessionField("1203"))
        appDetialJson.put("9006", TradeConfig.sessionField("9006"))
        appDetialJson.put("1202", "android-" + ThemeManager.getInstance().getClientVersion())
        appDetialJson.put("6131", TradeConfig.sessionField("6131"))
        appDetialJson.put("6260", TradeConfig.sessionField("6260"))
        appDetialJson.put("6297", "ERR9400")
        appDetialJson.put("6298", TradeConfig.sessionField("6298"))
        appDetialJson.put("6183", TradeConfig.sessionField("6183"))
        appDetialJson.put("6296", TradeConfig.sessionField("6296"))
        appDetialJson.put("2606", TradeConfig.sessionField("2606"))
        appDetialJson.put("2607", TradeConfig.sessionField("2607"))
        val appDetialStr = appDetialJson.toString()
        val strategyStr = readAssetText(mContext, "trade_qs_h5_public_key.pem")
        // Any exception from encryption is logged, and the page then receives no callback.
        try {
            val keyPairPath = RsaCipher.encryptWithPublicKey(appDetialStr, strategyStr)
            // The encrypted text is placed inside the quoted callback argument.
            mContext.runOnUiThread { sendAppDetailResult(mWebView, keyPairPath) }
        } catch (e: Exception) {
            Logger.logInfo("getDZHAppDetailInfo", "rsa encrypt error $e")
        }
    }

    /**
     * The page is sent "1" before the hosting activity is finished.
     */
    fun closeWebView(webView: MyWebView) {
        val callback = String.format(
            "javascript:closeDZHWebViewResult('%s')",
            "1",
        )
        webView.loadUrl(callback)
        mContext.finish()
    }

    /**
     * Sends the fixed result "1" for evokeDZHCommonWebView.
     */
    fun notifyCommonResult(webView: MyWebView) {
        val callback = String.format(
            "javascript:evokeDZHCommonWebViewResult('%s')",
            "1",
        )
        webView.loadUrl(callback)
    }

    private fun sendAppDetailResult(webView: MyWebView, content: String) {
        val callback = String.format(
            "javascript:getDZHAppDetailInfoResult('%s')",
            content,
        )
        webView.loadUrl(callback)
    }

    /** Reads a text asset line by line; returns an empty string when it cannot be read. */
    @Throws(IOException::class)
    private fun readAssetText(context: Context, fileName: String): String {
        // Both are nullable so that the finally block can close whichever one was opened.
        var istr: InputStream? = null
        var inReader: BufferedReader? = null
        try {
            val mngr = context.assets
            istr = mngr.open(fileName)
            inReader = BufferedReader(InputStreamReader(istr))
            val allText = StringBuilder()
            var line: String?
            while (inReader.readLine().also { line = it } != null) {
                // Each line is given a "\n" again, so the original line endings become "\n" and
                // the text always ends with one.
                allText.append(line + '\n')
            }
            val strStrategy = allText.toString()
            return strStrategy
        } catch (ioException: IOException) {
            Logger.logInfo("getWebStrategyParamInfo", "load pem error $ioException")
        } finally {
            istr?.close()
            inReader?.close()
        }
        // Reached only after an IOException was caught and logged; other exceptions propagate.
        return ""
    }
}
