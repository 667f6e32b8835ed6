/*
 * Shows a modal verification dialog with an optional title, a message, confirm and cancel buttons,
 * a password field and a send-password control. Callers set texts and ActionListener callbacks
 * through the setters before the dialog is shown. onCreateView then binds views, attaches
 * listeners and copies the stored texts into them, in that order, so later setter calls (other
 * than setSendPasswordButton) do not reach the views. Clicks are routed by view id to the matching
 * listener, and typing in the password field stores the text and toggles the confirm button.
 */
package app.margin.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.dazhihui.R;

public class MobileVerifyDialog extends androidx.fragment.app.DialogFragment {
    public Button cancelButton;
    public ActionListener cancelListener;
    public String cancelText;
    /**
     * A value of -1 marks the cancel colour as unset, and applyTexts then keeps the layout's
     * colour.
     */
    public int cancelTextColor = -1;
    public Button confirmButton;
    public ActionListener confirmListener;
    public String confirmText;
    public String content;
    public TextView contentView;
    public View divider;
    public View bottomDivider;
    public LinearLayout bottomLayout;
    public boolean hasCancel;
    public boolean hasConfirm;
    public boolean hasTitle;
    public String password;
    public EditText passwordInput;
    public ActionListener sendPasswordListener;
    public TextView sendPasswordView;
    public String title;
    public TextView titleView;

    /**
     * A separate instance is attached to each clickable view. Each one dispatches by view id, and
     * a click whose listener is null does nothing.
     */
    public class ButtonClickListener implements View.OnClickListener {
        public ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.confirm) {
                if (MobileVerifyDialog.this.confirmListener != null) {
                    MobileVerifyDialog.this.confirmListener.onListener();
                }
            } else if (view.getId() == R.id.cancel) {
                if (MobileVerifyDialog.this.cancelListener != null) {
                    MobileVerifyDialog.this.cancelListener.onListener();
                }
            } else if (view.getId() == R.id.ml_sendpassword && MobileVerifyDialog.this.sendPasswordListener != null) {
                MobileVerifyDialog.this.sendPasswordListener.onListener();
            }
        }
    }

    public interface ActionListener {
        void onListener();
    }

    /**
     * Also flags the title to be shown. Call this before onCreateView, because bindViews reads the
     * flag only there.
     */
    public void setTitle(String title) {
        this.title = title;
        this.hasTitle = true;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Setting an action flags its button for display. The two flags decide which buttons and
     * dividers bindViews makes visible.
     */
    public void setConfirmAction(String confirmText, ActionListener confirmListener) {
        this.confirmText = confirmText;
        this.hasConfirm = true;
        this.confirmListener = confirmListener;
    }

    public void setCancelAction(String cancelText, ActionListener cancelListener) {
        this.cancelText = cancelText;
        this.hasCancel = true;
        this.cancelListener = cancelListener;
    }

    /**
     * Writes straight to sendPasswordView, which is only assigned in bindViews, so the dialog's
     * view must already exist.
     */
    public void setSendPasswordButton(int drawableResId, int color, boolean enable, String text) {
        this.sendPasswordView.setBackgroundResource(drawableResId);
        this.sendPasswordView.setTextColor(color);
        this.sendPasswordView.setEnabled(enable);
        this.sendPasswordView.setText(text);
    }

    public void setSendPasswordListener(ActionListener listener) {
        this.sendPasswordListener = listener;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Does nothing before the view exists. Otherwise, emptying the text fires onTextChanged with
     * length 0, which disables confirm.
     */
    public void clearPassword() {
        if (this.passwordInput != null) {
            this.passwordInput.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Dialog without a title bar
        getDialog().requestWindowFeature(1);
        View layoutView = layoutInflater.inflate(R.layout.mobileverify_dialog, null);
        // bindViews must run first, since setListeners and applyTexts both use the fields it
        // assigns.
        bindViews(layoutView);
        setListeners();
        applyTexts();
        return layoutView;
    }

    public final void bindViews(View layoutView) {
        this.titleView = (TextView) layoutView.findViewById(R.id.title);
        this.confirmButton = (Button) layoutView.findViewById(R.id.confirm);
        this.cancelButton = (Button) layoutView.findViewById(R.id.cancel);
        this.contentView = (TextView) layoutView.findViewById(R.id.content);
        this.passwordInput = (EditText) layoutView.findViewById(R.id.ml_password);
        this.sendPasswordView = (TextView) layoutView.findViewById(R.id.ml_sendpassword);
        this.divider = layoutView.findViewById(R.id.divider);
        this.bottomDivider = layoutView.findViewById(R.id.bottomDivider);
        this.bottomLayout = (LinearLayout) layoutView.findViewById(R.id.bottom);
        // Views only ever switch to VISIBLE here, so anything not requested keeps the visibility
        // the layout gives it.
        if (this.hasTitle) {
            this.titleView.setVisibility(View.VISIBLE);
        }
        // Only when both actions are set is the divider between the two buttons shown. For
        // example, setCancelAction alone shows just the cancel button, bottomDivider and
        // bottomLayout.
        if (this.hasCancel && this.hasConfirm) {
            this.confirmButton.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
            this.bottomDivider.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
        } else if (this.hasCancel) {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.bottomDivider.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
        } else if (this.hasConfirm) {
            this.confirmButton.setVisibility(View.VISIBLE);
            this.bottomDivider.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void applyTexts() {
        this.titleView.setText(this.title);
        this.confirmButton.setText(this.confirmText);
        this.cancelButton.setText(this.cancelText);
        this.contentView.setText(this.content);
        if (this.cancelTextColor != -1) {
            this.cancelButton.setTextColor(this.cancelTextColor);
        }
    }

    public final void setListeners() {
        this.confirmButton.setOnClickListener(new ButtonClickListener());
        this.cancelButton.setOnClickListener(new ButtonClickListener());
        this.sendPasswordView.setOnClickListener(new ButtonClickListener());
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is only enabled while a password has been entered
                if (s.length() != 0) {
                    // Non-empty text becomes the value that getPassword returns.
                    MobileVerifyDialog.this.password = s.toString();
                    MobileVerifyDialog.this.confirmButton.setEnabled(true);
                    MobileVerifyDialog.this.confirmButton.setTextColor(-12748816);
                    return;
                }
                // Reached whenever the field becomes empty, including through clearPassword.
                MobileVerifyDialog.this.confirmButton.setEnabled(false);
                MobileVerifyDialog.this.confirmButton.setTextColor(-5658199);
            }
        });
    }

    public void showDialog(FragmentActivity activity) {
        // Does nothing for a null or finishing activity. Otherwise the dialog is added through the
        // support FragmentManager with an empty tag.
        if (activity != null && !activity.isFinishing()) {
            super.show(activity.getSupportFragmentManager(), "");
        }
    }
}
