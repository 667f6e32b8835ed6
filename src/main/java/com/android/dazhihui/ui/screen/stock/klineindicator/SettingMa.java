/*
 * Lets the user edit between two and six moving-average periods, each through a seek bar and a
 * number field that are kept in step. refreshView loads the period array from KChartParamManager
 * into maParams and shows one row per entry, so rows 3 to 6 appear only when the array is that
 * long. Dragging a seek bar writes progress+1 into maParams and saves the array when the touch
 * ends. A typed value is clamped to 1–250 by RangeTextWatcher, copied onto the seek bar and saved
 * at once. addMa grows the array by one period of 1, saves it and reloads the view, and reset
 * reloads the manager's defaults.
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
 * Screen for editing two to six MA periods; maParams holds the working values and is written back
 * through KChartParamManager.setMaParams after each committed change.
 */
public class SettingMa extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{
	public View headerView;
	public View backButton;
	public View resetButton;
	public View addMaButton;

	public SeekBar seekBar1;
	public SeekBar seekBar2;
	public SeekBar seekBar3;
	public SeekBar seekBar4;
	public SeekBar seekBar5;
	public SeekBar seekBar6;

	public View ma3Layout;
	public View ma4Layout;
	public View ma5Layout;
	public View ma6Layout;
	public View ma3Divider;
	public View ma4Divider;
	public View ma5Divider;
	public View ma6Divider;

	public EditText valueEdit1;
	public EditText valueEdit2;
	public EditText valueEdit3;
	public EditText valueEdit4;
	public EditText valueEdit5;
	public EditText valueEdit6;
	/**
	 * Set by addMa so that the next refreshView blanks the field of the newest row instead of
	 * showing its placeholder period of 1; the refreshView branches for lengths 3 to 6 clear it
	 * once it has been used.
	 */
	public boolean pendingClear = false;

	public KChartParamManager paramManager = null;
	/**
	 * Working copy of the MA periods, where index i feeds row i+1. Each refreshView replaces it
	 * with the manager's array, and its length decides how many rows are visible.
	 */
	public int[] maParams = null;

	
	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		// Only the header background follows the theme; any other look-face value leaves the
		// header unchanged.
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
		setContentView(R.layout.setting_ma_activity);
		headerView = findViewById(R.id.header);
		backButton = findViewById(R.id.head_menu_left);
		resetButton = findViewById(R.id.reset);
		backButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		seekBar1 = (SeekBar)findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar)findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar)findViewById(R.id.seekBar3);
		seekBar4 = (SeekBar)findViewById(R.id.seekBar4);
		seekBar5 = (SeekBar)findViewById(R.id.seekBar5);
		seekBar6 = (SeekBar)findViewById(R.id.seekBar6);

		valueEdit1 = (EditText)findViewById(R.id.value1);
		valueEdit2 = (EditText)findViewById(R.id.value2);
		valueEdit3 = (EditText)findViewById(R.id.value3);
		valueEdit4 = (EditText)findViewById(R.id.value4);
		valueEdit5 = (EditText)findViewById(R.id.value5);
		valueEdit6 = (EditText)findViewById(R.id.value6);

		addMaButton = findViewById(R.id.add_ma);
		ma3Layout = findViewById(R.id.ma3_ll);
		ma4Layout = findViewById(R.id.ma4_ll);
		ma5Layout = findViewById(R.id.ma5_ll);
		ma6Layout = findViewById(R.id.ma6_ll);

		ma3Divider = findViewById(R.id.ma3_dev);
		ma4Divider = findViewById(R.id.ma4_dev);
		ma5Divider = findViewById(R.id.ma5_dev);
		ma6Divider = findViewById(R.id.ma6_dev);

		// Each field is limited to 1–250. The last argument is the field's 1-based row, which
		// picks the maParams slot and the seek bar that the watcher updates.
		valueEdit1.addTextChangedListener(new RangeTextWatcher(valueEdit1,1,250,1));
		valueEdit2.addTextChangedListener(new RangeTextWatcher(valueEdit2,1,250,2));
		valueEdit3.addTextChangedListener(new RangeTextWatcher(valueEdit3,1,250,3));
		valueEdit4.addTextChangedListener(new RangeTextWatcher(valueEdit4,1,250,4));
		valueEdit5.addTextChangedListener(new RangeTextWatcher(valueEdit5,1,250,5));
		valueEdit6.addTextChangedListener(new RangeTextWatcher(valueEdit6,1,250,6));

		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);
		seekBar4.setOnSeekBarChangeListener(this);
		seekBar5.setOnSeekBarChangeListener(this);
		seekBar6.setOnSeekBarChangeListener(this);

		addMaButton.setOnClickListener(this);

		// Runs after the listeners are attached, so filling the fields also fires the watchers,
		// which write the same values back into maParams and save them.
		refreshView();
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.head_menu_left) {
			finish();
		}else if(vId == R.id.reset) {
			resetParams();
		}else if(vId == R.id.add_ma) {
			addMa();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress is zero-based, so a period is progress+1: progress 19 gives 20. There is no
		// fromUser check, so setProgress calls from refreshView or from the watcher also rewrite
		// the matching field.
		int id = seekBar.getId();
		if(id == R.id.seekBar1) {
			maParams[0] = progress+1;
			valueEdit1.setText(""+maParams[0]);
			valueEdit1.setSelection(valueEdit1.getText().length());
		}else if(id == R.id.seekBar2) {
			maParams[1] = progress+1;
			valueEdit2.setText(""+maParams[1]);
			valueEdit2.setSelection(valueEdit2.getText().length());
		}else if(id == R.id.seekBar3) {
			maParams[2] = progress+1;
			valueEdit3.setText(""+maParams[2]);
			valueEdit3.setSelection(valueEdit3.getText().length());
		}else if(id == R.id.seekBar4) {
			maParams[3] = progress+1;
			valueEdit4.setText(""+maParams[3]);
			valueEdit4.setSelection(valueEdit4.getText().length());
		}else if(id == R.id.seekBar5) {
			maParams[4] = progress+1;
			valueEdit5.setText(""+maParams[4]);
			valueEdit5.setSelection(valueEdit5.getText().length());
		}else if(id == R.id.seekBar6) {
			maParams[5] = progress+1;
			valueEdit6.setText(""+maParams[5]);
			valueEdit6.setSelection(valueEdit6.getText().length());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A drag is saved only when it ends, not on every progress step; typed values are saved by
		// the watcher instead.
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		paramManager.setMaParams(maParams);
	}

	public final void addMa(){
		// Raised first so that the refreshView below blanks the field of the row being added.
		pendingClear = true;
		// Six is the row limit, and a null array has nothing to extend.
		if(maParams ==null || maParams.length == 6){
			return;
		}
		// Copies the current periods and appends 1 as the new one, so {5,10,20} becomes
		// {5,10,20,1}.
		int[] ps = new int[maParams.length+1];
		int i = 0;
		for(i = 0; i < maParams.length; i++){
			ps[i] = maParams[i];
		}
		ps[i] = 1;
		maParams = ps;
		// Saved before refreshView because refreshView reloads maParams from the manager, so the
		// longer array must already be stored there for the new row to appear.
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		paramManager.setMaParams(maParams);
		refreshView();
	}

	public final void refreshView(){
		// Reloads maParams from the manager and rebuilds the visible rows; with no manager,
		// nothing changes.
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		maParams = paramManager.getMaParams();
		// Any array of at least two periods first resets to the two-row layout with the add button
		// shown, and the length checks below then reveal rows 3 to 6 as needed. An array shorter
		// than two leaves the views untouched.
		if(maParams != null && maParams.length >= 2){
			valueEdit1.setText(""+maParams[0]);
			valueEdit2.setText(""+maParams[1]);
			seekBar1.setProgress(maParams[0]-1);
			seekBar2.setProgress(maParams[1]-1);

			addMaButton.setVisibility(View.VISIBLE);
			ma3Layout.setVisibility(View.GONE);
			ma4Layout.setVisibility(View.GONE);
			ma5Layout.setVisibility(View.GONE);
			ma6Layout.setVisibility(View.GONE);
			ma3Divider.setVisibility(View.GONE);
			ma4Divider.setVisibility(View.GONE);
			ma5Divider.setVisibility(View.GONE);
			ma6Divider.setVisibility(View.GONE);
		}
		// Each branch shows rows up to the array length and fills the earlier fields. The last row
		// is blank right after addMa and otherwise shows its period, and it then takes focus for
		// typing. At six rows the add button is hidden.
		if(maParams != null && maParams.length == 6){
			addMaButton.setVisibility(View.GONE);
			ma3Layout.setVisibility(View.VISIBLE);
			ma4Layout.setVisibility(View.VISIBLE);
			ma5Layout.setVisibility(View.VISIBLE);
			ma6Layout.setVisibility(View.VISIBLE);
			ma3Divider.setVisibility(View.VISIBLE);
			ma4Divider.setVisibility(View.VISIBLE);
			ma5Divider.setVisibility(View.VISIBLE);
			ma6Divider.setVisibility(View.VISIBLE);
			valueEdit3.setText(""+maParams[2]);
			valueEdit4.setText(""+maParams[3]);
			valueEdit5.setText(""+maParams[4]);

			seekBar3.setProgress(maParams[2]-1);
			seekBar4.setProgress(maParams[3] - 1);
			seekBar5.setProgress(maParams[4]-1);
			seekBar6.setProgress(maParams[5]-1);
			if (pendingClear) {
				pendingClear = false;
				// Empty text makes the watcher's parse fail, so the new period stays 1 until the
				// user types a number.
				valueEdit6.setText("");
			} else {
				valueEdit6.setText("" + maParams[5]);
			}
			valueEdit6.requestFocus();
		}else if(maParams != null && maParams.length == 5){

			addMaButton.setVisibility(View.VISIBLE);
			ma3Layout.setVisibility(View.VISIBLE);
			ma4Layout.setVisibility(View.VISIBLE);
			ma5Layout.setVisibility(View.VISIBLE);
			ma6Layout.setVisibility(View.GONE);
			ma3Divider.setVisibility(View.VISIBLE);
			ma4Divider.setVisibility(View.VISIBLE);
			ma5Divider.setVisibility(View.VISIBLE);
			ma6Divider.setVisibility(View.GONE);

			valueEdit3.setText(""+maParams[2]);
			valueEdit4.setText(""+maParams[3]);

			seekBar3.setProgress(maParams[2]-1);
			seekBar4.setProgress(maParams[3] - 1);
			seekBar5.setProgress(maParams[4]-1);
			if (pendingClear) {
				pendingClear = false;
				valueEdit5.setText("");
			} else {
				valueEdit5.setText("" + maParams[4]);
			}
			valueEdit5.requestFocus();
		}else if(maParams != null && maParams.length == 4){
			addMaButton.setVisibility(View.VISIBLE);
			ma3Layout.setVisibility(View.VISIBLE);
			ma4Layout.setVisibility(View.VISIBLE);
			ma5Layout.setVisibility(View.GONE);
			ma6Layout.setVisibility(View.GONE);
			ma3Divider.setVisibility(View.VISIBLE);
			ma4Divider.setVisibility(View.VISIBLE);
			ma5Divider.setVisibility(View.GONE);
			ma6Divider.setVisibility(View.GONE);

			valueEdit3.setText(""+maParams[2]);

			seekBar3.setProgress(maParams[2]-1);
			seekBar4.setProgress(maParams[3] - 1);
			if (pendingClear) {
				pendingClear = false;
				valueEdit4.setText("");
			} else {
				valueEdit4.setText("" + maParams[3]);
			}
			valueEdit4.requestFocus();
		}else if(maParams != null && maParams.length == 3){
			addMaButton.setVisibility(View.VISIBLE);
			ma3Layout.setVisibility(View.VISIBLE);
			ma4Layout.setVisibility(View.GONE);
			ma5Layout.setVisibility(View.GONE);
			ma6Layout.setVisibility(View.GONE);
			ma3Divider.setVisibility(View.VISIBLE);
			ma4Divider.setVisibility(View.GONE);
			ma5Divider.setVisibility(View.GONE);
			ma6Divider.setVisibility(View.GONE);
			seekBar3.setProgress(maParams[2]-1);
			if (pendingClear) {
				pendingClear = false;
				valueEdit3.setText("");
			} else {
				valueEdit3.setText("" + maParams[2]);
			}
			valueEdit3.requestFocus();
		}
	}
	
	public final void resetParams(){
		paramManager = KChartParamManager.getInstance();
		if (paramManager == null)
			return;
		// The manager restores its own defaults, and refreshView then reloads them and sizes the
		// rows to the length of the default array.
		paramManager.resetMaParams();
		refreshView();
	}
	
	/**
	 * Listens to one period field. It clamps the number into [minValue, maxValue], stores it in
	 * the row's maParams slot, moves that row's seek bar and saves the array.
	 */
	public class RangeTextWatcher implements TextWatcher{
		public EditText editText;
		public int minValue = 0;
		public int maxValue = 0;
		public int parsedValue;
		public int index = 0;
		
		/**
		 * @param index 1-6 即seekbar和edittext的ma系数下标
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
				// Empty or non-numeric text throws here, and the empty catch below leaves maParams
				// and the saved params unchanged.
				parsedValue = Integer.valueOf(s.toString());
				// Below the minimum, only the stored value is raised: typing 0 saves 1 while the
				// field still shows 0. Above the maximum, the field text is also rewritten, so 300
				// becomes 250, which runs this method again with an in-range value.
				if(minValue > parsedValue){
					parsedValue = minValue;
				}
				if(maxValue < parsedValue){
					parsedValue = maxValue;
					editText.setText(""+maxValue);
				}
				editText.setSelection(editText.getText().length());
				// Row n writes maParams[n-1] and sets seek bar n to value-1.
				if(index == 1){
					maParams[0] = parsedValue;
					getSeekBar1(SettingMa.this).setProgress(maParams[0]-1);
				}else if(index == 2){
					maParams[1] = parsedValue;
					getSeekBar2(SettingMa.this).setProgress(maParams[1]-1);
				}else if(index == 3){
					maParams[2] = parsedValue;
					getSeekBar3(SettingMa.this).setProgress(maParams[2]-1);
				}else if(index == 4){
					maParams[3] = parsedValue;
					getSeekBar4(SettingMa.this).setProgress(maParams[3]-1);
				}else if(index == 5){
					maParams[4] = parsedValue;
					getSeekBar5(SettingMa.this).setProgress(maParams[4]-1);
				}else if(index == 6){
					maParams[5] = parsedValue;
					getSeekBar6(SettingMa.this).setProgress(maParams[5]-1);
				}
				// Uses the paramManager that refreshView or another handler last stored. Every
				// accepted edit is saved, whereas seek bars save only when a drag ends.
				paramManager.setMaParams(maParams);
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
	public static SeekBar getSeekBar1(SettingMa ma) {
		return ma.seekBar1;
	}

	public static SeekBar getSeekBar2(SettingMa ma) {
		return ma.seekBar2;
	}

	public static SeekBar getSeekBar3(SettingMa ma) {
		return ma.seekBar3;
	}

	public static SeekBar getSeekBar4(SettingMa ma) {
		return ma.seekBar4;
	}

	public static SeekBar getSeekBar5(SettingMa ma) {
		return ma.seekBar5;
	}

	public static SeekBar getSeekBar6(SettingMa ma) {
		return ma.seekBar6;
	}

}
