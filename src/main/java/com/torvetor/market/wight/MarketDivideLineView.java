/*
 * Draws a fixed-height divider: a dashed horizontal line through the vertical middle with a filled
 * half-disc at each end, both half-discs bulging inward from the view's edges. onMeasure fixes the
 * height from a dimension resource and sets radius to half of it, and onDraw uses that radius for
 * both the line ends and the caps. The cap color solidColor and two shadow colors are set at
 * construction. Either the skin callback handle or applyTheme can replace them, and both
 * invalidate the view so it redraws.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.collection.SimpleArrayMap;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.torvetor.support.skinmanage.QMUISkinManager;

import app.support.skin.handler.SkinChangeListener;
import app.ui.theme.ThemeResolver;

public class MarketDivideLineView extends View implements SkinChangeListener {
    /**
     * Fill color for both end caps; the dashed line keeps its own fixed color from initPaints.
     */
    public int solidColor;
    public int shadowStartColor;
    public int shadowEndColor;
    public Paint linePaint;
    public Paint leftCapPaint;
    public Paint rightCapPaint;
    public Path linePath;
    /**
     * Half the measured height, set in onMeasure; onDraw relies on measurement having run first.
     */
    public int radius;
    public RectF leftCapRect = new RectF();
    public RectF rightCapRect = new RectF();

    public MarketDivideLineView(Context context) {
        this(context, null);
    }

    public MarketDivideLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketDivideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaints();
    }

    @Override
    public void handle(QMUISkinManager manager, int skinIndex, Resources.Theme theme, SimpleArrayMap<String, Integer> attrs) {
        // Colors are resolved from the new skin's theme attributes, and invalidate then redraws
        // with them.
        this.shadowStartColor = ThemeResolver.resolveAttributeInt(theme, R.attr.skin_divide_line_shadow_start_color);
        this.shadowEndColor = ThemeResolver.resolveAttributeInt(theme, R.attr.skin_divide_line_shadow_end_color);
        this.solidColor = ThemeResolver.resolveAttributeInt(theme, R.attr.skin_divide_line_solid_color);
        this.invalidate();
    }

    public void applyTheme(LookFace lookFace) {
        if (lookFace == LookFace.WHITE) {
            this.shadowStartColor = ColorUtils.getColor(R.color.market_outer_layer_shadow_start_color);
            this.shadowEndColor = ColorUtils.getColor(R.color.market_outer_layer_shadow_end_color);
            this.solidColor = ColorUtils.getColor(R.color.market_outer_layer_background);
        } else {
            // Non-WHITE looks set both shadow colors to transparent and use the dark cap fill.
            this.shadowStartColor = ColorUtils.getColor(R.color.transparent);
            this.shadowEndColor = ColorUtils.getColor(R.color.transparent);
            this.solidColor = ColorUtils.getColor(R.color.market_outer_layer_black_background);
        }

        this.invalidate();
    }

    public final void initPaints() {
        this.solidColor = ColorUtils.getColor(R.color.market_outer_layer_background);
        this.shadowStartColor = ColorUtils.getColor(R.color.market_outer_layer_shadow_start_color);
        this.shadowEndColor = ColorUtils.getColor(R.color.market_outer_layer_shadow_end_color);

        this.linePath = new Path();
        this.linePaint = new Paint();
        this.linePaint.setColor(ColorUtils.getColor(R.color.market_divide_line_color));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(SizeUtils.dp2px(1.0F));
        // Dash pattern is 1.5 dp drawn and 2.5 dp gap, starting at phase 0.
        DashPathEffect effect = new DashPathEffect(new float[]{SizeUtils.dp2px(1.5F), SizeUtils.dp2px(2.5F)}, 0.0F);
        this.linePaint.setPathEffect(effect);
        this.leftCapPaint = new Paint();
        this.leftCapPaint.setAntiAlias(true);
        this.leftCapPaint.setStyle(Paint.Style.FILL);
        this.rightCapPaint = new Paint();
        this.rightCapPaint.setAntiAlias(true);
        this.rightCapPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = this.getHeight();
        int width = this.getWidth();
        // The path is reset on each draw so that segments do not pile up across frames.
        this.linePath.reset();
        // The line runs at mid-height from radius to width minus radius, stopping where each cap
        // begins. With a 48 px height and a 1080 px width, radius is 24 and the line goes from x
        // 24 to x 1056 at y 24.
        this.linePath.moveTo((float) this.radius, (float) height / 2.0F);
        this.linePath.lineTo((float) (width - this.radius), (float) height / 2.0F);
        canvas.drawPath(this.linePath, this.linePaint);
        // The left circle is centered on the left edge; starting at 270 degrees (the top) and
        // sweeping 180 clockwise draws its right half, the part inside the view.
        this.leftCapRect.set((float) (-this.radius), (float) height / 2.0F - (float) this.radius, (float) this.radius, (float) height / 2.0F + (float) this.radius);
        this.leftCapPaint.setColor(this.solidColor);
        canvas.drawArc(this.leftCapRect, 270.0F, 180.0F, true, this.leftCapPaint);
        this.rightCapRect.set((float) (width - this.radius), (float) height / 2.0F - (float) this.radius, (float) (width + this.radius), (float) height / 2.0F + (float) this.radius);
        this.rightCapPaint.setColor(this.solidColor);
        // The right circle is centered on the right edge; sweeping -180 from the top goes
        // counterclockwise and draws its left half, again inside the view.
        canvas.drawArc(this.rightCapRect, 270.0F, -180.0F, true, this.rightCapPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the size in the width spec whatever its mode, while height is always the
        // dip16 dimension, whatever the height spec asks.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.getContext().getResources().getDimensionPixelSize(R.dimen.dip16));
        this.radius = this.getMeasuredHeight() / 2;
    }
}
