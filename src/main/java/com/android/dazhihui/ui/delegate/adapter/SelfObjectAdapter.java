package com.android.dazhihui.ui.delegate.adapter;

import java.util.List;

import app.trade.deal.DealRecord;

/** The saved own-side (trader and main part) records, one of which can be ticked. */
public class SelfObjectAdapter extends DealObjectAdapter {
    public SelfObjectAdapter(List<DealRecord> data) {
        super(data, false);
    }
}
