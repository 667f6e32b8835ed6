package app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.chart.AppPrefs;
import app.http.ServerIpManager;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.util.Md5Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Static device and app metadata; init must run after ServerIpManager.appContext is set, or most
 * fields stay empty.
 */
public class DeviceInfo {
    public static String sdkKey = "";

    public static String appName = "";

    public static String channel = "";

    /** 裝置類型（值為 AndroidPhone） */
    public static String deviceType = "AndroidPhone";

    /** 套件名稱 */
    public static String packageName = "";

    /** App 版本號（給人看的） */
    public static String versionName = "";

    /** App 版本號（給系統看的） */
    public static String versionCode = "";

    /** 製造商 */
    public static String brand = "";

    /** 型號 */
    public static String model = "";

    /** OS 版本 */
    public static String osVersion = "";

    /** 裝置識別：android_id 加上 IMEI 或 UUID 組成 */
    public static String deviceIdentity = "";

    /** IMEI（Android 9 及以下使用，或使用 MAC address） */
    public static String imei = "";

    /** UUID（無法取得 IMEI 時作為唯一識別碼） */
    public static String uuid = "";

    /** SDK 版本 */
    public static String sdkVersion = "3.8.5";

    public static int connectTimeout = 10_000;

    public static int readTimeout = 10_000;

    public static int retryDelay = 2_000;

    public static int flags = 0;

    /** API 版本號 */
    public static volatile String apiVersion = "1";

    /** 使用者地區（地理位置） */
    public static String location;

    /** 使用者 IP */
    public static String ip;

    /** 使用者電信名稱 */
    public static String carrier;

    /** 使用者 GPS 資料 */
    public static String gps;

    /** szopt 設定值快取 */
    public static String szOpt;

    @Deprecated
    public static boolean legacyFlag = false;

    /** shopt 設定值快取 */
    public static String shOpt;

    /** 自訂參數 */
    public static Bundle extras = new Bundle();


    private static final String FILE_UUID = "uuid";

    public static boolean enabled = false;

    /** Session token from the auth site (AuthController), sent as Token on every quote request. */
    public static String token = "";
    /** Value of the hid pair HttpGetTask adds to requests that carry none. */
    public static String hidValue = "";
    /** Application id given to the push registration. */
    public static String appId = "";
    /** Account the TCP/MQTT push connections log in with: the device identity once init() has run. */
    public static String defaultAccount = "";
    /** Push heartbeat in seconds; HeartbeatScheduler may replace it from its provider. */
    public static int heartbeatInterval = 30;
    /** HTTP read timeout of quote requests and of pings, ms (HttpGetTask clamps them). */
    public static int MAX_TIMEOUT = 10_000;
    public static int PING_TIMEOUT_MAX = 3_000;
    /** Appended to the "/logs/" upload path. */
    public static String logsPathSuffix = "";
    /** 1: request pools hand tasks straight to threads; otherwise they buffer one task first. */
    public static int chartRootView = 1;
    /** The account may use level-2 quotes. */
    public static boolean supportsLevel2 = false;
    /** Levels follow the country of the server addresses (onDratetoIpChanged). */
    public static boolean levelSwitchEnabled = false;
    /** Use the auth addresses given by the app instead of those from the server list. */
    public static boolean useCustomAuthIps = false;
    /** Settings switched off: server ips are not taken from the server-list reply. */
    public static boolean settingOff = false;
    /** Keep each site's "n" response header in nodeHeaderStore, keyed by the site address. */
    public static boolean saveNodeHeader = false;
    public static app.util.SettingsStore nodeHeaderStore;

    /** Fields of the auth request (AuthController) and of the registration. */
    public static String platform = "Android";
    public static String device = "";
    public static String os = "";
    public static String hid = "";
    public static String uid;
    public static String name = "";
    public static String version = "";
    public static String appKey = "";
    public static String channelId = "";
    /** Device tag given to the registration (RegisterRequest.startLegacy). */
    public static String tag = "";
    /** Skip the re-auth check before echo requests. */
    public static boolean skipReauth = false;
    /** Start on the market last used instead of the first in the server list. */
    public static boolean useLastMarket = false;
    /** Overseas (OL) quote rights take part in the level choice. */
    public static boolean olPermissionEnabled = false;
    /** Requests are not recorded by SDKTools' monitor. */
    public static boolean skipRequestMonitor = false;

    /** "2" when Shanghai level-2 quotes are on, else "1". */
    public static String getMarketLevel() {
        return MarketLevelRouter.getInstance().hasLevel2("sh") ? "2" : "1";
    }

    /**
     * 取得 UUID（存於檔案中，已存在時不會重新產生）
     * @return uuid
     */
    public static String getUuid() {
        String uuidValue = "";
        try {
            // A UUID file that exists is reused, so the value stays the same across launches until
            // the app's private files are cleared.
            byte[] bytesUuid = readFile(ServerIpManager.appContext, FILE_UUID);
            if (bytesUuid != null) {
                uuidValue = (new String(bytesUuid, 0, bytesUuid.length, "UTF-8")).trim();
            } else {
                uuidValue = UUID.randomUUID().toString();
                // If this write fails, the new UUID is still returned, but a different one will be
                // generated on the next call.
                DeviceInfo.writeFile(ServerIpManager.appContext, FILE_UUID, uuidValue.getBytes());
            }
        } catch (Exception ex) {
            // On any failure the method returns an empty string, and this can make deviceIdentity
            // depend only on android_id.
            NetLog.logException(ex);

        }

        return uuidValue;
    }

    /**
     * The value is loaded from prefs once and then served from the static field; any other option
     * name returns null.
     */
    public static String getSetting(String opt) {

        String value = null;
        // A null opt throws NullPointerException in the string switch.
        switch (opt) {
            case "szopt":
                if (DeviceInfo.szOpt == null) {
                    DeviceInfo.szOpt = AppPrefs.getInstance().getOptionLevel(opt);
                }
                value = DeviceInfo.szOpt;
                break;
            case "shopt":
                if (DeviceInfo.shOpt == null) {
                    DeviceInfo.shOpt = AppPrefs.getInstance().getOptionLevel(opt);
                }
                value = DeviceInfo.shOpt;
                break;
        }
        return value;
    }

    public static byte[] readFile(Context context, String filename){
        try {
            byte[] readin = null;
            FileInputStream input = context.openFileInput(filename);
            // available() serves here as the file length; a single read call fills the buffer.
            int len = input.available();
            readin = new byte[len];

            input.read(readin);
            input.close();
            return readin;
        } catch (IOException ex) {
            return null;
        } catch (NullPointerException ex) {
            return null;
        }
    }

    public static void clearSettings() {
        AppPrefs.getInstance().clearTokenTime();
        AppPrefs.getInstance().clearCodesTime();
    }

    public static void init() {

        try {
            PackageInfo pai = ServerIpManager.appContext.getPackageManager().getPackageInfo(ServerIpManager.appContext.getPackageName(), 0);
            packageName = pai.packageName;
            versionName = pai.versionName;
            versionCode = Integer.toString(pai.versionCode);

            String appVersion = AppPrefs.getInstance().getAppVersion();
            String sdkVer = AppPrefs.getInstance().getSdkVersion();
            // version check
            if (TextUtils.isEmpty(appVersion) || !appVersion.equals(versionName) || !sdkVersion.equals(sdkVer)) {
               clearSettings();
            }
            AppPrefs.getInstance().setAppVersion(versionName);
            AppPrefs.getInstance().setSdkVersion(sdkVersion);

        } catch (Exception ex) {
            NetLog.logException(ex);
        }
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;

        String android_id = "";
        try {
            android_id = ServerIpManager.appContext == null ? null : Settings.Secure.getString(ServerIpManager.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            android_id = "";
            NetLog.logException(ex);
        }
        //如果 android_id 是 null 就用空字串代替
        android_id = android_id == null ? "" : android_id;

        // Android 9 及以下
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                // using Telephone to get IMEI
                TelephonyManager tm = (TelephonyManager) (ServerIpManager.appContext == null ? null : ServerIpManager.appContext.getSystemService(Context.TELEPHONY_SERVICE));
                // Null or failure moves on to the Wi-Fi MAC address, and if that is also empty, to
                // the file UUID.
                imei = tm == null ? null : tm.getDeviceId();
            } catch (Exception ex) {
                imei = "";
            }

            if (imei == null || imei.length() == 0) {
                // using wifi's MAC address
                try {
                    WifiManager wifi = (WifiManager) ServerIpManager.appContext.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    imei = info.getMacAddress();
                } catch (Exception ex) {
                    imei = "";
                }

                imei = (imei == null) ? "" : imei;
            }

            // This early return skips the "and@" prefix, so identities built from android_id and a
            // UUID differ in format between Android 9 and later releases.
            if (imei == null || imei.length() == 0) {
                uuid = getUuid();
                deviceIdentity = android_id + uuid;
                defaultAccount = deviceIdentity;
                // 此情況不加 "and@" 前綴
                return;
            } else {
                // Build.SERIAL is joined in raw form, and only the IMEI or MAC value is hashed.
                deviceIdentity = android_id + Build.SERIAL + Md5Utils.stringMd5(imei);
            }
        } else {
            uuid = getUuid();
            deviceIdentity = android_id + uuid;
        }


        deviceIdentity = "and@" + deviceIdentity;
        defaultAccount = deviceIdentity;
    }



    public static String getVersion() {

        return apiVersion;
    }

    public static String getToken() {
        return MarketLevelRouter.getInstance().getLevel();
    }

    /**
     * Returns null only when all four values are empty; otherwise any missing value appears as the
     * text "null" in the query string.
     */
    public static String getLocationInfo() {
        if (TextUtils.isEmpty(ip)
                && TextUtils.isEmpty(location)
                && TextUtils.isEmpty(carrier)
                && TextUtils.isEmpty(gps)) {
            return null;
        }
        return "ip=" + ip + "&" + "location=" + location + "&" + "carrier=" + carrier + "&" + "gps=" + gps;
    }

    /**
     * Anything other than exactly "1", including null, counts as off.
     */
    public static boolean isSettingOff(String opt) {
        String strSetting = getSetting(opt);
        String expectValue = "1";

        return !expectValue.equals(strSetting);

    }
    public static boolean writeFile(Context context, String fileName, byte[] dataArray) {
        // MODE_PRIVATE replaces any file already there instead of appending.
        try (FileOutputStream outputFile = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            outputFile.write(dataArray);
            outputFile.flush();
            outputFile.close();
        } catch (FileNotFoundException ex) {
            NetLog.logException(ex);
            return false;
        } catch (IOException ex) {
            NetLog.logException(ex);
            return false;
        } catch (NullPointerException ex) {
            NetLog.logException(ex);
            return false;
        }
        return true;
    }

    /**
     * Note the order of arguments, level first and name second; an unknown name skips the cache
     * but is still saved to prefs.
     */
    public static void setSetting(String optLevel, String opt) {

        switch (opt) {
            case "szopt":
                DeviceInfo.szOpt = optLevel;
                break;
            case "shopt":
                DeviceInfo.shOpt =optLevel;
                break;
        }

        AppPrefs.getInstance().setOptionLevel(optLevel, opt);

    }


}
