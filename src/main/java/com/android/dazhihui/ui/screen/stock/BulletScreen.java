/*
 * Shows a notice or starts an update check, chosen by the "screenId" extra, and closes itself when
 * that step ends. init picks the path: 2 runs UpdateManager's check and finishes in its callback,
 * 3 shows a dialog whose buttons and dismissal all finish, and any other id finishes at once.
 * onDestroy closes dialogs that are still open and releases the download service for screen 2.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.service.DownloadService;
import com.android.dazhihui.ui.screen.BaseActivity;

import app.core.ThemeManager;
import app.core.DispatchManager;
import app.margin.ui.BaseDialog;
import app.margin.ui.TradeActionCallbacks;
import app.util.UpdateManager;

public class BulletScreen extends BaseActivity {
    public AlertDialog confirmDialog;
    public String message;
    public int screenId;
    public AlertDialog tipDialog;
    public String title;

    /**
     * With openDownload true and screenId 2, it tries DownloadService first. If that returns false
     * and the theme has a download URL, it opens the URL in an outside viewer. The screen finishes
     * in every case.
     */
    public final void openDownloadOrFinish(boolean openDownload) {
        // The && order matters: the download is tried only when the first two checks pass, and the
        // URL is opened only after it reports failure.
        if ((openDownload) && (this.screenId == 2) && (!DownloadService.startDownload(this, ThemeManager.getInstance().getDownloadUrl(), false, true, false, DispatchManager.getInstance().getCurrentVersion(), DispatchManager.getInstance().getUpdateContent())) && (!TextUtils.isEmpty(ThemeManager.getInstance().getDownloadUrl()))) {
            Uri uri = Uri.parse(ThemeManager.getInstance().getDownloadUrl());
            startActivity(new Intent("android.intent.action.VIEW", uri));
        }
        finish();
    }

    /**
     * The dialog text comes from ThemeManager's notice text, not from the message extra. All three
     * listeners pass false, so confirming, using the menu or dismissing just closes the screen.
     */
    public final void showConfirmDialog() {
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
        }

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(this.title);
        dialog.setContentText(ThemeManager.getInstance().getNoticeText());
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            public void onListener() {
                BulletScreen.this.openDownloadOrFinish(false);
            }
        });
        dialog.setMenuListener(new BaseDialog.ConfirmListener() {
            public void onListener() {
                BulletScreen.this.openDownloadOrFinish(false);
            }
        });
        dialog.setDismissListener(new BaseDialog.ConfirmListener() {
            public void onListener() {
                BulletScreen.this.openDownloadOrFinish(false);
            }
        });
        dialog.showInActivity(this);
    }

    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.bullet_layout);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no screenId to act on, so the screen closes right away.
        if (extras == null) {
            finish();
            return;
        }
        this.screenId = extras.getInt("screenId");
        this.title = extras.getString("title");
        this.message = extras.getString("message");
        if (TextUtils.isEmpty(this.title)) {
            this.title = getString(R.string.gonggao);
        }
        if (TextUtils.isEmpty(this.message)) {
            this.message = "";
        }
        // On recreation no branch runs, so the update check or the dialog is not started a second
        // time.
        if (savedInstanceState == null) {
            if (this.screenId == 2) {
                UpdateManager.getInstance().checkUpdate(false, true, new TradeActionCallbacks.CheckCallback() {
                    public void onFinished() {
                        BulletScreen.this.finish();
                    }
                });
            } else if (this.screenId == 3) {
                showConfirmDialog();
            } else {
                finish();
            }
        }
    }

    public void onDestroy() {
        // Dialogs still showing are dismissed so their windows do not outlive the activity.
        if ((this.confirmDialog != null) && (this.confirmDialog.isShowing())) {
            this.confirmDialog.dismiss();
        }
        if ((this.tipDialog != null) && (this.tipDialog.isShowing())) {
            this.tipDialog.dismiss();
        }
        // Only screen 2 can start a download, so only that screen releases the service.
        if (this.screenId == 2) {
            DownloadService.release(this);
        }
        super.onDestroy();
    }
}
