package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.settings.LocalDataStore;

/**
 * The launcher. Until the user has accepted the agreements (no "YSXY_VERSION" stored) it opens
 * the consent screen, which comes back here once accepted; after that it opens the main screen,
 * passing on the extras it was started with.
 */
public class InitScreen extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (TextUtils.isEmpty(LocalDataStore.getInstance().getString("YSXY_VERSION"))) {
            intent = new Intent(this, PrivateAgreementActivity.class);
        } else {
            Intent main = new Intent();
            if (getIntent() != null && getIntent().getExtras() != null)
                main.putExtras(getIntent().getExtras());
            intent = RedirectRouter.resolveIntent(new FragmentHolder(this, main, 2));
        }
        startActivity(intent);
        finish();
    }
}
