/*
 * Collects two choices on a short-lived builder and applies them to the activity's window only in
 * commit, so nothing changes before commit is called. commit starts from the decor view's current
 * system UI flags, so flags set elsewhere are kept.
 */
package core.statusbar.builder;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Builds a status bar look for an activity: with(activity) ... commit() applies it. */
public final class StatusBarUtils {
    private final Activity activity;
    private boolean darkFont;
    private boolean transparent;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    /** Dark status bar icons, for a light background. */
    public StatusBarUtils setDarkFont(boolean dark) {
        this.darkFont = dark;
        return this;
    }

    /** The content is drawn under a transparent status bar. */
    public StatusBarUtils setTransparent() {
        this.transparent = true;
        return this;
    }

    public void commit() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit, so a commit with darkFont false also
        // undoes an earlier dark setting.
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (transparent) {
            // Lays the content out under the status bar. The translucent flag is cleared so the
            // window draws the transparent colour set below. Without setTransparent this block is
            // skipped and the bar colour is left as it was.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        decor.setSystemUiVisibility(flags);
    }
}
