package app.common;

import android.text.TextUtils;

import app.settings.LocalDataStore;

/**
 * Checked by DzhApplication.initApp for the broker variant that needs a session before start-up.
 * A session is valid only when a session key has been stored under "SESSION_KEY"; nothing here
 * creates one.
 */
public class SessionChecker {
    public static final String KEY = "SESSION_KEY";

    public static boolean isValid() {
        return !TextUtils.isEmpty(LocalDataStore.getInstance().getString(KEY));
    }
}
