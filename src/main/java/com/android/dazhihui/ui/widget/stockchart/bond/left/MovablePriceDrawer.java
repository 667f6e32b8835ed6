/*
 * Draws the price line, price text and three time labels for the slice of deal data that a
 * MoveManager exposes. It also maps a touch x to a data index inside that slice, for the crosshair
 * position (getX, getY) and the detail row. Without a MoveManager it starts at 0, spaces points
 * MoveManager.ITEM_WIDTH apart and shows every item left.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.left;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.widget.stockchart.bond.BondTimeView;
import com.android.dazhihui.ui.widget.stockchart.bond.PriceColor;
import com.android.dazhihui.util.BondConst;

/**
 * Price chart over the window the MoveManager shows: getDisplayPoint() points from getStart(),
 * MoveManager.getItemWidth() pixels apart; drags and the seek bar move the window.
 */
public class MovablePriceDrawer extends BasePriceDrawer {

    private MoveManager moveManager;

    public MovablePriceDrawer(Context context, BondConst.BondMode mode, BondConst.BondDeal dealType,
            BondTimeView bondTimeView, PriceColor skin) {
        super(context, mode, dealType, bondTimeView, skin);
    }

    public void setMoveData(MoveManager moveManager) {
        this.moveManager = moveManager;
    }

    private int getStart() {
        return moveManager != null ? moveManager.getStart() : 0;
    }

    private float getStep() {
        return moveManager != null ? moveManager.getItemWidth() : MoveManager.ITEM_WIDTH;
    }

    /**
     * Counts from the window start to the end of the loaded data, capped at the window's slot
     * count; e.g. 500 loaded, start 450 and 80 slots gives 50.
     */
    private int getCount() {
        int left = leftData.getItemCount() - getStart();
        return moveManager != null ? Math.min(left, moveManager.getDisplayPoint()) : left;
    }

    /** The data index under x, within the shown window; -1 without data. */
    private int indexOf(float x) {
        if (leftData == null || leftData.getItemCount() == 0) {
            return -1;
        }
        int count = getCount();
        // x becomes a slot by dividing by the step, then is clamped to the shown items, so touches
        // beyond the drawn line snap to the first or last point; e.g. step 6 and x 40 past the
        // left edge gives slot 6. The extra max keeps the slot at 0 when count is 0.
        int i = (int) ((x - area.left) / getStep());
        i = Math.max(0, Math.min(i, count - 1));
        return getStart() + Math.max(i, 0);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        if (area.isEmpty() || leftData == null || leftData.getItemCount() == 0) {
            return;
        }
        drawPriceLines(canvas, paint, getStart(), getCount(), getStep());
        drawText(canvas, paint, leftData);
        // The labels span the whole window only while the step is the fixed ITEM_WIDTH; when the
        // items are stretched to fill the width, the loaded count is the span. There is at least
        // one slot so the end index never falls below start, and timeAt leaves labels blank past
        // the loaded data.
        int start = getStart(), slots = Math.max(1, moveManager != null && getStep() == MoveManager.ITEM_WIDTH ? moveManager.getDisplayPoint() : getCount());
        setTimes(timeAt(start), timeAt(start + slots / 2), timeAt(start + slots - 1));
    }

    /** The time of the item at index, or "" past the loaded items. */
    private String timeAt(int index) {
        return index < leftData.getItemCount() ? BondVo.formatTime(leftData.getTime(index)) : "";
    }

    @Override
    public int getX(float x) {
        int index = indexOf(x);
        // With no data it returns a position one full width left of the area, off the chart.
        return index < 0 ? -area.width() : (int) (area.left + (index - getStart()) * getStep());
    }

    @Override
    public int getY(float x, float y) {
        int index = indexOf(x);
        long valueRange = leftData != null ? leftData.getMax(1) - leftData.getMin(1) : 0;
        if (index < 0 || valueRange <= 0) {
            return -area.height();
        }
        long value = leftData.getPrice(index, leftData.getPriceType()[0]) - leftData.getMin(1);
        // Scales the first price type between getMin(1) and getMax(1) into the area less 2 pixels.
        // Prices below the minimum sit on the bottom, and the valueRange check above prevents a
        // division by zero.
        return (int) (area.top + area.height() - 2 - Math.max(value, 0) * (area.height() - 2f) / valueRange);
    }

    @Override
    public String updateMoveDetail(float x, DetailDisplayData details, int column) {
        int index = indexOf(x);
        return index < 0 ? null : leftData.updateMoveDetail(index, details, column);
    }
}
