/*
 * Draws a crosshair overlay, one horizontal and one vertical line, through the last touch
 * position. changeMovePosition stores the raw coordinates and redraws, and onDraw asks the
 * container's BondPriceView to map them to pixel positions. The view hides itself on every mode,
 * stock or deal-type change. display shows or hides it and sets the MoveManager's pressed state to
 * match. Nothing is drawn until setMoveData has supplied a MoveManager and a container is set.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MoveManager;
import com.android.dazhihui.util.BondConst.BondDeal;
import com.android.dazhihui.util.BondConst.BondMode;

public class BondMoveView<C extends ViewGroup & IBondContainer<C>> extends BaseBondView<C> {
    private int lineColor;
    private MoveManager moveManager;
    private float strokeWidth;
    /**
     * Raw touch coordinates; y is passed on as the second argument of getMovePositionY, which
     * BondPriceView names currentPrice.
     */
    private float x;
    private float y;

    public BondMoveView(Context context) {
        super(context);
    }

    public BondMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BondMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void changeLookFace(LookFace lookFace) {
        invalidate();
    }

    public void changeMovePosition(float x, float y) {
        this.x = x;
        this.y = y;
        invalidate();
    }

    /**
     * The pressed state is updated only when a MoveManager has been set; visibility changes either
     * way.
     */
    public void display(boolean display) {
        if (this.moveManager != null) {
            this.moveManager.setPressed(display);
        }
        setVisibility(display ? VISIBLE : GONE);
    }

    public void init(Context context) {
        super.init(context);
        // Fixed ARGB color int used for both crosshair lines.
        this.lineColor = -12686651;
        // Unit 1 is COMPLEX_UNIT_DIP, so the stroke is 1dp in pixels, e.g. 3px at density 3.
        this.strokeWidth = TypedValue.applyDimension(1, 1.0f, getResources().getDisplayMetrics());
    }

    public void onChangeMode(BondMode mode) {
        setVisibility(GONE);
    }

    public void onChangeStock(StockVo stockVo) {
        setVisibility(GONE);
    }

    public void onChangeType(BondDeal deal) {
        setVisibility(GONE);
    }

    public void onDataChanged() {
        invalidate();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.moveManager != null && this.container != null) {
            // Flag 1 is ANTI_ALIAS_FLAG; the paint is created once and reused on later frames.
            if (this.paint == null) {
                this.paint = new Paint(1);
            }
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setColor(this.lineColor);
            BondPriceView priceView = ((IBondContainer) this.container).getPriceView();
            if (priceView != null) {
                // With no drawer, the price view returns -width and -height, e.g. -500 for a
                // 500px-wide view, which places both lines off the canvas.
                int x = priceView.getMovePositionX(this.x);
                float y = priceView.getMovePositionY(this.x, this.y);
                // The horizontal line spans the price view's width, while the vertical line spans
                // this view's own height.
                canvas.drawLine(0.0f, y, (float) priceView.getWidth(), y, this.paint);
                canvas.drawLine((float) x, 0.0f, (float) x, (float) getHeight(), this.paint);
            }
        }
    }

    public void setMoveData(MoveManager moveManager) {
        this.moveManager = moveManager;
    }
}
