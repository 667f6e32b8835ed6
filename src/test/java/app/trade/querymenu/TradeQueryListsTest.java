package app.trade.querymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.widget.pickerview.LoopView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;

/**
 * Queries after a login from the trade tab (GeneralEntrustTest's setup): the query tab's lists show the orders,
 * deals and bank transfers the stand-in trade server recorded.
 */
public class TradeQueryListsTest extends TradeTestBase {
    /** The test goes on with MainScreen as it was when its login button opened the login screen. */
    @Override
    protected boolean backToTradeTab() {
        return false;
    }

    /** An open order placed, then the query tab's 当日委托 and 历史委托 (the last seven days) list it. */
    @Test
    public void queryTabListsTodaysAndHistoryOrders() throws Exception {
        String no = send(TradeConfig.newPacket("11116")
                .put("1026", "1").put("1021", "3").put("1019", "A100000001").put("1036", "600000").put("1040", "100").put("1041", "11.00")).getString("1042");

        TradeCommonStock screen = queryTab();
        for (String item : new String[]{"当日委托", "历史委托"}) {
            String shown = rows(open(screen, item), 1).toString();
            assertTrue(item + shown, shown.contains("浦发银行") && shown.contains("未成交") && shown.contains(no));
        }
        // the card's top right shows the field the list names, the order's time (1039), not its direction (1026)
        CancelOrderFragment today = open(screen, "当日委托");
        rows(today, 1);
        android.widget.TextView corner = today.adapter.getView(0, null, new android.widget.FrameLayout(screen)).findViewById(R.id.tv_date);
        assertEquals(today.adapter.items.get(0).getHeaders().get("1039"), corner.getText().toString());
    }

    /**
     * 2000.00 moved in from the bank, then 100 浦发银行 sold at its last price 9.82; 资金流水 lists both with the cash
     * left after each, 交割单 the deal, 对账单 the deal with the shares left, and 中签查询 the lot won two days ago (trade-data.txt).
     */
    @Test
    public void queryTabListsMoneyFlowDeliveryStatementAndWonLots() throws Exception {
        send(TradeConfig.newPacket("11122").put("1186", "0102").put("1028", "0").put("1189", "888888").put("1192", "2000").put("1193", "0"));
        send(TradeConfig.newPacket("11116")
                .put("1026", "1").put("1021", "3").put("1019", "A100000001").put("1036", "600000").put("1040", "100").put("1041", "9.82"));

        TradeCommonStock screen = queryTab();
        java.util.List<String> flow = rows(open(screen, "资金流水"), 2);
        assertTrue(flow.toString(), flow.get(0).contains("银行转证券") && flow.get(0).contains("2000.00") && flow.get(0).contains("102000.00"));
        assertTrue(flow.toString(), flow.get(1).contains("证券卖出") && flow.get(1).contains(" 982.00") && flow.get(1).contains("102982.00"));
        String slip = rows(open(screen, "交割单"), 1).get(0);
        assertTrue(slip, slip.contains("浦发银行") && slip.contains("9.82") && slip.contains(" 982.00") && slip.contains("A100000001"));
        String statement = rows(open(screen, "对账单"), 2).get(1);
        assertTrue(statement, statement.contains("证券卖出") && statement.contains("102982.00") && statement.contains("1900"));
        CancelOrderFragment deals = open(screen, "当日成交"); // its corner shows the deal's time (1046)
        rows(deals, 1);
        android.widget.TextView corner = deals.adapter.getView(0, null, new android.widget.FrameLayout(screen)).findViewById(R.id.tv_date);
        assertTrue(corner.getText().toString(), corner.getText().toString().matches("\\d{6}"));

        CancelOrderFragment won = open(screen, "中签查询");
        rows(won, 1);
        assertTrue(Arrays.asList(won.headerTitles).toString(), Arrays.asList(won.headerTitles).contains("中签数量"));
        java.util.List<String> lot = Arrays.asList(won.tableLayout.getDataModel().get(0).values);
        assertTrue(lot.toString(), lot.containsAll(Arrays.asList("示例医药", "A100000001", "500", "9.60")));
        for (android.app.Fragment f : won.getActivity().getFragmentManager().getFragments()) {
            if (f instanceof app.margin.ui.BaseDialog) fail(((app.margin.ui.BaseDialog) f).contentText); // no refusal shown
        }
    }

    /**
     * 历史成交's own range on the date screen: its fields' wheels open at their dates, the start's year wheel turned
     * one down (a year back), 确定 on each; 查询 lists the day's deal over that range.
     */
    @Test
    public void historyDealsOverARangeChosenOnTheWheels() throws Exception {
        send(TradeConfig.newPacket("11116")
                .put("1026", "1").put("1021", "3").put("1019", "A100000001").put("1036", "600000").put("1040", "100").put("1041", "9.82"));
        CancelOrderFragment deals = open(queryTab(), "历史成交");
        deals.getView().findViewById(R.id.img_date).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(deals.getActivity()).getNextStartedActivityForResult();
        HistoryDateSelecteActivity dates = Robolectric.buildActivity(HistoryDateSelecteActivity.class, pick.intent).setup().get();
        String end = dates.endDateEdit.getText().toString();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -6);
        start.add(Calendar.YEAR, -1);
        dates.startDateEdit.performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LoopView year = wheels.findViewById(R.id.loopView1);
        float row = 36 * year.getResources().getDisplayMetrics().scaledDensity; // a wheel's row: twice its 18sp text
        long t = SystemClock.uptimeMillis();
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100 + row, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100 + row, 0));
        wheels.findViewById(R.id.btnOK).performClick();
        dates.endDateEdit.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // 确定 hands the date on after 500 ms
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(start.getTime()), dates.startDateEdit.getText().toString());
        assertEquals(end, dates.endDateEdit.getText().toString());
        dates.searchView.performClick();
        shadowOf(deals.getActivity()).receiveResult(pick.intent, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        String shown = rows(deals, 1).toString();
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("9.82"));
    }

    /** 历史成交's date screen: the arrow between its fields swaps the start and end dates. */
    @Test
    public void historyDatesSwapOnTheArrow() throws Exception {
        CancelOrderFragment deals = open(queryTab(), "历史成交");
        deals.getView().findViewById(R.id.img_date).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(deals.getActivity()).getNextStartedActivityForResult();
        HistoryDateSelecteActivity dates = Robolectric.buildActivity(HistoryDateSelecteActivity.class, pick.intent).setup().get();
        String start = dates.startDateEdit.getText().toString(), end = dates.endDateEdit.getText().toString();
        dates.findViewById(R.id.img_change).performClick();
        assertEquals(end, dates.startDateEdit.getText().toString());
        assertEquals(start, dates.endDateEdit.getText().toString());
    }

    /** Sends a request as the screens do and waits for the stand-in's reply. */
    private static TradePacket send(TradePacket request) throws InterruptedException {
        final TradePacket[] reply = new TradePacket[1];
        TradeRequest r = new TradeRequest(new Packet(request.toBytes()));
        r.setCallback(new RequestCallback() {
            public void handleTimeout(Request r) { }
            public void netException(Request r, Exception e) { }
            public void handleResponse(Request r, Response resp) {
                reply[0] = TradePacket.parse(((TradeResponse) resp).getPack().getBody());
            }
        });
        NetworkManager.getInstance().send(r);
        for (int i = 0; i < 60 && reply[0] == null; i++) idle();
        return reply[0];
    }

    /** The trade tab's 查询 tab. */
    private TradeCommonStock queryTab() throws InterruptedException {
        TradeConfig.openFunctionById(main, "80003");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.tabViews[4].performClick();
        idle();
        return screen;
    }

    /** Taps the query menu's item and builds the list screen it opens. */
    private static CancelOrderFragment open(TradeCommonStock screen, String item) {
        TradeQueryMenuFragment menu = (TradeQueryMenuFragment) screen.currentFragment;
        int position = java.util.Arrays.asList(menu.getResources().getStringArray(R.array.TradeQueryMenu)).indexOf(item);
        android.view.View row = menu.listView.getAdapter().getView(position, null, menu.listView);
        menu.listView.performItemClick(row, position, position);
        android.content.Intent open = shadowOf(screen).getNextStartedActivity();
        TradeQueryActivity list = Robolectric.buildActivity(TradeQueryActivity.class, open).setup().get();
        return (CancelOrderFragment) list.currentFragment;
    }

    /** The rows' values, once the list shows that many. */
    private static java.util.List<String> rows(CancelOrderFragment table, int count) throws InterruptedException {
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().size() < count; i++) idle();
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < table.tableLayout.getDataModel().size(); i++) {
            rows.add(java.util.Arrays.toString(table.tableLayout.getDataModel().get(i).values));
        }
        return rows;
    }

    /** 资金流水's archive icon opens 资金归档流水: the flows archived before January 1st two years back (trade-data.txt), with its notice. */
    @Test
    public void fundFlowArchiveIconOpensTheArchivedFlows() throws Exception {
        TradeConfig.openFunctionById(main, "80003");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.tabViews[4].performClick();
        idle();
        TradeQueryMenuFragment menu = (TradeQueryMenuFragment) screen.currentFragment;
        int position = java.util.Arrays.asList(menu.getResources().getStringArray(R.array.TradeQueryMenu)).indexOf("资金流水");
        android.view.View row = menu.listView.getAdapter().getView(position, null, menu.listView);
        menu.listView.performItemClick(row, position, position);
        TradeQueryActivity flows = Robolectric.buildActivity(TradeQueryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(android.view.View.VISIBLE, flows.header.refreshView.getVisibility()); // the archive icon
        flows.header.refreshView.performClick();

        TradeQueryActivity archive = Robolectric.buildActivity(TradeQueryActivity.class, shadowOf(flows).getNextStartedActivity()).setup().get();
        assertEquals("资金归档流水", archive.markName);
        assertTrue(archive.tipText2.getText().toString().startsWith("特别提示：本菜单仅支持对T-2年以前的归档数据查询"));
        CancelOrderFragment table = (CancelOrderFragment) archive.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().size() < 2; i++) idle();
        String shown = java.util.Arrays.toString(table.tableLayout.getDataModel().get(0).values)
                + java.util.Arrays.toString(table.tableLayout.getDataModel().get(1).values);
        assertTrue(shown, shown.contains("银行转存") && shown.contains("证券买入") && shown.contains("-9500.00"));
    }

    /** 历史查询's archive icon opens 历史归档查询; its tab 历史归档委托, tapped, lists the archived order (22296, trade-data.txt). */
    @Test
    public void historyArchiveOrdersTabListsTheArchivedOrder() throws Exception {
        TradeCommonStock screen = queryTab();
        TradeTabFragmentActivity history = tap(screen, screen.currentFragment.getView(), "历史查询", TradeTabFragmentActivity.class);
        history.header.refreshView.performClick();
        TradeTabFragmentActivity archive = Robolectric.buildActivity(TradeTabFragmentActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        java.util.ArrayList<View> tab = new java.util.ArrayList<>();
        archive.header.findViewsWithText(tab, "历史归档委托", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        idle();
        CancelOrderFragment orders = (CancelOrderFragment) archive.currentFragment;
        String shown = rows(orders, 1).toString();
        assertEquals(22296, orders.category);
        assertEquals(1, ((android.view.ViewGroup) archive.findViewById(R.id.trade_content_base)).getChildCount()); // 成交 no longer under it
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("已成交"));
    }

    /** 当日查询 turned to landscape and back keeps one list, its chosen tab's (the screen's restored one is not left under). */
    @Test
    public void todaysQueryTurnedKeepsOneList() throws Exception {
        TradeCommonStock screen = queryTab();
        tap(screen.currentFragment.getView(), "当日查询");
        org.robolectric.android.controller.ActivityController<TradeTabFragmentActivity> today =
                Robolectric.buildActivity(TradeTabFragmentActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        today.get().header.getMRadioGroup().getChildAt(1).performClick();
        for (String turned : new String[]{"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turned);
            today.configurationChange().visible();
            idle();
        }
        assertEquals(1, ((android.view.ViewGroup) today.get().findViewById(R.id.trade_content_base)).getChildCount());
        assertEquals(11140, ((CancelOrderFragment) today.get().currentFragment).category); // 当日成交
    }

    protected static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
