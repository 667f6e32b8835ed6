package com.android.dazhihui.ui.widget.stockchart.bond.left;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.ui.widget.stockchart.bond.BondTimeView;
import com.android.dazhihui.ui.widget.stockchart.bond.PriceColor;
import com.android.dazhihui.util.BondConst;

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
        float step = (area.width() - 1) / (float) leftData.getTotalCount();
        drawPriceLines(canvas, paint, 0, leftData.getItemCount(), step);
        drawText(canvas, paint, leftData);
    }
}
