/*
 * Holds a pending flag and code in static fields shared process-wide.
 */
package app.trade.cancel;

public class OtcSessionState {
    public static boolean pendingFlag;
    public static String pendingCode;
}
