/*
 * Lets the user edit three integers the KChartParamManager singleton keeps as its dma params, each
 * through an EditText and a SeekBar. DmaValueWatcher clamps typed numbers to 2..500, 10..500 and
 * 1..500 per field, moves the matching bar and saves. Only user drags rewrite the text, which then
 * passes through the watcher, and the array is saved again when a drag ends. loadValues fills both
 * kinds of control from the manager, and reset restores its defaults before reloading. The values
 * array is the state every path shares.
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

public class SettingDma extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public View header;
    public View headMenuLeft;
    public KChartParamManager manager = null;
    public EditText value1;
    public EditText value2;
    public EditText value3;
    /**
     * Three parameters as returned by getDmaParams; edits write into it and hand it back to
     * setDmaParams.
     */
    public int[] values = null;

    // Clamps the typed value to [min, max], then syncs it to the matching seek bar and the saved params.
    public class DmaValueWatcher implements TextWatcher {
        /**
         * Values 1, 2 and 3 select values[0..2] and the matching bar; other numbers update nothing
         * but still save.
         */
        public int index = 0;
        public int max = 0;
        public int min = 0;
        public EditText editText = null;
        public int value;

        public DmaValueWatcher(EditText _e, int _min, int _max, int _index) {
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
            // Empty or non-numeric text throws from Integer.valueOf and is caught silently, so
            // values, bars and saved params stay as they were.
            try {
                System.out.println("s = " + s);
                if (this.editText != null) {
                    this.value = Integer.valueOf(s.toString()).intValue();
                    // Under-min input is stored as min with the text left alone; over-max input is
                    // replaced by "500", re-entering this method with 500 before this call
                    // finishes.
                    if (this.min > this.value) {
                        this.value = this.min;
                    }
                    if (this.max < this.value) {
                        this.value = this.max;
                        this.editText.setText("" + this.max);
                    }
                    this.editText.setSelection(this.editText.getText().length());
                    if (this.index == 1) {
                        SettingDma.this.values[0] = this.value;
                        // Each bar's progress is the value minus its field's min: 2 for the first,
                        // 10 for the second, 1 for the third. So 60 in the second field gives
                        // progress 50.
                        SettingDma.this.getSeekBar1().setProgress(SettingDma.this.values[0] - 2);
                    } else if (this.index == 2) {
                        SettingDma.this.values[1] = this.value;
                        SettingDma.this.getSeekBar2().setProgress(SettingDma.this.values[1] - 10);
                    } else if (this.index == 3) {
                        SettingDma.this.values[2] = this.value;
                        SettingDma.this.getSeekBar3().setProgress(SettingDma.this.values[2] - 1);
                    }
                    // Saves on each accepted edit through the manager that loadValues assigned
                    // before its setText calls reached this watcher.
                    SettingDma.this.manager.setDmaParams(SettingDma.this.values);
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

    /**
     * Only a three-element array is shown. Its setText calls run the watchers, which save again;
     * its setProgress calls are ignored by onProgressChanged because they are not from the user.
     */
    public final void loadValues() {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.values = this.manager.getDmaParams();
            if (this.values != null && this.values.length == 3) {
                this.value1.setText("" + this.values[0]);
                this.value2.setText("" + this.values[1]);
                this.value3.setText("" + this.values[2]);
                this.seekBar1.setProgress(this.values[0] - 2);
                this.seekBar2.setProgress(this.values[1] - 10);
                this.seekBar3.setProgress(this.values[2] - 1);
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

    /**
     * Asks the manager to restore its default dma params, then reloads them into the fields and
     * bars.
     */
    public final void resetDefaults() {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.manager.resetDmaParams();
            loadValues();
        }
    }

    @Override
    public void init(Bundle icicle) {
        setContentView(R.layout.setting_dma_activity);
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
        // Watchers are attached before loadValues so the first fill is clamped and synced; the
        // three mins match the bar offsets used below.
        this.value1.addTextChangedListener(new DmaValueWatcher(this.value1, 2, 500, 1));
        this.value2.addTextChangedListener(new DmaValueWatcher(this.value2, 10, 500, 2));
        this.value3.addTextChangedListener(new DmaValueWatcher(this.value3, 1, 500, 3));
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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores programmatic moves, so setProgress from loadValues or a watcher cannot rewrite
        // the text.
        if (!fromUser) {
            return;
        }
        int id = seekBar.getId();
        if (id == R.id.seekBar1) {
            // Adds back each bar's offset: progress 0 means 2 on seekBar1, 10 on seekBar2 and 1 on
            // seekBar3.
            this.values[0] = progress + 2;
            this.value1.setText("" + this.values[0]);
            this.value1.setSelection(this.value1.getText().length());
        } else if (id == R.id.seekBar2) {
            this.values[1] = progress + 10;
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
     * Saves the whole array once a drag ends, fetching the manager again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.manager = KChartParamManager.getInstance();
        if (this.manager != null) {
            this.manager.setDmaParams(this.values);
        }
    }
}
