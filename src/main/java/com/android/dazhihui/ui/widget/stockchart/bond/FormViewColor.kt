/*
 * Resolves line, label and detail colours once, in the constructor, from the given context's
 * resources: WHITE uses the bond_detail_*_white colours and any other face the *_black ones.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.LookFace

open class FormViewColor(context: Context, lookFace: LookFace) : IFormViewColor {
    /**
     * These final overrides cannot be redefined by subclasses but stay writable, and nothing here
     * updates them after construction.
     */
    final override var lineColor: Int = 0
    final override var labelColor: Int = 0
    final override var detailColor: Int = 0

    init {
        val resources = context.resources
        if (lookFace == LookFace.WHITE) {
            lineColor = ResourcesCompat.getColor(resources, R.color.bond_detail_line_white, null)
            labelColor = ResourcesCompat.getColor(resources, R.color.bond_detail_label_white, null)
            detailColor = ResourcesCompat.getColor(resources, R.color.bond_detail_text_white, null)
        } else {
            lineColor = ResourcesCompat.getColor(resources, R.color.bond_detail_line_black, null)
            labelColor = ResourcesCompat.getColor(resources, R.color.bond_detail_label_black, null)
            detailColor = ResourcesCompat.getColor(resources, R.color.bond_detail_text_black, null)
        }
    }
}
