/*
 * Robolectric tests of the market screen's 债券 page, run against a local quote server (port 12346)
 * and an HTTP stub server (port 8080) that startStandIns starts before each test and stopStandIns
 * stops after it. Each test goes through openBondPage, which records consent, runs InitScreen into
 * MainScreen and taps 行情 then 债券. The tests then compare the rendered texts with values that
 * expected() recomputes from the same quote-data.txt the quote server serves. The helpers texts,
 * collect and withText walk the view tree, and waitFor pumps the main looper so answers from
 * network threads reach the views.
 */
package app.bond.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.BondSubMenuConfigVo;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.torvetor.eldermarket.widget.ElderTableLayoutGroup;
import com.torvetor.market.MarketNewBondListActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

import app.main.core.ui.config.AppConfig;
import app.settings.LocalDataStore;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/**
 * The bond page (债券 tab of the market screen, from the HTTP stand-in's market menu): its convertible block
 * lists the quote stand-in's convertible bonds (V lines) by their change, highest first, with price and change and their
 * stock's price and change, under the header's columns; its 债券现券 title opens the cash bond list of each market.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class BondMainTest {
    /**
     * expected() reads this server's released field to decide how many T lines of each code have
     * taken effect.
     */
    private QuoteServer quotes;
    private HttpStubServer http;

    @Before
    public void startStandIns() throws Exception {
        // Built from the same resource that expected() parses, so the assertions follow whatever
        // the data file holds.
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        http = new HttpStubServer();
        http.start(8080);
        // The service's binder is registered with the shadow application before create runs, so
        // any bindService call from the app for DzhService receives it.
        ServiceController<DzhService> service = Robolectric.buildService(DzhService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.get().onBind(null));
        service.create();
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        http.stop();
        // openBondPage sets this key to "1"; clearing it means the next test does not start with
        // consent already recorded.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    /** From the start (consent given) to 行情 → 债券. */
    private MainScreen openBondPage() throws Exception {
        // The key must be set before initAfterAgreement and InitScreen run, because the intent
        // InitScreen starts next is the one used to build MainScreen.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
        InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, shadowOf(init).getNextStartedActivity()).setup().get();
        main.bottomLayout.menuButtons[1].performClick();
        // The tab's menu arrives over the network; withText returns null until the 债券 text exists,
        // and the following performClick would then throw.
        waitFor(3000);
        withText(main.getWindow().getDecorView(), "债券").performClick();
        waitFor(3000);
        return main;
    }

    @Test
    public void bondPageListsConvertiblesFromTheData() throws Exception {
        MainScreen main = openBondPage();

        List<String> shown = new ArrayList<>();
        // getChildCount counts only the rows that are laid out; the class's tall h6000dp qualifier
        // gives them room on screen.
        RecyclerView list = main.getWindow().getDecorView().findViewById(R.id.rv_convertible);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Six cells per row, in the same order as each group of six that expected() appends.
            for (int id : new int[]{R.id.tv_stock_name, R.id.tv_stock_code, R.id.tv_bond_price, R.id.tv_bond_ratio, R.id.tv_stock_price, R.id.tv_stock_ratio})
                shown.add(((TextView) row.findViewById(id)).getText().toString());
        }
        assertEquals(expected(), shown);
        // Only visible, non-empty texts from "名称" onward are compared, so the header must show
        // exactly these three titles.
        assertEquals(Arrays.asList("名称", "转债报价", "正股报价"), texts(main.getWindow().getDecorView().findViewById(R.id.convertible_header), "名称"));
    }

    @Test
    public void bondPageWithoutBondKindsStillListsConvertibles() throws Exception {
        // A bond menu with no kinds: the headers keep their defaults, the convertible block is still requested.
        BondSubMenuConfigVo noKinds = new BondSubMenuConfigVo();
        noKinds.singleKinds = new ArrayList<>();
        // The empty config is set before the page opens so that the bond page reads it instead of
        // a served menu.
        MarketSubMenuConfigManager.getInstance().setBondSubMenuConfigVo(noKinds);
        try {
            MainScreen main = openBondPage();

            List<String> shown = new ArrayList<>();
            RecyclerView list = main.getWindow().getDecorView().findViewById(R.id.rv_convertible);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                for (int id : new int[]{R.id.tv_stock_name, R.id.tv_stock_code, R.id.tv_bond_price, R.id.tv_bond_ratio, R.id.tv_stock_price, R.id.tv_stock_ratio})
                    shown.add(((TextView) row.findViewById(id)).getText().toString());
            }
            assertEquals(expected(), shown);
        } finally {
            // Clearing the singleton keeps this empty config from reaching later tests.
            ReflectionHelpers.setStaticField(MarketSubMenuConfigManager.class, "s_Instance", null);
        }
    }

    @Test
    public void bondPageListsRepoAndCashBondsAndARowOpensTheBond() throws Exception {
        MainScreen main = openBondPage();
        View page = main.getWindow().getDecorView();
        // 沪市 first: the data's Shanghai repo (list 14) at its latest rate, its yield on 10,000 yuan, 1 day held, usable the next day; its Shanghai cash bond (list 1), no yield or coupon in the data
        assertEquals(Arrays.asList("GC001", "204001", "1.850", "0.5068", "1天", "12/15"), texts(page.findViewById(R.id.rv_buy_back), "GC001").subList(0, 6));
        assertEquals(Arrays.asList("示例国债", "019999", "100.280", "--", "--"), texts(page.findViewById(R.id.rv_bond_cash), "示例国债"));

        ((RecyclerView) page.findViewById(R.id.rv_buy_back)).getChildAt(0).performClick();
        // Clicking the first repo row starts StockChartScreen; the chosen stock is read from
        // AppConfig's stockVector at currentIndex, not from the intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), opened.getComponent().getClassName());
        AppConfig config = AppConfig.getInstance();
        assertEquals("SH204001", config.stockVector.get(config.currentIndex).getCode());
    }

    @Test
    public void cashTitleListsTheCashBondsOfEachMarket() throws Exception {
        MainScreen main = openBondPage();
        main.findViewById(R.id.bond_cash_header).findViewById(R.id.layout_normal_top).performClick();
        // Robolectric only records the started intent, so the list activity is built from it by
        // hand.
        Activity list = Robolectric.buildActivity(MarketNewBondListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(3000);
        ElderTableLayoutGroup table = list.findViewById(R.id.table_tableLayout);
        // 名称 最新 昨收 开盘 of the data's list-1 bonds: 沪市 first, then 深市's
        assertEquals(Arrays.asList("示例国债", "100.280", "100.250", "100.310"), Arrays.asList(table.getDataModel().get(0).data).subList(0, 4));
        // The same table object is reused; its data model is read again after the wait, once 深市's
        // answer has arrived.
        withText(list.getWindow().getDecorView(), "深市").performClick();
        waitFor(3000);
        assertEquals(Arrays.asList("示例公司债", "99.750", "99.800", "99.750"), Arrays.asList(table.getDataModel().get(0).data).subList(0, 4));
    }

    /** The V lines' bonds by change, highest first: name, code, latest price and change, their stock's price and change. */
    private List<String> expected() throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                QuoteServer.class.getResourceAsStream("/quote-data.txt"), StandardCharsets.UTF_8));
        // Latest starts at the previous close (f[5] twice) and is overwritten by each released T
        // line.
        Map<String, String[]> stocks = new HashMap<>();   // code: name, decimals, previous close, latest
        List<String[]> bonds = new ArrayList<>();
        Map<String, Integer> ticks = new HashMap<>();
        // Fields by line kind: S has code, name, decimals at f[4] and previous close at f[5]; T
        // has code and price at f[3]; V has bond code and stock code.
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            // The merge runs only for T lines (because of &&) and counts them per code, so the
            // n-th tick of a code applies only while n ≤ released, and latest ends as the last
            // released price.
            if (f[0].equals("S")) stocks.put(f[1], new String[]{f[2], f[4], f[5], f[5]});
            else if (f[0].equals("T") && ticks.merge(f[1], 1, Integer::sum) <= quotes.released) stocks.get(f[1])[3] = f[3];
            else if (f[0].equals("V")) bonds.add(new String[]{f[1], null, f[2]});
        }
        // Changes are filled in after the whole file is read, since a code's T lines may come
        // after its V line.
        for (String[] b : bonds) b[1] = change(stocks.get(b[0]));
        // Sorts descending by the numeric percent with "%" stripped; List.sort is stable, so equal
        // changes keep file order.
        bonds.sort((x, y) -> Double.compare(Double.parseDouble(y[1].replace("%", "")), Double.parseDouble(x[1].replace("%", ""))));
        List<String> rows = new ArrayList<>();
        for (String[] b : bonds) {
            String[] s = stocks.get(b[0]);
            String[] st = stocks.get(b[2]);
            // The code drops its two-letter market prefix. Prices are the raw integer scaled by
            // decimals, for example 100280 with 3 gives 100.280, shown with 3 places for bonds and
            // 2 for stocks.
            rows.addAll(Arrays.asList(s[0], b[0].substring(2),
                    BigDecimal.valueOf(Long.parseLong(s[3]), Integer.parseInt(s[1])).setScale(3).toPlainString(), b[1],
                    BigDecimal.valueOf(Long.parseLong(st[3]), Integer.parseInt(st[1])).setScale(2).toPlainString(), change(st)));
        }
        return rows;
    }

    /**
     * Rounds (latest − previous) × 10000 / previous to whole 1/100 % and then divides by 100. For
     * example, previous 1000 and latest 1023 give 230, which prints as "2.30%"; a fall prints with
     * a minus sign and a rise gets no plus.
     */
    private static String change(String[] s) {
        return String.format(Locale.US, "%.2f%%",
                Math.round((Long.parseLong(s[3]) - Long.parseLong(s[2])) * 10000.0 / Long.parseLong(s[2])) / 100.0);
    }

    /** The texts under a view from the one reading first on. */
    private static List<String> texts(View view, String first) {
        // collect fills the list depth-first in child order.
        List<String> all = new ArrayList<>();
        collect(view, all);
        // If first is absent, indexOf returns -1 and subList throws, which fails the test.
        return all.subList(all.indexOf(first), all.size());
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and empty texts
        // are never added.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static View withText(View view, String text) {
        // Depth-first search that returns the first exact match in child order, or null when no
        // TextView matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void waitFor(long millis) throws InterruptedException {
        // Sleeps in real time in 50 ms steps, idling the main looper each pass so that work posted
        // by network threads runs; the last idle catches whatever was posted during the final
        // sleep.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
