/*
 * Declares what a home screen view must implement to show news, notices and errors. The news and
 * notice methods all accept null.
 */
package home.elder.news.view

import com.torvetor.home.home.bean.HomeElderNewsListBean
import com.torvetor.home.home.bean.HomeElderNoticeListBean
import com.torvetor.news.bean.RalraTorNewsData
import app.ui.view.BaseView

/**
 * 首页相关的view
 */
interface ElderHomeView : BaseView {
    
    fun showNews(news: HomeElderNewsListBean?)

    fun showRalraTorNews(list: List<RalraTorNewsData>?)

    fun showNotice(notice: HomeElderNoticeListBean?)

    fun showError(msg:String)

}
