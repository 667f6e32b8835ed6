/*
 * Draws a bordered table with one name column followed by data.columns value columns, and splits
 * the width between them by nameWeight and detailWeight. Row and column contents come from
 * FormViewData, set via setType or the XML name labels, while line colour comes from colorStyle.
 * Nothing is drawn until both data and colorStyle are set. onMeasure forces a height of 30dp per
 * row, and drawDetails divides that height evenly into rows before drawing the grid lines and then
 * the texts. autoFitTextSize leaves its result in the shared paint and rect, which drawTexts reads
 * right after each call.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.android.dazhihui.R

class BondFormView : View {

    var data: FormViewData? = null

    var colorStyle: IFormViewColor? = null

    private val size = FormViewSize(context)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = Rect()

    /**
     * Relative share of the width for the name column, against detailWeight for each value column.
     */
    private var nameWeight = 4

    private var detailWeight = 5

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
     * Replaces the table data. onMeasure derives the row count from it, and this method does not
     * request a new layout or redraw by itself.
     */
    fun setType(detailColumn: Int, names: Array<out CharSequence>) {
        data = FormViewData(names, detailColumn)
    }

    /**
     * Lowers the size one unit at a time until the text fits both limits, with no lower bound. It
     * leaves the final size in paint and the final bounds in rect for the caller.
     */
    private fun autoFitTextSize(height: Float, width: Int, text: String, textSize: Float) {//自适应字号
        var nowTextSize = textSize
        paint.textSize = nowTextSize
        paint.getTextBounds(text, 0, text.length, rect)
        while (rect.height() > height || rect.width() > width) {
            nowTextSize--
            paint.textSize = nowTextSize
            paint.getTextBounds(text, 0, text.length, rect)
        }
    }

    private fun drawDetails(canvas: Canvas, data: FormViewData, color: IFormViewColor) {
        if (data.invalid) return
        // Example: weights 4 and 5 with 2 value columns give a total of 14, so a 700-wide view
        // gets a 200-wide name column and two 250-wide value columns.
        val totalWeight = nameWeight + detailWeight * data.columns
        if (totalWeight <= 0) return
        val rows = data.labels.size
        // Rows share the height evenly, minus one stroke width so that the last line stays inside
        // the view.
        val recHeight = (height - size.lineStroke) / rows
        val nameWidth = nameWeight * width / totalWeight
        val detailsMaxWidth = detailWeight * width / totalWeight//显示数值的区域宽度
        drawLines(color, rows, canvas, recHeight, nameWidth, detailsMaxWidth, data.columns)
        drawTexts(data, rows, recHeight, nameWidth, canvas, detailsMaxWidth)
    }

    private fun drawLines(color: IFormViewColor, rows: Int, canvas: Canvas, recHeight: Float, nameWidth: Int, detailsMaxWidth: Int, detailColumn: Int) {//绘制表格的线
        paint.style = Paint.Style.STROKE
        paint.color = color.lineColor
        paint.strokeWidth = size.lineStroke
        // Draws rows + 1 horizontal lines, covering the top edge, the bottom edge and each row
        // boundary.
        for (i in 0..rows) {//画横线
            canvas.drawLine(
                size.lineStroke,
                size.lineStroke + i * recHeight,
                width - size.lineStroke,
                size.lineStroke + i * recHeight,
                paint
            )
        }
        canvas.drawLine(size.lineStroke, size.lineStroke, size.lineStroke, height - size.lineStroke, paint)//画竖线
        // Draws detailColumn + 1 vertical lines: one at the end of the name column, one after each
        // value column, the last near the right edge.
        for (i in 0..detailColumn) {//画显示数值区域的竖线
            canvas.drawLine(
                nameWidth + i * detailsMaxWidth - size.lineStroke,
                size.lineStroke,
                nameWidth + i * detailsMaxWidth - size.lineStroke,
                height - size.lineStroke,
                paint
            )
        }
    }

    private fun drawTexts(data: FormViewData, rows: Int, recHeight: Float, nameWidth: Int, canvas: Canvas, detailsMaxWidth: Int) {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 0f
        paint.color = data.nameColor
        paint.textAlign = Paint.Align.LEFT
        for (i in 0 until rows) {//画名字
            val text = data.labels[i].toString()
            autoFitTextSize(recHeight, nameWidth, text, size.titleTextSize)
            // The y position centres the fitted text box in row i, using the rect that
            // autoFitTextSize has just measured.
            canvas.drawText(text, size.titleSpace, size.lineStroke + i * recHeight + (recHeight - rect.height()) / 2f - rect.top, paint)
        }
        paint.textAlign = Paint.Align.CENTER
        for (j in 0 until data.columns) {
            val details = data.details[j]
            // Details and their colours are indexed by column first, then by row, and each column
            // needs one entry per label.
            for (i in data.labels.indices) {
                val text = getNonNullText(details[i])
                paint.color = data.detailColors[j][i]
                autoFitTextSize(recHeight, detailsMaxWidth, text, size.detailTextSize)
                canvas.drawText(
                    text,
                    nameWidth + (j + .5f) * detailsMaxWidth, size.lineStroke + i * recHeight + (recHeight - rect.height()) / 2f - rect.top,
                    paint
                )
            }
        }
    }

    private fun getNonNullText(text: String?): String {//将Null的字符串变为横杠
        // Both null and empty strings show as "--".
        return if (TextUtils.isEmpty(text)) "--" else text!!
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.BondFormView, defStyle, 0)
        val detailColumns = a.getInt(R.styleable.BondFormView_detail_column, 1)
        val labels = a.getTextArray(R.styleable.BondFormView_name_labels)
        // Without XML labels, data stays null and the view draws nothing until setType is called.
        if (labels != null) setType(detailColumns, labels)//初始化数据
        nameWeight = a.getInt(R.styleable.BondFormView_name_weight, 4)
        detailWeight = a.getInt(R.styleable.BondFormView_detail_weight, 5)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Copying the mutable properties into locals allows the null checks to smart-cast them for
        // the call below.
        val data = data
        val colorStyle = colorStyle
        if (data != null && colorStyle != null) {
            drawDetails(canvas, data, colorStyle)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {//自适应高度
        val metrics = context.resources.displayMetrics
        // Example: 4 label rows give an exact height of 120dp converted to pixels; with no data
        // the height is 0.
        val detailHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.toFloat(), metrics).toInt()
        val rows = data?.labels?.size ?: 0
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(detailHeight * rows, MeasureSpec.EXACTLY))
    }
}
