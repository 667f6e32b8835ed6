package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dazhihui.R;

/**
 * A function icon with two badges: a check badge in the top-right corner used while editing
 * (add "+" when the function can be added, remove when it can be taken out) and a "new" badge in
 * the top-left corner. A disabled icon keeps its badge but is dimmed and cannot be toggled.
 */
public class CheckImageView extends FrameLayout {
    private final ImageView imageView;
    private final ImageView checkView;
    private final ImageView newView;
    private boolean canCheck = true;
    private boolean isAdded;
    private boolean disabled;
    private int selfSelect;

    public CheckImageView(Context context) {
        this(context, null);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        checkView = new ImageView(context);
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        newView = new ImageView(context);
        newView.setImageResource(R.drawable.new_tips_icon);
        newView.setVisibility(View.GONE);
        addView(newView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** The function's self-select flag (1: in the user's own list by default). */
    public void setSelfSelect(int selfSelect) {
        this.selfSelect = selfSelect;
    }

    public void setNewVisible(boolean visible) {
        newView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCheckImageVisibility(int visibility) {
        checkView.setVisibility(visibility);
    }

    /** Whether the remove badge may take the function out of the user's list. */
    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
        imageView.setAlpha(canCheck ? 1f : 0.5f);
    }

    public boolean getCanCheck() {
        return canCheck;
    }

    /** true: the function is not in the user's list yet, so the badge offers to add it. */
    public void setIsAdded(boolean isAdded) {
        this.isAdded = isAdded;
        disabled = false;
        imageView.setAlpha(1f);
        showAddState();
    }

    public boolean getIsAdded() {
        return isAdded;
    }

    public void showAddState() {
        checkView.setImageResource(isAdded ? R.drawable.item_edit_add : R.drawable.item_edit_unadd);
    }

    public void showRemoveState() {
        checkView.setImageResource(R.drawable.item_edit_unadd);
    }

    public void disable() {
        disabled = true;
        imageView.setAlpha(0.5f);
    }

    public boolean isDisabled() {
        return disabled;
    }
}
