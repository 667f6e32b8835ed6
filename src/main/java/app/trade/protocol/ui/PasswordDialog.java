/*
 * Shows a full-screen password prompt whose layout is inflated in onCreate, binding the views that
 * the other methods read. Confirming, by button or by the custom keyboard's done key, shows a
 * toast when the field is empty and otherwise hides both keyboards and passes the text to the
 * PasswordListener; cancel only notifies the listener. The caller can switch to a progress spinner
 * while a request runs, and because the dialog is also the request callback, any response, timeout
 * or network exception swaps the input field back.
 */
package app.trade.protocol.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.ToastMaker;

import app.margin.ui.KeyboardHelper;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;

public class PasswordDialog extends AlertDialog implements RequestCallback {

    public interface PasswordListener {

        /**
         * 确认时调用
         */
        void onConfirm(String password);

        /**
         * 取消时调用
         */
        void onCancel();

    }

    public Context context;
    public EditText passwordEdit;
    public ProgressBar progressBar;
    public Button cancelButton;
    public Button confirmButton;
    public TextView titleView;
    public String titleText;
    public PasswordListener listener;
    /**
     * Read only in bindViews, so it must be set before the dialog is created for it to take
     * effect.
     */
    public boolean keyboardEnabled = true;
    public KeyboardHelper keyboardHelper;

    public PasswordDialog(Context context) {
        super(context, R.style.margin_passwords_dialog_style);

        this.context = context;
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;

    }

    public void setKeyboardEnabled(boolean enabled) {
        this.keyboardEnabled = enabled;
    }

    /**
     * Applied only when views are bound; an empty or null title leaves the layout's own title
     * text.
     */
    public void setTitleText(String title) {
        this.titleText = title;
    }

    public void clearPassword() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }

    /**
     * Reads the edit field directly, so it needs the views bound by onCreate first.
     */
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    /**
     * Hides the field behind a spinner while a request is pending; does nothing before the views
     * exist.
     */
    public void showProgress() {
        if (progressBar != null && passwordEdit != null) {
            progressBar.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.GONE);
        }

    }

    public void showInput() {
        if (progressBar != null && passwordEdit != null) {
            progressBar.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes both the system soft keyboard and the custom KeyboardHelper keyboard, since either
     * may be showing.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }

        if (keyboardHelper != null) {
            keyboardHelper.hide();
        }

    }

    /**
     * Any request outcome, success or not, brings the input field back so it is usable again.
     */
    @Override
    public void handleResponse(Request t, Response r) {
        showInput();
    }

    @Override
    public void handleTimeout(Request t) {
        showInput();
    }

    @Override
    public void netException(Request t, Exception e) {
        showInput();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stretches the dialog window to the full screen; the visible box is sized separately in
        // inflateLayout.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);

        inflateLayout();
    }

    public final void inflateLayout() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.margin_passwords_dialog, null);
        setContentView(layout);
        LinearLayout loginLayout = (LinearLayout) layout.findViewById(R.id.login);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loginLayout.getLayoutParams();
        // The box sits a third of the screen width down and is two thirds wide; on a
        // 1000-pixel-wide screen, integer division gives topMargin 333 and width 333 * 2 = 666.
        params.topMargin = getContext().getResources().getDisplayMetrics().widthPixels / 3;
        params.width = getContext().getResources().getDisplayMetrics().widthPixels / 3 * 2;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        loginLayout.setLayoutParams(params);
        bindViews(layout);
    }

    @Override
    public void show() {
        super.show();
        // FLAG_ALT_FOCUSABLE_IM flips how the window relates to the input method, so clearing it
        // lets the password field work with the soft input method; requesting focus then runs the
        // focus listener set in bindViews, which shows the custom keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.requestFocus();
    }

    /**
     * 控件绑定
     */
    public final void bindViews(View my_advanced_field) {
        titleView = (TextView) my_advanced_field.findViewById(R.id.title);
        passwordEdit = (EditText) my_advanced_field.findViewById(R.id.edt_psw);
        progressBar = (ProgressBar) my_advanced_field.findViewById(R.id.progressBar);
        cancelButton = (Button) my_advanced_field.findViewById(R.id.btnCancel);
        confirmButton = (Button) my_advanced_field.findViewById(R.id.btnOrder);

        // Cancel only notifies the listener; dismissing the dialog is left to the listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Same check as the keyboard's done key below: an empty field shows a toast and nothing
        // else, so the listener only receives a non-empty password.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击完成时，分两种情况
                //1. 密码为空，则弹出提示
                if (TextUtils.isEmpty(getPassword())) {
                    ToastMaker.showCenterToast(getContext(),
                            "请输入密码");
                } else {
                    //2. 密码不为空，则关键盘，通知侦听器
                    hideInput();
                    if (listener != null) {
                        listener.onConfirm(getPassword());
                    }
                }
            }
        });

        // keyboardEnabled is copied to the helper once here, so later setKeyboardEnabled calls do
        // not reach it.
        keyboardHelper = new KeyboardHelper(my_advanced_field, context, passwordEdit, null);
        keyboardHelper.setKeyboardEnabled(keyboardEnabled);

        //设置位置处理
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes the touch, so the edit's own touch handling does not run;
            // instead the helper is shown, attached and given the touch X position.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.show();
                keyboardHelper.attachTo(passwordEdit);
                passwordEdit.requestFocus();
                keyboardHelper.setTouchX(event.getX());
                return true;
            }
        });
        //键盘处理
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Each time focus arrives the done listener is set afresh; losing focus hides the
                // custom keyboard.
                if (hasFocus) {
                    keyboardHelper.attachTo(passwordEdit);
                    keyboardHelper.show();
                    keyboardHelper.setHideListener(new KeyboardHelper.KeyboardListener() {
                        @Override
                        public void onDone() {
                            //点击完成时，分两种情况
                            //1. 密码为空，则弹出提示
                            if (TextUtils.isEmpty(getPassword())) {
                                ToastMaker.showCenterToast(getContext(),
                                        "请输入密码");
                            } else {
                                //2. 密码不为空，则关键盘，通知侦听器
                                hideInput();
                                if (listener != null) {
                                    listener.onConfirm(getPassword());
                                }
                            }
                        }
                    });
                } else {
                    keyboardHelper.hide();
                }
            }
        });

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }


}
