/*
 * Lets the user edit the single integer the KChartParamManager singleton keeps as its cci params,
 * through one EditText linked to one SeekBar. CciValueWatcher accepts typed numbers from 2 to 100,
 * moves the bar and saves them at once. Moving the bar rewrites the text, and the array is saved
 * again when a drag ends. loadValues reads the stored value into both controls, and reset restores
 * the manager's default and reloads it.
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

public class SettingCci extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public View header;
    public View headMenuLeft;
    public KChartParamManager manager = null;
    /**
     * One-element array from getCciParams; edits write values[0] and pass the array back to
     * setCciParams.
     */
    public int[] values = null;

    // Clamps the typed value to [min, max], then syncs it to the seek bar and the saved params.
    public class CciValueWatcher implements TextWatcher {
        /**
         * Only 1 is acted on, mapping to values[0] and seekBar1; any other number still saves the
         * array.
         */
        public int index = 0;
        public int max = 0;
        public int min = 0;
        public EditText editText = null;
        public int value;

        public CciValueWatcher(EditText _e, int _min, int _max, int _index) {
            this.editText = _e;
            this.min = _min;
            this.max = _max;
            this.index = _index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that is empty or not an integer throws, and the catch ignores it, so nothing is
            // stored.
            try {
                System.out.println("s = " + s);
                if (this.editText != null) {
                    this.value = Integer.valueOf(s.toString()).intValue();
                    // A value below min returns early: it is neither stored nor saved and the bar
                    // stays put, so typing 1 keeps the previous value.
                    if (this.min > this.value) {
                        return;
                    }
                    // Above-max input becomes "100" in the field; that setText re-enters this
                    // method, which stores and saves 100 before this call repeats it.
                    if (this.max < this.value) {
                        this.value = this.max;
                        this.editText.setText("" + this.max);
                    }
                    this.editText.setSelection(this.editText.getText().length());
                    if (this.index == 1) {
                        SettingCci.this.values[0] = this.value;
                        // Progress is value minus 2, so 2 maps to progress 0 and 100 to 98.
                        SettingCci.this.getSeekBar1().setProgress(SettingCci.this.values[0] - 2);
                    }
                    // Relies on manager and values having been set by loadValues, which assigns
                    // both before its setText call reaches here.
                    SettingCci.this.manager.setCciParams(SettingCci.this.values);
                }
            } catch (Exception e) {
            }
        }
    }

    private SeekBar getSeekBar1() {
        return this.seekBar1;
    }

    public EditText value1;
    public SeekBar seekBar1;
    public View reset;

    public final void resetDefaults() {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.manager.resetCciParams();
            loadValues();
        }
    }

    /**
     * Anything but a one-element array leaves the controls unchanged; the setText call also runs
     * the watcher, which saves the value.
     */
    public final void loadValues() {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.values = this.manager.getCciParams();
            if (this.values != null && this.values.length == 1) {
                this.value1.setText("" + this.values[0]);
                this.seekBar1.setProgress(this.values[0] - 2);
            }
        }
    }

    /**
     * Applies the black or white header colour after the base class; other themes and a null
     * header are left alone.
     */
    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        if (look != null) {
            switch (look) {
                case BLACK:
                    if (this.header != null) {
                        this.header.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                        return;
                    }
                    return;
                case WHITE:
                    if (this.header != null) {
                        this.header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The watcher is attached before loadValues, so the initial fill passes through it with the
     * 2..100 range.
     */
    @Override
    public void init(Bundle icicle) {
        setContentView(R.layout.setting_cci_activity);
        this.header = findViewById(R.id.header);
        this.headMenuLeft = findViewById(R.id.head_menu_left);
        this.reset = findViewById(R.id.reset);
        this.headMenuLeft.setOnClickListener(this);
        this.reset.setOnClickListener(this);
        this.seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        this.value1 = (EditText) findViewById(R.id.value1);
        this.value1.addTextChangedListener(new CciValueWatcher(this.value1, 2, 100, 1));
        this.seekBar1.setOnSeekBarChangeListener(this);
        loadValues();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_menu_left) {
            finish();
        } else if (id == R.id.reset) {
            resetDefaults();
        }
    }

    /**
     * Adds 2 back to the progress. There is no fromUser check, so this also runs when loadValues
     * or the watcher moves the bar, and its setText runs the watcher again.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.seekBar1) {
            this.values[0] = progress + 2;
            this.value1.setText("" + this.values[0]);
            this.value1.setSelection(this.value1.getText().length());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saves the array when a drag ends, via a freshly fetched manager.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.manager.setCciParams(this.values);
        }
    }
}
