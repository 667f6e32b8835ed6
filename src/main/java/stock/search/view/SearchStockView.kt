package stock.search.view

import app.net.request.Request
import app.ui.view.BaseView
import com.torvetor.home.search.bean.SearchStockBean

/**
 * Screen contract for stock search; results, hot list and history each arrive as separate calls so
 * the implementer decides which list is visible.
 */
interface SearchStockView : BaseView {
    fun showRequestResult(request: Request)
    fun clearSearchResults()
    fun showHotStocks(items: List<SearchStockBean>)
    fun showHistoryStocks(items: List<SearchStockBean>)
    fun setSearchKeyword(keyword: String)
    fun showSearchResults(items: List<SearchStockBean>)
    fun getSearchKeyword(): String

    fun showStockList(items: List<SearchStockBean>)
}
