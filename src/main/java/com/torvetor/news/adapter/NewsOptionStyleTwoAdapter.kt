package com.torvetor.news.adapter

import com.android.dazhihui.R
import com.android.dazhihui.util.Functions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvetor.news.bean.RalraTorNewsData

/**
 * Self-stock news rows listed stock by stock (the list's sticky header names the stock); the
 * stock name of a row is a child view that opens the stock.
 */
class NewsOptionStyleTwoAdapter(private val tabType: Int) :
    BaseQuickAdapter<RalraTorNewsData, BaseViewHolder>(R.layout.torvetor_item_news_option_style_two) {

    override fun convert(helper: BaseViewHolder, item: RalraTorNewsData) {
        helper.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvTime, Functions.formatNewsTime(item.otime))
            .setText(R.id.tvSource, item.source)
            .setText(R.id.tvStockName, item.stockname)
            .addOnClickListener(R.id.tvStockName)
        NewsOptionStyleOneAdapter.setKind(helper, tabType, item)
    }
}
