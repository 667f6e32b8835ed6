/*
 * Base view for bond chart panels, tied to a container that is both a ViewGroup and an
 * IBondContainer. It takes its theme and activity from that container and falls back to the global
 * theme, or to null, when no container is set. Mode, stock and type changes post a redraw. onDraw
 * draws optional border and center lines chosen by the public flags. Each constructor switches the
 * view to a software layer through init.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;

public abstract class BaseBondView<C extends ViewGroup & IBondContainer<C>> extends View implements IBondView<C> {
    /**
     * The five line flags are set from outside and read by paintBackground on every draw.
     */
    public boolean bottomLine;

    public boolean centerLine;

    public C container;

    public boolean leftLine;

    /**
     * Created at the first draw and reused; paintBackground changes its color, stroke width and
     * style, so code that draws with it afterwards has to set these again.
     */
    public Paint paint;

    public boolean rightLine;

    public boolean topLine;

    public BaseBondView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public C getContainer() {
        return container;
    }

    @Override
    public LookFace getDisplayLookFace() {
        // Without a container, the view uses the theme from ThemeManager.
        C c = getContainer();
        if (c != null) {
            return c.getDisplayLookFace();
        }
        return ThemeManager.getInstance().getLookFace();
    }

    @Override
    public Activity getViewAttachedActivity(){
        C c = getContainer();
        if(c != null){
            return c.getViewAttachedActivity();
        }
        return null;
    }

    public void init(Context context) {
        try {
            // Any exception here is swallowed so that construction still completes.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onChangeMode(BondConst.BondMode mode){
        // postInvalidate can be called off the UI thread, so data callbacks may arrive from any
        // thread.
        postInvalidate();
    }

    @Override
    public void onChangeStock(StockVo stockVo) {
        postInvalidate();
    }

    @Override
    public void onChangeType(BondConst.BondDeal type) {
        postInvalidate();
    }

    @Override
    public void onDataChanged() {
        Functions.refreshView(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.paint == null) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        paintBackground(canvas, this.paint);
    }

    public void paintBackground(Canvas canvas, Paint paint) {
        // Resources are looked up only when at least one line is enabled.
        if (this.leftLine || this.topLine || this.rightLine || this.bottomLine || this.centerLine) {
            int lineColor;
            Resources result = getResources();
            if (getDisplayLookFace() == LookFace.WHITE) {
                lineColor = ResourcesCompat.getColor(result, R.color.minute_bg_line_color_white, null);
            } else {
                lineColor = ResourcesCompat.getColor(result, R.color.minute_bg_line_color, null);
            }
            int lab = result.getDimensionPixelOffset(R.dimen.stock_chart_line_width);
            paint.setColor(lineColor);
            paint.setStrokeWidth((float) lab);
            paint.setStyle(Paint.Style.STROKE);
            if (this.leftLine) {
                // Strokes are centered on the edge coordinates, so about half of an edge line's
                // width falls outside the view.
                canvas.drawLine(0.0f, 0.0f, 0.0f, (float) getHeight(), paint);
            }
            if (this.topLine) {
                canvas.drawLine(0.0f, 0.0f, (float) getWidth(), 0.0f, paint);
            }
            if (this.rightLine) {
                canvas.drawLine((float) getWidth(), 0.0f, (float) getWidth(), (float) getHeight(), paint);
            }
            if (this.bottomLine) {
                canvas.drawLine(0.0f, (float) getHeight(), (float) getWidth(), (float) getHeight(), paint);
            }
            if (this.centerLine) {
                // The center line sits at half the height, e.g. y=100.5 for a height of 201.
                canvas.drawLine(0.0f, ((float) getHeight()) / 2.0f, (float) getWidth(), ((float) getHeight()) / 2.0f, paint);
            }
        }
    }

    @Override
    public void setContainer(C container) {
        this.container = container;
    }

    /**
     * Posts a redraw itself as well, so subclasses that override the single-argument hooks without
     * invalidating still repaint.
     */
    @Override
    public void onChangeType(BondConst.BondMode mode, BondConst.BondDeal type) {
        onChangeMode(mode);
        onChangeType(type);
        postInvalidate();
    }

    public BaseBondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseBondView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BaseBondView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
}
