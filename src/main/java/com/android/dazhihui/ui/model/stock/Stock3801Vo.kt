/*
 * Wraps a StockVo as a Stock3301Vo and sets its tag to "newAfterHour".
 */
package com.android.dazhihui.ui.model.stock

class Stock3801Vo(vo: StockVo?) : Stock3301Vo(vo) {
    init {
        tag = "newAfterHour"
    }
}
