/*
 * Draws an intraday minute chart for one stock onto a Canvas. drawContent lays down a bordered
 * grid. onDraw then draws a filled area under the current-price line, the average-price line,
 * optional rise/fall count bars, two optional marker bitmaps, and price and percent labels at the
 * top, middle and bottom. The stock comes from a StockVo passed to setStockVo, and each onDraw
 * reads its arrays and show range afresh. Loading goes through a MinuteDataLoader that
 * setOnGetMinChartData creates, requestMinData starts, recycle pauses and detaching stops.
 * initPaint sets colors and line width through applyTheme, using the current LookFace.
 */
package com.android.dazhihui.ui.delegate.view.minchart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinStockChartBaseView;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.stock.minute.net.MinuteDataLoader;
import app.util.StockClassifier;

public class TradeMinChartTreadPrice extends MinStockChartBaseView {
    public int currentPriceColor;
    public int dip10Offset;
    public float lineWidth;
    public Bitmap tuOneBitmap;
    public Bitmap tuOneBitmapAlt;
    public Bitmap tuTwoBitmap;
    public Bitmap tuTwoBitmapAlt;
    public MinuteDataLoader dataRequester;
    /**
     * currentPrices, averagePrices and tradeVolumes are copied from stockVo at the start of each
     * full onDraw, so the getters return the values of the last drawn frame.
     */
    public int[] currentPrices;
    public int[] averagePrices;
    public int[] tradeVolumes;
    public int viewWidth;
    /**
     * maxPrice and minPrice bound the vertical axis: onDraw passes price minus minPrice to
     * valueToY with maxPrice minus minPrice as the range.
     */
    public int maxPrice;
    public int minPrice;
    public int topTextColor;
    public int avgPriceColor;
    /**
     * Set by showNoDataText and cleared by the single onDraw that draws the message, so the next
     * draw renders the chart again.
     */
    public boolean showNoData;
    public int textSize;
    public LookFace lookFace;
    /**
     * Left edge for plotted x positions: the left padding, raised to 1 when the padding is zero.
     */
    public int startX;
    public final Path priceLinePath = new Path();
    public final Path avgLinePath = new Path();
    public final Rect textBounds = new Rect();
    /**
     * Both stops of the fill gradient use this one value, so the area under the price line is a
     * single flat color.
     */
    public final int gradientColor = 842951365;
    public final Paint gradientPaint = new Paint(1);
    public final Path fillPath = new Path();
    public final Paint markPaint = new Paint(1);

    public TradeMinChartTreadPrice(Context context) {
        super(context);
    }

    @Override
    public void initPaint() {
        // The base setup runs first, then applyTheme sets colors and a tiered width, which the
        // resource width below replaces before the tiers are applied again.
        super.initPaint();
        applyTheme(ThemeManager.getInstance().getLookFace());
        this.textSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        this.lineWidth = getResources().getDimension(R.dimen.dipOneHalf);
        this.tuOneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.minute_one_tu_img);
        this.tuTwoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.minute_two_tu_img);
        this.tuOneBitmapAlt = BitmapFactory.decodeResource(getResources(), R.drawable.minute_one_tu_img2);
        this.tuTwoBitmapAlt = BitmapFactory.decodeResource(getResources(), R.drawable.minute_two_tu_img2);
        this.dip10Offset = getResources().getDimensionPixelOffset(R.dimen.dip10);
        // Line width tiers: a 1080-wide screen with a non-WHITE face gets 3.2, a white one 4.0;
        // 720 to 1079 gives 2.2 or 2.6; any other non-zero width gives 1.55 or 1.7. A screen width
        // of 0 keeps the dipOneHalf dimension.
        if (ThemeManager.getInstance().getScreenWidth() >= 1080) {
            this.lineWidth = 4.0f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                this.lineWidth = 3.2f;
                return;
            }
            return;
        }
        if (ThemeManager.getInstance().getScreenWidth() >= 720) {
            this.lineWidth = 2.6f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                this.lineWidth = 2.2f;
                return;
            }
            return;
        }
        if (ThemeManager.getInstance().getScreenWidth() != 0) {
            this.lineWidth = 1.7f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                this.lineWidth = 1.55f;
            }
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int width = getWidth();
        this.startX = getPaddingLeft();
        if (this.startX == 0) {
            this.startX = 1;
        }
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // The canvas state and the paint's stroke width are saved so the grid leaves both as they
        // were.
        canvas.save();
        this.paint.setColor(this.backgroundColor);
        this.paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = this.paint.getStrokeWidth();
        this.paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
        float f = paddingLeft;
        float f2 = paddingTop;
        int i = width - paddingRight;
        float f3 = i;
        // Solid top and bottom border lines across the padded area.
        canvas.drawLine(f, f2, f3, f2, this.paint);
        int i2 = height - paddingBottom;
        float f4 = i2;
        canvas.drawLine(f, f4, f3, f4, this.paint);
        int i3 = (width - paddingLeft) - paddingRight;
        // Quarter sizes of the plot area. For example, a 400 px wide area with no padding puts the
        // vertical lines at x = 100, 200 and 300.
        int i5 = i3 / 4;
        int i6 = ((height - paddingTop) - paddingBottom) / 4;
        this.paint.setStyle(Paint.Style.FILL);
        int i7 = 0;
        // Each pass draws one horizontal line at 1/4, 2/4 or 3/4 of the height and one vertical
        // line. The middle horizontal line is solid at two thirds of the stroke width; the other
        // two are 1 px dashes every 6 px.
        while (i7 < 3) {
            this.paint.setStrokeWidth(strokeWidth);
            if (i7 == 1) {
                this.paint.setStrokeWidth((strokeWidth * 2.0f) / 3.0f);
                float f5 = paddingTop + (i6 * 2);
                canvas.drawLine(f, f5, f3, f5, this.paint);
            } else {
                int i8 = paddingTop + (i6 * (i7 + 1));
                for (int i9 = paddingLeft + 6; i9 < i; i9 += 6) {
                    float f6 = i8;
                    canvas.drawLine(i9, f6, i9 + 1, f6, this.paint);
                }
            }
            i7++;
            // i7 has already been incremented, so vertical lines fall at 1, 2 and 3 quarters of
            // the width, drawn as 1 px dashes every 9 px.
            int i10 = paddingLeft + (i5 * i7);
            int i11 = paddingTop + 6;
            while (i11 < i2) {
                int i12 = i11 + 9;
                float f7 = i10;
                canvas.drawLine(f7, i11, f7, i11 + 1, this.paint);
                i11 = i12;
            }
        }
        this.paint.setStrokeWidth(strokeWidth);
        canvas.restore();
    }

    public int[] getCurrentPrices() {
        return this.currentPrices;
    }

    public int getMaxPrice() {
        return this.maxPrice;
    }

    public int getMinPrice() {
        return this.minPrice;
    }

    public StockVo getStockVo() {
        return this.stockVo;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void recycle() {
        // The loader is only paused, not stopped, so requestMinData can start it again. Clearing
        // the stock makes onDraw return before drawing any data.
        if (this.dataRequester != null) {
            this.dataRequester.pause();
        }
        setStockVo(null);
    }

    /** Drops the shown stock and stops loading, as recycle does. */
    public void clearData() {
        recycle();
    }

    public void showNoDataText() {
        this.showNoData = true;
        invalidate();
    }

    // Maps a rise/fall count to a Y coordinate measured from the vertical centre.
    public final int priceToY(int price) {
        // Example: height 201 gives 200, a centre of 101 and a scale of (201>>2)-2 = 48, so a
        // count of 120 maps to y = 53 and -120 to y = 149. Integer division truncates toward zero,
        // and counts beyond ±120 run past a quarter of the height.
        int width = getHeight() - 1;
        int i = (width >> 1) + 1;
        return i - ((((width + 1) >> 2) - 2) * price) / 120;
    }

    public void requestMinData(StockVo agg) {
        if (this.dataRequester != null) {
            this.dataRequester.start(agg);
        }
    }

    // Maps a price offset within the given range to a Y coordinate, never below 0.
    public final float valueToY(int value, int range) {
        int height = getHeight();
        if (value < 0) {
            value = 0;
        }
        // Example: height 202, range 100, value 50 gives 202 - 50*200/100 = 102, minus 2 = 100.
        // value == range gives 0, and value 0 gives height - 2.
        float value1 = height - ((value * 1.0f) * (height - 2)) / range;
        float f = value1 - 2.0f;
        // Values above the range produce negative results, which are clamped to 0, the top edge.
        return !(f > 0.0f) ? 0.0f : f;
    }

    public void applyTheme(LookFace lookFace) {
        // The BLACK face has its own four colors, and every other face uses the white set. The
        // width tiers below test ThemeManager's current LookFace, not the argument.
        this.lookFace = lookFace;
        if (lookFace == LookFace.BLACK) {
            this.backgroundColor = getResources().getColor(R.color.minute_bg_line_color);
            this.topTextColor = getResources().getColor(R.color.white);
            this.avgPriceColor = getResources().getColor(R.color.minute_default_jj_color);
            this.currentPriceColor = getResources().getColor(R.color.minute_white_xj_color);
        } else {
            this.topTextColor = getResources().getColor(R.color.minute_white_top_text);
            this.avgPriceColor = getResources().getColor(R.color.minute_white_jj_color);
            this.currentPriceColor = getResources().getColor(R.color.minute_white_xj_color);
            this.backgroundColor = getResources().getColor(R.color.minute_bg_line_color_white);
        }
        // The same width tiers as initPaint.
        if (ThemeManager.getInstance().getScreenWidth() >= 1080) {
            this.lineWidth = 4.0f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                this.lineWidth = 3.2f;
            }
        } else if (ThemeManager.getInstance().getScreenWidth() >= 720) {
            this.lineWidth = 2.6f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                this.lineWidth = 2.2f;
            }
        } else if (ThemeManager.getInstance().getScreenWidth() != 0) {
            this.lineWidth = 1.7f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                this.lineWidth = 1.55f;
            }
        }
        // The current size is handed to the base class before a redraw is posted. postInvalidate
        // may be called from off the UI thread.
        updateBackgroundColor(getWidth(), getHeight());
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.dataRequester != null) {
            // Nulling the loader turns requestMinData and recycle into no-ops until
            // setOnGetMinChartData installs a new one.
            this.dataRequester.stop();
            this.dataRequester = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showNoData) {
            int height = getHeight();
            int width = getWidth();
            // The no-data branch replaces the shared paint with a fresh anti-aliased one, and that
            // paint stays in use for later frames. The text is centred horizontally with its
            // baseline at half the height.
            this.paint = new Paint(1);
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(Functions.spToPx(getContext(), 16.0f));
            this.paint.setColor(getResources().getColor(R.color.black));
            canvas.drawText("没有行情数据", (int) (width - this.paint.measureText("没有行情数据")) / 2, height / 2, this.paint);
            this.showNoData = false;
            return;
        }
        if (this.stockVo == null) {
            return;
        }
        if (this.stockVo.getMinData() == null) {
            return;
        }
        // A zero cp is rejected here because cp is the divisor for every percent label below.
        if (this.stockVo.getCp() == 0) {
            return;
        }
        this.currentPrices = this.stockVo.getCurrentData();
        this.averagePrices = this.stockVo.getmAveragePrice();
        this.maxPrice = this.stockVo.getMinChartMaxShowPrice();
        this.minPrice = this.stockVo.getMinChartMinShowPrice();
        this.tradeVolumes = this.stockVo.getTradeVolum();
        canvas.save();
        this.viewWidth = getWidth();
        this.startX = getPaddingLeft();
        if (this.startX == 0) {
            this.startX = 1;
        }
        if (this.stockVo == null || this.currentPrices == null) {
            return;
        }
        this.priceLinePath.reset();
        this.avgLinePath.reset();
        this.fillPath.reset();
        int height2 = getHeight();
        int i = this.startX;
        this.gradientPaint.setShader(new LinearGradient(this.startX, height2 - 1, i, 1.0f, this.gradientColor, this.gradientColor, Shader.TileMode.MIRROR));
        // The fill outline starts at the bottom-left corner, rises to the first price, follows the
        // price points, and drops back to the bottom at the last x.
        this.fillPath.moveTo(this.startX, height2 - 1);
        int i2 = this.maxPrice - this.minPrice;
        // Only the first minLength points are drawn, so currentPrices and averagePrices must hold
        // at least that many entries.
        int minLength = this.stockVo.getMinLength();
        this.fillPath.lineTo(this.startX, valueToY(this.currentPrices[0] - this.minPrice, i2));
        int type = this.stockVo.getType();
        for (int i3 = 0; i3 < minLength; i3++) {
            float f2 = i3;
            // x spreads the points over the total session length. Example: startX 1, viewWidth
            // 402, 240 total points; point 120 lands at 1 + 399*120/240 = 200.5.
            float totalPoint = this.startX + (((((this.viewWidth - 2) - this.startX) * 1.0f) * f2) / this.stockVo.getMinTotalPoint());
            float yVal = valueToY(this.currentPrices[i3] - this.minPrice, i2);
            float yVal2 = valueToY(this.averagePrices[i3] - this.minPrice, i2);
            if (i3 == 0) {
                // Every point adds back the 2 px that valueToY subtracts, so all vertices line up.
                this.priceLinePath.moveTo(totalPoint, yVal + 2.0f);
                this.avgLinePath.moveTo(totalPoint, yVal2 + 2.0f);
            } else {
                this.priceLinePath.lineTo(totalPoint, yVal + 2.0f);
                this.avgLinePath.lineTo(totalPoint, yVal2 + 2.0f);
                this.fillPath.lineTo(totalPoint, yVal + 2.0f);
            }
            int[] hsZdNum = this.stockVo.getHsZdNum();
            // For type 0 stocks with a count per point, a vertical bar runs from the count's y to
            // just below the centre line. Negative counts use one color, and zero or positive
            // counts the other.
            if (type == 0 && hsZdNum != null && hsZdNum.length > 0 && i3 < hsZdNum.length) {
                int iPriceToY = priceToY(hsZdNum[i3]);
                int i4 = hsZdNum[i3] < 0 ? -11753177 : -65279;
                this.paint.setColor(i4);
                int height3 = (getHeight() - 1) / 2;
                canvas.drawLine(totalPoint, iPriceToY, totalPoint, height3 + 1, this.paint);
            }
            if (i3 == minLength - 1) {
                this.fillPath.lineTo(totalPoint, height2 - 1);
            }
        }
        // Draw order puts the fill under both lines and the current-price line over the average
        // line.
        canvas.drawPath(this.fillPath, this.gradientPaint);
        float strokeWidth = this.paint.getStrokeWidth();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.lineWidth);
        this.paint.setColor(this.avgPriceColor);
        canvas.drawPath(this.avgLinePath, this.paint);
        this.paint.setColor(this.currentPriceColor);
        canvas.drawPath(this.priceLinePath, this.paint);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(2.0f);
        // Markers need the show setting on, a double-volume market and a code other than the
        // excluded one. A position of 0 means that marker is absent. A position also indexes
        // currentPrices directly.
        if (KChartParamManager.getInstance().isShowTpMark() && StockClassifier.isDoubleVolMarket(type, this.stockVo.getMarketType()) && !"SH601519".equals(this.stockVo.getCode())) {
            int i5 = this.stockVo.mApiDoubleVol.firstTpPosition;
            if (i5 != 0) {
                float totalPoint2 = this.startX + (((((this.viewWidth - 2) - this.startX) * 1.0f) * i5) / this.stockVo.getMinTotalPoint());
                float yVal3 = valueToY(this.currentPrices[this.stockVo.mApiDoubleVol.firstTpPosition] - this.minPrice, i2);
                this.markPaint.setColor(getResources().getColor(R.color.stock_min_one_tu));
                this.markPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(totalPoint2, yVal3, 6.0f, this.markPaint);
                // The bitmap is centred horizontally on the point, with its top half of dip10
                // below it.
                int width2 = (int) (totalPoint2 - (this.tuOneBitmap.getWidth() / 2));
                int i6 = (int) (yVal3 + (this.dip10Offset / 2));
                // If the bitmap would cross the bottom padding, the alternate image is drawn above
                // the point instead of below it.
                if (this.tuOneBitmap.getHeight() + i6 > getHeight() - getPaddingBottom()) {
                    canvas.drawBitmap(this.tuOneBitmapAlt, width2, (int) ((yVal3 - (this.dip10Offset / 2)) - this.tuOneBitmapAlt.getHeight()), this.markPaint);
                } else {
                    canvas.drawBitmap(this.tuOneBitmap, width2, i6, this.markPaint);
                }
            }
            int i7 = this.stockVo.mApiDoubleVol.secondTpPosition;
            if (i7 != 0) {
                // The second marker repeats the first one's placement with its own color and
                // bitmaps.
                float totalPoint3 = this.startX + (((((this.viewWidth - 2) - this.startX) * 1.0f) * i7) / this.stockVo.getMinTotalPoint());
                float yVal4 = valueToY(this.currentPrices[this.stockVo.mApiDoubleVol.secondTpPosition] - this.minPrice, i2);
                this.markPaint.setColor(getResources().getColor(R.color.stock_min_two_tu));
                this.markPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(totalPoint3, yVal4, 6.0f, this.markPaint);
                int width3 = (int) (totalPoint3 - (this.tuTwoBitmap.getWidth() / 2));
                int i8 = (int) (yVal4 + (this.dip10Offset / 2));
                if (this.tuTwoBitmap.getHeight() + i8 > getHeight() - getPaddingBottom()) {
                    canvas.drawBitmap(this.tuTwoBitmapAlt, width3, (int) ((yVal4 - (this.dip10Offset / 2)) - this.tuTwoBitmap.getHeight()), this.markPaint);
                } else {
                    canvas.drawBitmap(this.tuTwoBitmap, width3, i8, this.markPaint);
                }
            }
        }
        int i9 = this.minPrice;
        int cp = this.stockVo.getCp();
        String strB = PriceFormatter.format(i9, this.stockVo.getmDecimalLen());
        // One-decimal percent by truncation: minPrice 950 and cp 1000 give 50*100/1000 = 5.0, then
        // *10 = 50, then 5.0%.
        int iAbs = Math.abs(i9 - cp);
        float f3 = iAbs * 100.0f;
        float f4 = cp;
        double d = (int) ((f3 / f4) * 10.0f);
        Double.isNaN(d);
        String percentText = (d / 10.0d) + "%";
        String minPercentText = "-" + percentText;
        if (this.stockVo.getType() == 0) {
            strB = strB.substring(0, strB.length() - this.stockVo.getmDecimalLen() - 1);
        }
        int i10 = this.textSize;
        this.paint.setTextSize(i10);
        this.paint.getTextBounds(minPercentText, 0, minPercentText.length(), this.textBounds);
        this.textBounds.width();
        this.paint.getTextBounds(strB, 0, strB.length(), this.textBounds);
        this.textBounds.width();
        int i11 = 0;
        // Three label rows: row 0 is maxPrice, row 1 is maxPrice minus half the range, and row 2
        // is maxPrice minus the whole range, which is minPrice.
        while (i11 < 3) {
            String str3 = strB;
            int i12 = this.maxPrice - ((i2 * i11) / 2);
            int i13 = i10;
            // Row tops are spread over the height minus the text size and 5. Example: height 200
            // and text size 30 give tops of 0, 82 and 165, each shifted down 2 and by the ascent
            // so the text hangs below.
            int i14 = (((height2 - i13) - 5) * i11) / 2;
            String strB2 = PriceFormatter.format(i12, this.stockVo.getmDecimalLen());
            int i15 = height2;
            // Percent is the distance from cp, rounded by format to one decimal. Example: 1050
            // against 1000 gives 5.0%. Only the bottom row gets a minus sign.
            String percentLabel = String.format("%.1f", Float.valueOf((Math.abs(i12 - cp) * 100.0f) / f4)) + "%";
            if (i11 == 2) {
                percentLabel = "-".concat(percentLabel);
            }
            if (this.stockVo.getType() == 0) {
                // Type 0 labels drop the decimal point and its digits. For example, "12.34" with a
                // length of 2 becomes "12".
                strB2 = strB2.substring(0, strB2.length() - this.stockVo.getmDecimalLen() - 1);
            }
            // The top row and bottom row use fixed colors, and the middle row uses the theme's top
            // text color.
            this.paint.setColor(i11 < 1 ? -1099463 : i11 == 1 ? this.topTextColor : -11753177);
            this.paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(strB2, 2.0f, (i14 + 2) - this.paint.getFontMetrics().ascent, this.paint);
            // The middle row shows only the price. The other rows also get a right-aligned percent
            // 2 px from the right edge.
            if (i11 != 1) {
                this.paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(percentLabel, this.viewWidth - 2, (i14 + 2) - this.paint.getFontMetrics().ascent, this.paint);
            }
            i11++;
            strB = str3;
            i10 = i13;
            height2 = i15;
        }
        canvas.restore();
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    public void setOnGetMinChartData(MinuteDataLoader.Callback callback) {
        // Each call stops the previous loader and replaces it.
        if (this.dataRequester != null) {
            this.dataRequester.stop();
        }
        // The callback goes to the new loader, which does nothing until requestMinData starts it
        // with a stock.
        this.dataRequester = new MinuteDataLoader(callback);
    }

    public void setStockVo(StockVo stockVo) {
        // Passing null makes the next onDraw draw nothing but the base view.
        this.stockVo = stockVo;
        invalidate();
    }

    public TradeMinChartTreadPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeMinChartTreadPrice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
