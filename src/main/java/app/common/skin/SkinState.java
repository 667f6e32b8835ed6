package app.common.skin;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.support.skinmanage.QMUISkinManager;

import app.core.ThemeManager;

/**
 * The app skin as the skin manager sees it. applyLookFace takes the look-face code the settings
 * use (1 black, 2 white) and switches the skin manager's views to it.
 */
public final class SkinState {

    private SkinState() {
    }

    public static void applyLookFace(int lookFace) {
        QMUISkinManager.defaultInstance(DzhApplication.getInstance())
                .changeSkin(lookFace == 1 ? QMUISkinManager.SKIN_BLACK : QMUISkinManager.SKIN_WHITE);
    }

    public static boolean isWhiteStyle() {
        return ThemeManager.getInstance().getLookFace() == LookFace.WHITE;
    }
}
