/*
 * Exposes two JavaScript-callable methods to a WebView page. One reports the app name, system
 * version and app version as a JSON object, and the other signs a string with a salted double MD5.
 * Both read their values from singletons at call time.
 */
package app.margin.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.android.dazhihui.ui.widget.MyWebView;

import app.codec.common.binary.base64.Base64Helper;
import app.json.util.JsonUtil;
import app.core.ThemeManager;
import app.main.core.ui.event.EventBus;

import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;

public class H5InfoBridge {
    public Activity activity;
    public MyWebView webView;
    public final String softNameKey = "softName";
    public final String sysVerKey = "sysVer";
    public final String appVerKey = "appVer";
    /**
     * Value reported under softNameKey; the page receives it exactly as written here.
     */
    public String appName = "SAMPLE_H5";

    public H5InfoBridge(Activity activity, MyWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public String getTorvetorInfoGuoxinWtH5() {
        HashMap hashMap = new HashMap();
        hashMap.put(this.softNameKey, this.appName);
        hashMap.put(this.sysVerKey, EventBus.getInstance().getSystemVersion());
        hashMap.put(this.appVerKey, ThemeManager.getInstance().getAppVersion());
        return JsonUtil.toJSONString(hashMap);
    }

    /**
     * Signs by hashing twice: the Base64 MD5 of the text is joined with the salt from EventBus,
     * and that joined string is hashed again the same way.
     */
    @JavascriptInterface
    public String signStrGuoxinWtH5(String text) {
        return md5Base64(md5Base64(text) + EventBus.getInstance().getSignSalt());
    }

    /**
     * Encodes the 16-byte MD5 digest of the text as Base64 text.
     */
    public String md5Base64(String text) {
        return new String(Base64Helper.encode(DigestUtils.md5(text), false));
    }
}
