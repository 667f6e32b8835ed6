/*
 * Shows a title, a message and up to two buttons in a dialog themed with the MoneyBoxDialog style.
 * The setters only store labels and listeners, and onCreate applies them, so they must be called
 * before the dialog is created, normally on its first show.
 */
package app.ui.moneybox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;

public class MoneyBoxDialog extends Dialog {

    public Context context;
    public String title;
    public String content;
    public String positiveText;
    public String negativeText;
    public android.view.View.OnClickListener positiveListener;
    public android.view.View.OnClickListener negativeListener;

    public MoneyBoxDialog(Context context, String title, String content) {
        super(context, R.style.MoneyBoxDialog);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    public void setNegativeButton(String negativeText, android.view.View.OnClickListener listener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
    }

    public void setPositiveButton(String positiveText, android.view.View.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title bar must happen before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.moneybox_dialog);

        TextView tvTitle = (TextView) findViewById(R.id.title);
        TextView tvContent = (TextView) findViewById(R.id.content);
        Button btOk = (Button) findViewById(R.id.button_ok);
        Button btCancel = (Button) findViewById(R.id.button_cancel);
        // Concatenating with an empty string makes a null field show as the text "null".
        tvTitle.setText(title + "");
        tvContent.setText(content + "");
        // A button is labelled and made visible only when its label was set; otherwise it keeps
        // the state from the layout. Its listener may still be null.
        if (positiveText != null) {
            btOk.setText(positiveText + "");
            btOk.setOnClickListener(positiveListener);
            btOk.setVisibility(View.VISIBLE);
        }
        if (negativeText != null) {
            btCancel.setText(negativeText + "");
            btCancel.setOnClickListener(negativeListener);
            btCancel.setVisibility(View.VISIBLE);
        }
    }

}
