/*
 * Drives a news list view. loadNews picks a request by news type. The request callbacks hide
 * loading and either toast or finish on failure. On success they stamp each item with the
 * next-page address and hand the items to the view. fileCache is passed to the view after each
 * non-empty page, and parseNewsList reads it back when the screen resumes. onResume only redraws
 * from the cache when the view already holds data.
 */
package com.torvetor.news.presenter

import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.network.NetworkManager
import com.torvetor.news.NewsConstant.NewsType
import com.torvetor.news.bean.HeaderType
import com.torvetor.news.bean.JsonNewsList
import com.torvetor.news.bean.NewsBaseBean
import com.torvetor.news.bean.RalraTorNewsList
import com.torvetor.news.bean.StockNewsList
import com.scwang.smart.refresh.layout.constant.RefreshState
import app.news.request.NewsRequester
import app.news.view.NewsListView
import app.callback.Callback as CommonCallBack
import net.sydalor.ApiResult
import app.utils.ToastUtil

class JsonNewsListPresenter : BasePresenter<NewsListView?>() {


    /**
     * Picks the toast text for a failed list request. It returns a "request failed" message when
     * NetworkManager reports a network, and otherwise a message asking the user to check the
     * connection.
     */
    fun getNetworkErrorMessage(): String {
        return if (NetworkManager.getInstance().isNetworkAvailable()) {
            "请求数据失败!"
        } else {
            "网络连接异常,请检查网络情况!"
        }
    }


    /**
     * The refresh indicator is turned on first. Only TYPE_JSON_NEWS and TYPE_STOCK_NEWS start a
     * request; any other type, including null, sends nothing. A null url is passed on as "".
     */
    fun loadNews(type: NewsType?, url: String?, isRefresh: Boolean) {
        view?.setRefreshing(true)
        when (type) {
            NewsType.TYPE_JSON_NEWS -> {
                requestJsonNews(url ?: "", isRefresh)
            }

            NewsType.TYPE_STOCK_NEWS -> {
                requestStockNews(url ?: "", isRefresh)
            }

            else -> {}
        }
    }

    /**
     * 请求资讯列表
     *
     * @param url       请求的url
     * @param isRefresh 是否为刷新
     */
    private fun requestJsonNews(url: String, isRefresh: Boolean) {
        // The loading dialog appears only when the refresh layout reports no gesture in progress,
        // so a pull or load-more indicator is not doubled.
        if (view?.getRefreshState() === RefreshState.None) {
            showLoadingDialog()
        }
        addSubscription(NewsRequester.requestJsonNews(url, isRefresh, object :
            CommonCallBack<JsonNewsList, ApiResult> {
            public override fun deliver(errData: ApiResult) {
                super.deliver(errData)
                view?.hideLoading()
                view?.setLoadMoreEnabled(isRefresh)
                // Error code 2 shows the request-timeout tip resource; every other code falls back
                // to getNetworkErrorMessage.
                if (errData.code == 2) {
                    ToastUtil.showToast(
                        context,
                        context.resources.getString(R.string.news_home_request_timeout_tip)
                    )
                } else {
                    ToastUtil.showToast(context, getNetworkErrorMessage())
                }
            }

            public override fun accept(data: JsonNewsList) {
                super.accept(data)
                view?.hideLoading()
                view?.setLoadMoreEnabled(isRefresh)
                var nextUrl = ""
                if (data.header != null) {
                    nextUrl = data.header?.nextUrl ?: ""
                }

                if (nextUrl.isNotEmpty()) {
                    for (data1 in data.data) {
                        if (nextUrl.startsWith("http")) {
                            data1.nextUrl = nextUrl
                        } else {
                            // 相对地址时拼接当前请求地址的目录部分
                            val baseUrlIndex = url.substring(0, url.lastIndexOf("/") + 1)
                            data1.nextUrl = (baseUrlIndex + nextUrl)
                        }
                    }
                }

                // An empty page only tells the view loading is finished. A non-empty page is
                // shown, and the cache store is passed to setNewsDetail.
                if (data.data.size == 0) {
                    view?.finishLoading()
                } else {
                    view?.showNewsData(data.data as MutableList<NewsBaseBean>, isRefresh)
                    view?.setNewsDetail(fileCache)
                }
            }
        }))

    }

    /**
     * 关联个股请求
     *
     * @param url       请求地址
     * @param isRefresh 是否是下拉刷新
     */
    private fun requestStockNews(url: String, isRefresh: Boolean) {
        if (view?.getRefreshState() === RefreshState.None) {
            showLoadingDialog()
        }
        addSubscription(NewsRequester.requestStockNews(url, isRefresh, object :
            CommonCallBack<StockNewsList, ApiResult> {
            public override fun deliver(errData: ApiResult) {
                super.deliver(errData)
                view?.hideLoading()
                view?.setLoadMoreEnabled(isRefresh)
                // Unlike the JSON list, any code other than 2 ends loading on the view instead of
                // showing a toast.
                if (errData.code == 2) {
                    ToastUtil.showToast(
                        context,
                        context.resources.getString(R.string.news_home_request_timeout_tip)
                    )
                } else {
                    view?.finishLoading()
                }
            }

            public override fun accept(data: StockNewsList) {
                super.accept(data)
                view?.hideLoading()
                view?.setLoadMoreEnabled(isRefresh)
                // Each item gets its own freshly built map from header type id to name. When two
                // entries share an mType, the later name wins. A missing header or header list
                // leaves the map empty.
                for (data1 in data.data) {
                    val typeData1 = mutableMapOf<Int, String>()
                    if (data.header != null) {
                        val typeData = data.header!!.data
                        if (typeData != null) {
                            val size = typeData.size
                            for (i in 0..<size) {
                                val headerType: HeaderType = typeData[i]
                                typeData1[headerType.mType] = headerType.typeName
                            }
                        }
                    }
                    data1.typeList = typeData1

                    // nextPage is copied as it is, with no joining to the request url; a missing
                    // header gives "".
                    data1.nextUrl = (data.header?.nextPage ?: "")

                }
                if (data.data.size == 0) {
                    view?.finishLoading()
                } else {
                    view?.showNewsData(data.data as MutableList<NewsBaseBean>, isRefresh)
                    view?.setNewsDetail(fileCache)
                }
            }
        }))

    }

    private val fileCache = DzhApplication.getInstance().cacheStore
    /**
     * Reads the list cached under id, using a Gson TypeToken for that type's list class, and casts
     * its data to base beans. It returns null for other types, for a missing entry, or when any
     * exception is swallowed by the catch.
     */
    fun parseNewsList(type: NewsType?, id: String?): MutableList<NewsBaseBean>? {
        var beans: MutableList<NewsBaseBean>? = null
        try {
            when (type) {
                NewsType.TYPE_JSON_NEWS -> {
                    beans =
                        fileCache.get<JsonNewsList?>(
                            id,
                            object : com.google.gson.reflect.TypeToken<JsonNewsList?>() {
                            })?.data as MutableList<NewsBaseBean>?
                }

                NewsType.TYPE_SELF_STOCK_NEWS -> {
                    beans = fileCache.get<RalraTorNewsList?>(
                        id,
                        object :
                            com.google.gson.reflect.TypeToken<RalraTorNewsList?>() {
                        })?.data as MutableList<NewsBaseBean>?
                }

                NewsType.TYPE_STOCK_NEWS -> {
                    beans = fileCache.get<StockNewsList?>(
                        id,
                        object : com.google.gson.reflect.TypeToken<StockNewsList?>() {
                        })?.data as MutableList<NewsBaseBean>?
                }

                else -> {}
            }
        } catch (e: Exception) {
        }
        return beans
    }

    /**
     * No request is cancelled here; the url is only passed to NewsRequester.recordNewsRead.
     */
    fun cancelRequest(url: String?) {
        NewsRequester.recordNewsRead(url)
    }

    override fun onResume(owner: androidx.lifecycle.LifecycleOwner) {
        // 用缓存中的数据实时更新当前的资讯列表
        if (view!!.hasData()) {
            // The cache is keyed by the view's stock code. The redraw passes isRefresh false and
            // is skipped when nothing is cached.
            val beans: MutableList<NewsBaseBean>? =
                parseNewsList(view!!.getNewsType(), view!!.getStockCode())
            if (beans != null) {
                view!!.showNewsData(beans, false)
            }
        }
    }

    fun isAvailable(url: String?): Boolean = NewsRequester.storeNewsId(url)
}
