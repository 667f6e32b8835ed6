package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Price and average lines of the minute chart in MinuteControlView; the volume bars of the same
 * points are drawn by the MinuteTradeVolumeView below it, so this view leaves them out.
 */
public class MinutePriceViewNew extends MinutePriceView {

    public MinutePriceViewNew(Context context) {
        super(context);
    }

    public MinutePriceViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Volumes of the points, as the owner hands them to both charts; this view draws no bars. */
    public long[] volumes;

    public void setTradeData(long[] volumes) {
        this.volumes = volumes;
    }

    /** Highest and lowest price of the vertical range. */
    public void setPriceRange(int max, int min) {
        setMaxMinValue(max, min);
    }

    public void reset() {
        clearData();
        volumes = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] bars = tradeData;
        tradeData = null;
        super.onDraw(canvas);
        tradeData = bars;
    }
}
