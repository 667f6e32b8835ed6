/*
 * Wraps the platform WebView so that every link the page follows goes through a fixed chain of
 * handlers: whitelisted app schemes, login links, analytics links, registered listeners and then
 * routing by URL type. Every load passes through the overridden loadUrl, which can rewrite the URL
 * under feature flags, add or correct a theme query parameter, and attach a custom request header.
 * setupWebView, run from the constructors, installs the clients, settings and two JavaScript
 * bridges. Calls that arrive from page JavaScript are posted to messageHandler, which downloads,
 * deletes and lists files in a download folder and reports the results back to the page.
 * setVideoLayout swaps in a chrome client for fullscreen video, so nonVideoLayout and the
 * orientation detector must be set before it is used.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.FileProviderUtil;
import com.android.dazhihui.util.Functions;

import app.core.ShortThreadSettings;
import app.core.ThemeManager;
import app.core2.AppContext;
import app.data.cache.CacheUtils;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.trade.protocol.TradeConfig;
import app.main.core.ui.config.AppConfig;
import app.base.core.ui.manager.TradeLoginManager;
import app.base.core.ui.web.AppJsBridge;
import app.base.core.ui.web.OrientationDetector;
import app.base.core.ui.web.VideoChromeClient;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.HtmlUtils;
import app.util.SettingsStore;
import app.util.StockNavigator;
import app.download.task.DownloadTask;
import app.download.task.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll-edge callback so that an enclosing refresh layout can ask whether the page
 * is at its top edge. The bottom edge is never reported.
 */
public class MyWebView extends WebView implements RalraTorRefreshLayout.ScrollEdgeCallback {
	/**
	 * When non-null, this activity is used instead of casting getContext() when opening links and
	 * reporting analytics page loads.
	 */
	public Activity activity;
	public Context context;
	/**
	 * When true, applyThemeStyle appends a themeStyleVs parameter to URLs that lack one. When
	 * false, only a parameter that is already present gets rewritten.
	 */
	public boolean addThemeStyleVs = true;
	/**
	 * Listeners are called in list order. For link interception, the first listener that returns
	 * true ends the loop and claims the URL.
	 */
	public List<WebViewListener> webViewListeners = new ArrayList<>();
	/**
	 * Filled by initSchemeWhitelist each time setupWebView runs. Matching is an exact,
	 * case-sensitive list lookup on the text before "://".
	 */
	public List<String> schemeWhitelist = new ArrayList<>();
	public boolean alwaysCanHorizontallyScroll = false;
	/**
	 * Holds the pending upload callback from the most recent file chooser. A new chooser request
	 * first resolves the old one with null. The selected file is expected back through the host
	 * activity's result for request code 2457.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	/**
	 * The location the camera app is told to write to for image uploads. It is reset on each image
	 * chooser request and is null if createCaptureUri failed.
	 */
	public Uri cameraImageUri;
	public ValueCallback<Uri> uploadMessage;
	public OrientationDetector orientationDetector;
	public FileDownloader downloadManager;
	/**
	 * Compared against the two open-account URL resources to decide whether media permission
	 * requests are granted.
	 */
	public String originalLoadUrl;  //原始URL
	public RelativeLayout videoLayout;
	public RelativeLayout nonVideoLayout;
	public JsDataListener jsDataListener;
	//关闭WebView
	public CloseWebViewListener onCloseWebViewListener;
	public AppJsBridge appJsBridge;
	/**
	 * Created as a field initializer, so it runs during construction and is bound to the Looper of
	 * the thread that builds the view. JavaScript-side requests are posted here so that file work
	 * and loadUrl calls run on that thread.
	 */
	public Handler messageHandler = new MessageHandler();

	/**
	 * 加载URL前是否先做cdzq预处理.
	 */
	public boolean cdzqPreHandleEnabled;

	/**
	 * Instantiates a new My web view.
	 *
	 * @param context the context
	 */
	public MyWebView(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new My web view.
	 *
	 * @param context the context
	 * @param attrs   the attrs
	 */
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// A color of 0 is fully transparent ARGB, so the host's background shows until the page
		// paints.
		setBackgroundColor(0);
		setupWebView();
	}

	/**
	 * Instantiates a new My web view.
	 *
	 * @param context  the context
	 * @param attrs    the attrs
	 * @param defStyle the def style
	 */
	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setBackgroundColor(0);
		setupWebView();
	}

	/**
	 * Creates the downloader lazily and only once. Its initialization callback posts message 0,
	 * which makes the page receive the current downloaded-file list.
	 */
	public final void initDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new FileDownloader(context, new FileDownloader.DownloadCallback() {
				@Override
				public void onInitialized() {
					// 通知刷新已下载列表
					messageHandler.sendMessage(messageHandler.obtainMessage(0));
				}
			});
		}
	}

	/**
	 * Init scheme white list.
	 */
	public final void initSchemeWhitelist() {
		// Schemes of third-party apps. URLs with these schemes are handed to the system as
		// ACTION_VIEW intents instead of loading in the page. Two casing variants of one scheme
		// are listed because the lookup is case-sensitive.
		schemeWhitelist.add("weixin");//微信scheme
		schemeWhitelist.add("wechat");//微信scheme

		schemeWhitelist.add("sinaweibo");//微博scheme
		schemeWhitelist.add("weibo");   //微博scheme

		schemeWhitelist.add("mqq");//QQ与QQ空间

		schemeWhitelist.add("taobao");//淘宝
		schemeWhitelist.add("itaobao");//淘宝
		schemeWhitelist.add("taobaohd");//同上
		schemeWhitelist.add("alipay");//支付宝
		schemeWhitelist.add("tmall");//天猫

		schemeWhitelist.add("openapp.jdmobile");//京东
		schemeWhitelist.add("openApp.jdMobile");//京东
		schemeWhitelist.add("openjd");//京东

		schemeWhitelist.add("suning");//苏宁

		schemeWhitelist.add("vipshop");//唯品会

		schemeWhitelist.add("imeituan");//美团
		schemeWhitelist.add("dianping");//大众点评
		schemeWhitelist.add("eleme");//饿了么
		schemeWhitelist.add("bainuo");//百度糯米
		schemeWhitelist.add("meituanwaimai");//美团外卖

		schemeWhitelist.add("diditaxi");//滴滴打车

		schemeWhitelist.add("ctrip");//携程
		schemeWhitelist.add("qunaraphone");//去哪儿

		schemeWhitelist.add("windvane");//飞猪
		schemeWhitelist.add("taobaotravel");//飞猪
	}

	/**
	 * Order matters: the whitelist and the cdzq flag are set before the clients that read them are
	 * installed, and the JavaScript bridges are added only after JavaScript is enabled.
	 */
	public final void setupWebView() {
		// 初始化白名单
		initSchemeWhitelist();
		this.cdzqPreHandleEnabled = true;

		// 8646: cdzq 版本
		if (FeatureSwitches.getFlag() == 8646) {
			String userAgent = getSettings().getUserAgentString();
			getSettings().setUserAgentString(userAgent + " cdzq");
		}
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Forwards page-start events to every registered listener.
				if (!webViewListeners.isEmpty()) {
					for (int i = 0; i < webViewListeners.size(); i++) {
						webViewListeners.get(i).onPageStarted2(view, url, favicon);
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (!webViewListeners.isEmpty()) {
					for (int i = 0; i < webViewListeners.size(); i++) {
						webViewListeners.get(i).onReceivedError2(view, request, error);
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!webViewListeners.isEmpty()) {
					for (int i = 0; i < webViewListeners.size(); i++) {
						webViewListeners.get(i).onPageFinished2(view, url);
					}
				}

				// Runs after each page finishes and goes through this class's loadUrl, which
				// leaves javascript: URLs unchanged by the theme step and re-enables JavaScript
				// because the scheme is not "file". The user id is inserted into the call text as
				// is, with no quoting.
				MyWebView.this.loadUrl("javascript:setUser(" + AppJsBridge.getUserId() + ")");
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancels the load on any certificate error, so pages with SSL errors never
				// display.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView views, String nUrl) {
				// Marks that a link has been clicked, so later loadUrl calls under flag 8646 skip
				// preHandleCdzq and only check for the new-window marker.
				cdzqPreHandleEnabled = false;
				if (FeatureSwitches.getFlag() == 8646) {
					nUrl = preHandleCdzq(nUrl);
				}

				//weixin
				try {
					//加入scheme白名单判断
					if (isWhitelistedScheme(nUrl)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nUrl));
						getContext().startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return true;
				}


				if (handleJzLogin(nUrl)) { //登录链接
					return true;
				}
				// URLs starting with "talkingdata" are reported as page loads to the application
				// object and never loaded.
				if (nUrl.startsWith("talkingdata")) { // TalkingData统计
					handleTalkingData(nUrl);
					return true;
				}

				// Judging by how the parts are used, element 0 is a type code, element 1 the URL
				// that later steps use, and element 2 a boolean string for opening in another
				// window.
				String[] typeTmp = StockNavigator.splitUrlType(nUrl, "");
				String url = typeTmp[1];
				boolean anotherTH = Boolean.parseBoolean(typeTmp[2]);

				//触发其他监听对象动作
				if (!webViewListeners.isEmpty()) {
					for (int i = 0; i < webViewListeners.size(); i++) {
						if (webViewListeners.get(i).shouldOverrideUrlLoading2(views, url)) {
							return true;
						}
					}
				}

				//跳转到软件内部链接
				if (ShortThreadSettings.getInstance().isShortThreadEnabled() && (url.startsWith("appurldxjl://"))) {
					String appurlWeb = url.substring(13).replace("/0t2t/", ":");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("nexturl", appurlWeb);
					intent.setClass(getContext(), BrowserActivity.class);
					intent.putExtras(bundle);
					// Starting an activity from a non-Activity context requires
					// FLAG_ACTIVITY_NEW_TASK.
					if (!(getContext() instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					getContext().startActivity(intent);
					return true;
				}
				// Type "2" stays in this view, "1" goes to an external viewer, "3" goes to an
				// in-app page, and any other value forces the link into another window.
				if (typeTmp[0].equals("2")) {
					anotherTH = false;
				} else if (typeTmp[0].equals("1")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					getContext().startActivity(intent);
					return true;
				} else if (typeTmp[0].equals("3")) {
					StockNavigator.openInnerLink(url, getContext());
					return true;
				} else {
					anotherTH = true;
				}
				// 开户，将参数传入开户activity
				if (url != null && url.startsWith("http://www.account-partner.example") && url.contains("pages_android")) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("HTML5_ACCOUNT", true);
					bundle.putString("HTML5_ACCOUNT_URL", url);
					if (AppConfig.getInstance().getVerifyConfig() == null) {
						CommonUtils.VerifyConfig result = new CommonUtils.VerifyConfig();
						AppConfig.getInstance().setVerifyConfig(result);
					}
					bundle.putString("HTML5_ACCOUNT_URL", url);
					Intent i = new Intent(getContext(), BrowserActivity.class);
					i.putExtras(bundle);
					getContext().startActivity(i);
					return true;
				} else if ((url.contains("DZHSPECIAL=272") || url.contains("CDZQSPECIAL=272")) && FeatureSwitches.getFlag() == 8646) { //开户的url特殊处理
					RedirectRouter.send(new FragmentHolder(5009, null, (Activity) getContext(), url));
					return true;
				}
				//url以browser_tel开头且等于browserphonenumber时，调用拨号界面。
				String dahui_tel = getContext().getString(R.string.browser_tel);
				String dahui_phonenumber = getContext().getString(R.string.browserphonenumber);

				if (url.indexOf(dahui_tel) == 0) {
					if (url.equals(dahui_phonenumber)) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						getContext().startActivity(intent);
					}
				} else if (url.equals("http://community.app-host.example/vote/index/id/28")) {
					MyWebView.this.loadUrl(url);
				} else {
					// Uses the original URL when available, otherwise the current URL, as the base
					// page passed along with the link. With anotherTH set, null is passed instead
					// of this view.
					String baseUrl = HtmlUtils.getBaseUrl(views.getOriginalUrl() == null ? views.getUrl() : views.getOriginalUrl());
					if (anotherTH) {
						StockNavigator.openLink(activity == null ? (Activity) getContext() : activity, null, url, baseUrl);
					} else {
						StockNavigator.openLink(activity == null ? (Activity) getContext() : activity, MyWebView.this, url, baseUrl);
					}
				}
				// Returns true on every path, so the WebView never loads a navigated URL by
				// itself. Every in-view load goes through loadUrl or StockNavigator.
				return true;
			}

		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (!webViewListeners.isEmpty()) {
					for (int i = 0; i < webViewListeners.size(); i++) {
						webViewListeners.get(i).onProgressChanged2(view, newProgress);
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 标题与URL相同时不回调
				String showTitle = title.replaceFirst("http://", "").replaceFirst("https://", "");
				String showUrl = getUrl().replaceFirst("http://", "").replaceFirst("https://", "");
				if (TextUtils.equals(showTitle, showUrl)) {
					return;
				}

				if (!webViewListeners.isEmpty()) {
					for (int i = 0; i < webViewListeners.size(); i++) {
						webViewListeners.get(i).onReceivedTitle2(view, title);
					}
				}
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Resolves any earlier chooser with null so that its page request completes before
				// the new callback takes its place.
				if (MyWebView.this.filePathCallback != null) {
					MyWebView.this.filePathCallback.onReceiveValue(null);
					MyWebView.this.filePathCallback = null;
				}
				MyWebView.this.filePathCallback = filePathCallback;
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				for (String acceptType : acceptTypes) {
					if ("video/*".equals(acceptType)) {
						try {
							Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
							Intent chooserIntent = Intent.createChooser(intent, "File Browser");
							((Activity) getContext()).startActivityForResult(chooserIntent, 2457);
							return true;
						} catch (Exception e) {
							MyWebView.this.filePathCallback = null;
							return false;
						}
					} else if ("image/*".equals(acceptType)) {
						try {
							Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							//设置Intent的权限
							intentCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							cameraImageUri = createCaptureUri(".jpg");
							//设置图片的输出地址
							intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
							intentCamera.setClipData(ClipData.newUri(getContext().getContentResolver(), "com.android.dazhihui", cameraImageUri));

							// Offers the camera as an extra choice alongside the page's own
							// chooser intent.
							Intent[] intentArray = new Intent[]{intentCamera};
							Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
							chooserIntent.putExtra(Intent.EXTRA_INTENT, fileChooserParams.createIntent());

							((Activity) getContext()).startActivityForResult(Intent.createChooser(chooserIntent, "File Browser"), 2457);
							return true;
						} catch (Exception e) {
							MyWebView.this.filePathCallback = null;
							return false;
						}
					}

				}
				// Fallback for other accept types: a picker for any openable file type.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				try {
					((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "File Browser"), 2457);
					return true;
				} catch (Exception e) {
					MyWebView.this.filePathCallback = null;
					return false;
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				if (getContext() != null && !TextUtils.isEmpty(message)) {
					Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
				}
				result.cancel();
				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				promptGeolocation(origin, callback);
			}


		});
		// Downloads are not handled in the app. The URL goes to an external viewer, and a hosting
		// Activity is then finished.
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		// Flags 8678 and 8650 append "DAZHIHUI/" and the app version to the user agent.
		if (FeatureSwitches.getFlag() == 8678 || FeatureSwitches.getFlag() == 8650) {
			String userAgent = getSettings().getUserAgentString() + " DAZHIHUI/" + ThemeManager.getInstance().getAppVersion();
			getSettings().setUserAgentString(userAgent);
		}
		String userAgent = getSettings().getUserAgentString();
		getSettings().setJavaScriptEnabled(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);
		//使用宽视口
		getSettings().setUseWideViewPort(true);

		getSettings().setLoadWithOverviewMode(true);
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		getSettings().setSavePassword(false);
		getSettings().setGeolocationEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// With LOAD_NO_CACHE, every resource is fetched from the network.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setDomStorageEnabled(true);

		//混合内容兼容模式
		if (Build.VERSION.SDK_INT >= 21) {
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		getSettings().setAllowFileAccess(false);
		// Exposes this view to page script as "TouchEventIntercept". Only methods marked
		// @JavascriptInterface, here preventParentTouchEvent, are callable from the page.
		addJavascriptInterface(this, "TouchEventIntercept");
		appJsBridge = new AppJsBridge();
		appJsBridge.setWebView(this);
		addJavascriptInterface(appJsBridge, "DzhAppJs");
		//移除系统注入的JS接口
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
		removeJavascriptInterface("accessibilityTraversal");
	}

	// create an image file
	public final Uri createCaptureUri(String mime) {
		Uri cameraUri = null;
		File storageDir = null;
		try {
			storageDir = new File(CacheUtils.getRootDir(context), "captured_media");
			String log = "createTempFileContentUri=" + storageDir.getAbsolutePath();
			if (!storageDir.exists()) {
				if (!storageDir.mkdir()) {
					storageDir = new File("/sdcard", "captured_media");
					if (!storageDir.exists()) {
						if (!storageDir.mkdir()) {
							return null;
						}
					}
				}
			}
			File m = File.createTempFile(String.valueOf(System.currentTimeMillis()), mime, storageDir);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cameraUri = FileProvider.getUriForFile(context, FileProviderUtil.getAuthority(), m);
			} else {
				cameraUri = Uri.fromFile(m);
			}
		} catch (IOException e) {

		}
		return cameraUri;
	}

	/**
	 * 刷新已下载文件列表.
	 */
	public final void refreshDownloadedList() {
		// Sends the page a JSON array of downloaded file names without their last extension,
		// skipping names that start with "cache". For example, "42.mp3" is listed as "42".
		List<File> downloadedFiles = listFilesRecursive(getDownloadDir(context));
		final JSONArray ids = new JSONArray();
		if (downloadedFiles != null && downloadedFiles.size() > 0) {
			for (int i = 0; i < downloadedFiles.size(); i++) {
				File f = downloadedFiles.get(i);
				String name = f.getName();
				if (!name.startsWith("cache")) {
					ids.put(name.substring(0, name.lastIndexOf(".")));
				}
			}
		}
		loadUrl("javascript:getDownloadedList(" + ids.toString() + ")");
		String log = "updateFMDownLoadState()(" + ids.toString() + ")";
	}

	/**
	 * 递归查询文件
	 *
	 * @param root 查询所在文件夹
	 * @return 文件夹下的所有文件
	 */
	public static List<File> listFilesRecursive(File root) {
		// Depth-first walk that collects files only. A folder whose listFiles returns null, such
		// as a missing one, contributes nothing, so a missing root yields an empty list.
		List<File> mDirData = new ArrayList<File>();
		File[] files = root.listFiles();

		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					mDirData.add(f);
				} else {
					mDirData.addAll(listFilesRecursive(f));
				}
			}
		}
		return mDirData;
	}

	/**
	 * Gets download dir.
	 *
	 * @param context the context
	 * @return the download dir
	 */
	public static File getDownloadDir(Context context) {
		return CacheUtils.getSubDir(context, "fm");
	}

	/**
	 * Compares canonical paths, which resolve ".." and links. With dir "/d/fm", "42.mp3" passes
	 * but "../x.mp3" resolves to "/d/x.mp3" and fails. The trailing separator stops a sibling such
	 * as "/d/fm2" from matching.
	 */
	private static boolean isInsideDir(File dir, String fileName) {
		if (dir == null || fileName == null) {
			return false;
		}
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = new File(dir, fileName).getCanonicalPath();
			return filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Outside an Activity, or when the dialog is cancelled or refused, permission is denied. Every
	 * choice passes false for retain, so the answer is not remembered and the page is asked again
	 * next time.
	 */
	private void promptGeolocation(final String origin, final GeolocationPermissions.Callback callback) {
		if (!(getContext() instanceof Activity)) {
			callback.invoke(origin, false, false);
			return;
		}
		new AlertDialog.Builder(getContext())
				.setMessage(origin + " 请求获取您的位置信息")
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}

	/**
	 * 处理金证登录链接
	 *
	 * @param nUrl 链接
	 * @return 是否已处理
	 */
	public final boolean handleJzLogin(String nUrl) {
		// Handles any URL containing "key=jzaction" and always consumes it. loginType defaults to
		// 0, which takes the final branch. Types 2 and 3 reuse an existing trade login only when
		// the current tradeType matches (0 or 1). Otherwise they store the param data, start a
		// login, and then record the target type. Afterwards the top activity is finished unless
		// it is the MainScreen.
		if (nUrl.contains("key=jzaction")) {
			int loginType = Functions.toInt(StockNavigator.getParameter("loginType", nUrl, "0"));
			String userInfo = StockNavigator.getParameter("param", nUrl, "abc");

			Bundle bundle = new Bundle();
			if (loginType == 1) {//登陆普通账户
				if (TradeConfig.isMobileLoggedIn()) {
					//已登陆
					bundle.putInt("type", 9);
					bundle.putString("data", userInfo);
					RedirectRouter.send(new FragmentHolder(context, null, bundle, 0, 5027));
				} else {
					//未登录
					bundle.putString("data", userInfo);
					AppContext.getInstance().getTopActivity().startActivity(MobileLoginJz.class, bundle);
				}
			}
			else if (loginType == 2) {//切换到普通（融资融券时需切换）
				if (TradeConfig.isTradeLoggedIn() && TradeConfig.tradeType == 0) {//切换到和登录的状态一致
					// 已登录
					bundle.putInt("type", 9);
					bundle.putString("data", userInfo);
					RedirectRouter.send(new FragmentHolder(context, null, bundle, 0, 5027));
				} else {
					//重新登陆
					TradeLoginManager.getInstance().setLoginData(userInfo);
					bundle.putString("gotoFlag", "jz_special_putong");
					TradeLoginManager.getInstance().gotoLogin(bundle);
					TradeConfig.setTradeType(0);
				}
			} else if (loginType == 3) { //切换到融资融券
				if (TradeConfig.isTradeLoggedIn() && TradeConfig.tradeType == 1) {
					// 已登录
					bundle.putInt("type", 9);
					bundle.putString("data", userInfo);
					RedirectRouter.send(new FragmentHolder(context, null, bundle, 0, 5027));
				} else {
					// 重新登录
					TradeLoginManager.getInstance().setLoginData(userInfo);
					bundle.putString("gotoFlag", "jz_special_margin");
					TradeLoginManager.getInstance().gotoLogin(bundle);
					TradeConfig.setTradeType(1);
				}
			} else {
				//已登陆
				bundle.putInt("type", 9);
				bundle.putString("data", userInfo);
				RedirectRouter.send(new FragmentHolder(context, null, bundle, 0, 5027));
			}
			if (!(AppContext.getInstance().getTopActivity() instanceof MainScreen)) {
				AppContext.getInstance().getTopActivity().finish();
			}

			return true;
		}
		return false;
	}

	/////////////////////////////////////
	// js 监听后对webview进行操作
	////////////////////////////////////

	public void sendDeleteFileMessage(String id) {
		// Posts a delete request to messageHandler, whose case 3 removes the matching file in the
		// background.
		Message message = new Message();
		message.what = 3;
		message.getData().putString("id", id);
		messageHandler.sendMessage(message);
	}
	public void sendDownloadMessage(String data) {
		// Posts a download request whose data is a JSON object with "id" and "url". messageHandler
		// case 6 handles it.
		Message message = new Message();
		message.what = 6;
		message.getData().putString("data", data);
		messageHandler.sendMessage(message);
	}

	public void sendData4(String data) {
		Message message = new Message();
		message.what = 4;
		message.getData().putString("data", data);
		messageHandler.sendMessage(message);
	}
	public void sendData5(String data) {
		Message message = new Message();
		message.what = 5;
		message.getData().putString("data", data);
		messageHandler.sendMessage(message);
	}

	//////////////////////////
	/// webView对外接口
	//////////////////////////

	@JavascriptInterface
	public void preventParentTouchEvent(int events) {
		if (events == 0) { // 手指按下事件，拦截父控件事件
			MyViewPager pager = findMyViewPager(getParent());
			if (pager != null) {
				pager.intercepted = true;
			}
		}
	}

	/**
	 * Add web view listener.
	 *
	 * @param listener the listener
	 */
	public void addWebViewListener(WebViewListener listener) {
		// Ignores a listener that is already registered, using equals, so no listener receives an
		// event twice.
		if (!webViewListeners.contains(listener)) {
			webViewListeners.add(listener);
		}
	}

	public final void handleTalkingData(String url) {
		// Passes the activity field, which is null unless setActivity was called.
		DzhApplication.getInstance().onPageLoad(activity, url, this);
	}
/////////////////////////
/// Utils
/////////////////////////

	public final boolean isWhitelistedScheme(String url) {
		if (url != null && url.contains("://")) {
			String[] split = url.split("://");
			if (split != null && split.length > 0) {
				if (schemeWhitelist.contains(split[0])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Walks up the parent chain and returns the first MyViewPager, or null when the root is
	 * reached.
	 */
	public final MyViewPager findMyViewPager(ViewParent parent) {
		if (parent != null) {
			if (parent instanceof MyViewPager) {
				return (MyViewPager) parent;
			} else {
				return findMyViewPager(parent.getParent());
			}
		}
		return null;
	}

	@Override
	public boolean isAtTop() {
		// True only when the page is scrolled fully up and the view's top edge is not above its
		// parent.
		return getScrollY() == 0 && getTop() >= 0;
	}

	@Override
	public boolean isAtBottom() {
		return false;
	}

	/**
	 * Reads a JSON config from the settings store, falling back to an asset file whose content is
	 * then cached in the store. Its CDZQPreHandleURL holds script text. The name between
	 * "function" and "(" is cut out: for "function pre(u){...}", indices 8 to 12 give " pre",
	 * which trims to "pre". The script, the function name and the URL go to router code 5026, and
	 * the "url" extra of the returned intent becomes the rewritten URL. On a JSON error, empty
	 * strings are passed.
	 */
	public final String preHandleCdzq(String nUrl) {
		String NextURL = "";
		String NextFuncName = "";

		String CD_PUBLIC_OBJECT = SettingsStore.getInstance(context).getString("CD_PUBLIC_OBJECT");
		if (TextUtils.isEmpty(CD_PUBLIC_OBJECT)) {
			try {
				AssetManager assets = context.getAssets();
				CD_PUBLIC_OBJECT = Functions.readString(assets.open("8646_WebService.txt"));
				SettingsStore.getInstance(context).putString("CD_PUBLIC_OBJECT", CD_PUBLIC_OBJECT);
			} catch (IOException e) {
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(CD_PUBLIC_OBJECT);
			NextURL = jsonObject.getString("CDZQPreHandleURL");

			// 取出 "function" 与 "(" 之间的函数名
			int init = NextURL.indexOf("function");
			int end = NextURL.indexOf("(");
			NextFuncName = NextURL.substring(init + 8, end).trim();

		} catch (JSONException e) {
		}

		Bundle bundleOfFragment = new Bundle();
		bundleOfFragment.putString("js", NextURL);
		bundleOfFragment.putString("functionName", NextFuncName);
		bundleOfFragment.putString("functionParam", nUrl);
		return RedirectRouter.send(new FragmentHolder(null, null, bundleOfFragment, 0, 5026)).getStringExtra("url");
	}

	/**
	 * A base class with empty handlers, so subclasses override only the events they need. The
	 * default for link interception does not claim the URL.
	 */
	public static class WebViewListener {
		public void onProgressChanged2(WebView view, int newProgress) {
		}

		public void onReceivedTitle2(WebView view, String title) {
		}

		public void onPageStarted2(WebView view, String url, Bitmap favicon) {
		}

		public void onPageFinished2(WebView view, String url) {
		}

		public boolean shouldOverrideUrlLoading2(WebView view, String url) {
			return false;
		}

		public void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error) {
		}
	}

	/**
	 * Sets add theme style vs.
	 *
	 * @param addThemeStyleVs the add theme style vs
	 */
	public void setAddThemeStyleVs(boolean addThemeStyleVs) {
		this.addThemeStyleVs = addThemeStyleVs;
	}

	/**
	 * 按指定主题加载URL
	 */
	public void loadThemedUrl(String nUrl, LookFace lookFace) {
		// The same pipeline as loadUrl but with a caller-chosen theme, and it does not switch
		// JavaScript on or off by scheme.
		if (TextUtils.isEmpty(nUrl)) {
			return;
		}
		if (FeatureSwitches.getFlag() == 8646) {//本地操作
			if (cdzqPreHandleEnabled) {
				nUrl = preHandleCdzq(nUrl);
			} else if (!openCdzqWindowIfNeeded(nUrl)) {
				return;
			}
			if (nUrl.contains("cdvshow")) {
				this.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 硬件加速
			}
		}
		if (FeatureSwitches.getFlag() == 8650 && handleJzLogin(nUrl)) { //金证特殊登录
			return;
		}
		if (nUrl.contains("portal.app-host.example/index.php")) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);    ///软件加速
		}
		// The theme is applied last, so flag rewrites see the URL without the theme parameter.
		nUrl = applyThemeStyle(nUrl, lookFace, addThemeStyleVs);
		Map<String, String> map = new HashMap<>();
		// Every load sends an "httpdzh" header naming the platform and app version.
		map.put("httpdzh", "dzh-android-" + ThemeManager.getInstance().getAppVersion());
		try {
			super.loadUrl(nUrl, map);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 是否可以横向滚动
	 *
	 * @return the boolean
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		// Lets parents such as pagers treat the page as horizontally scrollable even when its
		// content is not.
		return super.canScrollHorizontally(direction) || alwaysCanHorizontallyScroll == true;
	}

	/**
	 * Set always can horizontally scroll.
	 *
	 * @param canScroll the always can horizontally scroll
	 */
	public void setAlwaysCanHorizontallyScroll(boolean canScroll) {
		this.alwaysCanHorizontallyScroll = canScroll;
	}

	/**
	 * 拼串添加样式参数，用来区分黑白主题模式
	 *
	 * @param nUrl            原始url
	 * @param lookFace        黑色主题区分码为0 、白色主题区分码为1
	 * @param addThemeStyleVs 未包含参数时是否追加
	 * @return 拼串后的url
	 */
	public static String applyThemeStyle(String nUrl, LookFace lookFace, boolean addThemeStyleVs) {
		// Examples: "h/p?a=1" with WHITE becomes "h/p?themeStyleVs=1&a=1", and "h/p" with BLACK
		// becomes "h/p?themeStyleVs=0". An existing parameter is set to 1 for WHITE and 0 for any
		// other look. A URL without the parameter and with any other look, or with appending
		// turned off, is returned unchanged. Empty input returns "".
		String areadyThemeStyle = "themeStyleVs=";
		if (TextUtils.isEmpty(nUrl)) {
			return "";
		} else if (nUrl.contains("javascript:")) {
			//执行js
			return nUrl;
		} else if (nUrl.contains(areadyThemeStyle)) {
			//已包含了themeStyleVs
			if (lookFace == LookFace.WHITE) {
				nUrl = replaceQueryParam(nUrl, areadyThemeStyle, "1");
			} else {
				nUrl = replaceQueryParam(nUrl, areadyThemeStyle, "0");
			}
		} else if ((lookFace == LookFace.WHITE) && addThemeStyleVs) {
			if (nUrl.contains("?")) {
				nUrl = nUrl.replaceFirst("\\?", "?" + areadyThemeStyle + "1" + "&");
			} else {
				nUrl = nUrl + "?" + areadyThemeStyle + "1";
			}
		} else if ((lookFace == LookFace.BLACK) && addThemeStyleVs) {
			if (nUrl.contains("?")) {
				nUrl = nUrl.replaceFirst("\\?", "?" + areadyThemeStyle + "0" + "&");
			} else {
				nUrl = nUrl + "?" + areadyThemeStyle + "0";
			}
		}
		return nUrl;
	}

	/**
	 * @param s         源串
	 * @param paramName 要替换的参数名
	 * @param value     替换值
	 * @return 替换后的串
	 */
	public static String replaceQueryParam(String s, String paramName, String value) {
		// Replaces only the first occurrence, and only when it follows "?" or "&". Example:
		// "a?x=1&themeStyleVs=0&b=2" with value "1" keeps text up to the name, adds "1", and
		// resumes at the next "&", giving "a?x=1&themeStyleVs=1&b=2". If the parameter is last,
		// nothing follows the value. If the first match follows another character, the string is
		// returned unchanged.
		int index = s.indexOf(paramName);
		if (index > 0) {
			String c = String.valueOf(s.charAt(index - 1));
			if (c.equals("&") || c.equals("?")) {
				int index2 = s.indexOf("&", index);
				StringBuffer sb = new StringBuffer();
				sb.append(s.substring(0, index + paramName.length()));
				sb.append(value);
				if (index2 > 0) {
					sb.append(s.substring(index2));
				}
				s = sb.toString();
			}
		}
		return s;
	}

	@Override
	public void clearHistory() {
		try {
			// Exceptions from the platform are swallowed, so clearing history never crashes the
			// caller.
			super.clearHistory();
		} catch (Exception e) {
		}
	}

	@Override
	public void loadUrl(String url) {
		// Each load sets the view-wide JavaScript setting: off for "file" URLs and on for
		// everything else, including javascript: calls made by this class.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Uri uri = Uri.parse(url);
			boolean isLocalFile = "file".equals(uri.getScheme());
			if (isLocalFile) {
				getSettings().setJavaScriptEnabled(false);
			} else {
				getSettings().setJavaScriptEnabled(true);
			}
		} catch (Exception e) {
		}

		if (FeatureSwitches.getFlag() == 8646) {
			if (cdzqPreHandleEnabled) {
				url = preHandleCdzq(url);
			} else if (!openCdzqWindowIfNeeded(url)) {
				return;
			}
			if (url.contains("cdvshow")) {
				this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}
		// Under flag 8650, login links are handed to handleJzLogin instead of loading.
		if (FeatureSwitches.getFlag() == 8650 && handleJzLogin(url)) {
			return;
		}
		if (url.contains("portal.app-host.example/index.php")) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Uses the app's current look from ThemeManager, unlike loadThemedUrl.
		String themedUrl = applyThemeStyle(url, ThemeManager.getInstance().getLookFace(), addThemeStyleVs);
		Map<String, String> map = new HashMap<>();
		map.put("httpdzh", "dzh-android-" + ThemeManager.getInstance().getAppVersion());
		try {
			super.loadUrl(themedUrl, map);
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		try {
			super.onScrollChanged(l, t, oldl, oldt);
		} catch (Exception e) {
		}
	}

	@Override
	public void destroy() {
		// The flag is set after the platform destroy, so isDestroyed reports true only once
		// teardown has run.
		super.destroy();
		destroyed = true;
	}

	public boolean destroyed = false;

	/**
	 * 监听WebView是否被销毁
	 *
	 * @return 是否已销毁
	 */
	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * @param activity 所在的Activity
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getmActivity() {
		return activity;
	}

	public void setNonVideoLayout(RelativeLayout nonVideoLayout) {
		this.nonVideoLayout = nonVideoLayout;
	}

	/**
	 * Replaces the chrome client set in setupWebView. nonVideoLayout is read here, so
	 * setNonVideoLayout must be called first. Unlike the default client, it forwards every title
	 * without the URL comparison, sends image uploads straight to the camera when capture is
	 * requested, and answers media permission requests.
	 */
	public void setVideoLayout(RelativeLayout videoLayout) {
		this.videoLayout = videoLayout;
		VideoChromeClient videoChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, null, MyWebView.this) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (!webViewListeners.isEmpty()) {
					for (int i = 0; i < webViewListeners.size(); i++) {
						webViewListeners.get(i).onProgressChanged2(view, newProgress);
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!webViewListeners.isEmpty()) {
					for (int i = 0; i < webViewListeners.size(); i++) {
						webViewListeners.get(i).onReceivedTitle2(view, title);
					}
				}
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				if (MyWebView.this.filePathCallback != null) {
					MyWebView.this.filePathCallback.onReceiveValue(null);
					MyWebView.this.filePathCallback = null;
				}
				MyWebView.this.filePathCallback = filePathCallback;
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				for (String acceptType : acceptTypes) {
					if ("video/*".equals(acceptType)) {
						try {
							Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
							Intent chooserIntent = Intent.createChooser(intent, "File Browser");
							((Activity) getContext()).startActivityForResult(chooserIntent, 2457);
							return true;
						} catch (Exception e) {
							MyWebView.this.filePathCallback = null;
							return false;
						}
					} else if ("image/*".equals(acceptType)) {
						try {
							//调用系统照相机
							Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

							cameraImageUri = createCaptureUri(".jpg");

							//设置Intent的权限
							intentCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							//设置图片的输出地址
							intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
							intentCamera.setClipData(ClipData.newUri(getContext().getContentResolver(), "com.android.dazhihui", cameraImageUri));

							Intent[] intentArray = new Intent[]{intentCamera};
							Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
							chooserIntent.putExtra(Intent.EXTRA_INTENT, fileChooserParams.createIntent());
							// When the page asks for capture, only the camera is offered and the
							// page's own chooser is left out.
							if (fileChooserParams.isCaptureEnabled()) {
								((Activity) getContext()).startActivityForResult(Intent.createChooser(intentCamera, "File Browser"), 2457);

							} else {
								((Activity) getContext()).startActivityForResult(Intent.createChooser(chooserIntent, "File Browser"), 2457);
							}
							return true;
						} catch (Exception e) {
							MyWebView.this.filePathCallback = null;
							return false;
						}
					}

				}
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				try {
					((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "File Browser"), 2457);
					return true;
				} catch (Exception e) {
					MyWebView.this.filePathCallback = null;
					return false;
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				if (getContext() != null && !TextUtils.isEmpty(message)) {
					Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
				}
				result.cancel();
				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				promptGeolocation(origin, callback);
			}

			@Override
			public void onPermissionRequest(PermissionRequest request) {
				String originalLoadUrl = getOriginalLoadUrl();
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					// Grants every requested resource, and lets media play without a user gesture,
					// only when the original URL equals one of the two open-account URL resources.
					// Every other origin is denied.
					if (!TextUtils.isEmpty(originalLoadUrl) && (originalLoadUrl.equals(getResources().getString(R.string.OpenAccountUrlTest)) || originalLoadUrl.equals(getResources().getString(R.string.OpenAccountUrl)))) {
						MyWebView.this.getSettings().setMediaPlaybackRequiresUserGesture(false);
						request.grant(request.getResources());
						request.getOrigin();
					} else {
						request.deny();
					}

				}
			}
		};
		videoChromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {
			@Override
			public void onFullscreenChanged(boolean isFullscreen) {
				// Fullscreen sets the fullscreen and keep-screen-on flags on the top activity and
				// locks it to sensor landscape. Leaving fullscreen clears both flags and switches
				// to sensor portrait.
				if (isFullscreen) {
					WindowManager.LayoutParams attrs = AppContext.getInstance().getTopActivity().getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					AppContext.getInstance().getTopActivity().getWindow().setAttributes(attrs);
					AppContext.getInstance().getTopActivity().getWindow().getDecorView().setSystemUiVisibility(1);
					AppContext.getInstance().getTopActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					WindowManager.LayoutParams attrs = AppContext.getInstance().getTopActivity().getWindow().getAttributes();
					attrs.flags &=
							(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					AppContext.getInstance().getTopActivity().getWindow().setAttributes(attrs);
					AppContext.getInstance().getTopActivity().getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
					AppContext.getInstance().getTopActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				clearFocus();
				// Requires setOrientationDetector to have been called before any fullscreen
				// change.
				orientationDetector.setFullscreen(isFullscreen);
			}
		});
		setWebChromeClient(videoChromeClient);
	}

	/**
	 * @param orientationDetector 方向检测器
	 */
	public void setOrientationDetector(OrientationDetector orientationDetector) {
		this.orientationDetector = orientationDetector;
	}

	/**
	 * 设置WebView自定义的TitleView
	 *
	 * @param titleView 标题View
	 */
	public void setTitleView(View titleView) {
		// Delegates to the bridge created in setupWebView, so it is valid on any constructed view.
		appJsBridge.setTitleView(titleView);
	}

	/**
	 * 获取原始URL
	 *
	 * @return the original load url
	 */
	public String getOriginalLoadUrl() {
		return originalLoadUrl;
	}

	/**
	 * 设置原始URL
	 *
	 * @param url the original load url
	 */
	public void setOriginalLoadUrl(String url) {
		this.originalLoadUrl = url;
	}

	/**
	 * Gets video layout.
	 *
	 * @return the video layout
	 */
	public RelativeLayout getVideoLayout() {
		return videoLayout;
	}

	/**
	 * Gets orientation detector.
	 *
	 * @return the orientation detector
	 */
	public OrientationDetector getOrientationDetector() {
		return orientationDetector;
	}

	/**
	 * Gets non video layout.
	 *
	 * @return the non video layout
	 */
	public RelativeLayout getNonVideoLayout() {
		return nonVideoLayout;
	}

	/**
	 * Sets on close web view listener.
	 *
	 * @param onCloseWebViewListener the on close web view listener
	 */
	public void setOnCloseWebViewListener(CloseWebViewListener onCloseWebViewListener) {
		this.onCloseWebViewListener = onCloseWebViewListener;
	}

	/**
	 * Gets on close web view listener.
	 *
	 * @return the on close web view listener
	 */
	public CloseWebViewListener getOnCloseWebViewListener() {
		return onCloseWebViewListener;
	}

	/**
	 * 关闭WebView的监听.
	 */
	public interface CloseWebViewListener {
		/**
		 * Close web view.
		 */
		void onCloseWebView();
	}

	public void setReceiveJsDataListener(JsDataListener jsDataListener) {
		this.jsDataListener = jsDataListener;
	}

	public JsDataListener getReceiveJsDataListener() {
		return jsDataListener;
	}

	@Override
	public void setOverScrollMode(int mode) {
		try {
			super.setOverScrollMode(mode);
		} catch (Exception e) {
		}
	}

	public static interface JsDataListener {
		void onJsData(String data);
	}

	public final boolean openCdzqWindowIfNeeded(String url) {
		if (!TextUtils.isEmpty(url) && url.contains("&CDZQNEWWEBWINDOW=1")) {
			String replace = url.replace("&CDZQNEWWEBWINDOW=1", "");
			Intent intent = new Intent(context, BrowserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("nexturl", replace);
			intent.putExtras(bundle);
			context.startActivity(intent);
			return false;
		}
		return true;
	}

	/**
	 * The message codes are 0 to refresh the list, 6 to download, 2 to report a finished playback,
	 * and 3 to delete a file. All of them run on the thread that created the view.
	 */
	public final class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: // 刷新已下载列表
					refreshDownloadedList();
					break;
				case 6: // 下载文件
					String data = msg.getData().getString("data");
					try {
						JSONObject jsonObject = new JSONObject(data);
						int id = jsonObject.optInt("id");
						String url = jsonObject.optString("url");
						String path = Uri.parse(url).getPath();
						String lastSegment = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
						int dot = lastSegment.lastIndexOf('.');
						if (dot < 0) {
							break;
						}
						String format = lastSegment.substring(dot);
						String fileName = id + format;
						File targetDir = getDownloadDir(context);
						if (!isInsideDir(targetDir, fileName)) {
							break;
						}
						DownloadTask task = new DownloadTask();
						task.url = url;
						task.fileName = fileName;
						task.targetDir = targetDir;
						if (downloadManager == null) {
							initDownloadManager();
						}
						downloadManager.enqueue(task);
					} catch (JSONException e) {
					}
					break;
				case 2: // 播放完成
					// Sends the page a JSON object with "id" and "status" through playDone.
					int id = msg.getData().getInt("id");
					int status = msg.getData().getInt("status");
					try {
						JSONObject result = new JSONObject();
						result.put("id", id);
						result.put("status", status);
						loadUrl("javascript:playDone(" + result.toString() + ")");
					} catch (JSONException e) {
					}
					break;
				case 3: // 删除文件
					final String fileId = msg.getData().getString("id");
					// The folder scan and delete run in the background, and the first file whose
					// name without extension equals the id is removed. onPostExecute runs on the
					// UI thread and refreshes the page's list whether or not a file was deleted.
					new AsyncTask<String ,Void ,Boolean>() {
						@Override
						public Boolean doInBackground(String... params) {
							try {
								String id = params[0];
								List<File> downloadFiles = listFilesRecursive(getDownloadDir(context));
								if (downloadFiles != null && downloadFiles.size() > 0) {
									for (File f : downloadFiles) {
										String name = f.getName();
										String substring = name.substring(0, name.lastIndexOf("."));
										if (substring.equals(id)) {
											f.delete();
											String message = "删除文件" + substring + "成功";
											return Boolean.TRUE;
										}
									}
								}
							} catch (Exception e) {
							}
							return Boolean.FALSE;
						}

						@Override
						public void onPostExecute(Boolean result) {
							refreshDownloadedList();
						}
					}.execute(fileId);
					break;
			}
		}
	}




}
