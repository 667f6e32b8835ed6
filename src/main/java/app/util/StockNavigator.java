package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.torvetor.market.MarketNewBondListActivity;

import java.util.Vector;

import app.main.core.ui.config.AppConfig;

/**
 * Opens the app's screens for a stock or a link.
 * Stocks: the list being browsed and the current position go to AppConfig (StockChartFragment
 * reads them from there) and StockChartScreen opens with the caller's extras.
 * Links: http(s) addresses open in BrowserActivity ("nexturl", "names"); an app link of the form
 * "name&key=value&..." is read for its "url" / "nexturl" parameter, which opens the same way, or
 * names a screen of the program by its "screen" parameter (openScreen).
 */
public class StockNavigator {
    /** Set around an open call by a push notification: where the screen was opened from. */
    public static boolean openFromPush;
    public static int openFromType = -100;

    public static void setOpenFrom(boolean fromPush, int type) {
        openFromPush = fromPush;
        openFromType = type;
    }

    // ---- stocks ----
    public static void openStockList(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        if (context == null || stocks == null || stocks.isEmpty())
            return;
        AppConfig config = AppConfig.getInstance();
        config.stockVector.clear();
        config.stockVector.addAll(stocks);
        config.currentIndex = Math.max(0, Math.min(index, stocks.size() - 1));
        Intent intent = new Intent(context, StockChartScreen.class);
        if (extras != null)
            intent.putExtras(extras);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openStock(Context context, StockVo stock, Bundle extras) {
        Vector<StockVo> list = new Vector<>();
        list.add(stock);
        openStockList(context, list, 0, extras);
    }

    public static void openStock(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        openStockList(context, stocks, index, extras);
    }

    public static void openStock(Context context, String code) {
        openStock(context, new StockVo("", code, -1, false), null);
    }

    public static void open(Context context, StockVo stock, Bundle extras) {
        openStock(context, stock, extras);
    }

    public static void open(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        openStockList(context, stocks, index, extras);
    }

    public static void openStocks(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        openStockList(context, stocks, index, extras);
    }

    public static void openStockChart(Context context, StockVo stock, Bundle extras) {
        openStock(context, stock, extras);
    }

    public static void openStockChart(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        openStockList(context, stocks, index, extras);
    }

    public static void gotoStockChart(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        openStockList(context, stocks, index, extras);
    }

    public static void openStockDetail(Context context, StockVo stock, Bundle extras) {
        openStock(context, stock, extras);
    }

    public static void openStockDetail(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        openStockList(context, stocks, index, extras);
    }

    public static void startStockDetail(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        openStockList(context, stocks, index, extras);
    }

    public static void openStockScreen(Context context, StockVo stock, Bundle extras) {
        openStock(context, stock, extras);
    }

    public static void openStockScreen(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        openStockList(context, stocks, index, extras);
    }

    public static void startStockScreen(Context context, Vector<StockVo> stocks, int index, Bundle extras) {
        openStockList(context, stocks, index, extras);
    }

    // ---- links ----
    /** The value of "&name=" (or "?name=") in url, or def. */
    public static String getParameter(String name, String url, String def) {
        if (url == null)
            return def;
        for (String part : url.split("[&?]")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name))
                return Uri.decode(part.substring(eq + 1));
        }
        return def;
    }

    /**
     * Splits a link into {sign, address, new-window flag}: sign is its "sign" parameter (or def),
     * address its "url"/"nexturl" parameter or the link itself, and the flag its "newwindow"
     * parameter ("true"/"false").
     */
    public static String[] parseLink(String url, String def) {
        String address = getParameter("url", url, getParameter("nexturl", url, url));
        return new String[]{getParameter("sign", url, def), address, String.valueOf("1".equals(getParameter("newwindow", url, "0")))};
    }

    public static String[] parseUrl(String url, String def) {
        return parseLink(url, def);
    }

    public static String[] splitUrlType(String url, String def) {
        return parseLink(url, def);
    }

    public static boolean isWebAddress(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Opens url (a web address or an app link carrying one) with the given title; false if there is nothing to open. */
    public static boolean openUrl(String url, Context context, String title, Bundle extras) {
        if (context == null || TextUtils.isEmpty(url))
            return false;
        String address = isWebAddress(url) ? url : parseLink(url, "")[1];
        if (!isWebAddress(address))
            return openScreen(url, context);
        Intent intent = new Intent(context, BrowserActivity.class);
        if (extras != null)
            intent.putExtras(extras);
        intent.putExtra("nexturl", address);
        intent.putExtra("names", title == null ? "" : title);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * An app link's screen: screen=397 is the cash bond list (债券现券) of the link's kind (its list
     * type); the link names no market, so it opens on the list's first market, 沪市 (1), as the bond
     * page's cash block does. False for any other link.
     */
    private static boolean openScreen(String url, Context context) {
        switch (getParameter("screen", url, "")) {
            case "397":
                MarketNewBondListActivity.Companion.startWithBondAndMarket(context,
                        Integer.parseInt(getParameter("kind", url, "1")), 1, getParameter("title", url, "债券现券"));
                return true;
            default:
                return false;
        }
    }

    public static boolean openUrl(Context context, String url, String title, Bundle extras) {
        return openUrl(url, context, title, extras);
    }

    public static boolean openUrl(Context context, String url, String title) {
        return openUrl(url, context, title, null);
    }

    public static boolean openWebPage(Context context, String url, String title) {
        return openUrl(url, context, title, null);
    }

    public static boolean openWebPage(Context context, String url, String title, Bundle extras) {
        return openUrl(url, context, title, extras);
    }

    /** mode / flag go to the browser as "mode". */
    public static boolean openWebPageWithMode(Context context, String url, String title, int mode) {
        Bundle extras = new Bundle();
        extras.putInt("mode", mode);
        return openUrl(url, context, title, extras);
    }

    public static boolean openUrlWithFlag(Context context, String url, String title, int flag) {
        return openWebPageWithMode(context, url, title, flag);
    }

    public static boolean openBrowser(String url, Context context, String title, Bundle extras) {
        return openUrl(url, context, title, extras);
    }

    public static boolean navigate(String url, Context context, String title, Bundle extras) {
        return openUrl(url, context, title, extras);
    }

    public static boolean openJumpUrl(String url, Context context, String title, Bundle extras) {
        return openUrl(url, context, title, extras);
    }

    public static boolean openLink(String url, Context context, String title, Bundle extras) {
        return openUrl(url, context, title, extras);
    }

    /** A link clicked inside a page: web addresses open in that page's view, app links in a new browser. */
    public static boolean openLink(Activity activity, WebView view, String url, String baseUrl) {
        if (view != null && isWebAddress(url)) {
            view.loadUrl(url);
            return true;
        }
        return openUrl(url, activity, "", null);
    }

    public static boolean openBrowserLink(Activity activity, WebView view, String url, String baseUrl) {
        return openLink(activity, view, url, baseUrl);
    }

    public static boolean openInnerLink(String url, Context context) {
        return openUrl(url, context, "", null);
    }

    public static boolean openNativeLink(String url, Context context) {
        return openUrl(url, context, "", null);
    }

    public static boolean navigateTo(Context context, String url, String title, boolean newWindow) {
        return openUrl(url, context, title, null);
    }

    public static boolean openConditionSheet(Context context, String url, String title, boolean newWindow) {
        return openUrl(url, context, title, null);
    }
}
