/*
 * Extends Stock3305Vo so that volume cells are formatted as amounts for the held StockVo.
 */
package com.android.dazhihui.ui.model.stock

import app.util.PriceFormatter

class Stock3805Vo(val stockVo: StockVo?) : com.android.dazhihui.ui.model.stock.Stock3305Vo() {
    /**
     * Fills the first vo.count slots of data, so data must be at least that long.
     */
    override fun fillVol(vo: com.android.dazhihui.ui.model.stock.Stock3305Vo, data: Array<String>) {
        for (i in 0 until vo.count) {
            data[i] = PriceFormatter.formatAmountForVo(stockVo, vo.vol[i])
        }
    }

}
