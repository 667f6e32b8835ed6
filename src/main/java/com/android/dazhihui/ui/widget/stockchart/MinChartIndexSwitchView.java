/*
 * Draws one of several switchable indicator panels under the stock's minute chart, using the
 * per-point minute data of the data model that chartContainer supplies. The compute methods pull
 * arrays from that model, store value ranges in fields and request a redraw. onDraw then picks a
 * branch by `mode` and maps each value to a y position through the *ToY helpers, using those
 * stored ranges. The chosen mode is saved in LocalDataStore under "MinuteDPIndex" for index stocks
 * and "MinuteIndex" for others; loadSavedMode reads it back and portrait clicks move it through a
 * fixed cycle. initPaint has to run before the first draw, because it loads the labels, sizes,
 * theme colors, arrow bitmaps and the dashed paint that onDraw uses.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.settings.LocalDataStore;
import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.base.core.util.StockTypeUtils;
import app.util.ValueFormatter;

/**
 * Acts as its own click listener, so taps on the panel switch the indicator. Drawing shares the
 * inherited `paint`, so each branch sets its own color, style and stroke before it draws.
 */
public class MinChartIndexSwitchView
extends MinStockChartBaseView
implements View.OnClickListener {
    /**
     * Selects the onDraw branch; the default DEAL_CHALIANG holds until loadSavedMode, setMode or a
     * click changes it.
     */
    public SwitchModel mode = SwitchModel.DEAL_CHALIANG;
    public int textColor;
    public int secondTextColor;
    public int buyColor;
    public int sellColor;
    public int buyTextColor;
    public int sellTextColor;
    public int upColor;
    public int downColor;
    public String ddxLabel;
    public String accumulateLabel;
    public String buyLabel;
    public String sellLabel;
    public String zijinLabel;
    public int textSize;
    /**
     * -1 means nothing is selected; onDraw reads it only when currentPosition is outside
     * 0..length-1, and otherwise falls back to the last point.
     */
    public int selectedIndex = -1;
    /**
     * One row per point: column 0 is the raw value and column 1 the change from the previous
     * point. Column 1 is drawn as bars; both columns are shown as text. computeDdxRange fills it.
     */
    public int[][] ddxData;
    /**
     * One row per point: column 0 is drawn in buyColor and column 1 in sellColor. updateDetailView
     * hands the same array to the detail view.
     */
    public int[][] bsData;
    public int[] dealChaLiang;
    /**
     * Bounds over both columns of bsData, set by computeBsRange and read by bsValueToY.
     */
    public int bsMaxValue;
    public int bsMinValue;
    public Rect textBounds = new Rect();
    /**
     * Bounds of column 1 of ddxData, set by computeDdxRange and read by ddxValueToY.
     */
    public int ddxMax;
    public int ddxMin;
    /**
     * Despite the name, these hold the bounds of dealChaLiang; computeDealChaLiangRange sets them
     * and dealChaLiangToY reads them.
     */
    public int bsMax;
    public int bsMin;
    public int lastIndex = 0;
    /**
     * Volume per point; computeDealVolume derives it from the cumulative trade volume.
     */
    public int[] dealVolumes;
    /**
     * Holds column 1 of the minute data. DEAL_VOL compares each entry with the one before it, or
     * the first entry with getCp, to choose the bar color.
     */
    public int[] prevDealVolumes;
    /**
     * Top of the DEAL_VOL scale. computeDealVolume resets it, and onDraw can raise it when the
     * KeChuang extension is on.
     */
    public int maxDealVolume;
    /**
     * Initial value only; applyTheme overwrites this and bearishColor for each theme.
     */
    public int bullishColor = -1369560;
    public int bearishColor = -11753174;
    public int neutralColor;
    public int cumulativeColor;
    public int curveColor;
    /**
     * Strokes the two dashed threshold lines of the non-fund ZJLX chart; its color is set before
     * each line.
     */
    public Paint dashPaint;
    /**
     * Reused on every draw and reset before each new curve, so no path carries over between
     * frames.
     */
    public Path curvePath = new Path();
    public int lineWidth;
    public int zjTextColor;
    /**
     * arrowWidth and arrowHeight size the up and down arrow bitmaps. `gap` spaces the arrows from
     * the curve and separates the ZJLX text items.
     */
    public int arrowWidth;
    public int arrowHeight;
    public int gap;
    public Bitmap zjUpBitmap;
    public Bitmap zjDownBitmap;
    public int bgColor;

    public MinChartIndexSwitchView(Context context) {
        super(context);
    }

    public MinChartIndexSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinChartIndexSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initPaint() {
        super.initPaint();
        this.ddxLabel = this.getResources().getString(R.string.ddx);
        this.accumulateLabel = this.getResources().getString(R.string.accumulate);
        this.zijinLabel = this.getResources().getString(R.string.zijinliu);
        this.buyLabel = this.getResources().getString(R.string.buyorders);
        this.sellLabel = this.getResources().getString(R.string.sellorders);
        this.textSize = this.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        this.lineWidth = this.getResources().getDimensionPixelOffset(R.dimen.dip1);
        // The text size is set here and set again in onDraw, since the shared paint may be changed
        // between draws.
        this.paint.setTextSize((float)this.textSize);
        ThemeManager theme = ThemeManager.getInstance();
        // applyTheme ends by calling updateBackgroundColor and postInvalidate, so the first draw
        // already uses the theme colors.
        this.applyTheme(theme.getLookFace());
        this.zjUpBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.stock_chart_zj_up);
        this.zjDownBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.stock_chart_zj_down);
        this.arrowWidth = this.getResources().getDimensionPixelSize(R.dimen.dip12);
        this.arrowHeight = this.getResources().getDimensionPixelSize(R.dimen.dip21);
        this.gap = this.getResources().getDimensionPixelSize(R.dimen.dip1);
        // The dashes alternate 10 pixels drawn and 10 pixels skipped, starting one pixel into the
        // pattern.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10.0f, 10.0f, 10.0f, 10.0f}, 1.0f);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so the setAntiAlias call below repeats it.
        this.dashPaint = new Paint(1);
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        // This color is only a starting value; onDraw sets bullishColor or bearishColor before
        // each dashed line.
        this.dashPaint.setColor(-65536);
        this.dashPaint.setStrokeWidth(2.0f);
        this.dashPaint.setPathEffect(dashPathEffect);
        this.setOnClickListener(this);
    }

    @Override
    public void drawContent(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        int pt = this.getPaddingTop();
        int pl = this.getPaddingLeft();
        int pr = this.getPaddingRight();
        int pb = this.getPaddingBottom();
        int wd = this.getWidth();
        int left = this.getPaddingLeft();
        // A left padding of 0 becomes 1, which is the same rule onDraw uses, so the frame and the
        // bars start at the same x.
        int runningLeft = left == 0 ? 1 : left;
        canvas.save();
        boolean topStock = this.isKeChuangEnabled();
        if (topStock) {
            int totalPoint = this.stockVo.getMinTotalPoint() + (topStock ? this.stockVo.getKeChuangPoint() : 0);
            float rectLeft = topStock ? (float)runningLeft + (float)(wd - 2 - runningLeft) * 1.0f * (float)this.stockVo.getMinTotalPoint() / (float)totalPoint : (float)this.getWidth();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.bgColor);
            canvas.drawRect(rectLeft, 0.0f, (float)this.getWidth(), (float)this.getHeight(), this.paint);
        }
        this.paint.setColor(this.backgroundColor);
        this.paint.setStyle(Paint.Style.STROKE);
        // The stroke width is saved and restored because the inherited paint is shared with onDraw
        // and the base class.
        float bakWidth = this.paint.getStrokeWidth();
        this.paint.setStrokeWidth((float)this.getResources().getDimensionPixelSize(R.dimen.dip1));
        int actuaLeft = w - pr;
        canvas.drawLine((float)runningLeft, (float)pt, (float)actuaLeft, (float)pt, this.paint);
        canvas.drawLine((float)runningLeft, (float)(h - pb), (float)actuaLeft, (float)(h - pb), this.paint);
        // Vertical middle of the padded area; for example, height 100 with 10 pixels of padding
        // top and bottom gives 10 + 80 / 2 = 50.
        int centerY = pt + (h - pt - pb) / 2;
        // dotted middle line, one short dash every 6 pixels
        while (true) {
            // The first dash sits 6 pixels right of the start, and no dash starts at or past the
            // right edge. From 1 to an edge of 20, dashes are drawn at 7, 13 and 19, each 1 pixel
            // long.
            runningLeft += 6;
            if (runningLeft >= actuaLeft) {
                break;
            }
            int i = runningLeft + 1;
            canvas.drawLine((float)runningLeft, (float)centerY, (float)i, (float)centerY, this.paint);
        }
        this.paint.setStrokeWidth(bakWidth);
        canvas.restore();
    }

    public SwitchModel getMode() {
        return this.mode;
    }

    /**
     * Dropping these arrays makes the DDX, deal-chaliang and buy/sell branches skip their bars.
     * dealVolumes is kept. The detail view receives the null bsData through updateDetailView.
     */
    public void clearData() {
        this.ddxData = null;
        this.dealChaLiang = null;
        this.bsData = null;
        this.prevDealVolumes = null;
        this.updateDetailView();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.chartContainer == null) {
            return;
        }
        this.stockVo = this.chartContainer.getDataModel();
        if (this.stockVo == null) {
            return;
        }
        if (this.stockVo.getMinData() == null) {
            return;
        }
        if (this.isMoveEnabled()) {
            return;
        }
        canvas.save();
        int pl = this.getPaddingLeft();
        int wd = this.getWidth();
        int height = this.getHeight();
        if (this.stockVo == null) {
            canvas.restore();
            return;
        }
        int left = pl == 0 ? 1 : pl;
        String text = null;
        // With no points yet there is nothing to draw, so the saved canvas state is restored
        // before returning.
        int length = this.stockVo.getMinLength();
        if (length == 0) {
            canvas.restore();
            return;
        }
        boolean topStock = this.isKeChuangEnabled();
        // Point spacing is based on totalPoint, so the bars shrink when the KeChuang points are
        // added. A point's x is (i + 1) * (wd - 2 - left) / totalPoint + left in integer math. For
        // wd 482, left 1 and 240 points, point 0 lands at 2 and point 239 at 480.
        int totalPoint = this.stockVo.getMinTotalPoint() + (topStock ? this.stockVo.getKeChuangPoint() : 0);
        float wRect = this.paint.getStrokeWidth();
        this.paint.setTextSize((float)this.textSize);
        this.paint.setStrokeWidth(2.0f);
        this.paint.setStyle(Paint.Style.FILL);
        // DDX draws one vertical bar per point, from the zero line to column 1 of ddxData; bars
        // are colored by the sign of that value.
        if (this.mode == SwitchModel.DDX) {
            canvas.clipRect(0, 0, wd, height);
            if (this.ddxData != null) {
                int i = 0;
                while (i < length) {
                    int x = (i + 1) * (wd - 2 - left) / totalPoint + left;
                    if (this.ddxData[i][1] >= 0) {
                        this.paint.setColor(-65536);
                    } else {
                        this.paint.setColor(-11753177);
                    }
                    // ddxValueToY(0) is the shared baseline, so positive values extend upward and
                    // negative ones downward.
                    canvas.drawLine((float)x, (float)this.ddxValueToY(0), (float)x, (float)this.ddxValueToY(this.ddxData[i][1]), this.paint);
                    ++i;
                }
            }
            this.paint.setColor(this.textColor);
            this.paint.setTextSize((float)this.textSize);
            this.paint.setTextAlign(Paint.Align.LEFT);
            // The ascent is negative, so a baseline at 1 - ascent puts the top of the text one
            // pixel below the view's top edge.
            canvas.drawText(this.ddxLabel, (float)left, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
            text = this.accumulateLabel;
            // The second label starts halfway across the view, offset by the same left padding as
            // the first.
            int x = wd / 2;
            canvas.drawText(text, (float)(x + left), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
            int index = length - 1;
            if (this.ddxData != null && this.ddxData.length > 0) {
                // The value shown follows the touch position when it lies in 0..length-1;
                // otherwise it is the selected index, or the last point when nothing is selected.
                if (this.selectedIndex != -1) {
                    index = this.selectedIndex;
                }
                this.paint.setColor(this.textColor);
                if (this.currentPosition != -1 && this.currentPosition <= length - 1 && this.currentPosition >= 0) {
                    // Values are formatted with 3 decimals and drawn 2 * textSize right of where
                    // their label starts; column 1 follows the first label and column 0 follows
                    // the second.
                    canvas.drawText(":" + PriceFormatter.formatWithDecimals(this.ddxData[this.currentPosition][1], 3), (float)(left + 2 * this.textSize), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.setColor(this.secondTextColor);
                    canvas.drawText(":" + PriceFormatter.formatWithDecimals(this.ddxData[this.currentPosition][0], 3), (float)(x + left + 2 * this.textSize), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                } else {
                    canvas.drawText(":" + PriceFormatter.formatWithDecimals(this.ddxData[index][1], 3), (float)(left + 2 * this.textSize), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.setColor(this.secondTextColor);
                    canvas.drawText(":" + PriceFormatter.formatWithDecimals(this.ddxData[index][0], 3), (float)(x + left + 2 * this.textSize), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                }
            }
        } else if (this.mode == SwitchModel.DEAL_CHALIANG) {
            canvas.clipRect(0, 0, wd, height);
            if (this.dealChaLiang != null) {
                int i = 0;
                // The loop also stops at the array's own length, so a dealChaLiang shorter than
                // the minute length is not indexed past its end.
                while (i < length && i < this.dealChaLiang.length) {
                    int x = (i + 1) * (wd - 2 - left) / totalPoint + left;
                    if (this.dealChaLiang[i] >= 0) {
                        this.paint.setColor(this.upColor);
                    } else {
                        this.paint.setColor(this.downColor);
                    }
                    // Bars run from the value to the zero line; zero or positive values use
                    // upColor and negative values use downColor.
                    canvas.drawLine((float)x, (float)this.dealChaLiangToY(this.dealChaLiang[i]), (float)x, (float)this.dealChaLiangToY(0), this.paint);
                    ++i;
                }
            }
            this.paint.setTextSize((float)this.textSize);
            this.paint.setTextAlign(Paint.Align.LEFT);
            this.paint.setColor(this.textColor);
            canvas.drawText(this.zijinLabel, (float)left, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
        } else if (this.mode == SwitchModel.BS_VOLUM) {
            canvas.clipRect(0, 0, wd, height);
            // Draws two polylines, one for column 0 and one for column 1. Each segment joins the
            // previous point to the current one. The first segment starts at `left` at point 0's
            // own height, so each line begins with a short flat piece.
            if (this.bsData != null) {
                int tmpX = left;
                int y0 = this.bsValueToY(this.bsData[0][0]);
                int y1 = this.bsValueToY(this.bsData[0][1]);
                int i = 0;
                while (i < length) {
                    int x = (i + 1) * (wd - 2 - left) / totalPoint + left;
                    int nextY0 = this.bsValueToY(this.bsData[i][0]);
                    this.paint.setColor(this.buyColor);
                    canvas.drawLine((float)tmpX, (float)y0, (float)x, (float)nextY0, this.paint);
                    int nextY1 = this.bsValueToY(this.bsData[i][1]);
                    this.paint.setColor(this.sellColor);
                    canvas.drawLine((float)tmpX, (float)y1, (float)x, (float)nextY1, this.paint);
                    // The current y values and x become the start of the next segment.
                    y0 = nextY0;
                    y1 = nextY1;
                    tmpX = x;
                    ++i;
                }
            }
            this.paint.setColor(this.buyTextColor);
            text = this.buyLabel;
            int x = wd / 2;
            canvas.drawText(text, (float)(x + left), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
            this.paint.setColor(this.sellTextColor);
            // The sell label goes at the left edge and the buy label at the middle, so the value
            // for column 1 is placed after the sell label.
            canvas.drawText(this.sellLabel, (float)left, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
            int index = length - 1;
            if (this.bsData != null && this.bsData.length > 0) {
                this.paint.getTextBounds(this.sellLabel, 0, this.sellLabel.length(), this.textBounds);
                // The sell value starts 2 pixels after the measured width of the sell label.
                int centerX = this.textBounds.width() + 2;
                if (this.selectedIndex != -1) {
                    index = this.selectedIndex;
                }
                this.paint.setColor(this.buyTextColor);
                String volumeText = null;
                if (this.currentPosition != -1 && this.currentPosition <= length - 1 && this.currentPosition >= 0) {
                    volumeText = this.formatVolume(this.bsData[this.currentPosition][0]);
                    canvas.drawText(volumeText = ":" + volumeText, (float)(x + left + 2 * this.textSize), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    volumeText = this.formatVolume(this.bsData[this.currentPosition][1]);
                    volumeText = ":" + volumeText;
                    canvas.drawText(volumeText, (float)(centerX + left), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                } else {
                    volumeText = this.formatVolume(this.bsData[index][0]);
                    canvas.drawText(volumeText = ":" + volumeText, (float)(x + left + 2 * this.textSize), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    volumeText = this.formatVolume(this.bsData[index][1]);
                    volumeText = ":" + volumeText;
                    canvas.drawText(volumeText, (float)(centerX + left), 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                }
            }
        } else if (this.mode == SwitchModel.DEAL_VOL) {
            // Draws one 3-pixel bar per point, from dealVolToY down to the bottom row. Color
            // depends on whether prevDealVolumes is lower than at the point before; the first
            // point compares with getCp instead. When prevDealVolumes is null, every bar takes the
            // second color.
            int length2 = this.stockVo.getMinLength();
            int yestClose = this.stockVo.getCp();
            if (topStock) {
                // With KeChuang enabled, the scale also covers the largest extra-session volume so
                // both sets of bars share one height scale. Because the field itself is raised,
                // the larger value stays until computeDealVolume resets it.
                this.maxDealVolume = Math.max(this.maxDealVolume, this.stockVo.getStock3301Vo().getMaxVol());
            }
            int i = 0;
            while (i < length2) {
                int x = (i + 1) * (wd - 2 - left) / totalPoint + left;
                // Without volumes, the loop ends on its first pass and no regular bars are drawn.
                if (this.dealVolumes == null) break;
                int yTop = this.dealVolToY(this.dealVolumes[i]);
                int dealColor = -1099463;
                if (this.prevDealVolumes != null) {
                    dealColor = i == 0 ? (this.prevDealVolumes[0] - yestClose < 0 ? -11753174 : -1099463) : (this.prevDealVolumes[i] - this.prevDealVolumes[i - 1] < 0 ? -11753174 : -1099463);
                } else {
                    dealColor = -11753174;
                }
                float lineStroke = this.paint.getStrokeWidth();
                this.paint.setColor(dealColor);
                this.paint.setStrokeWidth(3.0f);
                canvas.drawLine((float)x, (float)yTop, (float)x, (float)(height - 1), this.paint);
                this.paint.setStrokeWidth(lineStroke);
                ++i;
            }
            // Extra-session bars continue after the regular points: item i2 is placed as point
            // minTotalPoint + i2. Color compares each price with the last non-null item, or with
            // getCp for the first. Null items are skipped and do not become the comparison item.
            if (this.hasStock3301Data()) {
                Stock3301Vo vo = this.stockVo.getStock3301Vo();
                int length3301 = vo.getCount();
                int offset = this.stockVo.getMinTotalPoint();
                Stock3301Vo.Item lastItem = null;
                Stock3301Vo.Item item = null;
                int i2 = 0;
                while (i2 < length3301) {
                    int x = (i2 + offset + 1) * (wd - 2 - left) / totalPoint + left;
                    item = vo.getItem(i2);
                    if (item != null) {
                        int yTop = this.dealVolToY(item.getDeltaVol());
                        int priceColor = item.getPrice();
                        // A price equal to the one it is compared with counts as rising, so it
                        // takes the first color.
                        int color = lastItem == null ? (priceColor - yestClose >= 0 ? -1099463 : -11753174) : (item.getPrice() - lastItem.getPrice() >= 0 ? -1099463 : -11753174);
                        float lineStroke = this.paint.getStrokeWidth();
                        this.paint.setColor(color);
                        this.paint.setStrokeWidth(3.0f);
                        canvas.drawLine((float)x, (float)yTop, (float)x, (float)(height - 1), this.paint);
                        this.paint.setStrokeWidth(lineStroke);
                        lastItem = item;
                    }
                    ++i2;
                }
            }
        } else if (this.mode == SwitchModel.ZJLX) {
            int index = this.currentPosition;
            // without a valid touch position and no selection, show the latest point
            if (index == -1 || index > length - 1 || index < 0) {
                index = this.selectedIndex == -1 ? length - 1 : this.selectedIndex;
            }
            // For codes that isActiveFundCode accepts, the text row shows columns 1 and 0 of mDKZH
            // with their labels. Without data, only the labels are drawn. Items are spaced by
            // their measured width plus ten gaps.
            if (StockTypeUtils.isActiveFundCode(this.stockVo.getCode())) {
                int tmpX;
                if (this.stockVo.mZhuBiDataVo.mDKZH != null && this.stockVo.mZhuBiDataVo.mDKZH.length > 0) {
                    // The shown index is clamped to the last entry of mDKZH, which can be shorter
                    // than the minute length.
                    if (index > this.stockVo.mZhuBiDataVo.mDKZH.length - 1) {
                        index = this.stockVo.mZhuBiDataVo.mDKZH.length - 1;
                    }
                    this.paint.setColor(this.zjTextColor);
                    String surplus_first = "\u8d44\u91d1\u5148\u950b";
                    canvas.drawText(surplus_first, (float)left, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.getTextBounds(surplus_first, 0, surplus_first.length(), this.textBounds);
                    tmpX = left + this.textBounds.width() + this.gap * 10;
                    this.paint.setColor(this.zjTextColor);
                    // Values are rounded to two decimals by Math.round(v * 100) / 100; for
                    // example, 3.14159 becomes 314 and then 3.14.
                    surplus_first = "\u4e3b\u52a8\u8d44\u91d1:" + (float)Math.round(this.stockVo.mZhuBiDataVo.mDKZH[index][1] * 100.0f) / 100.0f + "\u4ebf";
                    canvas.drawText(surplus_first, (float)tmpX, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.getTextBounds(surplus_first, 0, surplus_first.length(), this.textBounds);
                    tmpX = tmpX + this.textBounds.width() + this.gap * 10;
                    this.paint.setColor(this.cumulativeColor);
                    surplus_first = "\u4e3b\u52a8\u8d44\u91d1\u7d2f\u8ba1" + ":" + (float)Math.round(this.stockVo.mZhuBiDataVo.mDKZH[index][0] * 100.0f) / 100.0f + "\u4ebf";
                    canvas.drawText(surplus_first, (float)tmpX, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                } else {
                    String surplus_first = "\u8d44\u91d1\u5148\u950b";
                    this.paint.setColor(this.zjTextColor);
                    canvas.drawText(surplus_first, (float)left, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.getTextBounds(surplus_first, 0, surplus_first.length(), this.textBounds);
                    tmpX = left + this.textBounds.width() + this.gap * 10;
                    this.paint.setColor(this.zjTextColor);
                    surplus_first = "\u4e3b\u52a8\u8d44\u91d1:";
                    canvas.drawText(surplus_first, (float)tmpX, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.getTextBounds(surplus_first, 0, surplus_first.length(), this.textBounds);
                    tmpX = tmpX + this.textBounds.width() + this.gap * 10;
                    this.paint.setColor(this.cumulativeColor);
                    surplus_first = "\u4e3b\u52a8\u8d44\u91d1\u7d2f\u8ba1" + ":";
                    canvas.drawText(surplus_first, (float)tmpX, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                }
            } else {
                // For other codes, only column 0 is shown as a value. It is followed by two fixed
                // texts for 0.05 and -0.05, the same thresholds used for the dashed lines and the
                // color zones below.
                int tmpX;
                int tmpIndex;
                if (this.stockVo.mZhuBiDataVo.mDKZH != null && this.stockVo.mZhuBiDataVo.mDKZH.length > 0) {
                    tmpIndex = index > this.stockVo.mZhuBiDataVo.mDKZH.length - 1 ? this.stockVo.mZhuBiDataVo.mDKZH.length - 1 : index;
                    this.paint.setColor(this.zjTextColor);
                    String surplus_first = "资金先锋" + ":" + (float)Math.round(this.stockVo.mZhuBiDataVo.mDKZH[tmpIndex][0] * 100.0f) / 100.0f;
                    canvas.drawText(surplus_first, (float)left, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.getTextBounds(surplus_first, 0, surplus_first.length(), this.textBounds);
                    tmpX = left + this.textBounds.width() + this.gap * 10;
                    this.paint.setColor(this.bullishColor);
                    surplus_first = "多头线" + ":0.05";
                    canvas.drawText(surplus_first, (float)tmpX, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    // The width is measured on the same literal that was drawn, so the next item
                    // starts right after it.
                    this.paint.getTextBounds("多头线:0.05", 0, "多头线:0.05".length(), this.textBounds);
                    tmpX = tmpX + this.textBounds.width() + this.gap * 10;
                    this.paint.setColor(this.bearishColor);
                    surplus_first = "空头线" + ":-0.05";
                    canvas.drawText(surplus_first, (float)tmpX, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                } else {
                    String surplus_first = "资金先锋" + ":";
                    this.paint.setColor(this.zjTextColor);
                    canvas.drawText(surplus_first, (float)left, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.getTextBounds(surplus_first, 0, surplus_first.length(), this.textBounds);
                    tmpX = left + this.textBounds.width() + this.gap * 10;
                    this.paint.setColor(this.bullishColor);
                    surplus_first = "多头线" + ":0.05";
                    canvas.drawText(surplus_first, (float)tmpX, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.getTextBounds("多头线:0.05", 0, "多头线:0.05".length(), this.textBounds);
                    tmpX = tmpX + this.textBounds.width() + this.gap * 10;
                    this.paint.setColor(this.bearishColor);
                    surplus_first = "空头线" + ":-0.05";
                    canvas.drawText(surplus_first, (float)tmpX, 1.0f - this.paint.getFontMetrics().ascent, this.paint);
                }
            }
            // The curves that follow are stroked, not filled.
            this.paint.setStyle(Paint.Style.STROKE);
            if (this.stockVo.mZhuBiDataVo.mDKZH != null && this.stockVo.mZhuBiDataVo.mDKZH.length > 0) {
                canvas.clipRect(0, 0, wd, height);
                int i = 0;
                if (StockTypeUtils.isActiveFundCode(this.stockVo.getCode())) {
                    // The scale spans the cumulative maximum plus the magnitude of the minimum. A
                    // zero span becomes 1 so the divisions below never divide by zero.
                    float maxVal = this.stockVo.mZhuBiDataVo.maxZiJinLeiJi + Math.abs(this.stockVo.mZhuBiDataVo.minZiJinLeiJi);
                    maxVal = maxVal == 0.0f ? 1.0f : maxVal;
                    float max = maxVal;
                    // maxVal becomes the pixel height above the bar baseline. Example: height 100,
                    // textSize 20, max 30 and min -10 give a span of 40, maxVal 80 * 30 / 40 = 60
                    // and yZero 60 + 20 = 80.
                    maxVal = (float)(height - this.textSize) * this.stockVo.mZhuBiDataVo.maxZiJinLeiJi / max;
                    // baseline of the bars, at least 12 pixels below the text row
                    float yZero = (maxVal < 12.0f ? 12.0f : maxVal) + (float)this.textSize;
                    this.curvePath.reset();
                    this.paint.setStrokeWidth((float)this.lineWidth);
                    while (i < length && i < this.stockVo.mZhuBiDataVo.mDKZH.length) {
                        // This curve uses i, not i + 1, and divides by getMinTotalPoint alone, so
                        // its first point sits at `left` and the KeChuang extension is not
                        // counted.
                        int x = i * (wd - 2 - left) / this.stockVo.getMinTotalPoint() + left;
                        // Column 0 forms the curve, scaled between the cumulative maximum and
                        // minimum by zijinValueToY.
                        int top = this.zijinValueToY(this.stockVo.mZhuBiDataVo.mDKZH[i][0], this.stockVo.mZhuBiDataVo.maxZiJinLeiJi, this.stockVo.mZhuBiDataVo.minZiJinLeiJi);
                        if (i == 0) {
                            this.curvePath.moveTo((float)x, (float)top);
                        } else {
                            this.curvePath.lineTo((float)x, (float)top);
                        }
                        // Bar height is |column 1| scaled by the same span as yZero. Zero or NaN
                        // heights become 1 pixel, so every point leaves a visible mark.
                        float kzh = Math.abs(this.stockVo.mZhuBiDataVo.mDKZH[i][1]) * (float)(height - this.textSize);
                        kzh /= max;
                        if (!(kzh > 0.0f)) {
                            kzh = 1.0f;
                        }
                        // Zero or positive values rise above yZero in bullishColor; negative
                        // values hang below it in bearishColor.
                        if (this.stockVo.mZhuBiDataVo.mDKZH[i][1] >= 0.0f) {
                            this.paint.setColor(this.bullishColor);
                            canvas.drawLine((float)x, yZero - kzh, (float)x, yZero, this.paint);
                        } else {
                            this.paint.setColor(this.bearishColor);
                            canvas.drawLine((float)x, yZero, (float)x, yZero + kzh, this.paint);
                        }
                        ++i;
                    }
                    // The curve is stroked after all bars so it lies on top, at 1.5 times the line
                    // width.
                    this.paint.setColor(this.curveColor);
                    this.paint.setStrokeWidth((float)this.lineWidth * 1.5f);
                    canvas.drawPath(this.curvePath, this.paint);
                } else {
                    this.dashPaint.setColor(this.bullishColor);
                    // Both dashed lines use the maxDuoKong and minDuoKong range, the same one the
                    // curve uses, so they line up with the curve's threshold crossings.
                    int yHeight = this.zijinValueToY(0.05f, this.stockVo.mZhuBiDataVo.maxDuoKong, this.stockVo.mZhuBiDataVo.minDuoKong);
                    int yZero = 0;
                    canvas.drawLine((float)left, (float)yHeight, (float)(this.getWidth() - this.getPaddingRight()), (float)yHeight, this.dashPaint);
                    this.dashPaint.setColor(this.bearishColor);
                    yZero = this.zijinValueToY(-0.05f, this.stockVo.mZhuBiDataVo.maxDuoKong, this.stockVo.mZhuBiDataVo.minDuoKong);
                    canvas.drawLine((float)left, (float)yZero, (float)(this.getWidth() - this.getPaddingRight()), (float)yZero, this.dashPaint);
                    // The first point's zone sets the starting color: at least 0.05 is bullish, at
                    // most -0.05 is bearish, and anything between is neutral.
                    int duoKong = this.zijinValueToY(this.stockVo.mZhuBiDataVo.mDKZH[0][0], this.stockVo.mZhuBiDataVo.maxDuoKong, this.stockVo.mZhuBiDataVo.minDuoKong);
                    this.paint.setStrokeWidth((float)this.lineWidth * 1.5f);
                    if (this.stockVo.mZhuBiDataVo.mDKZH[0][0] >= 0.05) {
                        this.paint.setColor(this.bullishColor);
                    } else if (this.stockVo.mZhuBiDataVo.mDKZH[0][0] <= -0.05) {
                        this.paint.setColor(this.bearishColor);
                    } else {
                        this.paint.setColor(this.neutralColor);
                    }
                    this.curvePath.reset();
                    // tmpIndex3: up arrow shown for the current run, tmpIndex: down arrow shown
                    int tmpIndex3 = 0;
                    int tmpIndex = 0;
                    int tmpY = duoKong;
                    int tmpX = left;
                    int i3 = 0;
                    while (i3 < length) {
                        if (i3 < this.stockVo.mZhuBiDataVo.mDKZH.length) {
                            int x = i3 * (wd - 2 - left) / this.stockVo.getMinTotalPoint() + left;
                            int top = this.zijinValueToY(this.stockVo.mZhuBiDataVo.mDKZH[i3][0], this.stockVo.mZhuBiDataVo.maxDuoKong, this.stockVo.mZhuBiDataVo.minDuoKong);
                            if (i3 > 0) {
                                // crossing one of the thresholds: flush the path in the old color and start a new one
                                if (this.stockVo.mZhuBiDataVo.mDKZH[i3][0] > 0.05 && this.stockVo.mZhuBiDataVo.mDKZH[i3 - 1][0] <= 0.05) {
                                    this.paint.setColor(this.neutralColor);
                                    canvas.drawPath(this.curvePath, this.paint);
                                    this.curvePath.reset();
                                    this.curvePath.moveTo((float)tmpX, (float)tmpY);
                                    this.paint.setColor(this.bullishColor);
                                } else if (this.stockVo.mZhuBiDataVo.mDKZH[i3][0] < -0.05 && this.stockVo.mZhuBiDataVo.mDKZH[i3 - 1][0] >= -0.05) {
                                    this.paint.setColor(this.neutralColor);
                                    canvas.drawPath(this.curvePath, this.paint);
                                    this.curvePath.reset();
                                    this.curvePath.moveTo((float)tmpX, (float)tmpY);
                                    this.paint.setColor(this.bearishColor);
                                } else if (this.stockVo.mZhuBiDataVo.mDKZH[i3][0] > -0.05 && this.stockVo.mZhuBiDataVo.mDKZH[i3 - 1][0] <= -0.05) {
                                    this.paint.setColor(this.bearishColor);
                                    canvas.drawPath(this.curvePath, this.paint);
                                    this.curvePath.reset();
                                    this.curvePath.moveTo((float)tmpX, (float)tmpY);
                                    this.paint.setColor(this.neutralColor);
                                } else if (this.stockVo.mZhuBiDataVo.mDKZH[i3][0] < 0.05 && this.stockVo.mZhuBiDataVo.mDKZH[i3 - 1][0] >= 0.05) {
                                    this.paint.setColor(this.bullishColor);
                                    canvas.drawPath(this.curvePath, this.paint);
                                    this.curvePath.reset();
                                    this.curvePath.moveTo((float)tmpX, (float)tmpY);
                                    this.paint.setColor(this.neutralColor);
                                }
                            }
                            if (i3 == 0) {
                                this.curvePath.moveTo((float)x, (float)top);
                            } else {
                                this.curvePath.lineTo((float)x, (float)top);
                            }
                            // tmpX and, in every branch below, tmpY record this point as the
                            // restart position for the next threshold crossing.
                            tmpX = x;
                            // Arrows alternate. An up arrow appears at the first point above 0.05,
                            // and no further up arrow appears until a down arrow has been drawn;
                            // the same holds the other way. For example, 0.1, 0.02, 0.08 draws one
                            // up arrow, at point 0.
                            if (this.stockVo.mZhuBiDataVo.mDKZH[i3][0] > 0.05 && (i3 == 0 || tmpIndex3 == 0)) {
                                Rect rect = new Rect(x - this.arrowWidth / 2, top - this.gap * 2 - this.arrowHeight, x + this.arrowWidth / 2, top - this.gap * 2);
                                // The arrow normally sits 2 gaps above the point. If that would
                                // put its top above the view, it is drawn 2 gaps below the point
                                // instead.
                                if (top - this.gap * 2 - this.arrowHeight < 0) {
                                    Rect rect2 = new Rect(x - this.arrowWidth / 2, top + this.gap * 2, x + this.arrowWidth / 2, top + this.gap * 2 + this.arrowHeight);
                                    canvas.drawBitmap(this.zjUpBitmap, null, rect2, this.paint);
                                } else {
                                    canvas.drawBitmap(this.zjUpBitmap, null, rect, this.paint);
                                }
                                tmpY = top;
                                tmpIndex = 0;
                                tmpIndex3 = 1;
                            } else if (this.stockVo.mZhuBiDataVo.mDKZH[i3][0] < -0.05 && (i3 == 0 || tmpIndex == 0)) {
                                Rect rect = new Rect(x - this.arrowWidth / 2, top - this.gap * 2 - this.arrowHeight, x + this.arrowWidth / 2, top - this.gap * 2);
                                if (top - this.gap * 2 - this.arrowHeight < 0) {
                                    Rect rect3 = new Rect(x - this.arrowWidth / 2, top + this.gap * 2, x + this.arrowWidth / 2, top + this.gap * 2 + this.arrowHeight);
                                    canvas.drawBitmap(this.zjDownBitmap, null, rect3, this.paint);
                                } else {
                                    canvas.drawBitmap(this.zjDownBitmap, null, rect, this.paint);
                                }
                                tmpY = top;
                                tmpIndex = 1;
                                tmpIndex3 = 0;
                            } else {
                                tmpY = top;
                            }
                        }
                        ++i3;
                    }
                    // The last piece is stroked in whatever color the final zone left on the
                    // paint.
                    canvas.drawPath(this.curvePath, this.paint);
                }
            }
        }
        // Only the stroke width is restored here; text size, color and style stay as the last
        // branch left them.
        this.paint.setStrokeWidth(wRect);
        canvas.restore();
    }

    public final int dealVolToY(int value) {
        // Maps a volume to y, with 0 at h - 2 and maxDealVolume at the top. Example: h 100, max
        // 5000 and value 2500 give 49. When the max is 0 the scaled value is not used and the bar
        // sits at h - 2; float division does not throw.
        int h = this.getHeight();
        int scaled = (int)((float)value * 1.0f / (float)this.maxDealVolume * (float)(h - 2));
        if (this.maxDealVolume == 0) {
            return h - 2;
        }
        return h - 2 - scaled;
    }

    public final int bsValueToY(int value) {
        // Maps bsMinValue to the view's bottom and bsMaxValue to textSize, so values stay below
        // the text row. Example: height 100, textSize 20, range 0..1000 and value 500 give 100 -
        // 40 = 60. A zero range counts as 1, so equal values all sit at the bottom.
        int range = this.bsMaxValue - this.bsMinValue;
        range = range == 0 ? 1 : range;
        int shange = value - this.bsMinValue;
        return this.getHeight() - (int)((float)shange * 1.0f / (float)range * (float)(this.getHeight() - this.textSize));
    }

    public final int ddxValueToY(int value) {
        // The scale spans ddxMax + |ddxMin|, and vv is how far the value lies below ddxMax.
        // Example: max 30, min -10, height 100, textSize 20 put 30 at 20, 0 at 80 and -10 at 100.
        // The multiplication comes before the integer division to keep precision.
        int range = this.ddxMax + Math.abs(this.ddxMin);
        int len = range == 0 ? 1 : range;
        int vv = value < 0 ? this.ddxMax + Math.abs(value) : this.ddxMax - value;
        return this.textSize + vv * (this.getHeight() - this.textSize) / len;
    }

    public final int dealChaLiangToY(int value) {
        // Same mapping as ddxValueToY, but it uses the bsMax and bsMin bounds that
        // computeDealChaLiangRange finds for dealChaLiang.
        int range = this.bsMax + Math.abs(this.bsMin);
        int len = range == 0 ? 1 : range;
        int vv = value < 0 ? this.bsMax + Math.abs(value) : this.bsMax - value;
        return this.textSize + vv * (this.getHeight() - this.textSize) / len;
    }

    public final int zijinValueToY(float deltaPrice, float high, float low) {
        // Float form of bsValueToY with the bounds passed in. `low` maps to the view's bottom and
        // `high` to textSize. Example: low -0.1, high 0.1, height 100, textSize 20 put 0.05 at 100
        // - 60 = 40.
        float range = high - low;
        range = range == 0.0f ? 1.0f : range;
        float shange = deltaPrice - low;
        return this.getHeight() - (int)(shange * 1.0f / range * (float)(this.getHeight() - this.textSize));
    }

    public void applyTheme(LookFace face) {
        // LookFace.BLACK gets one palette and every other face gets the second. The redraw
        // afterwards shows the new colors; initPaint calls this with the current look, and it can
        // be called again when the look changes.
        if (face == LookFace.BLACK) {
            this.textColor = this.getResources().getColor(R.color.gray);
            this.secondTextColor = -256;
            this.buyColor = this.getResources().getColor(R.color.minute_default_buyer);
            this.sellColor = this.getResources().getColor(R.color.minute_default_seller);
            this.upColor = -9955808;
            this.downColor = -14069728;
            this.buyTextColor = -1099463;
            this.sellTextColor = -11753177;
            this.backgroundColor = this.getResources().getColor(R.color.minute_bg_line_color);
            this.neutralColor = -1;
            this.cumulativeColor = -409087;
            this.zjTextColor = -4737097;
            this.curveColor = -409087;
            this.bullishColor = -1369560;
            this.bearishColor = -11753174;
            this.bgColor = this.getResources().getColor(R.color.kechuang_min_bg_black);
        } else {
            this.backgroundColor = this.getResources().getColor(R.color.minute_bg_line_color_white);
            this.textColor = this.getResources().getColor(R.color.minute_white_top_text);
            this.buyColor = this.getResources().getColor(R.color.minute_white_seller);
            this.sellColor = this.getResources().getColor(R.color.minute_white_buyer);
            this.upColor = 1726884908;
            this.downColor = 1713152073;
            this.buyTextColor = this.getResources().getColor(R.color.minute_white_top_text);
            this.sellTextColor = this.getResources().getColor(R.color.minute_white_top_text);
            this.secondTextColor = this.getResources().getColor(R.color.minute_white_top_text);
            this.bearishColor = -14901175;
            this.bullishColor = -1900544;
            this.neutralColor = -14540254;
            this.cumulativeColor = -30202;
            this.curveColor = -30720;
            this.zjTextColor = -14540254;
            this.bgColor = this.getResources().getColor(R.color.kechuang_min_bg_white);
        }
        this.updateBackgroundColor(this.getWidth(), this.getHeight());
        this.postInvalidate();
    }

    public void loadSavedMode() {
        // Chooses the mode from the stock kind and the saved index. Index stocks read
        // "MinuteDPIndex", where the default 10 and a disabled 4 both become 2. The code
        // "SZ399006" always gets 4. Other stocks read "MinuteIndex", where the default 10 becomes
        // 0, and 4 also becomes 0 when that view is disabled or the type is excluded. An index
        // other than 0, 1, 2 or 4, such as 3, leaves the mode as it was.
        LocalDataStore config = LocalDataStore.getInstance();
        int index = 0;
        if (this.chartContainer != null) {
            this.stockVo = this.chartContainer.getDataModel();
        }
        if (this.stockVo != null && StockTypeUtils.isIndexStock(this.stockVo.getCode())) {
            index = config.getIntOrDefault("MinuteDPIndex", 10);
            index = index == 10 ? 2 : index;
            if (index == 4 && !KChartParamManager.getInstance().isZjlxEnabled()) {
                index = 2;
            }
        } else if (this.stockVo != null && this.stockVo.getCode().equals("SZ399006")) {
            index = 4;
        } else {
            index = config.getIntOrDefault("MinuteIndex", 10);
            index = index == 10 ? 0 : index;
            if (index == 4 && (!KChartParamManager.getInstance().isZjlxEnabled() || this.stockVo != null && StockTypeUtils.isNoZjlxType(this.stockVo.getType()))) {
                index = 0;
            }
        }
        if (index == 0) {
            this.mode = SwitchModel.DEAL_CHALIANG;
        } else if (index == 1) {
            this.mode = SwitchModel.DDX;
        } else if (index == 2) {
            this.mode = SwitchModel.BS_VOLUM;
        } else if (index == 4) {
            this.mode = SwitchModel.ZJLX;
        }
        // releaseResources follows every read from the store, as it does after the writes in
        // setMode and onClick.
        config.releaseResources();
    }

    public void computeBsRange() {
        // The limits start at the opposite extremes so the first value scanned replaces both.
        // chartContainer must be non-null, because it is dereferenced below.
        this.bsMaxValue = Integer.MIN_VALUE;
        this.bsMinValue = Integer.MAX_VALUE;
        this.stockVo = this.chartContainer.getDataModel();
        if (this.stockVo != null) {
            this.bsData = this.stockVo.getMinBSVol();
            int i = 0;
            while (i < this.stockVo.getMinLength()) {
                // Both columns go into one range so the two polylines share a scale.
                this.bsMaxValue = Math.max(this.bsMaxValue, this.bsData[i][0]);
                this.bsMaxValue = Math.max(this.bsMaxValue, this.bsData[i][1]);
                this.bsMinValue = Math.min(this.bsMinValue, this.bsData[i][0]);
                this.bsMinValue = Math.min(this.bsMinValue, this.bsData[i][1]);
                ++i;
            }
        }
        // A redraw is requested only when this range is on screen, but the detail view is always
        // given the new array.
        if (this.mode == SwitchModel.BS_VOLUM) {
            this.postInvalidate();
        }
        this.updateDetailView();
    }

    public void refresh() {
        postInvalidate();
    }

    /** The stock's buy/sell volumes changed: their range is found again and the panel redrawn. */
    public void onMinBsVolChanged() {
        computeBsRange();
        updateDetailView();
        postInvalidate();
    }

    public void onMinDdxChanged() {
        // Unlike computeDdxRange, this redraws whatever the current mode is.
        computeDdxRange();
        postInvalidate();
    }

    public void onMinDealChaLiangChanged() {
        computeDealChaLiangRange();
        postInvalidate();
    }

    /**
     * Assigns the mode, then saves its index under the key for the stock kind. For index stocks,
     * DEAL_CHALIANG is not saved. DEAL_VOL and the modes after ZJLX are saved under neither key.
     * The bottom view is updated because its type depends on the mode.
     */
    public void setMode(SwitchModel mode) {
        this.mode = mode;
        LocalDataStore config = LocalDataStore.getInstance();
        if (this.chartContainer != null) {
            this.stockVo = this.chartContainer.getDataModel();
        }
        if (this.stockVo != null && StockTypeUtils.isIndexStock(this.stockVo.getCode())) {
            if (mode == SwitchModel.DDX) {
                config.putInt("MinuteDPIndex", 1);
            } else if (mode == SwitchModel.BS_VOLUM) {
                config.putInt("MinuteDPIndex", 2);
            } else if (mode == SwitchModel.ZJLX) {
                config.putInt("MinuteDPIndex", 4);
            }
        } else if (mode == SwitchModel.DEAL_CHALIANG) {
            config.putInt("MinuteIndex", 0);
        } else if (mode == SwitchModel.DDX) {
            config.putInt("MinuteIndex", 1);
        } else if (mode == SwitchModel.BS_VOLUM) {
            config.putInt("MinuteIndex", 2);
        } else if (mode == SwitchModel.ZJLX) {
            config.putInt("MinuteIndex", 4);
        }
        config.releaseResources();
        this.postInvalidate();
        this.updateBottomView();
    }

    public void computeDdxRange() {
        // Finds the range of the per-point change, which is what DDX draws. The array is allocated
        // once at getMinTotalPoint rows and then reused.
        this.ddxMax = Integer.MIN_VALUE;
        this.ddxMin = Integer.MAX_VALUE;
        this.stockVo = this.chartContainer.getDataModel();
        if (this.stockVo != null) {
            if (this.ddxData == null) {
                this.ddxData = new int[this.stockVo.getMinTotalPoint()][2];
            }
            int[] ddxData = this.stockVo.getMinDDX();
            // Nothing is computed for a single point, so the limits keep their starting extremes.
            if (this.stockVo.getMinLength() > 1) {
                int i = 0;
                while (i < this.stockVo.getMinLength()) {
                    if (i == 0) {
                        // The first point has no predecessor, so its change is its raw value.
                        // Example: raw 5, 8, 6 give changes 5, 3, -2, so the range is -2..5.
                        this.ddxData[0][0] = ddxData[0];
                        this.ddxData[0][1] = ddxData[0];
                    } else {
                        this.ddxData[i][0] = ddxData[i];
                        this.ddxData[i][1] = ddxData[i] - ddxData[i - 1];
                    }
                    if (this.ddxData[i][1] > this.ddxMax) {
                        this.ddxMax = this.ddxData[i][1];
                    }
                    if (this.ddxData[i][1] < this.ddxMin) {
                        this.ddxMin = this.ddxData[i][1];
                    }
                    ++i;
                }
            }
        }
        if (this.mode == SwitchModel.DDX) {
            this.postInvalidate();
        }
    }

    public void computeDealChaLiangRange() {
        // The scan covers only the first getMinLength entries of the model's array, which is
        // expected to be at least that long.
        this.bsMax = Integer.MIN_VALUE;
        this.bsMin = Integer.MAX_VALUE;
        this.stockVo = this.chartContainer.getDataModel();
        if (this.stockVo != null) {
            this.dealChaLiang = this.stockVo.getMinDealChaLiang();
            int i = 0;
            while (i < this.stockVo.getMinLength()) {
                this.bsMax = Math.max(this.bsMax, this.dealChaLiang[i]);
                this.bsMin = Math.min(this.bsMin, this.dealChaLiang[i]);
                ++i;
            }
        }
        if (this.mode == SwitchModel.DEAL_CHALIANG) {
            this.postInvalidate();
        }
    }

    public void computeDealVolume() {
        // Turns the model's cumulative trade volume into a volume per point and records the
        // largest one. The arrays are reallocated only when the minute data length changes, so
        // their size follows the rows of getMinData.
        if (this.chartContainer != null) {
            this.stockVo = this.chartContainer.getDataModel();
            if (this.stockVo != null) {
                int[][] data = this.stockVo.getMinData();
                if (data != null) {
                    this.maxDealVolume = Integer.MIN_VALUE;
                    long[] mDealVol = this.stockVo.getMinTradeVolum();
                    if (this.prevDealVolumes == null || this.prevDealVolumes.length != data.length) {
                        this.prevDealVolumes = new int[data.length];
                        this.dealVolumes = new int[data.length];
                    }
                    int i = 0;
                    while (i < this.stockVo.getMinLength()) {
                        this.prevDealVolumes[i] = data[i][1];
                        // Point 0 takes column 3 of the minute data; later points take the
                        // difference of cumulative volumes. Example: 100, 250, 400 give 150 and
                        // 150 for points 1 and 2. The long difference is narrowed to int.
                        this.dealVolumes[i] = i == 0 ? data[i][3] : (int)(mDealVol[i] - mDealVol[i - 1]);
                        if (this.dealVolumes[i] > this.maxDealVolume) {
                            this.maxDealVolume = this.dealVolumes[i];
                        }
                        ++i;
                    }
                }
            }
            this.postInvalidate();
        }
    }

    public void updateBottomView() {
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so type 2 is set only for DEAL_VOL
        // in landscape, and type 3 in every other case.
        if (this.chartContainer != null) {
            BeforeTradeView bottomView = this.chartContainer.getBottomBeforeTradeView();
            if (this.mode == SwitchModel.DEAL_VOL && this.getResources().getConfiguration().orientation == 2) {
                bottomView.setViewType(2);
            } else {
                bottomView.setViewType(3);
            }
        }
    }

    public final void updateDetailView() {
        // Gives the detail view the current bsData array, including null after clearData, and has
        // it redraw.
        MinChartDetailSwitchView detailView = null;
        if (this.chartContainer != null) {
            detailView = this.chartContainer.getDetailSwitchView();
        }
        if (detailView != null) {
            detailView.minBsVol = this.bsData;
            detailView.postInvalidate();
        }
    }

    public final String formatVolume(int vol) {
        // Stock kinds are checked in order, and the first matching formatter is used;
        // Functions.formatVol handles every other stock.
        if (StockTypeUtils.isValueFormatStock(this.stockVo)) {
            return ValueFormatter.formatIntWithFlag(vol, true);
        }
        if (StockTypeUtils.isNumberFormatStock(this.stockVo)) {
            return NumberFormatter.formatNumber(vol, true);
        }
        return Functions.formatVol(vol);
    }

    @Override
    public void onClick(View v) {
        if (this.getResources().getConfiguration().orientation != 1) {
            return;
        }
        if (this.chartContainer != null) {
            this.stockVo = this.chartContainer.getDataModel();
        }
        LocalDataStore config = LocalDataStore.getInstance();
        // The model is fetched again first so the stock kind reflects the current data, not a
        // stock from an earlier draw.
        if (this.stockVo != null && StockTypeUtils.isIndexStock(this.stockVo.getCode())) {
            if (this.mode == SwitchModel.DDX) {
                if (KChartParamManager.getInstance().isZjlxEnabled()) {
                    this.mode = SwitchModel.ZJLX;
                    config.putInt("MinuteDPIndex", 4);
                } else {
                    if (this.stockVo != null) {
                        Functions.recordStat(this.stockVo.getCode(), 1157);
                    }
                    this.mode = SwitchModel.BS_VOLUM;
                    config.putInt("MinuteDPIndex", 2);
                }
            } else if (this.mode == SwitchModel.BS_VOLUM) {
                if (this.stockVo != null) {
                    Functions.recordStat(this.stockVo.getCode(), 1158);
                }
                this.mode = SwitchModel.DDX;
                config.putInt("MinuteDPIndex", 1);
            } else if (this.mode == SwitchModel.ZJLX) {
                if (this.stockVo != null) {
                    Functions.recordStat(this.stockVo.getCode(), 1157);
                }
                this.mode = SwitchModel.BS_VOLUM;
                config.putInt("MinuteDPIndex", 2);
            }
        } else if (this.stockVo == null || !this.stockVo.getCode().equals("SZ399006")) {
            // SZ399006 keeps its fixed index and does not switch on click
            if (this.mode == SwitchModel.DEAL_CHALIANG) {
                if (this.stockVo != null) {
                    Functions.recordStat(this.stockVo.getCode(), 1158);
                }
                this.mode = SwitchModel.DDX;
                config.putInt("MinuteIndex", 1);
            } else if (this.mode == SwitchModel.DDX) {
                if (this.stockVo != null) {
                    Functions.recordStat(this.stockVo.getCode(), 1157);
                }
                this.mode = SwitchModel.BS_VOLUM;
                config.putInt("MinuteIndex", 2);
            } else if (this.mode == SwitchModel.BS_VOLUM) {
                if (this.stockVo != null && StockTypeUtils.isNoZjlxType(this.stockVo.getType())) {
                    this.mode = SwitchModel.DEAL_CHALIANG;
                    config.putInt("MinuteIndex", 0);
                } else if (KChartParamManager.getInstance().isZjlxEnabled()) {
                    this.mode = SwitchModel.ZJLX;
                    config.putInt("MinuteIndex", 4);
                } else {
                    this.mode = SwitchModel.DEAL_CHALIANG;
                    config.putInt("MinuteIndex", 0);
                }
            } else if (this.mode == SwitchModel.ZJLX) {
                this.mode = SwitchModel.DEAL_CHALIANG;
                config.putInt("MinuteIndex", 0);
            }
        }
        // The redraw and the bottom-view update run even when no mode changed.
        config.releaseResources();
        this.postInvalidate();
        this.updateBottomView();
    }

    /**
     * Each constant's nativeInt equals its declared position. The values 0, 1, 2 and 4 are also
     * the indexes that setMode, onClick and loadSavedMode save and read. onDraw only has branches
     * for the first five constants.
     */
    public static enum SwitchModel {
        DEAL_CHALIANG(0),
        DDX(1),
        BS_VOLUM(2),
        DEAL_VOL(3),
        ZJLX(4),
        WPDN(5),
        FSDD(6),
        ZLZJ(7),
        ZLLC(8),
        DKDB(9),
        MACD(10),
        KDJ(11),
        RSI(12),
        CCL(13),
        LB(14),
        AIDKBY(15);

        public final int nativeInt;

        private SwitchModel(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

}
