package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.model.stock.NewsTitleVo;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.config.HttpChangeMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.chart.AppPrefs;
import app.data.response.BaseData;
import app.data.response.Callback;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.quote.request.MarketInfoRequest;
import app.util.FeatureSwitches;
import d.q.a.config.SdkConfig;
import d.q.a.config.SdkConfigUtil;
import io.moquette.broker.Server;
import stubs.http.HttpStubServer;

/**
 * The HTTP and push services against the stand-ins: HttpStubServer on 8080 (the address the resources name) and a
 * moquette broker from stubs/moquette. The quote SDK's site list is the stored one (AppPrefs), pointing at both.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServicesTest {
    static final String BROKER = "tcp://127.0.0.1:1883";
    static final String SITES = "pb;http://127.0.0.1:8080@sh;http://127.0.0.1:8080@tcpsh;" + BROKER;

    private HttpStubServer http;
    private Server broker;
    private DzhService service;
    private final List<Object> results = new ArrayList<>();
    private final RequestCallback recorder = new RequestCallback() {
        @Override
        public void handleResponse(Request request, Response response) {
            results.add(new String(((ByteResponse) response).getData()));
        }

        @Override
        public void handleTimeout(Request request) {
            results.add("timeout");
        }

        @Override
        public void netException(Request request, Exception e) {
            results.add(e);
        }
    };

    @Before
    public void startStandIns() throws Exception {
        http = new HttpStubServer();
        http.start(8080);
        broker = new Server();
        broker.startServer(brokerConfig());
        // The quote SDK set up as the stock screen does (StockChartFragment.initChartSettings), level 1.
        SdkConfigUtil.applyConfig(new SdkConfig().setAppKey("YOUR_APP_KEY").init(RuntimeEnvironment.getApplication())
                .setChangeMode(HttpChangeMode.DEFAULT));
        SdkConfigUtil.INSTANCE().setLevel("1");
        AppPrefs.getInstance().setAllServerIp(SITES);
        // Android hands DzhService's binder to the app's connection when it binds; the host needs it given.
        service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
    }

    @After
    public void stopStandIns() {
        http.stop();
        broker.stopServer();
    }

    @Test
    public void httpServicesAnswerThroughTheProgramsClients() throws Exception {
        // News menu (FeatureSwitches' URL_NEWS_TITLE_JSON_NEW) through MenuManager and NetworkManager.sendRequest.
        MenuManager.getInstance().loadNewsMenuConfig(null);
        await("news menu", () -> MenuManager.getInstance().getNewsJson() != null);
        List<String> tabs = new ArrayList<>();
        for (NewsTitleVo.NewsTitleItem t : MenuManager.getInstance().getNewsJson().config.getNewsTitleList()) tabs.add(t.getNavigationname());
        assertEquals("[要闻, 公司]", tabs.toString());

        // Version file (VERSION_JSON_URL) as the settings screen asks for it.
        send(FeatureSwitches.getVersionJsonUrl());
        assertTrue(String.valueOf(results.get(0)), String.valueOf(results.get(0)).contains("\"version\":\"8.1.0\""));

        // The quote SDK's GET (NetworkManager2 -> HttpGetTask) to /service/marketinfo on the stored "pb" site.
        final List<Object> market = new ArrayList<>();
        new MarketInfoRequest().requestMarketInfo(new Callback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                market.add(data);
            }

            @Override
            public void onError(int code, String message) {
                market.add(code + " " + message);
            }
        });
        await("market info", () -> !market.isEmpty());
        assertTrue(String.valueOf(market.get(0)), market.get(0) instanceof BaseData);
        assertTrue(app.StockInfoManager.jsonRoot.toString().contains("\"market\":\"sh\""));

        // Error path: an article the stand-in does not have comes back as a network error (HTTP 404).
        results.clear();
        send("http://127.0.0.1:8080/news/article/99");
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof Exception && String.valueOf(results.get(0)).contains("404"));
    }

    @Test
    public void mqttPushOfASubscribedStockReachesThePushListener() throws Exception {
        final List<QuoteItem> pushed = new ArrayList<>();
        NetworkManager2.IPushListener listener = new NetworkManager2.IPushListener() {
            @Override
            public void onPush(QuoteItem item, ArrayList<OrderQuantityItem> buy, ArrayList<OrderQuantityItem> sell) {
                pushed.add(item);
            }
        };
        NetworkManager2.getInstance().registerHandler(listener);
        QuoteRequestManager.getInstance().requestCodes(new String[]{"600000.sh"});
        await("subscribed", () -> {
            SubscriptionList conn = QuoteRequestManager.getInstance().connections.get("sh");
            return conn != null && conn.subscribedCodes.contains("600000.sh");
        });
        http.startPushing(BROKER, 60_000); // the first minute's quote now, the next a minute later
        await("push", () -> !pushed.isEmpty());
        assertEquals("600000.sh", pushed.get(0).id);
        assertEquals("浦发银行", pushed.get(0).stockName);
        assertEquals("10.27", pushed.get(0).lastPrice);
        assertEquals("10.28", pushed.get(0).prevClose);
    }

    @Test
    public void dzhApplicationBindsDzhService() {
        DzhApplication.getInstance().startDzhService();
        ShadowLooper.idleMainLooper();
        assertNotNull(DzhApplication.getInstance().serviceBridge);
        assertEquals(service.binder, DzhApplication.getInstance().serviceBridge.callback.asBinder());
    }

    private void send(String url) throws Exception {
        results.clear();
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setCallback(recorder);
        NetworkManager.getInstance().sendRequest(request);
        await(url, () -> !results.isEmpty());
    }

    /**
     * Waits until done. The main looper's clock moves on with the time waited, as a device's does: what the program
     * schedules for later (the layout of a list's new rows in the next frame, the search box's debounce) runs.
     */
    static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("no " + what + " in time");
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** stubs/moquette/config/moquette.conf, from the project directory or beside the stand-ins' data files. */
    public static File brokerConfig() throws Exception {
        File conf = new File("stubs/moquette/config/moquette.conf");
        if (conf.exists()) return conf;
        File data = new File(HttpStubServer.class.getResource("/http-data.json").toURI());
        return new File(data.getParentFile(), "../../../moquette/config/moquette.conf");
    }
}
