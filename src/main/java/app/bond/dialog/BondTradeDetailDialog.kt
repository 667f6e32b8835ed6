/*
 * Shows one bond trade in a BondFormView using a single section at index 0. The layout,
 * background, title and close icon follow the look face the same way the quote dialog does. Values
 * come from fillDealValues with the stock's cp and decimal length, and the buy/sell direction
 * entry is then recoloured.
 */
package app.bond.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.fillDealValues
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.StockVo
import com.android.dazhihui.ui.model.stock.bond.BondDealItem
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.stockchart.bond.BondFormView
import java.util.Arrays

class BondTradeDetailDialog(
    context: Context,
    private val dealItem: BondDealItem,
    private val lookFace: LookFace,
    private val stock: StockVo,
) : Dialog(context, R.style.privacy_policy_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bond_trade_detail)

        findViewById<View>(R.id.layout).setBackgroundResource(getDialogBackground(lookFace))
        val colorStyle = BondDetailColorStyle(context, lookFace)
        findViewById<TextView>(R.id.title).setTextColor(
            colorStyle.titleColor
        )
        findViewById<ImageView>(R.id.close).apply {
            setImageResource(getCloseIcon(lookFace))
            setOnClickListener { dismiss() }
        }

        findViewById<BondFormView>(R.id.form).apply {
            this.colorStyle = colorStyle
            data?.apply {
                nameColor = colorStyle.labelColor
                Arrays.fill(detailColors[0], colorStyle.detailColor)
                // This uses the form's own labels array rather than a local one. The precision
                // comes from the stock, not from parameters.
                fillDealValues(dealItem, labels, details[0], detailColors[0], stock.cp, stock.getmDecimalLen())

                // This runs after the fill, so it overrides any colour fillDealValues set for that
                // slot. Only the first label equal to 买卖方向 gets the buy colour. If no label
                // matches, the colours stay as filled.
                for (i in labels.indices) {
                    if (labels[i] == "买卖方向") {
                        detailColors[0][i] = colorStyle.buyColor
                        break
                    }
                }
            }
            postInvalidate()
        }
    }
}
