/*
 * Installs, when the application is created, a redirect handler with RedirectRouter. The handler
 * turns a holder of type 5003 into an intent for BrowserActivity whose "nexturl" carries a query
 * string built from the logged-in phone number, the customer id and a fixed source. A null holder
 * or any other type yields null, and the handler never supplies fragments.
 */
package com.android.dzh;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.screen.BrowserActivity;

import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.client.TradeConstants;
import app.util.FeatureSwitches;

public class TradeApplication extends DzhApplication {

	public RedirectRouter.RedirectHandler urlIntentFactory = new RedirectRouter.RedirectHandler() {
		@Override
		public Intent createIntent(FragmentHolder holder) {
			if (holder != null) {
				switch (holder.getType()) {

					// Picks the test or production base URL, then appends values in the order the
					// query expects, e.g. "...?sj=<phone>&khh=<customerId>&source=dzh".
					case 5003:
						Bundle bundle = new Bundle();
						String zqztUrl = "https://quantum.securities.example/zt/zt_index_h5.html?sj=";
						String testZqztUrl = "https://h5test.securities.example:3004/ztvue/index.html?sj=";
						// Both URLs end with "sj=" ready for appending the phone number, the
						// customer id and the source.
						String url = FeatureSwitches.isTestMode() ? testZqztUrl : zqztUrl;
						url += DelegateLoginManager.getInstance().getLoginData().getMobilePhone();
						url += "&khh=";
						url += TradeConstants.customerId;
						url += "&source=dzh";
						bundle.putString("nexturl", url);
						// The target class and bundle are set on the holder before getIntent is
						// called, so the returned intent is built from them.
						holder.setIntentClass(BrowserActivity.class);
						holder.setBundle(bundle);
						return holder.getIntent();

					default:
						break;

				}
			}
			return null;
		}

		@Override
		public Fragment createFragment(FragmentHolder holder) {
			return null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered after super.onCreate, so the base application is set up before any redirect
		// can reach this handler.
		RedirectRouter.setHandler(urlIntentFactory);
	}

    public String getAppKey() {
        return "YOUR_APP_KEY";
    }
}
