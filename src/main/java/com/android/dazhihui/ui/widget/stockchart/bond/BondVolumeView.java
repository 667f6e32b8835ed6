/*
 * Draws bond volume bars through a drawer object that is swapped whenever the container's state
 * changes. Every container callback (new data, mode, deal type, stock, look-face) goes through
 * change(), which picks the drawer from the mode and deal type and hands it the container's bond
 * data. onDraw then sizes the current drawer to the whole view and lets it paint. Outside DEAL
 * mode the drawer is null, so only the base view's drawing appears. The container, moveManager and
 * paint are inherited state shared with the base touch view.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MovableVolumeDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.left.VolumeDrawer;
import com.android.dazhihui.util.BondConst;

public class BondVolumeView<C extends ViewGroup & IBondContainer<C>> extends BaseBondTouchView<C> {
    private VolumeDrawer dealDrawer;
    private BondVolumeColor volumeColor;

    public BondVolumeView(Context context) {
        super(context);
    }

    public BondVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BondVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Colours are built before the drawer because the drawer is constructed with them. The
        // starting drawer is the fixed kind, the same one change() picks for MATCH and ALL.
        this.volumeColor = new BondVolumeColor(getDisplayLookFace());
        this.dealDrawer = new VolumeDrawer(getContext(), this.volumeColor);
        // Turns on the bottom, right and left border flags inherited from the base view.
        this.bottomLine = true;
        this.rightLine = true;
        this.leftLine = true;
    }

    /**
     * Builds a new drawer on every call, even when mode and deal type are unchanged, so any state
     * held by the previous drawer is dropped. For example, DEAL with a deal type other than MATCH
     * or ALL gives a MovableVolumeDrawer tied to the shared moveManager, and any non-DEAL mode
     * leaves no drawer at all.
     */
    private void change(BondConst.BondMode mode, BondConst.BondDeal bondDeal) {
        if (this.container == null) {
            return;
        }
        // Rebuilds the colours if they are missing, because both drawer kinds are constructed with
        // them.
        if (this.volumeColor == null) {
            this.volumeColor = new BondVolumeColor(getDisplayLookFace());
        }
        if (mode == BondConst.BondMode.DEAL) {
            // Matched and combined deals use a fixed drawer; the other deal types can be moved
            if (bondDeal == BondConst.BondDeal.MATCH || bondDeal == BondConst.BondDeal.ALL) {
                this.dealDrawer = new VolumeDrawer(getContext(), this.volumeColor);
            } else {
                MovableVolumeDrawer movableVolumeDrawer = new MovableVolumeDrawer(getContext(), this.volumeColor);
                movableVolumeDrawer.setMoveData(this.moveManager);
                this.dealDrawer = movableVolumeDrawer;
            }
        } else {
            this.dealDrawer = null;
        }
        BondVo temp = ((IBondContainer) this.container).getBondData();
        // If the container has no data yet, the new drawer is still installed but has no BondVo to
        // draw until a later call supplies one.
        if (temp != null && this.dealDrawer != null) {
            this.dealDrawer.setBondVo(temp);
        }
    }

    @Override
    public void onDataChanged() {
        if (this.container == null) {
            return;
        }
        BondVo temp = ((IBondContainer) this.container).getBondData();
        // With no data the current drawer is kept and no redraw is requested.
        if (temp != null) {
            BondConst.BondMode bondMode = ((IBondContainer) this.container).getMode();
            BondConst.BondDeal bondDeal = ((IBondContainer) this.container).getDealType();
            change(bondMode, bondDeal);
            invalidate();
        }
    }

    @Override
    public void onChangeMode(BondConst.BondMode mode) {
        if (this.container == null) {
            return;
        }
        // The mode comes from the argument, while the deal type is read back from the container.
        change(mode, ((IBondContainer) this.container).getDealType());
        // postInvalidate queues the redraw, so this also works when called off the UI thread.
        postInvalidate();
    }

    @Override
    public void onChangeType(BondConst.BondDeal _type) {
        if (this.container == null) {
            return;
        }
        change(((IBondContainer) this.container).getMode(), _type);
        postInvalidate();
    }

    @Override
    public void onChangeStock(StockVo vo) {
        if (this.container == null) {
            return;
        }
        BondConst.BondMode bondMode = ((IBondContainer) this.container).getMode();
        BondConst.BondDeal bondDeal = ((IBondContainer) this.container).getDealType();
        // No redraw is requested here; the new drawer appears on the next invalidation.
        change(bondMode, bondDeal);
    }

    @Override
    public void changeLookFace(LookFace _lookFace) {
        if (this.container == null) {
            return;
        }
        // Colours are rebuilt only if already present. The drawer is then rebuilt through change()
        // so it uses the new colour object.
        if (this.volumeColor != null) {
            this.volumeColor = new BondVolumeColor(getDisplayLookFace());
            change(((IBondContainer) this.container).getMode(), ((IBondContainer) this.container).getDealType());
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is created lazily with flag 1, Paint.ANTI_ALIAS_FLAG.
        if (this.paint == null) {
            this.paint = new Paint(1);
        }
        if (this.dealDrawer != null) {
            // The drawer bounds are reset on every draw, so size changes need no separate
            // handling. The height comes from getHeight, which is the view's own height.
            this.dealDrawer.set(0, 0, getWidth(), getHeight());
            this.dealDrawer.onDraw(canvas, this.paint);
        }
    }
}
