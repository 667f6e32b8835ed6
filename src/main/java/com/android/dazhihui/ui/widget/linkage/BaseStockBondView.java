/*
 * Base View for these charts: it owns the shared anti-aliased paint and picks the background color
 * from the app theme. onDraw calls drawContent2 only while bgReady is false or forceRedraw is set.
 * A size change refreshes the color and clears bgReady, so the next draw repaints the content.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

public abstract class BaseStockBondView extends View {
    public int bgColor;
    // 背景是否画了
    public boolean bgReady = false;
    public Paint paint;
    public boolean forceRedraw = false;

    public BaseStockBondView(Context context) {
        super(context);
        initPaint();
    }


    public BaseStockBondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BaseStockBondView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        try {
            // A failure to switch to a software layer is ignored, leaving the default layer type.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
        }
    }


    /**
     * 修改背景颜色
     */
    public void updateBgColor() {
        Resources resources = getResources();
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            bgColor = ResourcesCompat.getColor(resources, R.color.minute_bg_line_color_white, null);
        } else {
            bgColor = ResourcesCompat.getColor(resources, R.color.minute_bg_line_color, null);
        }
        // Clearing bgReady makes the next onDraw call drawContent2.
        bgReady = false;
    }

    public abstract void drawContent2(Canvas canvas);

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!bgReady || forceRedraw) {
            // The force flag is one-shot and is cleared before drawing.
            forceRedraw = false;
            drawContent2(canvas);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBgColor();
    }

}
