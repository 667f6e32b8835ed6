/*
 * Builds an on-screen keyboard view inside a given FrameLayout and turns its key presses into text
 * commands for a KeyInputHandler. attachKeyboard creates the view and then the
 * SecureKeyboardManager. It adds a header from the icon and title that setHeader stored, if asked
 * to. bindKeyboard, setKeyCodeListener, setH5Style and setRandomKey use that manager without a
 * null check, so they must run after attachKeyboard. keyListener maps each key code either to a
 * string for inputTarget or to a layout switch through the manager; inputTarget is a public field
 * the caller must set before any key is pressed.
 */
package app.keyboard;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.keyboard.Kds_KeyBoardView;
import com.fennovik.keyboard.OnClickKeyboardListener;
import com.fennovik.keyboard.OnHandleKeyCodeEventListener;
import com.fennovik.keyboard.R;

import app.keyboard.input.KeyInputHandler;

public class KeyboardController {

    public int mode = -1;
    public SecureKeyboardManager keyboardManager;
    public KeyInputHandler inputTarget;
    public Kds_KeyBoardView keyboardView;
    public int keyboardType;
    public Drawable icon;
    public String title;

    /**
     * Calls upEnterBtnState(true) for every key, including ignored ones, and then dispatches by
     * code. Fixed codes give fixed strings such as "del" or "00". Switch codes reload another
     * layout with this same listener, so later keys still arrive here. Three codes are ignored,
     * and any other code is sent as a single character.
     */
    public OnClickKeyboardListener keyListener = new OnClickKeyboardListener() {
        @Override
        public void onKey(int keyCode) {
            // True only when mode is 7; with the default -1 every layout switch passes false.
            boolean popupSoftInput = mode == 7;
            keyboardManager.upEnterBtnState(true);

            if (keyCode == -5) {
                inputTarget.handleInput("del");
            } else if (keyCode == -7) {
                inputTarget.handleInput("empty");
            } else if (keyCode == 51900) { //00
                inputTarget.handleInput("00");
            } else if (keyCode == 519000) { //000
                inputTarget.handleInput("000");
            } else if (keyCode == 519010) { //600
                inputTarget.handleInput("600");
            } else if (keyCode == 519011) {//601
                inputTarget.handleInput("601");
            } else if (keyCode == 519012) { //002
                inputTarget.handleInput("002");
            } else if (keyCode == 519013) {//300
                inputTarget.handleInput("300");
            } else if (keyCode == 519003 || keyCode == 519004 || keyCode == 519005 || keyCode == 519006) {
                switch (keyCode) {
                    case 519003:
                        inputTarget.handleInput("全仓");
                        break;
                    case 519004:
                        inputTarget.handleInput("1/2仓");
                        break;
                    case 519005:
                        inputTarget.handleInput("1/3仓");
                        break;
                    case 519006:
                        inputTarget.handleInput("1/4仓");
                        break;
                }
            } else if (keyCode == 519007) { //切换到字母键盘
                keyboardManager.loadKeyboardAndShow(R.xml.kds_keyboard_abc_for_switch_number_or_symbol, keyboardType, keyListener, null, popupSoftInput);
            } else if (keyCode == 519008) {//切换到数字键盘
                keyboardManager.loadKeyboardAndShow(R.xml.kds_keyboard_number_for_switch_abc_or_symbol, keyboardType, keyListener, null, popupSoftInput);
            } else if (keyCode == 519009) {//切换到符号键盘
                // Codes 519009 and 519002 both load the same symbols layout.
                keyboardManager.loadKeyboardAndShow(R.xml.kds_keyboard_symbols_for_switch_number_or_abc, keyboardType, keyListener, null, popupSoftInput);
            } else if (keyCode == 519002) {//切换到符号键盘
                keyboardManager.loadKeyboardAndShow(R.xml.kds_keyboard_symbols_for_switch_number_or_abc, keyboardType, keyListener, null, popupSoftInput);
            } else if (keyCode == -1 || keyCode == -519 || keyCode == -4) { //功能键，不输入字符

            } else {
                // The code is taken as a char value, so for example 65 is sent as "A".
                String chars = Character.toString((char) keyCode);
                inputTarget.handleInput(chars);
            }
        }
    };

    public void bindKeyboard(EditText view, int type, View.OnClickListener showToggleListener) {
        keyboardManager.bundingKdsKeyboardAndLoad(view, type, showToggleListener);
    }

    /**
     * The null check makes this a no-op when attachKeyboard has not run yet.
     */
    public void hideKeyboard() {
        if (keyboardManager != null) {
            keyboardManager.hideKeyboard();
        }
    }

    /**
     * Each call replaces the earlier view and manager with new ones. The view is added hidden, at
     * full width and wrapped height. Icon and title are read at this point, so setHeader has to be
     * called first to affect the header.
     */
    public void attachKeyboard(Activity activity, View bindView, FrameLayout viewGroup, boolean header) {
        keyboardView = null;
        keyboardView = new Kds_KeyBoardView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        keyboardView.setLayoutParams(params);

        if (header) {
            ViewGroup headerView = keyboardView.getHeaderContainer();
            // If the view offers no header container, header=true adds nothing.
            if (headerView != null) {
                View header1 = LayoutInflater.from(activity).inflate(R.layout.keyboard_view_header, null);

                ImageView imageView = (ImageView) header1.findViewById(R.id.img_keyboard_icon);
                TextView textView = (TextView) header1.findViewById(R.id.tv_keyboard_name);

                if (icon != null) {
                    imageView.setImageDrawable(icon);
                }

                // An empty or null title shows the fixed label alone; a title "Trade" gives
                // "Trade安全键盘".
                if (TextUtils.isEmpty(title)) {
                    textView.setText("安全键盘");
                } else {
                    textView.setText(String.format("%s%s", title, "安全键盘"));
                }
                headerView.addView(header1);
            }
        }
        keyboardView.setVisibility(View.GONE);
        viewGroup.addView(keyboardView);

        keyboardManager = null;
        keyboardManager = new SecureKeyboardManager(activity, bindView, keyboardView);
    }

    /**
     * Only stores the values; they are used at the next attachKeyboard call with header true.
     */
    public void setHeader(Drawable drawable, String title) {
        this.icon = drawable;
        this.title = title;
    }

    public void setKeyCodeListener(OnHandleKeyCodeEventListener listener) {
        keyboardManager.setOnHandleKeyCodeEventListener(listener);
    }

    public void setH5Style(boolean isH5Style) { //web 弹出输入键盘风格
        keyboardManager.setH5Style(isH5Style);
    }

    public void setRandomKey(boolean isRandom) {
        keyboardManager.setRandomKey(isRandom);
    }
}
