package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.dazhihui.R;

import app.trade.protocol.TradePacket;

/**
 * The capital box of the trade and margin home pages in the normal font mode (CapitalViewLarge is
 * the large-font one); it shows the same figures from the same packets.
 */
public class CapitalView extends CapitalViewLarge {
    /** Told which of the box's views (imgYzzz, tvDetail for its 资金详情, ...) was tapped. */
    public interface OnCapitalViewClickListener {
        void onCapitalViewClick(int viewId);
    }

    public OnCapitalViewClickListener viewClickListener;

    public CapitalView(Context context) {
        super(context);
    }

    public CapitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapitalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCapitalViewClickListener(OnCapitalViewClickListener listener) {
        viewClickListener = listener;
    }

    @Override
    public void onClick(android.view.View v) {
        if (viewClickListener != null) {
            // the menus (TradeMenuFragment, MarginMenuFragment) know this box's 资金详情 as tvDetail
            viewClickListener.onCapitalViewClick(v == detailView ? R.id.tvDetail : v.getId());
        }
    }

    /** After logout: the packets of the old account are dropped and the figures show "--". */
    public void onLogout() {
        capitalData = null;
        pendingData = null;
        resetValues();
    }

    /**
     * The capital packet (11104, the margin menu's 12132) as the menus hand it: its row `position`
     * gives the figures and their labels (setPositionData), then the margin ratio. The eye box's
     * own call hands the packet already shown and keeps its row.
     */
    @Override
    public void setCapitalData(TradePacket data, int position) {
        if (data != null && data != pendingData) {
            setPositionData(data, position);
        }
        super.setCapitalData(data, position);
    }

    /** A refreshed capital packet: its row `position` replaces the shown figures. */
    public void updateTradeData(TradePacket data, int position) {
        setPositionData(data, position);
    }
}
