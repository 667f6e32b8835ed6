/*
 * Steps a scroll offset back by 5, never below 0: 12 gives 7, 3 gives 0.
 */
package app.margin.ui;

import com.android.dazhihui.ui.widget.TableLayoutGroup;

public final class ScrollUtil {
    public static int clampOffset(TableLayoutGroup.OnContentScrollChangeListener callback, int currentOffset) {
        return Math.max(currentOffset - 5, 0);
    }
}
