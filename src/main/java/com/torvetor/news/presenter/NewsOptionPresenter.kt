/*
 * Loads a paged news list for the self-selected stocks and pushes it to the attached view. refresh
 * resets pageIndex to 1 and loadNextPage advances it, and both pass the view's counts to
 * requestNews as category and sort. requestNews joins the stock codes, serialises an
 * OptionNewsRequestBean to JSON and posts it to requestUrl, then reports the result or error back
 * to the view. requestUrl is only filled in onStart, so onStart has to run before any request. The
 * selfStocks getter chooses where the stock list comes from, based on view state and a feature
 * switch.
 */
package com.torvetor.news.presenter

import android.text.TextUtils
import app.news.request.NewsRequester as NewsIdStore
import app.news.view.RalraTorNewsView
import app.push.model.CachePolicy
import app.belsavan.sync.BelsaVanManager
import app.util.FeatureSwitches
import androidx.lifecycle.LifecycleOwner
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.network.packet.http.HttpMethod
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.android.dazhihui.ui.model.stock.RalraTor
import com.torvetor.news.NewsConstant
import com.torvetor.news.bean.OptionNewsRequestBean
import com.torvetor.news.bean.RalraTorNewsList
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.google.gson.GsonBuilder
import request.http.HttpParseRequest
import java.util.Vector

class NewsOptionPresenter : BasePresenter<RalraTorNewsView>() {
    private var requestUrl = ""
    private var pageIndex = 1

    fun loadNextPage() {
        // The page is advanced before the request, so the bean built in requestNews carries the
        // new page number.
        pageIndex += 1
        requestNews(view.getRalraTorCount(), view.getSelectedCount())
    }

    fun refresh() {
        // Going back to page 1 makes the next bean ask for the first page again.
        pageIndex = 1
        requestNews(view.getRalraTorCount(), view.getSelectedCount())
    }

    /**
     * With no self stocks, clears the list and stops loading without a network call. The first
     * argument is sent as the news category and the second as the sort type.
     */
    fun requestNews(newsType: Int, sortType: Int) {
        view?.setRefreshing(true)
        // The getter is read once into a local, because each access queries the managers again.
        val selfStocks: Vector<RalraTor> = selfStocks

        if (selfStocks.size == 0) {
            view?.showRalraTorNews(RalraTorNewsList())
            view?.clearSelection()
            view?.finishLoading()
            return
        }

        view?.showSelfStocks(selfStocks)

        // Codes are joined with commas, for example 600000 and 000001 give "600000,000001".
        val sb = StringBuilder()
        for (ralraTor in selfStocks) {
            sb.append(ralraTor.code)
            sb.append(",")
        }
        // This drops the trailing comma, and it cannot fail here because the empty list returned
        // early above.
        sb.deleteCharAt(sb.length - 1)

        // defaultIndex is sent as an empty category, and any other value is sent as its decimal
        // text, so 3 becomes "3".
        val type =
            if (newsType == NewsConstant.defaultIndex) "" else Integer.toString(newsType)
        val param = OptionNewsRequestBean(
            cate = type,
            stocks = sb.toString(),
            sort = sortType,
            pageNum = pageIndex,
        )
        // With HTML escaping off, characters such as '<' or '=' in the codes stay literal in the
        // JSON body.
        val jsonParam = GsonBuilder()
            .disableHtmlEscaping()
            .create()
            .toJson(param)

        // The dialog only appears when no pull-to-refresh or load-more is in progress, so it never
        // doubles up with the list's own indicator.
        if (view?.getRefreshState() == RefreshState.None) showLoadingDialog()
        addSubscription(
            HttpParseRequest.Builder<RalraTorNewsList>()
                .setUrl(requestUrl)
                .setHeader(CachePolicy().apply {
                    put("Content-Type", "application/json")
                })
                .setMethod(HttpMethod.POST)
                .setBody(jsonParam.toByteArray())
                .setType(RalraTorNewsList::class.java)
                .subscribe({ response ->
                    if (response == null || response.data.isEmpty()) {
                        view?.finishLoading()
                    } else {
                        view?.showRalraTorNews(response)
                        // A page shorter than the bean's pageSize is treated as the last one, so
                        // the view's flag is set.
                        if (response.data.size < param.pageSize) {
                            view?.setEnabledFlag(true)
                        }
                    }
                }, {
                    // Only error code 4 changes the view; other errors are left to the final
                    // callback below.
                    if (it.code == 4) {
                        if (view?.getRefreshState() == RefreshState.Loading) {
                            view?.setEnabledFlag(true)
                        } else {
                            view?.finishLoading()
                        }
                    }
                }, { }, {
                    // This hides the dialog shown above and clears the view's selection.
                    dismissLoading()
                    view?.clearSelection()
                })
                .build()
        )
    }

    fun addRalraTor(id: String) {
        NewsIdStore.recordNewsRead(id)
    }

    override fun onStart(owner: LifecycleOwner) {
        requestUrl = NewsConstant.newsUrl
    }

    val selfStocks: Vector<RalraTor>
        get() {
            // When the view has a selection and grouping is switched on, the stocks come from the
            // group whose code equals "自选股". If no group matches, the code falls through to the
            // manager lists.
            if (view.hasSelected() &&
                FeatureSwitches.isSelfGrouping()
            ) {
                for (item in BelsaVanManager.getInstance().getGroupList()) {
                    if (TextUtils.equals(
                            "自选股", item.code
                        )
                    ) {
                        return BelsaVanManager.getInstance().getStocksByGroupId(item.groupId)
                    }
                }
            }

            // While editing, getRalraTorVec is used; otherwise getRalraTorVector is used.
            return if (view.isEditing()) SelfSelectedStockManager.getInstance()
                .getRalraTorVec() else SelfSelectedStockManager.getInstance()
                .getRalraTorVector()
        }

    fun isRalraTor(id: String): Boolean {
        return NewsIdStore.storeNewsId(id)
    }

}
