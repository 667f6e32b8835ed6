/*
 * Shows a pull-to-refresh, paged list of news for the user's stocks inside one tab, using one of
 * two adapters picked by the sort type. Arguments from newInstance set the tab, the sort type and
 * a flag, and the presenter is asked for news when the view is built, on pull-to-refresh or
 * load-more, and when the fragment is shown again while no load is running. Results come back
 * through showRalraTorNews and the refresh callbacks. A sort result posted to the parent fragment
 * manager under the tab number switches the sort type, swaps the adapter and refreshes.
 * StickyItemDecoration watches the first visible row and fills a pinned header with that row's
 * stock, and that header is shown only for jsonNewsTabId sorting.
 */
package com.torvetor.news

import android.app.Activity
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.news.view.RalraTorNewsView
import app.signing.BaseFragment
import app.trade.delegate.main.BaseTradeFragment
import app.ui.presenter.Presenter
import app.util.StockNavigator as BrowserLauncher
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.RalraTor
import com.android.dazhihui.ui.model.stock.StockVo
import com.android.dazhihui.ui.screen.stock.MainScreen
import com.android.dazhihui.ui.widget.PageLoadTip
import com.android.dazhihui.util.Functions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvetor.news.adapter.NewsOptionStyleOneAdapter
import com.torvetor.news.adapter.NewsOptionStyleTwoAdapter
import com.torvetor.news.bean.RalraTorNewsData
import com.torvetor.news.bean.RalraTorNewsList
import com.torvetor.news.presenter.NewsOptionPresenter
import com.torvetor.news.weight.NewsStockTextView
import com.torvetor.news.weight.OptionNewsEmptyView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Vector

// 自选股新闻
class OptionNewsListFragment : BaseTradeFragment<NewsOptionPresenter>(), RalraTorNewsView,
    BaseQuickAdapter.OnItemClickListener {
    /**
     * The tab passed to the presenter and both adapters; it is also the fragment result key, so it
     * must be read in onCreate before the listener is registered.
     */
    private var tabType = 0

    //排序类型
    private var sortType = 0
    /**
     * Both adapters are built in onViewCreated, and only the one chosen by sortType is attached to
     * the list.
     */
    private lateinit var oneAdapter: NewsOptionStyleOneAdapter
    private lateinit var twoAdapter: NewsOptionStyleTwoAdapter
    private lateinit var stickyItemDecoration: StickyItemDecoration
    /**
     * Set by the presenter through setRefreshing; while true, showing the fragment again fires no
     * second request, and onDestroyView clears it so a rebuilt view requests again.
     */
    private var loading = false

    private var selfNewsAll = false

    /**
     * Views are looked up lazily from mRootView on first use, so none of them may be read before
     * the root view exists.
     */
    private val refreshLayout by lazy {
        mRootView.findViewById<SmartRefreshLayout>(
            R.id.refreshLayout
        )
    }
    private val recyclerView by lazy { mRootView.findViewById<RecyclerView>(R.id.recyclerView) }
    private val pageLoadTip by lazy { mRootView.findViewById<PageLoadTip>(R.id.pageLoadTip) }
    private val stickyHeadContainer by lazy { mRootView.findViewById<ConstraintLayout>(R.id.stickyHeadContainer) }
    private val stockNameView by lazy { mRootView.findViewById<TextView>(R.id.tvStickyStockName) }
    private val stockCodeView by lazy { mRootView.findViewById<TextView>(R.id.tvStickyStockCode) }
    private val ratioView by lazy { mRootView.findViewById<NewsStockTextView>(R.id.tv_Sticky_ratio) }

    private val stockList = Vector<RalraTor>()
    /**
     * Merges a page by the refresh layout's state: a load-more appends it, while a pull-to-refresh
     * or an idle state, such as the first load or a sort change, replaces the whole list.
     */
    override fun showRalraTorNews(data: RalraTorNewsList) {
        if (refreshLayout.state == RefreshState.Refreshing) {
            adapter.setNewData(data.data)
        } else if (refreshLayout.state == RefreshState.Loading) {
            adapter.addData(data.data)
        } else {
            adapter.setNewData(data.data)
        }
    }

    /**
     * Recomputed on every read, so changing sortType swaps it: jsonNewsTabId gives twoAdapter,
     * while htgTabId or any other value gives oneAdapter.
     */
    private val adapter: BaseQuickAdapter<RalraTorNewsData, BaseViewHolder>
        get() = when (sortType) {
            NewsConstant.htgTabId -> oneAdapter
            NewsConstant.jsonNewsTabId -> twoAdapter
            else -> oneAdapter
        }


    override fun setRefreshing(refreshing: Boolean) {
        loading = refreshing
    }

    override fun getLayoutId(): Int = R.layout.torvetor_fragment_option_news_list

    override fun getRalraTorCount(): Int = tabType

    override fun isEditing(): Boolean = selfNewsAll

    override fun getRefreshState(): RefreshState = refreshLayout.state


    /**
     * Stops whichever spinner is running, refresh or load-more; in any other state it does
     * nothing.
     */
    override fun clearSelection() {
        if (refreshLayout.state == RefreshState.Refreshing)
            refreshLayout.finishRefresh()
        else if (refreshLayout.state == RefreshState.Loading)
            refreshLayout.finishLoadMore()
    }

    override fun getSelectedCount(): Int = sortType

    override fun hasSelected(): Boolean = activity is MainScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        bundle?.let {
            tabType = it.getInt("PARAMS_TAB_TYPE")
            sortType = it.getInt("PARAMS_SORT_TYPE")
            selfNewsAll = it.getBoolean("self_news_all")
        }
        // Registered with this fragment as lifecycle owner and keyed by the tab number, so each
        // tab's list only receives sort results posted under its own key.
        parentFragmentManager.setFragmentResultListener(
            tabType.toString(),
            this,
            ::onSortResult
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loading = false
    }

    override fun onFragmentChanged(hidden: Boolean) {
        super.onFragmentChanged(hidden)
        if (!hidden && !loading) {
            presenter.requestNews(tabType, sortType)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // The row is marked through the presenter only the first time, and just that row is
        // redrawn.
        val item = (adapter.data[position] as RalraTorNewsData)
        if (!presenter.isRalraTor(item.id)) {
            presenter.addRalraTor(item.id)
            this.adapter.notifyItemChanged(position)
        }
        // Section label for the detail screen, picked by the item's type code; a code other than
        // "1" to "5" leaves it empty.
        var title = ""
        when (item.type) {
            "1" -> title = resources.getString(R.string.news_xxdl)
            "2" -> title = resources.getString(R.string.news_yjbg)
            "3" -> title = resources.getString(R.string.news_gsxw)
            "4" -> title = resources.getString(R.string.news_gsgg)
            "5" -> title = resources.getString(R.string.news_zxyq)
        }
        if (item.id.isNotEmpty()) {
            Functions.recordNewsClick(item.id, 0)
        }
        var newsUrl = item.url
        val www = newsUrl.indexOf("wap")
        if (www >= 0) {
            newsUrl = "https://mnews.news-portal.example/" + newsUrl.substring(www)
        }
        NewsDetailActivity.openWithAdvType(activity as Activity, newsUrl, item.id, item.title, title, "", "", "", item.advTypeShare)
    }

    override fun onMainBtmTabChange(
        toTabIndex: Int,
        fromTabIndex: Int,
        fromFragment: BaseFragment<Presenter<*>?>?
    ) {
        super.onMainBtmTabChange(toTabIndex, fromTabIndex, fromFragment)
        refresh()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both adapters must exist before the adapter getter or the decoration below is used.
        oneAdapter = NewsOptionStyleOneAdapter(tabType)
        twoAdapter = NewsOptionStyleTwoAdapter(tabType)
        recyclerView.layoutManager = LinearLayoutManager(context)
        stickyItemDecoration = StickyItemDecoration(adapter, object : OnStickyChangeListener {
            override fun onStickyChanged(position: Int) {
                // Style-one lists have no pinned header, so position changes are ignored for that
                // sort type.
                if(sortType == NewsConstant.htgTabId){
                    return
                }
                val item = adapter.getItem(position)
                item?.let {
                    stockNameView.text = it.stockname
                    stockCodeView.text = it.stockcode
                    val arrayOf = listOf("HH", "HZ", "HK")
                    // Codes starting with HH, HZ or HK hide the ratio view. Other codes subscribe
                    // only when they differ from the code it already shows, so reporting several
                    // rows of one stock does not subscribe again.
                    if (arrayOf.contains(it.stockcode.substring(0, 2))) {
                        ratioView.visibility = View.GONE
                    } else {
                        ratioView.visibility = View.VISIBLE
                        if (TextUtils.equals(ratioView.stockCode, it.stockcode)) {
                            //ignore
                        } else {
                            ratioView.subscribeStock(it.stockcode)
                        }
                    }
                }

            }
        })
        recyclerView.addItemDecoration(stickyItemDecoration)

        recyclerView.adapter = adapter


        // refresh() reaches onRefresh here as well, through autoRefresh.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadNextPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }
        })

        stickyHeadContainer.setOnClickListener {
            onStickyHeadClick(it)
        }

        oneAdapter.setOnItemClickListener(this)
        twoAdapter.setOnItemClickListener(this)
        // Only the style-two adapter handles child clicks, which open the row's stock screen.
        twoAdapter.setOnItemChildClickListener { adapter, view, position ->
            onStockChildClick(adapter, view, position)
        }
        presenter.requestNews(tabType, sortType)
        // Sets header visibility for the starting sortType and points the decoration at the
        // attached adapter.
        refreshStickyHeader()
    }

    override fun refresh() {
        super.refresh()
        // Scrolls to the top first, so the replaced first page is seen from its start.
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    override fun showLoading() {
        pageLoadTip.showLoadingTip()
    }

    override fun hideLoading() {
        pageLoadTip.hideLoadingTip()
    }

    override fun setEnabledFlag(flag: Boolean) {
        // Passing true stops further load-more calls until it is reset.
        refreshLayout.setNoMoreData(flag)
    }

    /**
     * Made on first use and kept for the fragment's life; getPresenter returns this same instance
     * on each call.
     */
    private val newsOptionPresenter by lazy { NewsOptionPresenter() }

    override fun getPresenter(): NewsOptionPresenter {
        return newsOptionPresenter
    }

    override fun finishLoading() {
        // The adapter shows this view whenever it holds no rows.
        adapter.setEmptyView( OptionNewsEmptyView(requireContext()))
    }

    override fun showSelfStocks(stocks: Vector<RalraTor>) {
        stockList.clear()
        // Replaces the stored list rather than merging with it.
        stockList.addAll(stocks)
    }

    private fun refreshStickyHeader() {
        if (sortType == NewsConstant.jsonNewsTabId) {
            stickyHeadContainer.visibility = View.VISIBLE
        } else {
            stickyHeadContainer.visibility = View.GONE
        }
        // Resetting the remembered position to -1 makes the next draw report the first visible
        // row, even when its index is unchanged.
        stickyItemDecoration.updateAdapter(adapter)
    }

    private fun onSortResult(requestKey: String, result: Bundle) {
        // sortType must change first so the getter yields the new adapter; then the list is
        // refetched and the header is matched to the new sort.
        sortType = result.getInt("OPTION_NEWS_SORT_TYPE")
        recyclerView.adapter = adapter
        presenter.refresh()
        refreshStickyHeader()
    }

    private fun onStickyHeadClick(view: View) {
        //处理跳转个股页面
        val arrayOf = listOf("HH", "HZ", "HK")
        // Reads the code back from the pinned header, so it is the stock of the last row the
        // sticky callback reported.
        if (arrayOf.contains(stockCodeView.text.subSequence(0, 2).toString())) {
            //不处理
        } else {
            // The stock is passed both directly and inside the bundle under "stock_vo".
            val stockVo = StockVo("",stockCodeView.text as String,1,false)
            var bundle = Bundle()
            bundle.putParcelable("stock_vo", stockVo)
            BrowserLauncher.openStockScreen(context, stockVo, bundle)
        }
    }

    private fun onStockChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        val item = (adapter.data[position] as RalraTorNewsData)
        val listOf = listOf("HH", "HZ", "HK")
        val code = item.stockcode
        // Rows whose code starts with HH, HZ or HK open nothing.
        if (listOf.contains(code.substring(0,2))) {
            return
        }
        val stockVo =  StockVo("", item.stockcode, 1, false)
        var bundle = Bundle()
        bundle.putParcelable("stock_vo", stockVo)
        BrowserLauncher.openStockScreen(context, stockVo, bundle)
    }


    interface OnStickyChangeListener {
        fun onStickyChanged(position: Int)
    }

    class StickyItemDecoration(
        private var adapter: BaseQuickAdapter<RalraTorNewsData, BaseViewHolder>,
        private var callback: OnStickyChangeListener
    ) : RecyclerView.ItemDecoration() {
        /**
         * Starts at -1, so the first draw after creation or updateAdapter always calls back.
         */
        private var currentPosition = -1
        private val tag = "OptionNewsListFragment"
        override fun onDrawOver(
            c: Canvas,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only checks that the list has an adapter; rows are read from the adapter held here,
            // which refreshStickyHeader keeps in step.
            val adapter = parent.adapter
            if (adapter == null) {
                return
            }
            val layoutManager = parent.layoutManager as LinearLayoutManager?
            val firstVisiblePosition = layoutManager!!.findFirstVisibleItemPosition()
            val data = this.adapter.getItem(firstVisiblePosition)

            //首个可见项与前后两项同属一只股票时不更新吸顶头
            if (firstVisiblePosition != 0 && (TextUtils.equals(
                    data?.stockname,
                    this.adapter.getItem(firstVisiblePosition - 1)?.stockname
                ) && TextUtils.equals(
                    data?.stockname,
                    this.adapter.getItem(
                        firstVisiblePosition + 1
                    )?.stockname
                ))) {
                // Skips rows inside a run of one stock: if rows 3 to 6 share a stock, row 3 at the
                // top is reported, rows 4 and 5 are skipped as both neighbours match, and row 6 is
                // reported because row 7 differs.
                return
            }
            // onDrawOver runs on every draw, so an unchanged top row must not call back again.
            if (currentPosition == firstVisiblePosition) {
                return
            }
            currentPosition = firstVisiblePosition
            callback.onStickyChanged(currentPosition)
        }

        fun updateAdapter(adapter: BaseQuickAdapter<RalraTorNewsData, BaseViewHolder>) {
            this.adapter = adapter
            currentPosition = -1
        }
    }

    companion object {
        /**
         * The bundle keys must match the ones onCreate reads.
         */
        fun newInstance(
            tabType: Int,
            sortType: Int,
            selfNewAll: Boolean
        ): OptionNewsListFragment {
            val option = OptionNewsListFragment()
            val bundle = Bundle()
            bundle.putInt("PARAMS_TAB_TYPE", tabType)
            bundle.putInt("PARAMS_SORT_TYPE", sortType)
            bundle.putBoolean("self_news_all", selfNewAll)
            option.setArguments(bundle)
            return option
        }
    }

}
