/*
 * Shows a stock's change value (getZf) and colours it by sign, fed by NewsStockManger quote
 * callbacks. The registration follows currentStockCode. setStockCode and subscribeStock move the
 * callback, onAttachedToWindow re-adds it when visible, and onDetachedFromWindow removes it. Each
 * onHqResult quote goes through setStock, which sets both the text and the colour.
 */
package com.torvetor.news.weight

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.android.dazhihui.ui.model.stock.NewsStockManger
import com.android.dazhihui.ui.model.stock.market.MarketStockVo

class NewsStockTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : TextView(context, attrs), NewsStockManger.OnHQListener {

    private var stock: MarketStockVo? = null

    private var currentStockCode: String? = null

    val stockCode: String?
        get() = currentStockCode

    fun setStockCode(code: String) {
        // The old code is only unregistered while attached, which matches the attached-only
        // registration below.
        if (isAttachedToWindow && !TextUtils.isEmpty(currentStockCode)) {
            NewsStockManger.getInstance().removeHqCallBack(currentStockCode, this)
        }
        // Clearing the quote shows a gray "--" until the new code's first result arrives.
        setStock(null)
        currentStockCode = code
        // If the view is detached or hidden now, onAttachedToWindow registers the code later.
        if (isAttachedToWindow && !TextUtils.isEmpty(code) && visibility == VISIBLE) {
            NewsStockManger.getInstance().addHQCallBack(code, this)
        }
    }

    val COLOR_BG_RED = Color.parseColor("#dc4434")
    val COLOR_BG_GREEN = Color.parseColor("#3cc02a")
    val COLOR_BG_GRAY = Color.GRAY

    /**
     * The colour follows the text: "+" is red, a zero change or no sign is gray, "-" is green,
     * and "--" (no data) is gray.
     */
    private fun setStock(vo: MarketStockVo?) {

        stock = vo
        if (stock == null) {
            text = "--"
        } else {
            // An empty change value is shown as "--".
            text = if (TextUtils.isEmpty(stock!!.getZf())) "--" else stock!!.getZf()
        }

        setTextColor(
            when {
                // "+" is checked first, so "+0.50%" is red.
                text.contains("+") -> {
                    COLOR_BG_RED
                }

                // "--" is excluded before the "-" check, so no-data text never turns green.
                !text.contains("--") -> {
                    when {
                        // Text with no digit from 1 to 9, such as "0.00%" or "-0.00%", counts as
                        // no change and is gray, while "-1.23%" reaches the green branch.
                        text.none { it in '1'..'9' } -> {
                            COLOR_BG_GRAY
                        }

                        text.contains("-") -> {
                            COLOR_BG_GREEN
                        }

                        else -> {
                            COLOR_BG_GRAY
                        }
                    }
                }

                else -> {
                    COLOR_BG_GRAY
                }
            }
        )
    }

    /**
     * Moves the callback from the current code to the new one and records the new code in
     * currentStockCode, so the attach and detach hooks follow it.
     */
    fun subscribeStock(code: String) {
        text = "--"

        if (!TextUtils.isEmpty(stockCode)) {
            NewsStockManger.getInstance().removeHqCallBack(stockCode, this)
        }
        // Unlike setStockCode, this registers no matter whether the view is attached or visible.
        NewsStockManger.getInstance().addHQCallBack(code, this)
        currentStockCode = code
    }


    override fun onAttachedToWindow() {
        if (!TextUtils.isEmpty(stockCode) && visibility == VISIBLE) {
            NewsStockManger.getInstance().addHQCallBack(stockCode, this)
        }

        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        if (!TextUtils.isEmpty(stockCode)) {
            NewsStockManger.getInstance().removeHqCallBack(stockCode, this)
        }

        super.onDetachedFromWindow()
    }

    override fun onHqResult(vo: MarketStockVo?) {
        setStock(vo)
    }
}
