/*
 * Draws an intraday price chart: drawContent paints the grid and an optional tinted after-hours
 * area, and onDraw paints the price, average, IOPV and after-hours lines, up/down count bars and
 * the side price labels. Each onDraw fetches the data model from chartContainer and caches its
 * per-point arrays and the visible price range in fields. buildPriceInfo reads those cached
 * arrays, so onDraw must have run with data before it is called. priceToY maps a price offset
 * within the range to a y coordinate, and the two adjustRange methods widen that range
 * symmetrically around the previous close (cp).
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.StockClassifier;
import app.util.FeatureSwitches;

import java.util.Map;

/**
 * Most fields are scratch state refilled on each onDraw and shared with buildPriceInfo and the
 * label drawing.
 */
public class MinChartTreadPrice extends MinStockChartBaseView {
    /**
     * Both paths are reused between frames and reset at the start of each onDraw.
     */
    public final Path priceLinePath = new Path();
    public final Path avgLinePath = new Path();
    public Bitmap bitmapOneTu;
    public Bitmap bitmapOneTu2;
    public Bitmap bitmapTwoTu;
    public Bitmap bitmapTwoTu2;
    /**
     * Stroke width for the price, average and IOPV lines; it is also the margin and the minimum
     * text size used when shrinking the after-hours time label.
     */
    public float lineWidth;
    public int avgPriceColor;
    public LinearGradient fillGradient;
    public int textSize;
    /**
     * Per-point prices copied from the data model on each onDraw; buildPriceInfo indexes it
     * directly, so it stays null until the first onDraw with data.
     */
    public int[] currentPrices;
    /**
     * Visible price range: reset from the model's show prices on each onDraw, then possibly
     * widened by adjustRangeByPrices and adjustRangeByIopv.
     */
    public int maxPrice;
    public int minPrice;
    public int priceColor;
    public int viewWidth;
    public int dip10Offset;
    public LookFace lookFace;
    public int topTextColor;
    public int upTextColor;
    public int downTextColor;
    public int kechuangBgColor;
    public int iopvColor;
    public Path iopvLinePath = new Path();
    public int kechuangDashColor;
    public int kechuangTimeColor;
    /**
     * X coordinate the plot starts from: the left padding, forced to 1 when the padding is 0.
     */
    public int leftBound;
    public final Rect textBounds = new Rect();
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint fills the area under the price line in the WHITE
     * theme.
     */
    public final Paint gradientPaint = new Paint(1);
    /**
     * Closed polygon from the bottom edge up along the price line and back down, filled with
     * gradientPaint.
     */
    public final Path fillPath = new Path();
    public final Paint secondaryPaint = new Paint(1);
    /**
     * Start and end colours are the same, so the fill built from them has one flat colour.
     */
    public final int gradientStartColor = 0x4CA4CAFF;
    public final int gradientEndColor = 0x4CA4CAFF;
    /**
     * Maps a minute's time value (column 0 of minDataArray) to a reference price; it is set only
     * in the three-market transfer-way-67 mode and is null otherwise.
     */
    public Map<Integer, Integer> sanBanPriceMap;
    /**
     * Same array as the model's minute data, held only in that mode; column 0 is the map key and
     * column 3 is tested for zero or a positive value.
     */
    public int[][] minDataArray;
    public int[] averagePrices;
    public int[] tradeVolumes;

    public MinChartTreadPrice(Context context) {
        super(context);
    }

    private int getLastIopv() {
        if (this.stockVo.getStock3343Vo() != null)
            return (int) this.stockVo.getStock3343Vo().getIopvClose();
        return 0;
    }

    @Override
    public void initPaint() {
        super.initPaint();
        // setLookFace runs first because it picks the colours; it also sets lineWidth and triggers
        // a redraw, and the steps below override some of its values again.
        this.setLookFace(ThemeManager.getInstance().getLookFace());
        this.textSize = this.getResources().getDimensionPixelSize(R.dimen
                .subMenuFontWidth);
        // This dimension value stays as the line width only when ThemeManager reports a screen
        // width of 0, because the branches below replace it otherwise.
        this.lineWidth = this.getResources().getDimension(R.dimen
                .dipOneHalf);
        this.bitmapOneTu = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.minute_one_tu_img);
        this.bitmapTwoTu = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.minute_two_tu_img);
        this.bitmapOneTu2 = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.minute_one_tu_img2);
        this.bitmapTwoTu2 = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.minute_two_tu_img2);
        this.dip10Offset = this.getResources().getDimensionPixelOffset(R.dimen
                .dip10);
        // Example: a 1080-wide screen gives 4.0 in the WHITE theme and 3.2 in any other; a width
        // of 800 gives 2.6 or 2.2. The theme is read from ThemeManager, not from this.lookFace.
        if (ThemeManager.getInstance().getScreenWidth() >= 1080) {
            this.lineWidth = 4.0f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE)
                this.lineWidth = 3.2f;
        } else if (ThemeManager.getInstance().getScreenWidth() >= 720) {
            this.lineWidth = 2.6f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE)
                this.lineWidth = 2.2f;
        } else if (ThemeManager.getInstance().getScreenWidth() != 0) {
            this.lineWidth = 1.7f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE)
                this.lineWidth = 1.55f;
        }
    }

    @Override
    public void drawContent(final Canvas canvas) {
        final int left = this.getPaddingLeft();
        final int width = this.getWidth();
        if ((this.leftBound = this.getPaddingLeft()) == 0)
            this.leftBound = 1;
        final int h = this.getHeight();
        float rightBoundX = 0.0f;
        final int paddingTop = this.getPaddingTop();
        final int paddingRight = this.getPaddingRight();
        final int paddingBottom = this.getPaddingBottom();
        canvas.save();
        final boolean isKeChuangEnabled = this.isKeChuangEnabled();
        if (isKeChuangEnabled) {
            if (isKeChuangEnabled) {
                // The regular session gets a share of the usable width proportional to its point
                // count. Example: width 1000, leftBound 1, 240 regular points and 30 after-hours
                // points give 1 + 997 * 240 / 270 ≈ 887.2.
                rightBoundX = this.leftBound + (width - 2 - this.leftBound) * 1.0f * this.stockVo.getMinTotalPoint() / (this.stockVo.getMinTotalPoint() + this.stockVo.getKeChuangPoint());
            } else {
                rightBoundX = this.getWidth();
            }
            // The tint is painted only when the boundary lies left of the right padding edge, so
            // an after-hours share of zero draws nothing.
            if (rightBoundX < width - paddingRight) {
                this.paint.setAntiAlias(true);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setColor(this.kechuangBgColor);
                canvas.drawRect(rightBoundX, 0.0f, (float) this.getWidth(), (float) this.getHeight(), this.paint);
            }
        }
        this.paint.setColor(this.backgroundColor);
        this.paint.setStyle(Paint.Style.STROKE);
        // The paint is shared with onDraw, so its stroke width is saved here and restored once the
        // grid is done.
        final float strokeWidth = this.paint.getStrokeWidth();
        this.paint.setStrokeWidth((float) this.getResources().getDimensionPixelSize(R.dimen.dip1));
        final float n = left;
        final float n2 = paddingTop;
        final int n3 = width - paddingRight;
        final float n4 = n3;
        // Alias of the same Paint object, so every stroke width change made through this.paint
        // also applies to draws using this name.
        final Paint paint = this.paint;
        canvas.drawLine(n, n2, n4, n2, paint);
        final int n5 = h - paddingBottom;
        final float n6 = n5;
        canvas.drawLine(n, n6, n4, n6, this.paint);
        // Quarter spans of the plot area; with after-hours enabled, the vertical lines divide only
        // the regular session (up to rightBoundX) into quarters.
        final int n7 = (width - left - paddingRight) / 4;
        final int n8 = (h - paddingTop - paddingBottom) / 4;
        int n9 = n7;
        if (isKeChuangEnabled) {
            n9 = (int) ((rightBoundX - n) / 4.0f);
        }
        this.paint.setStyle(Paint.Style.FILL);
        // The loop draws lines at 1/4, 2/4 and 3/4; the stroke width is reset on each pass so the
        // thinner middle line's width does not carry over to the third line.
        for (int i = 0; i < 3; ++i) {
            this.paint.setStrokeWidth(strokeWidth);
            if (i == 1) {
                // The middle horizontal line is solid and drawn at two thirds of the normal
                // stroke; the other two are dotted.
                this.paint.setStrokeWidth(2.0f * strokeWidth / 3.0f);
                final int n10 = paddingTop + 2 * n8;
                final float n11 = n10;
                canvas.drawLine(n, n11, n4, n11, paint);
            }
            else {
                // Dotted horizontal grid line
                for (int n12 = paddingTop + (i + 1) * n8, j = left + 6; j < n3; j += 6) {
                    canvas.drawLine(j, n12, j + 1, n12, paint);
                }
            }
            // Dotted vertical grid line
            for (int n14 = left + (i + 1) * n9, k = paddingTop + 6; k < n5; k += 9) {
                canvas.drawLine(n14, k, n14, k + 1, paint);
            }
        }
        // Separator between the regular and after-hours areas: 2 px dashes every 9 px, drawn only
        // when the boundary lies inside the plot.
        if (isKeChuangEnabled && rightBoundX < n3) {
            for (int l = paddingTop + 6; l < n5; l += 9) {
                canvas.drawLine(rightBoundX, l, rightBoundX, l + 2, paint);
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

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Returns readout rows of [value, colour] for screen point n, or null without data.
     * Regular-session points give rows for time, price, previous close, average price, volume and,
     * for IOPV stocks, IOPV. After-hours points give four rows: time, price, previous close and
     * volume. Index n must be valid for currentPrices when it is below getMinTotalPoint.
     */
    public int[][] buildPriceInfo(final int n) {
        this.stockVo = this.chartContainer.getDataModel();
        if (this.stockVo == null || this.stockVo.getMinData() == null) {
            return null;
        }
        final int[][] array = this.stockVo.getMinData();
        final int cp = this.stockVo.getCp();
        int[][] array3 = null;
        Stock3301Vo.Item itemByScreenIndex;
        int n2;
        // Points below the regular point count read the cached minute arrays; higher points read
        // the after-hours item for that screen index.
        if (n < this.stockVo.getMinTotalPoint()) {
            int[][] array2;
            if (Functions.isIopvStock(this.stockVo)) {
                array2 = new int[6][2];
            }
            else {
                array2 = new int[5][2];
            }
            n2 = this.currentPrices[n];
            int[][] array4 = array2;
            // Time comes from column 0 of the minute row, or 0 when the row is missing.
            array2[0][0] = ((array != null && n < array.length && array[n] != null) ? array[n][0] : 0);
            array3 = array4;
            itemByScreenIndex = null;
        }
        else {
            array3 = new int[4][2];
            itemByScreenIndex = this.stockVo.getStock3301Vo().getItemByScreenIndex(n);
            if (itemByScreenIndex != null) {
                n2 = itemByScreenIndex.getPrice();
            }
            else {
                // With no after-hours item at this index, the latest price (getZxj) is shown
                // instead.
                n2 = this.stockVo.getZxj();
            }
            array3[0][0] = itemByScreenIndex != null ? itemByScreenIndex.getTime() : 0;
        }
        // Default time-row colour; the WHITE theme replaces it further down.
        array3[0][1] = -256;
        if (FeatureSwitches.isSupportThreeMarketStock20200107() && StockClassifier.isType11(this.stockVo.getMarketType()) && this.stockVo.getTransferWay() == 67) {
            int n3 = n2;
            // Without a trade at this point, fall back to the latest known reference price
            if (this.sanBanPriceMap != null && this.sanBanPriceMap.size() != 0 && array != null && n < array.length && array[n] != null && array[n][3] == 0) {
                // Scans backwards from n for the nearest minute whose time has a reference price.
                // Example: n = 5 with map entries only for the times of rows 2 and 0 picks row 2.
                // With no entry found down to row 0, it uses currentPrices[0].
                for (int i = n; i >= 0; --i) {
                    if (this.sanBanPriceMap.get(this.minDataArray[i][0]) != null) {
                        n3 = this.sanBanPriceMap.get(this.minDataArray[i][0]);
                        break;
                    }
                    if (i == 0) {
                        n3 = this.currentPrices[0];
                    }
                }
            }
            array3[1][0] = n3;
            n2 = n3;
        }
        else {
            array3[1][0] = n2;
        }
        // Rows 1 and 2 both take their colour from comparing the shown price with cp, so the
        // previous-close row is coloured like the current price.
        array3[1][1] = PriceFormatter.getPriceColor(n2, cp);
        array3[2][0] = cp;
        array3[2][1] = PriceFormatter.getPriceColor(n2, cp);
        if (n < this.stockVo.getMinTotalPoint()) {
            if (this.averagePrices != null) {
                array3[3][1] = PriceFormatter.getPriceColor(this.averagePrices[n], cp);
                array3[3][0] = this.averagePrices[n];
            }
            if (this.tradeVolumes != null) {
                array3[4][0] = this.tradeVolumes[n];
            }
            // The volume row uses the same default colour as the time row, and the WHITE theme
            // overrides both.
            array3[4][1] = -256;
            if (this.lookFace == LookFace.WHITE) {
                array3[0][1] = 0xFF222222;
                array3[4][1] = 0xFF222222;
            }
            if (Functions.isIopvStock(this.stockVo)) {
                final int[] preIOPVArray = this.stockVo.getPreIOPVArray();
                // The IOPV value is copied only when n lies inside the IOPV array; otherwise row 5
                // keeps its default of 0.
                if (preIOPVArray != null && n >= 0 && n < preIOPVArray.length) {
                    array3[5][0] = preIOPVArray[n];
                }
            }
        }
        else {
            // With this flag value, for registration-system stocks (as StockFieldFormatter treats
            // flag 8646), the row holds cumulative volume; otherwise it holds per-point delta volume.
            if (FeatureSwitches.getFlag() == 8646 && StockChartFragment.hasListingAttributes(this.stockVo)) {
                array3[3][0] = ((itemByScreenIndex != null) ? itemByScreenIndex.getVolumn() : 0);
            }
            else if (this.tradeVolumes != null) {
                // Row 3 stays 0 when tradeVolumes is null, even if an after-hours item exists.
                array3[3][0] = ((itemByScreenIndex != null) ? itemByScreenIndex.getDeltaVol() : 0);
            }
            array3[3][1] = -256;
            if (this.lookFace == LookFace.WHITE) {
                array3[0][1] = 0xFF222222;
                array3[3][1] = 0xFF222222;
            }
        }
        return array3;
    }

    /**
     * Maps an up/down count to a y coordinate, with 0 at the vertical centre and ±120 at a
     * quarter-height minus 2 px from it. Example: height 400 gives centre 200 and scale 98, so 120
     * maps to 102 and -60 maps to 249.
     */
    public final int zdToY(final int n) {
        final int height = this.getHeight();
        return (height - 1 >> 1) + 1 - n * ((height >> 2) - 2) / 120;
    }

    /**
     * Maps a price offset above minPrice (n) within a range (n2) to y. The bottom sits 2 px above
     * the view edge and the top is 0. Example: height 400, range 200 and offset 50 give 400 - 99.5
     * - 2 = 298.5. Negative offsets are treated as 0, and results at or below 0, including the NaN
     * from a zero range, become 0.
     */
    public final float priceToY(final int n, final int n2) {
        final int height = this.getHeight();
        int n4 = n;
        if (n < 0) {
            n4 = 0;
        }
        float n5;
        final float n6 = n5 = height - n4 * 1.0f * (height - 2) / n2 - 2.0f;
        if (!(n6 > 0.0f)) {
            n5 = 0.0f;
        }
        return n5;
    }

    /**
     * BLACK picks one colour set; every other LookFace, including WHITE, picks the second set.
     * Afterwards the background is refreshed and postInvalidate also notifies the chart container.
     */
    public void setLookFace(final LookFace lookFace) {
        this.lookFace = lookFace;
        if (lookFace == LookFace.BLACK) {
            this.backgroundColor = this.getResources().getColor(R.color.minute_bg_line_color);
            this.topTextColor = this.getResources().getColor(R.color.white);
            this.avgPriceColor = this.getResources().getColor(R.color.minute_default_jj_color);
            this.priceColor = this.getResources().getColor(R.color.minute_default_xj_color);
            this.kechuangBgColor = this.getResources().getColor(R.color.kechuang_min_bg_black);
            this.kechuangDashColor = this.getResources().getColor(R.color.kechuang_dash_black);
            this.kechuangTimeColor = this.getResources().getColor(R.color.kechuang_time_black);
            this.upTextColor = 0xFFFF424A;
            this.downTextColor = 0xFF3BAB59;
            this.iopvColor = this.getResources().getColor(R.color.minute_default_iopv_color);
        }
        else {
            this.topTextColor = this.getResources().getColor(R.color.minute_white_top_text);
            this.avgPriceColor = this.getResources().getColor(R.color.minute_white_jj_color);
            this.priceColor = this.getResources().getColor(R.color.minute_white_xj_color);
            this.backgroundColor = this.getResources().getColor(R.color.minute_bg_line_color_white);
            this.upTextColor = 0xFFEF3939;
            this.downTextColor = 0xFF01AA3B;
            this.kechuangBgColor = this.getResources().getColor(R.color.kechuang_min_bg_white);
            this.kechuangDashColor = this.getResources().getColor(R.color.kechuang_dash_white);
            this.kechuangTimeColor = this.getResources().getColor(R.color.kechuang_time_white);
            this.iopvColor = this.getResources().getColor(R.color.minute_white_iopv_color);
        }
        // This repeats the width selection from initPaint.
        if (ThemeManager.getInstance().getScreenWidth() >= 1080) {
            this.lineWidth = 4.0f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE)
                this.lineWidth = 3.2f;
        } else if (ThemeManager.getInstance().getScreenWidth() >= 720) {
            this.lineWidth = 2.6f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE)
                this.lineWidth = 2.2f;
        } else if (ThemeManager.getInstance().getScreenWidth() != 0) {
            this.lineWidth = 1.7f;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE)
                this.lineWidth = 1.55f;
        }
        this.updateBackgroundColor(this.getWidth(), this.getHeight());
        this.postInvalidate();
    }

    /**
     * Widens the range so the IOPV extremes fit. IOPV values are divided by getPow to match the
     * price decimals. A pow of 1 is recomputed as 10^|IOPV decimals − price decimals| and stored
     * before the null check, so it is saved even when no IOPV array exists. Example: 4 versus 3
     * decimals gives 10.
     */
    public final void adjustRangeByIopv() {
        final int[] preIOPVArray = this.stockVo.getPreIOPVArray();
        int n2 = this.stockVo.getStock3343Vo().getPow();
        if (n2 == 1) {
            int n3;
            if ((n3 = (int) Math.pow(10.0, Math.abs(this.stockVo.getStock3343Vo().getDecLen() - this.stockVo.getmDecimalLen()))) == 0) {
                n3 = 1;
            }
            this.stockVo.getStock3343Vo().setPow(n3);
            n2 = n3;
        }
        if (preIOPVArray == null) {
            return;
        }
        final int n4 = this.stockVo.getStock3378Vo().getMaxValue() / n2;
        final int n5 = this.stockVo.getStock3378Vo().getMinValue() / n2;
        // When either IOPV extreme falls outside the range, the range becomes cp ± the largest
        // deviation of the four bounds. Example: cp 1000, range 950..1060 and IOPV max 1080 give
        // 920..1080.
        if (n4 > this.maxPrice || n5 < this.minPrice) {
            final int cp = this.stockVo.getCp();
            final int max = Math.max(Math.max(Math.abs(n4 - cp), Math.abs(this.maxPrice - cp)), Math.max(Math.abs(n5 - cp), Math.abs(this.minPrice - cp)));
            this.maxPrice = cp + max;
            this.minPrice = cp - max;
        }
        final String s = "\u8ba1\u7b97\u5b8c\u4e4b\u540e\u533a\u95f4\u5185\u6700\u5927\u548c\u6700\u5c0f\u503c:" + this.maxPrice + "," + this.minPrice;
    }

    /**
     * Widens the range symmetrically around cp to include the after-hours high and low. Example:
     * cp 1000, range 980..1030 and after-hours 990..1050 give a largest deviation of 50, so the
     * range becomes 950..1050.
     */
    public final void adjustRangeByPrices() {
        final int maxPrice = this.stockVo.getStock3301Vo().getMaxPrice();
        final int minPrice = this.stockVo.getStock3301Vo().getMinPrice();
        if (maxPrice > this.maxPrice || minPrice < this.minPrice) {
            final int cp = this.stockVo.getCp();
            final int max = Math.max(Math.max(Math.abs(maxPrice - cp), Math.abs(this.maxPrice - cp)), Math.max(Math.abs(minPrice - cp), Math.abs(this.minPrice - cp)));
            this.maxPrice = cp + max;
            this.minPrice = cp - max;
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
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
        // Nothing is drawn while isMoveEnabled returns true.
        if (this.isMoveEnabled()) {
            return;
        }
        boolean b = false;
        // Three-market stocks with transfer way 67 plot reference prices instead of current prices
        // and mark minutes that have trades with dots.
        if (FeatureSwitches.isSupportThreeMarketStock20200107() && StockClassifier.isType11(this.stockVo.getMarketType()) && this.stockVo.getTransferWay() == 67) {
            b = true;
        }
        if (b) {
            this.sanBanPriceMap = this.stockVo.getSanBanReferencesPriceMap();
            this.minDataArray = this.stockVo.getMinData();
        }
        else {
            this.sanBanPriceMap = null;
            this.minDataArray = null;
        }
        // These cached arrays are the ones buildPriceInfo later reads by point index.
        this.currentPrices = this.stockVo.getCurrentData();
        this.averagePrices = this.stockVo.getmAveragePrice();
        this.maxPrice = this.stockVo.getMinChartMaxShowPrice();
        this.minPrice = this.stockVo.getMinChartMinShowPrice();
        this.tradeVolumes = this.stockVo.getTradeVolum();
        canvas.save();
        this.viewWidth = this.getWidth();
        if ((this.leftBound = this.getPaddingLeft()) == 0) {
            this.leftBound = 1;
        }
        // The rest of the drawing needs current prices; without them only save and restore run.
        if (!(this.stockVo == null | this.currentPrices == null)) {
            final boolean keChuangEnabled = this.isKeChuangEnabled();
            // After-hours prices widen the range only when that area is enabled and 3301 data
            // exists; IOPV widening follows and works on the already widened range.
            if (keChuangEnabled) {
                if (this.hasStock3301Data()) {
                    this.adjustRangeByPrices();
                }
            }
            boolean b4 = false;
            if (Functions.isIopvStock(this.stockVo)) {
                final int[] preIOPVArray = this.stockVo.getPreIOPVArray();
                if (preIOPVArray != null && preIOPVArray.length > 0) {
                    if (preIOPVArray[0] > 0) {
                        b4 = true;
                    }
                    else {
                        b4 = false;
                    }
                    if (b4) {
                        this.adjustRangeByIopv();
                    }
                }
            }
            this.priceLinePath.reset();
            this.avgLinePath.reset();
            this.iopvLinePath.reset();
            this.fillPath.reset();
            final int height = this.getHeight();
            final int leftBound = this.leftBound;
            final float n = height - 1;
            this.gradientPaint.setShader((Shader)new LinearGradient((float)leftBound, n, (float)leftBound, 1.0f, 1285868287, 1285868287, Shader.TileMode.MIRROR));
            // The fill starts at the bottom-left corner and rises to the first price point.
            this.fillPath.moveTo((float)this.leftBound, n);
            final int n2 = this.maxPrice - this.minPrice;
            float priceToY = this.priceToY(this.currentPrices[0] - this.minPrice, n2);
            this.fillPath.lineTo((float)this.leftBound, priceToY);
            boolean b5 = false;
            if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
                b5 = true;
            }
            if (b5) {
                // The gradient is built on the first WHITE-theme draw and reused on later draws.
                if (this.fillGradient == null) {
                    final int leftBound2 = this.leftBound;
                    this.fillGradient = new LinearGradient((float)leftBound2, n, (float)leftBound2, this.priceToY(this.stockVo.getmUp() - this.minPrice, n2), this.gradientStartColor, this.gradientEndColor, Shader.TileMode.MIRROR);
                }
                this.gradientPaint.setShader((Shader)this.fillGradient);
            }
            final int minLength = this.stockVo.getMinLength();
            // Fewer prices than minLength means incomplete data, so drawing stops; restore here
            // balances the earlier save.
            if (this.currentPrices.length < minLength) {
                canvas.restore();
                return;
            }
            final int type = this.stockVo.getType();
            final int minTotalPoint = this.stockVo.getMinTotalPoint();
            int keChuangPoint;
            if (keChuangEnabled) {
                keChuangPoint = this.stockVo.getKeChuangPoint();
            }
            else {
                keChuangPoint = 0;
            }
            // Total x slots across the view: regular points plus after-hours points when that area
            // is enabled.
            final int n3 = minTotalPoint + keChuangPoint;
            final float n4 = (float)(this.viewWidth - this.leftBound - 2);
            float n5;
            if (keChuangEnabled) {
                // X of the session boundary, using the same proportional split as drawContent;
                // without after-hours it is the full width.
                n5 = this.leftBound + 1.0f * n4 * this.stockVo.getMinTotalPoint() / n3;
            }
            else {
                n5 = this.getWidth();
            }
            float n6 = -1.0f;
            int i = 0;
            // Index of the last regular-session point; its y is kept in n6 so the after-hours line
            // starts where this line ends.
            final int n7 = this.stockVo.getMinTotalPoint() - 1;
            while (i < minLength) {
                // Slot i sits at (i + 1) / n3 of the width. Example: viewWidth 1000, leftBound 1
                // and n3 240 put point 0 at ≈5.15 and point 239 at 998.
                final float n8 = this.leftBound + n4 * 1.0f * (i + 1) / n3;
                if (b && this.sanBanPriceMap != null && this.sanBanPriceMap.size() != 0 && this.minDataArray != null) {
                    // Keep the previous y when no reference price exists for this minute
                    if (this.minDataArray.length > i && this.minDataArray[i] != null && this.minDataArray[i].length > 0) {
                        final Integer sanBanPrice = this.sanBanPriceMap.get(this.minDataArray[i][0]);
                        priceToY = sanBanPrice != null ? this.priceToY(sanBanPrice - this.minPrice, n2) : priceToY;
                    }
                }
                else {
                    // Outside the reference-price mode, each point uses its own current price.
                    priceToY = this.priceToY(this.currentPrices[i] - this.minPrice, n2);
                }
                // averagePrices is indexed without a null check, so it must hold at least
                // minLength entries.
                final float priceToY2 = this.priceToY(this.averagePrices[i] - this.minPrice, n2);
                if (i == n7) {
                    n6 = priceToY;
                }
                if (i == 0) {
                    this.priceLinePath.moveTo(n8, priceToY + 2.0f);
                    this.avgLinePath.moveTo(n8, priceToY2 + 2.0f);
                }
                else {
                    // Points are shifted down 2 px, matching the circles and the after-hours line.
                    this.priceLinePath.lineTo(n8, priceToY + 2.0f);
                    this.avgLinePath.lineTo(n8, priceToY2 + 2.0f);
                    this.fillPath.lineTo(n8, priceToY + 2.0f);
                }
                final int[] hsZdNum = this.stockVo.getHsZdNum();
                // Up/down count bars are drawn only for type 0 stocks. Each bar runs from the
                // mapped count to the centre line, with one colour for negative counts and another
                // for zero or positive counts.
                if (type == 0 && hsZdNum != null && hsZdNum.length > 0 && i < hsZdNum.length) {
                    final int y = this.zdToY(hsZdNum[i]);
                    int color;
                    if (hsZdNum[i] < 0) {
                        color = -11753177;
                    }
                    else {
                        color = -65279;
                    }
                    this.paint.setColor(color);
                    canvas.drawLine(n8, (float)y, n8, (float)((this.getHeight() - 1) / 2 + 1), this.paint);
                }
                // After the last point, the fill edge drops back to the bottom so the polygon can
                // close.
                if (i == minLength - 1) {
                    this.fillPath.lineTo(n8, n);
                }
                ++i;
            }
            if (b5) {
                this.fillPath.close();
                canvas.drawPath(this.fillPath, this.gradientPaint);
            }
            final float strokeWidth = this.paint.getStrokeWidth();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.lineWidth);
            this.paint.setColor(this.avgPriceColor);
            // The average line is skipped in the three-market reference-price mode and for stocks
            // matched by isSdCodeVo.
            if (!FeatureSwitches.isSupportThreeMarketStock20200107() || !StockClassifier.isType11(this.stockVo.getMarketType()) || this.stockVo.getTransferWay() != 67) {
                if (!StockClassifier.isSdCodeVo(this.stockVo)) {
                    canvas.drawPath(this.avgLinePath, this.paint);
                }
            }
            this.paint.setColor(this.priceColor);
            canvas.drawPath(this.priceLinePath, this.paint);
            // Dots of radius 6 mark minutes whose column 3 is positive; their y comes from
            // currentPrices, not from the reference prices.
            if (b && this.sanBanPriceMap != null && this.sanBanPriceMap.size() != 0) {
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setColor(-65536);
                for (int j = 0; j < minLength; ++j) {
                    final float n10 = this.leftBound + (this.viewWidth - this.leftBound) * 1.0f * (j + 1) / n3;
                    final int n11 = this.currentPrices[j];
                    final int minPrice = this.minPrice;
                    final float n12 = 2.0f;
                    final float priceToY3 = this.priceToY(n11 - minPrice, n2);
                    if (this.minDataArray != null && j < this.minDataArray.length && this.minDataArray[j] != null && this.minDataArray[j][3] > 0) {
                        canvas.drawCircle(n10, priceToY3 + n12, 6.0f, this.paint);
                    }
                }
            }
            if (Functions.isIopvStock(this.stockVo)) {
                final int[] preIOPVArray2 = this.stockVo.getPreIOPVArray();
                if (preIOPVArray2 != null) {
                    final int length = preIOPVArray2.length;
                    final int pow2 = this.stockVo.getStock3343Vo().getPow();
                    // The IOPV line is drawn only when its first value is positive, which is also
                    // the only case where adjustRangeByIopv ran and set getPow.
                    if (b4) {
                        for (int k = 0; k < length; ++k) {
                            final float n13 = this.leftBound + n4 * 1.0f * (k + 1) / n3;
                            final float priceToY4 = this.priceToY(preIOPVArray2[k] / pow2 - this.minPrice, n2);
                            if (k == 0) {
                                this.iopvLinePath.moveTo(n13, priceToY4);
                            }
                            else {
                                this.iopvLinePath.lineTo(n13, priceToY4 + 2.0f);
                            }
                        }
                        this.paint.setAntiAlias(true);
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.paint.setStrokeWidth(this.lineWidth);
                        this.paint.setColor(this.iopvColor);
                        canvas.drawPath(this.iopvLinePath, this.paint);
                    }
                }
            }
            this.paint.setStrokeWidth(strokeWidth);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setStrokeWidth(2.0f);
            // The after-hours segment starts at the boundary x, at the last regular point's y, or
            // at the first after-hours price when n6 was never set. Its points spread over the
            // remaining width in keChuangPoint slots. When the after-hours area is off, n5 equals
            // the full width, so every point lands on the right edge.
            if (this.hasStock3301Data()) {
                final Stock3301Vo stock3301Vo = this.stockVo.getStock3301Vo();
                this.priceLinePath.reset();
                this.fillPath.reset();
                final int count = stock3301Vo.getCount();
                final float n14 = n5;
                float n15;
                if (!(n6 >= 0.0f)) {
                    n15 = this.priceToY(stock3301Vo.getPrice(0) - this.minPrice, n2);
                }
                else {
                    n15 = n6;
                }
                final int keChuangPoint2 = this.stockVo.getKeChuangPoint();
                this.priceLinePath.moveTo(n14, n15);
                if (b5) {
                    this.fillPath.moveTo(n14, n);
                    this.fillPath.lineTo(n14, n15);
                }
                for (int l = 0; l < count; ++l) {
                    // Example: boundary 887.2, viewWidth 1000 and 30 after-hours points give a
                    // spacing of about 3.76 px per point.
                    final float n16 = n14 + (this.viewWidth - n14) * 1.0f * (l + 1) / keChuangPoint2;
                    final float priceToY5 = this.priceToY(stock3301Vo.getPrice(l) - this.minPrice, n2);
                    this.priceLinePath.lineTo(n16, priceToY5 + 2.0f);
                    if (b5) {
                        this.fillPath.lineTo(n16, priceToY5 + 2.0f);
                        if (l == count - 1) {
                            this.fillPath.lineTo(n16, n);
                        }
                    }
                }
                if (b5) {
                    this.fillPath.close();
                    canvas.drawPath(this.fillPath, this.gradientPaint);
                }
                this.paint.setAntiAlias(true);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.lineWidth);
                this.paint.setColor(this.priceColor);
                canvas.drawPath(this.priceLinePath, this.paint);
            }
            final int n17 = this.minPrice;
            final int cp = this.stockVo.getCp();
            final String b6 = PriceFormatter.formatPrice(n17, this.stockVo.getmDecimalLen());
            String s;
            if (cp != 0) {
                s = "-" + (((int)(Math.abs(n17 - cp) * 100.0f / cp * 10.0f)) / 10.0) + "%";
            }
            else {
                s = "--";
            }
            String s2 = b6;
            if (this.stockVo.getType() == 0) {
                s2 = b6.substring(0, b6.length() - this.stockVo.getmDecimalLen() - 1);
            }
            final int textSize = this.textSize;
            this.paint.setFakeBoldText(false);
            this.paint.setTypeface(Typeface.DEFAULT);
            this.paint.setStrokeWidth(0.0f);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTextSize((float)textSize);
            this.paint.getTextBounds(s, 0, s.length(), this.textBounds);
            this.paint.getTextBounds(s2, 0, s2.length(), this.textBounds);
            // Right edge of the regular session as an integer x; right-aligned percent labels end
            // here. Example: 1000 * 240 / 270 = 888.
            final int textSize2 = this.viewWidth * this.stockVo.getMinTotalPoint() / n3;
            // Three label rows: the top row is maxPrice, the middle row is the range midpoint and
            // the bottom row is minPrice. Row tops are at (height − textSize − 5) * row / 2 + 2.
            // Example: height 400 and text size 30 give 2, 184 and 367.
            for (int n18 = 0; n18 < 3; ++n18) {
                final int n19 = this.maxPrice - n2 * n18 / 2;
                final int n20 = (height - textSize - 5) * n18 / 2 + 2;
                final String b7 = PriceFormatter.formatPrice(n19, this.stockVo.getmDecimalLen());
                String s3;
                if (cp != 0) {
                    // Percent distance from cp with one decimal. Example: cp 1000 and price 1050
                    // give "5.0%"; the bottom row gets a leading minus.
                    s3 = String.format("%.1f", Math.abs(n19 - cp) * 100.0f / cp) + "%";
                    if (n18 == 2) {
                        s3 = "-" + s3;
                    }
                }
                else {
                    s3 = "--";
                }
                String s4 = b7;
                if (this.stockVo.getType() == 0) {
                    // For type 0 the decimal point and fraction digits are cut off. Example:
                    // "3012.45" with 2 decimals becomes "3012".
                    s4 = b7.substring(0, b7.length() - this.stockVo.getmDecimalLen() - 1);
                }
                int paintColor;
                if (n18 < 1) {
                    paintColor = this.upTextColor;
                }
                else if (n18 == 1) {
                    paintColor = this.topTextColor;
                }
                else {
                    paintColor = this.downTextColor;
                }
                this.paint.setColor(paintColor);
                this.paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(s4, 2.0f, n20 - this.paint.getFontMetrics().ascent, this.paint);
                // The middle row shows only the price, with no percent label.
                if (n18 == 1) {
                    continue;
                }
                // The bottom row with after-hours enabled draws the session end time at the right
                // edge, the latest close right-aligned at the boundary and the percent just left
                // of that close.
                if (n18 == 2 && keChuangEnabled) {
                    this.paint.setTextAlign(Paint.Align.RIGHT);
                    this.paint.getTextBounds("15:30", 0, "15:30".length(), this.textBounds);
                    // Shrink the text until the time label fits into the after-hours area
                    int textSize3;
                    // The text size drops by 1 until "15:30" fits between the boundary and the
                    // right edge, but never below lineWidth.
                    for (textSize3 = textSize; this.textBounds.width() > this.getWidth() - n5 - this.lineWidth * 2.0f && textSize3 > this.lineWidth; this.paint.getTextBounds("15:30", 0, "15:30".length(), this.textBounds)) {
                        --textSize3;
                        this.paint.setTextSize((float)textSize3);
                    }
                    this.paint.setColor(this.kechuangTimeColor);
                    // Half of the size reduction is added to the y so the smaller text stays
                    // vertically centred in the row.
                    canvas.drawText("15:30", (float)this.getWidth(), n20 + (textSize - textSize3) / 2 - this.paint.getFontMetrics().ascent, this.paint);
                    final String p = PriceFormatter.formatPrice(this.stockVo.getMinLatestColse(), this.stockVo.getmDecimalLen());
                    this.paint.getTextBounds(p, 0, p.length(), this.textBounds);
                    canvas.drawText(p, n5, n20 + (textSize - textSize3) / 2 - this.paint.getFontMetrics().ascent, this.paint);
                    // The full text size is restored so the percent label matches the other rows.
                    this.paint.setTextSize((float)textSize);
                    this.paint.setColor(this.downTextColor);
                    canvas.drawText(s3, n5 - this.textBounds.width() - this.lineWidth * 2.0f, n20 - this.paint.getFontMetrics().ascent, this.paint);
                }
                else {
                    this.paint.setTextAlign(Paint.Align.RIGHT);
                    // Percent labels on the other rows end 2 px left of the regular session's
                    // right edge.
                    canvas.drawText(s3, (float)(textSize2 - 2), n20 - this.paint.getFontMetrics().ascent, this.paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        if (n2 > 0 && n2 != n4 && this.chartContainer != null) {
            this.chartContainer.notifySizeChanged();
        }
    }

    @Override
    public void postInvalidate() {
        if (this.chartContainer != null) {
            this.chartContainer.notifyInvalidate();
        }
        super.postInvalidate();
    }

    public MinChartTreadPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinChartTreadPrice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
