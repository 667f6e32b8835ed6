package app.margin.ui;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * Dialog for a rich (HTML) risk tip: the message is parsed as HTML into the spannable content, whose
 * links are clickable. A plain text set later with setContentText still takes precedence.
 */
public class ConfirmDialog2 extends BaseDialog {

    public ConfirmDialog2(String htmlMessage) {
        super();
        if (!TextUtils.isEmpty(htmlMessage)) {
            setSpannableContent(new SpannableStringBuilder(Html.fromHtml(htmlMessage)));
        }
    }
}
