package com.torvetor.news;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * Browse mode for a user who did not accept the agreements: only the news pages are shown, and
 * nothing is stored or started.
 */
public class ScanModeNewsDetailActivity extends BaseActivity {
    @Override
    public void init(Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(this);
        content.setId(Integer.MAX_VALUE); // fixed, so the restored fragment finds its container
        setContentView(content);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(content.getId(), new NewsHomeFragment()).commit();
    }
}
