/*
 * Chart view that takes over touch input while the holder shows a movable cursor. While the cursor
 * is visible, each touch keeps the parent from intercepting, keeps the cursor shown during down
 * and move, schedules its hiding on up or cancel, and moves it to the touch point.
 * setBondContainer must supply the holder before any touch arrives, because onTouchEvent reads it
 * on every event. IBondDealData describes the deal series that the chart reads by index and data
 * type.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.DealTime;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MoveManager;

public abstract class BaseBondTouchView<C extends ViewGroup & IBondContainer<C>> extends BaseBondView<C> {

    /**
     * Stored by setBondContainer and public for use by subclasses.
     */
    public MoveManager moveManager;
    private IBondTouchHolder mHolder;

    public BaseBondTouchView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        event.toString();
        // With the cursor hidden, the default View handling applies and this view moves nothing.
        if (!mHolder.isMoveViewVisible()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:{
                // Keeps a scrolling parent from taking the drag while the finger moves the cursor.
                getParent().requestDisallowInterceptTouchEvent(true);
                mHolder.cancelHideMoveView();
                break;
            }

            case MotionEvent.ACTION_MOVE:{
                getParent().requestDisallowInterceptTouchEvent(true);
                mHolder.cancelHideMoveView();
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Hiding is delayed rather than immediate, so the cursor stays briefly after the
                // finger lifts.
                mHolder.delayHideMoveView();
                break;
            }
        }
        // x is clamped to the width, but y is not; with a width of 300, a finger at x=340 places
        // the cursor at 300. The event is always consumed while the cursor is visible.
        mHolder.changeMovePosition(Math.min(x, (float) getWidth()), y);
        return true;
    }

    public void setBondContainer(C container, IBondTouchHolder touchHandleListener, MoveManager moveManager){
        setContainer(container);
        this.mHolder = touchHandleListener;
        this.moveManager = moveManager;
    }

    public BaseBondTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBondTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 债券成交数据接口
     */
    public interface IBondDealData extends MoveManager.IMovableData {
        /**
         * 指定绘图区域，计算高点和低点
         * @param from 起始x
         * @param to 终止x
         */
        void calcMaxAndMin(int from, int to);

        /**
         * 返回指定索引的均价
         */
        int getAverage(int index);

        /**
         * 返回交易时间
         */
        DealTime getDealTime();

        /**
         * 返回计算范围的最高值
         * @param type 数据类型
         */
        long getMax(int type);

        /**
         * 返回计算范围的最低值
         * @param type 数据类型
         */
        long getMin(int type);

        /**
         * 返回指定索引的值
         * @param type 数据类型
         */
        long getPrice(int index, int type);

        long getTime(int index);

        /**
         * 返回指定索引的量
         */
        long getVolume(int index);

        /**
         * Redeclared from MoveManager.IMovableData; it receives the first visible index and the
         * number of visible items.
         */
        @Override
        void onDisplayRangeChange(int startIndex, int count);
    }

}
