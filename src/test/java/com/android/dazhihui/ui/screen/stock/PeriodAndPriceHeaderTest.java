package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.StockChartDetaisView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPriceView;

import java.util.Arrays;

import org.junit.Test;

/** Issue 33: the stock page's period bar (周K and back to 日K) and its price header, against the quote stand-in. */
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
}
