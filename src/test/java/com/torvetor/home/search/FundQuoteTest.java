/*
 * Starts a local QuoteServer on port 12346 and binds an in-process DzhService, so the app's quote
 * requests reach that server; it then runs the app's after-agreement init. The single test types a
 * fund code into the search screen and opens the activity the search starts. It then reads the
 * fund screen's title row and info page, switches to the line page and checks that page's data.
 * waitFor advances the main looper and real time together, so the typing timer fires and server
 * replies can arrive. Teardown stops the server and drops LocalDataStore's singleton.
 */
package com.torvetor.home.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.stock.FundStockChartScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.common.lib.ui.fragment.fund.FundInfoFragment;
import app.common.lib.ui.fragment.fund.FundMinuteFragment;
import app.settings.LocalDataStore;
import stubs.quote.QuoteServer;

/** A fund found by the stock search opens the fund quote screen, fed by the stand-in's net values. */
@RunWith(RobolectricTestRunner.class)
public class FundQuoteTest {
    /**
     * Started before each test and stopped after it, so the port is free for the next one.
     */
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        quotes.start(12346);
        // The service is created directly, and any bind request for DzhService gets its binder, so
        // the app connects without a separate process.
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        LocalDataStore.instance = null;
    }

    private static void waitFor(long millis) throws InterruptedException {
        // The loop stops on wall-clock time; each pass moves the looper 50 ms and then sleeps 50
        // ms, giving threads outside the main looper time to reply.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);  // the clock runs, as the typing timer needs
            Thread.sleep(50);
        }
        // One last idle runs anything posted during the final pass.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> texts(View view, List<String> out) {
        // Depth-first, in child order; hidden and empty text views are kept, and the title
        // assertion's list depends on that.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    @Test
    public void searchedFundShowsItsNetValuesAndTheirLine() throws Exception {
        SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchStockActivity.class)).setup().get();
        waitFor(1000);
        search.searchFragment.searchEdit.setText("OF110011");  // the one match opens straight away
        waitFor(1500);
        // The intent the search fired; Robolectric does not start it, so the fund screen is built
        // from it by hand.
        Intent opened = shadowOf(search).getNextStartedActivity();
        FundStockChartScreen fund = Robolectric.buildActivity(FundStockChartScreen.class, opened).setup().get();
        waitFor(1500);
        // Title: the newest unit value, its change from the day before, the accumulated value and the value date.
        assertEquals("[<, 单位净值, 1.2345, 涨跌, +0.0043, 累计净值, 2.5445, 日期, 20261211, >]",
                texts(fund.findViewById(R.id.fund_title), new ArrayList<String>()).toString());
        // 概况, the page it opens on: the fund's code and name, then its newest values.
        FundInfoFragment info = (FundInfoFragment) fund.getSupportFragmentManager().findFragmentById(R.id.fund_frame);
        // The info page repeats the title's unit value, accumulated value and value date under the
        // fund's code and name.
        assertEquals("基金代码: OF110011\n基金名称: 消费精选股票\n\n净值日期: 20261211\n单位净值: 1.2345\n累计净值: 2.5445",
                info.textView.getText().toString());

        ((ViewGroup) fund.findViewById(R.id.fund_menu)).getChildAt(1).performClick();  // 净值走势
        // The menu's second child switches the frame to the line page, whose data loads from the
        // server, hence the wait.
        waitFor(1500);
        // The same frame now holds the line fragment, so findFragmentById returns it rather than
        // the info page.
        FundMinuteFragment line = (FundMinuteFragment) fund.getSupportFragmentManager().findFragmentById(R.id.fund_frame);
        // Only the point count and one stored value of the third point are checked.
        assertEquals(5, line.lineView.dataCount);
        assertEquals(12198, line.lineView.data[2][1]);
    }
}
