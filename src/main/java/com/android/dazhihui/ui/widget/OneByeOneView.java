/*
 * Draws a list of trade rows as text, each row showing time, price and volume, in up to two
 * side-by-side column groups. setData stores the rows, the price precision and the stock, then
 * requests a redraw. onDraw sizes the text so the rows fit the view height and lays them out: the
 * first 22 rows go in the left half, and any further rows go in the right half, starting again at
 * the top. Each volume string passes through formatVolume, which uses the stored stock to decide
 * whether to reformat it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;

import app.util.PriceFormatter;
import app.util.StockClassifier;

import java.util.List;

public class OneByeOneView extends View {
    /**
     * Grey used for every time column; price and volume colours come from each row instead.
     */
    public final int textColor;
    public List<int[]> rows;
    public Paint paint;
    public int precision;

    public int dip1Size;
    public int dip10Size;
    public int fontWidth;

    /**
     * The placeholder "--" is left untouched. Otherwise, a stock for which
     * StockClassifier.hasBit5Vo holds gets PriceFormatter.formatCode, and a lot-volume stock of
     * market type 0 has the value divided by 100 through Functions.divide. Any other case returns
     * the input unchanged.
     */
    public final String formatVolume(String volume) {
        if (!volume.equals("--")) {
            if (this.stock != null && StockClassifier.hasBit5Vo(this.stock)) {
                volume = PriceFormatter.formatCode(volume);
            } else if (StockChartFragment.isLotVolumeStock(this.stock) && this.stock.getMarketType() == 0) {
                volume = Functions.divide(volume, "100", 1).toString();
            }
        }
        return volume;
    }

    public StockVo stock;

    public OneByeOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = 0xFF595959;
        init();
    }

    public OneByeOneView(Context context) {
        super(context);
        textColor = 0xFF595959;
        init();
    }

    /**
     * Shared by both constructors; converts the dimension resources to pixels once so onDraw does
     * no resource lookups.
     */
    public final void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dip1Size = getResources().getDimensionPixelSize(R.dimen.dip1);

        dip10Size = getResources().getDimensionPixelSize(R.dimen.dip10);
        fontWidth = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
    }

    /**
     * Each row is read as [0] time (HHmmss), [1] price, [2] volume, [3] price colour, [4] volume colour.
     * Price is formatted with the given precision.
     */
    public void setData(List<int[]> list, int precision, StockVo stockVo) {
        // The list is kept by reference, not copied; postInvalidate schedules the redraw and may
        // be called off the UI thread.
        this.rows = list;
        this.precision = precision;
        stock = stockVo;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rows == null)
            return;
        if (rows == null || rows.size() <= 0)
            return;

        canvas.save();
        // Up to 22 rows fit in one column group; more rows switch to the two-group layout below.
        if (rows.size() <= 22) {
            int w = getWidth() / 2, h = getHeight(), top = getPaddingTop(), left = getPaddingLeft()
                + dip1Size;
            paint.setStyle(Style.FILL);

            int textSize = fontWidth + 3;
            // row spacing, fixed from the initial text size
            int gap = (h - textSize * 22) / 23;
            // Only the text shrinks, never the gap, until all rows plus one trailing gap fit the
            // height.
            while ((gap + textSize) * rows.size() + gap > h)
                textSize--;
            int lineHeight = gap + textSize;

            paint.setTextSize(textSize);

            int baseLine = top + gap;
            // Ascent is negative, so subtracting it puts the tops of the glyphs at baseLine
            // instead of the baseline itself.
            int fix = (int) paint.getFontMetrics().ascent;

            for (int i = 0; i < rows.size(); i++) {
                paint.setColor(textColor);
                String key = PriceFormatter.formatTime(rows.get(i)[0]);
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(key, left + dip10Size, baseLine - fix, paint);

                paint.setColor(rows.get(i)[3]);
                String value = PriceFormatter.formatNumber(rows.get(i)[1], precision);
                paint.setTextAlign(Align.CENTER);
                // The price column is centred in the middle of the left half, and the volume is
                // right-aligned at that half's edge.
                canvas.drawText(value, w / 2 + dip10Size, baseLine - fix, paint);

                paint.setColor(rows.get(i)[4]);
                String volume = PriceFormatter.formatAmount(rows.get(i)[2]);
                volume = formatVolume(volume);
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(volume, w - dip10Size, baseLine - fix, paint);

                baseLine += lineHeight;
            }
        } else {
            int w = getWidth() / 2, h = getHeight(), top = getPaddingTop(), left = getPaddingLeft()
                + dip1Size;
            paint.setStyle(Style.FILL);

            int textSize = fontWidth + 3;
            // row spacing, fixed from the initial text size
            int gap = (h - textSize * 22) / 23;
            // Example: height 400 and font width 17 give text size 20 and gap (400 - 440) / 23 =
            // -1 after truncation. At size 20 the check gives 19 × 22 - 1 = 417 > 400, so the size
            // drops to 19, where 18 × 22 - 1 = 395 fits, leaving a line height of 18.
            while ((gap + textSize) * 22 + gap > h)
                textSize--;
            int lineHeight = gap + textSize;

            paint.setTextSize(textSize);

            int baseLine = top + gap;
            int fix = (int) paint.getFontMetrics().ascent;

            // Remembered so the right-hand group starts on the same first line as the left one.
            int firstBaseLine = baseLine;
            for (int i = 0; i < 22; i++) {
                paint.setColor(textColor);
                String key = PriceFormatter.formatTime(rows.get(i)[0]);
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(key, left + dip10Size, baseLine - fix, paint);

                paint.setColor(rows.get(i)[3]);
                String value = PriceFormatter.formatNumber(rows.get(i)[1], precision);
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(value, w / 2 + dip10Size, baseLine - fix, paint);

                paint.setColor(rows.get(i)[4]);
                String volume = PriceFormatter.formatAmount(rows.get(i)[2]);
                volume = formatVolume(volume);
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(volume, w - dip10Size, baseLine - fix, paint);

                baseLine += lineHeight;
            }

            baseLine = firstBaseLine;
            for (int i = 22; i < rows.size(); i++) {
                paint.setColor(textColor);
                String key = PriceFormatter.formatTime(rows.get(i)[0]);
                paint.setTextAlign(Align.LEFT);
                // The same three columns, shifted right by half the view width.
                canvas.drawText(key, left + w + dip10Size, baseLine - fix, paint);

                paint.setColor(rows.get(i)[3]);
                String value = PriceFormatter.formatNumber(rows.get(i)[1], precision);
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(value, (getWidth() + w) / 2 + dip10Size, baseLine - fix,
                    paint);

                paint.setColor(rows.get(i)[4]);
                String volume = PriceFormatter.formatAmount(rows.get(i)[2]);
                volume = formatVolume(volume);
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(volume, getWidth() - dip10Size, baseLine - fix, paint);

                baseLine += lineHeight;
            }
        }
        canvas.restore();
    }
}
