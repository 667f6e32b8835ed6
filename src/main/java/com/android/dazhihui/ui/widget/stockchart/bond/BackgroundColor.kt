package com.android.dazhihui.ui.widget.stockchart.bond

interface BackgroundColor : ViewColor {
    /**
     * Colour used for border lines, as an ARGB int.
     */
    fun getBorderLineColor() : Int

    fun setBorderLineColor(color: Int)
}
