/*
 * Screen contract for a news page that receives the list together with its cached detail in one
 * call, plus the self-selected stocks and the refresh and loading indicators.
 */
package app.news.view

import app.main.core.storage.cache.CacheStore as NewsDetail
import app.ui.view.BaseView
import com.android.dazhihui.ui.model.stock.RalraTor
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView
import com.torvetor.news.bean.NewsBaseBean
import java.util.Vector

/**
 * 新闻页面视图接口
 */
interface NewsPageView : BaseView {
    fun showNewsPage(newsList: List<NewsBaseBean>, isClearHost: Boolean, newsDetail: NewsDetail)
    fun showSelfStocks(selfStocks: Vector<RalraTor>)
    fun setRefreshing(refreshing: Boolean)
    fun hideLoading4()
    fun showLoading2()
    fun setRefreshState(boolean: Boolean, state: BaseRefreshView.RefreshState)
    fun setEnabledFlag(boolean: Boolean)
    fun finishLoading()
}
