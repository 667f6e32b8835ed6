package app.window.bar;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;

/** Status bar helpers for screens that draw their own header under a transparent status bar. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Makes statusBarView (a placeholder at the top of the fragment) as tall as the status bar. */
    public static void setStatusBarView(Fragment fragment, View statusBarView) {
        if (statusBarView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        if (lp != null) {
            lp.height = BarUtils.getStatusBarHeight();
            statusBarView.setLayoutParams(lp);
        }
    }
}
