/*
 * WebView calls onShowCustomView when a page's video asks for full screen and onHideCustomView
 * when it leaves, and the two must pair up. videoView serves as the full-screen flag, so
 * isFullscreen is true only between a show that was accepted and the matching hide. The stored
 * callback must be answered on hide, because that tells WebView its custom view has been
 * dismissed.
 */
package app.base.core.ui.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that plays a page's video full screen: the video view goes into videoLayout, the
 * page layout is hidden meanwhile, and the listener hears when full screen starts and ends.
 */
public class VideoChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    public final View nonVideoLayout;
    public final ViewGroup videoLayout;
    public final View loadingView;
    public final WebView webView;
    public View videoView;
    public CustomViewCallback videoCallback;
    public FullscreenListener fullscreenListener;

    public VideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    public boolean isFullscreen() {
        return videoView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Without a layout to hold the video, the request is declined at once by reporting the
        // view as hidden, and no state changes.
        if (videoLayout == null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (nonVideoLayout != null) {
            nonVideoLayout.setVisibility(View.INVISIBLE);
        }
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide with no accepted show, or a second hide, returns here, so the callback is
        // answered and the listener notified at most once per show.
        if (videoView == null) {
            return;
        }
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.INVISIBLE);
        if (nonVideoLayout != null) {
            nonVideoLayout.setVisibility(View.VISIBLE);
        }
        if (videoCallback != null) {
            videoCallback.onCustomViewHidden();
        }
        // Clearing the fields after answering the callback and before notifying the listener means
        // the listener already sees isFullscreen() return false.
        videoView = null;
        videoCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // With no loading view of its own, WebChromeClient's default is used.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }
}
