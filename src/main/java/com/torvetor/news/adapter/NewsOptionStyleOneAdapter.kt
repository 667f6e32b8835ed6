package com.torvetor.news.adapter

import com.android.dazhihui.R
import com.android.dazhihui.util.Functions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvetor.news.NewsConstant
import com.torvetor.news.bean.RalraTorNewsData

/**
 * Self-stock news rows, each naming its stock. On the tab of all kinds (tabType 0) a row also
 * shows its own kind; on a single-kind tab the kind is the tab's, so it is hidden.
 */
class NewsOptionStyleOneAdapter(private val tabType: Int) :
    BaseQuickAdapter<RalraTorNewsData, BaseViewHolder>(R.layout.torvetor_item_news_option_style_one) {

    override fun convert(helper: BaseViewHolder, item: RalraTorNewsData) {
        helper.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvTime, Functions.formatNewsTime(item.otime))
            .setText(R.id.tvStockName, item.stockname)
        setKind(helper, tabType, item)
    }

    companion object {
        internal fun setKind(helper: BaseViewHolder, tabType: Int, item: RalraTorNewsData) {
            val kind = NewsConstant.NEWS_NAMES[item.type.toIntOrNull() ?: -1]
            val show = tabType == NewsConstant.defaultIndex && !kind.isNullOrEmpty()
            helper.setGone(R.id.tvType, show)
            if (show) helper.setText(R.id.tvType, kind)
        }
    }
}
