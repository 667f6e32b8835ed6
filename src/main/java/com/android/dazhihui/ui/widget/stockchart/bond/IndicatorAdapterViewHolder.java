/*
 * Holds the tab TextView of one IndicatorAdapter row. It is looked up once by R.id.text when the
 * holder is created, so convert can style it directly.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;

import app.ui.adapter.BaseViewHolder2;

public class IndicatorAdapterViewHolder extends BaseViewHolder2 {
    public TextView tabTv;

    public IndicatorAdapterViewHolder(View itemView) {
        super(itemView);
        this.tabTv = (TextView) itemView.findViewById(R.id.text);
    }
}
