/*
 * Splits its area into a menu row at the top and, below it, either the deal list or the quote
 * side, chosen by the inherited mode. bind rebuilds the deal, quote and state data for the current
 * BondVo: from the constructor, from setBondDeal, and from onDraw whenever getBondVo() returns a
 * different object. Clicks go to the menu first and then to the shown component; long clicks,
 * touches and scroll lookup go only to the shown component.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.model.stock.bond.RightDealDetailData;
import com.android.dazhihui.ui.model.stock.bond.RightLatestQuoteData;
import com.android.dazhihui.ui.model.stock.bond.RightLatestStateData;
import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondListDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;

/**
 * Right-hand detail panel of the bond chart: a menu switches between the deal details (a list
 * that can be pulled down for older deals) and the quotes (the deal state and latest price, then
 * the latest quotes).
 */
public class OtherDetailSwitchDrawer<C extends ViewGroup & IBondContainer<C>> extends BaseBondSwitchDrawer<C>
        implements TitleDrawer.MenuSelection {

    private static final String[] TITLES = {"成交明细", "最新报价"};

    private final TitleDrawer titleDrawer;
    private final LatestStateDrawer stateDrawer;
    private final LatestQuoteDrawer<C> quoteDrawer;
    /**
     * A new instance is made on each bind.
     */
    public DealDetailDrawer<C> dealDrawer;
    /** The bond the data below were made for. */
    public BondVo bondVo;

    public OtherDetailSwitchDrawer(BondDetailSwitchView<C> view, BondDetailSwitchViewSize size, BondSwitchDetailColor skin) {
        this(TITLES, view, size, skin);
    }

    /**
     * Subclasses pass their own menu titles. The panel starts in DEAL mode, and bind runs last so
     * that the state and quote drawers it fills already exist.
     */
    protected OtherDetailSwitchDrawer(String[] titles, BondDetailSwitchView<C> view, BondDetailSwitchViewSize size, BondSwitchDetailColor skin) {
        super(IBondDetailSwitchView.BondDetailSwitchViewMode.DEAL, view, size, skin);
        titleDrawer = new TitleDrawer(titles, this, size, skin);
        stateDrawer = new LatestStateDrawer(size, skin);
        quoteDrawer = new LatestQuoteDrawer<>(view, size, skin);
        bind(getBondVo());
    }

    /** Makes the deal and quote data for the bond (they read it when drawn). */
    protected void bind(BondVo vo) {
        bondVo = vo;
        dealDrawer = new DealDetailDrawer<>(view, new RightDealDetailData(bondDeal, vo), size, skin);
        quoteDrawer.setData(new RightLatestQuoteData(vo));
        quoteDrawer.updateDate(vo);
        stateDrawer.setData(new RightLatestStateData(bondDeal, vo));
    }

    @Override
    public void setBondDeal(com.android.dazhihui.util.BondConst.BondDeal bondDeal) {
        // The base class records the new deal type first, because bind builds the deal and state
        // data from bondDeal.
        super.setBondDeal(bondDeal);
        bind(getBondVo());
    }

    /** The drawer of the quote side, below the menu. */
    protected BaseBondListDrawer getQuoteComponent() {
        return quoteDrawer;
    }

    /** Lays out and draws the quote side in the area from top down. */
    protected void drawQuote(Canvas canvas, Paint paint, int top) {
        // The state row is its tag height plus padding above and below; the quote list gets the
        // rest of the area.
        int stateBottom = top + size.stateRectHeight + size.itemVerticalPadding * 2;
        stateDrawer.set(area.left, top, area.right, stateBottom);
        stateDrawer.onDraw(canvas, paint);
        quoteDrawer.set(area.left, stateBottom, area.right, area.bottom);
        quoteDrawer.onDraw(canvas, paint);
    }

    private BaseBondListDrawer current() {
        return mode == IBondDetailSwitchView.BondDetailSwitchViewMode.DEAL ? dealDrawer : getQuoteComponent();
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        if (area.isEmpty()) {
            return;
        }
        BondVo vo = getBondVo();
        // The check compares references, so a new BondVo object for the same bond still rebuilds
        // the data.
        if (vo != bondVo) {
            bind(vo);
        }
        int titleBottom = area.top + size.menuHeight;
        titleDrawer.set(area.left, area.top, area.right, titleBottom);
        titleDrawer.onDraw(canvas, paint);
        if (mode == IBondDetailSwitchView.BondDetailSwitchViewMode.DEAL) {
            dealDrawer.set(area.left, titleBottom, area.right, area.bottom);
            dealDrawer.onDraw(canvas, paint);
        } else {
            drawQuote(canvas, paint, titleBottom);
        }
    }

    @Override
    public int getSelectIndex() {
        // Menu index 0 is DEAL and 1 is QUOTE; onSelected maps back the same way, treating any
        // index other than 0 as QUOTE.
        return mode == IBondDetailSwitchView.BondDetailSwitchViewMode.DEAL ? 0 : 1;
    }

    @Override
    public void onSelected(int index) {
        IBondDetailSwitchView.BondDetailSwitchViewMode newMode = index == 0
                ? IBondDetailSwitchView.BondDetailSwitchViewMode.DEAL : IBondDetailSwitchView.BondDetailSwitchViewMode.QUOTE;
        // Reselecting the shown entry does nothing. Otherwise the old mode is kept to report the
        // switch, and a redraw is posted.
        if (newMode != mode) {
            IBondDetailSwitchView.BondDetailSwitchViewMode oldMode = mode;
            mode = newMode;
            view.onDetailModeChange(oldMode, newMode);
            view.postInvalidate();
        }
    }

    @Override
    public boolean handleClick(View view, int x, int y) {
        // The menu gets the tap first, and the shown component only sees taps the menu did not
        // take.
        return titleDrawer.handleClick(view, x, y) || current().handleClick(view, x, y);
    }

    @Override
    public boolean handleLongClick(View view, int x, int y) {
        return current().handleLongClick(view, x, y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BaseBondDrawer drawer = current();
        return drawer.onTouch(v, event);
    }

    @Override
    public BaseScrollDrawer getScrollComponent() {
        BaseBondListDrawer drawer = current();
        return drawer instanceof BaseScrollDrawer ? (BaseScrollDrawer) drawer : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View & IBondDetailSwitchView.IRefreshable, Source> BaseRefreshableDrawer<V, Source> getRefreshableComponent() {
        // This is always the deal list, whatever the mode; the double cast only fits the generic
        // signature and checks no types.
        return (BaseRefreshableDrawer<V, Source>) (BaseRefreshableDrawer<?, ?>) dealDrawer;
    }

    @Override
    public void clear() {
        // Only the deal list is cleared.
        dealDrawer.clear();
    }
}
