/*
 * Reuses VolumeDrawer's bar drawing but overrides its start, count and step hooks, so the bars
 * follow the same MoveManager window and spacing as MovablePriceDrawer.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.left;

import android.content.Context;

import com.android.dazhihui.ui.widget.stockchart.bond.VolumeColor;

/**
 * Volume bars over the window the MoveManager shows, MoveManager.getItemWidth() pixels per bar.
 */
public class MovableVolumeDrawer extends VolumeDrawer {

    private MoveManager moveManager;

    public MovableVolumeDrawer(Context context, VolumeColor skin) {
        super(context, skin);
    }

    public void setMoveData(MoveManager moveManager) {
        this.moveManager = moveManager;
    }

    @Override
    protected int getStart() {
        return moveManager != null ? moveManager.getStart() : 0;
    }

    @Override
    protected int getCount() {
        // This is negative when the start lies past the loaded items, and then VolumeDrawer's loop
        // draws nothing.
        int left = leftData.getItemCount() - getStart();
        return moveManager != null ? Math.min(left, moveManager.getDisplayPoint()) : left;
    }

    @Override
    protected float getStep() {
        return moveManager != null ? moveManager.getItemWidth() : MoveManager.ITEM_WIDTH;
    }
}
