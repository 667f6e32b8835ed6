/*
 * Price chart colours added to the border colour, plus a lookup of a price colour by index.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

interface PriceColor : BackgroundColor {
    var averagePriceColor: Int

    var closePriceColor: Int

    var averageShaderStartColor: Int

    var averageShaderEndColor: Int

    var upPriceColor: Int

    var downPriceColor: Int

    /**
     * 返回对应的股价颜色
     */
    fun getPriceColor(index: Int): Int
}
