package app.base.core.view.margin.ui;

import app.util.NumberFormatter;

/** Price fields of the quote packets: unsigned scaled ints, and their up/down colour. */
public class PriceHelper {

    /** A wire price is an unsigned 32-bit value. */
    public static long parsePrice(int raw) {
        return raw & 0xFFFFFFFFL;
    }

    /** Colour of a price against the previous close. */
    public static int getPriceColor(int price, int prevClose) {
        return NumberFormatter.getPriceColor(price, prevClose);
    }
}
