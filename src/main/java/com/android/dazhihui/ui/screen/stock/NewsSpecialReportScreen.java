/*
 * Creates a WebView with JavaScript enabled and a plain WebViewClient, so followed links stay
 * inside it, and loads the "url" extra; without that extra the page stays blank.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * 资讯专题: shows the special-report page whose address comes in the "url" extra.
 */
public class NewsSpecialReportScreen extends BaseActivity {

    @Override
    public void init(Bundle savedInstanceState) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
