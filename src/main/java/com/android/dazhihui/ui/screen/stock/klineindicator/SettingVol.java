/*
 * Screen for editing from two to six VOL periods, each shown as a seek bar with a text field that
 * its watcher keeps in the range 1 to 250. refreshViews loads the array from KChartParamManager
 * and shows as many rows, with their dividers, as the array has entries. The add button appends a
 * row by growing the array by one and saving it. Dragging a bar writes params and the field, and
 * release saves; typing goes through VolValueWatcher, which clamps the number, updates params and
 * the bar, and saves at once. The clearPending flag carries an add over to the next refresh, so
 * the new row opens blank and focused.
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
 * VOL指标参数设置界面
 */
public class SettingVol extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {

	/** header View */
	public View headerView;

	/** 头部左边的button */
	public View backButton;
	public View resetButton;
	public SeekBar firstSeekBar;
	public SeekBar secondSeekBar;
	public SeekBar thirdSeekBar;
	/**
	 * Static accessors that the inner VolValueWatcher uses to reach each seek bar of the enclosing
	 * activity.
	 */
	public static SeekBar getFirstSeekBar(SettingVol settingKdj) {
		return settingKdj.firstSeekBar;
	}
	public static SeekBar getSecondSeekBar(SettingVol settingKdj) {
		return settingKdj.secondSeekBar;
	}
	public static SeekBar getThirdSeekBar(SettingVol settingKdj) {
		return settingKdj.thirdSeekBar;
	}
	public static SeekBar getFourthSeekBar(SettingVol settingKdj) {
		return settingKdj.fourthSeekBar;
	}
	public static SeekBar getFifthSeekBar(SettingVol settingKdj) {
		return settingKdj.fifthSeekBar;
	}
	public static SeekBar getSixthSeekBar(SettingVol settingKdj) {
		return settingKdj.sixthSeekBar;
	}

	public SeekBar fourthSeekBar;
	public SeekBar fifthSeekBar;
	public SeekBar sixthSeekBar;
	public EditText firstValue;
	public EditText secondValue;
	public EditText thirdValue;
	public EditText fourthValue;
	public EditText fifthValue;
	public EditText sixthValue;
	public View addVolButton;
	public View thirdVolLayout;
	public View fourthVolLayout;
	public View fifthVolLayout;
	public View sixthVolLayout;
	public View thirdVolDivider;
	public View fourthVolDivider;
	public View fifthVolDivider;
	public View sixthVolDivider;

	public KChartParamManager paramManager = null;
	/**
	 * The length decides how many rows refreshViews shows: two entries show rows 1 and 2, and each
	 * further entry adds one row, up to six. Entry i goes with seek bar and field i + 1.
	 */
	public int params[] = null;
	/**
	 * Set by addVolume and consumed by the next refreshViews that finds three to six entries; that
	 * refresh blanks the last row's field instead of showing its value, then clears the flag.
	 */
	public boolean clearPending = false;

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
		setContentView(R.layout.setting_vol_activity);

		headerView = findViewById(R.id.header);
		backButton = findViewById(R.id.head_menu_left);
		resetButton = findViewById(R.id.reset);
		backButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		firstSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		secondSeekBar = (SeekBar) findViewById(R.id.seekBar2);
		thirdSeekBar = (SeekBar) findViewById(R.id.seekBar3);
		fourthSeekBar = (SeekBar) findViewById(R.id.seekBar4);
		fifthSeekBar = (SeekBar) findViewById(R.id.seekBar5);
		sixthSeekBar = (SeekBar) findViewById(R.id.seekBar6);
		firstValue = (EditText) findViewById(R.id.value1);
		secondValue = (EditText) findViewById(R.id.value2);
		thirdValue = (EditText) findViewById(R.id.value3);
		fourthValue = (EditText) findViewById(R.id.value4);
		fifthValue = (EditText) findViewById(R.id.value5);
		sixthValue = (EditText) findViewById(R.id.value6);
		addVolButton = findViewById(R.id.add_vol);
		thirdVolLayout = findViewById(R.id.vol3_ll);
		fourthVolLayout = findViewById(R.id.vol4_ll);
		fifthVolLayout = findViewById(R.id.vol5_ll);
		sixthVolLayout = findViewById(R.id.vol6_ll);
		thirdVolDivider = findViewById(R.id.vol3_dev);
		fourthVolDivider = findViewById(R.id.vol4_dev);
		fifthVolDivider = findViewById(R.id.vol5_dev);
		sixthVolDivider = findViewById(R.id.vol6_dev);
		
		// A watcher with index n (1 to 6) writes params[n - 1]. The watchers are added before
		// refreshViews, so its setText calls already run through them.
		firstValue.addTextChangedListener(new VolValueWatcher(firstValue, 1, 250, 1));
		secondValue.addTextChangedListener(new VolValueWatcher(secondValue, 1, 250, 2));
		thirdValue.addTextChangedListener(new VolValueWatcher(thirdValue, 1, 250, 3));
		fourthValue.addTextChangedListener(new VolValueWatcher(fourthValue, 1, 250, 4));
		fifthValue.addTextChangedListener(new VolValueWatcher(fifthValue, 1, 250, 5));
		sixthValue.addTextChangedListener(new VolValueWatcher(sixthValue, 1, 250, 6));

		firstSeekBar.setOnSeekBarChangeListener(this);
		secondSeekBar.setOnSeekBarChangeListener(this);
		thirdSeekBar.setOnSeekBarChangeListener(this);
		fourthSeekBar.setOnSeekBarChangeListener(this);
		fifthSeekBar.setOnSeekBarChangeListener(this);
		sixthSeekBar.setOnSeekBarChangeListener(this);
		addVolButton.setOnClickListener(this);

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
		} else if (id == R.id.add_vol) {
			addVolume();
		}
	}

	/**
	 * 刷新所有view
	 */
	public final void refreshViews() {
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		params = paramManager.getVolParams();
		if (params == null)
			return;
		// This block first resets the layout to two rows with the add button shown, and the length
		// checks below then reveal more rows. An array of exactly two needs nothing more; one
		// shorter than two leaves every view untouched.
		if (params != null && params.length >= 2) {
			firstValue.setText(params[0] + "");
			secondValue.setText(params[1] + "");
			firstSeekBar.setProgress(params[0] - 1);
			secondSeekBar.setProgress(params[1] - 1);

			addVolButton.setVisibility(View.VISIBLE);
			thirdVolLayout.setVisibility(View.GONE);
			fourthVolLayout.setVisibility(View.GONE);
			fifthVolLayout.setVisibility(View.GONE);
			sixthVolLayout.setVisibility(View.GONE);
			thirdVolDivider.setVisibility(View.GONE);
			fourthVolDivider.setVisibility(View.GONE);
			fifthVolDivider.setVisibility(View.GONE);
			sixthVolDivider.setVisibility(View.GONE);
		}
		// With all six entries the add button is hidden, so no more rows can be added from this
		// screen.
		if (params != null && params.length == 6) {
			addVolButton.setVisibility(View.GONE);
			thirdVolLayout.setVisibility(View.VISIBLE);
			fourthVolLayout.setVisibility(View.VISIBLE);
			fifthVolLayout.setVisibility(View.VISIBLE);
			sixthVolLayout.setVisibility(View.VISIBLE);
			thirdVolDivider.setVisibility(View.VISIBLE);
			fourthVolDivider.setVisibility(View.VISIBLE);
			fifthVolDivider.setVisibility(View.VISIBLE);
			sixthVolDivider.setVisibility(View.VISIBLE);

			thirdValue.setText(params[2] + "");
			fourthValue.setText(params[3] + "");
			fifthValue.setText(params[4] + "");

			thirdSeekBar.setProgress(params[2] - 1);
			fourthSeekBar.setProgress(params[3] - 1);
			fifthSeekBar.setProgress(params[4] - 1);
			sixthSeekBar.setProgress(params[5] - 1);

			// After an add, the new last row starts blank. setText("") makes the watcher's parse
			// throw, so params[5] keeps the 1 that addVolume put there until the user types a
			// number.
			if (clearPending) {
				sixthValue.setText("");
				clearPending = false;
			} else {
				sixthValue.setText(params[5] + "");
			}

			// Focus moves to the last visible row so the user can type into it straight away.
			sixthValue.requestFocus();
		} else if (params != null && params.length == 5) {
			addVolButton.setVisibility(View.VISIBLE);
			thirdVolLayout.setVisibility(View.VISIBLE);
			fourthVolLayout.setVisibility(View.VISIBLE);
			fifthVolLayout.setVisibility(View.VISIBLE);
			sixthVolLayout.setVisibility(View.GONE);
			thirdVolDivider.setVisibility(View.VISIBLE);
			fourthVolDivider.setVisibility(View.VISIBLE);
			fifthVolDivider.setVisibility(View.VISIBLE);
			sixthVolDivider.setVisibility(View.GONE);

			thirdValue.setText(params[2] + "");
			fourthValue.setText(params[3] + "");

			thirdSeekBar.setProgress(params[2] - 1);
			fourthSeekBar.setProgress(params[3] - 1);
			fifthSeekBar.setProgress(params[4] - 1);

			if (clearPending) {
				fifthValue.setText("");
				clearPending = false;
			} else {
				fifthValue.setText(params[4] + "");
			}

			fifthValue.requestFocus();
		} else if (params != null && params.length == 4) {
			addVolButton.setVisibility(View.VISIBLE);
			thirdVolLayout.setVisibility(View.VISIBLE);
			fourthVolLayout.setVisibility(View.VISIBLE);
			fifthVolLayout.setVisibility(View.GONE);
			sixthVolLayout.setVisibility(View.GONE);
			thirdVolDivider.setVisibility(View.VISIBLE);
			fourthVolDivider.setVisibility(View.VISIBLE);
			fifthVolDivider.setVisibility(View.GONE);
			sixthVolDivider.setVisibility(View.GONE);

			thirdValue.setText(params[2] + "");
			thirdSeekBar.setProgress(params[2] - 1);
			fourthSeekBar.setProgress(params[3] - 1);

			if (clearPending) {
				fourthValue.setText("");
				clearPending = false;
			} else {
				fourthValue.setText(params[3] + "");
			}
			fourthValue.requestFocus();
		} else if (params != null && params.length == 3) {
			addVolButton.setVisibility(View.VISIBLE);
			thirdVolLayout.setVisibility(View.VISIBLE);
			fourthVolLayout.setVisibility(View.GONE);
			fifthVolLayout.setVisibility(View.GONE);
			sixthVolLayout.setVisibility(View.GONE);
			thirdVolDivider.setVisibility(View.VISIBLE);
			fourthVolDivider.setVisibility(View.GONE);
			fifthVolDivider.setVisibility(View.GONE);
			sixthVolDivider.setVisibility(View.GONE);

			thirdSeekBar.setProgress(params[2] - 1);

			if (clearPending) {
				thirdValue.setText("");
				clearPending = false;
			} else {
				thirdValue.setText(params[2] + "");
			}
			thirdValue.requestFocus();
		}
	}

	/**
	 * 重置成默认参数
	 */
	public final void resetParams() {
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		paramManager.resetVolParams();
		refreshViews();
	}

	/**
	 * 增加一条VOL线
	 */
	public final void addVolume() {
		// The flag is raised before the checks, so after an early return it stays set until a
		// later refresh with three to six entries clears it.
		clearPending = true;

		// 自己扩大数组
		if ((params == null) || (params.length == 6)) {
			return;
		}

		// Copies the array into one that is a slot longer and fills the new slot with 1, the
		// minimum; for example, {5, 10} becomes {5, 10, 1}.
		int[] new_params = new int[params.length + 1];
		for (int i = 0; i < params.length; i++)
			new_params[i] = params[i];
		new_params[params.length] = 1;

		params = new_params;

		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		// Saving must come first, because refreshViews reads params back through getVolParams
		// instead of using this local array.
		paramManager.setVolParams(params);

		refreshViews();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// There is no fromUser check, so setProgress calls from refreshViews or the watchers also
		// rewrite the matching field. Progress is the period minus 1, so progress 4 gives 5.
		int id = seekBar.getId();
		if (id == R.id.seekBar1) {
			params[0] = progress + 1;
			firstValue.setText(params[0] + "");
			firstValue.setSelection(firstValue.getText().length());
		} else if (id == R.id.seekBar2) {
			params[1] = progress + 1;
			secondValue.setText(params[1] + "");
			secondValue.setSelection(secondValue.getText().length());
		} else if (id == R.id.seekBar3) {
			params[2] = progress + 1;
			thirdValue.setText(params[2] + "");
			thirdValue.setSelection(thirdValue.getText().length());
		} else if (id == R.id.seekBar4) {
			params[3] = progress + 1;
			fourthValue.setText(params[3] + "");
			fourthValue.setSelection(fourthValue.getText().length());
		} else if (id == R.id.seekBar5) {
			params[4] = progress + 1;
			fifthValue.setText(params[4] + "");
			fifthValue.setSelection(fifthValue.getText().length());
		} else if (id == R.id.seekBar6) {
			params[5] = progress + 1;
			sixthValue.setText(params[5] + "");
			sixthValue.setSelection(sixthValue.getText().length());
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
		// Saves the whole array, including rows changed by earlier drags.
		paramManager.setVolParams(params);
	}
	
	public class VolValueWatcher implements TextWatcher{
        public int minValue = 0;
        public int maxValue = 0;
        public int value;
        public EditText editText;
        public int index = 0;
		public VolValueWatcher(EditText editText, int minValue, int maxValue, int index) {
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
		 * Empty or non-numeric text, or an index past the end of params, throws, and the exception
		 * is swallowed, leaving params unchanged. A value below 1 is stored as 1 with the text
		 * left as typed. A value above 250 rewrites the text to "250", which re-enters this method
		 * before the outer call stores 250 as well.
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
				// Index n writes params[n - 1] and sets bar n to the value minus 1; for example,
				// 20 typed in the third field gives params[2] = 20 and progress 19.
				if (index == 1) {
					params[0] = value;
					SettingVol.getFirstSeekBar(SettingVol.this).setProgress(params[0] - 1);
				} else if (index == 2) {
					params[1] = value;
					SettingVol.getSecondSeekBar(SettingVol.this).setProgress(params[1] - 1);
				} else if (index == 3) {
					params[2] = value;
					SettingVol.getThirdSeekBar(SettingVol.this).setProgress(params[2] - 1);
				} else if (index == 4) {
					params[3] = value;
					SettingVol.getFourthSeekBar(SettingVol.this).setProgress(params[3] - 1);
				} else if (index == 5) {
					params[4] = value;
					SettingVol.getFifthSeekBar(SettingVol.this).setProgress(params[4] - 1);
				} else if (index == 6) {
					params[5] = value;
					SettingVol.getSixthSeekBar(SettingVol.this).setProgress(params[5] - 1);
				}
				// Each accepted edit saves the whole array at once.
				paramManager.setVolParams(params);
			} catch (Exception e) {
			}
		}
		
	}

}
