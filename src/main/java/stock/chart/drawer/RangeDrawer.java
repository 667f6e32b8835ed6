/*
 * Draws a list of rows, each with a label at the left, a price centred, and a right-aligned value
 * that is drawn with a smaller fraction when it is decimal. A divider sits at the top of the
 * middle row, and an outline marks the selected row. exitDrawing sizes the rows and drawContent
 * draws them, and it must run first because it sets rowHeight and textSize. A tap becomes a row
 * through getIndex, and onItemClick stores that row as selectIndex and passes its price and offset
 * to the SelectListener.
 */
package stock.chart.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.RangeDisplayData;
import com.android.dazhihui.ui.widget.stockchart.bond.right.BaseScrollDrawer;

import app.core.FontManager;
import app.stock.bond.StockColorScheme;
import app.util.DrawUtils;

public class RangeDrawer extends BaseScrollDrawer {
    public interface SelectListener {
        /**
         * Receives the selected row's price string and that row's top offset with the scroll
         * applied.
         */
        void onSelect(String price, int y);
    }

    public static class RangeSizes {
        public final int margin;
        public final int labelSize;

        public RangeSizes(Context context) {
            Resources res = context.getResources();
            this.margin = res.getDimensionPixelSize(R.dimen.dip10);
            this.labelSize = res.getDimensionPixelSize(R.dimen.font14);
        }
    }

    public final SelectListener listener;
    public final RangeSizes sizes;
    public RangeDisplayData data;
    public int rowHeight;
    public int textSize;

    public RangeDrawer(Context context, SelectListener listener) {
        super(context);
        this.sizes = new RangeSizes(context);
        this.listener = listener;
    }

    @Override
    public float calcDesireHeight() {
        return desireHeight;
    }

    @Override
    public boolean exitDrawing(Canvas canvas, Paint paint) {
        if (area.isEmpty() || data == null || data.isInvalid()) {
            desireHeight = 0;
            return true;
        }

        // The previous row height is kept so that scrollY is re-centred only when the layout
        // actually changes, which preserves the user's scroll position across redraws.
        int old = rowHeight;
        rowHeight = Math.min(measureTextHeight(paint, sizes.labelSize), area.height() / 4);
        int rowCount = data.labels.length;
        if (rowHeight * rowCount < area.height()) {
            // When the rows are stretched, the text is fitted to the new height. For example, with
            // an area 400 high, ten labels and a measured height of 20, the rows take 200, so
            // rowHeight becomes 40.
            rowHeight = area.height() / rowCount;
            textSize = fitTextSize(paint, sizes.labelSize);
        } else {
            textSize = sizes.labelSize;
        }

        desireHeight = rowHeight * rowCount;
        if (old != rowHeight) { //变化才重置
            scrollY = (desireHeight - area.height()) / 2;
        }
        return false;
    }

    public final int measureTextHeight(Paint paint, int textSize) {
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        Rect bounds = DrawUtils.measureTextBounds(paint, "买卖一二三四五六七八九十万亿");
        FontManager.getInstance().applyMediumFont(paint);
        Rect numberBounds = DrawUtils.measureTextBounds(paint, "12345.67890");
        // Adds two pixels of padding to the taller of the text and digit samples.
        return Math.max(bounds.height(), numberBounds.height()) + 2;
    }

    public final int fitTextSize(Paint paint, int maxTextSize) {
        while (measureTextHeight(paint, maxTextSize) > rowHeight && --maxTextSize >= 0) {
            // The loop condition does the decrement, and the paint follows each new size.
            paint.setTextSize(maxTextSize);
        }
        return maxTextSize;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        super.drawContent(canvas, paint);

        if (area.isEmpty() || data == null || data.isInvalid()) {
            desireHeight = 0;
            return;
        }

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0);


        for (int i = 0; i < data.labels.length; ++i) {
            float rowY = area.top + rowHeight * i - scrollY;
            if (rowY + rowHeight < 0) {
                continue;
            }
            if (rowY > area.bottom) {
                break;
            }

            // The divider goes at the top of row labels.length / 2. For example, with ten labels
            // it sits above row 5, leaving five rows on each side.
            if (i == data.labels.length / 2) {
                drawDivider(canvas, paint, rowY);
            }
            drawRow(canvas, paint, area.left, rowY,
                    data.labels[i], data.prices[i], data.volumes[i],
                    data.textColor, data.priceColors[i]);
        }

        // The outline is drawn after all rows so that it sits on top. A selectIndex of -1, as set
        // by clearLongClick, means no row is selected.
        if (data.selectIndex >= 0) {
            drawSelectedRect(canvas, paint, area.top + rowHeight * data.selectIndex - scrollY);
        }
    }

    public final void drawDivider(Canvas canvas, Paint paint, float y) {
        paint.setStrokeWidth(2);
        paint.setColor(StockColorScheme.getInstance().getBgLineColor());
        canvas.drawLine(area.left, y, area.right, y, paint);
    }

    public final void drawSelectedRect(Canvas canvas, Paint paint, float top) {
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(StockColorScheme.getInstance().getHighlightColor());
        canvas.drawRect(area.left, top, area.right, top + rowHeight, paint);
    }

    public final void drawRow(Canvas canvas, Paint paint, int left, float y,
                         String labelStr, String priceStr, String nominalStr, int labelColor, int priceColor) {
        int textSize = this.textSize;

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setColor(labelColor);
        paint.setTypeface(Typeface.DEFAULT);
        Rect labelRect = DrawUtils.measureTextBounds(paint, labelStr);
        canvas.drawText(labelStr, left,
                y + (rowHeight - labelRect.height()) / 2f - labelRect.top, paint);

        // The label's width is what fitValueSize keeps clear to the left of the centred price.
        int priceWidth2 = labelRect.width();

        if (TextUtils.isEmpty(nominalStr)) {
            nominalStr = "--";
        }
        if (TextUtils.isEmpty(priceStr)) {
            priceStr = "--";
        }
        paint.setColor(labelColor);
        // One size is chosen for both the price and the right-hand value, so the row has a single
        // text size.
        // The value keeps half a margin clear of the panel's right edge, which is the screen's.
        int inset = sizes.margin / 2;
        textSize = fitValueSize(paint, textSize, priceWidth2, area.right - left - 2 * inset, priceStr, nominalStr, sizes.margin);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(textSize);
        boolean decimal = isDecimalPrice(nominalStr);
        // The baseline goes at the row top plus half the spare height, minus the ascent, which
        // puts text of the fitted size in the vertical middle of the row.
        drawPriceText(canvas, paint, nominalStr, textSize, decimal, area.right - inset, y + (rowHeight - textSize) / 2f - paint.ascent());

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(priceColor);
        Rect priceRect = DrawUtils.measureTextBounds(paint, priceStr);
        canvas.drawText(priceStr, area.centerX(),
                y + (rowHeight - priceRect.height()) / 2f - priceRect.top, paint);
    }

    /**
     * A decimal value is drawn in two pieces, both right-aligned. The fraction from the point
     * onward is drawn at 75% size ending at right, and the whole part is drawn at full size ending
     * where the fraction begins. For example, "12.50" draws ".50" small and "12" large. The
     * typeface is restored afterwards, but the text size is not.
     */
    public final void drawPriceText(Canvas canvas, Paint paint, String priceText, float textSize, boolean decimal, float right, float y) {
        Typeface oldType = paint.getTypeface();
        FontManager.getInstance().applyMediumFont(paint);
        if (decimal) {
            paint.setTextSize(0.75f * textSize);
            int i = priceText.indexOf(".");
            String tail = priceText.substring(i);
            canvas.drawText(tail, right, y, paint);
            float width2 = paint.measureText(tail);

            paint.setTextSize(textSize);
            canvas.drawText(priceText.substring(0, i), right - width2, y, paint);
        } else {
            canvas.drawText(priceText, right, y, paint);
        }
        paint.setTypeface(oldType);
    }

    /**
     * Working in half-widths from the centre: the price's half width plus the label and margin
     * must fit in the left half, and the price's half width plus the value and margin in the right
     * half. The first loop stops at size 1; the others have no lower bound and rely on some size
     * fitting.
     */
    public int fitValueSize(Paint paint, int textSize, int labelWidth, int width, String priceStr, String nominalStr, int margin) {
        paint.setTextSize(textSize);
        float half = width / 2f;
        // the centered price must not run into the label on the left
        while (textSize > 1 && half < paint.measureText(priceStr) / 2f + labelWidth + margin) {
            textSize--;
            paint.setTextSize(textSize);
        }
        // the right-aligned value must not run into the centered price;
        // a decimal value draws its fraction smaller, so it needs a little less room
        if (isDecimalPrice(nominalStr)) {
            // Drawing the fraction at 75% saves about a quarter of the width of two digits, so
            // that much is taken off the room the value needs.
            while (half < paint.measureText(priceStr) / 2f + paint.measureText(nominalStr)
                    - paint.measureText("00") * 0.25f + margin) {
                textSize--;
                paint.setTextSize(textSize);
            }
        } else {
            while (half < paint.measureText(priceStr) / 2f + paint.measureText(nominalStr) + margin) {
                textSize--;
                paint.setTextSize(textSize);
            }
        }
        return textSize;
    }

    public final boolean isDecimalPrice(String price) {
        // A value counts as decimal only when decimal styling is on, it contains a point, and it
        // ends in a digit. So "--" never counts.
        return data.decimalStyle && price.contains(".") && Character.isDigit(price.charAt(price.length() - 1));
    }

    public void clearLongClick() {
        if (data != null) {
            // Setting selectIndex to -1 removes the outline at the next draw.
            data.selectIndex = -1;
        }
    }

    @Override
    public float initFixedHeight() {
        return 0;
    }

    @Override
    public boolean onItemClick(View view, int selectIndex) {
        if (listener != null) {
            data.selectIndex = selectIndex;
            // The reported offset is the selected row's top with the scroll applied. It does not
            // add area.top.
            listener.onSelect(data.prices[selectIndex], (int) (rowHeight * selectIndex - scrollY));
            return true;
        }
        return false;
    }

    @Override
    public int getIndex(int touchX, int touchY) {
        // The row index is (touchY + scrollY) / rowHeight, truncated. For example, touchY 50,
        // scrollY 30 and rowHeight 40 give row 2.
        return (int) ((touchY + area.top + scrollY - area.top) / rowHeight);
    }

    public void setData(RangeDisplayData data) {
        this.data = data;
    }
}
