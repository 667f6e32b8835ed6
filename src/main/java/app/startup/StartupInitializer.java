package app.startup;

import android.app.Application;

import com.android.dazhihui.ui.model.stock.MenuManager;

import app.core.ThemeManager;
import app.trade.protocol.TradeConfig;

/**
 * The app's own start-up work, run once by DzhApplication.initApp after the user agreed: the
 * stored theme is read, the trade settings are set to their start values and the news menu config
 * (the 资讯 tab's columns) is requested.
 */
public class StartupInitializer {
    public static void init(Application app) {
        ThemeManager.getInstance().load();
        TradeConfig.init();
        MenuManager.getInstance().loadNewsMenuConfig(null);
    }
}
