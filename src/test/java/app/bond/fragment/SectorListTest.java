package app.bond.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.torvetor.market.MarketNewListActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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

import app.settings.LocalDataStore;
import stubs.quote.QuoteServer;

/**
 * The sectors tab (板块) of the market tab against the QuoteServer stand-in: concept, industry and regional
 * sectors (lists 114, 113, 115) by change, each with its leading member, the sort the user picks, and a
 * section's full list ("更多 >").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class SectorListTest {
    private QuoteServer quotes;
    /** code to {name, previous close, latest price, list ids, member codes}. */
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
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    @Test
    public void sectorsByChangeWithTheirLeaders() throws Exception {
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
        InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
        Intent next = shadowOf(init).getNextStartedActivity();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        main.bottomLayout.menuButtons[1].performClick();
        waitFor(2000);
        withText(main.getWindow().getDecorView(), "板块").performClick();
        waitFor(3000);

        assertEquals(rows("114", false), section(main, "概念板块", "行业板块"));
        assertEquals(rows("113", false), section(main, "行业板块", "地域板块"));
        assertEquals(rows("115", false), section(main, "地域板块", "全部板块"));

        // The user picks 跌幅榜 in the industry section: that section turns to rising change.
        View header = (View) withText(main.getWindow().getDecorView(), "行业板块").getParent().getParent();
        withText(header, "跌幅榜").performClick();
        waitFor(3000);
        assertEquals(rows("113", true), section(main, "行业板块", "地域板块"));
        assertEquals(rows("114", false), section(main, "概念板块", "行业板块"));

        // Its "更多 >" opens all industry sectors in the order picked.
        withText(header, "更多 >").performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        MarketNewListActivity list = Robolectric.buildActivity(MarketNewListActivity.class, more).setup().get();
        waitFor(2000);
        List<String> names = new ArrayList<>();
        for (TableLayoutGroup.RowModel row : table(list.getWindow().getDecorView()).getDataModel()) names.add(row.getTexts()[0]);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < rows("113", true).size(); i += 4) expected.add(rows("113", true).get(i));
        assertEquals(expected, names);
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

    private void readData() throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                QuoteServer.class.getResourceAsStream("/quote-data.txt"), StandardCharsets.UTF_8));
        Map<String, Integer> ticks = new LinkedHashMap<>();
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("S")) {
                int prev = Integer.parseInt(f[5]);
                stocks.put(f[1], new Object[]{f[2], prev, prev, Arrays.asList(f[6].split(",")), new ArrayList<String>()});
            } else if (f[0].equals("B")) {
                stocks.get(f[1])[4] = Arrays.asList(f[2].split(","));
            } else if (f[0].equals("T") && ticks.merge(f[1], 1, Integer::sum) <= quotes.released) {
                stocks.get(f[1])[2] = Integer.parseInt(f[3]);
            }
        }
    }

    /** Change since the previous close in 1/100 %, as the stand-in sends it. */
    private int change(String code) {
        Object[] s = stocks.get(code);
        return ((Integer) s[2] - (Integer) s[1]) * 10000 / (Integer) s[1];
    }

    /** The sectors of a list by change (falling, or rising when asc): name, change, leader, leader's change. */
    @SuppressWarnings("unchecked")
    private List<String> rows(String list, boolean asc) {
        List<String> codes = new ArrayList<>();
        for (String code : stocks.keySet()) if (((List<String>) stocks.get(code)[3]).contains(list)) codes.add(code);
        codes.sort((a, b) -> Integer.compare(change(b), change(a)));
        if (asc) Collections.reverse(codes);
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

    /** The texts of a sector section: after its title, "更多 >" and the four sort names, up to the next title. */
    private static List<String> section(MainScreen main, String title, String nextTitle) {
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        return texts.subList(texts.indexOf(title) + 6, texts.indexOf(nextTitle));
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

    private static void waitFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
