package app.trade.smstage;

import com.torvetor.trade.xiaolei.bean.XlAuthAccount;

import trade.store.XlAuthDbHelper;

/** Tells whether a trade account was saved with the default PIN (so the default PIN may log it in). */
public class DefaultPinManager {
    private static final DefaultPinManager INSTANCE = new DefaultPinManager();

    public static DefaultPinManager getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultPinAccount(int mode, String account, String accountType) {
        XlAuthAccount saved = XlAuthDbHelper.getInstance().queryAccount(mode, account, accountType);
        return saved != null && saved.isDefaultPin();
    }
}
