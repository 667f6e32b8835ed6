/*
 * Separates sideways drags from normal vertical list scrolling. Once horizontal travel passes the
 * touch slop and exceeds vertical travel, the list takes the gesture. Each later move becomes an
 * offset clamped to 0..maxOffsetX, and that offset scrolls the item_content strip of every
 * attached row and is reported to the listener. ACTION_DOWN records the anchor point, and the
 * dragging flag carries the decision across events. Until setMaxOffsetX is called the limit stays
 * 0, so the strips cannot move.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.android.dazhihui.R;

/**
 * A list whose rows scroll vertically as usual and, dragged sideways, move every row's
 * item_content strip together. The offset goes to the ScrollListener so rows built later line up.
 */
public class VHDragListView extends ListView {

    public interface ScrollListener {
        void onScrollX(int offsetX);
    }

    private ScrollListener scrollListener;
    private final int touchSlop;
    /**
     * downX/downY anchor the slop test for the whole gesture, while lastX tracks the previous move
     * for step deltas.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * Kept across gestures so a new drag continues from where the strips already sit.
     */
    private int offsetX;
    private int maxOffsetX;

    public VHDragListView(Context context) {
        this(context, null);
    }

    public VHDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /** How far (px) the strips may move left: their width minus the visible part. */
    public void setMaxOffsetX(int max) {
        this.maxOffsetX = Math.max(0, max);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX starts at the touch point so the first move's delta is measured from it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16, dx 20 and dy 10 start a drag, while dx 20 and dy 25 leave it
                // to vertical scrolling. Returning true takes the gesture from the row under the
                // finger.
                if (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // This path covers moves that arrive here without going through interception, such as
            // when no child took the down event.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                dragging = true;
            } else {
                return super.onTouchEvent(ev);
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the offset: with offsetX 50, lastX 200 and x 180 the
                // result is 70.
                int next = offsetX + (int) (lastX - ev.getX());
                lastX = ev.getX();
                // With a max of 300, a next value of 320 stops at 300 and -10 stops at 0.
                scrollRowsTo(Math.max(0, Math.min(next, maxOffsetX)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Drag events are always consumed so the list does not also scroll vertically.
        return true;
    }

    private void scrollRowsTo(int x) {
        offsetX = x;
        // Only attached rows are reached here, so rows built later depend on the offset passed to
        // the listener.
        for (int i = 0; i < getChildCount(); i++) {
            View strip = getChildAt(i).findViewById(R.id.item_content);
            if (strip != null) strip.scrollTo(x, 0);
        }
        if (scrollListener != null) scrollListener.onScrollX(x);
    }
}
