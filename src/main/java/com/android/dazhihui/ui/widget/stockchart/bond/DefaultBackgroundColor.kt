/*
 * Chooses the border line colour from a LookFace, where WHITE gets the white theme resource and
 * every other face the dark one; the constructor applies it once and changeLookFace can apply it
 * again.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import androidx.core.content.res.ResourcesCompat
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.LookFace

open class DefaultBackgroundColor(lookFace: LookFace) : BackgroundColor {
    override var borderLineColor: Int = 0

    init {
        changeLookFace(lookFace)
    }

    override fun changeLookFace(lookFace: LookFace) {
        val resources = DzhApplication.getAppInstance().resources
        borderLineColor = if (lookFace == LookFace.WHITE) {
            ResourcesCompat.getColor(resources, R.color.minute_bg_line_color_white, null)
        } else {
            ResourcesCompat.getColor(resources, R.color.minute_bg_line_color, null)
        }
    }
}
