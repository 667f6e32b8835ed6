package com.torvetor.market.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.RalraTorMoreMinuteActivity;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.torvetor.news.NewsDetailActivity;
import com.torvetor.news.NewsMoreListActivity;
import com.torvetor.trade.login.TradeLoginActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.config.TypeFaceManager;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/**
 * The self-selected page (自选) of the market tab in elder mode, where MainScreen shows it, against the
 * QuoteServer stand-in (held still: no ticks are released during a test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class SelfListTest {
    private QuoteServer quotes;
    private ActivityController<MainScreen> screen;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        ServiceController<DzhService> service = Robolectric.buildService(DzhService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.get().onBind(null));
        service.create();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        TypeFaceManager.instance.onConfirm();  // the user chose elder mode earlier
        DzhApplication.getInstance().initAfterAgreement();
        SelfSelectedStockManager.getInstance().clearLocalRalraTorVector();
        SelfSelectedStockManager.getInstance().setBrowseStockVector(new Vector<RalraTor>());
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        TypeFaceManager.instance.onKeyboardHidden();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    @Test
    public void selfStocksAreListedWithTheirQuotes() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        List<String> shown = texts(openSelfPage().getWindow().getDecorView(), new ArrayList<String>());

        for (String code : new String[]{"SH600000", "SZ000001"}) {
            int at = shown.indexOf(quote(code)[0]);
            assertTrue(shown.toString(), at >= 0);
            assertEquals(Arrays.asList(quote(code)), shown.subList(at, at + 4));
        }
    }

    /** The 2978 push's answer (the previous close first, the open last) leaves the change against the previous close. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPushKeepsTheChangeAgainstThePreviousClose() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");  // opened at 10.27 under its close 10.28
        MainScreen main = openSelfPage();
        for (int i = 0; i < 60; i++) {  // the push registration goes out once the list is shown
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        int at = shown.indexOf("浦发银行");
        assertEquals(Arrays.asList(quote("SH600000")), shown.subList(at, at + 4));
    }

    /** With 上证指数 in 自选, a push leaves the index strip's 上证 (name, change, price) showing the row's quote. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPushLeavesTheIndexStripShowingTheRowsQuote() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH000001", "上证指数");
        MainScreen main = openSelfPage("SH000001");
        for (int i = 0; i < 10; i++) {  // the push registration goes out half a second after the list is shown
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        quotes.advance();  // one pushed tick
        String[] row = quote("SH000001");
        for (int i = 0; i < 50 && !texts(main.getWindow().getDecorView(), new ArrayList<String>()).contains(row[2]); i++) waitFor(100);
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        int at = shown.indexOf("上证指数"), tile = shown.indexOf("上证");
        assertEquals(Arrays.asList(row), shown.subList(at, at + 4));
        assertEquals(Arrays.asList("上证", row[3], row[2]), shown.subList(tile, tile + 3));
    }

    /** 50ETF has no floating shares in the stand-in's data: its 换手 column shows "--". */
    @Test
    public void aFundWithoutFloatingSharesShowsNoTurnover() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH510050", "50ETF");
        MainScreen main = openSelfPage("SH510050");
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        int column = shown.indexOf("换手") - shown.indexOf("名称");  // a row: name, code, then the columns after 名称
        assertEquals("--", shown.get(shown.indexOf("50ETF") + 1 + column));
    }

    @Test
    public void recentlyBrowsedStocksShowUnderTheListAndOnTheirOwnScreen() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        Vector<RalraTor> browsed = new Vector<>();  // browsed in an earlier session
        browsed.add(new RalraTor("浦发银行", "SH600000", 1));
        SelfSelectedStockManager.getInstance().setBrowseStockVector(browsed);
        MainScreen main = openSelfPage();
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        int at = shown.indexOf(main.getString(R.string.home_group_browse));
        assertTrue(shown.toString(), at > shown.indexOf("平安银行"));
        assertEquals(Arrays.asList(quote("SH600000")), shown.subList(at + 1, at + 5));

        withText(main.getWindow().getDecorView(), "查看更多").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        OptionRecentBrowseStockScreen screen = Robolectric.buildActivity(OptionRecentBrowseStockScreen.class, next).setup().get();
        waitFor(300);
        shown = texts(screen.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("浦发银行", quote("SH600000")[2], quote("SH600000")[3])));
    }

    @Test
    public void editOpensFromTheSelfPage() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        MainScreen main = openSelfPage();
        main.findViewById(R.id.tv_stock_edit).performClick();  // 编辑: its bottom bar is laid out the elder way
        OptionStockEditActivity edit = Robolectric.buildActivity(OptionStockEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(300);
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** A finger's tap on a row's price opens that stock; a sideways swipe on the row scrolls its columns. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnARowOpensItsStockAndASwipeScrollsItsColumns() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        MainScreen main = openSelfPage();
        View price = withText(main.getWindow().getDecorView(), quote("SZ000001")[2]);
        finger(main, price, 0);
        assertEquals("SZ000001", ((StockVo) shadowOf(main).getNextStartedActivity().getParcelableExtra("stock_vo")).getCode());

        finger(main, price, -300);
        View columns = main.findViewById(R.id.list_scroll);
        assertTrue(columns.getScrollX() > 0);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** From a row's page a swipe shows its neighbour, whose minute chart draws the day so far and follows pushes. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSwipeToTheNeighbourDrawsItsMinuteChart() throws Exception {
        StockVo shown = swipeToTheNeighbour().getChartFragment().getStockVo();
        for (int i = 0; i < 100 && shown.getMinLength() < quotes.released; i++) pageTime(1);
        assertEquals("SH600000", shown.getCode());
        assertEquals(quotes.released, shown.getMinLength());
        quotes.advance();
        for (int i = 0; i < 100 && shown.getMinLength() < quotes.released; i++) pageTime(1);
        assertEquals(quotes.released, shown.getMinLength());
    }

    /** On the neighbour a swipe showed, a tap on the detail rows opens its 盘口 popup. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void onTheSwipedToNeighbourATapOnTheDetailRowsOpensItsPopup() throws Exception {
        StockChartFragment chart = swipeToTheNeighbour().getChartFragment();
        chart.getChartContainer().getmDetailView().performClick();  // the pager settles only as it draws
        assertTrue(chart.popupWindow != null && chart.popupWindow.isShowing());
        chart.popupWindow.dismiss();  // a window left open fails the next test's start
    }

    /** Opens 平安银行 from its row on 自选 and swipes its page to the neighbour, 浦发银行. */
    private StockChartScreen swipeToTheNeighbour() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        MainScreen main = openSelfPage();
        StockChartScreen page = Robolectric.buildActivity(StockChartScreen.class, tapToOpen(main, quote("SZ000001")[2])).setup().get();
        pageTime(40);
        View window = page.getWindow().getDecorView();
        finger(page, window.getWidth() * 0.8f, window.getHeight() / 2f, -window.getWidth() / 2, 0);
        return page;
    }

    /** Turned, a swipe up on the list folds the index strip away and leaves room for every row: a tap on each opens its stock. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, on a phone
    public void turnedASwipeUpShowsTheRowsAndATapOnEachOpensIt() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        MainScreen main = openSelfPage();
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        waitFor(300);
        Rect shown = new Rect();
        main.findViewById(R.id.homeview_listview).getGlobalVisibleRect(shown);
        finger(main, shown.centerX(), shown.centerY(), 0, -600);
        for (String code : new String[]{"SZ000001", "SH600000"}) {
            assertEquals(code, ((StockVo) tapToOpen(main, quote(code)[2]).getParcelableExtra("stock_vo")).getCode());
        }
    }

    /** Opened turned, then turned back upright: the header's 最新 column stays as wide as the rows' 最新 column. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void openedTurnedThenUprightTheHeaderColumnsLineUpWithTheRows() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        RuntimeEnvironment.setQualifiers("+land");
        MainScreen main = openSelfPage();
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        waitFor(300);
        assertEquals(main.findViewById(R.id.rl_zx).getWidth(), main.findViewById(R.id.zx_sort).getWidth());
    }

    /** 行情 beside 自选 shows the served menu's market pages, the first the self-selected list, whose row opens its stock. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theMarketPageListsTheSelfStocksAndARowOpensOne() throws Exception {
        HttpStubServer http = new HttpStubServer();
        http.start(8080);  // the market menu
        try {
            SelfSelectedStockManager.getInstance().addRalraTor("SH600519", "贵州茅台");
            MainScreen main = openSelfPage("SH600519");
            withText(main.getWindow().getDecorView(), "行情").performClick();
            waitFor(3000);
            List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
            int at = shown.indexOf("贵州茅台");
            assertTrue(shown.toString(), shown.indexOf("北交所") >= 0 && at >= 0);
            assertEquals(Arrays.asList(quote("SH600519")), shown.subList(at, at + 4));

            assertEquals("SH600519", ((StockVo) tapToOpen(main, quote("SH600519")[2]).getParcelableExtra("stock_vo")).getCode());
        } finally {
            http.stop();
        }
    }

    /** 自选资讯 under the list gives my stocks' news, newest first; a row opens its article. */
    @Test
    public void selfNewsListsTheSelfStocksNewsAndARowOpensIt() throws Exception {
        HttpStubServer http = new HttpStubServer();
        http.start(8080);  // the news
        try {
            SelfSelectedStockManager.getInstance().addRalraTor("SZ300750", "宁德时代");
            SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
            MainScreen main = openSelfPage();
            withText(main.getWindow().getDecorView(), "自选资讯").performClick();
            NewsMoreListActivity news = Robolectric.buildActivity(NewsMoreListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            waitFor(2000);
            List<String> shown = texts(news.getWindow().getDecorView(), new ArrayList<String>());
            int at = shown.indexOf("新能源板块午前活跃");  // http-data.json's articles on SZ300750 and SH600000
            assertTrue(shown.toString(), at >= 0 && shown.indexOf("浦发银行发布季度报告") > at);

            finger(news, withText(news.getWindow().getDecorView(), "浦发银行发布季度报告"), 0);
            NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
            waitFor(1000);
            assertEquals("浦发银行发布季度报告", ((TextView) detail.findViewById(R.id.newsTitle)).getText().toString());
        } finally {
            http.stop();
        }
    }

    /** A long press on a row pops up its entries; 多股同列 shows each self stock's name, code and price in a cell, a tap on one opens it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aLongPressOffersTheMultiStockScreenWhoseCellsShowEachStock() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        MainScreen main = openSelfPage();
        View popup = longPress(main, "SZ000001");
        assertEquals(Arrays.asList("快买", "快卖", "删除", "多股同列", "置顶"), texts(popup, new ArrayList<String>()));

        withText(popup, "多股同列").performClick();
        RalraTorMoreMinuteActivity more = Robolectric.buildActivity(RalraTorMoreMinuteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);  // the cells start once laid out
        waitFor(1000);
        List<String> shown = texts(more.getWindow().getDecorView(), new ArrayList<String>());
        for (String code : new String[]{"SH600000", "SZ000001"}) {
            int name = shown.indexOf(quote(code)[0]);
            assertTrue(shown.toString(), name >= 0);
            assertEquals(Arrays.asList(quote(code)).subList(0, 3), shown.subList(name, name + 3));
        }
        finger(more, withText(more.getWindow().getDecorView(), "平安银行"), 0);
        assertEquals("SZ000001", ((StockVo) shadowOf(more).getNextStartedActivity().getParcelableExtra("stock_vo")).getCode());
    }

    /** Logged in to trade, a row's long press → 快买 opens the buy form with its stock, another's 快卖 the sell form. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void loggedInALongPressQuickBuyOrSellOpensTheOrderFormWithTheStock() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");
        TradeServer trade = new TradeServer(0);
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + trade.start());
        AccountTable.mobileAccount = new String[]{"13800000000", "123456"};  // the phone verified before
        TradeConfig.saveLoginState(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class)).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) waitFor(50);
        MainScreen main = openSelfPage();
        while (shadowOf(main).getNextStartedActivity() != null) ;  // the login's return to the trade tab
        for (String[] order : new String[][]{{"SH600000", "快买", "0"}, {"SZ000001", "快卖", "1"}}) {
            withText(longPress(main, order[0]), order[1]).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(TradeCommonStock.class.getName(), open.getComponent().getClassName());
            assertEquals(Integer.parseInt(order[2]), open.getIntExtra("type", -1));
            assertEquals(order[0].substring(2), open.getStringExtra("scode"));
            waitFor(1000);  // the list takes no long press within a second of its rows' scroll
        }
        trade.stop();
    }

    /** 置顶 in a row's long-press menu moves the row to the top at once; 取消置顶 puts it back under the pinned rows. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pinningFromTheLongPressMenuMovesTheRowAtOnce() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        SelfSelectedStockManager.getInstance().addRalraTor("SZ000001", "平安银行");  // listed first
        MainScreen main = openSelfPage();
        pick(main, "SH600000", "置顶");
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.toString(), shown.indexOf("浦发银行") < shown.indexOf("平安银行"));
        pick(main, "SZ000001", "置顶");
        pick(main, "SH600000", "取消置顶");
        shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.toString(), shown.indexOf("平安银行") < shown.indexOf("浦发银行"));
    }

    /** Long-presses the row of code (on its price), taps entry in the menu and lets the list settle. */
    private void pick(MainScreen main, String code, String entry) throws Exception {
        withText(longPress(main, code), entry).performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);  // the list asks the moved rows' quotes
        waitFor(500);  // and shows the answer before the next touch
    }

    /** Holds a finger on the row of that code's price until its popup of entries shows; the popup. */
    private View longPress(MainScreen main, String code) throws Exception {
        int[] at = new int[2];
        View row = withText(main.getWindow().getDecorView(), quote(code)[2]);
        row.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);  // held
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Touches the window over a view's middle and lifts dx pixels to the side, as a finger does. */
    private static void finger(android.app.Activity main, View view, int dx) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        finger(main, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, dx, 0);
    }

    /** Taps the row showing text until a screen opens: a list that a quote push redraws drops a tap, as on a phone. */
    private static Intent tapToOpen(android.app.Activity main, String text) throws InterruptedException {
        Intent opened = null;
        for (int i = 0; i < 5 && opened == null; i++) {
            finger(main, withText(main.getWindow().getDecorView(), text), 0);
            opened = shadowOf(main).getNextStartedActivity();
        }
        return opened;
    }

    /** Touches the window at x, y and lifts dx, dy pixels away. */
    private static void finger(android.app.Activity main, float x, float y, int dx, int dy) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y + dy * i / 5f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A user starts the program and taps 行情; in elder mode its first page is 自选. */
    private MainScreen openSelfPage() throws Exception {
        return openSelfPage("SH600000");
    }

    private MainScreen openSelfPage(String listed) throws Exception {
        InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
        Intent next = shadowOf(init).getNextStartedActivity();
        screen = Robolectric.buildActivity(MainScreen.class, next).setup();
        MainScreen main = screen.get();
        main.bottomLayout.menuButtons[1].performClick();
        String price = quote(listed)[2];  // until the quotes have come in (at most 30 s)
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && !texts(main.getWindow().getDecorView(), new ArrayList<String>()).contains(price); ) waitFor(100);
        return main;
    }

    /** Name, code, latest price and change of a stock in the stand-in's data of the day so far. */
    private String[] quote(String code) throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                QuoteServer.class.getResourceAsStream("/quote-data.txt"), StandardCharsets.UTF_8));
        String name = null;
        int dec = 0, prev = 0, last = 0, ticks = 0;
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("S") && f[1].equals(code)) {
                name = f[2];
                dec = Integer.parseInt(f[4]);
                prev = last = Integer.parseInt(f[5]);
            } else if (f[0].equals("T") && f[1].equals(code) && ++ticks <= quotes.released) {
                last = Integer.parseInt(f[3]);
            }
        }
        float rate = (last - prev) * 100f / prev;
        return new String[]{name, code.substring(2), BigDecimal.valueOf(last, dec).toPlainString(),
                (rate > 0 ? "+" : "") + String.format(Locale.US, "%.2f%%", rate)};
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
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Lets the page's clock run steps times 100 ms (its first load and refreshes are timed). */
    private static void pageTime(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void waitFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
