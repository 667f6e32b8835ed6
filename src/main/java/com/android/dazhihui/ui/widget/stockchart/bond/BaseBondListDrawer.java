/*
 * Turns taps on a list-like drawing into an item index through getIndex and hands that index to an
 * item click listener. The base getIndex always returns -1, so no tap is handled unless a subclass
 * maps points to items.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.view.View;

public abstract class BaseBondListDrawer extends BaseBondDrawer{
    private BaseBondListDrawer.ListItemClickListener itemClickListener;

    /**
     * Replaces the area-based handling of the parent, so a listener given through setClickListener
     * is not consulted here.
     */
    @Override
    public boolean handleClick(View view, int x, int y) {
        int index = getIndex(x, y);
        if(index < 0){
            return false;
        } else {
            return onItemClick(view, index);
        }
    }

    /**
     * Resolves the index the same way as a tap and goes through onItemClick.
     */
    public boolean handleLongClick(View view, int x, int y){
        int index = getIndex(x, y);
        if(index < 0){
            return false;
        } else {
            return onItemClick(view, index);
        }
    }

    public boolean onItemClick(View view, int index){
        return itemClickListener != null && itemClickListener.onItemClick(view, index);

    }

    public void setItemClickListener(BaseBondListDrawer.ListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A negative result means no item was hit, and the caller then returns false.
     */
    public int getIndex(int x, int y){
        return -1;
    }

    public interface ListItemClickListener {
        /**
         * 点击列表项
         * @param index 点击列表对应的索引
         * @return 如果点击生效返回true
         */
        boolean onItemClick(View view, int index);
    }

}
