/*
 * Draws an intraday minute chart: a dotted grid, a price line, an optional average-price line, a
 * filled area under the price, signed bars, markers, an iopv line, and price/percent axis labels
 * measured against the previous close. onDraw reads the data model from the container each frame
 * and caches the price, average and volume arrays and the min/max display range in fields.
 * fillHeaderDetails and its cell helpers later read those cached fields to fill a header row for a
 * cursor position, so they only produce values after at least one onDraw. applyLookFace sets the
 * palette and line width and requests a redraw. For one market/transfer-type combination, onDraw
 * also builds a separate sanBanPrices series that the header price cells read instead of
 * currentPrices.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.FontManager;
import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.stock.bond.StockColorScheme;
import app.kchart.settings.StockTradeView;
import app.util.StockClassifier;
import app.util.ValueFormatter;
import app.core.base.util.VolumeFormatter;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * Generic over a fragment that also implements StockTradeView; container, stockData, paint and
 * bgColor are inherited from the base class and shared by every drawing method here.
 */
public class StockBondMinPriceView<F extends Fragment & StockTradeView> extends BaseStockBondMinChartView<F> {

    /**
     * Carries the fill shader and is used only for the area under the price line.
     */
    public final Paint fillPaint;
    /**
     * Created lazily on the first filled draw and never rebuilt afterwards, so its end point keeps
     * the height and range of that first draw.
     */
    public LinearGradient fillGradient;
    /**
     * Every constructor assigns both gradient colours the same constant, so the fill comes out as
     * one uniform colour.
     */
    public final int gradientStartColor;
    public final int gradientEndColor;
    public int midTextColor;
    public int upTextColor;
    public int downTextColor;
    public int averagePriceColor;
    public int priceLineColor;
    public int iopvColor;
    public final Path pricePath = new Path();
    public final Path averagePath = new Path();
    public final Path iopvPath = new Path();
    public final Path fillPath;

    public LookFace lookFace;
    /**
     * Cached by onDraw and read later by the header cell methods; fillHeaderDetails returns early
     * while this is still null.
     */
    public int[] currentPrices;
    /**
     * Reused between frames (zeroed) when its length still matches currentPrices; set to null
     * whenever the special transfer mode is off or there are no prices.
     */
    public int[] sanBanPrices;
    public int[] averagePrices;
    public int[] tradeVolumes;
    public int labelFontSize;
    public float lineWidth;
    /**
     * Both range fields are reloaded from the model each frame and may then be widened by
     * updateRangeFromIopv before they are used for y mapping.
     */
    public int maxPrice;
    public int minPrice;
    /**
     * Left padding, forced to at least 1 so the first x position and the fill's left edge never
     * sit at 0.
     */
    public int chartLeft;
    public int dip10Offset;
    public final Rect textBounds = new Rect();

    public StockBondMinPriceView(Context context) {
        super(context);
        // All three constructors set the same final fields, because final fields must be assigned
        // in each constructor path.
        gradientEndColor = gradientStartColor = 866437887;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPath = new Path();
    }

    public StockBondMinPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gradientEndColor = gradientStartColor = 866437887;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPath = new Path();
    }

    public StockBondMinPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradientEndColor = gradientStartColor = 866437887;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPath = new Path();
    }

    @Override
    public void initPaint() {
        super.initPaint();
        applyLookFace(ThemeManager.getInstance().getLookFace());
        labelFontSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        lineWidth = getResources().getDimension(R.dimen.dipOneHalf);
        dip10Offset = getResources().getDimensionPixelOffset(R.dimen.dip10);
        updateLineWidthByScreen();
    }

    /**
     * Chooses the stroke width by screen-width tier. Widths of 1080 and above get 3.2 in either
     * look. Widths from 720 to 1079 get 2.3 on WHITE and 2.2 otherwise. Widths from 1 to 719 get
     * 1.7 or 1.55. For example, an 800px screen in a non-WHITE look gets 2.2. A width of 0 leaves
     * lineWidth untouched.
     */
    public final void updateLineWidthByScreen() {
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        if (mScreenWidth >= 1080) {
            lineWidth = 3.2f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                lineWidth = 3.2f;
            }
        } else if (mScreenWidth >= 720) {
            lineWidth = 2.3f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                lineWidth = 2.2f;
            }
        } else if (mScreenWidth != 0) {
            lineWidth = 1.7f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                lineWidth = 1.55f;
            }
        }
    }

    @Override
    public void drawContent2(Canvas canvas) {
        if (container == null) {
            return;
        }
        int borderLeft = getPaddingLeft();
        int borderRight = getWidth();
        chartLeft = getPaddingLeft();
        if (chartLeft == 0)
            chartLeft = 1;

        int borderTop = getHeight();
        int mScreenTopMinPadding = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        canvas.save();
        boolean isInCursorMode = container.isCursorMode();
        paint.setColor(bgColor);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        float tmpOldLineWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
        canvas.drawLine(borderLeft + 1, mScreenTopMinPadding + 1,
                borderLeft + 1, borderTop - paddingBottom - 1, paint);
        canvas.drawLine(borderLeft + 1, borderTop - paddingBottom - 1,
                borderRight - paddingRight - 1, borderTop - paddingBottom - 1, paint);
        canvas.drawLine(borderLeft + 1, mScreenTopMinPadding + 1,
                borderRight - paddingRight - 1, mScreenTopMinPadding + 1, paint);
        // The width is split into four columns. For example, a width of 1000 with no padding gives
        // 250. In cursor mode the right area reserved by the container is excluded first: with 100
        // reserved, the result is 225.
        int columnInterval = (borderRight - borderLeft - paddingRight) / 4;
        int verticalDis2 = (borderTop - mScreenTopMinPadding - paddingBottom) / 4;
        if (isInCursorMode) {
            columnInterval = (borderRight - borderLeft - paddingRight - container.getRightDistance()) / 4;
        }
        paint.setStyle(Paint.Style.FILL);
        // A null stockData falls back to the four-column grid; only futures data gets the session
        // layout below.
        if (stockData == null || !StockClassifier.isFuturesVo(stockData)) {
            for (int i = 0; i <= 2; i++) {
                int dash_x;
                if (isInCursorMode) {
                    dash_x = borderRight - paddingRight - container.getRightDistance();
                } else {
                    dash_x = borderRight - paddingRight;
                }
                // The middle horizontal line is solid. The lines at one and three quarters are
                // dashed with 2px segments every 6px, ending before the cursor-mode reserved area.
                if (i == 1) {
                    int dash_y = verticalDis2 * 2 + mScreenTopMinPadding;
                    canvas.drawLine(borderLeft, dash_y, dash_x, dash_y, paint);
                } else {
                    int y = (i + 1) * verticalDis2 + mScreenTopMinPadding;
                    for (int x = borderLeft + 6; x < dash_x; x += 6) {
                        canvas.drawLine(x, y, x + 2, y, paint);
                    }
                }
                // Vertical dotted lines sit at one, two and three quarters of the column width,
                // with 2px segments every 9px from 6px below the top.
                int x = (i + 1) * columnInterval + borderLeft;
                for (int y = mScreenTopMinPadding + 6; y < borderTop - paddingBottom; y += 9) {
                    canvas.drawLine(x, y, x, y + 2, paint);
                }
            }
        } else {
            // session boundaries are placed on an eleven-part division of the full chart width
            int columnInterval2 = (borderRight - borderLeft - paddingRight) / 11;
            // For example, a chart width of 1100 gives an interval of 100, so lines fall at 200,
            // 400, 500, 700 and 900. These positions ignore the cursor-mode reserved area, unlike
            // the horizontal lines.
            int[] rangePostion = {columnInterval2 * 2, columnInterval2 * 4, columnInterval2 * 5, columnInterval2 * 7, columnInterval2 * 9};
            for (int position : rangePostion) {
                int xP = borderLeft + position;
                for (int yP = mScreenTopMinPadding + 6; yP < borderTop - paddingBottom; yP += 9) {
                    canvas.drawLine(xP, yP, xP, yP + 2, paint);
                }
            }
            for (int i2 = 0; i2 <= 2; i2++) {
                int dash_x2 = isInCursorMode ? borderRight - paddingRight - container.getRightDistance() : borderRight - paddingRight;
                if (i2 == 1) {
                    int dash_y2 = verticalDis2 * 2 + mScreenTopMinPadding;
                    canvas.drawLine(borderLeft, dash_y2, dash_x2, dash_y2, paint);
                } else {
                    int yP2 = (i2 + 1) * verticalDis2 + mScreenTopMinPadding;
                    for (int xP2 = borderLeft + 6; xP2 < dash_x2; xP2 += 6) {
                        canvas.drawLine(xP2, yP2, xP2 + 2, yP2, paint);
                    }
                }
            }
        }
        paint.setStrokeWidth(tmpOldLineWidth);
        canvas.restore();
    }

    public int[] getCurrentPrices() {
        return currentPrices;
    }

    /**
     * Returns the range from the last onDraw, including any widening from iopv data.
     */
    public int getMaxPrice() {
        return maxPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    /**
     * Plots the iopv series with the same x formula and the same +2 y offset as the price line, so
     * the two align point for point. Points are appended to iopvPath, which onDraw resets before
     * calling this. It expects hasIopvData to have already back-filled gaps and widened
     * minPrice/maxPrice.
     */
    public final void drawIopv(Canvas canvas, int h, int totalPosition, int volunmeWidth) {
        int[] preIopv = stockData.getPreIOPVArray();
        if (preIopv != null) {
            for (int i = 0; i < preIopv.length; i++) {
                float x = chartLeft + (volunmeWidth * 1.0f * (i + 1)) / totalPosition;
                float y = priceToY(preIopv[i] - minPrice, h);
                if (i == 0) {
                    iopvPath.moveTo(x, y);
                } else {
                    iopvPath.lineTo(x, y + 2);
                }
            }
            paint.setAntiAlias(true);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(iopvColor);
            canvas.drawPath(iopvPath, paint);
        }
    }

    @Override public void invalidate() {
        super.invalidate();
    }

    @Override public void postInvalidate() {
        super.postInvalidate();
    }

    public void setLookFace(LookFace lookFace) {
        applyLookFace(lookFace);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (container == null) {
            return;
        }
        stockData = container.getDataModel();
        if (stockData == null) {
            return;
        }
        if (stockData.getMinData() == null) {
            return;
        }
        boolean isInCursorMode = container.isCursorMode();
        int[][] sanBanArrays = null;
        Map<Integer, Integer> sanBanMapValues = null;
        boolean showSanban = false;
        // The special transfer mode applies only when the market type passes isType11 and the
        // transfer type is 'C'. In that mode each point's y comes from the raw minute samples and
        // a reference-price map instead of currentPrices.
        if (StockClassifier.isType11(stockData.getMarketType())
                && stockData.getmTransferType() == 'C') {
            showSanban = true;
            sanBanArrays = stockData.getMinData();
            sanBanMapValues = stockData.getSanBanReferencesPriceMap();
        }
        currentPrices = stockData.getCurrentData();
        if (showSanban && currentPrices != null && currentPrices.length > 0) {
            if (sanBanPrices != null && sanBanPrices.length == currentPrices.length) {
                Arrays.fill(sanBanPrices, 0);
            } else {
                sanBanPrices = new int[currentPrices.length];
            }
        } else {
            sanBanPrices = null;
        }
        averagePrices = stockData.getmAveragePrice();
        maxPrice = stockData.getMinChartMaxShowPrice();
        minPrice = stockData.getMinChartMinShowPrice();
        tradeVolumes = stockData.getTradeVolum();
        canvas.save();
        int mScreenTopWidth = getWidth();
        chartLeft = getPaddingLeft();
        if (chartLeft == 0) {
            chartLeft = 1;
        }
        if (stockData != null && currentPrices != null && currentPrices.length > 0) {
            // Must run before h is computed, because it can lower minPrice or raise maxPrice so
            // the iopv line fits.
            boolean hasIopv = hasIopvData();
            pricePath.reset();
            averagePath.reset();
            iopvPath.reset();
            fillPath.reset();
            int oriPos = getHeight();
            // The fill outline starts at the bottom-left corner, one pixel above the bottom edge,
            // then rises to the first price.
            fillPath.moveTo(chartLeft, oriPos - 1);
            int h = maxPrice - minPrice;
            float curPriceY = priceToY(currentPrices[0] - minPrice, h);
            if (sanBanPrices != null) {
                sanBanPrices[0] = currentPrices[0];
            }
            if (showSanban && sanBanMapValues != null && sanBanArrays != null
                    && sanBanArrays.length > 0 && sanBanArrays[0] != null
                    && sanBanArrays[0].length > 0) {
                // The map is keyed by a sample's first column, the same value fillTimeCell formats
                // as a time. When a mapping exists it replaces the first price and its y.
                Integer tempSanBanPrice = sanBanMapValues.get(sanBanArrays[0][0]);
                if (tempSanBanPrice != null) {
                    sanBanPrices[0] = tempSanBanPrice;
                    curPriceY = priceToY(tempSanBanPrice - minPrice, h);
                }
            }
            fillPath.lineTo(chartLeft, curPriceY);
            float averagePriceY = 0;
            boolean needFill = false;
            // The area fill is drawn only in the WHITE look.
            if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
                needFill = true;
            }
            if (needFill) {
                if (fillGradient == null) {
                    // The gradient runs vertically from the bottom edge to the y position of the
                    // model's getmUp() price.
                    fillGradient = new LinearGradient(chartLeft, oriPos - 1, chartLeft,
                            priceToY(stockData.getmUp() - minPrice, h),
                            gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR);
                }
                fillPaint.setShader(fillGradient);
            }
            // getMinLength() is the number of points drawn, while getMinTotalPoint() is the number
            // of slots in the full session and serves as the x divisor, so a partial session fills
            // only the left part. For example, with volunmeWidth 479, chartLeft 1 and 240 slots,
            // point 0 lands at about x 3.0 and point 119 at about x 240.5.
            int effectivet_position = stockData.getMinLength();
            int type = stockData.getType();
            int pointPriceCount = stockData.getMinTotalPoint();
            int all_position = stockData.getMinTotalPoint();
            int volunmeWidth = mScreenTopWidth - chartLeft;
            if (isInCursorMode) {
                volunmeWidth = mScreenTopWidth - chartLeft - container.getRightDistance();
            }
            for (int i = 0; i < effectivet_position; i++) {
                float mScreenTopAveX = chartLeft + (volunmeWidth * 1.0f * (i + 1)) / pointPriceCount;
                if (showSanban && sanBanMapValues != null && sanBanArrays != null) {
                    // without a usable sample the previous price position is kept
                    if (sanBanArrays.length > i && sanBanArrays[i] != null
                            && sanBanArrays[i].length > 0) {
                        // Takes the mapped reference price when one exists. Otherwise it takes
                        // column 1, but only when that value differs from the previous sample or
                        // column 3 is positive. If neither applies, curPriceY keeps the previous
                        // point's height and sanBanPrices[i] stays 0 until fillSanBanGaps fills
                        // it.
                        Integer tempSanBanPrice = sanBanMapValues.get(sanBanArrays[i][0]);
                        if (tempSanBanPrice != null) {
                            sanBanPrices[i] = tempSanBanPrice;
                            curPriceY = priceToY(tempSanBanPrice - minPrice, h);
                        } else {
                            int tempSanbanPrice1 = sanBanArrays[i][1];
                            if (i > 0 && (tempSanbanPrice1 != sanBanArrays[i - 1][1] || sanBanArrays[i][3] > 0)) {
                                sanBanPrices[i] = tempSanbanPrice1;
                                curPriceY = priceToY(tempSanbanPrice1 - minPrice, h);
                            }
                        }
                    }
                } else {
                    if (sanBanPrices != null) {
                        sanBanPrices[i] = currentPrices[i];
                    }
                    curPriceY = priceToY(currentPrices[i] - minPrice, h);
                }
                // The first point starts the path. Later points are drawn 2px lower, and only the
                // price path and the fill path share these vertices.
                if (i == 0) {
                    pricePath.moveTo(mScreenTopAveX, curPriceY);
                } else {
                    pricePath.lineTo(mScreenTopAveX, curPriceY + 2);
                    fillPath.lineTo(mScreenTopAveX, curPriceY + 2);
                }
                // The average line is skipped when there are no average prices or when the data
                // passes isSdCodeVo. The averagePrices array must cover every drawn index.
                if (averagePrices != null && !StockClassifier.isSdCodeVo(stockData)) {
                    averagePriceY = priceToY(averagePrices[i] - minPrice, h);
                    if (i == 0) {
                        averagePath.moveTo(mScreenTopAveX, averagePriceY);
                    } else {
                        averagePath.lineTo(mScreenTopAveX, averagePriceY + 2);
                    }
                }
                int[] zdNum = stockData.getHsZdNum();
                // Bars are drawn only for type 0 data. Each runs from getBarY of its value to just
                // below the vertical midpoint, and negative values take the second colour
                // constant.
                if (type == 0 && zdNum != null && zdNum.length > 0 && i < zdNum.length) {
                    int _averageY = getBarY(zdNum[i]);
                    int barColor = -65279;
                    if (zdNum[i] < 0) {
                        barColor = -11753177;
                    }
                    paint.setColor(barColor);
                    canvas.drawLine(mScreenTopAveX, _averageY, mScreenTopAveX, (getHeight() - 1) / 2.0f + 1.0f, paint);
                }
                // After the last drawn point, the fill outline drops back to the bottom so that
                // close() forms a region.
                if (i == effectivet_position - 1) {
                    fillPath.lineTo(mScreenTopAveX, oriPos - 1);
                }
            }
            if (needFill) {
                fillPath.close();
                canvas.drawPath(fillPath, fillPaint);
            }
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(averagePriceColor);
            // The average path is stroked only outside the special transfer mode and only for data
            // that is not isSdCodeVo, even though it was built above.
            if (!(StockClassifier.isType11(stockData.getMarketType())
                    && stockData.getmTransferType() == 'C')
                    && !StockClassifier.isSdCodeVo(stockData)) {
                canvas.drawPath(averagePath, paint);
            }
            paint.setColor(priceLineColor);
            canvas.drawPath(pricePath, paint);
            // Red dots of radius 6 mark samples whose column 3 is positive. They are placed on the
            // currentPrices curve, not on the sanBanPrices curve.
            if (showSanban && sanBanMapValues != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                for (int i = 0; i < effectivet_position; i++) {
                    float x = chartLeft + (volunmeWidth * 1.0f * (i + 1)) / pointPriceCount;
                    float priceY = priceToY(currentPrices[i] - minPrice, h);
                    if (sanBanArrays != null && i < sanBanArrays.length) {
                        if (sanBanArrays[i] != null && sanBanArrays[i][3] > 0) {
                            canvas.drawCircle(x, priceY + 2, 6, paint);
                        }
                    }
                }
            }
            if (Functions.isIopvStock(stockData) && hasIopv) {
                drawIopv(canvas, h, all_position, volunmeWidth);
            }
            String percentStr1 = "--";
            // Cursor mode draws five labels, one per quarter of the range. Prices are
            // right-aligned at the right edge, and percentages are left-aligned at x 2 only on the
            // top and bottom rows.
            if (isInCursorMode) {
                int preClose = stockData.getCp();
                String prinePrice1 = PriceFormatter.formatAxisPrice(minPrice, stockData.getmDecimalLen());
                if (preClose != 0) {
                    float range = Math.abs(minPrice - preClose) * 100.0f / Math.abs(preClose);
                    percentStr1 = "-" + (((int) (range * 10.0f)) / 10.0) + "%";
                }
                if (stockData.getType() == 0) {
                    prinePrice1 = prinePrice1.substring(0, prinePrice1.length() - stockData.getmDecimalLen() - 1);
                }
                int fontSize = labelFontSize;
                paint.setFakeBoldText(false);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setStrokeWidth(0);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(fontSize);
                Typeface back = paint.getTypeface();
                FontManager.getInstance().applyMediumFont(paint);
                paint.getTextBounds(percentStr1, 0, percentStr1.length(), textBounds);
                paint.getTextBounds(prinePrice1, 0, prinePrice1.length(), textBounds);
                // This equals the full view width, because the numerator and the divisor both come
                // from getMinTotalPoint().
                int defalutRight = (mScreenTopWidth * stockData.getMinTotalPoint()) / pointPriceCount;
                for (int i = 0; i < 5; i++) {
                    // Integer steps down from the maximum. For example, max 1100 and min 900 give
                    // h 200 and levels 1100, 1050, 1000, 950 and 900.
                    int averageY = maxPrice - h * i / 4;
                    // Rows 1 and 3 are centred on their grid line, while rows 0, 2 and 4 are
                    // spread over the height minus one label. For example, with height 400 and
                    // font size 25, the rows land at y 2, 87, 187, 272 and 372.
                    int labelY = i != 0 && i != 2 && i != 4
                            ? oriPos * i / 4 + 2 - (fontSize + 5) / 2
                            : (oriPos - fontSize - 5) * i / 4 + 2;
                    String value = PriceFormatter.formatAxisPrice(averageY, stockData.getmDecimalLen());
                    String percent;
                    if (preClose != 0) {
                        // The percentage is the absolute distance from the previous close,
                        // formatted to one decimal. Only the bottom row gets a minus sign,
                        // whatever the actual direction: with a close of 1000, the top row shows
                        // 10.0% and the bottom row shows -10.0%.
                        float range2 = Math.abs(averageY - preClose) * 100.0f / preClose;
                        percent = String.format(Locale.CHINESE, "%.1f", range2) + "%";
                        if (i == 4) {
                            percent = "-" + percent;
                        }
                    } else {
                        percent = "";
                    }
                    // For type 0 data, the last decimal-length-plus-one characters are cut off.
                    // For example, "1050.00" with 2 decimals becomes "1050".
                    if (stockData.getType() == 0 && !TextUtils.isEmpty(value)) {
                        value = value.substring(0, value.length() - stockData.getmDecimalLen() - 1);
                    }
                    // Rows above the middle use the up colour, the middle row uses the neutral
                    // colour, and rows below use the down colour.
                    paint.setColor(i < 2 ? upTextColor : i == 2 ? midTextColor : downTextColor);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    float textY = labelY;
                    canvas.drawText(value, defalutRight - 2, textY - paint.getFontMetrics().ascent, paint);
                    if ((i != 1) && (i != 2) && (i != 3)) {
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(percent, 2, textY - paint.getFontMetrics().ascent, paint);
                    }
                }
                paint.setTypeface(back);
            }
            else {
                // Normal mode draws three labels (top, middle and bottom), with prices
                // left-aligned at x 2 and percentages right-aligned except on the middle row.
                int preClose = stockData.getCp();
                String prinePrice1 = PriceFormatter.formatAxisPrice(minPrice, stockData.getmDecimalLen());
                if (preClose != 0) {
                    float range = Math.abs(minPrice - preClose) * 100.0f / preClose;
                    percentStr1 = "-" + (((int) (range * 10.0f)) / 10.0) + "%";
                }
                if (stockData.getType() == 0) {
                    prinePrice1 = prinePrice1.substring(0, prinePrice1.length() - stockData.getmDecimalLen() - 1);
                }
                int fontSize = labelFontSize;
                paint.setFakeBoldText(false);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setStrokeWidth(0);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(fontSize);
                Typeface back = paint.getTypeface();
                FontManager.getInstance().applyMediumFont(paint);
                paint.getTextBounds(percentStr1, 0, percentStr1.length(), textBounds);
                paint.getTextBounds(prinePrice1, 0, prinePrice1.length(), textBounds);
                int defalutRight = (mScreenTopWidth * stockData.getMinTotalPoint()) / pointPriceCount;
                for (int i = 0; i <= 2; i++) {
                    int averageY = maxPrice - (i * h) / 2;
                    // For example, a height of 400 and a font size of 25 give rows at y 2, 187 and
                    // 372, keeping the bottom label inside the view.
                    int labelY = ((i * (oriPos - fontSize - 5)) / 2) + 2;
                    String value2 = PriceFormatter.formatAxisPrice(averageY, stockData.getmDecimalLen());
                    String percentStr2;
                    if (preClose != 0) {
                        float range3 = (Math.abs(averageY - preClose) * 100.0f) / preClose;
                        String percent2 = String.format(Locale.CHINESE, "%.1f", range3);
                        percentStr2 = percent2 + "%";

                        if (i == 2) {
                            percentStr2 = "-" + percentStr2;
                        }
                    } else {
                        percentStr2 = "";
                    }
                    if (stockData.getType() == 0 && !TextUtils.isEmpty(value2)) {
                        value2 = value2.substring(0, value2.length() - stockData.getmDecimalLen() - 1);
                    }
                    paint.setColor(i < 1 ? upTextColor : i == 1 ? midTextColor : downTextColor);
                    paint.setTextAlign(Paint.Align.LEFT);
                    float textY = labelY;
                    canvas.drawText(value2, 2, textY - paint.getFontMetrics().ascent, paint);
                    if (i != 1) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(percentStr2, defalutRight - 2, textY - paint.getFontMetrics().ascent, paint);
                    }
                }
                paint.setTypeface(back);
            }
            canvas.restore();
        }
        // Runs after drawing, so header cells read a fully back-filled sanBanPrices series. It
        // does nothing when the special transfer mode is off.
        fillSanBanGaps();
    }

    /**
     * Every name, value and colour is first reset to defaults with "--", so a cell that cannot be
     * filled, or a title that is not recognised, shows the default. It then refreshes stockData
     * from the container and bails out when onDraw has not cached prices yet or the position lies
     * outside the session slots. Each remaining title is dispatched to its own cell helper.
     */
    public void fillHeaderDetails(int position, HeaderDetailView.HeaderData data) {
        StockColorScheme scheme = StockColorScheme.getInstance();
        int axisColor = scheme.getAxisColor();
        Arrays.fill(data.nameColors, axisColor);
        int labelColor = scheme.getLabelColor();
        Arrays.fill(data.valueColors, labelColor);
        Arrays.fill(data.values, "--");
        stockData = container.getDataModel();
        if (stockData == null || stockData.getMinData() == null || currentPrices == null) {
            return;
        }
        if (position < 0 || position >= stockData.getMinTotalPoint()) {
            return;
        }
        for (int i = 0; i < data.names.length; i++) {
            String title = data.names[i];
            switch (title) {
                case "价":
                    fillPriceCell(position, data, i);
                    break;
                case "时":
                    fillTimeCell(position, data, i);
                    break;
                case "量":
                    fillVolumeCell(position, data, i);
                    break;
                case "均价":
                    fillAveragePriceCell(position, data, i);
                    break;
                case "涨幅":
                    fillChangeCell(position, data, i);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Formats the sample's first column as a time. The colour is yellow, or a fixed dark constant
     * when the look stored by applyLookFace is WHITE, and it is set even when there is no data.
     */
    public final void fillTimeCell(int position, HeaderDetailView.HeaderData data, int index) {
        int[][] minData = stockData.getMinData();
        if (minData != null && position < stockData.getMinTotalPoint()) {
            data.values[index] = PriceFormatter.formatTime(minData[position][0]);
        }

        data.valueColors[index] = Color.YELLOW;
        if (lookFace == LookFace.WHITE) {
            data.valueColors[index] = -14540254;
        }
    }

    /**
     * When called through fillHeaderDetails the position is already inside the slot count, so the
     * latest price from getZxj() is not used. In the special transfer mode the back-filled
     * sanBanPrices value is shown instead, and the colour compares the price with the previous
     * close.
     */
    public final void fillPriceCell(int position, HeaderDetailView.HeaderData data, int index) {
        int preClose = stockData.getCp();
        int price = position < stockData.getMinTotalPoint() ? currentPrices[position] : stockData.getZxj();
        if (StockClassifier.isType11(stockData.getMarketType()) && stockData.getmTransferType() == 'C') {
            price = sanBanPrices[position];
        }
        data.values[index] = PriceFormatter.formatPrice(price, stockData.getmDecimalLen());
        data.valueColors[index] = PriceFormatter.getPriceColor(price, preClose);
    }

    /**
     * Uses the same price choice as fillPriceCell, then formats the change relative to the
     * previous close.
     */
    public final void fillChangeCell(int position, HeaderDetailView.HeaderData data, int index) {
        int preClose = stockData.getCp();
        int price = position < stockData.getMinTotalPoint() ? currentPrices[position] : stockData.getZxj();
        if (StockClassifier.isType11(stockData.getMarketType()) && stockData.getmTransferType() == 'C') {
            price = sanBanPrices[position];
        }
        data.values[index] = PriceFormatter.formatChangePercent(price, preClose);
        data.valueColors[index] = PriceFormatter.getPriceColor(price, preClose);
    }

    /**
     * The volume starts as a plain integer string. It is reformatted only for the two board
     * classifications checked, and any other data shows the raw digits.
     */
    public final void fillVolumeCell(int position, HeaderDetailView.HeaderData data, int index) {
        if (position < stockData.getMinTotalPoint()) {
            if (tradeVolumes != null) {
                String volume = String.valueOf(tradeVolumes[position]);
                if (StockClassifier.isShanghaiStar(stockData)) {
                    volume = VolumeFormatter.format(volume, true);
                } else if (StockClassifier.isShenzhenGem(stockData)) {
                    volume = ValueFormatter.formatVolume(volume, true);
                }
                data.values[index] = volume;
            }
            data.valueColors[index] = Color.YELLOW;
            if (lookFace == LookFace.WHITE) {
                data.valueColors[index] = -14540254;
            }
        }
    }

    /**
     * If there are no cached average prices, the cell keeps "--" and the default label colour.
     */
    public final void fillAveragePriceCell(int position, HeaderDetailView.HeaderData data, int index) {
        if (position < stockData.getMinTotalPoint()) {
            int preClose = stockData.getCp();
            if (averagePrices != null) {
                data.values[index] = PriceFormatter.formatPrice(averagePrices[position], stockData.getmDecimalLen());
                data.valueColors[index] = PriceFormatter.getPriceColor(averagePrices[position], preClose);
            }
        }
    }

    /**
     * Maps a price offset above minPrice to a y coordinate, with the bottom near height and the
     * top near 0. For example, with height 402 and h 200, offset 0 maps to 400, offset 100 to 200
     * and offset 200 to 0. Negative offsets are treated as 0, and results above the range are
     * clamped to 0.
     */
    public final float priceToY(int _price, int h_price) {
        int mScreenTopHeight = getHeight();
        if (_price < 0) {
            _price = 0;
        }
        float f = (mScreenTopHeight - ((_price * 1.0f) * (mScreenTopHeight - 2)) / ((float) h_price)) - 2;
        if (f > 0.0f) {
            return f;
        }
        return 0.0f;
    }

    public final int getBarY(int day) {
        // The baseline is just below the vertical middle, and a value of 120 reaches up a quarter
        // of the height minus 2. For example, height 401 gives a baseline of 201, and a value of
        // 60 maps to 201 - 60*98/120 = 152. Negative values extend downward, and integer division
        // truncates.
        int h = (getHeight() - 1) >> 1;
        h++;
        return h - ((day * ((getHeight() >> 2) - 2)) / 120);
    }

    public void applyLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        Resources resources = getResources();
        // BLACK gets one palette and every other look, WHITE included, gets the other. After the
        // colours are set, the line width and the base background are refreshed and a redraw is
        // posted.
        if (lookFace == LookFace.BLACK) {
            bgColor = ResourcesCompat.getColor(resources, R.color.minute_bg_line_color, null);
            midTextColor = ResourcesCompat.getColor(resources, R.color.white, null);
            upTextColor = -48566;
            downTextColor = -12866727;
            averagePriceColor = ResourcesCompat.getColor(resources, R.color.minute_default_jj_color, null);
            priceLineColor = ResourcesCompat.getColor(resources, R.color.minute_default_xj_color, null);
            iopvColor = ResourcesCompat.getColor(resources, R.color.minute_default_iopv_color, null);
        } else {
            midTextColor = ResourcesCompat.getColor(resources, R.color.minute_white_top_text, null);
            upTextColor = -1099463;
            downTextColor = -16668101;
            averagePriceColor = ResourcesCompat.getColor(resources, R.color.minute_white_jj_color, null);
            priceLineColor = ResourcesCompat.getColor(resources, R.color.minute_white_xj_color, null);
            bgColor = ResourcesCompat.getColor(resources, R.color.minute_bg_line_color_white, null);
            iopvColor = ResourcesCompat.getColor(resources, R.color.minute_white_iopv_color, null);
        }
        updateLineWidthByScreen();
        updateBgColor();
        postInvalidate();
    }

    /**
     * Replaces each non-positive entry after the first with the previous entry, writing into the
     * model's array. The result reflects only the last element after filling: [0, 105, 0, 0]
     * becomes [0, 105, 105, 105] and returns true, while [0, 0] returns false. On true it also
     * widens the chart range.
     */
    public final boolean hasIopvData() {
        boolean hasIopv = false;
        if (Functions.isIopvStock(stockData)) {
            int[] preiopv = stockData.getPreIOPVArray();
            if (preiopv != null && preiopv.length > 0) {
                for (int i = 0; i < preiopv.length; i++) {
                    if (i > 0 && preiopv[i] <= 0) {
                        preiopv[i] = preiopv[i - 1];
                    }
                    hasIopv = preiopv[i] > 0;
                }
                if (hasIopv) {
                    stockData.setPreIOPVArray(preiopv);
                    updateRangeFromIopv();
                }
            }
        }
        return hasIopv;
    }

    /**
     * Widens the display range to cover the whole iopv series. For example, a range of 900–1100
     * with iopv values from 880 to 1050 becomes 880–1100.
     */
    public final void updateRangeFromIopv() {
        int[] preiopv = stockData.getPreIOPVArray();
        if (preiopv != null) {
            int h = preiopv[0];
            int l = preiopv[0];
            for (int iopv : preiopv) {
                h = Math.max(h, iopv);
                l = Math.min(l, iopv);
            }
            minPrice = Math.min(l, minPrice);
            maxPrice = Math.max(h, maxPrice);
        }
    }

    // points without a price of their own take the previous one
    public final void fillSanBanGaps() {
        if (sanBanPrices != null && currentPrices != null && currentPrices.length > 0) {
            for (int i = 0; i < currentPrices.length; i++) {
                // Index 0 is never replaced. Filling runs forward, so a run of zeros takes the
                // last non-zero value: [1000, 0, 0, 1010] becomes [1000, 1000, 1000, 1010].
                if (i != 0 && sanBanPrices[i] == 0) {
                    sanBanPrices[i] = sanBanPrices[i - 1];
                }
            }
        }
    }
}
