/*
 * Draws the trading-session time axis under a minute chart. For each session in dealTime it writes
 * the start time at the left of the session's span and the end time at its right, with a "/"
 * centered where two sessions meet. Each span is proportional to the session's minute count over
 * dealTime.sum, and setDealTime stores the sessions and requests a redraw.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.DealTime;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.FontManager;
import app.core.ThemeManager;
import app.util.PriceFormatter;

public class StockBondTimeView extends View {

    //画笔
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //颜色
    public int color;
    /**
     * Sessions to label; nothing is drawn while this is null, has no sessions or has a zero
     * interval.
     */
    public DealTime dealTime;

    public StockBondTimeView(Context context) {
        super(context);
        init();
    }

    public StockBondTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StockBondTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置主题皮肤
     *
     * @param mLookFace 皮肤索引
     */
    public void setLookFace(LookFace mLookFace) {
        if (mLookFace == LookFace.BLACK)
            color = 0xFF6B7687;
        else
            color = 0xFF555555;
        postInvalidate();
    }

    /**
     * 初始化
     */
    public final void init() {
        // Sets up a 10 dip fill text paint in the medium font and the current theme color.
        paint.setAntiAlias(true);
        int ex = getResources().getDimensionPixelSize(R.dimen.dip10);
        paint.setTextSize(ex);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0);
        FontManager.getInstance().applyMediumFont(paint);
        setLookFace(ThemeManager.getInstance().getLookFace());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dealTime == null || dealTime.dealTimes == null || dealTime.dealTimes.length == 0 || dealTime.interval == 0) {
            return;
        }
        DealTime time = this.dealTime;
        short[][] times = time.dealTimes;
        int total      = time.sum;
        int w = getWidth() - 2;
        paint.setColor(color);
        int count = 0;

        // Width of the separator, used to shift the labels next to it so they do not overlap it.
        int t = (int) paint.measureText("/");

        for (int i = 0, len = times.length; i < len; i++) {
            short st = times[i][0];
            short et = times[i][1];
            String startTime = PriceFormatter.formatTime(st);
            String endTime = PriceFormatter.formatTime(et);

            // With a view width of 243, a sum of 240 and two sessions of 120 minutes, range is
            // 240; the first session spans 1 to 121 and the second 121 to 241, with "/" centered
            // at 121.
            float range = (w - 1) * 1.0F;
            //坐标点从1开始
            float start = count * range / total + 1;
            //取当前时间起始点，终止点之间的间隔
            count += dealTime.getCount(st, et);
            float end = range * count / total + 1;
            //时间段之间绘制分隔线
            if (i > 0) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("/", start, -paint.ascent(), paint);
            }

            paint.setTextAlign(Paint.Align.LEFT);
            // Labels use -ascent as the baseline so their tops sit at y 0; a start label after a
            // separator and an end label before one are shifted by the separator width.
            canvas.drawText(startTime, i > 0 ? start + t : start, -paint.ascent(), paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(endTime, i < len - 1 ? end - t : end, -paint.ascent(), paint);
        }
    }

    public void setDealTime(DealTime dealTime) {
        this.dealTime = dealTime;
        postInvalidate();
    }
}
