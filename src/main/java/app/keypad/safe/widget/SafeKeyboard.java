package app.keypad.safe.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fennovik.keyboard.Kds_KeyBoardView;
import com.fennovik.keyboard.OnHandleKeyCodeEventListener;

import app.keyboard.SecureKeyboardManager;

/**
 * The in-app password keyboard of the trade screens: a KDS keyboard view placed in the screen's
 * keyboard frame, bound to one password field at a time so the system input method never sees
 * the keys. Title and icon are kept for the header; the KDS view draws no header of its own.
 */
public class SafeKeyboard {
    private SecureKeyboardManager manager;
    private Drawable titleIcon;
    private String title;
    private boolean showTitle;
    private boolean compatMode;
    private boolean randomKeys;
    private boolean active = true;
    private boolean hideKeyEnabled = true;

    public void setTitleInfo(Drawable icon, String title) {
        this.titleIcon = icon;
        this.title = title;
    }

    public void setHeader(Drawable icon, String title) {
        setTitleInfo(icon, title);
    }

    /** Puts the keyboard view into {@code keyboardParent}; {@code root} scrolls above it when shown. */
    public void attach(Activity activity, ViewGroup root, FrameLayout keyboardParent) {
        Kds_KeyBoardView view = new Kds_KeyBoardView(activity);
        view.setVisibility(View.GONE);
        keyboardParent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        manager = new SecureKeyboardManager(activity, root, view);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** Compat mode uses the randomised key layout. */
    public void setCompatMode(boolean compatMode) {
        this.compatMode = compatMode;
    }

    public void setRandomKeys(boolean randomKeys) {
        this.randomKeys = randomKeys;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHideKeyEnabled(boolean enabled) {
        this.hideKeyEnabled = enabled;
    }

    /** Binds the keyboard (layout {@code keyboardXmlId}) to {@code editText} and shows it. */
    public void showKeyboard(EditText editText, int keyboardXmlId, View.OnClickListener onHide) {
        if (manager == null || !active) return;
        manager.bundingKdsKeyboardAndLoad(editText, keyboardXmlId, hideKeyEnabled ? onHide : null,
                randomKeys || compatMode);
    }

    public void show(EditText editText, int keyboardXmlId, View.OnClickListener onHide) {
        showKeyboard(editText, keyboardXmlId, onHide);
    }

    public void hideKeyboard() {
        if (manager != null) manager.hideKeyboard();
    }

    public void hide() {
        hideKeyboard();
    }

    /** Gets each key before the keyboard handles it; returning true consumes the key. */
    public void setKeyListener(OnHandleKeyCodeEventListener listener) {
        if (manager != null) manager.setOnHandleKeyCodeEventListener(listener);
    }
}
