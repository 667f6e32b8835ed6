/*
 * A transparent RelativeLayout that inflates R.layout.main_page_minutectrl and fills itself with
 * it. It keeps references to the container and the minute price and trade volume views found in
 * that layout. The display metrics of the default display are read in the constructor.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;

public class MinuteControlView extends RelativeLayout {
    public View ctlContainer;
    public MinutePriceViewNew priceView;
    public MinuteTradeVolumeView volumeView;
    public DisplayMetrics displayMetrics = null;

    public MinuteControlView(Context context) {
        this(context, null);
    }

    public MinuteControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here; a background color of 0 makes the view fully
     * transparent before the child layout is added.
     */
    public MinuteControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) context.getSystemService("window");
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        setBackgroundColor(0);
        inflateViews();
    }

    public final void inflateViews() {
        // Inflating with a null parent means the XML root's own layout params are not applied; the
        // match_parent params (-1, -1) passed to addView are used instead.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.main_page_minutectrl, null);
        this.ctlContainer = rootView.findViewById(R.id.minuteCtl_fl);
        this.priceView = (MinutePriceViewNew) rootView.findViewById(R.id.minute_price);
        // These lookups return null if the inflated layout lacks the ids, and the casts require
        // the ids to map to these view types.
        this.volumeView = (MinuteTradeVolumeView) rootView.findViewById(R.id.minute_deals);
        addView(rootView, new FrameLayout.LayoutParams(-1, -1));
    }
}
