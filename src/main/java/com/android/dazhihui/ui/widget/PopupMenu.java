package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;

/**
 * A layer over the screen that holds a menu (its children, laid out in the screen's layout).
 * show / showMenu make it visible; cancel / hideMenu hide it and tell the close listener. A tap
 * outside the children closes it too, unless that is switched off.
 */
public class PopupMenu extends FrameLayout {

    private SearchView.OnCloseListener onCloseListener;
    private boolean clickOutClose = true;
    private final Rect childRect = new Rect();

    public PopupMenu(Context context) {
        this(context, null);
    }

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCloseListener(SearchView.OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setClickOutClose(boolean close) {
        clickOutClose = close;
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showMenu() {
        show();
    }

    public void cancel() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    public void hideMenu() {
        cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clickOutClose && !isOnChild(event)) {
            cancel();
        }
        return true;
    }

    private boolean isOnChild(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(childRect);
            if (child.getVisibility() == VISIBLE && childRect.contains((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        return false;
    }
}
