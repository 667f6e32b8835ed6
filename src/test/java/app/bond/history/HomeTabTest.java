package app.bond.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.HomeNewsWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.config.TypeFaceManager;
import app.core.DispatchManager;
import app.settings.LocalDataStore;
import app.ui.theme.DarkHomeFragment;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/**
 * The home tab shows the home page's news column, from the config at HOME_PAGE_URL and the news list it names;
 * in 长辈版 also the latest notice and the self-selected stocks' news.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private QuoteServer quotes;
    private HttpStubServer http;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        for (int i = 0; ; i++) {
            try {
                quotes.start(12346);
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        http = new HttpStubServer();
        for (int i = 0; ; i++) {
            try {
                http.start(8080); // the home page address the resources name
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        http.stop();
        TypeFaceManager.instance.onKeyboardHidden(); // the host keeps these objects between tests
        SelfSelectedStockManager.getInstance().clearLocalRalraTorVector();
        LocalDataStore.instance = null; // the next test's app opens its own store, as a new process would
    }

    @Test
    public void homeTabShowsTheHotNewsColumn() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        HomeFragment home = (HomeFragment) main.mainScreenHost.getCurrentFragment();
        for (int i = 0; i < 100 && home.homeNewsView.getChildCount() == 0; i++) idle();
        View news = home.homeNewsView;
        news.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        news.layout(0, 0, 1080, news.getMeasuredHeight());
        List<String> shown = texts(news, new ArrayList<String>());
        shown.removeIf(s -> s.matches("[0-9: -]+")); // the rows' times, shown by the day the test runs on
        // http-data.json's first column (要闻), its 更多 link, and its articles newest first, each with its summary
        assertEquals("[要闻, 更多, 新能源板块午前活跃, 宁德时代领涨。, 两市成交额温和放大, 成交额较上一交易日放大。, "
                + "沪指早盘小幅高开, 三大指数集体高开。]", shown.toString());
    }

    @Test
    public void homeTabShowsTheWebSectionOfTheHomeNews() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        HomeFragment home = (HomeFragment) main.mainScreenHost.getCurrentFragment();
        for (int i = 0; i < 100 && home.homeNewsView.getChildCount() < 2; i++) idle();
        HomeNewsWebView web = null;
        for (int i = 0; i < home.homeNewsView.getChildCount(); i++)
            if (home.homeNewsView.getChildAt(i) instanceof HomeNewsWebView) web = (HomeNewsWebView) home.homeNewsView.getChildAt(i);
        // http-data.json's homeWeb section (dataType 2), after the hot news by its sort, showing its page
        assertEquals(1, home.homeNewsView.indexOfChild(web));
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(url, url.contains(":8080/home/web/3001?")); // the HTTP stand-in's page of the section
    }

    /** 长辈版's 首页: a news row opens the in-app browser at an address that gives the article as a page. */
    @Test
    public void elderHomeNewsRowOpensTheArticleAsAPage() throws Exception {
        DarkHomeFragment home = startElderHome();
        for (int i = 0; i < 100 && home.newsList.getChildCount() == 0; i++) idle();
        home.newsList.getChildAt(0).performClick(); // 新能源板块午前活跃
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(browser.browserFragment.getWebView()).getLastLoadedUrl()).openConnection();
        c.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"); // as a WebView asks
        assertEquals("text/html; charset=utf-8", c.getContentType());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            String page = in.useDelimiter("\\A").next();
            assertTrue(page, page.contains("<title>新能源板块午前活跃</title>") && page.contains("<p>新能源板块午前活跃，宁德时代领涨。</p>"));
        }
    }

    /** 长辈版's 首页 with two self-selected stocks: the latest notice, the stocks' news newest first; a row opens its article. */
    @Test
    public void elderHomeShowsTheLatestNoticeAndTheSelfStocksNews() throws Exception {
        SelfSelectedStockManager.getInstance().addRalraTor("SH600000", "浦发银行");
        SelfSelectedStockManager.getInstance().addRalraTor("SH600519", "贵州茅台");
        DarkHomeFragment home = startElderHome();
        for (int i = 0; i < 100 && (home.selfNewsList.getChildCount() == 0 || home.noticeView.getVisibility() != View.VISIBLE); i++) idle();
        assertEquals("系统升级公告：12月20日夜间暂停服务", home.noticeView.getText().toString()); // http-data.json's notices
        assertEquals("[贵州茅台  贵州茅台召开股东大会, 浦发银行  浦发银行发布季度报告]", texts(home.selfNewsList, new ArrayList<String>()).toString());
        home.selfNewsList.getChildAt(1).performClick();
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("nexturl"), open.getStringExtra("nexturl").endsWith(":8080/news/article/4"));
    }

    /** A user who chose 长辈版 earlier starts the program, once the dispatch answer is in (as during the start screen). */
    private static DarkHomeFragment startElderHome() throws Exception {
        TypeFaceManager.instance.onConfirm();
        for (int i = 0; i < 100 && DispatchManager.getInstance().getNotice() == null; i++) idle();
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        return (DarkHomeFragment) main.mainScreenHost.getCurrentFragment();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
