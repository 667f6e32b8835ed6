/*
 * Drives an on-screen numeric keypad built from buttons in an existing layout, and routes its taps
 * into one EditText at a time. The constructor looks up every button under rootView and wires them
 * all to one shared click listener. That listener forwards digit, dot, 000, close and delete taps
 * to keyboardActionListener as key codes, and sends left-panel and confirm taps to the registered
 * KeyboardListener. keyboardActionListener edits whichever EditText is stored in editText at that
 * moment, so attachEditText must be called to retarget input and show the container. Whether the
 * left panel is hidden decides if the 000 key types '.' or '000', and setTradeMode restyles the
 * confirm button.
 */
package app.margin.ui;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

public class NumericKeyboardHelper {
    private Context context;
    private View rootView;
    private EditText editText;
    private FrameLayout keyboardContainer; // 键盘容器
    private LinearLayout leftPanel; // 左侧按钮面板

    // 左侧按钮
    private Button leftButton1, leftButton2, leftButton3, leftButton4, leftButton5;
    // 中间数字按钮（0-9 + 000 + 关闭）
    private Button middleButton0, middleButton1, middleButton2, middleButton3, middleButton4;
    private Button middleButton5, middleButton6, middleButton7, middleButton8, middleButton9;
    private Button middleButton000;
    private ImageButton closeButton;
    // 右侧按钮（删除+确认）
    private ImageButton deleteButton;
    private Button confirmButton;

    /**
     * Optional callback. Every use of it is null-checked, so left-button, confirm and hide events
     * that happen before setKeyboardListener are dropped silently.
     */
    private KeyboardListener listener = null;
    private InputMethodManager inputMethodManager;

    /**
     * Requires rootView to contain every button id looked up in initViews. setListeners
     * dereferences each button, so a missing id throws NullPointerException during construction.
     * editText is the target until attachEditText replaces it.
     */
    public NumericKeyboardHelper(View rootView, Context context, EditText editText) {
        this.rootView = rootView;
        this.context = context;
        this.editText = editText;
        // initViews must run before setListeners, because setListeners reads the button fields
        // that initViews fills.
        initViews();
        setListeners();
    }

    // 初始化所有布局控件
    private void initViews() {
        // 键盘容器
        keyboardContainer = rootView.findViewById(R.id.fl_keyboard);

        // 左侧面板
        leftPanel = rootView.findViewById(R.id.keyboard_left_ll);
        leftButton1 = rootView.findViewById(R.id.keyboard_left_button_1);
        leftButton2 = rootView.findViewById(R.id.keyboard_left_button_2);
        leftButton3 = rootView.findViewById(R.id.keyboard_left_button_3);
        leftButton4 = rootView.findViewById(R.id.keyboard_left_button_4);
        leftButton5 = rootView.findViewById(R.id.keyboard_left_button_5);
        // 中间数字区域
        middleButton0 = rootView.findViewById(R.id.keyboard_middle_button_0);
        middleButton1 = rootView.findViewById(R.id.keyboard_middle_button_1);
        middleButton2 = rootView.findViewById(R.id.keyboard_middle_button_2);
        middleButton3 = rootView.findViewById(R.id.keyboard_middle_button_3);
        middleButton4 = rootView.findViewById(R.id.keyboard_middle_button_4);
        middleButton5 = rootView.findViewById(R.id.keyboard_middle_button_5);
        middleButton6 = rootView.findViewById(R.id.keyboard_middle_button_6);
        middleButton7 = rootView.findViewById(R.id.keyboard_middle_button_7);
        middleButton8 = rootView.findViewById(R.id.keyboard_middle_button_8);
        middleButton9 = rootView.findViewById(R.id.keyboard_middle_button_9);
        middleButton000 = rootView.findViewById(R.id.keyboard_middle_button_000);
        closeButton = rootView.findViewById(R.id.keyboard_middle_button_close);
        // 右侧按钮（删除+确认）
        deleteButton = rootView.findViewById(R.id.keyboard_right_button_1);
        confirmButton = rootView.findViewById(R.id.keyboard_right_button_2);
    }

    // 设置按钮监听
    private void setListeners() {
        // All nineteen controls share buttonClickListener, which tells them apart only by view id.
        leftButton1.setOnClickListener(buttonClickListener);
        leftButton2.setOnClickListener(buttonClickListener);
        leftButton3.setOnClickListener(buttonClickListener);
        leftButton4.setOnClickListener(buttonClickListener);
        leftButton5.setOnClickListener(buttonClickListener);
        middleButton0.setOnClickListener(buttonClickListener);
        middleButton1.setOnClickListener(buttonClickListener);
        middleButton2.setOnClickListener(buttonClickListener);
        middleButton3.setOnClickListener(buttonClickListener);
        middleButton4.setOnClickListener(buttonClickListener);
        middleButton5.setOnClickListener(buttonClickListener);
        middleButton6.setOnClickListener(buttonClickListener);
        middleButton7.setOnClickListener(buttonClickListener);
        middleButton8.setOnClickListener(buttonClickListener);
        middleButton9.setOnClickListener(buttonClickListener);
        middleButton000.setOnClickListener(buttonClickListener);
        closeButton.setOnClickListener(buttonClickListener);
        deleteButton.setOnClickListener(buttonClickListener);
        confirmButton.setOnClickListener(buttonClickListener);
    }

    // 统一按钮点击事件
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id that matches no branch below is ignored.
            int viewId = v.getId();

            // 左侧按钮
            if (viewId == R.id.keyboard_left_button_1) {
                if (listener != null) listener.onLeftButton1();
            } else if (viewId == R.id.keyboard_left_button_2) {
                if (listener != null) listener.onLeftButton2();
            } else if (viewId == R.id.keyboard_left_button_3) {
                if (listener != null) listener.onLeftButton3();
            } else if (viewId == R.id.keyboard_left_button_4) {
                if (listener != null) listener.onLeftButton4();
            }  else if (viewId == R.id.keyboard_left_button_5) {
                // Left button 5 does not go to listener. It sends the character code of '.' to
                // keyboardActionListener, which inserts it at the cursor in the same way as a
                // digit.
                if (keyboardActionListener != null) keyboardActionListener.onKey('.', null);
            } else if (viewId == R.id.keyboard_middle_button_0) {
                // Digit keys pass their character code ('0' is 48). onKey's final branch casts the
                // code back to a char and inserts it.
                if (keyboardActionListener != null) keyboardActionListener.onKey('0', null);
            } else if (viewId == R.id.keyboard_middle_button_1) {
                if (keyboardActionListener != null) keyboardActionListener.onKey('1', null);
            } else if (viewId == R.id.keyboard_middle_button_2) {
                if (keyboardActionListener != null) keyboardActionListener.onKey('2', null);
            } else if (viewId == R.id.keyboard_middle_button_3) {
                if (keyboardActionListener != null) keyboardActionListener.onKey('3', null);
            } else if (viewId == R.id.keyboard_middle_button_4) {
                if (keyboardActionListener != null) keyboardActionListener.onKey('4', null);
            } else if (viewId == R.id.keyboard_middle_button_5) {
                if (keyboardActionListener != null) keyboardActionListener.onKey('5', null);
            } else if (viewId == R.id.keyboard_middle_button_6) {
                if (keyboardActionListener != null) keyboardActionListener.onKey('6', null);
            } else if (viewId == R.id.keyboard_middle_button_7) {
                if (keyboardActionListener != null) keyboardActionListener.onKey('7', null);
            } else if (viewId == R.id.keyboard_middle_button_8) {
                if (keyboardActionListener != null) keyboardActionListener.onKey('8', null);
            } else if (viewId == R.id.keyboard_middle_button_9) {
                if (keyboardActionListener != null) keyboardActionListener.onKey('9', null);
            } else if (viewId == R.id.keyboard_middle_button_000) {
                // 99000 is not a character code. onKey checks for it separately and appends '.' or
                // '000' depending on the left panel.
                if (keyboardActionListener != null) keyboardActionListener.onKey(99000, null);
            }  else if (viewId == R.id.keyboard_middle_button_close) {
                // -3 and -5 are the values of Keyboard.KEYCODE_CANCEL and Keyboard.KEYCODE_DELETE,
                // so these taps reach the hide and backspace branches of onKey.
                if (keyboardActionListener != null) keyboardActionListener.onKey(-3, null);
            }else if (viewId == R.id.keyboard_right_button_1) {
                if (keyboardActionListener != null) keyboardActionListener.onKey(-5, null);
            } else if (viewId == R.id.keyboard_right_button_2) {
                // Confirm only notifies listener; this class does nothing with the field text
                // itself.
                if (listener != null) listener.onConfirm();
            }
        }
    };
    /**
     * Public so that a KeyboardView can also use it. It reads editText on every key, so input
     * always goes to the field that attachEditText set last.
     */
    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText(); // 获取当前活跃编辑框的内容
            // Deletion and insertion both use the selection start. With a range selected,
            // backspace removes the character before the range and leaves the range itself in
            // place.
            int start = editText.getSelectionStart(); // 获取当前活跃编辑框的光标位置

            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideCusKeyPort();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) { // 回退
                // Backspace removes one character before the cursor. On empty text, or with the
                // cursor at 0, nothing changes. For example, '123' with the cursor at 2 becomes
                // '13'.
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            }else if (primaryCode == 99000) { // 000 或小数点
                // With text present, this key appends at the end of the text rather than at the
                // cursor: '.' when the left panel is hidden, otherwise '000'. For example, '12'
                // becomes '12000'.
                if (editText.getText() != null && !editText.getText().toString().equals("")) {
                    if(isLeftPanelHidden()) {
                        editText.append(".");
                    } else {
                        editText.append("000");
                    }
                } else {
                    // On empty text, '000' replaces the content only while the left panel is
                    // shown. With the panel hidden, a leading '.' is not typed.
                    if(!isLeftPanelHidden()){
                        editText.setText("000");
                    }
                }
            } else { // 插入字符
                // Every other code is inserted as a single char at the cursor. For example, 46
                // inserts '.', and 55 inserts '7'.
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
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
    /**
     * Hides the container only if it is visible, but notifies listener every time, even when the
     * keypad was already hidden.
     */
    public void hideCusKeyPort() {
        if (keyboardContainer.getVisibility() == View.VISIBLE) {
            keyboardContainer.setVisibility(View.GONE);
        }
        if (null != listener) {
            listener.onKeyboardHidden();
        }
    }
    /**
     * Asks the system input method to hide its soft keyboard for the current editText's window, so
     * only this keypad receives taps. HIDE_NOT_ALWAYS leaves the soft keyboard showing if the user
     * opened it explicitly.
     */
    public void disableSysKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏系统键盘
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Only GONE counts as hidden, which is the state setLeftPanelHidden sets. INVISIBLE or a
     * missing panel counts as shown, so the 000 key then types '000'.
     */
    public boolean isLeftPanelHidden(){
        if(leftPanel!=null&& leftPanel.getVisibility() == View.GONE){
            return true;
        } else {
            return false;
        }
    }
    /*
     * 对外接口
     * */
    public void setKeyboardListener(KeyboardListener listener) {
        // Replaces any earlier listener. Passing null turns off all callbacks.
        this.listener = listener;
    }

    // 切换模式（买入/卖出/融资/融券）
    public void setTradeMode(int mode) {
        // Modes 1, 9 and 12 share the plain buy style, and 2, 10 and 13 share the plain sell
        // style. Modes 5 and 7 get buy colours and 6 and 8 get sell colours, each with its own
        // label. Any other mode leaves the button as it was.
        if (mode == 1
                || mode == 9 || mode == 12) {
            confirmButton.setText("买入");
            confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_buy_bg);
            confirmButton.setTextColor(context.getResources().getColorStateList(R.color.wt_button_buy_text_color));
        } else if (mode == 2
                || mode == 10 || mode == 13) {
            confirmButton.setText("卖出");
            confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_sell_bg);
            confirmButton.setTextColor(context.getResources().getColorStateList(R.color.wt_button_sell_text_color));
        } else if (mode == 6) {
            confirmButton.setText("担保卖出");
            confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_sell_bg);
            confirmButton.setTextColor(context.getResources().getColorStateList(R.color.wt_button_sell_text_color));
        } else if (mode == 5) {
            confirmButton.setText("担保买入");
            confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_buy_bg);
            confirmButton.setTextColor(context.getResources().getColorStateList(R.color.wt_button_buy_text_color));
        } else if (mode == 8) {
            confirmButton.setText("融券卖出");
            confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_sell_bg);
            confirmButton.setTextColor(context.getResources().getColorStateList(R.color.wt_button_sell_text_color));
        } else if (mode == 7) {
            confirmButton.setText("融资买入");
            confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_buy_bg);
            confirmButton.setTextColor(context.getResources().getColorStateList(R.color.wt_button_buy_text_color));
        }

    }

    // 切换左侧面板显示
    public void setLeftPanelHidden(boolean hideLeftPanel) {
        // Without a left panel nothing changes, not even the 000 key's label.
        if (leftPanel == null) return;
        if (hideLeftPanel) {
            leftPanel.setVisibility(View.GONE);
        } else {
            leftPanel.setVisibility(View.VISIBLE);
        }
        // The 000 key's label follows the panel so that it matches what onKey types for code
        // 99000: '.' when the panel is hidden, '000' when it is shown.
        if(middleButton000!= null){
            if (hideLeftPanel) {
                middleButton000.setText(".");
            } else {
                middleButton000.setText("000");
            }

        }
    }

    // 切换编辑框并显示键盘
    public void attachEditText(EditText newEditText) {
        // editText is replaced before the system keyboard is hidden, so the window token comes
        // from the new field.
        this.editText =newEditText;
        disableSysKeyboard();
        int visibility = keyboardContainer.getVisibility();
        // Both GONE and INVISIBLE are turned into VISIBLE. An already visible keypad is left
        // untouched.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardContainer.setVisibility(View.VISIBLE);
        }
        // Moves the cursor to the end of the new field's text, so digits typed next are appended.
        // For example, with text '25' the cursor moves to 2.
        Selection.setSelection(newEditText.getText(), newEditText.getText().length());
    }
    // 键盘事件回调接口
    public interface KeyboardListener {
        void onLeftButton1();
        void onLeftButton2();
        void onLeftButton3();
        void onLeftButton4();
        void onConfirm();                   // 确认按钮
        void onKeyboardHidden();            // 键盘隐藏
    }
}
