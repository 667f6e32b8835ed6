package com.android.dazhihui.ui.delegate.screen.otc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.ui.screen.BrowserActivity;

/**
 * The in-app browser of the trade screens (contracts, product pages, notices): the page address
 * comes as "B_URL" (or as the browser's own "nexturl"/"url").
 */
public class TradeBrowser extends BrowserActivity {

    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, TradeBrowser.class);
        intent.putExtra("B_URL", url);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, String url) {
        openUrl(activity, url);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("B_URL");
        if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(getIntent().getStringExtra("nexturl")))
            getIntent().putExtra("nexturl", url);
        super.init(savedInstanceState);
    }
}
