/*
 * Builds its view in code rather than from a layout, so BaseFragment's getLayoutId stays 0 and
 * mRootView is set here by hand. Arguments are read in onCreate, the view is assembled and loaded
 * in onCreateView, and show, refresh and changeLookFace react to the host afterwards. Colour
 * setters store resource ids and repaint only the views that already exist. onDestroyView destroys
 * the web view and drops it, after which load and refresh do nothing until a new view is made.
 */
package app.signing;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.MyWebView;

import app.margin.ui.WebBridge;

/**
 * A page showing one web address ("nexturl") in a MyWebView, with an optional title line
 * ("ISSHOWTITLE", text "names"). The page's scripts reach the app through the web view's own
 * "DzhAppJs" object and through WebBridge as "app". "isNeedVisibleRefresh" reloads the page
 * each time it comes to the front; "HTML" shows given markup instead of an address.
 */
public class BaseWebFragment extends BaseFragment {

    public MyWebView webView;
    public TextView titleView;
    public String url;
    public String title;
    public boolean showTitle = true;
    public boolean optionEnabled = true;
    public boolean autoRefresh;
    public boolean loaded;
    public int headerTextColor;
    public int headerBgColor;
    public int whiteBgColor;
    public int blackBgColor;

    public static BaseWebFragment newInstance(Bundle bundle) {
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Text and background colour resources of the title line. */
    public void setHeaderColors(int textColor, int bgColor) {
        headerTextColor = textColor;
        headerBgColor = bgColor;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** Whether the title line offers its options (refresh) to the user. */
    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    /** Reload the page every time it comes to the front. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public MyWebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // "nexturl" wins; "url" is read only when "nexturl" is missing or empty.
            url = args.getString("nexturl");
            if (TextUtils.isEmpty(url)) {
                url = args.getString("url");
            }
            title = args.getString("names");
            // The current field value is the default, so a setter called before onCreate holds
            // unless the argument overrides it.
            showTitle = args.getBoolean("ISSHOWTITLE", showTitle);
            autoRefresh = args.getBoolean("isNeedVisibleRefresh", autoRefresh);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = requireActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        titleView.setGravity(android.view.Gravity.CENTER);
        titleView.setTextSize(18);
        // Converts 12 dp to pixels: at density 2.0 the padding is 24 px on each side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setText(title);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // Read once at view creation; calling setOptionEnabled later does not add or remove the
        // click on an existing title.
        if (optionEnabled) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new MyWebView(activity);
        webView.setActivity(activity);
        webView.setTitleView(titleView);
        // Scripts in the page see this bridge under the name "app".
        webView.addJavascriptInterface(new WebBridge(activity, webView, null, titleView), "app");
        webView.addWebViewListener(new MyWebView.WebViewListener() {
            @Override
            public void onReceivedTitle2(android.webkit.WebView view, String pageTitle) {
                // The page's own title fills the line only when no "names" argument gave one.
                if (TextUtils.isEmpty(title) && titleView != null) {
                    titleView.setText(pageTitle);
                }
            }
        });
        // Height 0 with weight 1 lets the web view take all space below the title line.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Set before the colour calls, which skip their work while mRootView is null.
        mRootView = root;
        applyHeaderColors();
        applyThemeBackground();
        load();
        return root;
    }

    /** Page background colour resources under the white and the black theme; 0 keeps the default. */
    public void setThemeBackgroundColors(int whiteColorRes, int blackColorRes) {
        whiteBgColor = whiteColorRes;
        blackBgColor = blackColorRes;
        applyThemeBackground();
    }

    private void applyThemeBackground() {
        // Any look other than BLACK uses the white-theme colour; a colour of 0 leaves the
        // background unchanged.
        int color = mLookFace == LookFace.BLACK ? blackBgColor : whiteBgColor;
        if (mRootView != null && color != 0) {
            mRootView.setBackgroundColor(ContextCompat.getColor(mRootView.getContext(), color));
        }
    }

    public void applyHeaderColors() {
        // Without a background resource neither colour is applied, even if a text colour was set.
        if (titleView == null || headerBgColor == 0) {
            return;
        }
        titleView.setBackgroundColor(ContextCompat.getColor(titleView.getContext(), headerBgColor));
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), headerTextColor));
    }

    public void load() {
        if (webView == null) {
            return;
        }
        Bundle args = getArguments();
        // Given markup takes precedence over the address and is loaded with no base URL.
        String html = args == null ? null : args.getString("HTML");
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            webView.setOriginalLoadUrl(url);
            webView.loadThemedUrl(url, mLookFace);
        }
        // Set even when neither markup nor an address was given, so later shows may still call
        // reload.
        loaded = true;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show has started auto requests; before load has run there is nothing to
        // reload.
        if (autoRefresh && loaded) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        applyHeaderColors();
        applyThemeBackground();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Detached from its parent before destroy so the layout no longer holds the destroyed
            // view.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // Nulling makes load and refresh return early if called after the view is gone.
            webView = null;
        }
        super.onDestroyView();
    }
}
