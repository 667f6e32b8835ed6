/*
 * Hosts two MyWebView instances, one for the white theme and one for the black theme, inflated
 * from short_thread_web_view into this layout. loadUrlByTheme reads the current theme from
 * ThemeManager, shows the matching web view, hides the other, and loads the URL into it. Only the
 * black-theme view gets an error listener that swaps a failed page for an empty one.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;

import app.core.ThemeManager;

public class ShortThreadWebview extends RelativeLayout {
    public Context context;
    public MyWebView show_wv;
    public MyWebView show_wv2;//白色


    public ShortThreadWebview(Context context) {
        super(context);
        init(context);
    }


    public ShortThreadWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShortThreadWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this as the root and attachToRoot true places the children inside this view,
     * so bindViews can find them by id and must run after the inflate.
     */
    public final void init(Context mct) {
        context = mct;
        LayoutInflater.from(mct).inflate(R.layout.short_thread_web_view, this, true);
        bindViews();
    }

    public final void bindViews() {
        //  初始化网页浏览
        show_wv = (MyWebView) findViewById(R.id.show_wv);
        show_wv2 = (MyWebView) findViewById(R.id.show_wv2);


        // show_wv2 gets no listener here, so load errors in the white-theme view are left to
        // MyWebView's own handling.
        show_wv.addWebViewListener(new MyWebView.WebViewListener() {
            @Override
            public void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError2(view, request, error);
                //加载空白页显示
                view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            }
        });
    }

    /**
     * Theme values other than WHITE and BLACK fall to default, which loads nothing and leaves both
     * views' visibility as it was.
     */
    public void loadUrlByTheme(String url) {
        switch (ThemeManager.getInstance().departText()) {
            //白色主题
            case WHITE:
                show_wv.setVisibility(GONE);
                show_wv2.setVisibility(VISIBLE);
                // Both branches turn the theme style flag off before loading, so the flag's
                // setting does not depend on which view is shown.
                show_wv2.setAddThemeStyleVs(false);
                show_wv2.loadUrl(url);
                show_wv2.reload();

                break;
            //黑色主题
            case BLACK:
                show_wv.setVisibility(VISIBLE);
                show_wv2.setVisibility(GONE);
                show_wv.setAddThemeStyleVs(false);

                show_wv.loadUrl(url);
                show_wv.reload();


                break;
            default:
                break;
        }
    }

    /**
     * Callers can use these getters to configure either web view directly, whichever theme is
     * active.
     */
    public MyWebView getShow_wv() {
        return show_wv;
    }

    public MyWebView getShow_wv2() {
        return show_wv2;
    }

}
