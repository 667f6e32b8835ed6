/*
 * Draws a string centred in its bounds. It asks the supplier for the colour on every draw, so the
 * current colour is used without rebuilding, and the alpha from setAlpha scales that colour's own
 * alpha.
 */
package com.android.dazhihui.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.function.IntSupplier;

/** A header button's placeholder art shown as its word, centred, in the colour its owner gives when drawn. */
public class WordDrawable extends Drawable {
    final String text;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IntSupplier color;
    private int alpha = 255;

    public WordDrawable(String text, float textSize, IntSupplier color) {
        this.text = text;
        this.color = color;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color.getAsInt());
        // With a colour alpha of 200 and a set alpha of 128, this gives 200*128/255 = 100 after
        // integer division.
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        // Ascent is negative and descent positive, so with -30 and 8 the baseline sits 11 px below
        // centre and the glyphs are centred vertically.
        canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override public void setAlpha(int alpha) { this.alpha = alpha; }
    @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
