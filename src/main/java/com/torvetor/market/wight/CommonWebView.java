/*
 * A themed web section: a title bar above a MyWebView, built from an inflated layout that is added
 * as this view's only child. A caller sets the address with setWebUrl and loads it with loadUrl.
 * onThemeChanged or updateTheme rewrite the address's theme query for the current look and reload
 * it. When FeatureSwitches.getFlag() returns 8646, a JavaScript bridge lets the page resize the
 * web view to its own content height.
 */
package com.torvetor.market.wight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.MyWebView;

import app.core.ThemeManager;
import app.util.FeatureSwitches;
import app.bond.history.HomeFragment;
import app.margin.ui.WebBridge;
import com.blankj.utilcode.util.SizeUtils;

public class CommonWebView extends RelativeLayout {
    public Context context;
    public View rootView;
    public RelativeLayout titleLayout;
    public TextView moreView;
    public MyWebView webView;
    public String url;
    public TextView titleView;
    /**
     * Starts as null, so the first onThemeChanged call restyles as long as the theme manager
     * returns a face.
     */
    public LookFace lookFace;
    public HomeFragment homeFragment;

    public CommonWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public void loadUrl() {
        this.webView.loadUrl(this.url);
    }

    /**
     * Restyling also reloads through applyThemeStyle. An unchanged theme just reloads the current
     * address.
     */
    public void onThemeChanged() {
        if (lookFace != ThemeManager.getInstance().getLookFace()) {
            this.lookFace = ThemeManager.getInstance().getLookFace();
            updateTheme();
            return;
        }
        loadUrl();
    }

    /**
     * 重新加载网页
     */
    public void reloadWebView() {
        // Posted to the web view's queue, so the reload runs on the UI thread about 100 ms later.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        }, 100);
    }

    public void updateTheme() {
        applyThemeStyle();
    }

    /**
     * A null lookFace takes the light branch. Both branches end by loading the rewritten address.
     */
    public final void applyThemeStyle() {
        if (lookFace == LookFace.BLACK) {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_3x_black_market_bg));
            titleView.setTextColor(getResources().getColor(R.color.white));
            // this package build switches the page theme through the query parameter directly
            if (FeatureSwitches.getFlag() == 8650) {
                // Example: "...&themeStyleVs=1" becomes "...&themeStyleVs=0" after the removal and
                // the append.
                url = url.replace("&themeStyleVs=1", "");
                url = url + "&themeStyleVs=0";
            } else {
                url = MyWebView.applyThemeStyle(url, lookFace, true);
            }
        } else {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
            titleView.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
            if (FeatureSwitches.getFlag() == 8650) {
                url = url.replace("&themeStyleVs=0", "");
                url = url + "&themeStyleVs=1";
            } else {
                url = MyWebView.applyThemeStyle(url, lookFace, true);
            }
        }
        loadUrl();
    }

    public void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * The bar is shown only here, so without a title it keeps the visibility given by the layout.
     */
    public void setTitle(String title) {
        this.titleLayout.setVisibility(VISIBLE);
        this.titleView.setText(title);
    }

    public void setWebUrl(String url) {
        this.url = url;
    }

    /**
     * The context must be an Activity, because it is cast to one here and again for the bridge.
     */
    public final void init(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's XML layout_ attributes are ignored, and the
        // root is then added as this view's child.
        this.rootView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.torvetor_common_webview, null);
        this.titleLayout = (RelativeLayout) rootView.findViewById(R.id.layout_normal_top);
        titleLayout.setTag("sticky");
        this.titleView = (TextView) this.titleLayout.findViewById(R.id.tv_title);
        this.moreView = (TextView) this.titleLayout.findViewById(R.id.tv_more);
        moreView.setVisibility(View.GONE);
        this.webView = (MyWebView) this.rootView.findViewById(R.id.homeNews_webview);
        this.webView.setActivity((Activity) this.context);
        // 0 is a fully transparent colour, letting the section background show through the page.
        this.webView.setBackgroundColor(0);
        this.webView.setLayerType(View.LAYER_TYPE_NONE, null);
        WebSettings settings = this.webView.getSettings();
        // Together with overview mode and the single-column algorithm, this fits the page width to
        // the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (FeatureSwitches.getFlag() == 8646) {
            setupJsBridge();
        }
        addView(this.rootView);
    }

    public final void setupJsBridge() {
        // The page reports its height as a string, possibly off the UI thread, so the resize is
        // posted to the UI thread. The height is parsed as a float and converted through SizeUtils.dp2px
        // before use.
        WebBridge bridge = new WebBridge((Activity) this.context, webView, new WebBridge.WebViewHeightListener() {
            @Override
            public void onWebViewHeight(final String height) {
                ((Activity) context)
                        .runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.setLayoutParams(new LinearLayout.LayoutParams(-1, SizeUtils.dp2px(Float.parseFloat(height))));
                            }
                        });
            }
        });
        // This override only defers to the default handling.
        webView.addWebViewListener(new MyWebView.WebViewListener() {
            @Override
            public boolean shouldOverrideUrlLoading2(WebView webView2, String url) {
                return super.shouldOverrideUrlLoading2(webView2, url);
            }
        });
        // Does nothing until setHomeFragment has supplied a fragment with a root view.
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                if (null != homeFragment && null != homeFragment.rootView) {
                    // keep the fragment's scrolling parent from taking over touches on the page
                    homeFragment.rootView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the web view's own touch handling.
                return false;
            }
        });
        // The bridge is exposed to page scripts under the name "app".
        webView.addJavascriptInterface(bridge, "app");
    }
}
