/*
 * Draws one row of label-value pairs across the view, shrinking the font until the row fits the
 * width. type selects the label set. Types 0, 1 and 2 draw dataValues and dataColors from setData;
 * type 3 draws secondaryValues and secondaryColors. On each draw, onDraw picks labels, values and
 * colors for the type and lowers fontSize in steps of 2 until the estimated width fits. It then
 * spaces the pairs evenly, with labels in white and each value in its own color. viewWidth and
 * viewHeight come from onSizeChanged. setData and setType do not invalidate, so their effect shows
 * on the next draw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

import app.util.CanvasUtils;

import java.util.ArrayList;

public class MinuteDetailCtrl extends View {
    public String[] fundLabels;
    public String[] fundLabelsAlt;
    public ArrayList<Integer> colors;
    public Context context;
    public int defaultHeight;
    /**
     * Initialized from a dimension resource and lowered by onDraw. The reduction persists between
     * draws, so the font only ever shrinks and never grows back for wider data.
     */
    public int fontSize;

    public String[] labels;
    public String[] minuteLabels;
    public String[] minuteLabelsTwo;
    public Paint paint;

    public ArrayList<String> values;
    public ArrayList<String> dataValues;
    public ArrayList<Integer> dataColors;
    public ArrayList<String> secondaryValues;
    public ArrayList<Integer> secondaryColors;

    /**
     * 0 = minute labels, 1 = fund labels, 2 = alternate fund labels, 3 = second minute labels with
     * the secondary data; other values keep whichever labels were chosen last.
     */
    public int type;
    public int viewHeight;
    public int viewWidth;

    public MinuteDetailCtrl(Context context) {
        this(context, null);
    }

    public MinuteDetailCtrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteDetailCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.minuteLabels = null;
        this.fundLabels = null;
        this.fundLabelsAlt = null;
        this.minuteLabelsTwo = null;
        this.dataValues = new ArrayList<>();
        this.dataColors = null;
        this.secondaryValues = new ArrayList<>();
        this.secondaryColors = null;
        this.type = 0;
        this.context = context;
        Resources resources = context.getResources();
        this.defaultHeight = resources.getDimensionPixelSize(R.dimen.dip35);
        this.fontSize = resources.getDimensionPixelSize(R.dimen.subMenuFontWidth);
        this.minuteLabels = resources.getStringArray(R.array.minutectrl_label);
        this.fundLabels = resources.getStringArray(R.array.fundline_laber);
        this.fundLabelsAlt = resources.getStringArray(R.array.fundline_laber1);
        this.minuteLabelsTwo = resources.getStringArray(R.array.minutectrl_label_two);
    }

    /**
     * Stores the list references, not copies. colors must have at least as many entries as labels
     * drawn.
     */
    public void setData(ArrayList<String> values, ArrayList<Integer> colors) {
        this.dataValues = values;
        this.dataColors = colors;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.values = this.dataValues;
        this.colors = this.dataColors;
        // Types 0 and 3 always draw 5 pairs, so values, labels and colors then need at least 5
        // entries each. Types 1 and 2 draw one pair per value.
        int labelsCount = 5;
        if (this.type == 1) {
            this.labels = this.fundLabels;
        } else if (this.type == 2) {
            this.labels = this.fundLabelsAlt;
        } else if (this.type == 3) {
            this.labels = this.minuteLabelsTwo;
            this.values = this.secondaryValues;
            this.colors = this.secondaryColors;
        } else if (this.type == 0) {
            this.labels = this.minuteLabels;
        }
        if (this.values != null && !this.values.isEmpty()) {
            if (this.type == 2 || this.type == 1) {
                labelsCount = this.values.size();
            }
            int totalLength;
            // Shrink the font until all labels and values fit into the width.
            do {
                totalLength = 0;
                for (int i = 0; i < labelsCount; i++) {
                    if (this.values != null) {
                        // Each label is estimated at fontSize per character, as if every glyph
                        // were a square, while values are measured at the current font size.
                        totalLength += (this.fontSize * this.labels[i].length()) + CanvasUtils.measureTextWidthSized(this.values.get(i), this.fontSize);
                    }
                }
                this.fontSize -= 2;
            } while (totalLength > this.viewWidth - (((this.values.size() * 2) + 1) * 2));
            // The loop decreased the font once more after the fitting size was found, so 2 is
            // added back.
            this.fontSize += 2;
            // The remaining width is split evenly into 2n+1 gaps, one before each label, one
            // before each value and one at the end. Example: width 400 and text 300 with n = 5
            // gives (400 - 300) / 11 = 9 px per gap.
            int itemSpace = (this.viewWidth - totalLength) / ((this.values.size() * 2) + 1);
            int y = (this.viewHeight - this.fontSize) / 2;
            this.paint.setTextSize((float) this.fontSize);
            int startX = itemSpace;
            for (int i2 = 0; i2 < labelsCount; i2++) {
                // -1 is opaque white for labels; each value then uses its own entry from colors.
                this.paint.setColor(-1);
                CanvasUtils.drawTextWithPaint(this.labels[i2], startX, y, Paint.Align.LEFT, canvas, this.paint);
                startX += (this.fontSize * this.labels[i2].length()) + itemSpace;
                this.paint.setColor(this.colors.get(i2).intValue());
                CanvasUtils.drawTextWithPaint(this.values.get(i2), startX, y, Paint.Align.LEFT, canvas, this.paint);
                startX += CanvasUtils.measureTextWidthSized(this.values.get(i2), this.fontSize) + itemSpace;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthOut = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightOut = height;
        // 1073741824 is MeasureSpec.EXACTLY. Otherwise the height is the default height capped by
        // the spec size, so an UNSPECIFIED spec with size 0 yields a height of 0.
        if (MeasureSpec.getMode(heightMeasureSpec) != 1073741824) {
            heightOut = Math.min(this.defaultHeight, height);
        }
        setMeasuredDimension(widthOut, heightOut);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setType(int type) {
        this.type = type;
        // Only types 3 and 0 change the background; types 1 and 2 keep whatever background was set
        // before.
        if (type == 3) {
            setBackgroundColor(this.context.getResources().getColor(R.color.kline_tech_text_bg));
        } else if (type == 0) {
            setBackgroundColor(this.context.getResources().getColor(R.color.menutem_bg_color));
        }
    }
}
