package lib.core.common;

import android.webkit.CookieManager;

/**
 * What a login leaves behind outside the user fields: the cookies of the web pages opened while
 * logged in. clear() drops them when the user logs out, so the next user starts a new web session.
 */
public class LoginCache {
    private static final LoginCache instance = new LoginCache();

    public static LoginCache getInstance() {
        return instance;
    }

    public void clear() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
    }
}
