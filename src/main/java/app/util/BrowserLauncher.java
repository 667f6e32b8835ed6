package app.util;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Opens the pages behind function items: web links in the in-app browser.
 */
public class BrowserLauncher {

    public static boolean openBrowser(Context context, String url, String title) {
        return StockNavigator.openUrl(url, context, title, null);
    }

    /**
     * Opens function funId through its link (a web address or an app link carrying one); false
     * when the link gives nothing to open.
     */
    public static boolean openFunction(Context context, int funId, String linkUrl) {
        return StockNavigator.openUrl(linkUrl, context, "", null);
    }

    /** Tells the user that function funId cannot be opened in this version. */
    public static void isLandscape(Context context, String funName, int funId) {
        ToastUtils.showShort((funName == null ? String.valueOf(funId) : funName) + "：暂不支持");
    }
}
