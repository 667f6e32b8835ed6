/*
 * Lets the user view and edit three KDJ parameters, each shown as a text field paired with a seek
 * bar, and keeps them in the shared KChartParamManager. loadParams fills both widgets from the
 * stored values. Dragging a seek bar rewrites its text field, and the array is saved when the drag
 * ends. Typed text is clamped by RangeWatcher, copied onto the seek bar and saved at once.
 * Progress is offset from the value by the range minimum: 1 for the first parameter and 2 for the
 * other two. Both paths write into the shared params array.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

public class SettingKdj extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	public View headerView;
	public View leftMenuView;
	public View resetView;

	public EditText value1Edit;
	public EditText value2Edit;
	public EditText value3Edit;

	public SeekBar seekBar1;
	public SeekBar seekBar2;
	public SeekBar seekBar3;
	public KChartParamManager paramManager = null;
	/**
	 * Replaced on each loadParams and written by both the seek bar and text handlers at indexes 0
	 * to 2.
	 */
	public int[] params = null;

	@Override
	public void init(Bundle icicle) {

		setContentView(R.layout.setting_kdj_activity);

		headerView = findViewById(R.id.header);
		leftMenuView = findViewById(R.id.head_menu_left);
		resetView = findViewById(R.id.reset);
		leftMenuView.setOnClickListener(this);
		resetView.setOnClickListener(this);
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar) findViewById(R.id.seekBar3);

		value1Edit = (EditText) findViewById(R.id.value1);
		value2Edit = (EditText) findViewById(R.id.value2);
		value3Edit = (EditText) findViewById(R.id.value3);

		// Allowed ranges are 1 to 100 for the first value and 2 to 40 for the other two. The last
		// argument picks the params slot and seek bar to update.
		value1Edit.addTextChangedListener(new RangeWatcher(value1Edit, 1, 100, 1));
		value2Edit.addTextChangedListener(new RangeWatcher(value2Edit, 2, 40, 2));
		value3Edit.addTextChangedListener(new RangeWatcher(value3Edit, 2, 40, 3));

		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);

		// Listeners are attached first, so the setText calls inside loadParams pass through
		// RangeWatcher, which clamps and saves each value.
		loadParams();
	}

	public final void loadParams() {
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		params = paramManager.getKdjParams();
		// If the stored array is missing or not three long, the widgets keep their layout
		// defaults.
		if (params != null && params.length == 3) {
			value1Edit.setText("" + params[0]);
			value2Edit.setText("" + params[1]);
			value3Edit.setText("" + params[2]);
			// Progress is the value minus the range minimum; for example, a stored 9 for the first
			// value gives progress 8.
			seekBar1.setProgress(params[0] - 1);
			seekBar2.setProgress(params[1] - 2);
			seekBar3.setProgress(params[2] - 2);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_menu_left) {
			this.finish();
		} else if (id == R.id.reset) {
			resetParams();
		}
	}

	public final void resetParams() {
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null) {
			return;
		}
		// Stored values return to their defaults, and the reload then shows them in both widgets.
		paramManager.resetKdjParams();
		loadParams();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress calls made by code, from loadParams or RangeWatcher, arrive with fromUser
		// false and are ignored here, so they don't loop back into the text fields.
		if (!fromUser) {
			return;
		}
		int id = seekBar.getId();
		if (id == R.id.seekBar1) {
			params[0] = progress + 1;
			value1Edit.setText("" + params[0]);
			value1Edit.setSelection(value1Edit.getText().length());
		} else if (id == R.id.seekBar2) {
			// For example, progress 8 on seekBar2 gives a value of 10. The setText below also
			// triggers RangeWatcher.
			params[1] = progress + 2;
			value2Edit.setText("" + params[1]);
			value2Edit.setSelection(value2Edit.getText().length());
		} else if (id == R.id.seekBar3) {
			params[2] = progress + 2;
			value3Edit.setText("" + params[2]);
			value3Edit.setSelection(value3Edit.getText().length());
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The array is saved once per drag, when the finger lifts.
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		paramManager.setKdjParams(params);
	}

	public class RangeWatcher implements TextWatcher {
		public EditText editText;
		public int value;
		public int minValue = 0;
		public int maxValue = 0;
		public int paramIndex = 0;

		public RangeWatcher(EditText editText, int minV, int maxV, int paramI) {
			this.editText = editText;
			minValue = minV;
			maxValue = maxV;
			paramIndex = paramI;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				System.out.println("s = " + s);
				if (editText == null)
					return;
				value = Integer.valueOf(s.toString());
				// A value below the minimum is raised only in value, and the text keeps what was
				// typed. A value above the maximum also rewrites the text; for example, 150 in the
				// first field becomes "100", which runs this watcher again.
				if (minValue > value)
					value = minValue;
				if (maxValue < value) {
					value = maxValue;
					editText.setText("" + maxValue);
				}
				// Keeps the cursor at the end after a rewrite.
				editText.setSelection(editText.getText().length());
				if (paramIndex == 1) {
					params[0] = value;
					// Progress is set by code, so onProgressChanged sees fromUser false and leaves
					// the text alone.
					getSeekBar1(SettingKdj.this).setProgress(params[0] - 1);
				} else if (paramIndex == 2) {
					params[1] = value;
					getSeekBar2(SettingKdj.this).setProgress(params[1] - 2);
				} else if (paramIndex == 3) {
					params[2] = value;
					getSeekBar3(SettingKdj.this).setProgress(params[2] - 2);
				}

				// Every accepted edit is saved right away, without waiting for a seek bar drag.
				paramManager.setKdjParams(params);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The inner RangeWatcher reaches the seek bars through these accessors.
	 */
	public static SeekBar getSeekBar1(SettingKdj activity) {
		return activity.seekBar1;
	}

	public static SeekBar getSeekBar2(SettingKdj activity) {
		return activity.seekBar2;
	}

	public static SeekBar getSeekBar3(SettingKdj activity) {
		return activity.seekBar3;
	}

	// *********************换肤*************************
	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		// The base class handles the theme first; a null theme only skips the header recoloring.
		if (lookface == null) {
			return;
		}
		switch (lookface) {
		case BLACK:
			if (headerView != null) {
				headerView.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
			}
			break;
		case WHITE:
			if (headerView != null) {
				headerView.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
			}
			break;
		default:
			break;
		}
		
	}

}
