package com.android.dazhihui.ui.widget.stockchart.bond;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.ui.model.stock.bond.BondVo;

/**
 * One section of the bottom list: a title bar (label, right-hand summary and arrow) above a header
 * row and the section's rows. A click on the title bar goes to the title drawer's listener, a
 * click on a row to the item drawer's listener.
 */
public class BondListViewDrawer<Source> extends BaseBondDrawer {

    /**
     * Rows of a section, the summary shown in its title bar, and the bond they are read from.
     */
    public interface BondListViewData<Source> extends IListData<Source>, IViewData<BondVo>, BondListViewTitleDrawer.BondTitleData {
    }

    public final BondListViewTitleDrawer titleDrawer;
    public final BondListViewItemDrawer<Source> itemDrawer;
    private final BondListViewData<Source> listData;

    public BondListViewDrawer(BondListViewTitleDrawer titleDrawer, BondListViewItemDrawer<Source> itemDrawer, BondListViewData<Source> listData) {
        this.titleDrawer = titleDrawer;
        this.itemDrawer = itemDrawer;
        this.listData = listData;
        titleDrawer.setTitleData(listData);
        itemDrawer.setListData(listData);
    }

    @Override
    public int getHeight() {
        return titleDrawer.size.titleHeight + itemDrawer.getHeight();
    }

    /** Places the section with its top at top; returns the section's bottom. */
    public int layout(int left, int top, int right) {
        int titleBottom = top + titleDrawer.size.titleHeight;
        titleDrawer.set(left, top, right, titleBottom);
        itemDrawer.set(left, titleBottom, right, titleBottom + itemDrawer.getHeight());
        set(left, top, right, titleBottom + itemDrawer.getHeight());
        return area.bottom;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        titleDrawer.onDraw(canvas, paint);
        itemDrawer.onDraw(canvas, paint);
    }

    @Override
    public boolean handleClick(View view, int x, int y) {
        return titleDrawer.handleClick(view, x, y) || itemDrawer.handleClick(view, x, y);
    }

    @Override
    public void clear() {
        listData.clear();
    }

    @Override
    public void updateDate(BondVo vo) {
        listData.update(vo);
        itemDrawer.updateDate(vo);
    }
}
