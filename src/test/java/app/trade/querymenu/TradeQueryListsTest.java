package app.trade.querymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;

/** Queries (issue 13) after a login from the trade tab (GeneralEntrustTest's setup): the query tab's lists show the orders the stand-in trade server recorded. */
public class TradeQueryListsTest extends TradeTestBase {
    /** The test goes on with MainScreen as it was when its login button opened the login screen. */
    @Override
    protected boolean backToTradeTab() {
        return false;
    }

    /** An open order placed, then the query tab's 当日委托 and 历史委托 (the last seven days) list it. */
    @Test
    public void queryTabListsTodaysAndHistoryOrders() throws Exception {
        final TradePacket[] placed = new TradePacket[1];
        TradeRequest order = new TradeRequest(new Packet(TradeConfig.newPacket("11116")
                .put("1026", "1").put("1021", "3").put("1019", "A100000001").put("1036", "600000").put("1040", "100").put("1041", "11.00").toBytes()));
        order.setCallback(new RequestCallback() {
            public void handleTimeout(Request r) { }
            public void netException(Request r, Exception e) { }
            public void handleResponse(Request r, Response resp) {
                placed[0] = TradePacket.parse(((TradeResponse) resp).getPack().getBody());
            }
        });
        NetworkManager.getInstance().send(order);
        for (int i = 0; i < 60 && placed[0] == null; i++) idle();
        String no = placed[0].getString("1042");

        TradeConfig.openFunctionById(main, "80003");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.tabViews[4].performClick();
        idle();
        for (String item : new String[]{"当日委托", "历史委托"}) {
            TradeQueryMenuFragment menu = (TradeQueryMenuFragment) screen.currentFragment;
            int position = java.util.Arrays.asList(menu.getResources().getStringArray(R.array.TradeQueryMenu)).indexOf(item);
            android.view.View row = menu.listView.getAdapter().getView(position, null, menu.listView);
            menu.listView.performItemClick(row, position, position);
            android.content.Intent open = shadowOf(screen).getNextStartedActivity();
            TradeQueryActivity list = Robolectric.buildActivity(TradeQueryActivity.class, open).setup().get();
            CancelOrderFragment table = (CancelOrderFragment) list.currentFragment;
            for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
            String shown = java.util.Arrays.toString(table.tableLayout.getDataModel().get(0).values);
            assertTrue(item + shown, shown.contains("浦发银行") && shown.contains("未成交") && shown.contains(no));
        }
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

    protected static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
