/*
 * Drives the elder-mode home screen by choosing, per call, between a fixed empty result and a
 * network request, then handing the parsed bean or null to the attached ElderHomeView. Each load
 * method builds a CommonCallBack whose accept handles parsed data and whose deliver handles an
 * ApiResult failure, and wraps it in a pair of nested handler classes given to HttpParseRequest.
 * The config chain runs in order: loadHomeConfig fetches the page config, and its callback starts
 * loadMoreUrl with the config's news URL. Home data runs the same way: loadHomeData leads to
 * handleGridNews and then loadNewsList. The view is read fresh inside every callback, so a
 * detached view just skips the display.
 */
package com.torvetor.home.home.presenter

import android.text.TextUtils
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.network.packet.http.HttpMethod
import com.android.dazhihui.ui.model.stock.NewsStockManger
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.torvetor.home.home.bean.HomeConfigBean
import com.torvetor.home.home.bean.HomeConfigNewsBean
import com.torvetor.home.home.bean.HomeElderDataBean
import com.torvetor.home.home.bean.HomeElderNewsListBean
import com.torvetor.home.home.bean.HomeElderNoticeListBean
import com.torvetor.news.NewsConstant
import com.torvetor.news.bean.OptionHomeNewsRequestBean
import com.torvetor.news.bean.RalraTorNewsList
import app.util.FeatureSwitches
import app.callback.Callback as CommonCallBack
import app.callback.OnDataListener
import app.callback.OnSuccessListener
import request.http.HttpParseRequest
import net.sydalor.ApiResult
import app.net.request.Request
import app.net.request.Response
import app.push.model.CachePolicy
import home.elder.news.model.ElderNewsRepository
import home.elder.news.view.ElderHomeView
import com.google.gson.GsonBuilder as JsonBuilder

class HomeElderPresenter : BasePresenter<ElderHomeView>() {
    /**
     * Flag values for which the news and notice loaders skip the network when
     * FeatureSwitches.isStaticHomePage() is also true.
     */
    private val pageIds = listOf(8602, 8636, 8605, 8680, 8618, 8706)

    /**
     * 加载首页配置信息，并据此加载moreurl地址
     */
    public fun loadHomeConfig(){
        // The config is fetched only for this single flag value; for any other flag the method
        // does nothing and moreurl is never loaded.
        if (FeatureSwitches.getFlag() == 8650) {
            val callback = object : CommonCallBack<HomeConfigBean, ApiResult> {
                override fun accept(data: HomeConfigBean) {
                    super.accept(data)
                    // A null newsMap or an empty URL ends the chain here, so loadMoreUrl runs only
                    // with a usable address.
                    if (data.data.newsMap != null && !TextUtils.isEmpty(data.data.newsMap.url)) {
                        loadMoreUrl(data.data.newsMap.url)
                    }
                }

            }

            HttpParseRequest.Builder<HomeConfigBean>()
                    .url(FeatureSwitches.getHomePageUrl())
                    .responseClass(HomeConfigBean::class.java)
                    .listeners(HomeConfigSuccessHandler(callback), HomeConfigErrorHandler(callback))
                    .commit()
        }
    } // end loadHomeConfig


    /**
     * 加载新闻配置，把moreurl交给视图
     */
    fun loadMoreUrl(url: String) {
        val callback: CommonCallBack<HomeConfigNewsBean, ApiResult> = object : CommonCallBack<HomeConfigNewsBean, ApiResult> {
            override fun accept(data: HomeConfigNewsBean) {
                super.accept(data)
                // Only a non-empty moreurl reaches the view; an empty one produces no view call at
                // all.
                if (!(data.data.bblc.moreurl.length <= 0)) {
                    // Reading the view property once into a local lets the null check and the call
                    // use the same value.
                    val view = view
                    view?.showError(data.data.bblc.moreurl)
                }
            }
        }

        HttpParseRequest.Builder<HomeConfigNewsBean>()
                .url(url)
                .responseClass(HomeConfigNewsBean::class.java)
                .listeners(HomeConfigNewsSuccessHandler(callback), HomeConfigNewsErrorHandler(callback))
                .commit()
    }
    /**
     * 加载首页数据
     */
    fun loadHomeData() {
        // Both conditions must hold: a listed flag with the static switch off still takes the
        // network path below.
        if (pageIds.contains(FeatureSwitches.getFlag()) && FeatureSwitches.isStaticHomePage()) {
            val view = view
            view?.showNews(null)
        } else {
            val callback = object : CommonCallBack<HomeElderDataBean, ApiResult> {

                // A failed home-data request shows the same empty news state as the static case,
                // so the view needs only one empty branch.
                override fun deliver(errData: ApiResult) {
                    super.deliver(errData)
                    val view = view //视图
                    view?.showNews(null)
                }

                override fun accept(data: HomeElderDataBean) {
                    super.accept(data)
                    handleGridNews(data)
                }
            }

            HttpParseRequest.Builder<HomeElderDataBean>()
                    .url(FeatureSwitches.getHomePageUrl())
                    .responseClass(HomeElderDataBean::class.java)
                    .listeners(HomeElderDataSuccessHandler(callback), HomeElderDataErrorHandler(callback))
                    .commit()
        }
    }

    private fun handleGridNews(data: HomeElderDataBean) {
        val view = view
        when {
            // Only grid type 1 leads to a second request for the list at gridNewsMap.url; any
            // other type, such as 0 or 2, shows no news without further requests.
            data.data.gridNewsMap.type != 1 -> view?.showNews(null)
            else -> {
                loadNewsList(data.data.gridNewsMap.url)
            }
        }
    }

    private fun loadNewsList(requestUrl: String) {
        ElderNewsRepository.requestNews(requestUrl, object : CommonCallBack<HomeElderNewsListBean, ApiResult> {
            override fun accept(data: HomeElderNewsListBean) {
                super.accept(data)
                val view = view
                view?.showNews(data)
            }

            // A failed list request also falls back to showNews(null), so every path from
            // loadHomeData ends in exactly one showNews call.
            override fun deliver(errData: ApiResult) {
                val view = view
                view?.showNews(null)
            }
        })
    }

    /**
     * 加载公告信息
     */
    fun loadBulletin() {
        if (pageIds.contains(FeatureSwitches.getFlag()) && FeatureSwitches.isStaticHomePage()) {
            val view = view
            view?.showNotice(null)
        } else {
            // A null or zero-length notice URL is treated like the static case and shows no notice
            // rather than sending a request.
            if (FeatureSwitches.getNoticeListUrl() != null && FeatureSwitches.getNoticeListUrl().length > 0) {
                loadNoticeList(FeatureSwitches.getNoticeListUrl())
            } else {
                val view = view
                view?.showNotice(null)
            }
        }
    }

    /**
     * 加载自选股新闻列表
     */
    fun loadRalraTorNews() {
        // With no self-selected stocks the method returns before building a request, which also
        // keeps the trailing-comma removal below from running on an empty builder.
        val codes = SelfSelectedStockManager.getInstance().ralraTorVec
        if (codes.size == 0) { //没有自选股数据
            val view = view
            view?.showRalraTorNews(null)
            return
        }
        //拼接自选股筛选数据
        val selfCodes = StringBuilder()
        // Caps the request at the first 50 codes; for example 80 stocks send codes 0 through 49
        // and 3 stocks send all 3.
        val codeCount = Math.min(codes.size, 50) //获取自选股前50只
        for (i in 0..codeCount - 1) {
            selfCodes.append(codes[i].code).append(",")
        }
        // For codes A, B and C the loop builds "A,B,C," and this leaves "A,B,C"; the size check
        // above guarantees at least one character to remove.
        selfCodes.deleteCharAt(selfCodes.length - 1) //去除结尾的","

        val optionHomeNewsRequestBean = OptionHomeNewsRequestBean("", selfCodes.toString())

        // serializeNulls makes Gson write null fields of the request bean as explicit JSON nulls
        // instead of dropping them.
        val jsonParam = JsonBuilder().serializeNulls().create().toJson(optionHomeNewsRequestBean)

        // The current flag is formatted into NewsConstant.selfNewsUrl, so the endpoint depends on
        // the same switch as the other loaders.
        val requestUrl = String.format(NewsConstant.selfNewsUrl, FeatureSwitches.getFlag())

        val callback = object : CommonCallBack<RalraTorNewsList, ApiResult> {
            override fun deliver(errData: ApiResult) {
                super.deliver(errData)
                val view = view
                view?.showRalraTorNews(null)
            }

            override fun accept(data: RalraTorNewsList) {
                super.accept(data)
                // An empty result list is shown the same way as a failure, so the view never
                // receives an empty list.
                if (data.data.isEmpty()) {
                    val view = view
                    view?.showRalraTorNews(null)
                    return
                }

                val view = view
                view?.showRalraTorNews(data.data)
            }
        }

        // Sent as a POST whose body is the JSON bytes (UTF-8 by Kotlin's default) with a matching
        // JSON Content-Type header.
        HttpParseRequest.Builder<RalraTorNewsList>()
                .url(requestUrl)
                .headers(CachePolicy().apply { put("Content-Type", "application/json") })
                .method(HttpMethod.POST)
                .body(jsonParam.toByteArray())
                .responseClass(RalraTorNewsList::class.java)
                .listeners(RalraTorNewsSuccessHandler(callback), RalraTorNewsErrorHandler(callback))
                .commit()

    } // end loadRalraTorNews


    /**
     * Public so loadBulletin can call it with a switch-provided URL; a successful response is
     * passed to showNotice unchanged, and a failure passes null.
     */
    fun loadNoticeList(requestUrl: String) {
        val callback = object : CommonCallBack<HomeElderNoticeListBean, ApiResult> {
            override fun deliver(errData: ApiResult) {
                super.deliver(errData)
                val view = view
                view?.showNotice(null)
            }

            override fun accept(data: HomeElderNoticeListBean) {
                super.accept(data)
                val view = view
                view?.showNotice(data)
            }
        }

        HttpParseRequest.Builder<HomeElderNoticeListBean>()
                .url(requestUrl)
                .responseClass(HomeElderNoticeListBean::class.java)
                .listeners(NoticeListSuccessHandler(callback), NoticeListErrorHandler(callback))
                .commit()
    } // end loadNoticeList

    // 结果码为3005的响应不交给新闻股票管理器处理
    fun handleNewsResponse(request: Request?, response: Response?) {
        // A null request is ignored entirely, while a request with a null result is still
        // forwarded; any result other than that one code, such as 200, reaches the manager.
        if (request != null && (request.result == null || request.result != 3005)) {
            NewsStockManger.getInstance().handleResponse(request, response)
        }
    }

    /**
     * Adapts the request library's data listener to the callback: parsed data goes straight to
     * accept. The other success handlers below do the same for their requests.
     */
    class HomeConfigSuccessHandler<R>(private val callback: CommonCallBack<R, *>) : OnDataListener<R> {
        override fun onData(data: R) {
            callback.accept(data)
        }
    }

    /**
     * Routes a request failure's ApiResult to the callback's deliver; each error handler below is
     * built the same way for its own request.
     */
    class HomeConfigErrorHandler(private val callback: CommonCallBack<*, ApiResult>) : OnSuccessListener {
        override fun onResult(t: ApiResult) {
            callback.deliver(t)
        }
    }

    class HomeConfigNewsSuccessHandler<R>(private val callback: CommonCallBack<R, *>) : OnDataListener<R> {
        override fun onData(data: R) {
            callback.accept(data)
        }
    }

    class HomeConfigNewsErrorHandler(private val callback: CommonCallBack<*, ApiResult>) : OnSuccessListener {
        override fun onResult(t: ApiResult) {
            callback.deliver(t)
        }
    }

    class HomeElderDataSuccessHandler<R>(private val callback: CommonCallBack<R, *>) : OnDataListener<R> {
        override fun onData(data: R) {
            callback.accept(data)
        }
    }

    class HomeElderDataErrorHandler(private val callback: CommonCallBack<*, ApiResult>) : OnSuccessListener {
        override fun onResult(t: ApiResult) {
            callback.deliver(t)
        }
    }

    class RalraTorNewsSuccessHandler<R>(private val callback: CommonCallBack<R, *>) : OnDataListener<R> {
        override fun onData(data: R) {
            callback.accept(data)
        }
    }

    class RalraTorNewsErrorHandler(private val callback: CommonCallBack<*, ApiResult>) : OnSuccessListener {
        override fun onResult(t: ApiResult) {
            callback.deliver(t)
        }
    }

    /**
     * Success side of loadNoticeList, forwarding the parsed notice list to accept.
     */
    class NoticeListSuccessHandler<R>(private val callback: CommonCallBack<R, *>) : OnDataListener<R> {
        override fun onData(data: R) {
            callback.accept(data)
        }
    }

    /**
     * Failure side of loadNoticeList, so deliver shows no notice.
     */
    class NoticeListErrorHandler(private val callback: CommonCallBack<*, ApiResult>) : OnSuccessListener {
        override fun onResult(t: ApiResult) {
            callback.deliver(t)
        }
    }
}
