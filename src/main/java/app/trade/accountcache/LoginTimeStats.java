package app.trade.accountcache;

import com.android.dazhihui.util.Functions;

/** Keeps how long the last SM handshake steps took (DE: server random, D0: key exchange), in ms. */
public final class LoginTimeStats {
    public static final LoginTimeStats INSTANCE = new LoginTimeStats();

    private long deTime;
    private long d0Time;

    private LoginTimeStats() {
    }

    public void recordDeTime(long ms) {
        deTime = ms;
        Functions.logDebugInfo("SM DE time: " + ms + "ms");
    }

    public void recordD0Time(long ms) {
        d0Time = ms;
        Functions.logDebugInfo("SM D0 time: " + ms + "ms (DE " + deTime + "ms)");
    }
}
