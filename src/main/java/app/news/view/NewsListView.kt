/*
 * Screen contract for a news list: a presenter pushes items, refresh and load-more state into it,
 * and reads back the news type, stock code, data presence and refresh state.
 */
package app.news.view

import app.main.core.storage.cache.CacheStore as NewsDetail
import app.ui.view.BaseView
import com.torvetor.news.NewsConstant
import com.torvetor.news.bean.NewsBaseBean
import com.scwang.smart.refresh.layout.constant.RefreshState

/**
 * 新闻列表视图接口
 */
interface NewsListView : BaseView {
    fun showNewsData(list: List<NewsBaseBean>, isClearHost: Boolean)
    fun setRefreshing(refreshing: Boolean)
    fun setLoadMoreEnabled(boolean: Boolean)
    fun setNewsDetail(newsDetail: NewsDetail)
    fun getNewsType(): NewsConstant.NewsType
    fun getStockCode(): String
    fun hasData(): Boolean
    fun finishLoading()
    fun getRefreshState(): RefreshState
}
