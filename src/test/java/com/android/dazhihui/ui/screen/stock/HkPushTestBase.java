package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertNotNull;

import org.junit.After;

import app.http.HttpServicesTest;
import app.http.QuoteRequestManager;
import app.http.SubscriptionList;
import io.moquette.broker.Server;
import stubs.http.HttpStubServer;

/**
 * A Hong Kong stock's page registers with the quote SDK (/auth of the HTTP stand-in, its reply decrypted by
 * the native TripleDES stand-in), subscribes the stock on the broker the sites name, and shows the pushed quote. One
 * test a class: the app's MQTT connection and its push handler are statics, which an earlier test's page and broker
 * would still hold.
 */
public abstract class HkPushTestBase extends StockPageTestBase {
    protected HttpStubServer http;
    private Server broker;

    @After
    public void stopPush() {
        http.stop();
        broker.stopServer();
    }

    /** Opens the HK stock's page with the broker and the HTTP stand-in running, once its code is subscribed. */
    protected StockChartFragment openSubscribed(String code) throws Exception {
        broker = new Server();
        broker.startServer(HttpServicesTest.brokerConfig());
        http = new HttpStubServer();
        http.start(8080);
        http.startPushing("tcp://127.0.0.1:1883", 600_000); // the sites name the broker; first minute released

        StockChartFragment page = open(code).getChartFragment();
        SubscriptionList hk = null;
        for (int i = 0; i < 150 && (hk == null || !hk.subscribedCodes.contains(code.substring(2) + ".hk")); i++) {
            idle(2);
            hk = QuoteRequestManager.getInstance().connections.get("hk1");
        }
        assertNotNull("no HK broker connection", hk);
        return page;
    }
}
