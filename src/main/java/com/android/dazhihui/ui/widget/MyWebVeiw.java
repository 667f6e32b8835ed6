/*
 * A WebView that sets up its own settings, clients and download handling at construction and
 * forwards page events to one optional LoadListener. Link clicks go through
 * shouldOverrideUrlLoading. There the URL is parsed into a sign and a rewritten URL, and the
 * listener may claim it. Otherwise it is matched against feature-flag rules, opened externally,
 * sent to native screens or handed to StockNavigator. loadUrl switches JavaScript off for file
 * URLs before loading, and reload and the back key check the static currentUrl under one flag
 * value. Under another flag value a JavaScript bridge returns encrypted account data to the page.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.main.core.ui.config.AppConfig;
import app.trade.protocol.RsaCipher;
import app.reason.SuitabilityFlow;
import app.client.RedirectRouter;
import app.client.FragmentHolder;
import app.client.FundMenuParam;
import app.fund.autoinvest.FundWebUtil;
import app.util.StockNavigator;
import app.util.HtmlUtils;
import app.util.FeatureSwitches;
import app.util.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebVeiw extends WebView implements DzhRefreshLayout.PullChildView {

	/**
	 * Constructor context, cast to Activity in onKeyDown; the clients use getContext() instead.
	 */
	public Context context;
	public LoadListener loadListener;
	/**
	 * Static, so shared by all instances; set from an appurlskf link just before the image chooser
	 * opens.
	 */
	public static String redirectUrl = "";
	/**
	 * Must be non-null before onKeyDown or reload runs with the matching flag, since both call
	 * contains on it.
	 */
	public static String currentUrl;

	/**
	 * -1 means unset.
	 */
	public int statisticsCountId = -1;

	public void setStatisticsCountId(int statisticsCountId) {
		this.statisticsCountId = statisticsCountId;
	}

	public MyWebVeiw(Context context) {
		this(context, null);
	}

	public MyWebVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gestureDetector = new GestureDetector(context, new FlingListener());
		// Fully transparent background, so the parent shows through until content draws.
		setBackgroundColor(0x00000000);

		initWebView();
	}

	public final void initWebView() {
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadListener != null) {
					loadListener.onPageFinished(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (loadListener != null) {
					loadListener.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (loadListener != null) {
					loadListener.onReceivedError(view, errorCode, description, failingUrl);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				if (loadListener != null) {
					loadListener.onReceivedSslError(view, handler, error);
				}
				// Cancels the request after the listener has been told about the certificate
				// error.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (statisticsCountId != -1) {
					String originalUrl = view.getOriginalUrl();
					String baseUrl = HtmlUtils.getBaseUrl(originalUrl==null?view.getUrl():originalUrl);
					if(!TextUtils.isEmpty(baseUrl) && url.startsWith(baseUrl)) {
						url.substring(baseUrl.length(), url.length());
					}


				}

				// Index 0 is the sign that picks the handling below, and index 1 replaces url for
				// the rest of the method.
				String[] param = StockNavigator.parseLink(url, "");
				url = param[1];
				final String sign = param[0];
				Boolean.parseBoolean(param[2]);
				// A listener that returns true takes the URL over before any built-in rule runs.
				if (loadListener != null) {
					if (loadListener.shouldOverrideUrlLoading(view, url)) {
						return true;
					}

				}

				// Everything from QSID= onward goes to FundMenuParam, and its result decides
				// whether the WebView still loads the URL.
				if (url.contains("QSID=")) {
					int index = url.indexOf("QSID=");
					if (index >= 0) {
						String qsidText = url.substring(index);
						FundMenuParam menuParam = new FundMenuParam(qsidText);
						return FundMenuParam.startFundMenu(getContext(), menuParam);
					}
					return false;
				}else if(FeatureSwitches.getFlag() == 8647 && url.startsWith("appurlskf://")){
					redirectUrl = url.substring(12).replace("/0t2t/",":");
					openFileChooser();
					return true;
				}else if(FeatureSwitches.getFlag() == 8678 && url.contains("closeWEB_AX") && !url.contains("returnUrl")){
					((Activity)getContext()).finish();
					return true;
				}else if(url.contains("kwdf_robot") && FeatureSwitches.getFlag() == 8665){
					// Returning false lets the WebView load this URL itself.
					return false;
				}

				final boolean isLink;
				// Sign 2 keeps this WebView for openBrowserLink. Sign 1 opens the URL with an
				// ACTION_VIEW intent, and sign 3 goes to a native screen. Any other value calls
				// openBrowserLink with no WebView.
				if (sign.equals("2")) {
					isLink = false;
				} else if (sign.equals("1")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					getContext().startActivity(intent);
					return true;
				} else if (sign.equals("3")) {
					StockNavigator.openNativeLink(url, getContext());
					return true;
				} else {
					isLink = true;
				}

				// Opens BrowserActivity with the URL, the agreement text and the size and timeout
				// values from the verify config. If no config exists, a default one is created and
				// stored first.
				if (url.startsWith("http://www.partner.example") && url.contains("pages_android")) {

					CommonUtils.VerifyConfig config = null;
					Bundle b = new Bundle();
					b.putBoolean("HTML5_ACCOUNT", true);
					b.putString("HTML5_ACCOUNT_URL", url);
					if ((config = AppConfig.getInstance().getVerifyConfig()) == null) {
						config = new CommonUtils.VerifyConfig();
						AppConfig.getInstance().setVerifyConfig(config);
					}
					b.putString("notice", config.agreementText);
					b.putInt("HResolution", config.width);
					b.putInt("VResolution", config.height);
					b.putInt("FrameRate", config.timeout);
					b.putString("HTML5_ACCOUNT_URL", url);
					Intent intent = new Intent(getContext(), BrowserActivity.class);
					intent.putExtras(b);
					getContext().startActivity(intent);
				} else if (url.contains("DZHSPECIAL") && FeatureSwitches.getFlag() == 8646) {
					RedirectRouter.resolveIntent(new FragmentHolder(5009, null, (Activity) getContext(), url));
					return true;
				} else {
					String telString = getContext().getString(R.string.browser_tel);
					String phonenumber = getContext().getString(R.string.browserphonenumber);
					// A tel link starts a dial only when it equals the configured phone number;
					// other tel links are consumed and do nothing.
					if (url.startsWith(telString)) {
						if (url.equals(phonenumber)) {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							getContext().startActivity(intent);
						}
					} else if (url.equals("http://sq.vendor.example/vote/index/id/28")) {
						loadUrl(url);
					}else {
						String originalUrl = view.getOriginalUrl();
						String baseUrl = HtmlUtils.getBaseUrl(originalUrl==null?view.getUrl():originalUrl);
						if (isLink) {
							StockNavigator.openBrowserLink((Activity) getContext(), null, url, baseUrl);
						} else {
							StockNavigator.openBrowserLink((Activity) getContext(), MyWebVeiw.this, url, baseUrl);
						}
					}
				}
				// Every path reaching here returns true, so the WebView does not load the URL
				// itself; navigation happens only through the explicit loadUrl or the intents
				// above.
				return true;
			}

		});

		setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				String httpTitle = title.replaceFirst("http://", "").replaceFirst("https://", "");

				String httpOrignalUrl = MyWebVeiw.this.getUrl().replaceFirst("http://", "").replaceFirst("https://", "");

				if (TextUtils.equals(httpTitle, httpOrignalUrl)) {

				} else {
					if (loadListener != null) {
						loadListener.onReceivedTitle(view, title);
					}
				}

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (loadListener != null) {
					loadListener.onProgressChanged(view, newProgress);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				if (getContext() != null && !TextUtils.isEmpty(message)) {
					Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
				}
				// The alert text is shown as a long toast and the result is cancelled at once, so
				// the page's alert returns without a dialog.
				result.cancel();
				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				// 申请地理位置展示
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// 设置回调参数
				new AlertDialog.Builder(getContext())
						.setMessage(origin)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.show();

			}
		});
		setDownloadListener(new DownloadListener() {
			// Downloads are handed to an ACTION_VIEW intent for the URL rather than fetched by the
			// WebView.
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
			}
		});
		WebSettings setting = getSettings();
		setting.setJavaScriptEnabled(true);
		// Removes the bridges the platform WebView may inject under these names, so page scripts
		// cannot reach them.
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
		removeJavascriptInterface("accessibilityTraversal");
		setting.setBuiltInZoomControls(true);
		setting.setDisplayZoomControls(false);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		setting.setSavePassword(false);
		setting.setGeolocationEnabled(true);

		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setAllowFileAccess(false);
		if(FeatureSwitches.getFlag() == 8678){
			// Under this flag, an app tag and version are added to the user agent after a space.
			String customerAgent = setting.getUserAgentString() + " " + "DAZHIHUI/"+ ThemeManager.getInstance().getAppVersion();
			setting.setUserAgentString(customerAgent);
		}
		// LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDomStorageEnabled(true);
		if(FeatureSwitches.getFlag() == 804){
			// The bridge is exposed to page scripts as DzhAppJs only under this flag value.
			addJavascriptInterface(new JsBridge(), "DzhAppJs");
		}
	}

	/**
	 * Gets every touch from onTouchEvent and returns the default fling result, so it does not
	 * consume events.
	 */
	public class FlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float vX, float vY) {
			if (motionEvent.getX() < motionEvent1.getX() && Math.abs(vX) > 1500.0F) {
				Math.abs(motionEvent1.getY() - motionEvent.getY());
			}
			return super.onFling(motionEvent, motionEvent1, vX, vY);
		}
	}

	public void setWebViewLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public final void openFileChooser() {
		// The result comes back to the hosting Activity's onActivityResult under request code
		// 2456; the context must be an Activity.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), 2456);
	}

	public static void clearCookies() {
		// Cookies are cleared only when the flag matches; CookieSyncManager.createInstance runs
		// before CookieManager is used.
		if (FeatureSwitches.getFlag() == 8631) {
			CookieSyncManager.createInstance(DzhApplication.getInstance().getApplicationContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}

	}

	@Override
	public boolean canPullDown() {
		int top = getTop(); // top 相对父控件的上顶点的坐标值
		int scrollY = getScrollY();// scrolly 内容滚出控件的距离
		// Pull-down is allowed only when the content is scrolled to its top and the view itself is
		// not moved above its parent's top.
		if (scrollY == 0 && top >= 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canPullUp() {
		// Pull-up is never offered.
		return false;
	}

	@Override
	public void loadUrl(String url) {
		// Empty or null URLs are ignored. JavaScript is off for file: URLs and back on for every
		// other scheme, so the setting follows the latest load; any exception from parsing or
		// loading is swallowed.
		if(TextUtils.isEmpty(url)){
			return;
		}
		try {
			Uri uri = Uri.parse(url);
			if("file".equals(uri.getScheme())){
				getSettings().setJavaScriptEnabled(false);
			}else{
				getSettings().setJavaScriptEnabled(true);
			}
			super.loadUrl(url);
		} catch (Exception e) {
		}
	}
	/**
	 * Adapter with no-op defaults, so callers override only the callbacks they need.
	 * shouldOverrideUrlLoading returns false unless overridden, which leaves the built-in routing
	 * in charge.
	 */
	public static class LoadListener {
		public void onPageFinished(WebView view, String url) {}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {}

		public void onProgressChanged(WebView view, int newProgress) {}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}

		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {}

		public void onReceivedTitle(WebView view, String title) {}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		
	}
	/**
	 * Created in the constructor before initWebView runs.
	 */
	public GestureDetector gestureDetector;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Under this flag, Back on the token page finishes the Activity instead of going back in
		// history; context must be an Activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && FeatureSwitches.getFlag() == 8678 && currentUrl.contains("203.0.113.125:8411/sdx/index.html?ENCRYTP_TOKEN=")) {
			((Activity)context).finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void reload() {
		// Under this flag, reloading a URL that contains FundWebUtil.sdxUrl asks for a new token
		// URL and loads it; a null URL leaves the page as it is.
		if(FeatureSwitches.getFlag() == 8678 && currentUrl.contains(FundWebUtil.sdxUrl)){
			FundWebUtil.requestToken(new FundWebUtil.TokenCallback() {
				@Override
				public void onTokenReceived(final String url) {
					if(url != null) {
						loadUrl(url);
					}
				}
			});
		}else{
			super.reload();
		}
	}

	public class JsBridge{
		@JavascriptInterface
		public void getDZHCustomRiskLevelDate() {
			String	publicKey = "";
			try{
				InputStream is = AppContext.getInstance().getCurrentActivity().getAssets().open("public_2048KeyMark.pem");
				StringBuilder sb= new StringBuilder();
				String readLine ;
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				try {
					while (( readLine = br.readLine()) != null){
						sb.append(readLine);
					}
				} finally {
					br.close();
				}
				publicKey = sb.toString();
			}catch (Exception e){
				return;
			}

			String separator=String.valueOf((char)2);
			String sessionInfo = Functions.decodeData(SuitabilityFlow.getInstance().getSessionId());
			// Limit -1 keeps trailing empty fields, so the length check counts every slot.
			String[] arrayOfString = sessionInfo.split("\\" + separator, -1);
			if (arrayOfString.length > 11) {
				final JSONObject json = new JSONObject();
				try {
					json.put("fundAccount", arrayOfString[1]);  // 资金账号
					json.put("clientName", arrayOfString[2]); // 客户姓名
					json.put("riskLevel", arrayOfString[3]); // 风险等级
					json.put("investmentType", arrayOfString[4]); // 投资品种
					json.put("deadline", arrayOfString[5]); // 投资期限
					json.put("evaluationTime", arrayOfString[6]); // 测评时间
					json.put("intro", arrayOfString[7]);
					json.put("noIntro", arrayOfString[8]);
					json.put("idNumber", arrayOfString[9]); // 证件号码
					json.put("phoneNum", arrayOfString[10]); // 手机号
				} catch (JSONException e) {
				}
				// All backslashes are removed from the JSON text before it is encrypted.
				String data = json.toString().replace("\\", "");
				final String encrypted;
				try {
					encrypted = RsaCipher.encryptWithPublicKey(data,publicKey);
				} catch (Exception e){
					return;
				}
				Activity activity = AppContext.getInstance().getCurrentActivity();
				// The JavaScript call is posted to the UI thread because the WebView must be used
				// there, not on the bridge thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(MyWebVeiw.this != null) {
							MyWebVeiw.this.loadUrl(String.format("javascript:getDZHCustomRiskLevelDateResult('%s')", encrypted));
						}
					}
				});
			}
		}
	}
}
