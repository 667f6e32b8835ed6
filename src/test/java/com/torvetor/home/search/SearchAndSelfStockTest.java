/*
 * Tests the stock search screen and the editing of the self-selected list, against a local
 * QuoteServer on port 12346, with DzhService bound in-process and the app initialised as after
 * agreement. Setup retries the port and clears the SelfSelectedStockManager singleton; teardown
 * resets LocalDataStore, since the host JVM keeps statics across tests. The search tests type into
 * searchEdit, wait through waitFor, then lay the ListView out at 1080x1920 so its rows exist and
 * collect their visible texts. The online case also runs an HttpStubServer on port 8080. The edit
 * tests drive OptionStockEditActivity's RecyclerView rows and confirm or cancel the BaseDialog a
 * delete raises.
 */
package com.torvetor.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.service.DzhService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import com.torvetor.market.option.OptionStockEditActivity;

import app.margin.ui.BaseDialog;
import app.settings.LocalDataStore;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/** Stock search and the self-selected list, against the QuoteServer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndSelfStockTest {
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        // Retries once a second; on the 121st failure (i = 120) the BindException is rethrown.
        for (int i = 0; ; i++) {  // other test runs on this host may hold the port for a while
            try {
                quotes.start(12346);
                break;
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
        // The service is created directly, and bind requests for DzhService get its binder, so the
        // app connects without a separate process.
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
        SelfSelectedStockManager.getInstance().clearLocalRalraTorVector();  // the host keeps the singleton between tests
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        // Android gives each start a fresh process; the host keeps statics, so the next test's app opens its own store.
        LocalDataStore.instance = null;
    }

    /**
     * The one-second wait lets work posted at startup, and any server replies, run before a test
     * types.
     */
    private SearchStockActivity openSearch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchStockActivity.class);
        SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class, intent).setup().get();
        waitFor(1000);
        return search;
    }

    private static List<String> texts(View view, List<String> out) {
        // Hidden views are skipped along with their children, and empty texts are dropped, so only
        // text a user would see is compared.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static void waitFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);  // the clock runs, as the typing timer needs
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lays the result list out on a full-size screen and returns the rows' texts. */
    private static List<String> rows(ListView list) {
        // An unmeasured ListView creates no row views; laying it out at full-screen size makes the
        // rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return texts(list, new ArrayList<String>());
    }

    /**
     * Lays the list out first so its children exist, then returns the first child whose own texts
     * include the name, or fails.
     */
    private static View row(ListView list, String name) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // contains compares whole texts, so the name must fill one TextView and not be part of
            // one.
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void typingLettersOrACodeListsMatchesAndOpensOne() throws Exception {
        SearchStockActivity search = openSearch();
        ListView list = search.searchFragment.listView;
        search.searchFragment.searchEdit.setText("pf");  // the initials of 浦发银行
        waitFor(1500);
        List<String> shown = rows(list);
        // The letters must list the matching name but not the other bank's name.
        assertTrue(shown.toString(), shown.contains("浦发银行") && !shown.contains("平安银行"));

        // A code prefix: both 600 codes must be listed, but not the other bank's name.
        search.searchFragment.searchEdit.setText("600");
        waitFor(1500);
        shown = rows(list);
        assertTrue(shown.toString(), shown.contains("浦发银行") && shown.contains("贵州茅台") && !shown.contains("平安银行"));

        View row = row(list, "贵州茅台");
        // The child index serves as the position; these match because the list was just laid out
        // from its first row.
        list.performItemClick(row, list.indexOfChild(row), 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        // The started intent carries the chosen stock as a parcelable under "stock_vo", and its
        // code includes the market prefix.
        StockVo stock = opened.getExtras().getParcelable("stock_vo");
        assertEquals("SH600519", stock.getCode());
        // Opening a result also finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void emptySearchSaysSo() throws Exception {
        SearchStockActivity search = openSearch();
        // A code no stock has: the list must stay empty and the none-found string must be toasted.
        search.searchFragment.searchEdit.setText("999999");
        waitFor(1500);
        assertTrue(rows(search.searchFragment.listView).isEmpty());
        assertEquals(search.getString(R.string.search_stock_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeTheQuoteSearchMissesIsFoundOnline() throws Exception {
        HttpStubServer http = new HttpStubServer();
        // Same retry as the quote port, but it gives up on the 61st failure (i = 60).
        for (int i = 0; ; i++) {
            try {
                http.start(8080); // the online search address the resources name
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        // The finally block stops the HTTP server even when an assertion fails, so a later test
        // can bind the port.
        try {
            SearchStockActivity search = openSearch();
            search.searchFragment.searchEdit.setText("519"); // inside 600519's code, which no code starts with
            // Waits twice as long as the local searches, so the HTTP reply has time to arrive.
            waitFor(3000);
            List<String> shown = rows(search.searchFragment.listView);
            assertTrue(shown.toString(), shown.contains("贵州茅台") && shown.contains("600519"));
        } finally {
            http.stop();
        }
    }

    @Test
    public void turningTheScreenShowsOneSearchPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchStockActivity.class);
        // recreate() destroys and rebuilds the activity as a configuration change would; the
        // container with id Integer.MAX_VALUE must then hold exactly one page, not a restored page
        // plus a new one.
        SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class, intent).setup().recreate().get();
        waitFor(1000);
        assertEquals(1, ((ViewGroup) search.findViewById(Integer.MAX_VALUE)).getChildCount());
    }

    @Test
    public void addingTwoStocksFromSearchMakesThemSelfSelected() throws Exception {
        final List<String> broadcasts = new ArrayList<>();
        // Registered on the application context, so it counts every add-or-delete broadcast; each
        // added stock must send one.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));
        SearchStockActivity search = openSearch();
        search.searchFragment.searchEdit.setText("银行");
        waitFor(1500);
        ListView list = search.searchFragment.listView;
        // row() lays the list out again before each lookup, so the second row is found after the
        // first add has updated the list.
        row(list, "浦发银行").findViewById(R.id.searchListAddIcon).performClick();
        waitFor(300);
        row(list, "平安银行").findViewById(R.id.searchListAddIcon).performClick();
        waitFor(300);
        assertEquals(2, broadcasts.size());
        // Both codes must now be self-selected, and a row must show the already-added string.
        assertTrue(SelfSelectedStockManager.getInstance().exitRalraTor("SH600000"));
        assertTrue(SelfSelectedStockManager.getInstance().exitRalraTor("SZ000001"));
        assertTrue(rows(list).toString(), rows(list).contains(search.getString(R.string.alreadyadd)));
    }

    /**
     * Lays the list out and returns the view at that adapter position, or null if that position
     * was not laid out.
     */
    private static View recyclerRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void editScreenPinsOneToTopAndRemovesAnother() throws Exception {
        SelfSelectedStockManager self = SelfSelectedStockManager.getInstance();
        // The assertion after pinning shows the first-added stock sits at position 1 to begin
        // with.
        self.addRalraTor("SH600000", "浦发银行");
        self.addRalraTor("SZ000001", "平安银行");
        OptionStockEditActivity edit = Robolectric.buildActivity(OptionStockEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptionStockEditActivity.class)).setup().get();
        waitFor(300);
        RecyclerView list = edit.findViewById(R.id.recyclerView);
        // Pinning row 1 must move it to position 0.
        recyclerRow(list, 1).findViewById(R.id.iv_group_top).performClick();
        assertTrue(texts(recyclerRow(list, 0), new ArrayList<String>()).contains("浦发银行"));

        // After the pin, row 1 holds the other stock; its delete asks for confirmation in a
        // BaseDialog.
        recyclerRow(list, 1).findViewById(R.id.iv_delete).performClick();
        edit.getFragmentManager().executePendingTransactions();
        ((BaseDialog) edit.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        waitFor(300);
        // The list is read only after back has been pressed and the screen is finishing, and by
        // then it must hold just the pinned code.
        edit.getOnBackPressedDispatcher().onBackPressed();
        waitFor(300);
        assertEquals("[SH600000]", self.getRalraTorCodeVector().toString());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aCancelledRowDeleteOnTheBrowseTabLeavesThatRowOutOfTheNextDelete() throws Exception {
        SelfSelectedStockManager self = SelfSelectedStockManager.getInstance();
        // The browse list is set directly with the two stocks, in this order.
        self.setBrowseStockVector(new Vector<>(Arrays.asList(new RalraTor("浦发银行", "SH600000", 1), new RalraTor("平安银行", "SZ000001", 1))));
        OptionStockEditActivity edit = Robolectric.buildActivity(OptionStockEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptionStockEditActivity.class)).setup().get();
        ArrayList<View> tab = new ArrayList<>();
        // The browse tab is found by its visible text; the first match is clicked.
        edit.getWindow().getDecorView().findViewsWithText(tab, "编辑浏览", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        waitFor(300);
        // The browse tab's fragment is tagged "1"; its own recyclerView is used, not the
        // activity's.
        RecyclerView list = edit.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.recyclerView);
        // The first delete, on row 0, is cancelled in its dialog.
        recyclerRow(list, 0).findViewById(R.id.iv_delete).performClick();
        edit.getFragmentManager().executePendingTransactions();
        ((BaseDialog) edit.getFragmentManager().findFragmentByTag("")).cancelButton.performClick();  // 取消
        edit.getFragmentManager().executePendingTransactions();
        // The confirmed delete of row 1 must remove only that row; if the cancelled row 0 had
        // stayed marked it would go too, and SH600000 would not remain.
        recyclerRow(list, 1).findViewById(R.id.iv_delete).performClick();
        edit.getFragmentManager().executePendingTransactions();
        ((BaseDialog) edit.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        assertEquals("[SH600000]", self.getBrowseStockCodeVector().toString());
    }
}
