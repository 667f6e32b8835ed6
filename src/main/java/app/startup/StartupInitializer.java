package app.startup;

import android.app.Application;

import app.core.ThemeManager;
import app.trade.protocol.TradeConfig;

/**
 * The app's own start-up work, run once by DzhApplication.initApp after the user agreed: the
 * stored theme is read and the trade settings are set to their start values.
 */
public class StartupInitializer {
    public static void init(Application app) {
        ThemeManager.getInstance().load();
        TradeConfig.init();
    }
}
