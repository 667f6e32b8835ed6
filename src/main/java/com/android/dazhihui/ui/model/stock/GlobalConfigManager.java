package com.android.dazhihui.ui.model.stock;

/**
 * Holds the global index menu config once it has been received; until then getGlobalMenu is null
 * and the index screens use their built-in pages.
 */
public class GlobalConfigManager {
    private static GlobalConfigManager instance;
    private GlobalMenuVo globalMenu;

    public static synchronized GlobalConfigManager getInstace() {
        if (instance == null) instance = new GlobalConfigManager();
        return instance;
    }

    public GlobalMenuVo getGlobalMenu() { return globalMenu; }

    public void setGlobalMenu(GlobalMenuVo globalMenu) { this.globalMenu = globalMenu; }
}
