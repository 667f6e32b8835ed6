/*
 * Two-tab horizontal switch. The constructor builds two labels of equal weight, and a click on
 * either label flips selectedIndex between 0 and 1. It then repaints the highlight through
 * updateSelection and reports the new index to the listener set with setOnChangeListener. The
 * selection starts at index 1, so the second label is highlighted when first shown. applyTheme
 * only recolors label text and leaves the highlight alone.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

public class LabelMenu extends LinearLayout {
	
    public static interface OnSelectListener {
        public void onSelect(int position);
    }	
    
	public TextView[] labels;
	/**
	 * Index of the highlighted label. The click handler only ever assigns 0 or 1, and it starts at
	 * 1 so the second label begins selected.
	 */
	public int selectedIndex = 1;
	public OnSelectListener listener;
	
	public LabelMenu(Context context) {
		this(context, null);
	}

	public LabelMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
	}
	
	public LabelMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        labels = new TextView[2];
        labels[0] = new TextView(getContext());
        labels[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labels[0].setGravity(Gravity.CENTER);
        labels[0].setTextColor(Color.WHITE);
        labels[0].setText(R.string.mineStock);

        labels[1] = new TextView(getContext());
        labels[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labels[1].setGravity(Gravity.CENTER);
        labels[1].setTextColor(Color.WHITE);
        labels[1].setText(R.string.zxll);

        for (int i = 0; i < labels.length; i++) {
        	labels[i].setClickable(true);
        	labels[i].setOnClickListener(clickListener);
        }	    
        // Both labels share one params object with weight 1 and MATCH_PARENT, so each takes half
        // the width of this horizontal layout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        addView(labels[0], lp);
        addView(labels[1], lp);
        // Applies the initial highlight so the starting look matches selectedIndex before any
        // click happens.
        updateSelection();
	}

	/**
	 * A null face, or any theme other than WHITE and BLACK, leaves the current text colors
	 * unchanged.
	 */
	public void applyTheme(LookFace face) {
		if (face != null) {
			switch (face) {
			case WHITE:
				for (int i=0; i<labels.length; i++)
					labels[i].setTextColor(0xff222222);
				break;
			case BLACK:
				for (int i=0; i<labels.length; i++)
					labels[i].setTextColor(Color.WHITE);
				break;
			default:
				break;
			}
		}
	}
	
	public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles without checking which view was clicked, so tapping the already selected
			// label also switches. From 1 it goes to 0; from 0 or any other value it goes to 1.
			if (selectedIndex != 0) {
				selectedIndex = 0;
			}
			else {
				selectedIndex = 1;
			}
			updateSelection();
			if (listener != null) {
				listener.onSelect(selectedIndex);
			}
		}
	};
	
	public void updateSelection() {
		for (int i = 0; i < labels.length; i++) {
			if (i == selectedIndex) {
				labels[i].setBackgroundResource(R.drawable.search_selectd);
			} else {
				// Unselected labels get a fully transparent background, which clears the highlight
				// left by a previous selection.
				labels[i].setBackgroundDrawable(new ColorDrawable(0x00000000));
			}
		}
	}
	
	public void setOnChangeListener(OnSelectListener listener) {
		this.listener = listener;
	}
}
