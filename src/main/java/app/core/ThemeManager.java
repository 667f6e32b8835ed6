/*
 * Holds the app's process-wide settings behind one lazily created instance, whose first creation
 * reads the stored theme into lookFace. Switches, numbers and texts are read from and written to
 * the "dzh_settings" preferences through a few small helpers; a missing key yields the caller's
 * default or "". Session values (session key, login flags, notice and update texts, the self-stock
 * change mark) live only in fields and are cleared by resetState and clearTransientData. A theme
 * change reaches the screen only through refreshTheme. Screen sizes are queried fresh on each
 * call, and the dispatch helpers build requests for NetworkManager.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;

import app.common.AppUtils;
import app.core2.AppContext;
import app.settings.LocalDataStore;

/**
 * The app's display and client settings: the theme (LookFace, stored by the settings screens under
 * "dzh_look_face", 0 BLACK / 1 WHITE), the query-table style, screen size and keep-screen-on, the
 * client's version and identity, the session's account fields, and the push switches. Switches
 * and identity values live in the SharedPreferences file "dzh_settings"; a value nothing has
 * stored reads as empty / 0 / its default.
 */
public class ThemeManager {
    /**
     * Null until the first getInstance call, which creates the object and loads the theme into it.
     */
    public static ThemeManager instance;
    /**
     * The value used before load runs; load replaces it with the stored theme.
     */
    public LookFace lookFace = LookFace.WHITE;
    public boolean enabled = true;
    /**
     * Set by refreshRalraTor and cleared by clearTransientData; it is never stored.
     */
    public boolean ralraTorChanged;
    public boolean loginStarted;
    public boolean privacyPageShowing;
    public boolean abnormalLayoutVisible;
    /**
     * Changed by setLoginMode, and put back to 0 by resetState.
     */
    public int loginMode;
    public String noticeText;
    public String newVersion;
    public String downloadUrl;
    /**
     * Kept non-null: setSessionKey turns null into "", and resetState sets it back to "".
     */
    public String sessionKey = "";

    /**
     * Created with the single instance, so one cipher serves the whole process; neither reset nor
     * resetState replaces it.
     */
    public final app.base.core.util.crypto.RsaCipher cipher = new app.base.core.util.crypto.RsaCipher();

    /** The login encryption key store (see RsaCipher). */
    public app.base.core.util.crypto.RsaCipher getCipher() {
        return cipher;
    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances. load runs before
     * the instance is returned, so the first caller already sees the stored theme.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
            instance.load();
        }
        return instance;
    }

    public static ThemeManager instance() {
        return getInstance();
    }

    /** Reads the stored theme; a fresh install starts WHITE. */
    public void load() {
        // A missing key reads as WHITE's code, which is how a fresh install starts WHITE.
        int face = LocalDataStore.getInstance().getIntOrDefault("dzh_look_face", LookFace.WHITE.getValue());
        // Only BLACK's exact code gives BLACK. Any other stored number, including an unknown one,
        // falls back to WHITE.
        lookFace = face == LookFace.BLACK.getValue() ? LookFace.BLACK : LookFace.WHITE;
    }

    public SharedPreferences prefs() {
        // The file is looked up by name on every call; Android keeps one SharedPreferences object
        // per name in a process, so repeated calls share the same in-memory values.
        return DzhApplication.getInstance().getSharedPreferences("dzh_settings", Context.MODE_PRIVATE);
    }

    public boolean flag(String key, boolean def) {
        // def is returned only when the key is absent. A key stored with a different type makes
        // getBoolean throw ClassCastException.
        return prefs().getBoolean(key, def);
    }

    public void putFlag(String key, boolean value) {
        // apply updates the in-memory value at once, so a read right after sees it. The disk write
        // happens in the background and reports no failure.
        prefs().edit().putBoolean(key, value).apply();
    }

    public int intValue(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String text(String key) {
        // The "" default means a missing key never comes back as null, so callers can test it with
        // isEmpty.
        return prefs().getString(key, "");
    }

    // ---- theme ----
    /**
     * Loads the server configuration: asks the dispatch server for the market addresses; the
     * callback set on app.main.core.ui.event.EventBus is told when they have come (or failed).
     */
    public void initServerConfig() {
        // Only starts the dispatch. The market addresses arrive later, asynchronously, through
        // NetworkManager's own callback.
        com.android.dazhihui.network.NetworkManager.getInstance().startDispatch();
    }

    public LookFace getLookFace() {
        return lookFace;
    }

    public void setLookFace(LookFace face) {
        // Changes only the in-memory theme. Nothing is stored and nothing is repainted, and the
        // next load or applyTheme puts back the stored value.
        lookFace = face;
    }

    public LookFace getCurrentLookFace() {
        return lookFace;
    }

    public LookFace getSkinType() {
        return lookFace;
    }

    public LookFace getThemeMode() {
        return lookFace;
    }

    /**
     * This getter and the four before it return the same field as getLookFace.
     */
    public LookFace departText() {
        return lookFace;
    }

    public int getTheme() {
        // Returns the enum's numeric code, the same scale that load reads from "dzh_look_face".
        return lookFace.getValue();
    }

    public static boolean isBlackTheme() {
        // Goes through getInstance, so the first call anywhere creates the instance and loads the
        // stored theme.
        return getInstance().lookFace == LookFace.BLACK;
    }

    public static boolean isDarkMode() {
        return isBlackTheme();
    }

    public static boolean isWhiteTheme() {
        return getInstance().lookFace == LookFace.WHITE;
    }

    public static boolean isLightMode() {
        return isWhiteTheme();
    }

    /** While disabled (after a logout cleared the session) theme refreshes leave the screens alone. */
    /** Back to the stored theme, with nothing kept from the session's notices. */
    public void reset() {
        // Reloads the theme, then drops the notice and update texts. The session key, the login
        // flags and enabled are not touched here; resetState and setEnabled handle those.
        load();
        clearTransientData();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Repaints the current screen with the stored theme. */
    public void refreshTheme() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // All three conditions must hold, or nothing happens and nothing is reported. A null
        // current activity fails the instanceof test, and a finishing screen is not repainted.
        if (enabled && activity instanceof BaseActivity && !activity.isFinishing())
            ((BaseActivity) activity).setLookFace();
    }

    public void applyTheme() {
        // The reload has to come first. Otherwise the screen is repainted with the theme held
        // before the settings screens stored a new one.
        load();
        refreshTheme();
    }

    public void refresh() {
        refreshTheme();
    }

    // ---- query table style ----
    public QueryStyle getQueryStyle() {
        // Only NEW's exact code selects NEW. A missing key reads as 0 and, like any other number,
        // gives ORIGINAL unless 0 is NEW's code.
        return intValue("query_style", 0) == QueryStyle.NEW.getValue() ? QueryStyle.NEW : QueryStyle.ORIGINAL;
    }

    public QueryStyle getCurrentStyle() {
        return getQueryStyle();
    }

    public QueryStyle getStyle() {
        return getQueryStyle();
    }

    public void setQueryStyle(int style) {
        // The number is stored without any check. A value that matches neither style later reads
        // back as ORIGINAL.
        putInt("query_style", style);
    }

    public void setQueryStyle(QueryStyle style) {
        // Stores the enum's code. The int overloads below all end in this same "query_style"
        // write.
        setQueryStyle(style.getValue());
    }

    public void setQueryStyleValue(int style) {
        setQueryStyle(style);
    }

    public void setQueryStyleIndex(int style) {
        setQueryStyle(style);
    }

    public void saveQueryStyle(int style) {
        setQueryStyle(style);
    }

    public void setQueryDisplayMode(int style) {
        setQueryStyle(style);
    }

    // ---- screen ----
    public DisplayMetrics metrics() {
        // A new DisplayMetrics is filled on each call, so the sizes follow the current orientation
        // rather than a cached value.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) DzhApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int getDisplayWidth() {
        // The shorter side, whatever the orientation. For example, 1080 by 2340 gives 1080 in
        // portrait and in landscape, and getMaxHeight gives 2340. Each side is measured by a
        // separate metrics call.
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public int getMaxHeight() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    /** 1 keeps the screen on while the app is in front. */
    public int getScreenOn() {
        // The key is upper-case, unlike most keys in this file. A missing value reads as 0, which
        // means off.
        return intValue("SCREEN_ON_OR_OFF", 0);
    }

    public void setScreenOn(int on) {
        putInt("SCREEN_ON_OR_OFF", on);
    }

    public int getScreenlighted() {
        return getScreenOn();
    }

    public void setScreenlighted(int on) {
        setScreenOn(on);
    }

    public void applyScreenOn(Activity activity) {
        // Any non-zero value turns the flag on, not only 1. The flag is also cleared, so turning
        // the setting off takes effect on the window.
        if (getScreenOn() != 0)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void refreshScreenOn(Activity activity) {
        // A null activity is ignored rather than passed on to applyScreenOn.
        if (activity != null)
            applyScreenOn(activity);
    }

    public int getFontSetting() {
        return intValue("font_setting", 0);
    }

    public int getDisplaySetting() {
        return intValue("display_setting", 0);
    }

    public boolean isCustomFontEnabled() {
        return flag("custom_font", false);
    }

    public boolean isDzhFontEnabled() {
        return flag("dzh_font", false);
    }

    // ---- version and client identity ----
    public String getAppVersion() {
        // Looks up this app's own package. Any failure gives "" instead of an exception.
        try {
            Context ctx = DzhApplication.getInstance();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // A package with no versionName also gives "", so callers never receive null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public int getVersionCode() {
        try {
            Context ctx = DzhApplication.getInstance();
            // Uses the int versionCode field. Any failure gives 0.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getVersionName() {
        return getAppVersion();
    }

    public String getClientVersion() {
        return getAppVersion();
    }

    public String getCurrentVersion() {
        return getAppVersion();
    }

    public String getVersion() {
        return getAppVersion();
    }

    /** The version the update check last reported, or null. */
    public String getNewVersion() {
        // A public field that clearTransientData sets back to null.
        return newVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String text) {
        noticeText = text;
    }

    /** Minute-chart notice version ("vs") last seen per stock code, for this process. */
    public final java.util.Map<String, String> noticeVersions = new java.util.HashMap<>();

    /**
     * Whether version is the notice version already seen for code; the version is recorded as
     * seen, so a notice icon shows once per new version.
     */
    public boolean isSameNoticeVersion(String code, String version) {
        // HashMap.put returns the value it replaces, so one call both checks and records the
        // version. For example, the first ("600000","3") finds null and returns false; a repeat
        // returns true; then "4" returns false and is recorded. TextUtils.equals also counts two
        // nulls as equal.
        return TextUtils.equals(noticeVersions.put(code, version), version);
    }

    public boolean isDebugMode() {
        return AppUtils.isDebugMode();
    }

    public boolean isDebug() {
        return isDebugMode();
    }

    public float getDensity() {
        return metrics().density;
    }

    public String getSystemPlatForm() {
        // Built from the OS release string on every call.
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    public String getDeviceIMEI() {
        // Returns the same ANDROID_ID value as getDeviceId.
        return getDeviceId();
    }

    public String getPlatform() {
        return "android";
    }

    public int getPlatformId() {
        return intValue("platform_id", 0);
    }

    public int getClientType() {
        return intValue("client_type", 0);
    }

    public String getClientId() {
        return text("client_id");
    }

    public String getClientTag() {
        return text("client_tag");
    }

    public String getClientInfo() {
        return text("client_info");
    }

    public String getChannelId() {
        return text("channel_id");
    }

    public String getRanId() {
        return text("ran_id");
    }

    public String getDeviceId() {
        // ANDROID_ID from Settings.Secure. A null result becomes "".
        String id = Settings.Secure.getString(DzhApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getDeviceIdSeed() {
        return getDeviceId();
    }

    public String getDeviceNumber() {
        return getDeviceId();
    }

    // ---- session and account ----
    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String key) {
        // Stores "" in place of null, which keeps the field non-null.
        sessionKey = key == null ? "" : key;
    }

    public String getUserToken() {
        return text("user_token");
    }

    public String getUserTag() {
        return text("user_tag");
    }

    public String getUserAccount() {
        return text("user_account");
    }

    public String getAccountNo() {
        return text("account_no");
    }

    public String getAccountCode() {
        return text("account_code");
    }

    public String getAccountId() {
        return text("account_id");
    }

    public String getAccountKey() {
        return text("account_key");
    }

    public String getBranchId() {
        return text("branch_id");
    }

    public int getUserType() {
        return intValue("user_type", 0);
    }

    public int getAccountType() {
        return intValue("account_type", 0);
    }

    public int getMarketType() {
        return intValue("market_type", 0);
    }

    public int getAutoLoginFlag() {
        // Another upper-case key. A missing value reads as 0.
        return intValue("AUTO_LOGIN", 0);
    }

    public void setLoginMode(int mode) {
        loginMode = mode;
    }

    public void setLoginStarted(boolean started) {
        loginStarted = started;
    }

    /** An account number has been stored for this client. */
    public boolean isConfigured() {
        // Any non-empty account_no counts, even one made only of spaces.
        return !TextUtils.isEmpty(getAccountNo());
    }

    public void resetState() {
        // Clears only the in-memory session. The stored account keys stay, so isConfigured can
        // still return true afterwards.
        sessionKey = "";
        loginStarted = false;
        loginMode = 0;
    }

    public void clearTransientData() {
        // Does not touch noticeVersions, xcUpDownItems or the stored preferences.
        noticeText = null;
        newVersion = null;
        downloadUrl = null;
        ralraTorChanged = false;
    }

    /** Marks the self-selected stock list as changed since the last sync. */
    public void refreshRalraTor() {
        ralraTorChanged = true;
    }

    /** Self-stock syncs waiting for the Xiangcai mobile password (SystemSetingScreen). */
    public final java.util.List<com.android.dazhihui.ui.model.stock.XCUpDownItem> xcUpDownItems = new java.util.ArrayList<>();

    public void addXcUpDownItem(com.android.dazhihui.ui.model.stock.XCUpDownItem item) {
        // Appends with no duplicate check. This class itself never removes from the list.
        xcUpDownItems.add(item);
    }

    // ---- dispatch servers (SelectHostScreen) ----

    /** The configured dispatch servers ("host:port", FeatureSwitches.getConfiguredDispatchServers), in order. */
    public java.util.List<com.android.dazhihui.ui.model.DispatchAddr> getDispatchAddrs() {
        // A new list on each call, so the caller can change it freely.
        java.util.List<com.android.dazhihui.ui.model.DispatchAddr> list = new java.util.ArrayList<>();
        String[] servers = app.util.FeatureSwitches.getConfiguredDispatchServers();
        if (servers != null) {
            for (String s : servers) {
                // A blank entry is skipped. A kept entry is trimmed before it is stored.
                if (!TextUtils.isEmpty(s.trim())) {
                    // Every entry is tagged IPV4 whatever form its text has.
                    list.add(new com.android.dazhihui.ui.model.DispatchAddr(com.android.dazhihui.ui.model.DispatchAddr.IPFamily.IPV4, s.trim()));
                }
            }
        }
        return list;
    }

    /** A dispatch request (1000 with the network type), as NetworkManager.startDispatch sends; timing its reply measures the server. */
    public com.android.dazhihui.network.packet.NioRequest createSpeedRequest(com.android.dazhihui.ui.model.DispatchAddr addr) {
        // Request type 1000 with a single byte, the current network type.
        app.net.request.PacketWriter w = new app.net.request.PacketWriter(1000);
        w.writeByte(com.android.dazhihui.network.NetworkManager.getInstance().getNetType());
        // Marked as a before-login request, so it can be sent without a session.
        return new com.android.dazhihui.network.packet.NioRequest(w, com.android.dazhihui.network.packet.NioRequest.NioRequestType.BEFRORE_LOGIN);
    }

    /**
     * The dispatch request that moves the app to server addr: its 1000 reply goes to NetworkManager,
     * which connects to the market address it names. ip, the server's configured address, is not sent.
     */
    public com.android.dazhihui.network.packet.NioRequest createSwitchRequest(com.android.dazhihui.ui.model.DispatchAddr addr, String ip) {
        // a dispatch as NetworkManager.startDispatch sends it: its reply is applied, its failure ends it
        com.android.dazhihui.network.packet.NioRequest request = createSpeedRequest(addr);
        // The reply goes to the same callback as a normal dispatch, so the market address it names
        // is applied there.
        request.setCallback(com.android.dazhihui.network.NetworkManager.getInstance().dispatchCallback);
        // The flag is set when the request is built, before it is sent.
        com.android.dazhihui.network.NetworkManager.getInstance().dispatching = true;
        return request;
    }

    /** Drops the market, level-2 and trade connections before switching server. */
    public void disconnectAll() {
        com.android.dazhihui.network.NetworkManager.getInstance().disconnect();
    }

    public void onAbnormalLayoutVisible() {
        abnormalLayoutVisible = true;
    }

    public void setPrivacyPageShowing(boolean showing) {
        privacyPageShowing = showing;
    }

    // ---- push and feature switches ----
    public boolean isRalraTorPushEnabled() {
        // The push switches default to on, so an unset key counts as enabled.
        return flag("ralrator_push", true);
    }

    public void setRalraTorPush(boolean on) {
        putFlag("ralrator_push", on);
    }

    public boolean isRalraTorHighLight() {
        return flag("ralrator_highlight", true);
    }

    public boolean isRalraTorHighEnabled() {
        return isRalraTorHighLight();
    }

    public void setRalraTorHighLight(boolean on) {
        putFlag("ralrator_highlight", on);
    }

    public boolean isRalraTorBgAnimate() {
        return flag("ralrator_bg_animate", true);
    }

    public void setRalraTorBgAnimate(boolean on) {
        putFlag("ralrator_bg_animate", on);
    }

    public boolean isPriceAlertEnabled() {
        return flag("price_alert", true);
    }

    public void setPriceAlertEnabled(boolean on) {
        putFlag("price_alert", on);
    }

    public boolean isFlashEnabled() {
        return flag("flash", true);
    }

    public void setFlashEnabled(boolean on) {
        putFlag("flash", on);
    }

    public boolean isCommonMsgEnabled() {
        return flag("common_msg", true);
    }

    public void setCommonMsgEnabled(boolean on) {
        putFlag("common_msg", on);
    }

    public boolean isStrategyEnabled() {
        return flag("strategy", true);
    }

    public void setStrategyEnabled(boolean on) {
        putFlag("strategy", on);
    }

    public void setSelfTransactionPush(boolean on) {
        putFlag("self_transaction_push", on);
    }

    public void setSelfTransactionMode(int mode) {
        putInt("self_transaction_mode", mode);
    }

    public void setServicePush(boolean on) {
        putFlag("service_push", on);
    }

    public void setServicePushMode(int mode) {
        putInt("service_push_mode", mode);
    }

    public boolean isSystemPushEnabled() {
        return flag("system_push", true);
    }

    public boolean isInvestmentPushEnabled() {
        return flag("investment_push", true);
    }

    public boolean isTradeAssistPushEnabled() {
        return flag("trade_assist_push", true);
    }

    public boolean isNewTipsPushEnabled() {
        return flag("new_tips_push", true);
    }

    public boolean isStockWarnPushEnabled() {
        return flag("stock_warn_push", true);
    }

    public boolean isNewStockPushEnabled() {
        return flag("new_stock_push", true);
    }

    public boolean isPollingEnabled() {
        // Unlike the push switches, polling defaults to off.
        return flag("polling", false);
    }

    public boolean isSupport22228Dialog() {
        return flag("support_22228_dialog", false);
    }

    public void setAppointmentSet(boolean set) {
        putFlag("appointment_set", set);
    }

    public void setSkipAppointmentReminder(boolean skip) {
        putFlag("skip_appointment_reminder", skip);
    }

    public boolean isOptionOne() {
        // Only a stored 1 counts as set; 0, a missing key or any other number is false.
        return intValue("option_one", 0) == 1;
    }

    public void setOptionOne(int value) {
        putInt("option_one", value);
    }

    public boolean isOptionTwo() {
        return intValue("option_two", 0) == 1;
    }

    public void setOptionTwo(int value) {
        putInt("option_two", value);
    }

    public void resetOptions() {
        // Removes both keys, so isOptionOne and isOptionTwo read 0 again, which is false.
        prefs().edit().remove("option_one").remove("option_two").apply();
    }

    // ---- trade calendar ----
    /**
     * The trade-date calendar stored as JSON under "trade_calendar" (see TradeCalendar), or null
     * when none has been stored or it does not parse.
     */
    public com.torvetor.market.model.TradeCalendar getTradeCalendar() {
        String json = text("trade_calendar");
        // Covers both "nothing stored" and a stored "".
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson on each call. A stored JSON null makes fromJson return null.
            return new com.google.gson.Gson().fromJson(json, com.torvetor.market.model.TradeCalendar.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** After a market dispatch: a stored trade calendar from an earlier day is dropped as stale. */
    public void onMarketDispatched() {
        com.torvetor.market.model.TradeCalendar calendar = getTradeCalendar();
        // Removes the stored calendar only when one parsed and isSameDay reports false. A calendar
        // that does not parse is left stored.
        if (calendar != null && !calendar.isSameDay()) {
            prefs().edit().remove("trade_calendar").apply();
        }
    }
}
