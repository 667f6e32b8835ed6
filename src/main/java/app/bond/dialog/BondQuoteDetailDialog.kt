/*
 * Shows one bond quote in a BondFormView, with the buy side in index 0 and the sell side in index
 * 1 of the form's detail arrays. onCreate inflates the layout and themes the background, title and
 * close icon by look face. It then gives a BondDetailColorStyle to the form and fills both sides
 * through fillQuoteDetails, using the cp and decimalLen passed in.
 */
package app.bond.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.fillQuoteDetails
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.bond.BondQuoteItem
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.stockchart.bond.BondFormView
import java.util.Arrays

class BondQuoteDetailDialog(
    context: Context,
    private val item: BondQuoteItem,
    private val lookFace: LookFace,
    private val cp: Int,
    private val decimalLen: Int,
) : Dialog(context, R.style.privacy_policy_dialog) {

    /**
     * These are passed to fillQuoteDetails together with the index 0 arrays. Both label arrays
     * hold eight entries in matching order, differing only in the buy or sell wording.
     */
    private val buyLabels = arrayOf(
        "报买时间", "报买买卖方向", "报买价", "买量", "报买结算方式", "报买结算周期", "报买交易方简称", "报买交易方交易员"
    )
    private val sellLabels = arrayOf(
        "报卖时间", "报卖买卖方向", "报卖价", "卖量", "报卖结算方式", "报卖结算周期", "报卖交易方简称", "报卖交易方交易员"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bond_quote_detail)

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
            // If the form has no data object, no values are filled and only the colour style is
            // applied.
            data?.apply {
                nameColor = colorStyle.labelColor
                // Every colour slot is reset to the default detail colour first. fillQuoteDetails
                // also receives these colour arrays, so any colour it writes lands on top of the
                // default.
                Arrays.fill(detailColors[0], colorStyle.detailColor)
                Arrays.fill(detailColors[1], colorStyle.detailColor)
                fillQuoteDetails(item, buyLabels, details[0], detailColors[0], cp, decimalLen)
                fillQuoteDetails(item, sellLabels, details[1], detailColors[1], cp, decimalLen)
            }
            // postInvalidate queues a redraw so the filled values and colours are drawn.
            postInvalidate()
        }
    }
}
