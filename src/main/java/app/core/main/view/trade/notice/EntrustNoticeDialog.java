package app.core.main.view.trade.notice;

import android.app.Activity;

import com.android.dazhihui.R;

import app.margin.ui.BaseDialog;

/** The order notice (委托须知) shown before an order is sent; confirming it sends the order. */
public class EntrustNoticeDialog {

    public final Activity activity;

    public EntrustNoticeDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shows the notice for the stock; the text and its id are kept in NoticeConfig for the check request. */
    public void showNotice(String stockName, String stockCode, BaseDialog.ConfirmListener onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NoticeConfig.noticeId = activity.getString(R.string.entrust2_notice_id);
        NoticeConfig.noticeContent = activity.getString(R.string.entrust2_notice_text,
                stockName == null ? "" : stockName, stockCode == null ? "" : stockCode);
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(activity.getString(R.string.entrust2_notice_title));
        dialog.setContentText(NoticeConfig.noticeContent);
        dialog.setConfirmButton(activity.getString(R.string.confirm), onConfirm);
        dialog.setCancelButton(activity.getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showInActivity(activity);
    }
}
