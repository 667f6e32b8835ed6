/*
 * Drives an in-app KeyboardView for one EditText, with symbol and qwerty layouts from XML, without
 * shuffling keys or moving the container. keyListener edits the text of editText at its selection;
 * extra keys move the cursor either way, and the keys listed in quickCodes add fixed prefix
 * strings. show() hides the system input and makes the view visible. attachTo, and the attach,
 * show(EditText) and scrollTo forms built on it, move typing to another field and reset it to the
 * symbol layout. The cancel key closes through closeListener when one is set.
 */
package app.margin.ui;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import java.util.List;

public class KeyboardHelper2 implements client.core.app.ui.keyboard.TradeKeyboard {
    // key codes that insert a whole stock code prefix
    public int[] quickCodes = { 99003, 99004, 99060, 99000, 99300 };
    /**
     * Parallel to quickCodes: the key code at index i adds stockPrefixes[i], so 99060 adds "600".
     * Both arrays must keep the same length and order.
     */
    public String[] stockPrefixes = { "688", "002", "600", "000", "300" };

    public View container;
    public Context context;
    public Activity activity;
    public EditText editText;
    public InputMethodManager inputMethodManager;
    public KeyboardView keyboardView;
    public Keyboard qwertyKeyboard, symbolKeyboard;
    /**
     * Starts true because both constructors put the symbol layout on the view first.
     */
    public boolean symbolsShown = true;
    public boolean shiftOn = false;

    /**
     * When set, the cancel key calls it instead of hiding the keyboard.
     */
    public CloseListener closeListener;

    /**
     * Unlike KeyboardHelper, nothing is hidden first and no keys change; an already visible
     * keyboard stays as it is.
     */
    public void show() {
        hideSoftInput();

        int currentVisibility = keyboardView.getVisibility();

        if (currentVisibility == View.GONE || currentVisibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached from key code 10000: hides the in-app keyboard, then asks for the system soft input
     * on the current field.
     */
    public final void showSoftInput3() {
        hideKeyboard();

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    public void hideKeyboard() {
        if (keyboardView.getVisibility() == View.VISIBLE)
            keyboardView.setVisibility(View.INVISIBLE);
    }

    public void hideSoftInput() {
        // Each call asks the system to hide the soft input on editText's window; HIDE_NOT_ALWAYS
        // keeps one that was shown with SHOW_FORCED.
        InputMethodManager inputMethodManager2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager2.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean isShown() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public boolean isShowing() {
        return isShown();
    }

    public void hide() {
        hideKeyboard();
    }

    public void hideSystemKeyboard() {
        hideSoftInput();
    }

    /** Points the keyboard at the field and shows it. */
    public void show(EditText target) {
        attachTo(target);
        show();
    }

    /**
     * Tests whether the lowercased label occurs in the alphabet string; labels must be non-null,
     * which toggleCase checks before calling.
     */
    public final boolean isLetter(String s) {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        return (letters.indexOf(s.toLowerCase()) > -1);
    }

    /**
     * The activity is only stored. The keyboard view is looked up inside container, which this
     * constructor does not keep; previews are on, unlike in KeyboardHelper.
     */
    public KeyboardHelper2(Activity activity, Context context, EditText editText, View container) {
        this.activity = activity;
        this.context = context;
        this.editText = editText;

        this.qwertyKeyboard = new Keyboard(context, R.xml.dzh_qwerty);
        this.symbolKeyboard = new Keyboard(context, R.xml.dzh_symbols);

        this.keyboardView = (KeyboardView) container.findViewById(R.id.keyboard_view);
        this.keyboardView.setKeyboard(symbolKeyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(true);
        this.keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * Same setup as the other constructor, but this one keeps the container.
     */
    public KeyboardHelper2(View container, Context context, EditText editText) {
        this.container = container;
        this.context = context;
        this.editText = editText;

        this.qwertyKeyboard = new Keyboard(context, R.xml.dzh_qwerty);
        this.symbolKeyboard = new Keyboard(context, R.xml.dzh_symbols);

        this.keyboardView = (KeyboardView) container.findViewById(R.id.keyboard_view);
        this.keyboardView.setKeyboard(symbolKeyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(true);
        this.keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * Resets to the symbol layout and sets symbolsShown to match.
     */
    @Override
    public void attach(EditText target) {
        show(target);
    }

    public void bindEditText(EditText target) {
        attachTo(target);
    }

    /** Closes the keyboard before it moves to another field. */
    public void reset() {
        hide();
    }

    /** Moves the keyboard's input to the given field and shows it there. */
    public void scrollTo(EditText target) {
        show(target);
    }

    /**
     * Resets to symbols for the new field and attaches keyListener again, so the next key goes
     * into editText2.
     */
    public void attachTo(EditText editText2) {
        editText = editText2;
        symbolsShown = true;
        keyboardView.setKeyboard(symbolKeyboard);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * Re-cases the qwerty letter keys and moves each code by 32, e.g. 'a' 97 to 'A' 65; symbol
     * keys stay as they are.
     */
    public final void toggleCase() {
        List<Key> keys = qwertyKeyboard.getKeys();

        if (shiftOn) {
            shiftOn = !shiftOn;
            for (Key key : keys) {
                if (key.label != null) {
                    if (isLetter(key.label.toString())) {
                        key.label = key.label.toString().toLowerCase();
                        key.codes[0] = key.codes[0] + 32;
                    }
                }
            }
        } else {
            shiftOn = !shiftOn;
            for (Key key : keys) {
                if (key.label != null) {
                    if (isLetter(key.label.toString())) {
                        key.label = key.label.toString().toUpperCase();
                        key.codes[0] = key.codes[0] - 32;
                    }
                }
            }
        }

    }

    public OnKeyboardActionListener keyListener = new OnKeyboardActionListener() {
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();

            // Cancel is this keyboard's close key; when a listener is set, it takes over the
            // hiding.
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                if (closeListener != null) {
                    closeListener.close();
                } else {
                    hideKeyboard();
                }
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Removes the character before the cursor; nothing happens at the start of the
                // text or on empty text.
                if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                // Shift always shows qwerty, whichever layout was up.
                toggleCase();
                keyboardView.setKeyboard(qwertyKeyboard);
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                // Flips between the two layouts and records a different action code for each
                // direction.
                if (symbolsShown) {
                    symbolsShown = false;
                    keyboardView.setKeyboard(qwertyKeyboard);
                    Functions.recordAction("", 1069);
                } else {
                    symbolsShown = true;
                    keyboardView.setKeyboard(symbolKeyboard);
                    Functions.recordAction("", 1178);
                }
            } else if (primaryCode == 57419) {
                // move the cursor one character to the left
                if (start > 0) {
                    editText.setSelection(start - 1);
                }
            } else if (primaryCode == 57421) {
                // move the cursor one character to the right
                if (start < editText.length()) {
                    editText.setSelection(start + 1);
                }
            } else if (primaryCode == 10000) {
                // switch to the system soft input
                showSoftInput3();
            } else {
                // flag records whether the code matched a quick code, so the prefix is not also
                // inserted as a character.
                boolean flag = false;
                for (int i = 0; i < quickCodes.length; i++) {
                    if (primaryCode == quickCodes[i]) {
                        // Quick prefixes go at the end of the text through setText or append, not
                        // at the cursor as ordinary keys do.
                        if (editText.getText() == null || editText.getText().equals("")) {
                            editText.setText(stockPrefixes[i]);
                        } else {
                            editText.append(stockPrefixes[i]);
                        }

                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    // Any other code is inserted as one char at the selection start.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }

    };

    /**
     * The owner implements this to take over closing when the cancel key is pressed.
     */
    public interface CloseListener {
        public void close();
    }
}
