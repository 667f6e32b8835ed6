package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quote and trade screens show every price, change and volume through these rules. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatterTest {
    @Test
    public void pricesCarryTheirImpliedDecimalsAndZeroMeansNoPrice() {
        assertEquals("123.45", NumberFormatter.formatPrice(12345L, 2));
        assertEquals("12.345", NumberFormatter.formatPrice(12345L, 3));
        assertEquals("--", NumberFormatter.priceEdit(0L, 2));
        assertEquals("12.35", NumberFormatter.availableNumText(12345L, 3, 2));
    }

    @Test
    public void changesAreSignedAndAZeroBaseShowsNothing() {
        assertEquals("+0.34", NumberFormatter.formatDiff(1234L, 1200L, 2));
        assertEquals("0.34", NumberFormatter.formatChange(1234L, 1200L, 2)); // its callers put the "+"
        assertEquals("-0.10", NumberFormatter.formatChange(1190L, 1200L, 2));
        assertEquals("0.00", NumberFormatter.formatChange(1200L, 1200L, 2));
        assertEquals("10.00%", NumberFormatter.formatChangePercent(1100, 1000));
        assertEquals("--", NumberFormatter.formatChangePercent(1100, 0));
        assertEquals("12.34", NumberFormatter.formatChange(1234, "10.00")); // its callers put the "+" and "%"
        assertEquals("--", NumberFormatter.formatChange(1234, "--"));
    }

    /** Its callers pass the value plus its base, and the base: a turnover of 95,000 over 190,000,000. */
    @Test
    public void ratioIsTheValueOverTheBaseItWasAddedTo() {
        assertEquals("0.05%", NumberFormatter.formatRatio(95000 + 190000000, 190000000));
        assertEquals("--", NumberFormatter.formatRatio(95000, 0));
    }

    /** The amplitude and the other shares: the part over the whole. */
    @Test
    public void shareIsThePartOverTheWhole() {
        assertEquals("15.00%", NumberFormatter.formatShare(30, 200));
    }

    @Test
    public void countsSwitchUnitsAtTenThousandAndAHundredMillion() {
        assertEquals("9999", NumberFormatter.formatCount(9999));
        assertEquals("12.35万", NumberFormatter.formatCount(123456d));
        assertEquals("1.50亿", NumberFormatter.formatCount(150000000d));
        assertEquals("-2.00万", NumberFormatter.formatCount(-20000d));
        assertEquals("35", NumberFormatter.formatVolume(3500L, 100, false, false));
        assertEquals("3500", NumberFormatter.formatVolume(3500L, 100, true, false));
    }
}
