/*
 * Drives the bond quote pages end to end under Robolectric: a bond is found by search, its chart
 * screen opens, and the tests tap tabs, rows and headers, then check the shown data, dialogs and
 * started activities. Each test follows the same order: build an activity, idle so the replies
 * arrive, draw the window at 1080 by 1920, read a view's location, then dispatch a touch there. A
 * tap is aimed only after a draw, because view positions come from layout. The three private
 * helpers find a view by its text, render a deal list as text and send a tap. The tests also use
 * open, idle and drawAt from StockPageTestBase.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.bond.Bond3353;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondFormView;
import com.torvetor.home.search.SearchStockActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bond.dialog.BondQuoteDetailDialog;
import app.bond.history.BondBiddingDetailFragment;
import app.main.core.ui.config.AppConfig;
import app.settings.LocalDataStore;
import app.signing.BondListFragment;

/** A BZ bond's page, found by search, shows its bond board from the quote stand-in's data. */
public class BondPageTest extends StockPageTestBase {
    /**
     * Depth-first, parent before children: returns the first TextView whose text has the same
     * characters as the given string, or null if none matches. contentEquals also matches styled
     * text that is not a String.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first match in child order wins, so a label repeated lower in the tree is
                // never reached.
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Writes each deal as dealType@price, in the items' index order; the price is an integer
     * scaled by 10000, so 1002200 is 100.2200.
     */
    private static List<String> deals(Bond3353 deals) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < deals.items.size(); i++)
            out.add(deals.items.valueAt(i).dealType + "@" + deals.items.valueAt(i).price);
        return out;
    }

    @Test
    public void aSearchedBzBondOpensItsBoardAndItsTabsSwitchTheDeals() throws Exception {
        // The version key is stored before initAfterAgreement runs the app's start-up; after that,
        // dispatch starts on the network manager.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
        NetworkManager.getInstance().startDispatch();
        // Waits up to 50 idle steps for a connection and stops early once connected; if it never
        // connects, the test goes on and the later assertions fail.
        for (int i = 0; i < 50 && !NetworkManager.getInstance().isConnected(); i++) idle(1);
        SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchStockActivity.class)).setup().get();
        // Typing the code sets off the search; the 20 idle steps let its reply fill the list.
        search.searchFragment.searchEdit.setText("BZ101801");
        idle(20);
        ListView list = search.searchFragment.listView;
        // A ListView has no child rows until it is measured and laid out, so getChildAt(0) would
        // be null without these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertTrue(find(row, "示例中票01") != null);
        // The click starts the chart screen; its intent is read from the search activity's shadow
        // and built as a real activity.
        list.performItemClick(row, 0, 0);
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, shadowOf(search).getNextStartedActivity()).setup().get();
        idle(40);
        StockChartFragment page = screen.getChartFragment();
        StockChartContainer chart = page.getChartContainer();
        BondContainer board = chart.getBondContainer();
        assertEquals(View.VISIBLE, board.getVisibility());
        // the deals of the day so far, all types: the stand-in's seven ticks of the bond, the last two its bidding's, newest 100.2200
        assertEquals("[1@1001800, 2@1002100, 1@1001900, 3@1002600, 1@1002300, 5@1002100, 5@1002200]", deals(page.getStockVo().getBondVo().getLatestBond3353()).toString());
        assertEquals(5, page.getStockVo().getBondVo().getBond3354(false).count);

        // Only the type-1 deals stay: 3 of the 7 above, in the same order.
        find(board, "匹配").performClick();  // the indicator's 匹配 tab: the match deals only
        idle(20);
        assertEquals("[1@1001800, 1@1001900, 1@1002300]", deals(page.getStockVo().getBondVo().getLatestBond3353()).toString());
        // its chart's yields beside the highest price and the lowest (the axis's low edge is no deal's price: --)
        assertEquals("[3.7353%, , --]", Arrays.toString(page.getStockVo().getBondVo().getDealData().getRateTexts()));

        // the header's 示例城投集团 / 关联债券 lists the publisher's two bonds with their values; a row opens its bond
        assertEquals(View.VISIBLE, chart.headerGroup.bondHeaderView.getVisibility());
        // The header click starts the related-bond list. Its controller is kept so the rotation
        // below can recreate the same activity.
        chart.headerGroup.bondHeaderView.performClick();
        ActivityController<BondListScreen> bondList = Robolectric.buildActivity(BondListScreen.class, shadowOf(screen).getNextStartedActivity()).setup();
        BondListScreen bonds = bondList.get();
        idle(20);
        TableLayoutGroup table = ((BondListFragment) bonds.getSupportFragmentManager().findFragmentByTag("PublisherBondListFragment")).table;
        // The first row's cells, in column order: name, three prices, bidding method, trading
        // phase and publisher.
        assertEquals("[示例中票01, 100.2200, 100.1500, 100.1800, 竞价方式, 连续交易, 示例城投集团]", Arrays.toString(table.getDataModel().get(0).values));
        assertEquals(2, table.getDataModel().size());
        assertEquals("示例中票02", table.getDataModel().get(1).values[0]);
        // Lays the window out so getLocationInWindow gives real coordinates.
        drawAt(bonds.getWindow().getDecorView(), 1080, 1920);
        int[] at = new int[2];
        table.getLocationInWindow(at);
        float dp = table.getResources().getDisplayMetrics().density;
        // 30 + 44 + 22 = 96 dp below the table's top, times density for pixels; the test's own
        // comment names this point as the second row.
        tap(bonds.getWindow().getDecorView(), at[0] + 20 * dp, at[1] + (30 + 44 + 22) * dp);  // the second row
        assertEquals(StockChartScreen.class.getName(), shadowOf(bonds).getNextStartedActivity().getComponent().getClassName());
        // Opening a bond moves AppConfig's current index in stockVector to that bond, BZ101802.
        assertEquals("BZ101802", AppConfig.getInstance().stockVector.get(AppConfig.getInstance().currentIndex).getCode());

        // the phone turned: the list is shown once, with its values
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange recreates the activity under the new qualifiers. The count of 1
        // checks that the fragment was not added again beside the restored one.
        bondList.configurationChange();
        idle(20);
        assertEquals(1, bondList.get().getSupportFragmentManager().getFragments().size());
        table = ((BondListFragment) bondList.get().getSupportFragmentManager().findFragmentByTag("PublisherBondListFragment")).table;
        assertEquals("示例中票02", table.getDataModel().get(1).values[0]);
    }

    @Test
    public void aTappedBoardShowsTheDeclarationsAndARowOpensItsDetailThatItsCloseShuts() throws Exception {
        StockChartScreen screen = open("BZ101801");
        BondContainer board = screen.getChartFragment().getChartContainer().getBondContainer();
        // The click switches the board from deals to its quote mode, which lists declarations.
        board.getPriceView().performClick();  // the chart: the board's quote mode, its 申报信息 list
        idle(20);
        // its chart's price labels: the declarations' highest, middle and lowest price (a side not declared, 0, is none)
        assertEquals("[100.2600, 100.2050, 100.1500]", Arrays.toString(screen.getChartFragment().getStockVo().getBondVo().getDealData().getPriceTexts()));
        drawAt(screen.getWindow().getDecorView(), 1080, 1920);
        int[] at = new int[2];
        board.bondListView.getLocationInWindow(at);
        // 57 dp below the list's top lands in its first row; x is a fixed 100 px.
        tap(screen.getWindow().getDecorView(), 100, at[1] + 57 * board.getResources().getDisplayMetrics().density);  // its first row
        idle(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BondQuoteDetailDialog);
        // the newest declaration, 09:34 点击: buy 100.2000 x 400, sell 100.2600 x 200
        BondFormView form = dialog.findViewById(R.id.form);
        // Only the first four columns of each detail row are compared: time, side, price and
        // volume.
        assertEquals("[09:34, 买, 100.2000, 400]", Arrays.toString(Arrays.copyOf(form.getData().getDetails()[0], 4)));
        assertEquals("[09:34, 卖, 100.2600, 200]", Arrays.toString(Arrays.copyOf(form.getData().getDetails()[1], 4)));
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        // This tab lists two sections: 竞买方 with 5001 and 5004, then 应价方 with 5002 and 5003.
        find(board, "竞买").performClick();  // the 竞买 tab: its 竞买方 section (5001, 5004), then its 应价方 (5002, 5003)
        idle(20);
        drawAt(screen.getWindow().getDecorView(), 1080, 1920);
        board.bondListView.getLocationInWindow(at);
        // 30 + 20 dp is the first section's top, 2 × 22 dp its two rows, 30 + 20 dp the second
        // section's top, and 11 dp half a row: 155 dp, the middle of 5002's row.
        tap(screen.getWindow().getDecorView(), 100, at[1] + (30 + 20 + 2 * 22 + 30 + 20 + 11) * board.getResources().getDisplayMetrics().density);
        // A null next activity means the tap on an answer started nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());  // an answer opens no 竞买应价详情 as if a bidding
    }

    /** Upright, taps on the shown chart go 成交 → 申报信息 → 日K and back to the board. */
    @Test
    public void tapsOnTheShownChartGoRoundBackToTheBoard() throws Exception {
        StockChartContainer chart = open("BZ101801").getChartFragment().getChartContainer();
        View window = chart.getRootView(), price = chart.getBondContainer().getPriceView();
        List<String> shown = new ArrayList<>();
        // Taps the price view twice, then the K-line view, and records the chart state after each
        // tap.
        for (View v : new View[] {price, price, chart.getKChartContainer().getKlineView()}) {
            drawAt(window, 1080, 1920);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Taps the view's centre; it is drawn first so its size and place are set.
            tap(window, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
            idle(10);
            // Records the switch type, with " board" added when the bond container is shown.
            shown.add(chart.getSwitchType() + (chart.getBondContainer().isShown() ? " board" : ""));
        }
        assertEquals("[BOND_QUOTE board, KLINE_CHART, BOND_DEAL board]", shown.toString());
    }

    @Test
    public void aRowOfTheRelatedBondsOpensThatBondsBoard() throws Exception {
        StockChartScreen screen = open("BZ101801");
        screen.getChartFragment().getChartContainer().headerGroup.bondHeaderView.performClick();  // 关联债券
        BondListScreen bonds = Robolectric.buildActivity(BondListScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle(20);
        drawAt(bonds.getWindow().getDecorView(), 1080, 1920);
        int[] at = new int[2];
        ((BondListFragment) bonds.getSupportFragmentManager().findFragmentByTag("PublisherBondListFragment")).table.getLocationInWindow(at);
        tap(bonds.getWindow().getDecorView(), at[0] + 60, at[1] + 96 * bonds.getResources().getDisplayMetrics().density);  // 示例中票02
        StockChartScreen other = Robolectric.buildActivity(StockChartScreen.class, shadowOf(bonds).getNextStartedActivity()).setup().get();
        idle(20);
        assertEquals("BZ101802", other.getChartFragment().getStockVo().getCode());
        assertEquals(View.VISIBLE, other.getChartFragment().getChartContainer().getBondContainer().getVisibility());
    }

    @Test
    public void aBiddingOpenedAgainShowsItsAnswers() throws Exception {
        StockChartScreen screen = open("BZ101801");
        BondContainer board = screen.getChartFragment().getChartContainer().getBondContainer();
        find(board, "竞买").performClick();
        idle(20);
        // The same bidding is opened twice, to check that its answers load again on the second
        // opening.
        for (int open = 0; open < 2; open++) {  // 竞买方's second row, 5001, answered by 5002 and 5003; 返回, then again
            drawAt(screen.getWindow().getDecorView(), 1080, 1920);
            int[] at = new int[2];
            board.bondListView.getLocationInWindow(at);
            // 83 dp below the list's top is the row of bidding 5001.
            tap(screen.getWindow().getDecorView(), 100, at[1] + 83 * board.getResources().getDisplayMetrics().density);
            // The detail is only created and started here. The chart page is paused and stopped
            // before the detail resumes, in the order Android uses when one activity covers
            // another.
            ActivityController<BondBiddingDetailScreen> detail = Robolectric.buildActivity(BondBiddingDetailScreen.class, shadowOf(screen).getNextStartedActivity()).create().start();
            page.pause().stop();
            detail.resume();
            idle(20);
            drawAt(detail.get().getWindow().getDecorView(), 1080, 1920);
            BondBiddingDetailFragment answers = (BondBiddingDetailFragment) detail.get().getSupportFragmentManager().findFragmentByTag("BondBiddingDetailFragment");
            assertEquals("open " + open, 2, answers.tableGroup.getTablelayout().getDataModel().size());  // 应价明细
            assertEquals("[100.2200, 100.2150, 100.2100]", Arrays.toString(answers.getStockVo().getBondVo().getDealData().getPriceTexts()));  // 应价曲线
            // the curve's two answers, 09:31 and 09:32, spread from its left edge to its right: the time row under it
            List<String> times = new ArrayList<>();
            View row = detail.get().findViewById(R.id.time_view);
            // A Canvas that records every drawText call in place of drawing, so the time row's
            // labels can be read.
            row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    times.add(text);
                }
            });
            // Three labels, with 09:32 drawn twice, as the curve's answers spread across the row.
            assertEquals("open " + open, "[09:31, 09:32, 09:32]", times.toString());
            // The header child tagged 0 is clicked to go back; the lifecycle steps below undo
            // those above, in reverse order, before the next opening.
            detail.get().header.findViewWithTag(0).performClick();
            detail.pause();
            page.restart().start().resume();
            detail.stop().destroy();
        }
    }

    /**
     * Sends a down and an up at the same point, 50 ms apart, to the window's root, so the touch
     * runs through normal dispatch.
     */
    private static void tap(View window, float x, float y) {
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
