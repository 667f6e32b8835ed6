package app.quote.util;

/**
 * Counts the results of one round (pings of PingController, failures of a push connection):
 * setCount starts a round of that many, each isReady() call counts one result and tells whether
 * the round is complete; isStale() once more results came than the round expected.
 */
public class ChartData {
    public int count;
    public int done;

    public ChartData() {
    }

    public ChartData(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public synchronized void setCount(int count) {
        this.count = count;
        done = 0;
    }

    public synchronized boolean isReady() {
        return ++done >= count;
    }

    /** Starts the round again with the same count. */
    public synchronized void load() {
        done = 0;
    }

    public synchronized boolean isStale() {
        return done > count;
    }
}
