/*
 * Drives a news list view: loadNewsByType picks one of three loaders by NewsType, and each loader
 * fetches a page and pushes it to the view. JSON and stock news go through NewsRequester, and the
 * result is registered with addSubscription. Self-selected stock news is sent as a JSON POST built
 * here, with SuccessForwarder and ErrorForwarder routing the builder's listeners into a Callback.
 * Every Callback first reports STATE_SUCCESS or STATE_FAIL for the same isRefresh flag, then
 * either shows the page or ends loading. fileCache is handed to the view with each page, and
 * parseNewsList reads lists back from it by url.
 */
package com.torvetor.news.presenter

import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.network.NetworkManager
import com.android.dazhihui.network.packet.http.HttpMethod
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView
import com.torvetor.news.NewsConstant
import com.torvetor.news.bean.JsonNewsList
import com.torvetor.news.bean.NewsBaseBean
import com.torvetor.news.bean.OptionNewsRequestBean
import com.torvetor.news.bean.RalraTorNewsList
import com.torvetor.news.bean.StockNewsList
import app.news.request.NewsRequester
import app.news.view.NewsPageView
import app.callback.Callback
import app.push.model.CachePolicy
import app.util.CommonUtils
import app.net.request.PacketResponse
import app.net.request.Request
import app.net.request.Response
import net.sydalor.ApiResult
import request.http.HttpParseRequest
import com.google.gson.GsonBuilder
import app.utils.ToastUtil

class NewsListPresenter : BasePresenter<NewsPageView>()
{
    private val newsBaseUrl = NewsConstant.newsUrl
    /**
     * Shared with the view through showNewsPage, and read by parseNewsList with one type token per
     * list class.
     */
    private val fileCache = DzhApplication.getInstance().cacheStore

    fun handleResponse(request: Request?, response: Response?) {
        // A null request does nothing; no refresh state is set and no toast is shown.
        request?.let {
            try {
                // If result holds a non-Boolean, this cast throws before any state is set, so only
                // the toast appears. If the response cast below fails instead, STATE_SUCCESS has
                // already been reported when the toast shows.
                val isRefresh = request.result as Boolean? ?: false
                view?.setRefreshState(isRefresh, BaseRefreshView.RefreshState.STATE_SUCCESS)
                (response as PacketResponse).body
            } catch (e: Exception) {
                // Any exception in the block above, such as a null or non-PacketResponse response,
                // ends up here.
                ToastUtil.showToast(
                    context,
                    context.resources.getString(R.string.news_home_request_data_error_tip)
                )
            }
        }
    }

    /**
     * 根据新闻类型解析本地缓存数据
     */
    fun parseNewsList(isRefresh: Boolean, type: NewsType?, url: String): List<NewsBaseBean>? {
        // Returns cached data only on refresh and only for the three handled types. A cache miss,
        // any other type, a non-refresh call or any exception all yield null, so callers cannot
        // tell these cases apart.
        try {
            when (type) {
                NewsType.TYPE_JSON_NEWS -> {
                    if (isRefresh) {
                        // The url doubles as the cache key, and the token tells the cache which
                        // list class to rebuild.
                        fileCache.get(url, JsonNewsListToken())?.let { it2 ->
                            return it2.data as MutableList<NewsBaseBean>?  //解析json新闻本地缓存数据
                        }
                    }
                }

                NewsType.TYPE_STOCK_NEWS -> {
                    if (isRefresh) {
                        fileCache.get(url, StockNewsListToken())?.let { it2 ->
                            return it2.data as MutableList<NewsBaseBean>?  //解析本地个股新闻缓存数据
                        }
                    }
                }

                NewsType.TYPE_SELF_STOCK_NEWS -> {
                    if (isRefresh) {
                        fileCache.get(url, RalraTorNewsListToken())?.let { it2 ->
                            return it2.data as MutableList<NewsBaseBean>?  //解析本地自选个股新闻缓存数据
                        }
                    }
                }
                else -> {

                }
            }
        } catch (e: Exception) {

        }
        return null
    }

    /**
     * Returns whatever NewsRequester.storeNewsId reports for this identity.
     */
    fun isValid(identity: String): Boolean {
        return NewsRequester.storeNewsId(identity)
    }

    fun loadNewsByType(type: NewsType?, url: String?, refresh: Boolean, newStock: Boolean) {
        // The spinner is turned on before dispatch, so it is also on for TYPE_NEW_STOCK_NEWS,
        // TYPE_NEWS, TYPE_FAST_NEWS and null, for which no load starts.
        view?.run {
            setRefreshing(true)
        }
        // A null url becomes "". In the self-stock branch the url is parsed as a number, and
        // newStock picks which stock list is sent.
        when (type) {
            NewsType.TYPE_JSON_NEWS -> {  //加载json新闻数据
                loadJsonNews(url ?: "", refresh)
            }
            NewsType.TYPE_STOCK_NEWS -> {  //加载股票新闻数据
                loadStockNews(url ?: "", refresh)
            }

            NewsType.TYPE_SELF_STOCK_NEWS -> {  //加载自选股新闻
                loadRalraTorNews(url ?: "", refresh, newStock)
            }
            else -> {}
        }
    }

    /**
     * 加载json新闻数据
     */
    fun loadJsonNews(url: String, isRefresh: Boolean) {
        // The subscription from NewsRequester is handed to the base presenter's addSubscription.
        addSubscription(
            NewsRequester.requestJsonNews(url, isRefresh, object : Callback<JsonNewsList, ApiResult> {
                override fun deliver(errData: ApiResult) {
                    super.deliver(errData)

                    // On error the loading view is hidden and the refresh is marked failed before
                    // any message is chosen.
                    view?.hideLoading4()
                    view?.setRefreshState(isRefresh, BaseRefreshView.RefreshState.STATE_FAIL)
                    // Code 2 gets the timeout tip. Every other code gets errorMessage, which
                    // depends on current connectivity.
                    if (errData.code == 2) {  //2为请求超时
                        ToastUtil.showToast(context, context.resources.getString(R.string.news_home_request_timeout_tip))
                    } else {
                        ToastUtil.showToast(context, errorMessage)
                    }
                }

                override fun accept(data: JsonNewsList) {
                    super.accept(data)
                    view?.setRefreshState(isRefresh, BaseRefreshView.RefreshState.STATE_SUCCESS)
                    //json类型每一页的分页指针存储在jsonHeader对象中, 所以这里需要记录该指针, 然后赋值给列表中每个对象的nextUrl
                    val nextUrl = data.header?.nextUrl ?: ""
                    // When there is no header or nextUrl, items keep their own nextUrl untouched.
                    if (nextUrl.isNotEmpty()) {
                        data.data.forEach { js ->
                            if(nextUrl.startsWith("http")){
                                js.nextUrl = nextUrl
                            }else{
                                js.nextUrl = url.substring(0, url.lastIndexOf("/") + 1) + nextUrl
                            }
                        }
                    }
                    // An empty page ends loading instead of showing an empty list.
                    if (data.data.size == 0) {
                        view?.finishLoading()
                    }else {
                        view?.showNewsPage(data.data as MutableList<NewsBaseBean>, isRefresh, fileCache)
                    }
                }
            })
        )
    }

    /**
     * 加载自选股个股新闻数据
     */
    fun loadRalraTorNews(url: String, isRefresh: Boolean, isOnlyStockRank: Boolean) {
        //判断本地用户是否存在自选列表
        val ralraTorVec = if(isOnlyStockRank) SelfSelectedStockManager.getInstance().ralraTorVec else SelfSelectedStockManager.getInstance().ralraTorVector
        // With no stocks nothing is requested, and the method returns before any refresh state is
        // set.
        if (ralraTorVec.size == 0) {  //说明本地用户暂无自选列表信息
            view?.showLoading2()
            return
        } else {
            view?.showSelfStocks(ralraTorVec)
        }

        // Joins codes with commas, e.g. "600000" and "000001" give "600000,000001". deleteCharAt
        // drops the trailing comma, which cannot fail because the list is non-empty here.
        val stockCodeBuilder = StringBuilder()
        ralraTorVec.forEach { stockCodeBuilder.append(it.code).append(",") }
        stockCodeBuilder.deleteCharAt(stockCodeBuilder.length - 1)
        val stockCodeStr = stockCodeBuilder.toString()

        // On this path url carries a numeric value, not an address, and it becomes lastTime in the
        // request body.
        val lastTime = CommonUtils.parseIntOrZero(url)

        val requestBean = OptionNewsRequestBean("", stockCodeStr, 2, lastTime)
        //将请求参数序列化为json
        val requestBody = GsonBuilder().disableHtmlEscaping().create().toJson(requestBean)

        val newsBaseUrl = NewsConstant.newsUrl
        val callback =object : Callback<RalraTorNewsList, ApiResult> {
            override fun deliver(errData: ApiResult) {
                super.deliver(errData)
                view?.setRefreshState(isRefresh, BaseRefreshView.RefreshState.STATE_FAIL)
                // errorMessage is a non-null String, so this always shows a message.
                errorMessage?.let { showMessage(it) }
            }

            // Success state is set before super.accept, the reverse of the order used by the other
            // two loaders.
            override fun accept(data: RalraTorNewsList) {
                // 这里记录完成刷新
                view?.setRefreshState(isRefresh, BaseRefreshView.RefreshState.STATE_SUCCESS)
                super.accept(data)
                // An empty page hides the loading view and shows nothing.
                if (data.data.isEmpty()) {
                    view?.hideLoading4()
                    return
                }
                //只有获取的结果集小于请求数量时, 才说明没有更多数据
                if (data.data.size < requestBean.pageSize) {
                    // requestBean.pageSize is the page size sent in the body. With a page size of
                    // N, receiving N-1 items sets the flag, but exactly N does not.
                    view?.setEnabledFlag(true)
                }
                view?.showNewsPage(data.data as MutableList<NewsBaseBean>, isRefresh, fileCache)
            }
        }
        // This request starts through the builder's commit, not through addSubscription like the
        // other loaders. Both listeners feed the same callback object.
        val gsonRequest: HttpParseRequest.Builder<*> = HttpParseRequest.Builder<RalraTorNewsList>()
            .url(newsBaseUrl)
            .headers(CachePolicy().apply {
                // CachePolicy is used here as the header map, and it marks the body as JSON.
                put("Content-Type", "application/json")
            })
            .method(HttpMethod.POST)
            .body(requestBody.toByteArray())
            .responseClass(RalraTorNewsList::class.java)
            .listeners(
                SuccessForwarder<RalraTorNewsList>(callback),
                ErrorForwarder(callback)
            )
            .commit()
    }

    /**
     * 加载个股新闻数据
     */
    fun loadStockNews(url: String, isRefresh: Boolean) {
        addSubscription(
            NewsRequester.requestStockNews(url, isRefresh, object : Callback<StockNewsList, ApiResult> {

                override fun deliver(errData: ApiResult) {
                    super.deliver(errData)
                    // On failure, a timeout shows a toast, while any other code just ends loading
                    // without a message.
                    view?.setRefreshState(isRefresh, BaseRefreshView.RefreshState.STATE_FAIL)
                    if (errData.code == 2) {  //2为请求超时
                        ToastUtil.showToast(context, context.resources.getString(R.string.news_home_request_timeout_tip))
                    } else {
                        view?.finishLoading()
                    }
                }

                override fun accept(data: StockNewsList) {
                    super.accept(data)
                    view?.setRefreshState(isRefresh, BaseRefreshView.RefreshState.STATE_SUCCESS)
                    //为每条新闻设置栏目类型表和下一页地址
                    data.data.forEach {
                        //栏目类型从header中取出
                        it.typeList = mutableMapOf<Int, String>().apply {
                            // Each item gets its own freshly built map from header entries. If two
                            // entries share an mType, the later typeName wins, and a missing
                            // header gives an empty map.
                            data.header?.data?.forEach { put(it.mType, it.typeName) }
                        }
                        // All items on the page share the header's nextPage, or "" when it is
                        // absent.
                        it.nextUrl = data.header?.nextPage ?: ""
                    }
                    //返回的数据为空时结束加载
                    if (data.data.size == 0) {
                        // As with JSON news, an empty page ends loading instead of calling
                        // showNewsPage.
                        view?.finishLoading()
                    }else {
                        view?.showNewsPage(data.data as MutableList<NewsBaseBean>, isRefresh, fileCache)
                    }
                }

            })
        )
    }

    /**
     * Only forwards identity to NewsRequester.recordNewsRead.
     */
    fun cancelLoad(identity: String) {
        NewsRequester.recordNewsRead(identity)
    }

    fun reportAction(type: Int) {
        // Maps types 0 to 3 to action codes 4000 to 4003, e.g. type 2 counts 4002. Any other value
        // counts nothing.
        when (type) {
            1 -> {
                DzhApplication.getInstance().countUserAction(4001)
            }
            2 -> {
                DzhApplication.getInstance().countUserAction(4002)
            }
            3 -> {
                DzhApplication.getInstance().countUserAction(4003)
            }

            0 -> {
                DzhApplication.getInstance().countUserAction(4000)
            }
        }
    }

    /**
     * Recomputed on every read, so it reflects connectivity at the moment the error is shown.
     * Connected gives the generic failure text, and disconnected gives the network check text.
     */
    val errorMessage: String
        get() = if (NetworkManager.getInstance().isNetworkConnected()) {
            "请求数据失败!"
        } else {
            "网络连接异常,请检查网络情况!"
        }

    /**
     * type is a var, so a value can be changed at runtime, and fromType matches against the
     * current values.
     */
    enum class NewsType(var type:Int){
        /**
         * 加载json数据新闻
         */
        TYPE_JSON_NEWS(1),
        /**
         * 加载自选股个股新闻
         */
        TYPE_SELF_STOCK_NEWS(2),
        /**
         * 加载新股新闻
         */
        TYPE_NEW_STOCK_NEWS(3),
        /**
         * 加载股票新闻
         */
        TYPE_STOCK_NEWS(4),
        /**
         * 加载新闻
         */
        TYPE_NEWS(5),
        /**
         * 加载快讯
         */
        TYPE_FAST_NEWS(6);
        companion object {
            /**
             * 通过type值匹配新闻类型, 未匹配时返回TYPE_JSON_NEWS
             */
            fun fromType(type: Int): NewsType {
                // Branches are checked top to bottom, so if two entries ever held the same type
                // value, the earlier entry would be returned, e.g. fromType(4) gives
                // TYPE_STOCK_NEWS.
                return when(type) {
                    TYPE_JSON_NEWS.type -> TYPE_JSON_NEWS
                    TYPE_SELF_STOCK_NEWS.type -> TYPE_SELF_STOCK_NEWS
                    TYPE_NEW_STOCK_NEWS.type -> TYPE_NEW_STOCK_NEWS
                    TYPE_STOCK_NEWS.type -> TYPE_STOCK_NEWS
                    TYPE_NEWS.type -> TYPE_NEWS
                    TYPE_FAST_NEWS.type -> TYPE_FAST_NEWS
                    else -> TYPE_JSON_NEWS
                }
            }
        }
    }
}
