/*
 * Gets the first failing rule's message, or onValid when every rule passes.
 */
package trade.pswchange;

public interface ValidationCallback {
    void onInvalid(String message);

    void onValid();
}
