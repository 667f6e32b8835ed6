package com.android.dazhihui.ui.model.stock.market;

/** Told when a row of a market list asks to open the minute chart of its stock. */
public interface MarketAdapterItmeOnClickListener {
    void gotoMinute(int type, int position);
}
