/*
 * Minute chart of the stock widgets, drawn just as MinutePriceView draws it; setLookFace only
 * passes the theme to changeLookFace, which recolours the chart and redraws it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.dazhihui.ui.screen.LookFace;

/** The minute chart of the stock widgets (StockMinuteWidget, OptionStockMinuteWidget). */
public class MinutePriceWidgetView extends MinutePriceView {

    public MinutePriceWidgetView(Context context) {
        super(context);
    }

    public MinutePriceWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLookFace(LookFace face) {
        changeLookFace(face);
    }
}
