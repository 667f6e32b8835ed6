/*
 * Lays out label and value pairs two to a row in a scrollable panel: even items go in the left
 * half and odd items in the right half. exitDrawing works out rowHeight, textSize, desireHeight
 * and scrollY from the area and the data, and drawContent then draws the rows through drawRows and
 * drawPair. Those shared fields are only set by exitDrawing, so it has to run before drawContent
 * on each pass. When the area is empty or the data is missing or invalid, both methods set
 * desireHeight to 0 and draw nothing.
 */
package stock.chart.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.widget.stockchart.bond.right.BaseScrollDrawer;

import app.core.FontManager;
import app.util.DrawUtils;

public class DetailDrawer extends BaseScrollDrawer {

    public DetailDisplayData data;
    public final DetailSizes sizes;
    public int rowHeight;
    public int textSize;

    public DetailDrawer(Context context) {
        super(context);
        sizes = new DetailSizes(context);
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

        // The row height starts as the measured text height, capped at a quarter of the area. If
        // the rows would not fill the area, they are stretched to share it. For example, with an
        // area 100 high, five names (three rows) and a measured height of 16, the rows take 48,
        // which is under 100, so rowHeight becomes 33 and desireHeight becomes 99.
        rowHeight = Math.min(measureTextHeight(paint, sizes.titleSize), area.height() / 4);
        int rowCount = (data.names.length + 1) / 2;
        if (rowHeight * rowCount < area.height()) {
            rowHeight = area.height() / rowCount;
        }
        textSize = fitTextSize(paint, sizes.titleSize);

        desireHeight = rowHeight * rowCount;
        // Scrolls to half the difference between the content and the area, so that content taller
        // than the area opens on its middle.
        scrollY = (desireHeight - area.height()) / 2;
        return false;
    }

    /**
     * Returns the taller of two samples: CJK text in the default typeface and digits in the medium
     * font. The paint is left in the medium font at the given size.
     */
    public final int measureTextHeight(Paint paint, int textSize) {
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        Rect bounds = DrawUtils.measureTextBounds(paint, "测试");
        FontManager.getInstance().applyMediumFont(paint);
        Rect numberBounds = DrawUtils.measureTextBounds(paint, "12345.67890");
        return Math.max(bounds.height(), numberBounds.height());
    }

    public final int fitTextSize(Paint paint, int maxTextSize) {
        // The condition does the work: it steps the size down one pixel at a time until the
        // measured height fits rowHeight.
        while (measureTextHeight(paint, maxTextSize) > rowHeight && --maxTextSize >= 0) {
            // keep shrinking until the text fits the row height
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
        drawRows(canvas, paint);
    }

    public final void drawRows(Canvas canvas, Paint paint) {
        int n = (data.names.length + 1) / 2;
        for (int i = 0; i < n; ++i) {
            // Rows entirely above the view are skipped, and the loop stops at the first row that
            // starts below the bottom of the area.
            float rowY = rowHeight * i - scrollY;
            if (rowY + rowHeight < 0) {
                continue;
            }
            if (rowY > area.bottom) {
                break;
            }

            int labelIndex = i * 2;
            drawPair(canvas, paint, area.left, area.centerX() - sizes.smallGap / 2f, rowY,
                    data.names[labelIndex], data.details[labelIndex],
                    data.nameColor, data.detailColors[labelIndex]);

            // The right half takes the odd-numbered item, and it stays empty on the last row when
            // the item count is odd.
            labelIndex += 1;
            if (labelIndex < data.names.length) {
                drawPair(canvas, paint, area.centerX() + sizes.smallGap / 2f, area.right, rowY,
                        data.names[labelIndex], data.details[labelIndex],
                        data.nameColor, data.detailColors[labelIndex]);
            }
        }
    }

    public final void drawPair(Canvas canvas, Paint paint, float left, float right, float y,
                          String label, String detail, int labelColor, int detailColor) {
        int detailSize = textSize;
        paint.setTextAlign(Paint.Align.LEFT);

        // Labels longer than two characters are drawn two pixels smaller. Subtracting bounds.top,
        // which is negative above the baseline, centres the text box vertically in the row.
        paint.setTextSize(label.length() > 2 ? textSize - 2 : textSize);
        paint.setColor(labelColor);
        paint.setTypeface(Typeface.DEFAULT);
        Rect bounds = DrawUtils.measureTextBounds(paint, label);
        canvas.drawText(label, left,
                y + (rowHeight - bounds.height()) / 2f - bounds.top, paint);

        // The value starts one gap after the label, and it is shrunk a pixel at a time until it
        // fits before the right edge. If it reaches size 0, it is not drawn.
        float maxLabelRight = left + bounds.width() + sizes.gap;
        paint.setColor(detailColor);
        FontManager.getInstance().applyMediumFont(paint);
        paint.setTextSize(detailSize);
        bounds = DrawUtils.measureTextBounds(paint, detail);
        //自适应缩小
        while (bounds.width() > right - maxLabelRight) {
            if (--detailSize <= 0) {
                return;
            }
            paint.setTextSize(detailSize);
            bounds = DrawUtils.measureTextBounds(paint, detail);
        }

        canvas.drawText(detail, maxLabelRight,
                y + (rowHeight - bounds.height()) / 2f - bounds.top, paint);
    }

    @Override
    public float initFixedHeight() {
        return 0;
    }

    public void setData(DetailDisplayData data) {
        this.data = data;
    }

    public static class DetailSizes {
        public final int titleSize;
        public final int smallGap;
        public final int gap;

        /**
         * Pixel sizes are read once from the resources: the title font size, the gap between the
         * two columns, and the gap between a label and its value.
         */
        public DetailSizes(Context context) {
            Resources res = context.getResources();
            this.titleSize = res.getDimensionPixelSize(R.dimen.font12);
            this.smallGap = res.getDimensionPixelSize(R.dimen.dip5);
            this.gap = res.getDimensionPixelSize(R.dimen.dip4);
        }
    }
}
