/*
 * Lets the user reorder indicator items by dragging a row by its handle. Pressing inside a row's
 * drag handle snapshots that row into a bitmap. The item is replaced in the adapter by the shared
 * placeholder, and the bitmap is shown in a floating window that follows the finger. While moving,
 * the placeholder is swapped with the row under the finger, and lastPosition tracks where it sits.
 * On release or cancel the window is removed and the dragged item replaces the placeholder at
 * targetPosition.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;

public class KlineIndicatorDragListView extends NoScrollListView {
    public SettingKlineIndicator.IndicatorAdapter adapter;
    public SettingKlineIndicator.IndicatorItem dragItem;
    /**
     * Adapter position of the pressed row, or -1 when the press missed every row.
     */
    public int dragFrom;
    public ImageView dragView;
    public ViewGroup dragParent;
    public Context context;
    // Placeholder shown in the slot the dragged item currently occupies.
    public SettingKlineIndicator.IndicatorItem emptyItem = new SettingKlineIndicator.IndicatorItem();
    /**
     * The slot the placeholder occupies now.
     */
    public int lastPosition;
    /**
     * Distance from the list's top to the screen's top. It converts list y values into window
     * coordinates.
     */
    public int rawOffsetY;
    /**
     * Holds the last move y in list coordinates. onDraw uses it to scroll when the finger goes
     * past the top or bottom edge.
     */
    public int scrollSpeed = 0;
    /**
     * The row last found under the finger; the drop goes here.
     */
    public int targetPosition;
    /**
     * Distance from the pressed row's top to the touch point, kept so the snapshot stays at the
     * same offset under the finger.
     */
    public int touchOffsetY;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;

    public KlineIndicatorDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * For from < to, swaps the placeholder with the item at to. The larger index is inserted last,
     * so it stays in range. Example: [_, B, C], 0→2 gives [C, B, _].
     */
    public final void swapForward(int from, int to) {
        SettingKlineIndicator.IndicatorItem dropItem = this.adapter.getItem(to);
        this.adapter.removeItem(this.adapter.getItem(from));
        this.adapter.removeItem(dropItem);
        this.adapter.insertItem(dropItem, from);
        this.adapter.insertItem(this.emptyItem, to);
    }

    /**
     * For from > to, the lower index is inserted first, for the same reason. Example: [A, B, _,
     * D], 2→0 gives [_, B, A, D].
     */
    public final void swapBackward(int from, int to) {
        SettingKlineIndicator.IndicatorItem dropItem = this.adapter.getItem(to);
        this.adapter.removeItem(this.adapter.getItem(from));
        this.adapter.removeItem(dropItem);
        this.adapter.insertItem(this.emptyItem, to);
        this.adapter.insertItem(dropItem, from);
    }

    /**
     * Replaces whatever sits at to, which is the placeholder while lastPosition equals
     * targetPosition, with the dragged item.
     */
    public final void dropItem(int to) {
        SettingKlineIndicator.IndicatorItem item = this.adapter.getItem(to);
        this.adapter.removeItem(item);
        this.adapter.insertItem(this.dragItem, to);
    }

    public void onDragMove(int moveY, int rawY) {
        int queryY;
        // The y value is clamped into the list, so a finger past either edge still maps to the
        // first or last visible row.
        if (moveY < 0) {
            queryY = 0;
        } else if (moveY > getHeight()) {
            queryY = getHeight();
        } else {
            queryY = moveY;
        }
        // Triggers onDraw, which runs the edge-scroll check after every move.
        postInvalidate();
        if (this.dragView != null) {
            this.windowParams.alpha = 0.8f;
            // Subtracting touchOffsetY keeps the finger at the same point on the snapshot.
            this.windowParams.y = rawY - this.touchOffsetY;
            this.windowManager.updateViewLayout(this.dragView, this.windowParams);
        }
        // Over a gap or below the last row this gives -1, and no swap happens.
        int position = pointToPosition(0, queryY);
        if (position != -1) {
            this.targetPosition = position;
            updateDragPosition(queryY);
        }
    }

    /**
     * Moves the placeholder one swap at a time toward targetPosition. The two positions are equal
     * afterwards, so a repeated move to the same row does nothing.
     */
    public void updateDragPosition(int moveY) {
        if (this.targetPosition > this.lastPosition) {
            swapForward(this.lastPosition, this.targetPosition);
            this.lastPosition = this.targetPosition;
        } else if (this.targetPosition < this.lastPosition) {
            swapBackward(this.lastPosition, this.targetPosition);
            this.lastPosition = this.targetPosition;
        }
    }

    public void startDrag(Bitmap bitmap, int top) {
        // Removes any floating view left from an earlier drag before adding a new one.
        stopDrag();
        this.windowParams = new WindowManager.LayoutParams();
        this.windowParams.gravity = 48;
        this.windowParams.x = 0;
        // Turns the touch y into the row's top in window coordinates. Example: touch 250, row top
        // 200 → touchOffsetY 50; rawOffsetY 650 → y = 250 − 50 + 650 = 850.
        this.windowParams.y = (top - this.touchOffsetY) + this.rawOffsetY;
        this.windowParams.width = -2;
        this.windowParams.height = -2;
        this.windowParams.flags = 408;
        this.windowParams.format = -3;
        this.windowParams.windowAnimations = 0;
        ImageView imgView = new ImageView(getContext());
        imgView.setImageBitmap(bitmap);
        this.windowManager = (WindowManager) getContext().getSystemService("window");
        this.windowManager.addView(imgView, this.windowParams);
        this.dragView = imgView;
    }

    public void stopDrag() {
        if (this.dragView != null) {
            this.windowManager.removeView(this.dragView);
            this.dragView = null;
            // Runs only while a drag view exists. The pressed row's background is then set to the
            // touming_color resource.
            this.dragParent.setBackgroundColor(this.context.getResources().getColor(R.color.touming_color));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scrolls 3 px per draw while the last move y is at or past the bottom edge, or above the
        // top. It stops once onTouchEvent resets scrollSpeed to 0.
        if (this.scrollSpeed != 0) {
            if (this.scrollSpeed == 0 || this.scrollSpeed > 0) {
                if (this.scrollSpeed >= getHeight()) {
                    setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() - 3);
                    return;
                }
                return;
            }
            setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() + 3);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == 0) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Action 0 is ACTION_DOWN. All drag state is recorded here, before the handle check
            // decides whether a drag starts.
            int position = pointToPosition(x, y);
            this.dragFrom = position;
            if (position == -1) {
                return super.onInterceptTouchEvent(ev);
            }
            this.targetPosition = this.dragFrom;
            this.lastPosition = this.dragFrom;
            this.dragItem = this.adapter.getItem(this.dragFrom);
            // Children are indexed from the first visible row, so the adapter position is shifted
            // by getFirstVisiblePosition.
            this.dragParent = (ViewGroup) getChildAt(this.dragFrom - getFirstVisiblePosition());
            this.touchOffsetY = y - this.dragParent.getTop();
            this.rawOffsetY = (int) (ev.getRawY() - y);
            View dragHandle = this.dragParent.findViewById(R.id.drag);
            // A drag starts only when x lies strictly inside the drag handle's horizontal bounds.
            // Otherwise the event is not intercepted and dragView stays null.
            if (dragHandle == null || x <= dragHandle.getLeft() || x >= dragHandle.getRight()) {
                return false;
            }
            this.dragParent.setDrawingCacheEnabled(true);
            // The drawing cache is copied so the snapshot survives destroyDrawingCache on drop.
            Bitmap bitmap = Bitmap.createBitmap(this.dragParent.getDrawingCache());
            // The row now shows the placeholder while its snapshot floats.
            this.adapter.removeItem(this.dragItem);
            this.adapter.insertItem(this.emptyItem, this.dragFrom);
            startDrag(bitmap, y);
            // Keeps ancestors from taking the move events. It is undone on up or cancel.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Without an active drag, events fall through to the normal list handling.
        if (this.dragView == null || this.dragFrom == -1) {
            return super.onTouchEvent(ev);
        }
        switch (action) {
            // Action 1 is ACTION_UP and action 3 is ACTION_CANCEL, which both drop the item.
            // Action 2 is ACTION_MOVE, which tracks the finger.
            case 3:
            case 1:
                stopDrag();
                dropItem(this.targetPosition);
                // Reset so onDraw stops edge scrolling after the drop.
                this.scrollSpeed = 0;
                this.dragParent.destroyDrawingCache();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case 2:
                // The raw list y, not clamped. onDraw compares it with the list height for
                // scrolling.
                this.scrollSpeed = (int) ev.getY();
                onDragMove(this.scrollSpeed, (int) ev.getRawY());
                break;
        }
        return true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (SettingKlineIndicator.IndicatorAdapter) getAdapter();
    }
}
