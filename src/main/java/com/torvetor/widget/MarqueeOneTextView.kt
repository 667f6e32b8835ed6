/*
 * Single-line text that scrolls its marquee once, then falls back to an end ellipsis when
 * redrawing stops.
 */
package com.torvetor.widget

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

class MarqueeOneTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    private var lastDrawTime = -1L

    /**
     * Reporting focus lets the marquee run without real focus.
     */
    override fun isFocused(): Boolean {
        return true
    }

    init {
        ellipsize = TextUtils.TruncateAt.MARQUEE;
        marqueeRepeatLimit = 1
        isSingleLine = true
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas);

        lastDrawTime = System.currentTimeMillis();
        // Switch back to END ellipsizing once no draw happened for a while
        postDelayed({
            // Each draw posts its own check; after the 300 ms delay, a gap above 200 ms means no
            // draw came since, as when scrolling ends.
            if (System.currentTimeMillis() - lastDrawTime > 200) {
                ellipsize = TextUtils.TruncateAt.END;
            }
        }, 300);
    }
}
