/*
 * Lets the user edit the two integers the KChartParamManager singleton keeps as its boll params,
 * each through an EditText and a SeekBar. Text edits go through BollValueWatcher, which clamps the
 * first to 5..300 and the second to 1..10, moves the matching bar and saves. User drags rewrite
 * the text, which runs the watcher, and save again when the touch ends. The values array holds the
 * state all these paths share, and reset makes the manager restore its defaults before reloading.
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

public class SettingBoll extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public View header;
    public View headMenuLeft;
    public KChartParamManager manager = null;
    public EditText value1;
    public EditText value2;
    /**
     * Two parameters as returned by getBollParams; edits write into it and hand it back to
     * setBollParams.
     */
    public int[] values = null;

    // Clamps the typed value to [min, max], then syncs it to the matching seek bar and the saved params.
    public class BollValueWatcher implements TextWatcher {
        /**
         * 1 selects values[0] and seekBar1, 2 selects values[1] and seekBar2; other numbers update
         * nothing but still save.
         */
        public int index = 0;
        public int max = 0;
        public int min = 0;
        public EditText editText = null;
        public int value;

        public BollValueWatcher(EditText _e, int _min, int _max, int _index) {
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
            // Blank or non-numeric text throws inside Integer.valueOf and the catch drops it,
            // leaving values, bars and saved params unchanged.
            try {
                System.out.println("s = " + s);
                if (this.editText != null) {
                    this.value = Integer.valueOf(s.toString()).intValue();
                    // Below-min input is stored as min with the text left as typed; above-max
                    // input is written back, re-entering this method with the max first.
                    if (this.min > this.value) {
                        this.value = this.min;
                    }
                    if (this.max < this.value) {
                        this.value = this.max;
                        this.editText.setText("" + this.max);
                    }
                    this.editText.setSelection(this.editText.getText().length());
                    if (this.index == 1) {
                        SettingBoll.this.values[0] = this.value;
                        // The first bar starts at 5, so progress is value minus 5; typing 20 gives
                        // progress 15.
                        SettingBoll.this.getSeekBar1().setProgress(SettingBoll.this.values[0] - 5);
                    } else if (this.index == 2) {
                        SettingBoll.this.values[1] = this.value;
                        SettingBoll.this.getSeekBar2().setProgress(SettingBoll.this.values[1] - 1);
                    }
                    // Uses the manager assigned by loadValues, which sets it before its setText
                    // calls reach this watcher.
                    SettingBoll.this.manager.setBollParams(SettingBoll.this.values);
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

    public SeekBar seekBar1;
    public SeekBar seekBar2;
    public View reset;

    public final void resetDefaults() {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.manager.resetBollParams();
            loadValues();
        }
    }

    /**
     * Only a two-element array is shown. The setProgress calls do not touch the text, because
     * onProgressChanged ignores changes that are not from the user.
     */
    public final void loadValues() {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.values = this.manager.getBollParams();
            if (this.values != null && this.values.length == 2) {
                this.value1.setText("" + this.values[0]);
                this.value2.setText("" + this.values[1]);
                this.seekBar1.setProgress(this.values[0] - 5);
                this.seekBar2.setProgress(this.values[1] - 1);
            }
        }
    }

    /**
     * Sets the header colour for the black and white themes after the base class; other themes or
     * a null header change nothing.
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

    @Override
    public void init(Bundle icicle) {
        setContentView(R.layout.setting_boll_activity);
        this.header = findViewById(R.id.header);
        this.headMenuLeft = findViewById(R.id.head_menu_left);
        this.reset = findViewById(R.id.reset);
        this.headMenuLeft.setOnClickListener(this);
        this.reset.setOnClickListener(this);
        this.seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        this.seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        this.value1 = (EditText) findViewById(R.id.value1);
        this.value2 = (EditText) findViewById(R.id.value2);
        // Ranges differ per field: 5..300 for the first, 1..10 for the second.
        this.value1.addTextChangedListener(new BollValueWatcher(this.value1, 5, 300, 1));
        this.value2.addTextChangedListener(new BollValueWatcher(this.value2, 1, 10, 2));
        this.seekBar1.setOnSeekBarChangeListener(this);
        this.seekBar2.setOnSeekBarChangeListener(this);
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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips programmatic moves, so setProgress from loadValues or a watcher never rewrites the
        // text.
        if (!fromUser) {
            return;
        }
        int id = seekBar.getId();
        if (id == R.id.seekBar1) {
            // Adds back the offset used when setting progress: 5 for the first bar, 1 for the
            // second; progress 0 on seekBar1 means 5.
            this.values[0] = progress + 5;
            this.value1.setText("" + this.values[0]);
            this.value1.setSelection(this.value1.getText().length());
        } else if (id == R.id.seekBar2) {
            this.values[1] = progress + 1;
            this.value2.setText("" + this.values[1]);
            this.value2.setSelection(this.value2.getText().length());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saves the array when a drag ends, fetching the manager again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.manager.setBollParams(this.values);
        }
    }
}
