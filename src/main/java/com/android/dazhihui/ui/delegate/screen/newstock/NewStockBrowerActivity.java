/*
 * Hosts a BaseWebFragment built from the launching intent's extras in a container created in code,
 * and feeds results and back presses to its web view. onActivityResult answers a page's file input
 * request with the picked or captured image, back first walks the web history, and finish hides
 * the soft keyboard.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.MyWebView;

import app.signing.BaseWebFragment;

public class NewStockBrowerActivity extends BaseActivity {

    public BaseWebFragment browserFragment;
    /**
     * Read from the "isToMain" extra, defaulting to true; onFinish calls the base onFinish only
     * when it is true.
     */
    public Boolean isToMain;

    public FrameLayout container;

    @Override
    public void finish() {
        super.finish();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The container's window token is used because the activity's content view is that
        // container.
        im.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (browserFragment != null && browserFragment.getWebView() != null) {
            MyWebView webView = browserFragment.getWebView();
            switch (requestCode) {
                // Only handled when the page is waiting for a file, that is when uploadMessage is
                // set.
                case 2456: {//接收到h5页面里面的input的file类型时
                    if (webView != null) {
                        if (webView.uploadMessage != null) {
                            Uri result = null;
                            // A picked file arrives as the data URI of a successful result.
                            if (data != null && resultCode == RESULT_OK) {
                                result = data.getData();
                            }
                            //从照相机返回
                            if (result == null && data == null && resultCode == RESULT_OK) {
                                if (webView.cameraImageUri != null) {
                                    result = webView.cameraImageUri;
                                }
                            }
                            //返回选择结果
                            webView.uploadMessage.onReceiveValue(result);
                            //重置回调
                            webView.uploadMessage = null;
                            webView.cameraImageUri = null;
                        }
                    }
                }
                // The break sits outside the case block, so request code 2456 never reaches super
                // even when no upload was pending.
                break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // The container's hash code serves as its view id, which the fragment transaction below
        // uses to place the fragment.
        int id = container.hashCode();
        container.setId(id);
        setContentView(container);

        Bundle bundle = getIntent().getExtras();
        isToMain = bundle.getBoolean("isToMain", true);

        browserFragment = BaseWebFragment.newInstance(bundle);
        browserFragment.setOptionEnabled(false);

        getSupportFragmentManager().beginTransaction()
                .add(id, browserFragment, "browserFragment")
                .commit();
    }

    @Override
    public void onFinish() {
        if (isToMain) {
            super.onFinish();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (browserFragment != null && browserFragment.getWebView() != null) {
            WebView webView = browserFragment.getWebView();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back goes to the previous page while web history exists; otherwise the base
                    // key handling runs.
                    if (webView.canGoBack()) {
                        webView.goBack();// 返回前一个页面
                        return true;
                    }
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
