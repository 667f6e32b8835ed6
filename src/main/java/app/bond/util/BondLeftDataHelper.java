package app.bond.util;

import com.android.dazhihui.ui.model.stock.DealTime;
import com.android.dazhihui.ui.model.stock.bond.BaseLeftData;

/**
 * Defaults of the bond left-chart data: the trading time comes from the stock, and data without
 * a per-point series (the intermittent quote/deal tables) has no time, average or volume at an
 * index. A change of the visible range recomputes the extremes and the axis texts.
 */
public class BondLeftDataHelper {

    public static DealTime getDealTime(BaseLeftData data) {
        return data.vo != null && data.vo.stockVo != null ? data.vo.stockVo.getDealTime() : null;
    }

    public static long getTime(BaseLeftData data, int index) {
        return 0;
    }

    public static int getAverage(BaseLeftData data, int index) {
        return 0;
    }

    public static long getVolume(BaseLeftData data, int index) {
        return 0;
    }

    public static void updateDisplayRange(BaseLeftData data, int startIndex, int count) {
        data.calcMaxAndMin(startIndex, count);
        data.updateTexts();
    }
}
