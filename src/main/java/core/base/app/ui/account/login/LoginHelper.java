package core.base.app.ui.account.login;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;

import app.trade.protocol.TradeConfig;

/** Phone-number sign-in: whether a phone account is signed in, and opening the phone login. */
public final class LoginHelper {

    private LoginHelper() {
    }

    public static boolean isPhoneLoggedIn() {
        return TradeConfig.isMobileLoggedIn();
    }

    public static void startLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MobileLoginSM.class), requestCode);
    }
}
