/*
 * Drives a custom on-screen keyboard view for one EditText, switching between a symbol layout
 * (type 0), a letter layout (type 1) and the system input method (type 2). The constructor loads
 * both layouts from XML, finds the keyboard view inside the given parent and restores the type
 * saved in PrefsStore. Every key press reaches keyListener.onKey, which edits the field's text at
 * the cursor, moves the cursor, or calls setShowType. setShowType saves the type, shows or hides
 * the custom view and the system input method, and reports the type through KeyboardCallback.
 * keyboardShowType and shifted are shared state that onKey, setShowType and toggleCase read and
 * change.
 */
package app.margin.ui;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.MyKeyboardView;
import com.android.dazhihui.util.Functions;

import app.core.PrefsStore;

import java.util.List;

/**
 * 显示自定义键盘代码
 *
 */

public class KeyboardHelper3 {
    private MyKeyboardView keyboardView;///这是你的自定义键盘控件
    private Context context;
    private Keyboard letterKeyboard;
    private Keyboard symbolKeyboard;
    /**
     * The field every key press edits; attachEditText replaces it, and onKey reads it again on
     * each press.
     */
    private EditText inputField;//所作用的输入框
    /**
     * toggleCase flips this flag together with the letter keys' labels and codes, so the flag and
     * the keys must stay in step.
     */
    private boolean shifted = false;//按下shift键的时候的状态
    /**
     * setShowType also stores this value in PrefsStore so the constructor can restore it for the
     * next helper.
     */
    private int keyboardShowType = 0;//键盘显示的类型：0 数字键盘，1 字母键盘，2 系统输入法
    private KeyboardCallback listener;// 键盘点击到确定后的回调
    /**
     * Parallel to shortcutTexts: a key whose primary code equals shortcutCodes[i] types
     * shortcutTexts[i], so both arrays must keep the same length and order.
     */
    private int[] shortcutCodes = new int[]{99600, 99300, 99002, 99000, 99900};
    private String[] shortcutTexts = new String[]{"600", "300", "002", "000", "00"};
    private Activity activity;//上下文信息的参数


    /**
     * parent must contain a MyKeyboardView with id keyboard_view. The symbol layout is set first,
     * so the view has a keyboard before the saved type is applied.
     */
    public KeyboardHelper3(Activity activity, Context context, EditText editText, View parent) {
        this.activity = activity;
        this.context = context;
        this.inputField = editText;
        //从xml文件里面加载键盘的资源文件
        letterKeyboard = new Keyboard(this.context, R.xml.qwerty_wizard);
        symbolKeyboard = new Keyboard(context, R.xml.symbols_wizard);
        keyboardView = (MyKeyboardView) parent.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(symbolKeyboard);//设置第一个键盘的类型
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyListener);//这是这个键盘的键盘的监听

        // The saved type is read here; the view shows letters for type 1 and symbols otherwise.
        keyboardShowType = PrefsStore.getInstance().getIntOrDefault("keyboard_show_type", "keyboard_show_type", 0);
        if (keyboardShowType == 1) {
            keyboardView.setKeyboard(letterKeyboard);
        } else {
            // A saved 2, or any value other than 1, is held here as 0, so the -2 toggle key later
            // treats the view as showing symbols; the stored preference is not rewritten.
            keyboardShowType = 0;
        }
    }

    /**
     * Whether KeyboardView is visible.
     */

    //键盘是否显示
    public boolean isKeyboardVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    // 将符号键盘做作用于指定的editText
    public void attachEditText(EditText editText) {
        // Later key presses edit the new field; the view's visibility is not changed here.
        this.inputField = editText;
        // Always resets to the symbol keyboard and sets keyboardShowType to match.
        keyboardView.setKeyboard(symbolKeyboard);//将符号键盘设置到输入框中去
        keyboardShowType = 0;
        keyboardView.setOnKeyboardActionListener(keyListener);//设置键盘的监听方法
    }

    // 设置具体那个输入框在键盘的作用下是那种类型
    public void setShowType(int showType) {
        // Only 0, 1 and 2 are saved. Any other value sets the field to 0 without saving, and
        // because the branches below test the argument rather than the field, no view changes and
        // the listener is told 0.
        if (showType > -1 && showType < 3) {
            PrefsStore.getInstance().putInt("keyboard_show_type", "keyboard_show_type", showType);
            keyboardShowType = showType;
        } else {
            keyboardShowType = 0;
        }
        // Types 0 and 1 hide the system input method before showing the custom view, so the two
        // are not on screen together.
        if (showType == 0) {//如果是0的话，将键盘的类型定位在数字键盘的样式中
            hideSoftInput();
            int vis = keyboardView.getVisibility();
            if (vis == View.GONE || vis == View.INVISIBLE) {
                keyboardView.setVisibility(View.VISIBLE);
            }
            keyboardView.setKeyboard(symbolKeyboard);
            Functions.recordUserAction("", 1178);
        } else if (showType == 1) {//如果是1的话，将键盘设置为字母键盘的类型
            hideSoftInput();
            int vis = keyboardView.getVisibility();
            if (vis == View.GONE || vis == View.INVISIBLE) {
                keyboardView.setVisibility(View.VISIBLE);
            }
            keyboardView.setKeyboard(letterKeyboard);
            Functions.recordUserAction("", 1069);
        } else if (showType == 2) {
            // Hides the custom view, then forces the system input method up on the bound field.
            showKeyboard();
        }

        if (listener != null) {
            listener.onShowTypeChanged(keyboardShowType);
        }
    }

    //设置键盘的监听事件
    public void setListener(KeyboardCallback listener) {
        this.listener = listener;
    }

    /**
     * show or hide the system soft input
     */
    public void toggleSoftInput(Boolean state, View ets) {
        // When showing, focus is requested first because the input method works on the focused
        // view, and SHOW_FORCED asks it to appear without a direct user request. Hiding uses the
        // view's window token, so ets must be attached to a window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (state) {
            ets.requestFocus();
            imm.showSoftInput(ets, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(ets.getWindowToken(), 0);
        }
    }

    //键盘监听类用匿名内部类的方法实现的  Start
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

        // Text and cursor are read from inputField on every press, so a field must be bound first.
        // The result depends on the code: editing, cursor moves, type changes, callbacks, shortcut
        // text or a single typed character.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = inputField.getText();
            int start = inputField.getSelectionStart();
            //业务逻辑
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                onDoneKey();//点击到取消键时关闭键盘
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null && editable.length() > 0) {//输入框内容不为null，并且长度大于0
                    // Removes only the one character before the selection start, e.g. "600" with
                    // the cursor at 3 becomes "60"; at position 0 nothing is removed.
                    if (start > 0) {//按删除键的时候删除光标前的一个字符
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {//shift键切换字母大小写
                // Flips the case of the letter keys, then sets the letter layout again so the view
                // shows the new labels; this also switches to letters from symbols without
                // changing keyboardShowType.
                toggleCase();
                keyboardView.setKeyboard(letterKeyboard);
            } else if (primaryCode == -2) {//点击到数字与字母键盘的切换键时
                // Decides on the stored type: 0 switches to letters, while 1 or 2 switches back to
                // symbols.
                if (keyboardShowType == 0) {
                    Functions.recordUserAction("", 20365);
                    setShowType(1);
                } else {
                    Functions.recordUserAction("", 20364);
                    setShowType(0);
                }
            } else if (primaryCode == 57419) {//点击到左移键时光标左移
                // The cursor stays within 0 and the text length, so it never moves past either
                // end.
                if (start > 0) {
                    inputField.setSelection(start - 1);
                }
            } else if (primaryCode == 57421) {//点击到右移键时光标右移
                if (start < inputField.length()) {
                    inputField.setSelection(start + 1);
                }
            } else if (primaryCode == 10000) {//点击到键盘切换的时候
                Functions.recordUserAction("", 20366);
                setShowType(2);
            } else if (primaryCode == 10002) {//点击到删除的时候会将整个输入框内的字符删除掉
                // Empties the whole field in one step, not just the character before the cursor.
                if (editable != null && editable.length() > 0) {
                    editable.clear();
                }
            } else if (primaryCode == 10001) {//点击到键盘的确定键的时候会回调请求事件
                if (listener != null) {
                    listener.onConfirm();
                }
            } else {
                // Shortcut codes are checked before the fallback, so they type their
                // multi-character text rather than one char. The text is added at the end of the
                // field, not at the cursor, and the method returns on the first match.
                for (int i = 0; i < shortcutCodes.length; i++) {
                    if (primaryCode == shortcutCodes[i]) {
                        if (inputField.getText() != null && !inputField.getText().equals("")) {
                            inputField.append(shortcutTexts[i]);
                        } else {
                            inputField.setText(shortcutTexts[i]);
                        }
                        return;
                    }
                }
                // Any other code is taken as a character code, e.g. 97 inserts "a" just before the
                // cursor.
                String txt = Character.toString((char) primaryCode);
                editable.insert(start, txt);//在键盘输入的时候，为输入框填入内容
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
     * Reports -1, a closed state apart from types 0 to 2, then hides both the custom view and the
     * system input method.
     */
    public void onDoneKey() {
        if (listener != null) {
            listener.onShowTypeChanged(-1);
        }
        hideKeyboardView();
        hideSoftInput();
    }

    private void showKeyboard() {
        hideKeyboardView();
        toggleSoftInput(true, inputField);
    }

    /**
     * hide softInput
     */
    private void hideSoftInput() {
        toggleSoftInput(false, inputField);
    }

    /**
     * hide keyboardView
     */
    //隐藏键盘视图
    private void hideKeyboardView() {
        int vis = keyboardView.getVisibility();
        if (vis == View.VISIBLE) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    //切换大小写
    private void toggleCase() {
        // The Key objects are changed in place, so the case persists across later setKeyboard
        // calls. Each letter key's label and first code move together by 32, the ASCII gap between
        // cases: 'a' (97) becomes 'A' (65), and back on the next press.
        List<Keyboard.Key> letterlist = letterKeyboard.getKeys();
        if (shifted == true) {
            shifted = false;
            for (Keyboard.Key key : letterlist) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {
            shifted = true;
            for (Keyboard.Key key : letterlist) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    //验证带过来的参数是不是字母
    private boolean isLetter(String label) {
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        // The label is lowercased and searched in the a–z string, e.g. "Q" becomes "q", found at
        // index 16, so true; "1" is not found, so false.
        if (wordstr.indexOf(label.toLowerCase()) > -1) {//在‘wordstr’(a-z)范围内
            return true;
        }
        return false;
    }

    //公开的当键盘完成时的回调方法
    public interface KeyboardCallback {
        void onConfirm();

        void onShowTypeChanged(int type);
    }

}
