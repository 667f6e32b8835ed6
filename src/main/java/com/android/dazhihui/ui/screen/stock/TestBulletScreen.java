/*
 * Shows one startup notice or update prompt, chosen by the "screenId" extra, and then usually
 * finishes, sometimes opening the next screen first. For ids 1 and 2, init hands off to
 * ApkUpdater.checkUpdate and finishes when it reports done; other ids get a BaseDialog from
 * showBulletDialog. Every button, menu and dismiss path of those dialogs, and of the update view
 * built in onCreateDialog, ends in handleDialogResult. That method decides by screenId and the
 * outcome whether openNextScreen runs before finish, then clears ThemeManager's notice text.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

import app.core.ThemeManager;
import app.settings.LocalDataStore;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.main.core.ui.config.AppConfig;
import app.margin.ui.BaseDialog;
import app.margin.ui.TradeActionCallbacks;
import app.util.ApkUpdater;

public class TestBulletScreen extends BaseActivity {
    /**
     * Holds the update dialog built by onCreateDialog, so a rebuild can dismiss the old one and
     * its buttons can close it.
     */
    public AlertDialog dialog;
    /**
     * Set from the "screenId" extra; Bundle.getInt yields 0 when the key is missing.
     */
    int screenId;
    private String title;
    private String nextUrl;

    /**
     * On a negative result, id 1 opens the next screen and every id then finishes. On a positive
     * result, ids 0 and 10 open the next screen and finish, ids 1 to 3 only finish, and any other
     * id leaves the activity open. For example, with id 10, agreeing leads on to the next screen,
     * while quitting only closes this one.
     */
    private void handleDialogResult(boolean positive) {
        if (!positive) {
            switch (this.screenId) {
                case 1:
                    openNextScreen();
                    break;
            }
            finish();
        } else {
            switch (this.screenId) {
                case 0:
                case 10:
                    openNextScreen();
                    finish();
                    break;
                case 1:
                case 2:
                    finish();
                    break;
                case 3:
                    finish();
                    break;
            }
        }
        // Runs on every outcome, after any next screen has already been started.
        ThemeManager.getInstance().setNoticeText(null);
    }

    public void openNextScreen() {
        Intent intent;
        // On first start the guide screen opens with "gallry" set to 1; otherwise RedirectRouter
        // resolves the target from a FragmentHolder.
        if (AppConfig.getInstance().isFirstStart()) {
            Bundle gb = new Bundle();
            gb.putInt("gallry", 1);
            intent = new Intent(this, LeadScreen.class);
            intent.putExtras(gb);
        } else {
            intent = RedirectRouter.resolveIntent(new FragmentHolder(this, null, 2));
        }
        startActivity(intent);
    }

    /**
     * Id 10 shows the risk notice: agreeing is positive, while quit, menu and dismiss are all
     * negative. Any other id shows the stored notice text, where confirm, menu and dismiss all
     * count as positive.
     */
    private void showBulletDialog(int id) {
        BaseDialog dialog2 = new BaseDialog();
        if (id == 10) {
            // The notice text is cleared before this dialog appears, so the risk dialog never
            // shows it.
            ThemeManager.getInstance().setNoticeText(null);
            dialog2.setTitle(this.title);
            dialog2.setContentText("风险提醒");
            dialog2.setConfirmButton(getString(R.string.agree), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    LocalDataStore umEntity = LocalDataStore.getInstance();
                    // FIRST_WARN is written as 0 only when the user agrees.
                    umEntity.putInt("FIRST_WARN", 0);
                    umEntity.releaseResources();
                    TestBulletScreen.this.handleDialogResult(true);
                }
            });
            dialog2.setCancelButton(getString(R.string.quit), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    TestBulletScreen.this.handleDialogResult(false);
                }
            });
            dialog2.setMenuListener(new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    TestBulletScreen.this.handleDialogResult(false);
                }
            });
            dialog2.setDismissListener(new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    TestBulletScreen.this.handleDialogResult(false);
                }
            });
            dialog2.showInActivity(this);
            return;
        }
        dialog2.setTitle(this.title);
        dialog2.setContentText(ThemeManager.getInstance().getNoticeText());
        dialog2.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                TestBulletScreen.this.handleDialogResult(true);
            }
        });
        dialog2.setMenuListener(new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                TestBulletScreen.this.handleDialogResult(true);
            }
        });
        dialog2.setDismissListener(new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                TestBulletScreen.this.handleDialogResult(true);
            }
        });
        dialog2.showInActivity(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.bullet_layout);
        Bundle bid = getIntent().getExtras();
        // Without extras, only the layout is shown; no dialog opens and the activity stays.
        if (bid == null) {
            return;
        }
        this.screenId = bid.getInt("screenId");
        this.title = bid.getString("title");
        // A missing "nexturl" becomes "", which is passed to the update check.
        this.nextUrl = bid.getString("nexturl", "");
        if (this.title == null) {
            this.title = getString(R.string.gonggao);
        }
        // Only on a fresh start, so recreating the activity does not start a second update check
        // or dialog from here.
        if (savedInstanceState == null) {
            int i = this.screenId;
            if (i == 1 || i == 2) {
                ApkUpdater.getInstance().checkUpdate(false, true, this.nextUrl, new TradeActionCallbacks.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        // The activity closes when the updater reports it has finished, not
                        // through handleDialogResult.
                        TestBulletScreen.this.finish();
                    }
                });
                return;
            }
            showBulletDialog(i);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == 1 || id == 2) {
            String string = getString(R.string.xtsjts);
            getString(R.string.xzsj);
            getString(R.string.xczs);
            // For ids 1 and 2, the title is replaced by the update-notice string.
            this.title = string;
        }
        switch (id) {
            case 1:
            case 2:
                ScrollView myView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.update_layout, null);
                TextView tx01 = (TextView) myView.findViewById(R.id.update_tx01);
                TextView tx02 = (TextView) myView.findViewById(R.id.update_tx02);
                TextView tx03 = (TextView) myView.findViewById(R.id.update_tx03);
                View cancelMenu = myView.findViewById(R.id.update_cancel_menu);
                View okMenu = myView.findViewById(R.id.update_ok_menu);
                CheckBox cb = (CheckBox) myView.findViewById(R.id.update_cb);
                View cbGroup = myView.findViewById(R.id.update_cb_group);
                cb.setChecked(false);
                // 8 is View.GONE, so the checkbox row is hidden and the box stays unchecked.
                cbGroup.setVisibility(8);
                tx01.setText(getString(R.string.nowversion) + ThemeManager.getInstance().getCurrentVersion());
                tx02.setText(getString(R.string.newversion) + ThemeManager.getInstance().getNewVersion());
                tx03.setText(ThemeManager.getInstance().getNoticeText());
                cancelMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TestBulletScreen.this.dialog != null) {
                            TestBulletScreen.this.dialog.dismiss();
                        }
                        TestBulletScreen.this.handleDialogResult(false);
                    }
                });
                okMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TestBulletScreen.this.dialog != null) {
                            TestBulletScreen.this.dialog.dismiss();
                        }
                        TestBulletScreen.this.handleDialogResult(true);
                    }
                });
                // Any dialog built by an earlier call is dismissed before the field is
                // overwritten.
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
                this.dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_dialog_Transparent)).setView(myView).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        TestBulletScreen.this.handleDialogResult(false);
                    }
                }).create();
                return this.dialog;
            default:
                return null;
        }
    }
}
