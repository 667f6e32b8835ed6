package app.widget.click.filter;

/** Drops repeated taps: a tap within 800 ms of the previous one counts as a fast click. */
public class ClickFilter {
    private static final long MIN_DELAY_TIME = 800;
    private static long lastClickTime;

    /** True when this tap follows the last one too closely (the tap is then ignored). */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime >= 0 && now - lastClickTime < MIN_DELAY_TIME;
        lastClickTime = now;
        return fast;
    }
}
