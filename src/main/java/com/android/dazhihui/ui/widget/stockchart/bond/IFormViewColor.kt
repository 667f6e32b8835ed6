/*
 * Colours a form view uses for grid lines, labels and detail text.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

interface IFormViewColor {
    var lineColor: Int
    var labelColor: Int
    var detailColor: Int
}
