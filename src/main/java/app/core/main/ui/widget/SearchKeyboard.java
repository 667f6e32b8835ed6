/*
 * Switches one search EditText among three soft-keyboard input types and tracks whether it is
 * shown. show sets the type, moves the caret to the end, takes focus and restarts the input
 * method, then reports the kind. hide closes the input method and reports -1, but only if show had
 * marked it shown.
 */
package app.core.main.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The keyboard of the stock search box, in three kinds: 0 digits (codes), 1 letters (initials),
 * 2 the full system keyboard (Chinese names). It drives the phone's input method with the matching
 * input type; the listener hears the kind shown, or -1 when the keyboard is hidden.
 */
public class SearchKeyboard {

    public interface OnKeyboardListener {
        void onKeyboardTypeChanged(int type);

        /** The search text was changed by typing. */
        void onInputChanged();
    }

    public final Activity activity;
    public final Context context;
    public final EditText editText;
    public final View rootView;
    public OnKeyboardListener listener;
    /**
     * The last kind passed to show. hide leaves it unchanged.
     */
    public int currentType = 0;
    public boolean showing;

    public SearchKeyboard(Activity activity, Context context, EditText editText, View rootView) {
        this.activity = activity;
        this.context = context;
        this.editText = editText;
        this.rootView = rootView;
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(int type) {
        if (editText == null) {
            return;
        }
        currentType = type;
        int inputType;
        if (type == 0) {
            inputType = InputType.TYPE_CLASS_NUMBER;
        } else if (type == 1) {
            // The visible-password variation gives a letter keyboard without word suggestions, and
            // the caps flag upper-cases what is typed.
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            inputType = InputType.TYPE_CLASS_TEXT;
        }
        editText.setInputType(inputType);
        // Keeps the caret at the end, since setInputType can move it.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Without restartInput, an already open input method would keep the previous input
            // type.
            imm.restartInput(editText);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        // Marked shown even when no InputMethodManager was found.
        showing = true;
        if (listener != null) {
            listener.onKeyboardTypeChanged(type);
        }
    }

    public void hide() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        // Reports -1 only on the change from shown to hidden, so calling hide again stays silent.
        if (showing && listener != null) {
            listener.onKeyboardTypeChanged(-1);
        }
        showing = false;
    }
}
