/*
 * Extends an EditText with a fixed search icon on the left and a clear icon on the right. The
 * clear icon shows only while the field has focus and holds text. A touch released over the clear
 * icon empties the field. The focus and text-change callbacks keep the icon in step, and
 * onTouchEvent checks that the icon is showing before acting on it.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.history;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.dazhihui.R;

/**
 * 带清空功能的编辑框
 */

public class EditText_Clear extends EditText {

    public Drawable clearIcon;//清除图标
    public Drawable searchIcon;//搜索图标

    public EditText_Clear(Context context) {
        super(context);
        initDrawables();
    }

    public EditText_Clear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public EditText_Clear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    private void setClearIconVisible(boolean visible){
        // Only the right slot toggles; that is the slot onTouchEvent reads as index 2. Passing
        // clearIcon here also sets its bounds to its intrinsic size, and the tap test relies on
        // that width.
        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, visible ? clearIcon : null, null);
    }

    public final void initDrawables(){

        clearIcon = getResources().getDrawable(R.drawable.history_clear);//获取右侧图片资源

        searchIcon = getResources().getDrawable(R.drawable.search);

        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);

    }

    @Override
    public void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even when text remains. Regaining focus shows it again only
        // if there is still text.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The check uses the new text, so deleting the last character hides the icon at once.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            // Skips the tap test while the right slot is empty, so a tap on an invisible icon area
            // does nothing.
            if (clearIcon != null && getCompoundDrawables()[2] != null) {

                // The hit zone runs from the icon's left edge to the start of the right padding.
                // For example, with width 400, paddingRight 20 and an icon 40 wide, a release at x
                // between 340 and 380 clears the field.
                boolean tappedX = event.getX() <= getWidth() - getPaddingRight()

                        && event.getX() >= (getWidth() - getPaddingRight() - clearIcon.getBounds().width());

                if (tappedX) {

                    // Emptying the text fires onTextChanged, which hides the icon. The event still
                    // goes to super below, so normal touch handling continues.
                    setText("");

                }

            }

        }

        return super.onTouchEvent(event);

    }

}
