/*
 * Draws a fixed-height header row for a bond: the publisher name on the left, and on the right a
 * label with a chevron; tapping the row opens the publisher's bond list. The data comes from the
 * container's StockVo through its bond Vo's Bond3360 item. updateVisibility shows the row only for
 * stocks that StockClassifier.isBzJzVo accepts and that have a publisher name. ensurePaint creates
 * the paint and metrics lazily on the first draw, fitTextSize shrinks one shared text size for the
 * whole row, and applyTheme swaps the colour set used for the text.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.BondListScreen;

import app.core.ThemeManager;
import app.util.StockClassifier;

/**
 * 债券分时页头
 */
public class BondHeaderView extends View implements View.OnClickListener {
    /**
     * Supplies the StockVo read on draw, on visibility updates and on click, and the holder
     * checked before navigating.
     */
    public final StockChartContainer container;
    public BondMetrics metrics;
    /**
     * Points to lightColors or darkColors; only its textColor is read when drawing.
     */
    public BondColors currentColors;
    public Paint textPaint;
    public Rect textBounds;
    public final BondColors lightColors = new BondColors();
    public final BondColors darkColors = new BondColors(0xFF6B7687, 0xFF6B7687);

    public BondHeaderView(Context context, StockChartContainer container) {
        super(context);
        this.container = container;
        this.currentColors = this.lightColors;
        this.metrics = new BondMetrics(this.getResources());
        try {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.textPaint);
        } catch (Exception e) {
        }
        this.setOnClickListener(this);
        this.applyTheme(ThemeManager.getInstance().getLookFace());
    }

    /**
     * Also sets the background resource; no redraw is requested here.
     */
    public void applyTheme(LookFace lookFace) {
        if (lookFace == LookFace.WHITE) {
            this.setBackgroundResource(R.color.white);
            this.currentColors = this.lightColors;
        } else {
            this.setBackgroundResource(R.color.black_style_black3);
            this.currentColors = this.darkColors;
        }
    }

    /**
     * The metrics are rebuilt together with the paint on first use.
     */
    public final void ensurePaint() {
        if (this.textPaint == null) {
            this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.textBounds = new Rect();
            this.metrics = new BondMetrics(this.getResources());
        }
    }

    /**
     * Shrinks the paint's size by 1 px until name, label, gaps, arrow and right padding fit the
     * width, stopping at half the base size; with a base of 36 px the floor is 18 px. The chosen
     * size is left set on textPaint, which is how onDraw picks it up.
     */
    public final float fitTextSize(float startX, String text, String suffix) {
        float textSize = this.metrics.textSize;
        this.textPaint.setTextSize(textSize);
        while (startX + this.textPaint.measureText(text) + 2.0F * this.metrics.textGap + this.textPaint.measureText(suffix) + this.metrics.textGap + this.metrics.arrowLength + this.metrics.rightPadding > (float) this.getWidth()) {
            textSize -= 1.0F;
            this.textPaint.setTextSize(textSize);
            if (textSize <= this.metrics.textSize / 2.0F) break;
        }
        return textSize;
    }

    /**
     * Hiding also requests a layout so the parent can reclaim the row's space; showing posts a
     * redraw.
     */
    public void updateVisibility() {
        StockVo stockVo = this.container.getStockVo();
        Bond3360 bond3360 = stockVo != null ? stockVo.getBondVo().getBond3360() : null;
        String publisherName = bond3360 != null && bond3360.item != null ? bond3360.item.publisherName : null;
        if (StockClassifier.isBzJzVo(stockVo) && !TextUtils.isEmpty(publisherName)) {
            this.setVisibility(View.VISIBLE);
            this.postInvalidate();
        } else {
            this.setVisibility(View.GONE);
            this.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Returns quietly when there is no StockVo or no Bond3360 item.
        StockVo stockVo = this.container != null ? this.container.getStockVo() : null;
        if (stockVo == null) {
            return;
        }
        Bond3360 bond3360 = stockVo.getBondVo().getBond3360();
        if (bond3360 == null || bond3360.item == null) {
            return;
        }
        String code = stockVo.getCode();
        int publisherCode = bond3360.item.publisherCode;
        // The list is opened with this view's context, but only once the holder and its activity
        // are present.
        if (this.container.getHolder() != null && this.container.getHolder().getActivity() != null) {
            BondListScreen.startPublisherBonds(this.getContext(), code, publisherCode);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StockVo stockVo = this.container.getStockVo();
        if (stockVo == null) {
            return;
        }
        Bond3360 bond3360 = stockVo.getBondVo().getBond3360();
        String publisherName = bond3360 != null && bond3360.item != null ? bond3360.item.publisherName : null;
        this.ensurePaint();
        // A missing name is drawn as "--", so the row still renders when the data lacks a
        // publisher.
        if (TextUtils.isEmpty(publisherName)) {
            publisherName = "--";
        }
        this.textPaint.setColor(this.currentColors.textColor);
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize(this.metrics.textSize);
        // topGap serves as the left inset of the name.
        float textLeft = this.metrics.topGap;
        this.fitTextSize(textLeft, publisherName, "关联债券");
        this.textPaint.getTextBounds(publisherName, 0, publisherName.length(), this.textBounds);
        // Centres the text's bounding box vertically. With height 90 and bounds top −26, bottom 6,
        // the box is 32 high and the baseline is (90 − 32) / 2 + 26 = 55. The label reuses this
        // baseline.
        float textBaseline = ((float) this.getHeight() - (float) this.textBounds.height()) / 2.0F - (float) this.textBounds.top;
        this.textPaint.setStrokeWidth(0.0F);
        this.textPaint.getTextBounds(publisherName, 0, publisherName.length(), this.textBounds);
        canvas.drawText(publisherName, textLeft, textBaseline, this.textPaint);


        this.textPaint.setTextAlign(Paint.Align.RIGHT);
        // The chevron tip sits rightPadding in from the right edge, at mid-height.
        float arrowStartX = (float) this.getWidth() - this.metrics.rightPadding;
        this.textPaint.setStrokeWidth(this.metrics.lineWidth);
        this.textPaint.setColor(this.currentColors.textColor);
        float arrowCenterY = (float) this.getHeight() / 2.0F;
        // Two strokes run back arrowLength to the left and arrowHalfHeight / 2 up and down,
        // forming a right-pointing chevron.
        canvas.drawLine(arrowStartX, arrowCenterY, arrowStartX - this.metrics.arrowLength, arrowCenterY - this.metrics.arrowHalfHeight / 2.0F, this.textPaint);
        canvas.drawLine(arrowStartX, arrowCenterY, arrowStartX - this.metrics.arrowLength, arrowCenterY + this.metrics.arrowHalfHeight / 2.0F, this.textPaint);
        this.textPaint.setStrokeWidth(0.0F);
        String label = "关联债券";
        // The label is right-aligned, ending arrowLength plus textGap left of the tip, and keeps
        // the size chosen by fitTextSize.
        float labelRight = arrowStartX - (this.metrics.arrowLength + this.metrics.textGap);
        this.textPaint.getTextBounds(label, 0, label.length(), this.textBounds);

        canvas.drawText(label, labelRight, textBaseline, this.textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to dip30 while keeping the parent's mode, so only the width comes from
        // the parent.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.getResources().getDimensionPixelSize(R.dimen.dip30), MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Holds a text colour and a background colour; onDraw reads only textColor, and the background
     * is set by applyTheme.
     */
    public static class BondColors {
        public int textColor = 0xFF999999;
        public int backgroundColor = 0xFFFFFFFF;

        public BondColors() {
        }

        public BondColors(int textColor, int backgroundColor) {
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
        }
    }

    /**
     * Pixel sizes read once from dimension resources; arrowHalfHeight is halved again when the
     * chevron is drawn.
     */
    public static class BondMetrics {
        public float textSize;
        public float lineWidth;
        public float topGap;
        public float rightPadding;
        public float arrowHalfHeight;
        public float arrowLength;
        public float textGap;

        public BondMetrics(Resources resources) {
            this.textSize = resources.getDimension(R.dimen.font12);
            this.lineWidth = resources.getDimension(R.dimen.dip1);
            this.topGap = resources.getDimension(R.dimen.dip9);
            this.rightPadding = resources.getDimension(R.dimen.dip15);
            this.arrowHalfHeight = resources.getDimension(R.dimen.dip9);
            this.arrowLength = resources.getDimension(R.dimen.dip6);
            this.textGap = resources.getDimension(R.dimen.dip10);
        }
    }
}
