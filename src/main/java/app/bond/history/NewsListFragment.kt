package app.bond.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.core.storage.cache.CacheStore
import app.news.callback.PositionCallback
import app.news.pager.NewsListAdapter
import app.news.request.NewsRequester
import app.news.view.NewsPageView
import app.signing.BaseFragment
import app.ui.binding.JsonNewsListBinding
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.RalraTor
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.torvetor.news.NewsDetailActivity
import com.torvetor.news.bean.JsonNewsData
import com.torvetor.news.bean.JsonNewsList
import com.torvetor.news.bean.NewsBaseBean
import com.torvetor.news.bean.RalraTorNewsData
import com.torvetor.news.bean.RalraTorNewsList
import com.torvetor.news.bean.StockNewsData
import com.torvetor.news.bean.StockNewsList
import com.torvetor.news.presenter.NewsListPresenter
import com.torvetor.news.presenter.NewsListPresenter.NewsType
import java.util.Vector

/**
 * One news list (JSON news, one stock's news or the self-stock news) with pull-to-refresh and
 * load-more. In a pager (inPager) the first load waits until the page is shown; elsewhere it starts
 * at once. A refreshed first page is cached under url and shown from the cache on the next start.
 * For the self-stock news, url is the first page number and selfNewsAll asks for the news of every
 * self-stock list rather than the ranked one.
 */
class NewsListFragment : BaseFragment<NewsListPresenter>(), NewsPageView {

    private var type = NewsType.TYPE_JSON_NEWS.type
    private var url: String = ""
    private var name: String = ""
    private var inPager = false
    private var selfNewsAll = false
    private var loaded = false
    private var selfPage = 1
    private var pendingSelfPage = 1
    private var binding: JsonNewsListBinding? = null
    private var adapter: NewsListAdapter? = null

    override fun getPresenter(): NewsListPresenter = NewsListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt(KEY_TYPE, type)
            url = it.getString(KEY_URL) ?: ""
            name = it.getString(KEY_NAME) ?: ""
            inPager = it.getBoolean(KEY_IN_PAGER)
            selfNewsAll = it.getBoolean(KEY_SELF_NEWS_ALL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = JsonNewsListBinding.inflate(inflater, container, false)
        binding = b
        mRootView = b.root
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val listAdapter = NewsListAdapter(requireContext())
        adapter = listAdapter
        b.recyclerView.layoutManager = LinearLayoutManager(context)
        b.recyclerView.adapter = listAdapter
        listAdapter.setItemClickListener(object : PositionCallback<NewsBaseBean> {
            override fun onAction(item: NewsBaseBean, position: Int) {
                openNews(item)
                listAdapter.notifyItemChanged(position)
            }
        })
        b.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadPage(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage(false)
            }
        })
        presenter.parseNewsList(true, newsType(), url)?.let {
            listAdapter.replaceNews(it.toMutableList())
        }
        // A pager's page loads when it is the page the pager shows (its primary item).
        if (!inPager || userVisibleHint) {
            load()
        }
    }

    /** The pager makes this page its shown page (true) or moves away from it. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setPageVisible(isVisibleToUser)
    }

    /** The pager shows (true) or leaves this page; the first showing starts the first load. */
    fun setPageVisible(visible: Boolean) {
        if (visible && !loaded && adapter != null) {
            load()
        }
    }

    /** The adapter paints its rows in the current look as it binds them. */
    override fun changeLookFace(lookFace: LookFace?) {
        super.changeLookFace(lookFace)
        adapter?.notifyDataSetChanged()
    }

    override fun refresh() {
        super.refresh()
        binding?.recyclerView?.scrollToPosition(0)
        binding?.refreshLayout?.autoRefresh()
    }

    private fun load() {
        loaded = true
        loadPage(true)
    }

    private fun newsType(): NewsType = NewsType.fromType(type)

    /** A refresh asks for the first page (url); a load-more for the page after the last one shown. */
    private fun loadPage(refresh: Boolean) {
        val pageUrl = if (newsType() == NewsType.TYPE_SELF_STOCK_NEWS) {
            pendingSelfPage = if (refresh) url.toIntOrNull() ?: 1 else selfPage + 1
            pendingSelfPage.toString()
        } else if (refresh) url else nextUrl()
        presenter.loadNewsByType(newsType(), pageUrl, refresh, selfNewsAll)
    }

    /** The next page address, carried by the last item shown; the first page's url without items. */
    private fun nextUrl(): String {
        val list = adapter ?: return url
        if (list.getNewsCount() == 0) return url
        return when (val last = list.getNewsItem(list.getNewsCount() - 1)) {
            is JsonNewsData -> last.nextUrl
            is StockNewsData -> last.nextUrl
            else -> url
        }
    }

    private fun openNews(item: NewsBaseBean) {
        val ctx = context ?: return
        when (item) {
            is JsonNewsData -> {
                markNewsLooked(item.id)
                NewsDetailActivity.openWithAdvType(ctx, item.url, item.id, item.title, name, item.source,
                    item.summary, item.stock.joinToString(",") { it.code }, item.advTypeShare)
            }
            is StockNewsData -> {
                markNewsLooked(item.id)
                NewsDetailActivity.openWithAdvType(ctx, item.url, item.id, item.title, name, item.source,
                    item.summary, "", item.advTypeShare)
            }
            is RalraTorNewsData -> {
                markNewsLooked(item.id)
                NewsDetailActivity.openWithAdvType(ctx, item.url, item.id, item.title, name, item.source,
                    "", item.stockcode, item.advTypeShare)
            }
        }
    }

    /** Shows a page; a refreshed first page is also cached under url. */
    override fun showNewsPage(newsList: List<NewsBaseBean>, isClearHost: Boolean, newsDetail: CacheStore) {
        selfPage = pendingSelfPage
        binding?.loadTip?.hide()
        if (isClearHost) {
            adapter?.replaceNews(newsList.toMutableList())
            when (newsType()) {
                NewsType.TYPE_JSON_NEWS -> newsDetail.put(url, JsonNewsList(data = newsList.filterIsInstance<JsonNewsData>()))
                NewsType.TYPE_STOCK_NEWS -> newsDetail.put(url, StockNewsList(data = newsList.filterIsInstance<StockNewsData>().toMutableList()))
                NewsType.TYPE_SELF_STOCK_NEWS -> newsDetail.put(url, RalraTorNewsList(data = newsList.filterIsInstance<RalraTorNewsData>()))
                else -> {}
            }
        } else {
            adapter?.appendNews(newsList.toMutableList())
        }
    }

    /** The self stocks the news is asked for; this list shows only the news. */
    override fun showSelfStocks(selfStocks: Vector<RalraTor>) {
    }

    /** A load starts: with nothing shown and no pull gesture running, the loading tip shows it. */
    override fun setRefreshing(refreshing: Boolean) {
        val b = binding ?: return
        if (refreshing && !hasData() && !b.refreshLayout.state.isOpening) {
            b.loadTip.showLoadingTip()
        }
    }

    /** The load ended without a page to show: the loading tip goes; with nothing shown, the no-data tip. */
    override fun hideLoading4() {
        val b = binding ?: return
        if (hasData()) {
            b.loadTip.hide()
        } else {
            b.loadTip.setEmptyTip(getString(R.string.news_home_request_nodata_tip)) { loadPage(true) }
        }
    }

    /** There are no self stocks, so no self-stock news to ask for. */
    override fun showLoading2() {
        binding?.refreshLayout?.finishRefresh()
        adapter?.clearNews()
        binding?.loadTip?.setEmptyTip(getString(R.string.elder_news_home_empty_self_tip)) { loadPage(true) }
    }

    /** A reply arrived: ends the refresh (boolean true) or load-more gesture, as it went. */
    override fun setRefreshState(boolean: Boolean, state: BaseRefreshView.RefreshState) {
        val b = binding ?: return
        if (state == BaseRefreshView.RefreshState.STATE_FAIL && !hasData()) {
            b.loadTip.showError(getString(R.string.news_home_request_data_error_tip)) { loadPage(true) }
        } else if (state == BaseRefreshView.RefreshState.STATE_SUCCESS) {
            b.loadTip.hide()
        }
        val success = state == BaseRefreshView.RefreshState.STATE_SUCCESS
        if (boolean) b.refreshLayout.finishRefresh(success) else b.refreshLayout.finishLoadMore(success)
    }

    /** true: the last page was reached. */
    override fun setEnabledFlag(boolean: Boolean) {
        binding?.refreshLayout?.setNoMoreData(boolean)
    }

    /** An empty page: no more to load; with nothing shown, the no-data tip. */
    override fun finishLoading() {
        val b = binding ?: return
        b.refreshLayout.finishRefresh()
        b.refreshLayout.finishLoadMoreWithNoMoreData()
        if (!hasData()) {
            b.loadTip.setEmptyTip(getString(R.string.news_home_request_nodata_tip)) { loadPage(true) }
        }
    }

    private fun hasData(): Boolean = (adapter?.getNewsCount() ?: 0) > 0

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_URL = "url"
        private const val KEY_NAME = "name"
        private const val KEY_IN_PAGER = "in_pager"
        private const val KEY_SELF_NEWS_ALL = "self_news_all"

        /** pcodes of the news ads the user closed in this run. */
        private val closedAds = HashSet<Int>()

        @JvmStatic
        @JvmOverloads
        fun newInstance(type: Int, url: String?, name: String?, inPager: Boolean, selfNewsAll: Boolean = false): NewsListFragment {
            val fragment = NewsListFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            bundle.putString(KEY_URL, url)
            bundle.putString(KEY_NAME, name)
            bundle.putBoolean(KEY_IN_PAGER, inPager)
            bundle.putBoolean(KEY_SELF_NEWS_ALL, selfNewsAll)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun isNewsLooked(id: String?): Boolean = NewsRequester.storeNewsId(id)

        @JvmStatic
        fun markNewsLooked(id: String?) = NewsRequester.recordNewsRead(id)

        @JvmStatic
        fun markAdClosed(pcode: Int) {
            closedAds.add(pcode)
        }
    }
}
