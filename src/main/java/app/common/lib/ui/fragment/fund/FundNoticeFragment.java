package app.common.lib.ui.fragment.fund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.Urls;
import app.signing.BaseFragment;

/**
 * 公告 page of FundStockChartScreen: the page the fund data address (Urls.fundUrl) serves for the
 * fund's "code", shown in place; links open in the same view.
 */
public class FundNoticeFragment extends BaseFragment implements DzhHeader.HeaderCallback {
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        mRootView = webView;
        refresh();
        return webView;
    }

    @Override
    public void refresh() {
        if (webView != null && getArguments() != null)
            webView.loadUrl(Urls.fundUrl + getArguments().getString("code"));
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = getArguments() != null ? getArguments().getString("name") : null;
    }
}
