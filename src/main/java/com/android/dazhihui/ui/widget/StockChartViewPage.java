/*
 * ViewPager that shares horizontal drags with its parent. It blocks the parent on DOWN, and it
 * lets the parent take over when a drag heads outward past the first or last page. It takes the
 * gesture from its children once a move is clearly horizontal. After each UP or CANCEL it
 * intercepts every event until the handler's delay ends. onInterceptTouchEvent feeds DOWN and MOVE
 * into onTouchEvent, so both methods share downX and the edge flags.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class StockChartViewPage extends ViewPager {

    public float downX;
    public float downY;
    /**
     * While false, onInterceptTouchEvent takes every event, so children get no touches.
     */
    public boolean pagingAllowed = true;
    // Paging is paused after a gesture ends and resumed here 600 ms later
    public Handler resumeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            StockChartViewPage.this.pagingAllowed = true;
        }
    };
    /**
     * Latches once a drag on the first page has moved left, so the parent stays blocked for the
     * rest of the gesture even if the finger turns back; UP and CANCEL clear it. leftEdgeReached
     * does the same on the last page for rightward drags.
     */
    public boolean rightEdgeReached;
    public boolean leftEdgeReached;
    public int touchSlop;
    public boolean interceptDisabled = false;

    /**
     * Passing true stops all interception and leaves touches to the children.
     */
    public void setEnable(boolean enable) {
        this.interceptDisabled = enable;
    }

    public StockChartViewPage(Context context) {
        super(context);
        // A move must travel farther than this slop before it counts as a drag.
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public StockChartViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.interceptDisabled) {
            return false;
        }
        if (!this.pagingAllowed) {
            return true;
        }

        try {
            switch (event.getAction()) {
                // DOWN and MOVE also run through onTouchEvent here, which sets downX and blocks
                // the parent before the children see the gesture.
                case 0:
                    onTouchEvent(event);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    this.downY = event.getY();
                    this.downX = event.getX();
                    break;
                case 1:
                    this.rightEdgeReached = false;
                    this.leftEdgeReached = false;
                    this.downX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Each UP or CANCEL starts a new 600 ms delay, and earlier pending messages
                    // are removed.
                    this.resumeHandler.removeCallbacksAndMessages(null);
                    this.resumeHandler.sendMessageDelayed(Message.obtain(), 600);
                    this.pagingAllowed = false;
                    return super.onInterceptTouchEvent(event);
                case 2:
                    onTouchEvent(event);
                    float newX = event.getX();
                    float newY = event.getY();
                    int absMoveX = (int) Math.abs(newX - this.downX);
                    int absMoveY = (int) Math.abs(newY - this.downY);
                    // Intercepts only when horizontal travel exceeds both the slop and vertical
                    // travel: with a 16 px slop, dx 30 with dy 10 is taken, while dx 30 with dy 40
                    // is left to the superclass. onTouchEvent may already have moved downX
                    // forward.
                    if (absMoveX <= this.touchSlop || absMoveX <= absMoveY) {
                        return super.onInterceptTouchEvent(event);
                    }
                    return true;
                case 3:
                    this.rightEdgeReached = false;
                    this.leftEdgeReached = false;
                    this.downX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(false);
                    this.resumeHandler.removeCallbacksAndMessages(null);
                    this.resumeHandler.sendMessageDelayed(Message.obtain(), 600);
                    this.pagingAllowed = false;
                    return super.onInterceptTouchEvent(event);
                default:
                    return super.onInterceptTouchEvent(event);
            }
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e1) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                getParent().requestDisallowInterceptTouchEvent(true);
                this.downX = event.getX();
                break;
            case 1:
                getParent().requestDisallowInterceptTouchEvent(false);
                this.resumeHandler.removeCallbacksAndMessages(null);
                this.resumeHandler.sendMessageDelayed(Message.obtain(), 600);
                this.pagingAllowed = false;
                this.downX = event.getX();
                this.rightEdgeReached = false;
                this.leftEdgeReached = false;
                break;
            case 2:
                // On the first page, a leftward move keeps the parent blocked and advances downX,
                // while a rightward one lets the parent take the drag; the last page mirrors this,
                // and middle pages keep the block set on DOWN.
                if (getCurrentItem() == 0) {
                    if (downX > event.getX() || this.rightEdgeReached) {
                        this.rightEdgeReached = true;
                        this.downX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if (getCurrentItem() == getAdapter().getCount() - 1) {
                    if (downX < event.getX() || this.leftEdgeReached) {
                        this.leftEdgeReached = true;
                        this.downX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case 3:
                // Like UP, CANCEL clears the edge flags and gives interception back to the
                // parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                this.resumeHandler.removeCallbacksAndMessages(null);
                this.resumeHandler.sendMessageDelayed(Message.obtain(), 600);
                this.pagingAllowed = false;
                this.rightEdgeReached = false;
                this.leftEdgeReached = false;
                break;
        }
        try {
            // The superclass still does the paging; its exceptions are swallowed and the event is
            // always reported as consumed.
            super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
        } catch (ArrayIndexOutOfBoundsException e1) {
        }
        return true;
    }
}
