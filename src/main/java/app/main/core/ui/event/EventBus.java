package app.main.core.ui.event;

import android.os.Bundle;

/**
 * Process-wide login hand-over state: the arguments a screen passes to the trade login screen, the
 * account-opening fields the login answer carries (open flag, customer number, credit account,
 * fund info, remark, extra info), the third-party token, and the callback told when the server
 * configuration is ready.
 */
public class EventBus {

    /** Told when the server configuration has loaded (onReady) or could not be loaded (onFailed). */
    public interface Callback {
        void onReady();

        void onFailed();
    }

    /** Told the outcome of a phone registration or login started from a web page. */
    public interface RegistCallback {
        default void onRegistSuccess() { }

        default void onRegistFailure() { }

        default void onLoginResult(String account) { }
    }

    /** Told the account that logged in (empty when the login did not complete). */
    public interface AccountLoginCallback {
        void onLoginResult(String account);
    }

    /** What a screen waiting on the phone login does when the login is accepted or cancelled. */
    public interface PendingCallback {
        void onAccept();

        void onCancel();
    }

    private static final EventBus INSTANCE = new EventBus();
    private PendingCallback pendingCallback;
    private Bundle pendingBundle;
    private RegistCallback registCallback;
    private AccountLoginCallback loginCallback;

    private Bundle loginArgs;
    private boolean addingNewAccount;
    private String openFlag;
    private String customerNo;
    private String creditAccount;
    private String fundInfo;
    private String remark;
    private String extraInfo;
    private String token;
    private Callback callback;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** The callback of the screen that sent the user to the phone login, or null. */
    public PendingCallback getPendingCallback() {
        return pendingCallback;
    }

    public void setPendingCallback(PendingCallback pendingCallback) {
        this.pendingCallback = pendingCallback;
    }

    /** Extras the phone login passes on to the screen opened after it, or null. */
    public Bundle getPendingBundle() {
        return pendingBundle;
    }

    public void setPendingBundle(Bundle pendingBundle) {
        this.pendingBundle = pendingBundle;
    }

    public Bundle getLoginArgs() {
        return loginArgs;
    }

    public void setLoginArgs(Bundle loginArgs) {
        this.loginArgs = loginArgs;
    }

    /** The arguments for the login screen, as setLoginArgs. */
    public void setLoginBundle(Bundle loginArgs) {
        setLoginArgs(loginArgs);
    }

    public RegistCallback getRegistCallback() {
        return registCallback;
    }

    public void setRegistCallback(RegistCallback registCallback) {
        this.registCallback = registCallback;
    }

    public AccountLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(AccountLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /** The shared branch (region) list for the login screens; null while none is held. */
    public com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions getRegions() {
        return regions;
    }

    private com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions regions;

    /** Marks that the login screen is opened to add another account rather than to log in. */
    public void setAddingNewAccount(boolean addingNewAccount) {
        this.addingNewAccount = addingNewAccount;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public void setCreditAccount(String creditAccount) {
        this.creditAccount = creditAccount;
    }

    public void setFundInfo(String fundInfo) {
        this.fundInfo = fundInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** Salt the H5 pages' sign strings are mixed with; empty until a login answer sets it. */
    public String signSalt = "";

    public String getSignSalt() {
        return signSalt;
    }

    /** The Android version reported to H5 pages. */
    public String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getToken() {
        return token;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Tells the waiting screen that the server configuration is ready, once. */
    public void notifyReady(boolean ready) {
        Callback c = callback;
        callback = null;
        if (c != null) {
            if (ready) {
                c.onReady();
            } else {
                c.onFailed();
            }
        }
    }
}
