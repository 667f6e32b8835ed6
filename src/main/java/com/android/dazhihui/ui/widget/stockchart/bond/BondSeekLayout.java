/*
 * A horizontal LinearLayout that builds one SeekBar spanning its full width and hands it out
 * through getSeekbar so callers can attach listeners. It also keeps the container passed to
 * setBondContainer, which must be both a ViewGroup and an IBondContainer, and recolours the bar's
 * progress track for the light or dark look face.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * Row with the seek bar (0..100) that moves the bond chart's data window.
 */
public class BondSeekLayout extends LinearLayout {

    private final SeekBar seekBar;
    private ViewGroup container;

    public BondSeekLayout(Context context) {
        this(context, null);
    }

    public BondSeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        seekBar = new SeekBar(context);
        // A max of 100 matches the 0..100 range that MoveManager.setProgress clamps to.
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SeekBar getSeekbar() {
        return seekBar;
    }

    public <C extends ViewGroup & IBondContainer<C>> void setBondContainer(C container) {
        this.container = container;
    }

    public void changeLookFace(LookFace lookFace) {
        // WHITE picks the white-skin line colour; any other look face, null included, gets the
        // default one.
        int color = getResources().getColor(lookFace == LookFace.WHITE ? R.color.minute_bg_line_color_white : R.color.minute_bg_line_color);
        seekBar.setProgressTintList(ColorStateList.valueOf(color));
    }
}
