package app.keyboard;

import android.graphics.drawable.Drawable;

import app.keypad.safe.widget.SafeKeyboard;

/** The secure keyboard under the name the bank transfer screen uses; setLogo sets its title bar. */
public class SafeKeyboardHelper extends SafeKeyboard {
    public void setLogo(Drawable icon, String title) {
        setTitleInfo(icon, title);
    }
}
