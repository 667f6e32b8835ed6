package app.client.core.view.common.util;

import android.text.TextUtils;

import com.android.dazhihui.UserManager;

import app.core.ThemeManager;

/**
 * Account checks of the message centre: whether a user is logged in, and whether a pushed
 * message is meant for this client.
 */
public class AccountUtil {

    public static boolean isLoggedIn() {
        return UserManager.getInstance().isLogin();
    }

    /**
     * A message names the client types (bct) and versions (bcv) it is for, each a comma-separated
     * list; an empty list means any. The message matches when this client's type and version are
     * both allowed.
     */
    public static boolean matchesClientType(String bct, String bcv) {
        ThemeManager theme = ThemeManager.getInstance();
        return listAllows(bct, String.valueOf(theme.getClientType()))
                && listAllows(bcv, theme.getClientVersion());
    }

    private static boolean listAllows(String list, String value) {
        if (TextUtils.isEmpty(list)) {
            return true;
        }
        for (String s : list.split(",")) {
            if (s.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
