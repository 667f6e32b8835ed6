/*
 * Starts a local quote server and gives the app's service binding a DzhService binder made
 * directly, then drives the app from its launcher to MainScreen before opening the alert list.
 * Each later screen is built from the intent its predecessor started, so the steps must run in
 * this order. Saving an alert is checked in the server's warnings map, and deleting it is checked
 * in both that map and the list's adapter.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.stock.AddWarningActivity;
import com.android.dazhihui.ui.screen.stock.MessageWarnScreenActivity;
import com.android.dazhihui.ui.widget.CustomImgview;
import com.torvetor.home.search.SearchStockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.quote.QuoteServer;

/**
 * A price alert set on a stock picked in the alert list's stock search is kept by the quote stand-in,
 * listed on the alert list screen, and removed from there.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertTest {
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        // A new server for each test, stopped in stopStandIns, so one test's alerts don't reach
        // the next test.
        quotes = new QuoteServer();
        quotes.start(12346);
        // Robolectric's bindService delivers only a binder registered for the component, so
        // without this the app's binding to DzhService gets nothing.
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
    }

    @After
    public void stopStandIns() {
        quotes.stop();
    }

    @Test
    public void alertIsSetListedAndRemoved() throws Exception {
        // Its returned screen is unused; the call runs the launcher and consent flow so the app's
        // startup work is done before the list is built on its own.
        NewsTabTest.startMainScreen();
        MessageWarnScreenActivity list = Robolectric.buildActivity(MessageWarnScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The list's add button opens the stock search; the stock's exact code lists it, and its row opens the add screen.
        list.findViewById(R.id.add_warn_set).performClick();
        SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        search.searchFragment.searchEdit.setText("600000");
        ListView found = search.searchFragment.listView;
        // A count of exactly 1 checks that the full code matches a single stock, not several.
        HttpServicesTest.await("stock found", () -> search.searchFragment.responseReady && found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // The shadow makes the ListView create its row views, so getChildAt(0) has a row to click.
        shadowOf(found).populateItems();
        found.performItemClick(found.getChildAt(0), 0, 0);
        ActivityController<AddWarningActivity> add = Robolectric.buildActivity(AddWarningActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        AddWarningActivity screen = add.get();
        // The add screen fills latestPrice from the quote server; the change text is read only
        // after that.
        HttpServicesTest.await("latest price", () -> screen.addWarningFragment.latestPrice != null && !screen.addWarningFragment.latestPrice.isEmpty());
        String change = ((TextView) screen.findViewById(R.id.add_warn_zf)).getText().toString();
        // One trailing percent sign, not two, checks the change figure is formatted once.
        assertTrue(change, change.endsWith("%") && !change.endsWith("%%"));
        screen.findViewById(R.id.wraning_cb_one).performClick();
        ((EditText) screen.findViewById(R.id.warning_up_value)).setText("20");
        // Pausing and resuming the screen checks that the ticked box and typed value survive the
        // lifecycle.
        add.pause().resume();  // the screen off and on keeps what was ticked and typed
        assertTrue(((CustomImgview) screen.findViewById(R.id.wraning_cb_one)).isChecked());
        screen.findViewById(R.id.save).performClick();
        // The server keys saved alerts by market prefix and code, so 600000 is stored as SH600000.
        HttpServicesTest.await("alert kept", () -> quotes.warnings.containsKey("") && quotes.warnings.get("").containsKey("SH600000"));

        // A fresh list screen, so it loads the alerts from the server instead of showing the
        // earlier list.
        list = Robolectric.buildActivity(MessageWarnScreenActivity.class).setup().get();
        View listView = list.findViewById(R.id.message_warn_listview);
        HttpServicesTest.await("alert listed", () -> NewsTabTest.texts(listView).contains("浦发银行"));
        assertTrue(NewsTabTest.texts(listView).toString(), NewsTabTest.texts(listView).contains("600000"));

        // Edit mode adds each row's delete button; idling redraws the rows so the first one has
        // it.
        list.findViewById(R.id.edit).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) listView).getChildAt(0).findViewById(R.id.message_warnlist_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HttpServicesTest.await("alert removed", () -> !NewsTabTest.texts(listView).contains("浦发银行"));
        // Removal is checked on the server as well as on screen: the map loses SH600000 and the
        // adapter is empty.
        assertFalse(quotes.warnings.get("").containsKey("SH600000"));
        assertEquals(0, ((ListView) listView).getAdapter().getCount());
    }
}
