/*
 * Subclasses Stock3303Vo unchanged and passes the given StockVo straight to its constructor.
 */
package com.android.dazhihui.ui.model.stock

class Stock3803Vo(stockVo: StockVo) : Stock3303Vo(stockVo)
