/*
 * Lays out one NewsStockView per StockBean in a horizontal row. The children are sized so that
 * mScreenShowCount of them, with mChildViewMargin gaps between, fill the measured width. setStocks
 * replaces the list and rebuilds the children, and onMeasure rewrites every child's layout params
 * before the normal measure pass.
 */
package com.torvetor.news.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.common.DensityUtil2
import com.android.dazhihui.ui.widget.NewsStockView
import com.torvetor.news.bean.StockBean

class MultipleStockMarketView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val stocks = mutableListOf<StockBean>()
    var mChildViewMargin = DensityUtil2.dp2px(8f)

    //一行显示个数
    var mScreenShowCount = 3f

    init {
        orientation = HORIZONTAL
    }

    fun setStocks(stockList: List<StockBean>) {
        stocks.clear()
        stocks.addAll(stockList)
        removeAllViews()
        addStockViews()
    }

    /**
     * This appends views without clearing; setStocks removes the old views first.
     */
    fun addStockViews() {
        stocks.forEach {
            val stockView = NewsStockView(context)
            stockView.setStockInfo(it.code, it.name)
            addView(stockView)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // There is one gap fewer than the number of items shown. For a width of 1000, a margin of
        // 24 and a count of 3.5, the result is (1000 - 24 * 2.5) / 3.5 ≈ 268.57, which toInt
        // truncates to 268.
        val childViewWidth =
            (widthSize - mChildViewMargin * (mScreenShowCount - 1)) / mScreenShowCount
        val childCount = childCount
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            val params = childAt.layoutParams as LayoutParams
            params.width = childViewWidth.toInt()
            params.height = LayoutParams.MATCH_PARENT

            // Only children after the first get a start margin, so the row begins flush with the
            // edge.
            if (i != 0) {
                params.marginStart = mChildViewMargin
            }

            childAt.layoutParams = params
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
