package app.trade.querymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.trade.login.TradeLoginActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/** Queries (issue 13) after a login from the trade tab (GeneralEntrustTest's setup): the query tab's lists show the orders the stand-in trade server recorded. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryListsTest {
    private QuoteServer quotes;
    private TradeServer trade;
    private MainScreen main;

    @Before
    public void logIn() throws Exception {
        quotes = new QuoteServer();
        for (int i = 0; ; i++) {
            try {
                quotes.start(12346);
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        trade = new TradeServer(0);
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + trade.start());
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
        AccountTable.mobileAccount = new String[]{"13800000000", "123456"};
        TradeConfig.saveLoginState(app);

        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.bottomLayout.menuButtons[3].performClick();
        main.findViewById(R.id.btnLogin).performClick();
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        assertTrue("logged in", TradeConfig.isTradeReady());
    }

    @After
    public void stopStandIns() throws Exception {
        trade.stop();
        quotes.stop();
    }

    /** An open order placed, then the query tab's 当日委托 and 历史委托 (the last seven days) list it. */
    @Test
    public void queryTabListsTodaysAndHistoryOrders() throws Exception {
        final TradePacket[] placed = new TradePacket[1];
        TradeRequest order = new TradeRequest(new Packet(TradeConfig.newPacket("11116")
                .put("1026", "1").put("1021", "3").put("1019", "A100000001").put("1036", "600000").put("1040", "100").put("1041", "11.00").toBytes()));
        order.setCallback(new RequestCallback() {
            public void handleTimeout(Request r) { }
            public void netException(Request r, Exception e) { }
            public void handleResponse(Request r, Response resp) {
                placed[0] = TradePacket.parse(((TradeResponse) resp).getPack().getBody());
            }
        });
        NetworkManager.getInstance().send(order);
        for (int i = 0; i < 60 && placed[0] == null; i++) idle();
        String no = placed[0].getString("1042");

        TradeConfig.openFunctionById(main, "80003");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.tabViews[4].performClick();
        idle();
        for (String item : new String[]{"当日委托", "历史委托"}) {
            TradeQueryMenuFragment menu = (TradeQueryMenuFragment) screen.currentFragment;
            int position = java.util.Arrays.asList(menu.getResources().getStringArray(R.array.TradeQueryMenu)).indexOf(item);
            android.view.View row = menu.listView.getAdapter().getView(position, null, menu.listView);
            menu.listView.performItemClick(row, position, position);
            android.content.Intent open = shadowOf(screen).getNextStartedActivity();
            TradeQueryActivity list = Robolectric.buildActivity(TradeQueryActivity.class, open).setup().get();
            CancelOrderFragment table = (CancelOrderFragment) list.currentFragment;
            for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
            String shown = java.util.Arrays.toString(table.tableLayout.getDataModel().get(0).values);
            assertTrue(item + shown, shown.contains("浦发银行") && shown.contains("未成交") && shown.contains(no));
        }
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
