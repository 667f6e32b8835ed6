/*
 * Abstract chart view that owns an anti-aliased paint and draws in a software layer. onDraw calls
 * the subclass's drawContent only while backgroundCached is false or a refresh was requested. A
 * size change picks the background colour from the current look and clears backgroundCached, so
 * the next draw repaints.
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

public abstract class StockChartBaseView extends View {
    public Paint paint;
    public int backgroundColor;
    public boolean backgroundCached = false;
    public boolean refreshBackground = false;

    public StockChartBaseView(Context context) {
        super(context);
        initPaint();
    }

    public StockChartBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StockChartBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Rendering in a software layer keeps drawing off the hardware pipeline.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The width and height are not read; WHITE takes the white colour and every other look the
     * dark one.
     */
    public void updateBackgroundColor(int width, int height) {
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            backgroundColor = getResources().getColor(R.color.minute_bg_line_color_white);
        } else {
            backgroundColor = getResources().getColor(R.color.minute_bg_line_color);
        }
        backgroundCached = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // refreshBackground is cleared before drawing, so one request covers a single draw pass.
        if (!backgroundCached || refreshBackground) {
            refreshBackground = false;
            drawContent(canvas);
        }
    }

    public abstract void drawContent(Canvas canvas);

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackgroundColor(w, h);
    }

    /**
     * Requests that the next onDraw run drawContent even while backgroundCached is true.
     */
    public void setNeedRefreshBackground(boolean refresh) {
        this.refreshBackground = refresh;
    }
}
