/*
 * onViewCreated sets up a vertical list, sends taps to openStock and fills the list through
 * refresh. The rows are RalraTor items copied from SelfSelectedStockManager's browse vector. A tap
 * turns all the rows into StockVo values in list order, so the tapped row's position is also its
 * index in the vector handed to the chart.
 */
package app.option.index

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.signing.BaseFragment
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.util.StockNavigator
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.RalraTor
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.android.dazhihui.ui.model.stock.StockVo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Vector

/**
 * 最近浏览: the recently browsed stocks with their latest price and change. A tap opens the stock
 * chart, which can page through the whole list; refresh() reloads the list.
 */
class OptionRecentBrowseStockFragment : BaseFragment<Presenter<BaseView>>() {
    private lateinit var adapter: BrowseAdapter

    override fun getLayoutId(): Int = R.layout.torvetor_fragment_option_recent_browse

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = BrowseAdapter()
        adapter.setOnItemClickListener { _, _, position -> openStock(position) }
        recyclerView.adapter = adapter
        refresh()
    }

    override fun refresh() {
        // The check makes refresh do nothing until onViewCreated has created the adapter. The
        // ArrayList copy means the adapter does not hold the manager's vector itself.
        if (::adapter.isInitialized) {
            adapter.setNewData(ArrayList(SelfSelectedStockManager.getInstance().browseStockVector))
        }
    }

    private fun openStock(position: Int) {
        val stocks = Vector<StockVo>()
        // Every row is converted, not just the tapped one, so the chart can page through the list.
        // With three rows and a tap on the second, position 1 picks the second StockVo, which also
        // goes in the bundle under "stock_vo".
        for (s in adapter.data) {
            stocks.add(StockVo(s.name, s.code, s.type, s.isLoan, s.selfLatestPrice, s.selfGrowthRate, s.selfUpDown))
        }
        val bundle = Bundle()
        bundle.putParcelable("stock_vo", stocks[position])
        StockNavigator.gotoStockChart(context, stocks, position, bundle)
    }

    class BrowseAdapter : BaseQuickAdapter<RalraTor, BaseViewHolder>(R.layout.torvetor_option_recent_browse_item) {
        override fun convert(helper: BaseViewHolder, item: RalraTor) {
            // Only name, code, latest price and growth rate are shown; isLoan and selfUpDown are
            // passed on to the chart but not displayed.
            helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_code, item.code)
                .setText(R.id.tv_price, item.selfLatestPrice)
                .setText(R.id.tv_rate, item.selfGrowthRate)
        }
    }

    companion object {
        fun newInstance(): OptionRecentBrowseStockFragment = OptionRecentBrowseStockFragment()
    }
}
