package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.NotificationActivity;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinDealDetailsView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.main.core.ui.config.AppConfig;
import app.stock.bond.StockColorScheme;

/**
 * The bottom bar's 更多 opens the stock page's more menu; its 预警 opens the alert screen on the
 * stock, and the alert saved there is kept by the quote stand-in and listed under 我的预警.
 */
public class StockMoreMenuTest extends StockPageTestBase {
    @Test
    public void alertIsSetFromTheMoreMenuAndListed() throws Exception {
        StockChartScreen screen = open("SZ300750");
        StockChartFragment chart = screen.getChartFragment();
        withText(chart.bottomFastWidget, "更多").performClick();
        idle(2);
        assertTrue(chart.popupWindow.isShowing());
        GridView menu = chart.popupWindow.getContentView().findViewById(R.id.kline_popup);
        shadowOf(menu).populateItems();
        int at = 0;
        while (withText(menu.getChildAt(at), "预警") == null) at++;
        menu.performItemClick(menu.getChildAt(at), at, 0);
        idle(2);

        MessageWarnScreen warn = Robolectric.buildActivity(MessageWarnScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && !texts(warn.getWindow().getDecorView()).contains("300750"); i++) idle(1);
        warn.findViewById(R.id.wraning_cb_one).performClick();
        ((EditText) warn.findViewById(R.id.warning_up_value)).setText("300");
        warn.findViewById(R.id.save).performClick();
        for (int i = 0; i < 100 && !(quotes.warnings.containsKey("") && quotes.warnings.get("").containsKey("SZ300750")); i++) idle(1);
        assertTrue(quotes.warnings.toString(), quotes.warnings.get("").containsKey("SZ300750"));

        withText(warn.header, "我的预警").performClick();
        for (int i = 0; i < 100 && !texts(warn.getWindow().getDecorView()).contains("宁德时代"); i++) idle(1);
        assertTrue(texts(warn.getWindow().getDecorView()).toString(), texts(warn.getWindow().getDecorView()).contains("宁德时代"));
    }

    /** 预警 edits the stock's own alert: the one at its place in the alert list, not the one its market's number points at. */
    @Test
    public void alertOpensTheStocksOwnAlert() throws Exception {
        StockChartScreen screen = open("SZ300750");
        WarningItem own = new WarningItem(), other = new WarningItem();
        own.setmWarningCode("SZ300750");
        own.setmOverPrice(300);
        other.setmWarningCode("SH600000");
        other.setmOverPrice(12);
        AppConfig.getInstance().setWarningList(new ArrayList<>(Arrays.asList(own, other)));
        tapMore(screen.getChartFragment(), "预警");
        MessageWarnScreen warn = Robolectric.buildActivity(MessageWarnScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle(2);
        assertEquals("300", ((EditText) warn.findViewById(R.id.warning_up_value)).getText().toString());
    }

    /** 添加桌面 pins a launcher shortcut whose intent opens the stock's page. */
    @Test
    public void addToDesktopPinsTheStocksShortcut() throws Exception {
        StockChartScreen screen = open("SZ300750");
        tapMore(screen.getChartFragment(), "添加桌面");
        List<ShortcutInfo> pinned = screen.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        AppConfig.getInstance().stockVector.clear();
        Activity launched = Robolectric.buildActivity(NotificationActivity.class, pinned.get(0).getIntent()).setup().get();
        Intent next = shadowOf(launched).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("SZ300750", AppConfig.getInstance().stockVector.get(0).getCode());
    }

    /**
     * 黑色主题 repaints the page's texts light on black: the header's values, the strip above the
     * minute chart, the deal list, the side panel's labels (the chart colours' axis colour) and the 盘口 popup's
     * values (均价); the bar's 换肤 goes back to white, the 盘口 values dark again. 更多's menu lies on a plain
     * background, light in the white look and dark in the black one.
     */
    @Test
    public void blackThemeRepaintsThePageTextsLight() throws Exception {
        StockChartScreen screen = open("SZ300750");
        assertTrue(Color.red(moreMenuColor(screen.getChartFragment())) > 0x80);
        tapMore(screen.getChartFragment(), "黑色主题");
        assertTrue(Color.red(moreMenuColor(screen.getChartFragment())) < 0x80);
        StockChartContainer container = screen.getChartFragment().getChartContainer();
        MinChartContainer min = container.getMinChartContainer();
        int[] colors = {container.getmDetailView().valueColor, min.getTopView().numberColor,
                ((MinDealDetailsView) min.getmBottomView().getChildAt(0)).textColor, StockColorScheme.getInstance().getAxisColor(),
                averageColor(screen.getChartFragment())};
        for (int color : colors) assertTrue(Integer.toHexString(color), Color.red(color) > 0x80);
        withText(screen.getChartFragment().bottomFastWidget, "换肤").performClick();
        idle(2);
        assertTrue(Color.red(averageColor(screen.getChartFragment())) < 0x80);
    }

    /** Opens 更多, gives the opaque colour its menu lies on and closes it. */
    private static int moreMenuColor(StockChartFragment chart) throws InterruptedException {
        withText(chart.bottomFastWidget, "更多").performClick();
        idle(2);
        int color = ((GradientDrawable) chart.popupWindow.getContentView().getBackground()).getColor().getDefaultColor();
        chart.popupWindow.dismiss();
        assertEquals(0xFF, Color.alpha(color));
        return color;
    }

    /** Opens the 盘口 popup, gives the colour of its 均价 value and closes it. */
    private static int averageColor(StockChartFragment chart) throws InterruptedException {
        chart.getChartContainer().getmDetailView().performClick();
        idle(2);
        View row = (View) withText(chart.popupWindow.getContentView(), "均价").getParent();
        chart.getChartContainer().getmDetailView().performClick();
        return ((TextView) ((ViewGroup) row).getChildAt(1)).getCurrentTextColor();
    }

    private static void tapMore(StockChartFragment chart, String item) throws InterruptedException {
        withText(chart.bottomFastWidget, "更多").performClick();
        idle(2);
        GridView menu = chart.popupWindow.getContentView().findViewById(R.id.kline_popup);
        shadowOf(menu).populateItems();
        int at = 0;
        while (withText(menu.getChildAt(at), item) == null) at++;
        menu.performItemClick(menu.getChildAt(at), at, 0);
        idle(2);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
