/*
 * Drives an in-app KeyboardView that types into one EditText in place of the system soft input,
 * switching between a qwerty layout and a symbol layout loaded from XML. The constructors wire
 * keyListener to the view; show() hides the system input, shuffles the letter and digit keys or
 * puts them back from a snapshot, makes the view visible and then, after a short delay, lifts the
 * container so the field stays above the keyboard. hideKeyboard() undoes that lift using the
 * shared keyboardOffset. saveKeys(), shuffleKeys() and restoreKeys() share the originalKeys and
 * originalSymbolKeys snapshots, which are taken on the first shuffle and matched to keys by their
 * order. Many setters are alternate names that forward to attachTo, selectAtX, setRandomizeKeys or
 * setHideListener.
 */
package app.margin.ui;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.util.CanvasUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class KeyboardHelper {
    public Context context;
    public Activity activity;
    public EditText editText;
    public InputMethodManager inputMethodManager;
    public KeyboardView keyboardView;
    public ImageView hideButton;
    public Keyboard qwertyKeyboard, symbolKeyboard;

    /**
     * Holds the symbolsShown value from just before the last attachTo reset it; selectAtX reads
     * it, and true there means the symbol layout.
     */
    public boolean savedQwerty = true;
    /**
     * Snapshots of the letter and digit keys of each layout, filled once by saveKeys and read back
     * index by index in restoreKeys; both stay null until the first shuffle.
     */
    public ArrayList<KeyEntry> originalKeys;
    public ArrayList<KeyEntry> originalSymbolKeys;
    public View container;
    /**
     * symbolsShown starts true because both constructors put the symbol layout on the view first;
     * the mode-change key flips it.
     */
    public boolean symbolsShown = true, softInputShown;
    
    /**
     * When set, the done key calls its onHide instead of hideKeyboard, so the listener decides
     * whether the keyboard closes.
     */
    public KeyboardListener close = null;

    public boolean shown;
    /**
     * Read by show() and by the mode-change key; changing it through the setters below has no
     * effect until one of those runs.
     */
    public boolean randomizeKeys = false;
    /**
     * Tracks whether the qwerty letter keys are upper case; toggleCase flips it and restoreKeys
     * uses it to re-case restored labels.
     */
    public boolean shiftOn = false;

    /**
     * Calls hideKeyboard first so any earlier lift is undone, which means the offset below is
     * measured from the unshifted layout and is never applied twice.
     */
    public void show() {
        hideKeyboard();
        hideSoftInput();
        shown = true;
        // This is read after hideKeyboard, which turns a visible view INVISIBLE, so the value is
        // INVISIBLE or GONE and the branch below runs on every call.
        int currentVisibility = keyboardView.getVisibility();
        // Only the layout currently on the view is shuffled; the other one is shuffled when the
        // mode-change key brings it up.
        if (randomizeKeys)
            shuffleKeys(keyboardView.getKeyboard());
        else {
            // originalKeys is non-null only after a shuffle has taken the snapshot, so a keyboard
            // that was never shuffled is left untouched.
            if (originalKeys != null) {
                if (originalKeys != null)
                    restoreKeys(keyboardView.getKeyboard());
            }
        }

        if (currentVisibility == View.GONE || currentVisibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
            // new Handler() binds to the calling thread's Looper, so show() has to run on a thread
            // that has one, normally the UI thread.
            Handler handler = new Handler();
            // Once the keyboard is laid out, shift the container up if the keyboard covers the edit text
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Returns early if the keyboard was hidden during the delay or a lift is
                    // already in place, so two quick calls to show cannot stack offsets.
                    if (keyboardView.getVisibility() != View.VISIBLE || keyboardOffset > 0)
                        return;
                    int loc[] = new int[2];
                    keyboardView.getLocationOnScreen(loc);
                    int locRep[] = new int[2];
                    editText.getLocationOnScreen(locRep);
                    int height = editText.getMeasuredHeight();
                    // Overlap in pixels between the field's bottom plus a 6 px margin and the
                    // keyboard's top. A field at y 900 with height 60 over a keyboard at y 800
                    // gives 900 + 60 + 6 - 800 = 166, and the container moves up 166; zero or less
                    // means no overlap and nothing moves.
                    keyboardOffset = locRep[1] + height + 6 - loc[1];
                    if (keyboardOffset > 0 && container != null) {
                        container.offsetTopAndBottom(-keyboardOffset);
                    }
                }
            }, 100);
        }
    }

    /**
     * Hide the internal keyboard and show the soft input
     */
    public void showSoftInput2() {
        // Records that the system input is the active one; only hideSoftInput clears the flag. Key
        // code 10000 on the keyboard leads here.
        softInputShown = true;
        hideKeyboard();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * Pixels by which show() has shifted the container up; hideKeyboard shifts it back and zeroes
     * the value. A value of zero or below means no shift is in place.
     */
    public int keyboardOffset = 0;

    public void hide() {
        hideKeyboard();
    }

    public boolean isShowing() {
        // Unlike isShown, this tolerates a null keyboard view and reports false for it.
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    public void hideKeyboard() {
        int visibility = keyboardView.getVisibility();
        // Undoes the lift before hiding so the container returns to its own place; only positive
        // offsets are ever applied, so only those are reversed.
        if (keyboardOffset > 0 && container != null) {
            container.offsetTopAndBottom(keyboardOffset);
            keyboardOffset = 0;
        }
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        if (visibility == View.VISIBLE)
            keyboardView.setVisibility(View.INVISIBLE);
    }

    public void hideSoftInput() {
        softInputShown = false;
        // Each call asks the system to hide whatever soft input is attached to editText's window;
        // HIDE_NOT_ALWAYS leaves it up if it was shown with SHOW_FORCED. The second call also
        // stores the manager in the field.
        InputMethodManager inputMethodManager2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager2.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean isShown() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Tests whether the lowercased label occurs in the alphabet string, so a run of it such as
     * "de" counts, and so does "Q". A null label throws, so callers check for null first.
     */
    public final boolean isLetter(String s) {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        return (letters.indexOf(s.toLowerCase()) > -1);
    }

    /**
     * Only a single character from 0 to 9 passes; null and longer strings fail.
     */
    public final boolean isDigit(String s) {
        String digits = "0123456789";
        return (s != null && s.length() == 1 && digits.indexOf(s) > -1);
    }

    /**
     * Loads both layouts, finds the keyboard view and the hide button in the activity, and starts
     * on the symbol layout to match symbolsShown. Key previews are turned off.
     */
    public KeyboardHelper(Activity activity, Context context, EditText editText, ScrollView container) {
        this.activity = activity;
        this.context = context;
        this.editText = editText;
        this.container = container;

        qwertyKeyboard = new Keyboard(context, R.xml.dzh_qwerty);
        symbolKeyboard = new Keyboard(context, R.xml.symbols2);
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        hideButton = (ImageView) activity.findViewById(R.id.keyboard_login_hide);
        keyboardView.setKeyboard(symbolKeyboard);
        
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        shown = false;
        softInputShown = false;
    }

    /**
     * Same setup as the Activity constructor, but the views are looked up inside the given view
     * and the activity field stays null.
     */
    public KeyboardHelper(View activity, Context context, EditText editText, View container) {
        this.context = context;
        this.editText = editText;
        this.container = container;

        qwertyKeyboard = new Keyboard(context, R.xml.dzh_qwerty);
        symbolKeyboard = new Keyboard(context, R.xml.symbols2);
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        hideButton = (ImageView) activity.findViewById(R.id.keyboard_login_hide);
        keyboardView.setKeyboard(symbolKeyboard);

        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        shown = false;
        softInputShown = false;
    }

    /**
     * Remembers which layout was up for selectAtX, then switches the view back to symbols for the
     * new field and attaches keyListener again.
     */
    public void attachTo(EditText editText2) {
        savedQwerty = symbolsShown;
        symbolsShown = true;
        editText = editText2;
        keyboardView.setKeyboard(symbolKeyboard);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    public void setRandomizeKeys(boolean randomizeKeys) {
        this.randomizeKeys = randomizeKeys;
    }

    /** The custom key mode of the password screens: the keys are shuffled. */
    public void setCustomMode(boolean custom) { setRandomizeKeys(custom); }
    /**
     * These aliases only set randomizeKeys; the keys are shuffled on the next show() or mode
     * change, not here.
     */
    public void setCustomEnabled(boolean custom) { setRandomizeKeys(custom); }
    public void setAlternateMode(boolean custom) { setRandomizeKeys(custom); }
    /** Secure mode for password fields: the keys are shuffled. */
    public void setSecureMode(boolean secure) { setRandomizeKeys(secure); }
    public void setPasswordMode(boolean password) { setSecureMode(password); }

    /** Shows or hides the keyboard's hide key. */
    public void setHideKeyEnabled(boolean enabled) {
        // GONE removes the button from the layout; when the hide button was not found, this does
        // nothing.
        if (hideButton != null) hideButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips shiftOn and re-cases only the qwerty letter keys, moving each code by 32, the ASCII
     * gap between the cases: 'a' 97 becomes 'A' 65 and back again. The symbol layout is never
     * touched.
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

    /**
     * Places the cursor on the assumption that all characters of the measured text are equally
     * wide, then puts the keyboard back on the layout stored in savedQwerty.
     */
    public void selectAtX(float x) {
        int measerment = 0;
        if (editText.getText() == null || editText.getText().toString().equals(""))
            return;
        measerment = CanvasUtils.measureTextWidthF(editText.getText().toString(), editText.getTextSize());
        // Example: text "12345" that measures 100 px, with left padding 10 and x 60, gives (60 -
        // 10) / 100 * 5 = 2.5, cut to 2, so the cursor lands after the second character.
        int posn = (int) ((x - editText.getPaddingLeft()) / measerment * editText.getText().toString().length());
        // A touch past the end is clamped to the text length; a touch left of the padding gives a
        // negative position and leaves the selection unchanged.
        if (posn > editText.getText().toString().length())
            posn = editText.getText().toString().length();
        if (posn >= 0)
            editText.setSelection(posn);
        // true picks symbols and false picks qwerty, each with its own recordAction code, the same
        // pair the mode-change key uses.
        if (savedQwerty) {
            symbolsShown = true;
            keyboardView.setKeyboard(symbolKeyboard);
            Functions.recordAction("", 1178);
        } else {
            symbolsShown = false;
            keyboardView.setKeyboard(qwertyKeyboard);
            Functions.recordAction("", 1069);
        }
    }

    /**
     * Only one listener is kept; each setter below replaces the previous one.
     */
    public void setHideListener(KeyboardListener hideListener) {
        this.close = hideListener;
    }

    public void setKeyboardListener(KeyboardListener listener) { setHideListener(listener); }
    public void setOnDoneListener(KeyboardListener listener) { setHideListener(listener); }
    /** Whether the keyboard view takes key presses. */
    public void setKeyboardEnabled(boolean enabled) { keyboardView.setEnabled(enabled); }
    public void setEditText(EditText editText) { attachTo(editText); }
    public void setTargetEdit(EditText editText) { attachTo(editText); }
    public void locateCursor(float x) { selectAtX(x); }
    public void moveCursor(float x) { selectAtX(x); }
    public void onTouchAt(float x) { selectAtX(x); }
    public void touchAt(float x) { selectAtX(x); }
    public void setTouchX(float x) { selectAtX(x); }
    public void handleTouch(float x) { selectAtX(x); }
    public void moveCursorTo(float x) { selectAtX(x); }
    public void setOnConfirmListener(KeyboardListener listener) { setHideListener(listener); }

    /** The same setters for a lambda: action runs when the keyboard's done / hide key closes it. */
    public void setHideListener(final Runnable action) {
        // Wraps the Runnable as onDone; the default onHide forwards to it when the done key fires.
        setHideListener(new KeyboardListener() {
            @Override
            public void onDone() {
                action.run();
            }
        });
    }
    public void setOnDoneListener(Runnable action) { setHideListener(action); }
    public void setOnConfirmListener(Runnable action) { setHideListener(action); }
    public void bindEditText(EditText editText) { attachTo(editText); }
    public void showKeyboard() { show(); }

    /**
     * Shared by both constructors and by attachTo. Every edit goes through the current editText's
     * text and selection start, so attachTo has to run before typing moves to another field.
     */
    public OnKeyboardActionListener keyListener = new OnKeyboardActionListener() {
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();

            // With a listener set, the keyboard stays visible unless the listener hides it.
            if (primaryCode == Keyboard.KEYCODE_DONE) {
                if (close != null) {
                    close.onHide();
                } else {
                    hideKeyboard();
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deletes the character before the cursor; at position 0 or on empty text nothing
                // happens.
                if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                // Shift always lands on the qwerty layout, even when symbols were showing.
                toggleCase();
                keyboardView.setKeyboard(qwertyKeyboard);
            } else if (primaryCode == 57421) {
                // move the cursor one character to the right
                if (start < editText.length()) {
                    editText.setSelection(start + 1);
                }
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                // When randomizeKeys is set, each switch shuffles the newly shown layout afresh,
                // so the order changes on every switch.
                if (symbolsShown) {
                    symbolsShown = false;
                    keyboardView.setKeyboard(qwertyKeyboard);
                    if (randomizeKeys)
                        shuffleKeys(qwertyKeyboard);
                    Functions.recordAction("", 1069);
                } else {
                    symbolsShown = true;
                    keyboardView.setKeyboard(symbolKeyboard);
                    if (randomizeKeys)
                        shuffleKeys(symbolKeyboard);
                    Functions.recordAction("", 1178);
                }
            } else if (primaryCode == 10000) {
                // switch to the system soft input
                showSoftInput2();
            } else {
                // Any other code is inserted at the cursor as a single char, so key codes have to
                // be character values.
                editable.insert(start, Character.toString((char) primaryCode));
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
     * Permutes labels and codes among the letter and digit keys of the given layout and leaves
     * every other key in place; letters and digits mix, so a digit may land on a letter's key.
     * saveKeys runs first so that the unshuffled layout is recorded before the first change.
     */
    public final void shuffleKeys(Keyboard targetKeyboard) {
        if (targetKeyboard == null)
            return;
        saveKeys();
        List<Key> allKeys = targetKeyboard.getKeys();
        List<Key> keysToRandomize = new ArrayList<Keyboard.Key>();
        int size = allKeys.size();
        for (int i = 0; i < size; i++) {
            // Логика: буквы и цифры перемешиваем, остальные - оставляем,
            // какие они есть
            Key currentKey = allKeys.get(i);
            if (currentKey.label != null && (isLetter(currentKey.label.toString()) || isDigit(currentKey.label.toString())))
                keysToRandomize.add(currentKey);
        }

        // теперь keysToRandomize содержит ссылки на все необходимые клавиши
        // просто перемешиваем их содержимое
        int keysToRandomizeLen = keysToRandomize.size();
        // массив для хранения перемешанного содержимого
        List<KeyEntry> fakeKeyElements = new ArrayList<KeyboardHelper.KeyEntry>();

        // делаем копию
        List<KeyEntry> copy = new LinkedList<KeyboardHelper.KeyEntry>();
        for (int i = 0; i < keysToRandomizeLen; i++)
            copy.add(new KeyboardHelper.KeyEntry(keysToRandomize.get(i).codes[0], keysToRandomize.get(i).label.toString()));

        // SecureRandom gives a cryptographically strong choice rather than a seeded, repeatable
        // sequence.
        Random rand = new SecureRandom();

        for (int i = 0; i < keysToRandomizeLen; i++) { // Идея: вытаскиваем "рандомный" элемент из "копии", добавляем в хранилище; в "оригинале" заменяем все символы для выбранной клавиши на символы из "копии"
            // выбираем рандомный элемент среди "остальных", еще не выбранных
            int choice = rand.nextInt(keysToRandomizeLen - i);
            KeyEntry chosen = copy.get(choice);
            fakeKeyElements.add(new KeyEntry(chosen.code, chosen.label));
            copy.remove(choice);
        }

        // теперь в "оригиналах" проставляем содержимое из массива fakeKeyElements
        int fakeKeyElementsLen = keysToRandomize.size();
        for (int i = 0; i < fakeKeyElementsLen; i++) {
            Key k = keysToRandomize.get(i);
            KeyEntry e = fakeKeyElements.get(i);
            k.label = e.label;
            k.codes[0] = e.code;

        }
    }

    /**
     * Puts the snapshot labels and codes back on both layouts, whatever keyboard is passed; the
     * argument only stops a null call. Pairing is by order, the i-th letter or digit key getting
     * the i-th snapshot entry, which holds because shuffling only swaps content among those same
     * keys. Both snapshots have to be filled first.
     */
    public final void restoreKeys(Keyboard keyboard) {
        if (keyboard == null)
            return;
        List<Key> currentKeys = qwertyKeyboard.getKeys(); // Extract keys of
        // the
        // qwertyKeyboard
        List<Key> keysToRandomize = new ArrayList<Keyboard.Key>();
        int size = currentKeys.size();
        for (int i = 0; i < size; i++) {
            Key currentKey = currentKeys.get(i);
            if (currentKey.label != null && (isLetter(currentKey.label.toString()) || isDigit(currentKey.label.toString())))
                keysToRandomize.add(currentKey);
        }

        int keysToRandomizeLen = keysToRandomize.size();

        for (int i = 0; i < keysToRandomizeLen; i++) {
            Key k = keysToRandomize.get(i);
            KeyEntry e = originalKeys.get(i);
            // Qwerty labels are re-cased to the current shift state and the code moves by the same
            // amount: snapshot 'q' 113 with shift on gives label "Q" and code 113 + 81 - 113 = 81.
            // Digits do not change with case, so their shift is 0.
            String label = shiftOn ? e.label.toUpperCase() : e.label.toLowerCase();
            k.label = label;
            k.codes[0] = e.code + label.charAt(0) - e.label.charAt(0);
        }

        List<Key> symbolKeys = symbolKeyboard.getKeys();
        List<Key> symbolKeysToRandomize = new ArrayList<Keyboard.Key>();
        int symbolKeysSize = symbolKeys.size();

        for (int i = 0; i < symbolKeysSize; i++) {
            Key symbolKey = symbolKeys.get(i);
            if (symbolKey.label != null && (isLetter(symbolKey.label.toString()) || isDigit(symbolKey.label.toString()))) {
                symbolKeysToRandomize.add(symbolKey);
            }
        }

        int symbolKeysToRandomizeLen = symbolKeysToRandomize.size();

        // Symbol keys get their snapshot back exactly as stored, with no case change.
        for (int i = 0; i < symbolKeysToRandomizeLen; i++) {
            Key sk = symbolKeysToRandomize.get(i);
            KeyEntry e = originalSymbolKeys.get(i);
            sk.label = e.label;
            sk.codes[0] = e.code;
        }
    }

    /**
     * Runs only while both snapshots are null, so later calls keep the first, unshuffled state;
     * nothing here clears them.
     */
    public final void saveKeys() {
        if (originalKeys == null && originalSymbolKeys == null) {
            List<Key> keys = qwertyKeyboard.getKeys();
            originalKeys = new ArrayList<KeyboardHelper.KeyEntry>();
            int size = keys.size();

            // Save only letters and digits
            for (int i = 0; i < size; i++) {
                if (keys.get(i).label != null && (isLetter(keys.get(i).label.toString()) || isDigit(keys.get(i).label.toString())))
                    originalKeys.add(new KeyEntry(keys.get(i).codes[0], keys.get(i).label.toString()));
            }

            List<Key> symbolKeys = symbolKeyboard.getKeys();
            originalSymbolKeys = new ArrayList<KeyboardHelper.KeyEntry>();
            size = symbolKeys.size();
            for (int i = 0; i < size; i++) {
                if (symbolKeys.get(i).label != null && (isLetter(symbolKeys.get(i).label.toString()) || isDigit(symbolKeys.get(i).label.toString()))) {
                    originalSymbolKeys.add(new KeyEntry(symbolKeys.get(i).codes[0], symbolKeys.get(i).label.toString()));
                }
            }
        }
    }

    /**
     * Holds one key's code and label. As an inner class, each instance keeps a reference to its
     * KeyboardHelper; the boxed code is unboxed when written into Key.codes.
     */
    public class KeyEntry {
        public Integer code;
        public String label;

        public KeyEntry(Integer code, String label) {
            this.code = code;
            this.label = label;
        }

        public Integer getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }

    /** Called when the keyboard is closed by its done / hide key; callers implement either name. */
    public interface KeyboardListener {
        /**
         * A listener that overrides neither method does nothing on the done key, and because close
         * is then non-null the keyboard also stays up.
         */
        default void onHide() { onDone(); }
        default void onDone() { }
    }
}
