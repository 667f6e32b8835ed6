package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Helper to create native Android AlertDialogs.
 */
public final class DialogBuilder {

    /**
     * Create an AlertDialog with cancel listener support.
     *
     * @param context    Context the dialog is built with
     * @param title      Dialog title
     * @param message    Dialog message (skipped when empty)
     * @param iconResId  Icon resource ID (0 for none)
     * @param okButton   Positive button text (null for a negative button only)
     * @param cancelButton Negative button text (null for a positive button only)
     * @param onOk       Click listener for positive button
     * @param onCancel   Click listener for negative button
     * @param onCancelDismiss DialogInterface.OnCancelListener (null for none)
     * @param neutralButton Neutral button text (null to omit)
     * @param onNeutral  Click listener for neutral button
     */
    public static AlertDialog createAlertDialog(
            Context context,
            String title,
            String message,
            int iconResId,
            String okButton,
            String cancelButton,
            DialogInterface.OnClickListener onOk,
            DialogInterface.OnClickListener onCancel,
            DialogInterface.OnCancelListener onCancelDismiss,
            String neutralButton,
            DialogInterface.OnClickListener onNeutral) {

        // Only the icon, cancel listener, neutral button and message are optional. The title is
        // always set.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        if (onCancelDismiss != null) {
            builder.setOnCancelListener(onCancelDismiss);
        }
        if (neutralButton != null) {
            builder.setNeutralButton(neutralButton, onNeutral);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        // Set positive/negative buttons based on which are provided
        if (okButton == null) {
            // Only negative
            builder.setTitle(title).setNegativeButton(cancelButton, onCancel);
        } else if (cancelButton == null) {
            // Only positive
            builder.setTitle(title).setPositiveButton(okButton, onOk);
        } else {
            // Both
            builder.setTitle(title)
                .setPositiveButton(okButton, onOk)
                .setNegativeButton(cancelButton, onCancel);
        }

        return builder.create();
    }

    /**
     * Convenience: dialog without icon or neutral button.
     */
    public static AlertDialog createSimpleAlertDialog(
            Context context,
            String title,
            String message,
            String okButton,
            String cancelButton,
            DialogInterface.OnClickListener onOk,
            DialogInterface.OnClickListener onCancel,
            DialogInterface.OnCancelListener onCancelDismiss) {
        return createAlertDialog(context, title, message, 0,
                okButton, cancelButton, onOk, onCancel, onCancelDismiss, null, null);
    }
}
