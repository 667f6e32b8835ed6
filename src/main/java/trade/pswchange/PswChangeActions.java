/*
 * Two success outcomes that dispatchResult chooses between after a password change.
 */
package trade.pswchange;

public interface PswChangeActions {
    void onNormalSuccess();

    void onTradeSuccess();
}
