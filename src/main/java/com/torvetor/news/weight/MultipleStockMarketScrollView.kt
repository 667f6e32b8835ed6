/*
 * Wraps a single lazily created MultipleStockMarketView, built with the same attrs, in a
 * horizontal scroller. It is set to fit 3.5 items per screen width, so a partly visible item sits
 * at the edge.
 */
package com.torvetor.news.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class MultipleStockMarketScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    val mContent: MultipleStockMarketView by lazy {
        MultipleStockMarketView(context, attrs, defStyleAttr)
    }

    init {
        //一行显示几个指涕
        mContent.mScreenShowCount = 3.5f

        //子view
        addView(mContent)
    }

}
