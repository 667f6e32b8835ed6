/*
 * Builds its view in code: a FrameLayout holding a WebView with JavaScript enabled and an
 * OverlayPanel on top. The page at the "url" argument is loaded once, when the view is created;
 * without arguments or a url, the web view stays blank. baseView is replaced by a new panel each
 * time the view is created.
 */
package app.bond.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * One article page of NewsDetailInfo: shows the page at the "url" argument. baseView is the panel
 * laid over the article; the back key hides it first.
 */
public class NewsDetailFragment extends Fragment {

    /** A panel over the article; starts hidden. */
    public static class OverlayPanel extends FrameLayout {
        public OverlayPanel(Context context) {
            super(context);
            // Starting GONE means the panel neither draws nor takes touches until something makes
            // it visible.
            setVisibility(View.GONE);
        }

        public boolean isShowing() {
            return getVisibility() == View.VISIBLE;
        }

        public void hide() {
            setVisibility(View.GONE);
        }
    }

    public OverlayPanel baseView;

    public static NewsDetailFragment newInstance(Bundle arguments) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this web view instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView);
        baseView = new OverlayPanel(inflater.getContext());
        // The panel is added after the web view, so it lies over the article in the FrameLayout.
        root.addView(baseView);
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return root;
    }
}
