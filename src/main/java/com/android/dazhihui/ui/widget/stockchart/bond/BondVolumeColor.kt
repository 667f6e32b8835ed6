/*
 * Holds the volume chart colours for a LookFace: BLACK picks the minute_default_* volume colours
 * and minute_bg_line_color, and any other face picks the white set. The border colour is kept in
 * an inner DefaultBackgroundColor, which is updated first and then overwritten.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import androidx.core.content.res.ResourcesCompat
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.LookFace

class BondVolumeColor(lookFace: LookFace) : VolumeColor {
    /**
     * Owns the border colour; borderLineColor only reads and writes through it.
     */
    private var backgroundColor = DefaultBackgroundColor(lookFace)

    override var borderLineColor: Int
        get() = backgroundColor.borderLineColor
        set(color) {
            backgroundColor.borderLineColor = color
        }

    override var textColor: Int = 0

    override var lowColor: Int = 0

    override var upColor: Int = 0

    init {
        changeLookFace(lookFace)
    }

    override fun changeLookFace(lookFace: LookFace) {
        // The inner object's choice runs first and the assignments below replace it, so for faces
        // other than BLACK and WHITE this class's white value wins over the inner dark one.
        backgroundColor.changeLookFace(lookFace)
        val resources = DzhApplication.getAppInstance().resources
        if (lookFace == LookFace.BLACK) {
            borderLineColor = ResourcesCompat.getColor(resources, R.color.minute_bg_line_color, null)
            textColor = ResourcesCompat.getColor(resources, R.color.minute_default_volum_text_color, null)
            lowColor = ResourcesCompat.getColor(resources, R.color.minute_default_volum_low_color, null)
            upColor = ResourcesCompat.getColor(resources, R.color.minute_default_volum_up_color, null)
        } else {
            borderLineColor = ResourcesCompat.getColor(resources, R.color.minute_bg_line_color_white, null)
            textColor = ResourcesCompat.getColor(resources, R.color.minute_white_volum_text_color, null)
            lowColor = ResourcesCompat.getColor(resources, R.color.minute_white_volum_low_color, null)
            upColor = ResourcesCompat.getColor(resources, R.color.minute_white_volum_up_color, null)
        }
    }
}
