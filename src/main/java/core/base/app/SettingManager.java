package core.base.app;

import app.core.ThemeManager;

/**
 * The push switches of the message-centre settings, kept with the app's other flags in
 * ThemeManager's store (shared keys where ThemeManager already has the switch). Every change is
 * written at once; the push registration reads the flags when it next registers.
 */
public class SettingManager {

    public static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public static boolean get(String key) {
        return ThemeManager.getInstance().flag(key, true);
    }

    public static void put(String key, boolean on) {
        ThemeManager.getInstance().putFlag(key, on);
    }

    public boolean isWarnZixuanPushOn() { return get("self_transaction_push"); }

    public void setWarnZixuanPushOn(boolean on) { put("self_transaction_push", on); }

    public boolean isWarnStockPushOn() { return ThemeManager.getInstance().isPriceAlertEnabled(); }

    public void setWarnStockPushOn(boolean on) { ThemeManager.getInstance().setPriceAlertEnabled(on); }

    public boolean isPublicMessagePushOn() { return ThemeManager.getInstance().isCommonMsgEnabled(); }

    public void setPublicMessagePushOn(boolean on) { ThemeManager.getInstance().setCommonMsgEnabled(on); }

    public boolean isNewStockPushOn() { return get("service_push"); }

    public void setNewStockPushOn(boolean on) { put("service_push", on); }

    public boolean isRalraTorPushOn() { return ThemeManager.getInstance().isRalraTorPushEnabled(); }

    public void setRalraTorPushOn(boolean on) { ThemeManager.getInstance().setRalraTorPush(on); }

    public boolean isLotteryPushOn() { return get("lottery_push"); }

    public void setLotteryPushOn(boolean on) { put("lottery_push", on); }

    public boolean isCloudStrategyPushOn() { return ThemeManager.getInstance().isStrategyEnabled(); }

    public void setCloudStrategyPushOn(boolean on) { ThemeManager.getInstance().setStrategyEnabled(on); }

    /** Self-selected warning pushes on (1) or off (0) for the signed-in phone. */
    public void syncWarnZixuanPush(int on) { setWarnZixuanPushOn(on == 1); }

    /** New-stock pushes on (1) or off (0). */
    public void syncNewStockPush(int on) { setNewStockPushOn(on == 1); }

    /** The switches are stored as they change, so there is nothing left to write. */
    public void saveSettings() {
    }
}
