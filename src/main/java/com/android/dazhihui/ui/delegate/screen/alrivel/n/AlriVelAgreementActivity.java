/*
 * Shows one agreement page in a web fragment built from the launching intent's extras and titles
 * the header with the "names" extra. Pressing the read button returns RESULT_OK with the launching
 * intent itself, which the caller uses to mark that agreement as read. The back key first steps
 * back through the web view's history. Header tag 0 closes the page and tag 3 reloads it.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.signing.BaseWebFragment;

/**
 * 协议阅读页面
 */
public class AlriVelAgreementActivity extends BaseActivity implements
        DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {

    /**
     * 装载H5容器
     **/
    public BaseWebFragment browserFragment;
    public DzhHeader header;

    /**
     * 页面标题
     **/
    public String titleName;
    /**
     * 已阅读指定的协议, 确定按钮
     **/
    public Button readButton;

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshLookFace();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.alrivel_agreement_layout);
        Bundle bundle = getIntent().getExtras();
        // createTitleObj copies this value into the header title, so it is read from the extras
        // before the header is set up.
        titleName = bundle.getString("names");
        // 初始化头部
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        // 协议内容显示
        browserFragment = BaseWebFragment.newInstance(bundle);
        browserFragment.setShowTitle(false);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flContent, browserFragment, "browserFragment")
                .commit();
        readButton = (Button) findViewById(R.id.btnRead);
        readButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 答应返回协议点选页面
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });

    }

    @Override
    public boolean OnChildClick(View v) {
        // Only tag 0 (close) and tag 3 (reload) are handled; any other tag is ignored, and false
        // is returned in every case.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
            case 3:
                browserFragment.refresh();
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = this.titleName;
        // 设置抬头的按钮
        titleConfig.styleId = 8232;

        titleConfig.clickListener = this;
        Drawable iconDrawable = getResources().getDrawable(
                R.drawable.icon_refresh);
        titleConfig.iconDrawable = iconDrawable;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /***
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the web view's history first; only when there is no earlier page, or
        // no web view yet, does the default back handling close the activity.
        if (browserFragment != null && browserFragment.getWebView() != null) {
            WebView browser = browserFragment.getWebView();
            if (keyCode == KeyEvent.KEYCODE_BACK && browser.canGoBack()) {
                browser.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
