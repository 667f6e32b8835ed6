/*
 * Lazily created singleton that keeps a running total as a decimal string and tells its listener
 * after each addition.
 */
package app.http;

import java.math.BigDecimal;

public class QuoteTotal {
    public static QuoteTotal instance;
    public static QuoteTotal getInstance(){
        if (instance == null) {
            synchronized (QuoteTotal.class) {
                if (instance == null) {
                    instance = new QuoteTotal();
                }
            }
        }
        return instance;
    }

    public String total;
    public TotalListener listener;

    /**
     * Parses both strings exactly and rounds the sum half-up to a whole number, e.g. "1.2" + "2.3"
     * = 3.5 gives "4".
     */
    public final String add2(String value1, String value2) {
        BigDecimal big1 = new BigDecimal(value1);
        BigDecimal big2 = new BigDecimal(value2);
        BigDecimal res = big1.add(big2);
        res = res.setScale(0, BigDecimal.ROUND_HALF_UP);
        return res.toString();
    }

    /**
     * Does nothing without a listener; total must already hold a number. Update and notification
     * run under a lock on QuoteRequestManager.class, so concurrent deltas are applied one at a
     * time.
     */
    public void accumulate(String delta) {
        if (listener != null) {
            synchronized (QuoteRequestManager.class) {
                total = add2(total, delta);
                listener.onValueChanged(delta, total);
            }
        }
    }
}
