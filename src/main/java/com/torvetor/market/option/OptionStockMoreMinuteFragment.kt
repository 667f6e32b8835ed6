/*
 * Shows every self-selected stock from SelfSelectedStockManager as a chart widget in a one- or
 * two-column grid, with tabs choosing the minute trend or day, week or month K-line.
 * refreshVisibleWidgets pushes the current tab and column mode into each on-screen
 * OptionStockMinuteWidget and restarts it. pauseVisibleWidgets and the detach listener stop
 * requests for widgets that leave view or when the fragment pauses. Refreshes run on resume, on
 * tab callbacks, after a column toggle and when scrolling settles, and a self-stock broadcast
 * replaces the adapter data.
 */
package com.torvetor.market.option

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.TypeFaceManager
import app.core.ThemeManager
import app.signing.BaseFragment
import app.ui.presenter.Presenter
import app.util.StockNavigator
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.android.dazhihui.ui.model.stock.RalraTor
import com.android.dazhihui.ui.model.stock.StockVo
import com.android.dazhihui.ui.screen.stock.OptionListNewActivity
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvetor.market.option.view.OptionStockMinuteWidget
import com.torvetor.market.wight.NewTabIndicatorLayout
import app.common.DensityUtil2
import app.prefs.TimedPrefs
import java.util.Vector

/**
 * @Description: 股票更多分时页面
 */
class OptionStockMoreMinuteFragment : BaseFragment<Presenter<*>>(),
    View.OnClickListener {
    private lateinit var mAdapter: MyAdapter
    /**
     * Adapter position scrolled to on first layout; read from the PARAMS argument in onCreate, 0
     * by default.
     */
    private var scrollPosition = 0
    private var minuteTab = 0 // 分时Tab
    /**
     * True gives the grid one span, false two; loaded from SINGLE_COLUMN in onCreate and flipped
     * by onClick.
     */
    private var singleColumn = false // 单列？
    /**
     * Tab indexes follow this array: 0 is minuteTab, and 1, 2 and 3 are tabDayK, tabWeekK and
     * tabMonthK.
     */
    private val tabTitles = arrayOf("分时", "日K", "周K", "月K")
    private val mTabIndicator: NewTabIndicatorLayout by lazy { mRootView.findViewById<NewTabIndicatorLayout>(R.id.tab_indicator) }
    private val mIvSwitch: AppCompatImageView by lazy { mRootView.findViewById<AppCompatImageView>(R.id.iv_switch) }
    private val mTvSwitch: TextView by lazy { mRootView.findViewById<TextView>(R.id.tv_switch) }
    private val mGroupSwitch: Group by lazy { mRootView.findViewById<Group>(R.id.group_switch) }
    private val mRecyclerView: RecyclerView by lazy { mRootView.findViewById<RecyclerView>(R.id.recyclerView) }
    private val tabDayK = 1
    private val tabWeekK = 2
    private val tabMonthK = 3
    /**
     * Starts at minuteTab, matching the initial index 0 passed to setTabTitles.
     */
    private var selectedTab = minuteTab
    private var stocks: Vector<RalraTor>? = null
    /**
     * Assigned in onViewCreated; pauseVisibleWidgets and refreshVisibleWidgets read it, so they
     * need the view to exist first.
     */
    private lateinit var mGridLayoutManager: GridLayoutManager

    companion object {
        fun newInstance(arg: Int): OptionStockMoreMinuteFragment {
            val fragment = OptionStockMoreMinuteFragment()
            val args = Bundle()
            args.putInt("PARAMS", arg)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Walks only the positions the grid reports as visible, skipping any whose minute_widget view
     * is not found.
     */
    fun pauseVisibleWidgets() {
        val first: Int = mGridLayoutManager.findFirstVisibleItemPosition()
        val last: Int = mGridLayoutManager.findLastVisibleItemPosition()
        for (index in first..last) {
            val itemView: View =
                mAdapter.getViewByPosition(mRecyclerView, index, R.id.minute_widget) ?: continue
            (itemView as OptionStockMinuteWidget).stopRequests()
        }
    }

    fun refreshVisibleWidgets() {
        val first: Int = mGridLayoutManager.findFirstVisibleItemPosition()
        val last: Int = mGridLayoutManager.findLastVisibleItemPosition()
        for (index in first..last) {
            val itemView: View =
                mAdapter.getViewByPosition(mRecyclerView, index, R.id.minute_widget) ?: continue
            val widget = itemView as OptionStockMinuteWidget
            // For selectedTab 2, trend mode is false and PERIOD_WEEK.value is passed; tab 0 passes
            // true plus the day period from the else branch.
            widget.setTrendMode(
                selectedTab == minuteTab,
                when (selectedTab) {
                    tabDayK -> KChartMiddleLayout.KLinePeriod.PERIOD_DAY.value
                    tabWeekK -> KChartMiddleLayout.KLinePeriod.PERIOD_WEEK.value
                    tabMonthK -> KChartMiddleLayout.KLinePeriod.PERIOD_MONTH.value
                    else -> KChartMiddleLayout.KLinePeriod.PERIOD_DAY.value
                },
                singleColumn
            )
            // Called after setTrendMode, so the widget restarts with the tab and column settings
            // just applied.
            widget.restart()
        }
    }


    override fun getLayoutId(): Int =
        R.layout.torvetor_fragment_option_stock_more_minute
    override fun onClick(view: View?) {
        // The switch text and icon both route here; each click flips the mode, stores it under
        // SINGLE_COLUMN and labels the switch with the mode the next click selects.
        singleColumn = !singleColumn
        if (singleColumn) {
            mGridLayoutManager.spanCount = 1
            mTvSwitch.text = "双列"
            TimedPrefs.putBoolean("SINGLE_COLUMN", true)
        } else {
            mGridLayoutManager.spanCount = 2
            mTvSwitch.text = "单列"
            TimedPrefs.putBoolean("SINGLE_COLUMN", false)
        }
        // Visible widgets receive the new singleColumn value 200 ms later rather than at once,
        // after the span change has been requested.
        mRecyclerView.postDelayed({
            refreshVisibleWidgets()
        }, 200)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arugment = arguments
        if (arugment != null) {
            scrollPosition = arugment.getInt("PARAMS",0)
        }
        singleColumn = TimedPrefs.getBoolean("SINGLE_COLUMN", false)
        // A stored two-column choice is overridden whenever TypeFaceManager.onLogout() returns
        // true; onViewCreated hides the switch group on the same condition.
        if (TypeFaceManager.onLogout()) {
            singleColumn = true
        }
        val filter = IntentFilter()
        filter.addAction("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL")
        // Registered on the activity here and unregistered in onDestroy, so the receiver spans the
        // fragment's whole life, not just its view's.
        requireActivity().registerReceiver(ralraTorReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        requireActivity().unregisterReceiver(ralraTorReceiver)
    }

    override fun onPause() {
        // Requests stop before super.onPause; onResume's idle handler restarts the visible
        // widgets.
        pauseVisibleWidgets()
        super.onPause()
    }

    private val ralraTorReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reloads the vector from the manager and replaces all adapter data, so every row is
            // bound again through convert.
            stocks = SelfSelectedStockManager.getInstance().ralraTorVector
            mAdapter.setNewData(stocks)
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning false makes MessageQueue drop the handler after one run, so the refresh
        // happens once, when the main queue next goes idle.
        Looper.myQueue().addIdleHandler {
            refreshVisibleWidgets()
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val typeFaceManager = TypeFaceManager
        if (typeFaceManager.onLogout()) {
            // 不显示单双列
            mGroupSwitch.visibility = View.INVISIBLE
        }
        mTvSwitch.setOnClickListener(this)
        mIvSwitch.setOnClickListener(this)
        mTvSwitch.text = if (singleColumn) "双列" else "单列"
        mTabIndicator.setChangeSelectedTextSize(true)
        mTabIndicator.setTextSize(if (typeFaceManager.onLogout()) 17f else 15f)
        mTabIndicator.setTextColorAttr(R.attr.skin_tab_menu_color)
        mTabIndicator.setTabTitles(listOf(*tabTitles), 0)
        // selectedTab takes whatever position the indicator reports, then visible widgets are
        // reconfigured for it.
        mTabIndicator.setOnTabReselectedListener { position -> 
            selectedTab = position
            refreshVisibleWidgets()
        }
       

        stocks = SelfSelectedStockManager.getInstance().ralraTorVector
       
        mAdapter = MyAdapter(stocks)
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapater, view, position -> 
            val ralraTor: RalraTor = adapater.data[position] as RalraTor
            // Only the code SH510050 opens OptionListNewActivity, with a fixed title, option
            // extras and a StockVo built from stockName and stockCode.
            if ("SH510050" == ralraTor.stockCode){
                val bundle = Bundle()
                bundle.putString("BUNDLE_OPTION_TITLE", "上证50ETF期权")
                bundle.putInt("option_type", 0x4F48)
                bundle.putInt("option_bs_type", 2)
                bundle.putParcelable("stock_vo", StockVo(ralraTor.stockName, ralraTor.stockCode, 10, false))
                val i = Intent(
                    context,
                    OptionListNewActivity::class.java
                )
                i.putExtras(bundle)
                startActivity(i)
            }else {
                // Rows are converted in adapter order, so position indexes the same stock in
                // stockVoList; the detail screen gets the whole list and index, and the anim
                // bundle also gets the clicked entry.
                val stockVoList = Vector<StockVo>()
                for (i in 0 until adapater.data.size) {
                    val stock = adapater.data[i] as RalraTor
                    val vo = StockVo(
                        stock.name,
                        stock.code,
                        stock.type,
                        stock.isLoan,
                        stock.selfLatestPrice,
                        stock.selfGrowthRate,
                        stock.selfUpDown
                    )
                    stockVoList.add(vo)
                }
                val anim = Bundle()
                anim.putParcelable("stock_vo", stockVoList[position])
                StockNavigator.openStockDetail(context, stockVoList, position, anim)
            }
        }
        // The span count follows singleColumn as loaded in onCreate; the instance is kept for the
        // visible-range lookups.
        mRecyclerView.layoutManager = GridLayoutManager(context, if (singleColumn) 1 else 2,
            LinearLayoutManager.VERTICAL, false).also { mGridLayoutManager = it }
            
        mRecyclerView.adapter = mAdapter
        mRecyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // The list has not been laid out yet, so the jump to the PARAMS position is applied on the
        // first layout pass.
        mRecyclerView.scrollToPosition(scrollPosition)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the settled state triggers a refresh, so widgets scrolled into view restart
                // once, after a drag or fling ends.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleWidgets()
                }
            }
        })
        mRecyclerView.addOnChildAttachStateChangeListener(MinuteWidgetAttachListener())
    }

    override fun onDestroyView() {
        super.onDestroyView()
      
    }

    /**
     * Binds each RalraTor to one torvetor_option_stock_more_item row holding a minute_widget.
     */
    class MyAdapter(dataList: List<RalraTor>?) :
        BaseQuickAdapter<RalraTor, BaseViewHolder>(
            R.layout.torvetor_option_stock_more_item,
            dataList
        ) {

        override fun convert(helper: BaseViewHolder, item: RalraTor?) {
            val mStockMinuteWidget =
                helper.getView<OptionStockMinuteWidget>(R.id.minute_widget)
            // The item must be non-null; the !! operator throws otherwise.
            mStockMinuteWidget.setStock(item!!.code, item.name, item.type)
            val layoutParams = mStockMinuteWidget.layoutParams
            // Height is a third of the screen width minus 100 dp, with integer division: for 1080
            // px and 100 dp = 300 px, (1080 - 300) / 3 = 260 px, for one or two columns alike.
            layoutParams.height =
                (ThemeManager.getInstance().screenWidth - DensityUtil2.dpToPx(100f)) / 3
            mStockMinuteWidget.applyTheme(ThemeManager.getInstance().getLookFace())
        }
    }

    /**
     * Expects every child to contain a minute_widget; detached rows stop requesting data, and
     * attached rows are left idle until refreshVisibleWidgets restarts them.
     */
    internal class MinuteWidgetAttachListener : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewDetachedFromWindow(view: View) {
            view.findViewById<OptionStockMinuteWidget>(R.id.minute_widget).stopRequests()
        }

        override fun onChildViewAttachedToWindow(view: View) {
        }
    }

}
