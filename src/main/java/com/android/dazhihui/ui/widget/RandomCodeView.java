/*
 * Shows a four-character code picked at random from CHARS, drawn over a light grey background
 * crossed by four random coloured lines; getRandomCode returns the code so a caller can compare
 * typed input with it. A click or a call to refresh picks a new code, redraws and then calls the
 * listener. The first code is picked in the constructor, before any listener can be set, so it is
 * never announced.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Picture verification code: draws a random four-character code over noise lines. A tap draws a
 * new code; the listener hears of every new code.
 */
public class RandomCodeView extends View {

    /** Told whenever a new code is drawn. */
    public interface RandomCodeChangeListener {
        void onRandomCodeChanged();
    }

    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code;
    private RandomCodeChangeListener listener;

    public RandomCodeView(Context context) {
        this(context, null);
    }

    public RandomCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        code = newCode();
        setOnClickListener(v -> refresh());
    }

    public String getRandomCode() {
        return code;
    }

    public void setRandomCodeChanged(RandomCodeChangeListener listener) {
        this.listener = listener;
    }

    /** Draws a new code. */
    public void refresh() {
        code = newCode();
        invalidate();
        // The listener runs after code has been replaced, so getRandomCode inside the callback
        // already returns the new code.
        if (listener != null) {
            listener.onRandomCodeChanged();
        }
    }

    private String newCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Each of the four positions is drawn independently from the 32 characters, so repeats
            // such as "AA7A" can occur.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 90 x 36 dp, for example 180 x 72 px at density 2; resolveSize lets an exact
        // spec override this and an at-most spec cap it.
        setMeasuredDimension(resolveSize((int) (90 * density), widthMeasureSpec),
                resolveSize((int) (36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(238, 238, 238));
        paint.setStrokeWidth(2);
        // The noise lines and letter colours are drawn from random on every onDraw, so each redraw
        // looks different even when the code is unchanged. Using w + 1 and h + 1 keeps nextInt's
        // bound positive when the size is 0 and lets line ends reach the right and bottom edges.
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(w + 1), random.nextInt(h + 1), random.nextInt(w + 1), random.nextInt(h + 1), paint);
        }
        paint.setTextSize(h * 0.6f);
        float step = w / (float) (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            // Channels stay below 150, which keeps the letters darker than the 238 grey
            // background; the noise lines use channels below 200.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // The width is split into length + 1 slots and character i starts at 0.6 of slot i.
            // With w = 180, step = 36, the letters start at x = 21.6, 57.6, 93.6 and 129.6. The
            // baseline sits at 72% of the height and the text size is 60% of it.
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.6f), h * 0.72f, paint);
        }
    }
}
