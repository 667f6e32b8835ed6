/*
 * Tests the static formatting helpers of PriceFormatter, whose price and volume output depends on
 * a mode kept in the PriceFormatter singleton. One test switches that mode through
 * setModeFromString, so resetMode puts it back to 0 after each test.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quote rows format prices and volumes by the mode the server's setting selects; times and rises show in lists. */
@RunWith(RobolectricTestRunner.class)
public class PriceFormatterTest {
    /**
     * Runs after every test, so a mode set by one test does not carry into other tests that use
     * the same singleton.
     */
    @After
    public void resetMode() {
        PriceFormatter.getInstance().setMode(0);
    }

    @Test
    public void settingOneScalesByAHundredAndAnyOtherSettingKeepsTheRawValue() {
        // With mode "1" the value is divided by a hundred and shown with two decimals: 1234
        // becomes "12.34" and 250 becomes "2.50".
        PriceFormatter.getInstance().setModeFromString("1");
        assertEquals("12.34", PriceFormatter.formatPrice(1234f));
        assertEquals("2.50", PriceFormatter.formatVolume(250));
        assertEquals("no volume is a plain 0", "0", PriceFormatter.formatVolume(0));

        PriceFormatter.getInstance().setModeFromString("0");
        assertEquals("1234.0", PriceFormatter.formatPrice(1234f));
        assertEquals("250", PriceFormatter.formatVolume(250));
    }

    @Test
    public void risesAreInHundredthsOfAPercentAndSignedTextsTakeTheirColour() {
        // The rise is (1100 - 1000) / 1000 = 10%, which is 1000 in hundredths of a percent. A zero
        // base gives 0.
        assertEquals(1000, PriceFormatter.getRiseRate(1100, 1000));
        assertEquals(0, PriceFormatter.getRiseRate(1100, 0));
        assertEquals("10.00", PriceFormatter.formatPercent(1100, 1000)); // its callers put the "+" and "%"
        assertEquals("0.34", PriceFormatter.formatDiff(1234, 1200, 2));
        // The colour follows the text's sign: a leading "-" is down, "+" is up, and both "--" and
        // "0.00" are flat.
        assertEquals(NumberFormatter.COLOR_DOWN, PriceFormatter.getChangeColor("-1.20%"));
        assertEquals(NumberFormatter.COLOR_FLAT, PriceFormatter.getChangeColor("--"));
        assertEquals(NumberFormatter.COLOR_FLAT, PriceFormatter.getChangeColor("0.00"));
        assertEquals(NumberFormatter.COLOR_UP, PriceFormatter.getChangeColor("+0.50"));
    }

    @Test
    public void timesWithOrWithoutSecondsAndDatesShowShort() {
        // 93000 is read as hours, minutes and seconds, and 1500 as hours and minutes. An
        // eight-digit date shows as month/day.
        assertEquals("09:30", PriceFormatter.formatTime(93000));
        assertEquals("15:00", PriceFormatter.formatTime(1500));
        assertEquals("12/04", PriceFormatter.formatDate(20261204));
    }
}
