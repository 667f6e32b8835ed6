/*
 * An ImageView used as an on/off switch whose picture follows its checked flag.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.dazhihui.R;

public class CustomImgview extends ImageView {
	/**
	 * Writing this field directly does not change the picture; only setChecked does.
	 */
	public boolean checked = false;

	public CustomImgview(Context context) {
		super(context);
	}

	public CustomImgview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomImgview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Each call replaces the drawable, even when the state is unchanged.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
			setImageResource(R.drawable.setting_switch_on);
		} else {
			setImageResource(R.drawable.setting_switch_off);
		}
	}

}
