/*
 * Draws the left price axis labels and the price lines of a bond chart, and maps touch x positions
 * to data items. Every method reads leftData, which is set by setBondDealData. getX, getY and
 * updateMoveDetail turn x into an item index by dividing x by (area width − 1) / total count and
 * clamping the result to the items present. Vertical placement comes from getTopPaddingByRatio,
 * which scales a value's height above getMin(1) against the getMax(1) − getMin(1) range. Line
 * width and the shadow flag depend on the screen width and theme at construction, and setTimes
 * pushes three time labels to the time view only when they change.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.left;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.bond.BaseLeftData;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondTimeView;
import com.android.dazhihui.ui.widget.stockchart.bond.PriceColor;
import com.android.dazhihui.util.BondConst;

import app.core.FontManager;
import app.core.ThemeManager;

/**
 * 左边的价格轴上的数据，并根据监听事件改变坐标。
 */

public abstract class BasePriceDrawer extends BaseBondDrawer {

    /**
     * Screen-width thresholds in pixels that choose the stroke width.
     */
    private static final int SCREEN_WIDTH_XXHDPI = 1080;
    private static final int SCREEN_WIDTH_XHDPI = 720;
    /**
     * Number of label rows on the axis: top, middle and bottom.
     */
    private static final int ITEM_COUNT = 3;
    public final BondConst.BondMode mode;
    public final BondConst.BondDeal dealType;
    public final int mTextSize; // 文字大小
    public final BondTimeView bondTimeView;
    public final PriceColor skin;
    /**
     * Null until setBondDealData is called. In that state getX and getY return positions outside
     * the area, and updateMoveDetail returns null.
     */
    public BaseLeftData leftData;
    public float mLineWidth;
    public boolean needDrawShadow;
    /**
     * Last label key (the three texts plus the area width) sent to the time view.
     */
    private String shownTimes;

    public BasePriceDrawer(Context context, BondConst.BondMode mode, BondConst.BondDeal dealType,
            BondTimeView bondTimeView, PriceColor skin) {
        super();
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        this.mode = mode;
        this.dealType = dealType;
        this.bondTimeView = bondTimeView;
        this.skin = skin;
        getStrokeLineWidth(context);
        needDrawShadow = ThemeManager.getInstance().getLookFace() == LookFace.WHITE;
    }

    /**
     * 获取曲线的描边宽度
     */
    private void getStrokeLineWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        if (deviceWidth >= SCREEN_WIDTH_XXHDPI) {
            mLineWidth = ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? 3.2f : 3.2f;
        } else if (deviceWidth >= SCREEN_WIDTH_XHDPI) {
            mLineWidth = ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? 2.3f : 2.2f;
        } else if (deviceWidth != 0) {
            mLineWidth = ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? 1.7f : 1.55f;
        }
    }

    /**
     * Returns the offset from the area top. A negative range counts as 0, and the result is never
     * below 0. For example, with height 102 and valueRange 100, range 50 gives 102 − 50·100/100 −
     * 2 = 50, range 100 gives 0 (top) and range 0 gives 100.
     */
    private float getTopPaddingByRatio(long range, long valueRange) {
        long r = range < 0 ? 0 : range;
        int height = area.height();
        float ret = height - (r * 1.0f) * (height - 2) / valueRange - 2;
        ret = ret > 0 ? ret : 0;
        return ret;
    }

    /**
     * 绘制左侧价格轴价格信息
     */
    public void drawText(Canvas canvas, Paint txtPaint, BaseLeftData leftData) {
        // Puts the three rows at y = (height − fontSize − 5)·i/2 + 2. For example, height 105 and
        // fontSize 20 place them at 2, 42 and 82, coloured up, close and down. The middle row
        // shows a price but no rate.
        int width = area.width();
        int height = area.height();
        Paint paint = txtPaint;
        int fontSize = mTextSize;
        paint.setFakeBoldText(false);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize);
        // The paint's typeface is saved before the medium font is applied and restored on both
        // exits.
        Typeface typeface = paint.getTypeface();
        FontManager.getInstance().applyMediumFont(paint);
        String[] prices = leftData.getPriceTexts();
        String[] rates = leftData.getRateTexts();
        if (prices == null || prices.length < ITEM_COUNT || rates == null
                || rates.length < ITEM_COUNT) {
            paint.setTypeface(typeface);
            return;
        }
        for (int i = 0; i < ITEM_COUNT; i++) {
            int y = (height - fontSize - 5) * i / 2 + 2;
            String price = prices[i];
            String rate = rates[i];
            paint
                    .setColor(
                            (i < 1) ?
                                    skin.getUpPriceColor() :
                                    ((i == 1) ? skin.getClosePriceColor() : skin.getDownPriceColor())
                    );
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(price, 2, y - paint.getFontMetrics().ascent, paint); // 价格左对齐
            if (i != 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(rate, width - 2, y - paint.getFontMetrics().ascent, paint); // 比例右对齐
            }
        }
        paint.setTypeface(typeface);
    }

    /**
     * Hands the time row under the chart the times at the left edge, the middle and the right edge
     * of the range drawn, aligned left, centre and right; only when they or the width changed.
     */
    protected void setTimes(String start, String middle, String end) {
        // Including the width in the key makes a resize resend the same texts with new positions.
        String key = start + middle + end + area.width();
        if (bondTimeView == null || key.equals(shownTimes)) {
            return;
        }
        shownTimes = key;
        String[] texts = {start, middle, end};
        Paint.Align[] aligns = {Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT};
        BondTimeView.DisplayItem[] items = new BondTimeView.DisplayItem[texts.length];
        for (int i = 0; i < texts.length; i++) {
            items[i] = new BondTimeView.DisplayItem();
            items[i].text = texts[i];
            items[i].align = aligns[i];
            // The labels sit 2 pixels inside the edges and at the centre; for example, width 404
            // gives x values 2, 202 and 402.
            items[i].x = 2 + (area.width() - 4) * i / 2f;
        }
        bondTimeView.setDisplay(items);
    }

    /**
     * Snaps x to the right edge of its item slot. For example, width 241 and total 240 give 1
     * pixel per item, so x = 10.5 gives index 10, shifted to 11, and returns 12. An x past the
     * last existing item snaps to that item.
     */
    public int getX(float x) {
        int _x;
        if (leftData == null || leftData.getItemCount() == 0) {
            return -area.width();
        }
        float pixelOfDay = (area.width() - 1) / (float) leftData.getTotalCount();
        int index = ((int) (x / pixelOfDay));
        if (index < 0) {
            index = 0;
        }
        if (index >= leftData.getItemCount()) {
            index = leftData.getItemCount() - 1;
        }
        index += 1;
        _x = (int) (pixelOfDay * index + 1);
        return _x;
    }

    /**
     * Uses the same index mapping as getX and returns the offset from the area top of that item's
     * type-0 price.
     */
    public int getY(float x, float y) {
        if (leftData == null || leftData.getItemCount() == 0) {
            return -area.height();
        }
        float pixelOfDay = (area.width() - 1) / (float) leftData.getTotalCount();
        int i = (int) (x / pixelOfDay);
        if (i < 0) {
            i = 0;
        }
        if (i >= leftData.getItemCount()) {
            i = leftData.getItemCount() - 1;
        }
        long valueRange = leftData.getMax(1) - leftData.getMin(1);
        long range = leftData.getPrice(i, 0) - leftData.getMin(1);
        return (int) getTopPaddingByRatio(range, valueRange);
    }

    /**
     * Draws one line per price type of the data (and the average line for all deals), for count
     * points from start, each step pixels apart from the area's left edge.
     */
    protected void drawPriceLines(Canvas canvas, Paint paint, int start, int count, float step) {
        // Nothing is drawn when there are no points or the max and min are equal.
        long valueRange = leftData.getMax(1) - leftData.getMin(1);
        if (count <= 0 || valueRange <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mLineWidth);
        int[] types = leftData.getPriceType();
        // One Path is reused; addPath resets it before each line.
        android.graphics.Path path = new android.graphics.Path();
        for (int type : types) {
            addPath(path, start, count, step, valueRange, type, false);
            paint.setColor(skin.getPriceColor(type));
            canvas.drawPath(path, paint);
        }
        // The average line is drawn only in DEAL mode for all deals.
        if (mode == BondConst.BondMode.DEAL && dealType == BondConst.BondDeal.ALL) {
            addPath(path, start, count, step, valueRange, 0, true);
            paint.setColor(skin.getAveragePriceColor());
            canvas.drawPath(path, paint);
        }
        // Restores FILL so later text drawing on the shared paint is not stroked.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Points with values of 0 or less are skipped, so the line joins across gaps, and the first
     * positive value starts the path. x counts from area.left for item start, not from item 0.
     */
    private void addPath(android.graphics.Path path, int start, int count, float step, long valueRange, int type,
            boolean average) {
        path.reset();
        boolean first = true;
        for (int i = 0; i < count; i++) {
            long value = average ? leftData.getAverage(start + i) : leftData.getPrice(start + i, type);
            if (value <= 0) {
                continue;
            }
            float x = area.left + step * i;
            float y = area.top + getTopPaddingByRatio(value - leftData.getMin(1), valueRange);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
    }

    public void setBondDealData(BaseLeftData leftData) {
        this.leftData = leftData;
    }

    public void setNeedDrawShadow(boolean needDrawShadow) {
        this.needDrawShadow = needDrawShadow;
    }

    /**
     * 用户触摸长按日K线后，k线详细参数更新
     */
    public String updateMoveDetail(float x, DetailDisplayData details, int month) {
        // Uses the same index mapping as getX and passes the clamped index and month to the data.
        int index;
        if (leftData != null && leftData.getItemCount() > 0) {
            float pixelOfTime = (area.width() - 1) / (float) leftData.getTotalCount();
            index = ((int) (x / pixelOfTime));
            if (index < 0) {
                index = 0;
            }
            if (index >= leftData.getItemCount()) {
                index = leftData.getItemCount() - 1;
            }
            return leftData.updateMoveDetail(index, details, month);
        }
        return null;
    }
}
