/*
 * Draws the bond price chart by handing the canvas to a BasePriceDrawer chosen from the
 * container's mode and deal type. change builds a new drawer only when bond data exists and either
 * there is no drawer or the mode or deal type differs from the current drawer's. DEAL mode with
 * ALL or MATCH gets a PriceDrawer, and every other combination gets a MovablePriceDrawer fed the
 * moveManager. The mode, type, stock and data callbacks all route through change, and
 * onChangeStock drops the drawer first to force a rebuild. Crosshair positions and detail text are
 * answered by the drawer, with off-screen values or null while none exists.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.left.BasePriceDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MovablePriceDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.left.PriceDrawer;
import com.android.dazhihui.util.BondConst.BondDeal;
import com.android.dazhihui.util.BondConst.BondMode;

public class BondPriceView<C extends ViewGroup & IBondContainer<C>> extends BaseBondTouchView<C> {
    /**
     * Passed to each drawer's constructor, so it should be set before change first builds a
     * drawer.
     */
    private BondTimeView bondTimeView;
    private BasePriceDrawer drawer;
    /**
     * Created once in change from the display face; the same instance is given to each new drawer
     * and updated in place by changeLookFace.
     */
    private BondPriceColor priceColor;

    /**
     * Pixel sizes converted from dp: a 2.5dp radius and a 1.2dp line stroke, e.g. 5px and 2.4px at
     * density 2.
     */
    public static class BondPriceViewSize {
        public final float radius;
        public final float lineStroke;

        public BondPriceViewSize(Context context) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            this.radius = TypedValue.applyDimension(1, 2.5f, displayMetrics);
            this.lineStroke = TypedValue.applyDimension(1, 1.2f, displayMetrics);
        }
    }

    public BondPriceView(Context context) {
        super(context);
    }

    public BondPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BondPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing without a container or bond data. For example, switching from DEAL/ALL to
     * DEAL/MATCH still builds a new drawer because the type differs, while repeating the current
     * mode and type keeps the existing one.
     */
    private void change(BondMode mode, BondDeal type) {
        if (this.container != null) {
            BondVo bondVo = ((IBondContainer) this.container).getBondData();
            if (bondVo != null && (this.drawer == null || this.drawer.mode != mode || this.drawer.dealType != type)) {
                if (this.priceColor == null) {
                    this.priceColor = new BondPriceColor(getDisplayLookFace());
                }
                // the debug messages below are built but never logged
                if (mode == BondMode.DEAL) {
                    // Only these two deal types in DEAL mode use the drawer that takes no move
                    // data.
                    if (type == BondDeal.ALL || type == BondDeal.MATCH) {
                        this.drawer = new PriceDrawer(getContext(), mode, type, this.bondTimeView, this.priceColor);
                        new StringBuilder("BondPriceView change DealPriceDrawer: dealType=").append(type).append(",mode=").append(mode);
                    } else {
                        MovablePriceDrawer movablePriceDrawer = new MovablePriceDrawer(getContext(), mode, type, this.bondTimeView, this.priceColor);
                        movablePriceDrawer.setMoveData(this.moveManager);
                        this.drawer = movablePriceDrawer;
                        new StringBuilder("BondPriceView change TickDealPriceDrawer: dealType=").append(type).append(",mode=").append(mode);
                    }
                } else {
                    // Any mode other than DEAL uses a movable drawer, whatever the deal type.
                    MovablePriceDrawer movablePriceDrawer = new MovablePriceDrawer(getContext(), mode, type, this.bondTimeView, this.priceColor);
                    movablePriceDrawer.setMoveData(this.moveManager);
                    this.drawer = movablePriceDrawer;
                    new StringBuilder("BondPriceView change TickDealPriceDrawer: dealType=").append(type).append(",mode=").append(mode);
                }
                // A new drawer gets the current deal data and shadow setting at once, so it can
                // draw without waiting for onDataChanged; shadows are drawn only on the WHITE
                // face.
                this.drawer.setBondDealData(bondVo.getDealData());
                this.drawer.setNeedDrawShadow(getDisplayLookFace() == LookFace.WHITE);
                invalidate();
            }
        }
    }

    public void changeLookFace(LookFace lookFace) {
        // Before change has created priceColor this does nothing; the face is picked up later from
        // getDisplayLookFace when priceColor is built.
        if (this.container != null && this.priceColor != null) {
            this.priceColor.changeLookFace(lookFace);
            if (this.drawer != null) {
                this.drawer.setNeedDrawShadow(lookFace == LookFace.WHITE);
            }
            invalidate();
        }
    }

    public void clear() {
        if (this.drawer != null) {
            this.drawer.clear();
        }
    }

    /**
     * With no drawer, -getWidth() puts the crosshair's vertical line off the canvas.
     */
    public int getMovePositionX(float currentX) {
        return this.drawer == null ? -getWidth() : this.drawer.getX(currentX);
    }

    public int getMovePositionY(float currentX, float currentPrice) {
        return this.drawer == null ? -getHeight() : this.drawer.getY(currentX, currentPrice);
    }

    public Activity getViewAttachedActivity() {
        return super.getViewAttachedActivity();
    }

    public void init(Context context) {
        super.init(context);
        // Turns on all five frame lines of the base view: center, bottom, right, top and left.
        this.centerLine = true;
        this.bottomLine = true;
        this.rightLine = true;
        this.topLine = true;
        this.leftLine = true;
    }

    public void onChangeMode(BondMode mode) {
        if (this.container != null) {
            change(mode, ((IBondContainer) this.container).getDealType());
        }
    }

    public void onChangeStock(StockVo stockVo) {
        if (this.container != null) {
            // Without clearing the drawer, a new stock with the same mode and type would keep the
            // previous drawer.
            this.drawer = null;
            change(((IBondContainer) this.container).getMode(), ((IBondContainer) this.container).getDealType());
        }
    }

    public void onChangeType(BondDeal type) {
        if (this.container != null) {
            change(((IBondContainer) this.container).getMode(), type);
        }
    }

    public void onDataChanged() {
        if (this.container != null) {
            BondVo bondVo = ((IBondContainer) this.container).getBondData();
            if (bondVo != null) {
                // bondVo is non-null here, so change always builds a drawer and the calls below
                // have one to use.
                if (this.drawer == null) {
                    change(((IBondContainer) this.container).getMode(), ((IBondContainer) this.container).getDealType());
                }
                this.drawer.setBondDealData(bondVo.getDealData());
                this.drawer.setNeedDrawShadow(getDisplayLookFace() == LookFace.WHITE);
                invalidate();
            }
        }
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only when a drawer, a container and bond data are all present.
        if (this.drawer != null && this.container != null && ((IBondContainer) this.container).getBondData() != null) {
            if (this.paint == null) {
                this.paint = new Paint(1);
            }
            if (this.drawer != null) {
                // The drawing bounds are reset on every frame to follow the current size. The
                // bottom edge uses getHeight(), the view's own height.
                this.drawer.set(0, 0, getWidth(), getHeight());
                this.drawer.onDraw(canvas, this.paint);
            }
        }
    }

    public void setBondTimeView(BondTimeView bondTimeView) {
        this.bondTimeView = bondTimeView;
    }

    /**
     * Returns the drawer's detail text for position x and the given index, or null while no drawer
     * exists.
     */
    public String update(float x, DetailDisplayData detailDisplayData, int index) {
        return this.drawer != null ? this.drawer.updateMoveDetail(x, detailDisplayData, index) : null;
    }
}
