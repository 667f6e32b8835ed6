/*
 * A dialog using the hh_dialog layout that shows a default tip in tipView, which callers may
 * replace. Touches outside it are ignored, so it closes through its exit button or the back key.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;

public class TipDialog extends Dialog {
    public TextView tipView;

    public TipDialog(Context context) {
        this(context, R.style.HHDialogStyle);
    }

    public TipDialog(Context context, int style) {
        super(context, style);
        View rootView = LayoutInflater.from(context).inflate(R.layout.hh_dialog, null);
        setContentView(rootView);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        tipView.setText(R.string.gm_bmp_tip);
        setCanceledOnTouchOutside(false);
        ((Button) rootView.findViewById(R.id.exitBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses dismiss rather than cancel, so a cancel listener does not fire for this
                // button.
                TipDialog.this.dismiss();
            }
        });
    }
}
