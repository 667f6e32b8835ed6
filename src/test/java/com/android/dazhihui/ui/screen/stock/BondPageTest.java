package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.bond.Bond3353;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondContainer;
import com.torvetor.home.search.SearchStockActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.main.core.ui.config.AppConfig;
import app.settings.LocalDataStore;
import app.signing.BondListFragment;

/** Issue 86: a BZ bond's page, found by search, shows its bond board from the quote stand-in's data. */
public class BondPageTest extends StockPageTestBase {
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    private static List<String> deals(Bond3353 deals) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < deals.items.size(); i++)
            out.add(deals.items.valueAt(i).dealType + "@" + deals.items.valueAt(i).price);
        return out;
    }

    @Test
    public void aSearchedBzBondOpensItsBoardAndItsTabsSwitchTheDeals() throws Exception {
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
        NetworkManager.getInstance().startDispatch();
        for (int i = 0; i < 50 && !NetworkManager.getInstance().isConnected(); i++) idle(1);
        SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchStockActivity.class)).setup().get();
        search.searchFragment.searchEdit.setText("BZ101801");
        idle(20);
        ListView list = search.searchFragment.listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertTrue(find(row, "示例中票01") != null);
        list.performItemClick(row, 0, 0);
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, shadowOf(search).getNextStartedActivity()).setup().get();
        idle(40);
        StockChartFragment page = screen.getChartFragment();
        StockChartContainer chart = page.getChartContainer();
        BondContainer board = chart.getBondContainer();
        assertEquals(View.VISIBLE, board.getVisibility());
        // the deals of the day so far, all types: the stand-in's five ticks of the bond, newest 100.2300
        assertEquals("[1@1001800, 2@1002100, 1@1001900, 3@1002600, 1@1002300]", deals(page.getStockVo().getBondVo().getLatestBond3353()).toString());
        assertEquals(5, page.getStockVo().getBondVo().getBond3354(false).count);

        find(board, "匹配").performClick();  // the indicator's 匹配 tab: the match deals only
        idle(20);
        assertEquals("[1@1001800, 1@1001900, 1@1002300]", deals(page.getStockVo().getBondVo().getLatestBond3353()).toString());
        // its chart's yields beside the highest price and the lowest (the axis's low edge is no deal's price: --)
        assertEquals("[3.7353%, , --]", Arrays.toString(page.getStockVo().getBondVo().getDealData().getRateTexts()));

        // the header's 示例城投集团 / 关联债券 lists the publisher's two bonds with their values; a row opens its bond
        assertEquals(View.VISIBLE, chart.headerGroup.bondHeaderView.getVisibility());
        chart.headerGroup.bondHeaderView.performClick();
        BondListScreen bonds = Robolectric.buildActivity(BondListScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle(20);
        TableLayoutGroup table = ((BondListFragment) bonds.getSupportFragmentManager().findFragmentByTag("PublisherBondListFragment")).table;
        assertEquals("[示例中票01, 100.2300, 100.1500, 100.1800, 匹配方式, 连续交易, 示例城投集团]", Arrays.toString(table.getDataModel().get(0).values));
        assertEquals(2, table.getDataModel().size());
        assertEquals("示例中票02", table.getDataModel().get(1).values[0]);
        drawAt(bonds.getWindow().getDecorView(), 1080, 1920);
        int[] at = new int[2];
        table.getLocationInWindow(at);
        float dp = table.getResources().getDisplayMetrics().density;
        tap(bonds.getWindow().getDecorView(), at[0] + 20 * dp, at[1] + (30 + 44 + 22) * dp);  // the second row
        assertEquals(StockChartScreen.class.getName(), shadowOf(bonds).getNextStartedActivity().getComponent().getClassName());
        assertEquals("BZ101802", AppConfig.getInstance().stockVector.get(AppConfig.getInstance().currentIndex).getCode());
    }

    private static void tap(View window, float x, float y) {
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
