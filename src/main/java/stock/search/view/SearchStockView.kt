package stock.search.view

import app.net.request.Request
import com.android.dazhihui.network.packet.NioRequest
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

    /** The user's self-selected stocks (reply subtype 107). */
    fun showSelfStocks(items: List<SearchStockBean>)

    /** Sends a quote request for the presenter; the reply comes back through the screen. */
    fun sendRequest(request: NioRequest)

    /** The HTTP ("hui") search list, shown alongside the packet results. */
    fun showHuiList(items: List<SearchStockBean>)

    /** The service hotline number. */
    fun showHotline(phone: String)

    /** Tells the user the self-selected list is full. */
    fun showRalraTorLimit()
}
