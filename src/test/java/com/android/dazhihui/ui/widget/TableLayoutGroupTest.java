/*
 * Drives a bare TableLayoutGroup through its public calls and records what its loading and click
 * listeners report. The table is built fresh before each test with three header columns and laid
 * out at 1080x800. refreshData's second argument chooses between appending a page at that position
 * and replacing every row from 0. scrollContentBy and the raw touch events built by tap stand in
 * for the user. Two tests draw with native graphics: one captures the strings the table cuts to
 * fit a narrow cell, and the other compares pixels across a tapped row.
 */
package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The table every quote list and trade query shows: pages of rows, loading the next page, row clicks, cut text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TableLayoutGroupTest {
    /**
     * Rebuilt in setUp, so rows, flags and listeners never carry over from one test to the next.
     */
    private TableLayoutGroup table;
    /**
     * Each position passed to loadingDown, in call order; its size counts the requests made.
     */
    private final List<Integer> loadsFrom = new ArrayList<>();
    /**
     * A row click adds the row and then its position; a column click adds a single "column n"
     * string.
     */
    private final List<Object> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        table = new TableLayoutGroup(RuntimeEnvironment.getApplication());
        table.setHeaderColumn(new String[] {"名称", "最新", "涨幅"});
        table.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override public void loadingDown(int position) { loadsFrom.add(position); }
        });
        table.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override public void onTableRowClick(TableLayoutGroup.RowModel row, int position) { clicked.add(row); clicked.add(position); }
            @Override public void onTableColumnClick(TableLayoutGroup.RowModel row, int position, int column) { clicked.add("column " + column); }
        });
        // Without an exact measure and layout the table has no size, so scrolling, hit-testing and
        // drawing would find no rows to work on.
        table.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 1080, 800);
    }

    private static List<TableLayoutGroup.RowModel> page(String prefix, int n) {
        List<TableLayoutGroup.RowModel> rows = new ArrayList<>();
        // Each row holds a prefixed name such as "a0" plus a fixed price and change; the int array
        // has one entry per column.
        for (int i = 0; i < n; i++) rows.add(new TableLayoutGroup.RowModel(new String[] {prefix + i, "10.00", "1.00%"}, new int[] {0, 0, 0}));
        return rows;
    }

    @Test
    public void nextPageIsAskedOnceAtTheBottomAndAppendedAfterTheKeptRows() {
        // Continuous loading has to be on for a scroll to the bottom to ask for the next page.
        table.setContinuousLoading(true);
        table.refreshData(page("a", 30), 0);
        // The huge scroll reaches the bottom and asks once from position 30, the number of rows
        // held; the second scroll, made while that page is still awaited, must not ask again.
        table.scrollContentBy(0, 100000);
        table.scrollContentBy(0, 100);
        assertEquals("one request while the page loads", 1, loadsFrom.size());
        assertEquals(30, (int) loadsFrom.get(0));

        // A start of 30 equals the current row count, so b0..b9 follow a0..a29, giving 40 rows
        // with b0 at index 30.
        table.refreshData(page("b", 10), 30);
        assertEquals(40, table.getDataModel().size());
        assertEquals("a29", table.getDataModel().get(29).values[0]);
        assertEquals("b0", table.getDataModel().get(30).values[0]);

        table.refreshData(page("c", 5), 0);
        assertEquals("a reload from the top replaces every row", 5, table.getDataModel().size());
    }

    @Test
    public void aTapOnARowReportsThatRowAndAClickableColumnReportsTheColumn() {
        List<TableLayoutGroup.RowModel> rows = page("s", 10);
        table.refreshData(rows, 0);
        // Header height plus 2.5 row heights is the middle of the third row, which is index 2.
        float y = table.headerHeight + table.rowHeight * 2.5f;
        tap(30, y);
        assertSame(rows.get(2), clicked.get(0));
        assertEquals(2, clicked.get(1));

        clicked.clear();
        // Only the last column is clickable; x = 1070 lies near the right edge of the 1080-wide
        // table, inside that column.
        table.setColumnClickable(new boolean[] {false, false, true});
        tap(1070, y);
        assertEquals("column 2", clicked.get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, on a phone
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void textWiderThanItsCellEndsInAnEllipsis() {
        List<String> drawn = new ArrayList<>();
        // The override records each string instead of painting it, so the test sees exactly the
        // text the table chose after fitting.
        TableLayoutGroup narrow = new TableLayoutGroup(RuntimeEnvironment.getApplication()) {
            @Override public void drawText(String text, float x, float y, android.graphics.Paint.Align align, android.graphics.Canvas canvas,
                                           android.graphics.Paint p) { drawn.add(text); }
        };
        narrow.setHeaderColumn(new String[] {"合同编号", "产品名称", "状态说明", "产品代码", "签署日期"});
        // new int[5] gives one zero entry for each of the five columns.
        narrow.refreshData(java.util.Collections.singletonList(new TableLayoutGroup.RowModel(
                new String[] {"HT0001", "示例成长混合型证券投资基金", "已签署", "110022", "20261201"}, new int[5])), 0);
        narrow.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        narrow.layout(0, 0, 1080, 800);
        // Drawing needs a canvas; the bitmap matches the laid-out size.
        narrow.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        // get() throws if no drawn string starts with the name's first characters; the assertion
        // then requires a shorter string that ends in the ellipsis.
        String name = drawn.stream().filter(t -> t.startsWith("示例")).findFirst().get();
        assertTrue(name, name.endsWith("…") && name.length() < "示例成长混合型证券投资基金".length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedRowIsHighlightedInTheNameColumnToo() {
        // A black background, so the tap highlight stands out from it.
        table.setBackgroundColor(0xFF000000);
        table.refreshData(page("s", 5), 0);
        // Header height plus 1.5 row heights taps the middle of row 1.
        tap(30, table.headerHeight + table.rowHeight * 1.5f);
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(1080, 800, android.graphics.Bitmap.Config.ARGB_8888);
        table.draw(new android.graphics.Canvas(shot));
        // Two pixels below the top edge of row 1, inside its band.
        int y = table.headerHeight + table.rowHeight + 2;
        // A pixel at x = 2 in the name column is compared with one at x = 1075 in the last column;
        // equal colours show the highlight spans both. Hex strings keep a failure message
        // readable.
        assertEquals(Integer.toHexString(shot.getPixel(1075, y)), Integer.toHexString(shot.getPixel(2, y)));
    }

    private void tap(float x, float y) {
        // Both events share the down time t; the up comes 50 ms later, making a short press at one
        // point.
        long t = SystemClock.uptimeMillis();
        table.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
