/*
 * Draws a row of menu titles in equal slots and maps taps to slot indexes, taking sizes from
 * MenuSize, colours from MenuSkin and the current selection from MenuSelection. Each draw starts
 * from the configured text sizes and shrinks the selected and normal sizes together until the
 * titles, padding and spacing fit the area width. handleClick uses the same slot width as onDraw,
 * so a tapped title's index matches where it was drawn, and the result goes to onSelected. The
 * highlighted title is whichever index getSelectIndex returns at draw time.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondDrawer;

import app.util.DrawUtils;

public class TitleMenuDrawer extends BaseBondDrawer {

    private final MenuSkin skin;
    private final MenuSize size;
    private final String[] titles;
    private final MenuSelection selection;


    public TitleMenuDrawer(String[] titles, MenuSelection selection, MenuSize size, MenuSkin skin) {
        this.selection = selection;
        this.titles = titles;
        this.size = size;
        this.skin = skin;
    }

    @Override
    public boolean handleClick(View parent, int x, int y) {
        if (area.contains(x, y) && titles.length > 0) {
            // Hit zones divide the width by the title count, the same way drawing does.
            int menuWidth = (area.width() - size.getMenuLeftPadding() - size.getMenuRightPadding()) / titles.length;
            for (int i = 0; i < titles.length; i++) {
                // The last slot runs to the area's right edge to take the division remainder.
                // Example: width 300 with paddings 10 and 10 and 4 titles gives splits at 80, 150
                // and 220, so x = 230 selects index 3.
                int splitX = i == titles.length - 1 ? area.right : size.getMenuLeftPadding() + (i + 1) * menuWidth;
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
        int selectedTextSize = size.getMenuSelectedTextSize();
        int normalTextSize = size.getMenuNormalTextSize();
        paint.setTextSize(selectedTextSize);
        // Shrink both text sizes until all titles fit into the width
        while (selectedTextSize > 1 && normalTextSize > 1
                && size.getMenuLeftPadding() + size.getMenuRightPadding() + size.getMenuTextSpace() * titles.length + DrawUtils.totalTextWidth(paint, titles) > width) {
            selectedTextSize--;
            normalTextSize--;
            paint.setTextSize(selectedTextSize);
        }
        // Integer slot width; for example, 300 - 10 - 10 over 4 titles gives 70.
        int menuWidth = (width - size.getMenuLeftPadding() - size.getMenuRightPadding()) / titles.length;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(skin.getMenuBackgroundColor());
        canvas.drawRect(area, paint);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0f);
        paint.setTextAlign(Paint.Align.CENTER);
        int select = selection.getSelectIndex();
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            if (i == select) {
                paint.setColor(skin.getMenuSelectedTextColor());
                paint.setTextSize(selectedTextSize);
            } else {
                paint.setColor(skin.getMenuNormalTextColor());
                paint.setTextSize(normalTextSize);
            }
            Rect rect = DrawUtils.measureTextBounds(paint, title);
            // Horizontal center of slot i, for example 10 + 2.5 * 70 = 185 for index 2; the
            // vertical term centers the text bounds in the area.
            canvas.drawText(title, size.getMenuLeftPadding() + (i + 0.5f) * menuWidth, area.top + (area.height() - rect.height()) / 2f - rect.top, paint);
        }
    }

    /**
     * Pixel sizes queried on each draw and tap, so new values take effect on the next call.
     */
    public interface MenuSize {
        int getMenuSelectedTextSize();

        int getMenuNormalTextSize();

        int getMenuTextSpace();

        int getMenuLeftPadding();

        int getMenuRightPadding();
    }

    /**
     * Colours read on each draw: the background fills the whole area before titles are drawn.
     */
    public interface MenuSkin {
        int getMenuBackgroundColor();

        int getMenuSelectedTextColor();

        int getMenuNormalTextColor();
    }

    /**
     * getSelectIndex picks the highlighted title; onSelected receives the index of a tapped slot.
     */
    public interface MenuSelection {
        int getSelectIndex();

        void onSelected(int index);
    }
}
