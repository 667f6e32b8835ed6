/*
 * Draws getCount() volume bars from getStart(), getStep() pixels apart, scaled so the largest
 * volume (getMax(2)) reaches the top of the area less the label height. The three hooks default to
 * the whole loaded list spaced by the day's total count, and subclasses override them to show a
 * moving window.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.left;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.bond.BaseLeftData;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.VolumeColor;

/**
 * Volume bars of the bond's deal data over the whole day (width / total count per bar); a bar is
 * in the up colour when its price is not below the one before, else in the low colour. The largest
 * volume is written at the top left.
 */
public class VolumeDrawer extends BaseBondDrawer {

    public final VolumeColor skin;
    private final int textSize;
    public BaseLeftData leftData;

    public VolumeDrawer(Context context, VolumeColor skin) {
        this.skin = skin;
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
    }

    public void setBondVo(BondVo vo) {
        this.leftData = vo != null ? vo.getDealData() : null;
    }

    protected int getStart() {
        return 0;
    }

    protected int getCount() {
        return leftData.getItemCount();
    }

    protected float getStep() {
        // With no total count the step is 0, which onDraw treats as nothing to draw.
        return leftData.getTotalCount() > 0 ? (area.width() - 1) / (float) leftData.getTotalCount() : 0;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        if (area.isEmpty() || leftData == null || leftData.getItemCount() == 0) {
            return;
        }
        long max = leftData.getMax(2);
        float step = getStep();
        int start = getStart();
        int count = getCount();
        if (max <= 0 || step <= 0) {
            return;
        }
        int type = leftData.getPriceType()[0];
        // Leaves room for the max label plus 2 pixels at the top.
        float height = area.height() - textSize - 2;
        paint.setStyle(Paint.Style.FILL);
        // Each bar is 60% of the spacing wide, never under 1 pixel, so gaps stay between bars;
        // e.g. step 2 gives 1.2 pixels.
        paint.setStrokeWidth(Math.max(1f, step * 0.6f));
        for (int i = 0; i < count; i++) {
            int index = start + i;
            long volume = leftData.getVolume(index);
            if (volume <= 0) {
                continue;
            }
            // The first item has no earlier price and counts as up. Indexing is into the full
            // data, so a moved window's first bar is still compared with the item before it.
            boolean up = index == 0 || leftData.getPrice(index, type) >= leftData.getPrice(index - 1, type);
            paint.setColor(up ? skin.getUpColor() : skin.getLowColor());
            float x = area.left + step * i;
            canvas.drawLine(x, area.bottom, x, area.bottom - volume * height / max, paint);
        }
        paint.setStrokeWidth(0);
        paint.setColor(skin.getTextColor());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.valueOf(max), area.left + 2, area.top - paint.getFontMetrics().ascent, paint);
    }
}
