/*
 * Shape button whose single-line text scrolls as a marquee, with no repeat limit set here.
 */
package com.torvetor.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.hjq.shape.view.ShapeButton

class MarqueeShapeButton@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeButton(context, attrs, defStyleAttr) {

    /**
     * Always reporting focus keeps the marquee running.
     */
    override fun isFocused(): Boolean {
        return true
    }

    init {
        ellipsize = TextUtils.TruncateAt.MARQUEE;
        isSingleLine = true
    }
}
