/*
 * Lets the user edit the three MACD parameters, each through a seek bar and a number field that
 * are kept in step. refreshView loads a three-element array from KChartParamManager into
 * macdParams and shows it. Each seek bar maps progress to a value by a fixed offset equal to its
 * field's minimum (5, 10 and 2). A drag updates the field and is saved when the touch ends, while
 * a typed value is clamped by RangeTextWatcher, copied to the seek bar and saved at once.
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
 * Screen for editing the three MACD parameters; macdParams is written back through
 * KChartParamManager.setMacdParams.
 */
public class SettingMacd extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{
	public View headerView;
	public View backButton;
	public View resetButton;

	public SeekBar seekBar1;
	public SeekBar seekBar2;
	public SeekBar seekBar3;

	public EditText valueEdit1;
	public EditText valueEdit2;
	public EditText valueEdit3;

	public KChartParamManager paramManager = null;
	/**
	 * Working copy of the three parameters, replaced by each refreshView. Drags and typing update
	 * its slots in place before it is saved.
	 */
	public int[] macdParams = null;

	
	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		if(lookFace != null){
			switch (lookFace) {
			case WHITE:
				{
					if(headerView != null){
						headerView.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
					}
				}
				break;
			case BLACK:
				{
					if(headerView != null){
						headerView.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
					}
				}
				break;
			default:
				break;
			}
		}

	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_macd_activity);
		headerView = findViewById(R.id.header);
		backButton = findViewById(R.id.head_menu_left);
		resetButton = findViewById(R.id.reset);
		backButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		seekBar1 = (SeekBar)findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar)findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar)findViewById(R.id.seekBar3);

		valueEdit1 = (EditText)findViewById(R.id.value1);
		valueEdit2 = (EditText)findViewById(R.id.value2);
		valueEdit3 = (EditText)findViewById(R.id.value3);

		// The fields accept 5–40, 10–100 and 2–40. Each minimum is also the offset subtracted when
		// a value is turned into seek-bar progress.
		valueEdit1.addTextChangedListener(new RangeTextWatcher(valueEdit1,5,40,1));
		valueEdit2.addTextChangedListener(new RangeTextWatcher(valueEdit2,10,100,2));
		valueEdit3.addTextChangedListener(new RangeTextWatcher(valueEdit3,2,40,3));

		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);

		// Called after the listeners are attached, so the field texts it sets fire the watchers,
		// which store and save the same values.
		refreshView();
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.head_menu_left) {
			finish();
		}else if(vId == R.id.reset) {
			resetParams();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags write back. setProgress calls from refreshView or the watcher return
		// here, so moving a bar from code never rewrites a field.
		if(!fromUser) {
			return;
		}
		int id = seekBar.getId();
		if(id == R.id.seekBar1) {
			// Progress 0 is the minimum: progress 7 gives 12 on the first bar and 17 on the
			// second.
			macdParams[0] = progress+5;
			valueEdit1.setText(""+macdParams[0]);
			valueEdit1.setSelection(valueEdit1.getText().length());
		}else if(id == R.id.seekBar2) {
			macdParams[1] = progress+10;
			valueEdit2.setText(""+macdParams[1]);
			valueEdit2.setSelection(valueEdit2.getText().length());
		}else if(id == R.id.seekBar3) {
			macdParams[2] = progress+2;
			valueEdit3.setText(""+macdParams[2]);
			valueEdit3.setSelection(valueEdit3.getText().length());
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
		paramManager.setMacdParams(macdParams);
	}


	public final void refreshView(){
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		macdParams = paramManager.getMacdParams();
		// A null array or one of any other length leaves the screen showing its previous values.
		if(macdParams != null && macdParams.length == 3){
			valueEdit1.setText(""+macdParams[0]);
			valueEdit2.setText(""+macdParams[1]);
			valueEdit3.setText(""+macdParams[2]);
			seekBar1.setProgress(macdParams[0]-5);
			seekBar2.setProgress(macdParams[1]-10);
			seekBar3.setProgress(macdParams[2]-2);
		}
	}
	
	public final void resetParams(){
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		// The manager restores its defaults, and refreshView shows them.
		paramManager.resetMacdParams();
		refreshView();
	}
	
	public class RangeTextWatcher implements TextWatcher{
		public EditText editText;
		public int minValue = 0;
		public int maxValue = 0;
		public int parsedValue;
		public int index = 0;
		
		/**
		 * @param index 1-3 即seekbar和edittext的macd系数下标
		 */
		public RangeTextWatcher(EditText editText,int minValue,int maxValue,int index){
			this.editText = editText;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.index = index;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			try{
				System.out.println("s = "+s);
				if(editText == null){
					return;
				}
				// Empty or non-numeric text throws here, and the empty catch keeps macdParams and
				// the saved values unchanged.
				parsedValue = Integer.valueOf(s.toString());
				// Too-small values are raised only in storage: typing 3 in the first field stores
				// 5 but leaves 3 shown. Too-large values also rewrite the text, so 150 in the
				// second field becomes 100.
				if(minValue > parsedValue){
					parsedValue = minValue;
				}
				if(maxValue < parsedValue){
					parsedValue = maxValue;
					editText.setText(""+maxValue);
				}
				editText.setSelection(editText.getText().length());
				if(index == 1){
					macdParams[0] = parsedValue;
					// Converts back with the same offsets as onProgressChanged, so a stored 12
					// puts the first bar at 7.
					getSeekBar1(SettingMacd.this).setProgress(macdParams[0]-5);
				}else if(index == 2){
					macdParams[1] = parsedValue;
					getSeekBar2(SettingMacd.this).setProgress(macdParams[1]-10);
				}else if(index == 3){
					macdParams[2] = parsedValue;
					getSeekBar3(SettingMacd.this).setProgress(macdParams[2]-2);
				}
				// Uses the paramManager last set by refreshView or a handler, and saves on every
				// accepted edit.
				paramManager.setMacdParams(macdParams);
			}catch(Exception e){
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
		}
		
	}

	/**
	 * Static accessors that the inner watcher uses to reach this activity's seek bars.
	 */
	public static SeekBar getSeekBar1(SettingMacd macd) {
		return macd.seekBar1;
	}

	public static SeekBar getSeekBar2(SettingMacd macd) {
		return macd.seekBar2;
	}

	public static SeekBar getSeekBar3(SettingMacd macd) {
		return macd.seekBar3;
	}

}
