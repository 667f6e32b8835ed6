/*
 * Draws one row: a rounded tag at the right holding the deal-state text on a background chosen by
 * getState(), and the latest price at the left, coloured against the close price. Both are centred
 * vertically on the area, with sizes from BondDetailSwitchViewSize and colours from
 * BondSwitchDetailColor.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondDrawer;

import app.util.DrawUtils;

/**
 * Row with the bond's deal state in a tag (trading, closed or fused colour) and its latest price.
 */
public class LatestStateDrawer extends BaseBondDrawer {

    /** Deal state and latest figures of the bond. */
    public interface IBondLatestQuoteStateData {
        /** 1 trading, 2 closed, anything else suspended or unknown. */
        int getState();

        String getDealState();

        BondDetailItem getDetailItem();
    }

    private final BondDetailSwitchViewSize size;
    private final BondSwitchDetailColor skin;
    private final RectF tagRect = new RectF();
    private IBondLatestQuoteStateData data;

    public LatestStateDrawer(BondDetailSwitchViewSize size, BondSwitchDetailColor skin) {
        this.size = size;
        this.skin = skin;
    }

    public void setData(IBondLatestQuoteStateData data) {
        this.data = data;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        if (area.isEmpty() || data == null) {
            return;
        }
        int state = data.getState();
        // State 1 uses the trading background, 2 the closed background, and every other value the
        // fused background.
        int background = state == 1 ? skin.stateTradingBackground : state == 2 ? skin.stateClosedBackground : skin.stateFusingBackground;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(background);
        String stateText = data.getDealState();
        paint.setTextSize(size.stateTextSize);
        Rect bounds = DrawUtils.measureTextBounds(paint, stateText);
        // The tag is at least stateRectWidth wide and grows to fit longer state text plus padding
        // on both sides.
        float tagWidth = Math.max(size.stateRectWidth, bounds.width() + size.stateTextPadding * 2);
        tagRect.set(area.right - size.stateRight - tagWidth, area.centerY() - size.stateRectHeight / 2f,
                area.right - size.stateRight, area.centerY() + size.stateRectHeight / 2f);
        canvas.drawRoundRect(tagRect, size.typeRectCorner, size.typeRectCorner, paint);
        paint.setColor(skin.stateTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // bounds.top is negative above the baseline, so a baseline of centerY - height/2 - top
        // puts the middle of the text's ink at the tag's centre.
        canvas.drawText(stateText, tagRect.centerX(), tagRect.centerY() - bounds.height() / 2f - bounds.top, paint);

        BondDetailItem item = data.getDetailItem();
        // A latest price of 0 counts as no price and shows "--".
        String price = item != null && item.latestPrice != 0 ? BondVo.formatPrice(item.latestPrice, item.priceDecimal) : "--";
        paint.setTextSize(size.latestPriceTextSize);
        paint.setTextAlign(Paint.Align.LEFT);
        // Above close uses buyColor and below uses sellColor; no item, no price or a price equal
        // to close keeps the normal colour.
        paint.setColor(item == null || item.latestPrice == 0 || item.latestPrice == item.closePrice ? skin.normalTextColor
                : item.latestPrice > item.closePrice ? skin.buyColor : skin.sellColor);
        bounds = DrawUtils.measureTextBounds(paint, price);
        canvas.drawText(price, area.left + size.latestPriceLeft, area.centerY() - bounds.height() / 2f - bounds.top, paint);
    }
}
