package com.torvetor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.torvetor.market.wight.NewTitleIndicator;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.settings.LocalDataStore;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/**
 * The full list behind a ranking's "更多 >" (MarketNewListActivity) against the QuoteServer stand-in: all
 * stocks of the ranked list, in the ranking's order, and in the order of the column header the user taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class MarketListTest {
    private QuoteServer quotes;
    private HttpStubServer http;
    /** The stand-in's stocks: code to {name, decimals, previous close, latest price, amount, list ids}. */
    private final Map<String, Object[]> stocks = new LinkedHashMap<>();
    /** The names the last 更多 list showed, in its order. */
    private List<String> shown;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        // The market screen's tabs (沪深, 北交所, ...) are the stand-in's market menu.
        http = new HttpStubServer();
        http.start(8080);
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
        http.stop();
        // The host keeps the store across tests though it makes a new application for each: without this the
        // next application would bind its service before the test could hand the binder over.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    @Test
    public void moreOpensTheWholeListSortedAsPicked() throws Exception {
        MainScreen main = openMarketTab();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "北交所") == null; i++) waitFor(100);
        withText(main.getWindow().getDecorView(), "北交所").performClick();
        waitFor(3000);
        ((View) withText(main.getWindow().getDecorView(), "涨幅榜").getParent()).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        MarketNewListActivity screen = Robolectric.buildActivity(MarketNewListActivity.class, more).setup().get();
        waitFor(2000);
        // It opens on the market lists' 北交所 tab.
        NewTitleIndicator tabs = screen.findViewById(R.id.title_indicator);
        assertEquals("北交所", ((TextView) tabs.tabLayout.getChildAt(tabs.getmSelectedTabIndex())).getText().toString());

        List<String> listed = new ArrayList<>();
        for (String code : stocks.keySet()) if (((List<?>) stocks.get(code)[5]).contains("47")) listed.add(code);
        TableLayoutGroup table = table(screen.getWindow().getDecorView());
        List<String> expected = new ArrayList<>();
        for (String code : sorted(listed, 1, -1)) expected.addAll(Arrays.asList(name(code), price(code), change(code)));
        List<String> shown = new ArrayList<>();
        for (TableLayoutGroup.RowModel row : table.getDataModel()) shown.addAll(Arrays.asList(row.getTexts()).subList(0, 3));
        assertEquals(expected, shown);

        // The user taps the 成交额 header (the last column): the list turns to falling amount.
        long t = android.os.SystemClock.uptimeMillis();
        float x = table.getWidth() * 7 / 8f, y = table.headerHeight / 2f;
        table.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        waitFor(2000);
        List<String> byAmount = new ArrayList<>();
        for (String code : sorted(listed, 4, -1)) byAmount.add(name(code));
        List<String> names = new ArrayList<>();
        for (TableLayoutGroup.RowModel row : table.getDataModel()) names.add(row.getTexts()[0]);
        assertEquals(byAmount, names);
    }

    /** 科创板's 涨幅榜 更多 lists by change falling, its 跌幅榜 更多 rising, the head's 涨幅 with that arrow. */
    @Test
    public void starRisersAndFallersMoreListByChangeWithTheHeadsArrow() throws Exception {
        MainScreen main = openMarketTab();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "科创板") == null; i++) waitFor(100);
        withText(main.getWindow().getDecorView(), "科创板").performClick();
        waitFor(3000);
        List<String> listed = new ArrayList<>();
        for (String code : stocks.keySet()) if (((List<?>) stocks.get(code)[5]).contains("1007")) listed.add(code);
        for (String[] rank : new String[][]{{"涨幅榜", "-1", "涨幅↓"}, {"跌幅榜", "1", "涨幅↑"}}) {
            ((View) withText(main.getWindow().getDecorView(), rank[0]).getParent()).performClick();
            MarketNewListActivity screen = Robolectric.buildActivity(MarketNewListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            waitFor(2000);
            TableLayoutGroup table = table(screen.getWindow().getDecorView());
            List<String> expected = new ArrayList<>(), names = new ArrayList<>();
            for (String code : sorted(listed, 1, Integer.parseInt(rank[1]))) expected.add(name(code));
            for (TableLayoutGroup.RowModel row : table.getDataModel()) names.add(row.getTexts()[0]);
            assertEquals(expected, names);
            assertTrue(drawn(table).toString(), drawn(table).contains(rank[2]));
        }
    }

    /** 港股's 香港创业板 更多 opens that market's whole list. */
    @Test
    public void hongKongSectionMoreOpensThatMarketsList() throws Exception {
        MainScreen main = openMarketTab();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "港股") == null; i++) waitFor(100);
        withText(main.getWindow().getDecorView(), "港股").performClick();
        waitFor(3000);
        ((View) withText(main.getWindow().getDecorView(), "香港创业板").getParent()).performClick();
        MarketNewListActivity screen = Robolectric.buildActivity(MarketNewListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(2000);
        List<String> expected = new ArrayList<>(), names = new ArrayList<>();
        for (String code : stocks.keySet()) if (((List<?>) stocks.get(code)[5]).contains("40")) expected.add(name(code));
        for (TableLayoutGroup.RowModel row : table(screen.getWindow().getDecorView()).getDataModel()) names.add(row.getTexts()[0]);
        assertEquals(expected, names);
    }

    /** At phone size each 成交额 is drawn whole with its unit, 2291万 not cut to "2291.00…". */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, on a phone
    public void amountsAreDrawnWholeWithTheirUnitOnAPhone() throws Exception {
        MainScreen main = openMarketTab();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "北交所") == null; i++) waitFor(100);
        withText(main.getWindow().getDecorView(), "北交所").performClick();
        waitFor(3000);
        ((View) withText(main.getWindow().getDecorView(), "涨幅榜").getParent()).performClick();
        MarketNewListActivity screen = Robolectric.buildActivity(MarketNewListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(2000);
        TableLayoutGroup table = table(screen.getWindow().getDecorView());
        table.layout(0, 0, table.getWidth(), 3000);  // every row drawn
        List<String> drawn = new ArrayList<>();
        table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), 3000, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) { drawn.add(text); }
        });
        for (TableLayoutGroup.RowModel row : table.getDataModel())
            assertTrue(drawn.toString(), row.getTexts()[3].matches(".*[万亿]") && drawn.contains(row.getTexts()[3]));
    }

    /** 换肤 from the drawer to black: the 更多 list's body turns dark under light words, as its title bar and head. */
    @Test
    public void moreListsBodyFollowsTheBlackLook() throws Exception {
        MainScreen main = openMarketTab();
        main.bottomLayout.menuButtons[2].performClick(); // 资讯's title opens the drawer
        waitFor(300);
        main.findViewById(R.id.imgTitleLeftElder).performClick();
        android.widget.ListView menu = main.drawerMenu.menuListView;
        for (int p = 0; p < menu.getAdapter().getCount(); p++)
            if (main.getString(R.string.DrawerSettingMenu_ChangeLook).equals(menu.getAdapter().getItem(p))) menu.performItemClick(menu.getAdapter().getView(p, null, menu), p, p);
        main.onBackPressed();
        main.bottomLayout.menuButtons[1].performClick();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "北交所") == null; i++) waitFor(100);
        withText(main.getWindow().getDecorView(), "北交所").performClick();
        waitFor(3000);
        ((View) withText(main.getWindow().getDecorView(), "涨幅榜").getParent()).performClick();
        MarketNewListActivity screen = Robolectric.buildActivity(MarketNewListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(2000);
        TableLayoutGroup table = table(screen.getWindow().getDecorView());
        assertEquals(screen.getResources().getColor(R.color.theme_black_market_list_bg), ((android.graphics.drawable.ColorDrawable) table.getBackground()).getColor());
        assertEquals(0xFFE6E6E6, table.textColor);
    }

    /** 指数's A股指数 and 股指期货 and 科创板's 5分钟涨幅榜 更多 > list their lists' stocks (1000, 1203, 1112). */
    @Test
    public void indexFuturesAndStarFiveMinuteMoreListTheirStocks() throws Exception {
        MainScreen main = openMarketTab();
        assertEquals(names("1000"), moreRows(main, "指数", "A股指数"));
        assertEquals(names("1203"), moreRows(main, "指数", "股指期货"));
        assertEquals(names("1112"), moreRows(main, "科创板", "5分钟涨幅榜"));
        assertEquals("by the 5-minute rise", Arrays.asList("示例芯片", "示例科创", "示例下跌"), shown);
    }

    /** Taps the market tab, then the section's 更多 >, and gives the names the list it opens shows, sorted. */
    private List<String> moreRows(MainScreen main, String tab, String section) throws InterruptedException {
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), tab) == null; i++) waitFor(100);
        withText(main.getWindow().getDecorView(), tab).performClick();
        waitFor(3000);
        ((View) withText(main.getWindow().getDecorView(), section).getParent()).performClick();
        MarketNewListActivity screen = Robolectric.buildActivity(MarketNewListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(2000);
        List<String> names = new ArrayList<>();
        for (TableLayoutGroup.RowModel row : table(screen.getWindow().getDecorView()).getDataModel()) names.add(row.getTexts()[0]);
        shown = new ArrayList<>(names);
        names.sort(null);
        assertTrue(section + names, names.size() >= 2);
        return names;
    }

    /** The names of the stand-in's stocks in that list, sorted. */
    private List<String> names(String list) {
        List<String> names = new ArrayList<>();
        for (Object[] s : stocks.values()) if (((List<?>) s[5]).contains(list)) names.add((String) s[0]);
        names.sort(null);
        return names;
    }

    /** The texts the table draws (its head's titles with the sort arrow, its cells). */
    private static List<String> drawn(TableLayoutGroup table) {
        List<String> drawn = new ArrayList<>();
        table.draw(new Canvas(Bitmap.createBitmap(Math.max(1, table.getWidth()), 2000, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) { drawn.add(text); }
        });
        return drawn;
    }

    private static TableLayoutGroup table(View view) {
        if (view instanceof TableLayoutGroup) return (TableLayoutGroup) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TableLayoutGroup found = table(((ViewGroup) view).getChildAt(i));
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
                stocks.put(f[1], new Object[]{f[2], Integer.parseInt(f[4]), prev, prev, 0L, Arrays.asList(f[6].split(","))});
            } else if (f[0].equals("T")) {
                int n = ticks.merge(f[1], 1, Integer::sum);
                if (n <= quotes.released) {
                    Object[] s = stocks.get(f[1]);
                    s[3] = Integer.parseInt(f[3]);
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

    /** The codes sorted by change (key 1) or amount (key 4), descending (-1) or ascending (1). */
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
        return list;
    }

    /** The view on screen showing text (not one of the market tab's other pages beside it). */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getGlobalVisibleRect(new Rect())) return view;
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
