/*
 * Hosts a BaseWebFragment in a FrameLayout built in code, and fills the fragment's arguments
 * before creating it. The container's id is saved in onSaveInstanceState and reused by init, so a
 * fragment the system restores under the "browserFragment" tag lands in a container with the same
 * id. onActivityResult passes a picked file or camera image to the web view's pending file
 * callback, and onKeyDown spends Back on the page history first.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.widget.MyWebView;

import app.signing.BaseWebFragment;

/**
 * The in-app browser: shows the address given as "nexturl" (or "HTML5_ACCOUNT_URL", or "url")
 * titled "names" in a BaseWebFragment, returns picked files to the page's file input, and lets
 * Back walk the page history before leaving.
 */
public class BrowserActivity extends BaseActivity {

    public BaseWebFragment browserFragment;
    public FrameLayout container;

    @Override
    public void init(Bundle savedInstanceState) {
        container = new FrameLayout(this);
        // The hashCode is masked with 0x7fffffff so the id is never negative; on recreation the
        // saved id is reused, because the restored fragment is re-added to the view with the id it
        // was first added under.
        container.setId(savedInstanceState != null && savedInstanceState.containsKey("browserContainerId")
                ? savedInstanceState.getInt("browserContainerId")
                : container.hashCode() & 0x7fffffff);
        setContentView(container);
        // The extras are copied so the fallbacks written below go into a separate bundle, not into
        // the intent's own.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        // Fallback order: a non-empty "nexturl" stays; otherwise a non-null "HTML5_ACCOUNT_URL" is
        // used, even if it is empty; otherwise "url", which may itself be null.
        if (TextUtils.isEmpty(bundle.getString("nexturl"))) {
            String url = bundle.getString("HTML5_ACCOUNT_URL");
            bundle.putString("nexturl", url != null ? url : bundle.getString("url"));
        }
        if (bundle.getString("names") == null && bundle.getString("title") != null) {
            bundle.putString("names", bundle.getString("title"));
        }
        // After recreation the fragment manager already holds the fragment, and adding a new one
        // would stack a second page over it.
        browserFragment = (BaseWebFragment) getSupportFragmentManager().findFragmentByTag("browserFragment");
        if (browserFragment == null) {
            browserFragment = BaseWebFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), browserFragment, "browserFragment")
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (container != null) {
            outState.putInt("browserContainerId", container.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyWebView webView = browserFragment == null ? null : browserFragment.getWebView();
        // Only request 2457 with a pending callback is consumed here; every other result goes on
        // to super.
        if (requestCode == 2457 && webView != null && webView.filePathCallback != null) {
            Uri[] result = null;
            // A cancelled pick, or an OK with neither data nor camera URI, sends null, so the
            // pending callback is still answered.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    result = new Uri[]{data.getData()};
                } else if (webView.cameraImageUri != null) {
                    result = new Uri[]{webView.cameraImageUri};
                }
            }
            webView.filePathCallback.onReceiveValue(result);
            // Both fields are cleared so a later result cannot reuse this callback or image.
            webView.filePathCallback = null;
            webView.cameraImageUri = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MyWebView webView = browserFragment == null ? null : browserFragment.getWebView();
        // Back is consumed only while the page has history; otherwise the activity handles it as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
