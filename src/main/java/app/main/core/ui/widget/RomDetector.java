package app.main.core.ui.widget;

import com.android.dazhihui.ui.screen.LookFace;

/**
 * The main screen's bottom tab bar as its host drives it (HomeBottomLayout is one).
 */
public interface RomDetector {
    void setCurrentIndex(int index);

    int getCurrentIndex();

    void changeLookFace(LookFace lookFace);

    /** Shows or hides tabs by the feature switches. */
    void updateTabVisibility();
}
