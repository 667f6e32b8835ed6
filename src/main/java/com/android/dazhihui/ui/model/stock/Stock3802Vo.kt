/*
 * Extends Stock3302Vo with the "newAfterHour" tag and shows buy and sell cancel amounts as text
 * formatted for the wrapped stock.
 */
package com.android.dazhihui.ui.model.stock

import app.util.PriceFormatter

class Stock3802Vo(vo: StockVo?) : Stock3302Vo(vo) {
    init {
        tag = "newAfterHour"
    }

    /**
     * A zero amount shows as "--", and any other amount is formatted by
     * PriceFormatter.formatCodeForVo with the stock.
     */
    override fun getBuyCancelAmount(): String {
        return if (this.buyCancelAmount == 0L) "--" else PriceFormatter.formatCodeForVo(stockVo, buyCancelAmount.toString(), true)
    }


    override fun getSellCancelAmount(): String {
        return if (this.sellCancelAmount == 0L) "--" else PriceFormatter.formatCodeForVo(stockVo, sellCancelAmount.toString(), true)
    }
}
