/*
 * Screen contract that shows one loaded news detail or an empty state.
 */
package app.news.view

import app.ui.view.BaseView
import com.torvetor.news.bean.NewsDetailBean

/**
 * 新闻详情视图接口
 */
interface NewsDetailView : BaseView {
    fun showNewsDetail(detail: NewsDetailBean)
    fun showEmptyView()
}
