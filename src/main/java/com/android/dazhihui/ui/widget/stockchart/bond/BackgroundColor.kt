/*
 * Color contract for chart backgrounds that adds a mutable border line color to ViewColor.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

interface BackgroundColor : ViewColor {
    var borderLineColor: Int
}
