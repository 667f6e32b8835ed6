package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Shows the plate most related to the stock: its name on the first line and its change rate
 * below, each in the colour the data carries; "--" while there is no plate.
 */
public class StockRelatedPlateView extends View {

    /** The related plate's name, code, change rate text and the two colours. */
    public static class PlateData {
        public String name;
        public String code;
        public String changeRate;
        public int changeColor;
        public int textColor;

        public void reset() {
            name = code = changeRate = null;
            changeColor = textColor = 0;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PlateData data;

    public StockRelatedPlateView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setDisplayData(PlateData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float line = paint.getFontSpacing();
        float top = (getHeight() - 2 * line) / 2f - paint.ascent();
        boolean has = data != null && data.name != null;
        paint.setColor(has ? data.textColor : 0xFF888888);
        canvas.drawText(has ? data.name : "--", x, top, paint);
        paint.setColor(has ? data.changeColor : 0xFF888888);
        canvas.drawText(has && data.changeRate != null ? data.changeRate : "--", x, top + line, paint);
    }
}
