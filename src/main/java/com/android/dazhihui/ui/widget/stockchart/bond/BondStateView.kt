/*
 * Draws a fixed column of six labelled rows, with each label on the left and the entry of details
 * at the same index on the right. onMeasure takes the width from the parent and works out the
 * height from the row count and the dimension fields. onDraw first settles one text size for every
 * row, then places each label and detail pair centred vertically in its row.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.android.dazhihui.R
import app.util.DrawUtils

class BondStateView : View {
    val labels = arrayOf(
        "交易状态",
        "点击方式",
        "协商方式",
        "询价方式",
        "竞买方式",
        "匹配方式"
    )

    /**
     * Holds one entry per label at the same index, and every entry starts as "--".
     */
    val details = Array(labels.size) { "--" }

    var labelColor = Color.BLACK
    var detailColor = Color.BLACK

    private var itemTopMargin = resources.getDimensionPixelOffset(R.dimen.dip5)
    private var itemBottomMargin = resources.getDimensionPixelOffset(R.dimen.dip5)
    private var itemHeight = resources.getDimensionPixelOffset(R.dimen.dip20)
    private var textSize = resources.getDimensionPixelSize(R.dimen.font13)
    private var textGap = resources.getDimensionPixelSize(R.dimen.dip10)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 0f
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Height example: with itemHeight 20 and both margins 5, each row takes 30, so six rows give
     * 180 plus top and bottom padding; the width is taken from the spec whatever its mode.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = paddingTop + paddingBottom + (itemHeight + itemTopMargin + itemBottomMargin) * labels.size
        setMeasuredDimension(width, height)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 一行放不下时逐步缩小字号，缩到原字号一半以下即停止
        var ts = textSize
        // ts is never reset between rows, so the size only shrinks and carries into later rows;
        // shrinking stops once ts falls below half of textSize (from 26 it stops at 12), even if
        // the row still overflows.
        for (index in labels.indices) {
            paint.textSize = ts.toFloat()
            while (paddingLeft + DrawUtils.measureTextBounds(paint, labels[index]).width() + textGap + DrawUtils.measureTextBounds(paint, details[index]).width() + paddingRight > width) {
                ts--
                if (ts < textSize / 2) {
                    break
                }
                paint.textSize = ts.toFloat()
            }
        }

        labels.forEachIndexed { index, text ->
            val labelBounds = DrawUtils.measureTextBounds(paint, text)
            paint.textAlign = Paint.Align.LEFT
            paint.color = labelColor
            // Gives the top of the text box as row start plus itemTopMargin plus half the spare
            // height; subtracting bounds.top, which is negative above the baseline, turns it into
            // the baseline y.
            val labelCenterY = paddingTop + (itemHeight + itemTopMargin + itemBottomMargin) * index + itemTopMargin + (itemHeight - labelBounds.height()) / 2f
            canvas.drawText(text, paddingLeft.toFloat(), labelCenterY - labelBounds.top, paint)

            val detailText = details[index]
            val detailBounds = DrawUtils.measureTextBounds(paint, detailText)
            paint.textAlign = Paint.Align.RIGHT
            paint.color = detailColor
            val detailCenterY = paddingTop + (itemHeight + itemTopMargin + itemBottomMargin) * index + itemTopMargin + (itemHeight - detailBounds.height()) / 2f
            // With RIGHT alignment the x coordinate is the text's right end, so every detail ends
            // at the right padding.
            canvas.drawText(detailText, (width - paddingRight).toFloat(), detailCenterY - detailBounds.top, paint)
        }
    }
}
