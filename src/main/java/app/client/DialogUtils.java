/*
 * Static helpers that show BaseDialog warnings and confirmations, a circular progress dialog and
 * toasts for a given Activity or Context.
 */
package app.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CustomCircleProgress;

import app.margin.ui.BaseDialog;

public final class DialogUtils {
    public static void showWarning(String msg, Activity activity) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(activity.getResources().getString(R.string.warn));
        dialog.setContentText(msg);
        dialog.setConfirmButton(activity.getResources().getString(R.string.confirm), null);
        dialog.showInActivity(activity);
    }

    public static void showConfirm(String title, String msg, String ok, String cancel, BaseDialog.ConfirmListener okListener, BaseDialog.ConfirmListener cancelListener, BaseDialog.ConfirmListener dismissListener, Activity activity) {
        BaseDialog dialog = new BaseDialog();
        // The title, the confirm and cancel buttons and the dismiss listener are each set only
        // when given, so an empty ok or cancel text leaves that button off.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setContentText(msg);
        if (!TextUtils.isEmpty(ok)) {
            dialog.setConfirmButton(ok, okListener);
        }
        if (!TextUtils.isEmpty(cancel)) {
            dialog.setCancelButton(cancel, cancelListener);
        }
        if (dismissListener != null) {
            dialog.setDismissListener(dismissListener);
        }
        dialog.showInActivity(activity);
    }

    public static Dialog showProgress(Activity mActivity) {
        // Cancelable by the user; createProgressDialog(false, ...) gives one that cannot be
        // dismissed that way.
        return createProgressDialog(true, mActivity);
    }

    public static Dialog createProgressDialog(boolean canCancel, Activity mActivity) {
        Dialog dialog = CustomCircleProgress.create(mActivity, CustomCircleProgress.ProgressStyle.COMMON);
        dialog.setCancelable(canCancel);
        // A finishing activity gets no show() call, yet the dialog is still returned, unshown.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void showToastWithGravity(String message, int gravity, Context ctx) {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(ctx, message, 1);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showToast(String message, Context ctx) {
        // Gravity 0 is Gravity.NO_GRAVITY, with zero offsets.
        showToastWithGravity(message, 0, ctx);
    }
}
