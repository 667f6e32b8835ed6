/*
 * Gives a page's JavaScript access to the app: the getters answer with the signed-in user name and
 * the app version, and setTitle and closeWebView change the screen. JavaScript calls arrive on a
 * background thread rather than the UI thread, so the two methods that touch views post their work
 * to the view instead of changing it directly. webView and titleView must be set before the page
 * calls in; while they are null, closeWebView does nothing and setTitle returns early.
 */
package app.base.core.ui.web;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.widget.MyWebView;

import org.json.JSONObject;

import app.core.ThemeManager;

/**
 * The "DzhAppJs" object every MyWebView exposes to its pages: who the user is, the app version,
 * setting the page title, and closing the page.
 */
public class AppJsBridge {

    public MyWebView webView;
    public View titleView;

    public void setWebView(MyWebView webView) {
        this.webView = webView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    /** The signed-in user name as a quoted JavaScript string ('' when not signed in). */
    public static String getUserId() {
        // Not exposed to JavaScript. JSONObject.quote wraps the name in double quotes and escapes
        // quotes and backslashes inside it, so the result can be placed into a script as a string
        // literal.
        String name = UserManager.getInstance().getUserName();
        return JSONObject.quote(name == null ? "" : name);
    }

    @JavascriptInterface
    public String getUserName() {
        String name = UserManager.getInstance().getUserName();
        return name == null ? "" : name;
    }

    @JavascriptInterface
    public String getAppVersion() {
        return ThemeManager.getInstance().getAppVersion();
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        // Only a TextView can show the text, so a null title view or any other kind of view leaves
        // the title unchanged.
        if (!(titleView instanceof TextView)) {
            return;
        }
        titleView.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) titleView).setText(title);
            }
        });
    }

    @JavascriptInterface
    public void closeWebView() {
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                // A registered close listener takes precedence over finishing; if there is none
                // and the web view's context is not an Activity, the page stays open.
                if (webView.getOnCloseWebViewListener() != null) {
                    webView.getOnCloseWebViewListener().onCloseWebView();
                } else if (webView.getContext() instanceof Activity) {
                    ((Activity) webView.getContext()).finish();
                }
            }
        });
    }
}
