package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.FiveDayChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartDetaisView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPriceView;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.PacketResponse;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/** The stock page's period bar (周K and back to 日K) and its price header, against the quote stand-in. */
public class PeriodAndPriceHeaderTest extends StockPageTestBase {
    /** 周K shows the stand-in's days merged into weeks (eight weeks of daily bars and this week's day); 日K brings the days back. */
    @Test
    public void weekKLineShowsTheWeeksAndDayKLineComesBack() throws Exception {
        StockChartScreen screen = open("SH600519");
        StockVo stock = screen.getChartFragment().getStockVo();
        screen.findViewById(R.id.ctrl_bottom_weeksLine).performClick();
        idle(30);
        int[][] weeks = stock.getKData();
        assertEquals(9, weeks.length);
        // quote-data.txt: 20261019 to 20261023, dated by the week's last day.
        assertArrayEquals(new int[]{20261023, 156984, 159426, 152494, 158065}, Arrays.copyOf(weeks[0], 5));
        assertEquals(20261214, weeks[8][0]);

        screen.findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        idle(30);
        assertEquals(41, stock.getKData().length);
        assertEquals(20261211, stock.getKData()[39][0]);
    }

    /** 周K's reply that comes in after 五日 and 日K were chosen is not taken: 日K keeps 示例周日's own days. */
    @Test
    public void aLateWeekReplyIsNotTakenByDayKLine() throws Exception {
        withData("\nS SZ002953 示例周日 1 2 1000 0 100000000 80000000 SLZR\nT SZ002953 0930 1010 100\n"
                + "K SZ002953 20261130 990 1010 980 1000 500 500000\nK SZ002953 20261207 1000 1020 995 1010 600 600000\n"
                + "K SZ002953 20261211 1010 1030 1000 1020 700 700000\n");
        StockChartScreen screen = open("SZ002953");
        StockChartFragment page = screen.getChartFragment();
        for (int id : new int[]{R.id.ctrl_bottom_weeksLine, R.id.ctrl_bottom_5day, R.id.ctrl_bottom_dayskLine}) {
            screen.findViewById(id).performClick();
            idle(10);
        }
        // 周K's reply (period 8: the weeks to 11-30, 12-11 and 12-14) comes in late, on the page's K-line request.
        java.nio.ByteBuffer week = java.nio.ByteBuffer.allocate(3 + 3 * 28).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        week.put((byte) 8).putShort((short) 3).putInt(20261130).putInt(990).putInt(1010).putInt(980).putInt(1000).putInt(500).putInt(5000)
                .putInt(20261211).putInt(1000).putInt(1030).putInt(995).putInt(1020).putInt(1300).putInt(13000)
                .putInt(20261214).putInt(1010).putInt(1010).putInt(1010).putInt(1010).putInt(100).putInt(1000);
        page.handleResponse(page.alertRequest, new PacketResponse(0, 2944, 0, week.array()));
        idle(2);
        int[][] days = page.getStockVo().getKData();
        assertEquals(4, days.length);
        assertArrayEquals(new int[]{20261130, 20261207, 20261211, 20261214}, new int[]{days[0][0], days[1][0], days[2][0], days[3][0]});
    }

    /** 五日 of a stock with no minute on any of its days keeps its price range around the previous close. */
    @Test
    public void fiveDaysWithoutMinutesKeepTheirRangeAroundTheClose() throws Exception {
        withData("\nS SZ002954 示例无分时 1 2 1000 0 100000000 80000000 SLZW\n"
                + "K SZ002954 20261207 990 1010 980 1000 500 500000\nK SZ002954 20261211 1000 1020 995 1010 600 600000\n");
        StockChartScreen screen = open("SZ002954");
        screen.findViewById(R.id.ctrl_bottom_5day).performClick();
        idle(30);
        FiveDayChartContainer fiveDays = screen.getChartFragment().getChartContainer().getFiveDayChartLayout();
        int close = screen.getChartFragment().getStockVo().getFiveCp();
        assertTrue(fiveDays.getFiveDayChartMinShowPrice() + " < " + close + " < " + fiveDays.getFiveDayChartMaxShowPrice(),
                fiveDays.getFiveDayChartMinShowPrice() < close && close < fiveDays.getFiveDayChartMaxShowPrice());
    }

    /**
     * Turning the phone shows the land bar; 五日 draws the last five days (the earlier ones by their daily
     * bars' dates), 日K/月K the K-lines of 示例转屏's own daily bars and today's ticks, an indicator tap redraws, and
     * turning back gives the portrait page whole (the chart down to the bottom bar), the same screen all along.
     */
    @Test
    public void turningThePhoneGivesTheLandBarsPeriods() throws Exception {
        quotes.stop();
        String mine = "\nS SZ002888 示例转屏 1 2 2500 0,59 1000000000 800000000 SLZP\nT SZ002888 0930 2500 100\nT SZ002888 0931 2510 200\n"
                + "K SZ002888 20261030 2400 2450 2380 2420 1000 2420000\nK SZ002888 20261120 2420 2490 2410 2470 900 2223000\n"
                + "K SZ002888 20261207 2470 2520 2450 2480 1100 2728000\nK SZ002888 20261211 2480 2530 2470 2500 800 2000000\n";
        quotes = new QuoteServer(new SequenceInputStream(QuoteServer.class.getResourceAsStream("/quote-data.txt"),
                new ByteArrayInputStream(mine.getBytes(StandardCharsets.UTF_8))), 0);
        quotes.start(12346);
        StockChartScreen screen = open("SZ002888");
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        idle(5);
        assertTrue(screen.findViewById(R.id.stock_land_bottom).isShown());
        StockVo stock = screen.getChartFragment().getStockVo();

        screen.findViewById(R.id.ctrl_bottom_5day).performClick();
        idle(30);
        assertTrue(screen.getChartFragment().getChartContainer().getFiveDayChartLayout().isShown());
        assertEquals(20261030, stock.getFiveDayDatas()[0].dateTime);
        assertEquals(20261214, stock.getFiveDayDatas()[4].dateTime);
        assertEquals(2, stock.getFiveDayDatas()[4].minLen);

        screen.findViewById(R.id.ctrl_bottom_monthsLine).performClick();
        idle(30);
        assertArrayEquals(new int[]{20261214, 2470, 2530, 2450, 2510}, Arrays.copyOf(stock.getKData()[2], 5));
        screen.findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        idle(30);
        assertEquals(5, stock.getKData().length);
        assertArrayEquals(new int[]{20261214, 2500, 2510, 2500, 2510}, Arrays.copyOf(stock.getKData()[4], 5));
        KChartParamView panel = screen.getChartFragment().getChartContainer().getKChartContainer().getParamView();
        panel.performClick();
        drawAt(panel, 1200, 200);
        assertTrue(panel.getLegend().startsWith("MACD"));

        RuntimeEnvironment.setQualifiers("+port");
        page.configurationChange();
        idle(5);
        assertSame(screen, page.get());
        assertFalse(screen.findViewById(R.id.stock_land_bottom).isShown());
        assertTrue(screen.getChartFragment().getChartContainer().getmPriceView().isShown());
        assertTrue(screen.findViewById(R.id.stockbottomfastwidget).isShown());
        View pager = screen.getChartFragment().getChartPager();
        drawAt(screen.getWindow().getDecorView(), 1080, 1920);
        assertEquals(((View) pager.getParent()).getHeight(), pager.getHeight()); // no blank band above the bottom bar
    }

    /** The header shows the change with its sign and then the change in percent: 宁德时代 256.20 to 256.40. */
    @Test
    public void priceHeaderShowsTheChangeAndThePercent() throws Exception {
        StockChartScreen screen = open("SZ300750");
        StockChartPriceView price = screen.getChartFragment().getChartContainer().getmPriceView();
        drawAt(price, 480, 160);
        assertEquals("256.40", price.currentValue);
        assertEquals("+0.20", price.changeValue);
        assertEquals("+0.08%", price.changeSymbol);
    }

    /** A stock's header shows 换手 as its volume over its circulating shares: 示例芯片's 600 hands over 200,000,000 shares. */
    @Test
    public void stockHeaderShowsTheTurnover() throws Exception {
        StockChartDetaisView detail = open("SH688777").getChartFragment().getChartContainer().getmDetailView();
        drawAt(detail, 1080, 200);
        assertEquals("0.03%", detail.valueTexts[3]);
    }

    /** An index's header shows its amount and volume with their units: 上证指数's 451,075,798万 yuan and 13,442,155 hands. */
    @Test
    public void indexHeaderShowsTheAmountAndTheVolumeWithTheirUnits() throws Exception {
        StockChartDetaisView detail = open("SH000001").getChartFragment().getChartContainer().getmDetailView();
        drawAt(detail, 1080, 200);
        assertEquals("4.51万亿", detail.valueTexts[0]);
        assertEquals("1344万", detail.valueTexts[1]);
    }

    /**
     * A convertible bond's header draws its six fields: 浦发转债's day high and low in the third column; its
     * conversion price 15.05 (quote-data.txt's V line), its stock 浦发银行 at 9.82 and the conversion value
     * 100 / 15.05 × 9.82 from the stand-in's 3329.
     */
    @Test
    public void convertibleBondHeaderShowsItsSixFields() throws Exception {
        StockChartDetaisView detail = open("SH110059").getChartFragment().getChartContainer().getmDetailView();
        drawAt(detail, 1080, 200);
        assertEquals("15.050", detail.valueTexts[0]);
        assertEquals("65.249", detail.valueTexts[1]);
        assertEquals("9.82", detail.valueTexts[3]);
        assertEquals("108.900", detail.valueTexts[4]);
        assertEquals("108.620", detail.valueTexts[5]);
    }

    /**
     * Turned: the title writes 贵州茅台's code under its name at a readable size; the land bar marks the chosen
     * 日K apart from the other periods, and 加自选 follows the period buttons with no empty cell between.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void turnedTitleShowsTheCodeAndTheBarTheChosenPeriod() throws Exception {
        StockChartScreen screen = open("SH600519");
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        idle(5);
        screen.findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        idle(30);
        drawAt(screen.getWindow().getDecorView(), 1920, 1080);
        View title = screen.findViewById(R.id.stock_land_title);
        final Map<String, Float> sizes = new HashMap<>();
        title.draw(new Canvas(Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                sizes.put(text, paint.getTextSize());
            }
        });
        assertTrue(sizes.toString(), sizes.get("SH600519") >= 9 * title.getResources().getDisplayMetrics().scaledDensity);
        View bar = screen.findViewById(R.id.stock_land_bottom);
        assertNotEquals(background(bar, R.id.ctrl_bottom_weeksLine), background(bar, R.id.ctrl_bottom_dayskLine));
        int[] buttons = new int[2], add = new int[2];
        bar.findViewById(R.id.buttons).getLocationInWindow(buttons);
        bar.findViewById(R.id.ctrl_bottom_add_ralrator).getLocationInWindow(add);
        assertEquals(buttons[0] + bar.findViewById(R.id.buttons).getWidth(), add[0]);
    }

    /**
     * Turned: 加自选 adds the stock (the button reads 删自选); 删自选 opens its menu, whose 删除自选
     * takes the stock out of 自选 and the button reads 加自选 again.
     */
    @Test
    public void turnedSelfStockButtonRemovesThroughItsMenu() throws Exception {
        StockChartScreen screen = open("SH600519");
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        idle(5);
        TextView button = screen.findViewById(R.id.ctrl_bottom_add_ralrator);
        button.performClick();
        idle(2);
        assertEquals("删自选", button.getText().toString());
        button.performClick();
        idle(2);
        TextView delete = (TextView) ((ViewGroup) screen.getChartFragment().popupWindow.getContentView()).getChildAt(0);
        assertEquals("删除自选", delete.getText().toString());
        delete.performClick();
        idle(2);
        assertEquals("加自选", button.getText().toString());
    }

    private static int background(View bar, int id) {
        return ((GradientDrawable) bar.findViewById(id).getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /**
     * A sector (BK, market type 4) shows a plate's header and, under its chart, its members (2955 list 4095:
     * 银行's B line, by change); a tap on the first member's row opens that stock; a 新三板 page keeps its own labels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sectorPageListsItsMembersAndARowOpensOne() throws Exception {
        StockChartScreen screen = open("BK0475");
        View window = screen.getWindow().getDecorView();
        drawAt(window, 1080, 1920);
        drawAt(window, 1080, 1920); // the list has drawn its rows and taken their height
        assertEquals(Arrays.asList("今开", "昨收", "成交额", "成交量"),
                Arrays.asList(screen.getChartFragment().getChartContainer().getmDetailView().currentLabels));
        MinChartListView members = screen.getChartFragment().getChartContainer().getMinChartContainer().getListView();
        assertEquals(2, members.stockList.size());
        assertEquals("11.03", members.stockList.get(0).texts[1]); // 平安银行's latest price
        for (int i = 0; i < 6; i++) swipe(window, 540, 1600, 800);
        int[] at = new int[2];
        members.getLocationInWindow(at);
        int firstRow = at[1] + members.rowHeight * 5 / 2;
        swipe(window, 300, firstRow, firstRow); // a tap
        StockVo opened = shadowOf(screen).getNextStartedActivity().getParcelableExtra("stock_vo");
        assertEquals("SZ000001", opened.getCode()); // 平安银行, -2.82% against 浦发银行's -4.47%

        // A 新三板 stock (SO) is no plate: 诺思兰德's header keeps a stock's price labels.
        StockChartDetaisView neeq = open("SO430047").getChartFragment().getChartContainer().getmDetailView();
        drawAt(neeq, 1080, 200);
        assertEquals("最高", neeq.currentLabels[0]);
    }

    /**
     * 873962 typed in the search, its 新三板 row opens a page with the quote server's day (the quote SDK routes
     * no 新三板 code): its ticks 14.35, 14.50 and 14.41 of 1,000 hands give the price, the high, the volume and a minute line.
     */
    @Test
    public void neeqStockFromSearchShowsItsDay() throws Exception {
        withData("S SO873962 示例三板 1 2 1420 - 80000000 50000000 SLSB\nT SO873962 0930 1435 300\n"
                + "T SO873962 0931 1450 400\nT SO873962 0932 1441 300\n");
        HttpStubServer http = new HttpStubServer();
        http.start(8080); // the page registers with the quote SDK (/auth) before it asks for its day
        try {
            DzhApplication.getInstance().initAfterAgreement();
            NetworkManager.getInstance().startDispatch();
            for (int i = 0; i < 50 && !NetworkManager.getInstance().isConnected(); i++) idle(1);
            SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchStockActivity.class)).setup().get();
            ListView list = search.searchFragment.listView;
            for (char c : "873962".toCharArray()) search.searchFragment.searchEdit.append(String.valueOf(c));
            for (int i = 0; i < 50 && list.getCount() == 0; i++) idle(1);
            drawAt(list, 1080, 1920);
            assertEquals("新三板", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
            list.performItemClick(list.getChildAt(0), 0, 0);
            page = Robolectric.buildActivity(StockChartScreen.class, shadowOf(search).getNextStartedActivity()).setup();
            StockChartContainer chart = page.get().getChartFragment().getChartContainer();
            StockVo vo = page.get().getChartFragment().getStockVo();
            for (int i = 0; i < 100 && vo.getMinLength() < 3; i++) idle(1);
            drawAt(page.get().getWindow().getDecorView(), 1080, 1920);
            assertEquals("14.41", chart.getmPriceView().currentValue);
            assertEquals("14.50", chart.getmDetailView().valueTexts[0]); // 最高
            final List<String> top = new ArrayList<>();
            View volume = chart.getMinChartContainer().getTopView();
            volume.draw(new Canvas(Bitmap.createBitmap(volume.getWidth(), volume.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    top.add(text);
                }
            });
            assertTrue(top.toString(), top.contains("成交量") && top.contains("1000"));
            RectF line = new RectF();
            chart.getMinChartContainer().getTreadPriceView().priceLinePath.computeBounds(line, true);
            assertTrue(line.width() > 0);
        } finally {
            http.stop();
        }
    }
}
