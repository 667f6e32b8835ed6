/*
 * Opens the option T-quote screen for 50ETF under Robolectric while a QuoteServer serves
 * quote-data.txt, then checks the screen's rows and column alignment. startStandIns starts the
 * server, registers the DzhService binder, turns on the TypeFaceManager setting and the agreement
 * flag, then empties the self-selected and browse lists. openTQuote adds 50ETF and walks from
 * InitScreen through MainScreen and OptionStockMoreMinuteActivity, building each activity from the
 * intent the previous one started. expectedRows parses the same resource separately to build the
 * per-strike rows the first test compares against.
 */
package com.torvetor.market.option;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.OptionListNewActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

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

import app.config.TypeFaceManager;
import app.settings.LocalDataStore;
import stubs.quote.QuoteServer;

/**
 * The 50ETF option T-quote, reached from the elder self-selected page's 更多 (多股同列) by tapping 50ETF, against
 * the QuoteServer stand-in (held still: no ticks are released during a test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class OptionTQuoteTest {
    /**
     * Started in startStandIns and stopped in stopStandIns; expectedRows reads its released field.
     */
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        // The binder is handed to the shadow application before service.create, so a bind from the
        // app can find it.
        ServiceController<DzhService> service = Robolectric.buildService(DzhService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.get().onBind(null));
        service.create();
        // The agreement flag and the TypeFaceManager setting are in place before
        // initAfterAgreement runs and before any activity is built.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        TypeFaceManager.instance.onConfirm();  // the user chose elder mode earlier
        DzhApplication.getInstance().initAfterAgreement();
        // Both lists start empty in every test, so only stocks the test adds are present.
        SelfSelectedStockManager.getInstance().clearLocalRalraTorVector();
        SelfSelectedStockManager.getInstance().setBrowseStockVector(new Vector<RalraTor>());
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        // Paired with the onConfirm call in startStandIns.
        TypeFaceManager.instance.onKeyboardHidden();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    @Test
    public void tQuoteRowsShowTheCallAndPutPricesPerStrike() throws Exception {
        OptionListNewActivity tQuote = openTQuote();
        ExpandableListView list = tQuote.findViewById(R.id.option_list);
        List<List<String>> expected = expectedRows();  // under the expiry's group row, once the quotes have come in
        // Polls for up to 20 s until the list has more children than expected rows, because the
        // expiry's group row also counts as a child.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && list.getChildCount() <= expected.size(); ) waitFor(100);

        List<List<String>> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without an xqj view are skipped; each remaining row gives call price,
            // strike and put price.
            if (row.findViewById(R.id.xqj) != null) shown.add(Arrays.asList(text(row, R.id.header_left_tv_3),
                    text(row, R.id.xqj), text(row, R.id.header_right_tv_3)));
        }
        assertEquals(expected, shown);
    }

    /** At a phone's width the call side's cells stand under their titles, as the put side's do: 买价 next to the strike. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void callCellsStandUnderTheirTitles() throws Exception {
        OptionListNewActivity tQuote = openTQuote();
        ExpandableListView list = tQuote.findViewById(R.id.option_list);
        // Waits up to 20 s for at least two children, so that child 1 exists for the cell lookup.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && list.getChildCount() < 2; ) waitFor(100);
        // Ten 100 ms advances move the main looper's clock by one second.
        for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the titles' scroll to their end
        // The title is looked up inside list_header_scroll_l, because each row also holds a view
        // with the same id.
        View title = tQuote.findViewById(R.id.list_header_scroll_l).findViewById(R.id.option_list_left_item_1);
        View cell = list.getChildAt(1).findViewById(R.id.option_list_left_item_1);
        int[] at = new int[2], under = new int[2];
        title.getLocationOnScreen(at);
        cell.getLocationOnScreen(under);
        // Only the horizontal screen positions are compared.
        assertEquals(at[0], under[0]);
    }

    /** The elder self page's 更多 (多股同列), then 50ETF: its T-quote. */
    private OptionListNewActivity openTQuote() throws Exception {
        // 50ETF is added before any screen is built, so the screens find it when they start.
        SelfSelectedStockManager.getInstance().addRalraTor("SH510050", "50ETF");
        InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, shadowOf(init).getNextStartedActivity()).setup().get();
        main.bottomLayout.menuButtons[1].performClick();
        waitFor(1000);
        main.findViewById(R.id.tv_stock_more).performClick();
        OptionStockMoreMinuteActivity more = Robolectric.buildActivity(OptionStockMoreMinuteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(300);
        RecyclerView stocks = more.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null when position 0 is not laid out, and this
        // line would then throw.
        stocks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        return Robolectric.buildActivity(OptionListNewActivity.class, next).setup().get();
    }

    /** Per strike of 50ETF's options, in strike order: the call's latest price, the strike, the put's latest price. */
    private List<List<String>> expectedRows() throws Exception {
        // dec and last map a code to its decimal count and its latest price; ticks counts T lines
        // per code so only the first quotes.released of them apply.
        Map<String, Integer> dec = new HashMap<>(), last = new HashMap<>(), ticks = new HashMap<>();
        Map<Integer, String[]> strikes = new TreeMap<>();
        BufferedReader r = new BufferedReader(new InputStreamReader(
                QuoteServer.class.getResourceAsStream("/quote-data.txt"), StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("S")) {
                dec.put(f[1], Integer.parseInt(f[4]));
                last.put(f[1], Integer.parseInt(f[5]));
            } else if (f[0].equals("T") && ticks.merge(f[1], 1, Integer::sum) <= quotes.released) {
                last.put(f[1], Integer.parseInt(f[3]));
            } else if (f[0].equals("O") && f[2].equals("SH510050")) {
                // An O line for SH510050 files its code under the strike in f[4]: slot 0 for C and
                // slot 1 for any other type. The TreeMap keeps the strikes ascending.
                strikes.computeIfAbsent(Integer.parseInt(f[4]), k -> new String[2])[f[5].equals("C") ? 0 : 1] = f[1];
            }
        }
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : strikes.entrySet())
            rows.add(Arrays.asList(price(e.getValue()[0], last, dec),
                    BigDecimal.valueOf(e.getKey(), dec.get("SH510050")).toPlainString(), price(e.getValue()[1], last, dec)));
        return rows;
    }

    /**
     * A strike that has only one side leaves a null slot; last.get(null) then returns null, and
     * unboxing it throws NullPointerException.
     */
    private static String price(String code, Map<String, Integer> last, Map<String, Integer> dec) {
        return BigDecimal.valueOf(last.get(code), dec.get(code)).toPlainString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Alternates main-looper idling with 50 ms real sleeps so network replies get posted and run,
     * then idles once more at the end.
     */
    private static void waitFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
