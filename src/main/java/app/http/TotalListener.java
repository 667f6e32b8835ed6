/*
 * Notified with each added amount and the resulting total.
 */
package app.http;

public interface TotalListener {
    void onValueChanged(String delta, String total);
}
