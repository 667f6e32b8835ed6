/*
 * Drives the app under Robolectric against a local QuoteServer and HttpStubServer, and checks what
 * the Hong Kong market page and the screens it opens display. The expected values are computed
 * from the same quote-data.txt resource the QuoteServer serves. Each test starts both servers and
 * binds DzhService in startStandIns, walks the UI through openHkPage, then reads the view tree
 * with texts, table or withText. readData fills the shared stocks map once per test, and name,
 * price and change turn an entry into the strings a screen should show. waitFor alternates
 * main-looper idling with real sleeps so replies posted from network threads get run.
 */
package com.torvetor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
 * HK connect (港股通) against the stand-ins: the market menu from the HTTP stand-in gives the 行情 tab its
 * 港股 page, whose index block leads to MarketNewGGTScreen; its first tab (沪港通, list 207) lists the quote
 * stand-in's stocks of that list. The page's own sections list the first stocks of their lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class HkConnectListTest {
    /**
     * Built and started before each test and stopped after it; readData reads its released field
     * to decide how many ticks to apply.
     */
    private QuoteServer quotes;
    private HttpStubServer http;
    /** The stand-in's stocks: code to {name, decimals, previous close, latest price, list ids}. */
    private final Map<String, Object[]> stocks = new LinkedHashMap<>();

    @Before
    public void startStandIns() throws Exception {
        // The server reads the same resource readData parses, so the served quotes and the
        // expected values share one source.
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        http = new HttpStubServer();
        http.start(8080);
        // readData reads quotes.released, so it can only run after quotes is built.
        readData();
        // Android creates DzhService and hands its binder to the app's connection; the host needs it given.
        ServiceController<DzhService> service = Robolectric.buildService(DzhService.class);
        // Registers the service's binder with the shadow application, so a bindService call for
        // DzhService receives it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.get().onBind(null));
        service.create();
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        http.stop();
        // Resets the agreement flag that openHkPage sets, so each test begins from the same stored
        // state.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    /** A user who accepted the agreements earlier starts the program and opens 行情 → 港股. */
    private MainScreen openHkPage() throws InterruptedException {
        // The flag is stored, and initAfterAgreement called, before any activity is built.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
        InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
        // MainScreen is built from the intent InitScreen started, because Robolectric records
        // started activities rather than launching them.
        MainScreen main = Robolectric.buildActivity(MainScreen.class, shadowOf(init).getNextStartedActivity()).setup().get();
        main.bottomLayout.menuButtons[1].performClick();
        waitFor(3000);
        // withText returns null when no TextView reads exactly 港股, and this call would then throw
        // NullPointerException.
        withText(main.getWindow().getDecorView(), "港股").performClick();
        waitFor(2000);
        return main;
    }

    /** The 港股 page's sections list the first five stocks of their list (香港主板 35, 香港创业板 40, 国企股 31, 红筹股 32, 蓝筹股 33). */
    @Test
    public void hkPageSectionsListTheFirstFiveOfTheirList() throws Exception {
        MainScreen main = openHkPage();
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        String[][] sections = {{"香港主板", "35"}, {"香港创业板", "40"}, {"国企股", "31"}, {"红筹股", "32"}, {"蓝筹股", "33"}};
        for (String[] section : sections) {
            List<String> expected = new ArrayList<>();
            // stocks keeps file order, so expected follows the order of the S lines. The size
            // check runs before four texts are added, so at most five stocks enter: sizes 0, 4, 8,
            // 12 and 16 pass, and 20 stops.
            for (String code : stocks.keySet())
                if (((List<?>) stocks.get(code)[4]).contains(section[1]) && expected.size() < 20)
                    expected.addAll(Arrays.asList(code.substring(2), name(code), price(code), change(code)));
            // The two texts right after the section title are skipped before the rows begin; if
            // the title is absent, indexOf gives -1 and from becomes 1.
            int from = texts.indexOf(section[0]) + 2;
            // The section title is the assertion message, so a failure names the section.
            assertEquals(section[0], expected, texts.subList(from, from + expected.size()));
        }
    }

    /** The page's two index tiles (2955 by a code vector) show 恒生指数 and 国企指数, and follow the quotes while the page shows. */
    @Test
    public void indexTilesShowTheirIndicesAndRefresh() throws Exception {
        // released is set before the page opens, so the tiles first show quotes at that level.
        quotes.released = 1;
        MainScreen main = openHkPage();
        // The tiles are the parent of the ralrator_menu_more view.
        View tiles = (View) main.getWindow().getDecorView().findViewById(R.id.ralrator_menu_more).getParent();
        // Keeps the tiles' first visible text so the last assertion can show it changed.
        String first = texts(tiles, new ArrayList<String>()).get(0);
        quotes.released = 2;
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the tiles' refresh period
        waitFor(2000);
        List<String> expected = new ArrayList<>();
        // Each index contributes its price, the first two characters of its name, then its change,
        // which is the order the tiles' texts appear in.
        for (String code : new String[]{"HKHSI", "HKHSCEI"}) expected.addAll(Arrays.asList(price(code), name(code).substring(0, 2), change(code)));
        assertEquals(expected, texts(tiles, new ArrayList<String>()).subList(0, 6));
        // The refreshed price must differ from the text captured before the refresh, so the tiles
        // did update.
        assertNotEquals(expected.get(0), first);
    }

    /**
     * Opens the index block, builds MarketNewGGTScreen from the intent that click started, and
     * compares the first three texts of every row with the name, price and change of each stock
     * whose list ids contain 207, in file order.
     */
    @Test
    public void hkConnectListsTheStocksOfTheList() throws Exception {
        MainScreen main = openHkPage();
        main.getWindow().getDecorView().findViewById(R.id.ralrator_menu_more).performClick();
        Intent ggt = shadowOf(main).getNextStartedActivity();
        MarketNewGGTScreen screen = Robolectric.buildActivity(MarketNewGGTScreen.class, ggt).setup().get();
        waitFor(2000);

        List<String> expected = new ArrayList<>();
        for (String code : stocks.keySet())
            if (((List<?>) stocks.get(code)[4]).contains("207")) expected.addAll(Arrays.asList(name(code), price(code), change(code)));
        List<String> shown = new ArrayList<>();
        // table returns the first visible TableLayoutGroup found depth-first.
        for (TableLayoutGroup.RowModel row : table(screen.getWindow().getDecorView()).getDataModel())
            shown.addAll(Arrays.asList(row.getTexts()).subList(0, 3));
        assertEquals(expected, shown);
    }

    /** The AH股 tab lists the stand-in's A/H pairs (2998) by their price ratio, highest first; a row opens the H share. */
    @Test
    public void ahTabListsThePairsAndARowOpensItsStock() throws Exception {
        MainScreen main = openHkPage();
        main.getWindow().getDecorView().findViewById(R.id.ralrator_menu_more).performClick();
        MarketNewGGTScreen screen = Robolectric.buildActivity(MarketNewGGTScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        withText(screen.getWindow().getDecorView(), "AH股").performClick();
        waitFor(2000);

        // Searching only under fragment_container keeps tables on other tabs out of the lookup.
        TableLayoutGroup table = table(screen.getWindow().getDecorView().findViewById(R.id.fragment_container));
        List<String> shown = new ArrayList<>();
        for (TableLayoutGroup.RowModel row : table.getDataModel()) shown.addAll(Arrays.asList(row.getTexts()).subList(0, 4));
        // The rows are literals, four texts each; the last text falls from 1.57 to 1.23, matching
        // the highest-first order.
        assertEquals(Arrays.asList("示例钢铁", "4.98#-2.73%", "3.170#1.60%", "1.57", "示例航运", "10.62#2.51%", "8.580#-0.81%", "1.23"), shown);
        long t = android.os.SystemClock.uptimeMillis();
        // With a 40 px header and 60 px rows, y = 40 + 90 = 130, which lies inside the second row
        // (100 to 160).
        float x = table.getWidth() / 8f, y = table.headerHeight + table.rowHeight * 3 / 2f;  // the second row's name
        // A DOWN and then an UP at the same point 50 ms later is delivered to the table as a tap.
        table.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The started intent carries a StockVo under stock_vo, and its code must be the second
        // row's stock.
        assertEquals("HK01777", ((com.android.dazhihui.ui.model.stock.StockVo) opened.getExtras().getParcelable("stock_vo")).getCode());
    }

    /**
     * An S line adds a stock whose latest price starts at its previous close (field 5), with
     * decimals in field 4 and comma-separated list ids in field 6. T lines are counted per code,
     * and only the first quotes.released of them replace the latest price with field 3.
     */
    private void readData() throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                QuoteServer.class.getResourceAsStream("/quote-data.txt"), StandardCharsets.UTF_8));
        Map<String, Integer> ticks = new LinkedHashMap<>();
        for (String line; (line = r.readLine()) != null; ) {
            // Trimming and splitting on runs of whitespace put the record type in f[0].
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("S")) {
                int prev = Integer.parseInt(f[5]);
                stocks.put(f[1], new Object[]{f[2], Integer.parseInt(f[4]), prev, prev, Arrays.asList(f[6].split(","))});
            } else if (f[0].equals("T") && ticks.merge(f[1], 1, Integer::sum) <= quotes.released) {
                stocks.get(f[1])[3] = Integer.parseInt(f[3]);
            }
        }
    }

    private String name(String code) {
        return (String) stocks.get(code)[0];
    }

    /**
     * Prices are stored as an integer plus a decimal count, so 1234 with 2 decimals gives 12.34;
     * toPlainString keeps the text out of exponent form.
     */
    private String price(String code) {
        return BigDecimal.valueOf((Integer) stocks.get(code)[3], (Integer) stocks.get(code)[1]).toPlainString();
    }

    /**
     * (latest − prev) × 100 / prev as a float, to two decimals, with "+" only above zero: prev
     * 1000 and latest 1025 give +2.50%, and equal prices give 0.00%.
     */
    private String change(String code) {
        Object[] s = stocks.get(code);
        float r = ((Integer) s[3] - (Integer) s[2]) * 100f / (Integer) s[2];
        return (r > 0 ? "+" : "") + String.format(Locale.US, "%.2f%%", r);
    }

    /**
     * A hidden view cuts off its whole subtree, so tables on hidden pages are never returned.
     */
    private static TableLayoutGroup table(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TableLayoutGroup) return (TableLayoutGroup) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TableLayoutGroup found = table(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Adds the non-empty texts of visible TextViews depth-first; hidden subtrees add nothing.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /**
     * Returns the first TextView depth-first whose text equals text exactly, visible or not, or
     * null.
     */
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
        // Each pass runs the posted main-looper tasks and then sleeps 50 ms of real time; the
        // final idle runs whatever arrived during the last sleep.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
