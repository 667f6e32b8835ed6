/*
 * Checks the 北交所 page's rankings against values the test computes from the data file QuoteServer
 * serves. Before each test it starts QuoteServer and HttpStubServer, reads the file into stocks
 * and binds DzhService to a Robolectric-built instance. openMarketTab then takes the main screen
 * to its market tab. sorted, rows and section turn the map into the text sequences the page must
 * show: code without its first two characters, name, price and signed change, for ten stocks at
 * most. The tall screen qualifier keeps lower sections inside the visible area that texts() reads.
 */
package app.bond.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.settings.LocalDataStore;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/**
 * The market tab's 北交所 page against the QuoteServer stand-in: its rankings list the Beijing stock exchange's
 * stocks of the stand-in's data (list 47), by rising and by falling change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class BeijingBoardTest {
    private QuoteServer quotes;
    private HttpStubServer http;
    /** The stand-in's stocks: code to {name, decimals, previous close, latest price, amount, list ids}. */
    private final Map<String, Object[]> stocks = new LinkedHashMap<>();

    @Before
    public void startStandIns() throws Exception {
        // QuoteServer gets the same resource readData parses, so both sides see the same stocks
        // and ticks.
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        // The market screen's tabs (沪深, 北交所, ...) are the stand-in's market menu.
        http = new HttpStubServer();
        http.start(8080);
        readData();
        ServiceController<DzhService> service = Robolectric.buildService(DzhService.class);
        // Robolectric's bindService hands back this binder, so the program talks to a service
        // created in the test.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.get().onBind(null));
        service.create();
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        http.stop();
        // Overwrites the agreement setting openMarketTab stored, so it doesn't carry into the next
        // test.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    @Test
    public void beijingTabRanksTheBeijingStocks() throws Exception {
        MainScreen main = openMarketTab();
        // The tab may appear only after the menu reply, so this waits up to 100 rounds of 100 ms.
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "北交所") == null; i++) waitFor(100);
        withText(main.getWindow().getDecorView(), "北交所").performClick();
        waitFor(3000);

        List<String> beijing = new ArrayList<>();
        for (String code : stocks.keySet()) if (code.startsWith("BJ")) beijing.add(code);
        // Rising rankings sort by change descending, falling ones ascending; List.sort is stable,
        // so equal changes keep file order.
        assertEquals(rows(sorted(beijing, 1, -1)), section(main, "涨幅榜"));
        assertEquals(rows(sorted(beijing, 1, 1)), section(main, "跌幅榜"));
    }

    /** A user who accepted the agreements earlier starts the program and taps 行情. */
    private MainScreen openMarketTab() throws InterruptedException {
        // The stored agreement version and initAfterAgreement let InitScreen go on to start the
        // main screen.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
        InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
        Intent next = shadowOf(init).getNextStartedActivity();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        main.bottomLayout.menuButtons[1].performClick();
        waitFor(3000);
        return main;
    }

    private void readData() throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                QuoteServer.class.getResourceAsStream("/quote-data.txt"), StandardCharsets.UTF_8));
        Map<String, Integer> ticks = new LinkedHashMap<>();
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            // An S line holds code, name, an unused field, decimals, previous close and
            // comma-separated list ids; the latest price starts at the previous close and the
            // amount at zero.
            if (f[0].equals("S")) {
                int prev = Integer.parseInt(f[5]);
                stocks.put(f[1], new Object[]{f[2], Integer.parseInt(f[4]), prev, prev, 0L, Arrays.asList(f[6].split(","))});
            } else if (f[0].equals("T")) {
                int n = ticks.merge(f[1], 1, Integer::sum);
                // Each code's ticks are counted, and only the first quotes.released of them update
                // the price and amount.
                if (n <= quotes.released) {
                    Object[] s = stocks.get(f[1]);
                    s[3] = Integer.parseInt(f[3]);
                    // Latest price times the tick's fifth field times 100, scaled down by the
                    // decimals: price 1105 with 2 decimals and a field of 5 gives 1105*5*100/100 =
                    // 5525.
                    long amount = (long) (Integer) s[3] * Integer.parseInt(f[4]) * 100 / BigDecimal.TEN.pow((Integer) s[1]).longValue();
                    s[4] = (Long) s[4] + amount;
                }
            }
        }
    }

    private String name(String code) {
        return (String) stocks.get(code)[0];
    }

    private String price(String code) {
        // valueOf(1105, 2) gives 11.05, the price text as shown.
        return BigDecimal.valueOf((Integer) stocks.get(code)[3], (Integer) stocks.get(code)[1]).toPlainString();
    }

    /** The change against the previous close in 1/100 %, as the stand-in sorts it. */
    private int changeRate(String code) {
        Object[] s = stocks.get(code);
        // Integer division truncates toward zero: previous 1000 and latest 1105 give
        // 105*10000/1000 = 1050, that is 10.50%.
        return ((Integer) s[3] - (Integer) s[2]) * 10000 / (Integer) s[2];
    }

    private String change(String code) {
        Object[] s = stocks.get(code);
        // The same change as a float percentage with two decimals and a plus before a rise: 10.5
        // becomes +10.50%, a fall keeps its minus, no change gives 0.00%.
        float r = ((Integer) s[3] - (Integer) s[2]) * 100f / (Integer) s[2];
        return (r > 0 ? "+" : "") + String.format(Locale.US, "%.2f%%", r);
    }

    /** The first ten codes sorted by change (key 1) or amount (key 4), descending (-1) or ascending (1). */
    private List<String> sorted(List<String> codes, final int key, final int order) {
        List<String> list = new ArrayList<>(codes);
        list.sort(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Amounts are compared in whole units of 10000, so amounts in the same band tie.
                long x = key == 1 ? changeRate(a) : (Long) stocks.get(a)[4] / 10000;
                long y = key == 1 ? changeRate(b) : (Long) stocks.get(b)[4] / 10000;
                return order * Long.compare(x, y);
            }
        });
        return list.subList(0, Math.min(10, list.size()));
    }

    private List<String> rows(List<String> codes) {
        List<String> texts = new ArrayList<>();
        for (String code : codes) texts.addAll(Arrays.asList(code.substring(2), name(code), price(code), change(code)));
        return texts;
    }

    /** The texts shown under a section title ("title", "更多 >") up to the next section's title. */
    private static List<String> section(MainScreen main, String title) {
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        // Adding 2 skips the title and its 更多 > link; the section ends before the text that
        // precedes the next 更多 >, the next section's title.
        int from = texts.indexOf(title) + 2;
        int to = from;
        while (to < texts.size() && !(to + 1 < texts.size() && "更多 >".equals(texts.get(to + 1)))) to++;
        return texts.subList(from, Math.min(to, texts.size()));
    }

    /** The texts on screen (not those of the market tab's other pages beside it). */
    private static List<String> texts(View view, List<String> out) {
        // getGlobalVisibleRect is false for a view outside the window's visible area, which drops
        // the pager's off-screen pages and anything below the screen edge.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Lets the program's network threads answer while the main looper runs what they post. */
    private static void waitFor(long millis) throws InterruptedException {
        // Sleeps in 50 ms steps so the network threads can run, idling the main looper each step
        // and once more after the deadline.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
