/*
 * Opens the quote and trade detail dialogs, and gives both dialogs the look-face-dependent
 * background and close icon resources.
 */
@file:JvmName("BondDialogKt")

package app.bond.dialog

import android.app.Activity
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.StockVo
import com.android.dazhihui.ui.model.stock.bond.BondDealItem
import com.android.dazhihui.ui.model.stock.bond.BondQuoteItem
import com.android.dazhihui.ui.screen.LookFace

fun showBondQuoteDetail(activity: Activity?, item: BondQuoteItem, lookFace: LookFace, cp: Int, decimalLen: Int) {
    // A null or finishing activity returns without building a dialog, so none is attached to a
    // window that is going away.
    if (activity == null || activity.isFinishing) return
    val dlg = BondQuoteDetailDialog(activity, item, lookFace, cp, decimalLen)
    dlg.show()
}

fun showBondTradeDetail(activity: Activity?, item: BondDealItem, lookFace: LookFace, stock: StockVo) {
    if (activity == null || activity.isFinishing) return
    val dlg = BondTradeDetailDialog(activity, item, lookFace, stock)
    dlg.show()
}

/**
 * Returns a drawable resource id. Any look face other than WHITE falls through to the black
 * variant, as getCloseIcon does.
 */
fun getDialogBackground(lookFace: LookFace): Int =
    if (lookFace == LookFace.WHITE) R.drawable.dialog_style else R.drawable.dialog_style_black

fun getCloseIcon(lookFace: LookFace): Int =
    if (lookFace == LookFace.WHITE) R.drawable.ic_close_dialog else R.drawable.ic_close_dialog_black
