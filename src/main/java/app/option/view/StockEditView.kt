package app.option.view

import app.ui.view.BaseView
import com.android.dazhihui.ui.model.stock.RalraTor
import java.util.Vector

/**
 * The self-stock edit list as its presenter drives it.
 */
interface StockEditView : BaseView {
    /** Shows this list of self-selected stocks. */
    fun showStocks(ralraTorVector: Vector<RalraTor?>)

    /** Unchecks every row. */
    fun clearSelection()

    /** The list as edited (order and deletions so far). */
    fun getSelfStocks(): Vector<RalraTor?>

    /** Opens stock search. */
    fun openSearch()
}
