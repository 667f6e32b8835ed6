/*
 * Loads the title, buy and sell text colours for the bond detail dialogs from colour resources.
 * The WHITE look face gets the white set and every other look face gets the black set.
 */
package app.bond.dialog

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.stockchart.bond.FormViewColor
import com.android.dazhihui.ui.widget.stockchart.bond.IFormViewColor

class BondDetailColorStyle(context: Context, lookFace: LookFace) : FormViewColor(context, lookFace), IFormViewColor {
    var titleColor: Int = 0
    var buyColor: Int = 0
    var sellColor: Int = 0

    init {
        val res = context.resources
        // The values are resolved once, at construction. A null theme resolves each colour without
        // theme attributes, so later theme changes never update these fields.
        if (lookFace == LookFace.WHITE) {
            titleColor = ResourcesCompat.getColor(res, R.color.bond_detail_title_white, null)
            buyColor = ResourcesCompat.getColor(res, R.color.bond_detail_buy_white, null)
            sellColor = ResourcesCompat.getColor(res, R.color.bond_detail_sell_white, null)
        } else {
            titleColor = ResourcesCompat.getColor(res, R.color.bond_detail_title_black, null)
            buyColor = ResourcesCompat.getColor(res, R.color.bond_detail_buy_black, null)
            sellColor = ResourcesCompat.getColor(res, R.color.bond_detail_sell_black, null)
        }
    }
}
