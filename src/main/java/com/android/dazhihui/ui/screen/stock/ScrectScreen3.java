/*
 * A screen that takes a download URL from a text field and opens TestBulletScreen with it. The
 * bundle carries screen id 2, a title and the URL under "nexturl". When this screen is destroyed,
 * it cancels and releases the shared ApkUpdater instance.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

import app.util.ApkUpdater;

public class ScrectScreen3 extends BaseActivity {
    /**
     * Used when the field is empty; any non-empty entry replaces it, so later presses with an
     * empty field reuse the last URL entered.
     */
    public String defaultUrl = "https://t.alipayobjects.com/L1/71/100/and/alipay_wap_main.apk";

    @Override
    public void init(Bundle icicle) {
        setContentView(R.layout.secret4);
        final EditText urlEdit = (EditText) findViewById(R.id.url_et);
        findViewById(R.id.test_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 2);
                bundle.putString("title", "\u6d4b\u8bd5\u68c0\u67e5\u65b0\u7248\u672c\u529f\u80fd");
                // Empty input keeps the current defaultUrl rather than sending an empty URL.
                if (!TextUtils.isEmpty(urlEdit.getText().toString())) {
                    ScrectScreen3.this.defaultUrl = urlEdit.getText().toString();
                }
                bundle.putString("nexturl", ScrectScreen3.this.defaultUrl);
                ScrectScreen3.this.startActivity(TestBulletScreen.class, bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel runs before release on the shared updater, stopping work before its resources are
        // freed.
        ApkUpdater.getInstance().cancel();
        ApkUpdater.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
