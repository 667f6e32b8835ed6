package app.client.core.ui.widget.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.android.dazhihui.ui.widget.fundKeyBoard.PayPassView;

/** Shows a {@link PayPassView} in a dialog at the bottom of the screen. */
public class PayDialogBuilder {

    private final Context context;
    private Dialog dialog;
    private PayPassView payPassView;

    public PayDialogBuilder(Context context) {
        this.context = context;
    }

    /** Creates the calculator, shows it in the dialog and returns it for the caller to set up. */
    public PayPassView build() {
        PayPassView view = new PayPassView(context);
        payPassView = view;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return view;
    }

    public PayPassView getPayPassView() {
        if (payPassView == null) {
            return build();
        }
        return payPassView;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
