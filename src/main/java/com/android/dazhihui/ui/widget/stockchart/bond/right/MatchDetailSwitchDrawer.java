package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondListDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondContainer;

/**
 * Detail panel for matched deals: the menu switches between the deal details and the ten price
 * levels of the order book; a tap on a level offers to buy or sell at that price.
 */
public class MatchDetailSwitchDrawer<C extends ViewGroup & IBondContainer<C>> extends OtherDetailSwitchDrawer<C> {

    private static final String[] TITLES = {"成交明细", "十档行情"};

    private TenRangeDetailDrawer rangeDrawer;

    public MatchDetailSwitchDrawer(BondDetailSwitchView<C> view, BondDetailSwitchViewSize size, BondSwitchDetailColor skin) {
        super(TITLES, view, size, skin);
    }

    @Override
    protected void bind(BondVo vo) {
        super.bind(vo);
        rangeDrawer = new TenRangeDetailDrawer(view.getContext(), vo, size, skin, view);
    }

    @Override
    protected BaseBondListDrawer getQuoteComponent() {
        return rangeDrawer;
    }

    @Override
    protected void drawQuote(Canvas canvas, Paint paint, int top) {
        rangeDrawer.set(area.left, top, area.right, area.bottom);
        rangeDrawer.onDraw(canvas, paint);
    }
}
