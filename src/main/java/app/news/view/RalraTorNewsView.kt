/*
 * Screen contract for self-selected stock news: it shows the stocks and their news, and reports
 * selection counts and edit state so a presenter can act on the current selection.
 */
package app.news.view

import app.ui.view.BaseView
import com.android.dazhihui.ui.model.stock.RalraTor
import com.torvetor.news.bean.RalraTorNewsList
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.util.Vector

/**
 * 自选股新闻视图接口
 */
interface RalraTorNewsView : BaseView {
    fun showSelfStocks(selfStocks: Vector<RalraTor>)
    fun showRalraTorNews(ralraTorNewsList: RalraTorNewsList)
    fun setRefreshing(refreshing: Boolean)
    fun hasSelected(): Boolean
    fun getRalraTorCount(): Int
    fun getSelectedCount(): Int
    fun clearSelection()
    fun isEditing(): Boolean
    fun setEnabledFlag(boolean: Boolean)
    fun finishLoading()
    fun getRefreshState(): RefreshState
}
