package lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Dialog built from a layout whose views the caller binds once, when it is created (for example
 * the keep-online minutes picker). Show it through getConfig().
 */
public class TimePickerDialog {

    /** Binds the inflated layout's views. */
    public interface ViewBinder {
        void bind(View view);
    }

    public final Dialog dialog;
    public final Config config = new Config();

    public TimePickerDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Config getConfig() {
        return config;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Display settings applied to the dialog, then show(). */
    public class Config {
        public Config setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return this;
        }

        public void show() {
            dialog.show();
        }
    }

    public static class Builder {
        public final Context context;
        public final int layoutId;
        public ViewBinder viewBinder;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public Builder setViewBinder(ViewBinder viewBinder) {
            this.viewBinder = viewBinder;
            return this;
        }

        public TimePickerDialog create() {
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            if (viewBinder != null) {
                viewBinder.bind(view);
            }
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            return new TimePickerDialog(dialog);
        }
    }
}
