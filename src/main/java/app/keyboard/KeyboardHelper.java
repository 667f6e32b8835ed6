package app.keyboard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import app.keypad.safe.widget.SafeKeyboard;

/** The secure password keyboard under the names the PIN-reset and bank balance screens use. */
public class KeyboardHelper extends SafeKeyboard {
    public void setIconAndTitle(Drawable icon, String title) {
        setTitleInfo(icon, title);
    }

    public void setTitle(Drawable icon, String title) {
        setTitleInfo(icon, title);
    }

    public void setRandom(boolean random) {
        setRandomKeys(random);
    }

    /** The KDS keyboard always scrolls the content above itself, so there is nothing to switch. */
    public void setMoveLayout(boolean move) {
    }

    public void setRandomEnabled(boolean random) {
        setRandomKeys(random);
    }

    public void setEnabled(boolean enabled) {
        setActive(enabled);
    }

    public void setVisible(boolean visible) {
        setActive(visible);
    }

    public void bindEdit(EditText editText, int keyboardXmlId, View.OnClickListener onHide) {
        showKeyboard(editText, keyboardXmlId, onHide);
    }
}
