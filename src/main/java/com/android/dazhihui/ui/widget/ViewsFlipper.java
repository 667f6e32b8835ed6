package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.dazhihui.ui.screen.LookFace;

/**
 * A ViewFlipper whose children come from an adapter; it slides them up (orientation 1) or sideways
 * and, with auto flip on, moves to the next one every flip interval.
 */
public class ViewsFlipper extends ViewFlipper {
    private BaseAdapter adapter;
    private LookFace lookFace = LookFace.BLACK;

    public ViewsFlipper(Context context) {
        super(context);
    }

    public void setFlipInterval(long millis) {
        setFlipInterval((int) millis);
    }

    /** Replaces the children with one view per adapter item. */
    public void setAdapter(BaseAdapter adapter) {
        stopFlipping();
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i, null, this));
            }
        }
        applyLookFace(lookFace);
    }

    /** 1 slides the items up from below; any other value slides them in from the right. */
    public void setOrientation(int orientation) {
        boolean vertical = orientation == 1;
        Animation in = vertical ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        Animation out = vertical ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** Flipping needs more than one item. */
    public void setAutoFlip(boolean auto) {
        if (auto && getChildCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    /** Index of the item showing, or -1 when there is none. */
    public int getCurrentItem() {
        return getChildCount() == 0 ? -1 : getDisplayedChild();
    }

    /** Text items are drawn dark on the white theme and light on the black one. */
    public void applyLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        int color = lookFace == LookFace.WHITE ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }
}
