/*
 * Hosts an editable watchlist where rows can be reordered by drag, pinned or unpinned, checked for
 * bulk deletion, or deleted one at a time. Commands arrive from the parent fragment manager under
 * "stock_edit_callback" and are dispatched in onStockEditResult. Every change to the checked set
 * reports its size back under "activity_callback". The presenter supplies rows through showStocks
 * and receives save and delete requests. selectedCodes is the single set of checked codes, shared
 * with the adapter and read by the delete dialog.
 */
package app.option.index

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.RalraTor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.market.adapter.OptionStockEditAdapter
import com.torvetor.market.presenter.OptionStockEditPresenter
import com.torvetor.support.skinmanage.QMUISkinManager
import app.signing.BaseFragment
import app.margin.ui.BaseDialog
import app.option.view.StockEditView
import app.ui.theme.ThemeResolver
import java.util.Vector

/**
 * 自选股编辑页
 */
class OptionStockEditFragment : BaseFragment<OptionStockEditPresenter>(), OnItemDragListener,
    StockEditView {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: OptionStockEditAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    private var dragStartPosition = 0
    private var selectAll = false
    /**
     * Codes of checked rows. The same Vector is passed to the adapter, and both single-row and
     * bulk deletes go through it.
     */
    private val selectedCodes = Vector<String>()
    override fun getLayoutId(): Int = R.layout.torvetor_fragment_option_stock_edit

    override fun getPresenter(): OptionStockEditPresenter = OptionStockEditPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses are consumed here instead of closing the screen, and the presenter is asked
        // to save with the flags (true, false).
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    presenter.saveChanges(true, false)
                }
            },
        )
        // Registered with this fragment as lifecycle owner, so results are delivered only while it
        // is at least started.
        parentFragmentManager.setFragmentResultListener(
            "stock_edit_callback",
            this,
        ) { requestKey, result ->
            onStockEditResult(requestKey, result)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        adapter = OptionStockEditAdapter(null, selectedCodes)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The callback wraps the adapter. The same ItemTouchHelper is later handed to
        // enableDragItem, so it must be assigned before setDragEnabled(true) runs.
        val callback: ItemDragAndSwipeCallback = ItemDragAndSwipeCallback(adapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        setDragEnabled(true)
        adapter.setOnItemDragListener(this)
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener(
            BaseQuickAdapter.OnItemChildClickListener { a, v, p ->
                onItemChildClick(a, v, p)
            },
        )
    }

    /**
     * Each key is checked on its own, so one bundle can trigger several actions, applied in the
     * order choose mode, select all, delete, search. PARAM_SHOW_CHOOSE true locks swipe, calls
     * setCheckboxHidden(true) and disables drag; false reverses all three.
     */
    private fun onStockEditResult(requestKey: String, result: Bundle) {
        // 显示是否可勾选自选股
        if (result.containsKey("PARAM_SHOW_CHOOSE")) {
            val isShowed: Boolean = result.getBoolean("PARAM_SHOW_CHOOSE")
            if (isShowed) {
                adapter.setSwipeLocked(true)
                adapter.setCheckboxHidden(true)
                setDragEnabled(false)
            } else {
                adapter.setSwipeLocked(false)
                adapter.setCheckboxHidden(false)
                setDragEnabled(true)
            }
            adapter.notifyDataSetChanged()
        }
        // 选择整组
        if (result.containsKey("PARAM_SELECT_WHOLE")) {
            val isSelectAll: Boolean = result.getBoolean("PARAM_SELECT_WHOLE")
            selectAllItems(isSelectAll)
        }

        // 删除自选股
        if (result.containsKey("PARAM_DELETE")) {
            // Opened without a row code, so cancelling it leaves the checked set untouched.
            showDeleteDialog()
        }

        // 跳转搜索
        if (result.containsKey("PARAM_JUMP_SEARCH")) {
            presenter.saveChanges(false, true)
        }
    }

    /**
     * Replaces the adapter's whole list; codes already in selectedCodes are not touched.
     */
    override fun showStocks(ralraTorVector: Vector<RalraTor?>) {
        adapter.setNewData(ralraTorVector)
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as BaseViewHolder).setBackgroundColor(
            R.id.swipeContent,
            ThemeResolver.resolveAttributeInt(
                QMUISkinManager.defaultInstance(context).getCurrentTheme(),
                R.attr.skin_option_group_drag_color,
            ),
        )
        dragStartPosition = position
    }

    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder,
        from: Int,
        target: RecyclerView.ViewHolder,
        to: Int,
    ) {
    }

    /**
     * Repairs the dropped row's pinned flag from its neighbours so pinned rows stay a block at the
     * top. Example: with [A pinned, B pinned, C], dropping C at 1 puts pinned B after it, so C
     * becomes pinned. Dropping A at index 2 below C leaves an unpinned row above it, so A loses
     * its pin.
     */
    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder: BaseViewHolder = viewHolder as BaseViewHolder
        val stock: RalraTor = adapter.data[position]!!
        if (position < adapter.data.size - 1) {
            val nextStock: RalraTor = adapter.data[position + 1]!!
            if (nextStock.pingTop && !stock.pingTop) {
                stock.pingTop = true
            }
        }
        // Runs after the check against the next row, so a row dropped between an unpinned row
        // above and a pinned row below ends up unpinned.
        if (position > 0) {
            val beforeStock: RalraTor = adapter.data[position - 1]!!
            if (!beforeStock.pingTop && stock.pingTop) {
                stock.pingTop = false
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<Any?, *>, view: View, position: Int) {
        val stock: RalraTor = adapter.data[position] as RalraTor
        // A row delete adds that row's code to the checked set before the dialog opens, so
        // confirming deletes it together with any rows already checked.
        if (view.id == R.id.right || view.id == R.id.iv_delete) {
            selectedCodes.add(stock.stockCode)
            showDeleteDialog(stock.stockCode)
        } else if (view.id == R.id.iv_group_top || view.id == R.id.tv_cancel_top) {
            // The row is removed first so the search below scans only the other rows. Example: for
            // [A pinned, B pinned, C, D], tapping C gives findPos 2, and C is pinned and
            // reinserted at 2. Tapping A gives [B, A, C, D], with A now the first unpinned row.
            adapter.data.removeAt(position)
            // 插入到第一个非置顶项的位置，全部置顶时放到末尾
            var findPos: Int = 0
            while (findPos < adapter.data.size) {
                if ((adapter.data[findPos] as RalraTor).pingTop == false) {
                    break
                }
                findPos++
            }
            if (stock.pingTop) {
                stock.pingTop = false
            } else {
                stock.pingTop = true
            }
            adapter.data.add(findPos, stock)
            adapter.notifyDataSetChanged()
        } else if (view.id == R.id.cb_choose) {
            val bundle: Bundle = Bundle()
            // Unchecking also clears the select-all state and tells the activity so. The count
            // sent is the size of selectedCodes after the change.
            if ((view as CheckBox).isChecked) {
                // 添加
                selectedCodes.add(stock.stockCode)
            } else {
                // 移除
                selectedCodes.remove(stock.stockCode)
                selectAll = false
                bundle.putBoolean("PARAM_SELECT_WHOLE", false)
            }
            // 返回选中的数量
            bundle.putInt("PARAM_DELETE_COUNT", selectedCodes.size)
            parentFragmentManager.setFragmentResult("activity_callback", bundle)
        }
    }

    /**
     * 删除选中的数据
     */
    private fun deleteSelected() {
        // Skips the presenter when nothing is checked, which is also how confirming the
        // empty-selection dialog ends.
        if (selectedCodes.size > 0) {
            presenter.deleteStocks(selectedCodes)
        }
    }

    /**
     * Empties the codes, then reuses selectAllItems(false) to redraw the rows and report a count
     * of zero.
     */
    override fun clearSelection() {
        selectedCodes.clear()
        selectAllItems(false)
    }

    override fun getSelfStocks(): Vector<RalraTor?> = adapter.data as Vector<RalraTor?>

    override fun openSearch() {
        startActivity(Intent(context, SearchStockActivity::class.java))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设置拖拽功能
     */
    private fun setDragEnabled(enabled: Boolean) {
        // Drags start from the iv_group_drag view in each row. Drag is disabled while
        // PARAM_SHOW_CHOOSE is true.
        if (enabled) {
            adapter.enableDragItem(itemTouchHelper, R.id.iv_group_drag, false)
        } else {
            adapter.disableDragItem()
        }
    }

    /**
     * 全选か全选かクリア
     *
     * @param selectAll true:全选 false:全选キャンセル
     */
    private fun selectAllItems(selectAll: Boolean) {
        // Select all rebuilds the set from scratch, clearing it and then copying every row's code,
        // so earlier checks are not duplicated. Either branch ends by redrawing all rows and
        // sending the new count under activity_callback.
        if (selectAll) {
            this.selectAll = true
            selectedCodes.clear()
            for (stock: RalraTor in adapter.data) {
                selectedCodes.add(stock.stockCode)
            }
        } else {
            // 清除
            this.selectAll = true
            selectedCodes.clear()
        }
        adapter.notifyDataSetChanged()
        val bundle: Bundle = Bundle()
        bundle.putInt("PARAM_DELETE_COUNT", selectedCodes.size)
        parentFragmentManager.setFragmentResult("activity_callback", bundle)
    }

    /**
     * rowCode is given only for a single-row delete. The message depends on whether anything is
     * checked, and with nothing checked no cancel or dismiss handler is set.
     */
    private fun showDeleteDialog(rowCode: String? = null) {
        val dialog: BaseDialog = BaseDialog()
        dialog.setTitle(resources.getString(R.string.warn))
        dialog.setContentText(
            if (selectedCodes.size > 0) {
                getString(R.string.delete_minestockselect)
            } else {
                getString(R.string.hasnonestockselect)
            },
        )
        dialog.setConfirmButton(resources.getString(R.string.confirm)) { this.deleteSelected() }
        if (selectedCodes.size > 0) {
            // Cancelling a row's own delete unselects that row's code again.
            val unselectRow = BaseDialog.ConfirmListener { rowCode?.let { selectedCodes.remove(it) } }
            dialog.setCancelButton(resources.getString(R.string.cancel), unselectRow)
            dialog.setDismissListener(unselectRow)
        }
        dialog.showInActivity(activity)
    }

    companion object {
        /**
         * Takes no arguments; all state is set up later in onCreate and onViewCreated.
         */
        fun create(): OptionStockEditFragment = OptionStockEditFragment()
    }
}
