/*
 * Lets the user reorder and delete entries of the browsed-stock list held by ralraTorManager.
 * onResume loads the manager's list into stockAdapter. Drags, swipes and checkbox taps then edit
 * the adapter's data and the selectedCodes vector, and saveStockList writes the adapter data back
 * to the manager. The host drives this fragment with "browser_edit_callback" results (choose mode,
 * select all, delete, jump to search), and the fragment replies on "activity_callback" with the
 * selection count. stockAdapter and itemTouchHelper are lateinit and set in onViewCreated, so
 * every path that touches them must run after the view exists.
 */
package app.option.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.android.dazhihui.ui.model.stock.RalraTor
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.torvetor.market.adapter.BrowserStockEditAdapter
import com.torvetor.support.skinmanage.QMUISkinManager
import app.main.core.ui.config.AppConfig
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.signing.BaseFragment
import app.margin.ui.BaseDialog
import app.ui.theme.ThemeResolver
import java.util.Vector

/**
 * Implements OnItemDragListener so the adapter reports drag start and end back here, where the
 * dragged row is recoloured.
 */
class BrowserStockEditFragment :
    BaseFragment<Presenter<BaseView>>(),
    OnItemDragListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var stockAdapter: BrowserStockEditAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Row position recorded when a drag starts and compared again when it ends.
     */
    private var dragFromPosition: Int = 0
    /**
     * Cleared whenever a checkbox is unchecked, and that false value is sent to the host in the
     * same bundle.
     */
    private var selectWhole = false
    private lateinit var ralraTorManager: SelfSelectedStockManager

    // 当前已选择的股票代码
    private val selectedCodes = Vector<String>()

    override fun getLayoutId(): Int = R.layout.torvetor_fragment_browser_stock_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enabled from the start and tied to this fragment's lifecycle, so back saves the list to
        // the manager and finishes instead of the default back navigation.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    saveStockList(true, false)
                }
            }
        )

        // A single bundle may carry several keys, and handleEditResult handles all of them.
        parentFragmentManager.setFragmentResultListener("browser_edit_callback", this) { requestKey, bundle ->
            handleEditResult(requestKey, bundle)
        }

        // Fetched once here; both onResume and saveStockList use it.
        ralraTorManager = AppConfig.getInstance().ralraTorManager
    }

    /**
     * Each key is checked on its own, in the order choose mode, select all, delete, jump search.
     * For example, a bundle with PARAM_SELECT_WHOLE=true and PARAM_DELETE selects every code
     * before the dialog checks the selection size.
     */
    private fun handleEditResult(requestKey: String, result: Bundle) {
        if (result.containsKey("PARAM_SHOW_CHOOSE")) {
            val showChoose = result.getBoolean("PARAM_SHOW_CHOOSE")
            // 刷新列表
            if (showChoose) {
                // A true value locks swipe, hides checkboxes and turns drag off; false reverses
                // all three settings.
                stockAdapter.setSwipeLocked(true)
                stockAdapter.setCheckboxHidden(true)
                setDragEnabled(false)
            } else {
                stockAdapter.setSwipeLocked(false)
                stockAdapter.setCheckboxHidden(false)
                setDragEnabled(true)
            }
            // A full rebind is needed because checkbox visibility changes on every row.
            stockAdapter.notifyDataSetChanged()
        }
        if (result.containsKey("PARAM_SELECT_WHOLE")) {
            val selectAll = result.getBoolean("PARAM_SELECT_WHOLE")
            selectAllStocks(selectAll)
        }

        if (result.containsKey("PARAM_DELETE")) {
            // No row code is passed, so cancelling this bulk confirmation leaves the selection as
            // it is.
            showDeleteConfirm()
        }

        if (result.containsKey("PARAM_JUMP_SEARCH")) {
            // Writes the current order to the manager without finishing, so the search screen sees
            // the saved list.
            saveStockList(false, true)
        }
    }

    private fun handleChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as RalraTor
        // The swipe's right view and the delete icon both select the row's code first, then pass
        // that code to the dialog so that cancelling can unselect it again.
        if (view.id == R.id.right || view.id == R.id.iv_delete) {
            selectedCodes.add(item.stockCode)
            showDeleteConfirm(item.stockCode)
        } else if (view.id == R.id.cb_choose) {
            val isChecked = (view as CheckBox).isChecked
            val bundle = Bundle()
            if (isChecked) {
                selectedCodes.add(item.stockCode)
            } else {
                selectedCodes.remove(item.stockCode)
                selectWhole = false
                bundle.putBoolean("PARAM_SELECT_WHOLE", selectWhole)
            }
            bundle.putInt("PARAM_DELETE_COUNT", selectedCodes.size)
            parentFragmentManager.setFragmentResult("activity_callback", bundle)
        }
    }

    /**
     * With an empty selection nothing is removed and no toast is shown.
     */
    private fun deleteSelectedStocks() {
        if (selectedCodes.size == 0) {
            return
        }
        // Removing through the iterator edits the adapter's own list in place while it is being
        // walked.
        val iterator = stockAdapter.data.iterator()
        while (iterator.hasNext()) {
            val stock = iterator.next()
            if (selectedCodes.contains(stock.stockCode)) {
                iterator.remove()
            }
        }
        // Clearing reports a count of 0 to the host. The save that follows stores the list after
        // the removals, and the notify at the end redraws the rows that are left.
        clearSelection()
        saveStockList(false, false)
        ToastUtils.showShort("清除成功")

        stockAdapter.notifyDataSetChanged()
    }

    /**
     * When enabled, a drag can only start from the iv_group_drag view of a row.
     */
    private fun setDragEnabled(enable: Boolean) {
        if (enable) {
            stockAdapter.enableDragItem(
                itemTouchHelper,
                R.id.iv_group_drag,
                false
            )
        } else {
            stockAdapter.disableDragItem()
        }
    }

    private fun saveStockList(finish: Boolean, jumpSearch: Boolean) {
        // Stores the adapter's list in its on-screen order. The cast holds because showStocks
        // fills the adapter with a Vector.
        ralraTorManager.setBrowseStockVector(stockAdapter.data as Vector<RalraTor>?)
        if (finish) {
            finish()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selectAllStocks(selectAll: Boolean) {
        if (selectAll) {
            selectWhole = true
            selectedCodes.clear()
            for (stock in stockAdapter.data) {
                selectedCodes.add(stock.stockCode)
            }
        } else {
            selectWhole = true
            selectedCodes.clear()
        }
        stockAdapter.notifyDataSetChanged()
        val bundle = Bundle()
        bundle.putInt("PARAM_DELETE_COUNT", selectedCodes.size)
        parentFragmentManager.setFragmentResult("activity_callback", bundle)
    }

    /**
     * rowCode is only set for a single-row delete. Confirm always calls deleteSelectedStocks,
     * which does nothing when the selection is empty.
     */
    private fun showDeleteConfirm(rowCode: String? = null) {
        val dialog = BaseDialog()
        dialog.setTitle(resources.getString(R.string.warn))
        dialog.setContentText(
            if (selectedCodes.size > 0) {
                getString(R.string.delete_browsestockselect)
            } else {
                getString(R.string.hasnonestockselect)
            }

        )
        dialog.setConfirmButton(
            resources.getString(R.string.confirm),
            { deleteSelectedStocks() }
        )

        // The cancel button is shown only when something is selected; otherwise the dialog offers
        // just confirm. Cancelling a row's own delete unselects that row's code again.
        if (selectedCodes.size > 0) {
            // The same listener handles cancel and dismiss, so closing the dialog in any way other
            // than confirm also unselects the row. With a null rowCode nothing is removed.
            val unselectRow = BaseDialog.ConfirmListener { rowCode?.let { selectedCodes.remove(it) } }
            dialog.setCancelButton(resources.getString(R.string.cancel), unselectRow)
            dialog.setDismissListener(unselectRow)
        }

        dialog.showInActivity(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = mRootView.findViewById(
            R.id.recyclerView
        )

        // The adapter starts with no data; rows arrive through showStocks in onResume.
        stockAdapter = BrowserStockEditAdapter(null, selectedCodes)
        // 设置布局
        recyclerView.layoutManager = LinearLayoutManager(context)

        // The helper must be attached before setDragEnabled hands it to the adapter.
        val callback = ItemDragAndSwipeCallback(stockAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // 启用拖动功能
        setDragEnabled(true)
        stockAdapter.setOnItemDragListener(this)
        // 设置 Adapter
        recyclerView.adapter = stockAdapter

        // 设置监听事件
        stockAdapter.setOnItemChildClickListener { adapter, view2, position ->
            handleChildClick(adapter, view2, position)
        }
    }

    /**
     * selectAllStocks(false) also rebinds the rows and reports a count of 0 to the host.
     */
    private fun clearSelection() {
        selectedCodes.clear()
        selectAllStocks(false)
    }

    fun showStocks(ralraTorVector: Vector<RalraTor>) {
        // Replaces the adapter's data, and with it the list that saveStockList later writes back.
        stockAdapter.setNewData(ralraTorVector)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so any edits not saved through saveStockList before leaving are
        // replaced by the manager's list.
        val stocks = ralraTorManager.browserStockVectorByShallowCopy
        showStocks(stocks)
    }

    private val viewCache = LinkedHashMap<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        fun newInstance() = BrowserStockEditFragment()
    }

    /**
     * Colours the dragged row with the skin's drag attribute; onItemDragEnd restores the row to
     * skin_market_3x_bg.
     */
    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        (viewHolder as BaseViewHolder).setBackgroundColor(
            R.id.content,
            ThemeResolver.resolveAttributeInt(
                QMUISkinManager.defaultInstance(context).getCurrentTheme(),
                R.attr.skin_option_group_drag_color
            )
        )
        dragFromPosition = pos
    }

    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder,
        from: Int,
        target: RecyclerView.ViewHolder,
        to: Int
    ) {
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        (viewHolder as BaseViewHolder).setBackgroundColor(
            R.id.content,
            ThemeResolver.resolveAttributeInt(
                QMUISkinManager.defaultInstance(context).getCurrentTheme(),
                R.attr.skin_market_3x_bg
            )
        )
        if (dragFromPosition == pos) {
        }
    }
}
