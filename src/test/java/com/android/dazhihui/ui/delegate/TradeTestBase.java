package com.android.dazhihui.ui.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.trade.login.TradeLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;
import app.net.NetConfig;
import app.settings.AccountTable;
import app.trade.delegate.main.TradeMainFragment;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;
import trade.store.XlAuthDbHelper;

/**
 * The setup of the tests that start after a trade login (TradeLoginTest's path): the quote stand-in on the dispatch
 * port, a trade stand-in at the trade address the address screen stores, then the trade tab's login button (on the
 * header tab the test picks) and the login screen with the account and password the test chooses, until the trade
 * session is ready.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TradeTestBase {
    protected QuoteServer quotes;
    protected TradeServer trade;
    protected MainScreen main;
    protected ActivityController<MainScreen> controller;
    /** The login screen the trade tab's login button opened. */
    protected TradeLoginActivity login;
    private final String account;
    private final String password;
    private final String tab;

    /** Logs in as the stand-in's account 10001. */
    protected TradeTestBase() {
        this("10001", "111111");
    }

    protected TradeTestBase(String account, String password) {
        this(account, password, null);
    }

    /** Logs in from the trade tab's header tab of that name (融资融券, 个股期权); null for the first, 普通交易. */
    protected TradeTestBase(String account, String password, String tab) {
        this.account = account;
        this.password = password;
        this.tab = tab;
    }

    /** The view of the trade tab's menu now shown (the common, margin or options menu). */
    protected View tradeMenu() {
        return ((TradeMainFragment) main.getMainFragment().getCurrentFragment()).currentFragment.getView();
    }

    /** Whether the test goes on from the trade tab the login screen goes back to (MainScreen stopped meanwhile). */
    protected boolean backToTradeTab() {
        return true;
    }

    @Before
    public void logIn() throws Exception {
        quotes = new QuoteServer();
        for (int i = 0; ; i++) {
            try {
                quotes.start(12346); // the dispatch address the app reads; other tests on this host may hold it a while
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        trade = new TradeServer(0);
        int port = trade.start();
        Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        // ARouter's route tables, as the route cache an installed app keeps (TradeLoginTest)
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        DzhApplication.getInstance().initAfterAgreement();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + port);
        AccountTable.accountCredentials = null; // no phone logged in yet (an earlier test's stays in the statics)
        if (tab != null) { // the phone verified before: a header tab's 登录 through the phone login lands in 普通交易
            AccountTable.mobileAccount = new String[]{"13800000000", "123456"};
            TradeConfig.saveLoginState(app);
        }
        NetConfig.getInstance().gatewayHost = null; // nor the trade address and link of an earlier test's stand-in
        com.android.dazhihui.network.NetworkManager.getInstance().disconnect();
        DelegateLoginManager.instance = null; // a new process keeps no login history (an earlier test's would be logged in again)
        XlAuthDbHelper.instance = null; // nor the certificate accounts of an earlier test's data
        AccountTable.rows = null; // nor the shareholder accounts an earlier test ticked (新股新债's 账户)

        controller = Robolectric.buildActivity(MainScreen.class).setup();
        main = controller.get();
        main.bottomLayout.menuButtons[3].performClick();
        if (tab != null) {
            RadioGroup tabs = ((TradeMainFragment) main.getMainFragment().getCurrentFragment()).header.getMRadioGroup();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                if (tab.contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
            }
            ShadowLooper.idleMainLooper();
        }
        tradeMenu().findViewById(R.id.btnLogin).performClick();
        if (backToTradeTab()) controller.pause().stop();
        login = Robolectric.buildActivity(TradeLoginActivity.class,
                tab != null ? shadowOf(main).getNextStartedActivity() : phoneLogin(shadowOf(main).getNextStartedActivity())).setup().get();
        login.accountEdit.setText(account);
        login.pwdEdit.setText(password);
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        assertTrue("logged in", TradeConfig.isTradeReady());
        if (!backToTradeTab()) return;
        controller.restart().newIntent(shadowOf(login).getNextStartedActivity()).resume(); // the trade tab, now showing the trade menu
        for (int i = 0; i < 60 && tradeMenu().findViewById(R.id.layLogin).getVisibility() != View.GONE; i++) idle();
    }

    /** The phone login the trade tab's 登录 opens first (MobileLoginSM, PhoneLoginTest's path): the texted code typed in; the screen it goes on to. */
    private Intent phoneLogin(Intent open) throws InterruptedException {
        MobileLoginSM phone = Robolectric.buildActivity(MobileLoginSM.class, open).setup().get();
        for (int i = 0; i < 100 && NetConfig.getInstance().getPrimaryHost() == null; i++) idle(); // the market address came
        phone.mlphone.setText("13800000000");
        phone.mlSendpwdView.performClick();
        phone.getFragmentManager().executePendingTransactions();
        ((BaseDialog) phone.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        for (int i = 0; i < 60 && trade.smsSentTo("13800000000") == null; i++) idle();
        String sms = trade.smsSentTo("13800000000");
        phone.mlpassword.setText(sms.substring(sms.length() - 6));
        phone.mlbtn.performClick();
        Intent next = null;
        for (int i = 0; i < 60 && (next = shadowOf(phone).getNextStartedActivity()) == null; i++) idle();
        return next;
    }

    @After
    public void stopStandIns() throws Exception {
        trade.stop();
        quotes.stop();
    }

    /** Taps the list or grid item of that name within a view of the screen and builds the screen it starts, of that class. */
    protected static <T extends Activity> T tap(Activity on, View within, String item, Class<T> screen) {
        tap(within, item);
        Intent intent = shadowOf(on).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the list or grid item of that name within a view; a list's row as a finger does (performItemClick opens rows a finger can't). */
    protected static void tap(View within, String item) {
        ArrayList<View> shown = new ArrayList<>();
        within.findViewsWithText(shown, item, View.FIND_VIEWS_WITH_TEXT);
        if (shown.isEmpty()) { // a list not laid out yet: laid out as a phone's screen would
            within.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            within.layout(0, 0, 1080, within.getMeasuredHeight());
            within.findViewsWithText(shown, item, View.FIND_VIEWS_WITH_TEXT);
        }
        View row = shown.get(0); // the one of exactly that name, if another only contains it
        for (View v : shown) if (v instanceof TextView && item.contentEquals(((TextView) v).getText())) row = v;
        while (!(row.getParent() instanceof AbsListView) && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        if (row.getParent() instanceof AbsListView) { // as a finger: at the row on the list, which clicks when the row's press ends
            tap((View) row.getParent(), row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
            ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        } else {
            row.performClick();
        }
    }

    /** Taps the shown confirm dialog's button and waits for the dialog that gives the server's answer. */
    protected static BaseDialog confirmAndAwaitAnswer(Activity screen) throws InterruptedException {
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        confirm.confirmButton.performClick();
        BaseDialog answer = confirm;
        for (int i = 0; i < 300 && (answer == confirm || answer == null); i++) { // none shows between the two
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        return answer;
    }

    /** Taps the keys of these labels on a keyboard shown within the screen. */
    protected static void press(android.inputmethodservice.KeyboardView keys, String... labels) {
        for (String label : labels) {
            ShadowLooper.idleMainLooper(); // the screen lays the keyboard out
            int[] at = new int[2];
            keys.getLocationInWindow(at);
            assertTrue(keys.isShown() && at[1] + keys.getHeight() <= keys.getRootView().getHeight());
            android.inputmethodservice.Keyboard.Key key = null;
            for (android.inputmethodservice.Keyboard.Key k : keys.getKeyboard().getKeys()) if (label.contentEquals(k.label)) key = k;
            assertTrue("key " + label, key != null);
            tap(keys, keys.getPaddingLeft() + key.x + key.width / 2f, keys.getPaddingTop() + key.y + key.height / 2f);
        }
    }

    /** Taps a view at that point. */
    protected static void tap(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }
}
