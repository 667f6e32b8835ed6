/*
 * Draws every loaded point from index 0, spacing them by the area width divided by the day's total
 * point count. The time axis is labelled with the first session's start, the day's middle point
 * and the last session's end.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.left;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.ui.model.stock.DealTime;
import com.android.dazhihui.ui.widget.stockchart.bond.BondTimeView;
import com.android.dazhihui.ui.widget.stockchart.bond.PriceColor;
import com.android.dazhihui.util.BondConst;

import app.util.PriceFormatter;

/**
 * Price chart over the whole trading day: each point takes width / total count, so the line
 * grows from the left as deals arrive.
 */
public class PriceDrawer extends BasePriceDrawer {

    public PriceDrawer(Context context, BondConst.BondMode mode, BondConst.BondDeal dealType,
            BondTimeView bondTimeView, PriceColor skin) {
        super(context, mode, dealType, bondTimeView, skin);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        if (area.isEmpty() || leftData == null || leftData.getItemCount() == 0 || leftData.getTotalCount() <= 0) {
            return;
        }
        // With 240 total points and a 481-pixel area the step is 2, so 120 loaded points reach
        // halfway.
        float step = (area.width() - 1) / (float) leftData.getTotalCount();
        drawPriceLines(canvas, paint, 0, leftData.getItemCount(), step);
        drawText(canvas, paint, leftData);
        DealTime time = leftData.getDealTime();
        if (time != null && time.dealTimes != null && time.dealTimes.length > 0) {
            short[][] sessions = time.dealTimes;
            setTimes(PriceFormatter.formatTime(sessions[0][0]), timeAt(time, leftData.getTotalCount() / 2),
                    PriceFormatter.formatTime(sessions[sessions.length - 1][1]));
        }
    }

    /** The HHmm text of the day's point-th chart point, counted through the sessions. */
    private static String timeAt(DealTime time, int point) {
        for (short[] session : time.dealTimes) {
            int count = time.getCount(session[0], session[1]);
            if (point <= count) {
                // Adds point intervals to the session's start minute, then converts back to HHmm;
                // e.g. start 930, point 60 and interval 1 give 570 + 60 = 630 minutes, which is
                // 1030. A boundary point (point == count) belongs to the earlier session, and an
                // interval of 0 counts as 1.
                int minutes = session[0] / 100 * 60 + session[0] % 100 + point * Math.max(time.interval, 1);
                return PriceFormatter.formatTime(minutes / 60 % 24 * 100 + minutes % 60);
            }
            point -= count;
        }
        return "";
    }
}
