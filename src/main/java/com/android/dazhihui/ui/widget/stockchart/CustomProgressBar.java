/*
 * Draws a horizontal percentage bar: a border rectangle, a fill whose width is progress percent of
 * the view width, and the value followed by a percent sign, centered on top. setProgress stores
 * the value and schedules a redraw, onSizeChanged caches the size that onDraw reads, and
 * applyTheme picks the border, fill and text colors.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

public class CustomProgressBar extends View {
    public int borderColor;
    public Context context;
    public int fillColor;
    public int height;
    public int progress;
    public Paint paint = new Paint();
    public int textColor;
    public int width;

    public CustomProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors route here; context is kept because applyTheme reads colors from its
     * resources, and the colors set here are then replaced by applyTheme for the current theme.
     */
    public final void init(Context context) {
        this.context = context;
        this.borderColor = -409087;
        this.fillColor = -608000;
        this.textColor = context.getResources().getColor(R.color.white);
        applyTheme(ThemeManager.getInstance().getLookFace());
    }

    /**
     * BLACK uses one shared border and fill color with white text; any other theme uses another
     * shared color with black text.
     */
    public void applyTheme(LookFace lookface) {
        if (lookface == LookFace.BLACK) {
            this.borderColor = -409087;
            this.fillColor = -409087;
            this.textColor = this.context.getResources().getColor(R.color.white);
            return;
        }
        this.borderColor = -608000;
        this.fillColor = -608000;
        this.textColor = this.context.getResources().getColor(R.color.black);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.borderColor);
        canvas.drawRect(0.0f, 0.0f, (float) this.width, (float) this.height, this.paint);
        // Progress is taken as a percentage of the cached width and truncated: 37 on a 200 px view
        // fills 74 px; the value is not clamped.
        int fillWidth = (int) (((((float) this.progress) * 1.0f) / 100.0f) * ((float) this.width));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.fillColor);
        canvas.drawRect(0.0f, 0.0f, (float) fillWidth, (float) this.height, this.paint);
        this.paint.setColor(this.textColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setTextAlign(Paint.Align.CENTER);
        // Text size is 4 px less than the bar height.
        this.paint.setTextSize((float) (this.height - 4));
        // fontHeight is bottom minus the negative top; with height 30, top -25 and bottom 6 it is
        // 31, and the baseline is 30 - (30 - 31) / 2 - 6 = 24.5.
        float fontHeight = this.paint.getFontMetrics().bottom - this.paint.getFontMetrics().top;
        // Baseline that centers the text vertically
        float baseline = ((float) this.height) - ((((float) this.height) - fontHeight) / 2.0f) - this.paint.getFontMetrics().bottom;
        canvas.drawText(new StringBuilder(String.valueOf(this.progress)).append("%").toString(), (float) (this.width / 2), baseline, this.paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // width and height stay 0 until the first layout, so a draw before then produces zero-size
        // shapes.
        this.width = w;
        this.height = h;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
