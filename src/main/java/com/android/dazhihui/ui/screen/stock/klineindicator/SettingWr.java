/*
 * Screen for editing the single WR period, shown as one seek bar paired with one text field that
 * its watcher keeps in the range 2 to 100. refreshViews loads the first entry of the array from
 * KChartParamManager, with progress equal to the period minus 2. Dragging writes params[0] and the
 * field, and releasing the bar saves. Typing goes through WrValueWatcher, which clamps the number,
 * updates params[0] and the bar, and saves at once.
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
 * WR参数设置界面
 */
public class SettingWr extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/** header View */
	public View headerView;

	/** 头部左边的button */
	public View backButton;
	public View resetButton;
	public SeekBar seekBar;
	public EditText valueEdit;
	/**
	 * Static accessor the inner watcher uses to reach the enclosing activity's seek bar.
	 */
	public static SeekBar getSeekBar(SettingWr settingWr) {
		return settingWr.seekBar;
	}


	public KChartParamManager paramManager = null;
	/**
	 * Only entry 0 is read or written here; refreshViews skips an array that is null or empty.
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
		setContentView(R.layout.setting_wr_activity);

		headerView = findViewById(R.id.header);
		backButton = findViewById(R.id.head_menu_left);
		resetButton = findViewById(R.id.reset);
		backButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		valueEdit = (EditText) findViewById(R.id.value1);
		// The watcher is added before refreshViews, so the loaded value passes through it and is
		// saved back.
		valueEdit.addTextChangedListener(new WrValueWatcher(valueEdit, 2, 100, 1));
		seekBar.setOnSeekBarChangeListener(this);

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
		params = paramManager.getWrParams();
		if (params == null || params.length < 1)
			return;

		valueEdit.setText(params[0] + "");

		// For example, a period of 14 shows as progress 12.
		seekBar.setProgress(params[0] - 2);
	}

	/**
	 * 重置成默认参数
	 */
	public final void resetParams() {
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		paramManager.resetWrParams();
		refreshViews();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();
		// Only user drags are handled, so setProgress from refreshViews or the watcher doesn't
		// write back into the field.
		if (id == R.id.seekBar1 && fromUser) {
			params[0] = progress + 2;
			// setText fires WrValueWatcher, which also saves, so each step of a drag is saved, not
			// only the release.
			valueEdit.setText(params[0] + "");
			valueEdit.setSelection(valueEdit.getText().length());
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
		// Saves the array holding the last dragged value.
		paramManager.setWrParams(params);
	}

	public class WrValueWatcher implements TextWatcher{
		public int minValue = 0;
		public int maxValue = 0;
		public int value;
		public EditText editText;
		public int index = 0;
        public WrValueWatcher(EditText editText, int minValue, int maxValue, int index) {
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
		 * Empty or non-numeric text throws in Integer.valueOf, and the exception is swallowed. A
		 * value below 2 stores 2 and leaves the text as typed. A value above 100 rewrites the text
		 * to "100", which re-enters this method before the outer call stores 100 as well.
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
				// Only index 1 writes a value; any other index would save params unchanged.
				if (index == 1) {
					params[0] = value;
					SettingWr.getSeekBar(SettingWr.this).setProgress(params[0] - 2);
				}
				paramManager.setWrParams(params);
			} catch (Exception e) {
			}
		}
	}

}
