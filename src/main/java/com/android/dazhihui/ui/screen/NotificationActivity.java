package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import app.util.StockNavigator;

/**
 * Target of the app's notifications (NotificationHelper): opens what the tapped notification
 * names, then closes. A stock (code, name) opens its screen, a link (nexturl or url) the browser,
 * anything else the main screen with the notification's extras.
 */
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String code = extras.getString("code");
        String url = extras.getString("nexturl", extras.getString("url"));
        if (!TextUtils.isEmpty(code)) {
            StockNavigator.openStock(this, new StockVo(extras.getString("name"), code, -1, false), extras);
        } else if (!TextUtils.isEmpty(url)) {
            StockNavigator.openUrl(url, this, "", extras);
        } else {
            startActivity(new Intent(this, MainScreen.class).putExtras(extras));
        }
        finish();
    }
}
