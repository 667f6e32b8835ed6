package com.android.dazhihui.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import stubs.quote.QuoteServer;

/**
 * Quote requests through NetworkManager to the QuoteServer stand-in on 12346 (the app's dispatch address): the
 * dispatch (1000), the market connection, and the reply routed back to the request's listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteNetworkTest {
    private QuoteServer quotes;

    /** What reached a request's listener: the replies, or the error or timeout. */
    static class Listener implements RequestCallback {
        final List<PacketResponse> replies = new ArrayList<>();
        Exception error;
        boolean timedOut;

        @Override
        public void handleTimeout(Request req) {
            timedOut = true;
        }

        @Override
        public void handleResponse(Request req, Response resp) {
            replies.add((PacketResponse) resp);
        }

        @Override
        public void netException(Request req, Exception e) {
            error = e;
        }

        boolean done() {
            return !replies.isEmpty() || error != null || timedOut;
        }
    }

    @Before
    public void startQuoteServer() throws Exception {
        // A new process starts with no request in flight: none left over from an earlier test class waits for a reply.
        NetworkManager.getInstance().clearQueue();
        // No tick clock: the day so far stays fixed, so the expected values can be read from the data file.
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        // Android creates DzhService and hands its binder to the app's connection; the host needs it given.
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
        // The start-up the program runs once the user accepted the privacy agreement.
        DzhApplication.getInstance().initAfterAgreement();
    }

    @After
    public void stopQuoteServer() {
        NetworkManager.getInstance().disconnect();
        quotes.stop();
    }

    /** Runs the main looper, its clock kept in step with real time, until the listener heard something. */
    private static void await(Listener l) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !l.done() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The 2955 list a market screen sends for named codes (list 107, no extra fields), as MarketIndexFragment builds it. */
    private static NioRequest listRequest(String... codes) {
        PacketWriter w = new PacketWriter(2955);
        w.writeShort(107);
        w.writeShort(0);
        w.writeStringVector(new ArrayList<>(Arrays.asList(codes)));
        return new NioRequest(w);
    }

    /** The quote-data.txt lines of a kind (S stock, T tick, K bar) for a code, split in fields. */
    private static List<String[]> data(String kind, String code) throws Exception {
        List<String[]> lines = new ArrayList<>();
        BufferedReader r = new BufferedReader(new InputStreamReader(
                QuoteServer.class.getResourceAsStream("/quote-data.txt"), StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals(kind) && f.length > 1 && f[1].equals(code)) lines.add(f);
        }
        return lines;
    }

    /** Previous close of a code in quote-data.txt. */
    private static int prevClose(String code) throws Exception {
        return Integer.parseInt(data("S", code).get(0)[5]);
    }

    /** Price of the newest minute tick the server released of a code in quote-data.txt. */
    private int latestPrice(String code) throws Exception {
        return Integer.parseInt(data("T", code).get(quotes.released - 1)[3]);
    }

    @Test
    public void listRequestReturnsStocksOfTheDataFile() throws Exception {
        Listener l = new Listener();
        NioRequest request = listRequest("SH600000", "SZ000001");
        request.setCallback(l);
        NetworkManager.getInstance().sendRequest(request);
        await(l);

        assertEquals(null, l.error);
        assertEquals(1, l.replies.size());
        PacketResponse.ResponseData data = l.replies.get(0).getResponseData();
        assertEquals(2955, data.id);
        ByteReader reader = new ByteReader(data.data);
        assertEquals(107, reader.readShort());
        reader.readShort();
        reader.readShort();
        assertEquals(2, reader.readShort());
        MarketStockVo first = new MarketStockVo();
        assertTrue(first.decode(reader, 0, 0));
        MarketStockVo second = new MarketStockVo();
        assertTrue(second.decode(reader, 0, 0));
        assertEquals("浦发银行", first.getStockName());
        assertEquals(prevClose("SH600000"), first.closePrice);
        assertEquals(latestPrice("SH600000"), first.latestPrice);
        assertEquals("SZ000001", second.getStockCode());
        assertEquals(latestPrice("SZ000001"), second.latestPrice);
    }

    @Test
    public void droppedMarketServerReachesTheListenerAsNetworkError() throws Exception {
        Listener first = new Listener();
        NioRequest connect = listRequest("SH600000");
        connect.setCallback(first);
        NetworkManager.getInstance().sendRequest(connect);
        await(first);
        assertEquals(1, first.replies.size());

        quotes.stop();
        Listener l = new Listener();
        NioRequest request = listRequest("SH600000");
        request.setCallback(l);
        NetworkManager.getInstance().sendRequest(request);
        await(l);
        assertNotNull("the listener hears the network error", l.error);
        assertTrue(l.replies.isEmpty());
    }

    @Test
    public void unansweredRequestTimesOutAtTheListener() throws Exception {
        // 2940 for a code the server does not hold gets no reply, only the request's end marker.
        PacketWriter w = new PacketWriter(2940);
        w.writeString("SH999999");
        NioRequest request = new NioRequest(w);
        request.setTimeout(2000);
        Listener l = new Listener();
        request.setCallback(l);
        NetworkManager.getInstance().sendRequest(request);
        await(l);
        assertTrue("the listener hears the timeout", l.timedOut);
        assertEquals(null, l.error);
        assertTrue(l.replies.isEmpty());
    }

    @Test
    public void marketTabShowsTheIndexFromTheServer() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.bottomLayout.menuButtons[1].performClick(); // 行情

        // 上证指数 has decLen 2 in the data file.
        int latest = latestPrice("SH000001"), prevClose = prevClose("SH000001");
        String price = String.format(Locale.US, "%.2f", latest / 100.0);
        String change = String.format(Locale.US, "%+.2f%%", (latest - prevClose) * 100.0 / prevClose);
        List<String> texts = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            texts.clear();
            collectTexts(main.getWindow().getDecorView(), texts);
            if (texts.contains(price)) break;
        }
        int row = texts.indexOf("上证指数");
        assertTrue("shown: " + texts, row >= 0 && row + 2 < texts.size());
        assertEquals(price, texts.get(row + 1));
        assertEquals(change, texts.get(row + 2));
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
