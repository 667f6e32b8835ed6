package app.market.widget;

import app.core.ThemeManager;

/**
 * Scales the market pages' text sizes (in sp) by the user's font setting: standard (0) keeps them,
 * each step up enlarges them by 15%.
 */
public class FontScaler {
    private static final FontScaler INSTANCE = new FontScaler();

    public static FontScaler getInstance() {
        return INSTANCE;
    }

    public float scale(float sp) {
        return sp * (1 + 0.15f * Math.max(0, ThemeManager.getInstance().getFontSetting()));
    }

    public float getScaledSize(float sp) {
        return scale(sp);
    }
}
