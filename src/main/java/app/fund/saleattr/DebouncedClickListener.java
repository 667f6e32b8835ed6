/*
 * Click handler that drops any click arriving within 800 ms of the previous one and forwards the
 * rest to onDebouncedClick.
 */
package app.fund.saleattr;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * 避免重复点击的时间间隔时长
     */
    private static final long MIN_DELAY_TIME = 800;

    /**
     * 记录上一次的点击时间
     */
    public static long lastClickTime;

    /**
     * 避免重复点击
     */
    public boolean isFastClick() {
        // lastClickTime is static, so all instances share it: a click on one view blocks a click
        // on another view within the interval.
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastClickTime;
        // Example: a last click at 1000 ms and a new one at 1500 give 500, so the click is blocked
        // and the time becomes 1500. A click at 2400 then gives 900 and passes. Blocked clicks
        // still reset the time, so steady tapping faster than 800 ms keeps being ignored. A zero
        // or negative interval counts as allowed.
        if (0 < intervalTime && intervalTime < MIN_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;

        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }

        onDebouncedClick(v);
    }

    /**
     * 避免重复点击之后的点击事件
     */
    public abstract void onDebouncedClick(View view);
}
