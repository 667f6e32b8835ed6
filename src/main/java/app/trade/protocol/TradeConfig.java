package app.trade.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;
import com.torvetor.trade.login.TradeLoginActivity;

import app.core2.AppContext;
import app.settings.AccountTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Locale;

/**
 * The trade session's shared state: the logged-in mode and accounts, the session fields every
 * request carries, and the small formatting helpers the trade screens share.
 */
public class TradeConfig {
    /** Shareholder accounts from the login reply: [market type (1021), account (1019), main flag (1394)]. */
    public static String[][] accountTable = new String[0][];
    /** Mode of the login being made: 0 cash, 1 margin, 2 stock options. */
    public static int tradeMode = 0;
    /** Dictionary key of that mode ("trade", "margin", "stockoptions"). */
    public static String tradeTypeKey = "trade";
    /** The logged-in mode under the names the screens read it by (0 cash, 1 margin). */
    public static int accountType, tradeType, loginType, accountText, accountMode, mode, protocolType,
            serverIndex, marketType, marketFlag, currentAccount, currentTradeMode;
    /** The channel passed the handshake (type 13) and may carry encrypted requests. */
    public static boolean authenticated = false;
    public static boolean needsRelogin = false;
    public static boolean loginTagged = false;
    public static boolean gotoHandled = false;
    public static String extraInfo = "";
    public static String departId = "";
    /** Fields copied into every request once logged in (token 21010, account 1016, ...). */
    public static TradePacket session = null;
    public static String loginTime = "";
    /** Salt mixed into the default-PIN token of an account (SmStageManager.buildPinToken). */
    public static String pinSalt = "";
    public static String loginInfo = "";
    /** Newly listed stock and bond counts, -1 until queried. */
    public static int newStockCount = -1, bjStockCount = -1, threeBoardNewStockCount = -1, bondCount = -1,
            newBondCount = -1, bjNewStockCount = -1, shszNewStockCount = -1, conBondCount = -1, newDebtCount = -1;

    private static final String[] ACCOUNT_TYPE_CODES = {"0", "1", "3", "5", "2", "4", "9", "10", "17", "21"};
    private static final String[] ACCOUNT_TYPE_NAMES = {"资金账号", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股", "股转A", "股转B", "沪港通", "深港通"};

    // ---- session ----

    /** Forgets the session and the accounts (a logout or a fresh start). */
    public static void init() {
        session = null;
        authenticated = false;
        needsRelogin = false;
        loginTagged = false;
        accountTable = new String[0][];
        setLoggedInMode(0);
        Packet.reset();
    }

    public static void resetState() {
        init();
    }

    /** Drops the session kept for the Xiaolei (SM) login. */
    public static void resetXiaoleiState() {
        init();
    }

    public static void logout() {
        DelegateLoginManager.getInstance().logout();
    }

    public static void clearSession() {
        init();
    }

    /** Drops the session; a null key means none is kept. */
    public static void clearSession(byte[] key) {
        init();
    }

    public static void setSessionPacket(TradePacket packet) {
        session = packet;
        if (packet != null) {
            setLoggedInMode(tradeMode);
        }
    }

    private static void setLoggedInMode(int m) {
        accountType = tradeType = loginType = accountText = accountMode = mode = protocolType = serverIndex = marketType = marketFlag = currentAccount = currentTradeMode = m;
    }

    /** Tells the user (a short toast) that the chosen function isn't offered by this build. */
    public static void showUnsupportedTip(Context context) {
        if (context != null) {
            android.widget.Toast.makeText(context, "暂不支持该功能", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isLoggedIn() {
        return session != null;
    }

    /**
     * The logged-in user is active again (e.g. a web page asked for the account): the idle clock
     * of the session timeout restarts. Does nothing before the monitor exists.
     */
    public static void refreshLoginState() {
        needsRelogin = false;
        SessionTimeoutMonitor monitor = SessionTimeoutMonitor.instance;
        if (monitor != null) {
            monitor.start();
        }
    }

    public static boolean isTradeLoggedIn() {
        return isLoggedIn();
    }

    public static boolean isDelegateLoggedIn() {
        return isLoggedIn();
    }

    public static boolean isTradeLogin() {
        return isLoggedIn();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isMarginLoggedIn() {
        return isLoggedIn() && accountType == 1;
    }

    public static boolean isCreditLogin() {
        return isMarginLoggedIn();
    }

    /** Logged in with the channel authenticated, so a request can be sent now. */
    public static boolean isTradeReady() {
        return isLoggedIn() && authenticated;
    }

    public static boolean isReady() {
        return isTradeReady();
    }

    public static boolean canTrade() {
        return isTradeReady();
    }

    public static boolean canSendRequest() {
        return isTradeReady();
    }

    /** Asked by the e-signature list (ElectronSginMenu) before it sends its request, as other screens ask canTrade(). */
    public static boolean isUseDefaultPin() {
        return isTradeReady();
    }

    public static boolean checkTradeSession() {
        return isTradeReady();
    }

    public static boolean isConnected() {
        return authenticated;
    }

    /** The mobile number and communication password the handshake needs are stored. */
    public static boolean isNetworkReady() {
        String[] c = AccountTable.accountCredentials;
        return c != null && c.length >= 2 && c[0] != null && c[0].length() == 11 && !TextUtils.isEmpty(c[1]);
    }

    public static boolean isMobileLoggedIn() {
        return isNetworkReady();
    }

    // ---- requests ----

    /** A request for a function, carrying the session fields when logged in. */
    public static TradePacket newPacket(String functionCode) {
        TradePacket packet = new TradePacket(functionCode);
        if (session != null) {
            for (String key : session.header.keySet()) {
                packet.put(key, session.header.get(key));
            }
        }
        return packet;
    }

    public static TradePacket createPacket(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket create(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket newRequest(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket buildPacket(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket createTradePacket(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket newTradePacket(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket newRequestPacket(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket createRequest(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket queryPacket(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket getTradePacket(String functionCode) {
        return newPacket(functionCode);
    }

    // ---- login screens ----

    /** Opens the trade login for a mode, or the mobile login first when no mobile is bound. */
    public static void startLogin(int loginMode) {
        startTradeLogin(loginMode, null);
    }

    /** As startLogin, passing the caller's extras (gotoFlag, ...) on to the login screen. */
    public static void startTradeLogin(int loginMode, Bundle extras) {
        Context context = AppContext.getInstance().getCurrentActivity();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, isNetworkReady() ? TradeLoginActivity.class : MobileLoginSM.class);
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        bundle.putInt("type", loginMode);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openLoginPage(int loginMode, int unused) {
        startLogin(loginMode);
    }

    public static void openTradeLogin(Activity activity, int loginMode) {
        startLogin(loginMode);
    }

    public static void openLoginScreen(Activity activity, int loginMode) {
        startLogin(loginMode);
    }

    /** Opens the login for the certificate's account (KEY_XLAUTHACCOUNT): its mode, with it and its 营业部 filled in. */
    public static void gotoTradeLogin(Activity activity, Bundle extras) {
        com.torvetor.trade.xiaolei.bean.XlAuthAccount account = (com.torvetor.trade.xiaolei.bean.XlAuthAccount) extras.getSerializable("KEY_XLAUTHACCOUNT");
        Bundle args = new Bundle();
        args.putString("account", account.account);
        args.putString("depart", account.departId);
        args.putString("depart_hz", account.departName);
        args.putInt("entrust_mode", account.mode);
        args.putString("gotoFlag", extras.getString("gotoFlag"));
        app.main.core.ui.event.EventBus.getInstance().setLoginArgs(args);
        startTradeLogin(account.mode, extras);
    }

    /** Opens the trade login for a mode, asking it to go on to the given screen (screenId) afterwards. */
    public static void openTradeEntry(Activity activity, int loginMode, Bundle extras, String gotoFlag, int screenId) {
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        if (gotoFlag != null) {
            bundle.putString("gotoFlag", gotoFlag);
        }
        bundle.putInt("screenId", screenId);
        startTradeLogin(loginMode, bundle);
    }

    /**
     * Opens trading for a stock of stockType (the callers give the stock's type, or 1): the common
     * login (mode 0) goes on to screen screenId with the code and price (either may be null) filled in.
     */
    public static void openTrade(Context context, int stockType, String code, String price, int screenId) {
        screenId = screenId == 11 ? 0 : screenId == 13 ? 1 : screenId; // the quick buy (11) and sell (13) are the buy (0) and sell (1) order screens
        Bundle bundle = new Bundle();
        if (code != null) {
            bundle.putString("code", code);
        }
        if (price != null) {
            bundle.putString("price", price);
        }
        bundle.putInt("screenId", screenId);
        if (isLoggedIn() && (screenId == 0 || screenId == 1)) {
            // logged in: buy (0) or sell (1) opens the order screen on that tab with the stock filled in
            bundle.putString("scode", com.android.dazhihui.util.Functions.stripMarketPrefix(code));
            bundle.putString("sprice", price);
            openFunction(AppContext.getInstance().getCurrentActivity(), screenId == 0 ? "80001" : "80002", bundle);
            return;
        }
        if (screenId == 0 || screenId == 1) {
            // the login goes on to that order screen with the stock, as to a link's menu (TradeMenuFragment's gotoFlag)
            bundle.putString("gotoFlag", screenId == 0 ? "80001" : "80002");
            bundle.putString("DynaMenu", "QSID=" + bundle.getString("gotoFlag") + "&code=" + com.android.dazhihui.util.Functions.stripMarketPrefix(code));
            app.main.core.ui.event.EventBus.getInstance().setLoginBundle(bundle);
        }
        startTradeLogin(0, bundle);
    }

    /**
     * Opens the quick buy (direction 0) or sell (direction 1) screen of ordinary trading for a stock
     * of the given type, with the code and price (either may be null) filled in.
     */
    public static void openQuickTrade(Context context, int stockType, String code, String price, int direction) {
        openTrade(context, 1, code, price, direction == 0 ? 11 : 13);
    }

    /** Opens trading at its default screen. */
    public static void startTrade(Context context) {
        startTrade(context, 1, null, null, 0);
    }

    public static void startTrade(Context context, int loginMode, String code, String price, int screenId) {
        openTrade(context, loginMode, code, price, screenId);
    }

    public static void loginAndJump(int loginMode, int marketType, Context context, Bundle extras) {
        startTradeLogin(loginMode, extras);
    }

    public static void returnToLogin(Activity activity) {
        restartLogin(activity, 0);
    }

    public static void backToLogin(Activity activity) {
        restartLogin(activity, 0);
    }

    /** Drops the session and opens the login again. */
    public static void restartLogin(Activity activity, int loginMode) {
        init();
        startLogin(loginMode);
    }

    public static void restartLogin(Activity activity) {
        restartLogin(activity, 0);
    }

    public static void restartLoginFlow(Activity activity, int loginMode) {
        restartLogin(activity, loginMode);
    }

    public static void clearLoginState(Activity activity) {
        init();
    }

    /** Keeps the login time (1215) and the last-login text (1216) of the reply. */
    public static void saveUserInfo(String time, String info) {
        loginTime = time == null ? "" : time;
        loginInfo = info == null ? "" : info;
    }

    /** The communication key the handshake sends: the broker flag. */
    public static String encodeKey(String qsFlag) {
        return qsFlag == null ? "" : qsFlag;
    }

    /** Whether the menu array resource is present and non-empty. */
    public static boolean hasMenu(int arrayRes) {
        Context context = AppContext.getContext();
        try {
            return context != null && context.getResources().getStringArray(arrayRes).length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Optional features; all off in this build. */
    public static boolean authMode, errorReport, errorUpload, crashReport;

    public static boolean isAuthModeOn() {
        return authMode;
    }

    public static boolean isErrorReportEnabled() {
        return errorReport;
    }

    public static boolean isErrorUploadEnabled() {
        return errorUpload;
    }

    public static boolean isCrashReportEnabled() {
        return crashReport;
    }

    /** Logged in to trade (the delegate login): the app re-handshakes on return, the cert screens read the login data. */
    public static boolean isDelegateLoginEnabled() {
        return isLoggedIn();
    }

    // ---- accounts ----

    /** Name of a market / account type code (1021). */
    public static String getSalt() {
        return pinSalt;
    }

    public static String getAccountTypeName(String code) {
        for (int i = 0; i < ACCOUNT_TYPE_CODES.length; i++) {
            if (ACCOUNT_TYPE_CODES[i].equals(code)) {
                return ACCOUNT_TYPE_NAMES[i];
            }
        }
        return code == null ? "" : code;
    }

    public static String getMarketName(String code) {
        return getAccountTypeName(code);
    }

    public static String lookupAccountTypeName(String code) {
        return getAccountTypeName(code);
    }

    public static String getBusinessName(String code) {
        return getAccountTypeName(code);
    }

    public static String getTypeName(String code) {
        return getAccountTypeName(code);
    }

    /** The first shareholder account of a market type, or null. */
    public static String getAccountByMarket(String marketCode) {
        if (accountTable == null) {
            return null;
        }
        for (String[] row : accountTable) {
            if (row != null && row[0] != null && row[0].equals(marketCode)) {
                return row[1];
            }
        }
        return null;
    }

    public static String getAccount(String marketCode) {
        return getAccountByMarket(marketCode);
    }

    /** Whether the account is the main one (flag 1394 = 1) of its market. */
    public static boolean isMainAccount(String marketCode, String account) {
        if (accountTable == null) {
            return false;
        }
        for (String[] row : accountTable) {
            if (row != null && TextUtils.equals(row[0], marketCode) && TextUtils.equals(row[1], account)) {
                return "1".equals(row[2]);
            }
        }
        return false;
    }

    // ---- dates (yyyyMMdd) ----

    public static String getDateByOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
    }

    public static String getDate(int days) {
        return getDateByOffset(days);
    }

    public static String getOffsetDate(int days) {
        return getDateByOffset(days);
    }

    public static String getDateString(int days) {
        return getDateByOffset(days);
    }

    public static String dateByOffset(int days) {
        return getDateByOffset(days);
    }

    public static String getDateByDayOffset(int days) {
        return getDateByOffset(days);
    }

    public static String getCurrentDate() {
        return getDateByOffset(0);
    }

    public static String getTodayDate() {
        return getDateByOffset(0);
    }

    public static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static String formatTwoDigits(int value) {
        return padTwoDigits(value);
    }

    // ---- values ----

    /** A field's value for display; values are shown as the server sent them, null as "". */
    public static String formatValue(String key, String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * A field's value for display, formatField(key, value). The margin order form calls it as
     * formatField(value, decimals), with the 11102 answer's 3801 decimals second: a number that is no
     * field code (four or five digits) before one digit or null gives that number to those decimals (as
     * it is without them), an absent number "".
     */
    public static String formatField(String key, String value) {
        String number = key == null ? "" : key.trim();
        if (!number.matches("\\d{4,5}") && (value == null || value.matches("\\d"))) {
            try {
                // an absent value ("") stays empty
                return number.isEmpty() ? "" : value == null ? new BigDecimal(number).toPlainString() : formatDecimal(number, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                // no number: a field's key
            }
        }
        return formatValue(key, value);
    }

    /** The number rounded half-up to the given decimals; text that is no number comes back as is. */
    public static String formatDecimal(String value, int decimals) {
        if (value == null) {
            return "";
        }
        try {
            return new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static String formatByDecimals(String value, int decimals) {
        return formatDecimal(value, decimals);
    }

    public static String scaleValue(String value, int decimals) {
        return formatDecimal(value, decimals);
    }

    public static String formatPrice(String value, int decimals) {
        return formatDecimal(value, decimals);
    }

    public static String formatPrice(String value, String decimals) {
        int d;
        try {
            d = Integer.parseInt(decimals.trim());
        } catch (Exception e) {
            d = 2;
        }
        return formatDecimal(value, d);
    }

    public static String formatPrice(String value) {
        return formatDecimal(value, 2);
    }

    /** A price without trailing zeros (at least two decimals kept). */
    public static String normalizePrice(String value) {
        if (value == null) {
            return "";
        }
        try {
            BigDecimal d = new BigDecimal(value.trim()).stripTrailingZeros();
            return d.scale() < 2 ? d.setScale(2).toPlainString() : d.toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** Whether the table has the column (used before upgrading a database). */
    public static boolean columnExists(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            return cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---- broker options ----

    /**
     * Broker options, by the name of the method that reads them; none is set in this build, so
     * each reads false until something adds its name.
     */
    public static final Set<String> options = new HashSet<>();

    public static boolean isScreenshotAllowed() {
        return options.contains("isScreenshotAllowed");
    }

    public static boolean isFineTickEnabled() {
        return options.contains("isFineTickEnabled");
    }

    public static boolean isTickPriceMode() {
        return options.contains("isTickPriceMode");
    }

    public static boolean isSupportTradingAssistantPush() {
        return options.contains("isSupportTradingAssistantPush");
    }

    public static boolean isRalraTorTrade() {
        return options.contains("isRalraTorTrade");
    }

    public static boolean isFaceValueMode() {
        return options.contains("isFaceValueMode");
    }

    public static boolean isFaceValueUnit() {
        return options.contains("isFaceValueUnit");
    }

    public static boolean isThreeDecimalMode() {
        return options.contains("isThreeDecimalMode");
    }

    public static boolean useBondFaceValueUnit() {
        return options.contains("useBondFaceValueUnit");
    }

    public static boolean useSheetFaceValueUnit() {
        return options.contains("useSheetFaceValueUnit");
    }

    public static boolean isBondPriceMode() {
        return options.contains("isBondPriceMode");
    }

    public static boolean useFaceValueUnit() {
        return options.contains("useFaceValueUnit");
    }

    public static boolean isBondFaceValue() {
        return options.contains("isBondFaceValue");
    }

    public static boolean useExtendedQuotes() {
        return options.contains("useExtendedQuotes");
    }

    public static boolean useCodeMarketRules() {
        return options.contains("useCodeMarketRules");
    }

    public static boolean hasTradeSetting() {
        return options.contains("hasTradeSetting");
    }

    public static boolean isBjsTradeAvailable() {
        return options.contains("isBjsTradeAvailable");
    }

    public static boolean isPayInfoQueryEnabled() {
        return options.contains("isPayInfoQueryEnabled");
    }

    public static boolean isSmTradeAccount() {
        return options.contains("isSmTradeAccount");
    }

    public static boolean isAfterHourTrade() {
        return options.contains("isAfterHourTrade");
    }

    public static boolean isNewMarketProtocol() {
        return options.contains("isNewMarketProtocol");
    }

    public static boolean isAppointDwEnabled() {
        return options.contains("isAppointDwEnabled");
    }

    public static boolean isMarginEnabled() {
        return options.contains("isMarginEnabled");
    }

    public static boolean isThousandUnitMode() {
        return options.contains("isThousandUnitMode");
    }

    public static boolean showFaceValueUnit() {
        return options.contains("showFaceValueUnit");
    }

    public static boolean isGrowthBoardTipEnabled() {
        return options.contains("isGrowthBoardTipEnabled");
    }

    public static boolean isAppointTradeEnabled() {
        return options.contains("isAppointTradeEnabled");
    }

    public static boolean isUnitSwitchEnabled() {
        return options.contains("isUnitSwitchEnabled");
    }

    public static boolean needRiskCheck() {
        return options.contains("needRiskCheck");
    }

    public static boolean needVoteReminder() {
        return options.contains("needVoteReminder");
    }

    public static boolean isNewStockEnabled() {
        return options.contains("isNewStockEnabled");
    }

    public static boolean isTradeAssistantEnabled() {
        return options.contains("isTradeAssistantEnabled");
    }

    public static boolean isNewProtocolEnabled() {
        return options.contains("isNewProtocolEnabled");
    }

    public static boolean isClearAccountSynced() {
        return options.contains("isClearAccountSynced");
    }

    public static boolean isShowEnabled() {
        return options.contains("isShowEnabled");
    }

    public static boolean hasStockTransferAccount() {
        return options.contains("hasStockTransferAccount");
    }

    public static boolean hasNoAccount() {
        return options.contains("hasNoAccount");
    }

    public static boolean isSingleAccount() {
        return options.contains("isSingleAccount");
    }

    public static boolean hasBjAccount() {
        return options.contains("hasBjAccount");
    }

    public static boolean isBjAccountEnabled() {
        return options.contains("isBjAccountEnabled");
    }

    public static boolean isSyncEndWork() {
        return options.contains("isSyncEndWork");
    }

    public static boolean isClearAccountOnExit() {
        return options.contains("isClearAccountOnExit");
    }

    public static boolean isSyncClearAccountWhenExit() {
        return options.contains("isSyncClearAccountWhenExit");
    }

    public static boolean isBjAccountRenameDisabled() {
        return options.contains("isBjAccountRenameDisabled");
    }

    public static boolean hasFixedAccountNames() {
        return options.contains("hasFixedAccountNames");
    }

    public static boolean isAlriVelEnabled() {
        return options.contains("isAlriVelEnabled");
    }

    public static boolean needsMarketCheck() {
        return options.contains("needsMarketCheck");
    }

    public static boolean isNewProtocol() {
        return options.contains("isNewProtocol");
    }

    public static boolean isCapitalMode() {
        return options.contains("isCapitalMode");
    }

    public static boolean isScreenCaptureAllowed() {
        return options.contains("isScreenCaptureAllowed");
    }

    public static boolean isGrowthLayerLabel() {
        return options.contains("isGrowthLayerLabel");
    }

    public static boolean isExtendedDetailMode() {
        return options.contains("isExtendedDetailMode");
    }

    public static boolean isAfterHours() {
        return options.contains("isAfterHours");
    }

    public static boolean isFastWidgetEnabled() {
        return options.contains("isFastWidgetEnabled");
    }

    public static boolean isPriceLimitHintEnabled() {
        return options.contains("isPriceLimitHintEnabled");
    }

    public static boolean isMaskNoLimitPrice() {
        return options.contains("isMaskNoLimitPrice");
    }

    public static boolean isPriceMaskEnabled() {
        return options.contains("isPriceMaskEnabled");
    }

    public static boolean isPriceCageEnabled() {
        return options.contains("isPriceCageEnabled");
    }

    public static boolean isSzSpecialBoardEnabled() {
        return options.contains("isSzSpecialBoardEnabled");
    }

    public static boolean isHolderQueryEnabled() {
        return options.contains("isHolderQueryEnabled");
    }

    public static boolean isBeijingMarketEnabled() {
        return options.contains("isBeijingMarketEnabled");
    }

    public static boolean isKStockLabelExtended() {
        return options.contains("isKStockLabelExtended");
    }

    public static boolean hasBeijingMarket() {
        return options.contains("hasBeijingMarket");
    }

    public static boolean isSupportThreeMarketStock20200107() {
        return options.contains("isSupportThreeMarketStock20200107");
    }

    public static boolean isPreciseDecimalEnabled() {
        return options.contains("isPreciseDecimalEnabled");
    }

    public static boolean useTransferMarketName() {
        return options.contains("useTransferMarketName");
    }

    public static boolean isSmEnabledFlag() {
        return options.contains("isSmEnabledFlag");
    }

    public static boolean isSupportTszlbkt() {
        return options.contains("isSupportTszlbkt");
    }

    public static boolean isTurnEnabled() {
        return options.contains("isTurnEnabled");
    }

    public static boolean isExtendRankEnabled() {
        return options.contains("isExtendRankEnabled");
    }

    public static boolean isEnabled() {
        return options.contains("isEnabled");
    }

    public static boolean isTradeFlagOn() {
        return options.contains("isTradeFlagOn");
    }

    public static boolean isStock3435Enabled() {
        return options.contains("isStock3435Enabled");
    }

    public static boolean isExtendedStatusEnabled() {
        return options.contains("isExtendedStatusEnabled");
    }

    public static boolean isSpecialDetailEnabled() {
        return options.contains("isSpecialDetailEnabled");
    }

    public static boolean isRankDetailEnabled() {
        return options.contains("isRankDetailEnabled");
    }

    public static boolean isRalraTorSyncEnabled() {
        return options.contains("isRalraTorSyncEnabled");
    }

    public static boolean isRalraTorSynchronization() {
        return options.contains("isRalraTorSynchronization");
    }

    public static boolean isSupportHoldingRule() {
        return options.contains("isSupportHoldingRule");
    }

    public static boolean isSupportCreditRule() {
        return options.contains("isSupportCreditRule");
    }

    public static boolean isSupportPromptHint() {
        return options.contains("isSupportPromptHint");
    }

    public static boolean usesCustomPriceScale() {
        return options.contains("usesCustomPriceScale");
    }

    public static boolean isKeepNeeqLabel() {
        return options.contains("isKeepNeeqLabel");
    }

    public static boolean isShanghaiPriceEnabled() {
        return options.contains("isShanghaiPriceEnabled");
    }

    public static boolean isEntrustCheckEnabled() {
        return options.contains("isEntrustCheckEnabled");
    }

    public static boolean showConvertFaceValueUnit() {
        return options.contains("showConvertFaceValueUnit");
    }

    public static boolean isSupportedFlag() {
        return options.contains("isSupportedFlag");
    }

    public static boolean isTradeSettingHidden() {
        return options.contains("isTradeSettingHidden");
    }

    public static boolean isSupportProtectionPriceLimit() {
        return options.contains("isSupportProtectionPriceLimit");
    }

    public static boolean isOnlineTradeEnabled() {
        return options.contains("isOnlineTradeEnabled");
    }

    public static boolean isSimpleMode() {
        return options.contains("isSimpleMode");
    }

    public static boolean useExtendedHeader() {
        return options.contains("useExtendedHeader");
    }

    public static boolean isPhoneVerified() {
        return options.contains("isPhoneVerified");
    }

    public static boolean isBindPhone() {
        return options.contains("isBindPhone");
    }

    // ---- session state under other names ----

    public static String userId = "";
    public static boolean riskChecked, riskTipShown, needCheck, needQueryLoginInfo = true, tradeOpen, smConnected,
            separateLoginMessage, newStocksLoaded, newStocksSzLoaded, cbLoaded;
    public static int currentLoginType, currentType, defaultType, currentAccountType, defaultAccountType, account_Type,
            entrustMode, tradeLoginType, menuStyle, creditFlag, editionType;
    /** The risk level (1336) of the last risk-ability query. */
    public static String riskLevel;
    public static final int MODE_EXTENDED = 2;
    public static String winCheckedAccount, cachedAccount, riskLevelCache, selectedCode = "", pendingUrl, customerBillUrl,
            fundsJson = "[]", osVersion;
    public static String[] LINE_COLORS;
    /** The home function a screen asked for before sending the user to the trade login. */
    public static com.android.dazhihui.ui.model.stock.FunctionItemInfo pendingFunctionItem;
    public static String lastError, token;

    public static boolean isTradeEnabled() {
        return isTradeReady();
    }

    public static boolean isAccountValid() {
        return isTradeReady();
    }

    public static boolean isAccountLoaded() {
        return isTradeReady();
    }

    public static boolean isAccountReady() {
        return isTradeReady();
    }

    public static boolean checkLogin() {
        return isTradeReady();
    }

    public static boolean checkTradeLogin() {
        return isTradeReady();
    }

    public static boolean canQueryQuote() {
        return isTradeReady();
    }

    public static boolean canRequestQuote() {
        return isTradeReady();
    }

    public static boolean isQuoteAvailable() {
        return isTradeReady();
    }

    public static boolean isTradeActive() {
        return isTradeReady();
    }

    public static boolean isLocalLoggedIn() {
        return isLoggedIn();
    }

    public static boolean hasSession() {
        return isLoggedIn();
    }

    public static boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    public static boolean hasShareholderAccount() {
        return accountTable != null && accountTable.length > 0;
    }

    public static boolean hasStockholderAccount() {
        return hasShareholderAccount();
    }

    public static void setEntrustMode(int m) {
        entrustMode = m;
    }

    public static void setTradeType(int type) {
        tradeType = type;
    }

    public static void setSessionKey(byte[] key) {
        if (key == null) {
            init();
        }
    }

    public static void setToken(String t) {
        token = t;
    }

    public static void setLastError(String error) {
        lastError = error;
    }

    public static void setLoginInfo(String info) {
        loginInfo = info == null ? "" : info;
    }

    public static void resetSession() {
        init();
    }

    public static void resetAccount() {
        accountTable = new String[0][];
    }

    public static void clearAccounts() {
        resetAccount();
    }

    public static void prepareLogin() {
        init();
    }

    public static void prepareSwitchLogin() {
        init();
    }

    /** The margin menu's logout: forgets the login time and info and, as clearSession, the session. */
    public static void clearUserInfo() {
        saveUserInfo(null, null);
        init();
    }

    public static void clearTradeSession() {
        init();
    }

    public static void resetTradeSession() {
        init();
    }

    public static void resetLoginState() {
        init();
    }

    public static void clearLogin() {
        init();
    }

    public static void clearLoginData() {
        init();
    }

    public static void logoutTrade() {
        logout();
    }

    public static void logoutDelegate() {
        logout();
    }

    public static void clearCache() {
        newStockCount = bjStockCount = threeBoardNewStockCount = bondCount = newBondCount = bjNewStockCount = -1;
        shszNewStockCount = conBondCount = newDebtCount = -1;
    }

    public static void resetCache() {
        clearCache();
    }

    public static void clearCachedData() {
        clearCache();
    }

    public static void clearTradeData() {
        clearCache();
        clearSession();
    }

    // ---- session fields ----

    /** A field of the login session's header; empty when not logged in or not set. */
    public static String sessionField(String key) {
        return session == null ? "" : session.header.get(key) == null ? "" : session.header.get(key);
    }

    /** Fund account (1016). */
    public static String getAccountId() {
        return sessionField("1016");
    }

    public static String getAccountNumber() {
        return getAccountId();
    }

    public static String getFundAccount() {
        return getAccountId();
    }

    public static String getClientId() {
        return getAccountId();
    }

    public static String getValueParam() {
        return getAccountId();
    }

    public static String getAccountType() {
        return String.valueOf(accountType);
    }

    /** Branch (1005). */
    public static String getBranchCode() {
        return sessionField("1005");
    }

    /** Session token (21010). */
    public static String getSessionId() {
        return sessionField("21010");
    }

    public static String getKeyId() {
        return getSessionId();
    }

    /** Null forgets the login session (its 21010 token); the connection's handshake key stays. */
    public static void setSessionId(String id) {
        if (id == null) {
            session = null;
        }
    }

    // ---- accounts ----

    /** Shareholder accounts (1019) of a market type. */
    public static String[] getShareholderAccounts(String marketCode) {
        List<String> list = new ArrayList<>();
        for (String[] row : accountTable) {
            if (row != null && TextUtils.equals(row[0], marketCode)) {
                list.add(row[1]);
            }
        }
        return list.toArray(new String[0]);
    }

    /** Rows of accountTable whose market type is one of the codes. */
    public static String[][] filterAccounts(String... marketCodes) {
        List<String[]> list = new ArrayList<>();
        for (String[] row : accountTable) {
            for (String code : marketCodes) {
                if (row != null && TextUtils.equals(row[0], code)) {
                    list.add(row);
                }
            }
        }
        return list.toArray(new String[0][]);
    }

    public static String[][] getAccountsByType(String marketCode) {
        return filterAccounts(marketCode);
    }

    public static String getHolderAccount(String marketCode) {
        return getAccountByMarket(marketCode);
    }

    /** The shareholder account of the market saved for the logged-in account (新股新债's 账户), else the market's default. */
    public static String getBoundAccount(String marketCode) {
        if (AccountTable.rows != null) {
            for (String[] row : AccountTable.rows) {
                if (row[0].equals(tradeType + "") && row[1].equals(app.client.TradeConstants.marketCode) && row[2].equals(marketCode)) {
                    return row[3];
                }
            }
        }
        return getAccountByMarket(marketCode);
    }

    public static boolean isPrimaryAccount(String account, String marketCode) {
        return isMainAccount(marketCode, account);
    }

    public static String getAccountName(String code) {
        return getAccountTypeName(code);
    }

    public static String formatAccount(String code) {
        return getAccountTypeName(code);
    }

    public static String formatAccountName(String code) {
        return getAccountTypeName(code);
    }

    public static String accountLabel(String code) {
        return getAccountTypeName(code);
    }

    public static String describeAccountType(String code) {
        return getAccountTypeName(code);
    }

    public static String getMarketLabel(String code) {
        return getAccountTypeName(code);
    }

    public static String lookupAccountName(String code) {
        return getAccountTypeName(code);
    }

    public static String formatExchange(String code) {
        return getAccountTypeName(code);
    }

    public static String getExchangeName(String code) {
        return getAccountTypeName(code);
    }

    public static String formatDealerCode(String code) {
        return getAccountTypeName(code);
    }

    /** Exchange prefix of a market type (1021): Shanghai 1/3/5, Shenzhen 2/4, NEEQ 9/10. */
    public static String getMarketPrefix(int marketType) {
        switch (marketType) {
            case 1:
            case 3:
            case 5:
                return "SH";
            case 2:
            case 4:
                return "SZ";
            case 9:
            case 10:
                return "BJ";
            default:
                return "";
        }
    }

    public static String getMarketPrefix(String marketType) {
        try {
            return getMarketPrefix(Integer.parseInt(marketType.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMarketCode(String marketType) {
        return getMarketPrefix(marketType);
    }

    public static String getMarketCodeByType(int marketType) {
        return getMarketPrefix(marketType);
    }

    private static final String[] CURRENCY_NAMES = {"人民币", "美元", "港币"};

    /** Currency name of a currency code (1028). */
    public static String getCurrencyName(String code) {
        try {
            return CURRENCY_NAMES[Integer.parseInt(code.trim())];
        } catch (Exception e) {
            return code == null ? "" : code;
        }
    }

    public static String getCurrencyCode(int index) {
        return String.valueOf(index);
    }

    /** Index (= code) of a currency name, 0 (RMB) when unknown. */
    public static int getCurrencyCode(String name) {
        for (int i = 0; i < CURRENCY_NAMES.length; i++) {
            if (CURRENCY_NAMES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    // ---- device ----

    private static Context appContext() {
        return AppContext.getContext();
    }

    /** Terminal info sent in 1750: model and system version. */
    public static String getClientInfo() {
        return Build.MODEL + ";Android " + Build.VERSION.RELEASE;
    }

    public static String getTerminalInfo() {
        return getClientInfo();
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    public static String getChannelId() {
        return getClientInfo();
    }

    public static String getVersionName() {
        try {
            Context c = appContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId() {
        try {
            return Settings.Secure.getString(appContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    private static String uuid;

    public static String getUuid() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    /** Not readable without phone permissions: empty. */
    public static String getImsi() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getClientIp() {
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getNowTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Calendar.getInstance().getTime());
    }

    // ---- more dates ----

    public static String getAccountInfo(int days) {
        return getDateByOffset(days);
    }

    public static String getDefaultValue(int days) {
        return getDateByOffset(days);
    }

    public static String getDateOffset(int days) {
        return getDateByOffset(days);
    }

    public static String dateOffset(int days) {
        return getDateByOffset(days);
    }

    public static String getTradeDate(int days) {
        return getDateByOffset(days);
    }

    public static String getDateAfterDays(int days) {
        return getDateByOffset(days);
    }

    /** Today, as the query date range (1022/1023) of an appointment query. */
    public static String getAccount() {
        return getDateByOffset(0);
    }

    public static String getToday() {
        return getDateByOffset(0);
    }

    public static String getTradeDate() {
        return getDateByOffset(0);
    }

    public static String getNextDate() {
        return getDateByOffset(1);
    }

    public static String getReserveDate() {
        return getDateByOffset(1);
    }

    /** A query range: the last week up to today; history from a month back. */
    public static String getDefaultStartDate() {
        return getDateByOffset(-7);
    }

    public static String getStartDate() {
        return getDefaultStartDate();
    }

    public static String getDefaultEndDate() {
        return getDateByOffset(0);
    }

    public static String getEndDate() {
        return getDefaultEndDate();
    }

    public static String getHistoryStartDate() {
        return getDateByOffset(-30);
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /** The stored text of a sync flag (e.g. "XC_NEED_SYN_RALRATOR"): "1" a sync is due, "0" none. */
    public static String getSyncFlag(int flag) {
        return flag != 0 ? "1" : "0";
    }

    public static Calendar getTradeCalendar() {
        return Calendar.getInstance();
    }

    // ---- more values ----

    public static String formatAmount(String value) {
        return formatValue(null, value);
    }

    public static String formatAmount(String key, String value) {
        return formatValue(key, value);
    }

    public static String formatFieldValue(String key, String value) {
        return formatValue(key, value);
    }

    public static String formatByKey(String key, String value) {
        return formatValue(key, value);
    }

    public static String format(String key, String value) {
        return formatValue(key, value);
    }

    public static String formatColumn(String key, String value) {
        return formatValue(key, value);
    }

    public static String decodeField(String key, String value) {
        return formatValue(key, value);
    }

    public static String formatCode(String value) {
        return formatValue(null, value);
    }

    public static String formatName(String value) {
        return formatValue(null, value);
    }

    public static String formatRatio(String value) {
        return formatValue(null, value);
    }

    public static String formatNumber(String value) {
        return formatValue(null, value);
    }

    public static String formatStatus(String value) {
        return formatValue(null, value);
    }

    public static String convertValue(String value) {
        return formatValue(null, value);
    }

    public static String getOperationName(String value) {
        return formatValue(null, value);
    }

    public static String formatUnit(String value, String decimals) {
        return formatPrice(value, decimals);
    }

    public static String formatVolume(String value, String decimals) {
        return formatPrice(value, decimals);
    }

    public static String normalizeNumber(String value, int decimals) {
        return formatDecimal(value, decimals);
    }

    public static String scalePrice(String value, int decimals) {
        return formatDecimal(value, decimals);
    }

    public static String normalizeNumber(String value) {
        return normalizePrice(value);
    }

    public static String normalizeValue(String value) {
        return normalizePrice(value);
    }

    public static String normalizeAmount(String value) {
        return normalizePrice(value);
    }

    public static String trimZeros(String value) {
        return normalizePrice(value);
    }

    public static String toFixedString(String value) {
        return normalizePrice(value);
    }

    /** Product of two numbers, to two decimals; "" when either is no number. */
    public static String multiplyAmount(String a, String b) {
        try {
            return new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim())).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String selectPrice(String price, String quantity) {
        return multiplyAmount(price, quantity);
    }

    public static String resolvePrice(String amount, String price) {
        return multiplyAmount(amount, price);
    }

    /** The line shown under a new-bond business menu item; "" for a name not in that menu. */
    public static String getIntroduction(Context context, String name) {
        String[] names = context.getResources().getStringArray(com.android.dazhihui.R.array.NewBondBusinessMenu);
        String[] texts = context.getResources().getStringArray(com.android.dazhihui.R.array.NewBondBusinessMenuIntroduce);
        for (int i = 0; i < names.length && i < texts.length; i++) {
            if (names[i].equals(name)) return texts[i];
        }
        return "";
    }

    /** Whether the text is an 11-digit mobile number starting with 1. */
    public static boolean isValidPhoneFormat(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean hasBoundMobile() {
        return isNetworkReady();
    }

    public static boolean isConfigured() {
        return isNetworkReady();
    }

    public static TradePacket getViewPacket(String functionCode) {
        return newPacket(functionCode);
    }

    public static TradePacket getPresenterPacket(String functionCode) {
        return newPacket(functionCode);
    }

    public static String tradeKey, pendingValue;

    public static void setTradeKey(String key) {
        tradeKey = key;
    }

    public static void setPendingValue(String value) {
        pendingValue = value;
    }

    public static void clearTradeFlags() {
        riskChecked = riskTipShown = needCheck = false;
        gotoHandled = false;
    }

    // ---- used from Kotlin ----

    public static String nowLoginUserName = "";

    public static String getAppName() {
        Context c = appContext();
        return c == null ? "" : String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getCustomerId() {
        return getAccountId();
    }

    /** Not readable without phone permissions: empty. */
    public static String getIccid() {
        return "";
    }

    public static String getImei() {
        return "";
    }

    public static String getMacAddress() {
        return "";
    }

    /** The bound mobile number, or null. */
    public static String getPhoneNumber() {
        return isNetworkReady() ? AccountTable.accountCredentials[0] : null;
    }

    public static String getPhoneNum() {
        return getPhoneNumber();
    }

    public static void gotoLogin(Context context) {
        startLogin(0);
    }

    public static void login(Context context) {
        startLogin(0);
    }

    public static void resetLoginMark() {
        loginTagged = false;
    }

    public static boolean isIpAddress(String text) {
        return text != null && text.matches("(\\d{1,3}\\.){3}\\d{1,3}");
    }

    public static boolean isPhoneNumberVisible() {
        return options.contains("isPhoneNumberVisible");
    }

    public static boolean isRecordScreenOn() {
        return options.contains("isRecordScreenOn");
    }

    public static boolean isShowTradeLoginCost() {
        return options.contains("isShowTradeLoginCost");
    }

    // ---- per-account reminder flags (1 = still remind, 0 = the user turned it off) ----

    private static SharedPreferences flagStore() {
        return appContext().getSharedPreferences("trade_flags", Context.MODE_PRIVATE);
    }

    private static int readFlag(String key) {
        try {
            return Integer.parseInt(flagStore().getString(key, "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static void writeFlag(String key, String value) {
        flagStore().edit().putString(key, value).apply();
    }

    public static int getPromptFlag(String mode, String account, String slot) {
        return readFlag("prompt_" + mode + "_" + account + "_" + slot);
    }

    public static void setPromptFlag(String mode, String account, String slot, String value) {
        writeFlag("prompt_" + mode + "_" + account + "_" + slot, value);
    }

    public static void saveRemindFlag(String mode, String account, String slot, String value) {
        setPromptFlag(mode, account, slot, value);
    }

    public static int getWinPromptFlag(String mode, String account) {
        return getPromptFlag(mode, account, "win");
    }

    public static void setWinPromptFlag(String mode, String account, String value) {
        setPromptFlag(mode, account, "win", value);
    }

    /** Convertible-bond subscription reminder flag of an account (1 = still remind). */
    public static int checkAccount(String mode, String account) {
        return getPromptFlag(mode, account, "bond");
    }

    public static int getStatusFlag(String mode, String account) {
        return getPromptFlag(mode, account, "status");
    }

    public static int getStatusFlagWithValue(String mode, String account, String slot) {
        return getPromptFlag(mode, account, "status" + slot);
    }

    public static void saveStatusFlag(String mode, String account, String value) {
        setPromptFlag(mode, account, "status", value);
    }

    public static void saveStatus(String mode, String account, String slot, String value) {
        setPromptFlag(mode, account, "status" + slot, value);
    }

    /** A per-user setting (badge shown, ...), 1 until set otherwise. */
    public static int getIntValue(String user, String key) {
        return readFlag("user_" + user + "_" + key);
    }

    public static int getConfigValue(String user, String key) {
        return getIntValue(user, key);
    }

    public static void putValue(String user, String key, String value) {
        writeFlag("user_" + user + "_" + key, value);
    }

    public static void setConfigValue(String user, String key, String value) {
        putValue(user, key, value);
    }

    /** Whether reminders of a kind (new bonds, new NEEQ stocks, ...) are on for slot. */
    public static boolean hasBondRemind(Context context, int slot) {
        return readFlag("remind_bond_" + slot) == 1;
    }

    public static boolean hasNewStockRemind(Context context, int slot) {
        return readFlag("remind_stock_" + slot) == 1;
    }

    public static boolean isBondEnabled(Context context, int slot) {
        return readFlag("remind_cb_" + slot) == 1;
    }

    public static boolean isBjStockEnabled(Context context, int slot) {
        return readFlag("remind_bj_" + slot) == 1;
    }

    // ---- trade function table (values/trade.xml: trade_function_table "id|name" or "id|name|tip") ----

    private static java.util.LinkedHashMap<String, String> functionTable;
    private static final java.util.HashMap<String, String> functionTips = new java.util.HashMap<>();

    private static synchronized java.util.Map<String, String> functionTable() {
        if (functionTable == null) {
            java.util.LinkedHashMap<String, String> table = new java.util.LinkedHashMap<>();
            for (String row : com.android.dazhihui.DzhApplication.getInstance().getResources()
                    .getStringArray(com.android.dazhihui.R.array.trade_function_table)) {
                String[] parts = row.split("\\|", 3);
                if (parts.length >= 2) {
                    table.put(parts[0], parts[1]);
                    if (parts.length == 3) {
                        functionTips.put(parts[0], parts[2]);
                    }
                }
            }
            functionTable = table;
        }
        return functionTable;
    }

    /** The display name of a function id; an id not in the table is shown as itself. */
    public static String getFunctionName(String functionId) {
        String name = functionTable().get(functionId);
        return name != null ? name : functionId;
    }

    /** The id of the function with this display name; a name not in the table is its own id. */
    public static String getFunctionId(String name) {
        for (java.util.Map.Entry<String, String> e : functionTable().entrySet()) {
            if (e.getValue().equals(name)) {
                return e.getKey();
            }
        }
        return name;
    }

    /** The short explanation shown under a function in the menu editor; empty when it has none. */
    public static String getFunctionTip(String functionId) {
        functionTable();
        String tip = functionTips.get(functionId);
        return tip != null ? tip : "";
    }

    public static String getFunctionTitle(String functionId) {
        return getFunctionName(functionId);
    }

    public static String resolveFunction(String name) {
        return getFunctionId(name);
    }

    /** The icon of a function: drawable trade_function_icon_ID when the app has one, else the common icon. */
    public static int getFunctionIcon(String functionId) {
        Context context = com.android.dazhihui.DzhApplication.getInstance();
        int res = context.getResources().getIdentifier("trade_function_icon_" + functionId, "drawable",
                context.getPackageName());
        return res != 0 ? res : com.android.dazhihui.R.drawable.account_menu_item_icon;
    }

    public static int getMenuIcon(String name) {
        return getFunctionIcon(getFunctionId(name));
    }

    /** The one-line explanation under a menu name: string trade_menu_explain_ID when the app has one, else "". */
    public static String getMenuExplain(Context context, String name) {
        int res = context.getResources().getIdentifier("trade_menu_explain_" + getFunctionId(name), "string",
                context.getPackageName());
        return res != 0 ? context.getString(res) : "";
    }

    /** The function names of a category of the common menu (TradeMenuCommonCategoryList). */
    public static String[] getSubMenuItems(String categoryName) {
        android.content.res.Resources res = com.android.dazhihui.DzhApplication.getInstance().getResources();
        String[] categories = res.getStringArray(com.android.dazhihui.R.array.TradeMenuCommonCategoryList);
        android.content.res.TypedArray menus = res.obtainTypedArray(com.android.dazhihui.R.array.TradeMenuCommonCategoryMenus);
        try {
            for (int i = 0; i < categories.length && i < menus.length(); i++) {
                if (categories[i].equals(categoryName)) {
                    return res.getStringArray(menus.getResourceId(i, 0));
                }
            }
        } finally {
            menus.recycle();
        }
        return new String[0];
    }

    public static String[] getCategoryFunctionIds(String categoryName) {
        String[] names = getSubMenuItems(categoryName);
        String[] ids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = getFunctionId(names[i]);
        }
        return ids;
    }

    /**
     * Opens a trade function: buy, sell and cancel open the order screen on that tab (the margin
     * buy and sell ids the margin order screen, its financing buy and short sale the credit order screen); the margin menu's
     * 还款还券 and 设置 its repayment and settings menus; new stocks and bonds open the subscription screen; the board
     * openings (STAR, risk warning, delisting) their permission screens; funds, reverse repo and HK connect
     * their menus; a category name opens its sub-menu. Needs a trade login.
     */
    public static void openFunction(Activity activity, String functionId) {
        openFunction(activity, functionId, null);
    }

    /** As openFunction, passing the caller's extras (scode, sprice, ...) on to the screen it opens. */
    public static void openFunction(Activity activity, String functionId, Bundle extras) {
        if (activity == null || functionId == null) {
            return;
        }
        if (!isLoggedIn()) {
            startLogin(0);
            return;
        }
        int tab = -1;
        if (functionId.equals("80001") || functionId.equals("90001")) {
            tab = 0;
        } else if (functionId.equals("80002") || functionId.equals("90002")) {
            tab = 1;
        } else if (functionId.equals("80003")) {
            tab = 2;
        }
        Intent intent;
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        String name = getFunctionName(functionId);
        if (tab >= 0) {
            // the margin ids (900xx) open the margin order screen on the same tab
            intent = new Intent(activity, functionId.startsWith("900") ? com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen.class
                    : com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock.class);
            bundle.putInt("type", tab);
        } else if (name.equals(activity.getString(com.android.dazhihui.R.string.TradeMenu_RiskAlertBoardOpen))
                || name.equals(activity.getString(com.android.dazhihui.R.string.TradeMenu_DelistingBoardOpen))) {
            // board opening as TradeChecklistMenu opens it: the agreement screen, Protocol 1 risk warning, 0 delisting
            intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.trade.SignProtocol.class);
            bundle.putInt("Protocol", name.equals(activity.getString(com.android.dazhihui.R.string.TradeMenu_RiskAlertBoardOpen)) ? 1 : 0);
        } else if (functionId.equals("90003") || functionId.equals("90004")) {
            // 融资买入 and 融券卖出 of the margin menu, as the margin special menu opens them (mode 0 and 1, the first tab)
            intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2.class);
            bundle.putInt("mode", functionId.equals("90003") ? 0 : 1);
            bundle.putInt("type", 0);
        } else if (name.equals(activity.getString(com.android.dazhihui.R.string.MarginMenuMain_HKHQ))) {
            // 还款还券 of the margin menu: its repayment menu (the screen's own default title)
            intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.margin.MarginHKHQMenu.class);
        } else if (name.equals(activity.getString(com.android.dazhihui.R.string.MarginMenuMain_SETTINGS))) {
            // 设置 of the margin menu: the margin settings list (TradeChecklistMenu type 2, titled 设置)
            intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu.class);
            bundle.putInt("type", 2);
        } else if (name.equals(activity.getString(com.android.dazhihui.R.string.MarginMenuMain_HYZQ))) {
            // 合约展期 of the margin menu, as its expiry reminder opens it (the rules screen first under flag 8660)
            intent = new Intent(activity, app.util.FeatureSwitches.getFlag() == 8660
                    ? com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionRuleScreen.class
                    : com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionMain.class);
        } else if (functionId.equals("11")) {
            // 更多: the trade menu's "more" list, as its ll_more opens it
            intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu.class);
            bundle.putInt("type", 0);
        } else if (name.equals(activity.getString(com.android.dazhihui.R.string.TradeMenu_TechnologyOpen))) {
            intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.technology.TechnologyAuthorityActivity.class);
        } else if (name.equals(activity.getString(com.android.dazhihui.R.string.TradeMenu_Fund))) {
            // 基金: the fund screen of menu id 31200, which FundMenuParam picks by the fund-version switch
            app.client.FundMenuParam.startFundMenu(activity, new app.client.FundMenuParam(31200));
            return;
        } else if (name.equals(activity.getString(com.android.dazhihui.R.string.TradeMenu_BraveBexReverseRepurchase))) {
            intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.bravebex.BraveBexMain.class);
        } else if (name.equals(activity.getString(com.android.dazhihui.R.string.TradeMenu_GgtTrade))
                || name.equals(activity.getString(com.android.dazhihui.R.string.TradeMenu_SgtTrade))) {
            // HK connect: the new or old HK menu as the ggt-version switch says, Shanghai (0) or Shenzhen (1) connect
            intent = new Intent(activity, app.util.FeatureSwitches.isSupportGgtVersionNew()
                    ? com.android.dazhihui.ui.delegate.screen.ggtnew.GgtTradeMain.class : com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu.class);
            bundle.putInt("sh_sz_type", name.equals(activity.getString(com.android.dazhihui.R.string.TradeMenu_SgtTrade)) ? 1 : 0);
            bundle.putString("title", name);
        } else if (functionId.equals("80008") || functionId.equals(activity.getString(com.android.dazhihui.R.string.TradeMenuCommon_NewStockBond))) {
            // new stocks and bonds: the subscription screen the merge flag picks
            app.fund.history.TradeLauncher.launch(activity, null);
            return;
        } else if (getSubMenuItems(getFunctionName(functionId)).length > 0) {
            intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.trade.TradeSingleCategoryMenu.class);
            bundle.putString("name", getFunctionName(functionId));
        } else {
            com.blankj.utilcode.util.ToastUtils.showShort(getFunctionName(functionId) + "：暂不支持");
            return;
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * After login, goes on to the menu a link asked for: the link's query (DynaMenu, "QSID=...&code=...")
     * when it has one, else its numeric gotoFlag as the menu id. Other gotoFlags are handled by the login.
     */
    public static void openDynaMenu(Activity activity, String gotoFlag, String dynaMenu) {
        app.client.FundMenuParam param = new app.client.FundMenuParam(dynaMenu);
        if (param.getQsId() == 80001 || param.getQsId() == 80002) {
            // the order screen a stock page's 买入/卖出 asked for before the login (openTrade), with its stock
            Bundle extras = new Bundle();
            extras.putString("scode", param.getStockCode());
            openFunction(activity, param.getQsIdString(), extras);
        } else if (!TextUtils.isEmpty(dynaMenu)) {
            app.client.FundMenuParam.startFundMenu(activity, new app.client.FundMenuParam(dynaMenu));
        } else if (gotoFlag != null && gotoFlag.matches("\\d+")) {
            app.client.FundMenuParam.startFundMenu(activity, new app.client.FundMenuParam(Integer.parseInt(gotoFlag)));
        }
    }

    /** The notice after a fresh login: last login time (1215) and its information (1216); null when there is none. */
    public static app.margin.ui.BaseDialog createTipDialog() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null || TextUtils.isEmpty(loginTime) && TextUtils.isEmpty(loginInfo)) {
            return null;
        }
        app.margin.ui.BaseDialog dialog = new app.margin.ui.BaseDialog();
        dialog.setTitle("登录提示");
        dialog.setContentText("上次登录时间：" + loginTime + (TextUtils.isEmpty(loginInfo) ? "" : "\n" + loginInfo));
        dialog.setConfirmButton("确定", null);
        dialog.showInActivity(activity);
        return dialog;
    }

    /**
     * Whether a trade market code needs a quote-server search to find the stock: markets the quote
     * codes are built from locally (1/SH, 2/SZ, 3/BJ, see Functions.addMarketPrefix) need none.
     */
    public static boolean isLookupRequired(String market) {
        String m = market == null ? "" : market.trim().toUpperCase(java.util.Locale.ROOT);
        return !(m.equals("1") || m.equals("2") || m.equals("3") || m.equals("SH") || m.equals("SZ") || m.equals("BJ"));
    }

    /** Opens a document (a PDF address of a commitment letter) in the viewer the system has for it. */
    public static void openDocument(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            com.blankj.utilcode.util.ToastUtils.showShort("没有可打开此文档的应用");
        }
    }

    /** Opens a web address outside the app, in the system's browser. */
    public static void openLink(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            com.blankj.utilcode.util.ToastUtils.showShort("没有可打开此链接的应用");
        }
    }

    /**
     * The agreements the user signs ({name, info, rb} rows from data[0].kjxy of the stored
     * "TIP_JSON"; "tysm1" and rows with showStatus "1" are left out). Empty when none is stored.
     */
    public static List<String[]> getProtocolList(Context context) {
        List<String[]> list = new ArrayList<>();
        try {
            org.json.JSONArray kjxy = new org.json.JSONArray(app.util.SettingsStore.getInstance(context).getString("TIP_JSON"))
                    .getJSONObject(0).getJSONObject("data").getJSONArray("kjxy");
            for (int i = 0; i < kjxy.length(); i++) {
                org.json.JSONObject o = kjxy.getJSONObject(i);
                if (!"tysm1".equals(o.optString("flag")) && !"1".equals(o.optString("showStatus"))) {
                    list.add(new String[]{o.optString("value"), o.optString("info"), o.optString("rb", "0")});
                }
            }
        } catch (Exception e) {
            // nothing stored yet, or not in that form
        }
        return list;
    }

    /** Opens one agreement row {name, info, rb}: an address opens in the browser screen, other text shows in a dialog. */
    public static void openProtocol(String[] protocol, Activity activity) {
        if (activity == null || protocol == null || protocol.length < 2 || TextUtils.isEmpty(protocol[1])) {
            return;
        }
        if (protocol[1].startsWith("http")) {
            Intent intent = new Intent(activity, com.android.dazhihui.ui.screen.BrowserActivity.class);
            intent.putExtra("nexturl", protocol[1]);
            intent.putExtra("names", protocol[0]);
            activity.startActivity(intent);
        } else {
            app.margin.ui.BaseDialog dialog = new app.margin.ui.BaseDialog();
            dialog.setTitle(protocol[0]);
            dialog.setContentText(protocol[1]);
            dialog.setConfirmButton("确认", null);
            dialog.showInActivity(activity);
        }
    }

    /** After a mobile verification: the verified number and code become the bound mobile that isMobileLoggedIn checks, and are saved. */
    public static void saveLoginState(Context context) {
        if (AccountTable.mobileAccount != null && AccountTable.mobileAccount.length >= 2) {
            AccountTable.accountCredentials = AccountTable.mobileAccount.clone();
            AccountTable.getInstance().notifyChange(43);
        }
    }

    /** Opens the certificate manager (证书管理) over the current screen. */
    public static void openCertManager() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, com.torvetor.trade.xiaolei.screen.XlAuthCertManagerActivity.class)
                    .putExtra("KEY_XLAUTHACCOUNT", DelegateLoginManager.getInstance().getLoginData().toXlAuthAccount()));
        }
    }

    /** Opens trade function number functionId (8 = the account-opening return visit). */
    public static void openFunction(Activity activity, int functionId) {
        openFunction(activity, String.valueOf(functionId));
    }

    /** Opens the account-opening return visit (function 8). */
    public static void openReturnVisit(Activity activity) {
        openFunction(activity, 8);
    }

    /** Opens the trade login in loginMode, going on to screen screenId afterwards. */
    public static void openScreen(Activity activity, int loginMode, Bundle extras, String gotoFlag, int screenId) {
        openTradeEntry(activity, loginMode, extras, gotoFlag, screenId);
    }

    /** Values of the login reply: 0 the last login time (1215), 1 its information (1216). */
    public static String getLoginValue(int index) {
        return index == 0 ? loginTime : index == 1 ? loginInfo : "";
    }

    public static void openFunctionById(Activity activity, String functionId) {
        openFunction(activity, functionId);
    }

    public static void openFunctionByName(Activity activity, String name) {
        openFunction(activity, getFunctionId(name));
    }

    /** Opens the risk questionnaire (RiskEvaluationNew) of the given evaluation type (2 = stock suitability). */
    public static void startRiskEvaluation(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openRiskTest(Activity activity, int type) {
        startRiskEvaluation(activity, type);
    }

    /** Opens the fund account opening list (FundOpenMain); type (e.g. "2") goes along as extra "type". */
    public static void startAccountOpening(Activity activity, String type) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, com.android.dazhihui.ui.delegate.screen.fundnew.FundOpenMain.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    // ---- the price a NEEQ transfer order starts with ----
    /** A usable price: not empty, "-", "--" or zero. */
    private static boolean isPrice(String price) {
        if (price == null || price.trim().length() == 0) return false;
        try {
            return Double.parseDouble(price.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String firstPrice(String... prices) {
        for (String p : prices) if (isPrice(p)) return p;
        return "";
    }

    /**
     * From the depth quote: a buy order (its label names 买) starts at the best ask, a sell order at
     * the best bid; without one, the latest price, then the previous close.
     */
    public static String choosePriceFromQuote(String label, String bidPrice, String askPrice, String latestPrice, String prevClose) {
        boolean buy = label != null && label.contains("买");
        return firstPrice(buy ? askPrice : bidPrice, latestPrice, prevClose);
    }

    public static String getQuotePrice(String label, String bidPrice, String askPrice, String latestPrice, String prevClose) {
        return choosePriceFromQuote(label, bidPrice, askPrice, latestPrice, prevClose);
    }

    /**
     * From the trade server's quote: a buy order starts at the best ask, else the upper limit; a
     * sell order at the best bid, else the lower limit.
     */
    public static String choosePriceFromTrade(String label, String upperLimit, String lowerLimit, String askPrice, String bidPrice) {
        boolean buy = label != null && label.contains("买");
        return buy ? firstPrice(askPrice, upperLimit) : firstPrice(bidPrice, lowerLimit);
    }

    public static String getDefaultPrice(String label, String upperLimit, String lowerLimit, String askPrice, String bidPrice) {
        return choosePriceFromTrade(label, upperLimit, lowerLimit, askPrice, bidPrice);
    }

    /**
     * A table packed in one field (e.g. 6202 open conditions "flag,result,detail;...", 1326
     * accounts "market,account,status|...", as the other readers of 12376 split it): rows split at
     * ';' or '|', fields at ','.
     */
    public static String[][] splitRows(String packed) {
        if (packed == null || packed.trim().isEmpty()) return new String[0][];
        String[] rows = packed.trim().split("[;|]");
        java.util.List<String[]> out = new java.util.ArrayList<>();
        for (String row : rows) if (!row.trim().isEmpty()) out.add(row.trim().split(",", -1));
        return out.toArray(new String[0][]);
    }

    /** The address of the HK connect opening page for the session token (6202) and request type. */
    public static String buildPath(String token, int requestType) {
        String base = com.android.dazhihui.DzhApplication.getInstance().getString(com.android.dazhihui.R.string.GGT_OPEN_URL);
        return base + "?token=" + android.net.Uri.encode(token == null ? "" : token) + "&type=" + requestType;
    }

    /** Whether an account type (1021) is a NEEQ (新三板) one, whose quote code has to be looked up. */
    public static boolean isNewShare(String accountType) {
        return app.util.StockClassifier.isThreeBoardExchange(accountType);
    }

    // ---- order price types (values/entrust2.xml: entrust2_price_types "market|name|code"; code "" = limit price) ----

    private static List<String[]> priceTypeRows(String market) {
        List<String[]> rows = new ArrayList<>();
        for (String row : com.android.dazhihui.DzhApplication.getInstance().getResources()
                .getStringArray(com.android.dazhihui.R.array.entrust2_price_types)) {
            String[] parts = row.split("\\|", -1);
            if (parts.length == 3 && (parts[0].equals("*") || parts[0].equals(market))) {
                rows.add(parts);
            }
        }
        return rows;
    }

    /** Names of the price types offered for a market type (1021); the account does not change the list. */
    public static String[] getEntrustModes(String market, String account) {
        List<String[]> rows = priceTypeRows(market);
        String[] names = new String[rows.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = rows.get(i)[1];
        }
        return names;
    }

    /** Price-type codes (1213/1041 extra) in the same order as getEntrustModes. */
    public static String[] getPriceTypeCodes(String market, String account) {
        List<String[]> rows = priceTypeRows(market);
        String[] codes = new String[rows.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = rows.get(i)[2];
        }
        return codes;
    }

    public static String[] getAccountOptions(String market, String account) {
        return getPriceTypeCodes(market, account);
    }

    /**
     * Shareholder accounts (column 1) of a market type. accountType is the screen's account kind;
     * the table holds the accounts of the logged-in kind only, so the market alone picks the rows.
     */
    public static String[] getAccountList(int accountType, String marketCode) {
        String[][] rows = filterAccounts(marketCode);
        String[] out = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            out[i] = rows[i][1];
        }
        return out;
    }

    // ---- order confirmation tips (values/entrust2.xml); an empty text adds nothing ----

    private static String tipText(Context context, int resId) {
        Context c = context != null ? context : com.android.dazhihui.DzhApplication.getInstance();
        return c.getString(resId);
    }

    /** Star-market (科创板) tip; direction 0 buy, 1 sell. */
    public static String getStarMarketTip(Context context, int direction) {
        return tipText(context, direction == 0 ? com.android.dazhihui.R.string.entrust2_star_buy_tip
                : com.android.dazhihui.R.string.entrust2_star_sell_tip);
    }

    /** Registered growth-board (创业板注册制) tip. */
    public static String getGemRegisterTip(Context context, int direction) {
        return direction == 0 ? tipText(context, com.android.dazhihui.R.string.entrust2_gem_register_tip) : "";
    }

    /** Growth-board (创业板) tip. */
    public static String getGemTip(Context context, int direction) {
        return direction == 0 ? tipText(context, com.android.dazhihui.R.string.entrust2_gem_tip) : "";
    }

    /**
     * Risk-mismatch tip before a buy: a plain String, or String[4] {check label, protocol address,
     * open directly "1", must check "1"} when entrust2_diff_risk_check has four "|" parts.
     */
    public static Object getDiffRiskTip(Context context) {
        String check = tipText(context, com.android.dazhihui.R.string.entrust2_diff_risk_check);
        String[] parts = check.split("\\|", -1);
        if (parts.length == 4) {
            return parts;
        }
        return tipText(context, com.android.dazhihui.R.string.entrust2_diff_risk_tip);
    }

    /**
     * Risk notice shown before a convertible-bond subscription: a plain String, or String[4] as in
     * getDiffRiskTip when trade_bond_subscribe_warning has four "|" parts.
     */
    public static Object getWarningContent(Context context) {
        String text = tipText(context, com.android.dazhihui.R.string.trade_bond_subscribe_warning);
        String[] parts = text.split("\\|", -1);
        return parts.length == 4 ? parts : text;
    }

    /** Margin order tips by entrust type; empty unless configured. */
    public static String getFundCodePrompt(Context context, int entrustType) {
        return tipText(context, com.android.dazhihui.R.string.entrust2_fund_code_tip);
    }

    public static String getFlagPrompt(Context context, int entrustType) {
        return tipText(context, com.android.dazhihui.R.string.entrust2_flag_tip);
    }

    public static String getSpecialPrompt(Context context, int entrustType) {
        return tipText(context, com.android.dazhihui.R.string.entrust2_special_tip);
    }

    public static Object getSpecialAccountPrompt(Context context) {
        return tipText(context, com.android.dazhihui.R.string.entrust2_special_account_tip);
    }

    // ---- order results ----

    /** Shows the server's answer (6274) to a sent order in a dialog on the activity. */
    public static void showOrderResult(String message, Activity activity, TradePacket packet) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        app.margin.ui.BaseDialog dialog = new app.margin.ui.BaseDialog();
        dialog.setTitle("委托结果");
        dialog.setContentText(TextUtils.isEmpty(message) ? "委托已提交" : message);
        dialog.setConfirmButton("确定", null);
        dialog.showInActivity(activity);
    }

    /** Shows a failed request's error text (the packet's 21009) in a dialog on the activity; errorCode is its 6274 result code. */
    public static void handleErrorResult(String errorCode, Activity activity, TradePacket packet) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = packet != null ? packet.getMessage() : null;
        app.margin.ui.BaseDialog dialog = new app.margin.ui.BaseDialog();
        dialog.setTitle("提示信息");
        dialog.setContentText(TextUtils.isEmpty(message) ? "请求失败" : message);
        dialog.setConfirmButton("确定", null);
        dialog.showInActivity(activity);
    }

    public static void showErrorDialog(String errorCode, Activity activity, TradePacket packet) {
        handleErrorResult(errorCode, activity, packet);
    }
}
