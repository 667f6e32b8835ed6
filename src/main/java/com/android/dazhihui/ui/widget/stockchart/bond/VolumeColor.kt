/*
 * Volume chart text, low and up colours added to the border colour.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

interface VolumeColor : BackgroundColor {
    var textColor: Int

    var lowColor: Int

    var upColor: Int
}
