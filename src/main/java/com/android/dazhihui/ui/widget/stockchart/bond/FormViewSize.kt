/*
 * Converts fixed sizes to pixels for the current display: 13sp title and 15sp detail text follow
 * the user's font scale, while the 0.5dp line stroke and 10dp title space follow density only.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import android.content.Context
import android.util.TypedValue

class FormViewSize(context: Context) {
    var titleTextSize: Float
    var detailTextSize: Float

    var lineStroke: Float
    var titleSpace: Float

    init {
        val metrics = context.resources.displayMetrics
        titleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, metrics)
        detailTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, metrics)
        lineStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics)
        titleSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, metrics)
    }
}
