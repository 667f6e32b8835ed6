package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.StockVo;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.StockNavigator;

/**
 * SUPPORT_ABBREVIATE_EXPANSION: the stock page asks for a stock's 3344 data when it turns to it, and a
 * tap on the title opens the attribute popup, which spells out the short name: the full name of the stand-in's
 * 3344 reply (quote-data.txt's L line).
 */
public class StockAttributePopupTest extends StockPageTestBase {
    @Test
    public void titleTapShowsTheFullName() throws Exception {
        DzhApplication.getInstance().initAfterAgreement();
        NetworkManager.getInstance().startDispatch();
        for (int i = 0; i < 50 && !NetworkManager.getInstance().isConnected(); i++) idle(1);
        Vector<StockVo> list = new Vector<>();
        list.add(new StockVo("平安银行", "SZ000001", 1, false));
        list.add(new StockVo("浦发银行", "SH600000", 1, false));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StockNavigator.openStock(from, list, 0, null);
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle(40);
        StockChartFragment chart = screen.getChartFragment();
        chart.chartPager.setCurrentItem(1); // the user swipes on to the list's next stock
        idle(40);
        assertEquals("SH600000", chart.getStockVo().getCode());

        chart.headerTitleView.performClick();
        idle(2);
        assertTrue(chart.popupWindow.isShowing());
        ListView rows = chart.popupWindow.getContentView().findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        TextView row = (TextView) rows.getAdapter().getView(0, null, rows);
        assertEquals("全称：上海浦东发展银行股份有限公司", row.getText().toString());
    }
}
