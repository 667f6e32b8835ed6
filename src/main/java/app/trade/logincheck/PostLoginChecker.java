package app.trade.logincheck;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.ui.delegate.screen.trade.AuthenticationPass;

import java.lang.ref.WeakReference;

import app.margin.ui.BaseDialog;

/**
 * The check run on the trade home after a login (when the build has trade_hasPostLoginCheck): if
 * the login answer asked for a change of the authentication password (AuthenticationPass.savedState)
 * and it has not been changed in this run, the user is sent to AuthenticationPass.
 */
public class PostLoginChecker {
    private static final PostLoginChecker INSTANCE = new PostLoginChecker();
    private WeakReference<Activity> activityRef;

    public static PostLoginChecker getInstance() {
        return INSTANCE;
    }

    /** The screen the prompt shows on; kept weakly. */
    public PostLoginChecker with(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return this;
    }

    public void check() {
        final Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()
                || AuthenticationPass.savedState == AuthenticationPass.initialState
                || AuthenticationPass.passwordState == AuthenticationPass.modifiedState) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("信息提示");
        dialog.setContentText("为了您的账户安全，请立即修改认证密码。");
        dialog.setCancelable(false);
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                Intent intent = new Intent(activity, AuthenticationPass.class);
                intent.putExtra("UPDATE_FORCE", true);
                activity.startActivity(intent);
            }
        });
        dialog.showInActivity(activity);
    }
}
