package app.bond.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.RalraTorHomeFragment;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import org.robolectric.util.ReflectionHelpers;

import app.settings.LocalDataStore;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/**
 * The market tab (行情) of the main screen against the QuoteServer stand-in: the lists it shows are the
 * stand-in's data of the day so far (held still: no ticks are released during a test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class MarketTabTest {
    private QuoteServer quotes;
    private HttpStubServer http;
    /** The stand-in's stocks: code to {name, decimals, previous close, latest price, amount, list ids, volume}. */
    private final Map<String, Object[]> stocks = new LinkedHashMap<>();

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        readData();
        // Android creates DzhService and hands its binder to the app's connection; the host needs it given
        // (before the service starts: a program started in an earlier test binds at once).
        ServiceController<DzhService> service = Robolectric.buildService(DzhService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.get().onBind(null));
        service.create();
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        // A new process would load the menu afresh; the host keeps the served one in its static manager.
        if (http != null) http.stop();
        ReflectionHelpers.setStaticField(MarketSubMenuConfigManager.class, "s_Instance", null);
        // The host keeps the store across tests though it makes a new application for each: without this the
        // next application would bind its service before the test could hand the binder over.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    @Test
    public void overviewShowsTheIndices() throws Exception {
        MainScreen main = openMarketTab();

        List<String> expected = new ArrayList<>();
        for (String code : new String[]{"SH000001", "SZ399001", "SZ399006"})
            expected.addAll(Arrays.asList(code.substring(2), name(code), price(code), change(code)));
        assertEquals(expected, section(main, "A股指数"));
    }

    @Test
    public void rankingsAreSortedByChangeAndAmount() throws Exception {
        MainScreen main = openMarketTab();
        withText(main.getWindow().getDecorView(), "沪深").performClick();
        waitFor(3000);

        List<String> listed = new ArrayList<>();
        for (String code : stocks.keySet()) if (((List<?>) stocks.get(code)[5]).contains("0")) listed.add(code);
        assertEquals(rows(sorted(listed, 1, -1)), rank(main, "涨幅榜"));
        assertEquals(rows(sorted(listed, 1, 1)), rank(main, "跌幅榜"));
        List<String> byAmount = new ArrayList<>();
        for (String code : sorted(listed, 4, -1)) byAmount.add(name(code));
        List<String> names = new ArrayList<>();
        List<String> shown = rank(main, "成交额");
        for (int i = 0; i < shown.size(); i += 5) names.add(shown.get(i));
        assertEquals(byAmount, names);
        // Amounts with their units in the change column (the lists carry 10^4 yuan): 贵州茅台's 14,318,326,075 yuan is 143.18亿.
        List<String> amounts = new ArrayList<>();
        for (int i = 3; i < shown.size(); i += 5) amounts.add(shown.get(i));
        assertEquals(Arrays.asList("143.18亿", "21.75亿", "1.09亿", "1.04亿", "7214万"), amounts.subList(0, 5));
    }

    @Test
    public void servedMenuShanghaiShenzhenPageShowsIndicesAndRankings() throws Exception {
        // The market screen's tabs come from the HTTP stand-in's menu, as when the program starts normally.
        http = new HttpStubServer();
        http.start(8080);
        MainScreen main = openMarketTab();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "北交所") == null; i++) waitFor(100);
        withText(main.getWindow().getDecorView(), "沪深").performClick();  // the menu starts on 自选
        waitFor(2000);

        // The index tiles: name, price and change of each index the menu lists.
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        int at = texts.indexOf(name("SH000001"));
        List<String> tiles = new ArrayList<>();
        for (int i = at; i < at + 12; i += 4) tiles.addAll(texts.subList(i, i + 3));
        List<String> expected = new ArrayList<>();
        for (String code : new String[]{"SH000001", "SZ399001", "SZ399006"}) {
            Object[] s = stocks.get(code);
            String diff = BigDecimal.valueOf((Integer) s[3] - (Integer) s[2], (Integer) s[1]).toPlainString();
            expected.addAll(Arrays.asList(name(code), price(code), ((Integer) s[3] > (Integer) s[2] ? "+" : "") + diff));
        }
        assertEquals(expected, tiles);
        // Below them the 沪深 ranking card.
        List<String> listed = new ArrayList<>();
        for (String code : stocks.keySet()) if (((List<?>) stocks.get(code)[5]).contains("0")) listed.add(code);
        assertEquals(rows(sorted(listed, 1, -1)), rank(main, "涨幅榜"));
    }

    @Test
    public void servedMenuSelfPageListsTheSelfStocksWithTheirQuotes() throws Exception {
        SelfSelectedStockManager.getInstance().clearLocalRalraTorVector();
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        http = new HttpStubServer();
        http.start(8080);
        MainScreen main = openMarketTab();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "北交所") == null; i++) waitFor(100);
        waitFor(2000);

        // 自选, the menu's first tab, shows the self-selected list: name, code, price and change.
        assertEquals(selfRow("SZ000001"), shownRow(main, "SZ000001"));

        // The next minute's push (11.03 to 11.00) is shown in the row, with the day's volume so far (成交量).
        quotes.advance();
        stocks.clear();
        readData();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(selfRow("SZ000001"), shownRow(main, "SZ000001"));
        List<String> texts = texts(selfPage(main.getSupportFragmentManager()).getView(), new ArrayList<String>());
        assertEquals(String.valueOf(stocks.get("SZ000001")[6]), texts.get(texts.indexOf(name("SZ000001")) + 5));
    }

    @Test
    public void servedMenuSelfPageComesBackAfterTwoPagesAway() throws Exception {
        SelfSelectedStockManager.getInstance().clearLocalRalraTorVector();
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        http = new HttpStubServer();
        http.start(8080);
        MainScreen main = openMarketTab();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "北交所") == null; i++) waitFor(100);

        // 自选 → 板块 → 沪深 (the pager lets 自选 go) → 自选: the list is shown again.
        for (String tab : new String[]{"板块", "沪深", "自选"}) {
            withText(main.getWindow().getDecorView(), tab).performClick();
            waitFor(1500);
        }
        assertEquals(selfRow("SZ000001"), shownRow(main, "SZ000001"));
    }

    @Test
    public void servedMenuStarPageListsTheStarStocksAndARowOpensTheStock() throws Exception {
        assertListedAndOpens("科创板", "涨幅榜", "72");
    }

    @Test
    public void servedMenuReitsPageListsTheReitsAndARowOpensTheStock() throws Exception {
        assertListedAndOpens("REITs", "沪深REITs", "87");
    }

    /** The page of that tab shows the list's stocks by change, rising first (code, name, price, change); its first row opens that stock. */
    private void assertListedAndOpens(String tab, String section, String list) throws Exception {
        http = new HttpStubServer();
        http.start(8080);
        MainScreen main = openMarketTab();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), tab) == null; i++) waitFor(100);
        withText(main.getWindow().getDecorView(), tab).performClick();
        waitFor(3000);
        List<String> listed = new ArrayList<>();
        for (String code : stocks.keySet()) if (((List<?>) stocks.get(code)[5]).contains(list)) listed.add(code);
        List<String> expected = new ArrayList<>();
        for (String code : sorted(listed, 1, -1)) expected.addAll(Arrays.asList(code.substring(2), name(code), price(code), change(code)));
        assertEquals(expected, section(main, section));

        // A finger on the first row: the stock's page opens on it.
        View row = withText(main.getWindow().getDecorView(), name(sorted(listed, 1, -1).get(0)));
        while (!(row.getParent() instanceof AbsListView)) row = (View) row.getParent();
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(200);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals(sorted(listed, 1, -1).get(0), ((StockVo) opened.getExtras().getParcelable("stock_vo")).getCode());
    }

    private List<String> selfRow(String code) {
        return Arrays.asList(name(code), code.substring(2), price(code), change(code));
    }

    /** The row of the stock on the self-selected page. */
    private List<String> shownRow(MainScreen main, String code) {
        List<String> texts = texts(selfPage(main.getSupportFragmentManager()).getView(), new ArrayList<String>());
        int at = texts.indexOf(name(code));
        assertTrue(texts.toString(), at >= 0);
        return texts.subList(at, at + 4);
    }

    private static Fragment selfPage(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof RalraTorHomeFragment) return f;
            Fragment found = selfPage(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    /** A user who accepted the agreements earlier starts the program and taps 行情. */
    private MainScreen openMarketTab() throws InterruptedException {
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
            if (f[0].equals("S")) {
                int prev = Integer.parseInt(f[5]);
                stocks.put(f[1], new Object[]{f[2], Integer.parseInt(f[4]), prev, prev, 0L, Arrays.asList(f[6].split(",")), 0});
            } else if (f[0].equals("T")) {
                int n = ticks.merge(f[1], 1, Integer::sum);
                if (n <= quotes.released) {
                    Object[] s = stocks.get(f[1]);
                    s[3] = Integer.parseInt(f[3]);
                    long amount = (long) (Integer) s[3] * Integer.parseInt(f[4]) * 100 / BigDecimal.TEN.pow((Integer) s[1]).longValue();
                    s[4] = (Long) s[4] + amount;
                    s[6] = (Integer) s[6] + Integer.parseInt(f[4]);
                }
            }
        }
    }

    private String name(String code) {
        return (String) stocks.get(code)[0];
    }

    private String price(String code) {
        return BigDecimal.valueOf((Integer) stocks.get(code)[3], (Integer) stocks.get(code)[1]).toPlainString();
    }

    /** The change against the previous close in 1/100 %, as the stand-in sorts it. */
    private int changeRate(String code) {
        Object[] s = stocks.get(code);
        return ((Integer) s[3] - (Integer) s[2]) * 10000 / (Integer) s[2];
    }

    private String change(String code) {
        Object[] s = stocks.get(code);
        float r = ((Integer) s[3] - (Integer) s[2]) * 100f / (Integer) s[2];
        return (r > 0 ? "+" : "") + String.format(Locale.US, "%.2f%%", r);
    }

    /** The first ten codes sorted by change (key 1) or amount (key 4), descending (-1) or ascending (1). */
    private List<String> sorted(List<String> codes, final int key, final int order) {
        List<String> list = new ArrayList<>(codes);
        list.sort(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                long x = key == 1 ? changeRate(a) : (Long) stocks.get(a)[4] / 10000;
                long y = key == 1 ? changeRate(b) : (Long) stocks.get(b)[4] / 10000;
                return order * Long.compare(x, y);
            }
        });
        return list.subList(0, Math.min(10, list.size()));
    }

    /** The rows of the 沪深 ranking card (name, code, price, change, industry) once the user picked the tab. */
    private List<String> rows(List<String> codes) {
        List<String> texts = new ArrayList<>();
        for (String code : codes) texts.addAll(Arrays.asList(name(code), code.substring(2), price(code), change(code), "--"));
        return texts;
    }

    /** Taps a tab of the 沪深 ranking card and returns the texts of its rows (after the tabs and the four column titles). */
    private static List<String> rank(MainScreen main, String tab) throws InterruptedException {
        withText(main.getWindow().getDecorView(), tab).performClick();
        waitFor(3000);
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        int from = texts.indexOf("触及涨停") + 5;
        int to = from;
        while (to + 1 < texts.size() && !"更多 >".equals(texts.get(to + 1))) to++;
        return texts.subList(from, to);
    }

    /** The texts shown under a section title ("title", "更多 >") up to the next section's title. */
    private static List<String> section(MainScreen main, String title) {
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        int from = texts.indexOf(title) + 2;
        int to = from;
        while (to < texts.size() && !(to + 1 < texts.size() && "更多 >".equals(texts.get(to + 1)))) to++;
        return texts.subList(from, Math.min(to, texts.size()));
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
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
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
