/*
 * Holds the rectangle inside a host view where a subclass draws, and routes taps and touches that
 * fall in it. A host positions it with set(), paints it through onDraw, and passes taps to
 * handleClick, which fires the click listener only for points inside the rectangle. Touches go
 * through onTouch to a listener that a subclass supplies through getOnTouchListener.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.android.dazhihui.ui.model.stock.bond.BondVo;

public abstract class BaseBondDrawer implements View.OnTouchListener {
    /**
     * Bounds in the coordinates passed to set(); contains, handleClick and getHeight all read this
     * rectangle.
     */
    public final Rect area = new Rect();

    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    /**
     * 判断绘制区域是否包含xy
     * @param x x
     * @param y y
     * @return 区域是否包含xy
     */
    public final boolean contains(int x, int y) {
        return area.contains(x, y);
    }

    public void clear() {
        // 空实现
    }

    /**
     * 绘制区域的高度
     */
    public int getHeight() {
        return area.height();
    }

    /**
     * True only when a listener is set and the point lies in area; e.g. with area (0,0,100,50), a
     * tap at (120,10) returns false without calling the listener.
     */
    public boolean handleClick(View view, int x, int y) {
        if(clickListener == null) return false;
        if(area.contains(x, y)) {
            clickListener.onClick(view);
            return true;
        }
        return false;
    }

    public abstract void onDraw(Canvas canvas, Paint paint);

    public void onDrawAreaChange(){
        // 空实现
    }

    /**
     * 子类可返回自己的触摸监听，默认没有
     */
    public OnTouchListener getOnTouchListener(Context context){
        return null;
    }

    /**
     * The listener is fetched on the first touch and then reused; if the subclass returns null,
     * the field stays null, so it is asked again on each later touch and the touch returns false.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // 首次触摸时才创建监听
        if(touchListener == null){
            touchListener = getOnTouchListener(v.getContext());
        }
        OnTouchListener listener = touchListener;
        return listener != null && listener.onTouch(v, event);
    }

    /**
     * Comparing the short string forms means onDrawAreaChange runs only when the bounds really
     * differ, so repeating set(0,0,100,50) triggers the hook once at most.
     */
    public final void set(int left, int top, int right, int bottom){
        String old = area.toShortString();
        area.set(left, top, right, bottom);
        if(!old.equals(area.toShortString())){
            onDrawAreaChange();
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Unlike set(), emptying the area does not call onDrawAreaChange.
     */
    public void setEmpty(){
        area.setEmpty();
    }

    public void updateDate(BondVo vo){
        // 空实现
    }

}
