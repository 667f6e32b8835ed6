/*
 * Draws a vertical wheel of strings whose visible rows follow from the selected index plus the
 * current drag offset; touch handling moves that offset and then commits a new selection. The drag
 * state lives in dragOffset (pixels, positive when the finger moved down) and lastY. onDraw reads
 * them each frame, and ACTION_UP folds the offset into selected and resets it to zero. Rows are
 * itemHeight apart, which is twice the text size.
 */
package com.android.dazhihui.ui.widget.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.margin.ui.picker.WheelChangeListener;

/**
 * A wheel of text items: five rows show, the middle one is the selection. Dragging turns the wheel
 * (wrapping round unless setNotLoop() was called); on release it settles on the nearest item and
 * tells the listener its index, as setCurrentItem does for the item it sets.
 */
public class LoopView extends View {
    /**
     * The measured height holds five rows; onDraw paints one extra row above and below so the
     * partly shown edge rows fill in during a drag.
     */
    private static final int VISIBLE = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selected;
    private boolean loop = true;
    private float dragOffset;
    private float lastY;
    private WheelChangeListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Scaled by scaledDensity, so 18 behaves as sp and follows the user's font-size setting.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setList(List<String> list) {
        items = list != null ? list : new ArrayList<String>();
        // Keeps selected a valid index after the list shrinks; an empty list leaves it at 0.
        if (selected >= items.size()) selected = Math.max(0, items.size() - 1);
        invalidate();
    }

    public void setCurrentItem(int index) {
        // Indexes outside the list are ignored, and then the listener is not called.
        if (index >= 0 && index < items.size()) {
            selected = index;
            dragOffset = 0;
            invalidate();
            if (listener != null) listener.onChanged(selected);
        }
    }

    public int getCurrentItem() {
        return selected;
    }

    /** Stops the wheel wrapping from the last item back to the first. */
    public void setNotLoop() {
        loop = false;
    }

    public void setListener(WheelChangeListener listener) {
        this.listener = listener;
    }

    protected float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (itemHeight() * VISIBLE), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    private int wrap(int index) {
        int n = items.size();
        // The double modulo maps negative indexes into 0..n-1, e.g. -1 with n = 5 gives ((-1) + 5)
        // % 5 = 4; callers must ensure n > 0.
        return ((index % n) + n) % n;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0) return;
        float ih = itemHeight();
        float centerY = getHeight() / 2f;
        // Example: ih = 40 and dragOffset = 50 (finger moved down 50 px) give shift = round(-1.25)
        // = -1 and rest = 50 - 40 = 10, so the item above the selection is drawn 10 px below the
        // middle.
        int shift = Math.round(-dragOffset / ih);
        float rest = dragOffset + shift * ih;
        int center = selected + shift;
        for (int k = -VISIBLE / 2 - 1; k <= VISIBLE / 2 + 1; k++) {
            int idx = center + k;
            if (loop) idx = wrap(idx);
            else if (idx < 0 || idx >= n) continue;
            float y = centerY + k * ih + rest;
            paint.setColor(k == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent centres the glyphs vertically on y.
            canvas.drawText(items.get(idx), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - ih / 2, getWidth(), centerY - ih / 2, paint);
        canvas.drawLine(0, centerY + ih / 2, getWidth(), centerY + ih / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps parents such as a scrolling list from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses the same rounding as onDraw, so the row nearest the middle becomes
                // selected; without looping, the target is clamped to the first or last item.
                int target = selected + Math.round(-dragOffset / itemHeight());
                if (loop) target = wrap(target);
                else target = Math.max(0, Math.min(items.size() - 1, target));
                dragOffset = 0;
                selected = target;
                invalidate();
                if (listener != null) listener.onChanged(selected);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
