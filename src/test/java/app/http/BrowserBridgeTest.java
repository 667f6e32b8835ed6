package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.MyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.margin.ui.WebBridge;
import app.util.StockNavigator;

/**
 * A web page opened in the in-app browser calls the "app" bridge, and the app answers. The host's WebView runs no
 * script, so the page's call (the stand-in's policy page calls setDZHNavigationBarTitle) is made as the page makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserBridgeTest {
    @Test
    public void pageSetsTheBrowserTitleThroughTheBridge() {
        String page = "http://127.0.0.1:8080/policy/fwxy.html";
        assertTrue(StockNavigator.openWebPage(RuntimeEnvironment.getApplication(), page, ""));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        MyWebView webView = browser.browserFragment.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(page));

        ((WebBridge) shadow.getJavascriptInterface("app")).setDZHNavigationBarTitle("服务协议");
        ShadowLooper.idleMainLooper();
        assertEquals("服务协议", browser.browserFragment.titleView.getText().toString());
        assertEquals("javascript:setDZHNavigationBarTitleResult('1')", shadow.getLastLoadedUrl());
    }

    @Test
    public void aPageAddressCarryingAReturnAddressKeepsItWhole() {
        String back = "http://127.0.0.1:8080/policy/yszc.html?from=app";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("nexturl", "http://127.0.0.1:8080/policy/fwxy.html?back=" + back);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        String loaded = shadowOf(browser.browserFragment.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("&back=" + back));
    }

    @Test
    public void browserKeepsItsPageWhenRecreated() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("nexturl", "http://127.0.0.1:8080/policy/fwxy.html");
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, open).setup();
        controller.recreate();
        BrowserActivity browser = controller.get();
        assertSame(browser.container, browser.browserFragment.getView().getParent());
    }
}
