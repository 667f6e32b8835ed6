package app.bond.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.PlateAbnormalChangeActivity;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.torvetor.market.MarketNewListActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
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
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.market.chinext.ui.PlateMarketScreen;
import app.main.core.ui.config.AppConfig;
import app.settings.LocalDataStore;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/**
 * The sectors tab (板块) of the market tab against the QuoteServer stand-in: all, industry and concept sectors
 * (lists 105, 113, 114) by change, each with its leading member, the sort the user picks, a sector's page on a
 * tap, and the 异动板块 section (3001/401, then the sectors' latest change by 2955) with its 板块异动 screen (the index's
 * minute line by 2985, the day's moves by 3001/401 and their stocks' change by 2955).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class SectorListTest {
    private QuoteServer quotes;
    private HttpStubServer http;
    /** code to {name, previous close, latest price, list ids, member codes, released ticks}. */
    private final Map<String, Object[]> stocks = new LinkedHashMap<>();

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        readData();
        ServiceController<DzhService> service = Robolectric.buildService(DzhService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.get().onBind(null));
        service.create();
        // The market screen's tabs come from the HTTP stand-in's menu, as when the program starts normally.
        http = new HttpStubServer();
        http.start(8080);
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        http.stop();
        ReflectionHelpers.setStaticField(MarketSubMenuConfigManager.class, "s_Instance", null);
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    @Test
    public void sectorsByChangeWithTheirLeaders() throws Exception {
        MainScreen main = openSectors();
        View page = page(main);
        // The top 16 sectors by change, then the last 16 (the falling list, turned round).
        List<String> asc = rows("105", true);
        List<String> bottom = new ArrayList<>();
        for (int i = 15 * 4; i >= 0; i -= 4) bottom.addAll(asc.subList(i, i + 4));
        List<String> expected = new ArrayList<>(rows("105", false).subList(0, 64));
        expected.addAll(bottom);
        assertEquals(expected, tiles(page));

        // 按行业: the industry sectors.
        ((View) withText(page, "按行业").getParent()).performClick();
        waitFor(3000);
        assertEquals(rows("113", false).subList(0, 64), tiles(page).subList(0, 64));

        // 资金: each tile tells the main net buying.
        ((View) withText(page, "资金").getParent()).performClick();
        waitFor(3000);
        assertEquals("主力净买", tiles(page).get(2));

        // 涨速: the industry sectors by their 5-minute speed.
        ((View) withText(page, "涨速").getParent()).performClick();
        waitFor(3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 64; i += 4) names.add(tiles(page).get(i));
        assertEquals(bySpeed("113").subList(0, 16), names);
        assertTrue(tiles(page).get(1), tiles(page).get(1).matches("-?\\d+\\.\\d\\d%"));

        // A tap on a tile opens that sector's page.
        View tile = list(page).getChildAt(1).findViewById(R.id.plate_item1);
        tile.performClick();
        assertOpens(main, tiles(page).get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unusualSectorsShowAndOpen() throws Exception {
        MainScreen main = openSectors();
        View page = page(main);
        List<String> expected = unusual();
        GridView grid = page.findViewById(R.id.abnormal_gridview);
        assertTrue(grid.isShown());
        assertEquals(expected, texts(grid, new ArrayList<String>()));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertOpens(main, expected.get(0));

        page.findViewById(R.id.abnormal_moreTv).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(PlateAbnormalChangeActivity.class.getName(), more.getComponent().getClassName());

        // 板块异动: the day's moves, newest first, each with its kind and the sector and its members by change.
        PlateAbnormalChangeActivity moves = Robolectric.buildActivity(PlateAbnormalChangeActivity.class, more).setup().get();
        waitFor(3000);
        // The chart: the index's minute line so far, over its previous close.
        assertEquals(((List<int[]>) stocks.get("SH000001")[5]).size(), moves.changeView.chartView.dataCount);
        assertEquals(stocks.get("SH000001")[1], moves.changeView.chartView.closePrice);
        List<String> rows = new ArrayList<>();
        List<Object[]> day = moves();
        day.sort((a, b) -> Integer.compare((Integer) a[2], (Integer) b[2]));
        Collections.reverse(day);
        for (Object[] m : day) {
            rows.add(String.format(Locale.US, "%02d:%02d", (Integer) m[2] / 100, (Integer) m[2] % 100));
            rows.add((String) stocks.get(m[0])[0]);
            rows.add((Long) m[1] > 0 ? "快速拉升" : "快速下跌");
            List<String> cells = new ArrayList<>(Arrays.asList((String) m[0]));
            cells.addAll((List<String>) stocks.get(m[0])[4]);
            for (String code : cells) {
                rows.add((String) stocks.get(code)[0]);
                rows.add(percent(code));
            }
        }
        assertEquals(rows, texts(moves.changeView.changeListLayout, new ArrayList<String>()));

        // A tap on a cell opens that stock's page.
        cell(moves.changeView.changeListLayout).performClick();
        Intent open = shadowOf(moves).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(day.get(0)[0], open.getStringExtra("code"));
    }

    /** 板块异动: the day before the one shown, picked in the calendar, is the day asked for (the stand-in holds no ticks for it). */
    @Test
    public void aDayPickedInTheCalendarIsTheDayShown() throws Exception {
        MainScreen main = openSectors();
        page(main).findViewById(R.id.abnormal_moreTv).performClick();
        PlateAbnormalChangeActivity moves = Robolectric.buildActivity(PlateAbnormalChangeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(3000);
        moves.changeView.dateText.performClick();
        Calendar day = (Calendar) moves.changeView.calendar.clone();
        day.add(Calendar.DAY_OF_MONTH, -1);
        ReflectionHelpers.callInstanceMethod(moves.changeView.calendarView, "onDateClicked",  // a tap on that day
                ReflectionHelpers.ClassParameter.from(CalendarDay.class, CalendarDay.from(day)), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        waitFor(3000);
        assertEquals(0, moves.changeView.chartView.dataCount);
    }

    /**
     * A sector's page, its 板块成分股 更多 → 成分股资金 lists that sector's members (its B line, in
     * its order) with 最新, 涨幅 and 成交额; a tap on a row opens that stock.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aSectorsMemberFundsListItsMembersAndARowOpensOne() throws Exception {
        MainScreen main = openSectors();
        list(page(main)).getChildAt(1).findViewById(R.id.plate_item1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        String sector = ((StockVo) open.getParcelableExtra("stock_vo")).getCode();
        StockChartScreen page = Robolectric.buildActivity(StockChartScreen.class, open).setup().get();
        MinChartListView members = page.getChartFragment().getChartContainer().getMinChartContainer().getListView();
        for (int i = 0; i < 100 && (members.stockList == null || members.stockList.isEmpty()); i++) {  // drawn as the screen would
            waitFor(100);
            View window = page.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            window.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        }
        tap(members, members.getWidth() - 40, members.rowHeight / 2);  // the 板块成分股 row's 更多
        MarketNewListActivity funds = Robolectric.buildActivity(MarketNewListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(3000);

        TableLayoutGroup table = table(funds.getWindow().getDecorView());
        List<String> codes = (List<String>) stocks.get(sector)[4];
        List<String> expected = new ArrayList<>();
        for (String code : codes) expected.addAll(Arrays.asList((String) stocks.get(code)[0], percent(code)));
        List<String> shown = new ArrayList<>();
        for (TableLayoutGroup.RowModel row : table.getDataModel()) shown.addAll(Arrays.asList(row.getTexts()[0], row.getTexts()[2].replace("+", "")));
        assertTrue(codes.size() > 1);
        assertEquals(expected, shown);

        tap(table, table.getWidth() / 8, table.headerHeight + table.rowHeight * 3 / 2);  // the second row
        assertEquals(StockChartScreen.class.getName(), shadowOf(funds).getNextStartedActivity().getComponent().getClassName());
        AppConfig config = AppConfig.getInstance();
        assertEquals(codes.get(1), config.stockVector.get(config.currentIndex).getCode());
    }

    /** On a phone (touch mode) a grid of the list that takes the focus made the list lay out again every frame. */
    @Test
    public void thePageSettlesWithTheFocusOnItsGrid() throws Exception {
        MainScreen main = openSectors();
        View page = page(main);
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewRootImpl(), "ensureTouchModeLocally",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        page.findViewById(R.id.abnormal_gridview).requestFocus();
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue(looper.isIdle());
    }

    private static void tap(View view, float x, float y) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        waitFor(300);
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

    private MainScreen openSectors() throws Exception {
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
        InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
        Intent next = shadowOf(init).getNextStartedActivity();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        main.bottomLayout.menuButtons[1].performClick();
        for (int i = 0; i < 100 && withText(main.getWindow().getDecorView(), "北交所") == null; i++) waitFor(100);
        waitFor(1000);
        withText(main.getWindow().getDecorView(), "板块").performClick();  // from 自选, the first tab: its push unregistration goes out too
        waitFor(3000);
        return main;
    }

    /** The sectors page the 板块 tab shows. */
    private static View page(MainScreen main) {
        return plateScreen(main.getSupportFragmentManager()).getView();
    }

    private static Fragment plateScreen(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PlateMarketScreen) return f;
            Fragment found = plateScreen(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    /** The tiles' texts: the sectors list, then the ranking grid under it. */
    private static List<String> tiles(View page) {
        ListView list = list(page);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.abnormal_gridview) == null) texts(row, out);
        }
        out.remove("查看全部");
        return out;
    }

    private static ListView list(View page) {
        return ((DzhRefreshListView) page.findViewById(R.id.dzh_listview)).getRefreshableView();
    }

    private void assertOpens(MainScreen main, String name) {
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), open.getComponent().getClassName());
        StockVo vo = open.getParcelableExtra("stock_vo");
        assertEquals(name, stocks.get(vo.getCode())[0]);
    }

    /** The 异动板块 cells: the 4 sectors with the largest move from one tick to the next, each with its change and that tick's time. */
    private List<String> unusual() {
        List<Object[]> moves = moves();
        moves.sort((a, b) -> Long.compare(Math.abs((Long) b[1]), Math.abs((Long) a[1])));
        List<String> texts = new ArrayList<>();
        for (Object[] m : moves.subList(0, 4)) {
            texts.add((String) stocks.get(m[0])[0]);
            texts.add(percent((String) m[0]));
            texts.add(String.format(Locale.US, "%02d:%02d", (Integer) m[2] / 100, (Integer) m[2] % 100));
        }
        return texts;
    }

    /** Each sector's largest move from one tick to the next: {code, move in 1/100 %, the later tick's time}. */
    @SuppressWarnings("unchecked")
    private List<Object[]> moves() {
        List<Object[]> moves = new ArrayList<>();
        for (String code : stocks.keySet()) {
            Object[] s = stocks.get(code);
            List<int[]> ticks = (List<int[]>) s[5];
            if (((List<String>) s[4]).isEmpty() || ticks.size() < 2) continue;
            Object[] best = null;
            for (int i = 1; i < ticks.size(); i++) {
                long move = (long) (ticks.get(i)[1] - ticks.get(i - 1)[1]) * 10000 / ticks.get(i - 1)[1];
                if (best == null || Math.abs(move) > Math.abs((Long) best[1])) best = new Object[]{code, move, ticks.get(i)[0]};
            }
            moves.add(best);
        }
        return moves;
    }

    /** Change since the previous close as the screens show it. */
    private String percent(String code) {
        Object[] s = stocks.get(code);
        return String.format(Locale.US, "%.2f%%", ((Integer) s[2] - (Integer) s[1]) * 100d / (Integer) s[1]);
    }

    @SuppressWarnings("unchecked")
    private void readData() throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                QuoteServer.class.getResourceAsStream("/quote-data.txt"), StandardCharsets.UTF_8));
        Map<String, Integer> ticks = new LinkedHashMap<>();
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("S")) {
                int prev = Integer.parseInt(f[5]);
                stocks.put(f[1], new Object[]{f[2], prev, prev, Arrays.asList(f[6].split(",")), new ArrayList<String>(), new ArrayList<int[]>()});
            } else if (f[0].equals("B")) {
                stocks.get(f[1])[4] = Arrays.asList(f[2].split(","));
            } else if (f[0].equals("T") && ticks.merge(f[1], 1, Integer::sum) <= quotes.released) {
                stocks.get(f[1])[2] = Integer.parseInt(f[3]);
                ((List<int[]>) stocks.get(f[1])[5]).add(new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[3])});
            }
        }
    }

    /** Change since the previous close in 1/100 %, as the stand-in sends it. */
    private int change(String code) {
        Object[] s = stocks.get(code);
        return ((Integer) s[2] - (Integer) s[1]) * 10000 / (Integer) s[1];
    }

    /** The names of a list's sectors by their 5-minute speed, fastest first: the latest price against the last tick 5 minutes before it (the previous close before that). */
    @SuppressWarnings("unchecked")
    private List<String> bySpeed(String list) {
        Map<String, Integer> speed = new LinkedHashMap<>();
        for (String code : stocks.keySet()) {
            Object[] s = stocks.get(code);
            List<int[]> ticks = (List<int[]>) s[5];
            if (!((List<String>) s[3]).contains(list) || ticks.isEmpty()) continue;
            int[] last = ticks.get(ticks.size() - 1);
            int base = (Integer) s[1];
            for (int[] t : ticks) if (t[0] / 100 * 60 + t[0] % 100 <= last[0] / 100 * 60 + last[0] % 100 - 5) base = t[1];
            speed.put(code, (last[1] - base) * 10000 / base);
        }
        List<String> codes = new ArrayList<>(speed.keySet());
        codes.sort((a, b) -> Integer.compare(speed.get(b), speed.get(a)));
        List<String> names = new ArrayList<>();
        for (String code : codes) names.add((String) stocks.get(code)[0]);
        return names;
    }

    /** The sectors of a list by change (falling, or rising when asc): name, change, leader, leader's change. */
    @SuppressWarnings("unchecked")
    private List<String> rows(String list, boolean asc) {
        List<String> codes = new ArrayList<>();
        for (String code : stocks.keySet()) if (((List<String>) stocks.get(code)[3]).contains(list)) codes.add(code);
        codes.sort((a, b) -> asc ? Integer.compare(change(a), change(b)) : Integer.compare(change(b), change(a)));
        List<String> texts = new ArrayList<>();
        for (String code : codes) {
            String leader = null;
            for (String m : (List<String>) stocks.get(code)[4]) if (leader == null || change(m) > change(leader)) leader = m;
            Object[] s = stocks.get(code);
            texts.add((String) s[0]);
            texts.add(String.format(Locale.US, "%.2f%%", ((Integer) s[2] - (Integer) s[1]) * 100d / (Integer) s[1]));
            texts.add((String) stocks.get(leader)[0]);
            texts.add(String.format(Locale.US, "%.2f%%", change(leader) / 100d));
        }
        return texts;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** The first view that carries a stock code (a cell of the 板块异动 list). */
    private static View cell(View view) {
        if (view.getTag(R.id.tag_code) != null) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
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

    private static void waitFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
