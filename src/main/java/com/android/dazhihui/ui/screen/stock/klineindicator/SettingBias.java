/*
 * Lets the user edit three integer parameters that the KChartParamManager singleton stores as its
 * bias params, each through an EditText paired with a SeekBar. init builds the screen and wires
 * listeners, then loadValues fills the fields and bars from the manager. Typed text goes through
 * BiasValueWatcher, which clamps it to 1..300, moves the bar and saves at once. Bar moves rewrite
 * the text and save again when a drag ends. The values array is the state every path reads and
 * writes, and reset reloads the manager's defaults.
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

public class SettingBias extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public View header;
    public View headMenuLeft;
    public KChartParamManager manager = null;
    public EditText value1;
    public EditText value2;
    public EditText value3;
    /**
     * Parameters in field order, as returned by getBiasParams; watchers and seek-bar callbacks
     * write into it and pass it back to setBiasParams.
     */
    public int[] values = null;

    // Clamps the typed value to [min, max], then syncs it to the matching seek bar and the saved params.
    public class BiasValueWatcher implements TextWatcher {
        /**
         * One-based field number: 1, 2 and 3 select values[0..2] and the matching bar; any other
         * number updates nothing but still saves.
         */
        public int index = 0;
        public int max = 0;
        public int min = 0;
        public EditText editText = null;
        public int value;

        public BiasValueWatcher(EditText _e, int _min, int _max, int _index) {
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
            // Empty or non-numeric text makes Integer.valueOf throw; the empty catch swallows it,
            // so clearing a field changes neither values, the bar nor the saved params.
            try {
                System.out.println("s = " + s);
                if (this.editText != null) {
                    this.value = Integer.valueOf(s.toString()).intValue();
                    // A value under min is stored as min while the text stays as typed, so typing
                    // 0 stores 1 and puts the bar at progress 0.
                    if (this.min > this.value) {
                        this.value = this.min;
                    }
                    // Only an over-range value is written back; setText re-enters this method with
                    // the max, which completes the update before this call repeats it. Typing 450
                    // leaves "300" in the field, 300 in values and the bar at 299.
                    if (this.max < this.value) {
                        this.value = this.max;
                        this.editText.setText("" + this.max);
                    }
                    this.editText.setSelection(this.editText.getText().length());
                    if (this.index == 1) {
                        SettingBias.this.values[0] = this.value;
                        // Progress is value minus 1, so progress 0 means 1; onProgressChanged adds
                        // the 1 back.
                        SettingBias.this.getSeekBar1().setProgress(SettingBias.this.values[0] - 1);
                    } else if (this.index == 2) {
                        SettingBias.this.values[1] = this.value;
                        SettingBias.this.getSeekBar2().setProgress(SettingBias.this.values[1] - 1);
                    } else if (this.index == 3) {
                        SettingBias.this.values[2] = this.value;
                        SettingBias.this.getSeekBar3().setProgress(SettingBias.this.values[2] - 1);
                    }
                    // Saves on each accepted edit with the manager that loadValues assigned before
                    // its own setText calls fired this watcher.
                    SettingBias.this.manager.setBiasParams(SettingBias.this.values);
                }
            } catch (Exception e) {
            }
        }
    }

    private SeekBar getSeekBar1() {
        return this.seekBar1;
    }

    private SeekBar getSeekBar2() {
        return this.seekBar2;
    }

    private SeekBar getSeekBar3() {
        return this.seekBar3;
    }

    public SeekBar seekBar1;
    public SeekBar seekBar2;
    public SeekBar seekBar3;
    public View reset;

    public final void resetDefaults() {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.manager.resetBiasParams();
            loadValues();
        }
    }

    /**
     * Any result other than a three-element array leaves the screen as it was. Each setText runs a
     * watcher, which saves the value again.
     */
    public final void loadValues() {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.values = this.manager.getBiasParams();
            if (this.values != null && this.values.length == 3) {
                this.value1.setText("" + this.values[0]);
                this.value2.setText("" + this.values[1]);
                this.value3.setText("" + this.values[2]);
                this.seekBar1.setProgress(this.values[0] - 1);
                this.seekBar2.setProgress(this.values[1] - 1);
                this.seekBar3.setProgress(this.values[2] - 1);
            }
        }
    }

    /**
     * Recolours the header for the black and white themes after the base class runs; other themes
     * or a missing header leave it as is.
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
     * Listeners are attached before loadValues, so the first fill already runs through the
     * watchers and the seek-bar callback.
     */
    @Override
    public void init(Bundle icicle) {
        setContentView(R.layout.setting_bias_activity);
        this.header = findViewById(R.id.header);
        this.headMenuLeft = findViewById(R.id.head_menu_left);
        this.reset = findViewById(R.id.reset);
        this.headMenuLeft.setOnClickListener(this);
        this.reset.setOnClickListener(this);
        this.seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        this.seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        this.seekBar3 = (SeekBar) findViewById(R.id.seekBar3);
        this.value1 = (EditText) findViewById(R.id.value1);
        this.value2 = (EditText) findViewById(R.id.value2);
        this.value3 = (EditText) findViewById(R.id.value3);
        this.value1.addTextChangedListener(new BiasValueWatcher(this.value1, 1, 300, 1));
        this.value2.addTextChangedListener(new BiasValueWatcher(this.value2, 1, 300, 2));
        this.value3.addTextChangedListener(new BiasValueWatcher(this.value3, 1, 300, 3));
        this.seekBar1.setOnSeekBarChangeListener(this);
        this.seekBar2.setOnSeekBarChangeListener(this);
        this.seekBar3.setOnSeekBarChangeListener(this);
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
     * Adds 1 to turn progress back into a value and shows it, which fires that field's watcher.
     * With no fromUser check, it also runs when loadValues or a watcher moves a bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.seekBar1) {
            this.values[0] = progress + 1;
            this.value1.setText("" + this.values[0]);
            this.value1.setSelection(this.value1.getText().length());
        } else if (id == R.id.seekBar2) {
            this.values[1] = progress + 1;
            this.value2.setText("" + this.values[1]);
            this.value2.setSelection(this.value2.getText().length());
        } else if (id == R.id.seekBar3) {
            this.values[2] = progress + 1;
            this.value3.setText("" + this.values[2]);
            this.value3.setSelection(this.value3.getText().length());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saves the whole array once more when a drag ends, through a freshly fetched manager.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.manager.setBiasParams(this.values);
        }
    }
}
