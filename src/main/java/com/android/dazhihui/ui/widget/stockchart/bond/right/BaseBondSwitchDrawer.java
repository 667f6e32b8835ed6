/*
 * Holds the state shared by the drawers of one bond detail switch view: the display mode, the
 * owning view, precomputed pixel sizes, theme colors and a bond deal set from outside. Subclasses
 * read bond data through the view's container. They add scrolling or pull-to-refresh behaviour by
 * overriding the two component getters, which return null here.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondListDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.BondConst;

public abstract class BaseBondSwitchDrawer<C extends ViewGroup & IBondContainer<C>> extends BaseBondListDrawer {

    /**
     * Touch-down coordinates kept public for subclasses or touch handling; nothing in this class
     * reads them.
     */
    public int downX, downY;

    public final BondDetailSwitchView<C> view;

    public final BondDetailSwitchViewSize size;

    public final BondSwitchDetailColor skin;

    public IBondDetailSwitchView.BondDetailSwitchViewMode mode;

    public BondConst.BondDeal bondDeal;

    public BaseBondSwitchDrawer(final IBondDetailSwitchView.BondDetailSwitchViewMode mode, final BondDetailSwitchView<C> view, final BondDetailSwitchViewSize size, final BondSwitchDetailColor skin) {
        this.mode = mode;
        this.view = view;
        this.size = size;
        this.skin = skin;
    }

    public BaseScrollDrawer getScrollComponent() {
        return null;
    }

    /**
     * Returns null unless a subclass supplies a refreshable drawer, so callers must handle null;
     * the type parameters only let callers bind the view and data-source types.
     */
    public <V extends View & IBondDetailSwitchView.IRefreshable, Source> BaseRefreshableDrawer<V, Source> getRefreshableComponent() {
        return null;
    }

    public BondVo getBondVo() {
        final C container;
        // Yields null while the view has no container, otherwise whatever the container reports.
        return (container = this.view.getContainer()) != null ? container.getBondData() : null;
    }

    public IBondDetailSwitchView.BondDetailSwitchViewMode getMode() {
        return this.mode;
    }

    public void setBondDeal(final BondConst.BondDeal bondDeal) {
        this.bondDeal = bondDeal;
    }

}
