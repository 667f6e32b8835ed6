/*
 * Keyboard view that draws the keyboard as usual and then paints an extra image over every key
 * whose first key code is 10001. The image depends on whether that key is pressed and on its
 * shape, so one key definition can serve both wide and tall layouts.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.android.dazhihui.R;

public class MyKeyboardView extends KeyboardView {
    public Context context;

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyKeyboardView(Context context) {
        super(context, null);
        this.context = context;
    }

    public MyKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable;
        // A keyboard must be set before the view draws, and each key needs at least one code,
        // because getKeyboard() and codes[0] are read without checks.
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (key.codes[0] == 10001) {
                if (key.pressed) {
                    // A key wider than it is tall takes the horizontal image: a 200 by 100 key
                    // uses the _h drawable, while a square 100 by 100 key falls through to the _v
                    // one.
                    if (key.width > key.height) {
                        drawable = this.context.getResources().getDrawable(R.drawable.key_search_wizard_pressed_h);
                    } else {
                        drawable = this.context.getResources().getDrawable(R.drawable.key_search_wizard_pressed_v);
                    }
                    // The image covers the key's rectangle moved down by key.gap.
                    drawable.setBounds(key.x, key.y + key.gap, key.x + key.width, key.y + key.height + key.gap);
                    drawable.draw(canvas);
                } else {
                    if (key.width > key.height) {
                        drawable = this.context.getResources().getDrawable(R.drawable.key_search_wizard_normal_h);
                    } else {
                        drawable = this.context.getResources().getDrawable(R.drawable.key_search_wizard_normal_v);
                    }
                    drawable.setBounds(key.x, key.y + key.gap, key.x + key.width, key.y + key.height + key.gap);
                    drawable.draw(canvas);
                }
            }
        }
    }
}
