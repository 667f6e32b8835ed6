/*
 * Inflates an empty-state layout with an image and a tip, and refreshes both on each skin change.
 * The image is resolved from the theme attribute skin_iv_option_head_none, and the tip is set to
 * the no-data string.
 */
package com.torvetor.news.weight

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.support.skin.handler.SkinChangeListener
import app.ui.theme.ThemeResolver
import androidx.collection.SimpleArrayMap
import com.android.dazhihui.R
import com.torvetor.support.skinmanage.QMUISkinManager

class JsonNewsEmptyView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int,
) : FrameLayout(context, attrs, defStyleAttr), SkinChangeListener {

    lateinit var imageView: ImageView
    lateinit var tipView: TextView

    init {
        inflate(context, R.layout.torvetor_json_news_empty_view, this)
        imageView = findViewById(R.id.iv_image)
        tipView = findViewById(R.id.tv_tip)
    }

    override fun handle(
        skinManager: QMUISkinManager,
        attrs: Int,
        theme: Resources.Theme,
        extraAttrs: SimpleArrayMap<String, Int>?,
    ) {
        imageView.setImageResource(
            ThemeResolver.resolveResourceId(
                theme, R.attr.skin_iv_option_head_none
            )
        )

        // The tip copies this container's current visibility rather than being forced visible.
        tipView.visibility = visibility
        tipView.text = context?.getString(R.string.news_home_request_nodata_tip)
    }
}
