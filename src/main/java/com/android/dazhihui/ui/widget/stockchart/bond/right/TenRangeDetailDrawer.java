/*
 * Draws a scrollable list of bond price ranges, each row with a label on the left, a price in the
 * middle and a volume on the right, and an outline around the selected row. onDrawAreaChange sets
 * the row height, total content height and starting scroll, then reloads the range data from the
 * bond. drawContent refreshes that data on every draw, shrinks the value text until each row fits,
 * and paints the rows shifted by the scroll. A row index from getIndex reaches onItemClick, which
 * stores the selection and passes the row's price and top edge to the listener.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.ui.model.stock.RangeDisplayData;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

import app.util.DrawUtils;

public class TenRangeDetailDrawer extends BaseScrollDrawer {

    private static final String EMPTY = "--";
    /**
     * Caps how many rows share the visible height; data with fewer labels uses its own label count
     * instead.
     */
    private static final int DISPLAY_COUNT = 20;
    private final ItemClickListener listener;
    private final BondSwitchDetailColor skin;
    private final BondDetailSwitchViewSize size;
    private final BondVo bondVo;
    private int itemHeight;
    /**
     * Row count from the last layout; a change resets the scroll to the middle and rebuilds the
     * display data.
     */
    private int displayCount;
    private RangeDisplayData displayData;
    /**
     * Price and volume text size, reset to the configured size on each area change; between area
     * changes measureText only lowers it, so the reduction carries over from draw to draw.
     */
    private int textSize;

    public TenRangeDetailDrawer(Context mContext, BondVo bondVo, BondDetailSwitchViewSize size, BondSwitchDetailColor skin, ItemClickListener listener) {
        super(mContext);
        this.skin = skin;
        this.size = size;
        this.bondVo = bondVo;
        this.listener = listener;
        displayData = getDisplayData();
    }

    @Override
    public float calcDesireHeight() {
        return desireHeight;
    }

    /**
     * With the index at -1, drawContent draws no selection outline.
     */
    public void clearLongClick(){
        displayData.selectIndex = -1;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        if (area.isEmpty()) return;
        if (bondVo != null) {
            // Data is refilled on each draw as well as on layout, so rows show the bond's values
            // as of this frame.
            bondVo.fillRangeData(displayData);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size.rangeDividerLineStroke);
        paint.setColor(skin.dividerColor);
        // The divider is drawn at the vertical middle of the whole content height and moves with
        // the scroll.
        canvas.drawLine(area.left, area.top + desireHeight / 2 - scrollY, area.right, area.top + desireHeight / 2 - scrollY, paint);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0f);
        paint.setColor(skin.normalTextColor);
        int count = displayData.labels.length;
        for (int i = 0; i < count; i++) {
            measureText(paint, displayData.labels[i], displayData.prices[i], displayData.volumes[i]);
        }
        // If measuring drove the size to zero or below, no rows are drawn, and neither is the
        // selection outline.
        if ( textSize <= 0){
            return;
        }
        for (int i = 0; i < count; i++) {
            // Row top in view coordinates: rows stack from the area top and move up by the scroll
            // offset.
            float y = area.top + itemHeight * i - scrollY;
            drawText(canvas, paint, displayData.labels[i], displayData.prices[i], displayData.volumes[i], displayData.priceColors[i], y);
        }
        if (displayData.selectIndex >= 0) {
            float startY = area.top + itemHeight * displayData.selectIndex - scrollY;
            drawSelectedRect(canvas,paint,startY);
        }
    }

    private void drawSelectedRect(Canvas canvas, Paint paint, float startY) {
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(skin.rangeItemStrokeColor);
        canvas.drawRect(area.left , startY, area.right, startY + itemHeight, paint);
    }

    private void drawText(Canvas canvas, Paint paint, String label, String price, String volume, int priceColor, float y) {
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(skin.normalTextColor);
        paint.setTextSize(size.rangeTextSize);
        Rect rect = DrawUtils.measureTextBounds(paint, label);
        // Centers the text bounds in the row; rect.top is negative above the baseline. For
        // example, itemHeight 30 and bounds top -20, height 24 give a baseline at y + 3 + 20 = y +
        // 23.
        float textYTop = y + (itemHeight - rect.height()) / 2f - rect.top;
        canvas.drawText(label, size.rangeTextHorizontalPadding, textYTop, paint);

        // Empty volume and price show "--" so the row keeps its three columns.
        if (TextUtils.isEmpty(volume)) volume = EMPTY;
        paint.setTextSize(textSize);
        paint.setColor(skin.normalTextColor);
        paint.setTextAlign(Paint.Align.RIGHT);
        rect = DrawUtils.measureTextBounds(paint, volume);
        textYTop = y + (itemHeight - rect.height()) / 2f - rect.top;
        canvas.drawText(volume, area.right - size.rangeTextHorizontalPadding, textYTop, paint);

        if (TextUtils.isEmpty(price)) price = EMPTY;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(priceColor);
        rect = DrawUtils.measureTextBounds(paint, price);
        textYTop = y + (itemHeight - rect.height()) / 2f - rect.top;
        canvas.drawText(price, area.centerX(), textYTop, paint);
    }

    private int getDisplayCount() {
        // For example, 30 labels give 20 visible rows and 10 labels give 10.
        return Math.min(displayData.labels.length, DISPLAY_COUNT);
    }

    private RangeDisplayData getDisplayData() {
        // Ten-range data is chosen when either check passes for the bond's stock; a null bond or a
        // failed check gives five-range data.
        if (bondVo != null && (StockChartFragment.isTenRangeStock(bondVo.stockVo) || StockChartFragment.isTenRangeQuote(bondVo.stockVo))) {
            return new RangeDisplayData(RangeDisplayData.TEN_RANGE);
        }
        return new RangeDisplayData(RangeDisplayData.FIVE_RANGE);
    }

    @Override
    public int getIndex(int x, int y) {
        // Truncates to a row number; with area top 100, scrollY 60 and itemHeight 30, y = 145
        // gives 105 / 30 = 3.
        return (int) ((y + scrollY - area.top) / itemHeight);
    }

    @Override
    public boolean handleClick(View parent, int x, int y) {
        return false;
    }

    @Override
    public float initFixedHeight() {
        return 0f;
    }

    private void measureText(Paint paint, String label, String price, String volume) {
        if (TextUtils.isEmpty(volume)) volume = EMPTY;
        if (TextUtils.isEmpty(price)) price = EMPTY;
        paint.setTextSize(size.rangeTextSize);
        int labelWidth = DrawUtils.measureTextBounds(paint, label).width();
        paint.setTextSize(textSize);
        // Shrink the value text until label, price and volume fit into each half of the row
        while (size.rangeTextHorizontalPadding + labelWidth + DrawUtils.measureTextBounds(paint, price).width() / 2f + size.rangeTextSpace > area.width() / 2f) {
            textSize--;
            if (textSize <= 0) break;
            paint.setTextSize(textSize);
        }
        // Same test for the right half, with the right-aligned volume and the other half of the
        // price.
        while (size.rangeTextHorizontalPadding + DrawUtils.measureTextBounds(paint, volume).width() + DrawUtils.measureTextBounds(paint, price).width() / 2f + size.rangeTextSpace > area.width() / 2f) {
            textSize--;
            if (textSize <= 0) break;
            paint.setTextSize(textSize);
        }
    }

    @Override
    public void onDrawAreaChange() {
        textSize = size.rangeTextSize;
        int displayCount = getDisplayCount();
        // Integer division, so 410 pixels over 20 rows gives 20-pixel rows with 10 pixels left
        // over.
        itemHeight = area.height() / displayCount;
        // Content height is never less than the area, so the scroll range is never negative.
        desireHeight = Math.max(itemHeight * displayData.labels.length, area.height());
        if (displayCount != this.displayCount) {
            this.displayCount = displayCount;
            // Centers the content: for example, 40 rows of 20 pixels in a 400-pixel area give
            // scrollY (800 - 400) / 2 = 200.
            scrollY = (desireHeight - area.height()) / 2f;
            // The rebuilt data holds no old values or selection.
            displayData = getDisplayData();
        }
        // Clearing before filling resets rows the bond leaves unfilled to the normal text colour.
        displayData.clear(skin.normalTextColor);
        if (bondVo != null) {
            bondVo.fillRangeData(displayData);
        }
    }

    @Override
    public boolean onItemClick(View v, int index) {
        if (listener != null) {
            // The selection is recorded only when a listener exists. The y passed is the row top
            // after scrolling, for example 100 + 30 * 2 - 60 = 100.
            displayData.selectIndex = index;
            listener.onClickRangeItem(displayData.prices[index],(int)(area.top + itemHeight * index - scrollY),TenRangeDetailDrawer.this);
            return true;
        }
        return false;
    }

    public interface ItemClickListener {
        void onClickRangeItem(String price,int y,TenRangeDetailDrawer detailDrawer);
    }
}
