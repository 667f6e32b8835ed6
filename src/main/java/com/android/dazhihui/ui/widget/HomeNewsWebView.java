/*
 * Hosts a WebView showing a home-screen news page whose address carries a theme parameter. The
 * caller sets the address with setWebUrl, optionally the hosting fragment with setHomeFragment,
 * then calls onThemeChanged. When the app look differs from the last one seen, applyTheme rewrites
 * the address for the new look and loads it; otherwise the stored address is simply reloaded.
 * Under one feature flag value a JavaScript bridge lets the page report its content height so the
 * WebView is resized to fit.
 */
package com.android.dazhihui.ui.widget;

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

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.bond.history.HomeFragment;
import app.margin.ui.WebBridge;
import app.util.FeatureSwitches;
import app.common.DensityUtil2;

public class HomeNewsWebView extends RelativeLayout {

	public View rootView;
	public MyWebView webView;
	public String webUrl;
	public Context context;
	public HomeFragment homeFragment;
	/**
	 * Starts null, so the first onThemeChanged call normally goes through applyTheme instead of a
	 * plain reload.
	 */
	public LookFace theme;

	public HomeNewsWebView(Context context) {
		super(context);
		initView(context);
	}

	public HomeNewsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.homenews_webview, null);
		webView = (MyWebView) rootView.findViewById(R.id.homeNews_webview);
		// The constructor's context must be an Activity, or this cast throws ClassCastException.
		webView.setActivity((Activity) context);
		// Color 0 is fully transparent, so whatever lies behind shows through until the page
		// paints.
		webView.setBackgroundColor(0);
		webView.setLayerType(View.LAYER_TYPE_NONE, null);
		WebSettings settings = webView.getSettings();
        // A wide viewport plus overview mode scales the page to the screen width; SINGLE_COLUMN
        // lays text out in one column.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The bridge and touch handling are installed only for this one flag value.
		if (FeatureSwitches.getFlag() == 8646) {
			initJsBridge();
		}
		addView(rootView);
	}

	public void loadPage() {
		webView.loadUrl(this.webUrl);
	}

	/**
	 * webUrl must already be set; a null address throws here.
	 */
	public final void applyTheme() {
		if (theme == LookFace.BLACK) {// 当前为黑色版
			if (FeatureSwitches.getFlag() == 8650) {
				// Strips the opposite value before appending, e.g. in black "...&themeStyleVs=1"
				// becomes "...&themeStyleVs=0".
				this.webUrl = this.webUrl.replace("&themeStyleVs=1", "");
				this.webUrl += "&themeStyleVs=0";
			} else {
				this.webUrl = MyWebView.applyThemeStyle(this.webUrl, theme, true);
			}
		} else {
			// 当前为白色版
			if (FeatureSwitches.getFlag() == 8650) {
				this.webUrl = this.webUrl.replace("&themeStyleVs=0", "");
				this.webUrl += "&themeStyleVs=1";
			} else {
				this.webUrl = MyWebView.applyThemeStyle(this.webUrl, theme, true);
			}
		}
		loadPage();
	}

	/**
	 * JS交互
	 */
	public final void initJsBridge() {
		WebBridge bridge = new WebBridge((Activity) context, webView, new WebBridge.WebViewHeightListener() {

			@Override
			public void onWebViewHeight(final String height) {
				((Activity) context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The JavaScript interface callback may arrive off the UI thread, hence
						// runOnUiThread; the height arrives as a dp string, e.g. "120" becomes
						// dip2px(120f) pixels. Text that is not a number throws
						// NumberFormatException.
						webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dip2px(Float.parseFloat(height))));
					}
				});
			}
		});
		webView.addWebViewListener(new MyWebView.WebViewListener(){
			@Override
		    public boolean shouldOverrideUrlLoading2(WebView view, String url) {
		        return super.shouldOverrideUrlLoading2(view,url);
		    }
		});
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				// The fragment is set separately and may be absent, so both references are checked
				// before use.
				if (homeFragment != null && homeFragment.rootView != null) {
					// Stops the scrolling parent above the fragment's root from stealing gestures
					// meant for the page.
					homeFragment.rootView.getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Returning false leaves the touch to the WebView's own handling.
				return false;
			}
		});
		// Pages reach the bridge through the JavaScript name "app".
		webView.addJavascriptInterface(bridge, "app");
	}

	public void onThemeChanged() {
		if (theme != ThemeManager.getInstance().getLookFace()) {
			theme = ThemeManager.getInstance().getLookFace();
			reloadTheme();
		} else {
			loadPage();
		}
	}

	public void reloadTheme() {
		applyTheme();
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setHomeFragment(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}
}
