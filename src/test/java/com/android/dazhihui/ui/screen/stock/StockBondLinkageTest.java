package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.linkage.StockBondLinkageScreen;
import com.android.dazhihui.ui.screen.stock.linkage.ZHFXScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.linkage.HeaderPriceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.bond.fragment.MarketTableFragment;
import app.stock.bond.StockBondFragment;

/** The stock page's 股债联动 strip opens the linkage screen of the stock and its convertible bond. */
public class StockBondLinkageTest extends StockPageTestBase {

    /** Its title, both halves' prices and the stock's 最相关 sector on the shown page, no arrows with one pair, and the 全部联动 table. */
    @Test
    public void stripOpensThePairsLinkage() throws Exception {
        // The V line ties the bond to the stock and the B line puts the stock in the sector; both
        // T lines give the prices asserted below.
        withData("\nS SH603831 鹭滨科技 1 2 2000 0 100000000 80000000 LBKJ\nT SH603831 0930 2124 300\n"
                + "S SH113831 鹭滨转债 12 3 112000 - 800000000 800000000 LBZZ\nT SH113831 0930 114010 200\nV SH113831 SH603831 1600\n"
                + "S BK0831 鹭滨概念 0 2 100000 - 0 0 LBGN\nT BK0831 0930 101230 5000\nB BK0831 SH603831\n");
        StockChartScreen screen = open("SH603831");
        screen.getChartFragment().getChartContainer().headerGroup.convertibleBondView.performClick();
        // The strip's tap only starts an intent, so the linkage screen is built from the intent
        // recorded on the stock page.
        StockBondLinkageScreen linkage = Robolectric.buildActivity(StockBondLinkageScreen.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        idle(40);
        StockBondFragment page = (StockBondFragment) linkage.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page.titleView.isShown());
        assertEquals("鹭滨股债联动", page.titleView.getText().toString());
        HeaderPriceView bond = page.currentContainer.minContainer.headerPriceView;
        assertTrue(bond.isShown() && bond.getHeight() > 0);
        final List<String> drawn = new ArrayList<>();
        // Overriding drawText collects each string the custom view paints, since its prices are
        // drawn rather than held by child TextViews; all other drawing still lands on the bitmap.
        bond.draw(new Canvas(Bitmap.createBitmap(bond.getWidth(), bond.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.contains("114.010"));
        // Only one pair is linked to this stock, so neither arrow for stepping between pairs is
        // shown.
        assertFalse(page.leftTriangle.isShown());
        assertFalse(page.rightTriangle.isShown());
        // 2124 from the stock's T line, shown with two decimals.
        assertEquals("21.24", page.currentContainer.kContainer.headerPriceView.getDisplayData().price);
        // 最相关: the first sector (3404) whose B line names the stock, with its change
        assertEquals("鹭滨概念 1.23%", page.currentContainer.kContainer.relatedPlateData.name + " "
                + page.currentContainer.kContainer.relatedPlateData.changeRate);
        // 全部联动 lists each pair with its columns' values; a tap on another pair's row opens that pair
        TableLayoutGroup table = page.bottomGroup.tableLayout;
        List<String> bonds = new ArrayList<>();
        for (TableLayoutGroup.RowModel row : table.getDataModel()) bonds.add((String) row.tags[0]);
        // Row order is not fixed, so the row positions are looked up by the bond codes in the
        // first tag; the other pair is either row 0 or row 1, which assumes the table has at least
        // two rows.
        int mine = bonds.indexOf("SH113831"), other = mine == 0 ? 1 : 0;
        // 114010 is shown with three decimals; the 1.79% agrees with (114010 − 112000) / 112000.
        assertEquals("114.010#1.79%", table.getDataModel().get(mine).cells[1]);
        // Middle of the other pair's row, counted down from below the header; x at one eighth of
        // the width lands in the first column.
        float y = table.headerHeight + table.rowHeight * other + table.rowHeight / 2f;
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, table.getWidth() / 8f, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, table.getWidth() / 8f, y, 0));
        idle(20);
        // The tap switches this page to the tapped pair in place, without starting another screen.
        assertEquals(bonds.get(other), page.bondCode);
        // 更多 lists the pairs with their values; a row opens its pair's linkage
        page.moreLayout.performClick();
        ZHFXScreen more = Robolectric.buildActivity(ZHFXScreen.class, shadowOf(linkage).getNextStartedActivity()).setup().get();
        idle(20);
        table = ((MarketTableFragment) more.getSupportFragmentManager().findFragmentById(R.id.container)).tableLayout;
        bonds.clear();
        for (TableLayoutGroup.RowModel row : table.getDataModel()) bonds.add((String) row.tags[0]);
        mine = bonds.indexOf("SH113831");
        // This table keeps its display strings in values, not in cells as the 全部联动 table does.
        assertEquals("114.010#1.79%", table.getDataModel().get(mine).values[1]);
        y = table.headerHeight + table.rowHeight * mine + table.rowHeight / 2f;
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, table.getWidth() / 8f, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, table.getWidth() / 8f, y, 0));
        Intent pair = shadowOf(more).getNextStartedActivity();
        // The started page gets a list of codes plus an index into it, and the index must point at
        // the stock of this pair.
        assertEquals("SH603831", pair.getStringArrayListExtra("stockCodeList").get(pair.getIntExtra("selection", -1)));
    }
}
