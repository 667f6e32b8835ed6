/*
 * Holds a form grid: details and detailColors are indexed [column][row] and start as "--" and 0.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

class FormViewData(val labels: Array<out CharSequence>, val columns: Int) {
    val details = Array(columns) { Array(labels.size) { "--" } }
    var nameColor = 0
    val detailColors = Array(columns) { IntArray(labels.size) }

    val invalid: Boolean
        get() = labels.isEmpty()
}
