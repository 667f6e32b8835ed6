/*
 * A variant of AlertDialogBuilder whose check box toggles freely, without the read-all tracking,
 * and whose hint is rendered as HTML. Confirm proceeds when the box is ticked or when htmlMode is
 * on. Otherwise a reminder dialog is shown and this dialog stays open.
 */
package app.margin.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;

public class ConfirmDialog extends AlertDialogBuilder {
    public boolean htmlMode = false;


    public void setHtmlMode(boolean htmlMode) {
        this.htmlMode = htmlMode;
    }

    /** Whether the agreement box is ticked. */
    public boolean isAgreed() {
        return checked;
    }

    /**
     * Replaces the parent binding entirely. The tip, browser row and checkRequired visibility are
     * not set up, the check row is always shown, and the toggle listener is attached to the image
     * rather than the row.
     */
    @Override
    public void onViewsBound(View contentView) {
        checkImage = (ImageView) contentView.findViewById(R.id.imgCheck);
        hintView = (TextView) contentView.findViewById(R.id.tvHint);
        contentView.findViewById(R.id.check_ll).setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(hintText)) {
            hintView.setText(Html.fromHtml(hintText));
        }

        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    checkImage.setBackgroundResource(R.drawable.news_comment_cbox_normal);
                    checked = false;
                } else {
                    checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                    checked = true;
                }
            }
        });
    }

    /**
     * Ignores checkRequired and unreadHint. htmlMode alone lets confirm through, and
     * showingProtocol keeps the dialog open under the reminder exactly as in the parent.
     */
    @Override
    public void onButtonClick(View view) {
        if (view.getId() == R.id.confirm) {
            if (confirmListener != null) {
                if (checked || htmlMode) {
                    confirmListener.onListener();
                } else {
                    showingProtocol = true;
                    showProtocolDialog("提示", "阅读完以上协议,请打钩“" + hintView.getText().toString() + "”");
                }
            }
        } else if (view.getId() == R.id.cancel) {
            if (cancelListener != null) {
                cancelListener.onListener();
            }
        }

        if (showingProtocol) {
            showingProtocol = false;
        } else {
            dismiss();
        }
    }
}
