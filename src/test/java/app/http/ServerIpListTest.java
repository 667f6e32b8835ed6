/*
 * Checks that one server-IP request made by the quote SDK in no-ping mode, sent to a local
 * HttpStubServer, overwrites the stored site list in AppPrefs. Setup starts the stub on port 8080,
 * configures the SDK, and seeds the stored list with a single entry pointing at that port, so the
 * request reaches the stub; teardown stops it.
 */
package app.http;

import static org.junit.Assert.assertTrue;

import com.drateto.core.config.HttpChangeMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chart.AppPrefs;
import app.controller.ServerIpController;
import d.q.a.config.SdkConfig;
import d.q.a.config.SdkConfigUtil;
import stubs.http.HttpStubServer;

/**
 * The quote SDK in its no-ping mode polls /getAppServerIP (ServerIpController): the list the stand-in computes from
 * its sites replaces the stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerIpListTest {
    private HttpStubServer http;

    @Before
    public void startStandIn() throws Exception {
        http = new HttpStubServer();
        http.start(8080);
        SdkConfigUtil.applyConfig(new SdkConfig().setAppKey("YOUR_APP_KEY").init(RuntimeEnvironment.getApplication())
                .setChangeMode(HttpChangeMode.NO_PING));
        SdkConfigUtil.INSTANCE().setLevel("1");
        // The seeded list has no sz; entry, so one appearing later can only come from the stored
        // reply.
        AppPrefs.getInstance().setAllServerIp("pb;http://127.0.0.1:8080@");
    }

    @After
    public void stopStandIn() {
        // Stopping the server frees port 8080 for the next test's server.
        http.stop();
    }

    @Test
    public void polledServerIpListIsStored() throws Exception {
        ServerIpController.getInstance().requestServerIp(null);
        HttpServicesTest.await("server ips", () -> AppPrefs.getInstance().getAllServerIp().contains("sz;"));
        String sites = AppPrefs.getInstance().getAllServerIp();
        assertTrue(sites, sites.contains("sz;http://127.0.0.1:8080,@") && sites.contains("hk;http://127.0.0.1:8080,@"));
        assertTrue("no broker, no tcp site: " + sites, !sites.contains("tcp"));
    }
}
