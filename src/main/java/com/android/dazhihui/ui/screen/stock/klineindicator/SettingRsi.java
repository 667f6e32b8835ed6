/*
 * Screen for editing three integer RSI periods, each shown as a seek bar paired with a text field
 * that its watcher keeps in the range 2 to 100. refreshViews loads the array from
 * KChartParamManager into both kinds of control, with seek bar progress equal to the period minus
 * 2. Dragging a bar writes params in memory and into the text field, and releasing the bar saves
 * the array. Typing in a field goes through RsiValueWatcher, which clamps the number, updates
 * params and the bar, and saves at once. Both paths write the same params array, which init fills
 * by calling refreshViews before any user event can arrive.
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

/**
 * RSI参数设置界面
 */
public class SettingRsi extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/** header View */
	public View headerView;

	/** 头部左边的button */
	public View backButton;
	public View resetButton;
	public SeekBar firstSeekBar;
	public SeekBar secondSeekBar;
	public SeekBar thirdSeekBar;
	/**
	 * Static accessor the inner watcher uses to reach the enclosing activity's first seek bar.
	 */
	public static SeekBar getFirstSeekBar(SettingRsi settingRsi) {
		return settingRsi.firstSeekBar;
	}
	public static SeekBar getSecondSeekBar(SettingRsi settingRsi) {
		return settingRsi.secondSeekBar;
	}
	public static SeekBar getThirdSeekBar(SettingRsi settingRsi) {
		return settingRsi.thirdSeekBar;
	}

	public EditText firstValue;
	public EditText secondValue;
	public EditText thirdValue;

	public KChartParamManager paramManager = null;
	/**
	 * Loaded by refreshViews and then changed in place by both the seek bar listener and the text
	 * watchers; entries 0 to 2 belong to the first to third controls.
	 */
	public int params[] = null;

	/**
	 * 换肤
	 */
	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		if (null != face)
			switch (face) {
			case BLACK:
				if (null != headerView)
					headerView.setBackgroundColor(getResources().getColor(
							R.color.theme_black_head_bg_color));
				break;
			case WHITE:
				if (null != headerView)
					headerView.setBackgroundColor(getResources().getColor(
							R.color.theme_white_head_bg_color));
				break;
			default:
				break;
			}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_rsi_activity);

		headerView = findViewById(R.id.header);
		backButton = findViewById(R.id.head_menu_left);
		resetButton = findViewById(R.id.reset);
		backButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		firstSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		secondSeekBar = (SeekBar) findViewById(R.id.seekBar2);
		thirdSeekBar = (SeekBar) findViewById(R.id.seekBar3);
		firstValue = (EditText) findViewById(R.id.value1);
		secondValue = (EditText) findViewById(R.id.value2);
		thirdValue = (EditText) findViewById(R.id.value3);
		
		// The watchers are added before refreshViews, so its setText calls already run through
		// them and save the loaded values back.
		firstValue.addTextChangedListener(new RsiValueWatcher(firstValue, 2, 100, 1));
		secondValue.addTextChangedListener(new RsiValueWatcher(secondValue, 2, 100, 2));
		thirdValue.addTextChangedListener(new RsiValueWatcher(thirdValue, 2, 100, 3));

		firstSeekBar.setOnSeekBarChangeListener(this);
		secondSeekBar.setOnSeekBarChangeListener(this);
		thirdSeekBar.setOnSeekBarChangeListener(this);

		refreshViews();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_menu_left) {
			// 返回
			this.finish();
		} else if (id == R.id.reset) {
			resetParams();
		}
	}

	/**
	 * 刷新所有view
	 */
	public final void refreshViews() {
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		params = paramManager.getRsiParams();
		// An array that is not exactly three long leaves every view untouched.
		if (params == null || params.length != 3) {
			return;
		}

		firstValue.setText(params[0] + "");
		secondValue.setText(params[1] + "");
		thirdValue.setText(params[2] + "");

		// Progress is the period minus 2, matching the watcher minimum of 2; for example, a period
		// of 14 shows as progress 12.
		firstSeekBar.setProgress(params[0] - 2);
		secondSeekBar.setProgress(params[1] - 2);
		thirdSeekBar.setProgress(params[2] - 2);
	}

	/**
	 * 重置成默认参数
	 */
	public final void resetParams() {
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		paramManager.resetRsiParams();
		refreshViews();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// setProgress calls from refreshViews or the watcher arrive with fromUser false and stop
		// here, so they don't write back into the text fields.
		if (!fromUser) {
			return;
		}
		int id = seekBar.getId();
		if (id == R.id.seekBar1) {
			params[0] = progress + 2;
			// setText fires this field's RsiValueWatcher, which parses the number again, sets the
			// same progress and saves params, so each step of a drag is saved, not only the
			// release.
			firstValue.setText(params[0] + "");
			firstValue.setSelection(firstValue.getText().length());
		} else if (id == R.id.seekBar2) {
			params[1] = progress + 2;
			secondValue.setText(params[1] + "");
			secondValue.setSelection(secondValue.getText().length());
		} else if (id == R.id.seekBar3) {
			params[2] = progress + 2;
			thirdValue.setText(params[2] + "");
			thirdValue.setSelection(thirdValue.getText().length());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		// Saves the whole array, including values changed by earlier drags.
		paramManager.setRsiParams(params);
	}
	
	public class RsiValueWatcher implements TextWatcher{
		public int minValue = 0;
		public int maxValue = 0;
		public int value;
		public EditText editText;
		public int index = 0;
        public RsiValueWatcher(EditText editText, int minValue, int maxValue, int index) {
			super();
			this.editText = editText;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Empty or non-numeric text makes Integer.valueOf throw; the catch swallows it, and params
		 * keeps its last value. A value under minValue is stored as minValue while the text stays
		 * as typed, so "1" stores 2. A value over maxValue rewrites the text: "150" becomes "100",
		 * which re-enters this method with "100" before the outer call goes on to store 100 as
		 * well.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			try {
				System.out.println("s = " + s);
				if (editText == null) {
					return;
				}
				value = Integer.valueOf(s.toString());
				if (minValue > value) {
					value = minValue;
				}
				if (maxValue < value) {
					value = maxValue;
					editText.setText(maxValue+"");
				}
				editText.setSelection(editText.getText().length());
				// index is 1-based, so index n writes params[n - 1] and sets the matching bar to
				// the value minus 2.
				if (index == 1) {
					params[0] = value;
					SettingRsi.getFirstSeekBar(SettingRsi.this).setProgress(params[0] - 2);
				} else if (index == 2) {
					params[1] = value;
					SettingRsi.getSecondSeekBar(SettingRsi.this).setProgress(params[1] - 2);
				} else if (index == 3) {
					params[2] = value;
					SettingRsi.getThirdSeekBar(SettingRsi.this).setProgress(params[2] - 2);
				}
				// Uses the manager that refreshViews fetched; if that was null, the exception is
				// swallowed here.
				paramManager.setRsiParams(params);
			} catch (Exception e) {
			}
		}
	}

}
