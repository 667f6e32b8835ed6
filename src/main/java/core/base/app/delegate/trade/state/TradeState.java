package core.base.app.delegate.trade.state;

/**
 * Whether the phone-number login that trade screens rely on still holds: expired is set when it has
 * to be repeated and cleared by a successful mobile login.
 */
public class TradeState {
    public static boolean expired = false;

    public static boolean isReady() {
        return !expired;
    }
}
