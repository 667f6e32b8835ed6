/*
 * Draws a grid of label/detail pairs laid out in two columns, with the first half of the entries
 * (rounded up) in the left column and the rest in the right, row by row. init reads labels, sizes
 * and colours from XML attributes and pre-fills every detail with "--". onMeasure sizes the height
 * from the row count, and onDraw computes one cell rect per entry and hands it to drawItem.
 * drawItem shrinks the text sizes to fit the cell, then draws the label left-aligned and the
 * detail right-aligned, both centred vertically.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.android.dazhihui.R
import app.util.DrawUtils

class BondDetailView : View {

    var labelTextSize: Float = 20f
    /**
     * Lower bound for the shrink loops in drawItem; a loop stops once a size drops below this
     * value, even if the text still overflows the cell.
     */
    var minTextSize = 20f
    var detailTextSize: Float = 20f

    var labelDetailGap: Float = 20f
    var itemHeight = 40f
    var itemHorizontalGap = 40f

    var labelTextColor: Int = Color.BLACK
    var detailTextColor: Int = Color.BLACK

    var labelArray: Array<out CharSequence>? = null

    /**
     * onDraw reads this array and detailColorArray at the same indices as labelArray, so a
     * non-null replacement must hold at least as many entries as labelArray.
     */
    var detailArray: Array<String>? = null

    var detailColorArray: IntArray? = null//为空时使用detailTextColor

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = Rect()

    constructor(context: Context):super(context){
        init(null, 0)
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * Uses the shared paint, so it leaves paint's size, colour and alignment set to whatever the
     * detail text last used; onDraw sets only the stroke and style before calling it.
     */
    private fun drawItem(
        canvas: Canvas,
        label: CharSequence,
        detail: String,
        bound: Rect,
        labelTextSize: Float,
        detailTextSize: Float,
        labelTextColor: Int,
        detailTextColor: Int
    ) {//在左右模式下绘制标签和详情view
        val labelText = label.toString()
        var labelSizeNow = labelTextSize
        paint.textSize = labelSizeNow
        var labelBounds: Rect = DrawUtils.measureTextBounds(paint, labelText)
        var labelWidth = labelBounds.width()
        // Shrinks the label one unit at a time until its measured height fits the cell height.
        while (labelBounds.height() > bound.height()) {
            labelSizeNow--
            if (labelSizeNow < minTextSize) break
            paint.textSize = labelSizeNow
            labelBounds = DrawUtils.measureTextBounds(paint, labelText)
            labelWidth = labelBounds.width()
        }
        var detailSizeNow = detailTextSize
        paint.textSize = detailSizeNow
        var detailBounds: Rect = DrawUtils.measureTextBounds(paint, detail)
        var detailWidth = detailBounds.width()
        // The detail size is fitted to the cell height on its own, independently of the label
        // size.
        while (detailBounds.height() > bound.height()) {
            detailSizeNow--
            if (detailSizeNow < minTextSize) break
            paint.textSize = detailSizeNow
            detailBounds = DrawUtils.measureTextBounds(paint, detail)
            detailWidth = detailBounds.width()
        }
        // Only the detail shrinks to make the pair fit the width; the label keeps its size.
        // Example: cell 200 wide, label 80, gap 5, detail 130 gives 215 > 200, so the detail size
        // drops until its width is 115 or less.
        while (labelWidth + labelDetailGap + detailWidth > bound.width()) {
            detailSizeNow--
            if (detailSizeNow < minTextSize) break
            paint.textSize = detailSizeNow
            detailWidth = DrawUtils.measureTextBounds(paint, detail).width()
        }
        paint.textAlign = Paint.Align.LEFT
        paint.color = labelTextColor
        paint.textSize = labelSizeNow
        // Measures again at the final size; subtracting the bounds' top turns the vertically
        // centred text box into a baseline y for drawText.
        labelBounds = DrawUtils.measureTextBounds(paint, labelText)
        canvas.drawText(labelText, bound.left.toFloat(), bound.top + (bound.height() - labelBounds.height()) / 2f - labelBounds.top, paint)
        paint.textAlign = Paint.Align.RIGHT
        paint.color = detailTextColor
        paint.textSize = detailSizeNow
        detailBounds = DrawUtils.measureTextBounds(paint, detail)
        canvas.drawText(
            detail,
            bound.right.toFloat(), bound.top + (bound.height() - detailBounds.height()) / 2f - detailBounds.top, paint
        )
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.BondDetailView, defStyle, 0
        )
        labelArray = a.getTextArray(R.styleable.BondDetailView_label_array)
        // Pre-fills one "--" detail per label, so the view draws placeholders until real values
        // are assigned; with no labels, both arrays are empty.
        detailArray = Array(if (labelArray?.size == null) 0 else labelArray?.size!!) { "--" }
        // Every entry starts with the XML detail colour, so detailColorArray is never null after
        // init and the detailTextColor fallback in onDraw is used only if a caller sets it to
        // null.
        detailColorArray = IntArray(if (labelArray?.size == null) 0 else labelArray?.size!!) { a.getColor(R.styleable.BondDetailView_detail_text_color, Color.BLACK) }
        labelTextSize = a.getDimension(R.styleable.BondDetailView_label_text_size, 20f)
        minTextSize = a.getDimension(R.styleable.BondDetailView_min_text_size, 20f)
        // The XML default here (5) differs from the field's initial 20, which applies only until
        // init runs.
        labelDetailGap = a.getDimension(R.styleable.BondDetailView_label_detail_gap, 5f)
        detailTextSize = a.getDimension(R.styleable.BondDetailView_detail_text_size, 20f)
        labelTextColor = a.getColor(R.styleable.BondDetailView_label_text_color, Color.BLACK)
        detailTextColor = a.getColor(R.styleable.BondDetailView_detail_text_color, Color.BLACK)
        itemHeight = a.getDimension(R.styleable.BondDetailView_item_height, 40f)
        itemHorizontalGap = a.getDimension(R.styleable.BondDetailView_item_horizontal_gap, 40f)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL_AND_STROKE
        //绘制
        val length = (labelArray?.size ?: 0) + 1 shr 1
        // Each column gets half of the content width after removing the gap between the two
        // columns. Example: width 400, no padding, gap 40 gives 180 per column.
        val itemWidth = ((width - paddingLeft - paddingRight) - itemHorizontalGap) / 2//每项的最大宽度
        for (i in 0 until length) {
            rect.set(
                paddingLeft,
                (paddingTop + i * itemHeight).toInt(),
                (paddingLeft + itemWidth).toInt(),
                (paddingTop + i * itemHeight + itemHeight).toInt()
            )
            // Left cell of row i shows entry i; with no labelArray it shows "--".
            val labelA = labelArray?.get(i) ?: "--"
            val detailA = detailArray?.get(i) ?: "--"
            val color = detailColorArray?.get(i) ?: detailTextColor
            drawItem(canvas, labelA, detailA, rect, labelTextSize, detailTextSize, labelTextColor, color)
            // Right cell of row i shows entry i + length, and is skipped when that index runs past
            // the labels. Example: 5 labels and 3 rows give pairs (0,3), (1,4) and a lone entry 2.
            if (i + length < (labelArray?.size ?: 0)) {
                rect.set(
                    (paddingLeft + itemWidth + itemHorizontalGap).toInt(),
                    (paddingTop + i * itemHeight).toInt(),
                    width - paddingRight,
                    (paddingTop + i * itemHeight + itemHeight).toInt()
                )
                val labelB = labelArray?.get(i + length) ?: "--"
                val detailB = detailArray?.get(i + length) ?: "--"
                val colorB = detailColorArray?.get(i + length) ?: detailTextColor
                drawItem(
                    canvas,
                    labelB,
                    detailB,
                    rect,
                    labelTextSize,
                    detailTextSize,
                    labelTextColor,
                    colorB
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is one itemHeight per row plus the vertical padding; the width is taken from the
        // spec size whatever its mode, and the height spec is ignored.
        val spaceLine = ((labelArray?.size ?: 0) + 1 shr 1) * itemHeight
        val totalHeight = paddingTop + paddingBottom + spaceLine.toInt()
        setMeasuredDimension(width, totalHeight)
    }
}
