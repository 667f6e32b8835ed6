/*
 * Builds a plain Dialog from one layout and shapes its window into a full-width white sheet at the
 * bottom of the screen. The wrapper only exposes cancel, show and dismiss. The inflated view goes
 * to the CustomViewListener before it becomes the content, so the caller can look up views and
 * attach listeners at once.
 */
package torvetor.baseui.wheelpick;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog along the bottom of the screen, full width, showing one layout (a WheelPicker and its
 * header). The builder hands the inflated layout to the caller before build() returns, so the
 * caller can look up its views at once.
 */
public class WheelPickerDialog {

    public interface CustomViewListener {
        void customLayout(View view);
    }

    private final Dialog dialog;

    private WheelPickerDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Setting both flags keeps back-press and outside-touch cancelling in step.
     */
    public WheelPickerDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Because of this guard, dismissing a dialog that is not showing does nothing.
        if (dialog.isShowing()) dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final int layoutRes;
        private CustomViewListener viewListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context, int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
        }

        public Builder setCustomViewListener(CustomViewListener listener) {
            this.viewListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public WheelPickerDialog build() {
            Dialog dialog = new Dialog(context);
            // Android requires the no-title feature to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            if (viewListener != null) viewListener.customLayout(view);
            dialog.setContentView(view);
            dialog.setOnDismissListener(dismissListener);
            Window window = dialog.getWindow();
            if (window != null) {
                // The opaque white background replaces the window's default one; MATCH_PARENT
                // width with WRAP_CONTENT height makes the sheet as tall as the layout, pinned to
                // the bottom edge.
                window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return new WheelPickerDialog(dialog);
        }
    }
}
