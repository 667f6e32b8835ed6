/*
 * Draws one row of menu titles in equal slots, with the selected title in its own colour and size,
 * and turns a tap into a slot index for the MenuSelection callback. The callback object is shared
 * state: onDraw reads the highlighted index from it on each draw, and handleClick reports taps to
 * it. Text sizes are shrunk per draw until all titles fit, and the same slot width is used for
 * drawing and hit testing.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondDrawer;

import app.util.DrawUtils;

public class TitleDrawer extends BaseBondDrawer {

    private final String[] titles;
    private final MenuSelection selection;
    private final BondDetailSwitchViewSize size;
    private final BondSwitchDetailColor skin;

    public TitleDrawer(String[] titles, MenuSelection selection, BondDetailSwitchViewSize size, BondSwitchDetailColor skin) {
        this.selection = selection;
        this.titles = titles;
        this.size = size;
        this.skin = skin;
    }

    @Override
    public boolean handleClick(View parent, int x, int y) {
        if (area.contains(x, y) && titles.length > 0) {
            // Hit zones divide the width by the title count, the same as drawing does.
            int menuWidth = (area.width() - size.menuLeftPadding - size.menuRightPadding) / titles.length;
            for (int i = 0; i < titles.length; i++) {
                // The last slot runs to the area's right edge to take the division remainder.
                // Example: width 300 with paddings 10 and 10 and 4 titles gives slots of 70 and
                // splits at 80, 150 and 220, so x = 160 selects index 2.
                int splitX = i == titles.length - 1 ? area.right : size.menuLeftPadding + (i + 1) * menuWidth;
                if (splitX > x) {
                    selection.onSelected(i);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        if (area.isEmpty() || titles.length == 0) return;
        int width = area.width();
        int selectedTextSize = size.menuSelectedTextSize;
        int normalTextSize = size.menuNormalTextSize;
        // Every title is measured at the selected size, and both sizes drop together, so the gap
        // between them stays the same.
        paint.setTextSize(selectedTextSize);
        // Shrink both text sizes until all titles fit into the width or a size reaches zero
        while (selectedTextSize > 0 && normalTextSize > 0
                && size.menuLeftPadding + size.menuRightPadding + size.menuTextSpace * titles.length + DrawUtils.totalTextWidth(paint, titles) > width) {
            selectedTextSize--;
            normalTextSize--;
            paint.setTextSize(selectedTextSize);
        }
        // Integer slot width, computed from the final width; text sizes do not affect it.
        int menuWidth = (width - size.menuLeftPadding - size.menuRightPadding) / titles.length;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(skin.backgroundColor);
        canvas.drawRect(area, paint);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0f);
        paint.setTextAlign(Paint.Align.CENTER);
        int select = selection.getSelectIndex();
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            if (i == select) {
                paint.setColor(skin.selectedTextColor);
                paint.setTextSize(selectedTextSize);
            } else {
                paint.setColor(skin.normalTextColor);
                paint.setTextSize(normalTextSize);
            }
            Rect rect = DrawUtils.measureTextBounds(paint, title);
            // Centers each title in its slot; with the example above, the centers are 45, 115, 185
            // and 255. The vertical term centers the text bounds in the area height.
            canvas.drawText(title, size.menuLeftPadding + (i + 0.5f) * menuWidth, area.top + (area.height() - rect.height()) / 2f - rect.top, paint);
        }
    }

    public interface MenuSelection {
        int getSelectIndex();

        void onSelected(int index);
    }
}
