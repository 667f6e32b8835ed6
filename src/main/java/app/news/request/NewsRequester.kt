/*
 * Serves as the single entry point for news network requests and for the read state of news items.
 * The two request methods differ only in their response class. Each one builds an
 * HttpParseRequest, routes success to Callback.accept and failure to Callback.deliver, and returns
 * what commit() gives back. Read state lives in two layers: the in-memory newsIdMap on AppConfig,
 * and LocalDataStore under category 1.
 */
package app.news.request

import app.settings.LocalDataStore
import app.callback.Callback
import request.http.HttpParseRequest
import net.sydalor.ApiResult
import app.main.core.ui.config.AppConfig
import com.torvetor.news.bean.JsonNewsList
import com.torvetor.news.bean.StockNewsList
import java.util.Date

/**
 * 新闻域请求统一入口
 */
object NewsRequester {

    /**
     * 请求股票关联新闻列表
     */
    fun requestStockNews(url: String, keepAlive: Boolean, callBack: Callback<StockNewsList, ApiResult>): HttpParseRequest.Builder<StockNewsList> {
        return HttpParseRequest.Builder<StockNewsList>()
            .url(url)
            .responseClass(StockNewsList::class.java)
            .keepAlive(keepAlive)
            .callback(
                { response -> callBack.accept(response) },
                { error -> callBack.deliver(error) }
            )
            .commit()
    }

    /**
     * 请求纯 JSON 格式新闻列表
     */
    fun requestJsonNews(url: String, keepAlive: Boolean, callBack: Callback<JsonNewsList, ApiResult>): HttpParseRequest.Builder<JsonNewsList> {
        return HttpParseRequest.Builder<JsonNewsList>()
            .url(url)
            .responseClass(JsonNewsList::class.java)
            .keepAlive(keepAlive)
            .callback(
                { response -> callBack.accept(response) },
                { error -> callBack.deliver(error) }
            )
            .commit()
    }

    /**
     * 新闻是否已读查询（先查内存缓存，再查本地存储）
     */
    fun storeNewsId(id: String?): Boolean {
        if (id == null || id.isEmpty()) return false
        val started = AppConfig.getInstance().newsIdMap[id]
        // A non-empty map entry answers true without touching storage.
        if (started != null && !started.isEmpty()) return true

        val store = LocalDataStore.getInstance()
        val exists = store.isMarkRead(1, id)
        store.releaseResources()
        // Only hits are copied into memory, so a miss goes back to storage on every call.
        if (exists) {
            AppConfig.getInstance().newsIdMap[id] = id
        }
        return exists
    }

    /**
     * 记录新闻已读
     */
    fun recordNewsRead(id: String?) {
        if (id == null || id.isEmpty()) return
        AppConfig.getInstance().newsIdMap[id] = id
        val store = LocalDataStore.getInstance()
        // Time is stored in whole seconds, so 12,345,678 ms becomes 12,345.
        store.markRead(1, id, (Date().time / 1000).toInt())
        store.releaseResources()
    }
}
